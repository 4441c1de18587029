/*
 * Reads puzzle rows that also carry a full_img flag: the select lists the LogoQuery columns with
 * full_img inserted third, and readWord maps each row by position into a BasicPuzzle. The column
 * order in buildSelectQuery and the indexes in readWord must change together, or fields get values
 * from the wrong column. Resetting word states is inherited from LogoQuery, so that reset leaves
 * full_img as stored.
 */
package veldetec.icon.pop.quiz.common.db;

import android.content.Context;
import android.database.Cursor;

import veldetec.icon.pop.quiz.common.level.Puzzle;
import veldetec.icon.pop.quiz.common.level.BasicPuzzle;

public class LogoFullImgQuery extends LogoQuery {
    protected LogoFullImgQuery(Context context) {
        super(context);
    }

    @Override
    protected String buildSelectQuery() {
        String select = "select _id, use_word, full_img, hint1, hint1_use, hint2, hint2_use, hint3, hint3_use, " +
                "cand_lett, lett_states, cand_lett_pos, input_pos, guessing, diff_level, stage, enable, " +
                "guess, score from words";
        return select;
    }

    @Override protected Puzzle readWord(Cursor cursor) {
        Puzzle puzzle = new BasicPuzzle();

        puzzle.puzzleId = cursor.getInt(0);
        puzzle.encodedAnswer = cursor.getString(1);
        // full_img sits at index 2, which moves every later index one above its LogoQuery
        // counterpart, for example score from 17 to 18; only a stored 1 reads as true.
        puzzle.fullImage = cursor.getInt(2) == 1;
        puzzle.hint1 = cursor.getString(3);
        puzzle.hint1Used = cursor.getInt(4) == 1;
        puzzle.hint2 = cursor.getString(5);
        puzzle.hint2Used = cursor.getInt(6) == 1;
        puzzle.hint3 = cursor.getString(7);
        puzzle.hint3Used = cursor.getInt(8) == 1;
        puzzle.candidateLetters = cursor.getString(9);
        puzzle.letterStates = cursor.getString(10);
        puzzle.candidatePositions = cursor.getString(11);
        puzzle.inputPositions = cursor.getString(12);
        puzzle.guessing = cursor.getInt(13) == 1;
        puzzle.difficulty = cursor.getInt(14);
        puzzle.stage = cursor.getInt(15);
        puzzle.enabled = cursor.getInt(16) == 1;
        puzzle.guessed = cursor.getInt(17) == 1;
        puzzle.score = cursor.getInt(18);

        if (puzzle.encodedAnswer != null) {
            puzzle.encodedAnswer = puzzle.encodedAnswer.toUpperCase();
        }

        return puzzle;
    }
}
