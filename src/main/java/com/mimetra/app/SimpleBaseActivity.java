/*
 * Runs every ad-related step of a screen's lifecycle and holds the per-screen ad state. onCreate
 * picks one of two banner paths for the activity's whole life: the shared BannerAdManager or the
 * AdsKeeper singleton. handleBannerAd2 then binds the banner container. onStart shows any attached
 * interstitial and rewarded ads, checks promo-app install awards and asks for a normal
 * interstitial. onResume records this activity in BaseAppMetaContext after onStart has already
 * made its same-activity check. onPause, onStop and onDestroy hide, pause and release the ads in
 * turn, and onDestroy drops the ad references.
 */
package com.mimetra.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.mimetra.ad.AdListener2;
import com.mimetra.ad.AdManager;
import com.mimetra.ad.AdsKeeper;
import com.mimetra.ad.banner.BannerAdManager;
import com.mimetra.ad.interstitial.InterstitialAd2;
import com.mimetra.ad.interstitial.InterstitialAdManager;
import com.mimetra.ad.reward.RewardedVideoListenerHolder;
import com.mimetra.base.promo.PromoAppUtils;
import com.mimetra.base.promo.model.PromoApp;
import com.mimetra.drawable.DrawableUtils;
import com.mimetra.util.ALog;
import com.mimetra.util.FlurryUtil;
import veldetec.logoquiz.icon.a2048.a100balls.pianotile.R;

import java.util.ArrayList;

/**
 * Base for the app's activities. It forwards each lifecycle step to BaseActivityHelper and to
 * whatever interstitial, rewarded video and banner ads the activity holds. Each step is gated by
 * isAdsDisabled(). It implements AdListener2 so ad objects can attach themselves through
 * setInterstitialAd and setRewardedVideoAd.
 */
public abstract class SimpleBaseActivity extends Activity implements AdListener2 {
    /**
     * Set only when handleBannerAd2 hides the banner container; it stays null otherwise.
     */
    View adView;
    /**
     * Used only when useBannerAdManager is true; onCreate and handleBannerAd2 both fetch it from
     * the shared context.
     */
    BannerAdManager bannerAd;
    /**
     * Fixed in onCreate; each banner step below branches on it between the BannerAdManager calls
     * and the AdsKeeper calls.
     */
    boolean useBannerAdManager;
    /**
     * Attached from outside through setInterstitialAd; each lifecycle step null-checks it, and
     * onDestroy clears it.
     */
    InterstitialAd2 interstitialAd;
    RewardedVideoListenerHolder rewardedVideoAd;
    /**
     * Starts at 4 and is overwritten by whatever showNormalAd returns each time
     * workOnInterstitialAd2 requests an ad.
     */
    protected int interstitialRequestId = 4;

    /**
     * Id of the banner container, looked up again in handleBannerAd2, onResume, onPause and
     * onDestroy.
     */
    protected abstract int getAdViewId2();
    /**
     * Called from checkAwardForInstalledApps, once for each promo app found installed, with
     * isLoadAll always true.
     */
    protected abstract void onAwardAppInstalled(boolean isLoadAll, String installedAppName, boolean isFirst);
    /**
     * Its inverse is the default result of canShowInterstitialAd.
     */
    protected abstract boolean isAdFree();
    /**
     * Passed to showHouseAd or putBannerAds, depending on the banner path.
     */
    protected abstract int getBannerAdId();
    protected abstract boolean isInterstitialEnabled();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (ALog.debugLogEnabled) {
            ALog.logInfo("SimpleBaseActivity", "onCreate() - " + this.getClass().getSimpleName());
        }

        // requestWindowFeature must run before any content view is set, so subclasses must call
        // super.onCreate before setContentView.
        if (isFullscreen()) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        BaseAppMetaContext.getInstance(getApplicationContext());
        BaseActivityHelper.onCreate(this, savedInstanceState, isAdsDisabled());

        useBannerAdManager = BaseAppMetaContext.getInstance(getApplicationContext()).isEnabled();
        // Set here, not only in handleBannerAd2, so a screen without the ad container (or without
        // that call) still hands its resume, pause and destroy to the shared manager.
        if (useBannerAdManager) {
            bannerAd = BaseAppMetaContext.getInstance(getApplicationContext()).getBannerAdManager();
        }

        if (ALog.debugLogEnabled) {
            ALog.logInfo("SimpleBaseActivity", "onCreate() - " + this.getClass().getSimpleName() + ", mUseBannerAdMananger - " + useBannerAdManager);
        }

