/*
 * Variant for words with two hints: backup, copy and restore add hint1_use and hint2_use to the
 * shared progress columns, so used hints carry over when the schema is upgraded. Other words
 * columns, such as the hint texts, images and wiki_url, come back from the asset import rather
 * than from the backup.
 */
package veldetec.icon.pop.quiz.common.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class TwoHintDatabaseHelper extends DatabaseHelper{

	protected TwoHintDatabaseHelper(Context context, int version) {
		super(context, version);
	}

	/**
	 * Maps select positions to update parameters: hint1_use at index 8 and hint2_use at index 9 go
	 * before the id. Rows whose id is absent from the rebuilt table are skipped by the update.
	 */
	@Override
	protected void restoreWordsFromBackup(SQLiteDatabase db) {

		Cursor c = null;
		try {

			c = db.rawQuery(
					"select word_id, guess, score, cand_lett, lett_states, cand_lett_pos, input_pos, guessing, hint1_use, hint2_use from backup_words",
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
					int hint1Use = c.getInt(8);
					int hint2Use = c.getInt(9);

					db.execSQL(
							"update words set guess=?, guessing=?, score=?, cand_lett=?, lett_states=?, cand_lett_pos=?, input_pos=? , hint1_use=?, hint2_use=? where _id=?",
							new Object[] { guess, guessing, score, canLett,
									lettStates, canLettPos, inputPos, hint1Use,
									hint2Use, wordId });

					c.moveToNext();
				}
			}

		} finally {
			closeCursor(c);
		}
	}

	/**
	 * Column order is free here, since copy and restore name their columns.
	 */
	@Override
	protected String createWordsTableSql() {
		String createDbSql = "CREATE TABLE IF NOT EXISTS words(_id INTEGER PRIMARY KEY, "
				+ "old_id INTERGER, use_word TEXT, to_use INTEGER, word_length INTEGER, word_1 TEXT, "
				+ "image_name TEXT, image_full TEXT, hint1 TEXT, hint1_use INTEGER, hint2 TEXT, hint2_use INTEGER, "
				+ "category TEXT, diff_level INTEGER, enable INTEGER, stage INTEGER, fapp TEXT, "
				+ "guess INTEGER, guessing integer, score INTEGER,skip integer, "
				+ "cand_lett TEXT, lett_states TEXT, cand_lett_pos TEXT,  input_pos TEXT, wiki_url TEXT);";

		return createDbSql;
	}

	@Override
	protected String createBackupTableSql() {
		String sql = "CREATE TABLE IF NOT EXISTS backup_words (word_id INTEGER PRIMARY KEY, guess INTEGER, guessing INTEGER, "
				+ "score INTEGER, cand_lett TEXT, lett_states TEXT, cand_lett_pos TEXT, input_pos TEXT, hint1_use INTEGER, hint2_use INTEGER);";

		return sql;
	}

	/**
	 * Relies on the column order of backup_words, because no column list is given. A hint column
	 * added to one must be added to both, in the same position.
	 */
	@Override
	protected String copyWordsToBackupSql() {
		String sql = "insert into backup_words select _id, guess, guessing, score, cand_lett, lett_states, cand_lett_pos, input_pos,hint1_use, hint2_use from words";
		return sql;
	}

}
