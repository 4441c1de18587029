// Stand-in for a Play services internal (obfuscated "common.internal.ac"): argument checks.
package com.google.android.gms.common.internal;

public final class ac {
    public static <T> T a(T reference, Object message) {
        if (reference == null) {
            throw new NullPointerException(String.valueOf(message));
        }
        return reference;
    }
}
