// Stand-in for the analytics SDK's agent (com.analytics.agent.AnalyticsAgent): keeps the key,
// whether a session is open and the events logged, in memory; nothing is sent anywhere.
package com.analytics.agent;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AnalyticsAgent {
    private static String apiKey;
    private static boolean sessionOpen = false;
    private static final List<String> events = new ArrayList<>();

    /** A null key leaves analytics unset. */
    public static void init(Context context, String key) {
        apiKey = key;
    }

    public static void onStartSession(Context context) {
        sessionOpen = true;
    }

    public static void onEndSession(Context context) {
        sessionOpen = false;
    }

    public static synchronized void logEvent(String eventType) {
        events.add(eventType);
    }

    public static synchronized void logEvent(String eventType, Map<String, String> parameters) {
        events.add(eventType + " " + parameters);
    }

    public static boolean isSessionOpen() {
        return sessionOpen;
    }

    public static synchronized List<String> getEvents() {
        return new ArrayList<>(events);
    }
}
