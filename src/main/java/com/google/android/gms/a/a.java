/*
 * Defines a binder interface and its local stub. The static a(IBinder) converts a binder into an a
 * for callers.
 */
package com.google.android.gms.a;

import android.os.IBinder;
import android.os.IInterface;

import com.google.android.gms.internal.aay;

public interface a
        extends IInterface {

    public static class a_2
            extends aay
            implements a {

        public a_2() {
            attachInterface(this, "com.google.android.gms.dynamic.IObjectWrapper");
        }

        /**
         * A null binder gives null. A binder in this process that already holds an a under the
         * descriptor is returned as is.
         */
        public static a a(IBinder iBinder) {
            if (iBinder == null)
                return null;

            IInterface iInterface = iBinder.queryLocalInterface("com.google.android.gms.dynamic.IObjectWrapper");
            if ((iInterface instanceof a)) {
                return (a) iInterface;
            }
            // Any other binder is remote, so it is wrapped in the proxy b under the same
            // descriptor.
            return new b(iBinder);
        }

    }

}
