/*
 * Shows a full-screen, untitled, transparent activity that lists rows which each offer coins for
 * an action: rating, liking pages, sharing, following, subscribing, watching a rewarded video, a
 * survey and installing a promoted app. Each row is filled in through setupAwardView, which sets
 * its icon, text and "+N" label and then either wires the click handler or draws the disabled
 * line. Most click handlers only record the action as done in shared settings. The video row is
 * the only one here that credits coins itself, through addCoins10, once the ad completes. Any
 * returning activity result triggers awardPendingRewards, and the close button returns
 * RESULT_FIRST_USER with the launching intent.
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
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mimetra.ad.adapter.AdActivityFilter;
import com.mimetra.ad.adapter.listener.AdListenerAdapter;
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
import com.mimetra.layout.LayoutAdjuster;
import com.mimetra.util.ALog;
import com.mimetra.util.DialogUtil;
import com.mimetra.util.FlurryUtil;
import com.mimetra.util.IntentUtil;
import com.mimetra.util.SettingsCommonUtil;

import veldetec.icon.pop.quiz.common.ActivityClasses;
import veldetec.logoquiz.icon.a2048.a100balls.pianotile.R;
import veldetec.icon.pop.quiz.common.BaseQuizActivity;
import veldetec.icon.pop.quiz.common.database.DatabaseHelper;
import veldetec.icon.pop.quiz.common.resources.QuizResources;
import veldetec.icon.pop.quiz.common.resources.ShareRewards;
import veldetec.icon.pop.quiz.common.resources.SoundPlayer;

public class OldFreeCoinsDialog extends BaseQuizActivity {

  private static final String TAG = "OldFreeCoinsDialog";
  /**
   * Read only by the survey row's click handler: true shows the ad filter's interstitial, false
   * shows the "no survey available" notice.
   */
  boolean surveyReady = false;
  /**
   * Shown as the "+N" label of the survey row, so the default row reads "+50".
   */
  int surveyCoins = 50;


  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Window features must be requested before any content is added, so this comes before
    // super.onCreate and setContentView.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    super.onCreate(savedInstanceState);
    getWindow().setBackgroundDrawableResource(
      android.R.color.transparent);
    final Activity activity = this;
    setContentView(
      QuizResources.getDialogFreeCoins(activity));

    // Applied after setContentView, so the window that holds the inflated layout is sized to the
    // whole screen.
    getWindow().setLayout(LayoutParams.MATCH_PARENT,
      LayoutParams.MATCH_PARENT);

    View rateCoinsView = findViewById(R.id.layout_rate_coins);
    // When rating is enabled, the row stays clickable until isAwardedRateApp turns true. That flag
    // is separate from the setAppRated flag the click writes.
    if (!AppMetaDataHandler.getAppMetaData(this).isRatingEnabled) {
      rateCoinsView.setVisibility(View.GONE);
    } else {
      Bitmap rateIcon = DrawableUtils.decodeRawResource(this,
        R.drawable.icon_rate_star);
      int rate_string = R.string.to_rate_game;
      setupAwardView(rateCoinsView, rateIcon,
        rate_string, 160, new OnClickListener() {
          @Override
          public void onClick(View v) {
            SoundPlayer.playButtonSound(activity);
            // Opens this package's store page, passing mode 1 to goToMarket.
            IntentUtil.goToMarket(activity,
              1,
              activity.getPackageName());
            // Set at click time, before anything confirms that a rating happened.
            SettingsCommonUtil.setAppRated(activity, true);
          }
        }, !SettingsCommonUtil.isAwardedRateApp(activity),
        false);
    }

    View likeCoinsView = findViewById(R.id.layout_fb_coins);
    // The row is hidden once page 1 is liked. So whenever it is shown, isFbLike is false and the
    // enabled argument below works out to true.
    if (ShareRewards.isFbLike(this,
      1)) {
      likeCoinsView.setVisibility(View.GONE);
    } else {

      Bitmap bm = DrawableUtils.decodeRawResource(this,
        R.drawable.icon_fb_like_1);
      int facebook_text = R.string.like_on_facebook_page_1;
      setupAwardView(likeCoinsView, bm, facebook_text,
        100,
        new OnClickListener() {
          @Override
          public void onClick(View v) {
            SoundPlayer.playButtonSound(activity);
            IntentUtil.openWebUrl(activity,
              activity.getString(
                R.string.like_facebook_url));
            ShareRewards.setFbLike(activity, true,
              1);
          }
        },
        !ShareRewards.isFbLike(activity,
          1)
        , false);
    }

    // Shown only for isAnyStyle layouts whose second page is not yet liked. setupDownloadAdAward
    // hides this row again whenever a promo app is found.
    View fbView = findViewById(R.id.layout_fb_2_coins);
    if (!QuizResources.isAnyStyle(this)
      || ShareRewards.isFbLike(this,
      2)
      ) {
      fbView.setVisibility(View.GONE);
    } else {
      final String pageUrl = ProjectConfig.getFacebookUrl(this);
      // A missing page URL throws from onCreate, so the activity cannot open while the row would
      // be shown.
      if (pageUrl == null) {
        throw new IllegalStateException("The FB Like Page 2 has not been set! ");
      }
      Bitmap bm = DrawableUtils.decodeRawResource(this,
        R.drawable.icon_fb_like_2);
      int facebook_text = R.string.like_on_facebook_page_2;
      setupAwardView(fbView, bm, facebook_text,
        100,
        new OnClickListener() {

          @Override
          public void onClick(View v) {
            SoundPlayer.playButtonSound(activity);
            IntentUtil.openWebUrl(activity, pageUrl);
            ShareRewards.setFbLike(activity, true,
              2);
          }
        },
        !ShareRewards.isFbLike(activity,
          2),
        false);
    }

    View fbShareCoinsView = findViewById(R.id.layout_fb_share_coins);
    // Null-checked because the layout may lack this row, and it is hidden whenever it exists.
    if (fbShareCoinsView != null) {
      fbShareCoinsView.setVisibility(View.GONE);
    }

    View shareCoinsView = findViewById(R.id.layout_twitter_share_coins);
    Bitmap twitterIcon = DrawableUtils.decodeRawResource(this,
      R.drawable.icon_twitter_2);
    int share_twitter_text = R.string.share_twitter_1;
    // setupDownloadAdAward hides this row whenever a promo app is picked.
    setupAwardView(shareCoinsView, twitterIcon,
      share_twitter_text, 100,
      new OnClickListener() {
        @Override
        public void onClick(View v) {
          SoundPlayer.playButtonSound(activity);
          // The share text is built from the database that DatabaseHelper.create opens on each
          // click. onStop closes it again.
          IntentUtil.shareViaTwitter(activity,
            activity.getString(
              R.string.app_share_string), mGameProcessor
              .buildShortDesc(
                OldFreeCoinsDialog.this.getApplicationContext(),
                DatabaseHelper.create(activity).getDatabase()
              ));
          ShareRewards.setTwitterShared(activity, true);
        }
      }, !ShareRewards.getTwitterShared(this)
      , false);

    View followTwitterView = findViewById(R.id.layout_twitter_coins);
    Bitmap tIcon = DrawableUtils.decodeRawResource(this,
      R.drawable.twitter_icon);
    int follow_twitter_str = R.string.follow_twitter_1;
    // Enabled until the follow flag is set by the click. With canHide false, visibility stays as
    // the layout defines it.
    setupAwardView(followTwitterView, tIcon,
      follow_twitter_str, 100,
      new OnClickListener() {
        @Override
        public void onClick(View v) {
          SoundPlayer.playButtonSound(activity);
          String url = activity.getString(
            R.string.follow_twitter_url);
          IntentUtil.openWebUrl(activity, url);
          ShareRewards.setTwitterFollowed(activity, true);
        }
      }, !ShareRewards.isTwitterFollowed(this)
      , false);


    View googlePlusView = findViewById(R.id.layout_googleplus_coins);
    Bitmap googlePlusIcon = DrawableUtils.decodeRawResource(this,
      R.drawable.gplus_2);
    int gplus_text = R.string.gplus_add_1;
    // Passes canHide true, so amazonStore alone decides whether this row shows.
    setupAwardView(googlePlusView, googlePlusIcon,
      gplus_text, 100,
      new OnClickListener() {
        @Override
        public void onClick(View v) {
          SoundPlayer.playButtonSound(activity);
          IntentUtil.goToMarket(activity,
            1, activity.getPackageName());
          // Visibility of this row is decided by amazonStore (canHide is true), not by
          // whether it has already been awarded.
          SettingsCommonUtil.setPlusOned(activity, true);
        }
      }, !SettingsCommonUtil.isPlusOned(activity), true);

    View subscribeYoutubeView = findViewById(R.id.layout_subscribe_youtube_coins);
    Bitmap youtubeIcon = DrawableUtils.decodeRawResource(this,
      R.drawable.icon_youtube);
    int subscribe_youtube_text = R.string.subscribe_youtube;
    // Enabled until the subscribe flag is set by the click below.
    setupAwardView(subscribeYoutubeView, youtubeIcon,
      subscribe_youtube_text, 100,
      new OnClickListener() {
        @Override
        public void onClick(View v) {
          SoundPlayer.playButtonSound(activity);
          String url = activity.getString(
            R.string.subscribe_youtube_url);
          IntentUtil.openWebUrl(activity, url);
          ShareRewards.setYoutubeSubscribed(activity, true);
        }
      }, !ShareRewards.isYoutubeSubscribed(this)
      , false);

    // These three rows each decide their own visibility from app metadata, or from whether a promo
    // app is available.
    setupWatchVideoAward();
    setupSurveyAward();
    setupDownloadAdAward(this);

    // Close Button
    findViewById(R.id.btn_close).setOnClickListener(
      new OnClickListener() {
        @Override
        public void onClick(View v) {
          closeWithResult();
        }
      }
    );

    LayoutAdjuster adjuster = LayoutAdjuster.getInstance(this);
    adjuster.adjustView(getWindow().getDecorView());
  }

  /**
   * Fills the install-promo row from the first app that PromoAppLoader picks. A null pick hides
   * the row. The row is always enabled, and a "show" event is logged each time the screen is
   * built. When a promo app exists, the second page-like row and the Twitter share row are hidden,
   * so the promo takes their place.
   */
  private void setupDownloadAdAward(final Activity activity) {
    final View layout = findViewById(R.id.layout_download_game_coins);
    final PromoApp award = PromoAppLoader.pickPromoAppForWayFiltered(
      activity.getApplicationContext(), 1, true, false,
      1
    );
    if (award == null) {
      // hide it
      layout.setVisibility(View.GONE);
      return;
    }
    ((TextView) layout.findViewById(R.id.free_award_name_text)).setText(
      award.appName);
    // Base reward is 250, or 400 for a high-priority promo app. It becomes 0 when
    // isAwdInstEnabled is off, and the row is still shown as "+0" and stays clickable.
    int coins = 250;
    if (award.isHighPriority()) {
      coins = 400;
    }

    if (!AppMetaDataHandler.getAppMetaData(activity).isAwdInstEnabled) {
      coins = 0;
    }

    Bitmap appIcon = AppResourceManager.getInstance().getAppIconBitmap(
      activity, award, TAG);
    setupAwardView(layout, appIcon,
      R.string.install_open_app_2_lines, coins, new OnClickListener() {
        @Override
        public void onClick(View v) {
          SoundPlayer.playButtonSound(activity);
          // The award state is stored before the store is opened, so it is recorded even though
          // the user leaves the app.
          PromoAppUtils.setAwardState(activity, award,
            1);
          IntentUtil.goToMarket(activity,
            2, award);
          FlurryUtil.logPromoApp(activity.getApplicationContext(),
            "HsAdInFreeCoinsClick",
            award.getShortName());
        }
      }, true, false
    );
    FlurryUtil.logPromoApp(activity.getApplicationContext(),
      "HsAdInFreeCoinsShow",
      award.getShortName());

    // Null-checked here, unlike the earlier lookups of the same two rows.
    View fbView2 = findViewById(R.id.layout_fb_2_coins);
    if (fbView2 != null) {
      fbView2.setVisibility(View.GONE);
    }
    View shareCoinsView = findViewById(R.id.layout_twitter_share_coins);
    if (shareCoinsView != null) {
      shareCoinsView.setVisibility(View.GONE);
    }
  }

  /**
   * Hides the survey row when surveys are disabled in metadata. Otherwise it sets up an
   * always-enabled row worth surveyCoins, whose click depends on surveyReady. Finally it registers
   * an AdListenerAdapter with no overridden methods as the filter's ad callback.
   */
  private void setupSurveyAward() {
    final View surveyCoinsView = findViewById(R.id.layout_survey_coins);
    if (!AppMetaDataHandler.getAppMetaData(this).surveyEnabled) {
      if (surveyCoinsView != null) {
        surveyCoinsView.setVisibility(View.GONE);
      }
      return;
    }

    final AdActivityFilter adFilter = BaseAppMetaContext.getInstance(this)
      .getAdActivityFilter();
    final Activity activity = this;
    // run() is called directly rather than posted, so the row is configured on the current thread
    // before setAdCallback runs.
    Runnable runnable = new Runnable() {
      @Override
      public void run() {
        Bitmap surveyIcon = DrawableUtils.decodeRawResource(activity,
          R.drawable.icon_form);
        int take_survey_text = R.string.take_survey;
        setupAwardView(surveyCoinsView, surveyIcon,
          take_survey_text, surveyCoins,
          new OnClickListener() {
            @Override
            public void onClick(View v) {
              SoundPlayer.playButtonSound(activity);
              if (surveyReady) {
                adFilter.showInterstitialAdNow();
              } else {
                DialogUtil.createNoticeDialogFromRes(activity,
                    R.string.no_survey_available,
                    R.string.take_survey, -1).show();
              }
            }
          }, true, false);
      }
    };
    runnable.run();
    adFilter.setAdCallback(new AdListenerAdapter() {
    });
  }

  private void closeWithResult() {
    // RESULT_FIRST_USER plus the intent that started this activity is what the caller receives on
    // close.
    setResult(RESULT_FIRST_USER, getIntent());
    finish();
  }

  /**
   * Hides the video row unless video ads are enabled. A click checks whether the rewarded-video
   * mediator has an ad loaded. If it does, the ad is shown with a listener. Completion credits
   * coins and shows the award message; a skip or an error shows the no-award notice. If no ad is
   * loaded, the event is logged and a notice is shown instead.
   */
  private void setupWatchVideoAward() {
    final Context context = this.getApplicationContext();
    final View watchVideoView = findViewById(R.id.layout_watch_video_coins);
    if (!AppMetaDataHandler.getAppMetaData(this).isVideoAdEnabled) {
      watchVideoView.setVisibility(View.GONE);
      return;
    }
    final Activity activity = this;
    // Decoded with the application context, unlike the other rows, which decode with the activity.
    Bitmap icon = DrawableUtils.decodeRawResource(context,
        R.drawable.icon_watch_video);
    setupAwardView(watchVideoView, icon,
        R.string.watch_video_ad,
        10,
        new OnClickListener() {
          @Override
          public void onClick(View v) {
            SoundPlayer.playButtonSound(context);
            // coinReward only feeds the message shown to the user. The coins actually credited
            // come from addCoins10, so this value, and the 10 on the row above, must be
            // kept in step with it.
            final int coinReward = 10;
            RewardedVideoAdsMediator rewardedAds = BaseAppMetaContext.getInstance(context)
                .getRewardedVideoAdsMediator(context);
            if (rewardedAds.isLoaded(context)) {
              String message = "\n" +
                  activity.getString(
                      R.string.video_complete_has_award) + "\n";
              // Any format specifier in video_complete_has_award is filled with the reward and the
              // coins label. For example, "10" + " " + the coins string, and the result is wrapped
              // in leading and trailing newlines.
              message = String.format(message, String.valueOf(coinReward) + " " +
                  activity.getString(R.string.coins));

              // Show the ad
              final String messageFinal = message;
              RewardedVideoListener listener = new RewardedVideoListener() {
                @Override
                public void onCompleted() {
                  // Dialogs must be built on the UI thread, so each callback posts its work
                  // through runOnUiThread whatever thread it arrives on.
                  activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                      if (ALog.debugLogEnabled) {
                        ALog.logInfo(TAG,
                            "onRewardedVideoAdFinishCompleted()");
                      }
                      // Coins are written first, then the dialog is shown, then IapObservers
                      // observers are notified, so they see the new balance.
                      mGameProcessor.addCoins10(DatabaseHelper.create(context).getDatabase());
                      DialogUtil.createNoticeDialog(
                          activity, messageFinal,
                          R.string.award_free_coins, -1
                      ).show();
                      IapObservers.getInstance().notifyObservers();
                    }
                  });
                }

                @Override
                public void onSkipped() {
                  // A skipped ad gives the same no-award notice as an error, and neither adds
                  // coins.
                  activity.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                      if (ALog.debugLogEnabled) {
                        ALog.logInfo(TAG,
                            "onRewardedVideoAdFinishSkipped()");
                      }
                      DialogUtil
                          .createNoticeDialogFromRes(
                              activity,
                              R.string.video_complete_no_award,
                              R.string.watch_video_ad, -1).show();
                    }
                  });

                }

                @Override
                public void onError() {
                  activity.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                      if (ALog.debugLogEnabled) {
                        ALog.logInfo(TAG,
                            "onRewardedVideoAdFinishError()");
                      }
                      DialogUtil
                          .createNoticeDialogFromRes(
                              activity,
                              R.string.video_complete_no_award,
                              R.string.watch_video_ad, -1).show();
                    }
                  });
                }
              };

              rewardedAds.show(activity, listener);

            } else {
              // Advertisement is not ready
              FlurryUtil.logSimpleEvent("RewardVideoAdNotReady");
              DialogUtil
                  .createNoticeDialogFromRes(
                      activity,
                      R.string.no_video_ad_available,
                      R.string.watch_video_ad, -1).show();
            }
          }
        },
        true, //enable
        true);
  }

  /**
   * The row view must contain free_award_icon, free_award_text, free_award_coins_number and
   * disabled_line; a missing child throws. Coins appear as "+" and the number, so 160 shows "+160"
   * and 0 shows "+0". A disabled row gets the strike line, is not clickable, never receives the
   * listener, and raises its own "already awarded" toast. Two disabled rows therefore show two
   * toasts each time the screen is built.
   */
  private void setupAwardView(View view, Bitmap icon, int text, int coins,
                 View.OnClickListener listener, boolean enabled,
                 boolean canHide) {

    ImageView imageView = (ImageView) view
      .findViewById(R.id.free_award_icon);

    imageView.setImageBitmap(icon);

    ((TextView) view.findViewById(R.id.free_award_text))
      .setText(text);

    ((TextView) view.findViewById(R.id.free_award_coins_number))
      .setText("+" + String.valueOf(coins));

    if (!enabled) {
      view.findViewById(R.id.disabled_line).setVisibility(
        View.VISIBLE);
      view.setClickable(false);
      Toast.makeText(this,
          R.string.free_coins_already_awarded,
          Toast.LENGTH_SHORT)
        .show();
    } else {
      view.findViewById(R.id.disabled_line).setVisibility(
        View.GONE);
      view.setClickable(true);
      view.setOnClickListener(listener);
    }

    // With canHide set, visibility follows amazonStore alone and ignores enabled. With
    // canHide clear, visibility is left as the layout defines it.
    if (canHide) {
      if (AppMetaDataHandler.getAppMetaData(this).amazonStore) {
        view.setVisibility(View.GONE);
      } else {
        view.setVisibility(View.VISIBLE);
      }
    }
  }

  @Override
  protected void refreshCoinDisplay() {
    // stub
  }

  @Override
  protected ActivityClasses getActivityClasses() {
    // Returns null to the base activity for this dialog.
    return null;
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
  protected boolean shouldProcessSocialResults() {
    return true;
  }

  @Override
  protected void onResume() {
    super.onResume();
  }

  @Override
  protected void onStop() {
    // Closes the database that the share and video handlers open. Each of their clicks calls
    // DatabaseHelper.create again before using it.
    DatabaseHelper.create(this).closeDatabase();
    super.onStop();
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    if (ALog.debugLogEnabled) {
      ALog.logDebug(TAG, "onActivityResult, request [" + requestCode +
          "], response [" + resultCode + "]");
      if (data != null) {
        ALog.logDebug(TAG, ", Extras [" + data.getExtras() + "], Action [" +
            data.getAction() + "], Data [" + data.getData() + "]");
      } else {
        ALog.logDebug(TAG, ", intent = null");
      }
    }

    // Runs for every result, whatever the request code. Pending rewards for actions taken outside
    // the app are granted when the user comes back.
    awardPendingRewards();
  }
}
