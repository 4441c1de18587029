/*
 * Builds a promo dialog for one app in three variants chosen by type: 1 is the plain promo, 2 is
 * an exit dialog and 3 is a more-games dialog. The constructor fills in the app's name,
 * description and icon and asks the award calculator for the install award, showing the award text
 * only when it is non-zero. Types 2 and 3 then get a different style. The buttons route to
 * onDownloadClicked or onCloseClicked, except that type 2 with a runnable makes close and exit
 * dismiss the dialog and then run it. The show and click analytics event names depend on the type.
 */
package com.mimetra.ad.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import veldetec.logoquiz.icon.a2048.a100balls.pianotile.R;
import com.mimetra.ad.AdConfig;
import com.mimetra.app.BaseAppMetaContext;
import com.mimetra.base.promo.AppResourceManager;
import com.mimetra.base.promo.PromoAppLoader;
import com.mimetra.base.promo.PromoAppUtils;
import com.mimetra.base.promo.model.AwardCalculator;
import com.mimetra.base.promo.model.PromoApp;
import com.mimetra.layout.LayoutAdjuster;
import com.mimetra.util.FlurryUtil;
import com.mimetra.util.IntentUtil;
import com.mimetra.util.Utils;

public class PromoAppDialog2016 extends Dialog {

	private int dialogType;
	private PromoApp appInfo;
	private Activity activity;
	private Context appContext;
	/**
	 * When false, show() also calls recordPromoWayShown(1).
	 */
	private boolean canAward = true;

