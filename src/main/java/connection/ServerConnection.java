/*
 * Sends requests to a DatabaseServer synchronously and holds others in queuedRequests until the
 * connection is Connected. The state starts Disconnected and is set from outside; after setting
 * it, processQueue must be called to flush the queue.
 */
package connection;

import core.RequestCallback;
import java.util.ArrayList;
import java.util.List;
import server.DatabaseServer;

public final class ServerConnection {

    public final DatabaseServer server;
    public ConnectionState state = ConnectionState.Disconnected;
    public final List<QueuedRequest> queuedRequests = new ArrayList<>();

    public ServerConnection(DatabaseServer server) {
        this.server = server;
    }

    /**
     * The server's reply goes straight to the callback on the calling thread, so the callback has
     * run before sendRequest returns.
     */
    public void sendRequest(String action, List<String> path, Object data, RequestCallback callback) {
        callback.onResponse(server.request(action, path, data));
    }

    /**
     * Sends in insertion order and then empties the list. While not Connected it returns without
     * touching the queue, so queued requests stay for a later call.
     */
    public void processQueue() {
        if (state != ConnectionState.Connected) {
            return;
        }
        for (QueuedRequest request : queuedRequests) {
            sendRequest(request.action, request.path, request.data, request.callback);
        }
        queuedRequests.clear();
    }
}
