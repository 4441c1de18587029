/*
 * Decides whether to show an interstitial and shows it: either a house ad, which is a promoted app
 * shown in a PromoAppDialog, or a monetization ad served by the app's ad mediator. showNormalAd
 * runs a chain of gates: time since first app open, the allowed type from app metadata, first-ad
 * permission and the minimum interval. It then uses the requested type or lets decideAdType choose
 * one from the last shown type, promo priorities and loaded state. decideMonetizationAd and
 * decideAdSubType pick the display, video or all subtype from a metadata switch and from counters
 * of monetization ads shown. All state is static and shared across calls; init2 or refreshSettings
 * loads the interval and allowed type, and touchNormalAd2 runs init2 lazily.
 */
package com.mimetra.ad.interstitial;

import android.app.Activity;
import android.content.Context;

import com.mimetra.ad.AdConfig;
import com.mimetra.ad.view.PromoAppDialog;
import com.mimetra.app.AppMetaDataBase;
import com.mimetra.app.AppMetaDataHandler;
import com.mimetra.app.BaseAppMetaContext;
import com.mimetra.base.promo.PromoAppLoader;
import com.mimetra.base.promo.model.PromoApp;
import com.mimetra.config.ProjectConfig;
import com.mimetra.util.ALog;
import com.mimetra.util.AppUtil;
import com.mimetra.util.FlurryUtil;
import com.mimetra.util.NetworkUtil;

import java.util.Random;

public class InterstitialAdManager {

    /**
     * Set only by init2; touchNormalAd2 reads it to decide whether init2 still has to run.
     */
    private static boolean initialized = false;
    /**
     * Minimum milliseconds between interstitials when showNormalAd is asked to respect it; it
     * stays 0 until init2 or refreshSettings runs, so before that every elapsed time passes.
     */
    private static long showAdInterval;
    /**
     * Latched flag: once the project timestamp is more than 15000 ms old it becomes true and is
     * never reset.
     */
    private static boolean passedAppLaunch15Seconds = false;

    // ad types: -1 not shown before / not computed yet, 1 house ad, 2 monetization, 3 all, 4 none
    private static int allowedAdType = -1;
    
    public static void init2(Context ctx) {

        if (ALog.debugLogEnabled) {
            ALog.logInfo("InterstitialAdManager", "InterstitialAdManager init()");
        }

        Context appContext = ctx.getApplicationContext();

        AppMetaDataBase appMetaData = AppMetaDataHandler.getAppMetaData(appContext);
        showAdInterval = appMetaData.suffixInterstitialAdInterval;
        
        allowedAdType = computeAllowedAdType(appContext);

        // This reset happens in init2 only; refreshSettings re-reads settings without it.
        AdConfig.reset(appContext);
        
        initialized = true;
    }
    
    /**
     * Re-reads interval and allowed type but leaves initialized untouched, so a later
     * touchNormalAd2 can still run init2.
     */
    public static void refreshSettings(Context ctx) {
    	
    	Context appContext = ctx.getApplicationContext();
        AppMetaDataBase appMetaData = AppMetaDataHandler.getAppMetaData(appContext);
        showAdInterval = appMetaData.suffixInterstitialAdInterval;

        allowedAdType = computeAllowedAdType(appContext);
    }

    
    private static int computeAllowedAdType(Context context) {
    	
        AppMetaDataBase appMetaData = AppMetaDataHandler.getAppMetaData(context);
    	boolean showHouseAds = appMetaData.isDuInterstitialEnabled;
    	boolean showMonetizationAds = appMetaData.isSuffixInAdEnabled();
    	
    	// Truth table: both flags give 3, house only 1, monetization only 2, neither 4.
    	return showHouseAds && showMonetizationAds ? 3 :
    		showHouseAds && !showMonetizationAds ? 1 :
    			!showHouseAds && showMonetizationAds ? 2 :
    				4;
    }
    
    
    private static int getAllowedAdType(Context context) {
    	
    	// computeAllowedAdType never returns -1, so the value is computed once and then cached
    	// until init2 or refreshSettings overwrites it.
    	if (allowedAdType == -1) {
        	allowedAdType = computeAllowedAdType(context);
    	}
    	
    	return allowedAdType;
    }

