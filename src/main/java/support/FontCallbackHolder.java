/*
 * Wraps one FontCallback so that it travels as a single argument.
 */
package support;

public final class FontCallbackHolder {

    public final FontCallback callback;

    public FontCallbackHolder(FontCallback callback) {
        this.callback = callback;
    }
}
