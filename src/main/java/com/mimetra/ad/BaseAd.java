/*
 * Base for each ad network wrapper. It runs a common load, show and callback life cycle on one
 * AdState and forwards events to an optional AdTaskListener. initAd resets the per-request flags,
 * calls the subclass's loadAdUnit and onRequest, counts the request and schedules a timeout check.
 * The subclass then reports results through onAdLoaded2, onAdFailedToLoad2, onAdOpened2,
 * onAdLeftApplication2 or onAdClosed2; the load callbacks also cancel the pending timeout. show
 * sets AskedToShow, then runs the subclass's showAd on the UI thread.
 */
package com.mimetra.ad;

import android.app.Activity;
import android.content.Context;

import com.mimetra.ad.mediation.AdInstanceDefinition;
import com.mimetra.ad.mediation.AdTaskListener;
import com.mimetra.util.ALog;
import com.mimetra.util.ThreadUtil;

import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * 自定义的抽象基类<br>
 * 目的1：所有广告类实现共同的接口{@link AdInterface}<br>
 * 目的2：提供加载超时检测任务{@link CheckAdLoadTimeOutTask}<br>
 */
public abstract class BaseAd implements AdInterface {

    /**
     *基本配置信息：1.广告名称 2.广告ID 3.其他配置信息
     */
    protected String adName;//广告名称
    /**
     * Passed to loadAdUnit again on every initAd.
     */
    protected String adUnitId;//广告的ID
    protected AdInstanceDefinition adConfig;//其他配置信息

    /**
     * application context
     */
    protected Context appContext;

    /**
     * 广告相关的当前状态
     */
    protected AdState status;
    private boolean loadTimedOut;

    //超时监测
    //责任：负责当广告未正常返回，设置广告为failed状态
    private CheckAdLoadTimeOutTask timeoutTask;
    /**
     * Tags the current load attempt. A timeout task acts only while this still equals the start
     * time it captured, so a task left over from an older attempt does nothing.
     */
    private long loadStartTime;

    //防止广告库回调了再次调用failed方法， 引起状态回退
    private boolean alreadyFailed;
    //使用限制
    protected long lastShowTime = 0L;//上次show的时刻
    /**
     * Counts initAd calls since the last resetRequestCount(). getRequestCount() returns it, and
     * isFailed() uses it to treat an auto-loading AdMob ad as not failed once it reaches 1.
     */
    protected int requestCount = 0;//累计请求次数

    public BaseAd(Context context, AdInstanceDefinition config) {
        // Only the application context is kept, so the ad holds no Activity.
        appContext = context.getApplicationContext();
        adConfig = config;

        adName = adConfig.instanceTag;
        adUnitId = adConfig.adId;
        status = AdState.Init;
        alreadyFailed = false;
    }

    //Loading Methods
    @Override
    public final void initAd(Context context) {
        // This local context serves the request only; the field set in the constructor stays
        // unchanged.
        final Context appContext = context.getApplicationContext();
        //1. 每次加载时，都要再次loadAdUnitId
        loadAdUnit(appContext, adUnitId);

        //2. 设置当前状态
        setStatus(AdState.Init);
        // Both flags are cleared for each request, so a failure in the previous attempt does not
        // suppress this attempt's failure callback.
        loadTimedOut = false;
        alreadyFailed = false;

        //3.请求日志
        if (ALog.fileLogEnabled) {
            ALog.logInfo(getClass().getSimpleName(), "##################### request() {"
                    + getLogPrefix() + adName + "} ##################### AdUnitId [" + adUnitId + "]");
        }
        //4.广告库相关代码
        onRequest(appContext);

        //5.回调
        requestCount++;
        // requestCount is already incremented here, so the listener sees the new count.
        if (listener != null) {
            listener.onAdRequest(this);
        }
        //6.设置状态
        setStatus(AdState.Loading);

        //7.创建超时监测task
        if (needsTimeoutTask()) {
            // With the default 65 seconds, a load started at time T is checked at about T+65 s. It
            // is failed only if loadStartTime is still T and the ad still reports loading.
            loadStartTime = System.currentTimeMillis();
            timeoutTask = new CheckAdLoadTimeOutTask(this, loadStartTime);
            timeoutTask.timeoutFuture = ThreadUtil.scheduleTask(timeoutTask, getTimeoutSeconds(),
                    TimeUnit.SECONDS, "BaseAd.request-" + getAdId());
        }
    }

