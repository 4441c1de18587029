/*
 * Gives the app's shared device and store checks. init copies the store flag from the app metadata
 * once. Until init runs, amazonStore stays false, so store links point at Google Play and Play
 * services depend only on the API level. The mode checks return fixed values whatever context is
 * passed. API checks compare Build.VERSION.SDK_INT with a minimum, and isTablet reads the
 * screen-size bits of the current configuration.
 */
package com.mimetra.config;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;

import com.mimetra.app.AppMetaDataBase;
import com.mimetra.util.Utils;

/**
 * Device and build checks shared by the app. {@link #init(Context, AppMetaDataBase)} runs in the
 * start-up task; receiver and service processes skip it and get the defaults: test, legacy and
 * dev mode off, notifications on, Google Play store.
 */
public class ApiLevelUtil {
	/**
	 * Static and process-wide; only init writes it.
	 */
	private static boolean amazonStore = false;

	public static void init(Context context, AppMetaDataBase appMetaData) {
		// Each call overwrites the flag, so the last metadata passed wins.
		amazonStore = appMetaData.amazonStore;
	}

	/**
	 * Test mode shortens the daemon's day-based schedules to minutes.
	 */
	public static boolean isTestMode(Context context) {
		// Fixed to false whatever the context.
		return false;
	}

	/**
	 * Legacy mode reads the notification offsets as minutes.
	 */
	public static boolean isLegacyMode(Context context) {
		// Fixed to false whatever the context.
		return false;
	}

	/**
	 * Dev mode is off in release builds.
	 */
	public static boolean isDevMode(Context context) {
		// Fixed to false whatever the context.
		return false;
	}

	public static boolean isNotifyEnabled(Context context) {
		// Fixed to true whatever the context.
		return true;
	}

	public static boolean isApiLevelSupported(int apiLevel) {
		// The check is inclusive: on API level 15, a minimum of 15 passes and a minimum of 16
		// fails.
		return Build.VERSION.SDK_INT >= apiLevel;
	}

	/**
	 * Google Play game services need API level 9.
	 */
	public static boolean isSupported() {
		// Example: a device on API level 14 passes this but fails isSupportedApi, which needs 15.
		return isApiLevelSupported(9);
	}

	/**
	 * The Facebook share needs API level 15.
	 */
	public static boolean isSupportedApi(Context context) {
		return isApiLevelSupported(15);
	}

	/**
	 * Google Play services: a supported API level and not the Amazon store build.
	 */
	public static boolean isGooglePlayServicesSupported() {
		// Either condition alone turns Play services off: the Amazon store build is refused even
		// on a new device.
		return !amazonStore && isSupported();
	}

	public static boolean isTablet(Context context) {
		// Masking keeps only the size bits of screenLayout, dropping the other layout flags packed
		// into the same int.
		int screenSize = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
		// LARGE and XLARGE count as tablets; SMALL, NORMAL and UNDEFINED (0) do not.
		return screenSize >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	/**
	 * Feedback mail subject, e.g. "Plinket Quiz - Feedback (v3, Android 15)".
	 */
	public static String getMailSubject(Context context, String appName) {
		// Built on each call from the installed version code and the device's release string.
		return appName + " - Feedback (v" + Utils.getVersionCode(context) + ", Android " + Build.VERSION.RELEASE + ")";
	}

	/**
	 * Store link prefix that the package name is appended to.
	 */
	public static String getMarketLinkPrefix(Context context) {
		// Both prefixes need the package name appended by the caller; this one uses the store
		// app's URI scheme.
		return amazonStore ? "amzn://apps/android?p=" : "market://details?id=";
	}

	public static String getWebMarketLinkPrefix(Context context) {
		// The browser form of the same link, switched on the same amazonStore flag.
		return amazonStore ? "http://www.amazon.com/gp/mas/dl/android?p=" : "https://play.google.com/store/apps/details?id=";
	}
}
