/*
 * Pairs a listener with the executor its values are delivered on, so that delivery waits for that
 * executor.
 */
package subscriptions;

import callbacks.ValueConsumer;
import java.util.concurrent.Executor;

public final class ExecutorSubscription {

    public final ValueConsumer listener;
    public final Executor executor;

    public ExecutorSubscription(ValueConsumer listener, Executor executor) {
        this.listener = listener;
        this.executor = executor;
    }
}
