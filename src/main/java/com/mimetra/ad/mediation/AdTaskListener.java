/*
 * Callback contract for an ad's lifecycle: request, load, load failure, no-fill, shown, completed,
 * closed and leaving the app. Each callback takes the AdInterface concerned, and getTask gives the
 * MediationTask the listener belongs to.
 */
package com.mimetra.ad.mediation;

import com.mimetra.ad.AdInterface;

public interface AdTaskListener {
	void onAdLoaded3(AdInterface ad);
	void onAdFailedToLoad3(AdInterface ad, String errorReason);

	void onAdClosed3(AdInterface ad);

	MediationTask getTask();
	
	void onAdRequest(AdInterface ad);
	void onAdFailedNoFill2(AdInterface ad, String errorReason);
	
	void onAdShown(AdInterface ad);
	void onAdCompleted(AdInterface ad);

	void onAdLeftApplication(AdInterface ad);
}
