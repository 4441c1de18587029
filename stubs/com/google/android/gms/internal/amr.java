// Stand-in for an AdMob SDK internal (obfuscated "amr"): the SDK singleton behind MobileAds (ads.i).
// testNoFill is this stand-in's own switch: while true every AdMob load reports no fill (code 3).
package com.google.android.gms.internal;

import android.content.Context;

import com.google.android.gms.ads.reward.b;

public final class amr {
    public static boolean testNoFill = false;

    private static amr instance;
    private boolean initialized;
    private b rewardedVideoAd;

    public static synchronized amr a() {
        if (instance == null) {
            instance = new amr();
        }
        return instance;
    }

    public void a(Context context, String appId, amu settings) {
        initialized = true;
    }

    public synchronized b a(Context context) {
        if (rewardedVideoAd == null) {
            rewardedVideoAd = new b(context.getApplicationContext());
        }
        return rewardedVideoAd;
    }

    /** This stand-in's own reset, for tests. */
    public static synchronized void reset() {
        instance = null;
        testNoFill = false;
    }
}
