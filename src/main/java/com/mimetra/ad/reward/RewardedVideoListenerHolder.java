/*
 * Interstitial ad that also accepts a rewarded video outcome listener.
 */
package com.mimetra.ad.reward;

import com.mimetra.ad.interstitial.InterstitialAd2;

public interface RewardedVideoListenerHolder extends InterstitialAd2 {

	public void setListener(RewardedVideoListener listener);
}
