/*
 * Declares an empty class with no fields or methods.
 */
package veldetec.logoquiz.icon.a2048.a100balls.pianotile.model;

public class Placeholder {
}
