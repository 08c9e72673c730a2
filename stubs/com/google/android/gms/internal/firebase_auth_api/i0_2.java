// Stand-in for the sign-in client's list of auth items.
package com.google.android.gms.internal.firebase_auth_api;

import auth.AuthItem;
import java.util.ArrayList;
import java.util.List;

public final class i0_2 {

    public final List<AuthItem> h_3 = new ArrayList<>();
}
