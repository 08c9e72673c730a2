// Stand-in for an entry of the sign-in client's registry; i tells that it is started.
package com.google.android.gms.internal.firebase_auth_api;

public final class u0_2 {

    public boolean i;
}
