// Stand-in for the Play services Task (obfuscated "b.b"): only its type is used.
package com.google.android.gms.b;

public abstract class b<TResult> {
}
