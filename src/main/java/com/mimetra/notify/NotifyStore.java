package com.mimetra.notify;

import android.content.Context;
import android.content.SharedPreferences;

import com.mimetra.util.ALog;
import com.mimetra.util.PreferencesUtil;

/**
 * SharedPreferences localStorage
 */
public class NotifyStore {
    
	/**
	 * Saves the Notification settings Values
	 * 
	 * @param type Notification type;
	 * @param smallIcon
	 * @param largeIcon
	 * @param title
	 * @param text
	 */
	public static void saveSettings(int type, Context c, int smallIcon, int largeIcon, String title, String text) {
        // Keys are "notify_type_<type>_<field>", shared with loadSettings; apply writes
        // asynchronously.
        SharedPreferences sp = PreferencesUtil.getPermanentPreferences(c);
        String prefix = "notify_type_" + type;
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(prefix + "_smallicon", smallIcon);
        editor.putInt(prefix + "_largeicon", largeIcon);
        editor.putString(prefix + "_title", title);
        editor.putString(prefix + "_text", text);
        editor.apply();
	}
	
	/**
	 * Method to load the configuration
	 * 
	 * @param type - type from what you want to load
	 * 
	 * @return NotifyConfig object containing the settings
	 */
	public static NotifyConfig loadSettings(int type, Context c){
	
		// Only types 1 to 3 are expected. A bad type only triggers a warning when debug logging is
		// on, and loading continues.
		if (type != 1 && type != 2 && type != 3 && ALog.debugLogEnabled ) {
			ALog.showToastError(c, "NotificationSettings", "Task type is incorrect! Task type - " + type);
		}
        NotifyConfig config = new NotifyConfig();
        SharedPreferences sp = PreferencesUtil.getPermanentPreferences(c);
        String prefix = "notify_type_" + type;
        // -1 and null defaults mean nothing was saved for this type.
        config.smallIconRes = sp.getInt(prefix + "_smallicon", -1);
        config.largeIconRes = sp.getInt(prefix + "_largeicon", -1);
        config.title = sp.getString(prefix + "_title", null);
        config.text = sp.getString(prefix + "_text", null);
        return config;
	}
	
	/**
	 * Returns the count after incrementing, so the first call returns 1.
	 */
	public static int incrementNotifyCount(Context c){
        int r = 0;
        SharedPreferences sp = PreferencesUtil.getPermanentPreferences(c);
        
        r = sp.getInt("notify_times", 0);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("notify_times", ++r);
        editor.apply();
        return r;
	}
}
