/*
 * Uses a picture-set words table (the_word, five pic columns, group_id and word_group) that has no
 * hint columns. Its backup table, copy statement and restore step therefore carry only guess,
 * guessing, score and the four letter-state columns. The base onUpgrade calls them in order:
 * create the backup, copy, rebuild, then restore.
 */
package veldetec.icon.pop.quiz.common.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class NoHintDatabaseHelper extends DatabaseHelper{

	protected NoHintDatabaseHelper(Context context, int version) {
		super(context, version);
	}

	/**
	 * Writes each saved row back by id. Unlike the base version, it neither reads nor sets
	 * hint1_use, which this words table lacks.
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
							"update words set guess=?, guessing=?, score=?, cand_lett=?, lett_states=?, cand_lett_pos=?, input_pos=? where _id=?",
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
		// Column order is free here, since copy and restore name their columns explicitly; only
		// the seven progress columns must exist.
		String createDbSql = "CREATE TABLE IF NOT EXISTS words(_id INTEGER PRIMARY KEY, "
				+ "the_word TEXT, pic_1 TEXT, pic_2 TEXT, pic_3 TEXT, pic_4 TEXT, pic_5 TEXT, "
				+ "cand_lett TEXT, lett_states TEXT, "
				+ "cand_lett_pos TEXT, input_pos TEXT, guessing INTEGER, skip INTEGER, "
				+ "diff_level INTEGER, group_id INTEGER, stage INTEGER, enable INTEGER, "
				+ "category TEXT, guess INTEGER, score INTEGER, word_group TEXT);";

		return createDbSql;
	}

	@Override
	protected String createBackupTableSql() {
		String sql = "CREATE TABLE IF NOT EXISTS backup_words (word_id INTEGER PRIMARY KEY, guess INTEGER, guessing INTEGER, "
				+ "score INTEGER, cand_lett TEXT, lett_states TEXT, cand_lett_pos TEXT, input_pos TEXT);";

		return sql;
	}

	/**
	 * The select order matches backup_words column by column, since the insert has no column list;
	 * _id goes into word_id.
	 */
	@Override
	protected String copyWordsToBackupSql() {
		String sql = "insert into backup_words select _id, guess, guessing, score, cand_lett, lett_states, cand_lett_pos, input_pos from words";
		return sql;
	}
}
