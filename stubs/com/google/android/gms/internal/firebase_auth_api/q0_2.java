// Stand-in for the sign-in client's receiver of app events.
package com.google.android.gms.internal.firebase_auth_api;

import app.AppEvent;
import java.util.ArrayList;
import java.util.List;

public final class q0_2 {

    public final List<AppEvent> events = new ArrayList<>();

    public void d(AppEvent event) {
        events.add(event);
    }
}
