/*
 * IntentService worker that, on its background thread, dispatches a ServiceAlarmTask tagged
 * "service" and then records the work day.
 */
package com.mimetra.service;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;

import com.mimetra.task.DaemonTask;
import com.mimetra.task.ServiceAlarmTask;

public class DaemonWorkService extends IntentService {

	/**
	 * Android creates services through a no-argument constructor, which fixes the worker thread
	 * name here.
	 */
	public DaemonWorkService() {
		super("DaemonTask.DaemonWorkService");

	}

	public DaemonWorkService(String name) {
		super(name);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		if (intent != null) {
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				bundle.getString(".daemontask.plan.alarm.time");
			}
		}

		// Dispatch comes first, so the day is recorded only if dispatch returns without throwing.
		new ServiceAlarmTask(this).dispatch(this, "service");
		DaemonTask.recordWorkDay(this);

	}

}
