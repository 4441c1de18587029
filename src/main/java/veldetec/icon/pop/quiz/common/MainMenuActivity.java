/*
 * Runs the quiz's main menu screen. onCreate inflates the configured layout and styles or hides
 * buttons according to app metadata. It also wires the optional Play games leaderboard and the
 * house-ad bubble, and registers a purchase observer that refreshes the star and coin counters.
 * Public View handlers play a click sound and open other screens; the store, free coin and option
 * screens are started for a result with request codes 1 to 4. onStart grants the daily bonus,
 * refreshes the counters and submits the star count as a leaderboard score when it changed. onStop
 * stops the games wrapper, hides the bubble and closes the database.
 */
package veldetec.icon.pop.quiz.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TextView;

import com.mimetra.ad.view.MoreGamesActivity;
import com.mimetra.ad.view.PromoAppOfferBubble;
import com.mimetra.app.AppMetaDataBase;
import com.mimetra.app.AppMetaDataHandler;
import com.mimetra.config.ApiLevelUtil;
import com.mimetra.config.ProjectConfig;
import com.mimetra.gps.GpsWrapper;
import com.mimetra.iap.IapObservers;
import com.mimetra.layout.LayoutAdjuster;
import com.mimetra.task.RatingRequester;
import com.mimetra.task.ReceiverAlarmTask;
import com.mimetra.task.ServiceAlarmTask;
import com.mimetra.task.StartupTask;
import com.mimetra.util.ALog;
import com.mimetra.util.AppUtil;
import com.mimetra.util.DialogUtil;
import com.mimetra.util.IntentUtil;
import com.mimetra.util.SettingsCommonUtil;
import com.mimetra.util.Utils;

import veldetec.logoquiz.icon.a2048.a100balls.pianotile.R;
import veldetec.icon.pop.quiz.common.database.DatabaseHelper;
import veldetec.icon.pop.quiz.common.level.GameData;
import veldetec.icon.pop.quiz.common.resources.QuizResources;
import veldetec.icon.pop.quiz.common.resources.ShareRewards;
import veldetec.icon.pop.quiz.common.resources.SoundPlayer;
import veldetec.icon.pop.quiz.common.view.FreeCoinsActivityDialog;
import veldetec.icon.pop.quiz.common.view.OldFreeCoinsDialog;
import veldetec.icon.pop.quiz.common.view.OptionActivityDialog;
import veldetec.icon.pop.quiz.common.view.SettingsDialog;
import veldetec.icon.pop.quiz.common.view.StoreWordActivityDialog;

public abstract class MainMenuActivity extends BaseQuizActivity {

    /**
     * Looked up only when metadata does not disable Play games, so it can stay null; every method
     * that binds it checks for null first.
     */
    private Button leaderboardButton;
    
    /**
     * Non-null only after setupGooglePlayServices finds Play services supported, so the forwarding
     * in onStart, onStop and onActivityResult checks it before use.
     */
    private GpsWrapper playServices;

    /**
     * App metadata read once in onCreate; it decides house-ad visibility and bubble behaviour for
     * the whole screen.
     */
    AppMetaDataBase adConfig;
    /**
     * House-ad bubble, created lazily in onCreate or onStart only while the bubble is enabled; the
     * click handlers hide it before leaving the menu.
     */
    private PromoAppOfferBubble offer;

    protected TextView starsText;
    protected TextView coinsText;
    /**
     * stars holds the unlocked word count from the latest refreshCoinDisplay, and lastStars the
     * count last submitted to the leaderboard, so onStart submits only when the two differ.
     */
    private int stars = 0;
    private int lastStars = 0;

    /**
     * Kept in a field so onDestroy can unregister the same observer instance that onCreate
     * registered.
     */
    private IapObservers.IapObserver coinsListener;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Context context = getApplicationContext();

        // The layout must be set before the lookups below, since findTextViews, applyButtonStyles
        // and every button setup query it.
        setContentView(QuizResources.getMainLayout(context));

        StartupTask.prepareStartup(context);

