/*
 * Event that waits in a list until fire is called on it.
 */
package query;

public interface QueuedEvent {

    void fire();
}
