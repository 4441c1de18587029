/*
 * Receives purchase callbacks and grants a purchased sku only when it matches an entry of the
 * app's IAP item list. Errors and refreshes are ignored.
 */
package veldetec.icon.pop.quiz.common.iap;

import android.app.Activity;

import com.mimetra.app.BaseAppMetaContext;
import com.mimetra.iap.IapCallback;
import com.mimetra.iap.IapItem;

public class IapSkuListener implements IapCallback {
	@Override public void onError(String message) {
	}

	@Override public void onPurchase(Activity context, String sku) {
		// The match ignores case and stops at the first hit, so the sku is granted at most once
		// per callback.
		for( IapItem item : BaseAppMetaContext.getInstance(context).getAdInfoList(context)  ){
			if( sku.equalsIgnoreCase(item.sku) ){
				IapManager.getInstance(context).doIapPerSku(context, sku, 1);
				break;
			}
		}
	}

	@Override public void onIapRefresh() {

	}

}
