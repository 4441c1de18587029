/*
 * Acts as the single Facebook entry point for the mediation layer: it builds interstitial,
 * rewarded video and banner objects bound to the application context, reports support from the API
 * level, and holds the child-directed step that those objects run before each build or request.
 * Supported means API level 15 or above, and readiness is the same test. init only marks the
 * adapter as initialized once and logs; on an older device it logs and leaves the flag false.
 */
package com.mimetra.ad.adapter.impl.facebook;

import android.content.Context;
import android.os.Build;

import com.facebook.ads.AdSettings;
import com.mimetra.ad.adapter.AdNetworkAdapter;
import com.mimetra.ad.banner.BannerAd;
import com.mimetra.ad.interstitial.InterstitialAd2;
import com.mimetra.ad.mediation.AdInstanceDefinition;
import com.mimetra.app.AppMetaDataHandler;
import com.mimetra.util.ALog;

public class FacebookAdapter implements AdNetworkAdapter {
	/**
	 * Created lazily by getInstance on its first call and shared by every later caller.
	 */
	private static FacebookAdapter instance;
	
	private static String TAG = "FacebookAdapterImpl";
	
	/**
	 * Set by init on a supported device, so repeated init calls log only the first time.
	 */
	private boolean initialized = false;
	
	private FacebookAdapter() {
		
	}
	
	public static FacebookAdapter getInstance() {
		if (instance == null) {
			instance = new FacebookAdapter();
		}
		return instance;
	}

	@Override
	public InterstitialAd2 createInterstitialAd(Context context, AdInstanceDefinition definition) {
		// Each factory passes the application context, the same one the ad classes reduce to again
		// in their constructors.
		return new FacebookInterstitialAd(context.getApplicationContext(), definition);
	}

	@Override
	public InterstitialAd2 createRewardedVideoAd(Context context, AdInstanceDefinition definition) {
		return new FacebookRewardedVideoAd(context.getApplicationContext(), definition);
	}
	
	@Override
	public BannerAd createBannerAd(Context context, AdInstanceDefinition definition) {
		return new FacebookBannerAd(context.getApplicationContext(), definition);
	}
	
	@Override
	public boolean isSupported() {
		return Build.VERSION.SDK_INT >= 15;
	}
	
	/**
	 * Ready means the SDK can be used on this device; the fan_* definitions are built on it.
	 */
	@Override
	public boolean isReady() {
		return isSupported();
	}

	@Override
	public void init(Context context) {
        Context con = context.getApplicationContext();
		if (isSupported()) {
			if (!initialized) {
				if (ALog.fileLogEnabled) ALog.logDebug(TAG, "init ..()");
				
				initialized = true;
			}
		} else {
			ALog.logInfo(TAG, "init(), API level < 15, not init.");
		}
	}
	
    /**
     * Sets the Facebook SDK's child-directed flag from the app metadata to true or false on every
     * call, so a later call always replaces an earlier one; the ad classes call it before building
     * or requesting an ad. The log text is built only when debug logging is on.
     */
    void applyChildDirectedTreatment(Context con) {
    	String toPrint = null;
    	if (ALog.debugLogEnabled) {
    		toPrint = "handleSpecialTreatmentForAdRequest, ";
    	}
    	
		if (AppMetaDataHandler.getAppMetaData(con.getApplicationContext()).isCdrDrt) {
			AdSettings.setIsChildDirected(true);
			if (toPrint != null) {
				toPrint += "mIsChildrenDirectedOnAd - true, ";
			}
		} else {
			AdSettings.setIsChildDirected(false);
		}
		
		if (toPrint != null) {
			ALog.logInfoAlias(TAG, toPrint);
		}
    }
}
