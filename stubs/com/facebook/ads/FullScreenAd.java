// Part of the Facebook Audience Network stand-in: the load shared by InterstitialAd and RewardedVideoAd.
// A load answers on the main thread with onAdLoaded, or onError(NO_FILL) while AdSettings.testNoFill is set.
package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;

abstract class FullScreenAd implements Ad {
    protected AdListener listener;
    protected boolean loaded;

    public void loadAd() {
        loaded = false;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (AdSettings.testNoFill) {
                    listener.onError(FullScreenAd.this, AdError.NO_FILL);
                } else {
                    loaded = true;
                    listener.onAdLoaded(FullScreenAd.this);
                }
            }
        });
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    public void destroy() {
        loaded = false;
        listener = null;
    }
}
