/*
 * Keeps one banner ad shown in an activity's container and replaces it on a timer. The activity's
 * lifecycle calls drive it: create stores the application context and container, resume places the
 * current or a mediator-supplied banner and starts a RefreshTask, pause stops the timer, and
 * destroy detaches the view. When the timer fires, the banner is marked overtime and a new one is
 * fetched from BannerAdsMediator. When none is cached, the mediator is touched, and its result
 * comes back through MediatorCallback to onAdLoaded or onAdNotLoaded, which retries with a growing
 * delay. onActivityCreate must run before resume, since the mediator calls need the stored
 * application context.
 */
package com.mimetra.ad.banner;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.mimetra.ad.AdInterface;
import com.mimetra.ad.AdManager;
import com.mimetra.ad.mediation.BannerAdsMediator;
import com.mimetra.ad.mediation.MediationTask;
import com.mimetra.app.AppMetaDataHandler;
import com.mimetra.app.BaseAppMetaContext;
import com.mimetra.util.ALog;
import com.mimetra.util.FlurryUtil;
import com.mimetra.util.ThreadUtil;

import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Ad logic handle class for Activities.
 */
public class BannerAdManager {

    /**
     * Number of consecutive no-fill results after which onAdNotLoaded stops scheduling new
     * mediator touches.
     */
    private static final int UNLOADED_LIMIT = 30;
    /**
     * Set in onActivityCreate; while it is null, fetchBannerAdFromMediator returns null and
     * touchMediator does nothing.
     */
    private Context appContext;

    private BannerAd bannerAd;
    private ViewGroup adContainer;

    /**
     * True from onActivityResume until onActivityPause; RefreshTask and onAdLoaded do nothing
     * while it is false.
     */
    private boolean isBeingDisplayed = false;

    /**
     * The latest scheduled refresh; replaced on each updateRefreshTask and set to null only by
     * cancelRefreshTask.
     */
    private RefreshTask refreshTask;

    /**
     * No-fill results since the last loaded ad or onActivityCreate; drives the retry delay in
     * onAdNotLoaded.
     */
    private int unloadedCount = 0;

    private String activityName;

    public BannerAdManager() {
    }

    /**
     * Resets the retry count, so a new activity starts with the shortest backoff delay.
     */
    public void onActivityCreate(Activity activity, ViewGroup adContainer) {
        if (ALog.debugLogEnabled) {
            ALog.logInfo("BannerAdManager", "onActivityCreate, activity - " + activity.getClass().getSimpleName() + ", adContainer - " + adContainer);
        }
        appContext = activity.getApplicationContext();
        this.adContainer = adContainer;

        activityName = ALog.debugLogEnabled ? activity.getClass().getSimpleName() : null;

        unloadedCount = 0;
    }

    public void onActivityResume(Activity activity, ViewGroup adContainer) {
        if (ALog.debugLogEnabled) {
            ALog.logInfo("BannerAdManager", "onActivityResume, activity - " + activity.getClass().getSimpleName() + ", adContainer - " + adContainer);
        }

        this.isBeingDisplayed = true;

        // With a null container only the displayed flag changes; no banner is placed, resumed or
        // fetched.
        if (adContainer != null) {
            // Built only when debug logging is on; otherwise it stays null and is never appended
            // to.
            String traceLog = ALog.debugLogEnabled ? "" : null;
            this.adContainer = adContainer;

            // Reuses the current banner when it has a view, restarting its refresh timer with a
            // full threshold.
            if (bannerAd != null && bannerAd.getAdView() != null) {
                putBannerAdToContainer();
                updateRefreshTask(bannerAd, true);

                if (ALog.debugLogEnabled) {
                    traceLog += "mBannerAd is NOT null and is NOT ShownOvertime, put it to AdContainer";
                }
            } else {
                //if it's not showing and doesn't have a LEFT-Cache, ask for new one
                BannerAd newBanner = fetchBannerAdFromMediator(appContext);
                // A mediator banner replaces the current one. With none available the mediator is
                // touched, and the result arrives later through MediatorCallback.
                if (newBanner != null) {
                    setCurrentBannerAd2(newBanner);
                    putBannerAdToContainer();
                    updateRefreshTask(bannerAd, true);

                    if (ALog.debugLogEnabled) {
                        traceLog += "mBannerAd is null, get bannerAd from Mediator, put it to AdContainer";
                    }
                } else {
                    touchMediator(appContext);

                    if (ALog.debugLogEnabled) {
                        traceLog += "mBannerAd is null, get NO bannerAd from Mediator, touch Mediator now";
                    }
                }
            }

            // Also runs when no banner was placed but an old one is still held.
            if (bannerAd != null) {
                bannerAd.resume(activity);
            }

            if (ALog.debugLogEnabled) {
                ALog.logInfoAlias("BannerAdManager", traceLog);
            }
        }
    }


