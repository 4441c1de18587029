/*
 * Full-screen grid of promoted apps, with banner and interstitial ads switched off and
 * award-install callbacks ignored. onCreate loads the valid promo apps, finishes at once if the
 * loader returns null, sorts the apps by priority and hands them to an inner adapter that binds
 * each grid row. A row's button launches the app if it is installed; otherwise it marks the app
 * for an install award and opens its store page. An award badge shows a coin amount when award
 * installs are enabled in the app metadata and the app is not yet installed.
 */
package com.mimetra.ad.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import veldetec.logoquiz.icon.a2048.a100balls.pianotile.R;
import com.mimetra.app.AppMetaDataHandler;
import com.mimetra.app.SimpleBaseActivity;
import com.mimetra.base.promo.AppResourceManager;
import com.mimetra.base.promo.PromoAppLoader;
import com.mimetra.base.promo.PromoAppUtils;
import com.mimetra.base.promo.model.PromoApp;
import com.mimetra.layout.LayoutAdjuster;
import com.mimetra.util.ALog;
import com.mimetra.util.AppUtil;
import com.mimetra.util.FlurryUtil;
import com.mimetra.util.IntentUtil;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Class that represents promo app more games activity.
 */
public class MoreGamesActivity extends SimpleBaseActivity {

	@Override
	protected boolean canShowInterstitialAd() {
		return false;
	}

	@Override
	protected boolean isBannerAdEnabled() {
		return false;
	}

	@Override
	protected boolean isAdFree() {
		return false;
	}

	@Override
	protected boolean isInterstitialEnabled() {
		return false;
	}

	@Override
	protected int getAdViewId2() {
		return 0;
	}

	@Override
	protected int getBannerAdId() {
		return -1;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.more_games_2017);

		ArrayList<PromoApp> moreGamesApps = PromoAppLoader.getValidPromoApps(getApplicationContext(), true, false, 1, true);
		// Only null ends the activity; an empty list still shows an empty grid.
		if (moreGamesApps == null) {
			finish();
			return;
		}

		// Sort promo app list
		Collections.sort(moreGamesApps, new PromoApp.PriorityComparator());

		MoreGamesAdapter adapter = new MoreGamesAdapter(this);
		adapter.setItems(moreGamesApps);

		GridView moreGams = (GridView) findViewById(R.id.more_games_grid);
		moreGams.setAdapter(adapter);

		// Runs after the adapter is attached, adjusting the whole window's views.
		LayoutAdjuster.getInstance(this).adjustView(getWindow().getDecorView());

		FlurryUtil.logSimpleEvent("HsAdMoreListShow");

	}

	/**
	 * Sends the on-screen back button through the same path as the system back key.
	 */
	public void onBackButtonClick(View view) {
		onBackPressed();
	}

	@Override
	protected void onAwardAppInstalled(boolean paid, String appPackage, boolean popUp) {
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// finish() is called explicitly after the default back handling.
		finish();
	}

	/**
	 * Binds the sorted promo list to grid rows. setItems must run before the grid asks for
	 * getCount, because items starts out null.
	 */
	private class MoreGamesAdapter extends BaseAdapter {

		private Activity activity;
		private Context appContext;
		ArrayList<PromoApp> items;
		private LayoutInflater inflater;

		MoreGamesAdapter(Activity activity) {
			this.activity = activity;
			appContext = this.activity.getApplicationContext();
			inflater = LayoutInflater.from(appContext);
		}

		void setItems(ArrayList<PromoApp> items) {
			this.items = items;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (ALog.debugLogEnabled) {
				ALog.logInfo("MoreGamesGridAdapter", "MoreGamesGridAdapter.getView(), position - " + position);
			}

			View tableRow = convertView;

			// Recycled rows are reused as they are; only a freshly inflated row gets the layout
			// adjustment, so each row view is adjusted once.
			if (tableRow == null) {
				// Get table row from layout
				tableRow = inflater.inflate(R.layout.widget_moregames_list_item, null);
				LayoutAdjuster.getInstance(appContext).adjustView(tableRow);
			}

			return bindItemView(activity, items.get(position), tableRow);
		}

		/**
		 * Each child lookup is null-checked, so a row layout that lacks a view still binds. The
		 * button text and the badge state are set again on every bind because a recycled row may
		 * still show another app's state.
		 */
		private View bindItemView(Activity activity, final PromoApp promoApp, View tableRow) {
			View tmpView = tableRow.findViewById(R.id.promo_app_icon);
			if (tmpView != null) {
				ImageView icon = (ImageView) tmpView;
				Bitmap iconBmp = AppResourceManager.getInstance().getAppIconBitmap(appContext, promoApp, "MoreGamesActivity.createListItemView");
				icon.setImageBitmap(iconBmp);
			}

			tmpView = tableRow.findViewById(R.id.promo_app_name);
			if (tmpView != null) {
				TextView name = (TextView) tmpView;
				name.setText(promoApp.appName);
			}

			tmpView = tableRow.findViewById(R.id.promo_app_words);
			if (tmpView != null) {
				TextView words = (TextView) tmpView;
				words.setText(promoApp.promoDesc);
			}

			Button btn = (Button) tableRow.findViewById(R.id.button_download);
			if (btn != null) {
				if (promoApp.isInstalled2(appContext)) {
					btn.setText(R.string.play__capital);
				} else {
					btn.setText(R.string.install__capital);
				}

				btn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// Install state is checked again at click time, so an app installed after
						// its row was bound is launched instead of sent to the store.
						if (promoApp.isInstalled2(appContext)) {
							FlurryUtil.logSimpleEvent("HsAdMoreListPlay");
							AppUtil.launchApp(activity, promoApp.packageName);
						} else {
							handleDownload(activity, promoApp);
						}
					}
				});
			}

			tmpView = tableRow.findViewById(R.id.layout_award_coins);
			if (tmpView != null) {
				if (AppMetaDataHandler.getAppMetaData(appContext).isAwdInstEnabled && !promoApp.isInstalled2(appContext)) {
					tmpView.setVisibility(View.VISIBLE);
					TextView plusXx = (TextView) tableRow.findViewById(R.id.text_plus_xx);
					// High-priority apps show 400 coins and all others 250; for example, an
					// uninstalled high-priority app fills plus_xx with "400".
					int coins = promoApp.isHighPriority() ? 400 : 250;
					plusXx.setText(String.format(appContext.getString(R.string.plus_xx), String.valueOf(coins)));
				} else {
					tmpView.setVisibility(View.GONE);
				}
			}

			return tableRow;
		}

		private void handleDownload(Activity activity, PromoApp promoApp) {
			FlurryUtil.logPromoApp(activity, "HsAdMoreListClick", promoApp.getShortName());

			// The award state is set to 1 before the store is opened.
			PromoAppUtils.setAwardState(activity, promoApp, 1);
			IntentUtil.goToMarket(activity, 2, promoApp);
		}
	}
}
