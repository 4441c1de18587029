/*
 * Loads words rows for a variant with a single hint and a category into IndexedPuzzle objects and
 * clears each row's progress. buildSelectQuery lists the columns and readWord reads them back by
 * position, so the two must be edited together. resetWordStates touches only hint1_use among the
 * hint flags, since this variant selects one hint.
 */
package veldetec.icon.pop.quiz.common.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.mimetra.util.ALog;
import veldetec.icon.pop.quiz.common.level.Puzzle;
import veldetec.icon.pop.quiz.common.level.IndexedPuzzle;

public class ShadowQuery1 extends WordsDb {
    protected ShadowQuery1(Context context) {
        super(context);
    }

    @Override
    protected String buildSelectQuery() {
        String select = "select _id, use_word, hint, hint1_use, " +
            "cand_lett, lett_states, cand_lett_pos, input_pos, " +
            "guessing, diff_level, stage, enable, category, guess, score from words";
        return select;
    }

    @Override public void resetWordStates(SQLiteDatabase wordsDb) {
        String sql = "update words set guess=0, guessing=0, skip=0, hint1_use=0, " +
            "cand_lett=NULL, cand_lett_pos=NULL, lett_states=NULL, input_pos=NULL";
        String tag = "WordsDbShdwQz1";
        if (ALog.debugLogEnabled) {
            ALog.logDebug(tag, "update sql=" + sql);
        }
        wordsDb.execSQL(sql);
    }

    @Override protected Puzzle readWord(Cursor cursor) {
        Puzzle puzzle = new IndexedPuzzle();

        puzzle.puzzleId = cursor.getInt(0);
        puzzle.encodedAnswer = cursor.getString(1);
        // The single hint comes from a column named hint, not hint1, yet its used flag is
        // hint1_use; both land in the puzzle's hint1 fields.
        puzzle.hint1 = cursor.getString(2);
        puzzle.hint1Used = cursor.getInt(3) == 1;
        puzzle.candidateLetters = cursor.getString(4);
        puzzle.letterStates = cursor.getString(5);
        puzzle.candidatePositions = cursor.getString(6);
        puzzle.inputPositions = cursor.getString(7);
        // With no second hint or image column, guessing sits at index 8, and score at index 14
        // ends a row of 15 columns.
        puzzle.guessing = cursor.getInt(8) == 1;
        puzzle.difficulty = cursor.getInt(9);
        puzzle.stage = cursor.getInt(10);
        puzzle.enabled = cursor.getInt(11) == 1;
        puzzle.category = cursor.getString(12);
        puzzle.guessed = cursor.getInt(13) == 1;
        puzzle.score = cursor.getInt(14);

        if (puzzle.encodedAnswer != null) {
            puzzle.encodedAnswer = puzzle.encodedAnswer.toUpperCase();
        }

        return puzzle;
    }
}
