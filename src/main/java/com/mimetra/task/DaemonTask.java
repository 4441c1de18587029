/*
 * Base for the scheduled daemon tasks, plus static helpers that they share. startDaemon checks the
 * manifest components and both notification configs, then dispatches a ServiceAlarmTask with type
 * "service", and dispatch forwards to the subclass's scheduleWork. Shared state lives in permanent
 * SharedPreferences as date-time strings. These are the last work day, which resolveWorkDay reads
 * to decide how soon the next service alarm fires, and the last play-or-award and update notify
 * days. getTaskType picks notify type 1 or 2 from the last award day, and getTaskTypeKey names the
 * intent extra that carries the type.
 */
package com.mimetra.task;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;

import com.mimetra.config.ApiLevelUtil;
import com.mimetra.notify.NotifyConfig;
import com.mimetra.notify.NotifyStore;
import com.mimetra.util.ALog;
import com.mimetra.util.DateUtil;
import com.mimetra.util.PreferencesUtil;
import com.mimetra.util.SettingsCommonUtil;

/**
 * Base class of the scheduled daemon tasks.
 * <p/> The task is started by {@link #startDaemon(Context)}.
 */
public abstract class DaemonTask {

    /**
     * Preferences key for the date-time written by recordWorkDay and read by resolveWorkDay.
     */
    private static final String Workdayname_DAMON_WORKERS = "last_work_day_dws";

    /**
     * Key for the date-time written by recordPlayOrAwardDay and read by getPlayOrAwardDay.
     */
    private static final String Workdayname_NOTIFY_TO_PLAY_OR_AWARD = "last_notify_to_play_or_award_day";

    /**
     * Key for the date-time written by recordUpdateDay.
     */
    private static final String Workdayname_NOTIFY_TO_UPDATE = "last_notify_to_update_day";

    /**
     * Returns true unconditionally, so dispatch always reaches scheduleWork.
     */
    private boolean isEnabled(Context context) {
        return true;
    }

    /**
     * Subclasses place their alarms here; taskType names the caller, such as "service" from
     * startDaemon.
     */
    abstract void scheduleWork(Context context, String taskType);

    public final void dispatch(Context context, String taskType){
        if(isEnabled(context)) {
            scheduleWork(context, taskType);
        }
    }

    public interface TaskCallback {
        void onTaskDone(Context context);
    }

    /**
     * The key is prefixed with the app's package name, and both alarm tasks store the notify or
     * service type under it.
     */
    public static String getTaskTypeKey(Context context) {
        return context.getPackageName() + ".daemontask.task.type";
    }

    /**
     * @return 1 (notify to play) or 2 (notify to award)
     */
    public static int getTaskType(Context context) {
        int taskType;
        final String lastAwardDay = SettingsCommonUtil.getLastAwardDay(context);
        // An empty stored award day selects 2 directly. Any other value, null included, goes
        // through the day difference to now: a positive difference such as 1 selects 2, and 0 or
        // less selects 1.
        if (lastAwardDay == null || !lastAwardDay.equalsIgnoreCase("")) {
            final int daysDiff = DateUtil.daysBetweenDateTimes(lastAwardDay, DateUtil.currentDateTime());
            if (daysDiff > 0) {
                taskType = 2;
            } else {
                taskType = 1;
            }
        } else {
            taskType = 2;
        }
        return taskType;
    }

    /**
     * Stores the current date-time as the base for later resolveWorkDay differences; apply writes
     * asynchronously.
     */
    public static void recordWorkDay(Context context) {
        final SharedPreferences sharedPreferences = PreferencesUtil.getPermanentPreferences(context);
        final SharedPreferences.Editor editor = sharedPreferences.edit()
                .putString(Workdayname_DAMON_WORKERS, DateUtil.currentDateTime());
        editor.apply();
    }

    /**
     * Returns 0 only when no work day has been recorded and the call is neither from "receiver"
     * nor in test mode. computeNextTime treats 0 as "schedule for tomorrow" and any other value as
     * "retry shortly".
     */
    static int resolveWorkDay(Context context, String taskType) {
        final SharedPreferences sharedPreferences = PreferencesUtil.getPermanentPreferences(context);
        int workday;
        final String lastWorkDay = sharedPreferences.getString(Workdayname_DAMON_WORKERS, null);
        if (lastWorkDay == null) {
            if (taskType.equalsIgnoreCase("receiver") || ApiLevelUtil.isTestMode(context)) {
                workday = 1;
            } else {
                workday = 0;
            }
        } else {
            final String currentDate = DateUtil.currentDateTime();
            if (ApiLevelUtil.isTestMode(context)) {
                // Test mode measures elapsed minutes instead of days, so the day-based schedule
                // can be exercised within minutes.
                workday = DateUtil.minutesBetween(lastWorkDay, currentDate);
            } else {
                workday = DateUtil.daysBetweenDates(lastWorkDay, currentDate);
            }
            // A negative difference, such as a stored time later than the device clock, resets the
            // stored day to now and returns 1, so the caller takes the short-delay path.
            if (workday < 0) {
                recordWorkDay(context);
                workday = 1;
            }
        }
        return workday;
    }


    /**
     * Check whether the app was correctly constructed, then schedule the daemon task.
     * @param context app/service/activity/receiver context
     * @see #checkComponents(Context)
     */
    public static void startDaemon(Context context) {
        // checkComponents only logs its own failures. A RuntimeException from checkNotifyTasks or
        // from scheduling is printed and rethrown, so no alarm is set when a notification config
        // is incomplete.
        try {
            checkComponents(context);
            checkNotifyTasks(context);
            final DaemonTask task = new ServiceAlarmTask(context);
            task.dispatch(context, "service");
        } catch (RuntimeException e) {
            e.printStackTrace();
            throw e;
        }
    }

