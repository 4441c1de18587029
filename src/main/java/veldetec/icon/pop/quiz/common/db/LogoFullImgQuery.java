package veldetec.icon.pop.quiz.common.db;

import android.content.Context;
import android.database.Cursor;

import veldetec.icon.pop.quiz.common.level.Puzzle;
import veldetec.icon.pop.quiz.common.level.BasicPuzzle;

/**
 * Logo variant that adds the full_img flag; resetWordStates is inherited from LogoQuery, which
 * leaves full_img untouched.
 */
public class LogoFullImgQuery extends LogoQuery {
    protected LogoFullImgQuery(Context context) {
        super(context);
    }

    @Override
    protected String buildSelectQuery() {
        // 19 columns, indexes 0 to 18; full_img at index 2 shifts every later index by one
        // compared with LogoQuery.
        String select = "select _id, use_word, full_img, hint1, hint1_use, hint2, hint2_use, hint3, hint3_use, " +
                "cand_lett, lett_states, cand_lett_pos, input_pos, guessing, diff_level, stage, enable, " +
                "guess, score from words";
        return select;
    }

    @Override protected Puzzle readWord(Cursor cursor) {
        Puzzle puzzle = new BasicPuzzle();

        puzzle.puzzleId = cursor.getInt(0);
        puzzle.encodedAnswer = cursor.getString(1);
        // Only a stored 1 sets the flag; 0, any other number and NULL (read as 0) give false.
        puzzle.flagged = cursor.getInt(2) == 1;
        puzzle.subtitle = cursor.getString(3);
        puzzle.premium = cursor.getInt(4) == 1;
        puzzle.source = cursor.getString(5);
        puzzle.featured = cursor.getInt(6) == 1;
        puzzle.credit = cursor.getString(7);
        puzzle.sponsored = cursor.getInt(8) == 1;
        puzzle.letterCodes = cursor.getString(9);
        puzzle.positionCodes = cursor.getString(10);
        puzzle.sizeCodes = cursor.getString(11);
        puzzle.weightCodes = cursor.getString(12);
        puzzle.unlocked = cursor.getInt(13) == 1;
        puzzle.wordCount = cursor.getInt(14);
        puzzle.sortOrder = cursor.getInt(15);
        puzzle.showHint = cursor.getInt(16) == 1;
        puzzle.favorite = cursor.getInt(17) == 1;
        puzzle.level = cursor.getInt(18);

        if (puzzle.encodedAnswer != null) {
            puzzle.encodedAnswer = puzzle.encodedAnswer.toUpperCase();
        }

        return puzzle;
    }
}
