/*
 * Proxy that wraps a remote IBinder as an a, using the descriptor a_2 attaches and queries.
 */
package com.google.android.gms.a;

import android.os.IBinder;

import com.google.android.gms.internal.aax;

public final class b
        extends aax
        implements a {

    b(IBinder iBinder) {
        super(iBinder, "com.google.android.gms.dynamic.IObjectWrapper");
    }

}
