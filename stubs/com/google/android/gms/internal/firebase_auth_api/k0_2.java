// Stand-in for the sign-in client's receiver of an auth item.
package com.google.android.gms.internal.firebase_auth_api;

import auth.AuthItem;

public final class k0_2 {

    public AuthItem item;

    public void i(AuthItem item) {
        this.item = item;
    }
}
