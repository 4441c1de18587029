/*
 * Serves as the single AdMob entry point. getInstance creates the shared object on first use, and
 * initAd sets up the SDK once, tracked by the instance's initialized flag. The three create
 * methods each return a new ad object bound to the application context. The static helpers are
 * shared by all three ad classes: buildRequest builds every request, reading the consent choice
 * anew each time, and toFailType turns SDK error codes into the base class's failure types.
 */
package com.mimetra.ad.adapter.impl.admob;

import android.content.Context;
import android.os.Bundle;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.c_2;
import com.google.android.gms.ads.i;
import com.mimetra.ad.adapter.BannerAdapter;
import com.mimetra.ad.banner.BannerAd;
import com.mimetra.ad.interstitial.InterstitialAd2;
import com.mimetra.ad.mediation.AdInstanceDefinition;
import com.mimetra.app.BaseAppMetaContext;
import com.mimetra.util.ALog;

/**
 * The AdMob adapter: a single shared instance, created lazily on the first getInstance call. It
 * builds the admob_interstitial, admob_bar and admob_rwv ads.
 */
public class AdmobBannerAdapter implements BannerAdapter {
    /**
     * Set on the first getInstance call and never replaced, so initialized below effectively lives
     * for the whole process.
     */
    private static AdmobBannerAdapter instance;

    private static String TAG = "AdmobBannerAdapter";

    private boolean initialized = false;

    private AdmobBannerAdapter() {

    }

    public static AdmobBannerAdapter getInstance() {
        // Creation is lazy; there is no lock around this check.
        if (instance == null) {
            instance = new AdmobBannerAdapter();
        }
        return instance;
    }

    /**
     * Initialises the AdMob SDK once per process.
     */
    @Override
    public void initAd(Context context) {
        // Later calls are ignored even if they pass a different context, since the flag is never
        // reset.
        if (!initialized) {
            if (ALog.debugLogEnabled) ALog.logInfo(TAG, "initAd()");
            // Uses the application context, so the SDK set-up does not keep the activity that
            // triggered it.
            i.a(context.getApplicationContext());
            initialized = true;
        }
    }

    @Override
    public InterstitialAd2 createInterstitialAd(Context context, AdInstanceDefinition definition) {
        // Each call builds a new ad; the adapter keeps no reference to it.
        return new AdmobInterstitialAd(context.getApplicationContext(), definition);
    }

    @Override
    public BannerAd createBannerAd(Context context, AdInstanceDefinition definition) {
        return new AdmobBannerAd(context.getApplicationContext(), definition);
    }

    @Override
    public InterstitialAd2 createRewardedVideoAd(Context context, AdInstanceDefinition definition) {
        return new AdmobRewardedVideoAd(context.getApplicationContext(), definition);
    }

    /**
     * Builds an ad request. When the user chose non-personalized ads (GDPR), AdMob is told so
     * through its "npa" extra.
     */
    static c_2 buildRequest(Context context) {
        // Consent is read on every call, so a change takes effect on the next request without
        // rebuilding any ad.
        c_2.a builder = new c_2.a();
        if (BaseAppMetaContext.getInstance(context).getMyAdsManager().isNonPersonalized(context)) {
            Bundle extras = new Bundle();
            // Example: with non-personalized ads chosen, the request carries extras {"npa": "1"}
            // registered under AdMobAdapter.class; otherwise no extras are added at all.
            extras.putString("npa", "1");
            builder.a(AdMobAdapter.class, extras);
        }
        return builder.a();
    }

    /**
     * AdMob error code 3 is no fill (0); every other code is a failure (1).
     */
    static int toFailType(int errorCode) {
        // Example: code 0 gives 1 and code 3 gives 0; negative or unknown codes also give 1.
        return errorCode == 3 ? 0 : 1;
    }
}
