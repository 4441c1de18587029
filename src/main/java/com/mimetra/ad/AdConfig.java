/*
 * Holds shared ad pacing state and reads ad unit ids from string resources. The banner and
 * interstitial timestamps, the last interstitial type and a show counter are static fields. Every
 * caller therefore shares one copy, and it lasts only as long as the process.
 * shouldShowHouseInterstitial combines that counter with the top promo app's priority to choose a
 * house ad over a network ad, and reset() starts the count over. Each id getter reads one resource
 * and returns null when it equals FAKE_ID (FAKE_SIGNATURE for the signature), so callers must
 * treat null as an id that is not configured.
 */
package com.mimetra.ad;

import android.content.Context;

import veldetec.logoquiz.icon.a2048.a100balls.pianotile.R;
import com.mimetra.base.promo.PromoAppLoader;
import com.mimetra.base.promo.model.PromoApp;
import com.mimetra.util.ALog;

public class AdConfig {

    private static long lastResetTime = -1;
    /**
     * Holds -1 until the first show, 0 after reset(), and otherwise the epoch milliseconds of the
     * latest markInterstitialShown call, so readers must handle all three cases.
     */
    private static long lastInterstitialShowTime = -1;
    private static int lastInterstitialType = -1;
    private static long lastRequestTime = -1;
    /**
     * Stays -1 until markBannerRequestTime runs. Because now minus -1 is far above 30000, the
     * first isBannerRequestDue check of a process always passes.
     */
    private static long lastBannerTime = -1;
    /**
     * Rises by one per incrementShowInterstitialCount and returns to 0 in reset().
     * shouldShowHouseInterstitial reads it modulo 3 or 4, so after a reset the next check falls on
     * a multiple of both.
     */
    private static int showInterstitialCount = 0;

    /**
     * Sets the last interstitial type to -1, the show time to 0 and the show counter to 0. Banner
     * timestamps are left as they are.
     */
    public static void reset(Context context) {
        // lastResetTime is zeroed here as well, alongside the fields the comment above names.
        lastResetTime = 0;
        setLastInterstitialType(context, -1);
        lastInterstitialShowTime = 0;

        resetShowInterstitialCount(context);
    }

    /**
     * Callers must mark the time whenever they actually request a banner. isBannerRequestDue only
     * compares against this value and never updates it, so without the mark every check stays due.
     */
    public static void markBannerRequestTime(Context context, String debug) {
        lastBannerTime = System.currentTimeMillis();
    }

    public static long getLastBannerTime(Context context, String debug) {
        return lastBannerTime;
    }

    /**
     * Due once at least 30000 ms have passed since the mark. Marked at 100000 and checked at
     * 125000 gives 25000, not due. Checked at 130000 gives exactly 30000, due. The log line is
     * written whether or not debug logging is on.
     */
    public static boolean isBannerRequestDue(Context context, String debug) {
        long lastBannerTime = getLastBannerTime(context, debug);
        long now = System.currentTimeMillis();
        long passedTime = now - lastBannerTime;
        boolean isPassed = false;
        if (passedTime >= 30000) {
            isPassed = true;
        }
        ALog.logInfo("AdConfig", "time passed since last request Facebook banner ad [" + passedTime + "], default-interval [30000], passed [" + isPassed + "]");
        return isPassed;
    }

    /**
     * Only the time is stored; the debug tag goes to the log alone and is not kept.
     */
    public static void markInterstitialShown(Context context, String debug) {
        lastInterstitialShowTime = System.currentTimeMillis();
        if (ALog.debugLogEnabled) ALog.logInfo("AdConfig", "set last_show_intst_time:" + System.currentTimeMillis() + ", tag - " + debug);
    }

    /**
     * Before any show this returns -1, and after reset() it returns 0, so an elapsed-time
     * calculation against it sees a very large gap in both cases.
     */
    public static long getLastInterstitialShowTime(Context context) {
        return lastInterstitialShowTime;
    }

    public static void setLastInterstitialType(Context context, int lastInterstitialType) {
        AdConfig.lastInterstitialType = lastInterstitialType;
    }

    public static int getLastInterstitialType(Context context) {
        return lastInterstitialType;
    }

    public static int getShowInterstitialCount(Context context) {
        return showInterstitialCount;
    }

