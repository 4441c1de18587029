// Stand-in for the Flurry Analytics SDK's agent (com.flurry.android.FlurryAgent; the SDK is served
// only as an AAR): takes the calls the app makes and keeps nothing; nothing is sent anywhere.
package com.flurry.android;

import android.content.Context;

import java.util.Map;

public class FlurryAgent {

    /** A null key leaves analytics unset. */
    public static void init(Context context, String key) {
    }

    public static void onStartSession(Context context) {
    }

    public static void onEndSession(Context context) {
    }

    public static void logEvent(String eventType) {
    }

    public static void logEvent(String eventType, Map<String, String> parameters) {
    }
}
