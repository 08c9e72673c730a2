/*
 * Holds a thread-safe queue of tasks and the dispatcher that hands the worker back to an executor;
 * nextTask returns null when the queue is empty.
 */
package workers;

import coroutines.TaskDispatcher;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public final class QueueWorker {

    public final TaskDispatcher dispatcher;
    public final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();

    public QueueWorker(TaskDispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    public Runnable nextTask() {
        return tasks.poll();
    }
}
