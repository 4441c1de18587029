/*
 * Base screen that lists the puzzles of one stage in a grid, with an optional native ad placed at
 * grid position 2 or 3. The stage number comes from the launching intent and the word list from
 * the words store of the base class's GameProcessor. The grid and coin total reload when a child
 * activity returns. Static counters track visits and ad-showing starts across instances, and some
 * ad types appear only on alternate visits. Project flags choose the top-bar text style and
 * colour.
 */
package veldetec.icon.pop.quiz.common;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.mimetra.app.AppMetaDataHandler;
import com.mimetra.base.promo.model.PromoApp;
import com.mimetra.config.ProjectConfig;
import com.mimetra.layout.LayoutAdjuster;
import com.mimetra.util.ALog;

import veldetec.logoquiz.icon.a2048.a100balls.pianotile.R;
import veldetec.icon.pop.quiz.common.ad.nativead.NativeAdHandler;
import veldetec.icon.pop.quiz.common.database.DatabaseHelper;
import veldetec.icon.pop.quiz.common.level.GameData;
import veldetec.icon.pop.quiz.common.resources.SoundPlayer;
import veldetec.icon.pop.quiz.common.stage.IconListAdapter;

import java.util.Random;

public abstract class IconListActivity extends BaseQuizActivity {

    private TextView coinsText;
    private TextView levelNoText;
    private TextView levelText;
    IconListAdapter adapter;
    /**
     * -1 reserves no grid cell for the ad; it is set only when an ad was fetched.
     */
    int promoPosition = -1;
    /**
     * Counts the onStart calls in which the promo condition held; being static, it spans every
     * instance.
     */
    public static int startCount = 0;
    /**
     * Static, so alternate-visit ads keep their rhythm across new instances; onStart increments
     * it.
     */
    private static int visitCount = 0;
    int stage;
    PromoApp promoAd;
    Bundle extras;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.icon_list_layout);
        bindViews();
        applyTextStyle();

        GridView gridView;
        this.extras = this.getIntent().getExtras();
        // The launching intent must carry extras; getInt yields 0 when "stage" is missing.
        this.stage = extras.getInt("stage");

        // This runs before onStart increments visitCount. For types 2 and 5, the first screen in
        // the process sees 0 and shows no ad, and the next one sees 1 and shows it.
        if (isPromoShown()) {
            this.promoAd = NativeAdHandler.fetchNativeAd(this);
            if (this.promoAd != null) {
	            this.promoPosition = new Random().nextInt(2) + 2; // grid position 2 or 3
            }

            if(ALog.debugLogEnabled) ALog.logInfo("IconListActivityBase", "promo app - " + (this.promoAd != null ? this.promoAd.appName : this.promoAd) + " " + AppMetaDataHandler.getAppMetaData(this).describe());

        } else {
            this.promoAd = null;
        }

        // The adapter gets the same position and ad, so the click check below matches the cell
        // that holds the ad.
        adapter = new IconListAdapter(this, getActivityClasses(), mGameProcessor.logoStore.getEnableWordsByStage(DatabaseHelper.create(this).getDatabase(), stage), promoPosition, promoAd);
        gridView = (GridView) findViewById(R.id.logo_list_grid);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the ad cell is handled by this listener.
                if(position == promoPosition) {
                    NativeAdHandler.handleNativeAdClick(IconListActivity.this, promoAd, "HsAd_IconList_Click");
                }

            }
        });

        this.initCommonViews();

        LayoutAdjuster adjuster = LayoutAdjuster.getInstance(this);
        final View rootView = getWindow().getDecorView();
        adjuster.adjustView(rootView);
    }
    
    /**
     * Must run before applyTextStyle, which styles these three views.
     */
    protected void bindViews() {
        this.coinsText = (TextView) findViewById(R.id.coins_text);
        this.levelNoText = (TextView) findViewById(R.id.text_level_no);
        this.levelText = (TextView) findViewById(R.id.text_level);
    }

    
    /**
     * On return from a child screen, reloads the stage's words and the coin total so changes made
     * there show up. A NullPointerException is logged and then rethrown.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	if (ALog.debugLogEnabled) {
            ALog.logDebug("IconListActivityBase", "onActivityResult, resultCode:" + resultCode);
        }
    	
    	try {
    	
    		super.onActivityResult(requestCode, resultCode, data);
        
	        SQLiteDatabase database = DatabaseHelper.create(this).getDatabase();
	        adapter.updateData(mGameProcessor.logoStore.getEnableWordsByStage(database, stage), promoPosition, promoAd);
	        adapter.notifyDataSetChanged();
	        
	        refreshCoinDisplay();
    	
    	} catch (NullPointerException ne) {
    		
    		ALog.logDebug("IconListActivityBase", ne.getMessage());
    		ne.printStackTrace();
    		throw ne;
    	}

    }

    /**
     * Project twenty-six uses the no-shadow style in bold, and the others use the normal button
     * style. A colour of -1 means no override, so only projects twenty-five and twenty-six
     * recolour the texts.
     */
    private void applyTextStyle() {
       
    	if(ProjectConfig.isProjectTwentySix(this)) {
    		this.coinsText.setTextAppearance(this, R.style.normalButtonTextNoShadow);
    		this.coinsText.setTypeface(null, Typeface.BOLD);
    	
    		this.levelNoText.setTextAppearance(this, R.style.normalButtonTextNoShadow);
    		this.levelNoText.setTypeface(null, Typeface.BOLD);
        	
    		this.levelText.setTextAppearance(this, R.style.normalButtonTextNoShadow);
       		this.levelText.setTypeface(null, Typeface.BOLD);
    	
        } else {
        	this.coinsText.setTextAppearance(this, R.style.normalButtonText);
       		this.levelNoText.setTextAppearance(this, R.style.normalButtonText);
        	this.levelText.setTextAppearance(this, R.style.normalButtonText);
        }
        int textColor = -1;
        if(ProjectConfig.isProjectTwentyFive(this)) {
        	textColor = getResources().getColor(R.color.brown_2);
        } else if(ProjectConfig.isProjectTwentySix(this)) {
        	textColor = getResources().getColor(R.color.quiz_top_bar_text_color);
        }
        
        if(textColor != -1) {
            this.coinsText.setTextColor(textColor);
        	this.levelNoText.setTextColor(textColor);
        	this.levelText.setTextColor(textColor);
        }
    }
    
    /**
     * Shows the stage number and the sum of award and bought coins; for example, 120 award plus 50
     * bought displays 170.
     */
    @Override
    protected void  refreshCoinDisplay() {
    	
    	this.levelNoText.setText(String.valueOf(this.stage));
    
        SQLiteDatabase database = DatabaseHelper.create(this).getDatabase();
        GameData data = mGameProcessor.loadProgress(database);
        int displayCoin = data.awardCoins + data.buyCoins;
        this.coinsText.setText(String.valueOf(displayCoin));
        
    }
    
    public void back(View v) {
        this.onBackPressed();
    }
    
    @Override
    public void onBackPressed() {
    	SoundPlayer.playButtonSound(this);
        super.onBackPressed();
    }
    
    @Override
    protected void onStart() {

        super.onStart();
        
        refreshCoinDisplay();

        // Incremented after onCreate has already decided on the ad, so the parity seen there was
        // the previous count.
        visitCount++;
        if(isPromoShown()) {
	        startCount++;
        }

    }
    
    @Override
	protected void onStop() {
		
		// Closes the database when the screen leaves view; later reads call DatabaseHelper.create
		// and getDatabase again.
		DatabaseHelper.create(this).closeDatabase();
		super.onStop();
	}
    
    /**
     * The banner is suppressed whenever a native ad was fetched for the grid.
     */
    @Override
    protected boolean isBannerAdEnabled() {
        return (this.promoAd != null) ? false : super.isBannerAdEnabled();
    }

    /**
     * Native ads must be enabled. Types 1, 3 and 4 always show, types 2 and 5 show only when
     * visitCount is odd, and any other type never shows.
     */
    private boolean isPromoShown() {
        boolean isPromoShown = false;
        if (AppMetaDataHandler.getAppMetaData(this).isNativeAdEnabled()) {
            if (AppMetaDataHandler.getAppMetaData(this).hsNativeAdType == 1 || AppMetaDataHandler.getAppMetaData(this).hsNativeAdType == 3 || AppMetaDataHandler.getAppMetaData(this).hsNativeAdType == 4) {
	            isPromoShown = true;
            }
            else if (AppMetaDataHandler.getAppMetaData(this).hsNativeAdType == 2 || AppMetaDataHandler.getAppMetaData(this).hsNativeAdType == 5) {
                if (visitCount%2 == 1) {
                    isPromoShown = true;
                }
            }
        }
        return isPromoShown;
    }
}
