/*
 * Groups ad instance definitions into mediation tasks and decides when each task should load ads
 * and which ready ad to show. Admob definitions get their own task and video definitions another,
 * while the remaining definitions are split by priority band into Top (90-100), High (21-50), Mid
 * (11-20) and Low (1-10) tasks. touchNormalAd is meant to be called repeatedly: its first call
 * touches only Admob and High, and later calls run at most once per 8 seconds, touching each task
 * according to its loaded and loading counts. isAdLoaded and showAd collect the definitions of the
 * tasks an ad mode selects and pick the first one whose instance is ready.
 */
package com.mimetra.ad.mediation;

import android.app.Activity;
import android.content.Context;

import com.mimetra.ad.AdInterface;
import com.mimetra.ad.AdListener2;
import com.mimetra.ad.interstitial.InterstitialAd2;
import com.mimetra.app.AppMetaDataHandler;
import com.mimetra.util.ALog;
import com.mimetra.util.AppUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;

public class AdMediator {

	// All non-Admob AD instance definitions are split among these 4 tasks
	// (Top, High, Mid, Low) according to their priority band.
	private MediationTask topTask;
	private MediationTask highTask;
	private MediationTask midTask;
	private MediationTask lowTask;

	private MediationTask admobTask;// Admob AD instance definitions are kept in a task of their own
	/**
	 * Holds the video definitions. It is read only for adMode 100 or 102, and touchNormalAd
	 * touches it only from the third counted touch on.
	 */
	private MediationTask videoTask;


	private int touchCount = 1;// 1 until touchNormalAd() is called for the first time
	/**
	 * Stays 0 after the first touch, so on the second call timePassed equals the current epoch
	 * millis and always passes the 8000 ms check.
	 */
	private long lastTouchTime = 0;

	/**
	 * Leaves every task null. Each method skips null tasks, so until createTasks runs, nothing
	 * loads and no ad is found.
	 */
	AdMediator() {}

	/**
	 * A null or empty Admob or video list leaves that task null. Both tasks get 1 as the last
	 * argument, the slot createTasks fills with maxLoadingAds. When createTasks is false,
	 * adDefinitions is never read and the banded tasks stay null until createTasks is called.
	 */
	public AdMediator(final Context context,
			ArrayList<AdInstanceDefinition> admobAdDefinitions,
			ArrayList<AdInstanceDefinition> videoAdDefinitions,
			ArrayList<AdInstanceDefinition> adDefinitions,
			boolean createTasks) {

		// Tasks are given the application context rather than the caller's context, which may be
		// an activity.
		Context appContext = context.getApplicationContext();

		if (admobAdDefinitions != null && admobAdDefinitions.size() > 0) {
			admobTask = new MediationTask(appContext, this, "AdTask-Admob", sortedCopy(admobAdDefinitions), false, false, 1);
		}

		if (videoAdDefinitions != null && videoAdDefinitions.size() > 0) {
			videoTask = new MediationTask(appContext, this, "AdTask-Videos", sortedCopy(videoAdDefinitions), false, false, 1);
		}

		if (createTasks) {
			createTasks(appContext, adDefinitions, "InterstitialAdsMediator");
		}
	}

