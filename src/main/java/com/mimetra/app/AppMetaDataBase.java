/*
 * Holds an app's remote configuration switches and turns them into ad and promotion decisions.
 * applyJsonString copies a config JSON object into the fields through the get*Param helpers, then
 * parses two comma-separated strings: one for first-interstitial timing and one for house-ad
 * modes. The public checks combine these fields with stored app state (first open time, open count
 * and a ProjectConfig timestamp) and with per-device rules that are computed once per process into
 * static flags. Subclasses supply initialize and may override setup.
 */
package com.mimetra.app;

import android.content.Context;
import android.os.Build;

import com.mimetra.config.ProjectConfig;
import com.mimetra.util.ALog;
import com.mimetra.util.AppUtil;
import com.mimetra.util.SettingsCommonUtil;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class AppMetaDataBase  {

    /**
     * These three static flags are shared by all instances. initSpecialChecks fills them on the
     * first call to isAdBannerEnabled or isSuffixInAdEnabled, and they then stay fixed for the
     * process.
     */
    private static boolean sInitialized = false;
    private static boolean sSpecialCheckForBanner = true;
    private static boolean sSpecialCheckForInterstitial = true;

	private final int defaultTimeout = 300;

	/**
	 * Latches to true the first time the gap is met, so later calls skip the clock. The early
	 * return means that once it is true it stays true.
	 */
	private boolean passedTimeGap = false;
	
	public boolean isExtraFeatureEnabled = false;
	protected boolean isExtraInternalEnabled = false;
	public boolean isExtraOptionEnabled = false;
	public boolean isExtraModeEnabled = false;
	
	// project common settings
	public boolean isWhiteApp = false;
	public boolean isCdrDrt = false;
	public boolean isCdrDrtOa = false;
	
	protected boolean adBannerEnabled = true;
	public boolean isHouseAdBannerEnabled = true;
	protected boolean suffixInAdEnabled = true;
	public boolean isDuInterstitialEnabled = true;
	public int hsNativeAdType = 0;
	public int suffixInterstitialTypeSwitch = 0;
	protected boolean isAtshInadt = false;
	public boolean isHouseAdBubble2ndEnabled = false;
	public boolean isVideoAdEnabled = false;
	public boolean allowNativeAdAcb = true;
	protected boolean isNativeAdEnabled = true;
	public boolean isHsPxlRperPopupEnabled = false;
	public boolean isDuInitEnabled = false;
	public boolean isAbnormalChargingWarningEnabled = false;
	public boolean isHsLogDeteDisbEnabled = false;
	public boolean isHsPrmtApkDetePeriEnabled= false;
	public boolean isHsBadDetefirEnabled = false;
	public boolean isExtraCheckEnabled = false;
	public boolean isExtraTaskEnabled = false;
	public boolean isPingDetueProdEnabled = true;
	public boolean isExtraDefaultOnEnabled = true;
	public boolean isExtraSwitchEnabled = false;
	public boolean isAwdInstEnabled = false;
	public boolean interstitialFilterEnabled = false;
	public boolean amazonStore = false;

	
	
	/**
	 * Held in milliseconds; the JSON value is in seconds and is multiplied by 1000 in
	 * applyJsonString. A value of 0 turns the gap check off.
	 */
	protected int timeGapShowAd = 0;	// ms
	/**
	 * The default of 300000 ms is five minutes. The JSON value is in seconds and is scaled the
	 * same way.
	 */
	public int suffixInterstitialAdInterval = 300000;	// ms
	public int daemonTaskType = 0;
	
	/**
	 * Kept as is when the JSON has no md_version key.
	 */
	int mdVersion =100;
	public int prjCustomInt1 = 0;
	public int prjCustomInt2 = 0;
	public int prjCustomInt3 = 0;
	public int prjCustomInt4 = 0;
	public int prjCustomInt5 = 0;
	public int prjCustomInt6 = 0;


	/**
	 * Raw "mode,seconds" text from launch_int_ad_param, e.g. "2,30". The two ints parsed from it
	 * feed canShowFirstInterstitialAd.
	 */
	private String launchIntAdParam;
	private int firstIntAdMode = 0;
	private int secondsBeforeFirstIntAd = 20;
	private final int firstIntAdModeDefault = 0;
	private final int firstIntAdModeOne = 1;
	private final int firstIntAdModeTwo = 2;
	
	/**
	 * Raw "mode,bubbleMode" text from house_ad_params. House-ad mode 1 or 2 allows house ads, and
	 * 2 also marks them special. Bubble mode 1 enables the bubble.
	 */
	private String houseAdParams;
	private int houseAdMode = 0;
	private int houseAdBubbleMode = 0;

	public int tagRealProject = 0;

	// build switches, set by the app's own settings (not by the JSON config)
	public boolean disableRemoteConfig = false;
	public boolean testRemoteConfig = false;
	public boolean debugLog = false;
	public boolean fileLog = false;
	public boolean adsDisabled = false;
	/**
	 * Base URLs that replace the built-in config hosts ("https://config-host.example/" and
	 * "https://s3.amazonaws.com/example-bucket/"); null keeps the built-in ones.
	 */
	public String configServerUrl = null;
	public String backupConfigServerUrl = null;

	// per-app ad switches
	protected boolean isAdOpenEnabled, isAdNativeEnabled, isAdRewardEnabled, isAdSplashEnabled,
			isAdClickEnabled, isAdPopupEnabled, isAdExitEnabled, isAdTopEnabled, isAdFullEnabled,
			isAdSkipEnabled, isAdShowOnBoot, isAdTestEnabled, isAdCacheEnabled, isAdDefaultEnabled;

	// app features
	public boolean isWordMode = true;
	public boolean isPaidVersion = false;
	public boolean isRatingEnabled = true;
	public boolean usePrimaryPlayScreen = true;
	public boolean gpsDisabled = false;
	public boolean privacyPolicyHidden = false;
	public boolean surveyEnabled = false;
	public boolean houseAdsEnabled = false;
	public boolean houseAdsAllowed = false;
	public boolean isAppodealEnabled = false;
	public boolean isOguryEnabled = false;
	public boolean isHeyzapEnabled = false;
	/**
	 * Debug switch: opens locked stages.
	 */
	public boolean debugMode = false;


	/** 
	 * Short name of the app, must be defined by each app.
	 */
    protected String shortName = "n_";
    
    
    /**
     * Each boolean key falls back to the field's current value when it is absent or not boolean,
     * so a partial JSON only changes the keys it holds. hs_nativ_ad_type and intst_ad_type_swt are
     * read with throwError set. If either is missing, the catch below logs and, unless ignoreError
     * is set, rethrows. Fields assigned before the failure keep their new values; the later ones,
     * including both comma strings, stay unchanged.
     */
    void applyJsonString(Context context, JSONObject jsonObj, boolean ignoreError, String source) {
        try {
            isWhiteApp = getBooleanParam(jsonObj, "is_white_app", isWhiteApp, false);
            isCdrDrt = getBooleanParam(jsonObj, "is_cdr_drt", isCdrDrt, false);
            isCdrDrtOa = getBooleanParam(jsonObj, "is_cdr_drt_oa", isCdrDrtOa, false);
            
            adBannerEnabled = getBooleanParam(jsonObj, "is_ad_bnr_enb", adBannerEnabled, false);
            isHouseAdBannerEnabled = getBooleanParam(jsonObj, "is_house_ad_bnr_enb", isHouseAdBannerEnabled, false);
            suffixInAdEnabled = getBooleanParam(jsonObj, "is_ad_intst_enb", suffixInAdEnabled, false);
            isDuInterstitialEnabled = getBooleanParam(jsonObj, "is_house_ad_intst_enb", isDuInterstitialEnabled, false);
            hsNativeAdType = getIntParam(jsonObj, "hs_nativ_ad_type", hsNativeAdType, true);
            
            suffixInterstitialTypeSwitch = getIntParam(jsonObj, "intst_ad_type_swt", suffixInterstitialTypeSwitch, true);
            isAtshInadt = getBooleanParam(jsonObj, "is_atsh_inadt", isAtshInadt, false);
            isHouseAdBubble2ndEnabled = getBooleanParam(jsonObj, "is_house_ad_bbl_2nd_enb", isHouseAdBubble2ndEnabled, false);
            isVideoAdEnabled = getBooleanParam(jsonObj, "is_video_ad_enb", isVideoAdEnabled, false);
            isNativeAdEnabled = getBooleanParam(jsonObj, "is_native_ad_enb", isNativeAdEnabled, false);
            
            isAwdInstEnabled = getBooleanParam(jsonObj, "is_awd_inst_enb", isAwdInstEnabled, false);
            
            // Example: timegap_showad 60 becomes 60000 ms. A missing key keeps the current value,
            // which is already in milliseconds and is not scaled again.
            timeGapShowAd = getIntParamOrDefault(jsonObj, "timegap_showad", 1000, timeGapShowAd, false);
            suffixInterstitialAdInterval = getIntParamOrDefault(jsonObj, "intst_ad_intvl", 1000, suffixInterstitialAdInterval, false);
            // daemon_task_type and the six custom ints fall back to 0, not to their current value,
            // so a JSON without these keys resets them.
            daemonTaskType = getIntParam(jsonObj, "daemon_task_type", 0, false);
            mdVersion = getIntParam(jsonObj, "md_version", mdVersion, false);
            
            prjCustomInt1 = getIntParam(jsonObj, "prj_custom_int_1", 0, false);
            prjCustomInt2 = getIntParam(jsonObj, "prj_custom_int_2", 0, false);
            prjCustomInt3 = getIntParam(jsonObj, "prj_custom_int_3", 0, false);
            prjCustomInt4 = getIntParam(jsonObj, "prj_custom_int_4", 0, false);
            prjCustomInt5 = getIntParam(jsonObj, "prj_custom_int_5", 0, false);
            prjCustomInt6 = getIntParam(jsonObj, "prj_custom_int_6", 0, false);
            
            parseLaunchIntAdParam(jsonObj);
            
            parseHouseAdParams(context, jsonObj);
            
    
        } catch (Exception e) {
            if (ALog.fileLogEnabled) {
                ALog.logWarn("AppMetaDataBase", "apply JsonString [" + source + "]  to AppMetaData object error! " + e.getLocalizedMessage());
            }
            ALog.logError("AppMetaDataBase", e.getMessage());

            if (!ignoreError) {
                throw new RuntimeException("apply JsonString [" + source + "]  to AppMetaData object error! " + 
            				e.getLocalizedMessage(),
                        e);
            }

            // With ignoreError set the method returns here, so the success log below is written
            // only after a full pass.
            return;
        }
        
        if (ALog.fileLogEnabled) {
            ALog.logInfo("AppMetaDataBase", "apply JsonString [" + source + "] to AppMetaData object SUCCESS! ");
            ALog.logInfo("AppMetaDataBase", "debug info:\n" +
            			"is_white_app [" + isWhiteApp + "], " +
            			"is_cdr_drt [" + isCdrDrt + "], " +
            			"is_cdr_drt_oa [" + isCdrDrtOa + "], " +
            			"is_ad_bnr_enb [" + adBannerEnabled + "], " +
            			"is_house_ad_bnr_enb [" + isHouseAdBannerEnabled + "],\n" +
            			"is_ad_intst_enb [" + suffixInAdEnabled + "], " +
            			"is_house_ad_intst_enb [" + isDuInterstitialEnabled + "], " +
            			"hs_nativ_ad_type [" + hsNativeAdType + "], " +
            			"intst_ad_type_swt [" + suffixInterstitialTypeSwitch + "], " + 
            			"is_atsh_inadt [" + isAtshInadt + "], " +
            			"\nis_house_ad_bbl_2nd_enb [" + isHouseAdBubble2ndEnabled + "], " +
            			"is_video_ad_enb [" + isVideoAdEnabled + "], " +
            			"is_native_ad_enb [" + isNativeAdEnabled + "], " +
            			"is_awd_inst_enb [" + isAwdInstEnabled + "], " +
            			"timegap_showad [" + timeGapShowAd + "], " +
                        "\nintst_ad_intvl [" + suffixInterstitialAdInterval + "], " +
                        "daemon_task_type [" + daemonTaskType + "], " +
                        "md_version [" + mdVersion + "], " +
                        "prj_custom_int_1 [" + prjCustomInt1 + "], " +
                        "prj_custom_int_2 [" + prjCustomInt2 + "], " +
                        "\nprj_custom_int_3 [" + prjCustomInt3 + "], " +
                        "prj_custom_int_4 [" + prjCustomInt4 + "], " +
                        "prj_custom_int_5 [" + prjCustomInt5 + "], " +
                        "prj_custom_int_6 [" + prjCustomInt6 + "], " +
                        "launch_int_ad_param [" + launchIntAdParam + "], " +
                        "\nmFirstIntAdMode [" + firstIntAdMode + "], " +
                        "mSecondsBeforeAll1stIntAd [" + secondsBeforeFirstIntAd + "], " +
                        "house_ad_params [" + houseAdParams + "], " +
                        ""
                        );
        }
    }
    
    public abstract void initialize(Context context);

    /**
     * Hook run by the start-up task after the config is loaded; nothing to do by default.
     */
    public void setup(Context context) {
    }
    

    
    //////////////////////////////////////////////////////////////////////////////////////////////////////
    /////////////////////////// Checker Utils
    //////////////////////////////////////////////////////////////////////////////////////////////////////
    
    /**
	 * @return true - if time gap is zero, or 
	 * (now - first app open time) >= time gap defined <br />
	 */
	public final boolean passTimeGapSinceFirstAppOpen(Context context) {
		if (passedTimeGap) {
			return true;
		}
		
		if (this.timeGapShowAd == 0) {
			return true;
		}
		
		// Example: with a gap of 60000 ms and the first open 45000 ms ago the result is false, and
		// the next call measures again. At 60000 ms or more the true result is cached.
		long passFirstOpenTime = System.currentTimeMillis() - AppUtil.getFirstHardOpenTime(context);
		passedTimeGap = passFirstOpenTime >= this.timeGapShowAd;
		
		if (ALog.debugLogEnabled) {
			ALog.logInfo("AppMetaDataBase", "------ {{{ passTimeGapSinceFirstAppOpenToShowAd() }}} -" +
						", passFirstOpenTime [" + passFirstOpenTime + "]" +
						", Defined Time Gap [" + this.timeGapShowAd + "]" +
						", pass [" + passedTimeGap + "]");  
	    }
		
		return passedTimeGap;
	}

    
    /**
     * Returns the JSON value when the key is present and boolean. Otherwise it logs and returns
     * defaultVal, or rethrows when throwError is set. getIntParamOrDefault works the same way for
     * ints and multiplies a found value by factor; getIntParam is that method with factor 1.
     */
    private static boolean getBooleanParam(JSONObject jsonObject, String key, boolean defaultVal, boolean throwError) throws JSONException {
        try {
            return jsonObject.getBoolean(key);
        } catch (JSONException e) {
            ALog.logError("AppMetaDataBase", e.getLocalizedMessage());
            if (throwError) {
                throw e;
            }
        }

        return defaultVal;
    }

    static int getIntParam(JSONObject jsonObject, String key, int defaultVal, boolean throwError) throws JSONException {
    	return getIntParamOrDefault(jsonObject, key, 1, defaultVal, throwError);
    }
    
    private static int getIntParamOrDefault(JSONObject jsonObject, String key, int factor, int defaultVal, boolean throwError) throws JSONException {
        try {
            // The int product wraps on overflow; with factor 1000 any value above 2147483 no
            // longer fits.
            return (jsonObject.getInt(key))*factor;
        } catch (JSONException e) {
            ALog.logError("AppMetaDataBase", e.getLocalizedMessage());
            if (throwError) {
                throw e;
            }
        }

        return defaultVal;
    }
    
    /**
     * A missing key falls back to "2,30". Text that splits into fewer than two parts, or holds
     * non-numbers, resets both values to mode 2 and 30 seconds, even when the first part had
     * already parsed.
     */
    private void parseLaunchIntAdParam(JSONObject jsonObject) {
        try {
        	launchIntAdParam = jsonObject.getString("launch_int_ad_param");
        } catch (JSONException e) {
            e.printStackTrace();
            ALog.logError("AppMetaDataBase", e.getLocalizedMessage());
            
            launchIntAdParam = "2,30";
        }
        
        try {
        	String[] templeChaseLaunchIntAdParams = launchIntAdParam.split(",");
        	firstIntAdMode = Integer.parseInt(templeChaseLaunchIntAdParams[0]);

        	secondsBeforeFirstIntAd = Integer.parseInt(templeChaseLaunchIntAdParams[1]);

        } catch (Exception e) {
            e.printStackTrace();
            ALog.logError("AppMetaDataBase", e.getLocalizedMessage());
            
            firstIntAdMode = 2;
        	secondsBeforeFirstIntAd = 30;	// 30 seconds
        }
    }
    
    /**
     * The wait applies only while the mode is below 100 and the open count is at most the mode;
     * the last clause is always true once the second one holds. Example with "2,30": on open
     * counts up to 2, the first ad is allowed once 30000 ms have passed since
     * ProjectConfig.getTimestamp. From the third open, or with a mode of 100 or more, the method
     * returns true at once.
     */
    public boolean canShowFirstInterstitialAd(Context context) {
    	boolean passed = false;
    	boolean canShowFirstAd = true;
    	
    	int appOpenTimes = SettingsCommonUtil.getAppOpenTimes(context);
    	
    	long passTime = -1;
    	
    	// within the first app opens, wait the defined seconds before the first interstitial ad
    	if ((firstIntAdMode<100) && (appOpenTimes<=firstIntAdMode) &&
    		(firstIntAdMode==this.firstIntAdModeDefault || appOpenTimes<=firstIntAdMode)) {
	    	passTime = System.currentTimeMillis() - ProjectConfig.getTimestamp(context);
	    	canShowFirstAd = passTime >= (secondsBeforeFirstIntAd * 1000);
	    	passed = canShowFirstAd;
    	} 
    	
    	if (ALog.debugLogEnabled) {
    		ALog.logInfo("AppMetaDataBase", "canShowFirstInterstitialAd, ----------- mFirstIntAdMode - " + firstIntAdMode + ", " +
    				"mSecondsBeforeAll1stIntAd - " + secondsBeforeFirstIntAd + ", appOpenTimes - " + appOpenTimes +
    				", passTime - " + passTime + ", passed - " + passed + ", can - " + canShowFirstAd);
	    }
    	
    	return canShowFirstAd;
    }
    
    /**
     * Works like the launch parser, but a missing key also raises an error toast and falls back to
     * "0,0". Malformed text sets both modes to 0, which turns house ads and the bubble off.
     */
    private void parseHouseAdParams(Context context, JSONObject jsonObject) {
        try {
        	houseAdParams = jsonObject.getString("house_ad_params");
        } catch (JSONException e) {
            e.printStackTrace();
            ALog.logError("AppMetaDataBase", e.getLocalizedMessage());
            ALog.showToastError(context, "AppMetaDataBase", e.getLocalizedMessage());
            
            houseAdParams = "0,0";
        }
        
        try {
        	String[] params = houseAdParams.split(",");
        	houseAdMode = Integer.parseInt(params[0]);
        	houseAdBubbleMode = Integer.parseInt(params[1]);

        } catch (Exception e) {
            e.printStackTrace();
            ALog.logError("AppMetaDataBase", e.getLocalizedMessage());
            
            houseAdMode = 0;	// off
            houseAdBubbleMode = 0;	// off
        }
    }
    
    public boolean canShowHouseAd(Context context) {
    	return (houseAdMode==1 || houseAdMode==2);
    }

    public boolean isHouseAdSpecial(Context context) {
    	return houseAdMode==2;
    }

    public boolean isHouseAdBubbleEnabled(Context context) {
    	return houseAdBubbleMode==1;
    }
    
    public boolean isNativeAdEnabled() {
    	return isNativeAdEnabled;
    }

    public boolean hasNativeAdType() {
    	return hsNativeAdType!=0;
    }
    
    /**
     * Banners need both the remote switch and the per-device flag. The first call from any
     * instance runs the device checks.
     */
    public final boolean isAdBannerEnabled() {
        if (!sInitialized) {
            initSpecialChecks();
        }

        if (ALog.debugLogEnabled) {
            ALog.logInfo("AppMetaDataBase", "mIsAdBannerEnable - " + adBannerEnabled + ", mSpecialCheckFor3rdPartyBannerEnable - " + sSpecialCheckForBanner);  
        }
        
        return adBannerEnabled && sSpecialCheckForBanner;
    }

    /**
     * Same pattern as isAdBannerEnabled, using the interstitial switch and flag.
     */
    public boolean isSuffixInAdEnabled() {
        if (!sInitialized) {
            initSpecialChecks();
        }

        if (ALog.debugLogEnabled) {
            ALog.logInfo("AppMetaDataBase", "mIsAdInterstitialEnable - " + suffixInAdEnabled + ", mSpecialCheckForInterstitialEnable - " + sSpecialCheckForInterstitial);  
        }

        return suffixInAdEnabled && sSpecialCheckForInterstitial;
    }

    // disables ads on specific devices / SDK levels
    private static void initSpecialChecks() {
        // Sets sInitialized first and resets both flags to true, so each run rebuilds them only
        // from the SDK level and the device name.
        sInitialized = true;
        sSpecialCheckForInterstitial = true;
        sSpecialCheckForBanner = true;

        // On SDK 19 banners are off for every device, and interstitials are off only for the three
        // listed device names. On SDK 21 the one listed device loses both.
        if (Build.VERSION.SDK_INT == 19) {
	        sSpecialCheckForBanner = false;

	        if (isDeviceNamed("luv90ss") || isDeviceNamed("htc_v01a_dug") || isDeviceNamed("j13g")) {
	            sSpecialCheckForInterstitial = false;
	        }
        }
        
        if (Build.VERSION.SDK_INT == 21 && isDeviceNamed("hermes")) {
            sSpecialCheckForInterstitial = false;
            sSpecialCheckForBanner = false;
        }
    }

    private static boolean isDeviceNamed(String deviceName) {
        // Matches when either Build.DEVICE or Build.PRODUCT equals the name, ignoring case. A null
        // field counts as no match.
        return (android.os.Build.DEVICE != null && android.os.Build.DEVICE.toLowerCase().equalsIgnoreCase(deviceName)) ||
                (android.os.Build.PRODUCT != null && android.os.Build.PRODUCT.toLowerCase().equalsIgnoreCase(deviceName));
    }
    
    /***************************************  Getter / Setter  ***************************************/
    public String getShortName(Context context) {
        // The value is still returned after the toast, so a null or placeholder "n_" name reaches
        // callers unchanged.
        if (shortName==null || shortName.equalsIgnoreCase("n_")) {
            ALog.showToastError(context, "AppMetaDataBase", "You need to define ShortName for this app in AppMetaData!");
        }
        return shortName;
    }

    /**
     * Covers only three fields and labels them with their JSON key names.
     */
    public String describe() {
        return "md_version [" + mdVersion + "], hs_nativ_ad_type [" + hsNativeAdType + "], is_native_ad_enb [" + isNativeAdEnabled + "]";
    }
}
