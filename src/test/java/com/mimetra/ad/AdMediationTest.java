/*
 * Runs the ad mediation under Robolectric with the main looper driven by hand: each test acts,
 * then calls idle() or idleFor() so that queued loads and callbacks run at a known clock time.
 * Private parts (getAllDefinitions, getBannerAdManager, nested timer tasks and fields) are reached
 * by reflection through adOf, field and constructorOf. This lets a test fire a load timeout or a
 * banner refresh directly instead of waiting for it. Static switches on amr and AdSettings make
 * AdMob and Facebook return no fill. The rule and setUp give each test a fresh start-up before any
 * switch is set.
 */
package com.mimetra.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.widget.RelativeLayout;

import com.facebook.ads.AdSettings;
import com.google.android.gms.ads.h;
import com.google.android.gms.internal.amq;
import com.google.android.gms.internal.amr;
import com.mimetra.ad.adapter.impl.facebook.FacebookEventBanner;
import com.mimetra.ad.banner.BannerAdManager;
import com.mimetra.ad.interstitial.InterstitialAd2;
import com.mimetra.ad.mediation.AdInstanceDefinition;
import com.mimetra.ad.mediation.AdMediator;
import com.mimetra.ad.mediation.RewardedVideoAdsMediator;
import com.mimetra.ad.reward.RewardedVideoListener;
import com.mimetra.app.AppMetaDataHandler;
import com.mimetra.app.BaseAppMetaContext;
import com.mimetra.app.FreshProcess;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.HashSet;

/**
 * Ad mediation as the app joins it: the start-up task builds the ad definitions from
 * AppMetaContext and the config's ecpms, MyAdsManager.init3 initialises the SDKs (stand-ins), and
 * the mediators load and show by priority. Config ecpms: admob_1 95, fan_1 45, admob_2 40;
 * rewarded admob_rwva_1 50, unity_rwva_1 40.
 */
@RunWith(RobolectricTestRunner.class)
public class AdMediationTest {
    /**
     * Wraps every test; setUp then runs FreshProcess.startup on a new activity.
     */
    @Rule
    public final FreshProcess process = new FreshProcess();

    private Application ctx;
    private Activity activity;

    @Before
    public void setUp() {
        ctx = RuntimeEnvironment.getApplication();
        // setup() takes the activity through create, start and resume, so it can host full-screen
        // ads and banners.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        FreshProcess.startup(activity);
    }

    private static void idle() {
        // Runs every task already due on the main looper without moving the clock forward; delayed
        // tasks wait for idleFor.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void interstitialsLoadThroughMediationAndShowByPriority() {
        AdMediator mediator = BaseAppMetaContext.getInstance(ctx).getAdMediator(ctx);
        // Nothing is loaded before the first touch.
        assertFalse(mediator.isAdLoaded(ctx, 101));

        // First touch: the AdMob task requests its top ad, the High band its Facebook ad.
        mediator.touchNormalAd(ctx);
        // The load callbacks are posted to the main looper and only run here.
        idle();
        assertTrue(mediator.isAdLoaded(ctx, 101));

        // Shown and closed, admob_1 is requested again at once; AdMob has no fill this time.
        amr.testNoFill = true;
        // admob_1 has the highest ecpm (95), so it is shown first.
        InterstitialAd2 first = mediator.showAd(activity, 101);
        idle();
        assertEquals("admob_1", first.getAdType().instanceTag);
        // useCount 1 and state NoFill show that the show was counted, and that the immediate
        // reload of admob_1 hit the no-fill switch.
        assertEquals(1, first.getAdType().useCount);
        assertEquals(AdInterface.AdState.NoFill, first.getState());

        // With admob_1 unfilled, the next loaded ad by ecpm is fan_1 (45).
        InterstitialAd2 second = mediator.showAd(activity, 101);
        idle();
        assertEquals("fan_1", second.getAdType().instanceTag);
        // fan_1 ends Closed, not NoFill, because the AdMob switch does not affect it.
        assertEquals(AdInterface.AdState.Closed, second.getState());
        // The second touch (on admob_1's close) filled the Mid band: fan_2 (18) comes next.
        assertEquals("fan_2", mediator.showAd(activity, 101).getAdType().instanceTag);
    }

