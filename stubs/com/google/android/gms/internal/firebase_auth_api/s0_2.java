// Stand-in for the sign-in client's registry of keyed resources.
package com.google.android.gms.internal.firebase_auth_api;

import java.util.HashMap;
import java.util.Map;

public final class s0_2 {

    public final Map<String, u0_2> c = new HashMap<>();

    public void g(String key) {
        c.get(key).i = true;
    }

    public void f(String key) {
        c.remove(key);
    }
}
