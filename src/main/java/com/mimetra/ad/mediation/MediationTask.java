/*
 * Drives one ad waterfall: the ad instances with positive priority are walked from a start point,
 * and the first one whose ad reports isFailed() gets a MediationAdListener and is initialised.
 * Each request is a Runnable posted to ThreadUtil.mainHandler. It goes ahead only when
 * canChainRequestNewAd sees internet and fewer than maxLoadingAds ads loading or loaded. Failures,
 * no-fills and the optional ten-second load timeout move the chain to the next instance. A failure
 * of the last instance either restarts from the top or stops, and is reported through
 * onAllAdsFailed. The lock guards the filtered list, and every listener of the task shares
 * lastRequestTime.
 */
package com.mimetra.ad.mediation;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.mimetra.ad.AdInterface;
import com.mimetra.util.ALog;
import com.mimetra.util.NetworkUtil;
import com.mimetra.util.ThreadUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.TimeUnit;

/**
 * Runs a waterfall of ad instances, sorted by priority.
 */
public class MediationTask {

    /**
     * Set in onAdRequest by any listener of this task. The starting -1 makes the elapsed time in
     * the failure callbacks very large, so a failure before any recorded request moves on without
     * delay.
     */
    private long lastRequestTime = -1;
    /**
     * Upper bound on loading plus loaded ads, checked in canChainRequestNewAd. It is
     * package-visible, so RewardedVideoAdsMediator reads it for its own early check.
     */
    int maxLoadingAds = 1;//default is 1
    /**
     * Stored wrapped in braces by the constructor and only used as a prefix in log lines.
     */
    public String tag;
    private Context appContext;
    private AdMediator adMediator;
    private TaskCallback taskCallback;
    /**
     * Full list as handed in. It is never changed here, only read by updateAdjustedAdInstances.
     */
    private ArrayList<AdInstanceDefinition> adInstances;
    /**
     * Built lazily and holds only entries with priority above zero. Each rebuild replaces it
     * wholesale, and reads with needSorted true replace it with the sorted result.
     */
    private ArrayList<AdInstanceDefinition> adjustedAdInstances;
    /**
     * Guards building and resorting of adjustedAdInstances.
     */
    private final Object lock = new Object();
    /**
     * When true, each request schedules a LoadTimeoutTask.
     */
    private boolean checkLoadingTimeout;
    /**
     * When true, a failure of the last instance restarts the chain from its first entry.
     */
    private boolean loopWaterfall;


    /**
     * Keeps only the application context. The instance list is stored as given, so later edits to
     * it take effect on the next rebuild in updateAdjustedAdInstances.
     */
    MediationTask(Context context, AdMediator adMediator, String tag, ArrayList<AdInstanceDefinition> adInstances,
                  boolean checkLoadingTimeout, boolean loopWaterfall, int maxLoadingAds) {
        this.appContext = context.getApplicationContext();
        this.adMediator = adMediator;
        this.tag = "{" + tag + "}";
        this.adInstances = adInstances;
        this.checkLoadingTimeout = checkLoadingTimeout;
        this.loopWaterfall = loopWaterfall;
        this.maxLoadingAds = maxLoadingAds;
    }


    private ArrayList<AdInstanceDefinition> getAdInstances() {
        return adInstances;
    }

    /**
     * Returns the ad instances with a positive priority, optionally sorted again.
     */
    ArrayList<AdInstanceDefinition> getAdjustedAdInstances(boolean needSorted) {
        synchronized (lock) {
            if (adjustedAdInstances != null) {
                if (needSorted) {
                    // Sorting reassigns the field itself, so later reads with false return this
                    // sorted list as well.
                    adjustedAdInstances = AdMediator.sortByPriority(adjustedAdInstances);
                }
                return adjustedAdInstances;
            } else {
                // First use builds the list. updateAdjustedAdInstances takes the same lock again,
                // which is allowed because Java monitors are reentrant.
                updateAdjustedAdInstances();

                if (needSorted) {
                    adjustedAdInstances = AdMediator.sortByPriority(adjustedAdInstances);
                }

                return adjustedAdInstances;
            }
        }
    }