    public void onActivityPause(Activity activity, ViewGroup adContainer) {
        if (ALog.debugLogEnabled) {
            ALog.logInfo("BannerAdManager", "onActivityPause, activity - " + activity.getClass().getSimpleName() + ", adContainer - " + adContainer);
        }
        this.isBeingDisplayed = false;

        // Pause and cancel happen only with a non-null container; refreshTask is cancelled but
        // kept, and the next resume replaces it.
        if (adContainer != null) {
            if (bannerAd != null) {
                bannerAd.pause(activity);
            }

            if (refreshTask != null) {
                refreshTask.cancel();
            }
        }
    }

    /**
     * Forgets the given container if it is the current one and removes the
     * banner's view from it.
     */
    public void onActivityDestroy(Activity activity, ViewGroup adContainer) {
        if (ALog.debugLogEnabled) {
            ALog.logInfo("BannerAdManager", "onActivityDestroy, activity - " + activity.getClass().getSimpleName() + ", adContainer - " + adContainer);
        }

        // Identity check, so destroying an older activity does not clear a container that a newer
        // activity has already set on resume.
        if (this.adContainer == adContainer)
            this.adContainer = null;

        if (adContainer != null && bannerAd != null) {
            ViewGroup adView = bannerAd.getAdView();
            // The view is removed only when it is a direct child of this container; a removal
            // failure is logged and reported, not rethrown.
            if (adView != null && adContainer.indexOfChild(adView) != -1) {
                try {
                    adContainer.removeView(adView);
                } catch (Exception e) {
                    e.printStackTrace();
                    ALog.logError("BannerAdManager", e.getMessage());
                    FlurryUtil.logCoverException(appContext, "18032801_1_" + e.getLocalizedMessage());
                }
            }
        }
    }


    /**
     * Unlike pause, this drops the reference, so the next updateRefreshTask has nothing to cancel.
     */
    private void cancelRefreshTask() {
        if (refreshTask != null) {
            refreshTask.cancel();
            refreshTask = null;
        }
    }


    //this operation is to ensure that one banner has only one container, one container has only one banner
    private void putBannerAdToContainer() {
        // Needs a non-null adContainer and a bannerAd with a view; both are dereferenced without
        // checks.
        adContainer.setVisibility(View.VISIBLE);
        ViewGroup adView = bannerAd.getAdView();
        if (ALog.debugLogEnabled) {
            ALog.logInfo("BannerAdManager", "putBannerAdToAdContainer - " + bannerAd.getAdType().instanceTag + ", mAdContainer has " + (adContainer.indexOfChild(adView) == -1 ? "NOT" : "") + " this banner's container");
        }

        if (adContainer.indexOfChild(adView) == -1) {
            // An Android view can have only one parent, so it is detached from any other container
            // before addView.
            ViewGroup bannerContainer = (ViewGroup) adView.getParent();
            if (bannerContainer != null) {
                IllegalArgumentException exception = null;
                try {
                    bannerContainer.removeView(adView);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                    exception = e;
                    ALog.logError("BannerAdManager", e.getLocalizedMessage());
                    FlurryUtil.logCoverException(appContext, "18032801_2_" + e.getLocalizedMessage());
                }

                if (ALog.debugLogEnabled) {
                    ALog.logInfo("BannerAdManager", "putBannerAdToAdContainer, just removed bannerContainer, " + (exception != null ? "meet exception - " + exception.getLocalizedMessage() : ""));
                }
            }

            // Wrap-content size, centred horizontally when the container lays out its children as
            // a RelativeLayout.
            RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            rl.addRule(RelativeLayout.CENTER_HORIZONTAL);

            // Anything already in the container, such as another banner, is cleared so that it
            // holds only this banner.
            if (adContainer.getChildCount() > 0) {
                adContainer.removeAllViews();
                if (ALog.debugLogEnabled) {
                    ALog.logInfo("BannerAdManager", "putBannerAdToAdContainer(), mAdContainer.getChildCount()>0, so removeAllViews");
                }
            }
            adContainer.addView(adView, rl);

            // Marked opened only when the view was newly placed; a banner already in this
            // container is just brought to front.
            bannerAd.markOpened();
        }

        // Runs in both cases, so a banner that is already placed is drawn above any sibling views.
        adContainer.bringChildToFront(adView);
    }


