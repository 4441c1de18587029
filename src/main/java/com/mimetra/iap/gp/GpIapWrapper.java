/*
 * Drives in-app purchases through IabHelper for one activity and consumes every purchase it
 * handles. The constructor loads the item list and public key. On success, setup registers a
 * receiver for store purchase broadcasts and queries inventory. launchPurchaseFlow and
 * handleActivityResult carry a purchase through, and each successful purchase or owned item found
 * by a query is consumed. Most paths end by posting onIapRefresh on the UI thread, and errors go
 * to a dialog through complain2. destroy unregisters the receiver and nulls helper, which each
 * callback checks before acting.
 */
package com.mimetra.iap.gp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.view.WindowManager;
import android.widget.Toast;

import com.mimetra.app.BaseAppMetaContext;
import com.mimetra.iap.IapCallback;
import com.mimetra.iap.IapItem;
import com.mimetra.iap.IapObservers;
import com.mimetra.util.ALog;
import com.mimetra.util.AppUtil;
import com.mimetra.util.DialogUtil;
import com.mimetra.util.ThreadUtil;

import java.util.ArrayList;

import veldetec.logoquiz.icon.a2048.a100balls.pianotile.R;

public class GpIapWrapper {
	// The helper object
	public IabHelper helper;
	/**
	 * Created in setup only after the helper reports success, so it stays null when setup fails or
	 * has not finished; destroy checks for that.
	 */
	IapBroadcastReceiver purchaseReceiver;
	private IapCallback listener;
	/**
	 * Static, so the same payload is passed to every purchase flow of every wrapper instance.
	 */
	private static String developerPayload = "";
	/**
	 * Replaced by each launchPurchaseFlow call; dialogs and UI-thread posts use whatever activity
	 * was stored last.
	 */
	private Activity activity;
	/**
	 * Loaded once in the constructor and never null afterwards; only purchases whose SKU appears
	 * here are consumed.
	 */
	private ArrayList<IapItem> iapItems;