	public PromoAppDialog2016(int type, Activity activity, PromoApp appInfo, boolean canAward, Runnable runnable) {
		super(activity, R.style.FadeInOutDialog);
		setContentView(R.layout.dialog_promo_app_2016);

		dialogType = type;
		this.activity = activity;
		appContext = this.activity.getApplicationContext();
		this.appInfo = appInfo;
		this.canAward = canAward;

		Typeface tf = Utils.getTypeface(appContext, "fonts/Montserrat-Regular.ttf");
		AwardCalculator awardCalculator = BaseAppMetaContext.getInstance(appContext).getAwardCalculator(appContext);

		ViewGroup topTitleBar = (ViewGroup) findViewById(R.id.top_title_bar);

        ImageView appLogo = (ImageView) findViewById(R.id.promo_app_icon);
		TextView desc = (TextView) findViewById(R.id.top_title_bar_text);
		TextView title = (TextView) findViewById(R.id.promo_app_name);
		TextView content = (TextView)findViewById(R.id.promo_app_words);

		TextView promo = (TextView) findViewById(R.id.download_words_2);
		TextView congrats = (TextView) findViewById(R.id.download_words_1);
		Button okBtn = (Button) findViewById(R.id.button_download);
		Button closeBtn = (Button) findViewById(R.id.button_close);

		Button cancelBtn = (Button) findViewById(R.id.button_cancel);

		Button extiBtn = (Button) findViewById(R.id.button_exit_2);
		final ViewGroup buttonPanel = (ViewGroup) findViewById(R.id.button_panel_2);
		// The second button panel starts hidden; only type 2 makes it visible.
		buttonPanel.setVisibility(View.GONE);

		desc.setTypeface(tf);
		title.setTypeface(tf);
		content.setTypeface(tf);
		promo.setTypeface(tf);
		congrats.setTypeface(tf);
		okBtn.setTypeface(tf);
		closeBtn.setTypeface(tf);
		cancelBtn.setTypeface(tf);
		extiBtn.setTypeface(tf);

		title.setText(this.appInfo.appName);
		content.setText(this.appInfo.promoDesc);
		Bitmap appIcon = AppResourceManager.getInstance().getAppIconBitmap(activity, appInfo, "PromoAppDialogOld_2()");
		appLogo.setImageBitmap(appIcon);

		// A zero award hides the congratulation text and the promo panel and sets awardMode to 0,
		// which also leaves the type 3 title unchanged.
		int award = awardCalculator.calculateAward(appContext, this.appInfo);
		boolean showButton = award != 0;
		setButtonsVisible(showButton);
		if (!showButton) {
			awardCalculator.awardMode = 0;
		}
		if (showButton) {
			// Award mode 1: coins, otherwise hints
			if (awardCalculator.awardMode == 1) {
				// For example, an award of 50 in mode 1 fills xx_free_coins with 50; any other
				// mode uses the hints string instead.
				promo.setText(String.format(
						appContext.getString(R.string.xx_free_coins), award));
			} else {
				promo.setText(String.format(appContext.getString(R.string.xx_free_hints), award));
			}
		}

		setOnCancelListener(new OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialogInterface) {
				dismiss();
			}
		});

		setCanceledOnTouchOutside(false);
		setCancelable(false);

		okBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onDownloadClicked(view);
			}
		});

		closeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onCloseClicked(view);
			}
		});

		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onCloseClicked(view);
			}
		});

		extiBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onCloseClicked(view);
			}
		});

		// Dialog type 2: exit dialog, 3: more-games dialog
		if (dialogType == 2
				|| dialogType == 3) {
			// With an award present the description is hidden, so only the award text remains
			// below the title.
			if (showButton) {
				content.setVisibility(View.GONE);
			}
			// Unlike type 1, these types can be cancelled with back, and the cancel listener then
			// dismisses the dialog.
			setCancelable(true);
			topTitleBar.setBackgroundResource(R.drawable.shape_top_roundcorner_white);
			desc.setTextColor(appContext.getResources().getColor(R.color.red_2));
			okBtn.setBackgroundResource(R.drawable.btn_rc_blue_1_normal);
			cancelBtn.setVisibility(View.VISIBLE);

			if (dialogType == 2) {
				desc.setText(R.string.exit_game);
				closeBtn.setText(R.string.exit);
				closeBtn.setTextColor(appContext.getResources().getColor(R.color.white));
				closeBtn.setBackgroundResource(R.drawable.btn_rc_red_1_normal);

				// Without a runnable, close and exit keep the default close handler set above.
				if (runnable != null) {
					closeBtn.setOnClickListener(createExitListener(runnable));
					extiBtn.setOnClickListener(createExitListener(runnable));
				}
				buttonPanel.setVisibility(View.VISIBLE);
				// Close is hidden in favour of the exit button in the second panel.
				closeBtn.setVisibility(View.GONE);
			} else if (dialogType == 3) {
				// Mode 0, for example after a zero award, keeps the layout's default title.
				if (awardCalculator.awardMode == 1) {
					desc.setText(R.string.need_free_coins);
				} else if (awardCalculator.awardMode == 2) {
					desc.setText(R.string.need_free_hints);
				}
			}
		}

		LayoutAdjuster.getInstance(appContext).adjustView(getWindow().getDecorView());
	}

	@Override
	public void show() {
		if (!canAward) {
			// Recorded before super.show(), only for dialogs that cannot award.
			PromoAppLoader.recordPromoWayShown(1);
		}

		super.show();
		logShow();
	}

	/**
	 * Shows or hides the congratulation text and the promo panel together; no buttons are changed
	 * here.
	 */
	private void setButtonsVisible(boolean visibleEnabled) {
		View congrats = findViewById(R.id.download_words_1);
		View promo = findViewById(R.id.download_words_2_panel);

		if (visibleEnabled) {
			congrats.setVisibility(View.VISIBLE);
			promo.setVisibility(View.VISIBLE);

		} else {
			congrats.setVisibility(View.GONE);
			promo.setVisibility(View.GONE);
		}
	}

	public void onDownloadClicked(View view) {
		logClick();
		// The award state is set before the store is opened, and the dialog stays open.
		PromoAppUtils.setAwardState(appContext, appInfo, 1);
		IntentUtil.goToMarket(activity, 2, appInfo);
		// Set mark on ad shown
        AdConfig.markInterstitialShown(appContext, "PromoAppDialog.onClickDownloadButton()");
    }

    /**
     * Used by close, cancel and, unless replaced, exit; it never runs the exit runnable.
     */
    public void onCloseClicked(View view) {
        dismiss();
        // Set mark on ad shown
        AdConfig.markInterstitialShown(appContext, "PromoAppDialog.onClickCloseButton()");
    }

	/**
	 * Each call builds a new listener that dismisses the dialog first and then runs the runnable.
	 */
	private View.OnClickListener createExitListener(final Runnable runnable) {
		return new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dismiss();
				runnable.run();
			};
		};
	}

	/**
	 * Type values other than 1, 2 and 3 log nothing; logClick follows the same rule.
	 */
	private void logShow() {
		if (dialogType == 1) {
			FlurryUtil.logAdPromoShow(appContext, appInfo.getShortName());
		} else if (dialogType == 2) {
			FlurryUtil.logPromoApp(appContext, "HsAdExitDialogShow", appInfo.getShortName());
		} else if (dialogType == 3) {
			FlurryUtil.logPromoApp(appContext, "HsAdMoreDialogShow", appInfo.getShortName());
		}
	}

	private void logClick() {
		if (dialogType == 1) {
			FlurryUtil.logAdPromoClick(appContext, appInfo.getShortName());
		} else if (dialogType == 2) {
			FlurryUtil.logPromoApp(appContext, "HsAdExitDialogClick", appInfo.getShortName());
		} else if (dialogType == 3) {
			FlurryUtil.logPromoApp(appContext, "HsAdMoreDialogClick", appInfo.getShortName());
		}
	}
}