	/**
	 * Rebuilds the four banded tasks from scratch. The old ones are dropped first, so a second
	 * call replaces them instead of adding to them. notAdmobDefinitions must not be null because
	 * it is iterated directly. Null entries are skipped, and a definition that fits no band is
	 * dropped.
	 */
	public void createTasks(final Context context, ArrayList<AdInstanceDefinition> notAdmobDefinitions, String debugTag) {

		final Context appContext = context.getApplicationContext();

		// logText stays null when debug logging is off and is only appended inside debug-only
		// branches.
		String logText = (ALog.debugLogEnabled ? "createTasksFromTopToLow --- debugTag [" + debugTag + "] " : null);

		topTask = null;
		highTask = null;
		midTask = null;
		lowTask = null;

		ArrayList<AdInstanceDefinition> topDefinitions = new ArrayList<AdInstanceDefinition>();
		ArrayList<AdInstanceDefinition> highDefinitions = new ArrayList<AdInstanceDefinition>();
		ArrayList<AdInstanceDefinition> midDefinitions = new ArrayList<AdInstanceDefinition>();
		ArrayList<AdInstanceDefinition> lowDefinitions = new ArrayList<AdInstanceDefinition>();

		ArrayList<AdInstanceDefinition> notAdded = (ALog.debugLogEnabled ? new ArrayList<AdInstanceDefinition>() : null);
		for (AdInstanceDefinition def : notAdmobDefinitions) {

			if (def != null) {
				// The bands are tested in this order and the first match wins, so a definition
				// reporting more than one band lands in only one list.
				if (def.inPriorityBand21To50()) {
					highDefinitions.add(def);
				} else if (def.inPriorityBand11To20()) {
					midDefinitions.add(def);
				} else if (def.inPriorityBand1To10()) {
					lowDefinitions.add(def);
				} else if (def.inPriorityBand90To100()) {
					topDefinitions.add(def);
				} else if (ALog.debugLogEnabled) {
					// notAdded is null unless debug logging is on, and this branch is only reached
					// in that case.
					notAdded.add(def);
				}
			}
		}

		if (topDefinitions.size() > 0) {
			// Load up to 2 ads at a time when there is more than one definition
			int maxLoadingAds = (topDefinitions.size() == 1 ? 1 : 2);

			topTask = new MediationTask(appContext, this, "AdTask-Top", sortedCopy(topDefinitions), false, false, maxLoadingAds);
			if (ALog.debugLogEnabled) {
				logText += "\nAdTask-Top [";
				for (AdInstanceDefinition d : topDefinitions) {
					logText += d.instanceTag + ",";
				}
				logText += "]";
			}
		}

		if (highDefinitions.size() > 0) {
			// Load up to 2 ads at a time when there is more than one definition
			int maxLoadingAds = (highDefinitions.size() == 1 ? 1 : 2);

			highTask = new MediationTask(appContext, this, "AdTask-High", sortedCopy(highDefinitions), false, false, maxLoadingAds);
			if (ALog.debugLogEnabled) {
				logText += "\nAdTask-High [";
				for (AdInstanceDefinition d : highDefinitions) {
					logText += d.instanceTag + ",";
				}
				logText += "]";
			}
		}

		if (midDefinitions.size() > 0) {
			// Mid and Low tasks load one ad at a time, however many definitions they hold.
			midTask = new MediationTask(appContext, this, "AdTask-Mid", sortedCopy(midDefinitions), false, false, 1);
			if (ALog.debugLogEnabled) {
				logText += "\nAdTask-Mid [";
				for (AdInstanceDefinition d : midDefinitions) {
					logText += d.instanceTag + ",";
				}
				logText += "]";
			}
		}

		if (lowDefinitions.size() > 0) {
			lowTask = new MediationTask(appContext, this, "AdTask-Low", sortedCopy(lowDefinitions), false, false, 1);
			if (ALog.debugLogEnabled) {
				logText += "\nAdTask-Low [";
				for (AdInstanceDefinition d : lowDefinitions) {
					logText += d.instanceTag + ",";
				}
				logText += "]";
			}
		}

		if (ALog.debugLogEnabled) {
			logText += "\nAdTask-Not-Added [";
			for (AdInstanceDefinition d : notAdded) {
				logText += d.instanceTag + ",";
			}
			logText += "], size - " + notAdded.size();
		}

		if (ALog.debugLogEnabled) {
			ALog.logInfo("InterstitialAdsMediator", logText);
		}
	}

