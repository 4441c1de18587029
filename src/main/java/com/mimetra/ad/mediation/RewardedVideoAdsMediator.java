/*
 * Wraps one MediationTask for rewarded video. The constructor builds it from sortedCopy of the
 * list, with load timeouts and looping both off. touch throttles and gates new requests, and show
 * finds a ready ad, attaches the reward listener and displays it. isLoaded and show both search
 * the task's filtered list through findFirstReadyAd, and applyAdInstanceDefinitionsChanges
 * rebuilds that list. With a null or empty list at construction there is no task, and every public
 * method does nothing or returns false or null.
 */
package com.mimetra.ad.mediation;

import android.app.Activity;
import android.content.Context;

import com.mimetra.ad.AdListener2;
import com.mimetra.ad.interstitial.InterstitialAd2;
import com.mimetra.ad.reward.RewardedVideoListener;
import com.mimetra.ad.reward.RewardedVideoListenerHolder;
import com.mimetra.util.ALog;
import com.mimetra.util.NetworkUtil;

import java.util.ArrayList;

/**
 * Mediates rewarded video ads through a single MediationTask.
 */
public class RewardedVideoAdsMediator extends AdMediator {
    /**
     * Null when the constructor got no instances; each method checks for that first.
     */
    private MediationTask mediationTask;
    /**
     * Time of the last touch that passed the throttle; starting at 0 lets the first touch through.
     */
    private long lastTouchTime3 = 0;

    public RewardedVideoAdsMediator(Context context, ArrayList<AdInstanceDefinition> adInstances) {
        if (adInstances != null && adInstances.size() > 0) {
            Context appContext = context.getApplicationContext();
            // Caps loading plus loaded ads at two: one instance gives 1, and five instances give
            // 2.
            int maxLoadingAds = adInstances.size() <= 2 ? adInstances.size() : 2;
            // With looping off, a failure of the last entry does not restart the chain from inside
            // the task.
            this.mediationTask = new MediationTask(appContext, this, "AdTask-RewardedVideoAd",
                    sortedCopy(adInstances), false, false, maxLoadingAds);
        }

    }


    /**
     * True only when findFirstReadyAd, called with false, returns an ad.
     */
    public final boolean isLoaded(Context context) {
        if (mediationTask == null) {
            return false;
        }
        Context appContext = context.getApplicationContext();
        ArrayList<AdInstanceDefinition> adInstances = mediationTask.getAdjustedAdInstances(false);
        String AD_TAG = "RewardedVideoAd isLoaded";
        InterstitialAd2 ad = findFirstReadyAd(appContext, adInstances, false, AD_TAG);
        return ad != null;
    }

    /**
     * Requests new rewarded video ads, at most once every 5 seconds, while fewer than
     * maxLoadingAds ads are loading or loaded.
     */
    public void touch(Context context) {
        boolean enableLog = ALog.debugLogEnabled;

        if (mediationTask == null || mediationTask.getAdjustedAdInstances(false).size() == 0) {
            if (enableLog) {
                ALog.logInfo("RewardedVideoAdsMediator", "-=-=-=-=-=- {{{ touch RewardedVideoAds }}} -=-=-=-=-=- Task is NULL or Task's size is 0, do nothing");
            }
            return;
        }

        // Example: touches at 0 s and 3 s. The second sees 3000 ms passed, below 5000, and returns
        // without moving lastTouchTime3.
        long timePassed = System.currentTimeMillis() - lastTouchTime3;

        if (timePassed < 5000L) {
            if (enableLog) {
                ALog.logInfo("RewardedVideoAdsMediator", "-=-=-=-=-=- {{{ touch RewardedVideoAds }}} -=-=-=-=-=-, "
                        + "timePassedEnough - false"
                        + ", touch RewardedVideoAd Interval [5000], timePassed [" + timePassed + "]"
                        + ", do nothing");
            }
            return;
        }

        Context appContext = context.getApplicationContext();
        // Stamped before the internet check, so a touch with no connection still starts a new
        // five-second window.
        lastTouchTime3 = System.currentTimeMillis();

        if (!NetworkUtil.haveInternet(appContext)) {
            if (enableLog) {
                ALog.logInfo("RewardedVideoAdsMediator", "-=-=-=-=-=- {{{ touch RewardedVideoAds }}} -=-=-=-=-=-, has NO internet! Do NOTHING! ");
            }
            return;
        } else {
            if (enableLog) {
                ALog.logInfo("RewardedVideoAdsMediator", "-=-=----------------=-=- {{{ touch RewardedVideoAds }}} -=-=----------------=-=-  mTask [" + (mediationTask == null ? "null" : mediationTask.getAdjustedAdInstances(false).size()) + "]");

            }
        }

        if (mediationTask != null && mediationTask.getAdjustedAdInstances(false).size() > 0) {
            int loadingCount = mediationTask.countLoading(appContext);
            int loadedCount = mediationTask.countLoaded(appContext);
            // The task repeats a similar check in canChainRequestNewAd after refreshing each ad's
            // state, so passing here does not guarantee that a request is made.
            if (loadingCount + loadedCount < mediationTask.maxLoadingAds) {
                mediationTask.touch(appContext);
            }

            if (enableLog) {
                ALog.logInfo("RewardedVideoAdsMediator", "touch RewardedVideoAds. loadingCount - " + loadingCount + ", loadedCount - " + loadedCount);
            }
        }
    }

