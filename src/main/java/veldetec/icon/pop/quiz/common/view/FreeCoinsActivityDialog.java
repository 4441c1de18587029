/*
 * Shows a full-screen, transparent-backed screen that lists ways to earn coins: rating the app,
 * social like, follow and subscribe rows, a rewarded video, a survey and a promoted-app install.
 * onCreate fills each row through setupAwardRow, which sets the icon, the title, an optional "+N"
 * label and either a click listener or a disabled line. Each social listener checks a stored flag,
 * opens the target and then sets that flag, so a later click only shows an "already awarded"
 * toast. Both onResume and onActivityResult call awardPendingRewards from the base class, while
 * the video row adds coins itself when playback completes.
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
import com.mimetra.ad.adapter.callback.AdAdapterCallback;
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
import com.mimetra.util.NetworkUtil;
import com.mimetra.util.SettingsCommonUtil;

import veldetec.icon.pop.quiz.common.ActivityClasses;
import veldetec.logoquiz.icon.a2048.a100balls.pianotile.R;
import veldetec.icon.pop.quiz.common.BaseQuizActivity;
import veldetec.icon.pop.quiz.common.database.DatabaseHelper;
import veldetec.icon.pop.quiz.common.resources.QuizResources;
import veldetec.icon.pop.quiz.common.resources.ShareRewards;
import veldetec.icon.pop.quiz.common.resources.SoundPlayer;

public class FreeCoinsActivityDialog extends BaseQuizActivity {

	/**
	 * Application context captured in onCreate; listeners use it to open the database and to show
	 * fallback toasts, which need no activity window token.
	 */
	Context appContext2;

	/**
	 * Read by the survey row's click listener; while it is false, the click shows a "no survey
	 * available" notice instead of calling adFilter.show().
	 */
	boolean surveyAvailable = false;

	/**
	 * Coin count shown on the survey row, read when the row-building runnable runs.
	 */
	int surveyCoins = 50;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature must come before any content is set, otherwise the platform throws
		// when the feature is requested.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		// The transparent window background lets only the dialog layout's own drawables show over
		// the previous screen.
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		setContentView(QuizResources.getDialogFreeCoins(this));
		// Applied after setContentView so the window fills the screen; FILL_PARENT is the older
		// name for MATCH_PARENT.
		getWindow().setLayout(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);

		appContext2 = getApplicationContext();

		// Inside the anonymous listeners `this` is the listener, so this final alias gives them
		// the activity.
		final FreeCoinsActivityDialog activity = this;

		final View rateCoinsView = findViewById(R.id.layout_rate_coins);
		// The rate row is hidden when app metadata disables rating; otherwise it is built. Both
		// branches check for null, so a layout without this row is skipped.
		if (rateCoinsView != null
				&& !AppMetaDataHandler.getAppMetaData(this).isRatingEnabled) {
			//disable rate coins
			rateCoinsView.setVisibility(View.GONE);
		} else if (rateCoinsView != null) {
			//enable rate coins
			setupAwardRow(rateCoinsView,
					DrawableUtils.decodeRawResource(FreeCoinsActivityDialog.this, R.drawable.icon_rate_star),
					R.string.to_rate_game, 160, new OnClickListener() {
						@Override
						public void onClick(View v) {
							if (SettingsCommonUtil.isAwardedRateApp(activity)) {
								Toast.makeText(activity, R.string.free_coins_already_awarded, Toast.LENGTH_SHORT).show();
							} else {
								SoundPlayer.playButtonSound(activity);
								// Opens the store listing for this app's own package, then marks
								// the app as rated at once, without waiting for any result from
								// the store.
								IntentUtil.goToMarket(activity, 1, activity.getPackageName());
								SettingsCommonUtil.setAppRated(activity, true);
							}
						}
					}, !SettingsCommonUtil.isAwardedRateApp(activity), false);
		}

		View fbCoinsView = findViewById(R.id.layout_fb_coins);
		setupAwardRow(fbCoinsView,
				DrawableUtils.decodeRawResource(FreeCoinsActivityDialog.this, R.drawable.icon_fb_like_1),
				R.string.like_on_facebook_page_1, 100, new OnClickListener() {
					@Override
					public void onClick(View v) {
						// The enabled flag below is read once in onCreate, so this click-time
						// check is what blocks a repeat once setFbLike(…, 1) has stored the flag.
						if (ShareRewards.isFbLike(activity, 1)) {
							Toast.makeText(activity, R.string.free_coins_already_awarded, Toast.LENGTH_SHORT).show();
						} else {
							SoundPlayer.playButtonSound(activity);
							IntentUtil.openWebUrl(activity, getString(R.string.like_facebook_url));
							ShareRewards.setFbLike(activity, true, 1);
						}
					}
				}, !ShareRewards.isFbLike(activity, 1), false);

		View fbCoins2View = findViewById(R.id.layout_fb_2_coins);
		// The second like row is offered only when isAnyStyle holds and page 2 is not yet liked;
		// otherwise the row is hidden.
		if (QuizResources.isAnyStyle(this) && !ShareRewards.isFbLike(this, 2)) {
			final String fbPageUrl = ProjectConfig.getFacebookUrl(activity);
			if (fbPageUrl == null) {
				// A missing page URL stops onCreate with this exception, so ProjectConfig must
				// supply it whenever the row applies.
				throw new IllegalStateException("The FB Like Page 2 has not been set!");
			}

			setupAwardRow(fbCoins2View,
					DrawableUtils.decodeRawResource(FreeCoinsActivityDialog.this, R.drawable.icon_fb_like_2),
					R.string.like_on_facebook_page_2, 100, new OnClickListener() {
						@Override
						public void onClick(View v) {
							if (ShareRewards.isFbLike(activity, 2)) {
								Toast.makeText(activity, R.string.free_coins_already_awarded, Toast.LENGTH_SHORT)
										.show();
							} else {
								SoundPlayer.playButtonSound(activity);
								IntentUtil.openWebUrl(activity, fbPageUrl);
								ShareRewards.setFbLike(activity, true, 2);
							}
						}
					}, !ShareRewards.isFbLike(this, 2), false);

		} else {
			fbCoins2View.setVisibility(View.GONE);
		}

		// The share row is always hidden here when the layout has it.
		View fbShareCoinsView = findViewById(R.id.layout_fb_share_coins);
		if (fbShareCoinsView != null) {
			fbShareCoinsView.setVisibility(View.GONE);
		}

		View twitterShareCoinsView = findViewById(R.id.layout_twitter_share_coins);

		setupAwardRow(twitterShareCoinsView,
				DrawableUtils.decodeRawResource(FreeCoinsActivityDialog.this, R.drawable.icon_twitter_2),
				R.string.share_twitter_1, 100, new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (ShareRewards.getTwitterShared(activity)) {
							Toast.makeText(activity, R.string.free_coins_already_awarded, Toast.LENGTH_SHORT)
									.show();
						} else {
							//share via twitter
							SoundPlayer.playButtonSound(activity);
							// Shares a fixed text plus a short description that mGameProcessor
							// builds from the database, which is opened through appContext2.
							IntentUtil.shareViaTwitter(activity, getString(R.string.app_share_string),
									mGameProcessor.buildShortDesc(activity.getApplicationContext(),
											DatabaseHelper.create(appContext2).getDatabase()));
							// The flag is set as soon as the share intent is sent, whether or not
							// the user completes the share.
							ShareRewards.setTwitterShared(activity, true);
						}
					}

				}, !ShareRewards.getTwitterShared(this), false);

		View twitterCoinsView = findViewById(R.id.layout_twitter_coins);

		setupAwardRow(twitterCoinsView,
				DrawableUtils.decodeRawResource(FreeCoinsActivityDialog.this, R.drawable.twitter_icon),
				R.string.follow_twitter_1, 100, new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (ShareRewards.isTwitterFollowed(activity)) {
							Toast.makeText(activity, R.string.free_coins_already_awarded, Toast.LENGTH_SHORT)
									.show();
						} else {
							SoundPlayer.playButtonSound(activity);
							IntentUtil.openWebUrl(activity, getString(R.string.follow_twitter_url));
							// The follow flag is stored right after the page opens; nothing here
							// confirms the follow.
							ShareRewards.setTwitterFollowed(activity, true);
						}
					}

				}, !ShareRewards.isTwitterFollowed(this), false);

		//Google+ like
		hideGooglePlusCoins();

		View subscribeYoutubeCoinsView = findViewById(R.id.layout_subscribe_youtube_coins);

		setupAwardRow(subscribeYoutubeCoinsView,
				DrawableUtils.decodeRawResource(FreeCoinsActivityDialog.this, R.drawable.icon_youtube),
				R.string.subscribe_youtube, 100, new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (ShareRewards.isYoutubeSubscribed(activity)) {
							Toast.makeText(activity, R.string.free_coins_already_awarded, Toast.LENGTH_SHORT)
									.show();
						} else {
							//subscribe youtube
							SoundPlayer.playButtonSound(activity);
							String url = getString(R.string.subscribe_youtube_url);
							IntentUtil.openWebUrl(activity, url);
							// As with the other social rows, the flag is set when the link is
							// opened, not when the subscription happens.
							ShareRewards.setYoutubeSubscribed(activity, true);
						}
					}
				}, !ShareRewards.isYoutubeSubscribed(FreeCoinsActivityDialog.this), false);

		setupWatchVideoCoins();

		setupSurveyCoins();

		// Runs after the social rows because, when a promo app is picked, it hides the second like
		// row and the share row that were set up above.
		showDownloadGameAd(activity);

		// Button to close the dialog
		findViewById(R.id.btn_close).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finishWithResult();
			}
		});

		// Runs after every row is configured, so the adjuster works on the final view tree,
		// including rows set to GONE.
		LayoutAdjuster.getInstance(this).adjustView(getWindow().getDecorView());

		setUpAds(true);
	}

	/**
	 * Picks one promo app; with none, the install row is hidden. Otherwise it fills the row, logs
	 * a show event, hides two social rows and records that promo slot 1 was shown.
	 */
	private void showDownloadGameAd(final Activity activity) {
		final View installView = findViewById(R.id.layout_download_game_coins);
		final PromoApp promoApp = PromoAppLoader.pickPromoAppForWayFiltered(activity.getApplicationContext(),
				1, true, false, 1);

		if (promoApp == null) {
			installView.setVisibility(View.GONE);
		} else {
			((TextView) installView.findViewById(R.id.free_award_name_text)).setText(promoApp.appName);
			// High-priority promos advertise 400 coins, others 250; for example, a normal app with
			// isAwdInstEnabled set shows "+250".
			final int coins = promoApp.isHighPriority() ? 400
					: 250;

			final Bitmap icon = AppResourceManager.getInstance().getAppIconBitmap(activity, promoApp,
					"FreeCoinsActivityDialog");

			// With installs not awarded, 0 is passed and setupAwardRow makes the coin label
			// invisible instead of printing "+0".
			int coinsToShow = AppMetaDataHandler.getAppMetaData(activity).isAwdInstEnabled ? coins
					: 0;
			setupAwardRow(installView, icon, R.string.install_open_app_2_lines, coinsToShow,
					new OnClickListener() {
						@Override
						public void onClick(View v) {
							SoundPlayer.playButtonSound(activity);
							// The award state is stored before the store opens, so it is recorded
							// even if the user never returns to this screen.
							PromoAppUtils.setAwardState(activity, promoApp, 1);

							IntentUtil.goToMarket(activity, 2, promoApp);

							//advanced reporting
							FlurryUtil.logPromoApp(activity.getApplicationContext(),
									"HsAdInFreeCoinsClick", promoApp.getShortName());
						}
					}, true, false);

			//advanced reporting
			FlurryUtil.logPromoApp(activity.getApplicationContext(),
					"HsAdInFreeCoinsShow", promoApp.getShortName());

			//hide fb like 2 icon, the twitter share icon
			View fbCoins2View = findViewById(R.id.layout_fb_2_coins);
			if (fbCoins2View != null) {
				fbCoins2View.setVisibility(View.GONE);
			}

			View twitterShareView = findViewById(R.id.layout_twitter_share_coins);
			if (twitterShareView != null) {
				twitterShareView.setVisibility(View.GONE);
			}

			// Called only on the branch where a promo was shown, so the count matches actual
			// displays.
			PromoAppLoader.recordPromoWayShown(1);
		}
	}

	/**
	 * Builds the survey row only when metadata enables surveys; otherwise the row, if present, is
	 * hidden.
	 */
	private void setupSurveyCoins() {

		final View surveyView = findViewById(R.id.layout_survey_coins);
		if (!AppMetaDataHandler.getAppMetaData(this).surveyEnabled) {
			//hide it
			if (surveyView != null) {
				surveyView.setVisibility(View.GONE);
			}
		} else {
			final Activity activity = this;
			// The filter is fetched once and captured by the click listener, so every click uses
			// this same instance.
			final AdActivityFilter adFilter = BaseAppMetaContext.getInstance(activity)
					.getAdActivityFilter();
			final Runnable runnable = new Runnable() {
				@Override
				public void run() {
					setupAwardRow(surveyView,
							DrawableUtils.decodeRawResource(activity, R.drawable.icon_form),
							R.string.take_survey, surveyCoins, new OnClickListener() {
						@Override
						public void onClick(View v) {
							SoundPlayer.playButtonSound(activity);
							if (surveyAvailable) {
								//show
								adFilter.show();
							} else {
								//no survey available --> notify to users
								DialogUtil.createNoticeDialogFromRes(activity, R.string.no_survey_available,
										R.string.take_survey, -1).show();
							}
						}
					}, true, false);
				}
			};

			// The runnable runs immediately on the calling thread, so the row is built before
			// onCreate continues.
			runnable.run();

			adFilter.setListener(new AdAdapterCallback() {
			});
		}
	}

	/**
	 * Hides the video row when metadata disables video ads; otherwise it offers 10 coins for a
	 * rewarded video. A click checks the network first, then whether an ad is loaded, and only
	 * then shows it.
	 */
	private void setupWatchVideoCoins() {
		final Context appContext = getApplicationContext();
		final View watchVideoView = findViewById(R.id.layout_watch_video_coins);

		if (!AppMetaDataHandler.getAppMetaData(this).isVideoAdEnabled) {
			//hide video
			watchVideoView.setVisibility(View.GONE);
		} else {
			//show video
			if (watchVideoView != null) {
				watchVideoView.setVisibility(View.VISIBLE);
			}

			final Activity activity = this;
			setupAwardRow(watchVideoView,
					DrawableUtils.decodeRawResource(FreeCoinsActivityDialog.this, R.drawable.icon_watch_video),
					R.string.watch_video_ad, 10, new OnClickListener() {
						@Override
						public void onClick(View v) {
							SoundPlayer.playButtonSound(activity);
							if (!NetworkUtil.haveInternet(activity)) {
								DialogUtil.createNoticeDialogFromRes(activity, R.string.no_internet,
										R.string.watch_video_ad, -1).show();
							} else {
								// The mediator is fetched at click time, so isLoaded reflects the
								// ad state at that moment rather than at screen creation.
								final RewardedVideoAdsMediator rewardedAds = BaseAppMetaContext.getInstance(appContext)
										.getRewardedVideoAdsMediator(appContext);

								if (rewardedAds.isLoaded(activity)) {
									// Show complete message!
									String message = "\n" + getString(R.string.video_complete_has_award)
											+ "\n";
									// For example, vps becomes "10 " plus the coins string, and
									// String.format puts it into the completion message, which is
									// padded with a newline on each side.
									final String vps = String.valueOf(10) + " "
											+ getString(R.string.coins);
									message = String.format(message, vps);
									final String message2 = message;

									// Each callback posts its work with runOnUiThread, so dialogs,
									// toasts and the coin update run on the UI thread whatever
									// thread the mediator calls back on.
									RewardedVideoListener listener = new RewardedVideoListener()  {
										@Override
										public void onCompleted() {
											activity.runOnUiThread(new Runnable() {
												@Override
												public void run() {
													if (ALog.debugLogEnabled) {
														ALog.logInfo(
																"FreeCoinsActivityDialog",
																"onRewardedVideoAdFinishCompleted()");
													}

													//add points
													mGameProcessor.addCoins10(DatabaseHelper.create(
															appContext2).getDatabase());
													// Notified after the database write, so registered
													// observers read the updated balance.
													IapObservers.getInstance().notifyObservers();
													try {
														// Show complete message!
														DialogUtil
																.createNoticeDialog(activity,
																		message2,
																		R.string.award_free_coins, -1)
																.show();
													} catch (BadTokenException e) {
														// A BadTokenException means the activity's window is
														// no longer valid for a dialog, for example after
														// the activity finished during playback; the message
														// then goes to a toast on the application context.
														e.printStackTrace();
														ALog.logError("FreeCoinsActivityDialog",
																e.getLocalizedMessage());
														Toast.makeText(appContext2, message2,
																Toast.LENGTH_LONG).show();
													}
												}
											});
										}

										@Override
										public void onSkipped() {
											// Skipping grants nothing and shows the same no-award
											// notice, with the same toast fallback.
											activity.runOnUiThread(new Runnable() {
												@Override
												public void run() {
													if (ALog.debugLogEnabled) {
														ALog.logInfo(
																"FreeCoinsActivityDialog",
																"onRewardedVideoAdFinishSkipped()");
													}

													try {
														DialogUtil
																.createNoticeDialogFromRes(
																		activity,
																		R.string.video_complete_no_award,
																		R.string.watch_video_ad, -1)
																.show();
													}  catch (BadTokenException e) {
														e.printStackTrace();
														ALog.logError("FreeCoinsActivityDialog",
																e.getLocalizedMessage());
														Toast.makeText(appContext2, R.string.video_complete_no_award, Toast.LENGTH_LONG).show();
													}
												}
											});
										}

										@Override
										public void onError() {
											// An error is handled exactly like a skip: no coins,
											// no-award notice, toast fallback.
											activity.runOnUiThread(new Runnable() {
												@Override
												public void run() {
													if (ALog.debugLogEnabled) {
														ALog.logInfo(
																"FreeCoinsActivityDialog",
																"onRewardedVideoAdFinishError()");
													}

													try {
														DialogUtil
																.createNoticeDialogFromRes(
																		activity,
																		R.string.video_complete_no_award,
																		R.string.watch_video_ad, -1)
																.show();
													}  catch (BadTokenException e) {
														e.printStackTrace();
														ALog.logError("FreeCoinsActivityDialog",
																e.getLocalizedMessage());
														Toast.makeText(appContext2, R.string.video_complete_no_award, Toast.LENGTH_LONG).show();
													}
												}
											});
										}

									};

									rewardedAds.show(activity, listener);
								} else {
									// Logs an analytics event before telling the user no video is
									// ready.
									FlurryUtil.logSimpleEvent("RewardVideoAdNotReady");

									//no video to show
									DialogUtil
											.createNoticeDialogFromRes(activity,
													R.string.no_video_ad_available, R.string.watch_video_ad, -1)
											.show();
								}
							}
						}
					}, true, false);
		}
	}

	/**
	 * Fills one award row. The row must contain the icon, title, coin-number, coin-icon and
	 * disabled-line views looked up below. The coin label is shown only when coins > 0, and the
	 * listener is attached only when enabled.
	 */
	private void setupAwardRow(View row, Bitmap icon, int titleId, int coins, final OnClickListener listener,
			boolean enabled, boolean hideWhenAdFree) {
		((ImageView) row.findViewById(R.id.free_award_icon)).setImageBitmap(icon);
		// 0 means no override, so the layout's own text colors stay; only isProjectTwentyEight
		// switches them to brown_3.
		int color = 0;
		if (ProjectConfig.isProjectTwentyEight(this)) {
			color = getResources().getColor(R.color.brown_3);
		}

		TextView titleText = (TextView) row.findViewById(R.id.free_award_text);
		titleText.setText(titleId);
		if (color != 0 && titleText != null) {
			titleText.setTextColor(color);
		}

		TextView nameText = (TextView) row.findViewById(R.id.free_award_name_text);
		if (color != 0 && nameText != null) {
			nameText.setTextColor(color);
		}

		final TextView reward = (TextView) row.findViewById(R.id.free_award_coins_number);
		// For coins = 100 the label reads "+100". For 0 or less, the label and coin icon become
		// INVISIBLE rather than GONE, so they still keep their space in the row.
		if (coins > 0) {
			//show +coins
			row.findViewById(R.id.coins_icon_0).setVisibility(View.VISIBLE);
			reward.setVisibility(View.VISIBLE);
			reward.setText("+" + String.valueOf(coins));

			if (color != 0 && reward != null) {
				reward.setTextColor(color);
			}
		} else {
			row.findViewById(R.id.coins_icon_0).setVisibility(View.INVISIBLE);
			reward.setVisibility(View.INVISIBLE);
		}

		// A disabled row shows the strike line and gets no listener, so clicking it does nothing.
		if (!enabled) {
			row.findViewById(R.id.disabled_line).setVisibility(View.VISIBLE);
			row.setClickable(false);
		} else {
			row.findViewById(R.id.disabled_line).setVisibility(View.GONE);
			row.setClickable(true);
			row.setOnClickListener(listener);
		}

		// Every call in this file passes false, so this visibility switch based on amazonStore
		// does not run from here.
		if (hideWhenAdFree) {
			if (AppMetaDataHandler.getAppMetaData(this).amazonStore) {
				//hide it
				row.setVisibility(View.GONE);
			} else {
				row.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Hides the Google+ coins row.
	 */
	private void hideGooglePlusCoins() {
		findViewById(R.id.layout_googleplus_coins).setVisibility(View.GONE);
	}

	/**
	 * Returns RESULT_FIRST_USER with the launching intent as data; the close button reaches this
	 * path.
	 */
	private void finishWithResult() {
		setResult(RESULT_FIRST_USER, getIntent());
		finish();
	}

	@Override
	protected boolean isBannerAdEnabled() {
		// No banner ad is shown on this screen.
		return false;
	}

	@Override
	protected boolean shouldProcessSocialResults() {
		// Tells the base class to handle results from social actions started here.
		return true;
	}

	@Override
	protected ActivityClasses getActivityClasses() {
		// This screen opens none of the shared screens.
		return null;
	}

	@Override
	protected void refreshCoinDisplay() {
	}

	@Override
	protected boolean isAdFree() {
		// Reports the screen as ad-free to the base class, even though the video and promo rows
		// still use ad components.
		return true;
	}

	@Override
	protected boolean canShowInterstitialAd() {
		// Interstitial ads are never shown from this screen.
		return false;
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		// Closes the database that the listeners open through DatabaseHelper.create, before the
		// base class stops.
		DatabaseHelper.create(this).closeDatabase();

		super.onStop();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Returning from the browser or store resumes this activity, so pending rewards are
		// checked each time it comes back.
		awardPendingRewards();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The request and result codes, plus the intent's extras, action and data, are logged only
		// when debug logging is on; awardPendingRewards then runs for every result.
		super.onActivityResult(requestCode, resultCode, data);
		if (ALog.debugLogEnabled) {
			ALog.logDebug("FreeCoinsActivityDialog", "onActivityResult, request [" + requestCode + "], response ["
					+ resultCode + "]");
			if (data != null) {
				ALog.logDebug("FreeCoinsActivityDialog", ", Extras [" + data.getExtras() + "], Action ["
						+ data.getAction() + "], Data [" + data.getData() + "]");
			} else {
				ALog.logDebug("FreeCoinsActivityDialog", ", intent = null");
			}
		}

		awardPendingRewards();
	}
}
