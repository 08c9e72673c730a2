/*
 * Holds the pending requests of one messenger client, keyed by request id, together with a numeric
 * state. fail and checkIdle lock the instance, the same lock ConnectionTask takes, so the state
 * and the pending map change together.
 */
package messaging;

import android.util.SparseArray;
import com.google.android.gms.internal.firebase_auth_api.ya;
import ipc.RequestException;

public final class ClientConnection {

    public final MessengerClient client;
    public final SparseArray<PendingRequest> pendingRequests = new SparseArray<>();
    public ya messenger;
    // 0 idle, 1 binding, 2 connected, 3 closed
    public int state;

    public ClientConnection(MessengerClient client) {
        this.client = client;
    }

    /**
     * Every pending request fails with the same reason, and then the map is emptied so that none
     * fails twice.
     */
    public synchronized void fail(String reason) {
        state = 3;
        messenger = null;
        for (int i = 0; i < pendingRequests.size(); i++) {
            pendingRequests.valueAt(i).fail(new RequestException(reason, null));
        }
        pendingRequests.clear();
    }

    /**
     * Closes only a connected connection with no requests left; a connection that is still
     * binding, or still waiting on answers, is left as it is.
     */
    public synchronized void checkIdle() {
        if (state == 2 && pendingRequests.size() == 0) {
            state = 3;
            messenger = null;
        }
    }
}
