/*
 * Declares one builder per AdMob ad kind, each taking a context and its AdInstanceDefinition.
 */
package com.mimetra.ad.adapter;

import android.content.Context;

import com.mimetra.ad.banner.BannerAd;
import com.mimetra.ad.interstitial.InterstitialAd2;
import com.mimetra.ad.mediation.AdInstanceDefinition;

/**
 * Builds the AdMob ads: the admob_interstitial, admob_bar and admob_rwv types.
 */
public interface AdmobAdapter {

    InterstitialAd2 createInterstitialAd(Context context, AdInstanceDefinition definition);

    /**
     * Banners come back as BannerAd, unlike the two full-screen kinds, which share
     * InterstitialAd2.
     */
    BannerAd createBannerAd(Context context, AdInstanceDefinition definition);

    InterstitialAd2 createRewardedVideoAd(Context context, AdInstanceDefinition definition);
}
