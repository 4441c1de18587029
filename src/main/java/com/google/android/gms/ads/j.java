/*
 * Pairs an ame controller with lifecycle callbacks under one lock, so the two get linked whichever
 * is set second. Setting callbacks stores them and pushes them, wrapped in anj, to any controller
 * already present. Setting a controller re-applies the stored callbacks.
 */
package com.google.android.gms.ads;

import android.os.RemoteException;

import com.google.android.gms.common.internal.ac;
import com.google.android.gms.internal.ame;
import com.google.android.gms.internal.anj;
import com.google.android.gms.internal.bap;
import com.google.android.gms.internal.jn;

@bap
public final class j {
    private ame b;
    private a c;
    private final Object a = new Object();

    public final ame a() {
        synchronized (this.a) {
            return this.b;
        }
    }

    public final void a(a callbacks) {
        ac.a(callbacks, "VideoLifecycleCallbacks may not be null.");

        synchronized (this.a) {
            this.c = callbacks;

            try {
                // With no controller yet, the callbacks are only stored. A RemoteException is
                // logged and swallowed, and the callbacks stay stored.
                if (this.b != null) {
                    this.b.a(new anj(callbacks));
                }
            } catch (RemoteException e) {
                jn.b("Unable to call setVideoLifecycleCallbacks on video controller.", e);
            }
        }
    }

    public final void a(ame controller) {
        synchronized (this.a) {
            this.b = controller;

            if (this.c != null) {
                // Calling a(a) here takes the same lock again, which works because Java monitors
                // are reentrant.
                a(this.c);
            }
        }
    }

    public static class a {

        public void a() {
        }

        public void a(boolean flag) {
        }

        public void b() {
        }

        public void c() {
        }

        public void d() {
        }
    }
}
