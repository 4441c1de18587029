/*
 * Runs a full-screen store dialog with a transparent window background, where the player buys coin
 * packs or ad removal, or earns free coins by installing a promoted app or watching a rewarded
 * video. onCreate wires the screen in a set order: billing setup, then the purchase buttons, the
 * free-coins entry, the video row and the promo row, and last the layout adjustment over the decor
 * view. launchPurchase starts purchases through the GpIapWrapper that initBilling creates unless
 * the amazonStore flag is set. onActivityResult passes results back to that helper, and onDestroy
 * releases it. The reward rows share bindAwardRow, which sets each row's icon, text, coin count
 * and click handler.
 */
package veldetec.icon.pop.quiz.common.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager.BadTokenException;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mimetra.ad.adapter.AdActivityFilter;
import com.mimetra.ad.adapter.callback.AdCallback;
import com.mimetra.ad.mediation.RewardedVideoAdsMediator;
import com.mimetra.ad.reward.RewardedVideoListener;
import com.mimetra.app.AppMetaDataHandler;
import com.mimetra.app.BaseAppMetaContext;
import com.mimetra.base.promo.AppResourceManager;
import com.mimetra.base.promo.PromoAppLoader;
import com.mimetra.base.promo.PromoAppUtils;
import com.mimetra.base.promo.model.PromoApp;
import com.mimetra.config.ProjectConfig;
import com.mimetra.drawable.DrawableUtils;
import com.mimetra.iap.IapObservers;
import com.mimetra.iap.gp.GpIapWrapper;
import com.mimetra.layout.LayoutAdjuster;
import com.mimetra.util.ALog;
import com.mimetra.util.DialogUtil;
import com.mimetra.util.FlurryUtil;
import com.mimetra.util.IntentUtil;
import com.mimetra.util.NetworkUtil;

import veldetec.icon.pop.quiz.common.ActivityClasses;
import veldetec.logoquiz.icon.a2048.a100balls.pianotile.R;
import veldetec.icon.pop.quiz.common.BaseQuizActivity;
import veldetec.icon.pop.quiz.common.database.DatabaseHelper;
import veldetec.icon.pop.quiz.common.iap.IapManager;
import veldetec.icon.pop.quiz.common.iap.IapSkuListener;
import veldetec.icon.pop.quiz.common.iap.SkuCatalog;
import veldetec.icon.pop.quiz.common.resources.QuizResources;
import veldetec.icon.pop.quiz.common.resources.SoundPlayer;

public class StoreWordActivityDialog extends BaseQuizActivity{

    /**
     * Created by initBilling only when amazonStore is false, and cleared by releaseBilling, so it
     * is null in the amazonStore case and after onDestroy.
     */
    private GpIapWrapper iabHelper;
    /**
     * Application context taken in onCreate. bindFreeCoinsOffer, the video row's click handler and
     * LayoutAdjuster read it, so it must be set before those run.
     */
    private Context appContext3;

    /**
     * Answers to BaseQuizActivity's hooks: no activity classes, social results processed, an empty
     * coin refresh, no banner, no interstitial, and the dialog counts as ad-free.
     */
    @Override
	protected ActivityClasses getActivityClasses() {
		return null;
	}

	@Override
	protected boolean shouldProcessSocialResults() {
		return true;
	}

	@Override
	protected void refreshCoinDisplay() {
	}

	@Override
	protected boolean isBannerAdEnabled() {
		return false;
	}

	@Override
	protected boolean canShowInterstitialAd() {
		return false;
	}


    @Override
    protected boolean isAdFree() {
        return true;
    }

    @Override
	public void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before any content is added, so this call comes before
		// super.onCreate and setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		setContentView(QuizResources.getDialogStoreWord(this));
        // Stretches the window to the full screen after the content is set. With the transparent
        // background, the dialog layout draws over whatever lies behind it.
        getWindow().setLayout(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);

        appContext3 = getApplicationContext();
        // Billing is set up before the purchase buttons get their listeners, so a tap in the
        // non-amazonStore case finds a live helper.
        initBilling();

        // Each purchase button sends one SKU from this catalog to launchPurchase. Only the chosen
        // SKU string differs between the handlers.
        final SkuCatalog skuCatalog = SkuCatalog.getInstance(this);

