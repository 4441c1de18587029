/*
 * Runs the daemon start sequence the way the app starts it. NotificationHelper.showNotifications
 * saves the texts and DaemonTask.startDaemon schedules two alarms. Both alarms are then played by
 * hand: the AlarmReceiver intent is delivered as a broadcast and the DaemonWorkService intent is
 * started through a ServiceController. alarmFor finds each alarm by target class, since their
 * order is not fixed. A second test checks DateUtil's day count across a daylight saving change
 * with the default time zone swapped and restored.
 */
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
import android.content.Intent;
import android.content.SharedPreferences;

import com.mimetra.app.FreshProcess;
import com.mimetra.notify.NotifyConfig;
import com.mimetra.notify.NotifyStore;
import com.mimetra.receiver.AlarmReceiver;
import com.mimetra.service.DaemonWorkService;
import com.mimetra.util.DateUtil;
import com.mimetra.util.PreferencesUtil;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Calendar;
import java.util.TimeZone;

import veldetec.logoquiz.icon.a2048.a100balls.pianotile.config.NotificationHelper;

/**
 * The daemon as the app starts it: notification texts saved (AppMetaContext.onCreate), then
 * DaemonTask.startDaemon (the start-up task); the notify alarm then fires AlarmReceiver.
 */
@RunWith(RobolectricTestRunner.class)
public class DaemonNotifyTest {
    @Rule
    public final FreshProcess process = new FreshProcess();

    private Application ctx;
    private ShadowAlarmManager alarms;

    @Before
    public void setUp() {
        ctx = RuntimeEnvironment.getApplication();
        alarms = shadowOf((AlarmManager) ctx.getSystemService(AlarmManager.class));
    }

    /**
     * Returns the first scheduled alarm whose saved intent names the given class, or null; intents
     * without a component are skipped rather than dereferenced.
     */
    private ShadowAlarmManager.ScheduledAlarm alarmFor(Class<?> target) {
        for (ShadowAlarmManager.ScheduledAlarm a : alarms.getScheduledAlarms()) {
            Intent i = shadowOf(a.operation).getSavedIntent();
            if (i.getComponent() != null && i.getComponent().getClassName().equals(target.getName())) {
                return a;
            }
        }
        return null;
    }

    @Test
    public void daemonSchedulesAlarmsAndAlarmReceiverPostsSavedTexts() throws Exception {
        NotificationHelper.showNotifications(ctx);
        DaemonTask.startDaemon(ctx);

        // Service alarm: next day between 09:00 and 21:30.
        ShadowAlarmManager.ScheduledAlarm service = alarmFor(DaemonWorkService.class);
        assertNotNull(service);
        // The PendingIntent behind each alarm must be immutable.
        assertTrue(shadowOf(service.operation).isImmutable());
        // The window runs from tomorrow 09:00 to 09:00 plus 12 h 30 min, which is 21:30.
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
        // The play-or-award day is unset until AlarmReceiver runs, and set once it has run.
        assertNull(DaemonTask.getPlayOrAwardDay(ctx));

        FreshProcess.deliver(ctx, shadowOf(notify.operation).getSavedIntent());

        // The notification id is the task type returned by getTaskType, and the title and text
        // posted must equal those saved for that type.
        int type = DaemonTask.getTaskType(ctx);
        NotifyConfig saved = NotifyStore.loadSettings(type, ctx);
        NotificationManager nm = (NotificationManager) ctx.getSystemService(NotificationManager.class);
        Notification n = shadowOf(nm).getNotification(type);
        assertNotNull("notification " + type + " posted", n);
        assertEquals(saved.title, n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals(saved.text, n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // Only for type 2 is the saved title compared with a fixed string.
        if (type == 2) {
            assertEquals("60 free coins for you!", saved.title);
        }
        // Tapping the notification opens the package's MainActivity.
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(ctx.getPackageName() + ".MainActivity", open.getComponent().getClassName());
        assertNotNull(DaemonTask.getPlayOrAwardDay(ctx));

        // The service alarm starts DaemonWorkService: it schedules again and records the work day.
        SharedPreferences prefs = PreferencesUtil.getPermanentPreferences(ctx);
        assertNull(prefs.getString("last_work_day_dws", null));
        // The saved intent of the service alarm is fed to the service as its start command, with
        // flags 0 and start id 1.
        ServiceController<DaemonWorkService> worker = Robolectric.buildService(DaemonWorkService.class,
                shadowOf(service.operation).getSavedIntent()).create().startCommand(0, 1);
        // onHandleIntent runs on the IntentService's own thread; recording the day is its last step.
        FreshProcess.await("work day recorded", () -> prefs.getString("last_work_day_dws", null) != null);
        // The service is destroyed only after the wait, so its worker thread has finished before
        // teardown.
        worker.destroy();
        assertNotNull(prefs.getString("last_work_day_dws", null));
        // The service alarm is present again after the work, because the service schedules itself
        // anew.
        assertNotNull(alarmFor(DaemonWorkService.class));
    }

    @Test
    public void dayCountOverDaylightSavingStart() {
        // The old default is kept so the finally block can restore it; otherwise later tests in
        // the same JVM would run in New York time.
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
        try {
            // The two dates span the night the clocks spring forward, only 47 hours apart, and
            // must still count as 2 days; dividing the millisecond difference by a 24-hour day
            // would truncate to 1.
            assertEquals(2, DateUtil.daysBetweenDates("2024-03-09", "2024-03-11"));
        } finally {
            TimeZone.setDefault(zone);
        }
    }
}
