/*
 * Forwards a finished task to a listener on a given executor, unless cancel has cleared the
 * listener first.
 */
package com.google.android.gms.b;

import java.util.concurrent.Executor;

final class d<TResult> implements f<TResult> {
    final Object b = new Object();
    private final Executor a;
    a<TResult> c;

    public d(Executor executor, a<TResult> listener) {
        this.a = executor;
        this.c = listener;
    }

    @Override
    public final void cancel() {
        synchronized (this.b) {
            this.c = null;
        }
    }

    @Override
    public final void a(b<TResult> task) {
        // Only the null check holds lock b; execute is called after the lock is released.
        synchronized (this.b) {
            if (this.c == null) {
                return;
            }
        }
        this.a.execute(new e(this, task));
    }
}