    /**
     * Nothing in this class calls this. The house-ad cycle in shouldShowHouseInterstitial advances
     * only when callers increment once per interstitial.
     */
    public static void incrementShowInterstitialCount(Context context) {
        showInterstitialCount++;
    }

    public static void resetShowInterstitialCount(Context context) {
        showInterstitialCount = 0;
    }

    /**
     * Reads the top-priority promo app and the current show count; a null app or a priority above
     * 15 gives false. A priority of 3 or less is always true, 4 to 9 is true on multiples of 3,
     * and 10 to 15 on multiples of 4. With priority 7, counts 0, 3 and 6 give true while 1, 2 and
     * 4 give false. With priority 12, counts 0, 4 and 8 give true.
     */
    public static boolean shouldShowHouseInterstitial(Context context, int lastAdType) {
        PromoApp promoApp = null;
        boolean toShowHouseAd = false;
        // after a house ad (type 1) no house interstitial is shown
        if (lastAdType != 1) {
            // The loader is reached only past the type check, so after a house ad it is not called
            // and the log shows a null app with priority -1.
            promoApp = PromoAppLoader.getTopPriorityInterstitialApp(context);
            if (promoApp != null) {
                if (promoApp.priority <= 3) {
                    toShowHouseAd = true;
                } else if (promoApp.priority <= 9) {
                    if (getShowInterstitialCount(context) % 3 == 0) {
                        toShowHouseAd = true;
                    }
                } else if (promoApp.priority <= 15) {
                    if (getShowInterstitialCount(context) % 4 == 0) {
                        toShowHouseAd = true;
                    }
                }
            }
        }
        if (ALog.debugLogEnabled) ALog.logInfo("AdConfig", "toShowHouseInterstitial(), showInterstitialCount [" + getShowInterstitialCount(context) +
                "], promoApp [" + (promoApp == null? null: promoApp.appName) + "], promoAppPriority [" + (promoApp == null? -1: promoApp.priority) +
                "], toShowHouseAd [" + toShowHouseAd + "]");
        return toShowHouseAd;
    }

    /**
     * Every id getter below has this shape. It reads the resource and compares it to FAKE_ID
     * ignoring case, so "fake_id" matches too. On a match it shows an error toast naming the
     * resource when debug logging is on, and returns null instead.
     */
    public static String getAdmobInterstitial1Id(Context context) {
        String adId = context.getString(R.string.ad_interstitial_admob_1_id);
        if (adId.equalsIgnoreCase("FAKE_ID")) {
            if (ALog.debugLogEnabled) ALog.showToastError(context, "AdConfig", "R.string.ad_interstitial_admob_1_id has NOT been setup.");
            adId = null;
        }
        return adId;
    }

    public static String getAdmobInterstitial2Id(Context context) {
        String adId = context.getString(R.string.ad_interstitial_admob_2_id);
        if (adId.equalsIgnoreCase("FAKE_ID")) {
            if (ALog.debugLogEnabled) ALog.showToastError(context, "AdConfig", "R.string.ad_interstitial_admob_2_id has NOT been setup.");
            adId = null;
        }
        return adId;
    }

    public static String getAdmobInterstitial3Id(Context context) {
        String adId = context.getString(R.string.ad_interstitial_admob_3_id);
        if (adId.equalsIgnoreCase("FAKE_ID")) {
            if (ALog.debugLogEnabled) ALog.showToastError(context, "AdConfig", "R.string.ad_interstitial_admob_3_id has NOT been setup.");
            adId = null;
        }
        return adId;
    }

    public static String getAdmobRewardedVideoId(Context context) {
        String adId = context.getString(R.string.ad_rewardedvideo_admob_1_id);
        if (adId.equalsIgnoreCase("FAKE_ID")) {
            if (ALog.debugLogEnabled) ALog.showToastError(context, "AdConfig", "R.string.ad_rewardedvideo_admob__id has NOT been setup.");
            adId = null;
        }
        return adId;
    }

    /**
     * The auto-refresh banner id is a resource of its own, apart from the three numbered banner
     * slots. Each is checked separately, so one set slot says nothing about the others.
     */
    public static String getAdmobBannerAutoRefreshId(Context context) {
        String adId = context.getString(R.string.ad_banner_admob_auto_refresh_id);
        if (adId.equalsIgnoreCase("FAKE_ID")) {
            if (ALog.debugLogEnabled) ALog.showToastError(context, "AdConfig", "R.string.ad_banner_admob_auto_refresh_id has NOT been setup.");
            adId = null;
        }
        return adId;
    }

