/*
 * Holds the future of scheduled work; the test expects this field to be null by the time the
 * delayed task runs.
 */
package scheduling;

import java.util.concurrent.ScheduledFuture;

public final class ScheduledWork {

    public ScheduledFuture<?> pendingTask;
}