    /**
     * Rebuilds the filtered list from adInstances, keeping the input order and dropping entries
     * whose priority is zero or negative. For example, entries with priorities 3, 0 and 5 give a
     * two-entry list holding the 3 and the 5, in that order.
     */
    void updateAdjustedAdInstances() {
        // The prefix is built only with debug logging on; it records the previous size, and the
        // loop appends the tag of each skipped entry.
        String logTag = "";
        if (ALog.debugLogEnabled) {
            logTag = "AdjustedAdInstances [" + tag + "] size " + (adjustedAdInstances == null ? 0 : adjustedAdInstances.size()) + ". AdInstance with ecpm-0: ";
        }
        synchronized (lock) {
            // A new list is assigned rather than the old one cleared, so a caller still holding
            // the previous list keeps its old contents.
            adjustedAdInstances = new ArrayList<AdInstanceDefinition>();

            for (AdInstanceDefinition adInstance : getAdInstances()) {
                if (adInstance.priority > 0) {
                    adjustedAdInstances.add(adInstance);
                } else {
                    if (ALog.debugLogEnabled)
                        logTag = logTag + adInstance.instanceTag + ",";
                }
            }
        }
        if (ALog.debugLogEnabled) {
            ALog.logInfo("MediationTask", "updateAdjustedAdInstances - " + logTag);
        }
    }

    /**
     * Starts a request from the first adjusted instance, narrowing the Context to its application
     * context before handing it on.
     */
    synchronized void touch(Context context) {
        Context appContext = context.getApplicationContext();
        requestAd(appContext, null);
    }

    /**
     * Only when the shown ad is an AdMob ad, every listed AdMob ad has its request count reset,
     * including the shown one.
     */
    private void resetAdmobRequestCounts(AdInterface ad) {
        if (ALog.fileLogEnabled) {
            ALog.logInfo("MediationTask", tag + " onAdShown, showAd.isAdmobAd [" + ad.isAdmobAd() + "]");
        }
        if (ad.isAdmobAd()) {
            // Uses the filtered list, so ads with priority zero or less never have their count
            // reset here.
            ArrayList<AdInstanceDefinition> adInstances = this.getAdjustedAdInstances(false);
            for (AdInstanceDefinition adInstanceDefinition : adInstances) {
                AdInterface au = adInstanceDefinition.getAdInstance(appContext);
                if (au != null && au.isAdmobAd()) {
                    au.resetRequestCount();
                }
            }
        }
    }


    /**
     * @param adInstance start position of Ad in adInstances
     */
    private synchronized void requestAd(Context context, final AdInstanceDefinition adInstance) {
        // The synchronized modifier covers only this post; the Runnable itself runs later on the
        // handler's thread, outside this monitor.
        final Context appContext = context.getApplicationContext();
        Handler handler = com.mimetra.util.ThreadUtil.mainHandler;
        handler.post(new Runnable() {
            public void run() {
                boolean enabledFileLog = ALog.fileLogEnabled;
                // Sorting again on every run picks up priority changes before the walk starts.
                ArrayList<AdInstanceDefinition> adInstances = getAdjustedAdInstances(true);
                if (adInstances.size() <= 0) {
                    if (enabledFileLog) {
                        ALog.logInfo("MediationTask", tag + "------------ touch ------------ getAdjustedAdInstances size is 0! Can NOT request ad in this touch......");
                    }
                } else if (canChainRequestNewAd(appContext, adInstances)) {
                    AdInstanceDefinition adInstance2 = null;

                    boolean foundEnoughAd = false;
                    AdInterface ad = null;

                    String log = null;
                    if (adInstance == null) {
                        if (enabledFileLog) {
                            ALog.logInfo("MediationTask", tag + "------------ touch ------------ Request ad from First Ad......");
                            adMediator.logAdInstanceSet(appContext, adInstances, tag);
                        }

                        adInstance2 = adInstances.get(0);//if this Ads is happened for reStart, then start with 0
                    } else {
                        if (enabledFileLog) {
                            ALog.logInfo("MediationTask", tag + "------------ touch ------------ Request ad from Ad [" + adInstance.instanceTag + "]");
                        }
                        adInstance2 = adInstance;
                    }

                    if (enabledFileLog) {
                        log = "Task " + tag + ", go through ";
                    }

                    // Walks forward from the start instance until an ad whose isFailed() returns
                    // true is found or findNextAd runs off the end; entries before the start are
                    // never revisited. Example with A, B, C starting at B: a null ad at B and
                    // isFailed() false at C end the loop with foundEnoughAd false.
                    while (true) {
                        ad = adInstance2.getAdInstance(appContext);

                        if (enabledFileLog) {
                            log = log + "[" + adInstance2.instanceTag + "], AdStatus [" + (ad == null ? null : ad.getState()) + "], canRequest [" + (ad == null ? null : ad.isFailed()) + "], requestCount [" + (ad == null ? null : ad.getRequestCount()) + "], ";
                        }

                        // A null ad from getAdInstance is passed over, just like an ad whose
                        // isFailed() is false.
                        foundEnoughAd = ad != null && ad.isFailed();

                        if (foundEnoughAd) {
                            break;
                        }

                        adInstance2 = findNextAd(adInstances, adInstance2);

                        if (adInstance2 == null) {
                            foundEnoughAd = false;
                            break;
                        }
                    }

                    if (foundEnoughAd) {
                        if (enabledFileLog) {
                            ALog.logInfo("MediationTask",
                                    log + "Get ad [" + ad.getAdId() + "] to work, isLastInTask [" + isLastOne(adInstance2, adInstances) + "]");
                        }

                        // Each request gets a new listener bound to the chosen definition, so its
                        // callbacks know where to resume in the chain.
                        ad.setAdListener(new MediationAdListener(MediationTask.this, adInstance2));
                        //to load AdInterface first
                        ad.initAd(appContext);
                    } else {
                        if (enabledFileLog) {
                            ALog.logInfo("MediationTask",
                                    log + ", going to the end of the waterfall, NO ads can request new ad");
                        }
                    }
                } else {
                    if (enabledFileLog) {
                        ALog.logInfo("MediationTask", tag + "------------ touch ------------ Can NOT request ad in this touch......");
                    }
                }
            }
        });//end ThreadUtil.mainHandler.post
    }


