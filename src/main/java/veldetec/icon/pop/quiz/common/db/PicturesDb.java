/*
 * Looks up credit records for a set of image file names in the pictures table. queryPictures
 * builds an IN clause with one ? per name and binds the names as query arguments. It then maps
 * each returned row to an ImageCredit through readPicture. The placeholder count must match the
 * number of names, which is why both come from the same list.
 */
package veldetec.icon.pop.quiz.common.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.mimetra.db.BaseDb;
import com.mimetra.util.ALog;

import veldetec.icon.pop.quiz.common.level.ImageCredit;

import java.util.ArrayList;

public class PicturesDb extends BaseDb {

    public PicturesDb(Context context) {
        super(context);
    }

    public ArrayList<ImageCredit> queryPictures(SQLiteDatabase db, ArrayList<String> imageFileNames) {
        final String placeholders = buildPlaceholderList(imageFileNames);
        ArrayList<ImageCredit> items = new ArrayList<ImageCredit>();

        Cursor cursor = null;
        // The names are bound as arguments rather than joined into the SQL text, so they need no
        // quoting.
        String sql = "select _id, pic_name, author, from_site, tag from pictures where pic_name in (" + placeholders + ")";
        try {
            cursor = db.rawQuery(sql, imageFileNames.toArray(new String[0]));
            int queryCount = cursor.getCount();
            if (ALog.debugLogEnabled) {
                ALog.logDebug("PicturesDb", sql);
            }
            if (ALog.debugLogEnabled) {
                ALog.logDebug("PicturesDb", "query result:" + queryCount);
            }
            if (cursor !=null && queryCount>0) {
                // Names with no matching row add nothing. A row appears once even if its name is
                // passed twice, because IN matches each row only once.
                for(cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                    ImageCredit pic = readPicture(cursor);
                    items.add(pic);
                }
            }
        } finally {
            closeCursor(cursor);
        }

        return items;
    }

    // one bound parameter per file name
    private static String buildPlaceholderList(ArrayList<String> imageFileNames) {
        // Example: three names give "?, ?, ?", and an empty list gives an empty string.
        String result = "";
        for (int i = 0; i < imageFileNames.size(); i++) {
            if (result.equals("")) {
                result = "?";
            } else {
                result = result + ", ?";
            }
        }

        return result;
    }

    public ImageCredit readPicture(Cursor cursor) {
        ImageCredit image = new ImageCredit();
        // The indexes follow the select list in queryPictures.
        image.id = cursor.getInt(0);
        image.picName = cursor.getString(1);
        image.author = cursor.getString(2);
        image.fromSite = cursor.getString(3);
        image.tag = cursor.getString(4);
        return image;
    }
}
