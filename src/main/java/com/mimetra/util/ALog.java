/*
 * Static logging helpers around android.util.Log, plus two public switches, debugLogEnabled and
 * fileLogEnabled, that other code reads. init sets both switches on its first call. It reads them
 * from marker files in external storage, or from app meta data if checking those files throws.
 * Each level method skips null messages. showToastError adds one generic toast per process on top
 * of its error logging.
 */
package com.mimetra.util;

import android.content.Context;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import com.mimetra.app.AppMetaDataHandler;

import java.io.File;

public class ALog {
	/**
	 * Both switches are false until init runs, and only init in this class assigns them.
	 */
	public static boolean debugLogEnabled = false;
	public static boolean fileLogEnabled = false;
	/**
	 * Guards init so the switches are worked out once per process, even when that first call fell
	 * back to meta data.
	 */
	private static boolean initialized = false;
	// just show an error toast once
	private static boolean toastShown = false;

	/**
	 * Enables logging flags from marker files on external storage,
	 * falling back to the app meta data if they can't be checked.
	 */
	public static void init(Context c) {
		
		if (!initialized) {
			boolean ok = false;
			try {
				File f = new File(Environment.getExternalStorageDirectory(),
						"alogd.log");

				if (f.exists()) {
					debugLogEnabled = true;
					Log.i("ALog", "ALog.init(), file[" + f.getAbsolutePath()
							+ "] exist! ");
				} else {
					debugLogEnabled = false;
					Log.i("ALog", "ALog.init(), file[" + f.getAbsolutePath()
							+ "] NOT exist! ");
				}

				f = new File(Environment.getExternalStorageDirectory(),
						"alogf.log");
				if (f.exists()) {
					fileLogEnabled = true;
					Log.i("ALog", "ALog.init(), file[" + f.getAbsolutePath()
							+ "] exist! ");
				} else {
					fileLogEnabled = false;
					Log.i("ALog", "ALog.init(), file[" + f.getAbsolutePath()
							+ "] NOT exist! ");
				}
				ok = true;
			} catch (Throwable e) {
				Log.e("ALog", e.getLocalizedMessage());
			}
			
			// ok stays false only when the file checks threw. Meta data then sets both switches
			// and overwrites any value set before the throw.
			if ( ok==false ) {
				debugLogEnabled = AppMetaDataHandler.getAppMetaData(c).debugLog;
				fileLogEnabled = AppMetaDataHandler.getAppMetaData(c).fileLog;
			}
			
			initialized = true;
		}
	}

	/**
	 * Returns what Log.i returns, or -1 with nothing written when msg is null. logDebug, logWarn
	 * and logError follow the same rule.
	 */
	public static int logInfo(String TAG, String msg) {
		if (msg == null)
			return -1;

		return Log.i(TAG, msg);
	}

	public static int logInfoAlias(String TAG, String msg) {
		return logInfo(TAG, msg);
	}

	public static int logDebug(String TAG, String msg) {
		if (msg == null)
			return -1;

		return Log.d(TAG, msg);
	}

	public static int logWarn(String TAG, String msg) {
		if (msg == null)
			return -1;

		return Log.w(TAG, msg);
	}

	public static int logError(String TAG, String msg) {
		if (msg == null)
			return -1;

		return Log.e(TAG, msg);
	}

	public static int showToastError(Context c, String TAG, String errorMsg) {
		if(errorMsg==null)
			return -1;
		
		// toastShown is static, so at most one toast appears per process. A null context skips the
		// toast without marking it shown, and the error is logged either way.
		if (!ALog.toastShown && c!=null) {
			Toast.makeText( c, "...", Toast.LENGTH_SHORT).show();
			ALog.toastShown = true;
		}
		Log.e(TAG, "Toast ERROR ... on this error -- " + errorMsg);
		Log.e(TAG, errorMsg);
		return Log.e(TAG, errorMsg);
	}
}