    @Test
    public void noFillMovesDownTheWaterfallNotBefore2500ms() throws Exception {
        AdMediator mediator = BaseAppMetaContext.getInstance(ctx).getAdMediator(ctx);
        // Both networks refuse to fill, so the first touch leaves nothing loaded.
        amr.testNoFill = true;
        AdSettings.testNoFill = true;
        mediator.touchNormalAd(ctx);
        idle();
        assertFalse(mediator.isAdLoaded(ctx, 101));
        AdInterface admob1 = adOf("admob_1");
        assertEquals(AdInterface.AdState.NoFill, admob1.getState());

        // AdMob fills again, but admob_2 is requested only when the delayed waterfall step runs.
        amr.testNoFill = false;
        // At 2000 ms admob_2 is still Init, and by 3000 ms it is Loaded, which brackets the 2500
        // ms step named in the test.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertEquals(AdInterface.AdState.Init, adOf("admob_2").getState());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(AdInterface.AdState.Loaded, adOf("admob_2").getState());

        InterstitialAd2 shown = mediator.showAd(activity, 101);
        idle();
        // admob_2 is shown because admob_1 stays NoFill and Facebook is still switched off.
        assertEquals("admob_2", shown.getAdType().instanceTag);
    }

    /** The ad of a definition, found among all of AppMetaContext's definitions. */
    private AdInterface adOf(String tag) throws Exception {
        // getAllDefinitions is private, so it is called by reflection on the shared context
        // instance.
        Method all = BaseAppMetaContext.class.getDeclaredMethod("getAllDefinitions");
        all.setAccessible(true);
        for (AdInstanceDefinition d : (AdInstanceDefinition[]) all.invoke(BaseAppMetaContext.getInstance(ctx))) {
            // Null entries in the array are skipped, and the tag comparison here is
            // case-sensitive.
            if (d != null && d.instanceTag.equals(tag)) {
                return d.getAdInstance(ctx);
            }
        }
        // The missing tag becomes the failure message.
        throw new AssertionError(tag);
    }

    @Test
    public void rewardedVideoCompletesAndTellsTheListener() {
        RewardedVideoAdsMediator rewarded = BaseAppMetaContext.getInstance(ctx).getRewardedVideoAdsMediator(ctx);
        // A one-element array, so the anonymous listener can change the count from inside.
        final int[] completed = {0};
        RewardedVideoListener listener = new RewardedVideoListener() {
            @Override
            public void onCompleted() {
                completed[0]++;
            }

            @Override
            public void onSkipped() {
            }

            @Override
            public void onError() {
            }
        };

        // AdMob (50) loads first and is shown first.
        rewarded.touch(ctx);
        // After one touch and idle, at least one rewarded ad is loaded.
        idle();
        assertTrue(rewarded.isLoaded(ctx));
        InterstitialAd2 ad = rewarded.show(activity, listener);
        idle();
        // admob_rwva_1 (ecpm 50) comes before unity_rwva_1 (40).
        assertEquals("admob_rwva_1", ad.getAdType().instanceTag);
        // Exactly one completion reached the listener during the first show.
        assertEquals(1, completed[0]);

        // Unity's placement loaded alongside (the mediation asks its state); it is shown next.
        ad = rewarded.show(activity, listener);
        idle();
        assertNotNull(ad);
        assertEquals("unity_rwva_1", ad.getAdType().instanceTag);
        // The second show adds a second completion through the same listener.
        assertEquals(2, completed[0]);
        // Both placements have been used, and nothing has reloaded during idle.
        assertFalse(rewarded.isLoaded(ctx));
    }

    /** A private field of obj's class (or of the given class), made readable. */
    private static Object field(Class<?> type, Object obj, String name) throws Exception {
        // getDeclaredField searches only the given class, not its superclasses, so type must be
        // the declaring class.
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(obj);
    }

    /** A private nested class's only constructor, made callable. */
    private static Constructor<?> constructorOf(String className) throws Exception {
        // Takes the first declared constructor. The callers pass the enclosing object (admobTask's
        // value, the manager) first, as an inner class's constructor takes it.
        Constructor<?> c = Class.forName(className).getDeclaredConstructors()[0];
        c.setAccessible(true);
        return c;
    }

