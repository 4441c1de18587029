/*
 * Declares the operations that ad code calls on any ad instance, whatever its format or network:
 * loading and showing, activity lifecycle forwarding, and state and request-count queries.
 * InterstitialAdFactory returns this type, and AdsKeeper drives its banner only through initAd,
 * getState, resume and pause.
 */
package com.mimetra.ad;

import android.app.Activity;
import android.content.Context;

import com.mimetra.ad.mediation.AdInstanceDefinition;
import com.mimetra.ad.mediation.AdTaskListener;

public interface AdInterface {

    /**
     * AdsKeeper reads Loading, right after initAd, as a request that has started.
     */
    enum AdState {
        Init,
        Loading,
        Loaded,
        NoFill,
        AskedToShow,
        Showing,
        Failed_NotShow,
        Shown_Overtime,
        Clicked,
        Closed,
        Failed,
        Failed_RequestOvertime,
    }

    void initAd(Context context);

    void loadAd(Activity activity);

    void show(Activity activity, boolean needDelay);

    void markOpened();

    void show2(Activity activity);

    boolean isLoading();

    boolean isFailed();

    void setAdListener(AdTaskListener adListener);

    void refreshState();

    String getAdId();

    void resetRequestCount();

    AdState getState();

    void resume(Activity activity);

    void pause(Activity activity);

    void destroy(Activity activity);

    AdInstanceDefinition getAdType();

    void setLoadTimedOut(boolean timedOut);

    boolean isReady();

    boolean isAdmobAd();

    void hide(Activity activity);

    int getRequestCount();

}
