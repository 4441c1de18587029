/*
 * Presents the Unity Ads rewarded placement as a rewarded video for the base rewarded class. It
 * takes the second slot of the adapter's shared CombinedListener, so it and the interstitial
 * wrapper receive SDK callbacks at once and each ignores the other's placement. The finish result
 * decides which reward notification follows the close. Readiness, loading and load failure come
 * from polling the SDK's placement state.
 */
package com.mimetra.ad.adapter.impl.unity;

import android.app.Activity;
import android.content.Context;

import com.mimetra.ad.mediation.AdInstanceDefinition;
import com.mimetra.ad.reward.BaseRewardedVideoAd;
import com.mimetra.util.ALog;
import com.mimetra.util.FlurryUtil;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

class UnityRewardedAd extends BaseRewardedVideoAd {

    private UnityAdsAdapter adapter;
    /**
     * Created on the first request or show and reused afterwards.
     */
    private UnityRewardedAd.RewardedListener listener;

    UnityRewardedAd(Context context, AdInstanceDefinition inst) {
        super(context.getApplicationContext(), inst);
        // May throw IllegalArgumentException when either placement id is left at FAKE_ID in
        // resources.
        adapter = UnityAdsAdapter.getInstance(context);
    }

    @Override
    protected void loadAdUnit(Context context, String adId) {
    }

    @Override
    protected void onRequest(Context context) {
        if (listener == null) {
            listener = new UnityRewardedAd.RewardedListener();
        }
        // Only the second slot changes, so an interstitial listener already in the first slot
        // keeps receiving its callbacks.
        UnityAds.setListener(adapter.getCombinedListener().setSecondListener(listener));
    }

    @Override
    protected void showAd(Activity activity) {
        if (listener == null) {
            listener = new UnityRewardedAd.RewardedListener();
        }
        UnityAds.setListener(adapter.getCombinedListener().setSecondListener(listener));
        // The listener is registered again just before this, so the finish result of this show
        // reaches this object.
        UnityAds.show(activity, getRewardedPlacementId());
        FlurryUtil.logSimpleEvent("UnityRewardedAdShow");
    }

    private String getRewardedPlacementId() {
        return adapter.getRewardedPlacementId();
    }

    @Override
    public boolean isReady() {
        return UnityAds.isReady(getRewardedPlacementId());
    }

    @Override
    public boolean isLoading() {
        // A placement in WAITING state counts as loading; every other state does not.
        return UnityAds.getPlacementState(getRewardedPlacementId()) == UnityAds.PlacementState.WAITING;
    }

    @Override
    public void refreshState() {
        UnityAds.PlacementState state = UnityAds
                .getPlacementState(getRewardedPlacementId());
        if (ALog.debugLogEnabled)
            ALog.logInfo("UnityAdsRewardedVideoAd",
                    "touch on UnityAdsRewardedVideoAd-- PlacementState ["
                            + state + "]");
        // NO_FILL maps to code 0, DISABLED and NOT_AVAILABLE to code 1; any other state, WAITING
        // included, raises no failure.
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
        // Same subtype value as the interstitial wrapper returns.
        return 102;
    }

    private class RewardedListener implements IUnityAdsListener {

        @Override
        public void onUnityAdsReady(String placementId) {
            if (ALog.debugLogEnabled)
                ALog.logInfo("UnityAdsRewardedVideoAd", "onUnityAdsReady");
            // Callbacks for every placement arrive through the combined listener, so only the
            // rewarded placement id, matched ignoring case, triggers events.
            if (placementId.equalsIgnoreCase(getRewardedPlacementId()))
                onAdLoaded2();
        }

        @Override
        public void onUnityAdsStart(String placementId) {
            if (ALog.debugLogEnabled)
                ALog.logInfo("UnityAdsRewardedVideoAd", "onUnityAdsStart");
            if (placementId.equalsIgnoreCase(getRewardedPlacementId()))
                onAdOpened2();
        }

        @Override
        public void onUnityAdsFinish(String placementId, UnityAds.FinishState result) {
            if (ALog.debugLogEnabled)
                ALog.logInfo("UnityAdsRewardedVideoAd", "onUnityAdsFinish, result - " + result);
            // Each known result closes first and then notifies, and an ERROR result calls
            // notifyError; a null result matches no branch and raises neither close nor
            // notification.
            if (placementId.equalsIgnoreCase(getRewardedPlacementId()))
                if (result == UnityAds.FinishState.COMPLETED) {
                    // 看完视频
                    onAdClosed2();
                    // Only a COMPLETED result is reported as a watched video.
                    notifyCompleted();
                } else if (result == UnityAds.FinishState.ERROR) {
                    onAdClosed2();
                    notifyError();
                } else if (result == UnityAds.FinishState.SKIPPED) {
                    onAdClosed2();
                    // A SKIPPED result is reported as skipped, with no result and no error call.
                    notifySkipped();
                }
        }

        @Override
        public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String message) {
            // SDK errors are only logged; no failure event is raised here.
            if (ALog.debugLogEnabled)
                ALog.logInfo("UnityAdsRewardedVideoAd", "onUnityAdsFinish() unityads, error - " + (unityAdsError != null ? unityAdsError.toString() : "NULL") + ", messageStr - " + (message == null ? "NULL" : message));
        }
    }
}
