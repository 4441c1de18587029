/*
 * Sets a single RTC alarm one minute from now that broadcasts to AlarmReceiver, carrying the
 * notify type from getTaskType and the planned time as formatted text.
 */
package com.mimetra.task;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.mimetra.config.ApiLevelUtil;
import com.mimetra.receiver.AlarmReceiver;
import com.mimetra.util.DateUtil;

public class ReceiverAlarmTask extends DaemonTask {
    /** 1 minute */
    long intervalMillis = 60*1000l;

    private AlarmManager alarmManager;

    public ReceiverAlarmTask(Context context) {
        if (ApiLevelUtil.isTestMode(context)) {
            intervalMillis = 60*1000;
        }
    }

    @Override
    protected void scheduleWork(Context context, String taskType) {
        alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        final long nextAlarmTime = System.currentTimeMillis() + intervalMillis;
        final int daemonTaskType = getTaskType(context);
        final Intent alarmIntent = new Intent().setClass(context, AlarmReceiver.class);
        alarmIntent.putExtra(getTaskTypeKey(context), daemonTaskType);
        final String strFormattedTime = DateUtil.formatTimestamp(nextAlarmTime);
        alarmIntent.putExtra(".daemontask.plan.alarm.time", strFormattedTime);
        // The request code is the notify type, so a later call with the same type updates this
        // PendingIntent and replaces its pending alarm, while types 1 and 2 keep separate alarms.
        // RTC alarms do not wake a sleeping device.
        final PendingIntent alarm = PendingIntent.getBroadcast(context, daemonTaskType, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        alarmManager.set(AlarmManager.RTC, nextAlarmTime, alarm);
    }
}
