package veldetec.icon.pop.quiz.common;

/**
 * Subclasses name the Activity classes used for the game, home, settings and shop screens.
 */
public abstract class ActivityClasses {
    public abstract Class getGameClass();

    public abstract Class getHomeClass();

    public abstract Class getSettingsClass();

    public abstract Class getShopClass();
}
