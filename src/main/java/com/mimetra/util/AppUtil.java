/*
 * Provides app-level helpers that run on the caller's activity or context and mostly hand off to
 * other helpers in this package. The exit flow picks between an exit dialog and a promo dialog and
 * passes the caller's action to whichever is shown. Hard-open bookkeeping lives in the permanent
 * preferences: recordHardOpen writes the count and the first-open time, and getFirstHardOpenTime
 * reads that time back and caches it. Debug timing works in pairs: startDebugTime must store a
 * mark before either log method reads the same mark.
 */
package com.mimetra.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import veldetec.logoquiz.icon.a2048.a100balls.pianotile.R;
import com.mimetra.ad.view.PromoAppDialog2016;
import com.mimetra.app.AppMetaDataHandler;
import com.mimetra.base.promo.PromoAppLoader;
import com.mimetra.base.promo.model.PromoApp;

import java.util.HashMap;

public class AppUtil {
	
	/**
	 * Cache of the first hard-open time; 0 means not read yet or never recorded, so the preference
	 * is read again on the next call.
	 */
	private static long firstHardOpenTime = 0;

	public static String passcodeFlag(int passcodeOrNot) {
		// True only when passcodeOrNot is 1: for example 1 gives "passcode^", while 0 or 2 give
		// "nocode".
		if (passcodeOrNot + 1 == 2) {
			return "passcode^";
		}
		return "nocode";
	}
	
	public static void sendMail (Activity context, String toMail, String subject, String content) {
		Intent i = new Intent(Intent.ACTION_SEND);
		i.putExtra(Intent.EXTRA_EMAIL, new String[] { toMail });
		i.putExtra(Intent.EXTRA_SUBJECT, subject);
		// The body is optional and is left out of the intent when null; the chooser title comes
		// from a string resource.
		if (content != null) {
			i.putExtra(Intent.EXTRA_TEXT, content);
		}
		i.setType("plain/text");
		IntentUtil.startChooser(context, i, context.getString(R.string.send_mail));
	}

	public static void showAdOrDialog(final Activity context, final Runnable runnable) {
		// There are three outcomes. With ads disabled, an exit dialog runs the action on click.
		// Otherwise, if a promo app is picked, a promo dialog is shown and receives the action. If
		// no promo app is picked, an exit dialog with a rate option runs it. Only the promo dialog
		// is posted to the UI thread; both exit dialogs are shown on the calling thread.
		if (AppMetaDataHandler.getAppMetaData(context).adsDisabled) {
			DialogUtil.createExitDialog(context, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					runnable.run();
				}
			}).show();
		} else {
			PromoApp app = PromoAppLoader.pickPromoAppForWayFiltered(context.getApplicationContext(), 1, true, false, 1);
			if (app != null) {
				final PromoAppDialog2016 promoAppDialog2016 = new PromoAppDialog2016(2, context, app, false, runnable);
				context.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						promoAppDialog2016.show();
					}
				});
			} else {
				DialogUtil.createExitDialogWithRate(context, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						runnable.run();
					}
				}).show();
			}
		}
	}
	
	// Counts hard opens of the app and records the time of the first one.
	public static void recordHardOpen(Context context) {
		SharedPreferences sp = PreferencesUtil.getPermanentPreferences(context);
		// -1 marks a missing key, which tells the first open apart from later ones; for example,
		// no key gives 1 and a stored 3 gives 4.
		int count = sp.getInt("app_hard_open_count", -1);
		// first hard open
		if (count == -1) {
			count = 1;
			sp.edit().putLong("app_first_hard_open_times", System.currentTimeMillis()).apply();
		} else {
			count += 1;
		}
		sp.edit().putInt("app_hard_open_count", count).apply();
	}

	public static long getFirstHardOpenTime(Context context) {
		if (firstHardOpenTime == 0) {
			SharedPreferences sp = PreferencesUtil.getPermanentPreferences(context);
			// Gives 0 if recordHardOpen never stored a time, and the cache then stays 0, so later
			// calls read the preference again.
			firstHardOpenTime = sp.getLong("app_first_hard_open_times", 0);
		}
		return firstHardOpenTime;
	}

	public static Activity getRootActivity(Activity context) {
		Activity temp = context;
		// Follows getParent up to the outermost activity; an activity with no parent is returned
		// as is.
		while (temp.getParent() != null) {
			temp = temp.getParent();
		}
		return temp;
	}

	public static boolean hasStoragePermission(Context context) {
		return hasPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE");
	}

	private static boolean hasPermission(Context context, String permission) {
		// Checks the permission against this app's own package name.
		return context.getPackageManager().checkPermission(permission, context.getPackageName()) == PackageManager.PERMISSION_GRANTED;
	}

	public static void launchApp(Activity context, String appPkg) {
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(appPkg);
		if (intent == null) {
			// app is not installed, go installing
			IntentUtil.goToMarket(context, 2, appPkg);

		} else {
			// app is installed, open it
			intent.addCategory(Intent.CATEGORY_LAUNCHER);
			context.startActivity(intent);

		}
	}

	/**
	 * Start times keyed by mark; the map is created lazily and only while debug logging is on.
	 */
	private static HashMap<String, Long> timeMarks;

	/**
	 *
	 * @param timeMark the mark for calculating the time passed.
	 */
	public static void startDebugTime(String timeMark) {
		if (ALog.debugLogEnabled) {
			if (timeMarks == null) {
				timeMarks = new HashMap<String, Long>();
			}
			// Starting the same mark again overwrites its earlier start time.
			timeMarks.put(timeMark, System.currentTimeMillis());
		}
	}

	public static void logDebugTime(String timeMark) {
		logDebugTimeWithNote(timeMark, null);
	}

	public static void logDebugTimeWithNote(String timeMark, String note) {
		if (ALog.debugLogEnabled) {
			// Elapsed milliseconds since startDebugTime stored this mark; that call must have run
			// first with debug logging on, because both the map and the mark are read without
			// checks.
			String log = " -- pass time debug -- " + timeMark + " -- " + (System.currentTimeMillis() - timeMarks.get(timeMark));
			if (note != null) {
				log += ", " + note;
			}
			ALog.logInfo("debugTime", log);
		}
	}

}
