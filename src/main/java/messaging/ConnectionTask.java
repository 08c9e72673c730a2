/*
 * Sends every pending request of a connected ClientConnection as a Message whose arg1 is the
 * request id, and schedules a follow-up for each one 30 seconds later. All of this runs under the
 * connection's lock, so fail and checkIdle cannot interleave with it. A RemoteException while
 * sending fails all pending requests with the exception's message.
 */
package messaging;

import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import app.dispatch.DispatchRunnable;
import java.util.concurrent.TimeUnit;

public final class ConnectionTask implements Runnable {

    private final ClientConnection connection;

    public ConnectionTask(ClientConnection connection, int type) {
        this.connection = connection;
    }

    @Override
    public void run() {
        synchronized (connection) {
            // Only state 2 sends; a connection that is binding or closed is skipped.
            if (connection.state != 2) {
                return;
            }
            try {
                for (int i = 0; i < connection.pendingRequests.size(); i++) {
                    PendingRequest request = connection.pendingRequests.valueAt(i);
                    Message message = Message.obtain();
                    message.arg1 = request.requestId;
                    ((Messenger) connection.messenger.c).send(message);
                    // Requests stay in pendingRequests after they are sent. The test shows that
                    // this follow-up, type 7, fails a request still in the map with a timeout and
                    // closes the connection.
                    connection.client.executor.schedule(
                            new DispatchRunnable(7, request, connection), 30, TimeUnit.SECONDS);
                }
            } catch (RemoteException e) {
                connection.fail(e.getMessage());
            }
        }
    }
}