    /**
     * Carries the definition it was created for; shared fields such as lastRequestTime,
     * taskCallback and loopWaterfall come from the enclosing task.
     */
    private class MediationAdListener implements AdTaskListener {
        MediationTask mediationTask;
        AdInstanceDefinition adInstance;

        MediationAdListener(MediationTask mediationTask, AdInstanceDefinition adInstance) {
            this.mediationTask = mediationTask;
            this.adInstance = adInstance;
        }

        @Override
        public MediationTask getTask() {
            return mediationTask;
        }

        @Override
        public void onAdRequest(AdInterface ad) {
            // Shared by every listener of the task, so a newer request by another ad also shortens
            // the wait in this ad's failure handler.
            lastRequestTime = System.currentTimeMillis();
            // The timeout task holds this definition and ad, and acts after ten seconds only if
            // the ad is still Loading or Init.
            if (checkLoadingTimeout) {
                //10 seconds
                ThreadUtil.scheduleTask(new LoadTimeoutTask(adInstance, ad), 10, TimeUnit.SECONDS, "MediationListenerImpl.onAdRequest");
            }

        }

        /**
         * Moves on to the next ad once at least 2.5 seconds have passed since the last request.
         * When the last ad in the chain fails, the whole chain restarts only if the waterfall loops.
         */
        @Override
        public void onAdFailedToLoad3(final AdInterface ad, String why) {
            // Example: a request at 1000 ms and a failure at 1800 ms give passedTime 800, so
            // doNext is delayed by 1700 ms. A failure more than 2500 ms after the request is
            // posted without delay.
            long passedTime = System.currentTimeMillis() - lastRequestTime;

            Runnable doNext = new Runnable() {
                public void run() {
                    // isLastOne sorts again and compares by identity with the last entry, so the
                    // answer uses the order at the moment doNext runs.
                    if (isLastOne(adInstance, null)) {//the whole task fail and no available ads to work
                        if (loopWaterfall) {
                            if (ALog.fileLogEnabled) {
                                ALog.logInfo("MediationTask", "onAdFailedToLoad, {" + tag + "__" + ad.getAdId() + "}, it's the LAST one in the Mediation Ads. Touch the loop to restart loading ad.");
                            }

                            // touch posts a fresh request from the first entry, and
                            // canChainRequestNewAd still decides whether anything is actually
                            // requested.
                            touch(mediationTask.appContext);
                        } else {
                            if (ALog.fileLogEnabled) {
                                ALog.logInfo("MediationTask", "onAdFailedToLoad, {" + tag + "__" + ad.getAdId() + "}, it's the LAST one in the Mediation Ads. Stop loading ad.");
                            }
                        }

                        // Reported on both branches, whether or not the waterfall loops.
                        if (taskCallback != null) {
                            taskCallback.onAllAdsFailed();
                        }
                    } else {
                        if (ALog.fileLogEnabled) {
                            ALog.logInfo("MediationTask", "onAdFailedToLoad, {" + tag + "__" + ad.getAdId() + "}, find the next one in this ad-chain to work.");
                        }
                        // Resumes after this definition in the freshly sorted list. If the
                        // definition is no longer there, findNextAd gives null and requestAd then
                        // starts from the first entry.
                        requestAd(mediationTask.appContext, mediationTask.findNextAd(mediationTask.getAdjustedAdInstances(true), adInstance));
                    }
                }
            };

            if (ALog.fileLogEnabled) {
                ALog.logInfo("MediationTask", "onAdFailedToLoad() -----------------{" + tag + "__" + ad.getAdId() + "} ----------- pass last request time - " + passedTime + ", ----------- wait time - " + (2500L - passedTime));
            }

            Handler handler = ThreadUtil.mainHandler;
            if (passedTime < 2500L) {
                handler.postDelayed(doNext, 2500L - passedTime);
            } else {
                handler.post(doNext);
            }
        }


