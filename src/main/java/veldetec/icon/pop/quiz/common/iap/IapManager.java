/*
 * Turns store purchase events into app state: a remove-ads sku sets or clears a boolean flag, and
 * any other catalog sku adds or removes coins through GameProcessor. Entitlement flags live in
 * per-user preferences named by the current user id when the app metadata marks an Amazon store,
 * and otherwise in one shared preferences file. When no user id is stored in that case, every
 * grant, revoke and check is skipped with a warning. Each coin change opens the database through
 * DatabaseHelper and closes it afterwards.
 */
package veldetec.icon.pop.quiz.common.iap;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.mimetra.app.AppMetaDataHandler;
import com.mimetra.util.ALog;
import com.mimetra.util.DialogUtil;
import veldetec.logoquiz.icon.a2048.a100balls.pianotile.R;
import veldetec.icon.pop.quiz.common.GameProcessor;
import veldetec.icon.pop.quiz.common.database.DatabaseHelper;

public class IapManager {
	static IapManager instance;
	/**
	 * Holds current_user_id, which selects the per-user entitlement file.
	 */
	public SharedPreferences preferences;

	private GameProcessor hintStore;
	private SkuCatalog    skuCatalog;

	private IapManager(Context c){
		preferences = c.getSharedPreferences("amazon_iap_setting", 0);
		hintStore = new GameProcessor(c);
		skuCatalog = SkuCatalog.getInstance(c);
	}

	/**
	 * The first context fixes preferences and skuCatalog. Every later call swaps in a fresh
	 * GameProcessor built from the new context, but the preferences stay as they were.
	 */
	public static IapManager getInstance(Context c){
		if (instance == null) {
			instance = new IapManager(c);
		}
		else{
			// all time creates a new hint store.
			instance.hintStore = new GameProcessor(c);
		}
		
		return instance;
	}

	/**
	 * Read the current user id. It could be null.
	 * 
	 * @return the current user id, or null
	 */
	public String getCurrentUserId(){
		if( ALog.debugLogEnabled ){
			ALog.logDebug("AndroidIapWorker", String.format("get current user: %s", preferences.getString("current_user_id", null)));
		}
		return preferences.getString("current_user_id", null);
	}

	/**
	 * Returns null only on the Amazon path with no current user, and callers treat null as "do
	 * nothing".
	 */
	private SharedPreferences getEntitlementPrefs(Context c)
	{

		if(AppMetaDataHandler.getAppMetaData(c).amazonStore ){

			return getUserPrefs(c);

		} else {

			return getDefaultPrefs(c);
		}
	}

	/**
	 * The preferences file name is the user id itself, so each user has separate entitlement
	 * flags.
	 */
	public SharedPreferences getUserPrefs(Context c)
	{
		SharedPreferences r = null;
		if( getCurrentUserId() == null ){
			r = null;
			ALog.logWarn("AndroidIapWorker", "current user is NULL.");
		} else{
			r = c.getSharedPreferences(getCurrentUserId(), 0);
		}

		return r;
	}

	private SharedPreferences getDefaultPrefs(Context c)
	{
		return c.getSharedPreferences("google_play_iap_setting", 0);
	}

	/**
	 * Applies a purchase action for the given sku.
	 * 
	 * @param currentActivity
	 * @param sku
	 * @param action 1 grants the sku, 2 revokes it
	 */
	public void doIapPerSku(Activity currentActivity, String sku, int action)
	{
		if( sku != null ){
			if( sku.equals(skuCatalog.removeAdsSku.sku) ){ // remove ad
				if( action == 1 ){
					entitleSku(currentActivity.getApplicationContext(), sku);
				}
				else if( action == 2 ){
					revokeSku(currentActivity.getApplicationContext(), sku);
				}
			} else{
				// For coin skus, nameRes holds the coin amount, so the coins5 item adds 1100 coins
				// on action 1 and removes 1100 on action 2. Any other action value does nothing.
				Integer nameRes = (skuCatalog.findSku(sku)).nameRes;
				if (nameRes != null) {
					if (action == 1) {
						addHintsForCurrentUser(currentActivity, nameRes.intValue());
					} else if (action == 2) {
						removeHintsForCurrentUser(currentActivity.getApplicationContext(), nameRes.intValue());
					}
				}
			}
		} else{
			ALog.logWarn("AndroidIapWorker", "when doIapPerSku, sku is NULL");
		}
	}
	/**
	 * Returns the new coin total from addBuyCoins3, or 0 when the user gate fails.
	 */
	private int addHintsForCurrentUser(Activity c, int hints)
	{
		int r = 0;
		if( getEntitlementPrefs(c.getApplicationContext()) == null)
		{
			ALog.logWarn("AndroidIapWorker", "no add hints, since current user is NULL.");
		} else{

			if( ALog.debugLogEnabled ){
				ALog.logDebug("AndroidIapWorker", "addHintsForCurrentUser - "+hints);
			}

			// The balance is read before adding so the dialog can show both figures, for example
			// originally 50, bought 200, now 250.
			int originalCoins = hintStore.loadProgress(DatabaseHelper.create(c).getDatabase()).getCoins();
			r = hintStore.addBuyCoins3(DatabaseHelper.create(c).getDatabase(), hints);
			DatabaseHelper.create(c).closeDatabase();

			DialogUtil.createNoticeDialog(c, "You have bought " + hints + " coins. Thank you! \n\nNow you have " + r + " coins (originally " + originalCoins + " coins).", R.string.buy_new_coins, R.string.close).show();
		}
		return r;
	}

