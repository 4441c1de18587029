// Stand-in for Play billing's helper IabHelper (no Play Store here). It answers unpaid:
// set-up reports billing unavailable (response 3), a purchase flow fails, nothing is owned and
// no consume succeeds. Only a test's own call of the static test hooks below changes that.
package com.mimetra.iap.gp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

public class IabHelper {
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;

    /** Test hooks: the set-up answer, and a SKU the store reports as bought/owned. */
    static int testSetupResponse = BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE;
    static String testOwnedSku = null;

    public static void setTestBilling(boolean available, String ownedSku) {
        testSetupResponse = available ? BILLING_RESPONSE_RESULT_OK : BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE;
        testOwnedSku = ownedSku;
    }

    final Context mContext;
    final String mSignatureBase64;
    final Handler mHandler = new Handler(Looper.getMainLooper());
    boolean mSetupDone = false;
    boolean mDisposed = false;

    public IabHelper(Context ctx, String base64PublicKey) {
        mContext = ctx.getApplicationContext();
        mSignatureBase64 = base64PublicKey;
    }

    public void startSetup(final OnIabSetupFinishedListener listener) {
        final int response = testSetupResponse;
        mSetupDone = response == BILLING_RESPONSE_RESULT_OK;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onSetupFinished(new IabResult(response,
                        response == BILLING_RESPONSE_RESULT_OK ? "Setup successful." : "Billing unavailable"));
            }
        });
    }

    public void queryInventoryAsync(final QueryInventoryFinishedListener listener) throws IabAsyncInProgressException {
        checkSetupDone("queryInventory");
        final Inventory inv = new Inventory();
        if (testOwnedSku != null) {
            inv.addPurchase(new Purchase(testOwnedSku, ""));
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."), inv);
            }
        });
    }

    public void consumeAsync(final Purchase purchase, final ConsumeFinishedListener listener) throws IabAsyncInProgressException {
        checkSetupDone("consume");
        final boolean owned = testOwnedSku != null && testOwnedSku.equals(purchase.getSku());
        if (owned) {
            testOwnedSku = null;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onConsumeFinished(purchase, owned
                        ? new IabResult(BILLING_RESPONSE_RESULT_OK, "Successful consume of sku " + purchase.getSku())
                        : new IabResult(8, "Item not owned"));
            }
        });
    }

    public void launchPurchaseFlow(Activity act, String sku, int requestCode,
                                   OnPurchaseFinishedListener listener, String extraData) throws IabAsyncInProgressException {
        checkSetupDone("launchPurchaseFlow");
        if (sku.equals(testOwnedSku)) {
            listener.onPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), new Purchase(sku, extraData));
        } else {
            listener.onPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing unavailable"), null);
        }
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void dispose() {
        mSetupDone = false;
        mDisposed = true;
    }

    void checkSetupDone(String operation) {
        if (!mSetupDone || mDisposed) {
            throw new IllegalStateException("IAB helper is not set up. Can't perform operation: " + operation);
        }
    }

    public static class IabAsyncInProgressException extends Exception {
        public IabAsyncInProgressException(String message) {
            super(message);
        }
    }

    public interface OnIabSetupFinishedListener {
        void onSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    public interface ConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    public interface OnPurchaseFinishedListener {
        void onPurchaseFinished(IabResult result, Purchase info);
    }
}