		findViewById(R.id.btn_1_dollar).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				launchPurchase(skuCatalog.coins1Sku.sku);
			}
		});
		findViewById(R.id.btn_2_dollar).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				launchPurchase(skuCatalog.coins2Sku.sku);
			}
		});
		findViewById(R.id.btn_5_dollar).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				launchPurchase(skuCatalog.coins5Sku.sku);
			}
		});

		findViewById(R.id.btn_10_dollar).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				launchPurchase(skuCatalog.coins10Sku.sku);
			}
		});
		findViewById(R.id.btn_20_dollar).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				launchPurchase(skuCatalog.coins20Sku.sku);
			}
		});
		findViewById(R.id.btn_remove_ad).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				launchPurchase(skuCatalog.removeAdsSku.sku);
			}
		});
		
		findViewById(R.id.btn_close).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				closeDialog();
			}
		});

		// Runs after the remove-ad listener is attached and only hides the button, so an entitled
		// player never sees it.
		hideRemoveAdButton();

		setupFreeCoinsButton();

		//free coins offers

		setupSurveyOfferUnused();
		setupVideoReward();

        bindFreeCoinsOffer(this);
		// Adjusts the decor view after every row has been bound or hidden, so the adjustment
		// covers the final set of visible views.
		LayoutAdjuster.getInstance(appContext3).adjustView(getWindow().getDecorView());

		showSurveyIfEligible();

	}

	@Override
	protected void onStart() {
		super.onStart();
		
			checkPremiumOnStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
			checkPremiumOnResume();
		awardPendingRewards();

	}

	@Override
	protected void onPause() {
		super.onPause();
			checkPremiumOnPause();
	}

	@Override
	protected void onStop() {
		// Closes the shared database when the dialog leaves the screen. The video reward handler
		// opens it again through DatabaseHelper.create when it adds coins.
		DatabaseHelper.create(this).closeDatabase();

		super.onStop();
	}

	private void initBilling() {
        // The helper is built and set up only for the non-amazonStore case, and launchPurchase
        // checks the same flag before using it.
        if(!AppMetaDataHandler.getAppMetaData(this).amazonStore) {
            iabHelper = new GpIapWrapper(this, new IapSkuListener());
            iabHelper.setup();
        }
    }
	
    private void checkPremiumOnStart(){
    	if(AppMetaDataHandler.getAppMetaData(this).amazonStore){
     	}
    }

	private void checkPremiumOnResume(){
    	if(AppMetaDataHandler.getAppMetaData(this).amazonStore){
     	}
	}

	private void checkPremiumOnPause(){
    	if(AppMetaDataHandler.getAppMetaData(this).amazonStore){
     	}
	}
    
	/**
	 * Releases billing only in the case where initBilling created a helper.
	 */
	private void releaseBillingIfFree(){
		if(!AppMetaDataHandler.getAppMetaData(this).amazonStore){
			releaseBilling();
		}
	}
	
    /**
     * Clearing the field after destroy makes a second call a no-op, and onActivityResult then
     * falls through to the base class.
     */
    private void releaseBilling(){
    	if (iabHelper != null) {
            iabHelper.destroy();
            iabHelper = null;
        }
    }
	
    @Override
    protected void onDestroy() {
		super.onDestroy();
		releaseBillingIfFree();
    }        
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(ALog.debugLogEnabled){
			ALog.logInfo("StoreWordActivityDialog", "onActivityResult("+requestCode + "," + resultCode + "," + data);
		}

        if(iabHelper != null){
            // A result the helper handles returns without calling super. Any other result, and
            // every result when no helper exists, goes to the base class.
            if (iabHelper.handleActivityResult(requestCode, resultCode, data)) {
                if(ALog.debugLogEnabled){
                    ALog.logInfo("StoreWordActivityDialog", "onActivityResult handled by IABUtil - GpIapWrapper");
                }
                return;
            }
            super.onActivityResult(requestCode, resultCode, data);
        }

		else {
			super.onActivityResult(requestCode, resultCode, data);
		}

	}

	private void launchPurchase(String sku){
		// In the amazonStore case only a debug log is written and no purchase flow starts.
		// Otherwise the helper starts the flow with request code 10001, and its result comes back
		// through onActivityResult.
		if(AppMetaDataHandler.getAppMetaData(this).amazonStore){
            if (ALog.debugLogEnabled) {
                ALog.logInfo("StoreWordActivityDialog", "doing Amazon V2 IAP");
            }
        } else{
			iabHelper.launchPurchaseFlow(this, sku, 10001);
		}
	}

	private void showSurveyIfEligible(){
		// Proceeds when either the video-ad flag or the survey flag is set in the app metadata.
		if(AppMetaDataHandler.getAppMetaData(this).isVideoAdEnabled
                || AppMetaDataHandler.getAppMetaData(this).surveyEnabled){
			prepareSurvey();
		}
	}

	/**
	 * Shows one promoted app in the download row, or hides the row when the loader returns none.
	 */
	private void bindFreeCoinsOffer(final Activity activity){
        final View awardRow = findViewById(R.id.layout_download_game_coins);
        PromoApp promoApp = PromoAppLoader.pickPromoAppForWayFiltered(activity.getApplicationContext(),
                1, true, false, 1);
        if(promoApp==null){
            awardRow.setVisibility(View.GONE);
        } else {

            final PromoApp finalPromoApp = promoApp;
            ((TextView)awardRow.findViewById(R.id.free_award_name_text)).setText(promoApp.appName);

            // A high-priority promo offers 400 coins and any other offers 250. When
            // isAwdInstEnabled is false the count drops to 0, so bindAwardRow hides the coin icon
            // and number but keeps the row clickable.
            int coins = promoApp.isHighPriority()?400:250;
            if(!AppMetaDataHandler.getAppMetaData(appContext3).isAwdInstEnabled){
                coins = 0;
            }

            bindAwardRow(awardRow, AppResourceManager.getInstance().getAppIconBitmap(activity, promoApp, "StoreWordActivityDialog")
                    , R.string.install_open_app_2_lines, coins
                    ,new OnClickListener() {
					
					@Override
					public void onClick(View v) {
		                SoundPlayer.playButtonSound(activity);
		                // Records the award state for this promo before the store page opens, so
		                // the state is saved even if the user leaves the app from there.
		                PromoAppUtils.setAwardState(activity, finalPromoApp, 1);
		                IntentUtil.goToMarket(activity,2,finalPromoApp);

                        FlurryUtil.logPromoApp(activity.getApplicationContext(), "HsAdInFreeCoinsClick", finalPromoApp.getShortName());
					}}, true, false);
                FlurryUtil.logPromoApp(activity.getApplicationContext(), "HsAdInFreeCoinsShow",promoApp.getShortName());
            //hide FB like & share award
            View fbLikeView = findViewById(R.id.layout_fb_2_coins);
            if(fbLikeView != null){
                fbLikeView.setVisibility(View.GONE);
            }
            View twLikeView = findViewById(R.id.layout_twitter_share_coins);
            if(twLikeView != null){
                twLikeView.setVisibility(View.GONE);
            }
        }
	}

	private void setupSurveyOfferUnused() {
		//setup survey offer
        if(false) {
            if(!AppMetaDataHandler.getAppMetaData(appContext3).surveyEnabled){
                ((View)null).setVisibility(View.GONE);
            } else {
                final AdActivityFilter factory = BaseAppMetaContext.getInstance(this).getAdActivityFilter();
                final StoreWordActivityDialog activity = this;
                Runnable setupSurveyRunnable = new Runnable() {
                    @Override
                    public void run() {
                        bindAwardRow(null, DrawableUtils.decodeRawResource(activity, R.drawable.icon_form)
                                , R.string.take_survey, surveyCoins
                                , new OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        SoundPlayer.playButtonSound(appContext3);
                                        if(surveyAvailable) {
                                            factory.showSurvey();
                                        } else {
                                            DialogUtil.createNoticeDialogFromRes(activity
                                                    , R.string.no_survey_available
                                                    , R.string.take_survey
                                                    , -1).show();
                                        }
                                    }
                                },true,false);
                    }
                };
                setupSurveyRunnable.run();

                factory.registerCallback(new AdCallback() {
                });
            }
        }

    }

	int surveyCoins = 50;
	boolean surveyAvailable = false;

	private void prepareSurvey() {
	}


	private void closeDialog(){
		// Returns RESULT_FIRST_USER with this activity's own intent as data. If the free-coins
		// button was used, setClass has already retargeted that same intent object.
		setResult(RESULT_FIRST_USER, getIntent());
		finish();
	}

	private void setupFreeCoinsButton(){
		final StoreWordActivityDialog activity = this;

		findViewById(R.id.layout_get_free_coins).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(QuizResources.isSupportedVariant(activity)){
					// getIntent returns this activity's own intent, so setClass changes it in
					// place before it is reused to start FreeCoinsActivityDialog with request code
					// 2.
					Intent intent = getIntent();
					intent.setClass(activity, FreeCoinsActivityDialog.class);
					activity.startActivityForResult(intent,2);
					if(ALog.debugLogEnabled){					
						ALog.logInfo("StoreWordActivityDialog", "Open Free Coins Activity Dialog");
					}
				} else {
					// Other variants start OldFreeCoinsDialog with a fresh empty intent and
					// request code 4.
					Intent intent = new Intent();
					intent.setClass(activity, OldFreeCoinsDialog.class);
					activity.startActivityForResult(intent,4);					
				}
			}
		});

        //setup text color
		int textColor = 0;
		if(ProjectConfig.isProjectTwentyEight(this)){
			textColor = getResources().getColor(R.color.brown_3);
		}

		TextView getCoinsText = (TextView)findViewById(R.id.tv_get_free_coins);
		if(textColor != 0)getCoinsText.setTextColor(textColor);
	}

	private void setupVideoReward() {
		final Context appContext = this.getApplicationContext();
        final View watchVideoRow = findViewById(R.id.layout_watch_video_coins);

        // When video ads are disabled the row is hidden, or skipped if the layout lacks it. When
        // they are enabled the row is bound directly.
        if(!AppMetaDataHandler.getAppMetaData(this).isVideoAdEnabled){
            if(watchVideoRow != null){
                watchVideoRow.setVisibility(View.GONE);
            }
        } else {
            final StoreWordActivityDialog activity = this;
            // The displayed reward and the message use this 10, but the credit itself comes from
            // addCoins10. Changing one does not change the other.
            final int finalReward = 10;

            bindAwardRow(watchVideoRow, DrawableUtils.decodeRawResource(this, R.drawable.icon_watch_video)
                    , R.string.watch_video_ad, finalReward
                    , new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            SoundPlayer.playButtonSound(appContext3);

                            // Checks for a connection first and shows a notice instead of asking
                            // the mediator for a video.
                            if (!NetworkUtil.haveInternet(appContext3)) {
                                DialogUtil.createNoticeDialogFromRes(activity
                                        , R.string.no_internet
                                        , R.string.watch_video_ad
                                        , -1).show();


                            } else {
                                RewardedVideoAdsMediator rewardedVideoAdsMediator = null;
                                rewardedVideoAdsMediator = BaseAppMetaContext.getInstance(appContext).getRewardedVideoAdsMediator(appContext);
                                // A video plays only if the mediator already has one loaded.
                                // Otherwise the tap logs RewardVideoAdNotReady and shows a notice.
                                if (rewardedVideoAdsMediator.isLoaded(activity)) {
                                    // The text is the video_complete_has_award string wrapped in
                                    // newlines, with its placeholder filled by the amount and the
                                    // coins word, for example "10 coins".
                                    final String awardMessage = String.format("\n" + activity.getString(R.string.video_complete_has_award) + "\n", String.valueOf(finalReward) + " " + activity.getString(R.string.coins));

                                    final RewardedVideoListener listener = new RewardedVideoListener() {
                                        @Override
                                        public void onCompleted() {
                                            // Listener callbacks are moved onto the main thread
                                            // with runOnUiThread, because dialogs and toasts must
                                            // be created there. A callback already on that thread
                                            // runs at once.
                                            activity.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    if (ALog.debugLogEnabled) {
                                                        ALog.logInfo("StoreWordActivityDialog", "onRewardedVideoAdFinishCompleted() activity [" + activity.getClass().getSimpleName() + "] isFinishing [" + activity.isFinishing() + "]");
                                                    }

                                                    // The coin update and its notice to observers run
                                                    // before the dialog, so a failed dialog skips neither.
                                                    mGameProcessor.addCoins10(DatabaseHelper.create(activity).getDatabase());
                                                    IapObservers.getInstance().notifyObservers();

                                                    try {
                                                        // Showing a dialog throws BadTokenException when the
                                                        // activity's window is gone, for example after the
                                                        // dialog finished during playback. The catch then
                                                        // shows a toast built from the application context.
                                                        DialogUtil.createNoticeDialog(activity, awardMessage, R.string.award_free_coins, -1).show();
                                                    } catch (BadTokenException e) {
                                                        e.printStackTrace();
                                                        ALog.logError("StoreWordActivityDialog", e.getLocalizedMessage());
                                                        Toast.makeText(appContext3, awardMessage, Toast.LENGTH_LONG).show();

                                                    }

                                                }
                                            });

                                        }

                                        @Override
                                        public void onSkipped() {
                                            // A skipped video gives no coins and only shows the
                                            // no-award notice, with the same toast fallback as the
                                            // completed case.
                                            activity.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    if (ALog.debugLogEnabled) {
                                                        ALog.logInfo("StoreWordActivityDialog", "onRewardedVideoAdFinishSkipped()");
                                                    }

                                                    try {
                                                        DialogUtil.createNoticeDialogFromRes(activity, R.string.video_complete_no_award, R.string.watch_video_ad, -1).show();
                                                    } catch (BadTokenException e) {
                                                        e.printStackTrace();
                                                        ALog.logError("StoreWordActivityDialog", e.getLocalizedMessage());
                                                        Toast.makeText(appContext3, R.string.video_complete_no_award, Toast.LENGTH_LONG).show();
                                                    }
                                                }
                                            });
                                        }

                                        @Override
                                        public void onError() {
                                            // An error is handled the same way as a skip: no
                                            // coins, and a notice or toast.
                                            activity.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    if (ALog.debugLogEnabled) {
                                                        ALog.logInfo("StoreWordActivityDialog", "onRewardedVideoAdFinishError()");
                                                    }

                                                    try {
                                                        DialogUtil.createNoticeDialogFromRes(activity, R.string.video_complete_no_award, R.string.watch_video_ad, -1).show();
                                                    } catch (BadTokenException e) {
                                                        e.printStackTrace();
                                                        ALog.logError("StoreWordActivityDialog", e.getLocalizedMessage());
                                                        Toast.makeText(appContext3, R.string.video_complete_no_award, Toast.LENGTH_LONG).show();
                                                    }
                                                }
                                            });
                                        }
                                    };

                                    rewardedVideoAdsMediator.show(activity, listener);
                                } else {

                                    FlurryUtil.logSimpleEvent("RewardVideoAdNotReady");
                                    DialogUtil.createNoticeDialogFromRes(activity
                                            , R.string.no_video_ad_available
                                            , R.string.watch_video_ad
                                            , -1).show();
                                }
                            }
                        }
                    }, true, false);

        }
	}

	/**
	 * Fills one award row and makes it clickable. awardRow must not be null, since its icon child
	 * is looked up before any check. Every caller here passes enabled true and hideForAdFree
	 * false.
	 */
	private void bindAwardRow(final View awardRow, Bitmap iconBitmap, int textResId, int coinNumber, OnClickListener onClickListener, boolean enabled, boolean hideForAdFree){
		((ImageView)awardRow.findViewById(R.id.free_award_icon)).setImageBitmap(iconBitmap);
		int textColor = 0;
		if(ProjectConfig.isProjectTwentyEight(this)){
			textColor = getResources().getColor(R.color.brown_3);
		}

		TextView tvAwardText = (TextView)awardRow.findViewById(R.id.free_award_text);
		tvAwardText.setText(textResId);
		if(textColor != 0)if(tvAwardText != null)tvAwardText.setTextColor(textColor);

		TextView tvAwardName = (TextView)awardRow.findViewById(R.id.free_award_name_text);
		if(textColor != 0)if(tvAwardName != null)tvAwardName.setTextColor(textColor);

		TextView tvCoinsNumber = (TextView)awardRow.findViewById(R.id.free_award_coins_number);

		// A positive count shows the coin icon and the text "+N", for example "+250". Zero or a
		// negative count makes both invisible but keeps their space in the layout.
		if(coinNumber > 0){
			awardRow.findViewById(R.id.coins_icon_0).setVisibility(View.VISIBLE);
			tvCoinsNumber.setVisibility(View.VISIBLE);
			tvCoinsNumber.setText("+"+String.valueOf(coinNumber));

			if(textColor != 0)if(tvCoinsNumber != null)tvCoinsNumber.setTextColor(textColor);
		} else {
			awardRow.findViewById(R.id.coins_icon_0).setVisibility(View.INVISIBLE);
			tvCoinsNumber.setVisibility(View.INVISIBLE);
		}

		// A disabled row shows its strike line and stops taking clicks. An enabled row hides the
		// line and takes the given listener.
		if(!enabled){
			awardRow.findViewById(R.id.disabled_line).setVisibility(View.VISIBLE);
			awardRow.setClickable(false);
		} else {
			awardRow.findViewById(R.id.disabled_line).setVisibility(View.GONE);
			awardRow.setClickable(true);

			awardRow.setOnClickListener(onClickListener);
		}

		// Only when requested, the row is hidden in the amazonStore case and shown otherwise. When
		// the flag is false, visibility is left as it was.
		if(hideForAdFree){
			if(AppMetaDataHandler.getAppMetaData(this).amazonStore){
				awardRow.setVisibility(View.GONE);
			} else {
				awardRow.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Hides the remove-ad button once the player is entitled to the remove-ads SKU. Otherwise the
	 * button keeps its layout visibility.
	 */
	public void hideRemoveAdButton() {
		final IapManager sharedPrefsManager = IapManager.getInstance(this);
		final SkuCatalog skuCatalog = SkuCatalog.getInstance(this);
		if(sharedPrefsManager.isSkuEntitled(this.getApplicationContext(), skuCatalog.removeAdsSku.sku)) {
			findViewById(R.id.btn_remove_ad).setVisibility(View.GONE);
		}
	}
	
	
}
