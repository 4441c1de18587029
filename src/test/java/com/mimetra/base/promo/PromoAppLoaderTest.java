/*
 * Applies the shipped asset config to PromoAppLoader before each test, then checks which promo app
 * each display way picks. The tests also cover how recorded shows rotate the pick, and how
 * installed, awarded or unsupported apps drop out. Other parts covered are the interstitial cache,
 * award-list updates and parsing a single config entry. reset() clears the loader's statics,
 * including the per-way show counts, so each test starts from zero shows.
 */
package com.mimetra.base.promo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageInfo;

import com.mimetra.app.AppMetaDataHandler;
import com.mimetra.app.FreshProcess;
import com.mimetra.base.promo.model.PromoApp;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Promo app choice from the shipped config's two apps: Grindle Grid (priority 2, interstitial) and
 * Pelloway Cars (priority 5, not interstitial).
 */
@RunWith(RobolectricTestRunner.class)
public class PromoAppLoaderTest {
    @Rule
    public final FreshProcess process = new FreshProcess();

    /**
     * Package names of the config's first and second promo.app.array entries, in that order.
     */
    private static final String WORD_CROSS = "veldetec.wordcross.puzzle";
    private static final String CAR_LOGO = "veldetec.carlogo.quiz";
    private Application ctx;

    @Before
    public void setUp() throws Exception {
        ctx = RuntimeEnvironment.getApplication();
        // Loads the config into the loader's statics, the same path later tests take with an
        // edited copy.
        PromoAppLoader.applyJsonPromoApps(ctx, new JSONObject(ConfigPaths.readAssetConfig(ctx)), "test", true);
    }

    private String pick(int way) {
        // The way is passed as both the first and the last argument.
        PromoApp app = PromoAppLoader.pickPromoAppForWayFiltered(ctx, way, true, false, way);
        return app == null ? null : app.packageName;
    }

    @Test
    public void waysPickByInterstitialFlagAndPriority() {
        // Ways 1 and 3 pick the first entry, the interstitial one; way 2 picks the second entry.
        assertEquals(WORD_CROSS, pick(1));
        assertEquals(CAR_LOGO, pick(2));
        assertEquals(WORD_CROSS, pick(3));

        // every 3rd recorded show of a way with a single leader promotes another app
        for (int i = 0; i < 3; i++) {
            // Three recorded shows of way 1 reach the third show, which moves its pick to the
            // other app.
            PromoAppLoader.recordPromoWayShown(1);
        }
        assertEquals(CAR_LOGO, pick(1));
    }

    @Test
    public void installedAwardedAndUnsupportedAppsAreLeftOut() {
        PackageInfo info = new PackageInfo();
        info.packageName = WORD_CROSS;
        // The package manager learns of the install first; initPromoAppInstallStates then copies
        // it into the loaded apps, and the pick only sees it after that.
        shadowOf(ctx.getPackageManager()).installPackage(info);
        PromoAppLoader.initPromoAppInstallStates(ctx, PromoAppLoader.getPromoApps());
        assertEquals(CAR_LOGO, pick(1));
        // Way 3 then has no candidate left, because the installed app was its only pick.
        assertNull(pick(3));

        PromoApp carLogo = PromoAppLoader.getPromoApps().get(1);
        // Award state 2 takes the app out of the picks; it is set back to 0 before the next case.
        carLogo.awardState = 2;
        assertNull(pick(1));
        carLogo.awardState = 0;
        // 99 lies above any API level the runtime provides, so the app counts as unsupported.
        carLogo.supportApiLevel = 99;
        assertNull(pick(2));
    }

    @Test
    public void specialPickLeavesInterstitialCacheWhole() throws Exception {
        JSONObject config = new JSONObject(ConfigPaths.readAssetConfig(ctx));
        // Makes the second entry interstitial too, so both apps are candidates for the cache.
        config.getJSONArray("promo.app.array").getJSONObject(1).put("can_interstitial", true);
        PromoAppLoader.applyJsonPromoApps(ctx, config, "test", true);
        for (int i = 0; i < 3; i++) {
            PromoAppLoader.recordPromoWayShown(1);
        }
        // The rotation after three shows moves the way's pick to the other app, yet the top
        // interstitial app stays the first entry.
        assertEquals(CAR_LOGO, PromoAppLoader.pickPromoAppForWay(ctx, 1).packageName);
        assertEquals(WORD_CROSS, PromoAppLoader.getTopPriorityInterstitialApp(ctx).packageName);
    }

    @Test
    public void awardStateBackToNothingLeavesToAwardList() {
        // Loads the app meta data before the award calls, as happens when the app starts.
        AppMetaDataHandler.getAppMetaData(ctx);
        PromoApp carLogo = PromoAppLoader.getPromoApps().get(1);
        PromoAppUtils.setAwardState(ctx, carLogo, 1);
        // State 1 puts the app on the to-award list, and setting it back to 0 removes it again.
        assertEquals(1, PromoAppUtils.getToAwardPromoApps2(ctx).size());
        PromoAppUtils.setAwardState(ctx, carLogo, 0);
        assertEquals(0, PromoAppUtils.getToAwardPromoApps2(ctx).size());
    }

    @Test
    public void supportApiLevelStaysWithoutRating() throws Exception {
        JSONObject entry = new JSONObject(ConfigPaths.readAssetConfig(ctx)).getJSONArray("promo.app.array").getJSONObject(0);
        // put returns the same object, so the rating is removed in the same chain; the entry then
        // has an API level but no gp_rating.
        entry.put("support_api_level", 21).remove("gp_rating");
        assertEquals(21, new PromoApp(ctx, entry).supportApiLevel);
    }
}