        adConfig = AppMetaDataHandler.getAppMetaData(context);

        // Rating prompts are requested only for apps that are not white apps.
        if (!AppMetaDataHandler.getAppMetaData(context).isWhiteApp) {
            RatingRequester.requestRating(this, 3, 3, 4, 2, false);
        }

        findTextViews();
        applyButtonStyles();
        // When metadata disables Play games, this is skipped and both leaderboardButton and
        // playServices stay null.
        if (!AppMetaDataHandler.getAppMetaData(this).gpsDisabled) {
            setupGooglePlayServices();
        }

        initCommonViews();

        if (adConfig.isHouseAdBubbleEnabled(context)) {
            if (offer == null) {
                offer = new PromoAppOfferBubble(this, 2);
                offer.setupBubble(null);
            }
        }

        // Adjusts the whole decor view, so every view inflated and styled above is covered.
        LayoutAdjuster.getInstance(context).adjustView(
                getWindow().getDecorView());

        setUpAds(true);

        // Runs after applyButtonStyles, so for white apps it hides the shop layout even when the
        // shop-menu style has just made it visible.
        hideUnusedButtons();

        setupMoreGamesButtons();
        setupInitialData();

        // The update is posted with runOnUiThread so the counter TextViews are only touched on the
        // main thread, whichever thread reports the purchase change.
        coinsListener = new IapObservers.IapObserver() {
            @Override
            public void onIapUpdated() {
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        refreshCoinDisplay();
                    }
                });
            }
        };
        IapObservers.getInstance().registerObserver(coinsListener);

    }

    /**
     * The text, layout and button of the more-games entry are each shown only when canShowHouseAd
     * allows it. Each lookup is null-checked, so a layout that lacks one of them still works.
     */
    private void setupMoreGamesButtons() {

        View buttonText = findViewById(R.id.moregames_btn_text);
        if (buttonText != null) {
            if (adConfig.canShowHouseAd(this)) {
                buttonText.setVisibility(View.VISIBLE);
            } else {
                buttonText.setVisibility(View.GONE);
            }
        }

        View buttonLayout = findViewById(R.id.moregames_btn_layout);
        if (buttonLayout != null) {
            if (adConfig.canShowHouseAd(this)) {
                buttonLayout.setVisibility(View.VISIBLE);
            } else {
                buttonLayout.setVisibility(View.GONE);
            }
        }

        final Button moreGamesBtn = (Button) findViewById(R.id.more_games_btn);
        if (moreGamesBtn != null) {
            if (adConfig.canShowHouseAd(this)) {
                moreGamesBtn.setVisibility(View.VISIBLE);
            } else {
                moreGamesBtn.setVisibility(View.GONE);
            }

            if (adConfig.isHouseAdSpecial(getApplicationContext())) {
                // pulse the button by alternating zoom in and zoom out
                Animation zoomIn = AnimationUtils.loadAnimation(this, R.anim.zoom_in_3);
                // zoomOut is final so the zoomIn listener can capture it.
                final Animation zoomOut = AnimationUtils.loadAnimation(this, R.anim.zoom_out_3);
                // Each listener's end callback starts the other animation. Once the first zoomIn
                // starts below, the button keeps alternating with no end until its animation is
                // replaced.
                zoomIn.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        moreGamesBtn.startAnimation(zoomOut);
                    }
                });
                zoomOut.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        moreGamesBtn.startAnimation(zoomIn);
                    }
                });

                moreGamesBtn.startAnimation(zoomIn);
            }
        }
    }

    /**
     * With Play services supported, the button opens the leaderboard and the wrapper is created
     * and given its onCreate2 call. Without support, the button shows a notice dialog instead and
     * playServices stays null.
     */
    private void setupGooglePlayServices() {
        leaderboardButton = (Button) findViewById(R.id.ldb_btn);
        if (ApiLevelUtil.isGooglePlayServicesSupported()) {
            setupLeaderboardButton();
            playServices = new GpsWrapper(this);
            if (ALog.debugLogEnabled) {
                ALog.logInfoAlias("MainActivityBase", "setupGooglePlayServices --- ");
            }
            playServices.onCreate2();
        } else {
            // Google Play services not supported
            setLeaderboardClickListener(false);
        }
    }

    /**
     * Only white apps hide the shop, earn-coins, rate and leaderboard entries; other apps keep
     * whatever applyButtonStyles left.
     */
    private void hideUnusedButtons() {

        if (AppMetaDataHandler.getAppMetaData(getApplicationContext()).isWhiteApp) {

            View v = findViewById(R.id.shop_btn_layout);
            if (v != null) {
                v.setVisibility(View.GONE);
            }

            v = findViewById(R.id.btn_earn_coins);
            if (v != null) {
                v.setVisibility(View.GONE);
            }

            v = findViewById(R.id.rate_btn_layout);
            if (v != null) {
                v.setVisibility(View.GONE);
            }

            v = findViewById(R.id.ldb_btn_layout);
            if (v != null) {
                v.setVisibility(View.GONE);
            }

            v = findViewById(R.id.layout_menu_earn_coins);
            if (v != null) {
                v.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Sets the leaderboard button background and opens the leaderboard on click.
     */
    private void setupLeaderboardButton() {

        if (leaderboardButton != null) {
            leaderboardButton.setBackgroundResource(R.drawable.btn_leaderboard);
            leaderboardButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    onClickLeaderboard(v);
                }
            });
        }
    }

    /**
     * Binds either the leaderboard handler or the unsupported-notice handler; a null button leaves
     * nothing to bind.
     */
    private void setLeaderboardClickListener(final boolean googlePlaySupported) {

        if (leaderboardButton != null) {
            if (googlePlaySupported) {
                leaderboardButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onClickLeaderboard(v);
                    }
                });
            } else {
                leaderboardButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showGooglePlayUnsupported();
                    }
                });
            }
        }
    }

    private void showGooglePlayUnsupported() {
        DialogUtil.createNoticeDialog(this, getString(R.string.not_support_google_play_service), -1, -1).show();
    }

    /**
     * Each style branch looks its views up without null checks, so a layout used with that style
     * must contain every id the branch touches or the call throws a NullPointerException. The
     * shop-menu style swaps the rate entry for the shop entry and turns the four captions white.
     */
    private void applyButtonStyles() {

        Context context = getApplicationContext();

        if (ProjectConfig.isShopMenuLayout(context)) {
            findViewById(R.id.rate_btn_layout).setVisibility(View.GONE);
            findViewById(R.id.shop_btn_layout).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.settings_btn_text)).setTextColor(getResources().getColor(R.color.white));
            ((TextView) findViewById(R.id.earn_coins_btn_text)).setTextColor(getResources().getColor(R.color.white));
            ((TextView) findViewById(R.id.rate_btn_text)).setTextColor(getResources().getColor(R.color.white));
            ((TextView) findViewById(R.id.shop_btn_text)).setTextColor(getResources().getColor(R.color.white));
        }

        if (ProjectConfig.isFontAwesomeStyle(context)) {
            String fontPath = "fonts/fontawesome-webfont.ttf";
            Typeface fontAwesomeFont = Utils.getTypeface(getApplicationContext(), fontPath);
            ((TextView) findViewById(R.id.play_btn_awesome_font)).setTypeface(fontAwesomeFont);
            ((TextView) findViewById(R.id.earn_coins_btn_awesome_font)).setTypeface(fontAwesomeFont);
        }
        if (ProjectConfig.isIconStartButtonStyle(context)
                || ProjectConfig.isIconStartButtonStyleAlt(context)) {
            String fontPath = "fonts/fontawesome-webfont.ttf";
            Typeface fontAwesomeFont = Utils.getTypeface(getApplicationContext(), fontPath);
            ((TextView) findViewById(R.id.text_start_game_fa)).setTypeface(fontAwesomeFont);
        }
    }

    /**
     * Both TextViews are written only by refreshCoinDisplay, and only in the plain style.
     */
    private void findTextViews() {
        starsText = (TextView) findViewById(R.id.unlock_word_text);
        coinsText = (TextView) findViewById(R.id.coins_text);
    }

    /**
     * Everything here runs only in dev mode. It validates hints, word pictures, app strings and
     * the like page, then resets every word state. It then clears the award coins and adds 300,
     * and shows a reminder notice.
     */
    private void setupInitialData() {

        if (ApiLevelUtil.isDevMode(this)) {
            ShareRewards.validateHints(this, mGameProcessor.logoStore.getAllEnableWords(DatabaseHelper.create(this).getDatabase()));
            ShareRewards.validateWordPictures(this, DatabaseHelper.create(this).getDatabase(), mGameProcessor, mGameProcessor.logoStore.getAllEnableWords(DatabaseHelper.create(this).getDatabase()));
            ShareRewards.validateAppStrings(this);
            ShareRewards.validateFbLikePage(this);

            mGameProcessor.logoStore.resetWordStates(DatabaseHelper.create(this).getDatabase());
            mGameProcessor.coinStore.clearAwardCoins(DatabaseHelper.create(this).getDatabase());
            mGameProcessor.coinStore.addAwardCoins(DatabaseHelper.create(this).getDatabase(), 300);

            DialogUtil.createNoticeDialog(this, "Make sure you upload the NEW IMAGES to content-host.example", -1, -1).show();

            // daemonTaskType selects the alarm dispatcher: 1 uses ReceiverAlarmTask, 2 uses
            // ServiceAlarmTask, and any other value dispatches nothing.
            int type = AppMetaDataHandler.getAppMetaData(this).daemonTaskType;
            if (type == 1) {
                ReceiverAlarmTask receiver = new ReceiverAlarmTask(this);
                receiver.dispatch(this, "activity");
            } else if (type == 2) {
                ServiceAlarmTask service = new ServiceAlarmTask(this);
                service.dispatch(this, "activity");
            }
        }
    }

    /**
     * Reloads progress from the database on each call. stars is updated in every style because
     * onStart compares it for the leaderboard, but the TextViews are written only in the plain
     * style.
     */
    @Override
    public void refreshCoinDisplay() {

        GameData gameData = mGameProcessor.loadProgress(DatabaseHelper.create(this).getDatabase());
        stars = gameData.unlockedWordCount;

        if (QuizResources.isPlainStyle(this)) {
            // update the text display
            starsText.setText(String.valueOf(stars));

            // The shown total is award plus bought coins; for example, 120 award and 50 bought
            // coins display 170.
            int coinsCount = gameData.awardCoins + gameData.buyCoins;
            coinsText.setText(String.valueOf(coinsCount));

            if (ALog.debugLogEnabled) {
                ALog.logDebug("MainActivityBase", "updateStarAndCoins(), star:" + gameData.unlockedWordCount + ", coins:" + coinsCount);
            }
        }
    }

    public void onClickPlayButton(final View v) {

        SoundPlayer.playButtonSound(this);

        // usePrimaryPlayScreen sends play to the stage list; otherwise play goes straight to the
        // word quiz.
        Class target = AppMetaDataHandler.getAppMetaData(this).usePrimaryPlayScreen
                ? getActivityClasses().getStageListClass()
                : getActivityClasses().getWordQuizClass();

        final Intent intent = new Intent(this, target);
        startActivity(intent);
    }

    public void onClickMoreGamesButton(final View v) {

        SoundPlayer.playButtonSound(this);

        final Intent intent = new Intent(this, MoreGamesActivity.class);
        startActivity(intent);
    }

    /**
     * Supported variants open the option screen for a result with request code 3; other variants
     * show an in-place settings dialog whose callback refreshes the counters.
     */
    public void onClickSettingsButton(final View v) {

        SoundPlayer.playButtonSound(this);
        if (QuizResources.isSupportedVariant(this)) {
            Intent intent = new Intent();
            intent.setClass(this, OptionActivityDialog.class);
            startActivityForResult(intent, 3);
        } else {
            SettingsDialog dialog = new SettingsDialog(this, mGameProcessor, new Runnable() {
                @Override
                public void run() {
                    refreshCoinDisplay();
                }
            });
            dialog.show();
        }
    }

    public void onClickShareButton(final View v) {

        SoundPlayer.playButtonSound(this);

        final String appName = getText(R.string.play_this_fun_app)
                .toString();
        // The share description is built from the current progress stored in the database.
        final String descriptionText = mGameProcessor.buildShortDesc(getApplicationContext(), DatabaseHelper.create(this).getDatabase());

        IntentUtil.shareText(this, appName, descriptionText);
    }

    /**
     * Hides the bubble, then opens the new free coin screen (request 2) for supported variants or
     * the old one (request 4) otherwise. Passing false keeps the helper from playing the click
     * sound a second time.
     */
    public void onClickEarnCoinsButton(final View v) {

        SoundPlayer.playButtonSound(this);

        if (adConfig.isHouseAdBubbleEnabled(this)) {
            if (offer != null) {
                offer.hideBubble();
            }
        }
        if (QuizResources.isSupportedVariant(this)) {
            startFreeCoinsDialog(false);
        } else {
            startOldFreeCoinsDialog(false);
        }
    }

    public void onClickRateButton(final View v) {

        SoundPlayer.playButtonSound(this);

        // "force" parameter overrides the default behavior
        mGameProcessor.rateApp(this, false);
    }

    /**
     * The leaderboard request is wrapped in a Runnable so it runs at once when already signed in,
     * or is handed to signIn otherwise. playServices is used without a null check, so this handler
     * expects setupGooglePlayServices to have created it.
     */
    public void onClickLeaderboard(final View v) {

        SoundPlayer.playButtonSound(this);

        // hide promotion bubbles after click
        if (adConfig.isHouseAdBubbleEnabled(this)) {
            if (offer != null) {
                offer.hideBubble();
            }
        }
        final Activity activity = this;

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // Re-applies the leaderboard background and click handler before the board is
                // shown with request code 5001.
                setupLeaderboardButton();
                playServices.showLeaderboard(activity, activity.getString(R.string.gps_leaderboard_1), 5001, null, true);
            }
        };
        if (playServices.isSignedIn()) {
            runnable.run();
        } else {
            playServices.signIn(runnable, null);
        }
    }

    public void info(final View v) {
        DialogUtil.createNoticeDialogFromRes(this, R.string.info_content, -1, -1).show();
    }

    public void facebook(final View v) {
    }

    /**
     * Sends a mail to the configured support address with a subject built from the app name and no
     * body text.
     */
    public void mail(final View v) {

        String toAddress = ProjectConfig.getSupportEmail(this);
        final String subject = ApiLevelUtil.getMailSubject(this, getText(R.string.app_name).toString());

        final String extraText = null;

        AppUtil.sendMail(this, toAddress, subject, extraText);
    }

    /**
     * Hides the bubble and opens the store screen for a result with request code 1.
     */
    public void onClickStoreDialog(final View v) {

        // hide promotion bubbles after click
        if (adConfig.isHouseAdBubbleEnabled(this)) {
            if (offer != null) {
                offer.hideBubble();
            }
        }

        SoundPlayer.playButtonSound(this);

        Intent intent = new Intent();
        intent.setClass(this, StoreWordActivityDialog.class);
        startActivityForResult(intent, 1);
    }

    /**
     * fromMainScreen decides whether the helper plays the click sound; callers that already played
     * it pass false. The same holds for startOldFreeCoinsDialog.
     */
    private void startFreeCoinsDialog(boolean fromMainScreen) {

        if (fromMainScreen) {
            SoundPlayer.playButtonSound(this);
        }

        Intent intent = new Intent();
        intent.setClass(this, FreeCoinsActivityDialog.class);
        startActivityForResult(intent, 2);
    }

    private void startOldFreeCoinsDialog(boolean fromMainScreen) {

        if (fromMainScreen) {
            SoundPlayer.playButtonSound(this);
        }

        Intent intent = new Intent();
        intent.setClass(this, OldFreeCoinsDialog.class);
        startActivityForResult(intent, 4);
    }

    /**
     * Back goes through showAdOrDialog, and the menu closes only when its runnable calls the base
     * onBackPressed.
     */
    @Override
    public void onBackPressed() {
        AppUtil.showAdOrDialog(this, new Runnable() {
            @Override
            public void run() {
                MainMenuActivity.super.onBackPressed();
            }
        });
    }

    /**
     * The main menu never shows a banner ad.
     */
    @Override
    protected boolean isBannerAdEnabled() {
        return false;
    }

    @Override
    protected void onResume() {

        super.onResume();
    }

    @Override
    protected void onPause() {

        super.onPause();
    }

    /**
     * Unregisters the observer added in onCreate so that purchase updates stop reaching this
     * destroyed activity.
     */
    @Override
    protected void onDestroy() {
        IapObservers.getInstance().unregisterObserver(coinsListener);
        if (playServices != null) {
            playServices = null;
        }
        super.onDestroy();
    }

    @Override
    protected boolean shouldProcessSocialResults() {
        return true;
    }

    @Override
    protected void onStart() {
        super.onStart();

        // claimDailyBonus returns true when it grants today's award; the notice then formats 60
        // into the award message.
        if (mGameProcessor.claimDailyBonus(this, DatabaseHelper.create(this).getDatabase())) {
            DialogUtil.createNoticeDialog(this, String.format(getString(R.string.award_hint_day_logon), String.valueOf(60)), R.string.award_coins_everyday, -1).show();

            if (ALog.debugLogEnabled) {
                ALog.logDebug("MainActivityBase", "award added for today");
            }
        } else {
            if (ALog.debugLogEnabled) {
                ALog.logDebug("MainActivityBase", "no award added for today");
            }
        }

        // Must run before the score check because it updates stars. For example, with lastStars 0
        // and 5 unlocked words, the first start submits 5, and later starts submit nothing until
        // the count changes.
        refreshCoinDisplay();
        if (playServices != null) {
            playServices.onStart(this);
            if (lastStars != stars) {
                playServices.submitScore(getString(R.string.gps_leaderboard_1), stars, null);
                lastStars = stars;
            }
        }

        // The bubble is considered only when the app has been opened more than twice and is not a
        // white app. It is shown only when interstitialRequestId is 4 or 2.
        if (SettingsCommonUtil.getAppOpenTimes(this) > 2) {
            if (!AppMetaDataHandler.getAppMetaData(this).isWhiteApp) {
                if (ALog.debugLogEnabled) {
                    ALog.logInfoAlias("MainActivityBase", "canShowBottomBubbleInMenuScreen - " + adConfig.isHouseAdBubbleEnabled(this)
                            + ", mShowInterstitialAdType - " + interstitialRequestId + ", mOffer - " + offer);
                }
                if (adConfig.isHouseAdBubbleEnabled(this)) {
                    if (offer == null) {
                        offer = new PromoAppOfferBubble(this, 2);
                    }
                }

                if (offer != null) {
                    if (interstitialRequestId == 4
                            || interstitialRequestId == 2) {
                        offer.showBubble(this, 1, true);
                    }
                }
            }
        }
    }

    /**
     * Stops the games wrapper, hides the bubble and closes the shared database before the base
     * class stops.
     */
    @Override
    protected void onStop() {

        if (playServices != null) {
            playServices.onStop();
        }

        // hide bubble ads when the main menu stops
        if (adConfig.isHouseAdBubbleEnabled(MainMenuActivity.this)) {
            if (offer != null) {
                offer.hideBubble();
            }
        }

        DatabaseHelper.create(this).closeDatabase();

        super.onStop();
    }

    /**
     * The base class handles the result first. Then every result, including request codes 1 to 4
     * and the leaderboard's 5001, is forwarded to the games wrapper when one exists.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        if (playServices != null) {
            playServices.onActivityResult(requestCode, resultCode, data);
        }
    }
}
