/*
 * Adapts the base helper to a words table without hint columns, so the backup table, the copy
 * statement and the restore step all leave out hint1_use. Upgrades therefore save and restore only
 * guess, guessing, score and the four letter-state columns. The base onUpgrade calls these
 * overrides in order: it creates the backup table, runs the copy, rebuilds the tables, then runs
 * restoreWordsFromBackup.
 */
package veldetec.icon.pop.quiz.common.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class CompactDatabaseHelper extends DatabaseHelper {

	protected CompactDatabaseHelper(Context context, int version) {
		super(context, version);
	}

	/**
	 * Writes each saved row back onto the words row with the same _id. A backup id with no
	 * matching word updates nothing, and an empty backup skips the loop.
	 */
	@Override
	protected void restoreWordsFromBackup(SQLiteDatabase db) {

		Cursor c = null;
		try {

			c = db.rawQuery(
					"select word_id, guess, score, cand_lett, lett_states, cand_lett_pos, input_pos, guessing from backup_words",
					null);
			final int numOfRows = c.getCount();
			if (c != null && numOfRows > 0) {
				c.moveToFirst();
				while (!c.isAfterLast()) {
					int wordId = c.getInt(0);
					int guess = c.getInt(1);
					int score = c.getInt(2);
					String canLett = c.getString(3);
					String lettStates = c.getString(4);
					String canLettPos = c.getString(5);
					String inputPos = c.getString(6);
					int guessing = c.getInt(7);

					db.execSQL(
							"update words set guess=?, guessing=?, score=?, cand_lett=?, lett_states=?, cand_lett_pos=?, input_pos=? "
									+ " where _id=?",
							new Object[] { guess, guessing, score, canLett,
									lettStates, canLettPos, inputPos, wordId });

					c.moveToNext();
				}
			}

		} finally {
			closeCursor(c);
		}
	}

	@Override
	protected String createWordsTableSql() {
		final String ddl = "CREATE TABLE IF NOT EXISTS words(_id INTEGER PRIMARY KEY, "
				+ "use_word TEXT, word_1 TEXT, images_name TEXT, category TEXT, diff_level INTEGER, enable INTEGER, "
				+ "stage INTEGER, guess INTEGER, guessing INTEGER, score INTEGER,skip integer, "
				+ "cand_lett TEXT, lett_states TEXT, cand_lett_pos TEXT,  input_pos TEXT);";

		return ddl;
	}

	@Override
	protected String createBackupTableSql() {
		String sql = "CREATE TABLE IF NOT EXISTS backup_words (word_id INTEGER PRIMARY KEY, guess INTEGER, guessing INTEGER, "
				+ "score INTEGER, cand_lett TEXT, lett_states TEXT, cand_lett_pos TEXT, input_pos TEXT);";

		return sql;
	}

	@Override
	protected String copyWordsToBackupSql() {
		// The insert gives no column list, so the select order must match the column order of
		// backup_words above: _id lands in word_id, followed by guess, guessing, score and the
		// four letter fields.
		String sql = "insert into backup_words select _id, guess, guessing, score, cand_lett, lett_states, cand_lett_pos, input_pos from words";
		return sql;
	}
}
