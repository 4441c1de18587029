/*
 * Builds a full-screen dialog telling the player a level was unlocked, with the level number and
 * coin award filled into HTML-formatted strings. QuizResources picks the layout at construction,
 * and that layout id decides which title view and which title and content strings are used. The
 * rate button opens the store listing, records the app as rated and dismisses. The close button
 * cancels, and the cancel listener dismisses. If the app is already recorded as rated, the rate
 * prompt views are removed before the layout adjuster resizes the window's views.
 */
package veldetec.icon.pop.quiz.common.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.mimetra.layout.LayoutAdjuster;
import com.mimetra.util.IntentUtil;
import com.mimetra.util.SettingsCommonUtil;

import veldetec.logoquiz.icon.a2048.a100balls.pianotile.R;
import veldetec.icon.pop.quiz.common.resources.QuizResources;
import veldetec.icon.pop.quiz.common.resources.SoundPlayer;

public class UnlockLevelDialog extends Dialog {
    private Context appContext;
    private Activity activity;

    public UnlockLevelDialog(Activity activity, int level, int coins) {
        super(activity, R.style.Dialog);
        this.activity = activity;
        this.appContext = this.activity.getApplicationContext();

        int resId = QuizResources.getDialogUnlockLevel(this.appContext);
        // setContentView has to run before any findViewById call below, because the dialog has no
        // views to find until then.
        setContentView(resId);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        Button btnRate = (Button) findViewById(R.id.btnRate);
        View btnClose = findViewById(R.id.btn_close);

        TextView tvContent = (TextView) findViewById(R.id.unlock_level_content);
        TextView tvTitle = null;
        CharSequence cTitle = "";

        // Only the dialog_unlock_level layout uses unlock_level_title. Any other layout id from
        // QuizResources is handled as the promo-style layout.
        if (resId == R.layout.dialog_unlock_level) {
            tvTitle = (TextView) findViewById(R.id.unlock_level_title);
            cTitle = appContext.getText(R.string.unlock_level_title);
        } else {
            tvTitle = (TextView) findViewById(R.id.promo_popup_title);
            cTitle = appContext.getText(R.string.unlock_level_title_2);
        }

        // The title view is optional in the layout; without it the title text is skipped.
        if (tvTitle != null) {
            tvTitle.setText(Html.fromHtml(String.format(cTitle.toString(), level)));
        }

        CharSequence ctext1;
        if (resId == R.layout.dialog_unlock_level) {
            ctext1 = appContext.getText(R.string.unlock_level_content_2);
        } else {
            ctext1 = appContext.getText(R.string.unlock_level_award_coins);
        }


        // The format arguments are always level, coins, then the coins label. String.format
        // ignores arguments a format string does not reference, so each content string may use any
        // of them.
        String text = String.format(ctext1.toString(), level, coins,
                appContext.getText(R.string.coins));
        tvContent.setText(Html.fromHtml(text));

        btnRate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundPlayer.playButtonSound(appContext);
                IntentUtil.goToMarket(UnlockLevelDialog.this.activity, 1,
                        appContext.getPackageName());
                SettingsCommonUtil.setAppRated(appContext, true);
                dismiss();
            }
        });

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });

        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dismiss();
            }
        });

        // Checked only once, at construction.
        if (SettingsCommonUtil.isAppRated(appContext)) {
            hideRateButtons();
        }

        LayoutAdjuster.getInstance(appContext).adjustView(getWindow().getDecorView());
    }

    /**
     * Both views are set GONE, not INVISIBLE, so the layout closes up the space they held.
     */
    private void hideRateButtons() {
        TextView tvRate = (TextView) findViewById(R.id.tv_rate_when_unlock_level);
        tvRate.setVisibility(View.GONE);

        View btnToRate = findViewById(R.id.view_btn_to_rate);
        btnToRate.setVisibility(View.GONE);
    }
}
