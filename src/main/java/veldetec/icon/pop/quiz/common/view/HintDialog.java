package veldetec.icon.pop.quiz.common.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.TextView;

import com.mimetra.layout.LayoutAdjuster;

import veldetec.icon.pop.quiz.common.AppResourceIds.Ids;
import veldetec.icon.pop.quiz.common.AppResourceIds.Layouts;
import veldetec.icon.pop.quiz.common.AppResourceIds.Styles;

/**
 * Shows a single hint text. All setup happens in the constructor, so there is no onCreate
 * override.
 */
public class HintDialog extends Dialog {

    Button closeButton;
	TextView hintContent;

	public HintDialog(Activity activity, String hintText) {
		super(activity, Styles.Dialog);
		final Context appContext=activity.getApplicationContext();
		
		// The content view is set before any findViewById, so the button and text views exist when
		// they are looked up.
		setContentView(Layouts.dialog_show_hint);
		getWindow().setLayout(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);

		closeButton = (Button)findViewById(Ids.btn_close);
		hintContent = (TextView)findViewById(Ids.hint_content);
		
		// The text is set here once. The dialog has no way to change it after construction.
		hintContent.setText(hintText);
		
		closeButton.setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						cancel();
					}
				});
		
		setOnCancelListener(
				new OnCancelListener() {
					@Override
					public void onCancel(
							DialogInterface dialog) {
						dismiss();
					}
				});
		
		// Runs after content and text are in place, so the adjustment applies to the filled
		// layout.
		LayoutAdjuster.getInstance(appContext).adjustView(
				getWindow().getDecorView());
	}
}
