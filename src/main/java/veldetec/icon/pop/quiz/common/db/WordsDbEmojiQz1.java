/*
 * Reads puzzle rows that carry an images_name column and builds a MultiPartPuzzle from each. It
 * overrides the column list, the reset and readWord of ShadowQuery1, and the inherited queries
 * call these overrides. The answer is upper-cased just as in the base WordsDb.
 */
package veldetec.icon.pop.quiz.common.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.mimetra.util.ALog;

import veldetec.icon.pop.quiz.common.level.MultiPartPuzzle;
import veldetec.icon.pop.quiz.common.level.Puzzle;

public class WordsDbEmojiQz1 extends ShadowQuery1 {
    protected WordsDbEmojiQz1(Context pContext) {
        super(pContext);
    }
    
    @Override
    protected String buildSelectQuery() {
        // The order matches readWord: images_name goes to cachedIconName, and enable is read
        // before category, guess and score.
        return "select _id, use_word, images_name, cand_lett, lett_states, cand_lett_pos, input_pos, guessing, diff_level, stage, enable, category, guess, score from words";
    }
    
    @Override
    public void resetWordStates(SQLiteDatabase db) {
        // Resets progress on every row but leaves hint1_use, which this column list does not read.
        String sql = "update words set guess=0, guessing=0, skip=0, cand_lett=NULL, cand_lett_pos=NULL, lett_states=NULL, input_pos=NULL";
        if (ALog.debugLogEnabled) {
            ALog.logDebug("WordsDbEmojiQz1", "update sql=" + sql);
        }
        db.execSQL(sql);
    }
    
    @Override
    protected Puzzle readWord(Cursor c) {
        // Returned through the Puzzle type, so the inherited query methods work with it unchanged.
        Puzzle word = new MultiPartPuzzle();
        
        int offset = 0;
        word.puzzleId = c.getInt(offset++);
        word.encodedAnswer = c.getString(offset++);
        word.cachedIconName = c.getString(offset++);
        
        word.candidateLetters = c.getString(offset++);
        word.letterStates = c.getString(offset++);
        word.candidatePositions = c.getString(offset++);
        word.inputPositions = c.getString(offset++);
        word.guessing = c.getInt(offset++) == 1;
        word.difficulty = c.getInt(offset++);
        word.stage = c.getInt(offset++);
        word.enabled = c.getInt(offset++) == 1;
        word.category = c.getString(offset++);
        word.guessed = c.getInt(offset++) == 1;
        word.score = c.getInt(offset++);
        
        // A null answer is left as it is; any other answer is stored in upper case.
        if (word.encodedAnswer != null) {
            word.encodedAnswer = word.encodedAnswer.toUpperCase();
        }
        
        return word;
    }// end readWord().
}
