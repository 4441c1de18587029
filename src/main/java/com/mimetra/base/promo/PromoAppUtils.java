/*
 * Keeps a per-app award state for promo apps in permanent preferences and serves the list of apps
 * waiting to be awarded. setAwardState writes a state under "Award_Pa_State_" plus the app id and
 * raises a shared static dirty flag. getToAwardPromoApps2 rebuilds its static cached list from the
 * stored states only when that flag is set or no list exists yet. refreshAwardStates copies the
 * stored states back onto the loaded PromoApp objects. When the metadata flag isAwdInstEnabled is
 * off, nothing is written, state reads yield 0 and the list is null.
 */
package com.mimetra.base.promo;

import android.content.Context;
import android.content.SharedPreferences;

import com.mimetra.app.AppMetaDataHandler;
import com.mimetra.base.promo.model.PromoApp;
import com.mimetra.util.ALog;
import com.mimetra.util.PreferencesUtil;

import java.util.ArrayList;
import java.util.Map;

public class PromoAppUtils {
	
	// Award states: 0 - Nothing, 1 - To_Award, 2 - Awarded
	public static void setAwardState(Context context, PromoApp promoApp, int awardState) {
		if (!AppMetaDataHandler.getAppMetaData(context).isAwdInstEnabled) {
			if (ALog.debugLogEnabled) ALog.logInfo("PromoAppUtils", "markPromoAppAwardState() -- Award install app is disabled, so do nothing and returns.");
			return;
		}
		
		// Only the move from Awarded (2) back to To_Award (1) is refused, so an app cannot be
		// queued for a second award; 2 to 0 and every other move are written.
		if (promoApp.awardState == 2 && awardState == 1) {
			if (ALog.debugLogEnabled) ALog.logInfo("PromoAppUtils", "markPromoAppAwardState() -- PromoApp [" + promoApp.getShortName() + "] is already Awarded for install, it should not be marked To_Award again!");
			return;
		}
		
		promoApp.awardState = awardState;
		// The object field and the stored value are set together; for appId 12 the key is
		// "Award_Pa_State_12". apply() writes to disk asynchronously, but later reads through the
		// same preferences see the new value at once.
		PreferencesUtil.getPermanentPreferences(context).edit().putInt("Award_Pa_State_" + promoApp.appId, awardState).apply();
		
		// A move into any state, also back to 0 (Nothing), marks the cached to-award list stale
		// for the next getToAwardPromoApps2 call.
		if (awardState == 0 || awardState == 1 || awardState == 2) {
			// Values outside 0 to 2 are still stored above but leave the cached list untouched.
			awardStateChanged = true;
		}
		
		if (ALog.debugLogEnabled) {
			String stateStr = awardState == 0 ? "Award_State_Nothing" 
							: awardState == 1 ? "Award_State_To_Award"
							: awardState == 2 ? "Award_State_Awarded"
							: "Undefined";
			ALog.logInfo("PromoAppUtils", "markPromoAppAwardState, mark app:[" + promoApp.appId + ":" + promoApp.getShortName() + "] has been marked - " + stateStr);
		}
	}
	
	/**
	 * Returns 0 (Nothing) when awarding is off; otherwise it returns the stored state, or 0 when
	 * the app has none stored.
	 */
	private static int getAwardState(Context context, PromoApp promoApp) {
		int awardState = 0;
		if (!AppMetaDataHandler.getAppMetaData(context).isAwdInstEnabled) {
			if (ALog.debugLogEnabled) ALog.logInfo("PromoAppUtils", "getAwardStateWhenAppInitialize() -- Award install app is disabled, so getAwardState returns Award_State_Nothing.");
		}
		else {
			awardState = PreferencesUtil.getPermanentPreferences(context).getInt("Award_Pa_State_" + promoApp.appId, 0);
		}
		
		return awardState;
	}
	
	/**
	 * Get all promo applications which have the To_Award award state.
	 * Returns null if awarding for installing promo apps is disabled.
	 */
	private static boolean awardStateChanged = false;
	private static ArrayList<PromoApp> cachedToAwardList = null; // Rebuilt only when the award state has changed
	/**
	 * Every caller gets the same cached list instance until the next rebuild, so callers share one
	 * list.
	 */
	public static ArrayList<PromoApp> getToAwardPromoApps2(Context context) {

		if (!AppMetaDataHandler.getAppMetaData(context).isAwdInstEnabled) {
			if (ALog.debugLogEnabled) ALog.logInfo("PromoAppUtils", "getToAwardPromoApps() -- Award install app is disabled, so getToAwardPromoApps returns NULL.");
			return null;
		}
		
		String iLogStr = null;
		if (ALog.debugLogEnabled) {
			iLogStr = "getToAwardPromoApps, mToAwardPromoAppListDirty - " + awardStateChanged;
		}

		// The list is rebuilt on the first call and after any change to 0, 1 or 2; otherwise the
		// cached list is returned as is.
		if (cachedToAwardList == null || awardStateChanged) {
			ArrayList<Integer> ids = new ArrayList<Integer>();
			SharedPreferences sp = PreferencesUtil.getPermanentPreferences(context);
			Map<String, ?> prefs = sp.getAll();
			for (Map.Entry<String, ?> pair : prefs.entrySet()) {
				String key = pair.getKey();
				if (key.startsWith("Award_Pa_State_")) {
					try {
						// The id is what remains after the prefix is removed, so
						// "Award_Pa_State_12" gives "12". A stored value that is not an int makes
						// getInt throw, and a non-numeric remainder makes Integer.valueOf throw;
						// either entry is logged and skipped while the scan goes on.
						String idStr = key.replaceAll("Award_Pa_State_", "");
						int state = sp.getInt(key, 0);
						if (state == 1) {
							ids.add(Integer.valueOf(idStr));
						}
					} 
					catch (Exception e) {
						e.printStackTrace();
						ALog.logError("PromoAppUtils", e.getLocalizedMessage());
					}
				}
			}
			
			// Only ids in state 1 reach the loader; an empty id list is still passed to it.
			cachedToAwardList = PromoAppLoader.getPromoAppsByIds(ids);
			
			// The flag is cleared only after the loader returns, so if the loader throws, the flag
			// stays set and the next call tries again.
			awardStateChanged = false;
		}

		if (ALog.debugLogEnabled) {
			iLogStr += ", list ";
			if (cachedToAwardList != null) {
				for (PromoApp app: cachedToAwardList) {
					iLogStr += "[" + app.appId + ":" + app.getShortName() + "], ";
				}
			}
			else {
				iLogStr += "null";
			}
			
			ALog.logInfoAlias("PromoAppUtils", iLogStr);
		}
		
		return cachedToAwardList;
	}
	
	

	/**
	 * Rebuilds the to-award list if it is stale, then copies each loaded app's stored state onto
	 * its awardState field; with awarding off, every app gets 0.
	 */
	public static void refreshAwardStates(Context context) {
		getToAwardPromoApps2(context);
		
		for (PromoApp promoApp : PromoAppLoader.getPromoApps()) {
			promoApp.awardState = getAwardState(context, promoApp);
		}
	}
	
	
}