	// Check and reload the AD instances for mediation:
	// 1. First request: touch the Admob and High tasks.
	// 2. Later requests (at least 8 seconds after the previous one):
	//    touch each task whose loaded and loading counts are below its limits.
	public final void touchNormalAd(Context context) {

		Context appContext = context.getApplicationContext();

		// When first touched, only load Admob and High.
		if (touchCount == 1) {

			if (ALog.debugLogEnabled) {
				ALog.logInfo("InterstitialAdsMediator",
						"-=-=-=-=-=- {{{ touchNormalAd }}} -=-=-=-=-=-, first touch ----------- "
								+ "isChildrenDirected [" + AppMetaDataHandler.getAppMetaData(appContext).isCdrDrt + "]");
			}

            if (admobTask != null) {
				admobTask.touch(appContext);
            }

			if (highTask != null) {
				highTask.touch(appContext);
			}

			// lastTouchTime is not set here, so the next call goes straight to the timed branch
			// with touchCount 2.
			touchCount++;

		} else {

			// If the wall clock is set back, timePassed goes negative and calls are skipped until
			// 8000 ms past the stored time.
			long timePassed = System.currentTimeMillis() - lastTouchTime;
			boolean timePassedEnough = (timePassed >= 8000);

			// A call inside the gap changes nothing, and touchCount is not incremented.
			if (!timePassedEnough) {
				if (ALog.debugLogEnabled) {
					ALog.logInfo("InterstitialAdsMediator", "-=-=-=-=-=- {{{ touchNormalAd }}} -=-=-=-=-=-, timePassedEnough - false,"
						+ " touchNormalAdInterval [" + 8000 + "], timePassed [" + timePassed + "], do nothing");
				}

			} else {

				// The timestamp is taken before any task is checked, so the next 8-second window
				// starts now even if no task ends up touched.
				lastTouchTime = System.currentTimeMillis();

				boolean detailDebug = ALog.fileLogEnabled;

				AppUtil.startDebugTime("MediatonTask.touchNormalAd");

				String logText = (detailDebug ? "------------ touchNormalAd -------------\n" : null);

				// adm and top/high/mid/low are 0/1 flags. They record whether the Admob task has a
				// loaded ad and which band its priority falls in, so that ad counts toward that
				// band's limits below.
				int adm = 0, top = 0, high = 0, mid = 0, low = 0;
				int tLoaded = 0, hLoaded = 0, mLoaded = 0, lLoaded = 0, vLoaded = 0;
				int aLoading = 0, tLoading = 0, hLoading = 0, mLoading = 0, lLoading = 0, vLoading = 0;

				if (admobTask != null) {

					// getLoadedAd yields one definition, so Admob adds at most 1 to a single band.
					AdInstanceDefinition loadedAdmobAd = admobTask.getLoadedAd(appContext);

					if (loadedAdmobAd != null) {
						adm = 1;
						if (loadedAdmobAd.inPriorityBand90To100()) {
							top = 1;
						} else if (loadedAdmobAd.inPriorityBand21To50()) {
							high = 1;
						} else if (loadedAdmobAd.inPriorityBand11To20()) {
							mid = 1;
						} else if (loadedAdmobAd.inPriorityBand1To10()) {
							low = 1;
						}
					}

					aLoading = admobTask.countLoading(appContext);
					if (detailDebug) {logText += "Task_Admob("+adm+","+aLoading+")(Ecpm-" + (loadedAdmobAd == null ? null : loadedAdmobAd.priority) + ")";}
				}

				if (topTask != null) {
					tLoaded = topTask.countLoaded(appContext);
					tLoading = topTask.countLoading(appContext);
				}

				if (detailDebug) {
					logText += "; Task_Top" + (topTask==null ? "-null":"") + "("+tLoaded+","+tLoading+")"+"["+top+"]";
				}

				if (highTask != null) {
					hLoaded = highTask.countLoaded(appContext);
					hLoading = highTask.countLoading(appContext);
				}

				if (detailDebug) {
					logText += "; Task_High" + (highTask==null ? "-null":"") + "("+hLoaded+","+hLoading+")"+"["+high+"]";
				}

				if (midTask != null) {
					mLoaded = midTask.countLoaded(appContext);
					mLoading = midTask.countLoading(appContext);
				}

				if (detailDebug) {logText += 	"; Task_Mid" + (midTask==null ? "-null":"") + "("+mLoaded+","+mLoading+")"+"["+mid+"]";}

				if (lowTask != null) {
					lLoaded = lowTask.countLoaded(appContext);
					lLoading = lowTask.countLoading(appContext);
				}

				if (detailDebug) {logText += 	"; Task_Low" + (lowTask==null ? "-null":"") + "("+lLoaded+","+lLoading+")"+"["+low+"]";}

				if (videoTask != null) {
					vLoaded = videoTask.countLoaded(appContext);
					vLoading = videoTask.countLoading(appContext);
				}

				if (detailDebug) {logText += 	"; Task_VideoAds" + (videoTask==null ? "-null":"") + "("+vLoaded+","+vLoading+")";}

				if (detailDebug) {
					ALog.logInfo("InterstitialAdsMediator",
						logText + ";\ntopLoadedCount+admob [" + (tLoaded+top) + "], "
								+ "highLoadedCount+admob [" + (hLoaded+high) +"], "
								+ "midLoadedCount+admob [" + (mLoaded+mid) + "], "
								+ "lowLoadedCount+admob [" + (lLoaded+low) + "], "
								+ "videoLoadedCount [" + vLoaded + "]"
					);
				}

				String tasksTouched = (detailDebug ? "\ntasks to touch [" : null);

				// Loaded Top + High ads, including a loaded Admob ad in those bands
				int topHigh = (tLoaded + hLoaded) + (top + high);

				// Admob is touched only when it has nothing loaded and nothing loading.
				if (admobTask != null && adm == 0 && aLoading == 0 && topHigh < 2) {
					admobTask.touch(appContext);
					if (detailDebug) {tasksTouched += "Admob,";}
				}

				// Video ads are only loaded from the third touch on.
				if (videoTask != null && touchCount > 2) {
					// With the limit of 1 set in the constructor, video is touched only when it
					// has no ad loaded or loading.
					if ((vLoaded + vLoading) < videoTask.maxLoadingAds) {
						videoTask.touch(appContext);
						if (detailDebug) {tasksTouched += "Video,";}
					}
				}

				// Top ignores topHigh and is capped only by its own loaded plus loading count. For
				// example, with a limit of 2 and 1 loaded plus 0 loading, it is touched.
				if (topTask != null && (tLoaded + tLoading) < topTask.maxLoadingAds) {
					topTask.touch(appContext);
					if (detailDebug) {tasksTouched += "Top,";}
				}

				if (highTask != null) {
					// High needs nothing loading. For example, with a limit of 2, hLoaded 1, high
					// 0 and tLoaded 0, topHigh is 1 and the task is touched.
					if (topHigh < 2 &&
							(hLoaded+high) < highTask.maxLoadingAds && hLoading == 0) {
						highTask.touch(appContext);
						if (detailDebug) {tasksTouched += "High,";}
					}
				}

				if (midTask != null) {
					if (topHigh < 2 &&
						(mLoaded+mid) < midTask.maxLoadingAds && mLoading == 0) {
						midTask.touch(appContext);
						if (detailDebug) {tasksTouched += "Mid,";}
					}
				}

				if (lowTask != null) {
					if (touchCount == 2 && midTask == null) {// On the second touch, start the Low task when there is no Mid task.
						lowTask.touch(appContext);
						if (detailDebug) {tasksTouched += "Low,";}
					}

					// From the third touch on, load Low only when Mid has nothing loaded
					if (topHigh < 2 && touchCount > 2 &&
						(midTask == null || (midTask != null && (mLoaded+mid) == 0))) {
						// A Low-band Admob ad counts against the loaded limit and loading ads
						// count against the same limit. The touchCount > 2 test above keeps this
						// from touching Low a second time in the same call as the second-touch
						// branch.
						if ((lLoaded+low) < lowTask.maxLoadingAds &&
							(lLoaded+lLoading) < lowTask.maxLoadingAds) {
							lowTask.touch(appContext);
							if (detailDebug) {tasksTouched += "Low,";}
						}
					}
				}

				if (detailDebug) {
					ALog.logInfo("InterstitialAdsMediator", tasksTouched + "]");
					logAllAdInstances(appContext, "touchNormalAd");
				}

				AppUtil.logDebugTime("MediatonTask.touchNormalAd");

				// Only the first call and calls that pass the gap are counted, which is what the
				// video and Low checks rely on.
				touchCount++;
			}
		}
	}