    /**
     * A subclass that returns false gets no timeout task. Its load then ends only through a
     * network callback or setLoadTimedOut(true).
     */
    protected boolean needsTimeoutTask() {
        return true;
    }

    /**
     * 展示操作：设置状态为AskedToShow，记录时间，然后在UI线程调用子类的展示方法
     * @param activity 显示所需的activity
     * @param needDelay 是否延迟一点再展示
     */
    @Override
    public final void show(final Activity activity, boolean needDelay) {
        // Wrapping showAd in one Runnable lets the same call be either delayed on the main handler
        // or run on the UI thread.
        final Runnable rn = new Runnable() {
            @Override
            public void run() {
                showAd(activity);//子类重写：真正的广告展示方法
            }
        };

        if (ALog.debugLogEnabled) {
            ALog.logInfo(getClass().getSimpleName(), "show() ===============Show Ad {"
                    + getLogPrefix() + adName + "} ============== delayALittleBit - " + needDelay);
        }

        //3.1 广告状态设置为“将要显示”
        setStatus(AdState.AskedToShow);
        //3.2 设置显示时间
        lastShowTime = System.currentTimeMillis();
        //4.显示广告 ： 子类覆盖show方法

        if (needDelay) {
            // State and lastShowTime are already set here, so isFailed counts its 1000 ms
            // AskedToShow window from this call, including the 50 ms delay before showAd runs.
            ThreadUtil.mainHandler.postDelayed(rn, 50);
        } else {
            ThreadUtil.runOnUiThread(null, rn);
        }
    }

    //加载广告ID
    protected abstract void loadAdUnit(Context context,String adUnitId);

    //广告库不同的请求方法 Request Methods
    protected abstract void onRequest(Context appContext);

    //加载超时检测任务
    private class CheckAdLoadTimeOutTask implements Runnable {

        /**
         * Filled in after construction with the handle from ThreadUtil.scheduleTask, so the load
         * callbacks can cancel the pending check.
         */
        ScheduledFuture timeoutFuture;
        long startTime;
        BaseAd owner;

        /**
         * startTime is the loadStartTime of the attempt this task guards. In initAd the owner is
         * always the enclosing BaseAd.
         */
        CheckAdLoadTimeOutTask(BaseAd owner, long startTime) {
            this.startTime = startTime;
            this.owner = owner;
        }

        @Override
        public void run() {
            long passedTime = System.currentTimeMillis() - startTime;
            if (ALog.debugLogEnabled) {
                ALog.logInfo(getClass().getSimpleName(), "Ad " + getLogPrefix() + owner.adName + " check loading TIME, passed time [" + passedTime
                        + "] mAd.mAdTimeMark==mCheckTaskTimeMark [" + (owner.loadStartTime == startTime)
                        + "], mAd.isLoading [" + owner.isLoading() + "]");
            }
            //loading过程中
            if (owner != null && owner.loadStartTime == startTime && owner.isLoading()) {
                // Failed_RequestOvertime is set first. Unless this attempt already failed,
                // failLoad(1) then replaces it with Failed and calls onAdFailedToLoad3.
                owner.setStatus(AdState.Failed_RequestOvertime);
                if (ALog.debugLogEnabled) {
                    ALog.logInfo(getClass().getSimpleName(), "Ad " + getLogPrefix() + owner.adName + " loading TIME OUT, set its AdStatus to Failed_RequestOvertime");
                }
                failLoad(1, "Failed_RequestOvertime triggered by CheckAdLoadTimeOutTask");
            }
            // Runs whether or not the timeout applied, so the task reference is released after
            // every check, unless a newer load has already put its own task there.
            if (timeoutTask == this) {
                clearTimeoutTask();
            }
        }
    }

    protected abstract void showAd(Activity activity);

    /**
     * Number of seconds before the timeout task checks the load; subclasses may override it.
     */
    protected long getTimeoutSeconds() {
        return 65;
    }

    /**
     * true marks the current load as timed out (MediationTask's load timeout), so the ad no longer
     * counts as loading and may be requested again.
     */
    @Override
    public void setLoadTimedOut(boolean timedOut) {
        // Passing false only clears the flag and leaves the state as it is.
        loadTimedOut = timedOut;
        if (timedOut) {
            setStatus(AdState.Failed_RequestOvertime);
        }
    }

    @Override
    public synchronized AdState getState() {
        return status;
    }

