// Stand-in for an AdMob SDK internal (obfuscated "jn"): the SDK's logger.
package com.google.android.gms.internal;

import android.util.Log;

public final class jn {
    public static void b(String message, Throwable throwable) {
        Log.e("Ads", message, throwable);
    }
}
