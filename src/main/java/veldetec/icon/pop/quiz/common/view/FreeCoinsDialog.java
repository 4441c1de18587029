/*
 * Builds a full-screen dialog of free-coin offers, with one row for each way to earn coins: rating
 * the app, liking one or two Facebook pages, sharing on Facebook or Twitter, following on Twitter,
 * subscribing on YouTube and watching a rewarded video. onCreate inflates the layout and hides
 * rows that app metadata switches off or that are already done. It hands each remaining row to
 * bindAwardRow with an icon, a label, the coin amount to display, a click action and an
 * availability flag read from ShareRewards or SettingsCommonUtil. Most click actions open an
 * external page or app and then record the action as done, so the row is bound as unavailable the
 * next time the dialog is created. Within this file, only the video row changes the coin balance,
 * through GameProcessor, and only after the ad reports completion.
 */
package veldetec.icon.pop.quiz.common.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mimetra.app.AppMetaDataHandler;
import com.mimetra.app.BaseAppMetaContext;
import com.mimetra.ad.mediation.RewardedVideoAdsMediator;
import com.mimetra.ad.reward.RewardedVideoListener;
import com.mimetra.config.ApiLevelUtil;
import com.mimetra.config.ProjectConfig;
import com.mimetra.iap.IapObservers;
import com.mimetra.layout.LayoutAdjuster;
import com.mimetra.platform.GameService;
import com.mimetra.util.ALog;
import com.mimetra.util.DialogUtil;
import com.mimetra.util.FlurryUtil;
import com.mimetra.util.IntentUtil;
import com.mimetra.util.SettingsCommonUtil;

import veldetec.logoquiz.icon.a2048.a100balls.pianotile.R;
import veldetec.icon.pop.quiz.common.GameProcessor;
import veldetec.icon.pop.quiz.common.database.DatabaseHelper;
import veldetec.icon.pop.quiz.common.resources.QuizResources;
import veldetec.icon.pop.quiz.common.resources.ShareRewards;
import veldetec.icon.pop.quiz.common.resources.SoundPlayer;

/**
 * Package-private. It keeps the hosting Activity for resources, intents and preference lookups,
 * and a GameProcessor that builds the tweet text and credits video rewards.
 */
class FreeCoinsDialog extends Dialog {

	private Activity activity;
	private GameProcessor coinManager;

	FreeCoinsDialog(Activity activity, GameProcessor coinManager) {
		super(activity,R.style.Dialog);
		this.activity=activity;		
		this.coinManager=coinManager;
	}

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout comes from QuizResources, but every row id looked up below must exist in
        // whichever layout it returns, because the findViewById results are used without null
        // checks.
        setContentView(QuizResources.getDialogFreeCoins(activity));
        
        getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        
        final Activity localActivity=activity;  
        
        /* Rate the App */
        View layout_rate_coins=findViewById(R.id.layout_rate_coins);
        if(AppMetaDataHandler.getAppMetaData(activity).isRatingEnabled == false) {
        	layout_rate_coins.setVisibility(View.GONE);        	
        }else {
        	// Availability is read from isAwardedRateApp, which is a different flag from the one
        	// the click sets with setAppRated. The 160 is only the amount shown on the row.
        	bindAwardRow(layout_rate_coins, R.drawable.icon_rate_star,R.string.to_rate_game,160,
            		new View.OnClickListener(){

        		@Override
        		public void onClick(View v) {
        			SoundPlayer.playButtonSound(FreeCoinsDialog.this.activity);					
            		IntentUtil.goToMarket(FreeCoinsDialog.this.activity,1,FreeCoinsDialog.this.activity.getPackageName());      

            		SettingsCommonUtil.setAppRated(FreeCoinsDialog.this.activity, true);
        		}
            }	,  (!SettingsCommonUtil.isAwardedRateApp(activity) ) ,false);
        }
        