    /**
     * Shows a random cross-promo icon in the activity's ImageView with the given id; needs a
     * container and the house-ad flag in app metadata. A missing ImageView only skips the icon,
     * and the show is still logged.
     */
    public void showHouseAd(Activity activity, int imageViewId) {
        if (adContainer != null) {
            Context context = activity.getApplicationContext();
            if (AppMetaDataHandler.getAppMetaData(context).isHouseAdBannerEnabled) {
                AdManager.CrossPromoAd ad = AdManager.getInstance().pickRandomAd(context);

                if (ad == null) {
                    if (ALog.debugLogEnabled) {
                        ALog.logInfoAlias("BannerAdManager", "putHouseAdWhenOnCreate, No house ad to promo.");
                    }
                } else {
                    adContainer.setVisibility(View.VISIBLE);

                    ImageView imageView = (ImageView) activity.findViewById(imageViewId);
                    if (imageView != null) {
                        imageView.setImageResource(ad.iconRes);
                    }

                    if (ALog.debugLogEnabled) {
                        ALog.logInfoAlias("BannerAdManager", "putHouseAdWhenOnCreate, put house ad [" + ad.title + "] to promo.");
                    }

                    FlurryUtil.logPromoApp(context, "HsAdBannerShow", ad.title);
                }
            }
        }
    }


    /**
     * Touch the Mediator to refresh the banner cache
     */
    private void touchMediator(Context context) {
        // A null context, as happens before onActivityCreate, returns without touching the
        // mediator.
        if (context == null) {
            if (ALog.debugLogEnabled) {
                ALog.logInfoAlias("BannerAdManager", "touchMediator, passed-in paramter _context is null. Do NOTHING and return");
            }
            return;
        }

        context = context.getApplicationContext();
        BaseAppMetaContext metaContext = BaseAppMetaContext.getInstance(context);
        BannerAdsMediator bannerAdsMediator = metaContext.getBannerAdsMediator(context);

        // A new MediatorCallback bound to this manager is set on the task before onTouch, so the
        // load result comes back to onAdLoaded or onAdNotLoaded.
        if (bannerAdsMediator.adTask != null) {
            MediatorCallback callback = new MediatorCallback(this);
            bannerAdsMediator.adTask.setListener(callback);
            bannerAdsMediator.onTouch(context);
        } else {
            if (ALog.debugLogEnabled) {
                ALog.logInfoAlias("BannerAdManager", "touchMediator, bannerAdsMediator.mTask is null. Do NOTHING and return");
            }
        }
    }


    /**
     * Static class that holds the manager explicitly; it forwards mediator results and casts each
     * ready ad to BannerAd.
     */
    private static class MediatorCallback implements MediationTask.TaskCallback {
        BannerAdManager manager;

        MediatorCallback(BannerAdManager manager) {
            this.manager = manager;
        }

