/*
 * Drives the app through its real screens under Robolectric and checks what ads each one shows:
 * the mediated banner on the stage list, then the launch interstitial sequence. That sequence is a
 * house ad first, nothing while the interval runs, a network ad after it, and then the offer
 * bubble. The tests also check the config promo apps on the more-games grid and the exit dialog,
 * and the consent dialog in the EEA. Every test starts from the statics FreshProcess resets, so
 * launch counts, interstitial timing and consent switches begin at a new process's values. Any
 * preferences a test needs are written before the launch that reads them.
 */
package com.mimetra.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.ads.consent.ConsentInformation;
import com.mimetra.ad.view.GdprConsentDialog;
import com.mimetra.ad.view.MoreGamesActivity;
import com.mimetra.ad.view.PromoAppDialog;
import com.mimetra.ad.view.PromoAppDialog2016;
import com.mimetra.app.BaseAppMetaContext;
import com.mimetra.app.FreshProcess;
import com.mimetra.util.PreferencesUtil;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

import veldetec.logoquiz.icon.a2048.a100balls.pianotile.MainActivity;
import veldetec.logoquiz.icon.a2048.a100balls.pianotile.R;
import veldetec.logoquiz.icon.a2048.a100balls.pianotile.StageListActivity;

/**
 * Ads on the app's own screens (splash → menu → ...), with the ad SDK stand-ins. The config's
 * promo apps are "Grindle Grid" (priority 2, interstitial) and "Pelloway Cars".
 */
@RunWith(RobolectricTestRunner.class)
public class AdScreensTest {
    /**
     * Resets the app's statics and starts the local config server before each test, then stops it
     * afterwards; without it, counters and singletons from an earlier test would carry over.
     */
    @Rule
    public final FreshProcess process = new FreshProcess();

    private Application ctx;

    @Before
    public void setUp() {
        ctx = RuntimeEnvironment.getApplication();
    }

    /** A returning user: first opened a day ago, opened 5 times, so the launch gates are passed. */
    private void returningUser() {
        // Backdates the first open by 86,400,000 ms and sets both open counters to 5. commit()
        // writes synchronously, so the values are stored before the launch that follows reads
        // them.
        PreferencesUtil.getPermanentPreferences(ctx).edit()
                .putLong("app_first_hard_open_times", System.currentTimeMillis() - 24 * 3600 * 1000L)
                .putInt("app_hard_open_count", 5).putInt("times_open_app", 5).commit();
    }

