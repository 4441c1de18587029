/*
 * Wraps one AdMob interstitial. loadAdUnit builds the SDK object with its unit id, onRequest
 * attaches a new InterstitialListener and sends a request from AdmobBannerAdapter.buildRequest,
 * and showAd calls the SDK object. The listener forwards loaded, failed, opened, closed and
 * left-app events to the base class's ...2 methods. loadAdUnit must run before onRequest and
 * showAd, which use interstitialAd without a null check.
 */
package com.mimetra.ad.adapter.impl.admob;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.a_2;
import com.google.android.gms.ads.h;
import com.mimetra.ad.AdInterface;
import com.mimetra.ad.interstitial.BaseInterstitialAd;
import com.mimetra.ad.mediation.AdInstanceDefinition;

/**
 * AdMob interstitial: loadAdUnit creates the SDK object, onRequest attaches a listener and loads
 * it, and showAd displays it.
 */
class AdmobInterstitialAd extends BaseInterstitialAd {
    /**
     * Built in loadAdUnit; a later loadAdUnit replaces it.
     */
    private h interstitialAd;

    AdmobInterstitialAd(Context context, AdInstanceDefinition adDefinition) {
        super(context.getApplicationContext(), adDefinition);
    }

    @Override
    protected void loadAdUnit(Context context, String adUnit) {
        interstitialAd = new h(context.getApplicationContext());
        interstitialAd.a(adUnit);
    }

    @Override
    protected void onRequest(Context context) {
        // The listener is attached before the request is sent, so the load result reaches this ad.
        interstitialAd.a(new InterstitialListener());
        interstitialAd.a(AdmobBannerAdapter.buildRequest(context.getApplicationContext()));
    }

    @Override
    protected void showAd(Activity activity) {
        // No readiness check here; callers are expected to consult isReady first.
        interstitialAd.c();
    }

    @Override
    public boolean isReady() {
        // Asks the SDK object rather than the base status, so readiness follows the SDK even if
        // the status is stale.
        return interstitialAd != null && interstitialAd.a();
    }

    @Override
    public boolean isLoading() {
        // Unlike isReady, this reads only the base status and has no null check.
        return isStatus(AdInterface.AdState.Loading);
    }

    @Override
    public boolean isAdmobAd() {
        // true marks an AdMob ad
        return true;
    }

    @Override
    public int getAdSubType() {
        // The same 101 that AdMediationTest passes to isAdLoaded and showAd; the AdMob rewarded ad
        // returns 102.
        return 101;
    }

    private class InterstitialListener extends a_2 {
        @Override
        public void onAdLoaded() {
            onAdLoaded2();
        }

        @Override
        public void onAdFailedToLoad(int errorCode) {
            // Error codes are mapped as in the banner: 3 becomes 0 and all others become 1.
            onAdFailedToLoad2(AdmobBannerAdapter.toFailType(errorCode), "AdMob error code " + errorCode);
        }

        @Override
        public void onAdOpened() {
            onAdOpened2();
        }

        @Override
        public void onAdClosed() {
            onAdClosed2();
        }

        @Override
        public void onAdLeftApplication() {
            onAdLeftApplication2();
        }
    }
}
