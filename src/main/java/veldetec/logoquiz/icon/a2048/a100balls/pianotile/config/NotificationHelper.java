/*
 * Stores two notification entries through NotifyStore, each using the launcher icon for both image
 * arguments and text from string resources. The DaemonTask callback and BootReceiver both call the
 * static method, so the same two entries are written either way.
 */
package veldetec.logoquiz.icon.a2048.a100balls.pianotile.config;

import android.content.Context;

import com.mimetra.task.DaemonTask;
import com.mimetra.notify.NotifyStore;

import veldetec.logoquiz.icon.a2048.a100balls.pianotile.R;

/**
 * 配置通知内容
 */
public class NotificationHelper implements DaemonTask.TaskCallback {

    @Override
    public void onTaskDone(Context context) {
        showNotifications(context);
    }

    public static void showNotifications(Context context) {
        NotifyStore.saveSettings(1, context,
                R.drawable.ic_launcher,
                R.drawable.ic_launcher,
                context.getString(R.string.notify_to_play_title),  // title
                context.getString(R.string.notify_to_play_text)); // text
        // Entry 2 formats 60 into both its title and text strings, so each resource needs a
        // placeholder that takes an integer.
        NotifyStore.saveSettings(2, context,
                R.drawable.ic_launcher,
                R.drawable.ic_launcher,
                String.format(context.getString(R.string.notify_to_award_title), 60),  // title
                String.format(context.getString(R.string.notify_to_award_text), 60)); // text
    }
}
