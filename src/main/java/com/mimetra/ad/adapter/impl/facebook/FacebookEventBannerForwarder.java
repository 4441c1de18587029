/*
 * Passes Facebook banner events on to the AdMob custom event listener. It is created per request,
 * may start without an AdView and must be given the real one through setAdView before the load,
 * since onAdLoaded hands that view to the listener. Errors are logged together with the optional
 * message and mapped to an AdMob error code, and a click makes two listener calls in a fixed
 * order.
 */
package com.mimetra.ad.adapter.impl.facebook;

import android.content.Context;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdView;
import com.mimetra.util.ALog;

class FacebookEventBannerForwarder implements AdListener {
	private String TAG = "FacebookEventBannerForwarder";
    private com.google.android.gms.ads.mediation.customevent.b listener;
    private AdView adView;
    /**
     * Extra context for the error log, null for a normal load.
     */
    private String message;

    FacebookEventBannerForwarder(Context context, 
    		com.google.android.gms.ads.mediation.customevent.b listener,
    		AdView adView) {
        this.listener = listener;
        this.adView = adView;
    }
    
    void setAdView(AdView adView) {
    	this.adView = adView;
    }
    
    void setMessage(String message) {
    	this.message = message;
    }

	@Override
	public void onAdLoaded(Ad ad) {
		if (ALog.debugLogEnabled) {
			ALog.logInfo(TAG, "onAdLoaded().");
		}
	
		listener.a(adView);
	}

	@Override
	public void onAdClicked(Ad ad) {
		if (ALog.debugLogEnabled){
			ALog.logInfo(TAG, "onAdClicked().");
		}
		
		listener.a();
		listener.b();
	}

	@Override
	public void onError(Ad ad, AdError error) {
		String desc = "null";
		if (error != null) {
			desc = error.getErrorMessage();
		}
		ALog.logInfo(TAG, "onError(). error ["+ desc + "], message [" + message + "]");
		
		//convert error code: 0 internal error, 1 invalid request, 2 network error, 3 no fill
		int errorCode = 3;
		// Anything not matched below keeps 3, so null, NO_FILL and unlisted errors all count as no
		// fill, while for example LOAD_TOO_FREQUENTLY gives 1.
		if (error == null) {
			errorCode = 3;
		} else {
			if (error == AdError.INTERNAL_ERROR || error == AdError.SERVER_ERROR) {
				errorCode = 0;
			} else if (error == AdError.LOAD_TOO_FREQUENTLY) {
				errorCode = 1;
			} else if (error == AdError.NETWORK_ERROR) {
				errorCode = 2;
			}
		}
		
		listener.a(errorCode);
	}
	
	@Override
	public void onLoggingImpression(Ad ad) {
	} 
    
}
