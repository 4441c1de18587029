/*
 * Keeps one shared list of cross-promotion ads and a currently selected ad. The list is built only
 * when the app metadata enables the house ad banner, and it holds only promoted apps that are not
 * yet installed. pickRandomAd chooses an entry and stores it. onBannerClicked uses that stored
 * choice to log the click and open the store page, so a click does nothing until pickRandomAd has
 * returned an ad.
 */
package com.mimetra.ad;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import veldetec.logoquiz.icon.a2048.a100balls.pianotile.R;
import com.mimetra.app.AppMetaDataHandler;
import com.mimetra.util.FlurryUtil;
import com.mimetra.util.IntentUtil;
import com.mimetra.util.Utils;

import java.util.ArrayList;
import java.util.Random;

/**
 * Holds the cross-promotion ads and picks one to show.
 */
public class AdManager {
    /**
     * Created lazily by getInstance, so all callers share the same list and selection.
     */
    private static AdManager instance;
    private ArrayList<CrossPromoAd> adList;
    /**
     * Set only by pickRandomAd and kept until the next pick.
     */
    private CrossPromoAd selectedAd;

    public static class CrossPromoAd {
        String description;
        public int iconRes;
        public String title;
        public String packageName;

        CrossPromoAd(String packageName, int iconRes, String title, String description) {
            this.packageName = packageName;
            this.iconRes = iconRes;
            this.title = title;
            this.description = description;
        }
    }

    public static AdManager getInstance(){
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }

    public void loadAdList(Context appContext) {
        // The list is built at most once. If the banner is disabled, adList stays null and a later
        // call checks the metadata again.
        if (adList == null) {
            if (AppMetaDataHandler.getAppMetaData(appContext).isHouseAdBannerEnabled) {
                adList = new ArrayList<>();
                // Installed apps are skipped, so with both apps installed the list is empty rather
                // than null.
                if (!Utils.isAppInstalled(appContext, "com.mimetra.logoquiz")) {
                    adList.add(new CrossPromoAd("com.mimetra.logoquiz", R.drawable.ha_lqfp,
                            "Logo Quiz Fun Plus", "The best logo quiz game for brands!"));
                }
                if (!Utils.isAppInstalled(appContext, "com.mimetra.fblogoquiz")) {
                    adList.add(new CrossPromoAd("com.mimetra.fblogoquiz", R.drawable.ha_fclq,
                            "Football Club Logo Quiz", "Football Club Logo Quiz - choices"));
                }
            }
        }
    }

    public ArrayList<CrossPromoAd> getAdList(Context appContext) {
        // adsDisabled takes priority over a cached list, so null is returned even after the list
        // was built.
        if (AppMetaDataHandler.getAppMetaData(appContext).adsDisabled) {
            return null;
        }
        if (adList == null) {
            loadAdList(appContext);
        }
        return adList;
    }

    public CrossPromoAd pickRandomAd(Context appContext) {
        ArrayList<CrossPromoAd> adList = getAdList(appContext);
        if (adList == null || adList.size() == 0) {
            return null;
        }

        // For two or more entries each index is equally likely; with three entries, nextInt(3)
        // yields 0, 1 or 2.
        if (adList.size() == 1) {
            selectedAd = adList.get(0);
        } else {// Select a random ad
            int size = adList.size();
            Random random = new Random();
            selectedAd = adList.get(random.nextInt(size));
        }

        return selectedAd;
    }

    public CrossPromoAd getSelectedAd() {
        return selectedAd;
    }

    public void onBannerClicked(Activity activity) {
        if (selectedAd != null) {
            FlurryUtil.logPromoApp(activity,"HsAdBannerClick", selectedAd.title);
            IntentUtil.goToMarketByPackageName(activity, 2, selectedAd.packageName, Intent.FLAG_ACTIVITY_NO_HISTORY, null);
        }
    }
}
