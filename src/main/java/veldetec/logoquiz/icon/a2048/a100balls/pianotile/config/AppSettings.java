/*
 * Sets the fields inherited from AppMetaDataBase when initialize is called; the Context argument
 * is not read. Ad features are switched on or off one by one, then intervals, a project tag, a
 * short name and two config server addresses are assigned.
 */
package veldetec.logoquiz.icon.a2048.a100balls.pianotile.config;

import android.content.Context;

import com.mimetra.app.AppMetaDataBase;

/**
 * 应用相关设置
 */
public class AppSettings extends AppMetaDataBase {

    @Override
    public void initialize(Context context) {
        isAdOpenEnabled = false;
        isAdNativeEnabled = false;
        isAdRewardEnabled = false;
        isWhiteApp = false;
        isCdrDrt = false;
        isCdrDrtOa = false;
        adBannerEnabled = true;
        isHouseAdBannerEnabled = true;
        suffixInAdEnabled = true;
        isDuInterstitialEnabled = true;
        isAtshInadt = false;
        isHouseAdBubble2ndEnabled = true;
        isAdSplashEnabled = true;
        isNativeAdEnabled = false;
        isAdClickEnabled = true;
        isVideoAdEnabled = false;
        isAdPopupEnabled = true;
        isAdExitEnabled = false;
        isAdTopEnabled = false;
        isAdFullEnabled = false;
        isAdSkipEnabled = false;
        isAdShowOnBoot = false;
        isAdTestEnabled = false;
        isAdCacheEnabled = true;
        isAdDefaultEnabled = false;
        // ms, like the JSON's intst_ad_intvl seconds * 1000
        suffixInterstitialAdInterval = 60 * 2 * 1000;
        timeGapShowAd = 100000;
        daemonTaskType = 0;
        tagRealProject = 16;
        shortName = "Icom_3";
        // config server on this machine
        configServerUrl = "http://127.0.0.1:18089/";
        // Same host and port as the main address, under the /backup/ path.
        backupConfigServerUrl = "http://127.0.0.1:18089/backup/";
    }
}
