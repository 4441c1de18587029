/*
 * Static lifecycle hooks that an app's activities forward to. In non-debug mode onCreate runs the
 * startup tasks if they are still pending and routes volume keys to the music stream; onStart and
 * onStop open and close the Flurry session, and onDestroy requests garbage collection when not in
 * debug mode.
 */
package com.mimetra.app;

import android.app.Activity;
import android.media.AudioManager;
import android.os.Bundle;

import com.mimetra.task.StartupTask;
import com.mimetra.util.ALog;
import com.mimetra.util.FlurryUtil;

class BaseActivityHelper
{
    public static void onCreate(Activity activity, Bundle savedInstanceState, boolean debug)
    {
        try
        {
            // In debug mode neither the startup tasks nor the volume stream setting run.
            if (!debug)
            {
                // The pending check makes the startup tasks run only once even though every
                // activity's onCreate comes through here.
                if(StartupTask.isStartupPending())
                    runStartupTasks(activity);
                else
                    if(ALog.debugLogEnabled) ALog.logInfo("BaseActivityHelper", "StartupTask has already run startup tasks.");

                // Hardware volume keys adjust the music stream.
                activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
            }
        }
        catch(Exception ex)
        {
            // Any failure during startup is logged and swallowed, so the activity's creation
            // continues.
            ex.printStackTrace();
            ALog.logError("BaseActivityHelper", ex.getLocalizedMessage());
        }
    }

    private static void runStartupTasks(Activity activity)
    {
        StartupTask.runStartupTasks(activity, null, false);
    }

    public static void onStart(Activity activity, boolean debug)
    {
        FlurryUtil.initFlurry(activity);
    }

    public static void onResume(Activity activity, boolean debug)
    {
    }

    public static void onPause(Activity activity, boolean debug)
    {
    }

    public static void onStop(Activity activity, boolean debug)
    {
        // Pairs with the initFlurry call in onStart, so each visible period of an activity maps to
        // one session.
        FlurryUtil.endSession(activity);
    }

    public static void onDestroy(Activity activity, boolean debug)
    {
        if (!debug)
        {
            System.gc();

            if (ALog.debugLogEnabled)
                ALog.logInfoAlias("BaseActivityHelper", "onDestroy, just called System.gc() on " + activity.getClass().getSimpleName());
        }
    }
}
