/*
 * Each override returns one fixed class, so shared code that asks ActivityClasses for the stage
 * list, icon list, word quiz or guess-over screen starts these four activities.
 */
package veldetec.logoquiz.icon.a2048.a100balls.pianotile;

import veldetec.icon.pop.quiz.common.ActivityClasses;

/**
 * Maps the shared screens to this app's activities.
 */
class ActivityClassProvider extends ActivityClasses {

    @Override
    public Class getStageListClass() {
        return StageListActivity.class;
    }

    @Override
    public Class getIconListClass() {
        return IconListActivity.class;
    }

    @Override
    public Class getWordQuizClass() {
        return WordQuizActivity.class;
    }

    @Override
    public Class getGuessOverClass() {
        return GuessOverActivity.class;
    }
}
