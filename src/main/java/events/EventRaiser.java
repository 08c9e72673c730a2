/*
 * Holds the LogWriter used while raising queued events.
 */
package events;

import support.LogWriter;

public final class EventRaiser {

    public final LogWriter logger;

    public EventRaiser(LogWriter logger) {
        this.logger = logger;
    }
}