	/*
	  =-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-
	 *
	 *  Public API
	 *
	 =-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=
	*/

	// Check if the tasks selected by the AdMode have any AD instance ready.
	// {@code adMode}: 100 selects all tasks, 101 the standard (non-video) tasks,
	//                 102 the video task.
	public final boolean isAdLoaded(Context context, int adMode) {
		// No sort is done because only the presence of a ready instance matters. Any adMode other
		// than 100, 101 or 102 selects no task and returns false.
		Context appContext = context.getApplicationContext();
		return (findLoadedAd(appContext, false, adMode, "isAdLoaded") != null);
	}
	
	/**
	 *  Shows the ready AD with the highest priority.
	 * @param activity
	 * @param adMode - 100 (all), 101 (standard), 102 (video)
	 * @return The AD instance being shown.
	 */
	public final InterstitialAd2 showAd(Activity activity, int adMode) {
		// Sorting is requested, so the ready instance with the highest priority and, among equals,
		// the lowest use count is chosen.
		Context appContext = activity.getApplicationContext();
		InterstitialAd2 ad = findLoadedAd(appContext, true, adMode, "showAd");
		// The activity is handed the result even when it is null.
		if (activity instanceof AdListener2) {
			((AdListener2) activity).setInterstitialAd(ad);
		} else if (ALog.debugLogEnabled) {
			String msg = "showAd ... the passed-in activity [" + activity.getClass().getSimpleName() + "] is not instanceof AdAwareActivity!!!";
			ALog.logError("InterstitialAdsMediator", msg);
			ALog.logError("InterstitialAdsMediator", msg);
		}
		
		// When nothing is ready, nothing is shown and null is returned.
		if (ad != null) {
			ad.show(activity, false);
		}
		return ad;
	}

