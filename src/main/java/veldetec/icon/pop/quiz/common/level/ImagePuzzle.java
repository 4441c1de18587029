/*
 * Derives names from primaryKey. The icon name strips ".jpg" and is cached, while the image name
 * strips "_1.jpg" and is recomputed on every call.
 */
package veldetec.icon.pop.quiz.common.level;

public class ImagePuzzle extends Puzzle {
	@Override
	public String getIconName() {
		if (cachedIconName == null) {
			cachedIconName = primaryKey.replaceAll(".jpg", "");
		}

		return cachedIconName;
	}

	@Override
	public String getImageName() {
		return primaryKey.replaceAll("_1.jpg", "");
	}
}
