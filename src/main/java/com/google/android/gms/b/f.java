/*
 * Receives a finished task, with a way to stop further delivery.
 */
package com.google.android.gms.b;

interface f<TResult> {
    void a(b<TResult> task);

    void cancel();
}
