/*
 * Presents the Unity Ads video placement as an interstitial for the base interstitial class. A
 * request or show puts an inner listener into the first slot of the adapter's shared
 * CombinedListener and registers it with the SDK again. The listener turns ready, start and finish
 * callbacks for the video placement into the base class's loaded, opened and closed events.
 * Readiness, loading and load failure come from polling the SDK's placement state.
 */
package com.mimetra.ad.adapter.impl.unity;

import android.app.Activity;
import android.content.Context;

import com.mimetra.ad.interstitial.BaseInterstitialAd;
import com.mimetra.ad.mediation.AdInstanceDefinition;
import com.mimetra.util.ALog;
import com.mimetra.util.FlurryUtil;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

class UnityInterstitialAd extends BaseInterstitialAd {

    private UnityAdsAdapter adapter;
    /**
     * Made on the first request or show and reused, so the first slot keeps the same object for
     * this ad.
     */
    private UnityInterstitialAd.InterstitialListener listener;

    private class InterstitialListener implements IUnityAdsListener {

        @Override
        public void onUnityAdsReady(final String zoneId) {
            if (ALog.debugLogEnabled)
                ALog.logInfo("UnityAdsInterstitialAd", "onUnityAdsReady");
            // The combined listener delivers callbacks for every placement, the rewarded one
            // included, so only ids matching the video placement, compared ignoring case, are
            // acted on.
            if (zoneId.equalsIgnoreCase(getVideoPlacementId()))
                onAdLoaded2();
        }

        @Override
        public void onUnityAdsStart(String zoneId) {
            if (ALog.debugLogEnabled)
                ALog.logInfo("UnityAdsInterstitialAd", "onUnityAdsStart");
            if (zoneId.equalsIgnoreCase(getVideoPlacementId()))
                onAdOpened2();
        }

        @Override
        public void onUnityAdsFinish(String zoneId, UnityAds.FinishState result) {
            if (ALog.debugLogEnabled)
                ALog.logInfo("UnityAdsInterstitialAd", "onUnityAdsFinish, result - " + result);
            // COMPLETED, ERROR and SKIPPED all end as a close; a null or other result raises no
            // event.
            if (zoneId.equalsIgnoreCase(getVideoPlacementId())) {
                if (result == UnityAds.FinishState.COMPLETED) {
                    onAdClosed2();
                } else if (result == UnityAds.FinishState.ERROR) {
                    onAdClosed2();
                } else if (result == UnityAds.FinishState.SKIPPED) {
                    onAdClosed2();
                }
            }
        }

        @Override
        public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String message) {
            if (ALog.debugLogEnabled)
                ALog.logInfo("UnityAdsInterstitialAd", "onUnityAdsFinish() unityads, error - " + (unityAdsError != null ? unityAdsError.toString() : "NULL") + ", messageStr - " + (message == null ? "NULL" : message));
        }
    }

    UnityInterstitialAd(Context context, AdInstanceDefinition inst) {
        super(context.getApplicationContext(), inst);
        // getInstance may throw IllegalArgumentException here if the placement ids were not set in
        // resources.
        adapter = UnityAdsAdapter.getInstance(context);
    }

    @Override
    protected void loadAdUnit(Context context, String adId) {
    }

    @Override
    protected void onRequest(Context context) {
        // Each interstitial installs its own listener in the single first slot, so the latest one
        // to request or show receives the callbacks.
        if (listener == null) {
            listener = new InterstitialListener();
        }
        UnityAds.setListener(adapter.getCombinedListener().setFirstListener(listener));
    }

    @Override
    protected void showAd(Activity activity) {
        if (listener == null) {
            listener = new InterstitialListener();
        }
        // Registered again before showing so the callbacks for this show reach this listener.
        UnityAds.setListener(adapter.getCombinedListener().setFirstListener(listener));
        UnityAds.show(activity, getVideoPlacementId());
        FlurryUtil.logSimpleEvent("UnityAdShow");
    }

    private String getVideoPlacementId() {
        return adapter.getVideoPlacementId();
    }

    @Override
    public boolean isReady() {
        return UnityAds.isReady(getVideoPlacementId());
    }

    /**
     * A placement in WAITING state counts as loading; every other state does not.
     */
    @Override
    public boolean isLoading() {
        return UnityAds.getPlacementState(getVideoPlacementId()) == UnityAds.PlacementState.WAITING;
    }

    @Override
    public void refreshState() {
        UnityAds.PlacementState state = UnityAds
                .getPlacementState(getVideoPlacementId());
        if (ALog.debugLogEnabled)
            ALog.logInfo("UnityAdsInterstitialAd",
                    "touch on UnityAdsInterstitialAd-- PlacementState ["
                            + state + "]");
        // NO_FILL reports code 0, DISABLED and NOT_AVAILABLE report code 1, and any other state,
        // WAITING included, reports nothing.
        if (state == UnityAds.PlacementState.NO_FILL) {
            onAdFailedToLoad2(0,
                    "ERROR_CODE_NO_FILL");
        } else if (state == UnityAds.PlacementState.DISABLED) {
            onAdFailedToLoad2(1,
                    "ERROR_CODE_DISABLED");
        } else if (state == UnityAds.PlacementState.NOT_AVAILABLE) {
            onAdFailedToLoad2(1,
                    "ERROR_CODE_NOT_AVAILABLE");
        }
    }

    @Override
    public int getAdSubType() {
        return 102;
    }
}
