/*
 * Wraps a Facebook interstitial for the app's interstitial base class. loadAdUnit applies the
 * child-directed setting and creates the SDK object for an ad unit, falling back to the stored
 * adUnitId; onRequest rebuilds it if needed, attaches a fresh listener and starts the load, and
 * showAd shows it. The listener maps load, display, dismissal, click and error events onto the
 * base class callbacks.
 */
package com.mimetra.ad.adapter.impl.facebook;

import android.app.Activity;
import android.content.Context;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.mimetra.ad.AdInterface;
import com.mimetra.ad.interstitial.BaseInterstitialAd;
import com.mimetra.ad.mediation.AdInstanceDefinition;
import com.mimetra.util.ALog;

class FacebookInterstitialAd extends BaseInterstitialAd {
	private InterstitialAd interstitialAd;
	
	FacebookInterstitialAd(Context context, AdInstanceDefinition adDefinition) {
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
		
		interstitialAd = new InterstitialAd(con, adunit);
	}
	
	@Override
	protected void onRequest(Context context) {
		Context con = context.getApplicationContext();
	
		// After clearResources the object is rebuilt here, with adUnitId as the id.
		if (interstitialAd == null) {
			loadAdUnit(con, null);
		}
		// A new listener is attached on every request.
		interstitialAd.setAdListener(new InterstitialAdListener2());
		interstitialAd.loadAd();
	}

	@Override
	protected void showAd(Activity activity) {
		// Any exception while showing is logged and reported as a load failure with code 1 instead
		// of being thrown.
		try{
			interstitialAd.show();
		}catch(Exception e){
			e.printStackTrace();
			ALog.logError(getClass().getSimpleName(), e.getLocalizedMessage());
			onAdFailedToLoad2(1, e.getLocalizedMessage());
		}
	}

	@Override
	public boolean isReady() {
		// Asks the SDK directly rather than the base class state, so it is false once the object
		// has been dropped.
		return interstitialAd != null && interstitialAd.isAdLoaded();
	}

	@Override
	public boolean isLoading() {
		return isStatus(AdInterface.AdState.Loading);
	}
	
	@Override
	public int getAdSubType() {
		// Fixed subtype value for this class; the rewarded video class returns 102.
		return 101;
	}

	@Override
	public void hide(Activity activity) {
		// Destroys the SDK object but keeps the reference; only clearResources drops it, so that
		// the next onRequest builds a new one.
		if (interstitialAd != null) {
			interstitialAd.destroy();
		}
	}
	
	@Override
	public void clearResources() {
		if (ALog.debugLogEnabled) ALog.logWarn(getClass().getSimpleName(), "clearAdResources");
		interstitialAd = null;
	}
	
	private class InterstitialAdListener2 implements InterstitialAdListener {
		
		@Override
		public void onAdLoaded(Ad ad) {
			onAdLoaded2();
		}
		
		@Override
		public void onInterstitialDisplayed(Ad ad) {
			onAdOpened2();
		}

		@Override
		public void onInterstitialDismissed(Ad ad) {
			onAdClosed2();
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
