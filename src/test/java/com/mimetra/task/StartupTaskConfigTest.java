/*
 * Runs the start-up task through FreshProcess.startup and reads the outcome from
 * AppMetaDataHandler. It checks three layers in turn: AppSettings defaults, then the asset config,
 * then a cached appconfig.json. The cached-config test builds its file by text replacement on the
 * asset JSON. The last test destroys a SplashActivity before its wait ends and checks that it
 * starts nothing.
 */
package com.mimetra.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;

import com.mimetra.app.AppMetaDataBase;
import com.mimetra.app.AppMetaDataHandler;
import com.mimetra.app.FreshProcess;
import com.mimetra.base.promo.PromoAppLoader;
import com.mimetra.config.ProjectConfig;
import com.mimetra.util.FileUtil;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import veldetec.logoquiz.icon.a2048.a100balls.pianotile.SplashActivity;
import veldetec.logoquiz.icon.a2048.a100balls.pianotile.config.AppSettings;

/**
 * The start-up task loads AppSettings, then the asset config/<pkg>.json over it, then a cached
 * files/appconfig.json when its md_version is higher; the project tag 16 reaches ProjectConfig.
 */
@RunWith(RobolectricTestRunner.class)
public class StartupTaskConfigTest {
    @Rule
    public final FreshProcess process = new FreshProcess();

    private Application ctx;
    private Activity activity;

    @Before
    public void setUp() {
        ctx = RuntimeEnvironment.getApplication();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private AppMetaDataBase runStartup() {
        FreshProcess.startup(activity);
        return AppMetaDataHandler.getAppMetaData(ctx);
    }

    @Test
    public void startupReadsLocalConfigIntoAppSettings() {
        AppMetaDataBase meta = runStartup();

        assertTrue(meta instanceof AppSettings);
        // Project 16 is detected from the app, and the short name equals the analytics tag
        // ProjectConfig gives for 16.
        assertTrue(ProjectConfig.isProjectSixteen(ctx));
        assertEquals(ProjectConfig.getAnalyticsTag(16), meta.getShortName(ctx));
        // asset values over AppSettings' defaults: seconds become ms, house ad params parsed
        assertEquals(120000, meta.suffixInterstitialAdInterval);
        assertTrue(meta.isAwdInstEnabled);
        assertTrue(meta.canShowHouseAd(ctx));
        assertTrue(meta.isHouseAdBubbleEnabled(ctx));
        // The asset config lists two promo apps.
        assertEquals(2, PromoAppLoader.getPromoApps().size());
    }

    @Test
    public void cachedRemoteConfigAppliesOnlyWithHigherVersion() {
        String cached = FileUtil.readAssetFile(ctx, "config/" + ctx.getPackageName() + ".json");
        // The replacement relies on the asset's exact spacing, as in "intst_ad_intvl": 120. If
        // that text differs, replace changes nothing: the first check still passes and the second
        // fails.
        FileUtil.writeInternalFile(ctx, cached.replace("\"intst_ad_intvl\": 120", "\"intst_ad_intvl\": 60"), "appconfig.json");
        // With md_version still 100, equal to the asset's, the cached 60-second interval is
        // ignored.
        assertEquals("same md_version: ignored", 120000, runStartup().suffixInterstitialAdInterval);

        FileUtil.writeInternalFile(ctx, cached.replace("\"intst_ad_intvl\": 120", "\"intst_ad_intvl\": 60")
                .replace("\"md_version\": 100", "\"md_version\": 101"), "appconfig.json");
        // md_version 101 is higher than the asset's 100, so the cached 60 seconds apply and read
        // back as 60000.
        assertEquals(60000, runStartup().suffixInterstitialAdInterval);
    }

    @Test
    public void splashClosedWhileWaitingOpensNoMainScreen() {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        splash.pause().stop().destroy();
        // Idling 2000 ms lets any splash delay expire; because the activity is already destroyed,
        // no next activity is started.
        FreshProcess.idle(2000);
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
    }
}
