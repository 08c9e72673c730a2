/*
 * Checked exception for a failed or timed-out messenger request, with an optional cause.
 */
package ipc;

public final class RequestException extends Exception {

    public RequestException(String message, Throwable cause) {
        super(message, cause);
    }
}