        @Override
        public void onAdReady(AdInterface ad) {
            manager.onAdLoaded((BannerAd) ad);
        }

        @Override
        public void onAllAdsFailed() {
            manager.onAdNotLoaded();
        }
    }


    /**
     * Returns whatever showBannerAd hands back, which the callers treat as possibly null; a null
     * context gives null.
     */
    private BannerAd fetchBannerAdFromMediator(Context _context) {
        if (_context == null) {
            return null;
        }

        _context = _context.getApplicationContext();
        BaseAppMetaContext metaContext = BaseAppMetaContext.getInstance(_context);
        BannerAdsMediator bannerAdsMediator = metaContext.getBannerAdsMediator(_context);
        return bannerAdsMediator.showBannerAd(_context);
    }

    /**
     * Schedules a RefreshTask to fire after the banner's full threshold, not the time left.
     * cancelPrevious is false when this is called from a task that has already fired.
     */
    private void updateRefreshTask(BannerAd newBanner, boolean cancelPrevious) {
        if (cancelPrevious && refreshTask != null) {
            refreshTask.cancel();
        }
        // RefreshTask casts the banner to BannerAdBase, so every banner passed here must extend
        // it.
        refreshTask = new RefreshTask(this, newBanner);


        // For example, priority 25 gives 65000 ms, so the banner is replaced about 65 seconds
        // after placement.
        long leftTime = newBanner.getOvertimeThreshold();
        if (ALog.debugLogEnabled) {
            ALog.logInfo("BannerAdManager", "updateRefreshTask, *************** bannerAd [" + newBanner.getAdId()
                    + "] ecpm [" + newBanner.getAdType().priority
                    + "], showed-time [" + newBanner.getShownTime()
                    + "], threshold [" + newBanner.getOvertimeThreshold()
                    + "], leftTime [" + leftTime
                    + "] *************** ");
        }


        // With a non-positive threshold nothing is scheduled and future stays null, so cancel does
        // nothing.
        if (leftTime > 0) {
            String threadTag = ALog.debugLogEnabled ? "BannerAdManager.putBannerAdToAdContainer" : null;
            refreshTask.future = ThreadUtil.scheduleTask(refreshTask, leftTime, TimeUnit.MILLISECONDS, threadTag);
        }
    }


    /**
     * One-shot timer for a placed banner. It either starts a timer for a newer banner or marks the
     * current one overtime and swaps in a replacement.
     */
    private static class RefreshTask implements Runnable {
        BannerAdManager manager;
        /**
         * The banner the timer was started for, compared with the manager's current banner when
         * the timer fires.
         */
        BannerAdBase bannerAd;
        /**
         * Set after scheduling; it stays null when no schedule was made.
         */
        ScheduledFuture future;

        RefreshTask(BannerAdManager activityAdManager, BannerAd bannerAd) {
            this.manager = activityAdManager;
            this.bannerAd = (BannerAdBase) bannerAd;
        }

