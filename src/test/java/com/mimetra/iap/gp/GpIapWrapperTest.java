/*
 * Checks that GpIapWrapper grants no SKU when billing is unavailable and when a test store owns
 * nothing. The listener subclass records each onPurchase before passing it on to IapSkuListener,
 * so granted holds every SKU the wrapper tried to grant. The first wrapper is set up with no
 * billing. The second is set up after IabHelper.setTestBilling(true, null) and must register its
 * purchase receiver. Each wrapper is destroyed before the next one is built on the same activity.
 */
package com.mimetra.iap.gp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

import com.mimetra.app.FreshProcess;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import veldetec.icon.pop.quiz.common.iap.IapManager;
import veldetec.icon.pop.quiz.common.iap.IapSkuListener;
import veldetec.icon.pop.quiz.common.iap.SkuCatalog;

/**
 * Billing as the store screen wires it (new GpIapWrapper(this, new IapSkuListener()).setup()):
 * with no Play billing, set-up reports unavailable and a purchase attempt grants nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class GpIapWrapperTest {
    @Rule
    public final FreshProcess process = new FreshProcess();

    @Test
    public void billingUnavailableGrantsNothing() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> granted = new ArrayList<String>();
        IapSkuListener listener = new IapSkuListener() {
            @Override
            public void onPurchase(Activity context, String sku) {
                granted.add(sku);
                super.onPurchase(context, sku);
            }
        };
        GpIapWrapper iap = new GpIapWrapper(activity, listener);
        iap.setup();
        ShadowLooper.idleMainLooper();

        // The failed set-up is reported as an alert dialog whose message contains "Billing
        // unavailable", and no purchase receiver is registered.
        AlertDialog setupError = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(setupError);
        assertTrue(shadowOf(setupError).getMessage().toString().contains("Billing unavailable"));
        assertNull(iap.purchaseReceiver);

        String removeAds = SkuCatalog.getInstance(activity).removeAdsSku.sku;
        String coins = SkuCatalog.getInstance(activity).coins5Sku.sku;
        // Clearing the dialog record here means any dialog found below came from the two purchase
        // attempts, not from the set-up error.
        ShadowAlertDialog.reset();
        iap.launchPurchaseFlow(activity, coins, 10001);
        iap.launchPurchaseFlow(activity, removeAds, 10001);
        ShadowLooper.idleMainLooper();
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
        // handleActivityResult returns false for request code 10001, so no result is treated as a
        // purchase.
        assertFalse(iap.handleActivityResult(10001, Activity.RESULT_OK, null));

        assertEquals(0, granted.size());
        // Entitlement is checked through IapManager as well, not just through the listener, so no
        // SKU has been recorded as owned.
        assertFalse(IapManager.getInstance(activity).isSkuEntitled(activity, removeAds));
        iap.destroy();

        // A store that answers (test hook) but owns nothing: the purchase receiver registers
        // (target SDK 34) and its broadcast re-queries the inventory; still nothing is granted.
        IabHelper.setTestBilling(true, null);
        GpIapWrapper paid = new GpIapWrapper(activity, listener);
        paid.setup();
        ShadowLooper.idleMainLooper();
        assertNotNull(paid.purchaseReceiver);
        // The broadcast is sent through the activity with the receiver's own action, so it reaches
        // the receiver that setup registered; after the looper idles, granted is still empty.
        activity.sendBroadcast(new Intent(IapBroadcastReceiver.ACTION_IN_APP_PURCHASE));
        ShadowLooper.idleMainLooper();
        assertEquals(0, granted.size());
        paid.destroy();
    }
}