    @Override
    public synchronized boolean isFailed() {
        // Checked in order. Ready, or an AdMob ad with auto-load after at least one request, gives
        // false. Failed_RequestOvertime gives true. Loading gives false. AskedToShow
        // gives true only after 1000 ms, e.g. false at 400 ms and true at 1200 ms. The listed
        // states give true. isAdmobAd() is false unless overridden.
        return (isReady() || (isAdmobAd() && getAdType().getAutoLoad() && requestCount >= 1)) ?
                false
                : (status == AdState.Failed_RequestOvertime) ?
                    true
                    : ((isLoading() || status == AdState.Loading) ?
                            false
                            : ((status == AdState.AskedToShow && System.currentTimeMillis() - lastShowTime >= 1000) ?
                                true
                                : (status == AdState.Clicked || status == AdState.Closed || status == AdState.Failed
                                    || status == AdState.Failed_NotShow || status == AdState.Failed_RequestOvertime
                                    || status == AdState.Init || status == AdState.NoFill || status == AdState.Showing
                                    || status == AdState.Shown_Overtime))
                    );
    }

    /**
     * Synchronized together with getState, isFailed and isStatus, so the state is read and written
     * under the instance lock.
     */
    public synchronized void setStatus(AdState state) {
        status = state;
    }

    public synchronized boolean isStatus(AdState state) {
        return status == state;
    }

    @Override
    public String getAdId() {
        return adName;
    }

    /**
     * 广告加载成功时由子类调用
     */
    protected final void onAdLoaded2() {
        if (ALog.debugLogEnabled) {
            ALog.logInfo(getClass().getSimpleName(), "onAdLoaded() -----------------{"
                    + getLogPrefix() + adName + "}");
        }
        setStatus(AdState.Loaded);
        // Runs the onReloaded hook only for subclasses whose needsReload returns true; both
        // default to doing nothing.
        if (needsReload()) {
            onReloaded();
        }
        if (listener != null) {
            listener.onAdLoaded3(this);
        }
        // The future is cancelled with false, so a check that has already started still runs and
        // decides by its own loadStartTime and loading test.
        if (timeoutTask != null) {
            if (timeoutTask.timeoutFuture != null) {
                timeoutTask.timeoutFuture.cancel(false);
            }
            clearTimeoutTask();
        }
    }

    protected boolean needsReload() {
        return false;
    }

    protected void onReloaded() {
    }

    protected final void onAdOpened2() {
        if (ALog.debugLogEnabled) {
            ALog.logInfo(getClass().getSimpleName(),
                    "onAdOpened(), ----------------- {"
                            + getLogPrefix() + adName + "} ----------------- "
                            + " showed count [" +
                            (isTrackingEnabled() ?
                                    AdConfig.getShowInterstitialCount(appContext):getAdType().useCount)
                            + "]");
        }
        // Showing is set before the counters and the listener, so onAdShown already sees it.
        setStatus(AdState.Showing);
        // Counters change only when a subclass enables tracking or stats. The last type is set to
        // 2 before the increment.
        if (isTrackingEnabled() || isStatsEnabled()) {
            AdConfig.markInterstitialShown(appContext, "AdListenerImpl.onAdOpened()");
            AdConfig.setLastInterstitialType(appContext, 2);
            //2.增加展示次数
            AdConfig.incrementShowInterstitialCount(appContext);
        }
        if (listener != null) {
            listener.onAdShown(this);
        }
    }

    protected final void onAdLeftApplication2() {
        if (ALog.debugLogEnabled) {
            ALog.logInfo(getClass().getSimpleName(),
                    "onAdLeftApplication(), ----------------- {"
                            + getLogPrefix() + adName + "} ----------------- "
            );
        }
        // A click only marks the interstitial as shown; it leaves the show counter and the last
        // type unchanged.
        setStatus(AdState.Clicked);
        if (isTrackingEnabled() || isStatsEnabled()) {
            AdConfig.markInterstitialShown(appContext, "AdListenerImpl.onAdLeftApplication()");
        }
        if (listener != null) {
            listener.onAdLeftApplication(this);
        }
    }

    protected final void onAdClosed2() {
        if (ALog.debugLogEnabled) {
            ALog.logInfo(getClass().getSimpleName(), "onAdClosed(), ----------------- {"
                    + getLogPrefix() + adName + "} ----------------- ");
        }
        // Closed is one of the states that isFailed reports as true.
        setStatus(AdState.Closed);
        if (isTrackingEnabled() || isStatsEnabled()) {
            AdConfig.markInterstitialShown(appContext, "AdListenerImpl.onAdClosed()");
        }
        if (listener != null) {
            listener.onAdClosed3(this);
        }
    }

