/*
 * Serves Facebook banners when AdMob mediation asks for one through its custom event interface.
 * requestBannerAd checks in order for missing input, API support and the per-placement request
 * interval, and sends the last two refusals as no fill through a forwarder so mediation can move
 * on. Otherwise it sets the child-directed flag from app metadata, lets the request's own tag
 * override it, picks a Facebook size, creates the AdView with the forwarder as its listener,
 * starts the load and records the request time for this placement. onDestroy releases the last
 * AdView.
 */
package com.mimetra.ad.adapter.impl.facebook;

import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;

import com.facebook.ads.AdError;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.mimetra.ad.AdConfig;
import com.mimetra.app.AppMetaDataHandler;
import com.mimetra.util.ALog;
import com.google.android.gms.ads.mediation.customevent.CustomEventBanner;

/**
 * Facebook banner custom event for AdMob mediation
 */
public class FacebookEventBanner implements CustomEventBanner {
	
	/**
	 * Shared by all instances; each instance takes the next number the first time it asks for its
	 * tag, so tags read Facebook Banner Tag 1, then 2, and so on.
	 */
	private static int bannerCount = 1;
	private Context context;
	private String tag;
	
	private AdView adView;

	@Override
	public void onPause() {
	}

	@Override
	public void onResume() {
	}

	@Override
	public void onDestroy() {
		if (adView != null) {
			adView.destroy();
		}
	}

	@Override
	public void requestBannerAd(Context context,
            com.google.android.gms.ads.mediation.customevent.b listener,
            java.lang.String serverParameter,
            com.google.android.gms.ads.d adSize,
            com.google.android.gms.ads.mediation.a mediationAdRequest,
            Bundle extras) {
		// With no context or size the call returns without notifying the listener.
		if (context == null || adSize == null) return;
		
		// The forwarder starts with the previous AdView field, null on a first request; setAdView
		// replaces it once the new view exists.
		FacebookEventBannerForwarder forwarder = new FacebookEventBannerForwarder(context, listener, adView);
		forwarder.setMessage(null);
		
		if (!FacebookAdapter.getInstance().isSupported()) {// limiting SDK version
			forwarder.setMessage("Android API Level is less than 11, set this admob adapter to no fill to goto next mediation network");
			forwarder.onError(null, AdError.NO_FILL);
			return;
		}
		
		if (AppMetaDataHandler.getAppMetaData(context).isCdrDrt) {
			AdSettings.setIsChildDirected(true);
		} else {
			AdSettings.setIsChildDirected(false);
		}
		
		// Must be set before chooseAdSize, which measures with this field.
		this.context = context;
		
		// An id taken from the server parameter wins; the configured banner id is used when none
		// can be extracted.
		String ad_id = AdConfig.extractSuffix(serverParameter);
		if (ad_id == null) {
			ad_id = AdConfig.getFacebookAdBannerId(context);
		}
		if (ALog.debugLogEnabled) {
			ALog.logInfo("FacebookEventBanner", "requestBannerAd(). Facebook AD, ad_id ["
					+ ad_id + "], serverParameter [" + serverParameter + "]");
		}
		
		
		AdSize fbAdSize = chooseAdSize(adSize);
		if (fbAdSize == null) {
			String msg = "The input ad size " + adSize.toString()
					+ " is not supported at this moment. Set facebookAdSize to BANNER_HEIGHT_50";
			fbAdSize = AdSize.BANNER_HEIGHT_50;
			ALog.logWarn("FacebookEventBanner", msg);
		}
		
		// check if we can send ad request
		if (!AdConfig.isBannerRequestDue(context, getPlacementTag())) {
			forwarder.setMessage("request Facebook AD too frequently, manully set 'no fill' to go to next mediation");
			forwarder.onError(null, AdError.NO_FILL);

			return;
		}
				
		adView = new AdView(context, ad_id, fbAdSize);
		// Set an AdListener on the AdView to notify the Google Mobile Ads SDK
		// when an ad is loaded or fails to load.
		forwarder.setAdView(adView);
		
		// Runs after the metadata-based setting above, so a request with its own tag has the last
		// word.
		applyChildDirected(mediationAdRequest);
		adView.setAdListener(forwarder);
		adView.loadAd();
		
		// Recorded only on the path that started a load; the early returns above record nothing.
		AdConfig.markBannerRequestTime(context, getPlacementTag());
	}

	/**
	 * Same matching as the in-app banner: tests in order, a later match overwrites an earlier one,
	 * and each Facebook dp size is converted to this device's pixels before comparing.
	 */
	private AdSize chooseAdSize(com.google.android.gms.ads.d adSize) {
		AdSize fbAdSize = null;
		int width = adSize.b();
		int height = adSize.a();
		int widthPx = adSize.b(context);
		int heightPx = adSize.a(context);
		if (adSize.b(context) == dpToPx(context, AdSize.BANNER_320_50.getWidth()) &&
				adSize.a(context) == dpToPx(context, AdSize.BANNER_320_50.getHeight())){
			fbAdSize = AdSize.BANNER_320_50;
		}
		if (adSize.c() && adSize.a(context) == dpToPx(context, AdSize.BANNER_HEIGHT_50.getHeight())){
			fbAdSize = AdSize.BANNER_HEIGHT_50;
		}
		if (adSize.c() && adSize.a(context) == dpToPx(context, AdSize.BANNER_HEIGHT_90.getHeight())){
			fbAdSize = AdSize.BANNER_HEIGHT_90;
		}
		if (adSize.c() && adSize.a(context) == dpToPx(context, AdSize.RECTANGLE_HEIGHT_250.getHeight())){
			fbAdSize = AdSize.RECTANGLE_HEIGHT_250;
		} else {
			if (ALog.debugLogEnabled) {
				ALog.logInfo("FacebookEventBanner", "facebookAdSize [" + fbAdSize + "], " +
						"AdSize width [" + width + "], height [" + height
						+ "], widthPx [" + widthPx + "], heightPx [" + heightPx + "], ");				
			}
		}

		
		return fbAdSize;
	}
	

	private int dpToPx(Context context, int dp) {
	    return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
	}
	
	/**
	 * A null request, or one that leaves the tag unspecified (-1), keeps the app-wide value set
	 * earlier in place.
	 */
	private void applyChildDirected(com.google.android.gms.ads.mediation.a mediationAdRequest) {
		if (mediationAdRequest != null && mediationAdRequest.e() != -1) {
			// 1 means the request is tagged for child directed treatment, 0 that it is not
			AdSettings.setIsChildDirected(mediationAdRequest.e() == 1);
		}
	}
	
	/**
	 * The tag is fixed per instance on first use, so all requests from one instance share one
	 * interval entry.
	 */
	private String getPlacementTag() {
		if (tag == null) {
			tag = "Facebook Banner Tag " + (bannerCount++);
		}
		return tag;
	}
}