        /* FB like */
        View layout_fb_coins=findViewById(R.id.layout_fb_coins);        
        // Page one is hidden once it has been liked. In the else branch the flag passed below
        // negates the same check, so the row is bound as clickable.
        if(ShareRewards.isFbLike(activity,1)) {        	
        	layout_fb_coins.setVisibility(View.GONE);        	
        }else {        	
        	bindAwardRow(layout_fb_coins, R.drawable.icon_fb_like_1,R.string.like_on_facebook_page_1,100,
            		new View.OnClickListener(){

        		@Override
        		public void onClick(View v) {
        			SoundPlayer.playButtonSound(FreeCoinsDialog.this.activity);					
            		IntentUtil.openWebUrl(localActivity, localActivity.getString(R.string.like_facebook_url));                        		

            		// The like is recorded as soon as the page is opened.
            		ShareRewards.setFbLike(FreeCoinsDialog.this.activity, true,1);
        		}
            }	, (!ShareRewards.isFbLike(activity,1)) ,false);        	
        }

        /* FB2 like */
        View layout_fb_2_coins=findViewById(R.id.layout_fb_2_coins);        
        
        // The second-page row shows only for styles that QuizResources.isAnyStyle accepts and only
        // while page two is not yet liked. Its URL comes from ProjectConfig, not from a string
        // resource.
        if(QuizResources.isAnyStyle(activity)&&!ShareRewards.isFbLike(activity,2)) {
        	final String facebookUrl=ProjectConfig.getFacebookUrl(activity);
        	// Whenever this row can show, the project config must supply a URL; otherwise onCreate
        	// throws IllegalStateException.
        	if(facebookUrl==null) {
        		throw new IllegalStateException("The FB Like Page 2 has not been set! ");
        	}
        	bindAwardRow(layout_fb_2_coins, R.drawable.icon_fb_like_2,R.string.like_on_facebook_page_2,100,
            		new View.OnClickListener(){

        		@Override
        		public void onClick(View v) {
        			SoundPlayer.playButtonSound(FreeCoinsDialog.this.activity);					
            		IntentUtil.openWebUrl(localActivity, facebookUrl);                        		

            		ShareRewards.setFbLike(FreeCoinsDialog.this.activity, true,2);
        		}
            }	, (!ShareRewards.isFbLike(activity,2)) ,false);        	
        }else {        	
        	layout_fb_2_coins.setVisibility(View.GONE);        	
        }        
        
        /* FB Share */
       bindAwardRow(findViewById(R.id.layout_fb_share_coins),R.drawable.facebook_icon,R.string.share_on_facebook_1,100,
    		   new View.OnClickListener(){
				
				@Override
				public void onClick(View v) {
					GameService service=BaseAppMetaContext.getInstance(localActivity.getApplicationContext()).getGameService(localActivity.getApplicationContext());
					// The row is available only while not yet shared and when ApiLevelUtil reports
					// a supported API. On click, a GameService that exists but reports unavailable
					// produces a notice about the Android version. A null or available service
					// only plays the button sound.
					if(service != null &&! service.isAvailable()) {						
						DialogUtil.createNoticeDialog(localActivity, localActivity.getString(R.string.android_api_low_not_match_facebook),-1,-1).show();
					}else { 
						SoundPlayer.playButtonSound(FreeCoinsDialog.this.activity);					            			                		
					}
            		                        		
				}
    		   
       }	, (!ShareRewards.isFbShared(activity)) && ApiLevelUtil.isSupportedApi(activity) ,false);
        
        /* Twitter Share */ 
               
       bindAwardRow(findViewById(R.id.layout_twitter_share_coins),R.drawable.icon_twitter_2,R.string.share_twitter_1,100,
    		   new View.OnClickListener(){
				
				@Override
				public void onClick(View v) {
					SoundPlayer.playButtonSound(FreeCoinsDialog.this.activity);					
					// The tweet joins the app share string with a short description that
					// coinManager builds from the quiz database. The row is marked shared once the
					// Twitter intent has been started.
					IntentUtil.shareViaTwitter(FreeCoinsDialog.this.activity, FreeCoinsDialog.this.activity.getString(R.string.app_share_string),                                
        				   coinManager.buildShortDesc(FreeCoinsDialog.this.activity.getApplicationContext(), DatabaseHelper.create(FreeCoinsDialog.this.activity).getDatabase()));                        		

            		ShareRewards.setTwitterShared(FreeCoinsDialog.this.activity, true);
				}
    		   
       }	,  (!ShareRewards.getTwitterShared(activity)) ,false);
        
