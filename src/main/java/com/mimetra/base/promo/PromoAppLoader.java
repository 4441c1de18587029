/*
 * Holds the parsed promo apps in static caches and chooses which one to show. applyJsonPromoApps
 * fills the main list from config JSON, rebuilds the interstitial cache of apps valid for promo
 * way 3, and schedules asset checks and image downloads. getValidPromoApps filters the main list
 * by enable flag, API level, install and award state, and promo way. pickPromoApp then takes the
 * top-priority group and, depending on its size and the shown counts recorded per promo way,
 * returns the least-shown app or, on every 3rd or 5th showing, a lower-ranked one. Callers that
 * sort or prune the cached lists change them for everyone.
 */
package com.mimetra.base.promo;

import android.content.Context;
import android.util.SparseIntArray;

import com.mimetra.base.promo.model.PromoApp;
import com.mimetra.config.ApiLevelUtil;
import com.mimetra.util.ALog;
import com.mimetra.util.ThreadUtil;
import com.mimetra.util.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class PromoAppLoader {
    /**
     * Main list, replaced on each applyJsonPromoApps; null until then, or if parsing found no
     * array.
     */
    private static ArrayList<PromoApp> promoApps;
    /**
     * Subset valid for way 3, computed when the main list is set; getInterstitialApps later prunes
     * installed apps from it in place.
     */
    private static ArrayList<PromoApp> interstitialApps;
    /**
     * Shown count per promo way, kept for the process lifetime and read by isSpecialForPromoWay.
     */
    private static SparseIntArray promoWayCounts = new SparseIntArray();

    /**
     * The main cache is replaced before the interstitial list is rebuilt, because
     * loadInterstitialApps filters the new main list.
     */
    public static void applyJsonPromoApps(final Context context, final JSONObject jsonObj, final String jsonString, final boolean skipAssetCheck) {
        promoApps = ConfigLoader.parsePromoApps(context, jsonObj);
        loadInterstitialApps(context);
        if (ALog.debugLogEnabled) {
            ALog.logInfo("PromoAppLoader", "apply JsonString [" + jsonString + "] to PromoApps (house ads ) of AppMetaData SUCCESS! ");
        }

        ThreadUtil.scheduleTask(new Runnable() {
            public void run() {
                // Runs on ThreadUtil's scheduler with zero delay and reads the static field at run
                // time, so a list set in the meantime is the one checked.
                if (!skipAssetCheck && PromoAppLoader.promoApps != null) {
                    List<String> okImageNames = AppResourceManager.getInstance().getHouseAdImageNames(context);

                    for (PromoApp app : PromoAppLoader.promoApps) {
                        if (app.enablePromo) {
                            // An enabled app whose icon or feature image name is missing from the
                            // house-ad image list logs the error five times, yet downloads are
                            // still requested for every enabled app.
                            if (!okImageNames.contains(app.iconLocalName) || !okImageNames.contains(app.imageLocalName)) {
                                for(int i = 0; i < 5; ++i) {
                                    ALog.logError("PromoAppLoader", "---!!!!!!@@@@@@!!!!!!---" + app.iconLocalName + " or " + app.imageLocalName + " does NOT exist in asset folder. ---!!!!!!@@@@@@!!!!!!---");
                                }
                            }

                            AppResourceManager.getInstance().downloadAppIcon(context, app, "PromoAppLoader.applyPromoAppsFromJsonObj 1");
                            AppResourceManager.getInstance().downloadFeatureImage(context, app, "PromoAppLoader.applyPromoAppsFromJsonObj 2");
                        }
                    }
                }

            }
        }, 0L, TimeUnit.SECONDS, jsonString);
    }

    public static ArrayList<PromoApp> getPromoApps() {
        return promoApps;
    }

    public static void recordPromoWayShown(int promoWay) {
        // SparseIntArray.get returns 0 for a missing key, so the first call for a way stores 1 and
        // each later call adds one.
        Integer currentCountObj = promoWayCounts.get(promoWay);
        int currentCount = 1;
        if (currentCountObj != null) {
            currentCount = currentCountObj + 1;
        }

        promoWayCounts.put(promoWay, currentCount);
        if (ALog.debugLogEnabled) {
            ALog.logDebug("PromoAppLoader", "current count for " + promoWay + " is " + currentCount);
        }

    }

    // Special when the recorded count of the promo way is a multiple of the given count.
    private static boolean isSpecialForPromoWay(int promoWay, int count) {
        boolean isSpecialForPromoWay = false;
        // A way never recorded is never special; e.g. with count 5, recorded totals of 5 and 10
        // are special, while an unrecorded way or a total of 7 is not.
        Integer currentCountObj = promoWayCounts.indexOfKey(promoWay) >= 0 ? promoWayCounts.get(promoWay) : null;
        int plusNum = 0;
        if (currentCountObj != null) {
            plusNum = currentCountObj;
            if (currentCountObj % count == 0) {
                isSpecialForPromoWay = true;
            }
        }

        if (ALog.debugLogEnabled) {
            ALog.logInfo("PromoAppLoader", "isSpecialForThisPromoWay, promoWay -  " + promoWay + ", count is " + plusNum + ", isSpecial - " + isSpecialForPromoWay);
        }

        return isSpecialForPromoWay;
    }

    /**
     * Returns the first app after sorting the filtered list with PriorityComparator, or null when
     * none pass. checkMyGAEAppsKey is forwarded as the enable check and cacheData as
     * checkCanInterstitial. The sort acts on a new list, so the cache order is untouched.
     */
    public static PromoApp getTopPriorityPromoApp(Context context, boolean checkMyGAEAppsKey, boolean cacheData, int promoWay) {
        ArrayList<PromoApp> validPromoApps = getValidPromoApps(context, checkMyGAEAppsKey, cacheData, promoWay, false);
        PromoApp topPriorityPromoApp = null;
        if (validPromoApps != null && validPromoApps.size() > 0) {
            Collections.sort(validPromoApps, new PromoApp.PriorityComparator());
            topPriorityPromoApp = validPromoApps.get(0);
        } else {
            ALog.logDebug("PromoAppLoader", "getTopPriorityPromoAppData - there's no valid promo apps.");
        }

        return topPriorityPromoApp;
    }

    /**
     * Returns a new list, so callers may sort or edit it, but its elements are the cached PromoApp
     * objects. Returns null when the cache is null or empty, whereas an empty list means no app
     * passed.
     */
    public static ArrayList<PromoApp> getValidPromoApps(Context context, boolean checkGagEnable, boolean checkCanInterstitial, int promoEnterWay, boolean forMoreGamesList) {
        ArrayList<PromoApp> validatedPromoAppsFromAppSelfConfig;
        if (promoApps != null && promoApps.size() != 0) {
            validatedPromoAppsFromAppSelfConfig = new ArrayList<>();

            for (PromoApp promoApp : promoApps) {
                if (promoApp != null) {
                    // The enable flag matters only when checkGagEnable is set; the API-level check
                    // always applies, even for the more-games list.
                    boolean validPromoApp = (!checkGagEnable || promoApp.enablePromo) && ApiLevelUtil.isApiLevelSupported(promoApp.supportApiLevel);
                    if (validPromoApp) {
                        if (forMoreGamesList) {
                            validPromoApp = true;
                            if (ALog.debugLogEnabled) {
                                ALog.logInfo("PromoAppLoader", "check app promo. " + promoApp.appName + " is valid for promo. Because forMoreGamesList is TRUE. ");
                            }
                        } else {
                            // Operator precedence groups this as: not installed, awardState not 2,
                            // and then way 1 (any app), way 3 (needs canInterstitial) or way 2
                            // (needs canInterstitial false). Any other way rejects every app.
                            validPromoApp = !promoApp.isInstalled2(context) && promoApp.awardState != 2 && (promoEnterWay == 1 || promoEnterWay == 3 && promoApp.canInterstitial || promoEnterWay == 2 && !promoApp.canInterstitial);
                        }
                    }

                    if (ALog.debugLogEnabled) {
                        ALog.logInfo("PromoAppLoader", "check app promo. getValidatedPromoAppsFromLocalAppConfig(), check app promo, \napp - " + promoApp.appName + ", app_id [" + promoApp.appId + "]" + ", enable [" + promoApp.enablePromo + "]" + ", priority [" + promoApp.priority + "]" + ", \nforMoreGamesList [" + forMoreGamesList + "]" + ", can_interstitial [" + promoApp.canInterstitial + "]" + ", installed [" + promoApp.isInstalled2(context) + "]" + ", awardInstalledBefore [" + (promoApp.awardState == 2) + "]" + ", \nsupport api level [" + promoApp.supportApiLevel + ", " + ApiLevelUtil.isApiLevelSupported(promoApp.supportApiLevel) + "]" + ", valid to be promoted [" + validPromoApp + "]");
                    }

                    if (validPromoApp) {
                        validatedPromoAppsFromAppSelfConfig.add(promoApp);
                        if (ALog.debugLogEnabled) {
                            ALog.logInfo("PromoAppLoader", "check app promo. " + promoApp.appName + " is valid for promo.");
                        }
                    } else if (ALog.debugLogEnabled) {
                        ALog.logInfo("PromoAppLoader", "check app promo. " + promoApp.appName + " is NOT valid for promo.");
                    }
                }
            }
        } else {
            validatedPromoAppsFromAppSelfConfig = null;
        }

        return validatedPromoAppsFromAppSelfConfig;
    }

    /**
     * Sorts the list it receives in place with PriorityComparator, and the leading run of equal
     * priority forms the group. It may also remove the first item. Returns null for a null or
     * empty list or on any exception.
     */
    private static PromoApp pickPromoApp(int promoWay, ArrayList<PromoApp> promoAppDatas) {
        PromoApp result = null;

        try {
            if (promoAppDatas != null && promoAppDatas.size() > 0) {
                Collections.sort(promoAppDatas, new PromoApp.PriorityComparator());
                ArrayList<PromoApp> samePriorityGroup = new ArrayList<>();
                int topPriority = 0;

                for (int i = 0; i < promoAppDatas.size(); ++i) {
                    // result follows the loop here, but every branch below assigns it again.
                    result = promoAppDatas.get(i);
                    if (i == 0) {
                        topPriority = result.priority;
                        samePriorityGroup.add(result);
                    } else {
                        if (topPriority != result.priority) {
                            break;
                        }

                        samePriorityGroup.add(result);
                    }
                }

                boolean getSpecial;
                // With three or more tied apps, the least-shown of them is always taken and the
                // special branch never runs.
                if (samePriorityGroup.size() >= 3) {
                    if (ALog.debugLogEnabled) {
                        ALog.logInfo("PromoAppLoader", "getPlanPromoAppDataUltimate - samePriorityApps.size()>=3. Get random app from group of top priority promo app");
                    }

                    result = selectPromoAppToShow(samePriorityGroup);
                    getSpecial = false;
                } else if (samePriorityGroup.size() > 1) {
                    if (ALog.debugLogEnabled) {
                        ALog.logInfo("PromoAppLoader", "getPlanPromoAppDataUltimate - samePriorityApps.size()>1. Get random app from group of top priority promo app");
                    }

                    // With two tied apps, every 5th recorded showing for this way goes to the
                    // special branch.
                    getSpecial = isSpecialForPromoWay(promoWay, 5);
                    if (!getSpecial) {
                        result = selectPromoAppToShow(samePriorityGroup);
                    }
                } else {
                    if (ALog.debugLogEnabled) {
                        ALog.logInfo("PromoAppLoader", "getPlanPromoAppDataUltimate - samePriorityApps.size()=1. Get the 1st priority promo app");
                    }

                    // With a single leader, every 3rd recorded showing goes to the special branch
                    // instead, e.g. at counts 3, 6 and 9.
                    getSpecial = isSpecialForPromoWay(promoWay, 3);
                    if (!getSpecial) {
                        result = promoAppDatas.get(0);
                    }
                }

                // The special pick skips the leader. For ways 1 and 3 it takes a random app among
                // the next ones, up to three, e.g. 5 left after removal gives index 0 to 2. For
                // way 2 it takes the next app, and any other way logs an error and takes the next.
                // With only one app, the leader stays.
                if (getSpecial) {
                    int index;
                    if (promoAppDatas.size() == 1) {
                        result = promoAppDatas.get(0);
                        index = 0;
                    } else {
                        promoAppDatas.remove(0);
                        int loopLimit = promoAppDatas.size();
                        if (promoWay == 3 || promoWay == 1) {
                            if (loopLimit > 3) {
                                loopLimit = 3;
                            }

                            index = new Random().nextInt(loopLimit);
                            result = promoAppDatas.get(index);
                        } else if (promoWay == 2) {
                            index = 0;
                            result = promoAppDatas.get(index);
                        } else {
                            index = 0;
                            ALog.logError("PromoAppLoader", "ERROR!!!!!! Passed-in promo way [] is not correct!!!");
                            result = promoAppDatas.get(index);
                        }
                    }

                    if (ALog.debugLogEnabled) {
                        ALog.logInfo("PromoAppLoader", "getPlanPromoAppDataUltimate - " + promoAppDatas.size() + " valid promo apps. ToRandom[true], PromoWay[" + promoWay + "], remove the 1st priority one, then get a random one " + index + "th [" + result.appName + "] to promo");
                    }
                }
            } else if (ALog.debugLogEnabled) {
                ALog.logInfo("PromoAppLoader", "getPlanPromoAppDataUltimate - there's no valid promo apps.");
            }
        } catch (Exception e) {
            ALog.logError("PromoAppLoader", "getPlanPromoAppDataUltimate(), error - " + e.getMessage());
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Raises the count that selectPromoAppToShow balances on; a null app is ignored.
     */
    public static void incrementDisplayCount(PromoApp promoApp) {
        if (promoApp != null) {
            promoApp.displayCount++;
        }

    }

    /**
     * Shuffles the group in place and then keeps the lowest displayCount. Since the scan keeps the
     * earlier app on ties, the shuffle makes ties random, e.g. counts 2, 0, 0 return one of the
     * two zero-count apps at random.
     */
    private static PromoApp selectPromoAppToShow(ArrayList<PromoApp> promoApps) {
        shufflePromoApps(promoApps);
        if (ALog.debugLogEnabled) {
            String debugMsg = "promoApps.size() - " + promoApps.size();

            for (PromoApp promoApp : promoApps) {
                debugMsg = debugMsg + ", \nPackage [" + promoApp.packageName + "], ShowCount [" + promoApp.displayCount + "] ;;; ";
            }

            ALog.logInfo("PromoAppLoader", "selectPromoAppToShow-" + debugMsg);
        }

        // Keep the least shown app; on ties the earlier one wins.
        PromoApp promoAppToShow = promoApps.get(0);

        for (PromoApp promoApp : promoApps) {
            promoAppToShow = promoAppToShow.displayCount <= promoApp.displayCount ? promoAppToShow : promoApp;
        }

        if (ALog.debugLogEnabled) {
            ALog.logInfo("PromoAppLoader", "selectPromoAppToShow- promoAppToShow - " + promoAppToShow.packageName);
        }

        return promoAppToShow;
    }

    private static void shufflePromoApps(ArrayList<PromoApp> promoApps) {
        Random rand = new Random();

        // Fisher–Yates shuffle: each position from the end swaps with a random index at or below
        // it, giving every order an equal chance.
        for(int i = promoApps.size() - 1; i > 0; --i) {
            int index = rand.nextInt(i + 1);
            PromoApp temp = promoApps.get(index);
            promoApps.set(index, promoApps.get(i));
            promoApps.set(i, temp);
        }

    }

    /**
     * Uses way 3 with the enable check; the resulting list is what the interstitial pickers draw
     * from.
     */
    private static void loadInterstitialApps(Context context) {
        interstitialApps = getValidPromoApps(context, true, false, 3, false);
    }

    /**
     * The first call builds the cache. Later calls prune installed apps from the cached list
     * itself and return that same list, so callers see and change shared state.
     */
    private static ArrayList<PromoApp> getInterstitialApps(Context context) {
        ArrayList<PromoApp> validPromoApps;
        if (interstitialApps == null) {
            loadInterstitialApps(context);
            validPromoApps = interstitialApps;
        } else {
            validPromoApps = removeInstalledApps(context, interstitialApps);
        }

        return validPromoApps;
    }

    private static ArrayList<PromoApp> removeInstalledApps(Context mContext, ArrayList<PromoApp> originalPromoApps) {
        Iterator<PromoApp> it = originalPromoApps.iterator();

        while(it.hasNext()) {
            PromoApp promoApp = it.next();
            if (promoApp.isInstalled2(mContext)) {
                it.remove();
            }
        }

        return originalPromoApps;
    }

    /**
     * Sorts the shared interstitial cache in place, then takes its first app.
     */
    public static PromoApp getTopPriorityInterstitialApp(Context context) {
        ArrayList<PromoApp> validPromoApps = getInterstitialApps(context);
        PromoApp topPriorityPromoApp = null;
        if (validPromoApps != null && validPromoApps.size() > 0) {
            Collections.sort(validPromoApps, new PromoApp.PriorityComparator());
            topPriorityPromoApp = validPromoApps.get(0);
        } else {
            ALog.logDebug("PromoAppLoader", "getTopPriorityPromoAppForInterstitial - there's no valid promo apps.");
        }

        return topPriorityPromoApp;
    }

    /**
     * Draws from the interstitial cache, i.e. apps valid for way 3 whatever promoWay is passed;
     * promoWay only steers the special branch.
     */
    public static PromoApp pickPromoAppForWay(Context context, int promoWay) {
        ArrayList<PromoApp> interstitialApps = getInterstitialApps(context);
        // pickPromoApp may remove the leader from the list it gets, so it gets a copy of the cache.
        return pickPromoApp(promoWay, interstitialApps == null ? null : new ArrayList<>(interstitialApps));
    }

    /**
     * Filters fresh for the given enter way, so pickPromoApp edits a new list and leaves the cache
     * untouched.
     */
    public static PromoApp pickPromoAppForWayFiltered(Context context, int promoWay, boolean checkGagEnable, boolean checkCanInterstitial, int promoEnterWay) {
        ArrayList<PromoApp> validPromoApps = getValidPromoApps(context, checkGagEnable, checkCanInterstitial, promoEnterWay, false);
        return pickPromoApp(promoWay, validPromoApps);
    }

    /**
     * Only marks apps found installed; the others are left unchanged rather than cleared.
     */
    public static void initPromoAppInstallStates(Context context, ArrayList<PromoApp> promoApps) {
        if (promoApps != null && promoApps.size() != 0) {
            for (PromoApp promoApp : promoApps) {
                if (Utils.isAppInstalled(context, promoApp.packageName)) {
                    promoApp.markCacheInstallStateInstalled2();
                }
            }
        } else if (ALog.debugLogEnabled) {
            ALog.logInfo("PromoAppLoader", "initPromoAppInstallStates, promoApps is NULL or size is 0");
        }

    }

    /**
     * Results follow the order of targetAppIds and repeat when an id repeats or matches several
     * apps; a null cache gives an empty list. A null id throws NullPointerException when unboxed.
     */
    static ArrayList<PromoApp> getPromoAppsByIds(ArrayList<Integer> targetAppIds) {
        ArrayList<PromoApp> all = getPromoApps();
        ArrayList<PromoApp> result;
        if (all == null) {
            result = new ArrayList<>(0);
        } else {
            result = new ArrayList<>();

            for (Integer targetAppIdObj : targetAppIds) {
                int targetAppId = targetAppIdObj;

                for (PromoApp promoApp : all) {
                    if (promoApp.appId == targetAppId) {
                        result.add(promoApp);
                    }
                }
            }
        }

        return result;
    }
}