	//
	//
	// findLoadedAd
	//
	//
	private InterstitialAd2 findLoadedAd(Context context, boolean sortNeeded, int adMode, String debugCallerName) {
		Context appContext = context.getApplicationContext();

		// The set collapses a definition that occurs in more than one selected task, by the
		// definitions' equals/hashCode, so it is checked once.
		HashSet<AdInstanceDefinition> adDefSet = new HashSet<>();

		if (admobTask != null && (adMode == 100 || adMode == 101)) {
			adDefSet.addAll(admobTask.getAdjustedAdInstances(false));
		}
		if (topTask != null && (adMode == 100 || adMode == 101)) {
			adDefSet.addAll(topTask.getAdjustedAdInstances(false));
		}
		if (highTask != null && (adMode == 100 || adMode == 101)) {
			adDefSet.addAll(highTask.getAdjustedAdInstances(false));
		}
		if (midTask != null && (adMode == 100 || adMode == 101)) {
			adDefSet.addAll(midTask.getAdjustedAdInstances(false));
		}
		if (lowTask != null && (adMode == 100 || adMode == 101)) {
			adDefSet.addAll(lowTask.getAdjustedAdInstances(false));
		}

		if (videoTask != null && (adMode == 100 || adMode == 102)) {
			adDefSet.addAll(videoTask.getAdjustedAdInstances(false));
		}

		// The set's iteration order is arbitrary, so ordering comes only from the sort in
		// findFirstReadyAd.
		ArrayList<AdInstanceDefinition> defList = new ArrayList<>(adDefSet.size());
		defList.addAll(adDefSet);

		return findFirstReadyAd(appContext, defList, sortNeeded, debugCallerName);
	}

	/**
	 * When sortNeeded is true, the passed list is sorted in place. The cast requires each ready
	 * instance to be an InterstitialAd2.
	 */
	InterstitialAd2 findFirstReadyAd(Context context, ArrayList<AdInstanceDefinition> defsList, boolean sortNeeded, String debugMgr) {

		Context appContext = context.getApplicationContext();

		if (defsList != null && defsList.size() > 0) {

			if (sortNeeded) {
				defsList = sortByPriority(defsList);
			}

			// This only logs when file logging is on.
			logAdInstanceSet(appContext, defsList, debugMgr);

			for (AdInstanceDefinition d : defsList) {
				AdInterface ad = d.getAdInstance(appContext);
				if (ad.isReady()) {
					return (InterstitialAd2) ad;
				}
			}
		}

		return null;
	}

	/**
	 * Sorting a copy leaves the caller's list in its original order. Collections.sort is stable,
	 * so definitions that compare equal keep their input order.
	 */
	ArrayList<AdInstanceDefinition> sortedCopy(ArrayList<AdInstanceDefinition> orig) {
		ArrayList<AdInstanceDefinition> defsList = new ArrayList<>(orig.size());
		for (AdInstanceDefinition o : orig) {
			defsList.add(o);
		}

		Collections.sort(defsList, new AdInstanceComparator());
		return defsList;
	}

	//
	//
	// Static helper methods
	//
	//

	public static ArrayList<AdInstanceDefinition> sortByPriority(ArrayList<AdInstanceDefinition> defs) {
		// Sorts in place and returns the same list object.
		Collections.sort(defs, new AdInstanceComparator());
		return defs;
	}

