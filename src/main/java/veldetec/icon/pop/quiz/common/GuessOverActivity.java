/*
 * Base screen shown when guessing is over. It sets the activity_guess_over layout, wires the
 * shared views, fills in a promotion for another app and rescales the layout. The check button
 * opens this app's own store page. The download button goes to the top-priority promo app when one
 * loads with an icon, or to a fixed package when none is returned. The coin display hook is left
 * empty.
 */
package veldetec.icon.pop.quiz.common;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.mimetra.base.promo.AppResourceManager;
import com.mimetra.base.promo.PromoAppLoader;
import com.mimetra.base.promo.PromoAppUtils;
import com.mimetra.base.promo.model.PromoApp;
import com.mimetra.layout.LayoutAdjuster;
import com.mimetra.util.IntentUtil;

import veldetec.logoquiz.icon.a2048.a100balls.pianotile.R;
import veldetec.icon.pop.quiz.common.resources.SoundPlayer;

public abstract class GuessOverActivity extends BaseQuizActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guess_over);
		initCommonViews();
		setupPromoApp();
		LayoutAdjuster.getInstance(this).adjustView(getWindow().getDecorView());
	}

	public void onClickCheckButton(View view) {
		SoundPlayer.playButtonSound(this);
        IntentUtil.goToMarket(this, 1, getPackageName());
	}


	/**
	 * Asks PromoAppLoader for one top-priority entry. When a promo comes back but its icon bitmap
	 * is null, no name, icon or click listener is set here.
	 */
	private void setupPromoApp() {
		final TextView tvAppName = (TextView) findViewById(R.id.tv_promo_app_name);
		final ImageView appIcon = ((ImageView) findViewById(R.id.image_promo_app_icon));
		final Button downloadButton = (Button) findViewById(R.id.btn_download_promo_app);
		final PromoApp promoApp = PromoAppLoader.getTopPriorityPromoApp(this, false, true, 1);
		
		if (promoApp == null) {
			downloadButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					SoundPlayer.playButtonSound(GuessOverActivity.this);
					String appPackageName = "four.pics.one.word.whats.the.word.a4pics1word";
					IntentUtil.goToMarket(GuessOverActivity.this, 2, appPackageName);
				}
			});

		}
		else {
			final Activity activity = this;
			final Bitmap bitmap = AppResourceManager.getInstance().getAppIconBitmap(this, promoApp, "GuessOverActivityBase.setupPromoAppInformation");
            if (bitmap != null) {
                tvAppName.setText(promoApp.appName);
                appIcon.setImageBitmap(bitmap);

                downloadButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SoundPlayer.playButtonSound(GuessOverActivity.this);
                        // Records award state 1 for this promo before the store is opened.
                        PromoAppUtils.setAwardState(activity, promoApp, 1);
                        int click_type = 2;
                        IntentUtil.goToMarket(GuessOverActivity.this, click_type, promoApp);
                    }
                });   
            }
			
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Left empty, so refreshes from the base class change nothing on this screen.
	 */
	@Override
	protected void refreshCoinDisplay() {
		
	}
    
}