       /* Twitter Follow */         
       bindAwardRow(findViewById(R.id.layout_twitter_coins),R.drawable.twitter_icon,R.string.follow_twitter_1,100,
    		   new View.OnClickListener(){
				
				@Override
				public void onClick(View v) {
					SoundPlayer.playButtonSound(FreeCoinsDialog.this.activity);					
					IntentUtil.openWebUrl(localActivity, localActivity.getString(R.string.follow_twitter_url));                        		

            		ShareRewards.setTwitterFollowed(FreeCoinsDialog.this.activity, true);
				}
    		   
       }	, (!ShareRewards.isTwitterFollowed(activity)) ,false);
        
       /* Google Plus */                
       View layout_googleplus_coins=findViewById(R.id.layout_googleplus_coins);
       // The Google Plus row is always hidden and never bound.
       layout_googleplus_coins.setVisibility(View.GONE);
       
       /* Youtube */ 
       bindAwardRow(findViewById(R.id.layout_subscribe_youtube_coins),R.drawable.icon_youtube,R.string.subscribe_youtube,100,
    		   new View.OnClickListener(){
				
				@Override
				public void onClick(View v) {
					SoundPlayer.playButtonSound(FreeCoinsDialog.this.activity);					
					IntentUtil.openWebUrl(localActivity, localActivity.getString(R.string.subscribe_youtube_url));                        		

            		ShareRewards.setYoutubeSubscribed(FreeCoinsDialog.this.activity, true);
				}
    		   
       }	, (!ShareRewards.isYoutubeSubscribed(activity)) ,false);
       
       setupWatchVideoRow();
       
        findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// cancel() rather than dismiss(), so any cancel listener set by the caller also
				// fires before the dialog closes.
				cancel();
			}
        	
        });
        
        // Runs after every row has been bound and shown or hidden, and works over the whole window
        // decor view.
        LayoutAdjuster.getInstance(activity).adjustView(getWindow().getDecorView());
    }

	/**
	 * Binds the rewarded-video row, worth 10 coins. isChecked is true, so the amazonStore meta
	 * flag can also hide this row.
	 */
	private void setupWatchVideoRow() {
		final Activity localActivity=activity;
		final Context appContext=activity.getApplicationContext();
		View layout_watch_video_coins=findViewById(R.id.layout_watch_video_coins); 
	  // Ads
	  if(AppMetaDataHandler.getAppMetaData(activity).isVideoAdEnabled == false){
		  layout_watch_video_coins.setVisibility(View.GONE);
	  }else {
		  bindAwardRow(layout_watch_video_coins,R.drawable.icon_watch_video,R.string.watch_video_ad, 10,
				   new View.OnClickListener(){
					
					@Override
					public void onClick(View v) {
						SoundPlayer.playButtonSound(FreeCoinsDialog.this.activity);	

						// The mediator is fetched on each click, so whether an ad is ready is
						// checked at click time, not when the row is bound.
						RewardedVideoAdsMediator ad=BaseAppMetaContext.getInstance(appContext).getRewardedVideoAdsMediator(appContext);
						
						if(ad.isLoaded(localActivity)) {
							// Example: if the award string holds one %s placeholder, that
							// placeholder receives "10", a space and the coins string, and the
							// whole message is wrapped in newlines. This 10 is written out here
							// and must be kept in step with addCoins10 and the row label.
							final String awardDesc=String.format("\n"+localActivity.getString(R.string.video_complete_has_award)+"\n", String.valueOf(10)+" "+localActivity.getString(R.string.coins) ); 
							ad.show(localActivity, new RewardedVideoListener(){

								@Override
								public void onCompleted() {
									// Each callback posts its work through runOnUiThread, so the
									// database write and the dialogs run on the UI thread
									// whichever thread the mediator calls back on.
									localActivity.runOnUiThread(new Runnable() {
										public void run() {
											if(ALog.debugLogEnabled){ALog.logInfo("FreeCoinsDialog", "onRewardedVideoAdFinishCompleted()");}						
											// Coins are credited only here, on a completed view;
											// skipped and failed views grant nothing.
											coinManager.addCoins10(DatabaseHelper.create(activity).getDatabase());	
				            				
											DialogUtil.createNoticeDialog(localActivity, awardDesc,  R.string.award_free_coins,-1).show();									
											// Notifies IapObservers after the credit, so observers
											// run once the new balance is stored.
											IapObservers.getInstance().notifyObservers();
										}
									});
								}

								@Override
								public void onSkipped() {
									localActivity.runOnUiThread(new Runnable() {
										public void run() {
											if(ALog.debugLogEnabled){ALog.logInfo("FreeCoinsDialog", "onRewardedVideoAdFinishSkipped()");}	
											
											// Skipped and failed views show the same no-award
											// notice.
											DialogUtil.createNoticeDialogFromRes(localActivity, R.string.video_complete_no_award,  R.string.watch_video_ad,-1).show();												
										}
									});
								}

								@Override
								public void onError() {
									localActivity.runOnUiThread(new Runnable() {
										public void run() {
											if(ALog.debugLogEnabled){ALog.logInfo("FreeCoinsDialog", "onRewardedVideoAdFinishError()");}	
											
											DialogUtil.createNoticeDialogFromRes(localActivity, R.string.video_complete_no_award,  R.string.watch_video_ad,-1).show();											
										}
									});
								}});
						}else {
							// When no ad is loaded yet, the event is logged to Flurry as
							// RewardVideoAdNotReady and the user is told no video is available;
							// nothing is retried.
							FlurryUtil.logSimpleEvent("RewardVideoAdNotReady");
							DialogUtil.createNoticeDialogFromRes(FreeCoinsDialog.this.activity,R.string.no_video_ad_available,    R.string.watch_video_ad,-1).show();
						}
		        
					}
						
		   },	true	,true);
	  }
	}

    //############# Private Function #############################

    private void bindAwardRow(View awardView, int iconResId, int textResId,int coinsNumber, View.OnClickListener onClickListener, boolean isAvailable,boolean isChecked) {
		// Fills the shared row layout with its icon, label and coin amount. The amount is only
		// displayed; this method grants no coins.
		ImageView icon=(ImageView)awardView.findViewById(R.id.free_award_icon);
		icon.setImageResource(iconResId);
		TextView awardText=(TextView)awardView.findViewById(R.id.free_award_text);
		awardText.setText(textResId);
		TextView awardNumber=(TextView)awardView.findViewById(R.id.free_award_coins_number);
		awardNumber.setText(String.valueOf(coinsNumber));
		
		// An unavailable row shows its strike line, cannot be clicked and gets no listener. A
		// toast reports it as already awarded, so one toast is raised for each unavailable row
		// every time onCreate runs.
		if( isAvailable == false  ) {
			awardView.findViewById(R.id.disabled_line).setVisibility(View.VISIBLE);			
			awardView.setClickable(false);
			
			Toast.makeText(activity, R.string.free_coins_already_awarded , Toast.LENGTH_SHORT).show();							
		}else {	
			// An available row hides the strike line and takes the given listener.
			awardView.findViewById(R.id.disabled_line).setVisibility(View.GONE);
			awardView.setClickable(true);
			awardView.setOnClickListener(onClickListener);
		}
		
		// Visibility is touched here only when isChecked is true. Other rows keep the visibility
		// they have in the layout.
		if(isChecked) {
			// Example: with isChecked true and the amazonStore flag set, the row is GONE even
			// though it was bound as available; without the flag it is forced VISIBLE.
			if(AppMetaDataHandler.getAppMetaData(activity).amazonStore){				
				awardView.setVisibility(View.GONE);				
			}else {
				awardView.setVisibility(View.VISIBLE);
			}					
		}
	}

}