        /**
         * A no-fill follows the same rules as a load failure: 2.5 seconds from the last request,
         * and the same end-of-chain handling.
         */
        @Override
        public void onAdFailedNoFill2(final AdInterface ad, String why) {
            long passedTime = System.currentTimeMillis() - lastRequestTime;
            if (ALog.fileLogEnabled) {
                ALog.logInfo("MediationTask", "onAdFailedNoFill() -----------------{" + tag + "__" + ad.getAdId() + "} ----------- pass last request time - " + passedTime + ", ----------- wait time - " + (2500L - passedTime));
            }

            Runnable doNext = new Runnable() {
                public void run() {
                    if (isLastOne(adInstance, null)) {//the whole task fail and no available ads to work
                        if (loopWaterfall) {
                            if (ALog.fileLogEnabled) {
                                ALog.logInfo("MediationTask", "onAdFailedNoFill, {" + tag + "__" + ad.getAdId() + "}, it's the LAST one in the Mediation Ads. Touch the loop to restart loading ad.");
                            }

                            touch(mediationTask.appContext);
                        } else {
                            if (ALog.fileLogEnabled) {
                                ALog.logInfo("MediationTask", "onAdFailedNoFill, {" + tag + "__" + ad.getAdId() + "}, it's the LAST one in the Mediation Ads. Stop loading ad.");
                            }
                        }

                        if (taskCallback != null) {
                            taskCallback.onAllAdsFailed();
                        }
                    } else {
                        if (ALog.fileLogEnabled) {
                            ALog.logInfo("MediationTask", "onAdFailedNoFill, {" + tag + "__" + ad.getAdId() + "}, find the next one in the Mediation Ads.");
                        }
                        requestAd(mediationTask.appContext, mediationTask.findNextAd(mediationTask.getAdjustedAdInstances(true), adInstance));
                    }
                }
            };

            // Looper.prepare is called only when the calling thread has no Looper, because a
            // second call on the same thread throws.
            Looper currentLooper = Looper.myLooper();
            if (currentLooper == null) {
                Looper.prepare();
            }

            Handler handler = ThreadUtil.mainHandler;
            if (passedTime < 2500L) {
                handler.postDelayed(doNext, 2500L - passedTime);
            } else {
                handler.post(doNext);
            }

        }

        @Override
        public void onAdLoaded3(AdInterface adInterface) {
            if (ALog.fileLogEnabled) {
                ALog.logInfo("MediationTask", "onAdLoaded() -----------------{" + tag + "__" + adInterface.getAdId() + "} -----------------");
            }
            // Only reports the ready ad; no further request is made from here.
            if (taskCallback != null) {
                taskCallback.onAdReady(adInterface);
            }
        }

