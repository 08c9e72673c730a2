/*
 * Writes debug messages to Android's Log under a fixed tag, and only when the flag given at
 * construction is set. isDebugEnabled lets callers check the flag before building a message.
 */
package support;

import android.util.Log;

public final class LogWriter {

    private final String tag;
    private final boolean debugEnabled;

    public LogWriter(String tag, boolean debugEnabled) {
        this.tag = tag;
        this.debugEnabled = debugEnabled;
    }

    public boolean isDebugEnabled() {
        return debugEnabled;
    }

    public void debug(String message, Throwable error) {
        if (debugEnabled) {
            Log.d(tag, message, error);
        }
    }
}
