/*
 * Callback handed the FirebaseAuth instance it concerns.
 */
package observers;

import com.google.firebase.auth.FirebaseAuth;

public interface AuthCallback {

    void onAuth(FirebaseAuth auth);
}
