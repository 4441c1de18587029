/*
 * Shows the stage grid for the quiz. onCreate loads the stage conditions from the database, may
 * fetch a native promo ad and splice it into the list, and binds the result to a GridView adapter.
 * A click opens an unlocked stage in the icon list activity with its stage number, shows the
 * unlock condition for a locked stage, or forwards an ad click to NativeAdHandler. onStart
 * refreshes the coin and unlocked-word counters and, after the first start, rebuilds the list with
 * the same ad and position; onStop closes the database.
 */
package veldetec.icon.pop.quiz.common;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.mimetra.app.AppMetaDataHandler;
import com.mimetra.base.promo.model.PromoApp;
import com.mimetra.config.ProjectConfig;
import com.mimetra.layout.LayoutAdjuster;
import com.mimetra.util.ALog;
import com.mimetra.util.DialogUtil;

import veldetec.logoquiz.icon.a2048.a100balls.pianotile.R;
import veldetec.icon.pop.quiz.common.ad.nativead.NativeAdHandler;
import veldetec.icon.pop.quiz.common.database.DatabaseHelper;
import veldetec.icon.pop.quiz.common.level.GameData;
import veldetec.icon.pop.quiz.common.level.StageCondition;
import veldetec.icon.pop.quiz.common.resources.SoundPlayer;
import veldetec.icon.pop.quiz.common.stage.StageListAdapter;

import java.util.ArrayList;
import java.util.Random;

// ////////////////////////////////////////////////////////////////////////
// base class for the stage list activity
// ////////////////////////////////////////////////////////////////////////
public abstract class StageListActivity extends BaseQuizActivity
{

    /**
     * Index of the last stage before the first locked one, set by findLastUnlockedStage; 0 when
     * the first stage is locked or the list is empty.
     */
    private int lastUnlockedStage = 0;
    /**
     * Static, so it counts starts across every instance in the process. onCreate reads it before
     * onStart increments it, so the first stage list in a process sees 0.
     */
    private static int launchCount = 0;
    /**
     * Insert position of the ad; stays -1 when no ad was fetched.
     */
    private int adPosition = -1;

    /**
     * Mixed list of StageCondition and PromoApp entries; grid positions index into it directly.
     */
    ArrayList<Object> items;
    PromoApp ad;

    /**
     * Lets onStart skip the rebuild right after onCreate has built the list.
     */
    boolean firstStart = true;

    StageListAdapter stageAdapter;

    TextView coinsText;
    TextView unlockWordText;

