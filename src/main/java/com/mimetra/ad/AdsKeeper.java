/*
 * Keeps one shared third-party banner for all activities and attaches it to whichever activity
 * container is passed in. putBannerAds first fills the house-ad icon when app metadata enables it.
 * Then, if banners are enabled, it creates the banner on first use or on every sixth call and
 * hands it to showBannerAd, which moves the view out of any earlier parent into the container.
 * Activities forward resume and pause and detach with removeBannerAd; the banner object outlives
 * detaching, so the next put can reattach it. Every method touches views and so belongs on the
 * main thread.
 */
package com.mimetra.ad;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.mimetra.ad.banner.BannerAd;
import com.mimetra.ad.mediation.AdInstanceDefinition;
import com.mimetra.app.AppMetaDataHandler;
import com.mimetra.util.ALog;
import com.mimetra.util.FlurryUtil;

public class AdsKeeper {

    private static AdsKeeper instance = null;

    public static AdsKeeper getInstance() {
        if (instance == null) {
            instance = new AdsKeeper();
        }
        return instance;
    }

    private BannerAd bannerAd = null;
    /**
     * Counts only putBannerAds calls that get past the isBannerEnabled check, summed across all
     * activities.
     */
    private int checkCount = 0;
    /**
     * Result of the latest createBannerAd, kept between calls. A failed creation still leaves
     * bannerAd non-null, so only the next multiple of 6 retries. For example, if creation fails on
     * call 1, calls 2 to 5 show nothing and call 6 creates again.
     */
    private boolean bannerLoaded = false;

    /**
     * The house icon step runs before and apart from the isBannerEnabled check, so an activity
     * with third-party banners disabled can still show the house ad.
     */
    public void putBannerAds(Activity activity, int bannerContainerId, int houseBannerIconId, boolean isBannerEnabled, String debugInfo) {
        boolean mIsHouseBannerAdEnable = AppMetaDataHandler.getAppMetaData(activity).isHouseAdBannerEnabled;
        if (mIsHouseBannerAdEnable) {
            if (ALog.debugLogEnabled) ALog.logInfoAlias("AdsKeeper", "putAdsHere -- mIsHouseBannerAdEnable is true.");
            putHouseAd(activity, bannerContainerId, houseBannerIconId);
        }
        if (!isBannerEnabled) {
            if (ALog.debugLogEnabled) ALog.logInfo("AdsKeeper", "putAdsHere -- isAdBannerEnable is false. 3rd party banner ad will NOT be shown.");
            return;
        }

        checkCount++;
        if (ALog.debugLogEnabled) ALog.logInfo("AdsKeeper", "putAdsHere(), Activity [" + activity.getClass().getSimpleName() +
                "], countToCheckAdmobBanner - " + checkCount + ", mBannerAd = " + bannerAd);

        // the banner is recreated on every sixth call
        if (bannerAd == null) {
            bannerLoaded = createBannerAd(activity);
        } else if (checkCount % 6 == 0){
            bannerLoaded = createBannerAd(activity);
        }
        if (bannerLoaded) {
            showBannerAd(activity, bannerContainerId, debugInfo);
        }
    }

    /**
     * Makes the container visible, then attaches the banner view unless this container already
     * holds it, in which case nothing more happens. Otherwise it clears the container's ViewGroup
     * children, detaches the view from its old parent, adds it centered and brings it to the
     * front. It returns quietly when the banner, activity or container is missing.
     */
    public void showBannerAd(Activity activity, int bannerContainerId, String debugInfo) {
        if (bannerAd == null || activity == null) {
            return;
        }
        ViewGroup bannerContainer = (ViewGroup) activity.findViewById(bannerContainerId);
        if (bannerContainer == null) {
            return;
        }
        bannerContainer.setVisibility(View.VISIBLE);
        ViewGroup bannerView = bannerAd.getAdView();
        ViewGroup parent = (ViewGroup) bannerView.getParent();
        if (parent == null || parent != bannerContainer) {
            //if parent is null, we should still try to attach
            //if parent is not the one we want, we should still try to attach
            if (bannerContainer.indexOfChild(bannerView) == -1) {
                // Only ViewGroup children are removed, which takes out banner views left from
                // earlier banners; an ImageView such as the house banner icon stays. From the end,
                // so a removal does not shift the next child past the index.
                for (int i = bannerContainer.getChildCount() - 1; i >= 0; i--) {
                    View child = bannerContainer.getChildAt(i);
                    if (child instanceof ViewGroup) {
                        try {
                            bannerContainer.removeView(child);
                        } catch(IllegalArgumentException exc) {
                            exc.printStackTrace();
                            ALog.logError("AdsKeeper", exc.getLocalizedMessage());
                        }
                    }
                }

                // The view must leave its old parent first, because Android's addView throws
                // IllegalStateException for a child that still has a parent.
                if (parent != null) {
                    try {
                        parent.removeView(bannerView);
                    } catch (IllegalArgumentException exc) {
                        exc.printStackTrace();
                        ALog.logError("AdsKeeper", exc.getLocalizedMessage());
                        if (ALog.debugLogEnabled) ALog.logInfoAlias("AdsKeeper", "putAdsHere - removeView Error, to create new banner ad");
                        // When detaching fails, a fresh banner replaces the stuck view. If that
                        // banner does not reach Loading, nothing is attached now and bannerLoaded
                        // stays false for later calls.
                        bannerLoaded = createBannerAd(activity);
                        if (!bannerLoaded) {
                            return;
                        } else {
                            bannerView = bannerAd.getAdView();
                        }
                    }
                }
                // The centering rule is read only by a RelativeLayout; in a container of another
                // type the banner is still added but the rule has no effect.
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
                bannerContainer.addView(bannerView, lp);
            }
            // Moves the banner to the last child slot so that it draws above the house icon
            // ImageView left in the container.
            bannerContainer.bringChildToFront(bannerView);

            if (ALog.debugLogEnabled) printViewGroupChildren(activity, bannerContainer, debugInfo);
        }
    }

