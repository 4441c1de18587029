package com.mimetra.ad;

import com.mimetra.ad.interstitial.InterstitialAd2;
import com.mimetra.ad.reward.RewardedVideoListenerHolder;

/**
 * Error callbacks, one per ad kind: a rewarded-video listener holder or an interstitial.
 */
public interface AdListener2 {

    public void onAdError(RewardedVideoListenerHolder holder);
    public void onAdError(InterstitialAd2 ad);

}
