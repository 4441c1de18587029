package veldetec.logoquiz.icon.a2048.a100balls.pianotile.config;

import android.content.Context;

import com.mimetra.app.AppMetaDataBase;

/**
 * 应用相关设置
 */
public class AppSettings extends AppMetaDataBase {

    /**
     * Every flag below is assigned unconditionally, so values set on these fields before this call
     * are overwritten.
     */
    @Override
    public void initialize(Context context) {
        isAdOpenEnabled = false;
        isAdNativeEnabled = false;
        isAdRewardEnabled = false;
        isWhiteApp = false;
        isCdrDrt = false;
        isCdrDrtOa = false;
        isAdBannerEnabledFlag = true;
        isHouseAdBannerEnabled = true;
        isAdInterstitialEnabledFlag = true;
        isHouseAdInterstitialEnabled = true;
        isAtshInadt = false;
        isHouseAdBubbleSecondEnabled = true;
        isAdSplashEnabled = true;
        isNativeAdEnabled = false;
        isAdClickEnabled = true;
        isAdVideoEnabled = false;
        isAdPopupEnabled = true;
        isAdExitEnabled = false;
        isAdTopEnabled = false;
        isAdFullEnabled = false;
        isAdSkipEnabled = false;
        isAdShowOnBoot = false;
        isAdTestEnabled = false;
        isAdCacheEnabled = true;
        isAdDefaultEnabled = false;
        // 60 * 2 evaluates to 120.
        interstitialAdInterval = 60 * 2;
        timeGapShowAd = 100000;
        daemonTaskType = 0;
        unusedCounter = 16;
        shortName = "Icom_3";
    }
}