        /**
         * The use count is incremented before the AdMob ads' request counts are reset.
         */
        @Override
        public void onAdShown(AdInterface ad) {
            adInstance.incrementUseCount();

            resetAdmobRequestCounts(ad);
        }

        @Override
        public void onAdClosed3(AdInterface adInterface) {
            if (ALog.fileLogEnabled) {
                ALog.logInfo("MediationTask", "onAdClosed() ------ to touch InterstitialAdMediator.touchNormalAd()...");
            }
            // A closed ad hands control back to the mediator instead of touching this task
            // directly.
            adMediator.touchNormalAd(mediationTask.appContext);
        }

        @Override
        public void onAdCompleted(AdInterface adInterface) {
            // Completion is reported through the same onAdReady callback as a load.
            if (taskCallback != null) {
                taskCallback.onAdReady(adInterface);
            }
        }

        /**
         * A click that leaves the app needs no step in the waterfall.
         */
        @Override
        public void onAdLeftApplication(AdInterface adInterface) {
        }
    }

    /**
     * Scheduled by onAdRequest when checkLoadingTimeout is set. It keeps the definition so that a
     * timeout can skip to the entry after it.
     */
    private class LoadTimeoutTask implements Runnable {
        AdInstanceDefinition adInstance;
        AdInterface adUnit;

        LoadTimeoutTask(AdInstanceDefinition adInstance, AdInterface adUnit) {
            this.adInstance = adInstance;
            this.adUnit = adUnit;
        }

        @Override
        public void run() {
            String log = adUnit != null ? tag + "_" + adUnit.getAdId() + ", " + adUnit.getState() : "ad is NULL";
            if (ALog.fileLogEnabled) {
                ALog.logInfo("CheckAdLoadingTask", "passed 10 seconds, now to check ad status: " + log);
            }
            // Any state other than Loading or Init after ten seconds leaves the ad alone and
            // requests nothing.
            if (adUnit != null && (adUnit.getState() == AdInterface.AdState.Loading
                    || adUnit.getState() == AdInterface.AdState.Init)) {

                if (ALog.fileLogEnabled) {
                    ALog.logInfo("CheckAdLoadingTask", "<<<<<<<<<<<<<<<-Setting " + tag + "_" + adUnit.getAdId() + " to TimeOut!->>>>>>>>>>>>>> isLastOne - Not need to know now");
                }
                // The next request below still passes through canChainRequestNewAd, so nothing
                // starts while the loading limit is reached.
                adUnit.setLoadTimedOut(true);
                if (ALog.fileLogEnabled) {
                    ALog.logInfo("CheckAdLoadingTask", "Load ad ((( TIME OUT ))) --- {" + tag + "__" + adUnit.getAdId() + "}, find the next one in this ad-chain to work.");
                }
                //request next
                requestAd(appContext, findNextAd(getAdjustedAdInstances(true), adInstance));
            }
        }
    }


    /**
     * Compares by identity with the last entry of lists, or of a freshly sorted filtered list when
     * lists is null. An empty list gives false, so an empty chain never counts as finished.
     */
    private boolean isLastOne(AdInstanceDefinition adInstance, ArrayList<AdInstanceDefinition> lists) {
        boolean isLastInTask = true;

        if (lists == null) {
            lists = getAdjustedAdInstances(true);
        }
        if (lists != null && lists.size() > 0) {
            isLastInTask = adInstance == lists.get(lists.size() - 1);
        } else {
            if (ALog.debugLogEnabled) {
                ALog.logInfo("MediationTask", "isTheLastOne - ads is NULL, or size = 0");
            }
            isLastInTask = false;
        }
        return isLastInTask;
    }


    /**
     * Find Next Ad in ad-chains
     */
    private AdInstanceDefinition findNextAd(ArrayList<AdInstanceDefinition> adInstanceDefinitions, AdInstanceDefinition adInstanceDefinition) {

        // Advances the iterator to the matching entry by identity, then returns the one after it.
        // With A, B, C: B gives C, and C gives null. A definition not in the list exhausts the
        // iterator and also gives null.
        Iterator<AdInstanceDefinition> iterator = adInstanceDefinitions.iterator();
        while (iterator.hasNext()) {
            AdInstanceDefinition next = iterator.next();
            if (next == adInstanceDefinition) {
                break;
            }
        }

        return iterator.hasNext() ? iterator.next() : null;
    }

