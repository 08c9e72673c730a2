// Stand-in for the frame reader of the sign-in client's web socket.
package com.google.android.gms.internal.firebase_auth_api;

import java.util.ArrayList;
import java.util.List;
import support.LogWriter;

public final class u1_2 {

    public final LogWriter v;
    public boolean b;
    public int framesLeft;
    public long lastTraffic;
    public StringBuilder e;
    public final List<String> messages = new ArrayList<>();

    public u1_2(LogWriter v) {
        this.v = v;
    }

    public void e() {
        lastTraffic = System.currentTimeMillis();
    }

    public void d(int count) {
        framesLeft = count;
        e = new StringBuilder();
    }

    public void b(String frame) {
        e.append(frame);
        if (--framesLeft == 0) {
            messages.add(e.toString());
            e = null;
        }
    }

    public static void a(u1_2 handler) {
        handler.b = true;
        handler.e = null;
    }
}
