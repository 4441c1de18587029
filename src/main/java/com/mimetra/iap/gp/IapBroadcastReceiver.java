/*
 * Forwards every broadcast it receives to a single listener fixed at construction, without
 * inspecting the intent. GpIapWrapper registers it for ACTION_IN_APP_PURCHASE, so store purchase
 * changes trigger an inventory query.
 */
package com.mimetra.iap.gp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Broadcast receiver that reports changes in purchases to its listener.
 */
public class IapBroadcastReceiver extends BroadcastReceiver {

    public static final String ACTION_IN_APP_PURCHASE = 
        "com.android.vending.billing.PURCHASES_UPDATED";
    private final Listener listener;
    public IapBroadcastReceiver (Listener listener) {
        this.listener = listener;
    }
    @Override
    public void onReceive(Context context, Intent intent) {
        // A null listener makes the receiver a no-op.
        if (listener != null) {
            listener.onPurchasesUpdated();
        }
    }
    public interface Listener {
        void onPurchasesUpdated();
    }
}
