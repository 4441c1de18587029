/*
 * Base for a splash screen that shows the splash layout with a progress bar, runs the startup
 * tasks and then opens the main screen once a minimum wait has passed. onCreate starts the clock
 * and posts the StartupTask run 10 ms later. When that run reports finished, an interstitial touch
 * is posted 300 ms out and the main-screen call is posted for whatever is left of the wait, or at
 * once. Subclasses supply gotoMainActivity2 and may override getWaitTime. The screen turns ads off
 * and ignores the back button.
 */
package com.mimetra.splash;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import veldetec.logoquiz.icon.a2048.a100balls.pianotile.R;
import com.mimetra.ad.interstitial.InterstitialAdManager;
import com.mimetra.app.SimpleBaseActivity;
import com.mimetra.layout.LayoutAdjuster;
import com.mimetra.task.StartupTask;
import com.mimetra.util.ALog;

public abstract class SplashActivityBase extends SimpleBaseActivity {

    // Created with the activity on the main thread, so every runnable below runs there; onDestroy
    // drops what is still pending.
    private final Handler handler = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Context context = getApplicationContext();
        super.onCreate(savedInstanceState);
        ALog.logInfoAlias("SplashActivityBase", "onCreate() - " + this.getClass().getSimpleName());

        setContentView(R.layout.splash_main);

        // Runs after setContentView so that the inflated views exist under the decor view when
        // they are adjusted.
        LayoutAdjuster.getInstance(context).adjustView(getWindow().getDecorView());

        checkAwardForInstalledApps();

        // The clock starts here, so the 10 ms post delay and the whole startup-task run both count
        // toward the wait.
        scheduleMainStart(System.currentTimeMillis());
    }

    /**
     * getWaitTime is called twice, so an override should return the same value each time. Any
     * value other than -1 is used as is; 0 or a negative value opens the main screen as soon as
     * startup finishes.
     */
    private void scheduleMainStart(final long startTime) {
        // -1 means the default wait time is used
        long waitTime = getWaitTime() == -1? 2000: getWaitTime();
        final long waitTimeToMain = waitTime;
        final Context context = getApplicationContext();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                StartupTask.runStartupTasks(SplashActivityBase.this, new StartupTask.StartupCallback() {
                    @Override
                    public void onStartupFinished(final long passMillis) {
                        // Measured from onCreate, not from this callback; passMillis is only
                        // logged. With the 2000 ms default, finishing at 1500 ms posts
                        // gotoMainRunnable 500 ms later, and finishing at 2600 ms posts it at
                        // once.
                        final long passedMillis = System.currentTimeMillis() - startTime;
                        Runnable touchAdRunnable = new Runnable() {
                            @Override
                            public void run() {
                                if (ALog.debugLogEnabled) ALog.logInfo("SplashActivityBase", "SplashScreen, start touch ad");
                                InterstitialAdManager.touchNormalAd2(context);
                            }
                        };
                        // The ad touch is timed from the end of startup, apart from the
                        // main-screen delay. When less than 300 ms of the wait remains,
                        // gotoMainActivity2 runs before the touch.
                        int delayForTouchAd = 300;
                        handler.postDelayed(touchAdRunnable, delayForTouchAd);

                        Runnable gotoMainRunnable = new Runnable() {
                            @Override
                            public void run() {
                                if (ALog.debugLogEnabled) ALog.logInfo("SplashActivityBase", "SplashScreen, start calling gotoMainActivity() " +
                                        "-- Passed time [" + passedMillis + "], " +
                                        "Task start till onTasksEnd passMillis [" + passMillis + "], waitTimeToMain [" + waitTimeToMain + "]");
                                gotoMainActivity2();
                            }
                        };
                        if (waitTimeToMain - passedMillis > 0) {
                            handler.postDelayed(gotoMainRunnable, waitTimeToMain - passedMillis);
                        } else {
                            handler.post(gotoMainRunnable);
                        }
                    }
                }, true);
            }
        }, 10);
    }

    protected abstract void gotoMainActivity2();

    protected long getWaitTime() { return -1; }

    /**
     * Only makes the progress bar visible. The layout must contain splash_progressbar, or
     * findViewById returns null and this line throws.
     */
    private void checkAwardForInstalledApps() {
        findViewById(R.id.splash_progressbar).setVisibility(View.VISIBLE);
    }

    @Override
    protected void onAwardAppInstalled(boolean awarded, String packageName, boolean force) {
    }

    @Override
    protected void onStart() {
        ALog.logInfoAlias("SplashActivityBase", "onStart() - " + this.getClass().getSimpleName());
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Left empty, so a back press does not close the splash while it waits.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected boolean isAdFree() {
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A splash destroyed while waiting (closed or recreated) opens nothing.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * With ads disabled and interstitials off, the splash shows no ad of its own; its one ad call
     * is touchNormalAd2 after startup.
     */
    @Override
    protected boolean isAdsDisabled() {
        return true;
    }

    @Override
    protected boolean isInterstitialEnabled() {
        return false;
    }

    @Override
    protected int getAdViewId2() {
        return -1;
    }

    @Override
    protected int getBannerAdId() {
        return -1;
    }
}
