// Stand-in for the sign-in client's wrapper of a socket handler or a service's messenger.
package com.google.android.gms.internal.firebase_auth_api;

import android.os.IBinder;
import android.os.Messenger;
import android.os.RemoteException;

public final class ya {

    public final Object c;

    public ya(Object c) {
        this.c = c;
    }

    public ya(IBinder binder) throws RemoteException {
        String descriptor = binder.getInterfaceDescriptor();
        if (!"android.os.IMessenger".equals(descriptor)) {
            throw new RemoteException("Invalid interface descriptor: " + descriptor);
        }
        c = new Messenger(binder);
    }
}
