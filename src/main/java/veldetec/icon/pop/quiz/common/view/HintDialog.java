/*
 * Shows a given hint text in a full-screen dialog with a close button. Unlike the other dialogs
 * here, it inflates and binds its views in the constructor, so the text is set before show() is
 * called. Closing cancels the dialog, and the cancel listener then dismisses it.
 */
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

import veldetec.logoquiz.icon.a2048.a100balls.pianotile.R;

public class HintDialog extends Dialog {

    Button closeButton;
	TextView hintContent;

	public HintDialog(Activity activity, String hintText) {
		super(activity, R.style.Dialog);
		final Context appContext=activity.getApplicationContext();
		
		setContentView(R.layout.dialog_show_hint);
		getWindow().setLayout(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);

		// Both lookups need dialog_show_hint to contain these ids, and they must follow
		// setContentView.
		closeButton = (Button)findViewById(R.id.btn_close);
		hintContent = (TextView)findViewById(R.id.hint_content);
		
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
		
		LayoutAdjuster.getInstance(appContext).adjustView(
				getWindow().getDecorView());
	}
}