    /**
     * Replaces bannerAd even when loading does not start; the result is true only when the state
     * is Loading right after initAd(). The replaced banner's resources are released first. A
     * definition whose instance is not a BannerAd throws ClassCastException.
     */
    private boolean createBannerAd(Activity activity) {
        if (ALog.debugLogEnabled) ALog.logInfo("AdsKeeper", "createBannerAd, putAdsHere, to create new banner ad");
        // The old banner is released through BaseAd, so any BannerAd implementation used here must
        // also extend BaseAd or this cast throws ClassCastException.
        if (bannerAd != null) {
            ((BaseAd) bannerAd).clearResources();
        }
        AdInstanceDefinition definition = AdInstanceDefinition.createAutoRefreshBanner(activity, null);
        // The instance is built on the application context because the one banner is shared across
        // activities; only initAd receives the current activity.
        bannerAd = (BannerAd) definition.setPriority(9).getAdInstance(activity.getApplicationContext());
        bannerAd.initAd(activity);
        return bannerAd.getState() == AdInterface.AdState.Loading;
    }

    /**
     * Uses a randomly picked cross-promo ad: shows the container, sets the icon image and logs the
     * show to analytics under the ad's title. Without a container nothing happens; without an ad
     * the visibility and icon are left unchanged. The icon is looked up in the whole activity, not
     * inside the container.
     */
    private static void putHouseAd(Activity activity, int bannerContainerId, int houseBannerIconId) {
        ViewGroup bannerContainer = (ViewGroup) activity.findViewById(bannerContainerId);
        if (bannerContainer != null) {
            AdManager.CrossPromoAd ad = AdManager.getInstance().pickRandomAd(activity);
            if (ad != null) {
                bannerContainer.setVisibility(View.VISIBLE);
                ImageView houseBanner = (ImageView) activity.findViewById(houseBannerIconId);
                if(houseBanner != null) {
                    houseBanner.setImageResource(ad.iconRes);
                }
                FlurryUtil.logPromoApp(activity, "HsAdBannerShow", ad.title);
            } else {
                if (ALog.debugLogEnabled) ALog.logInfoAlias("AdsKeeper", "putHouseAd, putAdsHere, No house ad to promo.");
            }
        }
    }

    /**
     * Resume is forwarded only when the activity has the container, so an activity without a
     * banner slot leaves the shared banner alone.
     */
    public void onResumeBanner(Activity activity, int bannerContainerId) {
        ViewGroup bannerContainer = (ViewGroup) activity.findViewById(bannerContainerId);
        if (bannerContainer != null) {
            if (bannerAd != null) {
                bannerAd.resume(activity);
            }
            if (ALog.debugLogEnabled) printViewGroupChildren(activity, bannerContainer, "onResumeBannerAd, " + activity.getClass().getSimpleName());
        }
    }

    /**
     * Uses the same container check as onResumeBanner. The shared banner is paused even if its
     * view is currently attached to another activity.
     */
    public void onPauseBanner(Activity activity, int bannerContainerId) {
        ViewGroup bannerContainer = (ViewGroup) activity.findViewById(bannerContainerId);
        if (bannerContainer != null) {
            if (bannerAd != null) {
                bannerAd.pause(activity);
            }
            if (ALog.debugLogEnabled) printViewGroupChildren(activity, bannerContainer, "onPauseBannerAd, " + activity.getClass().getSimpleName());
        }
    }

    /**
     * Debug only: logs each child's index with its resource entry name, or a fixed label for the
     * shared banner view.
     */
    private void printViewGroupChildren(Activity activity, ViewGroup viewGroup, String debugInfo) {
        int count = viewGroup.getChildCount();
        String id = "no id";
        for (int i = 0; i < count; i++) {
            View child = viewGroup.getChildAt(i);
            if (bannerAd != null && child == bannerAd.getAdView()) {
                id = "AdmobBannerView";
            } else {
                try {
                    id = child.getResources().getResourceEntryName(child.getId());
                } catch (Exception exc) {
                    Log.w("AdsKeeper", exc.getLocalizedMessage());
                    Log.w("AdsKeeper", "printViewGroupChildren - catch exception when getting id");
                }
            }
            if (ALog.debugLogEnabled) ALog.logInfoAlias("AdsKeeper", "id [" + id + "] index = " + i + ", Activity [" + activity.getClass().getSimpleName() + "], debugTag = " + debugInfo);
        }
    }


    /**
     * Detaches the banner view only when it is a direct child of this container. bannerAd is kept,
     * so a later showBannerAd finds the view without a parent and adds it again. Any exception is
     * logged and swallowed.
     */
    public void removeBannerAd(Activity activity, int bannerContainerId) {
        ViewGroup bannerContainer = (ViewGroup) activity.findViewById(bannerContainerId);
        if (bannerContainer != null) {
            try {
                if (bannerAd != null) {
                    ViewGroup currentBanner = bannerAd.getAdView();
                    if (currentBanner != null) {
                        if (bannerContainer.indexOfChild(currentBanner) != -1) {
                            bannerContainer.removeView(currentBanner);
                        }
                    }
                }
            } catch (Exception exc) {
                exc.printStackTrace();
                ALog.logError("AdsKeeper", exc.getMessage());
            }
        }
    }

}
