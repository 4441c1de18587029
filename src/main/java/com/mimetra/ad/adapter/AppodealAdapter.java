/*
 * Declares a single builder that turns a context and an AdInstanceDefinition into an
 * InterstitialAd2.
 */
package com.mimetra.ad.adapter;

import android.content.Context;

import com.mimetra.ad.interstitial.InterstitialAd2;
import com.mimetra.ad.mediation.AdInstanceDefinition;

/**
 * Builds the appodeal_interstitial ads.
 */
public interface AppodealAdapter {

    InterstitialAd2 createInterstitialAd(Context context, AdInstanceDefinition definition);
}