	private static class AdInstanceComparator implements Comparator {
		@Override public int compare(Object o1, Object o2) {
			return compareByPriority((AdInstanceDefinition) o1, (AdInstanceDefinition) o2);
		}

		/**
		 * For example, priorities 30 and 20 give 20 - 30 = -10, so the 30 sorts first. With equal
		 * priority 30 and use counts 2 and 5, the result is 2 - 5 = -3, so use count 2 sorts
		 * first.
		 */
		public int compareByPriority(AdInstanceDefinition def1, AdInstanceDefinition def2) {

			// Higher priority first; on equal priority, lower use count first
			return (def1.priority - def2.priority) == 0 ? (def1.useCount - def2.useCount) : (def2.priority - def1.priority);
		}
	}

	// For debug
	private void logAllAdInstances(Context context, String debugMgr) {

		// Unlike findLoadedAd, this ignores ad mode and lists the definitions of every existing
		// task, sorted by priority.
		boolean doLog = ALog.fileLogEnabled; // for debug only
		if (doLog) {
			// The HashSet filters out duplicates
			HashSet<AdInstanceDefinition> adDefSet = new HashSet<>();

			if (admobTask != null) {
				adDefSet.addAll(admobTask.getAdjustedAdInstances(false));
			}

			if (videoTask != null) {
				adDefSet.addAll(videoTask.getAdjustedAdInstances(false));
			}

			if (topTask != null) {
				adDefSet.addAll(topTask.getAdjustedAdInstances(false));
			}

			if (highTask != null) {
				adDefSet.addAll(highTask.getAdjustedAdInstances(false));
			}

			if (midTask != null) {
				adDefSet.addAll(midTask.getAdjustedAdInstances(false));
			}

			if (lowTask != null) {
				adDefSet.addAll(lowTask.getAdjustedAdInstances(false));
			}

			ArrayList<AdInstanceDefinition> defList = new ArrayList<>(adDefSet.size());
			defList.addAll(adDefSet);
			sortByPriority(defList);

			logAdInstanceSet(context, defList, debugMgr);
		}
	}

	void logAdInstanceSet(Context context, ArrayList<AdInstanceDefinition> defList, String debugMgr) {

		if (ALog.fileLogEnabled) {

			Context appContext = context.getApplicationContext();

			try {

				String logText = "";

				int i=0;
				for (AdInstanceDefinition d : defList) {

					boolean adReady = d.getAdInstance(appContext).isReady();

					// A line break goes before every fourth entry: indices 0-3 share the first
					// line and index 4 starts the next.
					if (i > 0 && (i % 4) == 0) {
						logText += "\n";
					}
					logText += "[" + d.instanceTag  + "]" + "(STS_" + d.getAdInstance(appContext).getState() + ", " + adReady + ")" + " E-" + d.priority + ", S-" + d.useCount + ", ";

					i++;
				}

				ALog.logInfo("InterstitialAdsMediator", "printAdInstanceSet().  Log the AdInstance set " + debugMgr + ": --\n" + logText);

			} catch (Exception ex) {
				// Any exception while building the log is printed and swallowed, so logging never
				// interrupts the caller.
				ex.printStackTrace();
			}

		}
	}

	/**
	 * Runs updateAdjustedAdInstances on each existing task. findLoadedAd and the debug logging
	 * read those tasks through getAdjustedAdInstances.
	 */
	public void applyAdInstanceDefinitionsChanges(String caller) {

		if (ALog.debugLogEnabled) {
			String logText = "applyAdInstanceDefinitionsChanges, debugTag [" + caller + "]";
			ALog.logInfo("InterstitialAdsMediator", logText);
		}

		if (admobTask != null) {
			admobTask.updateAdjustedAdInstances();
		}

		if (videoTask != null) {
			videoTask.updateAdjustedAdInstances();
		}

		if (topTask != null) {
			topTask.updateAdjustedAdInstances();
		}

		if (highTask != null) {
			highTask.updateAdjustedAdInstances();
		}

		if (midTask != null) {
			midTask.updateAdjustedAdInstances();
		}

		if (lowTask != null) {
			lowTask.updateAdjustedAdInstances();
		}
	}
}
