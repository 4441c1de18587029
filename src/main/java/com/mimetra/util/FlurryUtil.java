/*
 * Sends analytics events to Flurry: initFlurry sets up the agent with the key from resources,
 * startSession and endSession bracket a session, and the log helpers send named events. Most
 * helpers build their single parameter key through buildEventKey as <feature>_<short name>, and
 * the exception and abnormal events also prefix the value with the version code. logBannerAd keeps
 * its key as given, and logSimpleEvent sends no parameters.
 */
package com.mimetra.util;

import android.content.Context;

import com.flurry.android.FlurryAgent;
import com.mimetra.app.AppMetaDataHandler;
import veldetec.logoquiz.icon.a2048.a100balls.pianotile.R;

import java.util.HashMap;
import java.util.Map;

/**
 * Wrapper around FlurryAgent. Most events carry one parameter whose key ends with the app code,
 * so events from different apps stay apart.
 */
public class FlurryUtil {
    /**
     * Returns null when the resource still holds the FAKE_ID placeholder (the match ignores case).
     * When debug logging is on, it also shows an error toast so the missing setup gets noticed.
     */
    private static String getFlurryApiKey(Context context) {
        String apiKey = context.getString(R.string.flurry_api_key);
        if (apiKey.equalsIgnoreCase("FAKE_ID")) {
            apiKey = null;

            if (ALog.debugLogEnabled) {
                ALog.showToastError(context, "FlurryUtil", "R.string.flurry_api_key has NOT been setup in ids.xml ...");
            }
        }

        return apiKey;
    }

    public static void initFlurry(Context context){
        // The key passed here may be null when getFlurryApiKey found the placeholder.
        FlurryAgent.init(context, getFlurryApiKey(context));
    }

    public static void startSession(Context context) {
        FlurryAgent.onStartSession(context);
    }

    public static void endSession(Context context) {
        FlurryAgent.onEndSession(context);
    }

    public static void logPromoApp(Context context, String eventType, String eventValue) {
        // The caller picks the event name, and the key is promo_app_<short name>.
        logEventWithParam(eventType, buildEventKey(context, "promo_app"), eventValue);
    }

    public static void logCoverException(Context context, String flurryValue) {
        // With version code 12 and value npe, the parameter is excpt_id_<short name> = v_12_npe,
        // so reports can be split by app version.
        logEventWithParam("cover_exception", buildEventKey(context, "excpt_id"), buildVersionedValue(context, flurryValue));
    }

    public static void logCoverAbnormal(Context context, String eventKey, String eventValue) {
        logEventWithParam("cover_abnormal", buildEventKey(context, eventKey), buildVersionedValue(context, eventValue));
    }

    public static void logGdprAction(Context context, String eventValue) {
        logEventWithParam("Gdpr", buildEventKey(context, "action"), eventValue);
    }

    public static void logAdPromoShow(Context context, String eventValue) {
        logEventWithParam("HsAdPromoDialog", buildEventKey(context, "show"), eventValue);
    }

    public static void logAdPromoClick(Context context, String eventValue) {
        logEventWithParam("HsAdPromoDialog", buildEventKey(context, "click"), eventValue);
    }

    public static void logUnlockItem(Context context, String eventValue) {
        logEventWithParam("UnlockItems", buildEventKey(context, "ulk_level"), eventValue);
    }

    public static void logBannerAd(Context context, String eventKey, String eventValue) {
        // Unlike the other helpers, the key is used exactly as given, without the short-name
        // suffix.
        logEventWithParam("BannerAds", eventKey, eventValue);
    }

    //============================================================================================================//
    // public
    public static void logSimpleEvent(String eventType) {
        if (ALog.debugLogEnabled) {
            ALog.logInfo("FlurryUtil", "logSimpleEvent, EventType[" + eventType + "]");
        }

        FlurryAgent.logEvent(eventType);
    }

    // private
    private static void logEventWithParam(String eventType, String paramKey, String paramValue) {
        // Each event carries exactly one parameter, in a new map built for every call.
        Map<String, String> parameters = new HashMap<String, String>();
        parameters.put(paramKey, paramValue);

        if (ALog.debugLogEnabled) {
            ALog.logInfo("FlurryUtil", "logEventWithParam, EventType[" + eventType + "], " + paramKey + " [" + paramValue + "]");
        }

        FlurryAgent.logEvent(eventType, parameters);
    }

    private static String buildEventKey(Context context, String feature) {
        // For example, feature show and short name ab give show_ab.
        return feature + "_" + AppMetaDataHandler.getAppMetaData(context).getShortName(context);
    }

    private static String buildVersionedValue(Context context, String key) {
        // For example, version code 12 and key crash give v_12_crash.
        return "v_" + Utils.getVersionCode(context) + "_" + key;
    }
    //============================================================================================================//
}
