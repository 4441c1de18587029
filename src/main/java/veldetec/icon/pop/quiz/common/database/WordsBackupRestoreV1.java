/*
 * Defines a words table with a single hint and a category, plus a backup_words table holding each
 * word's guess state, score, letter-state strings and one hint-use flag. Progress is copied into
 * the backup in one statement and written back word by word.
 */
package veldetec.icon.pop.quiz.common.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class WordsBackupRestoreV1 extends DatabaseHelper {
	protected WordsBackupRestoreV1(Context context, int version) {
		super(context, version);
	}

	/**
	 * Applies one UPDATE per backup row, keyed by _id. Backup rows whose word no longer exists are
	 * silently skipped, and words without a backup row are left as they are.
	 */
	@Override protected void restoreWordsFromBackup(SQLiteDatabase db) {
		Cursor c = null;
		try {
			c = db.rawQuery("select word_id, guess, score, cand_lett, lett_states, cand_lett_pos, input_pos, guessing, hint1_use from backup_words", null);
			int count = c.getCount();
			if (c != null && count > 0) {
				c.moveToFirst();
				while (!c.isAfterLast()) {
					// Indexes follow the SELECT list: score is 2, guessing is 7 and hint1_use is
					// 8.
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
			// In finally, so the cursor is closed even if an UPDATE fails mid-loop.
			closeCursor(c);
		}
	}

	@Override protected String createWordsTableSql() {
		return "CREATE TABLE IF NOT EXISTS words(_id INTEGER PRIMARY KEY, use_word TEXT, word_1 TEXT, " +
				"hint TEXT, hint1_use INTEGER, " +
				"category TEXT, diff_level INTEGER, enable INTEGER, stage INTEGER, guess INTEGER, " +
				"guessing INTEGER, score INTEGER,skip integer, cand_lett TEXT, " +
				"lett_states TEXT, cand_lett_pos TEXT,  input_pos TEXT);";
	}

	@Override protected String createBackupTableSql() {
		return "CREATE TABLE IF NOT EXISTS backup_words (word_id INTEGER PRIMARY KEY, guess INTEGER, guessing INTEGER, score INTEGER, cand_lett TEXT, lett_states TEXT, cand_lett_pos TEXT, input_pos TEXT, hint1_use INTEGER);";
	}

	/**
	 * The insert relies on column position, so this select order must mirror the backup_words
	 * column order defined above.
	 */
	@Override protected String copyWordsToBackupSql() {
		return "insert into backup_words select _id, guess, guessing, score, cand_lett, lett_states, cand_lett_pos, input_pos" +
				",hint1_use from words";
	}

}
