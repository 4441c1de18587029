/*
 * Uses the base "_icon_" plus id name, but strips ".png" when the cached name was set ending with
 * it.
 */
package veldetec.icon.pop.quiz.common.level;

public class PngPuzzle extends Puzzle {
	@Override
	public String getIconName() {
		if (cachedIconName == null) {
			cachedIconName = "_icon_" + puzzleId;
		}

		if (cachedIconName.endsWith(".png")) {
			cachedIconName = cachedIconName.replaceAll(".png", "");
		}

		return cachedIconName;
	}
}
