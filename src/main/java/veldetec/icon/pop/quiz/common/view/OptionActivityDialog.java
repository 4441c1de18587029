/*
 * Shows a full-screen, untitled, transparent options activity with rows for feedback mail, a sound
 * toggle, rating, a confirmed data reset, the privacy policy and a leaderboard. The leaderboard
 * goes through a GpsWrapper that is created in onCreate only when Play services are supported. The
 * wrapper is then driven from onStart, onStop and onActivityResult, and dropped in onDestroy, with
 * each of these checking it for null first. The privacyPolicyHidden metadata flag hides the
 * privacy, feedback and rate rows together. Closing returns RESULT_FIRST_USER with the launching
 * intent.
 */
package veldetec.icon.pop.quiz.common.view;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;

import com.mimetra.app.AppMetaDataHandler;
import com.mimetra.config.ApiLevelUtil;
import com.mimetra.config.ProjectConfig;
import com.mimetra.gps.GpsWrapper;
import com.mimetra.layout.LayoutAdjuster;
import com.mimetra.util.ALog;
import com.mimetra.util.AppUtil;
import com.mimetra.util.DialogUtil;
import com.mimetra.util.FlurryUtil;
import com.mimetra.util.SettingsCommonUtil;
import com.mimetra.util.Utils;

import veldetec.icon.pop.quiz.common.ActivityClasses;
import veldetec.logoquiz.icon.a2048.a100balls.pianotile.R;
import veldetec.icon.pop.quiz.common.BaseQuizActivity;
import veldetec.icon.pop.quiz.common.database.DatabaseHelper;
import veldetec.icon.pop.quiz.common.resources.QuizResources;
import veldetec.icon.pop.quiz.common.resources.SoundPlayer;

public class OptionActivityDialog extends BaseQuizActivity {

	private static final String TAG = "OptionActivityDialog";
	/**
	 * Null when Play services are unsupported, and again after onDestroy.
	 */
	GpsWrapper googlePlayClient;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

		getWindow().setBackgroundDrawableResource(android.R.color.transparent);

		final OptionActivityDialog activity = this;
		setContentView(QuizResources.getDialogOption(this));
		getWindow().setLayout(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);

