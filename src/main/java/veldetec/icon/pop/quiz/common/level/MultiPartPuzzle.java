/*
 * Describes a puzzle made of several sub-images. Image and thumbnail names come from the id, while
 * the icon name is taken as already set and holds a comma-separated list that getParts turns into
 * part names.
 */
package veldetec.icon.pop.quiz.common.level;

public class MultiPartPuzzle extends Puzzle {
	@Override
	public String getImageName() {
		return "_" + puzzleId;
	}

	@Override
	public String getThumbName() {
		return "tn_" + puzzleId + ".png";
	}

	@Override
	public String getIconName() {
		return cachedIconName;
	}

	String[] parts =  null;
	
	public String[] getParts() {
		if (parts == null) {
			// Needs cachedIconName set beforehand. For example, "a,b" gives the parts "_a" and
			// "_b", which are cached on the first call.
			String[] subImages = cachedIconName.split(",");
			parts = new String[subImages.length];
			for (int i = 0; i < subImages.length; i++) {
				String pic = subImages[i];
				parts[i] = "_" + pic;
			}
		}
		
		return parts;
	}
	
	@Override
	public String getCroppedName() {
		if (cachedCroppedName == null) {
			cachedCroppedName = "_" + puzzleId + "_c";
		}
		return cachedCroppedName;
	}
}
