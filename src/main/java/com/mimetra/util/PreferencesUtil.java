/*
 * Opens the one private preferences file that other helpers here use for lasting counters and
 * flags.
 */
package com.mimetra.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferencesUtil {

    private static final String PERMANENT_PREFERENCES = "permanent_settings";

	public static SharedPreferences getPermanentPreferences(Context context) {
		return context.getSharedPreferences(PERMANENT_PREFERENCES, Context.MODE_PRIVATE);
	}

}
