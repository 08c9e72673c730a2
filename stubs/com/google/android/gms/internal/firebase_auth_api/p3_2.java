// Stand-in for the sign-in client's holder of its user list.
package com.google.android.gms.internal.firebase_auth_api;

public final class p3_2 {

    public final i0_2 b;

    public p3_2(i0_2 b) {
        this.b = b;
    }
}
