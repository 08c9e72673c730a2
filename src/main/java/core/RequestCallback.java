/*
 * Turns a server status string into the outcome for one CompletionListener: "ok" means success,
 * and any other text becomes an OperationError. A DispatchRunnable for the stored path is run on
 * the calling thread.
 */
package core;

import app.dispatch.DispatchRunnable;
import app.dispatch.OperationError;
import app.dispatch.TargetReference;
import completion.CompletionListener;

public final class RequestCallback {

    private final NodePath path;
    private final CompletionListener listener;

    public RequestCallback(Repository repository, NodePath path, CompletionListener listener) {
        this.path = path;
        this.listener = listener;
    }

    public void onResponse(String status) {
        // status must not be null, because equals is called on it.
        OperationError error = status.equals("ok") ? null : new OperationError(status);
        new DispatchRunnable(listener, error, new TargetReference(path)).run();
    }
}
