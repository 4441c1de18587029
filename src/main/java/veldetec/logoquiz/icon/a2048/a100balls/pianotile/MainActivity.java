/*
 * Binds the shared main menu to this app through this package's ActivityClassProvider.
 */
package veldetec.logoquiz.icon.a2048.a100balls.pianotile;

import veldetec.icon.pop.quiz.common.ActivityClasses;

/**
 * The main menu.
 */
public class MainActivity extends veldetec.icon.pop.quiz.common.MainMenuActivity {

    @Override
    protected ActivityClasses getActivityClasses() {
        // Returns a new provider on each call; nothing is cached.
        return new ActivityClassProvider();
    }
}