    /** The last dialog of this class that was shown. */
    private static Dialog shown(Class<?> type) {
        // Keeps overwriting while scanning, so when several dialogs of the type were shown the
        // last one wins; isInstance lets subclasses match too.
        Dialog found = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (type.isInstance(d)) {
                found = d;
            }
        }
        // Fails the test here instead of handing a null to the caller.
        assertNotNull(type.getSimpleName() + " shown", found);
        return found;
    }

    private static String text(View root, int id) {
        // Throws a NullPointerException if the id is not under root, and a ClassCastException if
        // it is not a TextView.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void quizScreenShowsTheTopBannerFromTheMediation() {
        // launch() goes through the splash screen; the play click only records the start, and
        // next() then builds the stage list from that intent.
        MainActivity menu = FreshProcess.launch();
        menu.findViewById(R.id.screens_play_btn).performClick();
        StageListActivity stages = FreshProcess.next(menu, StageListActivity.class);
        // One second of looper time lets the banner load that the stage list posts run to
        // completion.
        FreshProcess.idle(1000);

        // admob_bar_1 has the highest banner ecpm (50).
        ViewGroup adsBottom = (ViewGroup) stages.findViewById(R.id.adsBottom);
        // Needs exactly one child of that class, whose first child's text is "Ad".
        assertEquals(View.VISIBLE, adsBottom.getVisibility());
        assertEquals(1, adsBottom.getChildCount());
        assertTrue(adsBottom.getChildAt(0) instanceof com.google.android.gms.ads.e);
        assertEquals("Ad", ((TextView) ((ViewGroup) adsBottom.getChildAt(0)).getChildAt(0)).getText().toString());
    }

    @Test
    public void activityStartShowsAnInterstitialOnlyAfterTheIntervalThenTheOfferBubble() throws Exception {
        // Must run before launch(), because the start reads these preferences to decide whether
        // the interstitial gates are passed.
        returningUser();
        MainActivity menu = FreshProcess.launch();
        // The first interstitial of a launch is the house ad of the priority-2 promo app.
        Dialog house = shown(PromoAppDialog.class);
        assertTrue(house.isShowing());
        assertEquals("Grindle Grid", text(house.findViewById(R.id.promo_app_view_root), R.id.promo_app_name));
        // Its 4.5 rating sets only the 5th star; the 4th shows the full star it is laid out with.
        assertNotNull(((ImageView) house.findViewById(R.id.rating_star_4th)).getDrawable());
        // Closes the house ad so the menu is back in front before the next screen is opened.
        house.findViewById(R.id.close_btn).performClick();

        // Right after it, another screen's start shows none.
        int shownBefore = AdConfig.getShowInterstitialCount(ctx);
        menu.findViewById(R.id.screens_play_btn).performClick();
        FreshProcess.next(menu, StageListActivity.class);
        assertEquals(shownBefore, AdConfig.getShowInterstitialCount(ctx));

        // Once the interval (120 s) has passed, the next start shows the network ad.
        Field last = AdConfig.class.getDeclaredField("lastInterstitialShowTime");
        last.setAccessible(true);
        // Sets the private static to now − 121000 ms, so 121 s have passed since the last show,
        // just over the 120 s interval.
        last.setLong(null, System.currentTimeMillis() - 121000);
        // A second menu built directly, without the splash screen, acts as the next activity
        // start.
        MainActivity menu2 = Robolectric.buildActivity(MainActivity.class).setup().get();
        FreshProcess.idle(100);
        assertEquals(shownBefore + 1, AdConfig.getShowInterstitialCount(ctx));
        // The stored type tells the two kinds apart: 1 for a house ad, 2 for a network ad.
        assertEquals("last shown: a network ad (2), not a house ad (1)", 2, AdConfig.getLastInterstitialType(ctx));
        // After a network interstitial, from the third open on, the menu slides in the offer bubble.
        View bubble = menu2.findViewById(R.id.todayOfferContainer);
        assertEquals(View.VISIBLE, bubble.getVisibility());
        assertEquals("Grindle Grid", text(bubble, R.id.todayOfferLabel2));
    }

    @Test
    public void moreGamesAndTheExitDialogListTheConfigPromoApps() {
        MainActivity menu = FreshProcess.launch();
        menu.findViewById(R.id.more_games_btn).performClick();
        MoreGamesActivity more = FreshProcess.next(menu, MoreGamesActivity.class);
        GridView grid = (GridView) more.findViewById(R.id.more_games_grid);
        // Two rows, one per config promo app, in config order. getView with a null convertView
        // inflates a fresh row each time.
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals("Grindle Grid", text(grid.getAdapter().getView(0, null, grid), R.id.promo_app_name));
        assertEquals("Pelloway Cars", text(grid.getAdapter().getView(1, null, grid), R.id.promo_app_name));

        // Back on the menu opens the exit dialog instead of closing; the 100 ms idle lets its
        // posted show run.
        menu.onBackPressed();
        FreshProcess.idle(100);
        Dialog exit = shown(PromoAppDialog2016.class);
        assertTrue(exit.isShowing());
        // The name is found through the window's decor view. Either app is accepted, because the
        // test does not pin down which one the exit dialog picks.
        String name = text(exit.getWindow().getDecorView(), R.id.promo_app_name);
        assertTrue(name, name.equals("Grindle Grid") || name.equals("Pelloway Cars"));
    }

    @Test
    public void consentDialogInTheEeaShowsOnResumeAndItsAcceptIsStored() {
        // Switches the EEA check on for this test only; reset() in the rule turns it off again.
        ConsentInformation.testInEea = true;
        MainActivity menu = FreshProcess.launch();
        // Gives the consent fetch and the menu's resume time to post and show the dialog.
        FreshProcess.idle(300);
        Dialog consent = shown(GdprConsentDialog.class);
        assertTrue(consent.isShowing());

        consent.findViewById(R.id.button_accept).performClick();
        assertFalse(consent.isShowing());
        // Accept stores 1 under the permanent tag; 0 is only the default used when the key is
        // absent.
        assertEquals(1, PreferencesUtil.getPermanentPreferences(ctx).getInt("consent_status_tag", 0));
        assertEquals(com.google.ads.consent.ConsentStatus.PERSONALIZED, consentStatus());
        assertFalse(BaseAppMetaContext.getInstance(ctx).getMyAdsManager().isNonPersonalized(ctx));
    }

    @Test
    public void aSavedNonPersonalizedChoiceStandsWhenTheFetchSaysUnknown() {
        ConsentInformation.testInEea = true;
        // Stores tag 2 before launch, as if the user had made this choice in an earlier run.
        PreferencesUtil.getPermanentPreferences(ctx).edit().putInt("consent_status_tag", 2).commit();
        FreshProcess.launch();
        FreshProcess.idle(300);
        // The stored choice is still in force after a launch whose fetch reports unknown.
        assertTrue(BaseAppMetaContext.getInstance(ctx).getMyAdsManager().isNonPersonalized(ctx));
        assertEquals(com.google.ads.consent.ConsentStatus.NON_PERSONALIZED, consentStatus());
    }

    private com.google.ads.consent.ConsentStatus consentStatus() {
        // A one-element array, so the anonymous listener can write a result the method reads
        // afterwards.
        final com.google.ads.consent.ConsentStatus[] status = {null};
        ConsentInformation.getInstance(ctx).requestConsentInfoUpdate(new String[0],
                new com.google.ads.consent.ConsentInfoUpdateListener() {
                    @Override
                    public void onConsentInfoUpdated(com.google.ads.consent.ConsentStatus s) {
                        status[0] = s;
                    }

                    @Override
                    public void onFailedToUpdateConsentInfo(String reason) {
                    }
                });
        // Non-null only when the listener was called back synchronously with a status; the failure
        // callback leaves it null.
        return status[0];
    }
}
