/*
 * Swaps in a words table with a full_img flag and three hints, each with a use column, while
 * keeping the upgrade backup and restore steps of WordsBackupRestoreDb. The base onUpgrade runs
 * those steps against this table, so any column they name must stay here.
 */
package veldetec.icon.pop.quiz.common.database;

import android.content.Context;

public class FullImageDatabaseHelper extends WordsBackupRestoreDb {

	protected FullImageDatabaseHelper(Context context, int version) {
		super(context, version);
	}

	@Override
	protected String createWordsTableSql() {
		String sql = "CREATE TABLE IF NOT EXISTS words(_id INTEGER PRIMARY KEY, "
				+ "use_word TEXT, word_1 TEXT, full_img INTEGER, hint1 TEXT, hint1_use INTEGER, hint2 TEXT, hint2_use INTEGER, "
				+ "hint3 TEXT, hint3_use INTEGER,"
				+ " diff_level INTEGER, enable INTEGER, stage INTEGER, "
				+ "guess INTEGER, guessing integer, score INTEGER,skip integer, "
				+ "cand_lett TEXT, lett_states TEXT, cand_lett_pos TEXT,  input_pos TEXT);";

		return sql;
	}

}