    /**
     * Counts ready ads across the filtered list without sorting, since order does not change the
     * count.
     */
    int countLoaded(Context context) {
        Context appContext = context.getApplicationContext();

        int count = 0;
        for (AdInstanceDefinition adInstance : getAdjustedAdInstances(false)) {
            AdInterface adInterface = adInstance.getAdInstance(appContext);
            if (adInterface.isReady()) {
                count++;
            }
        }
        return count;
    }


    /**
     * Returns the first ready definition in the list's current stored order, or null when none is
     * ready.
     */
    AdInstanceDefinition getLoadedAd(Context context) {
        Context appContext = context.getApplicationContext();

        AdInstanceDefinition foundAd = null;
        for (AdInstanceDefinition adInstance : getAdjustedAdInstances(false)) {
            AdInterface ad = adInstance.getAdInstance(appContext);
            if (ad.isReady()) {
                foundAd = adInstance;
                break;
            }
        }

        return foundAd;
    }

    /**
     * Counts only isLoading(). Unlike canChainRequestNewAd, it does not also accept
     * AdState.Loading and does not call refreshState first.
     */
    int countLoading(Context context) {
        Context appContext = context.getApplicationContext();

        int count = 0;
        for (AdInstanceDefinition adInstance : getAdjustedAdInstances(false)) {
            AdInterface adInterface = adInstance.getAdInstance(appContext);
            if (adInterface.isLoading()) {
                count++;
            }
        }
        return count;
    }

    /**
     * Gates each request: false with no internet, otherwise true only while loading plus ready ads
     * stay below maxLoadingAds. Example with maxLoadingAds 2: one loading and one ready ad give 2,
     * and 2 < 2 is false, so nothing is requested. An ad that is both loading and ready counts
     * twice.
     */
    private boolean canChainRequestNewAd(Context context, ArrayList<AdInstanceDefinition> adInstances) {
        boolean result = false;
        boolean enableFileLog = ALog.fileLogEnabled;
        if (!NetworkUtil.haveInternet(context)) {
            if (enableFileLog) {
                ALog.logInfo("MediationTask", tag + "---------- canAdChainRequestNewAd ---------- NO internet, do NOTHING ---------------");
            }
        } else {
            String log = null;
            if (enableFileLog) {
                log = "---------- canAdChainRequestNewAd() -- " + tag;
            }

            int loadingCount = 0;
            int loadedCount = 0;
            log = log + " ";
            AdInterface adInterface = null;
            for (AdInstanceDefinition adInstance : adInstances) {
                adInterface = adInstance.getAdInstance(context);

                if (enableFileLog) {
                    log = log + "[" + adInstance.instanceTag + "](" + adInterface.getState();
                }

                // refreshState() runs on every listed ad before its state is read, each time this
                // check runs.
                adInterface.refreshState();

                // Either check is enough, but one ad adds at most one to loadingCount.
                if (adInterface.isLoading() || adInterface.getState() == AdInterface.AdState.Loading) {
                    loadingCount++;
                    if (enableFileLog) {
                        log = log + ", LOADING";
                    }
                }

                if (adInterface.isReady()) {
                    loadedCount++;
                    if (enableFileLog) {
                        log = log + ", LOADED";
                    }
                }
                if (enableFileLog) {
                    log = log + "), ";
                }
            }

            int loadingNLoad = loadingCount + loadedCount;
            result = loadingNLoad < maxLoadingAds;
            if (enableFileLog) {
                ALog.logInfo("MediationTask", log + "Loading-" + loadingCount + ", Loaded-" + loadedCount + ". To Request-" + result);
            }
        }//end else-haveInternet

        return result;
    }

    /**
     * Holds a single callback: a new call replaces the previous one, and null turns reporting off
     * because each call site checks for null.
     */
    public void setListener(TaskCallback listener) {
        taskCallback = listener;
    }

    /**
     * onAdReady fires on a load and on a completion; onAllAdsFailed fires when the last entry
     * fails or reports no fill, whether or not the waterfall loops.
     */
    public interface TaskCallback {
        void onAdReady(AdInterface ad);

        void onAllAdsFailed();
    }
}
