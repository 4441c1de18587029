/*
 * Callbacks the purchase wrapper posts to the UI thread for a finished purchase, a state refresh,
 * and onError.
 */
package com.mimetra.iap;

import android.app.Activity;

public interface IapCallback {
	void onPurchase(Activity activity, String itemSku);

	void onIapRefresh();

	void onError(String error);
}
