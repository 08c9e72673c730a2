/*
 * Holds the scheduled executor that messenger connections use for per-request follow-ups.
 */
package messaging;

import java.util.concurrent.ScheduledExecutorService;

public final class MessengerClient {

    public final ScheduledExecutorService executor;

    public MessengerClient(ScheduledExecutorService executor) {
        this.executor = executor;
    }
}
