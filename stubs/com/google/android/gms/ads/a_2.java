// Stand-in for the AdMob SDK's ad listener (obfuscated "ads.a_2"): every event is a no-op to override.
package com.google.android.gms.ads;

public abstract class a_2 {
    public void onAdLoaded() {
    }

    /** errorCode 0 internal error, 1 invalid request, 2 network error, 3 no fill. */
    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }

    public void onAdLeftApplication() {
    }
}
