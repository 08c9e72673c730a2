/*
 * Delivers one TokenResult to one ValueConsumer when run, so the handoff can be posted to any
 * executor.
 */
package runnables;

import callbacks.ValueConsumer;
import tokens.TokenResult;

public final class ListenerRunnable implements Runnable {

    private final ValueConsumer listener;
    private final TokenResult result;

    public ListenerRunnable(int type, ValueConsumer listener, TokenResult result) {
        this.listener = listener;
        this.result = result;
    }

    @Override
    public void run() {
        listener.accept(result);
    }
}
