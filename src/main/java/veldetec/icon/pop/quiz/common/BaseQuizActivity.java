/*
 * Provides the shared base for the quiz screens. On creation it builds the coin processor from the
 * application context, sets up ads, and registers house-ad listeners when the app metadata allows
 * them. Banners stay on unless the remove-ads SKU is owned, and interstitials are enabled here.
 * Coin rewards for social actions and app installs are added through the processor, each announced
 * in a notice dialog. The database is closed whenever the screen stops.
 */
package veldetec.icon.pop.quiz.common;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.mimetra.app.AppMetaDataHandler;
import com.mimetra.app.BaseAppMetaContext;
import com.mimetra.app.SimpleBaseActivity;
import com.mimetra.config.ApiLevelUtil;
import com.mimetra.platform.GameService;
import com.mimetra.util.ALog;
import com.mimetra.util.DialogUtil;
import com.mimetra.util.SettingsCommonUtil;

import veldetec.icon.pop.quiz.common.ad.listener.AdListenerRegistry;
import veldetec.icon.pop.quiz.common.iap.IapManager;
import veldetec.icon.pop.quiz.common.iap.SkuCatalog;
import veldetec.icon.pop.quiz.common.db.GameDataDb;
import veldetec.icon.pop.quiz.common.database.DatabaseHelper;
import veldetec.icon.pop.quiz.common.resources.QuizResources;
import veldetec.icon.pop.quiz.common.resources.ShareRewards;
import veldetec.logoquiz.icon.a2048.a100balls.pianotile.R;

public abstract class BaseQuizActivity extends SimpleBaseActivity {
    /**
     * Application context, set in onCreate; every helper below takes it, so they must not run
     * before onCreate.
     */
    private Context mContext;
    /**
     * Built in onCreate; all coin reads and awards go through it.
     */
    public GameProcessor mGameProcessor;

    /**
     * Called once from onCreate with false; it does nothing unless a subclass overrides it.
     */
    protected void setUpAds(boolean orientation) {
    }

    /**
     * Common set-up of a screen, called right after its layout is set: the banner goes into the
     * layout's ad container.
     */
    protected void initCommonViews() {
        handleBannerAd2();
    }

    protected abstract ActivityClasses getActivityClasses();

    /**
     * Called by awardPendingRewards after any reward is paid; onAwardAppInstalled does not call
     * it.
     */
    protected abstract void refreshCoinDisplay();

    /**
     * Runs on every onStart, so a change to the hint variant shows when the user comes back;
     * screens whose layout has no little_bar are left alone.
     */
    protected void updateLittleBar() {
        View littleBar = findViewById(R.id.little_bar);
        if (littleBar == null) {
            return;
        }
        if (QuizResources.isHintVariant(this.mContext)) {
            littleBar.setVisibility(View.VISIBLE);
        } else {
            littleBar.setVisibility(View.GONE);
        }
    }

    @Override
    protected boolean isAdFree() {
        return false;
    }

    @Override
    protected boolean isBannerAdEnabled() {
        // The banner stays on until isSkuEntitled reports the remove-ads SKU, which is checked
        // again on each call.
        return !IapManager.getInstance(this.mContext).isSkuEntitled(getApplicationContext(), SkuCatalog.getInstance(this.mContext).removeAdsSku.sku);
    }

    @Override
    protected boolean isInterstitialEnabled() {
        return true;
    }

