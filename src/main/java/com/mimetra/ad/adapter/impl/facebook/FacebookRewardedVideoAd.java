/*
 * Wraps a Facebook rewarded video for the app's rewarded base class, with the same build, request
 * and show steps as the interstitial wrapper. hide destroys the SDK object and clears the field,
 * so the next onRequest builds a new one from adUnitId. The listener reports completion when the
 * video finishes and, on close, reports closed and also skipped unless completion came first.
 */
package com.mimetra.ad.adapter.impl.facebook;

import android.app.Activity;
import android.content.Context;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;
import com.mimetra.ad.AdInterface;
import com.mimetra.ad.mediation.AdInstanceDefinition;
import com.mimetra.ad.reward.BaseRewardedVideoAd;
import com.mimetra.util.ALog;

class FacebookRewardedVideoAd extends BaseRewardedVideoAd {
	private RewardedVideoAd rewardedVideoAd;
	
	FacebookRewardedVideoAd(Context context, AdInstanceDefinition adDefinition) {
		super(context.getApplicationContext(), adDefinition);
	}

	@Override
	protected void loadAdUnit(Context context, String adunit) {
		Context con = context.getApplicationContext();
		
		FacebookAdapter.getInstance().applyChildDirectedTreatment(con);
		
		// fall back to the configured ad unit id when null is passed
		if (adunit == null && adUnitId != null) {
			adunit = adUnitId;
		}
		
		rewardedVideoAd = new RewardedVideoAd(con, adunit);
	}

	@Override
	protected void onRequest(Context context) {
		Context con = context.getApplicationContext();
	
		// After hide the field is null, so a new object is built from adUnitId.
		if (rewardedVideoAd == null) {
			loadAdUnit(con, null);
		}
		// A new listener per request also resets the completion flag for each load.
		rewardedVideoAd.setAdListener(new RewardedVideoAdListener2());
		rewardedVideoAd.loadAd();
	}

	@Override
	protected void showAd(Activity activity) {
		try{
			// Any exception while showing is logged and reported as a load failure with code 1
			// instead of being thrown.
			rewardedVideoAd.show();
		}catch(Exception e){
			e.printStackTrace();
			ALog.logError("FacebookRewardedVideoAd", e.getLocalizedMessage());
			onAdFailedToLoad2(1, e.getLocalizedMessage());
		}
	}

	@Override
	public boolean isReady() {
		// False after hide, since the field is null then.
		return rewardedVideoAd != null && rewardedVideoAd.isAdLoaded();
	}

	@Override
	public boolean isLoading() {
		return isStatus(AdInterface.AdState.Loading);
	}
	
	@Override
	public int getAdSubType() {
		// Fixed subtype value for this class; the interstitial class returns 101.
		return 102;
	}

	@Override
	public void hide(Activity activity) {
		if (rewardedVideoAd != null) {
			rewardedVideoAd.destroy();
			rewardedVideoAd = null;
		}
	}
	
	
	private class RewardedVideoAdListener2 implements RewardedVideoAdListener {
		/**
		 * Set by the completion event and read on close; for example completed then closed reports
		 * closed only, while closed alone reports closed and then skipped.
		 */
		private boolean completed = false;
		
		@Override
		public void onAdLoaded(Ad ad) {
			onAdLoaded2();
		}
		
		@Override
		public void onRewardedVideoCompleted() {
			completed = true;
			notifyCompleted();
		}
		
		@Override
		public void onRewardedVideoClosed() {
			onAdClosed2();
			// Only a video closed before completing is reported as skipped.
			if(!completed){
				notifySkipped();
			}
		}

		@Override
		public void onAdClicked(Ad ad) {
			onAdLeftApplication2();
		}

		@Override
		public void onError(Ad ad, AdError adError) {
			// 0 = no fill, 1 = other error
			if (adError != null) {
				// Reached only for a non-null error; a null error produces no callback at all.
				if (adError == AdError.NO_FILL) {
					onAdFailedToLoad2(0, adError.getErrorMessage());
				} else {
					onAdFailedToLoad2(1, adError.getErrorMessage());
				}
			}
		}

		@Override
		public void onLoggingImpression(Ad arg0) {
			
		}
	}
}
