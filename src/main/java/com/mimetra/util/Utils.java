/*
 * Holds app helpers, two of which cache costly lookups in static fields: typefaces loaded from
 * assets, keyed by path, and the package version code. The other helpers open the privacy policy
 * URL in a viewer, check whether a package is installed, and log or store device build details.
 * The caches are never cleared, so after a successful load each font path and the version code are
 * served from memory.
 */
package com.mimetra.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.widget.Toast;

import veldetec.logoquiz.icon.a2048.a100balls.pianotile.R;
import com.mimetra.config.ProjectConfig;

import java.util.HashMap;

public class Utils {
	
	/**
	 * Maps asset path to loaded Typeface; only successful loads are stored.
	 */
	private final static HashMap<String, Typeface> typefaceCache = new HashMap<String, Typeface>();
	private static int versionCode = -100;

	public static void loadTypefaces(final Context context, final String[] fontNames) {
		// Preloads each path into the cache; a null array does nothing.
		if (fontNames != null) {
			for (String name : fontNames) {
	            getTypeface(context, name);
	        }
		}
    }
	
	public static Typeface getTypeface(final Context context, final String fontName) {
		Typeface tf;
		if (!typefaceCache.containsKey(fontName)) {
			if (ALog.debugLogEnabled) {
				ALog.logInfo(Utils.class.getSimpleName(), "Font, Typeface [" + fontName + "] is NOT in cache. Load it now.");
			}
			try {
				tf = Typeface.createFromAsset(context.getAssets(), fontName);
				typefaceCache.put(fontName, tf);
			} catch (Exception e) {
				e.printStackTrace();
				ALog.showToastError(context, Utils.class.getSimpleName(), e.getLocalizedMessage());
				FlurryUtil.logCoverAbnormal(context, "Utils.getTypeface", e.getLocalizedMessage());
				// A failed load returns the default typeface without caching it, so the next call
				// for that name tries the asset again.
				tf = Typeface.DEFAULT;
			}
        }
		else {
			if (ALog.debugLogEnabled) {
				ALog.logInfo(Utils.class.getSimpleName(), "Font, Typeface [" + fontName + "] already loaded in cache.");
			}
			tf = typefaceCache.get(fontName);
		}
		return tf;
	}
	
	public static void openPrivacyPolicy(final Activity context) {
		Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(ProjectConfig.getPrivacyPolicyUrl(context)));
		try {
			context.startActivity(webIntent);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
			ALog.logError(Utils.class.getSimpleName(), e.getLocalizedMessage());
			Toast.makeText(context, R.string.cannot_open_web_url, Toast.LENGTH_LONG).show();
		}
	}
	
	public static int getVersionCode(final Context context) {
		// -100 means not read yet; if the package lookup fails, the value stays -100, is returned,
		// and is looked up again on the next call.
		if (versionCode == -100) {
			try {
				versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}
		return versionCode;
	}
	
	public static boolean isAppInstalled(final Context context, String uri) {
		// Null or empty package names count as not installed, without querying the package
		// manager.
		if (uri == null || uri.equalsIgnoreCase("")) {
			return false;
		}
		boolean appInstalled = false;
		PackageManager pm = context.getPackageManager();
		try {
			// This returns normally only if the package is known, so reaching the next line means
			// it is installed.
			pm.getPackageInfo(uri, PackageManager.GET_META_DATA);
			appInstalled = true;
		} catch (PackageManager.NameNotFoundException e) {
			// not installed
		}
		if (ALog.debugLogEnabled) {
			ALog.logInfo(Utils.class.getSimpleName(), "checkAppInstalled, app " + uri + " has been installed - " + appInstalled);
		}
		return appInstalled;
	}

	public static void logDeviceInfo(Context context) {
		// Reads and logs the build details only while debug logging is on.
		if (ALog.debugLogEnabled) {
			String bluetoothName = Settings.Secure.getString(context.getContentResolver(), "bluetooth_name");
			String model = Build.MODEL;
			String manufacturer = Build.MANUFACTURER;
			String device = Build.DEVICE;
			String brand = Build.BRAND;
			String display = Build.DISPLAY;
			String board = Build.BOARD;
			String host = Build.HOST;
			String product = Build.PRODUCT;
			String hardware = Build.HARDWARE;
			ALog.logInfoAlias(Utils.class.getSimpleName(), "device name, model name, -- [" + bluetoothName + "] 1 [" + model + "] 2 [" + manufacturer + "] 3 [" + device + "] 4 [" + brand + "] 5 [" + display + "] 6 ["
					+ board + "] 7 [" + host + "] 8 [" + product + "] 9 [" + hardware + "] ");
		}
	}

	private static String bluetoothName = null, manufacturer = null, brand = null;

	/**
	 * Caches the device's bluetooth name, manufacturer and brand.
	 * @param context
	 */
	public static void cacheDeviceInfo(Context context) {
		// Fills the static fields declared above; they keep these values until the next call.
		bluetoothName = Settings.Secure.getString(context.getContentResolver(), "bluetooth_name");
		manufacturer = Build.MANUFACTURER;
		brand = Build.BRAND;
	}
}
