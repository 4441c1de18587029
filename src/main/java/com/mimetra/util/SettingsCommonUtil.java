/*
 * Reads and writes lasting app counters and flags, each under a fixed key. Most values are in the
 * permanent preferences file. The sound and plus-one flags use a file named after the package
 * instead, so the two groups are stored apart. Only the app-open count is also cached in a static
 * field, and countAppOpenTime keeps that cache in step with what it writes.
 */
package com.mimetra.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SettingsCommonUtil {
	
	/**
	 * -1 means not loaded yet; getAppOpenTimes fills it once and countAppOpenTime overwrites it.
	 */
	private static int appOpenCount = -1;

	public static int getLastRateOpenTime(final Context context) {
		SharedPreferences sp = PreferencesUtil.getPermanentPreferences(context);
		// Gives 0 when setLastRateOpenTime has never stored a value.
		int result = sp.getInt("last_rate_open_time", 0);
		if (ALog.debugLogEnabled) {
			ALog.logInfo("SettingsCommonUtil", "last_rate_open_time - " + result);
		}
		return result;
	}
	
	public static void setLastRateOpenTime(final Context context, int time) {
		SharedPreferences sp = PreferencesUtil.getPermanentPreferences(context);
		sp.edit().putInt("last_rate_open_time", time).apply();
	}

	public static int getAppOpenTimes(final Context context) {
		// Reads the preference only on first use; after that, only countAppOpenTime changes the
		// cached value.
		if (appOpenCount == -1) {
			SharedPreferences sp = PreferencesUtil.getPermanentPreferences(context);
			appOpenCount = sp.getInt("times_open_app", 0);
		}
		if (ALog.debugLogEnabled) {
			ALog.logInfo("SettingsCommonUtil", "getAppOpenTimes, open_app count: " +appOpenCount);
		}
		return appOpenCount;
	}
	
	public static void countAppOpenTime(final Context context) {
		SharedPreferences sp = PreferencesUtil.getPermanentPreferences(context);
		// Re-reads the stored count rather than the cache, then stores and caches the count plus
		// one; for example, a stored 4 becomes 5 in both places.
		appOpenCount = sp.getInt("times_open_app", 0);
		appOpenCount += 1;
		if (ALog.debugLogEnabled) {
			ALog.logInfo("SettingsCommonUtil", "countAppOpenTime, open_app count "+appOpenCount);
		}
		sp.edit().putInt("times_open_app", appOpenCount).apply();
	}

	public static void countLauncherOpen(final Context context) {
		SharedPreferences sp = PreferencesUtil.getPermanentPreferences(context);
		// Launcher opens use their own key and have no cache; a missing key starts at 0, so the
		// first call stores 1.
		int result = sp.getInt("times_open_launcher_activity", 0);
		result += 1;
		if (ALog.debugLogEnabled) {
			ALog.logInfo("SettingsCommonUtil", "times_open_launcher_activity count " + result);
		}
		sp.edit().putInt("times_open_launcher_activity", result).apply();
	}
	
	public static boolean isSoundEnabled(final Context context) {
		// Reads the package-named file, not the permanent one; sound counts as on until it is set
		// otherwise.
		SharedPreferences sp = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
		return sp.getBoolean("sound_enable", true);
	}

	public static void setSoundEnabled(final Context context, boolean status) {
		SharedPreferences sp = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
		sp.edit().putBoolean("sound_enable", status).apply();
	}

	public static boolean isAppRated(final Context context) {
		SharedPreferences sp = PreferencesUtil.getPermanentPreferences(context);
		boolean rated = sp.getBoolean("app_rated", false);
		if (ALog.debugLogEnabled) {
			ALog.logDebug("SettingsCommonUtil", "get app rated: " + rated);
		}
		return rated;
	}

	public static void setAppRated(final Context context, boolean status) {
		SharedPreferences sp = PreferencesUtil.getPermanentPreferences(context);
		sp.edit().putBoolean("app_rated", status).apply();
		if (ALog.debugLogEnabled) {
			ALog.logDebug("SettingsCommonUtil", "set app rated: " + status);
		}
	}

	public static void countAppRated(final Context context) {
		SharedPreferences sp = PreferencesUtil.getPermanentPreferences(context);
		int rateCount = sp.getInt("app_rated_count", 0);
		// The pre-increment stores the new value, so a missing count becomes 1 on the first call.
		sp.edit().putInt("app_rated_count", ++rateCount).apply();
	}

	public static int getAppRatedCount(final Context context) {
		SharedPreferences sp = PreferencesUtil.getPermanentPreferences(context);
		return sp.getInt("app_rated_count", 0);
	}

	public static boolean isPlusOned(Context context) {
		// Uses the same package-named file as the sound flag, and gives false until it is set.
		SharedPreferences sp = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
		boolean plusOned = sp.getBoolean("app_google_plus_oned", false);
		if (ALog.debugLogEnabled) {
			ALog.logDebug("SettingsCommonUtil", "get plus one: " + plusOned);
		}
		return plusOned;
	}

	public static void setPlusOned(Context context, boolean status) {
		SharedPreferences sp = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
		sp.edit().putBoolean("app_google_plus_oned", status).apply();
		if (ALog.debugLogEnabled) {
			ALog.logDebug("SettingsCommonUtil", "set plus one: " + status);
		}
	}

	public static boolean isAwardedRateApp(Context context) {
		SharedPreferences sp = PreferencesUtil.getPermanentPreferences(context);
		boolean awardedRateApp = sp.getBoolean("awarded_rate_app", false);
		if (ALog.debugLogEnabled) {
			ALog.logDebug("SettingsCommonUtil", "get awarded rate app: " + awardedRateApp);
		}
		return awardedRateApp;
	}

	public static void setAwardedRateApp(Context context, boolean status) {
		SharedPreferences sp = PreferencesUtil.getPermanentPreferences(context);
		sp.edit().putBoolean("awarded_rate_app", status).apply();
		if (ALog.debugLogEnabled) {
			ALog.logDebug("SettingsCommonUtil", "set awarded rate app: " + status);
		}
	}

	public static String getLastAwardDay(Context context) {
		SharedPreferences sp = PreferencesUtil.getPermanentPreferences(context);
		return sp.getString("last_award_day_1", "");
	}

	public static void setLastAwardDay(Context context, String day) {
		SharedPreferences sp = PreferencesUtil.getPermanentPreferences(context);
		sp.edit().putString("last_award_day_1", day).apply();
		if (ALog.debugLogEnabled) {
			ALog.logDebug("SettingsCommonUtil", "set last award day: " + day);
		}
	}

	public static String getInstallAppDay(Context context) {
		SharedPreferences sp = PreferencesUtil.getPermanentPreferences(context);
		// Gives null until setInstallAppDay has stored a day.
		return sp.getString("install_app_day", null);
	}

	public static void setInstallAppDay(Context context, String day) {
		SharedPreferences sp = PreferencesUtil.getPermanentPreferences(context);
		String firstInstallAppDay = sp.getString("install_app_day", null);
		// Write-once: only the first day stored is kept, and later calls change nothing even when
		// they pass a different day.
		if (firstInstallAppDay == null) {
			sp.edit().putString("install_app_day", day).apply();
		}
	}
}