    /**
     * 广告加载失败时调用
     * 依赖alreadyFailed标记，防止重复调用
     * @param errorType 1 表示失败，其他值表示无填充
     * @param message 仅仅是备注说明
     */
    protected final void onAdFailedToLoad2(int errorType, String message) {
        //已经失败过时直接忽略（ogury 除外）
        if (alreadyFailed && !isOguryAd()) {
            if (ALog.debugLogEnabled) {
                ALog.logInfo(getClass().getSimpleName(), "onAdFailedToLoad(), ----- {"
                        + getLogPrefix() + adName + "} ----- AdFailType [" + errorType +"], errorMessage ["
                        + message +"], ALREADY failed BEFORE, Status [" + status +"], do NOTHING");
            }
            return;
        }
        if (ALog.debugLogEnabled) {
            ALog.logWarn(getClass().getSimpleName(), "onAdFailedToLoad(), ----- {"
                    + getLogPrefix() + adName + "} ----- AdFailType [" + errorType +"], errorMessage ["
                    + message +"], " + (alreadyFailed ?"" : "FIRST fail.") + " mAlreadyFailed [" + alreadyFailed + "]"
            );
        }
        alreadyFailed = true;
        //1.对广告平台的回调做统一处理
        if (errorType == 1) {
            setStatus(AdState.Failed);
            if (listener != null) {
                listener.onAdFailedToLoad3(this, message);
            }
        } else {
            setStatus(AdState.NoFill);
            if (listener != null) {
                listener.onAdFailedNoFill2(this, message);
            }
        }

        //2.取消超时任务
        if (timeoutTask != null) {
            if (timeoutTask.timeoutFuture != null) {
                timeoutTask.timeoutFuture.cancel(false);
            }
            if (ALog.debugLogEnabled) {
                ALog.logInfo(getClass().getSimpleName(), "onAdFailedToLoad(), ----- {"
                        + getLogPrefix() + adName + "} ----- cancel mCheckAdLoadTimeOutTask's Future task"
                                + (timeoutTask.timeoutFuture != null ? "" : "[null]")
                                + " from ThreadExecutor"
                );
            }
            // Clearing the reference after the cancel keeps onAdLoaded2 from cancelling the same
            // future again.
            clearTimeoutTask();
        }
    }

    /**
     * Public entry point used by the timeout task and by outside callers; it passes through the
     * same one-failure guard.
     */
    public final void failLoad(int errorType, String message) {
        onAdFailedToLoad2(errorType, message);
    }

    private void clearTimeoutTask() {
        timeoutTask = null;
    }

    @Override
    public void loadAd(Activity activity) {

    }


    protected boolean isStatsEnabled() {
        return false;
    }

    protected boolean isTrackingEnabled() {
        return false;
    }

    @Override
    public void setAdListener(AdTaskListener listener) {
        // The listener also supplies the log prefix through getLogPrefix.
        this.listener = listener;
    }

    //转为调用onAdOpened2
    @Override
    public final void markOpened() {
        onAdOpened2();
    }

    @Override
    public void show2(Activity activity) {
    }

    @Override
    public void resume(Activity activity) {

    }

    @Override
    public void pause(Activity activity) {

    }

    @Override
    public void destroy(Activity activity) {

    }

    @Override
    public void hide(Activity activity) {

    }

    @Override
    public boolean isAdmobAd() {
        return false;
    }

    protected String getLogPrefix() {
        // With a listener whose task tag is X, log lines read X_ followed by the ad name; without
        // a listener, only the ad name appears.
        return (listener != null) ? listener.getTask().tag + "_" : "";
    }


    @Override
    public void refreshState() {

    }

    //ogury广告的特殊处理
    private boolean isOguryAd() {
        // Compared against adName, since getAdId returns it.
        return getAdId().equalsIgnoreCase("ogury_1");
    }

    @Override
    public AdInstanceDefinition getAdType() {
        // Returns the definition passed to the constructor; isFailed reads its auto-load flag.
        return adConfig;
    }

    @Override
    public int getRequestCount() {
        // Grows with every initAd and returns to 0 on resetRequestCount().
        return requestCount;
    }

    @Override
    public void resetRequestCount() {
        requestCount = 0;
    }

    public void clearResources() {
        if (ALog.debugLogEnabled) {
            ALog.logWarn(getClass().getSimpleName(), "clearAdResources -------------- happens on BaseAd.java, you should implement it in concrete class!");
        }
    }

    protected AdTaskListener listener;

}
