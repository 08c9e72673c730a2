/*
 * Holds the message of a failed operation; RequestCallback builds one from any status other than
 * "ok".
 */
package app.dispatch;

public final class OperationError {

    public final String message;

    public OperationError(String message) {
        this.message = message;
    }
}
