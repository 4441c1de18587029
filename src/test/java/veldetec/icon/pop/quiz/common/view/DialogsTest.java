/*
 * Opens each coin dialog or screen directly with Robolectric, taps its rows or buttons, and checks
 * the coin total and the flags saved in the database through GameProcessor. After setUp's start-up
 * every test starts from 160 coins. Each expected total below is 160 plus or minus that dialog's
 * price or award. The helpers read coins from the database, count the letters shown in a quiz by
 * reflection, and read the latest alert's message, which is how award and refusal notices are
 * checked. Every test depends on the FreshProcess rule for a new process, since each one assumes
 * the 160-coin start.
 */
package veldetec.icon.pop.quiz.common.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.sqlite.SQLiteDatabase;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.mimetra.ad.mediation.RewardedVideoAdsMediator;
import com.mimetra.app.AppMetaDataHandler;
import com.mimetra.app.BaseAppMetaContext;
import com.mimetra.app.FreshProcess;
import com.mimetra.base.promo.PromoAppLoader;
import com.mimetra.base.promo.PromoAppUtils;
import com.mimetra.base.promo.model.PromoApp;
import com.mimetra.iap.gp.IabHelper;
import com.mimetra.util.SettingsCommonUtil;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;

import veldetec.icon.pop.quiz.common.GameProcessor;
import veldetec.icon.pop.quiz.common.ad.nativead.NativeAdHandler;
import veldetec.icon.pop.quiz.common.WordQuizActivityBase;
import veldetec.icon.pop.quiz.common.database.DatabaseHelper;
import veldetec.icon.pop.quiz.common.iap.IapManager;
import veldetec.icon.pop.quiz.common.iap.SkuCatalog;
import veldetec.icon.pop.quiz.common.level.Puzzle;
import veldetec.logoquiz.icon.a2048.a100balls.pianotile.R;
import veldetec.logoquiz.icon.a2048.a100balls.pianotile.WordQuizActivity;

/**
 * The coin dialogs of project 16 after the app's start-up task: hints, free coins, store and
 * options, each through the screen or dialog the game opens.
 */
@RunWith(RobolectricTestRunner.class)
public class DialogsTest {
    @Rule
    public final FreshProcess process = new FreshProcess();