        @Override
        public void run() {
            //if adContainer has been destroyed, should return here
            if (manager.adContainer == null) {
                if (ALog.debugLogEnabled) {
                    ALog.logInfo("BannerAdManager", "RefreshBannerAdTask to run.  mBannerAdManager.mAdContainer==null, quit RefreshBannerAdTask");
                }
                return;
            } else if (!manager.isBeingDisplayed) {
                if (ALog.debugLogEnabled) {
                    ALog.logInfo("BannerAdManager", "RefreshBannerAdTask to run.  mBannerAdManager.mIsBeingDisplayed is FALSE, quit RefreshBannerAdTask");
                }
                return;
            }

            // The current banner changed after scheduling, so a new timer is started for it with
            // the full threshold.
            if (bannerAd != manager.bannerAd) {
                if (ALog.debugLogEnabled) {
                    ALog.logInfo("BannerAdManager", "RefreshBannerAdTask to run.  mBannerAdForRefresh is NOT the same BannerAdManager's mBannerAd, quit RefreshBannerAdTask");

                }
                manager.updateRefreshTask(manager.bannerAd, false);
            } else {
                //Mark the current bannerAd as overtime, so that we can use other banner to replace it

                //Mark a banner ad as overtime, this is also the key to
                //the RefreshAdTask
                manager.bannerAd.markShownOvertime();


                // The replacement is done in a Runnable posted through ThreadUtil.mainHandler
                // rather than in this scheduled task.
                Runnable fetchTask = new Runnable() {
                    public void run() {
                        // The activity may have been destroyed during the delay, as checked above.
                        if (manager.adContainer == null) {
                            return;
                        }
                        BannerAd newBanner = manager.fetchBannerAdFromMediator(manager.appContext);
                        if (ALog.debugLogEnabled) {
                            ALog.logInfo("BannerAdManager", "getBannerAd [" + newBanner + "] FromMediator  ");
                        }
                        // then change the bannerAd, put it to mAdContainer only
                        if (newBanner != null) {
                            // The new banner takes the old one's place and gets its own timer;
                            // false because this fired task needs no cancel.
                            manager.setCurrentBannerAd2(newBanner);
                            manager.putBannerAdToContainer();
                            manager.updateRefreshTask(newBanner, false);
                        } else {
                            // With nothing cached the timer is dropped. A later load reaches
                            // onAdLoaded, which places the new banner only if the current one is
                            // null or overtime.
                            manager.cancelRefreshTask();
                            manager.touchMediator(manager.appContext);
                        }
                    }
                };

                // A 100 ms delay before the fetch; for example, a 65000 ms threshold puts the swap
                // about 65100 ms after the timer was set.
                ThreadUtil.mainHandler.postDelayed(fetchTask, 100);
            }
        }

        /**
         * Passes false, so a task that is already running is not interrupted.
         */
        void cancel() {
            if (future != null) {
                future.cancel(false);
            }
        }
    }


    //this operation is to replace NewBannerAd with current BannerAd of this Activity and make sure the UI show new BannerAd only
    private void setCurrentBannerAd2(BannerAd newBanner) {
        // Log text only; null when debug logging is off.
        String traceLog = ALog.debugLogEnabled ? "setCurrentBannerAd(), mBannerAd" + (bannerAd == newBanner ? "==" : "!=") + "newBannerAd, mAdContainer is " + (adContainer != null ? "NOT" : "") + " null, " : null;
        // A different old banner has its parent's ViewGroup children removed, which takes its view
        // out of whichever container holds it.
        if (bannerAd != null && bannerAd != newBanner) {
            removeBannerAdFromContainer(bannerAd);
            if (ALog.debugLogEnabled) {
                ALog.logInfoAlias("BannerAdManager", "setCurrentBannerAd(), removed CurrentBannerAd from Activity container. (CurrentBannerAd!=newBannerAd, )");
            }
        }

        // For the same banner the container is emptied, so putBannerAdToContainer re-adds it and
        // calls markOpened again.
        if (bannerAd != null && bannerAd == newBanner && adContainer != null) {
            adContainer.removeAllViews();
            if (ALog.debugLogEnabled) {
                traceLog += ", mBannerAd==newBannerAd, mAdContainer removed all views";
            }
        }

        if (ALog.debugLogEnabled) {
            ALog.logInfo("BannerAdManager", traceLog);
        }
        // Only the reference changes here; the callers place the view and start the timer
        // afterwards.
        bannerAd = newBanner;
    }