    @Override
    public void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.stage_list_layout);

        setupViews();

        final boolean debug = AppMetaDataHandler.getAppMetaData(this).debugMode;
        final ArrayList<StageCondition> stageData = mGameProcessor.loadStageList(getApplicationContext(), DatabaseHelper.create(this).getDatabase());

        // insert a native ad into the stage list
        if (launchCount % NativeAdHandler.getPromoAdType(this) == 1) {
            ad = NativeAdHandler.fetchNativeAd(this);
        } else {
            ad = null;
        }
        // With an ad, it goes at lastUnlockedStage when that is 7 or more. Otherwise it goes at 2
        // or 3, since nextInt(2) yields 0 or 1.
        if (ad != null) {
            findLastUnlockedStage(stageData);
            if (lastUnlockedStage >= 7) {
                adPosition = lastUnlockedStage;
            } else {
                adPosition = new Random().nextInt(2) + 2;
            }
        }
        items = NativeAdHandler.insertNativeAd(ad, adPosition, stageData);

        stageAdapter = new StageListAdapter(this, items, adPosition);

        final GridView grid = (GridView) findViewById(R.id.logo_stage_grid);
        grid.setAdapter(stageAdapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> a, View v, int position, long id)
            {
                if (ALog.debugLogEnabled) {
                    ALog.logInfo("StageListActivityBase", "onItemClick, position - " + position);
                }
                final Activity activity = StageListActivity.this;
                // position counts the ad entry too, so it indexes items rather than stageData.
                final Object itemData = items.get(position);
                if (itemData instanceof StageCondition) {
                    final StageCondition mStageData = (StageCondition) itemData;
                    // Debug mode shows the lock state, clears completed on the clicked stage and
                    // opens the stage even when it is locked.
                    if (debug) {
                        // display the conditions here
                        Toast.makeText(getApplicationContext(),
                                "isLocked - " + mStageData.isLocked(activity.getApplicationContext()), Toast.LENGTH_LONG).show();
                        // reset the completed flag to "false"
                        mStageData.completed = false;
                    }
                    // Conditions are looked up at stage - 1, so stage numbers start at 1.
                    if (mStageData.isLocked(activity.getApplicationContext()) && !debug) {
                        SoundPlayer.playAlertSound(getApplicationContext());
                        // need to show a dialog to tell the user that
                        // why this stage is not unlocked
                        DialogUtil.createNoticeDialog(activity,
                                String.format(activity.getText(R.string.stage_condition).toString(),
                                        StageCondition.conditionsFor(activity)[mStageData.stage - 1]),
                                R.string.stage_condition_title, R.string.close).show();
                    } else if (!mStageData.isLocked(getApplicationContext()) || debug) {
                        SoundPlayer.playButtonSound(getApplicationContext());
                        // Reuses the intent that started this list, so its extras travel on to the
                        // icon list together with stage.
                        Intent intent = StageListActivity.this.getIntent();
                        if (intent == null) {
                            intent = new Intent();
                        }
                        intent.setClass(activity, getActivityClasses().getIconListClass());
                        // carry parameters over for the quiz activity
                        intent.putExtra("stage", mStageData.stage);
                        activity.startActivity(intent);
                    }
                } else if (itemData instanceof PromoApp) {
                    final PromoApp mPromoApp = (PromoApp) itemData;
                    NativeAdHandler.handleNativeAdClick(activity, mPromoApp, "HsAd_StageList_Click");
                }
            }
        });

        initCommonViews();

        LayoutAdjuster.getInstance(this).adjustView(getWindow().getDecorView());
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }

    /**
     * Both counter TextViews must exist in the layout, since they are styled without null checks.
     */
    protected void setupViews()
    {
        coinsText = (TextView) findViewById(R.id.coins_text);
        unlockWordText = (TextView) findViewById(R.id.unlock_word_text);

        if (ProjectConfig.isFontAwesomeStyle(this)) {
            coinsText.setTextAppearance(this, R.style.normalButtonTextNoShadow);
            coinsText.setTypeface(null, Typeface.BOLD);
            unlockWordText.setTextAppearance(this, R.style.normalButtonTextNoShadow);
            unlockWordText.setTypeface(null, Typeface.BOLD);
        } else {
            coinsText.setTextAppearance(this, R.style.normalButtonText);
            unlockWordText.setTextAppearance(this, R.style.normalButtonText);
        }

        // Stays -1 when none of the brown, font-awesome or white styles matches, and then the text
        // colours from the appearance are kept.
        int textColor = -1;
        if (ProjectConfig.isBrownTextStyle(this)) {
            textColor = getResources().getColor(R.color.brown_2);
        } else if (ProjectConfig.isFontAwesomeStyle(this)) {
            textColor = getResources().getColor(R.color.quiz_top_bar_text_color);
        } else if (ProjectConfig.isWhiteTextStyle(this)) {
            textColor = getResources().getColor(R.color.white);
        }
        if (textColor != -1) {
            coinsText.setTextColor(textColor);
            unlockWordText.setTextColor(textColor);
        }
    }

    @Override
    protected void refreshCoinDisplay()
    {
        GameData gameData = mGameProcessor.loadProgress(DatabaseHelper.create(this).getDatabase());

        int baseCoinsCount = gameData.awardCoins;
        int bonusCoinsCount = gameData.buyCoins;
        // The shown total is award plus bought coins; for example, 40 award and 25 bought coins
        // display 65.
        int coinsCount = baseCoinsCount + bonusCoinsCount;

        coinsText.setText(String.valueOf(coinsCount));
        unlockWordText.setText(String.valueOf(gameData.unlockedWordCount));
    }

    @Override
    protected void onStart()
    {
        super.onStart();

        refreshCoinDisplay();

        launchCount++;

        // Skipped on the first start because onCreate has just built the list. Later starts reload
        // the stages so lock changes appear, keeping the ad and position chosen in onCreate.
        if (stageAdapter != null && !firstStart) {
            items = NativeAdHandler.insertNativeAd(ad, adPosition,
                    mGameProcessor.loadStageList(getApplicationContext(), DatabaseHelper.create(this).getDatabase()));
            stageAdapter.setData(items, adPosition);
            stageAdapter.notifyDataSetChanged();
        }
        firstStart = false;
    }

    @Override
    protected void onStop()
    {
        DatabaseHelper.create(this).closeDatabase();
        super.onStop();
    }

    /**
     * No banner is shown when a native ad is in the list or when a banner-free style or variant is
     * configured.
     */
    @Override
    protected boolean isBannerAdEnabled() {
        if (ProjectConfig.isBannerFreeStyle(this)
                || ProjectConfig.isBannerFreeVariant(this)
                || ad != null) {
            return false;
        }
        return super.isBannerAdEnabled();
    }

    /**
     * Stops at the first locked stage, so unlocked stages after it are not counted; for example,
     * lock states no, no, yes, no give 1.
     */
    private void findLastUnlockedStage(final ArrayList<StageCondition> stageDatas) {
        for (int i = 0; i < stageDatas.size(); i++) {
            if (stageDatas.get(i).isLocked(getApplicationContext())) {
                break;
            }
            lastUnlockedStage = i;
        }
    }

    /**
     * Routes through onBackPressed so the click sound plays just as it does for the system back
     * key.
     */
    public void back(final View v) {
        onBackPressed();
    }

    @Override
    public void onBackPressed()
    {
        SoundPlayer.playButtonSound(this);

        super.onBackPressed();
    }
}
