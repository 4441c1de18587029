/*
 * A JUnit rule and static helpers that every test class shares. before() runs in a fixed order:
 * reset the statics first, which also waits out the previous test's config loads, then create the
 * folder and start the server on 18089. after() waits up to 15 s for config-load threads, then
 * stops the server and deletes the folder. The helpers chain like real use: launch() runs the
 * splash and returns the menu, next() builds whatever activity was last started, and idle() and
 * await() move the main looper on.
 */
package com.mimetra.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.util.SparseIntArray;

import com.facebook.ads.AdSettings;
import com.google.ads.consent.ConsentInformation;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.internal.amr;
import com.mimetra.iap.gp.IabHelper;
import com.mimetra.server.LocalConfigServer;
import com.mimetra.task.StartupTask;
import com.unity3d.ads.UnityAds;

import org.junit.rules.ExternalResource;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import veldetec.logoquiz.icon.a2048.a100balls.pianotile.MainActivity;
import veldetec.logoquiz.icon.a2048.a100balls.pianotile.SplashActivity;

/**
 * Test set-up shared by all test classes ({@code @Rule public final FreshProcess process = new
 * FreshProcess();}). Robolectric keeps one class loader for a whole run, so the app's static
 * fields outlive a test while its app data (preferences, database, files) does not: before each
 * test, {@link #reset()} gives every static the app's start relies on the value a new process has.
 * The static helpers start the app the way the launcher and the system do.
 *
 * <p>Each test also gets the config server that AppSettings points the app at (127.0.0.1:18089),
 * serving the files a test puts under {@link #configRoot()} and answering 404 for the rest. Without
 * one, android-async-http retries the refused connection five times with SystemClock.sleep(1500)
 * between tries, which under Robolectric moves the app's clock on by 1.5 s each time.
 */
public final class FreshProcess extends ExternalResource {
    private final TemporaryFolder configRoot = new TemporaryFolder();
    private LocalConfigServer configServer;

    @Override
    protected void before() throws Exception {
        // Runs first so the previous test's loads finish and all statics are back at their start
        // values before anything of this test runs.
        reset();
        configRoot.create();
        configServer = LocalConfigServer.start(configRoot.getRoot(), 18089);
    }

    /**
     * The test's config GETs end while its server still answers; what they hand to the main looper
     * goes with the test's looper.
     */
    @Override
    protected void after() {
        try {
            // 1500 polls of 10 ms cap the wait at about 15 s; after that the server is stopped
            // even if a load is still running.
            for (int i = 0; i < 1500 && configLoadRunning(); i++) {
                Thread.sleep(10);
            }
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        } finally {
            // In finally, so the port is freed and the folder deleted even when the wait is
            // interrupted.
            configServer.stop();
            configRoot.delete();
        }
    }

    /** The folder whose files the test's config server serves. */
    public File configRoot() {
        return configRoot.getRoot();
    }

    public LocalConfigServer configServer() {
        return configServer;
    }

