package veldetec.icon.pop.quiz.common;

/**
 * Subclasses name the Activity classes used for the game, home, settings and shop screens.
 */
public abstract class ActivityClasses {
    public abstract Class getGameClass();

    public abstract Class getHomeClass();

    public abstract Class getSettingsClass();

    public abstract Class getShopClass();

    /**
     * Play in the menu opens the stage list (the home screen of the quiz).
     */
    public Class getPrimaryPlayClass() {
        return getHomeClass();
    }

    /**
     * Play without the stage list opens the quiz itself, which takes the first open word when no
     * "_id" is given.
     */
    public Class getSecondaryPlayClass() {
        return getShopClass();
    }

    /**
     * A stage in the stage list opens its icon grid.
     */
    public Class getStageQuizClass() {
        return getGameClass();
    }

    /**
     * The quiz hands over to this screen when it has no word to show.
     */
    public Class getActivityClass() {
        return getSettingsClass();
    }
}
