/*
 * Full-screen promo dialog for one app, whose content PromoAppView builds inside the dialog's root
 * view. show() resets the back-press counter and start time, increments the app's display count
 * and logs the show; when autoDismiss is false it also calls recordPromoWayShown(1). Download logs
 * a click, sets the award state and opens the store but leaves the dialog open. Close, and back
 * presses that pass the delay check, dismiss the dialog, mark an interstitial as shown, touch the
 * interstitial manager and recycle the root view's drawables.
 */
package com.mimetra.ad.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import veldetec.logoquiz.icon.a2048.a100balls.pianotile.R;
import com.mimetra.ad.AdConfig;
import com.mimetra.ad.interstitial.InterstitialAdManager;
import com.mimetra.base.promo.PromoAppLoader;
import com.mimetra.base.promo.PromoAppUtils;
import com.mimetra.base.promo.model.PromoApp;
import com.mimetra.drawable.DrawableUtils;
import com.mimetra.layout.LayoutAdjuster;
import com.mimetra.util.ALog;
import com.mimetra.util.FlurryUtil;
import com.mimetra.util.IntentUtil;

/**
 * Promo App Dialog
 */
public class PromoAppDialog extends Dialog {

	private PromoApp appInfo;
	private Activity activity;
	private boolean autoDismiss = true;
	private int backPressCount = 0;
	private long showTimeMillis = 0;

	public PromoAppDialog(Activity activity, PromoApp appInfo, final boolean autoDismiss, Runnable runnable) {
		super(activity, R.style.FadeInOutDialog);
		setContentView(R.layout.promo_app_view_2017);

		// Stretches the dialog window to fill the screen in both directions.
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

		this.activity = activity;
		this.appInfo = appInfo;
		this.autoDismiss = autoDismiss;

		new PromoAppView(this.activity, this.appInfo, (ViewGroup) findViewById(R.id.promo_app_view_root));

		setCanceledOnTouchOutside(false);
		setCancelable(false);
		setOnCancelListener(new OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialogInterface) {
				dismiss();
				DrawableUtils.recycleView(findViewById(R.id.promo_app_view_root));
			}
		});

		Button closeButton = (Button) findViewById(R.id.close_btn);
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onCloseClicked(view);
			}
		});

		View downloadButton = findViewById(R.id.button_download);
		downloadButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				onDownloadClicked(view);
			}
		});

		LayoutAdjuster.getInstance(this.activity.getApplicationContext()).adjustView(getWindow().getDecorView());
	}

	@Override
	public void show() {
		if (!autoDismiss) {
			PromoAppLoader.recordPromoWayShown(1);
		}
		super.show();
		// Reset on every show, so each display starts its own back-press count and timer.
		backPressCount = 0;
		showTimeMillis = System.currentTimeMillis();
		PromoAppLoader.incrementDisplayCount(appInfo);
		logShow();
	}

	private void onDownloadClicked(View view) {
		logClick();
		PromoAppUtils.setAwardState(activity, appInfo, 1);
		IntentUtil.goToMarket(activity, 2, appInfo);
		// A label is passed only when debug logging is on; otherwise it is null.
		String name = ALog.debugLogEnabled ? "PromoAppDialog.onClickDownloadButton()" : null;
		AdConfig.markInterstitialShown(activity.getApplicationContext(), name);
	}

	private void onCloseClicked(View view) {
		dismiss();
		String name = ALog.debugLogEnabled ? "PromoAppDialog.onClickCloseButton()" : null;
		AdConfig.markInterstitialShown(activity.getApplicationContext(), name);
		InterstitialAdManager.touchNormalAd2(activity.getApplicationContext());
		// Drawables are recycled last, after the dialog is dismissed and the interstitial mark is
		// recorded.
		DrawableUtils.recycleView(findViewById(R.id.promo_app_view_root));
	}

	@Override
	public void onBackPressed() {
		backPressCount++;
		// Back closes the dialog only when at least 2000 ms have passed since show and this is at
		// least the second press. For example, presses at 500 ms and 1500 ms do nothing, and a
		// third press at 2100 ms dismisses the dialog because the count is then 3.
		if (((System.currentTimeMillis() - showTimeMillis) >= 2000L) && (backPressCount >= 2)) {
			dismiss();
			String name = ALog.debugLogEnabled ? "PromoAppDialog click back button for more than 2 times" : null;
			AdConfig.markInterstitialShown(activity.getApplicationContext(), name);
			InterstitialAdManager.touchNormalAd2(activity.getApplicationContext());
			DrawableUtils.recycleView(findViewById(R.id.promo_app_view_root));
        }
	}

	private void logShow() {
		FlurryUtil.logAdPromoShow(activity.getApplicationContext(), appInfo.getShortName());
	}

	private void logClick() {
		FlurryUtil.logAdPromoClick(activity.getApplicationContext(), appInfo.getShortName());
	}
}
