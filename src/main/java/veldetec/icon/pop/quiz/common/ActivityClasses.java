package veldetec.icon.pop.quiz.common;

/**
 * Subclasses name the Activity classes used for the icon list, stage list, guess-over and word
 * quiz screens.
 */
public abstract class ActivityClasses {
    /**
     * A stage in the stage list opens its icon grid.
     */
    public abstract Class getIconListClass();

    /**
     * Play in the menu opens the stage list (the home screen of the quiz).
     */
    public abstract Class getStageListClass();

    /**
     * The quiz hands over to this screen when it has no word to show.
     */
    public abstract Class getGuessOverClass();

    /**
     * Play without the stage list opens the quiz itself, which takes the first open word when no
     * "_id" is given.
     */
    public abstract Class getWordQuizClass();
}
