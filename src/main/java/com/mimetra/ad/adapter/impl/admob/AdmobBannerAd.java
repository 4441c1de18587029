/*
 * Holds one AdMob banner that follows the base class's hooks. loadAdUnit builds adView and sets
 * its size and unit id. onRequest attaches a fresh BannerListener and sends a request from
 * AdmobBannerAdapter.buildRequest. The listener forwards load, failure and leave-app events to the
 * base class's ...2 methods. isReady and isLoading need both a non-null adView and the matching
 * base status, so after clearResources both report false whatever status remains. loadAdUnit must
 * run before onRequest, since onRequest uses adView without a null check.
 */
package com.mimetra.ad.adapter.impl.admob;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.google.android.gms.ads.a_2;
import com.google.android.gms.ads.d;
import com.google.android.gms.ads.e;
import com.mimetra.ad.AdInterface;
import com.mimetra.ad.banner.BannerAdBase;
import com.mimetra.ad.mediation.AdInstanceDefinition;
import com.mimetra.util.ALog;

/**
 * AdMob banner: loadAdUnit creates the banner view (smart size), onRequest loads it, and
 * getAdView returns it.
 */
class AdmobBannerAd extends BannerAdBase {
    /**
     * Built in loadAdUnit and set back to null by clearResources; getAdView hands out this same
     * object.
     */
    private e adView;

    AdmobBannerAd(Context context, AdInstanceDefinition adDefinition) {
        // Only the application context reaches the base, so this ad does not keep the calling
        // activity alive.
        super(context.getApplicationContext(), adDefinition);
    }

    @Override
    protected void loadAdUnit(Context context, String adUnit) {
        // A new object replaces any earlier one, so calling loadAdUnit again drops the previous
        // banner without clearing it.
        adView = new e(context.getApplicationContext());
        adView.setAdSize(d.g);
        adView.setAdUnitId(adUnit);
    }

    @Override
    protected void onRequest(Context context) {
        // A new listener is attached before every request, so the result of that request is
        // reported to this ad.
        adView.setAdListener(new BannerListener());
        adView.a(AdmobBannerAdapter.buildRequest(context.getApplicationContext()));
    }

    /**
     * This class has no show step; the banner reaches the screen only through whoever places
     * getAdView() in a layout.
     */
    @Override
    protected void showAd(Activity activity) {
    }

    @Override
    public boolean isReady() {
        // The null check comes first, so a cleared banner is never reported ready even if the
        // status still says Loaded.
        return adView != null && isStatus(AdInterface.AdState.Loaded);
    }

    @Override
    public boolean isLoading() {
        return adView != null && isStatus(AdInterface.AdState.Loading);
    }

    @Override
    public boolean isAdmobAd() {
        // true marks an AdMob ad
        return true;
    }

    @Override
    public ViewGroup getAdView() {
        return adView;
    }

    @Override
    public void clearResources() {
        // The log line is built only when debug logging is on, so the string concatenation costs
        // nothing otherwise.
        if (ALog.debugLogEnabled) ALog.logInfo("AdmobBannerAd", "clearAdResources for " + adName);
        // Calling it twice is harmless: the second call finds adView null and does nothing.
        if (adView != null) {
            adView.c();
            // From here getAdView returns null, and isReady and isLoading return false.
            adView = null;
        }
    }

    private class BannerListener extends a_2 {
        @Override
        public void onAdLoaded() {
            onAdLoaded2();
        }

        @Override
        public void onAdFailedToLoad(int errorCode) {
            // The code goes through toFailType: for example, error 3 is reported as type 0 and
            // error 2 as type 1, with "AdMob error code 2" as the message.
            onAdFailedToLoad2(AdmobBannerAdapter.toFailType(errorCode), "AdMob error code " + errorCode);
        }

        @Override
        public void onAdLeftApplication() {
            onAdLeftApplication2();
        }
    }
}
