/*
 * Lets an SDK adapter implement its own abstract set-up methods (createRewardedAd, initialize,
 * isSupported) and still answer to createRewardedVideoAd, init and isReady. Those three forward to
 * their abstract counterparts unchanged, with the same arguments and result. createInterstitialAd
 * and initAd have no second name and are implemented directly by each subclass.
 */
package com.mimetra.ad.adapter;

import android.app.Activity;
import android.content.Context;

import com.mimetra.ad.interstitial.InterstitialAd2;
import com.mimetra.ad.mediation.AdInstanceDefinition;

/**
 * Base of an ad SDK adapter. It answers the AdProvider calls with the SDK's own set-up:
 * createRewardedVideoAd is createRewardedAd, init is initialize, isReady is isSupported.
 */
public abstract class AdAdapter {

    private VideoAdCallbacks.VideoAdListener videoAdListener;

    public abstract InterstitialAd2 createInterstitialAd(Context context, AdInstanceDefinition definition);

    public abstract InterstitialAd2 createRewardedAd(Context context, AdInstanceDefinition definition);

    public abstract void initialize(Activity activity, String gameId);

    public abstract boolean isSupported();

    public abstract void initAd(Context context);

    /**
     * Returns whatever createRewardedAd returns, null included; nothing is wrapped or cached here.
     */
    public InterstitialAd2 createRewardedVideoAd(Context context, AdInstanceDefinition definition) {
        return createRewardedAd(context, definition);
    }

    public void init(Activity activity, String gameId) {
        initialize(activity, gameId);
    }

    /**
     * A subclass that changes isSupported changes isReady too, since nothing else feeds this
     * result.
     */
    public boolean isReady() {
        return isSupported();
    }

    public void setVideoAdListener(VideoAdCallbacks.VideoAdListener listener) {
        videoAdListener = listener;
    }
}
