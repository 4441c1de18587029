/*
 * Binds the shared icon grid screen to this app through this package's ActivityClassProvider.
 */
package veldetec.logoquiz.icon.a2048.a100balls.pianotile;

import veldetec.icon.pop.quiz.common.ActivityClasses;

/**
 * The icon grid of one stage.
 */
public class IconListActivity extends veldetec.icon.pop.quiz.common.IconListActivity {

    @Override
    protected ActivityClasses getActivityClasses() {
        // Returns a new provider on each call; nothing is cached between calls.
        return new ActivityClassProvider();
    }
}
