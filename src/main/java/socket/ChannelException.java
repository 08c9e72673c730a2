/*
 * Checked exception for a channel failure; the test expects an EOFException cause to be logged
 * differently from other causes.
 */
package socket;

public final class ChannelException extends Exception {

    public ChannelException(String message, Throwable cause) {
        super(message, cause);
    }
}
