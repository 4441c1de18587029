// Stand-in for Facebook Audience Network's com.facebook.ads.RewardedVideoAd.
// show() of a loaded ad reports the video completed, then closed.
package com.facebook.ads;

import android.content.Context;

public class RewardedVideoAd extends FullScreenAd {
    private final String placementId;

    public RewardedVideoAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    public boolean show() {
        if (!loaded) {
            return false;
        }
        loaded = false;
        RewardedVideoAdListener l = (RewardedVideoAdListener) listener;
        if (l != null) {
            // Both fire at once inside show(), not after playback and closing as in the real ad.
            l.onRewardedVideoCompleted();
            l.onRewardedVideoClosed();
        }
        return true;
    }
}
