/*
 * Wraps one CompletionListener so that it travels as a single argument.
 */
package completion;

public final class ListenerHolder {

    public final CompletionListener listener;

    public ListenerHolder(CompletionListener listener) {
        this.listener = listener;
    }
}
