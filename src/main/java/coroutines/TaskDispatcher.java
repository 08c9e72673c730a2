/*
 * Sends a QueueWorker's continuation to an Executor. needsDispatch always answers yes.
 */
package coroutines;

import java.util.concurrent.Executor;
import workers.QueueWorker;

public final class TaskDispatcher {

    private final Executor executor;

    public TaskDispatcher(Executor executor) {
        this.executor = executor;
    }

    // A dispatcher on an executor always takes the worker back, so that one worker does not keep a thread.
    public boolean needsDispatch(QueueWorker worker) {
        return true;
    }

    /**
     * The worker itself is not passed on; only the task reaches the executor.
     */
    public void dispatch(QueueWorker worker, Runnable task) {
        executor.execute(task);
    }
}
