/*
 * Defines a words table whose per-word progress (guess state, score, letter-state strings and
 * three hint-use flags) can be copied into backup_words and written back. The copy is a single
 * INSERT…SELECT, while the restore walks the backup and updates words row by row. Both only work
 * if the backup columns stay in step with the words columns.
 */
package veldetec.icon.pop.quiz.common.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class WordsBackupRestoreDb extends DatabaseHelper {
	protected WordsBackupRestoreDb(Context context, int version) {
		super(context, version);
	}

	/**
	 * Issues one UPDATE per backup row, matched on _id. A backed-up word whose _id is missing from
	 * words changes nothing, and a word with no backup row keeps its current values.
	 */
	@Override protected void restoreWordsFromBackup(SQLiteDatabase db) {
		Cursor c = null;
		try {
			c = db.rawQuery("select word_id, guess, score, cand_lett, lett_states, cand_lett_pos, input_pos, guessing, hint1_use, hint2_use, hint3_use from backup_words", null);
			int count = c.getCount();
			if (c != null && count > 0) {
				c.moveToFirst();
				while (!c.isAfterLast()) {
					// Indexes follow this SELECT list, not the table layout, so score is index 2
					// and guessing is index 7.
					int wordId = c.getInt(0);
					int guess = c.getInt(1);
					int score = c.getInt(2);
					String candiLetters = c.getString(3);
					String letterStates = c.getString(4);
					String candiPos = c.getString(5);
					String inputPos = c.getString(6);
					int guessing = c.getInt(7);
					int hint1Use = c.getInt(8);
					int hint2Use = c.getInt(9);
					int hint3Use = c.getInt(10);
					db.execSQL("update words set guess=?, guessing=?, score=?, cand_lett=?, lett_states=?, cand_lett_pos=?, input_pos=? " +
							", hint1_use=?, hint2_use=? " +
							", hint3_use=? " +
							"where _id=?",
									new Object[]{guess, guessing, score, candiLetters, letterStates, candiPos, inputPos, hint1Use, hint2Use, hint3Use, wordId});
					c.moveToNext();
				}
			}
		}
		finally {
			// Sits in finally so the cursor is released even when an UPDATE throws partway through
			// the loop.
			closeCursor(c);
		}
	}

	@Override protected String createWordsTableSql() {
		return "CREATE TABLE IF NOT EXISTS words(_id INTEGER PRIMARY KEY, use_word TEXT, word_1 TEXT, hint1 TEXT, hint1_use INTEGER, " +
				"hint2 TEXT, hint2_use INTEGER, hint3 TEXT, hint3_use INTEGER, " +
				"diff_level INTEGER, enable INTEGER, stage INTEGER, guess INTEGER, " +
				"guessing integer, score INTEGER,skip integer, " +
				"cand_lett TEXT, lett_states TEXT, cand_lett_pos TEXT, " +
				" input_pos TEXT);";
	}

	@Override protected String createBackupTableSql() {
		return "CREATE TABLE IF NOT EXISTS backup_words (word_id INTEGER PRIMARY KEY, guess INTEGER, guessing INTEGER, score INTEGER, cand_lett TEXT, lett_states TEXT, cand_lett_pos TEXT, input_pos TEXT, hint1_use INTEGER, hint2_use INTEGER, hint3_use INTEGER);";
	}

	/**
	 * The INSERT has no column list, so values land by position. This select order must match the
	 * column order in createBackupTableSql exactly, or guessing, score and the hint flags would be
	 * stored in the wrong columns.
	 */
	@Override protected String copyWordsToBackupSql() {
		return "insert into backup_words select _id, guess, guessing, score, cand_lett, lett_states, cand_lett_pos, input_pos" +
				",hint1_use, hint2_use, hint3_use" +
				" from words";
	}
}
