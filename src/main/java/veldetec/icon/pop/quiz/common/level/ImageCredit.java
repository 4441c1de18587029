/*
 * Holds one picture row's public fields and strips the extension from the stored file name on
 * request.
 */
package veldetec.icon.pop.quiz.common.level;

/**
 * One row of the pictures table: the picture's file name and where it came from.
 */
public class ImageCredit {
	public int id;
	public String picName;
	public String author;
	public String fromSite;
	public String tag;

	/**
	 * The picture name without its extension, e.g. "cat_1.jpg" gives "cat_1".
	 */
	public String getFileName() {
		// The last dot is used, so "archive.tar.gz" gives "archive.tar".
		int dot = picName.lastIndexOf('.');
		// With no dot the whole name is returned; ".jpg" gives an empty string, and a null picName
		// throws NullPointerException.
		return dot == -1 ? picName : picName.substring(0, dot);
	}
}
