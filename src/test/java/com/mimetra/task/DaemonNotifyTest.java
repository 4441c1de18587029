package com.mimetra.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;

import com.mimetra.notify.NotifyConfig;
import com.mimetra.notify.NotifyStore;
import com.mimetra.receiver.AlarmReceiver;
import com.mimetra.service.DaemonWorkService;
import com.mimetra.util.PreferencesUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Method;
import java.util.Calendar;
import java.util.List;

import veldetec.logoquiz.icon.a2048.a100balls.pianotile.config.NotificationHelper;

/**
 * The daemon as the app starts it: notification texts saved (AppMetaContext.onCreate), then
 * DaemonTask.startDaemon (the start-up task); the notify alarm then fires AlarmReceiver.
 */
@RunWith(RobolectricTestRunner.class)
public class DaemonNotifyTest {
    private Application ctx;
    private ShadowAlarmManager alarms;

    @Before
    public void setUp() {
        ctx = RuntimeEnvironment.getApplication();
        alarms = shadowOf((AlarmManager) ctx.getSystemService(AlarmManager.class));
    }

    private ShadowAlarmManager.ScheduledAlarm alarmFor(Class<?> target) {
        for (ShadowAlarmManager.ScheduledAlarm a : alarms.getScheduledAlarms()) {
            Intent i = shadowOf(a.operation).getSavedIntent();
            if (i.getComponent() != null && i.getComponent().getClassName().equals(target.getName())) {
                return a;
            }
        }
        return null;
    }

    /** Hands a broadcast to the receivers the manifest declares for it. */
    private void deliver(Intent intent) {
        List<ResolveInfo> receivers = ctx.getPackageManager().queryBroadcastReceivers(intent, 0);
        assertEquals(1, receivers.size());
        try {
            ((BroadcastReceiver) Class.forName(receivers.get(0).activityInfo.name).newInstance()).onReceive(ctx, intent);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void daemonSchedulesAlarmsAndAlarmReceiverPostsSavedTexts() {
        NotificationHelper.showNotifications(ctx);
        DaemonTask.startDaemon(ctx);

        // Service alarm: next day between 09:00 and 21:30.
        ShadowAlarmManager.ScheduledAlarm service = alarmFor(DaemonWorkService.class);
        assertNotNull(service);
        assertTrue(shadowOf(service.operation).isImmutable());
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        tomorrow.set(Calendar.HOUR_OF_DAY, 9);
        tomorrow.set(Calendar.MINUTE, 0);
        tomorrow.set(Calendar.SECOND, 0);
        tomorrow.set(Calendar.MILLISECOND, 0);
        assertTrue(service.triggerAtTime >= tomorrow.getTimeInMillis());
        assertTrue(service.triggerAtTime <= tomorrow.getTimeInMillis() + (12 * 60 + 30) * 60 * 1000L);

        // Notify alarm: first install day, so it is due today.
        ShadowAlarmManager.ScheduledAlarm notify = alarmFor(AlarmReceiver.class);
        assertNotNull(notify);
        assertTrue(shadowOf(notify.operation).isImmutable());
        assertNull(DaemonTask.getPlayOrAwardDay(ctx));

        deliver(shadowOf(notify.operation).getSavedIntent());

        int type = DaemonTask.getTaskType(ctx);
        NotifyConfig saved = NotifyStore.loadSettings(type, ctx);
        NotificationManager nm = (NotificationManager) ctx.getSystemService(NotificationManager.class);
        Notification n = shadowOf(nm).getNotification(type);
        assertNotNull("notification " + type + " posted", n);
        assertEquals(saved.title, n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals(saved.text, n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        if (type == 2) {
            assertEquals("60 free coins for you!", saved.title);
        }
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(ctx.getPackageName() + ".MainActivity", open.getComponent().getClassName());
        assertNotNull(DaemonTask.getPlayOrAwardDay(ctx));

        // The service alarm starts DaemonWorkService: it schedules again and records the work day.
        SharedPreferences prefs = PreferencesUtil.getPermanentPreferences(ctx);
        assertNull(prefs.getString("last_work_day_dws", null));
        DaemonWorkService worker = Robolectric.buildService(DaemonWorkService.class).create().get();
        try {
            // the IntentService's worker-thread step, run here
            Method handle = DaemonWorkService.class.getDeclaredMethod("onHandleIntent", Intent.class);
            handle.setAccessible(true);
            handle.invoke(worker, shadowOf(service.operation).getSavedIntent());
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        assertNotNull(prefs.getString("last_work_day_dws", null));
        assertNotNull(alarmFor(DaemonWorkService.class));
    }
}