    /**
     * Record the current day as the last notify-to-play-or-award day.
     * @param context Activity context
     */
    public static void recordPlayOrAwardDay(Context context) {
        final SharedPreferences sharedPreferences = PreferencesUtil.getPermanentPreferences(context);
        final SharedPreferences.Editor editor = sharedPreferences.edit().putString(Workdayname_NOTIFY_TO_PLAY_OR_AWARD, DateUtil.currentDateTime());
        editor.apply();
    }

    /**
     * Returns null when recordPlayOrAwardDay has never run.
     */
    public static String getPlayOrAwardDay(Context context) {
        return PreferencesUtil.getPermanentPreferences(context).getString(Workdayname_NOTIFY_TO_PLAY_OR_AWARD, null);
    }

    /**
     * Record the current day as the last notify-to-update day.
     * @param context Activity context
     */
    public static void recordUpdateDay(Context context) {
        final SharedPreferences sharedPreferences = PreferencesUtil.getPermanentPreferences(context);
        final SharedPreferences.Editor editor = sharedPreferences.edit().putString(Workdayname_NOTIFY_TO_UPDATE, DateUtil.currentDateTime());
        editor.apply();
    }

    /**
     * Check that the AlarmReceiver and the DaemonWorkService are declared in the manifest and can be loaded.
     * <br/>Failures are logged, not rethrown.
     *
     * @param context current Context
     */
    private static void checkComponents(Context context) {
        // Both lookups match names case-insensitively and call Class.forName to prove the class
        // loads. A missing or unloadable receiver throws IllegalStateException before the service
        // lookup runs.
        PackageManager packageManager = context.getPackageManager();
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), PackageManager.GET_RECEIVERS);
            boolean daemonHandlerFound = false;
            if (packageInfo != null && packageInfo.receivers != null) {
                final ActivityInfo[] receivers = packageInfo.receivers;
                final int size = receivers.length;
                for (int i = 0; i < size; i++) {
                    final ActivityInfo activityInfo = receivers[i];
                    final String name = activityInfo.name;
                    if (ALog.debugLogEnabled) {
                        ALog.logInfo("DaemonTask", "Receiver name - " + name + ", " + activityInfo.packageName);
                    }
                    if (name.equalsIgnoreCase("com.mimetra.receiver.AlarmReceiver")) {
                        daemonHandlerFound = true;
                        try {
                            Class.forName(name);
                        } catch (ClassNotFoundException e) {
                            ALog.logError("DaemonTask", "ClassNotFound - " + e.getMessage());
                            throw new IllegalStateException(e.getMessage());
                        }
                    }
                }
            } else {
                ALog.logInfo("DaemonTask", "There's no Receiver on this app");
            }
            if (!daemonHandlerFound) {
                throw new IllegalStateException("Receiver [" + "com.mimetra.receiver.AlarmReceiver" + "] does not exist!");
            }

            //Check Services
            PackageInfo servicePackageInfo = packageManager.getPackageInfo(context.getPackageName(), PackageManager.GET_SERVICES);
            boolean daemonWorkerFound = false;
            if (servicePackageInfo != null && servicePackageInfo.services != null) {
                final ServiceInfo[] services = servicePackageInfo.services;
                final int size = services.length;
                for (int i = 0; i < size; i++) {
                    final ServiceInfo serviceInfo = services[i];
                    final String name = serviceInfo.name;
                    if (ALog.debugLogEnabled) {
                        ALog.logInfo("DaemonTask", "Service name - " + name + ", " + serviceInfo.packageName);
                    }
                    if (name.equalsIgnoreCase("com.mimetra.service.DaemonWorkService")) {
                        daemonWorkerFound = true;
                        try {
                            Class.forName(name);
                        } catch (ClassNotFoundException e) {
                            ALog.logError("DaemonTask", "ClassNotFound - " + e.getMessage());
                            e.printStackTrace();
                            throw new IllegalStateException(e.getMessage());
                        }
                    }
                }
            } else {
                ALog.logInfo("DaemonTask", "There's no Services on this app");
            }
            if (!daemonWorkerFound) {
                throw new IllegalStateException("Service [" + "com.mimetra.service.DaemonWorkService" + "] does not exist!");
            }
        } catch (PackageManager.NameNotFoundException e) {
            // A failed package-name lookup is logged as a warning, and the checks end.
            ALog.logWarn("DaemonTask", e.getMessage());
        } catch (Exception e) {
            // The IllegalStateExceptions thrown above also land here, so none of them reach
            // startDaemon.
            ALog.logWarn("DaemonTask", e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Check that the notifications of both notify task types have been set up.
     *
     * @param context current Context
     */
    private static void checkNotifyTasks(Context context) {
        // Type 2 (award) is checked before type 1 (play). An icon resource of -1, or a null text
        // or title, marks a config as not set up, and the first such failure is thrown on through
        // startDaemon.
        NotifyConfig notifyConfig = NotifyStore.loadSettings(2, context);
        if (notifyConfig.smallIconRes == -1 || notifyConfig.largeIconRes == -1
                || notifyConfig.text == null || notifyConfig.title == null) {
            throw new IllegalStateException("Task_Type_Notify_To_Award notification info has not been setup!");
        }
        notifyConfig = NotifyStore.loadSettings(1, context);
        if (notifyConfig.smallIconRes == -1 || notifyConfig.largeIconRes == -1
                || notifyConfig.text == null || notifyConfig.title == null) {
            throw new IllegalStateException("Task_Type_Notify_To_Play notification info has not been setup!");
        }
    }

}
