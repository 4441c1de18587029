/*
 * Drives one AdMob rewarded placement. loadAdUnit fetches the SDK object, onRequest attaches a new
 * RewardedListener and sends the base class's adUnitId with a buildRequest request, and showAd
 * calls the SDK object. The listener turns the SDK's reward and close events into completed or
 * skipped, tracked by its own completed flag. Because each request gets a new listener, that flag
 * starts at false for every request.
 */
package com.mimetra.ad.adapter.impl.admob;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.i;
import com.google.android.gms.ads.reward.b;
import com.google.android.gms.ads.reward.c;
import com.mimetra.ad.AdInterface;
import com.mimetra.ad.mediation.AdInstanceDefinition;
import com.mimetra.ad.reward.BaseRewardedVideoAd;

/**
 * AdMob rewarded video on the SDK's shared rewarded ad object. A reward before the close reports
 * the video completed; a close without one reports it skipped.
 */
class AdmobRewardedVideoAd extends BaseRewardedVideoAd {
    private b rewardedVideoAd;

    AdmobRewardedVideoAd(Context context, AdInstanceDefinition adDefinition) {
        super(context.getApplicationContext(), adDefinition);
    }

    @Override
    protected void loadAdUnit(Context context, String adUnit) {
        // The adUnit argument is not used here; the unit id is sent in onRequest instead.
        rewardedVideoAd = i.b(context.getApplicationContext());
    }

    @Override
    protected void onRequest(Context context) {
        rewardedVideoAd.a(new RewardedListener());
        // adUnitId is the base class's field, not this method's argument.
        rewardedVideoAd.a(adUnitId, AdmobBannerAdapter.buildRequest(context.getApplicationContext()));
    }

    @Override
    protected void showAd(Activity activity) {
        // No readiness check here; callers are expected to consult isReady first.
        rewardedVideoAd.b();
    }

    @Override
    public boolean isReady() {
        // Readiness comes from the SDK object once it exists, not from the base status.
        return rewardedVideoAd != null && rewardedVideoAd.a();
    }

    @Override
    public boolean isLoading() {
        return isStatus(AdInterface.AdState.Loading);
    }

    @Override
    public boolean isAdmobAd() {
        // true marks an AdMob ad
        return true;
    }

    @Override
    public int getAdSubType() {
        // Distinguishes this rewarded ad from the interstitial's 101.
        return 102;
    }

    private class RewardedListener implements c {
        /**
         * Belongs to one request's listener, so a reward from an earlier request cannot mark this
         * one complete.
         */
        private boolean completed = false;

        @Override
        public void onRewardedVideoAdLoaded() {
            onAdLoaded2();
        }

        @Override
        public void onRewardedVideoAdFailedToLoad(int errorCode) {
            onAdFailedToLoad2(AdmobBannerAdapter.toFailType(errorCode), "AdMob error code " + errorCode);
        }

        @Override
        public void onRewardedVideoAdOpened() {
            onAdOpened2();
        }

        @Override
        public void onRewarded() {
            // Set before notifying, so the close that follows sees the reward.
            completed = true;
            notifyCompleted();
        }

        @Override
        public void onRewardedVideoAdClosed() {
            // Close is always reported first; the skipped notice follows only when no reward came.
            // For example, reward then close gives completed then closed, while close alone gives
            // closed then skipped.
            onAdClosed2();
            if (!completed) {
                notifySkipped();
            }
        }
    }
}
