/*
 * Runs the app's one-time startup sequence: logging, app metadata, open counters, remote config,
 * ad managers, fonts, device info and any extra tasks supplied by BaseAppMetaContext. A volatile
 * static flag records a completed run, so later calls return at once unless they come from the
 * splash screen. Every step runs synchronously on the calling thread. Any failure is caught and
 * logged, which leaves the flag unset and the callback uncalled.
 */
package com.mimetra.task;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.mimetra.ad.interstitial.InterstitialAdManager;
import com.mimetra.app.AppMetaDataBase;
import com.mimetra.app.AppMetaDataHandler;
import com.mimetra.app.BaseAppMetaContext;
import com.mimetra.base.promo.ConfigLoader;
import com.mimetra.config.ApiLevelUtil;
import com.mimetra.config.ProjectConfig;
import com.mimetra.util.ALog;
import com.mimetra.util.DateUtil;
import com.mimetra.util.SettingsCommonUtil;
import com.mimetra.util.Utils;

/**
 * Tasks to run when the app starts up.
 * <p>
 * The tasks are run by {@link #runStartupTasks(Activity, StartupCallback, boolean)},
 * only once unless it is called from the splash screen.
 * </p>
 */
public class StartupTask {

    public interface StartupCallback {
        /**
         * Called when the startup is finished
         *
         * @param elapsedMillis millis seconds consumed by start up tasks.
         */
        void onStartupFinished(long elapsedMillis);
    }

    /**
     * Set only after every step below succeeds, so a failed run is retried on the next call.
     */
    private static volatile boolean alreadyRunTask = false;

    public static boolean isStartupPending() {
        return !alreadyRunTask;
    }

    /**
     * Counts a launcher open, separately from the app-open count that runStartupTasks increments.
     */
    public static void prepareStartup(Context context) {
        SettingsCommonUtil.countLauncherOpen(context);
    }

    /**
     *
     * @param activity {@code Activity} to get the context from.
     * @param callback The callback for startupTask. Can be null.
     * @param calledFromSplashScreen True to run the tasks even if they have already been run.
     */
    public static void runStartupTasks(final Activity activity, final StartupCallback callback, boolean calledFromSplashScreen) {
        Log.i("StartupTask", "StartupTask begin... mAlreadyRunTask[" + alreadyRunTask + "], calledFromSplashScreen[" + calledFromSplashScreen + "]");
        final Context context = activity.getApplicationContext();

        // A splash-screen call reruns all steps, counters included, even after a successful run.
        if (alreadyRunTask && !calledFromSplashScreen) {
            Log.i("StartupTask", "mAlreadyRunTask is " + alreadyRunTask + ", will not run Startup Tasks.");
            return;
        }

        try {
            long startTimeMillis = System.currentTimeMillis();

            ALog.init(context);

            final BaseAppMetaContext baseAppMetaContext = BaseAppMetaContext.getInstance(context);

            // Metadata is initialised before getAppMetaData is read here and again for
            // ApiLevelUtil.
            AppMetaDataHandler.initAppMetaData2(context);

            final AppMetaDataBase appMetaDataHandler = AppMetaDataHandler.getAppMetaData(context);
            appMetaDataHandler.setup(context);

            SettingsCommonUtil.setInstallAppDay(context, DateUtil.currentDateTime());
            SettingsCommonUtil.countAppOpenTime(context);

            ProjectConfig.markTimestamp(context);
            ConfigLoader.loadConfig(context);

            ApiLevelUtil.init(context, AppMetaDataHandler.getAppMetaData(context));

            // Only the ad manager receives the Activity itself; every other step uses the
            // application context.
            baseAppMetaContext.getMyAdsManager().init3(activity);

            InterstitialAdManager.init2(context);

            // Throws into the IllegalStateException handler below, which shows a toast only when
            // debug logging is on.
            if (baseAppMetaContext.isToUseSaveGame() && baseAppMetaContext.getSaveGameData() == null) {
                throw new IllegalStateException("isToUseSaveGame() is true, but getSaveGameData() returns NULL");
            }

            Utils.loadTypefaces(context, new String[]{"fonts/Montserrat-Regular.ttf"});

            Utils.cacheDeviceInfo(context);
            Utils.logDeviceInfo(context);

            // Run additional tasks
            final Runnable[] additionalTasks = baseAppMetaContext.getAdditionalTasks(context);
            // Extra tasks run in array order; one that throws skips the rest and leaves startup
            // unmarked.
            if (additionalTasks != null) {
                for (final Runnable task : additionalTasks) {
                    task.run();
                }
            }

            alreadyRunTask = true;

            // The elapsed time includes the extra tasks and is passed to the callback only on
            // success.
            long consumedTimeMillis = System.currentTimeMillis() - startTimeMillis;
            ALog.logInfo("StartupTask", "StartupTask pass " + consumedTimeMillis);

            if (callback != null) {
                callback.onStartupFinished(consumedTimeMillis);
            }

        } catch (IllegalStateException e) {

            Log.e("ErrorWhen-S-t-a-r-t", "IllegalStateException - " + e.getLocalizedMessage());
            e.printStackTrace();
            if (ALog.debugLogEnabled) {
                ALog.showToastError(context, "StartupTask", "IllegalStateException - " + e.getLocalizedMessage());
            }

        } catch (Exception e) {

            Log.e("ErrorWhen-S-t-a-r-t", "Exception - " + e.getLocalizedMessage());
            e.printStackTrace();

        } catch (Throwable e) {
            // Catching Throwable also stops Errors, so nothing escapes to the caller.
            Log.e("ErrorWhen-S-t-a-r-t", "Throwable - " + e.getLocalizedMessage());
            e.printStackTrace();
        } finally {
            Log.i("StartupTask", "StartupTask end...");
        }
    }

}
