/*
 * Base for interstitial ads that gives BaseAd the application context, enables tracking, and maps
 * type codes to log labels.
 */
package com.mimetra.ad.interstitial;

import android.content.Context;

import com.mimetra.ad.BaseAd;
import com.mimetra.ad.mediation.AdInstanceDefinition;

public abstract class BaseInterstitialAd extends BaseAd implements InterstitialAd2 {
    
    public BaseInterstitialAd(Context appContext, AdInstanceDefinition adInstanceDefinition) {
        // The application context is passed on instead of the given context, which could be an
        // Activity.
        super(appContext.getApplicationContext(), adInstanceDefinition);
    }
    
    @Override
    protected boolean isTrackingEnabled() {
        return true;
    }

    public static String adTypeName(int type) {
        // Codes 1–4 are ad types and 100–102 are monetization subtypes; any other value, such as
        // 0, gives AdType_Unknown.
        return type == -1 ? "AdType_NotShowBefore" : type == 1 ? "AdType_HouseAd"
                : type == 2 ? "AdType_Monetization" : type == 3 ? "AdType_All" : type == 4 ? "AdType_None"
                        : type == 100 ? "AdSubType_Monetization_All"
                                : type == 101 ? "AdSubType_Monetization_Display"
                                        : type == 102 ? "AdSubType_Monetization_Video" : "AdType_Unknown";
    }
    
}
