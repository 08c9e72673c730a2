/*
 * Logs a failed token refresh at WARNING on TokenRefresher.LOG. The message names the app through
 * the refresh task's second value, and the exception is attached.
 */
package refresh;

import app.dispatch.DispatchRunnable;
import com.google.android.gms.tasks.OnFailureListener;
import java.util.logging.Level;

public final class RefreshFailureListener implements OnFailureListener {

    private final DispatchRunnable refresh;

    public RefreshFailureListener(DispatchRunnable refresh, int type) {
        this.refresh = refresh;
    }

    @Override
    public void onFailure(Exception e) {
        TokenRefresher.LOG.log(Level.WARNING, "Token refresh failed for app " + refresh.second, e);
    }
}
