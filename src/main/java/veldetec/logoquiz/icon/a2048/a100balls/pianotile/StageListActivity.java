/*
 * Binds the shared stage list to this app through this package's ActivityClassProvider.
 */
package veldetec.logoquiz.icon.a2048.a100balls.pianotile;

import veldetec.icon.pop.quiz.common.ActivityClasses;

/**
 * The stage list.
 */
public class StageListActivity extends veldetec.icon.pop.quiz.common.StageListActivity {

    @Override
    protected ActivityClasses getActivityClasses() {
        // Returns a new provider on each call; nothing is cached between calls.
        return new ActivityClassProvider();
    }
}
