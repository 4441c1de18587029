/*
 * Delivers BOOT_COMPLETED three times through FreshProcess.deliver, each time with a different
 * daemonTaskType set on the shared AppMetaDataBase, and reads ShadowAlarmManager after each
 * delivery. The alarm manager is not reset between boots, so the alarm counts grow 0, 1, 2. The
 * meta object from AppMetaDataHandler is changed in place, so the test depends on the receiver
 * reading that same instance.
 */
package com.mimetra.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Intent;

import com.mimetra.app.AppMetaDataBase;
import com.mimetra.app.AppMetaDataHandler;
import com.mimetra.app.FreshProcess;
import com.mimetra.notify.NotifyStore;
import com.mimetra.service.DaemonWorkService;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

/**
 * BOOT_COMPLETED reaches the app's BootReceiver (manifest filter): it saves the notification
 * texts, then daemon_task_type picks no alarm (0), a receiver alarm (1) or a service alarm (2).
 */
@RunWith(RobolectricTestRunner.class)
public class BootReceiverTest {
    @Rule
    public final FreshProcess process = new FreshProcess();

    private Application ctx;
    private AppMetaDataBase meta;

    @Before
    public void setUp() {
        ctx = RuntimeEnvironment.getApplication();
        meta = AppMetaDataHandler.getAppMetaData(ctx);
    }

    private void boot(int daemonType) throws Exception {
        // The type must be written before delivery, because the receiver reads it while handling
        // the broadcast.
        meta.daemonTaskType = daemonType;
        // the receivers the manifest declares for BOOT_COMPLETED get it
        FreshProcess.deliver(ctx, new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(ctx.getPackageName()));
    }

    @Test
    public void bootSavesTextsAndSchedulesByDaemonType() throws Exception {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) ctx.getSystemService(AlarmManager.class));

        boot(0);
        // Even type 0, which schedules nothing, saves the texts for notifications 1 and 2.
        assertNotNull(NotifyStore.loadSettings(1, ctx).title);
        assertNotNull(NotifyStore.loadSettings(2, ctx).title);
        assertEquals(0, alarms.getScheduledAlarms().size());

        // now is taken just before the boot so the window check holds: the trigger must fall in
        // [now + 60 s, now + 70 s).
        long now = System.currentTimeMillis();
        boot(1);
        assertEquals(1, alarms.getScheduledAlarms().size());
        ShadowAlarmManager.ScheduledAlarm a = alarms.getScheduledAlarms().get(0);
        assertEquals(AlarmReceiver.class.getName(),
                shadowOf(a.operation).getSavedIntent().getComponent().getClassName());
        assertTrue(a.triggerAtTime >= now + 60 * 1000L && a.triggerAtTime < now + 70 * 1000L);

        now = System.currentTimeMillis();
        boot(2);
        assertEquals(2, alarms.getScheduledAlarms().size());
        ShadowAlarmManager.ScheduledAlarm s = null;
        // The earlier receiver alarm is still scheduled, so the service alarm is picked by
        // isServiceIntent rather than by position; if several matched, the last would be kept.
        for (ShadowAlarmManager.ScheduledAlarm x : alarms.getScheduledAlarms()) {
            if (shadowOf(x.operation).isServiceIntent()) {
                s = x;
            }
        }
        assertNotNull(s);
        assertEquals(DaemonWorkService.class.getName(),
                shadowOf(s.operation).getSavedIntent().getComponent().getClassName());
        // first run after boot: a short retry, not the next day
        assertTrue(s.triggerAtTime >= now + 20 * 1000L && s.triggerAtTime < now + 30 * 1000L);
    }
}
