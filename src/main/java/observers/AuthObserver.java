/*
 * Observer told of a FirebaseAuth state change, with that instance.
 */
package observers;

import com.google.firebase.auth.FirebaseAuth;

public interface AuthObserver {

    void onStateChanged(FirebaseAuth auth);
}
