/*
 * Shows the settings panel: feedback mail, a sound on/off toggle, rating, data reset, an optional
 * privacy-policy link and a close button. Preferences and button sounds go through the application
 * context in appContext. Mail, rating, the reset confirmation and the privacy page use the
 * Activity. Reset asks for confirmation first, then clears data through GameProcessor and runs the
 * caller's onReset.
 */
package veldetec.icon.pop.quiz.common.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;

import com.mimetra.config.ApiLevelUtil;
import com.mimetra.config.ProjectConfig;
import com.mimetra.layout.LayoutAdjuster;
import com.mimetra.util.AppUtil;
import com.mimetra.util.DialogUtil;
import com.mimetra.util.FlurryUtil;
import com.mimetra.util.SettingsCommonUtil;

import veldetec.logoquiz.icon.a2048.a100balls.pianotile.R;
import veldetec.icon.pop.quiz.common.GameProcessor;
import veldetec.icon.pop.quiz.common.database.DatabaseHelper;
import veldetec.icon.pop.quiz.common.resources.QuizResources;
import veldetec.icon.pop.quiz.common.resources.SoundPlayer;

public class SettingsDialog extends Dialog {

	private Activity activity;
	private Context appContext;
	private GameProcessor coinManager;
	private Runnable onReset;

	public SettingsDialog(Activity activity, GameProcessor coinManager, Runnable onReset) {
		super(activity, R.style.Dialog);
		this.activity = activity;
		// Taken once here and reused by every handler below.
		this.appContext = this.activity.getApplicationContext();
		this.coinManager=coinManager;
		this.onReset=onReset;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(QuizResources.getDialogOption(appContext));

		getWindow().setLayout(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);

		findViewById(R.id.layout_send_feedback).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v){
						// The support address comes from ProjectConfig, and ApiLevelUtil builds
						// the subject from the app name.
						AppUtil.sendMail(activity, ProjectConfig.getSupportEmail(appContext), 
								ApiLevelUtil.getMailSubject(appContext, activity.getText(R.string.app_name).toString()),null );
						SoundPlayer.playButtonSound(appContext);						
					}
				});

		// On open, the tick mirrors the stored sound flag. INVISIBLE rather than GONE keeps the
		// tick's space in the layout.
		final View soundTick = findViewById(R.id.sound_tick);
		if (SettingsCommonUtil.isSoundEnabled(appContext)) {
			soundTick.setVisibility(View.VISIBLE);
		} else {
			soundTick.setVisibility(View.INVISIBLE);
		}

		// Reads the stored flag on each click rather than caching it, then flips both the flag and
		// the tick, so repeated taps alternate.
		View.OnClickListener soundListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (SettingsCommonUtil.isSoundEnabled(appContext)) {
					SettingsCommonUtil.setSoundEnabled(appContext, false);
					soundTick.setVisibility(View.INVISIBLE);
					// In both branches the click sound plays after the new flag is written.
					SoundPlayer.playButtonSound(appContext);					
				} else {
					SettingsCommonUtil.setSoundEnabled(appContext, true);
					soundTick.setVisibility(View.VISIBLE);
					SoundPlayer.playButtonSound(appContext);					
				}
			}
		};

		// Tapping the row or the square toggles in the same way.
		findViewById(R.id.layout_sound_setting).setOnClickListener(soundListener);		
		findViewById(R.id.sound_squre).setOnClickListener(soundListener);

		findViewById(R.id.layout_to_rate_app).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v){
						SoundPlayer.playButtonSound(appContext);						
						coinManager.rateApp(activity,false);
					}
				});

		findViewById(R.id.layout_reset).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Nothing is deleted on tap; the reset runs only from the listener given
						// to the confirmation dialog.
						DialogUtil
								.createDialogFromResIds(activity, null,
										R.string.reset_dialog_content,
										R.string.reset_dialog_title,
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												
												// Data is cleared before onReset runs, so the
												// callback runs against the emptied database.
												coinManager.resetData(DatabaseHelper.create(appContext).getDatabase());
												if(onReset!=null)
													onReset.run();
												
											}
										}, null, false).show();

					}
				});
		
		View layout_privacypolicy=findViewById(R.id.layout_privacypolicy);
		// Only the privacy-policy row is null-checked, because it may be absent from the layout
		// QuizResources returns.
		if(layout_privacypolicy!=null){
			layout_privacypolicy.setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							SoundPlayer.playButtonSound(appContext);						
							
							com.mimetra.util.Utils.openPrivacyPolicy(activity);
							FlurryUtil.logSimpleEvent("VisitPrivacyPolicy");
						}
					});
		}

		findViewById(R.id.btn_close).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// cancel() also fires any cancel listener the caller set.
						cancel();
					}
				});

		LayoutAdjuster.getInstance(appContext).adjustView(
				getWindow().getDecorView());
	}

}
