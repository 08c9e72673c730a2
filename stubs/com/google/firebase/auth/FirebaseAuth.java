// Stand-in for the sign-in service's client: it keeps the signed-in user and the listeners; no sign-in service is here.
package com.google.firebase.auth;

import app.AppInstance;
import auth.AuthItem;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import java.util.concurrent.CopyOnWriteArrayList;
import observers.AuthObserver;
import subscriptions.ExecutorSubscription;
import tokens.TokenResult;

public final class FirebaseAuth {

    public final CopyOnWriteArrayList<AuthObserver> b = new CopyOnWriteArrayList<>();
    public final CopyOnWriteArrayList<ExecutorSubscription> d = new CopyOnWriteArrayList<>();
    public AuthItem user;

    public AuthItem c() {
        return user;
    }

    /**
     * Ignores forceRefresh and always fails; the real client gets a token from the sign-in
     * service.
     */
    public Task<TokenResult> b(boolean forceRefresh) {
        return Tasks.forException(new IllegalStateException("No sign-in service to refresh the token with"));
    }

    public static FirebaseAuth getInstance(AppInstance app) {
        return (FirebaseAuth) app.component(FirebaseAuth.class);
    }
}
