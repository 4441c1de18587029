// Stand-in for a Play services internal (obfuscated "aax"): the proxy side of a remote binder interface.
package com.google.android.gms.internal;

import android.os.IBinder;
import android.os.IInterface;

public class aax implements IInterface {
    private final IBinder remote;
    private final String descriptor;

    protected aax(IBinder remote, String descriptor) {
        this.remote = remote;
        this.descriptor = descriptor;
    }

    public IBinder asBinder() {
        return remote;
    }
}