    /**
     * Removes the ViewGroup children, the banner's AdView among them, from
     * the container that holds the banner's AdView.
     */
    private void removeBannerAdFromContainer(BannerAd banner) {
        if (ALog.debugLogEnabled) {
            ALog.logInfoAlias("BannerAdManager", "removeBannerAdFromItsOwnContainer() " + banner.getAdType().instanceTag);
        }

        // The banner must have a view; it is read without a null check.
        ViewGroup adView = banner.getAdView();
        ViewGroup container = (ViewGroup) adView.getParent();
        if (container != null) {
            // From the end, so a removal does not shift the next child past the index.
            for (int i = container.getChildCount() - 1; i >= 0; i--) {
                View child = container.getChildAt(i);
                // Only ViewGroup children are removed, so plain View children of the container
                // stay; each one is shrunk to 0 by 0 before removal.
                if (child instanceof ViewGroup) {
                    child.setLayoutParams(new ViewGroup.LayoutParams(0, 0));
                    try {
                        container.removeView(child);
                    } catch (IllegalArgumentException ex) {
                        ex.printStackTrace();
                        ALog.logError("BannerAdManager", ex.getLocalizedMessage());
                        FlurryUtil.logCoverException(appContext, "18032801_3_" + ex.getLocalizedMessage());
                    }
                }
            }
        }
    }


    /**
     * Decides whether a freshly loaded banner should replace the current one; any load resets the
     * no-fill count.
     */
    private void onAdLoaded(BannerAd newBannerAd) {
        unloadedCount = 0;

        if (!isBeingDisplayed) {
            if (ALog.debugLogEnabled) {
                ALog.logInfo("BannerAdManager", "BannerAdManager.onAdLoaded, mIsBeingDisplayed is FALSE, return & do NOTHING");
            }
        }
        else if (adContainer == null) {
            if (ALog.debugLogEnabled) {
                ALog.logInfo("BannerAdManager", "BannerAdManager.onAdLoaded, mAdContainer==null, return & do NOTHING");
            }
        } else if (bannerAd != null && !bannerAd.isShownOvertime()) {
            if (ALog.debugLogEnabled) {
                ALog.logInfo("BannerAdManager", "BannerAdManager.onAdLoaded, mBannerAd[" + bannerAd + "]" + ", is not shown Overtime");
            }
        }

        //current banner is null or shown overtime, so replace it with the new one
        else {
            if (ALog.debugLogEnabled) {
                ALog.logInfo("BannerAdManager", "BannerAdManager.onAdLoaded, " + (bannerAd == null ? "mBannerAd is NULL" : bannerAd.getAdType().instanceTag + " is shown Overtime") + ", now use the new loaded banner ad");
            }

            // pick current & available bannerAd up, put it to mActivity's
            // BannerAdsLayout, start the alarm for refreshBannerAd()
            setCurrentBannerAd2(newBannerAd);
            putBannerAdToContainer();
            // Cancels the prior timer, since this call comes from a load and not from the fired
            // task.
            updateRefreshTask(bannerAd, true);
        }
    }

    private void onAdNotLoaded() {
        if (ALog.debugLogEnabled) {
            ALog.logInfo("BannerAdManager", "BannerAdManager.onAdNotLoaded");
        }

        // Pre-increment, so the first no-fill counts as 1; failures 1 through 30 retry, and the
        // 31st and later only log.
        if (++unloadedCount <= UNLOADED_LIMIT) {
            // The delay grows by 2 seconds per failure: the first waits (20 + 1 * 2) * 1000 =
            // 22000 ms, and the 30th waits (20 + 30 * 2) * 1000 = 80000 ms.
            long delayTimeToTouch = (20 + unloadedCount * 2) * 1000;
            if (ALog.debugLogEnabled) {
                ALog.logInfoAlias("BannerAdManager", "onAdLoadedFinishWithoutFill(), mUnloadedTime - " + unloadedCount + ", delayTimeToTouch - " + delayTimeToTouch);
            }

            // The retry touches the mediator again, which sets a fresh callback, so the next
            // result comes back here or to onAdLoaded.
            ThreadUtil.mainHandler.postDelayed(new Runnable() {
                public void run() {
                    //touch the Mediator again after the delay
                    touchMediator(appContext);
                }
            }, delayTimeToTouch);

            FlurryUtil.logBannerAd(appContext, "NotFill", "AdMgr_in_Threshold");
        } else {
            // Past the limit no further touch is scheduled; only onActivityResume or a refresh
            // fetch that finds nothing touches the mediator again.
            FlurryUtil.logBannerAd(appContext, "NotFill", "AdMgr_exceed_Threshold");
        }
    }


}
