/*
 * Cycles the image through four keys while the icon name stays the primary key.
 */
package veldetec.icon.pop.quiz.common.level;

public class RotatingPuzzle extends Puzzle {
	/**
	 * Static, so every instance advances one shared counter. Calls 0 to 4 across all puzzles
	 * return the primary, secondary, tertiary and quaternary keys, then the primary key again.
	 */
	static int cycleCounter = 0;

	@Override
	public String getImageName() {
		String imageName = null;

		int cycleSize = 4;

		int mod = cycleCounter++ % cycleSize;

		if (mod == 0) {
			imageName = primaryKey;
		} else if (mod == 1) {
			imageName = secondaryKey;
		} else if (mod == 2) {
			imageName = tertiaryKey;
		} else if (mod == 3) {
			imageName = quaternaryKey;
		}

		return imageName;
	}

	@Override
	public String getIconName() {
		if (cachedIconName == null) {
			cachedIconName = primaryKey;
		}

		return cachedIconName;
	}

}
