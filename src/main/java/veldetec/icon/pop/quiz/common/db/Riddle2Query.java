/*
 * Handles a variant with a question text, one hint and a category, reading each words row into a
 * NullPuzzle and clearing progress across the whole table. The select list has no hint2 or
 * image_name columns, so readWord's indexes after hint1_use run two lower than in Riddle1Query,
 * for example score at 15 instead of 18. The reset, the select and the reader must stay in step
 * with the columns the query names.
 */
package veldetec.icon.pop.quiz.common.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.mimetra.util.ALog;
import veldetec.icon.pop.quiz.common.level.Puzzle;
import veldetec.icon.pop.quiz.common.level.NullPuzzle;

public class Riddle2Query extends WordsDb {
    protected Riddle2Query(Context context) {
        super(context);
    }

    @Override
    protected String buildSelectQuery() {
        String select = "select _id, use_word, quest_1, hint1, hint1_use, " +
            "cand_lett, lett_states, cand_lett_pos, input_pos, " +
            "guessing, diff_level, stage, enable, category, guess, score from words";
        return select;
    }

    /**
     * Updates every row; hint1_use is the only hint flag cleared, and the four letter-layout
     * columns are set to NULL, so the next read gives null for candidateLetters, letterStates,
     * candidatePositions and inputPositions.
     */
    @Override public void resetWordStates(SQLiteDatabase wordsDb) {
        String sql = "update words set guess=0, guessing=0, skip=0, hint1_use=0, " +
            "cand_lett=NULL, cand_lett_pos=NULL, lett_states=NULL, input_pos=NULL";
        String tag = "WordsDbRiddle2";
        if (ALog.debugLogEnabled) {
            ALog.logDebug(tag, "update sql=" + sql);
        }
        wordsDb.execSQL(sql);
    }

    @Override protected Puzzle readWord(Cursor cursor) {
        Puzzle puzzle = new NullPuzzle();

        puzzle.puzzleId = cursor.getInt(0);
        puzzle.encodedAnswer = cursor.getString(1);
        puzzle.displayName = cursor.getString(2);
        puzzle.hint1 = cursor.getString(3);
        puzzle.hint1Used = cursor.getInt(4) == 1;
        // hint2, hint2Used and cachedIconName are not assigned for this variant, so they keep
        // whatever a new NullPuzzle holds.
        puzzle.candidateLetters = cursor.getString(5);
        puzzle.letterStates = cursor.getString(6);
        puzzle.candidatePositions = cursor.getString(7);
        puzzle.inputPositions = cursor.getString(8);
        puzzle.guessing = cursor.getInt(9) == 1;
        puzzle.difficulty = cursor.getInt(10);
        puzzle.stage = cursor.getInt(11);
        puzzle.enabled = cursor.getInt(12) == 1;
        puzzle.category = cursor.getString(13);
        puzzle.guessed = cursor.getInt(14) == 1;
        puzzle.score = cursor.getInt(15);

        // A null answer is skipped rather than upper-cased, so it reaches the caller as null.
        if (puzzle.encodedAnswer != null) {
            puzzle.encodedAnswer = puzzle.encodedAnswer.toUpperCase();
        }

        return puzzle;
    }
}
