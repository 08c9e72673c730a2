/*
 * One outstanding messenger request: its id, which is sent as the message arg1, and a
 * TaskCompletionSource that fail completes with a RequestException.
 */
package messaging;

import com.google.android.gms.tasks.TaskCompletionSource;
import ipc.RequestException;

public final class PendingRequest {

    public final int requestId;
    public final TaskCompletionSource<Void> source = new TaskCompletionSource<>();

    public PendingRequest(int requestId) {
        this.requestId = requestId;
    }

    public void fail(RequestException error) {
        source.setException(error);
    }
}
