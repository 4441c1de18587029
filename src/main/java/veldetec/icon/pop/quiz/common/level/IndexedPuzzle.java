/*
 * Builds image names from the id alone, with no "_icon_" part: "_" plus the id for the icon, and
 * the same with "_c" for the cropped name. Both are cached on first use.
 */
package veldetec.icon.pop.quiz.common.level;

public class IndexedPuzzle extends Puzzle {
	@Override
	public String getIconName() {
		if (cachedIconName == null) {
			cachedIconName = "_" + puzzleId;
		}

		return cachedIconName;
	}

	@Override
	public String getCroppedName() {
		if (cachedCroppedName == null) {
			cachedCroppedName = "_" + puzzleId + "_c";
		}
		return cachedCroppedName;
	}
}