    @Test
    public void loadTimeoutEndsTheLoadingStateSoTheWaterfallGoesOn() throws Exception {
        AdMediator mediator = BaseAppMetaContext.getInstance(ctx).getAdMediator(ctx);
        BaseAd ad = (BaseAd) adOf("admob_2");
        // The Loading state is set by hand, so no real request is in flight.
        ad.setStatus(AdInterface.AdState.Loading);
        Runnable timeout = (Runnable) constructorOf("com.mimetra.ad.mediation.MediationTask$LoadTimeoutTask")
                .newInstance(field(AdMediator.class, mediator, "admobTask"), ad.getAdType(), ad);
        // Run directly instead of waiting for its scheduled delay.
        timeout.run();
        assertEquals(AdInterface.AdState.Failed_RequestOvertime, ad.getState());
        // The timeout both sets the overtime state and makes the ad count as failed, so the
        // waterfall can move past it.
        assertTrue(ad.isFailed());
    }

    @Test
    public void bannerSwapDueAfterTheActivityIsDestroyedDoesNothing() throws Exception {
        Method getter = BaseAppMetaContext.class.getDeclaredMethod("getBannerAdManager");
        getter.setAccessible(true);
        BannerAdManager manager = (BannerAdManager) getter.invoke(BaseAppMetaContext.getInstance(ctx));
        RelativeLayout container = new RelativeLayout(activity);
        // Create then resume attaches one banner to the container once the looper is idle.
        manager.onActivityCreate(activity, container);
        manager.onActivityResume(activity, container);
        idle();
        assertEquals(1, container.getChildCount());
        AdInterface next = adOf("admob_bar_2");
        // admob_bar_2 is loaded directly, so the refresh has a ready banner to swap in.
        next.initAd(ctx);
        idle();
        assertTrue(next.isReady());

        // The refresh timer fires; the activity is paused and destroyed before the swap runs.
        ((Runnable) constructorOf("com.mimetra.ad.banner.BannerAdManager$RefreshTask")
                .newInstance(manager, field(BannerAdManager.class, manager, "bannerAd"))).run();
        // Pause and destroy run after the refresh fires but before its posted work does.
        manager.onActivityPause(activity, container);
        manager.onActivityDestroy(activity, container);
        // 200 ms is enough for any posted swap to run; an empty container shows the swap did not
        // re-add a banner.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void definitionsCompareAndHashByTag() throws Exception {
        AdInstanceDefinition def = adOf("admob_1").getAdType();
        // Comparing with null or with an object of another type gives false rather than throwing.
        assertFalse(def.equals(null));
        assertFalse(def.equals("admob_1"));
        HashSet<AdInstanceDefinition> set = new HashSet<>();
        set.add(def);
        // fromTag with "ADMOB_1" is found in the set, so both hashCode and equals ignore the case
        // of the tag.
        assertTrue(set.contains(AdInstanceDefinition.fromTag(ctx, "ADMOB_1")));
    }

    @Test
    public void sdkSettingsKeepTheValuesPassed() throws Exception {
        // A child-directed app keeps that setting when the mediation request leaves it unspecified.
        AppMetaDataHandler.getAppMetaData(ctx).isCdrDrt = true;
        // The settings call runs with null context-side arguments and an object that returns -1
        // from e().
        new FacebookEventBanner().requestBannerAd(ctx, null, null, com.google.android.gms.ads.d.g,
                new com.google.android.gms.ads.mediation.a() {
                    @Override
                    public int e() {
                        return -1;
                    }
                }, null);
        // The app-level isCdrDrt value set above is what the SDK setting must end as.
        assertTrue(AdSettings.isChildDirected());

        // The interstitial's boolean setter passes false on as false.
        h interstitial = new h(ctx);
        interstitial.a(false);
        // Reads field "a" of h, then "immersive" on that object; the value must be Boolean false,
        // not true.
        assertFalse((Boolean) field(amq.class, field(h.class, interstitial, "a"), "immersive"));
    }
}