    /** Every process-wide static back to its declared start value, stand-ins' switches off. */
    public static void reset() throws Exception {
        // The last test's config loads end first: a new process has none of the old one's threads.
        awaitConfigLoads();
        set("com.mimetra.app.BaseAppMetaContext", "instance", null);
        set("com.mimetra.app.AppMetaDataHandler", "appMetaConfig", null);
        set("com.mimetra.app.AppMetaDataBase", "sInitialized", false, "sSpecialCheckForBanner", true,
                "sSpecialCheckForInterstitial", true);
        set("com.mimetra.config.ProjectConfig", "lastTimestamp", 0L, "projectTag", -1, "fallbackTag", 17);
        set("com.mimetra.config.ApiLevelUtil", "amazonStore", false);
        set("com.mimetra.task.StartupTask", "alreadyRunTask", false);
        set("com.mimetra.task.ServiceAlarmTask", "retryDelayMillis", 20000L);
        set("com.mimetra.util.ALog", "debugLogEnabled", false, "fileLogEnabled", false, "initialized", false);
        set("com.mimetra.util.AppUtil", "firstHardOpenTime", 0L, "timeMarks", null);
        set("com.mimetra.util.SettingsCommonUtil", "appOpenCount", -1);
        set("com.mimetra.util.Utils", "versionCode", -100);
        set("com.mimetra.util.NetworkUtil", "lastCheckTime", 0L, "checkingNetworkState", false, "hasInternetState", 0);
        set("com.mimetra.layout.LayoutAdjuster", "instance", null);
        set("com.mimetra.iap.IapObservers", "instance", null);
        set("com.mimetra.base.promo.ConfigLoader", "lastLoadTime", 0L);
        set("com.mimetra.base.promo.PromoAppLoader", "promoApps", null, "interstitialApps", null,
                "promoWayCounts", new SparseIntArray());
        set("com.mimetra.base.promo.PromoAppUtils", "awardStateChanged", false, "cachedToAwardList", null);
        set("com.mimetra.base.promo.AppResourceManager", "instance", null);
        set("com.mimetra.ad.MyAdsManager", "adsInitialized", false, "unityAdsAdapterInitialized", false,
                "initDone", false);
        set("com.mimetra.ad.AdManager", "instance", null);
        set("com.mimetra.ad.AdsKeeper", "instance", null);
        set("com.mimetra.ad.AdConfig", "lastResetTime", -1L, "lastInterstitialShowTime", -1L, "lastInterstitialType", -1,
                "lastRequestTime", -1L, "lastBannerTime", -1L, "showInterstitialCount", 0);
        set("com.mimetra.ad.interstitial.InterstitialAdManager", "initialized", false, "showAdInterval", 0L,
                "passedAppLaunch15Seconds", false, "allowedAdType", -1, "monetizationAdShownCount", 0,
                "lastVideoMonetizationShownCount", -1);
        set("com.mimetra.ad.mediation.AdInstanceDefinition", "emptyInstance", null);
        set("com.mimetra.ad.adapter.impl.admob.AdmobBannerAdapter", "instance", null);
        set("com.mimetra.ad.adapter.impl.facebook.FacebookAdapter", "instance", null);
        set("com.mimetra.ad.adapter.impl.unity.UnityAdsAdapter", "instance", null, "videoPlacementId", "video",
                "rewardedPlacementId", "rewardedVideo");
        set("com.mimetra.ad.view.PromoAppOfferBubble", "showBubbleCount", 0);
        set("veldetec.icon.pop.quiz.common.iap.IapManager", "instance", null);
        set("veldetec.icon.pop.quiz.common.iap.SkuCatalog", "instance", null);
        set("veldetec.icon.pop.quiz.common.level.StageCondition", "conditionCache", new int[0]);
        set("veldetec.icon.pop.quiz.common.level.RotatingPuzzle", "cycleCounter", 0);
        set("veldetec.icon.pop.quiz.common.resources.QuizResources", "quizLayoutCache", -1, "mainLayoutCache", -1);
        set("veldetec.icon.pop.quiz.common.resources.SoundPlayer", "soundPool", null, "almostSoundId", 0,
                "buttonSoundId", 0, "clickSoundId", 0, "correctSoundId", 0, "errorSoundId", 0, "alertSoundId", 0);
        set("veldetec.icon.pop.quiz.common.IconListActivity", "startCount", 0, "visitCount", 0);
        set("veldetec.icon.pop.quiz.common.StageListActivity", "launchCount", 0);
        set("veldetec.icon.pop.quiz.common.ad.listener.AdListenerRegistry", "listener", null);

        // The outside SDKs' stand-ins: nothing initialised, every test switch off.
        UnityAds.reset();
        // The SDK classes keep their test switches in statics just as the app does, so one left on
        // would change the results of later tests.
        amr.reset();
        ConsentInformation.reset();
        AdSettings.testNoFill = false;
        GoogleApiClient.setTestSignInResult(false);
        IabHelper.setTestBilling(false, null);
    }

    /** Sets static fields of the named class: name, value, name, value... */
    private static void set(String className, Object... namesAndValues) throws Exception {
        // A renamed class or field throws here instead of being skipped, so the reset list cannot
        // quietly fall out of step with the app.
        Class<?> cls = Class.forName(className);
        // Arguments come in name–value pairs; an odd count throws on the last name. Each value
        // must unbox to the field's type or widen into it, so 0L suits a long field but a Long
        // does not fit an int field.
        for (int i = 0; i < namesAndValues.length; i += 2) {
            Field f = cls.getDeclaredField((String) namesAndValues[i]);
            f.setAccessible(true);
            f.set(null, namesAndValues[i + 1]);
        }
    }

