/*
 * Binds the shared guess-over screen to this app by handing it this package's
 * ActivityClassProvider.
 */
package veldetec.logoquiz.icon.a2048.a100balls.pianotile;

import veldetec.icon.pop.quiz.common.ActivityClasses;

/**
 * The screen shown when no word is left.
 */
public class GuessOverActivity extends veldetec.icon.pop.quiz.common.GuessOverActivity {

    @Override
    protected ActivityClasses getActivityClasses() {
        // Returns a new provider on each call; nothing is cached between calls.
        return new ActivityClassProvider();
    }
}
