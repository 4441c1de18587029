/*
 * Maps rows of the words table to BasicPuzzle objects for a variant with three hints, and clears
 * the stored progress of every word. buildSelectQuery fixes the column order, readWord reads each
 * column by that position, and resetWordStates writes the starting state back to all rows.
 * LogoFullImgQuery extends this class, reusing its reset while supplying its own query and reader.
 */
package veldetec.icon.pop.quiz.common.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.mimetra.util.ALog;
import veldetec.icon.pop.quiz.common.level.Puzzle;
import veldetec.icon.pop.quiz.common.level.BasicPuzzle;

public class LogoQuery extends WordsDb {
    protected LogoQuery(Context context) {
        super(context);
    }

    @Override
    protected String buildSelectQuery() {
        String select = "select _id, use_word, hint1, hint1_use, hint2, hint2_use, hint3, hint3_use, " +
                "cand_lett, lett_states, cand_lett_pos, input_pos, guessing, diff_level, stage, enable, " +
                "guess, score from words";
        return select;
    }

    /**
     * The update has no where clause, so it resets every row: guess, guessing, skip and the three
     * hint flags drop to 0, and the four letter-layout columns become NULL; hint text, scores,
     * stages and enable flags are left untouched.
     */
    @Override public void resetWordStates(SQLiteDatabase wordsDb) {
        String sql = "update words set guess=0, guessing=0, skip=0, hint1_use=0, hint2_use=0, hint3_use=0, " +
                "cand_lett=NULL, cand_lett_pos=NULL, lett_states=NULL, input_pos=NULL";
        String tag = "WordsDbLogoQzCar2";
        if (ALog.debugLogEnabled) {
            ALog.logDebug(tag, "update sql=" + sql);
        }
        wordsDb.execSQL(sql);
    }

    @Override protected Puzzle readWord(Cursor cursor) {
        Puzzle puzzle = new BasicPuzzle();

        puzzle.puzzleId = cursor.getInt(0);
        puzzle.encodedAnswer = cursor.getString(1);
        puzzle.hint1 = cursor.getString(2);
        puzzle.hint1Used = cursor.getInt(3) == 1;
        puzzle.hint2 = cursor.getString(4);
        puzzle.hint2Used = cursor.getInt(5) == 1;
        puzzle.hint3 = cursor.getString(6);
        puzzle.hint3Used = cursor.getInt(7) == 1;
        puzzle.candidateLetters = cursor.getString(8);
        puzzle.letterStates = cursor.getString(9);
        puzzle.candidatePositions = cursor.getString(10);
        puzzle.inputPositions = cursor.getString(11);
        puzzle.guessing = cursor.getInt(12) == 1;
        puzzle.difficulty = cursor.getInt(13);
        puzzle.stage = cursor.getInt(14);
        puzzle.enabled = cursor.getInt(15) == 1;
        puzzle.guessed = cursor.getInt(16) == 1;
        puzzle.score = cursor.getInt(17);

        // Only the answer is normalized to upper case; a null use_word stays null instead of being
        // converted.
        if (puzzle.encodedAnswer != null) {
            puzzle.encodedAnswer = puzzle.encodedAnswer.toUpperCase();
        }

        return puzzle;
    }
}
