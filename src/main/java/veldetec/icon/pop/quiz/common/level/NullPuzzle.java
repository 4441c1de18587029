/*
 * Placeholder puzzle whose icon and image names are always null.
 */
package veldetec.icon.pop.quiz.common.level;

public class NullPuzzle extends Puzzle{
	@Override
	public String getIconName() {
		return null;
	}
	
	@Override
	public String getImageName() {
		return null;
	}
}
