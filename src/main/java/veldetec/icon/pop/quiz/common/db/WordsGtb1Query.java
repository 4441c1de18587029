/*
 * Reads words rows for a variant with two hints, an image name and a category into PngPuzzle
 * objects, and resets every row's progress. The select text fixes the column positions that
 * readWord reads by number, so a change to one must be mirrored in the other. Its columns match
 * Riddle1Query minus quest_1, which shifts each index after use_word down by one.
 */
package veldetec.icon.pop.quiz.common.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.mimetra.util.ALog;
import veldetec.icon.pop.quiz.common.level.Puzzle;
import veldetec.icon.pop.quiz.common.level.PngPuzzle;

public class WordsGtb1Query extends WordsDb {
    protected WordsGtb1Query(Context context) {
        super(context);
    }

    @Override
    protected String buildSelectQuery() {
        String select = "select _id, use_word, hint1, hint1_use, hint2, hint2_use, " +
            "image_name, cand_lett, lett_states, cand_lett_pos, input_pos, guessing, "+
            "diff_level, stage, enable, category, guess, score from words";
        return select;
    }

    /**
     * With no where clause, all rows lose guess, guessing, skip, both hint flags and the four
     * letter-layout columns; image_name and category keep their stored values.
     */
    @Override public void resetWordStates(SQLiteDatabase wordsDb) {
        String sql = "update words set guess=0, guessing=0, skip=0, hint1_use=0, hint2_use=0, " +
            "cand_lett=NULL, cand_lett_pos=NULL, lett_states=NULL, input_pos=NULL";
        String tag = "WordsDbGtb1";
        if (ALog.debugLogEnabled) {
            ALog.logDebug(tag, "update sql=" + sql);
        }
        wordsDb.execSQL(sql);
    }

    @Override protected Puzzle readWord(Cursor cursor) {
        Puzzle puzzle = new PngPuzzle();

        puzzle.puzzleId = cursor.getInt(0);
        puzzle.encodedAnswer = cursor.getString(1);
        puzzle.hint1 = cursor.getString(2);
        puzzle.hint1Used = cursor.getInt(3) == 1;
        puzzle.hint2 = cursor.getString(4);
        puzzle.hint2Used = cursor.getInt(5) == 1;
        // image_name at index 6 is stored as read, with no change of case.
        puzzle.cachedIconName = cursor.getString(6);
        puzzle.candidateLetters = cursor.getString(7);
        puzzle.letterStates = cursor.getString(8);
        puzzle.candidatePositions = cursor.getString(9);
        puzzle.inputPositions = cursor.getString(10);
        puzzle.guessing = cursor.getInt(11) == 1;
        puzzle.difficulty = cursor.getInt(12);
        puzzle.stage = cursor.getInt(13);
        puzzle.enabled = cursor.getInt(14) == 1;
        puzzle.category = cursor.getString(15);
        puzzle.guessed = cursor.getInt(16) == 1;
        puzzle.score = cursor.getInt(17);

        if (puzzle.encodedAnswer != null) {
            puzzle.encodedAnswer = puzzle.encodedAnswer.toUpperCase();
        }

        return puzzle;
    }
}
