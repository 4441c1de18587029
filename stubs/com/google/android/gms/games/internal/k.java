// Stand-in for the Play Games logger (obfuscated "games.internal.k").
package com.google.android.gms.games.internal;

import android.util.Log;

public final class k {
    public static void a(String tag, String message) {
        Log.w(tag, message);
    }
}
