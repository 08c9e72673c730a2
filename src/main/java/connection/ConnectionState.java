/*
 * Two states of a ServerConnection; only Connected lets queued requests go out.
 */
package connection;

public enum ConnectionState {
    Connected,
    Disconnected
}