    /**
     * Returns null when there is no task or no ad is returned. When the returned ad is a
     * RewardedVideoListenerHolder, the listener is set before the ad is shown. With no ad, an
     * AdListener2 activity gets setRewardedVideoAd(null).
     */
    public final InterstitialAd2 show(final Activity activity, final RewardedVideoListener listener) {
        String AD_TAG = "RewardedVideoAds show";

        if (mediationTask == null) {
            return null;
        }

        final ArrayList<AdInstanceDefinition> adInstances = mediationTask.getAdjustedAdInstances(false);
        InterstitialAd2 adInterface = findFirstReadyAd(activity, adInstances, true, AD_TAG);

        if (adInterface != null) {
            // Ads that are not RewardedVideoListenerHolder are still shown below, only without the
            // listener.
            if (adInterface instanceof RewardedVideoListenerHolder) {
                if (activity instanceof AdListener2) {
                    ((AdListener2) activity).setRewardedVideoAd((RewardedVideoListenerHolder) adInterface);
                } else {
                    if (ALog.debugLogEnabled) {
                        ALog.logError("RewardedVideoAdsMediator", "showAd ... the passed-in activity [" + activity.getClass().getSimpleName() + "] is not instanceof AdAwareActivity for RewardedVideoAd!!!");
                        ALog.logError("RewardedVideoAdsMediator", "showAd ... the passed-in activity [" + activity.getClass().getSimpleName() + "] is not instanceof AdAwareActivity for RewardedVideoAd!!!");
                    }
                }

                RewardedVideoListenerHolder playableAdAdapter = (RewardedVideoListenerHolder) adInterface;
                playableAdAdapter.setListener(listener);
            } else {
                if (ALog.debugLogEnabled) {
                    ALog.logError("RewardedVideoAdsMediator", "showAd ... the adInterface [" + adInterface.getAdId() + "] is not instanceof RewardedVideoAdInterface!!!");
                    ALog.logError("RewardedVideoAdsMediator", "showAd ... the adInterface [" + adInterface.getAdId() + "] is not instanceof RewardedVideoAdInterface!!!");
                }
            }

            adInterface.show(activity, false);
        } else {
            if (activity instanceof AdListener2) {
                ((AdListener2) activity).setRewardedVideoAd(null);
            }
        }

        return adInterface;
    }

    @Override
    public void applyAdInstanceDefinitionsChanges(String debugTag) {
        if (ALog.debugLogEnabled) {
            ALog.logInfo("RewardedVideoAdsMediator", "applyAdInstanceDefinitionsChanges"
                    + ", debugTag [" + debugTag + "]");
        }

        // Rebuilds the filtered list from the definitions held since construction, so priority
        // changes on those definitions take effect here.
        if (mediationTask != null) {
            mediationTask.updateAdjustedAdInstances();
        }
    }
}