    private Application app;
    private SQLiteDatabase db;
    private GameProcessor gp;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Runs the app's start-up on a plain Activity instead of launching the menu. The totals
        // here show 160 coins after it, not the 220 the menu launch gives in the screens test.
        FreshProcess.startup(Robolectric.buildActivity(Activity.class).setup().get());
        db = DatabaseHelper.create(app).getDatabase();
        gp = new GameProcessor(app);
    }

    @SuppressWarnings("unchecked")
    /** Letters shown in the quiz's answer boxes. */
    private static int shownLetters(WordQuizActivity quiz) throws Exception {
        // inputBoxes is reached by reflection because this test sits in another package.
        // getDeclaredField must be called on WordQuizActivityBase, the class that declares the
        // field, not on the WordQuizActivity subclass.
        Field boxes = WordQuizActivityBase.class.getDeclaredField("inputBoxes");
        boxes.setAccessible(true);
        int n = 0;
        for (TextView box : (List<TextView>) boxes.get(quiz)) {
            // A box counts as shown when its text is not empty.
            if (box.getText().length() > 0) n++;
        }
        return n;
    }

    private int coins() {
        return gp.loadProgress(db).getCoins();
    }

    private String latestAlertMessage() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // Gives null when no alert dialog exists, so an equality check on a missing notice fails
        // instead of throwing.
        return d == null ? null : shadowOf(d).getMessage().toString();
    }

    @Test
    public void hintsCostTwentyFiveCoinsAndAreRefusedWhenShort() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Puzzle apple = gp.logoStore.getWordById(db, 921);
        // A one-element array lets the anonymous Runnable count its calls. It must run once per
        // paid hint and not on a refused tap.
        final int[] unlocked = {0};
        ShowHintsDialog dialog = new ShowHintsDialog(host, gp, apple, new Runnable() {
            @Override
            public void run() {
                unlocked[0]++;
            }
        });
        dialog.show();
        TextView hint1 = (TextView) dialog.findViewById(R.id.tv_hint_1_in_panel);
        assertEquals(View.GONE, hint1.getVisibility());
        assertEquals("25", ((TextView) dialog.findViewById(R.id.tv_coins_to_show_hint)).getText().toString());

        dialog.findViewById(R.id.btn_show_hints_in_panel).performClick();
        // 160 - 25 = 135: the price shown in tv_coins_to_show_hint is the amount taken.
        assertEquals(135, coins());
        assertEquals(1, unlocked[0]);
        assertEquals(View.VISIBLE, hint1.getVisibility());
        assertTrue(hint1.getText().toString().endsWith(apple.hint1));
        assertTrue(gp.logoStore.getWordById(db, 921).hint1Used);

        // Project 16 offers one hint per icon: a second tap spends nothing.
        dialog.findViewById(R.id.btn_show_hints_in_panel).performClick();
        assertEquals(135, coins());
        assertEquals(app.getString(R.string.only_one_hints_this_game), ShadowToast.getTextOfLatestToast());

        // The bought hint shows again, free, when the dialog is opened again.
        ShowHintsDialog again = new ShowHintsDialog(host, gp, gp.logoStore.getWordById(db, 921), null);
        again.show();
        assertEquals(View.VISIBLE, again.findViewById(R.id.tv_hint_1_in_panel).getVisibility());
        assertEquals(135, coins());

        // 15 coins left: refused with the notice, nothing spent or marked.
        gp.coinStore.reduceCoins(db, 120);
        ShadowAlertDialog.reset();
        ShowHintsDialog shortOfCoins = new ShowHintsDialog(host, gp, gp.logoStore.getWordById(db, 903), null);
        shortOfCoins.show();
        shortOfCoins.findViewById(R.id.btn_show_hints_in_panel).performClick();
        assertEquals(15, coins());
        // Puzzle 903 is a different icon whose hint1 was never bought, so the refusal is tested
        // apart from the one-hint rule.
        assertFalse(gp.logoStore.getWordById(db, 903).hint1Used);
        assertEquals(View.GONE, shortOfCoins.findViewById(R.id.tv_hint_1_in_panel).getVisibility());
        assertEquals(app.getString(R.string.not_enough_coins), latestAlertMessage());
    }

    @Test
    public void aRevealedLetterCostsTwentyCoinsAndIsRefusedWhenShort() throws Exception {
        // Opens the quiz straight on puzzle 921 at grid position 0, skipping the menu path.
        Intent open = new Intent(app, WordQuizActivity.class).putExtra("_id", 921).putExtra("_icon_pos", 0);
        WordQuizActivity quiz = Robolectric.buildActivity(WordQuizActivity.class, open).setup().get();
        int before = coins();
        assertEquals(0, shownLetters(quiz));

        quiz.onClickHelperButton(null);
        // onClickHelperButton opens the letter helper, which is picked up as the latest dialog.
        LetterHintsDialog helper = (LetterHintsDialog) ShadowDialog.getLatestDialog();
        assertEquals("20", ((TextView) helper.findViewById(R.id.tv_reveal_letters_coins)).getText().toString());
        assertEquals("40", ((TextView) helper.findViewById(R.id.tv_remove_letters_coins)).getText().toString());
        // A paid reveal costs 20, closes the helper and fills one answer box.
        helper.findViewById(R.id.lyt_reveal_letter).performClick();
        assertFalse(helper.isShowing());
        assertEquals(before - 20, coins());
        assertEquals(1, shownLetters(quiz));

        // 15 coins: neither row runs, nothing is spent or revealed.
        gp.coinStore.reduceCoins(db, coins() - 15);
        quiz.onClickHelperButton(null);
        helper = (LetterHintsDialog) ShadowDialog.getLatestDialog();
        helper.findViewById(R.id.lyt_reveal_letter).performClick();
        helper.findViewById(R.id.lyt_remove_letters).performClick();
        // After two refused taps the helper is still open, unlike after the paid reveal.
        assertTrue(helper.isShowing());
        assertEquals(15, coins());
        assertEquals(1, shownLetters(quiz));
    }

    @Test
    public void theRewardedVideoPaysTenCoinsThroughTheAdStandIn() {
        // The app's config leaves video ads off, and the row hidden.
        assertEquals(View.GONE, Robolectric.buildActivity(FreeCoinsActivityDialog.class).setup().get()
                .findViewById(R.id.layout_watch_video_coins).getVisibility());
        // The first screen was built while the flag was off. Setting it on the in-memory metadata
        // before building a second screen makes the row show.
        AppMetaDataHandler.getAppMetaData(app).isVideoAdEnabled = true;
        FreeCoinsActivityDialog screen = Robolectric.buildActivity(FreeCoinsActivityDialog.class).setup().get();
        View video = screen.findViewById(R.id.layout_watch_video_coins);
        assertEquals(View.VISIBLE, video.getVisibility());

        // The screens' start touches the rewarded ads; one is loaded by the time of the tap.
        RewardedVideoAdsMediator rewarded = BaseAppMetaContext.getInstance(app).getRewardedVideoAdsMediator(app);
        // touch starts loading the rewarded ad, and idling the main looper lets the load finish,
        // so isLoaded is true before the tap.
        rewarded.touch(app);
        ShadowLooper.idleMainLooper();
        assertTrue(rewarded.isLoaded(app));
        video.performClick();
        ShadowLooper.idleMainLooper();
        // 160 + 10 = 170. The award alert names the amount as the number followed by the coins
        // string.
        assertEquals(170, coins());
        assertTrue(latestAlertMessage().contains("10 " + app.getString(R.string.coins)));
    }

    @Test
    public void aFreeCoinsRowPaysItsCoinsOnceOnReturn() {
        ActivityController<FreeCoinsActivityDialog> controller =
                Robolectric.buildActivity(FreeCoinsActivityDialog.class).setup();
        FreeCoinsActivityDialog screen = controller.get();
        View follow = screen.findViewById(R.id.layout_twitter_coins);
        // The row's label reads +100, the award checked after the return.
        assertEquals("+100", ((TextView) follow.findViewById(R.id.free_award_coins_number)).getText().toString());

        follow.performClick();
        Intent opened = shadowOf(screen).getNextStartedActivity();
        assertEquals(app.getString(R.string.follow_twitter_url), opened.getDataString());
        // Opening the link pays nothing yet: the total is still 160.
        assertEquals(160, coins());

        // Back from the browser: paid once, with the notice.
        controller.pause().resume();
        // The award is paid when the screen resumes after the link: 160 + 100 = 260. The second
        // pause and resume below adds nothing.
        assertEquals(260, coins());
        assertTrue(latestAlertMessage().contains("following us on twitter"));
        controller.pause().resume();
        assertEquals(260, coins());

        // Opened again, the row is struck through and no longer clickable.
        FreeCoinsActivityDialog reopened = Robolectric.buildActivity(FreeCoinsActivityDialog.class).setup().get();
        // A newly built screen reads the claimed state back: the disabled_line overlay shows and
        // the row no longer takes clicks.
        View row = reopened.findViewById(R.id.layout_twitter_coins);
        assertEquals(View.VISIBLE, row.findViewById(R.id.disabled_line).getVisibility());
        assertFalse(row.isClickable());
        assertEquals(260, coins());
    }

    @Test
    public void installingThePromoAppOfferedInFreeCoinsPaysItsAwardOnce() {
        ActivityController<FreeCoinsActivityDialog> controller =
                Robolectric.buildActivity(FreeCoinsActivityDialog.class).setup();
        FreeCoinsActivityDialog screen = controller.get();
        View install = screen.findViewById(R.id.layout_download_game_coins);
        assertEquals(View.VISIBLE, install.getVisibility());
        String name = ((TextView) install.findViewById(R.id.free_award_name_text)).getText().toString();
        // The award is parsed from the label after its leading '+', for example "+250" gives 250,
        // so the test works with whichever app is offered.
        int award = Integer.parseInt(((TextView) install.findViewById(R.id.free_award_coins_number))
                .getText().toString().substring(1));
        install.performClick();
        // The package name comes from the id query parameter of the link the click started.
        String pkg = shadowOf(screen).getNextStartedActivity().getData().getQueryParameter("id");

        // Back without installing: nothing yet.
        controller.pause().stop().start().resume();
        // A full pause, stop, start and resume is a leave-and-return. With the package not
        // installed, nothing is paid.
        assertEquals(160, coins());

        PackageInfo installed = new PackageInfo();
        installed.packageName = pkg;
        // Registering the package in the shadow package manager makes it installed for the next
        // return.
        shadowOf(app.getPackageManager()).installPackage(installed);
        controller.pause().stop().start().resume();
        // Paid once: 160 + award, with a notice naming the app. A third return adds nothing.
        assertEquals(160 + award, coins());
        assertTrue(latestAlertMessage().contains("installing " + name));
        controller.pause().stop().start().resume();
        assertEquals(160 + award, coins());
    }

    @Test
    public void unlockLevelShowsTheAwardAndItsRateButtonUntilRated() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Level 2 with a 100-coin award; both numbers appear in the title and content text.
        UnlockLevelDialog dialog = new UnlockLevelDialog(host, 2, 100);
        dialog.show();
        assertEquals("Level 2 unlocked!", ((TextView) dialog.findViewById(R.id.promo_popup_title)).getText().toString());
        assertTrue(((TextView) dialog.findViewById(R.id.unlock_level_content)).getText().toString().contains("100 coins"));

        dialog.findViewById(R.id.btnRate).performClick();
        // Rate opens a link that ends in the app's package name, records the app as rated, and
        // dismisses the dialog.
        assertTrue(shadowOf(host).getNextStartedActivity().getDataString().endsWith(app.getPackageName()));
        assertTrue(SettingsCommonUtil.isAppRated(app));
        assertFalse(dialog.isShowing());

        UnlockLevelDialog next = new UnlockLevelDialog(host, 3, 100);
        next.show();
        // Once the app is rated, a new unlock dialog hides both the rate button's wrapper and its
        // prompt text.
        assertEquals(View.GONE, next.findViewById(R.id.view_btn_to_rate).getVisibility());
        assertEquals(View.GONE, next.findViewById(R.id.tv_rate_when_unlock_level).getVisibility());
    }

    @Test
    public void aHouseAdRowOpensItsStorePageAndWaitsForTheInstallAward() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The app's config turns native rows off.
        assertNull(NativeAdHandler.fetchNativeAd(host));
        PromoApp promo = PromoAppLoader.pickPromoAppForWayFiltered(app, 1, true, false, 1);
        // fetchNativeAd gives null here, so the row is built directly from a promo app with
        // createNativeAdListItemView.
        View row = NativeAdHandler.createNativeAdListItemView(host, LayoutInflater.from(host), 2, promo, "HsAd_Test");
        assertEquals(promo.appName, ((TextView) row.findViewById(R.id.promo_app_name)).getText().toString());
        // High-priority promos show +400, others +250.
        assertEquals(promo.isHighPriority() ? "+400" : "+250",
                ((TextView) row.findViewById(R.id.text_plus_xx)).getText().toString());

        row.findViewById(R.id.button_download).performClick();
        assertTrue(shadowOf(host).getNextStartedActivity().getDataString().endsWith(promo.packageName));
        // The download opens a link ending in the promo's package name and puts the promo on the
        // list awaiting an install award.
        assertTrue(PromoAppUtils.getToAwardPromoApps2(app).contains(promo));
    }

    @Test
    public void storePurchasesArePaidOnceAndRemoveAdsHidesItsButton() {
        // (Billing that answers unpaid grants nothing: GpIapWrapperTest, the store's own wiring.)
        // A store that reports the 1100-coin pack as bought: opening the store consumes it and
        // pays it once, as bought coins.
        IabHelper.setTestBilling(true, SkuCatalog.getInstance(app).coins5Sku.sku);
        Robolectric.buildActivity(StoreWordActivityDialog.class).setup();
        // Idling the main looper lets the store's billing callbacks finish before coins are read.
        ShadowLooper.idleMainLooper();
        // 160 + 1100 = 1260, and buyCoins records the 1100 as bought coins. Reopening with the
        // same SKU reported pays nothing more.
        assertEquals(1260, coins());
        assertEquals(1100, gp.loadProgress(db).buyCoins);
        Robolectric.buildActivity(StoreWordActivityDialog.class).setup();
        ShadowLooper.idleMainLooper();
        assertEquals(1260, coins());

        // Remove ads, bought from its button: entitled with 100 coins, the button then hidden.
        IabHelper.setTestBilling(true, null);
        String removeAds = SkuCatalog.getInstance(app).removeAdsSku.sku;
        StoreWordActivityDialog shop = Robolectric.buildActivity(StoreWordActivityDialog.class).setup().get();
        ShadowLooper.idleMainLooper();
        // With no owned SKU the remove-ads entitlement is off and its button shows.
        assertFalse(IapManager.getInstance(app).isSkuEntitled(app, removeAds));
        assertEquals(View.VISIBLE, shop.findViewById(R.id.btn_remove_ad).getVisibility());
        // Billing is switched to report remove-ads as owned just before the tap, so the purchase
        // from the button succeeds.
        IabHelper.setTestBilling(true, removeAds);
        shop.findViewById(R.id.btn_remove_ad).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(IapManager.getInstance(app).isSkuEntitled(app, removeAds));
        // 1260 + 100 = 1360 after the remove-ads purchase.
        assertEquals(1360, coins());
        StoreWordActivityDialog after = Robolectric.buildActivity(StoreWordActivityDialog.class).setup().get();
        // A newly built store hides the button once the SKU is entitled.
        assertEquals(View.GONE, after.findViewById(R.id.btn_remove_ad).getVisibility());
    }

    @Test
    public void optionsToggleSoundAndResetProgress() {
        // Solving puzzle 921 first gives 160 + 10 = 170 and a guessed flag, so the reset has
        // progress to clear.
        gp.unlockLogo(db, gp.logoStore.getWordById(db, 921));
        assertEquals(170, coins());
        OptionActivityDialog options = Robolectric.buildActivity(OptionActivityDialog.class).setup().get();

        // The starting sound setting is read rather than assumed. The tick mirrors it: VISIBLE for
        // on, INVISIBLE for off.
        boolean soundOn = SettingsCommonUtil.isSoundEnabled(app);
        View tick = options.findViewById(R.id.sound_tick);
        assertEquals(soundOn ? View.VISIBLE : View.INVISIBLE, tick.getVisibility());
        options.findViewById(R.id.layout_sound_setting).performClick();
        assertEquals(!soundOn, SettingsCommonUtil.isSoundEnabled(app));
        assertEquals(soundOn ? View.INVISIBLE : View.VISIBLE, tick.getVisibility());
        // The sound_squre box toggles the same setting as the whole row, bringing it back to its
        // starting value.
        options.findViewById(R.id.sound_squre).performClick();
        assertEquals(soundOn, SettingsCommonUtil.isSoundEnabled(app));

        // Reset asks first; only the positive answer clears the progress.
        options.findViewById(R.id.layout_reset).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // The negative button, followed by an idle, leaves the total at 170.
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(170, coins());
        options.findViewById(R.id.layout_reset).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // The positive answer clears the total to 0, not back to the 160 start, and the puzzle is
        // unguessed again.
        assertEquals(0, coins());
        assertFalse(gp.logoStore.getWordById(db, 921).guessed);
    }
}
