/*
 * Declares the video provider's calls: two ad builders that take a context and an
 * AdInstanceDefinition, an init that takes an activity and a game id, a readiness check, and a
 * listener setter.
 */
package com.mimetra.ad.adapter;

import android.app.Activity;
import android.content.Context;

import com.mimetra.ad.interstitial.InterstitialAd2;
import com.mimetra.ad.mediation.AdInstanceDefinition;

/**
 * The native/video ad provider (Unity Ads). isReady() tells whether its SDK can be used on this
 * device; it is asked before init(), when the ad definitions are built.
 */
public interface AdProvider {

    InterstitialAd2 createInterstitialAd(Context context, AdInstanceDefinition definition);

    InterstitialAd2 createRewardedVideoAd(Context context, AdInstanceDefinition definition);

    void init(Activity activity, String gameId);

    boolean isReady();

    /**
     * The listener type is the method-less marker interface from VideoAdCallbacks.
     */
    void setVideoAdListener(VideoAdCallbacks.VideoAdListener listener);
}
