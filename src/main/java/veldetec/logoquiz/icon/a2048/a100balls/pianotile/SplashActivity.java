/*
 * Leaves the splash display to SplashActivityBase, supplying a wait time of 1500 and a
 * gotoMainActivity2 step that starts MainActivity and then finishes the splash.
 */
package veldetec.logoquiz.icon.a2048.a100balls.pianotile;

import android.content.Intent;

import com.mimetra.splash.SplashActivityBase;
import com.mimetra.util.ALog;

/**
 * Splash, Flash Screen
 *
 */
public class SplashActivity extends SplashActivityBase {

    @Override
    protected void gotoMainActivity2() {
        final Intent intent = new Intent();
        intent.setClass(this, MainActivity.class);
        startActivity(intent);
        // Finishing removes the splash from the back stack, so Back from MainActivity does not
        // return to it.
        finish();
        if (ALog.debugLogEnabled) {
            ALog.logInfo("SplashActivity", "SplashScreen, gotoMainActivity & SplashActivity finish");
        }
    }


    @Override
    protected long getWaitTime() {
        return 1500;
    }
}
