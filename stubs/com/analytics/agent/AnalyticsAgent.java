// Stand-in for the analytics SDK's agent (com.analytics.agent.AnalyticsAgent): takes the calls the
// app makes and keeps nothing; nothing is sent anywhere.
package com.analytics.agent;

import android.content.Context;

import java.util.Map;

public class AnalyticsAgent {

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
