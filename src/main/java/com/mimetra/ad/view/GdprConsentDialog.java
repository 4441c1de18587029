/*
 * Shows a GDPR consent dialog that cannot be cancelled, with the app font applied to its title,
 * text and buttons. Accepting grants consent through the app's ads manager, logs the action and
 * dismisses the dialog. The privacy-policy button opens the policy from the owning activity and
 * leaves the dialog open. Opening the dialog, accepting and viewing the policy are each logged as
 * analytics actions.
 */
package com.mimetra.ad.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import veldetec.logoquiz.icon.a2048.a100balls.pianotile.R;
import com.mimetra.app.BaseAppMetaContext;
import com.mimetra.layout.LayoutAdjuster;
import com.mimetra.util.FlurryUtil;
import com.mimetra.util.Utils;

/**
 * Class that represents GDPR consent dialog.
 */
public class GdprConsentDialog extends Dialog {

	private Context appContext;
	private Activity activity;

	public GdprConsentDialog(Activity activity, final Runnable runnable) {
		super(activity, R.style.FadeInOutDialog);
		setContentView(R.layout.dialog_gdpr_consent);
		this.activity = activity;

		appContext = activity.getApplicationContext();
		Typeface tf = Utils.getTypeface(activity, "fonts/Montserrat-Regular.ttf");
		TextView descText = (TextView) findViewById(R.id.top_title_bar_text);
		TextView contentText = (TextView) findViewById(R.id.consent_content);
		Button privacyPolicy = (Button) findViewById(R.id.button_privacypolicy);
		// Adds the underline flag on top of the existing paint flags instead of replacing them.
		privacyPolicy.setPaintFlags(privacyPolicy.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
		Button accept = (Button) findViewById(R.id.button_accept);

		descText.setTypeface(tf);
		contentText.setTypeface(tf);
		privacyPolicy.setTypeface(tf);
		accept.setTypeface(tf);

		// Back presses and outside touches do not close the dialog, so the accept handler's
		// dismiss is what closes it here.
		setCanceledOnTouchOutside(false);
		setCancelable(false);
		setOnCancelListener(new OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialogInterface) {
				dismiss();
			}
		});

		accept.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onAcceptClicked(view);
			}
		});

		privacyPolicy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onPrivacyPolicyClicked(view);
			}
		});

		// Runs after every view is set up, so the adjustment covers the whole decor view.
		LayoutAdjuster.getInstance(appContext.getApplicationContext()).adjustView(getWindow().getDecorView());
	}

	@Override
	public void show() {
		super.show();
		// Logged after super.show(), so the open event follows the actual display.
		FlurryUtil.logGdprAction(appContext, "open_dialog");
	}

	private void onAcceptClicked(View view) {
		// Consent is granted before the action is logged and the dialog dismissed.
		BaseAppMetaContext.getInstance(appContext).getMyAdsManager().grantConsent(appContext);

		FlurryUtil.logGdprAction(appContext, "accept");
		dismiss();
	}

	private void onPrivacyPolicyClicked(View view) {
		Utils.openPrivacyPolicy(activity);
		FlurryUtil.logGdprAction(appContext, "view_p_policy");
	}

}
