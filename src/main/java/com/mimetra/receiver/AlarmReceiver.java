/*
 * Broadcast receiver that turns an alarm intent into a notification. onReceive reads the task type
 * from the extras, and types 1 and 2 are remapped to the current DaemonTask type. showNotification
 * loads that type's settings from NotifyStore and uses their icons, falling back to the app icon.
 * It then posts a notification that opens <package>.MainActivity and records a day for types 1, 2
 * and 3.
 */
package com.mimetra.receiver;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.mimetra.config.ApiLevelUtil;
import com.mimetra.task.DaemonTask;
import com.mimetra.notify.NotifyConfig;
import com.mimetra.notify.NotifyStore;
import com.mimetra.util.Logf;

public class AlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                bundle.getString(".daemontask.plan.alarm.time");
            }
        }

        // This assumes intent and its extras are non-null. An absent type key yields -1.
        Bundle extras = intent.getExtras();
        int type = extras.getInt(DaemonTask.getTaskTypeKey(context), -1);

        // Types 1 and 2 are replaced by the value of getTaskType()
        if (type == 1
                || type == 2) {
            // After remapping, the notification id, the settings and the day-record branch all
            // follow the current task type.
            type = DaemonTask.getTaskType(context);
        }

        showNotification(context, type);

    }

    private void showNotification(Context context, int type) {
        boolean hasNotificationIcon = false;
        // The count rises only when ApiLevelUtil reports notifications enabled, but the
        // notification is attempted either way.
        if (ApiLevelUtil.isNotifyEnabled(context))
            NotifyStore.incrementNotifyCount(context);

        NotifyConfig notifyConfig = NotifyStore
                .loadSettings(type, context);
        try {
            // Both drawables are fetched only to prove the resource ids exist. A NotFoundException
            // on either leaves hasNotificationIcon false.
            context.getResources().getDrawable(notifyConfig.smallIconRes);
            context.getResources().getDrawable(notifyConfig.largeIconRes);

            hasNotificationIcon = true;
        } catch (Resources.NotFoundException e) {
            Logf.w("DaemonTask.AlarmReceiver", "Notification Icons not found! "
                    + e.getMessage());
        }

        // Fall back to the application icon
        if (hasNotificationIcon == false) {
            try {
                ApplicationInfo appInfo = context.getPackageManager()
                        .getApplicationInfo(context.getPackageName(), 0);

                // The app icon is checked the same way before it replaces both ids. Any failure
                // here leaves the flag false, so no notification is posted.
                context.getResources().getDrawable(appInfo.icon);

                notifyConfig.smallIconRes = appInfo.icon;
                notifyConfig.largeIconRes = appInfo.icon;
                hasNotificationIcon = true;
            } catch (PackageManager.NameNotFoundException e) {
                Logf.w("DaemonTask.AlarmReceiver", e.getMessage());
                e.printStackTrace();
            } catch (Exception e) {
                Logf.w("DaemonTask.AlarmReceiver", e.getMessage());
                e.printStackTrace();
            }
        }

        if (hasNotificationIcon == true) {
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
                    context).setSmallIcon(notifyConfig.smallIconRes)
                            .setContentTitle(notifyConfig.title)
                            .setContentText(notifyConfig.text)
                            .setAutoCancel(true);

            String pkgName = context.getPackageName();
            // The target activity is taken to be MainActivity directly under the package name. For
            // example, package com.example.app gives com.example.app.MainActivity.
            String activityName = pkgName + ".MainActivity";
            Intent i = new Intent()
                    .setClassName(context, activityName);

            // FLAG_UPDATE_CURRENT refreshes a pending intent with request code 0 that already
            // exists. FLAG_IMMUTABLE stops the receiving side from altering the intent.
            PendingIntent pIntent = PendingIntent.getActivity(context, 0, i,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

            mBuilder.setContentIntent(pIntent);

            // Gets an instance of the NotificationManager service
            NotificationManager mNotifyMgr = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);

            // Builds the notification and issues it.

            // Use type as id
            mNotifyMgr.notify(type, mBuilder.build());

            // update daemon task record date
            switch (type) {
                // Types 1 and 2 record a play or award day and type 3 an update day. Any other
                // type posts the notification but records nothing.
                case 1:
                case 2:
                    DaemonTask.recordPlayOrAwardDay(context);
                    break;
                case 3:
                    DaemonTask.recordUpdateDay(context);
                    break;
            }
        } else {
            Logf.w("DaemonTask.AlarmReceiver",
                    "Error! Notification can not be launched.");

        }

    }

}
