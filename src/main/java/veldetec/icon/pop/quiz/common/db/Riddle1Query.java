/*
 * Reads and resets puzzle rows for a variant with a question text, two hints, an image name and a
 * category, building NullPuzzle objects. readWord depends on the exact column order written in
 * buildSelectQuery, so adding or moving a column means renumbering every later getInt or getString
 * index. resetWordStates clears progress for all rows in one statement.
 */
package veldetec.icon.pop.quiz.common.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.mimetra.util.ALog;
import veldetec.icon.pop.quiz.common.level.Puzzle;
import veldetec.icon.pop.quiz.common.level.NullPuzzle;

public class Riddle1Query extends WordsDb {
    protected Riddle1Query(Context context) {
        super(context);
    }

    @Override
    protected String buildSelectQuery() {
        String select = "select _id, use_word, quest_1, hint1, hint1_use, hint2, hint2_use, " +
            "image_name, cand_lett, lett_states, cand_lett_pos, input_pos, guessing, "+
            "diff_level, stage, enable, category, guess, score from words";
        return select;
    }

    /**
     * Only two hint flags are cleared, matching the two hints this variant selects; skip is reset
     * as well even though readWord never reads it back.
     */
    @Override public void resetWordStates(SQLiteDatabase wordsDb) {
        String sql = "update words set guess=0, guessing=0, skip=0, hint1_use=0, hint2_use=0, " +
            "cand_lett=NULL, cand_lett_pos=NULL, lett_states=NULL, input_pos=NULL";
        String tag = "WordsDbRiddle1";
        if (ALog.debugLogEnabled) {
            ALog.logDebug(tag, "update sql=" + sql);
        }
        wordsDb.execSQL(sql);
    }

    @Override protected Puzzle readWord(Cursor cursor) {
        Puzzle puzzle = new NullPuzzle();

        puzzle.puzzleId = cursor.getInt(0);
        puzzle.encodedAnswer = cursor.getString(1);
        // quest_1 at index 2 becomes displayName and image_name at index 7 becomes cachedIconName,
        // so hint1 starts at index 3 rather than 2 as in LogoQuery.
        puzzle.displayName = cursor.getString(2);
        puzzle.hint1 = cursor.getString(3);
        puzzle.hint1Used = cursor.getInt(4) == 1;
        puzzle.hint2 = cursor.getString(5);
        puzzle.hint2Used = cursor.getInt(6) == 1;
        puzzle.cachedIconName = cursor.getString(7);
        puzzle.candidateLetters = cursor.getString(8);
        puzzle.letterStates = cursor.getString(9);
        puzzle.candidatePositions = cursor.getString(10);
        puzzle.inputPositions = cursor.getString(11);
        puzzle.guessing = cursor.getInt(12) == 1;
        puzzle.difficulty = cursor.getInt(13);
        puzzle.stage = cursor.getInt(14);
        puzzle.enabled = cursor.getInt(15) == 1;
        puzzle.category = cursor.getString(16);
        puzzle.guessed = cursor.getInt(17) == 1;
        puzzle.score = cursor.getInt(18);

        if (puzzle.encodedAnswer != null) {
            puzzle.encodedAnswer = puzzle.encodedAnswer.toUpperCase();
        }

        return puzzle;
    }
}
