/*
 * Maps the adType of an AdInstanceDefinition, compared ignoring case, to an adapter and one of its
 * create methods. The suffix _interstitial calls createInterstitialAd, _bar calls createBannerAd
 * and _rwv calls createRewardedVideoAd, so banners and rewarded videos are also created here. Each
 * adapter is fetched from the BaseAppMetaContext singleton for the application context, and that
 * application context is also what the adapter receives. An adType outside the chain gives null,
 * which callers must check, while a null definition or adType throws NullPointerException.
 */
package com.mimetra.ad;

import android.content.Context;

import com.mimetra.ad.adapter.AdProvider;
import com.mimetra.ad.adapter.AdmobAdapter;
import com.mimetra.ad.adapter.AppodealAdapter;
import com.mimetra.ad.adapter.FanAdapter;
import com.mimetra.ad.adapter.HeyzapAdapter;
import com.mimetra.ad.adapter.OguryAdapter;
import com.mimetra.ad.mediation.AdInstanceDefinition;
import com.mimetra.app.BaseAppMetaContext;
import com.mimetra.util.ALog;

/**
 * Creates ad instances according to the ad type of a definition.
 */
public class InterstitialAdFactory {

    /**
     * Two network prefixes support all three formats, three support interstitial only, and one
     * supports interstitial plus rewarded video. Any other prefix and format pairing falls through
     * to null.
     */
    public static AdInterface createAdInterface(Context context, AdInstanceDefinition definition) {
        if (ALog.debugLogEnabled) ALog.logInfo("InterstitialAdFactory", "Get AdInterface for instace [" + definition.instanceTag + "]");
        Context appContext = context.getApplicationContext();

        if (definition.adType.equalsIgnoreCase("admob_interstitial")) {
            return getAdmobAdapter(appContext).createInterstitialAd(appContext, definition);

        } else if (definition.adType.equalsIgnoreCase("admob_bar")) {
            return getAdmobAdapter(appContext).createBannerAd(appContext, definition);

        } else if (definition.adType.equalsIgnoreCase("admob_rwv")) {
            return getAdmobAdapter(appContext).createRewardedVideoAd(appContext, definition);

        } else if (definition.adType.equalsIgnoreCase("fan_interstitial")) {
            return getFanAdapter(appContext).createInterstitialAd(appContext, definition);

        } else if (definition.adType.equalsIgnoreCase("fan_bar")) {
            return getFanAdapter(appContext).createBannerAd(appContext, definition);

        } else if (definition.adType.equalsIgnoreCase("fan_rwv")) {
            return getFanAdapter(appContext).createRewardedVideoAd(appContext, definition);

        } else if (definition.adType.equalsIgnoreCase("appodeal_interstitial")) {
            return getAppodealAdapter(appContext).createInterstitialAd(appContext, definition);

        } else if (definition.adType.equalsIgnoreCase("ogury_interstitial")) {
            return getOguryAdapter(appContext).createInterstitialAd(appContext, definition);

        } else if (definition.adType.equalsIgnoreCase("heyzap_interstitial")) {
            return getHeyzapAdapter(appContext).createInterstitialAd(appContext, definition);

        } else if (definition.adType.equalsIgnoreCase("unityads_interstitial")) {
            return getUnityAdsAdapter(appContext).createInterstitialAd(appContext, definition);

        } else if (definition.adType.equalsIgnoreCase("unityads_rwv")) {
            return getUnityAdsAdapter(appContext).createRewardedVideoAd(appContext, definition);
        }
        return null;
    }

    private static FanAdapter getFanAdapter(Context context) {
        return BaseAppMetaContext.getInstance(context).getFanAdapter();
    }

    /**
     * The declared return type of each BaseAppMetaContext getter, not its name, decides which
     * adapter is returned.
     */
    private static AppodealAdapter getAppodealAdapter(Context context) {
        return BaseAppMetaContext.getInstance(context).getNativeAdapterFactory();
    }

    private static OguryAdapter getOguryAdapter(Context context) {
        return BaseAppMetaContext.getInstance(context).getInterstitialAdapter();
    }

    private static HeyzapAdapter getHeyzapAdapter(Context context) {
        return BaseAppMetaContext.getInstance(context).getOfferwallAdapter();
    }

    private static AdmobAdapter getAdmobAdapter(Context context) {
        return BaseAppMetaContext.getInstance(context).getAdmobAdapter();
    }

    /**
     * Unlike the other getters, this one passes the context through and is typed as the general
     * AdProvider.
     */
    private static AdProvider getUnityAdsAdapter(Context context) {
        return BaseAppMetaContext.getInstance(context).getUnityAdsAdapter(context);
    }

}
