/*
 * Adds a readiness check to the Ogury interstitial builder it inherits.
 */
package com.mimetra.ad.adapter;

/**
 * The interstitial adapter (Ogury). isReady() tells whether its SDK can be used.
 */
public interface InterstitialAdapter extends OguryAdapter {

    boolean isReady();
}