        // The ad fields are still null here unless a setter attached them before this point, so
        // normally both loads are skipped.
        if (!isAdsDisabled()) {
            if (interstitialAd != null) {
                interstitialAd.loadAd(this);
            }
            if (rewardedVideoAd != null) {
                rewardedVideoAd.loadAd(this);
            }
        }
    }

    /**
     * Default false; an override that returns true skips the ad work in every lifecycle step
     * except the resume calls in onResume, and is also passed to each BaseActivityHelper call.
     */
    protected boolean isAdsDisabled() {

        return false;
    }
    protected boolean isFullscreen() {
        return true;
    }
    protected boolean isBannerAdEnabled() {
        return true;
    }


    /**
     * Subclasses call this after their layout is set, because it looks up getAdViewId2(). The
     * manager (bannerAd, set in onCreate) gets the container here.
     */
    protected void handleBannerAd2() {
        // The cast throws ClassCastException if the id belongs to a view that is not a ViewGroup;
        // a missing id gives null and nothing is done.
        ViewGroup adParent = (ViewGroup) findViewById(getAdViewId2());
        if (adParent == null) {
            if (ALog.debugLogEnabled) {
                ALog.logInfo("SimpleBaseActivity", "handleBannerAd() -- No View match getAdViewId() in Activity - " + this.getClass().getSimpleName() + ", do NOTHING.");
            }
        } else {
            // Fetches the same manager that onCreate stored, then hands it this screen's
            // container.
            if (useBannerAdManager) {
                bannerAd = BaseAppMetaContext.getInstance(getApplicationContext()).getBannerAdManager();
                bannerAd.onActivityCreate(this, adParent);
            }

            boolean adEnabled = AppMetaDataHandler.getAppMetaData(getApplicationContext()).isAdBannerEnabled();
            boolean adViewShowable = AppMetaDataHandler.getAppMetaData(getApplicationContext()).isHouseAdBannerEnabled;
            // True if either the network banner or the house banner is enabled; for example,
            // adEnabled false with house banners on still shows, and AdsKeeper then receives
            // adEnabled false.
            boolean adShowable = adEnabled || adViewShowable;
            if (ALog.debugLogEnabled) {
                ALog.logInfo("SimpleBaseActivity", "handleBannerAd(), adShowable is " + adShowable + ", displayBannerAd() - " + isBannerAdEnabled());
            }

            if (isBannerAdEnabled() && adShowable) {
                String notice = null;
                if (ALog.debugLogEnabled) {
                    notice = "handleBannerAd(), " + this.getClass().getSimpleName();
                }
                if (useBannerAdManager) {
                    bannerAd.showHouseAd(this, getBannerAdId());
                } else {
                    AdsKeeper.getInstance().putBannerAds(this, getAdViewId2(), getBannerAdId(), adEnabled, notice);
                }
            } else if (!isBannerAdEnabled() || !adShowable) {
                // The banner is switched off or nothing is showable, so the container is collapsed
                // with GONE and takes no layout space.
                adView = findViewById(getAdViewId2());
                if (adView != null) {
                    adView.setVisibility(View.GONE);
                }

                if (ALog.debugLogEnabled) {
                    ALog.logInfo("SimpleBaseActivity", "handleBannerAd() mAdView - " + adView);
                }
            }
        }
    }


    @Override
    protected void onResume() {
        super.onResume();

        if (ALog.debugLogEnabled) {
            ALog.logInfo("SimpleBaseActivity", "onResume() - " + this.getClass().getSimpleName());
        }

        // These two resume calls run even when isAdsDisabled() is true.
        if (interstitialAd != null) {
            interstitialAd.resume(this);
        }
        if (rewardedVideoAd != null) {
            rewardedVideoAd.resume(this);
        }

        // Recorded after onStart, so the same-activity check in workOnInterstitialAd2 sees the
        // activity set by the previous onResume.
        BaseAppMetaContext.getInstance(getApplicationContext()).setCurrentActivity(this);
        BaseAppMetaContext.getInstance(getApplicationContext()).runAppMetaTasks(this);

        BaseActivityHelper.onResume(this, isAdsDisabled());

        // handling the banner ad //
        if (!isAdsDisabled() && isBannerAdEnabled() && AppMetaDataHandler.getAppMetaData(getApplicationContext()).isAdBannerEnabled()) {
            if (useBannerAdManager) {
                // Passed as found, so it is null when the layout has no container with
                // getAdViewId2().
                ViewGroup adParent = (ViewGroup) findViewById(getAdViewId2());
                bannerAd.onActivityResume(this, adParent);
            } else {
                // Re-attaches the kept banner to this screen before resuming it.
                AdsKeeper.getInstance().showBannerAd(this, getAdViewId2(), "onResume(), " + this.getClass().getSimpleName());
                AdsKeeper.getInstance().onResumeBanner(this, getAdViewId2());
            }
        }
    }

    @Override
    protected void onPause() {
        if (ALog.debugLogEnabled) {
            ALog.logInfo("SimpleBaseActivity", "onPause() - " + this.getClass().getSimpleName());
        }

        // The helper pauses before the ads are hidden, and super.onPause runs last.
        BaseActivityHelper.onPause(this, isAdsDisabled());

        if (!isAdsDisabled()) {
            if (interstitialAd != null) {
                interstitialAd.hide(this);
            }
            if (rewardedVideoAd != null) {
                rewardedVideoAd.hide(this);
            }

            // handling the banner ad //
            if (isBannerAdEnabled() && AppMetaDataHandler.getAppMetaData(getApplicationContext()).isAdBannerEnabled()) {
                if (useBannerAdManager) {
                    ViewGroup adParent = (ViewGroup) findViewById(getAdViewId2());
                    bannerAd.onActivityPause(this, adParent);
                } else {
                    AdsKeeper.getInstance().onPauseBanner(this, getAdViewId2());
                }
            }
        }

        super.onPause();
    }

    @Override
    protected void onStart() {
        super.onStart();

        if (ALog.debugLogEnabled) {
            ALog.logInfo("SimpleBaseActivity", "onStart() - " + this.getClass().getSimpleName());
        }

        // The helper runs before the attached ads are shown and before the award check.
        BaseActivityHelper.onStart(this, isAdsDisabled());

        if (!isAdsDisabled()) {
            if (interstitialAd != null) {
                interstitialAd.show2(this);
            }
            if (rewardedVideoAd != null) {
                rewardedVideoAd.show2(this);
            }

            checkAwardForInstalledApps();
            // Trace: leaving for another screen and coming back to this one gives onStart while
            // the shared context still holds this activity from its last onResume, so no
            // interstitial is requested; arriving from a different activity does request one.
            workOnInterstitialAd2(true);
        }
    }

    @Override
    protected void onStop() {
        if (ALog.debugLogEnabled) {
            ALog.logInfo("SimpleBaseActivity", "onStop() - " + this.getClass().getSimpleName());
        }

        // The helper stops before the ads pause, and super.onStop is called last.
        BaseActivityHelper.onStop(this, isAdsDisabled());

        if (!isAdsDisabled()) {
            if (interstitialAd != null) {
                interstitialAd.pause(this);
            }
            if (rewardedVideoAd != null) {
                rewardedVideoAd.pause(this);
            }

        }

        super.onStop();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    protected void onDestroy() {
        if (ALog.debugLogEnabled) {
            ALog.logInfo("SimpleBaseActivity", "onDestroy() - " + this.getClass().getSimpleName());
        }

        BaseActivityHelper.onDestroy(this, isAdsDisabled());

        if (!isAdsDisabled()) {
            if (interstitialAd != null) {
                // Both ad fields are nulled after destroy, so later callbacks to this instance
                // skip them.
                interstitialAd.destroy(this);
                interstitialAd = null;
            }
            if (rewardedVideoAd != null) {
                rewardedVideoAd.destroy(this);
                rewardedVideoAd = null;
            }

            // handling the banner ad //
            if (isBannerAdEnabled() && AppMetaDataHandler.getAppMetaData(getApplicationContext()).isAdBannerEnabled()) {
                if (useBannerAdManager) {
                    ViewGroup adParent = (ViewGroup) findViewById(getAdViewId2());
                    bannerAd.onActivityDestroy(this, adParent);
                } else {
                    AdsKeeper.getInstance().removeBannerAd(this, getAdViewId2());
                }
            }

            // Recycling depends on the layout having a view with id root_view; the result is
            // passed to recycleView as found.
            View rootView = findViewById(R.id.root_view);
            if (ALog.debugLogEnabled) {
                ALog.logDebug("SimpleBaseActivity", "root view is : " + rootView);
            }

            DrawableUtils.recycleView(rootView);
        }

        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // If super.onBackPressed throws IllegalStateException, finish() still closes the screen.
        try {
            super.onBackPressed();
        } catch (IllegalStateException ise) {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }




    /*** ------------------------- END OF LIFE CYCLE METHODS ---------------------- ***/


    private void checkAwardForInstalledApps() {
        // ~~~ check for award when being back to the app
        if (!AppMetaDataHandler.getAppMetaData(getApplicationContext()).isAwdInstEnabled) {
            // Award checking is turned off in the app metadata, so no promo app is examined.
            if (ALog.debugLogEnabled) {
                ALog.logInfo("SimpleBaseActivity", "checkAwardHintForDownloadApp() -- Award install app is disabled, so it does not check the app to be awarded.");
            }
        } else {
            Context context = getApplicationContext();

            // A null list means there is nothing to award. Each installed app is set to award
            // state 2, logged to Flurry and reported separately, so two installed apps give two
            // onAwardAppInstalled calls.
            ArrayList<PromoApp> toAwardApps = PromoAppUtils.getToAwardPromoApps2(context);
            if (toAwardApps != null) {
                for (PromoApp app : toAwardApps) {
                    if (app.isInstalled2(context)) {
                        PromoAppUtils.setAwardState(context, app, 2);
                        FlurryUtil.logPromoApp(context, "HsAdInstalled1st", app.getShortName());
                        onAwardAppInstalled(true, app.appName, app.isHighPriority());
                    }
                }
            }
        }
    }


    /*********************************************************** workOnInterstitialAd - Related Methods - START ***********************************************************/
    protected boolean canShowInterstitialAd() {
        // Subclasses may override this to add conditions; it is checked together with
        // isInterstitialEnabled().
        return !isAdFree();
    }

    protected void workOnInterstitialAd2(boolean checkActivity) {
        // The white-app return comes before touchNormalAd2, so such apps never touch the
        // interstitial manager.
        if (AppMetaDataHandler.getAppMetaData(getApplicationContext()).isWhiteApp) {
            if (ALog.debugLogEnabled) {
                ALog.logInfo("SimpleBaseActivity", "workOnInterstitialAd() isWhiteApp - true. Not work on interstitial ad");
            }
            return;
        }

        // Runs on every call that gets past the white-app check, whether or not an ad is requested
        // below.
        InterstitialAdManager.touchNormalAd2(getApplicationContext());

        boolean isPreviousActivityTheSameAsThis = BaseAppMetaContext.getInstance(getApplicationContext()).isCurrentActivity(this);
        if (ALog.debugLogEnabled) {
            boolean checkOnActivity = checkActivity && isPreviousActivityTheSameAsThis;
            ALog.logInfo("SimpleBaseActivity", "workOnInterstitialAd, isPreviousActivityTheSameAsThis (" + this.getClass().getSimpleName() + ") - " + isPreviousActivityTheSameAsThis + ", checkSameActivity - " + checkActivity
                    + ", will " + (checkOnActivity ? "NOT " : "") + "work on interstitial ad!");
        }

        // If the pre-Activity is the same as this, never show interstitial at all. //
        boolean checkOnActivity = checkActivity && isPreviousActivityTheSameAsThis;
        // With checkActivity false the same-activity test is ignored, and only
        // canShowInterstitialAd and isInterstitialEnabled decide.
        if (!checkOnActivity) {
            if (canShowInterstitialAd() && isInterstitialEnabled()) {
                interstitialRequestId = InterstitialAdManager.showNormalAd(this, 3, true, "SimpleBaseActivity.workOnInterstitialAd");
            }
        }
    }

    /*********************************************************** workOnInterstitialAd - Related Methods - END ***********************************************************/


    /*********************************************************** Banner Ad - Related Methods - START ***********************************************************/
    // -------------------------------- Preset House Banner Ad handling methods -------------------------------- //
    public void onClickHouseBannerAd(View view) {
        if (ALog.debugLogEnabled && AdManager.getInstance().getSelectedAd() != null) {
            ALog.logInfoAlias("SimpleBaseActivity", "promo the house ad -- " + AdManager.getInstance().getSelectedAd().title);
        }

        // The public (View) signature lets a layout's onClick attribute call this method directly.
        AdManager.getInstance().onBannerClicked(this);
    }
    /*********************************************************** Banner Ad - Related Methods - END ***********************************************************/


    /*********************************************************** Interstitial Ad 2 - Related Methods - START ***********************************************************/
    @Override
    public void setInterstitialAd(InterstitialAd2 interstitialAd) {
        // Replaces any earlier ad without destroying it; passing null detaches the ad, so the
        // lifecycle steps skip it.
        this.interstitialAd = interstitialAd;
        if (ALog.debugLogEnabled) {
            ALog.logInfoAlias("SimpleBaseActivity", "setUsedInterstitialAd() .. Set InterstitialAdInterface [" + (interstitialAd == null ? null : interstitialAd.getAdId()) + "] to Activity - " + this.getClass().getSimpleName());
        }
    }
    /*********************************************************** Interstitial Ad 2 - Related Methods - END ***********************************************************/


    /*********************************************************** Rewarded Video Ad - Related Methods - START ***********************************************************/
    @Override
    public void setRewardedVideoAd(RewardedVideoListenerHolder rewardedVideoAd) {
        // Same rule as setInterstitialAd, for the rewarded video ad.
        this.rewardedVideoAd = rewardedVideoAd;
        // The ad id is logged only when debug logging is on, and a null holder is logged as null.
        if (ALog.debugLogEnabled) {
            ALog.logInfoAlias("SimpleBaseActivity", "setUsedRewardedVideoAd() .. Set RewardedVideoAdInterface [" + (rewardedVideoAd == null ? null : rewardedVideoAd.getAdId()) + "] to Activity - " + this.getClass().getSimpleName());
        }
    }
    /*********************************************************** Rewarded Video Ad - Related Methods - END ***********************************************************/

}
