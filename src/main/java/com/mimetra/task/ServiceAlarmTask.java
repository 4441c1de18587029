/*
 * Schedules the daemon's next runs: a service alarm that starts DaemonWorkService, timed from the
 * work-day count, and in some cases a broadcast alarm to AlarmReceiver at a time chosen by
 * NotifyTimeCalculator. scheduleWork always sets the service alarm first. The notify alarm follows
 * only in test mode or when the caller passes "service". Both are one-shot RTC alarms whose fixed
 * request codes make each new schedule replace the previous one.
 */
package com.mimetra.task;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.mimetra.config.ApiLevelUtil;
import com.mimetra.receiver.AlarmReceiver;
import com.mimetra.service.DaemonWorkService;
import com.mimetra.notify.NotifyTimeCalculator;
import com.mimetra.util.DateUtil;

/**
 * Schedules the alarm that starts {@link DaemonWorkService} and the alarm that
 * sends the notify broadcast to {@link AlarmReceiver}.
 */
public class ServiceAlarmTask extends DaemonTask {

    /**
     * Static and non-final: the constructor zeroes it in test mode, and the zero then holds for
     * every later instance in the process.
     */
    static long retryDelayMillis = 20*1000l;
    /**
     * Passed to NotifyTimeCalculator as the available minutes; getRetryIntervals returns this same
     * array.
     */
    static final int [] retryIntervals = {1,2,3,5,8,10,15,20,30,40};
    static final int [] nightHours = {1,3,8,14,20,26,32};

    private AlarmManager alarmManager;

    public ServiceAlarmTask(Context context) {
        if (ApiLevelUtil.isTestMode(context)) {
            retryDelayMillis = 0;
        }
    }

    @Override
    protected void scheduleWork(Context context, String taskType) {
        alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        scheduleServiceAlarm(context, taskType);
        if (ApiLevelUtil.isTestMode(context)) {
            scheduleNotifyAlarm(context);
        } else {
            if ("service".equals(taskType)) {
                scheduleNotifyAlarm(context);
            }
        }
    }

    private void scheduleNotifyAlarm(Context context) {
        final int [] availableMinutes = getRetryIntervals(context);

        final long nextAlarmTime = NotifyTimeCalculator.nextNotifyTime(context, availableMinutes);
        // -1 means there is no next notify time
        if (nextAlarmTime != -1) {
            final int daemonTaskType = getTaskType(context);
            final Intent alarmIntent = new Intent().setClass(context, AlarmReceiver.class);
            alarmIntent.putExtra(getTaskTypeKey(context), daemonTaskType);
            final String strFormattedTime = DateUtil.formatTimestamp(nextAlarmTime);
            alarmIntent.putExtra(".daemontask.plan.alarm.time", strFormattedTime);
            // Uses the same target class and request codes as ReceiverAlarmTask, so the two share
            // one PendingIntent per notify type and replace each other's pending alarm.
            final PendingIntent alarm = PendingIntent.getBroadcast(context, daemonTaskType, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            alarmManager.set(AlarmManager.RTC, nextAlarmTime, alarm);
        }
    }

    private void scheduleServiceAlarm(Context context, String taskType) {

        int workDay = resolveWorkDay(context, taskType);
        long nextAlarmTime = computeNextTime(context, workDay);

        final Intent alarmIntent = new Intent().setClass(context, DaemonWorkService.class);
        // task type and request code of the daemon work service
        final int daemonTaskType = 4;
        alarmIntent.putExtra(getTaskTypeKey(context), daemonTaskType);
        final String strFormattedTime = DateUtil.formatTimestamp(nextAlarmTime);
        alarmIntent.putExtra(".daemontask.plan.alarm.time", strFormattedTime);
        // The fixed request code 4 means each call replaces the pending service alarm rather than
        // adding another.
        final PendingIntent alarm = PendingIntent.getService(context, daemonTaskType, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        alarmManager.set(AlarmManager.RTC, nextAlarmTime, alarm);
    }

    private static long computeNextTime(Context context, int workDay) {
        final String currentDate = DateUtil.currentDateTime();
        long nextAlarmTime = 0;
        if (!ApiLevelUtil.isTestMode(context)) {
            // With workDay 0 outside test mode, the alarm lands at a random moment between 09:00
            // and 21:30 on the day after today. If today's date can't be parsed, it falls back to
            // 1,440,000 ms, which is 24 minutes from now.
            if (workDay == 0) {
                boolean parseDateSuccess = true;
                String firstDate = currentDate;
                try {
                    firstDate = DateUtil.toDayString(currentDate);
                } catch (IllegalArgumentException e) {
                    parseDateSuccess = false;
                }
                if (parseDateSuccess) {
                    // a random time between 09:00 and 21:30 of the next day
                    String nextDateStr = firstDate;
                    nextDateStr = DateUtil.addDays(nextDateStr, false, 1);
                    String firstDateStr = nextDateStr + " 09:00:00";
                    String secondDateStr = nextDateStr + " 21:30:00";
                    nextAlarmTime = DateUtil.randomTimeBetween(firstDateStr, secondDateStr);
                } else {
                    nextAlarmTime = System.currentTimeMillis() + 1440000L;
                }
            } else {
                // Any non-zero workDay retries after retryDelayMillis: 20 seconds, or at once
                // after test mode has zeroed it.
                nextAlarmTime = System.currentTimeMillis() + retryDelayMillis;
            }
        } else {
            // Test mode: a random time 1 to 2 minutes from now
            String firstDate = DateUtil.addMinutes(currentDate, 1);
            String secondDate = DateUtil.addMinutes(currentDate, 2);
            nextAlarmTime = DateUtil.randomTimeBetween(firstDate, secondDate);
        }
        return nextAlarmTime;
    }

    private int[] getRetryIntervals(Context context) {
        return retryIntervals;
    }
}