    /**
     * Pays each social reward at most once. A reward is paid only when its action flag is set and
     * its awarded flag is not, and the awarded flag is then set so later calls skip it. Several
     * rewards can be paid in one call, each with its own dialog; with 250 coins the message reads
     * 350, originally 250.
     */
    public void awardPendingRewards() {
        boolean coinAwarded = false;
        if (!ShareRewards.isFbSharedAwarded(this.mContext) && ShareRewards.isFbShared(this.mContext)) {
            // Coins are read before the add so the dialog can show both the old total and the old
            // total plus 100.
            int coins = this.mGameProcessor.loadProgress(DatabaseHelper.create(this.mContext).getDatabase()).getCoins();
            this.mGameProcessor.addCoins100Second(DatabaseHelper.create(this.mContext).getDatabase());
            // Setting this after the add keeps the reward from being paid again on the next call.
            ShareRewards.setFbSharedAwarded(this.mContext, true);
            DialogUtil.createNoticeDialog(this, "You have been awarded 100 coins for share the app on facebook. Thank you! \n\nNow you have " + (coins + 100) + " coins (originally " + coins + " coins).", R.string.award_free_coins, R.string.close).show();
            coinAwarded = true;
        }
        if (!ShareRewards.isFbLikeAwarded(this.mContext, 1) && ShareRewards.isFbLike(this.mContext, 1)) {
            int coins = this.mGameProcessor.loadProgress(DatabaseHelper.create(this.mContext).getDatabase()).getCoins();
            this.mGameProcessor.addCoins100First(DatabaseHelper.create(this.mContext).getDatabase());
            ShareRewards.setFbLikeAwarded(this.mContext, true, 1);
            if (ALog.debugLogEnabled) {
                ALog.logInfoAlias(getClass().getSimpleName(), "checkIfAwardFacebookOrTwitter - " + getClass().getSimpleName());
            }
            DialogUtil.createNoticeDialog(this, "You have been awarded 100 coins for liking us on facebook 1. Thank you! \n\nNow you have " + (coins + 100) + " coins (originally " + coins + " coins).", R.string.award_free_coins, R.string.close).show();
            coinAwarded = true;
        }
        // The second Facebook like is paid only when QuizResources.isAnyStyle holds.
        if (QuizResources.isAnyStyle(this.mContext) && !ShareRewards.isFbLikeAwarded(this.mContext, 2) && ShareRewards.isFbLike(this.mContext, 2)) {
            int coins = this.mGameProcessor.loadProgress(DatabaseHelper.create(this.mContext).getDatabase()).getCoins();
            this.mGameProcessor.addCoins100First(DatabaseHelper.create(this.mContext).getDatabase());
            ShareRewards.setFbLikeAwarded(this.mContext, true, 2);
            DialogUtil.createNoticeDialog(this, "You have been awarded 100 coins for liking us on facebook 2. Thank you! \n\nNow you have " + (coins + 100) + " coins (originally " + coins + " coins).", R.string.award_free_coins, R.string.close).show();
            coinAwarded = true;
        }
        if (!ShareRewards.isTwitterSharedAwarded(this.mContext) && ShareRewards.getTwitterShared(this.mContext)) {
            int coins = this.mGameProcessor.loadProgress(DatabaseHelper.create(this.mContext).getDatabase()).getCoins();
            this.mGameProcessor.addCoins100Fourth(DatabaseHelper.create(this.mContext).getDatabase());
            ShareRewards.setTwitterSharedAwarded(this.mContext, true);
            DialogUtil.createNoticeDialog(this, "You have been awarded 100 coins for sharing on twitter. Thank you! \n\nNow you have " + (coins + 100) + " coins (originally " + coins + " coins).", R.string.award_free_coins, R.string.close).show();
            coinAwarded = true;
        }
        if (!ShareRewards.isTwitterFollowedAwarded(this.mContext) && ShareRewards.isTwitterFollowed(this.mContext)) {
            int coins = this.mGameProcessor.loadProgress(DatabaseHelper.create(this.mContext).getDatabase()).getCoins();
            this.mGameProcessor.addCoins100Third(DatabaseHelper.create(this.mContext).getDatabase());
            ShareRewards.setTwitterFollowedAwarded(this.mContext, true);
            if (ALog.debugLogEnabled) {
                ALog.logInfoAlias(getClass().getSimpleName(), "checkIfAwardFacebookOrTwitter - " + getClass().getSimpleName());
            }
            DialogUtil.createNoticeDialog(this, "You have been awarded 100 coins for following us on twitter. Thank you! \n\nNow you have " + (coins + 100) + " coins (originally " + coins + " coins).", R.string.award_free_coins, R.string.close).show();
            coinAwarded = true;
        }
        // Unlike the other rewards, the +1 check reads SettingsCommonUtil rather than
        // ShareRewards.
        if (!ShareRewards.isGooglePlusOneAwarded(this.mContext) && SettingsCommonUtil.isPlusOned(this.mContext)) {
            int coins = this.mGameProcessor.loadProgress(DatabaseHelper.create(this.mContext).getDatabase()).getCoins();
            this.mGameProcessor.addCoins100Fifth(DatabaseHelper.create(this.mContext).getDatabase());
            ShareRewards.setGooglePlusOneAwarded(this.mContext, true);
            DialogUtil.createNoticeDialog(this, "You have been awarded 100 coins for +1 on Google Play. Thank you! \n\nNow you have " + (coins + 100) + " coins (originally " + coins + " coins).", R.string.award_free_coins, R.string.close).show();
            coinAwarded = true;
        }
        if (!ShareRewards.isYoutubeSubscribedAwarded(this.mContext) && ShareRewards.isYoutubeSubscribed(this.mContext)) {
            int coins = this.mGameProcessor.loadProgress(DatabaseHelper.create(this.mContext).getDatabase()).getCoins();
            this.mGameProcessor.addCoins100Sixth(DatabaseHelper.create(this.mContext).getDatabase());
            ShareRewards.setYoutubeSubscribedAwarded(this.mContext, true);
            if (ALog.debugLogEnabled) {
                ALog.logInfoAlias(getClass().getSimpleName(), "checkIfAwardFacebookOrTwitter - " + getClass().getSimpleName());
            }
            DialogUtil.createNoticeDialog(this, "You have been awarded 100 coins for subscribing youtube. Thank you! \n\nNow you have " + (coins + 100) + " coins (originally " + coins + " coins).", R.string.award_free_coins, R.string.close).show();
            coinAwarded = true;
        }
        // One refresh covers every reward paid in this call; nothing is refreshed when none was
        // paid.
        if (coinAwarded) {
            refreshCoinDisplay();
        }
    }

