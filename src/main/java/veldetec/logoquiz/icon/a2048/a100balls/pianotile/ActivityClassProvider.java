package veldetec.logoquiz.icon.a2048.a100balls.pianotile;

import veldetec.icon.pop.quiz.common.ActivityClasses;

/**
 * Maps the shared screen roles to this app's activities. The activity names do not follow the role
 * names.
 */
class ActivityClassProvider extends ActivityClasses {

    @Override
    public Class getHomeClass() {
        return StageListActivity.class;
    }

    @Override
    public Class getGameClass() {
        return IconListActivity.class;
    }

    @Override
    public Class getShopClass() {
        return WordQuizActivity.class;
    }

    @Override
    public Class getSettingsClass() {
        return GuessOverActivity.class;
    }
}
