// Stand-in for a Play services tasks internal (obfuscated "b.a"): a listener told when a task completes.
package com.google.android.gms.b;

public interface a<TResult> {
    void a(b<TResult> task);
}
