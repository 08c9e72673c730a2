/*
 * Checked exception that carries only a message for a failed operation.
 */
package app.dispatch;

public final class OperationException extends Exception {

    public OperationException(String message) {
        super(message);
    }
}