		final View sendFeedbackView = findViewById(R.id.layout_send_feedback);
		sendFeedbackView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AppUtil.sendMail(activity, ProjectConfig.getSupportEmail(activity),
            ApiLevelUtil.getMailSubject(activity, activity.getText(R.string.app_name).toString()), null);
				SoundPlayer.playButtonSound(activity);
			}
		});

		// Sound Settings
		final View soundTickView = findViewById(R.id.sound_tick);
		// INVISIBLE rather than GONE keeps the tick's space in the layout, so toggling does not
		// shift the row.
		if (SettingsCommonUtil.isSoundEnabled(this)) {
			soundTickView.setVisibility(View.VISIBLE);
		} else {
			soundTickView.setVisibility(View.INVISIBLE);
		}
		// Shared by the whole row and the small square, so tapping either flips the stored setting
		// and the tick together.
		OnClickListener optionSoundListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (SettingsCommonUtil.isSoundEnabled(activity)) {
					SettingsCommonUtil.setSoundEnabled(activity, false);
					soundTickView.setVisibility(View.INVISIBLE);
					SoundPlayer.playButtonSound(activity);
				} else {
					SettingsCommonUtil.setSoundEnabled(activity, true);
					soundTickView.setVisibility(View.VISIBLE);
					SoundPlayer.playButtonSound(activity);
				}
			}
		};

		findViewById(R.id.layout_sound_setting).setOnClickListener(
				optionSoundListener);
		findViewById(R.id.sound_squre).setOnClickListener(optionSoundListener);

		final View toRateView = findViewById(R.id.layout_to_rate_app);
		toRateView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				SoundPlayer.playButtonSound(activity);
				OptionActivityDialog.this.mGameProcessor.rateApp(activity, false);
			}
		});

		findViewById(R.id.layout_reset).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {

						// The reset runs only from the dialog's confirm button. It clears data
						// through mGameProcessor and then calls refreshCoinDisplay, which is empty
						// in this class.
						DialogUtil
								.createDialogFromResIds(
										activity,
										null,
										R.string.reset_dialog_content,
										R.string.reset_dialog_title,
										new DialogInterface.OnClickListener() {

											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {

												OptionActivityDialog.this.mGameProcessor
														.resetData(DatabaseHelper.create(
																activity)
																.getDatabase());
												activity.refreshCoinDisplay();
											}
										}, null, false).show();
					}
				});
		final View privacyPolicyView = findViewById(R.id.layout_privacypolicy);
		if (privacyPolicyView != null) {
			// The same flag hides the feedback and rate rows at the end of onCreate.
			if (AppMetaDataHandler.getAppMetaData(this).privacyPolicyHidden) {
				privacyPolicyView.setVisibility(View.GONE);
			} else {
				privacyPolicyView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {

						SoundPlayer.playButtonSound(activity);
						Utils.openPrivacyPolicy(activity);
						FlurryUtil.logSimpleEvent("VisitPrivacyPolicy");
					}
				});
			}
		}

		setupGooglePlayServices();
		final View viewLeaderboard = findViewById(R.id.layout_leaderboard);
		if (viewLeaderboard != null) {
			// Only non-car styles get a working leaderboard row. Otherwise the row and its
			// separator line are hidden.
			if (QuizResources.isNotCarStyle(this)) {
				viewLeaderboard.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						SoundPlayer.playButtonSound(activity);
						// This repeats the check setupGooglePlayServices used, so whenever this
						// branch runs the wrapper was created in onCreate.
						if (ApiLevelUtil.isGooglePlayServicesSupported()) {
							Runnable showLeadboardRunnable = new Runnable() {
								@Override
								public void run() {
								    // Request code 5001 is what comes back through
								    // onActivityResult and is forwarded to the wrapper.
								    OptionActivityDialog.this.googlePlayClient.showLeaderboard(activity,
											activity.getString(R.string.gps_leaderboard_1),
											5001, null, true);
								}
							};
							// When signed out, the runnable is handed to signIn instead of being
							// run directly.
							if (OptionActivityDialog.this.googlePlayClient.isSignedIn()) {
								showLeadboardRunnable.run();
							} else {
                OptionActivityDialog.this.googlePlayClient.signIn(showLeadboardRunnable,
										null);
							}
						} else {
							DialogUtil.createNoticeDialog(activity,
									activity.getString(R.string.not_support_google_play_service),
									-1, -1).show();
						}
					}
				});
			} else {
				viewLeaderboard.setVisibility(View.GONE);
				View leaderLineView = findViewById(R.id.layout_leaderboard_line);
				if (leaderLineView != null) {
					leaderLineView.setVisibility(View.GONE);
				}
			}
		}

		// Close Button
		findViewById(R.id.btn_close).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				closeWithResult();
			}
		});

		if (AppMetaDataHandler.getAppMetaData(this).privacyPolicyHidden) {
			sendFeedbackView.setVisibility(View.GONE);
			toRateView.setVisibility(View.GONE);
		}

		LayoutAdjuster adjuster = LayoutAdjuster.getInstance(this);
		adjuster.adjustView(getWindow().getDecorView());
	}

	private void setupGooglePlayServices() {
		// Called from onCreate before onStart, so onStart finds the wrapper already built and past
		// onCreate2.
		if (ApiLevelUtil.isGooglePlayServicesSupported()) {
      googlePlayClient = new GpsWrapper(this);
      if (ALog.debugLogEnabled) {
        ALog.logInfoAlias(TAG, "setupGooglePlayServices --- ");
      }
      googlePlayClient.onCreate2();
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// Connect the client.
		if (this.googlePlayClient != null) {
      googlePlayClient.onStart(this);
		}
	}

    @Override
    protected boolean shouldProcessSocialResults() {
        return true;
    }

    @Override
	protected void onStop() {
		// Disconnect the client.
		if (this.googlePlayClient != null) {
      // The wrapper is stopped before the database is closed and before super.onStop runs.
      googlePlayClient.onStop();
		}
		DatabaseHelper.create(getApplicationContext()).closeDatabase();
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		if (this.googlePlayClient != null) {
			this.googlePlayClient = null;
		}
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (data != null && ALog.debugLogEnabled) {
			ALog.logDebug(TAG, "Extras = " + data.getExtras());
			ALog.logDebug(TAG, "Action = " + data.getAction());
			ALog.logDebug(TAG, "Data = " + data.getData());
		}
		if (ALog.debugLogEnabled) {
			ALog.logDebug(TAG, "request = " + requestCode);
		}
		if (ALog.debugLogEnabled) {
			ALog.logDebug(TAG, "response = " + resultCode);
		}

		// Every result is forwarded, whatever the request code, so the wrapper can handle the ones
		// it started, such as the 5001 leaderboard request.
		if (this.googlePlayClient != null) {
			this.googlePlayClient.onActivityResult(requestCode, resultCode, data);
		}
	}

	private void closeWithResult() {
		// The caller receives RESULT_FIRST_USER together with the intent that started this
		// activity.
		setResult(RESULT_FIRST_USER, getIntent());
		finish();
	}

	@Override
	protected boolean isBannerAdEnabled() {
		return false;
	}

	@Override
	protected boolean isAdFree() {
		return true;
	}

	@Override
	protected ActivityClasses getActivityClasses() {
		return null;
	}

	@Override
	protected void refreshCoinDisplay() {
		// stub
	}
}
