// Stand-in for Facebook Audience Network's com.facebook.ads.InterstitialAd.
// show() of a loaded ad reports displayed, then dismissed.
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd extends FullScreenAd {
    private final String placementId;

    public InterstitialAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public boolean show() {
        if (!loaded) {
            return false;
        }
        loaded = false;
        InterstitialAdListener l = (InterstitialAdListener) listener;
        if (l != null) {
            // Both fire at once inside show(); the real ad reports dismissal only when the user
            // closes it.
            l.onInterstitialDisplayed(this);
            l.onInterstitialDismissed(this);
        }
        return true;
    }
}
