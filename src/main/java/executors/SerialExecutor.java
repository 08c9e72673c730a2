/*
 * Runs submitted tasks one at a time on a backing executor by queuing them and handing out a
 * single worker. Only the call that finds the worker idle posts it. The test expects the worker to
 * drain the queue in order and to return to idle.
 */
package executors;

import app.dispatch.DispatchRunnable;
import java.util.ArrayDeque;
import java.util.concurrent.Executor;
import java.util.logging.Logger;

public final class SerialExecutor implements Executor {

    public static final Logger LOGGER = Logger.getLogger(SerialExecutor.class.getName());

    public final ArrayDeque<Runnable> queue = new ArrayDeque<>();
    // 1 IDLE, 2 QUEUING, 3 QUEUED, 4 RUNNING
    public int workerState = 1;
    public long runCount;
    private final Executor executor;
    private final DispatchRunnable worker = new DispatchRunnable(this);

    public SerialExecutor(Executor executor) {
        this.executor = executor;
    }

    @Override
    public void execute(Runnable task) {
        // queue also serves as the lock that guards workerState.
        synchronized (queue) {
            queue.add(task);
            // a worker already queued or running takes the task itself
            if (workerState != 1) {
                return;
            }
            workerState = 2;
        }
        // The backing executor is called outside the lock, so its own work never runs while this
        // lock is held.
        executor.execute(worker);
        synchronized (queue) {
            // A state other than QUEUING here means the worker has already moved it on, and that
            // value must not be overwritten.
            if (workerState == 2) {
                workerState = 3;
            }
        }
    }
}
