/*
 * Record of one server request waiting to be sent. It keeps the action, path segments, payload and
 * response callback, and processQueue passes these four values on in that order.
 */
package connection;

import core.RequestCallback;
import java.util.List;

public final class QueuedRequest {

    public final String action;
    public final List<String> path;
    public final Object data;
    public final RequestCallback callback;

    public QueuedRequest(String action, List<String> path, Object data, RequestCallback callback) {
        this.action = action;
        this.path = path;
        this.data = data;
        this.callback = callback;
    }
}
