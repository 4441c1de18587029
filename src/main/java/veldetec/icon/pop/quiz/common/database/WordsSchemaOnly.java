/*
 * Supplies the widest words table shape, with image, length, question, two hints and a wiki link.
 * Backup and restore behaviour is left entirely to TwoHintDatabaseHelper.
 */
package veldetec.icon.pop.quiz.common.database;

import android.content.Context;

public class WordsSchemaOnly extends TwoHintDatabaseHelper {
	protected WordsSchemaOnly(Context context, int version) {
		super(context, version);
	}

	/**
	 * IF NOT EXISTS leaves an existing words table untouched, so new columns here do not reach an
	 * already created table.
	 */
	@Override protected String createWordsTableSql() {
		return "CREATE TABLE IF NOT EXISTS words(_id INTEGER PRIMARY KEY, " +
				"old_id INTERGER, use_word TEXT, to_use INTEGER, word_length INTEGER, word_1 TEXT, image_name TEXT, image_full TEXT, quest_1 TEXT, hint1 TEXT," +
				" hint1_use INTEGER, hint2 TEXT, hint2_use INTEGER, category TEXT, diff_level INTEGER, enable INTEGER, stage INTEGER, fapp TEXT, guess" +
				" INTEGER, guessing integer, score INTEGER,skip integer, cand_lett TEXT, lett_states TEXT, cand_lett_pos TEXT,  input_pos TEXT, " +
				"wiki_url TEXT);";
	}

}
