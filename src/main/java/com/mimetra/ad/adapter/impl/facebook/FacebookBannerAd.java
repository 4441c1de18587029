/*
 * Wraps a Facebook AdView as a banner for the app's banner base class. loadAdUnit creates the
 * AdView for the given ad unit, with a Facebook size picked from a fixed size constant; onRequest
 * then applies the child-directed setting, places the view centered in a new RelativeLayout,
 * attaches a listener and starts the load, so loadAdUnit must have run first. The listener turns
 * load, error and click events into the base class callbacks, and getAdView hands out the
 * container. clearResources, also run by hide, destroys the AdView and drops both references.
 */
package com.mimetra.ad.adapter.impl.facebook;

import android.app.Activity;
import android.content.Context;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.mimetra.ad.AdInterface;
import com.mimetra.ad.banner.BannerAdBase;
import com.mimetra.ad.mediation.AdInstanceDefinition;
import com.mimetra.util.ALog;
import com.mimetra.util.FlurryUtil;

class FacebookBannerAd extends BannerAdBase {
	/**
	 * Null until onRequest and again after clearResources; this is what getAdView returns.
	 */
	private RelativeLayout container;
	private AdView adView;

	FacebookBannerAd(Context context, AdInstanceDefinition adDefinition) {
		super(context.getApplicationContext(), adDefinition);
	}
	
	@Override
	public void loadAd(Activity activity) {
		// do nothing
	}

	@Override
	protected void loadAdUnit(Context context, String adunit) {
		Context con = context.getApplicationContext();
		
		// The size comes from this fixed constant, not from the ad unit or the definition.
		com.google.android.gms.ads.d adSize = com.google.android.gms.ads.d.g;

		AdSize fbAdSize = chooseAdSize(adSize);
		// When no Facebook size matches, BANNER_HEIGHT_50 is used instead of failing the load.
		if (fbAdSize == null) {
			String msg = "The input ad size " + adSize.toString()
					+ " is not supported at this moment. Set facebookAdSize to BANNER_HEIGHT_50";
			fbAdSize = AdSize.BANNER_HEIGHT_50;
			ALog.logWarn("FacebookBannerAd", msg);
		}
		
		if (ALog.debugLogEnabled) {
			ALog.logInfo("FacebookBannerAd", "facebookAdSize is " + fbAdSize.toString());
		}
		
		adView = new AdView(con, adunit, fbAdSize);
	}

	@Override
	protected void onRequest(Context context) {
		Context con = context.getApplicationContext();

		FacebookAdapter.getInstance().applyChildDirectedTreatment(con);
		
		// A fresh container per request, sized to wrap the AdView and centered in its parent.
		container = new RelativeLayout(con);
		RelativeLayout.LayoutParams containerParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		containerParam.addRule(RelativeLayout.CENTER_IN_PARENT);
		container.addView(adView, containerParam);
		
		adView.setAdListener(new BannerAdListener());
		// A failure of this type is logged, reported with its text, and then rethrown to the
		// caller.
		try{
			adView.loadAd();
		}catch(IllegalStateException e){
			e.printStackTrace();
			ALog.logError("FacebookBannerAd", e.getLocalizedMessage());
			FlurryUtil.logCoverException(con, "18052406_fan_" + e.getLocalizedMessage());
			throw e;
		}
		
	}
	
