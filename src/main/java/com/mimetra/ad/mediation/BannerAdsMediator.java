/*
 * Keeps banner ads loading through one MediationTask and returns the first ready banner when one
 * is asked for. The constructor builds the task only for a non-empty definition list, so every
 * method checks for a null adTask. onTouch triggers loading: it checks the throttle, network
 * access and how many ads are loading or ready, then asks the task to load more. showBannerAd
 * draws from the same task's adjusted list after reordering it by priority.
 */
package com.mimetra.ad.mediation;

import android.content.Context;

import com.mimetra.ad.AdInterface;
import com.mimetra.ad.banner.BannerAd;
import com.mimetra.util.ALog;
import com.mimetra.util.NetworkUtil;

import java.util.ArrayList;

/**
 * Mediation for banner ads: loads banner ads through one task and hands out the first ready one.
 */
public class BannerAdsMediator extends AdMediator {
	public MediationTask adTask;
	/**
	 * Read and updated only while throttled is true. Starting at 0 means the first throttled touch
	 * always passes the interval check.
	 */
	private long lastTouchTime2 = 0;
	private boolean throttled = false;

	public BannerAdsMediator(Context cx, ArrayList<AdInstanceDefinition> adInstances) {
		Context appCx = cx.getApplicationContext();

		if (adInstances != null && adInstances.size() > 0) {
			adTask = new MediationTask(appCx, this, "AdTask-BannerAd",
					sortedCopy(adInstances), false, false, 1);
		}
	}

	/**
	 * Synchronized so two concurrent touches cannot both pass the throttle and count checks and
	 * trigger loading twice.
	 */
	public synchronized void onTouch(Context cx) {
		boolean logInfo = ALog.debugLogEnabled;

		if (adTask == null || adTask.getAdjustedAdInstances(false).size() == 0) {
			if (logInfo) {
				ALog.logInfo("BannerAdsMediator", "-=-=-=-=-=- {{{ touch BannerAds }}} -=-=-=-=-=- " +
						"Task is NULL or Task's size is 0, do nothing");
			}
			return;
		}

		if (throttled) {
			// Example: 3000 ms since the last pass is below 5000, so the touch is dropped and the
			// timestamp kept. At 6000 ms the touch passes and the interval restarts.
			long timePassed = System.currentTimeMillis() - lastTouchTime2;
			boolean timePassedEnough = timePassed >= 5000L;

			if (!timePassedEnough) {
				if (logInfo) {
					ALog.logInfo("BannerAdsMediator", "-=-=-=-=-=- {{{ touch BannerAds }}} -=-=-=-=-=-, " +
							"timePassedEnough - " + timePassedEnough + ", touch BannerAdInterface Interval [5000], " +
							"timePassed [" + timePassed + "], do nothing");
				}
				return;
			}

			lastTouchTime2 = System.currentTimeMillis();
		}

		Context appCx = cx.getApplicationContext();
		boolean haveInternet = NetworkUtil.haveInternet(appCx);

		if (!haveInternet) {
			if (logInfo) {
				ALog.logInfo("BannerAdsMediator", "-=-=-=-=-=- {{{ touch BannerAds }}} -=-=-=-=-=-, has NO internet! Do NOTHING! ");
			}
			return;
		}

		if (logInfo) {
			ALog.logInfo("BannerAdsMediator", "-=-=----------------=-=- {{{ touch BannerAds }}} -=-=----------------=-=-  " +
							"mTask [" + (adTask == null ? "null" : adTask.getAdjustedAdInstances(false).size()) + "]");
		}
		if (adTask != null && adTask.getAdjustedAdInstances(false).size() > 0) {
			// countAdStates returns {loading, ready, showing}. An ad that is both loading and ready
			// counts once in each.
			int[] count = countAdStates(appCx);
			int loadingCount = count[0];
			int loadedCount = count[1];

			// Example: with maxLoadingAds 1, a single ad already loading or ready blocks more
			// loading. An ad that is both loading and ready adds 2 here.
			if (loadingCount + loadedCount < adTask.maxLoadingAds) {
				adTask.touch(appCx);
			}

			if (logInfo) {
				ALog.logInfo("BannerAdsMediator", "touch BannerAds. loadingCount - " + loadingCount + ", loadedCount - " + loadedCount);
			}
		}
	}

	/**
	 * Counts the task's ads as {isLoading, isReady, showing}.
	 */
	private int[] countAdStates(Context cx) {
		Context appContext = cx.getApplicationContext();
		int count = 3;
		int[] rt = new int[count];
		for (int i = 0; i < count; i++) {
			rt[i] = 0;
		}

		if (adTask != null) {
			int loadingCnt = 0;
			int readyCnt = 0;
			int showingCnt = 0;

			ArrayList<AdInstanceDefinition> adInstances = adTask.getAdjustedAdInstances(false);
			for (AdInstanceDefinition def : adInstances) {
				// getAdInstance creates an ad object on its first call, so counting can build ad
				// objects that did not exist yet.
				if (def.getAdInstance(appContext).isLoading()) {
					loadingCnt++;
				}
				if (def.getAdInstance(appContext).isReady()) {
					readyCnt++;
				}
				if (def.getAdInstance(appContext).getState() == AdInterface.AdState.Showing) {
					showingCnt++;
				}
			}

			// Replaces the zeroed array; with no task the caller gets {0, 0, 0}.
			rt = new int[]{loadingCnt, readyCnt, showingCnt};
		}
		return rt;
	}

	public final BannerAd showBannerAd(Context cx) {
		if (adTask != null) {
			cx = cx.getApplicationContext();
			ArrayList<AdInstanceDefinition> adInstances = adTask.getAdjustedAdInstances(false);

			return findReadyAd(cx, adInstances, true, "BannerAds show");
		}

		return null;
	}

	private BannerAd findReadyAd(Context cx, ArrayList<AdInstanceDefinition> adInstances, boolean adjustIfNeed, String debugHint) {
		cx = cx.getApplicationContext();
		if (adInstances != null && adInstances.size() > 0) {
			if (adjustIfNeed) {
				// Reordering happens only on the show path, so showing prefers ads by priority
				// while counting ignores order.
				adInstances = sortByPriority(adInstances);
			}
			logAdInstanceSet(cx, adInstances, debugHint);
			for (AdInstanceDefinition def : adInstances) {
				AdInterface adIns = def.getAdInstance(cx);
				// A ready ad in Shown_Overtime is passed over. The cast assumes every definition
				// in this task yields a BannerAd.
				if (adIns.isReady() && adIns.getState() != AdInterface.AdState.Shown_Overtime) {
					return (BannerAd) adIns;
				}
			}
		}
		return null;
	}

	/**
	 * Definition changes rebuild the task's adjusted list; with no task this does
	 * nothing.
	 */
	@Override
	public void applyAdInstanceDefinitionsChanges(String hint) {
		if (ALog.debugLogEnabled) {
			ALog.logInfo("BannerAdsMediator", "applyAdInstanceDefinitionsChanges, debugTag [" + hint + "]");
		}
		if (adTask != null) {
			adTask.updateAdjustedAdInstances();
		}
	}
}
