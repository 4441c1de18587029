// Stand-in for a Play services internal (obfuscated "aay"): the local (stub) side of a binder interface.
package com.google.android.gms.internal;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public class aay extends Binder implements IInterface {
    public IBinder asBinder() {
        return this;
    }
}