    /**
     * Monetization ads shown by showMonetizationAd in this process;
     * lastVideoMonetizationShownCount holds this count as it stood when a video ad was last shown,
     * or -1 if none was.
     */
    private static int monetizationAdShownCount = 0;
    private static int lastVideoMonetizationShownCount = -1;
    
    /**
     * Fills adDecision with adType 1 (house), 2 (monetization) or 4 (nothing), plus subtype,
     * loaded flag and chosen promo app; a monetization choice whose ad is not loaded falls back to
     * a house ad once 15 seconds have passed since launch, else to 4.
     */
    private static AdDecision decideAdType(Context context, AdDecision adDecision, boolean isLaunchAd) {

        Context appContext = context.getApplicationContext();

        // A stored type of 1 is written by showHouseAd, so a house ad shown last time makes this
        // call pick monetization.
        int lastShownAdType = AdConfig.getLastInterstitialType(appContext);
        boolean houseAdPicked = false;
        
        // -1 means no interstitial type has been stored yet, so the launch rules pick by promo
        // priority.
        if (lastShownAdType == -1) {
        	adDecision = decideAdTypeForLaunch(appContext, adDecision);
        } else if (lastShownAdType == 1) {
        	adDecision.adType = 2;
        } else if (AdConfig.shouldShowHouseInterstitial(appContext, lastShownAdType)) {
        	PromoApp houseAd = PromoAppLoader.pickPromoAppForWay(appContext, 1);
        	if (houseAd != null) {
        		adDecision.adType = 1;
        		adDecision.houseAd = houseAd;
        	} else {
        		adDecision.adType = 2;
        	}
        	// Marks that a house-ad pick was already tried here, so the fallback below does not
        	// pick a second time.
        	houseAdPicked = true;
        } else {
        	adDecision.adType = 2;
        }
        
        if (adDecision.adType == 2) {
        	adDecision = decideMonetizationAd(appContext, isLaunchAd, adDecision);
        }
        
        // Reached when monetization was chosen but the mediator has no ad of the chosen subtype
        // loaded.
        if (adDecision.adType == 2 && !adDecision.monetizationAdLoaded) {
        		
        	if (!passedAppLaunch15Seconds) {
                passedAppLaunch15Seconds = (System.currentTimeMillis() - ProjectConfig.getTimestamp(appContext)) > (15 * 1000);
        	}
        		
        	// If 15 seconds passed since app launch and still no Monetization Ad to show, we will show a House Ad
        	if (passedAppLaunch15Seconds) {
        		PromoApp promoAppToPromo = null;
        		if (!houseAdPicked) {
        			promoAppToPromo = PromoAppLoader.pickPromoAppForWay(appContext, 1);
        		}
        		// If the earlier pick found nothing, houseAdPicked is true and promoAppToPromo
        		// stays null, so the result is 4; a fresh pick that succeeds skips this and
        		// becomes a house ad below.
        		if (houseAdPicked || promoAppToPromo == null) {
        			adDecision.adType = 4;
        			if (ALog.debugLogEnabled) {
                        ALog.logInfo(
                                "InterstitialAdManager",
                                "InterstitialAdManager.decideAdType(), want to show Monetization Ad, but not loaded, turn to show House Ad Instead. \nBut there's NO House Ad exist, so return InterstitialAdType of None!!");
                    }
        		}
    			if (promoAppToPromo != null) {
    				adDecision.adType = 1;
    				adDecision.houseAd = promoAppToPromo;
    				if (ALog.debugLogEnabled) {
                        ALog.logInfo(
                                "InterstitialAdManager",
                                "InterstitialAdManager.decideAdType(), want to show Monetization Ad, but not loaded, turn to show House Ad Instead.");
                    }
    			}
        		
        	} else {
        		// Within the first 15 seconds after launch an unloaded monetization ad leads to no
        		// ad at all rather than a house ad.
        		adDecision.adType = 4;
        		if (ALog.debugLogEnabled) {
                    ALog.logInfo(
                            "InterstitialAdManager",
                            "InterstitialAdManager.decideAdType(), even though Monetization Ad not loaded, but passedAppLaunch=<15*1000, so still not to show House Ad.");
                }
        		
        	}
        }
        
        if (ALog.debugLogEnabled) {
    		ALog.logInfo(
                    "InterstitialAdManager",
                    "InterstitialAdManager.decideAdType(), adTypeToShow [" + BaseInterstitialAd.adTypeName(adDecision.adType) + ", " + BaseInterstitialAd.adTypeName(adDecision.adSubType) + "], lastShowAdType [" + BaseInterstitialAd.adTypeName(lastShownAdType) + "], mPassedAppLaunch_15_Seconds [" + passedAppLaunch15Seconds + "], MonetizaAd-Loaded [" + adDecision.monetizationAdLoaded + "]" );
    	}
        
        return adDecision;
    }

