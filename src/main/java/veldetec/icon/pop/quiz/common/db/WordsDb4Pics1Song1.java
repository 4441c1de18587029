/*
 * Reads puzzle rows whose answer is in the_word, together with five picture columns and
 * word_meta_1, and builds a RotatingPuzzle from each. It overrides the column list, the reset and
 * readWord. The inherited WordsDb queries call these overrides, so stage lists, lookups and the
 * next-word walk all go through this mapping.
 */
package veldetec.icon.pop.quiz.common.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.mimetra.util.ALog;

import veldetec.icon.pop.quiz.common.level.Puzzle;
import veldetec.icon.pop.quiz.common.level.RotatingPuzzle;

public class WordsDb4Pics1Song1 extends WordsDb {
    protected WordsDb4Pics1Song1(Context pContext) {
        super(pContext);
    }
    
    @Override
    protected String buildSelectQuery() {
        // pic_1 to pic_5 and word_meta_1 sit between the answer and the letter-state columns;
        // word_meta_1 ends up as the puzzle title.
        return "select _id, the_word, pic_1, pic_2, pic_3, pic_4, pic_5, word_meta_1, cand_lett, lett_states, cand_lett_pos, input_pos, guessing, diff_level, group_id, stage, enable, category, guess, score from words";
    }
    
    @Override
    public void resetWordStates(SQLiteDatabase db) {
        // Same as the base reset except for hint1_use, which this column list does not read.
        String sql = "update words set guess=0, guessing=0, skip=0, cand_lett=NULL, cand_lett_pos=NULL, lett_states=NULL, input_pos=NULL";
        if (ALog.debugLogEnabled) {
            ALog.logDebug("WordsDb4Pics1Song1", "update sql=" + sql);
        }
        db.execSQL(sql);
    }
    
    @Override
    protected Puzzle readWord(Cursor c) {
        // Built as a RotatingPuzzle but returned through the Puzzle type that the inherited
        // queries expect.
        Puzzle word = new RotatingPuzzle();
        
        int offset = 0;
        word.puzzleId = c.getInt(offset++);
        // Unlike the base readWord, the answer is kept as stored, without upper-casing.
        word.encodedAnswer = c.getString(offset++);
        
        // pic_1 to pic_4 fill the four keys in order, and pic_5 becomes iconKey.
        word.primaryKey = c.getString(offset++);
        word.secondaryKey = c.getString(offset++);
        word.tertiaryKey = c.getString(offset++);
        word.quaternaryKey = c.getString(offset++);
        word.iconKey = c.getString(offset++);
        word.title = c.getString(offset++);
        
        word.candidateLetters = c.getString(offset++);
        word.letterStates = c.getString(offset++);
        word.candidatePositions = c.getString(offset++);
        word.inputPositions = c.getString(offset++);
        word.guessing = c.getInt(offset++) == 1;
        word.difficulty = c.getInt(offset++);
        word.groupId = c.getInt(offset++);
        word.stage = c.getInt(offset++);
        word.category = c.getString(offset++);
        word.score = c.getInt(offset++);             // level
        word.guessed = c.getInt(offset++) == 1;
        word.enabled = c.getInt(offset++) == 1;
        
        return word;
    }// end readWord().
}