    public static String getAdmobBanner1Id(Context context) {
        String adId = context.getString(R.string.ad_banner_admob_1_id);
        if (adId.equalsIgnoreCase("FAKE_ID")) {
            if (ALog.debugLogEnabled) ALog.showToastError(context, "AdConfig", "R.string.ad_banner_admob_1_id has NOT been setup.");
            adId = null;
        }
        return adId;
    }

    public static String getAdmobBanner2Id(Context context) {
        String adId = context.getString(R.string.ad_banner_admob_2_id);
        if (adId.equalsIgnoreCase("FAKE_ID")) {
            if (ALog.debugLogEnabled) ALog.showToastError(context, "AdConfig", "R.string.ad_banner_admob_2_id has NOT been setup.");
            adId = null;
        }
        return adId;
    }

    public static String getAdmobBanner3Id(Context context) {
        String adId = context.getString(R.string.ad_banner_admob_3_id);
        if (adId.equalsIgnoreCase("FAKE_ID")) {
            if (ALog.debugLogEnabled) ALog.showToastError(context, "AdConfig", "R.string.ad_banner_admob_3_id has NOT been setup.");
            adId = null;
        }
        return adId;
    }

    /**
     * The numbered slots here are likewise independent: slot 1 can return an id while slots 2 and
     * 3 return null.
     */
    public static String getFanBanner1Id(Context context) {
        String adId = context.getString(R.string.ad_banner_fan_1_id);
        if (adId.equalsIgnoreCase("FAKE_ID")) {
            if (ALog.debugLogEnabled) ALog.showToastError(context, "AdConfig", "R.string.ad_banner_fan_1_id has NOT been setup.");
            adId = null;
        }
        return adId;
    }

    public static String getFanBanner2Id(Context context) {
        String adId = context.getString(R.string.ad_banner_fan_2_id);
        if (adId.equalsIgnoreCase("FAKE_ID")) {
            if (ALog.debugLogEnabled) ALog.showToastError(context, "AdConfig", "R.string.ad_banner_fan_2_id has NOT been setup.");
            adId = null;
        }
        return adId;
    }

    public static String getFanBanner3Id(Context context) {
        String adId = context.getString(R.string.ad_banner_fan_3_id);
        if (adId.equalsIgnoreCase("FAKE_ID")) {
            if (ALog.debugLogEnabled) ALog.showToastError(context, "AdConfig", "R.string.ad_banner_fan_3_id has NOT been setup.");
            adId = null;
        }
        return adId;
    }

    public static String getFacebookAdBannerId(Context context) {
        String adId = context.getString(R.string.ad_facebook_ad_banner_id);
        if (adId.equalsIgnoreCase("FAKE_ID")) {
            if (ALog.debugLogEnabled) ALog.showToastError(context, "AdConfig", "R.string.ad_facebook_ad_banner_id has NOT been setup.");
            adId = null;
        }
        return adId;
    }

    public static String getFanInterstitial1Id(Context context) {
        String adId = context.getString(R.string.ad_interstitial_fan_1_id);
        if (adId.equalsIgnoreCase("FAKE_ID")) {
            if (ALog.debugLogEnabled) ALog.showToastError(context, "AdConfig", "R.string.ad_interstitial_fan_1_id has NOT been setup.");
            adId = null;
        }
        return adId;
    }

    public static String getFanInterstitial2Id(Context context) {
        String adId = context.getString(R.string.ad_interstitial_fan_2_id);
        if (adId.equalsIgnoreCase("FAKE_ID")) {
            if (ALog.debugLogEnabled) ALog.showToastError(context, "AdConfig", "R.string.ad_interstitial_fan_2_id has NOT been setup.");
            adId = null;
        }
        return adId;
    }

    public static String getFanInterstitial3Id(Context context) {
        String adId = context.getString(R.string.ad_interstitial_fan_3_id);
        if (adId.equalsIgnoreCase("FAKE_ID")) {
            if (ALog.debugLogEnabled) ALog.showToastError(context, "AdConfig", "R.string.ad_interstitial_fan_3_id has NOT been setup.");
            adId = null;
        }
        return adId;
    }