    /**
     * 
     * Decides which type of Ad to show when no interstitial was shown before:
     * 1.1 THERE'S house-ad, its priority is 1,2, then show it directly.
     * 1.2 THERE'S house-ad, its priority is 3,4, randomly promo-ads.
     * 1.3 THERE'S house-ad, its priority is 5,6, randomly promo-ads.
     * 1.4 other cases, show Ad-Network-Ad.
     * 
     */
    private static AdDecision decideAdTypeForLaunch(Context context, AdDecision adDecision) {
    	
    	int randomInt = -1;
    	Context appContext = context.getApplicationContext();
    	
    	// If a promo app comes back, its priority sets the odds of a house ad; with no promo app
    	// the choice is monetization.
    	PromoApp promoApp = PromoAppLoader.getTopPriorityPromoApp(appContext, true, false, 3);
    	if (promoApp != null) {
    		if (promoApp.priority <= 2) {
    			adDecision.adType = 1;
			} else if (promoApp.priority <= 4) {
				// nextInt(2) yields 0 or 1, so priorities 3 and 4 give a house ad half the time.
				randomInt = new Random().nextInt(2);
				if (randomInt == 0) {
					adDecision.adType = 1;
				} else {
					adDecision.adType = 2;
				}
			} else if (promoApp.priority <= 6) {
				// nextInt(3) yields 0, 1 or 2, so priorities 5 and 6 give a house ad one time in
				// three.
				randomInt = new Random().nextInt(3);
				if (randomInt == 0) {
					adDecision.adType = 1;
				} else {
					adDecision.adType = 2;
				}
			} else {
				adDecision.adType = 2;
			}
    		
    		// The promo app is kept only when it won, so showHouseAd shows this exact app.
    		if (adDecision.adType == 1) {
        		adDecision.houseAd = promoApp;
        	}
    		
    		if (ALog.debugLogEnabled) {
        		ALog.logInfo(
                    "InterstitialAdManager",
                        "InterstitialAdManager.decideAdTypeForLaunch(), the promo-house-app's priority is " + promoApp.priority + ", random is " + randomInt);
        	}
    		
    	} else {
    		adDecision.adType = 2;
    	}
    	
    	return adDecision;
    }
    
    /**
     * The rewarded-video mediator's touch runs on every call, even when monetization is not
     * allowed and the method returns early.
     */
    public static synchronized void touchNormalAd2(Context ctx) {
    	
        Context appContext = ctx.getApplicationContext();
        BaseAppMetaContext.getInstance(appContext).getRewardedVideoAdsMediator(appContext).touch(appContext);
        
        int allowedAdType = getAllowedAdType(appContext);
        // House-only (1) or no ads (4) means nothing to prepare on the interstitial mediator.
        if (allowedAdType == 1 || allowedAdType == 4) {
            if (ALog.debugLogEnabled) {
                ALog.logInfo("InterstitialAdManager",
                        "touchNormalAd(). allowedAdType - [" + BaseInterstitialAd.adTypeName(allowedAdType) +"]. Do nothing, return.");
            }
            
            return;
        }

        if (!initialized) { // init lazily if not done yet
            init2(appContext);
        }
        
        if (ALog.debugLogEnabled) {
            ALog.logInfo("InterstitialAdManager",
                    "InterstitialAdManager-------touchNormalAd()    -----------------------   BEGIN --------------------- ");
        }
        
        // Reached only when monetization ads are allowed and init2 has run at least once.
        BaseAppMetaContext.getInstance(appContext).getAdMediator(appContext).touchNormalAd(appContext);
    }

