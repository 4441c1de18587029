/*
 * Holds per-ad state for a mediation adapter: two flags, an extras bundle that starts empty, some
 * views and a controller, read through getters. The view hooks and e do nothing here, so calling
 * them has no effect unless a subclass overrides them.
 */
package com.google.android.gms.ads.mediation;

import android.os.Bundle;
import android.view.View;

import com.google.android.gms.internal.bap;

@bap
public class f {
    /**
     * Protected, so subclasses set this view and the flags directly; d() returns it and can be
     * overridden.
     */
    protected View d;
    protected boolean a;
    protected boolean b;
    protected Bundle c = new Bundle();
    private View e_3;
    private com.google.android.gms.ads.j f;
    private boolean g;

    public void e() {
    }

    public View d() {
        return this.d;
    }

    public final Bundle c() {
        return this.c;
    }

    public final View f() {
        return this.e_3;
    }

    public boolean h() {
        return this.g;
    }

    public final com.google.android.gms.ads.j g() {
        return this.f;
    }

    public final boolean a() {
        return this.a;
    }

    public final boolean b() {
        return this.b;
    }

    public void a(View view) {
    }

    public void b(View view) {
    }

    public void c(View view) {
    }

    public final void a(boolean value) {
        this.a = value;
    }

    public final void b(boolean value) {
        this.b = value;
    }

    public final void a(com.google.android.gms.ads.j controller) {
        this.f = controller;
    }
}