    /**
     * The award is 400 for a premium app or 250 otherwise on a first install, and 5 on any later
     * install whatever the premium flag; e.g. a first premium install with 120 coins shows 520.
     */
    @Override
    protected void onAwardAppInstalled(boolean first, String name, boolean isPremium) {
        // The coin store is created on first use, so the award works even if no earlier call set
        // it.
        if (this.mGameProcessor.coinStore == null) {
            this.mGameProcessor.coinStore = new GameDataDb(this.mContext);
        }
        // Read before adding so the dialog can state the previous total.
        int coins = this.mGameProcessor.loadProgress(DatabaseHelper.create(this.mContext).getDatabase()).getCoins();
        int award = isPremium ? 400 : 250;
        if (!first) {
            award = 5;
        }
        this.mGameProcessor.coinStore.addAwardCoins(DatabaseHelper.create(this.mContext).getDatabase(), award);
        if (first) {
            DialogUtil.createNoticeDialog(this, "You have been awarded " + award + " coins for installing " + name + ". Thank you! \n\nNow you have " + (award + coins) + " coins (originally " + coins + " coins).", R.string.award_coins, R.string.close).show();
        } else {
            DialogUtil.createNoticeDialog(this, "You have been awarded only " + award + " coins, since it's not the first time installing " + name + ". Thank you! \n\nNow you have " + (award + coins) + " coins (originally " + coins + " coins).", R.string.award_coins, R.string.close).show();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The application context is stored before the processor and ads are set up, since both
        // are built from it.
        this.mContext = getApplicationContext();
        this.mGameProcessor = new GameProcessor(this.mContext);
        setUpAds(false);
        initHouseAds(this.mContext);
    }

    private void initHouseAds(Context context) {
        // House-ad listeners are registered only when the metadata has both enabled and allowed
        // set.
        if (AppMetaDataHandler.getAppMetaData(context).houseAdsEnabled && AppMetaDataHandler.getAppMetaData(context).houseAdsAllowed) {
            AdListenerRegistry.registerAdListener(context);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        updateLittleBar();
    }

    @Override
    protected void onStop() {
        // Closed before super.onStop; every use in this class fetches the database through
        // DatabaseHelper.create(...).getDatabase() instead of keeping a handle.
        DatabaseHelper.create(this.mContext).closeDatabase();
        super.onStop();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results go to the game service only when shouldProcessSocialResults is true and Google
        // Play services are supported; a null service is skipped.
        if (shouldProcessSocialResults() && ApiLevelUtil.isGooglePlayServicesSupported()) {
            GameService common = BaseAppMetaContext.getInstance(getApplicationContext()).getGameService(getApplicationContext());
            if (common != null) {
                common.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (shouldProcessSocialResults() && ApiLevelUtil.isGooglePlayServicesSupported()) {
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected int getAdViewId2() {
        // Container view for the banner ad.
        return R.id.adsBottom;
    }

    @Override
    protected int getBannerAdId() {
        // Image view that shows house ads.
        return R.id.houseAdImgView;
    }

    /**
     * False here, so activity results are not passed to the game service unless a subclass returns
     * true.
     */
    protected boolean shouldProcessSocialResults() {
        return false;
    }

}