    /**
     * Shows an interstitial ad of the specified type (3 for any allowed type) if allowed.
     * 
     * @return the ad type shown, or 4 if no ad was shown
     */
    public static int showNormalAd(Activity activity, int adTypeToShowSpecified, boolean useTimeInterval, String caller) {

    	// 4 is returned by every path that shows nothing.
    	int result = 4;
    	
    	AppUtil.startDebugTime("Mgr.showNormalAd");
    	Context context = activity.getApplicationContext();
    	AppMetaDataBase appMetaData = AppMetaDataHandler.getAppMetaData(context);
        
        // Gates run in order and each failure returns 4 at once: first-open gap, allowed type,
        // first-ad permission, then the interval.
        if (!appMetaData.passTimeGapSinceFirstAppOpen(context)) {
            if (ALog.debugLogEnabled) {
                ALog.logInfo("InterstitialAdManager", "-------- {{{ showNormalAd }}} ---------, passTimeGapToShowAdSinceFirstAppOpen is FALSE, tag [" + caller + "]");
            }
            return result;
        }
        
        int allowedAdType = getAllowedAdType(context);
        if (allowedAdType == 4) {
            if (ALog.debugLogEnabled) {
                ALog.logInfo("InterstitialAdManager", "-------- {{{ showNormalAd }}} ---------, allowed-Ad-Type [NONE], tag [" + caller + "]");
            }
            return result;
        }

        boolean canShowFirstInterstitialAd = appMetaData.canShowFirstInterstitialAd(context);
        if (!canShowFirstInterstitialAd) {
            if (ALog.debugLogEnabled) {
                ALog.logInfo("InterstitialAdManager", "-------- {{{ showNormalAd }}} ---------, appMetaData.canShowFirstInterstitialAd() returns FALSE, tag [" + caller + "]");
            }
            return result;
        }
        
        long timePassed = -1;
        
        if (useTimeInterval) {
        	timePassed = getTimePassedSinceLastAd(context);
        	// Example: showAdInterval 60000 and last ad 45000 ms ago gives 45000 < 60000, so
        	// nothing is shown.
        	if (timePassed < showAdInterval) { // if time-passed not enough, we must return now
        		if (ALog.debugLogEnabled) {
        			ALog.logInfo("InterstitialAdManager", "-=-=-=-=-=- {{{ showNormalAd }}} -=-=-=-=-=-, timePassedEnough - false, showAdInterval [" + showAdInterval + "], timePassed [" + timePassed + "], do nothing");
        		}
        		
        		return result;
        	}
        }
        
        InterstitialAd2 adToShow = null;
        PromoApp houseAd = null;
        
        // the specified ad type must be compatible with the allowed ad type
        if (allowedAdType == 1 && adTypeToShowSpecified == 2) {
        	
        	return result;
        	
        } else if (allowedAdType == 2 && adTypeToShowSpecified == 1) {
        	
        	return result;
        	
        }
        
        int lastShonwAdType = AdConfig.getLastInterstitialType(context);
        boolean computed = false;
        
        // The 3 given here is always replaced before any ad is shown.
        AdDecision adDecision = new AdDecision(3);
        
        // The full decision runs only when both the request and the settings allow any type;
        // otherwise the allowed type (1 or 2) or the requested type is used as is.
        if (adTypeToShowSpecified == 3) {
        	if (allowedAdType == 3) {
        		computed = true;
            	adDecision = decideAdType(context, adDecision, false);
        	} else {
        		adDecision.adType = allowedAdType;
        	}
        } else {
        	adDecision.adType = adTypeToShowSpecified;
        }
        
        // decideAdType already ran decideMonetizationAd, so this covers only the types not
        // computed there.
        if (!computed && adDecision.adType == 2) {
        	adDecision = decideMonetizationAd(context, false, adDecision);
		}
        
        boolean adShown = false;
        if (adDecision.adType == 2) {
        	
        	// Internet is checked only for monetization ads; house ads are shown offline too.
        	boolean hasInternter = NetworkUtil.haveInternet(context);
            if (hasInternter) {
            	adToShow = showMonetizationAd(activity, adDecision.adSubType);
            	if (adToShow != null) {
            		adShown = true;
            	}
            	
            } else {
                if (ALog.debugLogEnabled) {
                    ALog.logInfo("InterstitialAdManager", "-=-=-=-=-=- {{{ showNormalAd }}} -=-=-=-=-=-, NO internet, do nothing, tag [" + caller + "], adTypeToShow ["
                            + BaseInterstitialAd.adTypeName(adDecision.adType) + "]");
                }
                
                return result;
            }
        	
        } else if (adDecision.adType == 1) {
        	// adDecision.houseAd is null when the house type was set directly, for example allowed
        	// type 1 with request 3, and showHouseAd then picks an app itself.
        	houseAd = showHouseAd(activity, adDecision.houseAd);
        	if (houseAd != null) {
        		adShown = true;
        	}
        	
        }
        
        if (ALog.fileLogEnabled) {
        	ALog.logInfo("InterstitialAdManager",
                    " ---------------- showNormalAd ---------------- "
                            + "\nallowAdType - [" + BaseInterstitialAd.adTypeName(allowedAdType) + "]"
                            + ", last ad type [" + BaseInterstitialAd.adTypeName(lastShonwAdType) + "]"
                            + ", timeInterval [" + useTimeInterval + "], showAdInterval [" + showAdInterval + "]"
                            + ", time passed since last ad [" + timePassed + "]"
                            + ",\nSpecified-AdType [" + BaseInterstitialAd.adTypeName(adTypeToShowSpecified) + "]"
                            + ", ad-instance-tag to show [" + (adToShow != null ? adToShow.getAdId() : null) + "]"
                            + ", AdType to show [" + BaseInterstitialAd.adTypeName(adDecision.adType) + "]"
                            + ", MonetizationAdSubType [" + (adToShow != null ? BaseInterstitialAd.adTypeName(adToShow.getAdSubType()) : BaseInterstitialAd.adTypeName(adDecision.adSubType)) + "]"
                            + ",\nPromoApp [" + (houseAd != null ? houseAd.appName : null) + "]"
                            + ", PromoApp priority [" + (houseAd != null ? houseAd.priority : -1) + "]"
                            + ", Ad Shown [" + adShown + "]"
                            + ", tag [" + caller + "]");
        }
        
        AppUtil.logDebugTime("Mgr.showNormalAd");
        
        // Returns 1 or 2 when an ad was shown, else 4.
        return adShown ? adDecision.adType : result;
    }

    
    private static InterstitialAd2 showMonetizationAd(Activity activity, int monetizationAdSubType) {
    	
    	Context context = activity.getApplicationContext();
    	
    	// A null result means the mediator showed nothing, and the counters stay unchanged.
    	InterstitialAd2 adToShow = BaseAppMetaContext.getInstance(context).getAdMediator(context).showAd(activity, monetizationAdSubType);
    	if (adToShow != null) {
    		monetizationAdShownCount++;
    		
    		// Example: if the third monetization ad shown is a video,
    		// lastVideoMonetizationShownCount becomes 3, which decideAdSubType uses to space later
    		// video ads.
    		if (adToShow.getAdSubType() == 102) {
        		lastVideoMonetizationShownCount = monetizationAdShownCount;
        	}
    	}
    	
    	return adToShow;
    }
    