	/**
	 * The tests run in this order and a later match overwrites an earlier one, so a size that met
	 * both the 320x50 test and a height test ends with the height result. Each Facebook size in dp
	 * is turned into pixels for this device before comparing, for example 50 dp at density 2.0 is
	 * 100 px. The debug line is written whenever the last test fails, even after an earlier match.
	 */
	private AdSize chooseAdSize(com.google.android.gms.ads.d adSize) {
		AdSize fbAdSize = null;
		int width = adSize.b();
		int height = adSize.a();
		int widthPx = adSize.b(appContext);
		int heightPx = adSize.a(appContext);
		if (adSize.b(appContext) == dpToPx(appContext, AdSize.BANNER_320_50.getWidth()) &&
				adSize.a(appContext) == dpToPx(appContext, AdSize.BANNER_320_50.getHeight())){
			fbAdSize = AdSize.BANNER_320_50;
		}
		if (adSize.c() && adSize.a(appContext) == dpToPx(appContext, AdSize.BANNER_HEIGHT_50.getHeight())){
			fbAdSize = AdSize.BANNER_HEIGHT_50;
		}
		if (adSize.c() && adSize.a(appContext) == dpToPx(appContext, AdSize.BANNER_HEIGHT_90.getHeight())){
			fbAdSize = AdSize.BANNER_HEIGHT_90;
		}
		if (adSize.c() && adSize.a(appContext) == dpToPx(appContext, AdSize.RECTANGLE_HEIGHT_250.getHeight())){
			fbAdSize = AdSize.RECTANGLE_HEIGHT_250;
		} else {
			if (ALog.debugLogEnabled) {
				ALog.logInfo("FacebookBannerAd", "facebookAdSize [" + fbAdSize + "], " +
						"AdSize width [" + width + "], height [" + height
						+ "], widthPx [" + widthPx + "], heightPx [" + heightPx + "], ");				
			}
		}

		
		return fbAdSize;
	}

	/**
	 * The cast truncates, so 50 dp at density 0.75, which is 37.5, becomes 37.
	 */
	private int dpToPx(Context context, int dp) {
	    return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
	}

	@Override
	public void show2(Activity activity) {
		// do nothing
	}

	@Override
	protected void showAd(Activity activity) {
		
	}

	@Override
	public boolean isReady() {
		// Needs both the view and the Loaded state; after clearResources this is false whatever
		// the state says.
		return adView != null && isStatus(AdInterface.AdState.Loaded);
	}

	@Override
	public boolean isLoading() {
		return adView != null && isStatus(AdInterface.AdState.Loading);
	}
	
	@Override
	public void clearResources() {
		if (ALog.debugLogEnabled) ALog.logInfo("FacebookBannerAd", "clearAdResources for " + adName);
		
		if (adView != null) {
			adView.destroy();
			adView = null;
		}
		container = null;
	}

	private class BannerAdListener implements AdListener{

		@Override
		public void onAdLoaded(Ad ad) {
			onAdLoaded2();
		}
		
		@Override
		public void onError(Ad paramAd, AdError adError) {
			if (ALog.debugLogEnabled) {
				ALog.logInfo("FacebookBannerAd", "banner AdListener event, " +
						"onError ["+ (adError == null ? null : adError.getErrorMessage()) + "]");
			}
			
			// 0 = no fill, 1 = other error
			if (adError == null) adError = AdError.NO_FILL;
			// A null error is replaced by NO_FILL above, so it reports code 0 with the no-fill
			// message.
			if (adError == AdError.NO_FILL) {
				onAdFailedToLoad2(0, adError.getErrorMessage());
			} else {
				onAdFailedToLoad2(1, adError.getErrorMessage());
			}
		}
		
		@Override
		public void onAdClicked(Ad ad) {
			if (ALog.debugLogEnabled) {
				ALog.logInfo("FacebookBannerAd", "banner AdListener event, onAdClicked");
			}			
			// A click is reported to the base class as the user leaving the app.
			onAdLeftApplication2();
		}

		@Override
		public void onLoggingImpression(Ad arg0) {
		}
	}

	@Override
	public void destroy(Activity activity) {
	}

	@Override
	public void hide(Activity activity) {
		// Hiding frees the banner fully; a later request needs loadAdUnit to build a new AdView
		// first.
		clearResources();
	}

	@Override
	public void resume(Activity activity) {	
	}

	@Override
	public void pause(Activity activity) {
	}

	@Override
	public ViewGroup getAdView() {
		// Null before the first onRequest and after hide or clearResources.
		return container;
	}

}
