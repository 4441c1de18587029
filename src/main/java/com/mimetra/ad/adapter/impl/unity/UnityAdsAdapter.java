/*
 * Plugs Unity Ads into the app's ad mediation. A lazily created singleton reads the video and
 * rewarded placement ids from string resources. initialize registers one CombinedListener with the
 * SDK, and the factory methods build the interstitial and rewarded wrappers. The SDK holds a
 * single listener, so both wrappers share this one: the interstitial fills the first slot, the
 * rewarded ad the second, and every callback goes to both.
 */
package com.mimetra.ad.adapter.impl.unity;

import android.app.Activity;
import android.content.Context;

import com.mimetra.ad.adapter.AdAdapter;
import com.mimetra.ad.adapter.AdProvider;
import com.mimetra.ad.interstitial.InterstitialAd2;
import com.mimetra.ad.mediation.AdInstanceDefinition;
import com.mimetra.util.ALog;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

public class UnityAdsAdapter extends AdAdapter implements AdProvider {

    private static UnityAdsAdapter instance;
    /**
     * Default placement ids, static and shared; the constructor replaces both with resource
     * values, so these defaults hold only until the first getInstance call.
     */
    private static String videoPlacementId = "video";
    private static String rewardedPlacementId = "rewardedVideo";
    /**
     * Null until initialize runs on a device where Unity Ads is supported.
     */
    private CombinedListener combinedListener;

    String getRewardedPlacementId() {
        return rewardedPlacementId;
    }

    String getVideoPlacementId() {
        return videoPlacementId;
    }

    /**
     * Rejects either resource value if it equals FAKE_ID in any letter case. The exception reaches
     * the getInstance caller and leaves instance null, so a later call tries again.
     */
    private UnityAdsAdapter(final Context context) {
        videoPlacementId = context.getString(ResourceIds.StringIds.unityads_video_placement);
        rewardedPlacementId = context
                .getString(ResourceIds.StringIds.unityads_rewarded_video_placement);
        if (videoPlacementId
                .equalsIgnoreCase("FAKE_ID")) {
            throw new IllegalArgumentException(
                    "Error! R.string.unityads_video_placement has NOT been setup in your ids.xml or strings.xml!");
        }
        if (rewardedPlacementId
                .equalsIgnoreCase("FAKE_ID")) {
            throw new IllegalArgumentException(
                    "Error! R.string.unityads_rewarded_video_placement has NOT been setup in your ids.xml or strings.xml!");
        }
    }

    /**
     * Created once; the application context is passed so the singleton keeps no Activity, and
     * contexts given on later calls are ignored.
     */
    public static UnityAdsAdapter getInstance(final Context context) {
        if (instance == null) {
            instance = new UnityAdsAdapter(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public InterstitialAd2 createInterstitialAd(Context context, AdInstanceDefinition adDef) {
        return new UnityInterstitialAd(context.getApplicationContext(),
                adDef);
    }

    @Override
    public InterstitialAd2 createRewardedAd(Context context, AdInstanceDefinition adDef) {
        return new UnityRewardedAd(context.getApplicationContext(), adDef);
    }

    @Override
    public void initialize(Activity activity, String gameId) {
        // On an unsupported device nothing is registered and combinedListener stays null; the ad
        // wrappers chain setters on getCombinedListener() in onRequest and showAd, so they need
        // this to have run on a supported device.
        if (UnityAds.isSupported()) {
            // Both slots start empty until the wrappers fill them, so callbacks arriving before
            // any request are only logged.
            combinedListener = new CombinedListener(null, null);
            UnityAds.initialize(activity, gameId, combinedListener);
        }
    }

    @Override
    public boolean isSupported() {
        return UnityAds.isSupported();
    }

    @Override
    public void initAd(Context context) {

    }

    CombinedListener getCombinedListener() {
        return combinedListener;
    }

    /**
     * Forwards Unity Ads callbacks to the interstitial and the rewarded listener.
     */
    static class CombinedListener implements IUnityAdsListener {

        private IUnityAdsListener firstListener;
        private IUnityAdsListener secondListener;

        CombinedListener(IUnityAdsListener first, IUnityAdsListener second) {
            firstListener = first;
            secondListener = second;
        }

        /**
         * Returns this so the result can go straight to UnityAds.setListener; setting one slot
         * leaves the other untouched, so registering one ad type keeps the other wired.
         */
        public CombinedListener setFirstListener(IUnityAdsListener listener) {
            this.firstListener = listener;
            return this;
        }

        public CombinedListener setSecondListener(IUnityAdsListener listener) {
            this.secondListener = listener;
            return this;
        }

        @Override
        public void onUnityAdsReady(String placementId) {
            if (ALog.debugLogEnabled) {
                ALog.logInfo("UnityAdsCombinedListener", "onUnityAdsReady() unityads, placementId - " + placementId);
            }
            // Every placement's callback reaches both slots, and each wrapper filters by its own
            // placement id; empty slots are skipped.
            if (firstListener != null) {
                firstListener.onUnityAdsReady(placementId);
            }
            if (secondListener != null) {
                secondListener.onUnityAdsReady(placementId);
            }
        }

        @Override
        public void onUnityAdsStart(String placementId) {
            if (ALog.debugLogEnabled) {
                ALog.logInfo("UnityAdsCombinedListener", "onUnityAdsStart() unityads, placementId - " + placementId);
            }
            if (firstListener != null) {
                firstListener.onUnityAdsStart(placementId);
            }
            if (secondListener != null) {
                secondListener.onUnityAdsStart(placementId);
            }
        }

        @Override
        public void onUnityAdsFinish(String placementId, UnityAds.FinishState finishState) {
            if (ALog.debugLogEnabled) {
                ALog.logInfo("UnityAdsCombinedListener", "onUnityAdsFinish() unityads, placementId - " + placementId + ", FinishState - " + (finishState != null ? finishState.toString() : "NULL"));
            }
            if (firstListener != null) {
                firstListener.onUnityAdsFinish(placementId, finishState);
            }
            if (secondListener != null) {
                secondListener.onUnityAdsFinish(placementId, finishState);
            }
        }

        /**
         * Errors are only logged and never passed to either slot.
         */
        @Override
        public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String message) {
            if (ALog.debugLogEnabled) {
                ALog.logInfo("UnityAdsCombinedListener", "onUnityAdsFinish() unityads, error - " + (unityAdsError != null ? unityAdsError.toString() : "NULL") + ", messageStr - " + (message == null ? "NULL" : message));
            }
        }
    }
}