    private static PromoApp showHouseAd(Activity activity, PromoApp houseAd) {
    	// The two-argument form with true also marks the interstitial as shown in AdConfig.
    	return showHouseAd(activity, houseAd, true);
    }
    
    private static PromoApp showHouseAd(Activity activity, PromoApp houseAd, boolean incrementInterstitialCount) {
    	
    	// The dialog is built on the root activity, not on the one passed in.
    	Activity rootActivity = AppUtil.getRootActivity(activity);
    	
    	try {
    		
			// Without a preselected app one is picked here; if none exists the method returns null
			// and no bookkeeping runs.
			if (houseAd == null) {
				houseAd = PromoAppLoader.pickPromoAppForWay(rootActivity.getApplicationContext(), 1);
			}
			
			if (houseAd == null) {
				ALog.logWarn("InterstitialAdManager", "Passed-in appToPromo is null! Also there's no house ad to promo!");
				return null;
			}
			
			final PromoAppDialog promoAppDialog = new PromoAppDialog(rootActivity, houseAd, false, null);
			
			// The dialog is shown on the UI thread, while the bookkeeping below runs on the
			// calling thread right after posting.
			rootActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					promoAppDialog.show();
				}
			});
			
			AdConfig.incrementShowInterstitialCount(rootActivity);
			// Storing 1 makes the next decideAdType choose monetization.
			AdConfig.setLastInterstitialType(rootActivity, 1);
			
			if (incrementInterstitialCount) {
				AdConfig.markInterstitialShown(rootActivity, "InterstitialAdManager.popupHouseAdDialog()");
			}
			
		} catch (Exception ne) {
			ne.printStackTrace();
			ALog.logWarn("InterstitialAdManager", ne.getMessage());
			// Nothing was shown.
			return null;
		}
    	
    	return houseAd;
    }
    
    private static long getTimePassedSinceLastAd(Context context) {
    	
    	// Milliseconds since the show time stored in AdConfig; showNormalAd compares it with
    	// showAdInterval.
    	return System.currentTimeMillis() - AdConfig.getLastInterstitialShowTime(context);
    }
    
    /**
     * Sets subtype and loaded flag on adDecision, and may switch an unloaded display subtype to a
     * loaded video one.
     */
    private static AdDecision decideMonetizationAd(Context context, boolean isLaunchAd, AdDecision adDecision) {
    
    	Context appContext = context.getApplicationContext();
    	
    	adDecision.adSubType = decideAdSubType(appContext, isLaunchAd);
    	
    	adDecision.monetizationAdLoaded = BaseAppMetaContext.getInstance(appContext).getAdMediator(appContext).isAdLoaded(appContext, adDecision.adSubType);
    	
        // This updates the same latched 15-second flag that decideAdType reads.
        if (!passedAppLaunch15Seconds) {
        	passedAppLaunch15Seconds = (System.currentTimeMillis() - ProjectConfig.getTimestamp(appContext)) > (15 * 1000);
    	}
        
        if (adDecision.adSubType == 101) {
        	
        	// Video is tried as a backup only after a monetization ad has already been shown or 15
        	// seconds have passed since launch.
        	if (!adDecision.monetizationAdLoaded && (monetizationAdShownCount > 0 || passedAppLaunch15Seconds)) {
        		boolean videoLoaded = BaseAppMetaContext.getInstance(appContext).getAdMediator(appContext).isAdLoaded(appContext, 102);
        		
        		if (videoLoaded) {
        			adDecision.adSubType = 102;
        			adDecision.monetizationAdLoaded = true;
        			
        			FlurryUtil.logSimpleEvent("VideoAdBackupShow");
        		}
        		
        		if (ALog.debugLogEnabled) {
        			ALog.logInfo("InterstitialAdManager", "MonetizationAdSubType was [Display], but NO ad loaded, and mShowMonetizationAdCount[" + monetizationAdShownCount + "]>0. Now try if VideoOnly ad is loaded [" + videoLoaded + "]");
        		}
        	}
        }
    	
    	return adDecision;
    }
    
    /**
     * Decide which AdSubType to show!
     * @param appContext
     * @param isLaunchAd
     * @return 100 (all), 101 (display) or 102 (video)
     */
    private static int decideAdSubType(Context appContext, boolean isLaunchAd) {
    	
    	// Launch ads are always display (101); otherwise the switch picks a fixed subtype or a
    	// spacing count, and values outside 0–6 give display.
    	int monetizationAdSubType = 100;
    	int configuredSubType = 101;
    	int onceThanExpire = 0;
    	
    	AppMetaDataBase appMetaData = AppMetaDataHandler.getAppMetaData(appContext);
    	int config = appMetaData.suffixInterstitialTypeSwitch;
    	
    	if (isLaunchAd) {
    		monetizationAdSubType = 101;
        } else {
        	// 0 gives always display and 1 always all; 2 to 6 set onceThanExpire to config minus
        	// 1, the number of monetization ads that must follow a video before all is allowed
        	// again.
        	switch (config) {
			case 0:
				onceThanExpire = 0;
				configuredSubType = 101;
				break;
				
			case 1:
				onceThanExpire = 0;
				configuredSubType = 100;
				break;
				
			case 2:
				onceThanExpire = 1;
				configuredSubType = 101;
				break;
				
			case 3:
				onceThanExpire = 2;
				configuredSubType = 101;
				break;
				
			case 4:
				onceThanExpire = 3;
				configuredSubType = 101;
				break;
				
			case 5:
				onceThanExpire = 4;
				configuredSubType = 101;
				break;
				
			case 6:
				onceThanExpire = 5;
				configuredSubType = 101;
				break;
				
			default:
				break;
			}
        	
        	// A spacing of 0 means no spacing, so the configured subtype is used directly.
        	if (onceThanExpire == 0) {
        		monetizationAdSubType = configuredSubType;
        		
        	} else {
        		// show display-only ads until enough monetization ads were shown since the last video ad
        		if (lastVideoMonetizationShownCount > -1) {
					// Example: config 3 gives onceThanExpire 2; after a video at count 3, count 4
					// gives 4 - 3 = 1 < 2, so display, and count 5 gives 2, so the result stays
					// 100.
					if (monetizationAdShownCount - lastVideoMonetizationShownCount < onceThanExpire) {
						monetizationAdSubType = 101;
					}
					
				} else {
					// No video shown yet: display until monetizationAdShownCount reaches the
					// spacing, for example counts 0 and 1 when it is 2.
					if (monetizationAdShownCount < onceThanExpire) {
						monetizationAdSubType = 101;
					}
					
				}
        	}
            
        }
    	
    	if (ALog.debugLogEnabled) {
        	ALog.logInfo("InterstitialAdManager",
                    "decideAdSubTypeShouldShow - isLaunchAd [" + isLaunchAd + "]"
                            + ", mShowMonetizationAdCount [" + monetizationAdShownCount + "]"
                            + ", mLastTimeShowVideoMonetizationAd [" + lastVideoMonetizationShownCount + "]"
                            + ", MonetizationAdSubType [" + BaseInterstitialAd.adTypeName(monetizationAdSubType) + "]");
    	}

    	return monetizationAdSubType;
    }
    
    /**
     * An object for preserve decision taking progress and results!!
     *
     */
    private static class AdDecision {
    	
    	/**
    	 * 1 house, 2 monetization, 3 any (not yet decided), 4 none.
    	 */
    	int adType;
    	/**
    	 * Starts at 101 (display) until decideAdSubType sets it.
    	 */
    	int adSubType;
    	/**
    	 * Promo app chosen during the decision; null means showHouseAd picks one.
    	 */
    	PromoApp houseAd;
    	/**
    	 * Whether the mediator reports an ad of adSubType as loaded.
    	 */
    	boolean monetizationAdLoaded;
    	
    	AdDecision(int adType) {
    		this.adType = adType;
    		this.adSubType = 101;
    		this.monetizationAdLoaded = false;
    	}
    }
    
}
