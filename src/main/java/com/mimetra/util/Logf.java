/*
 * Logs info and warning lines through android.util.Log, but returns -1 without logging when the
 * message is null.
 */
package com.mimetra.util;

import android.util.Log;

/**
 * Short logging calls for receivers; a null message is skipped, as in ALog.
 */
public class Logf {
	public static int i(String tag, String msg) {
		// -1 tells a skipped call apart from Log's own return value.
		if (msg == null)
			return -1;

		return Log.i(tag, msg);
	}

	public static int w(String tag, String msg) {
		if (msg == null)
			return -1;

		return Log.w(tag, msg);
	}
}