    public static String getFanRewardedVideoId(Context context) {
        String adId = context.getString(R.string.ad_rewardedvideo_fan_1_id);
        if (adId.equalsIgnoreCase("FAKE_ID")) {
            if (ALog.debugLogEnabled) ALog.showToastError(context, "AdConfig", "R.string.ad_rewardedvideo_fan_1_id has NOT been setup.");
            adId = null;
        }
        return adId;
    }

    /**
     * The same FAKE_ID check guards this key, which is not an ad unit id; null means the key
     * resource was left at that value.
     */
    public static String getPollfishApiKey(Context context) {
        String adId = context.getString(R.string.ad_pollfish_api_key_id);
        if (adId.equalsIgnoreCase("FAKE_ID")) {
            if (ALog.debugLogEnabled) ALog.showToastError(context, "AdConfig", "R.string.ad_pollfish_api_key_id has NOT been setup.");
            adId = null;
        }
        return adId;
    }

    public static String getUnityAdsGameId(Context context) {
        String adId = context.getString(R.string.ad_unityads_game_id);
        if (adId.equalsIgnoreCase("FAKE_ID")) {
            if (ALog.debugLogEnabled) ALog.showToastError(context, "AdConfig", "R.string.ad_unityads_game_id has NOT been setup.");
            adId = null;
        }
        return adId;
    }

    public static String getAppodealAppKey(Context context) {
        String adId = context.getString(R.string.ad_appodeal_app_key);
        if (adId.equalsIgnoreCase("FAKE_ID")) {
            if (ALog.debugLogEnabled) ALog.showToastError(context, "AdConfig", "R.string.ad_appodeal_app_key has NOT been setup.");
            adId = null;
        }
        return adId;
    }

    public static String getHeyzapPublisherId(Context context) {
        String adId = context.getString(R.string.ad_heyzap_publisher_id);
        if (adId.equalsIgnoreCase("FAKE_ID")) {
            if (ALog.debugLogEnabled) ALog.showToastError(context, "AdConfig", "R.string.ad_heyzap_publisher_id has NOT been setup.");
            adId = null;
        }
        return adId;
    }

    public static String getOguryPresageKey(Context context) {
        String adId = context.getString(R.string.ad_ogury_presage_key);
        if (adId.equalsIgnoreCase("FAKE_ID")) {
            if (ALog.debugLogEnabled) ALog.showToastError(context, "AdConfig", "R.string.ad_ogury_presage_key has NOT been setup.");
            adId = null;
        }
        return adId;
    }

    /**
     * The app id and the signature come from two resources, so one can be set while the other
     * returns null. A caller needing both must check each.
     */
    public static String getChartboostAppId(Context context) {
        String adId = context.getString(R.string.ad_chartboost_app_id);
        if (adId.equalsIgnoreCase("FAKE_ID")) {
            if (ALog.debugLogEnabled) ALog.showToastError(context, "AdConfig", "R.string.ad_chartboost_app_id has NOT been setup.");
            adId = null;
        }
        return adId;
    }

    /**
     * Unlike every other getter, this one compares against FAKE_SIGNATURE. A signature resource
     * left as FAKE_ID is returned as a real value.
     */
    public static String getChartboostAppSignature(Context context) {
        String adId = context.getString(R.string.ad_chartboost_app_signature);
        if (adId.equalsIgnoreCase("FAKE_SIGNATURE")) {
            if (ALog.debugLogEnabled) ALog.showToastError(context, "AdConfig", "R.string.ad_chartboost_app_signature has NOT been setup.");
            adId = null;
        }
        return adId;
    }

    /**
     * Returns the text between the first and second double underscore: "unit__b__c" gives "b" and
     * "__b" gives "b". Without "__", or for "a__" where split drops the trailing empty part, index
     * 1 is out of range. That throws, as does a null adId; either way the exception is caught,
     * logged as a warning, and null is returned.
     */
    public static String extractSuffix(String adId) {
        String suffix = null;
        try {
            suffix = adId.split("__")[1];
        } catch (Exception exc) {
            ALog.logWarn("AdConfig", exc.getMessage());
        }
        return suffix;
    }

}