	// Listener that's called when we finish querying the items and subscriptions we own
	IabHelper.QueryInventoryFinishedListener queryInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
		@Override
		public void onQueryInventoryFinished(com.mimetra.iap.gp.IabResult result, com.mimetra.iap.gp.Inventory inventory) {
			ALog.logDebug("GpIapWrapper", "Query inventory finished.");

			// Have we been disposed of in the meantime? If so, quit.
			if (helper == null) {
				return;
			}

			if (!result.isFailure()) {
				// Success. Inventory is available.
				ALog.logDebug("GpIapWrapper", "Query inventory was successful.");

				// Check for items we own.
				for (IapItem iapItem : iapItems) {
					String sku = iapItem.sku;
					com.mimetra.iap.gp.Purchase purchase = inventory.getPurchase(sku);
					if (purchase != null && verifyPurchase(purchase)) {
						ALog.logDebug("GpIapWrapper",
								"We have item of [" + sku + "]. Consuming it.");
						try {
							helper.consumeAsync(inventory.getPurchase(sku), consumeListener);
						} catch (com.mimetra.iap.gp.IabHelper.IabAsyncInProgressException e) {
							complain2("Error consuming [" + sku + "]. Another async operation in progress.");
						}

						// Only the first item in list order that has a purchase is consumed per
						// query; any other owned item is left for a later query.
						break;
					}
				}

				// The refresh is posted whether or not a consumption was started; consumeListener
				// posts another refresh when consumption finishes.
				ThreadUtil.runOnUiThread(activity, new Runnable() {
					@Override
					public void run() {
						listener.onIapRefresh();
					}
				});
				ALog.logDebug("GpIapWrapper", "Initial inventory query finished; enabling main UI.");
			} else {
				complain2("Failed to query inventory: " + result);
			}
		}
	};

	// Called when consumption is complete
	IabHelper.ConsumeFinishedListener consumeListener = new IabHelper.ConsumeFinishedListener() {
		@Override
		public void onConsumeFinished(final com.mimetra.iap.gp.Purchase purchase, com.mimetra.iap.gp.IabResult result) {
			if (ALog.debugLogEnabled) {
				ALog.logDebug("GpIapWrapper", "Consumption finished. Purchase: " + purchase + ", result: " + result);
			}
			// if we were disposed of in the meantime, quit.
			if (helper == null) {
				return;
			}

			if (result.isSuccess()) {
				// successfully consumed, so the purchased item is handed to the callback
				if (ALog.debugLogEnabled) {
					ALog.logDebug("GpIapWrapper", "Consumption successful. Provisioning.");
				}

				// onPurchase, onError and the observer notification run in that order inside one
				// UI-thread task, so observers are notified after both callbacks have returned.
				ThreadUtil.runOnUiThread(activity, new Runnable() {
					@Override
					public void run() {
						listener.onPurchase(activity, purchase.getSku());
						listener.onError(purchase.getSku());

						IapObservers.getInstance().notifyObservers();
					}
				});

			} else {
				complain2("Error while consuming: " + result);
			}

			// Posted after both success and failure, so the UI refreshes even when consumption
			// failed.
			ThreadUtil.runOnUiThread(activity, new Runnable() {
				@Override
				public void run() {
					listener.onIapRefresh();
				}
			});

			if (ALog.debugLogEnabled) {
				ALog.logDebug("GpIapWrapper", "End consumption flow.");
			}
		}
	};

	// Callback for when a purchase is finished
	IabHelper.OnPurchaseFinishedListener purchaseListener =
			new IabHelper.OnPurchaseFinishedListener() {
				@Override
				public void onPurchaseFinished(com.mimetra.iap.gp.IabResult result, final com.mimetra.iap.gp.Purchase purchase) {
					ALog.logDebug("GpIapWrapper", "Purchase finished: " + result + ", purchase: " + purchase);

					// if we were disposed of in the meantime, quit.
					if (helper == null) {
						return;
					}

					if (result.isFailure()) {
						if (ALog.debugLogEnabled) {
							ALog.logDebug("GpIapWrapper",
									"Purchase result failed, message - " + result.getMessage() + ", response - " + result.getResponse());
						}

						int response = result.getResponse();
						// 7: the item is already owned
						if (response == 7) {
							DialogUtil.createNoticeDialogFromRes(activity,
									R.string.iap_item_already_own,
									R.string.notice, R.string.close).show();
						} else if (response == -1005) {
							if (ALog.debugLogEnabled) {
								ALog.logDebug("GpIapWrapper",
										"Purchase result failed, message - " + result.getMessage() + ", response - " + result.getResponse());
							}
						} else {
							GpIapWrapper.this.complain2("Error purchasing: " + result);
						}

						// Every failure response, whether it shows a dialog or not, ends with this
						// refresh.
						ThreadUtil.runOnUiThread(activity, new Runnable() {
							@Override
							public void run() {
								listener.onIapRefresh();
							}
						});

					} else if (!verifyPurchase(purchase)) {
						GpIapWrapper.this.complain2("Error purchasing. Authenticity verification failed.");
						ThreadUtil.runOnUiThread(activity, new Runnable() {
							@Override
							public void run() {
								listener.onIapRefresh();
							}
						});

					} else {
						ALog.logInfo("GpIapWrapper", "Purchase successful.");
						// The purchased SKU is matched case-insensitively against the configured
						// items; a SKU not in the list is neither consumed nor followed by a
						// refresh.
						for (IapItem iapItem : iapItems) {
							String sku = iapItem.sku;
							if (purchase.getSku().equalsIgnoreCase(sku)) {
								try {
									// On success the refresh comes from consumeListener once
									// consumption finishes, so none is posted here.
									helper.consumeAsync(purchase, consumeListener);
								} catch (com.mimetra.iap.gp.IabHelper.IabAsyncInProgressException e) {
									complain2("Error consuming IAP Item[" + sku + "]. Another async operation in progress.");
									ThreadUtil.runOnUiThread(activity, new Runnable() {
										@Override
										public void run() {
											listener.onIapRefresh();
										}
									});
								}

								break;
							}
						}
					}
				}
			};

	/**
	 * Re-queries inventory whenever the store broadcasts a purchase change, so those purchases are
	 * also consumed; if another query is already running, this one is skipped with a warning.
	 */
	IapBroadcastReceiver.Listener receiverListener = new IapBroadcastReceiver.Listener() {
		@Override
		public void onPurchasesUpdated() {
			ALog.logDebug("GpIapWrapper", "Received broadcast notification. Querying inventory.");
			try {
				helper.queryInventoryAsync(queryInventoryListener);
			} catch (com.mimetra.iap.gp.IabHelper.IabAsyncInProgressException e) {
				ALog.logWarn("GpIapWrapper", "Error querying inventory. Another async operation in progress.");
			}

		}
	};

	/**
	 * Creates the iap helper with the app's IAP items and public key.
	 */
	public GpIapWrapper(Activity activity, IapCallback listener) {
		this.activity = activity;
		// The item list comes from getAdInfoList; a null list fails here because the inventory and
		// purchase listeners iterate it without checks.
		iapItems = BaseAppMetaContext.getInstance(this.activity).getAdInfoList(this.activity);
		if (iapItems == null) {
			throw new IllegalStateException("baseApplication.getIapItems() returns null.");
		}

		String iapSecurityPublicKey = this.activity.getString(R.string.iap_security_public_key);
		// A key equal to FAKE_ID, ignoring case, is rejected before a helper is built, so a
		// constructed wrapper always has a non-null helper until destroy.
		if (iapSecurityPublicKey.equalsIgnoreCase("FAKE_ID")) {
			throw new IllegalStateException("R.string.iap_security_public_key has not setup!");
		}

		helper = new com.mimetra.iap.gp.IabHelper(this.activity, iapSecurityPublicKey);
		this.listener = listener;
	}

	public void setup() {
		helper.startSetup(new com.mimetra.iap.gp.IabHelper.OnIabSetupFinishedListener() {
			@Override
			public void onSetupFinished(com.mimetra.iap.gp.IabResult result) {
				if (ALog.debugLogEnabled) {
					ALog.logInfo("GpIapWrapper", "Setup finished.");
				}
				// A failed setup returns before the receiver is registered and before any
				// inventory query, so no refresh is posted on this path.
				if (!result.isSuccess()) {
					complain2(activity.getString(R.string.iap_error_message)
							+ result);
					return;
				}

				// Have we been disposed of in the meantime? If so, report it.
				if (helper == null) {
					complain2(activity.getString(R.string.iap_error_message)
							+ "IabHelper is NULL.");
					return;
				}

				// The broadcast receiver is registered before the first inventory query
				purchaseReceiver = new IapBroadcastReceiver(receiverListener);
				IntentFilter broadcastFilter =
						new IntentFilter(IapBroadcastReceiver.ACTION_IN_APP_PURCHASE);
				// The store's broadcast comes from another app: from target SDK 34 the receiver
				// must say so.
				if (Build.VERSION.SDK_INT >= 26) {
					activity.registerReceiver(purchaseReceiver, broadcastFilter, Context.RECEIVER_EXPORTED);
				} else {
					activity.registerReceiver(purchaseReceiver, broadcastFilter);
				}

				// IAB is fully set up. Now, let's get an inventory of stuff we own.
				if (ALog.debugLogEnabled) {
					ALog.logInfo("GpIapWrapper", "Setup successful. Querying inventory.");
				}
				try {
					// This first query consumes any item already owned and posts the initial
					// onIapRefresh.
					helper.queryInventoryAsync(queryInventoryListener);
				} catch (com.mimetra.iap.gp.IabHelper.IabAsyncInProgressException e) {
					ALog.logWarn("GpIapWrapper", "Error querying inventory. Another async operation in progress.");
				}
			}
		});
	}

	public void launchPurchaseFlow(Activity activity, String sku, int RC_REQUEST) {
		// Storing the passed activity first makes later dialogs and UI posts for this purchase use
		// the activity that started it.
		this.activity = activity;
		try {
			helper.launchPurchaseFlow(this.activity, sku, RC_REQUEST, purchaseListener,
					developerPayload);
		} catch (com.mimetra.iap.gp.IabHelper.IabAsyncInProgressException e) {
			complain2(this.activity.getString(R.string.iap_error_message)
					+ e.getLocalizedMessage());
			ThreadUtil.runOnUiThread(this.activity, new Runnable() {
				@Override
				public void run() {
					listener.onIapRefresh();
				}
			});
		} catch (IllegalStateException e) {
			// An IllegalStateException from the helper only shows the reopen message; unlike the
			// busy case, no refresh is posted.
			complain2(this.activity.getString(R.string.iap_error_to_reopen));
		}
	}

	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		ALog.logDebug("GpIapWrapper", "onActivityResult(" + requestCode + "," + resultCode + "," + data);

		// Returns false once destroy has nulled helper; otherwise the helper's own answer is
		// returned.
		return !(helper == null) && helper.handleActivityResult(requestCode, resultCode, data);

	}

	public void destroy() {
		// Step 1. dispose the purchaseReceiver
		if (purchaseReceiver != null) {
			// The receiver goes first: its listener calls helper.queryInventoryAsync without a
			// null check, so a broadcast arriving after helper is nulled would fail.
			activity.unregisterReceiver(purchaseReceiver);
		}

		// Step 2. Destroying helper.
		if (ALog.debugLogEnabled) {
			ALog.logInfo("GpIapWrapper", "Destroying helper.");
		}
		if (helper != null) {
			try {
				helper.dispose();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
				ALog.logError("GpIapWrapper", "onDestroy() " + e.getLocalizedMessage());
			}
			// Nulling helper is what makes pending listeners return early if their callbacks
			// arrive after destroy.
			helper = null;
		}
	}

	/**
	 * Reads the developer payload of a purchase; every purchase is accepted.
	 */
	private boolean verifyPurchase(com.mimetra.iap.gp.Purchase purchase) {
		purchase.getDeveloperPayload();

		return true;
	}

	/**
	 * Logs the message, then shows it in a dialog framed by the localized error prefix and the
	 * reopen hint.
	 */
	private void complain2(String message) {
		ALog.logError("GpIapWrapper", "complain() **** Google Play IAP Error: " + message);
		showAlertDialog(activity.getString(R.string.error_colon)
				+ message + activity.getString(R.string.iap_error_to_reopen));

	}

	private void showAlertDialog(String message) {
		// The dialog is built on the root activity returned by AppUtil.getRootActivity.
		AlertDialog.Builder builder =
				new AlertDialog.Builder(AppUtil.getRootActivity(activity));
		builder.setMessage(message);
		builder.setNeutralButton("OK", null);
		try {
			AlertDialog alert = builder.create();
			alert.show();
		} catch (WindowManager.BadTokenException e) {
			// If the window can no longer show dialogs, the message falls back to a long toast on
			// the application context, which needs no window token.
			e.printStackTrace();
			ALog.logError("GpIapWrapper", e.getLocalizedMessage());
			Toast.makeText(activity.getApplicationContext(), message,
					Toast.LENGTH_LONG).show();
		}

	}
}
