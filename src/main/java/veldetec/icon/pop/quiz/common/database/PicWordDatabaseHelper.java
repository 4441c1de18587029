/*
 * Replaces only the words table with a picture-set layout and inherits backup, copy and restore
 * from DatabaseHelper. This works because the table still has guess, guessing, score, hint1_use
 * and the four letter-state columns that those statements name.
 */
package veldetec.icon.pop.quiz.common.database;

import android.content.Context;

public class PicWordDatabaseHelper extends DatabaseHelper {

	protected PicWordDatabaseHelper(Context context, int version) {
		super(context, version);
	}

	@Override
	protected String createWordsTableSql() {
		String createDbSql = "CREATE TABLE IF NOT EXISTS words(_id INTEGER PRIMARY KEY, "
				+ "the_word TEXT, pic_1 TEXT, pic_2 TEXT, pic_3 TEXT, pic_4 TEXT, pic_5 TEXT, "
				+ "word_meta_1 TEXT, hint1_use INTEGER, cand_lett TEXT, lett_states TEXT, "
				+ "cand_lett_pos TEXT, input_pos TEXT, guessing INTEGER, skip INTEGER, "
				+ "diff_level INTEGER, group_id INTEGER, adjst_stage INTEGER, stage INTEGER, enable INTEGER, "
				+ "category TEXT, guess INTEGER, score INTEGER, word_group TEXT);";
		return createDbSql;
	}

}
