/*
 * Facade over an amq created from the context. Each method forwards straight to it, except that a
 * c_2 request is first unwrapped to its amm.
 */
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.reward.c;
import com.google.android.gms.common.internal.ac;
import com.google.android.gms.internal.ajw;
import com.google.android.gms.internal.amq;

public final class h {
    private final amq a;

    public h(Context context) {
        this.a = new amq(context);
        ac.a(context, "Context cannot be null");
    }

    /**
     * The listener always goes to amq.a. If it also implements ajw it is set in that role too, and
     * null clears the ajw role. A non-null listener that is not an ajw leaves any earlier ajw in
     * place.
     */
    public final void a(a_2 listener) {
        this.a.a(listener);
        
        if ((listener != null) && ((listener instanceof ajw)))
            this.a.a((ajw) listener);
        else if (listener == null)
            this.a.a((ajw) null);
    }

    public final void a(String value) {
        this.a.a(value);
    }

    public final void a(c rewardListener) {
        this.a.a(rewardListener);
    }

    public final void a(c_2 request) {
        this.a.a(request.a());
    }

    public final void a(boolean flag) {
        this.a.a(flag);
    }

    public final boolean a() {
        return this.a.a();
    }

    public final void b(boolean flag) {
        this.a.b(flag);
    }

    public final boolean b() {
        return this.a.b();
    }

    public final void c() {
        this.a.c();
    }
}