    /**
     * Waits for ConfigLoader's work and runs what it posted to the main looper as it goes: its GETs
     * run on android-async-http's pool threads and hand their answers to the main looper, where the
     * primary's failure starts the backup GET; an answer hands over to an apply or failure thread.
     */
    public static void awaitConfigLoads() throws InterruptedException {
        // Up to 1500 passes of about 10 ms, roughly 15 s; it returns quietly even if loads are
        // still running at the end.
        for (int pass = 0; pass < 1500; pass++) {
            // Checked before idling, so an already quiet state returns at once. Both conditions
            // are needed, because a finished thread can still leave posted work on the looper.
            if (!configLoadRunning() && shadowOf(Looper.getMainLooper()).isIdle()) {
                return;
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    private static boolean configLoadRunning() {
        // Inspects every live thread's stack on each call.
        for (Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet()) {
            if (isConfigLoadThread(t.getKey().getName(), t.getValue())) {
                return true;
            }
        }
        return false;
    }

    /** An apply or failure thread, or a GET pool thread that is not waiting for work. */
    private static boolean isConfigLoadThread(String name, StackTraceElement[] stack) {
        if (name.startsWith("MyC_LoadConf")) {
            return true;
        }
        // Only threads with the executor default name prefix "pool-" count as possible GET
        // threads; anything else is ignored.
        if (!name.startsWith("pool-")) {
            return false;
        }
        for (StackTraceElement frame : stack) {
            // A worker inside ThreadPoolExecutor.getTask is parked waiting for work, so it counts
            // as idle. Any other "pool-" thread counts as busy, even one from an unrelated pool.
            if (frame.getMethodName().equals("getTask")) {
                return false;
            }
        }
        return true;
    }

    /** Runs the start-up task as the splash screen does and checks that it finished. */
    public static void startup(Activity activity) {
        // −1 marks "not called"; the assertion passes only if the callback ran before
        // runStartupTasks returned.
        final long[] elapsed = {-1};
        StartupTask.runStartupTasks(activity, new StartupTask.StartupCallback() {
            @Override
            public void onStartupFinished(long elapsedMillis) {
                elapsed[0] = elapsedMillis;
            }
        }, true);
        assertTrue("start-up finished", elapsed[0] >= 0);
    }

    /** Runs the main looper's tasks due within the next millis (Robolectric's clock). */
    public static void idle(int millis) {
        // idleFor advances Robolectric's clock by millis and runs every task that becomes due
        // within it, including delayed posts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Waits (really, up to 15 s) for work on other threads, running the main looper's due tasks
     * meanwhile (what other threads hand to it), then runs them once more.
     */
    public static void await(String what, Callable<Boolean> done) throws Exception {
        // 750 polls of 20 ms, about 15 s of real time; the condition is checked before each looper
        // pass.
        for (int i = 0; i < 750 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // One more pass runs whatever another thread handed over since the last poll, before the
        // final check.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(what, done.call());
    }

    /** The launcher's start: splash (start-up task, its wait), then the main menu it opens. */
    public static MainActivity launch() {
        // ACTION_MAIN with the LAUNCHER category, the intent the launcher sends, aimed explicitly
        // at the splash screen.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), SplashActivity.class);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        // Two seconds of looper time cover the splash screen's wait before it opens the menu.
        idle(2000);
        assertTrue(splash.isFinishing());
        return next(splash, MainActivity.class);
    }

    /** Builds the activity that `from` started, checking its class. */
    public static <T extends Activity> T next(Activity from, Class<T> expected) {
        // getNextStartedActivity removes the intent it returns, so a second call for the same
        // start gets null and fails on getComponent.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        // Built from the started intent, so its extras reach the new activity.
        T activity = Robolectric.buildActivity(expected, intent).setup().get();
        idle(100);
        return activity;
    }

    /** Hands a broadcast to the one receiver the manifest declares for it, as the system does. */
    public static void deliver(Context ctx, Intent intent) throws Exception {
        // Requires exactly one manifest receiver for the intent. It is created through its
        // no-argument constructor, and the idle afterwards runs what onReceive posted.
        List<ResolveInfo> receivers = ctx.getPackageManager().queryBroadcastReceivers(intent, 0);
        assertEquals(1, receivers.size());
        ((BroadcastReceiver) Class.forName(receivers.get(0).activityInfo.name).getDeclaredConstructor().newInstance())
                .onReceive(ctx, intent);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
