/*
 * Runs work either on the main thread or on a shared scheduled pool that is created lazily.
 * runOnUiThread uses the activity when one is given and otherwise posts to a Handler on the main
 * looper. scheduleTask creates the pool on first use, schedules the command, and logs the pool
 * sizes. Pool threads get names from NamedThreadFactory.
 */
package com.mimetra.util;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

public class ThreadUtil {
	/**
	 * Bound to the main looper, so posted runnables run on the UI thread whatever thread posts
	 * them.
	 */
	public static Handler mainHandler = new Handler(Looper.getMainLooper());

	public static void runOnUiThread(Activity activity, Runnable runnable) {
		if (activity != null) {
			activity.runOnUiThread(runnable);
		} else {
			mainHandler.post(runnable);
		}
	}


	private static ScheduledThreadPoolExecutor threadPool;

	/**
	 * Create the default thread pool.
	 *
	 * @param debugTag tag written to the debug log
	 */
	private static void createThreadPool(String debugTag) {
		// One core thread that may time out after 30 idle seconds, so the pool holds no threads
		// while unused; debugTag is only logged.
		threadPool = new ScheduledThreadPoolExecutor(1, new NamedThreadFactory(null, "MyC_TPool"));
		threadPool.setMaximumPoolSize(3);
		threadPool.setKeepAliveTime(30, TimeUnit.SECONDS);
		threadPool.allowCoreThreadTimeOut(true);
		if (ALog.debugLogEnabled) {
			ALog.logInfo("ThreadUtil", "created DefaultThreadPool. debugTag [" + debugTag + "]");
		}
	}

	private static ScheduledThreadPoolExecutor getThreadPool(String debugTag) {
		if (threadPool == null) {
			createThreadPool(debugTag);
		}
		return threadPool;
	}

	public static ScheduledFuture<?> scheduleTask(Runnable command, long delay, TimeUnit unit, String debugTag) {
		getThreadPool(debugTag);
		// The active and pool counts are taken before scheduling so the log can set them beside
		// the counts afterwards.
		int oldActive = threadPool.getActiveCount();
		int oldPool = threadPool.getPoolSize();
		ScheduledFuture<?> result = threadPool.schedule(command, delay, unit);
		if (ALog.debugLogEnabled) {
			ALog.logInfo("ThreadUtil", "scheduleOnDefaultThreadPool. debugTag [" + debugTag + "], Core/Max [" + threadPool.getCorePoolSize() + "," + threadPool.getMaximumPoolSize()
					+ "], OldActive/Pool [" + oldActive + "," + oldPool + "], Active/Pool [" + threadPool.getActiveCount() + "," + threadPool.getPoolSize() + "]");
		}
		return result;
	}

	private static class NamedThreadFactory implements ThreadFactory {

		private ThreadFactory delegate;
		private String poolName;

		NamedThreadFactory(ThreadFactory delegate, String poolName) {
			this.delegate = delegate == null ? Executors.defaultThreadFactory() : delegate;
			this.poolName = poolName;
		}

		@Override
		public Thread newThread(Runnable r) {
			Thread thread = delegate.newThread(r);
			// Appends the pool name to the delegate's name; with the default factory,
			// "pool-1-thread-1" becomes "pool-1-thread-1-MyC_TPool".
			thread.setName(thread.getName() + "-" + poolName);
			return thread;
		}
	}
}
