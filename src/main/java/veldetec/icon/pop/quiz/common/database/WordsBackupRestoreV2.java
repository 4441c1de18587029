/*
 * Defines a words table carrying a question text, one hint and a category, and a backup_words
 * table keeping guess state, score, letter-state strings and the hint-use flag. Progress is copied
 * in one statement and written back one word at a time.
 */
package veldetec.icon.pop.quiz.common.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class WordsBackupRestoreV2 extends DatabaseHelper {

	protected WordsBackupRestoreV2(Context context, int version) {
		super(context, version);
	}

	/**
	 * Only guess, guessing, score, cand_lett, lett_states, cand_lett_pos, input_pos and hint1_use
	 * survive a backup and restore. All other columns, such as skip and stage, are not kept.
	 */
	@Override protected String createWordsTableSql() {
		return "CREATE TABLE IF NOT EXISTS words(_id INTEGER PRIMARY KEY, use_word TEXT, word_1 TEXT, " +
				"quest_1 TEXT, hint1 TEXT, hint1_use INTEGER, " +
				"category TEXT, diff_level INTEGER, enable INTEGER, stage INTEGER, guess INTEGER, " +
				"guessing INTEGER, score INTEGER,skip INTEGER, cand_lett TEXT, lett_states TEXT, cand_lett_pos TEXT,  input_pos TEXT);";
	}

	@Override protected String createBackupTableSql() {
		return "CREATE TABLE IF NOT EXISTS backup_words (word_id INTEGER PRIMARY KEY, guess INTEGER, guessing INTEGER, score INTEGER, cand_lett TEXT, lett_states TEXT, cand_lett_pos TEXT, input_pos TEXT, hint1_use INTEGER);";
	}

	@Override protected String copyWordsToBackupSql() {
		return "insert into backup_words select _id, guess, guessing, score, cand_lett, lett_states, cand_lett_pos, input_pos" +
				",hint1_use from words";
	}

	/**
	 * Loops over every backup row, updating the words row with the same _id. A missing _id updates
	 * zero rows without error.
	 */
	@Override protected void restoreWordsFromBackup(SQLiteDatabase db) {
		Cursor c = null;
		try {
			c = db.rawQuery("select word_id, guess, score, cand_lett, lett_states, cand_lett_pos, input_pos, guessing, hint1_use from backup_words", null);
			int count = c.getCount();
			if (c != null && count > 0) {
				c.moveToFirst();
				while (!c.isAfterLast()) {
					// Positions come from the SELECT list, where guessing is read last-but-one at
					// index 7, after the string columns.
					int wordId = c.getInt(0);
					int guess = c.getInt(1);
					int score = c.getInt(2);
					String candiLetters = c.getString(3);
					String letterStates = c.getString(4);
					String candiPos = c.getString(5);
					String inputPos = c.getString(6);
					int guessing = c.getInt(7);
					int hint1Use = c.getInt(8);
					db.execSQL("update words set guess=?, guessing=?, score=?, cand_lett=?, lett_states=?, cand_lett_pos=?, input_pos=? " +
							", hint1_use=? where _id=?",
							new Object[]{guess, guessing, score, candiLetters, letterStates, candiPos, inputPos, hint1Use, wordId});
					c.moveToNext();
				}
			}
		}
		finally {
			// Closes the cursor on both the normal and the exception path.
			closeCursor(c);
		}
	}
}
