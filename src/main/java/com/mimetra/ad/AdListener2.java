package com.mimetra.ad;

import com.mimetra.ad.interstitial.InterstitialAd2;
import com.mimetra.ad.reward.RewardedVideoListenerHolder;

/**
 * Callbacks that hand an ad to the activity: the rewarded video to show, or an interstitial.
 */
public interface AdListener2 {

    public void setRewardedVideoAd(RewardedVideoListenerHolder holder);
    public void setInterstitialAd(InterstitialAd2 ad);

}
