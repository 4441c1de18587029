/*
 * Abstract boot receiver that first calls the subclass's onTaskDone, then reschedules the daemon
 * task on BOOT_COMPLETED. The type comes from app metadata: 1 dispatches a ReceiverAlarmTask, 2 a
 * ServiceAlarmTask, and 0 or any other value does nothing.
 */
package com.mimetra.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.mimetra.app.AppMetaDataHandler;
import com.mimetra.task.DaemonTask;
import com.mimetra.task.ReceiverAlarmTask;
import com.mimetra.task.ServiceAlarmTask;
import com.mimetra.util.Logf;

public abstract class BaseBootReceiver extends BroadcastReceiver implements
        DaemonTask.TaskCallback {

    @Override
    public void onReceive(Context context, Intent intent) {

        // onTaskDone runs for every broadcast, before the action is checked.
        onTaskDone(context);

        // getAction() must be non-null here, or equals throws.
        if (intent.getAction().equals("android.intent.action.BOOT_COMPLETED")) {
            int type = AppMetaDataHandler.getAppMetaData(context).daemonTaskType;
            Logf.i("BaseBootReceiver", "daemon_task_type - " + type);

            switch (type) {
                case 0:
                    // Do nothing
                    break;
                case 1:
                    new ReceiverAlarmTask(context).dispatch(context,
                            "receiver");
                    break;
                case 2:
                    new ServiceAlarmTask(context).dispatch(context,
                            "receiver");
                    break;

            }

        }
    }

}
