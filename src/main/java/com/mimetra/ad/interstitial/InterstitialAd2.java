package com.mimetra.ad.interstitial;

import com.mimetra.ad.AdInterface;

/**
 * InterstitialAdManager records a video show only when the returned ad reports 102.
 */
public interface InterstitialAd2 extends AdInterface {

	/**
	 * Monetization ad sub type of this ad: 100 (all), 101 (display) or 102 (video).
	 */
	public int getAdSubType();
}
