/*
 * Maps words rows for a variant with three hints, an image name and a category into PngPuzzle
 * objects, and resets progress for the whole table. readWord reads the twenty columns named in
 * buildSelectQuery by position, from _id at 0 to score at 19, so the query and the reader must be
 * changed together. resetWordStates clears all three hint flags along with the letter-layout
 * columns.
 */
package veldetec.icon.pop.quiz.common.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.mimetra.util.ALog;
import veldetec.icon.pop.quiz.common.level.Puzzle;
import veldetec.icon.pop.quiz.common.level.PngPuzzle;

public class WordsGtb2Query extends WordsDb {
    protected WordsGtb2Query(Context context) {
        super(context);
    }

    @Override
    protected String buildSelectQuery() {
        String select = "select _id, use_word, hint1, hint1_use, hint2, hint2_use, hint3, hint3_use, image_name, cand_lett, lett_states, " +
            "cand_lett_pos, input_pos, guessing, diff_level, stage, enable, category, guess, score from words";
        return select;
    }

    @Override public void resetWordStates(SQLiteDatabase wordsDb) {
        String sql = "update words set guess=0, guessing=0, skip=0, hint1_use=0, hint2_use=0, hint3_use=0, " +
            "cand_lett=NULL, cand_lett_pos=NULL, lett_states=NULL, input_pos=NULL";
        String tag = "WordsDbGtb2";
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
        puzzle.hint3 = cursor.getString(6);
        puzzle.hint3Used = cursor.getInt(7) == 1;
        // The image name is lower-cased here, unlike in WordsGtb1Query, so a stored 'Apple'
        // becomes 'apple' in cachedIconName.
        puzzle.cachedIconName = cursor.getString(8).toLowerCase();
        puzzle.candidateLetters = cursor.getString(9);
        puzzle.letterStates = cursor.getString(10);
        puzzle.candidatePositions = cursor.getString(11);
        puzzle.inputPositions = cursor.getString(12);
        puzzle.guessing = cursor.getInt(13) == 1;
        puzzle.difficulty = cursor.getInt(14);
        puzzle.stage = cursor.getInt(15);
        puzzle.enabled = cursor.getInt(16) == 1;
        puzzle.category = cursor.getString(17);
        puzzle.guessed = cursor.getInt(18) == 1;
        puzzle.score = cursor.getInt(19);

        // Upper-casing the answer while lower-casing the image name means these two fields come
        // back in opposite cases.
        if (puzzle.encodedAnswer != null) {
            puzzle.encodedAnswer = puzzle.encodedAnswer.toUpperCase();
        }

        return puzzle;
    }
}