	public void removeHintsForCurrentUser(Context c, int hints)
	{
		// Only the user gate is checked; this path shows no dialog and returns nothing.
		if( getEntitlementPrefs(c) == null)
		{
			ALog.logWarn("AndroidIapWorker","no remove hints, since current user is NULL.");
		} else{

			hintStore.reduceBuyCoins2(DatabaseHelper.create(c).getDatabase(), hints);
			DatabaseHelper.create(c).closeDatabase();
		}

		if( ALog.debugLogEnabled ){
			ALog.logDebug("AndroidIapWorker", " removeHintsForCurrentUser - "+hints);
		}
	}


	/**
	 * find whether the given sku was entitled.
	 * 
	 * @param c
	 * @param sku
	 * @return true if the sku is entitled
	 */
	public boolean isSkuEntitled(Context c, String sku)
	{
		// Returns false both when no preferences are available and when the sku key was never
		// written.
		boolean r = false;
		SharedPreferences entitlementPrefs = getEntitlementPrefs(c);
		if(entitlementPrefs == null) {
			ALog.logWarn("AndroidIapWorker",String.format("no check if sku %s entitled, since current user is NULL.",sku));
		}
		else {
			r = entitlementPrefs.getBoolean(sku, false);
		}
		return r;
	}



	/**
	 * entitle sku
	 * 
	 * @param context
	 * @param sku : sku code
	 */
	public void entitleSku(Context context, String sku){
		SharedPreferences entitlementPrefs = getEntitlementPrefs(context);
		if(entitlementPrefs == null) {
			ALog.logWarn("AndroidIapWorker",String.format("no entitle sku : %s, since current user is NULL.",sku));
		}

		else {
			// apply() writes asynchronously, so a read right after sees the in-memory value.
			entitlementPrefs.edit().putBoolean(sku, true).apply();
			// for no ad ...
			if (sku.equalsIgnoreCase(skuCatalog.removeAdsSku.sku)) {
				// Granting remove-ads also credits removeAdsSku.nameRes, which is 100 coins, and
				// revokeSku takes the same amount back.
				hintStore.addBuyCoins3(DatabaseHelper.create(context).getDatabase(), skuCatalog.removeAdsSku.nameRes);
				DatabaseHelper.create(context).closeDatabase();
			}
		}

	}

	/**
	 *  revoke sku
	 * @param context
	 * @param sku  : sku code value
	 */
	public void revokeSku(Context context, String sku){
		SharedPreferences   entitlementPrefs = getEntitlementPrefs(context);
		if(entitlementPrefs == null) {
			ALog.logWarn("AndroidIapWorker",String.format("no revoke sku : %s, since current user is NULL.",sku));
		} else {

			// Sets the flag to false instead of removing the key; isSkuEntitled reads both cases
			// as not entitled.
			entitlementPrefs.edit().putBoolean(sku, false).apply();
			// for no ad ...
			if (sku.equalsIgnoreCase(skuCatalog.removeAdsSku.sku)) {
				hintStore.reduceBuyCoins2(DatabaseHelper.create(context).getDatabase(), skuCatalog.removeAdsSku.nameRes);
				DatabaseHelper.create(context).closeDatabase();
			}
		}

	}
}
