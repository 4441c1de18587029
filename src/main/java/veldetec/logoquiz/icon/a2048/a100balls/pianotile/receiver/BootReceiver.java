/*
 * Logs each broadcast and passes it on to BaseBootReceiver; its task-done callback stores the same
 * notification entries as NotificationHelper.
 */
package veldetec.logoquiz.icon.a2048.a100balls.pianotile.receiver;

import android.content.Context;
import android.content.Intent;

import com.mimetra.receiver.BaseBootReceiver;
import com.mimetra.util.ALog;

import veldetec.logoquiz.icon.a2048.a100balls.pianotile.config.NotificationHelper;

/**
 * 开机启动
 */
public class BootReceiver extends BaseBootReceiver {

    /**
     * Android creates receivers through a public no-argument constructor.
     */
    public BootReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        ALog.logInfo("BootReceiver", "onReceive");
        // The base class still handles the intent after logging.
        super.onReceive(context, intent);
    }

    @Override
    public void onTaskDone(Context context) {
        NotificationHelper.showNotifications(context);
    }
}
