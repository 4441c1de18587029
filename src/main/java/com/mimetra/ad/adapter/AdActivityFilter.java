/*
 * Declares what a survey/interstitial filter must offer: include and exclude lists of activity
 * names, three ways to register event callbacks (plain, adapter and listener-adapter kinds), and
 * three separate show calls for the generic, survey and immediate interstitial cases.
 */
package com.mimetra.ad.adapter;

import com.mimetra.ad.adapter.callback.AdAdapterCallback;
import com.mimetra.ad.adapter.callback.AdEventCallback;
import com.mimetra.ad.adapter.listener.AdListenerAdapter;

/**
 * The survey/interstitial filter: the activities it may show on, its callbacks and its show.
 * This app supplies none (AppMetaContext.getAdActivityFilter returns null).
 */
public interface AdActivityFilter {

    void setIncludedActivities(String[] activityNames);

    void setExcludedActivities(String[] activityNames);

    void registerCallback(AdEventCallback callback);

    void setListener(AdAdapterCallback callback);

    void setAdCallback(AdListenerAdapter callback);

    void show();

    void showSurvey();

    void showInterstitialAdNow();
}
