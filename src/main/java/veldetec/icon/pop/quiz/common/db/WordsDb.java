/*
 * Reads and updates the words table of the quiz's SQLite database, one row per puzzle, and turns
 * rows into Puzzle objects. The static create method picks a subclass from ProjectConfig checks.
 * Subclasses override buildSelectQuery and readWord together, and the shared queries such as
 * getEnableWordsByStage and getWordById call those two, so each subclass gets its own column list
 * and Puzzle type without repeating the queries. Progress is kept in the table itself:
 * saveWordState, setWordGuessed, the hint setters and resetWordStates write the guess, guessing,
 * hint and letter-state columns, and the count and lookup queries read them back. Every method
 * takes an open database from the caller and never closes it.
 */
package veldetec.icon.pop.quiz.common.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.SparseArray;

import com.mimetra.config.ProjectConfig;
import com.mimetra.db.BaseDbHelper;
import com.mimetra.util.ALog;

import veldetec.icon.pop.quiz.common.level.StageCondition;
import veldetec.icon.pop.quiz.common.level.Puzzle;

import java.util.ArrayList;

/**
 * getEnableWordsByStage, getWordById and getNextWordToGuess return null rather than an empty
 * result when nothing matches, so callers must check for null.
 */
public class WordsDb extends BaseDbHelper {
    /**
     * The checks run in order and the first match wins, so a context that passes several checks
     * gets the earliest branch. A context that passes none gets a plain WordsDb with the base
     * column list. Several checks can share one subclass: any of the ten, fifteen or twenty checks
     * yields a LogoQuery.
     */
    public static WordsDb create(Context ctx) {
        final WordsDb wdb;
        
        if (ProjectConfig.isProjectOne(ctx)) {
            if (ALog.debugLogEnabled)
                ALog.logDebug("WordsDb", "create WordsDbGtb1 for project guessthebrand_1");
            
            wdb = new WordsGtb1Query(ctx);
        } else if (ProjectConfig.isProjectThree(ctx)) {
            if (ALog.debugLogEnabled)
                ALog.logDebug("WordsDb", "create WordsDb4Pics1Word4 for project 4pics1word_4");
            
            wdb = new WordsDb4Pics1Word4(ctx);
        } else if (ProjectConfig.isProjectFive(ctx)) {
            if (ALog.debugLogEnabled)
                ALog.logDebug("WordsDb", "create WordsDbRiddle1 for project riddle_1");
            
            wdb = new Riddle1Query(ctx);
        } else if (ProjectConfig.isProjectNineteen(ctx)) {
            if (ALog.debugLogEnabled)
                ALog.logDebug("WordsDb", "create WordsDbRiddle2 for project riddle_2");
            
            wdb = new Riddle2Query(ctx);
        } else if (ProjectConfig.isProjectEight(ctx)) {
            if (ALog.debugLogEnabled)
                ALog.logDebug("WordsDb", "create WordsDbGtb2 for project guessthebrand_2");
            
            wdb = new WordsGtb2Query(ctx);
        } else if (ProjectConfig.isProjectNine(ctx)) {
            if (ALog.debugLogEnabled)
                ALog.logDebug("WordsDb", "create WordsDb4Pics1Song1 for project 4pics1song_1");
            
            wdb = new WordsDb4Pics1Song1(ctx);
        } else if (ProjectConfig.isProjectTen(ctx)
                || ProjectConfig.isProjectFifteen(ctx)
                || ProjectConfig.isProjectTwenty(ctx)) {
            if (ALog.debugLogEnabled)
                ALog.logDebug("WordsDb", "create WordsDbLogoQzCar2 for project LogoQuizCar_2 or GTB_3 or FbLQ_3");
            
            wdb = new LogoQuery(ctx);
        } else if (ProjectConfig.isProjectEleven(ctx)
                || ProjectConfig.isProjectSixteen(ctx)
                || ProjectConfig.isProjectTwentyOne(ctx)
                || ProjectConfig.isProjectThirtyTwo(ctx)
                || ProjectConfig.isProjectTwentyFive(ctx)) {
            if (ALog.debugLogEnabled)
                ALog.logDebug("WordsDb",
                        "create WordsDbShdwQz1 for project ShadowQuiz_1, Veldetec_3, Veldetec_4, MovieQuiz_1, Icom_5");
            
            wdb = new ShadowQuery1(ctx);
        } else if (ProjectConfig.isProjectTwentyTwo(ctx)
                || ProjectConfig.isProjectTwentyEight(ctx)) {
            if (ALog.debugLogEnabled)
                ALog.logDebug("WordsDb", "create WordsDbGtb4 for project GTB_4, GTB_5");
            
            wdb = new LogoFullImgQuery(ctx);
        } else if (ProjectConfig.isProjectTwentySix(ctx)) {
            if (ALog.debugLogEnabled)
                ALog.logDebug("WordsDb", "create WordsDbEmojiQz1 for project EmojiQ_1");
            
            wdb = new WordsDbEmojiQz1(ctx);
        } else {
            wdb = new WordsDb(ctx);
        }
        
        return wdb;
    }
    
    /**
     * Protected, so instances come only from create or from a subclass; pContext is handed to
     * BaseDbHelper.
     */
    protected WordsDb(Context pContext) {
        super(pContext);
    }
    
    /**
     * @param db don't need close it.
     * @return stage order list. {@link StageCondition} include
     */
    public ArrayList<StageCondition> getStageWordCounts(Context ctx, SQLiteDatabase db) {
        Cursor c = null;
        
        String query;
        // Only the project-eight check adds category as a third column, which is later read as the
        // stage title; for other projects title stays unset.
        if (ProjectConfig.isProjectEight(ctx)) {
            query = "select count(*), stage, category from words where enable=1 group by stage order by stage";
        } else {
            query = "select count(*), stage from words where enable=1 group by stage order by stage";
        }
        
        if (ALog.debugLogEnabled)
            ALog.logDebug("WordsDb", "query sql: " + query);
        
        ArrayList<StageCondition> boards = null;
        int count;
        // Keyed by stage number, so the guessed counts from the second query can be matched to the
        // stage rows from the first.
        final SparseArray<StageCondition> sparseArray = new SparseArray<StageCondition>();
        try {
            c = db.rawQuery(query, null);
            
            // count is reset and then re-counted in the loop, so it ends as the number of stage
            // groups, not the number of words.
            count = c.getCount();
            if (c == null || count <= 0) {
                count = 0;
            } else {
                c.moveToFirst();
                count = 0;
                // Each row is one stage: column 0 holds its enabled word count and column 1 its
                // stage number.
                while (!c.isAfterLast()) {
                    count++;
                    
                    StageCondition sb = new StageCondition();
                    sb.wordCount = c.getInt(0);
                    sb.stage = c.getInt(1);
                    if (ProjectConfig.isProjectEight(appContext)) {
                        sb.title = c.getString(2);
                    }
                    
                    sparseArray.put(sb.stage, sb);
                    
                    c.moveToNext();
                }
            }
            
            // Closed here because c is reassigned to the second query's cursor next, and the
            // finally block only sees the last one.
            c.close();
            
            // Second pass counts the enabled words already guessed in each stage; a stage with no
            // guessed words returns no row.
            query = "select count(*), stage from words where enable=1 and guess=1 group by stage order by stage";
            if (ALog.debugLogEnabled) ALog.logDebug("WordsDb", "query sql: " + query);
            c = db.rawQuery(query, null);
            
            int groupCount = 0;
            int totalSolved = 0;
            int stage = 0;
            
            // getCount is the number of stages that have guessed words; groupCount is then reused
            // to hold each row's count.
            groupCount = c.getCount();
            if (c != null && groupCount > 0) {
                c.moveToFirst();
                
                while (!c.isAfterLast()) {
                    groupCount = c.getInt(0);
                    stage = c.getInt(1);
                    
                    StageCondition info = sparseArray.get(stage);
                    // A stage with no guessed words gets no row here, so its guessedCount keeps
                    // its default.
                    info.guessedCount = groupCount;
                    
                    // Sums guessed words across all stages. For example, 4 guessed in stage 1 and
                    // 2 in stage 2 give 6.
                    totalSolved += info.guessedCount;
                    
                    c.moveToNext();
                }
            }
            
            c.close();
            
            // Walks stage numbers 1 to count and looks each one up in the sparse array, so stages
            // must be numbered from 1 without gaps for every lookup to find its row. With groups
            // for stages 1, 2 and 3, the list holds them in that order; with no groups it is
            // empty, not null.
            boards = new ArrayList<StageCondition>(count);
            for (int st = 1; st <= count; st++) {
                StageCondition board = sparseArray.get(st);
                // Every board gets the same total over all stages; the stage's own count is in
                // guessedCount.
                board.solvedCount = totalSolved;
                
                boards.add(board);
            }
        } finally {
            // Runs even when a query throws, so whichever cursor is open at that point is passed
            // to closeCursor.
            closeCursor(c);
        }
        
        return boards;
    }
    
    /**
     * @param db don't need close it.
     * @return all enable word.
     */
    public ArrayList<Puzzle> getAllEnableWords(SQLiteDatabase db) {
        // -1 makes buildWhereClause drop the stage condition, so only enable=1 filters the rows.
        return getEnableWordsByStage(db, -1);
    }
    
    /*
     * get all enable (stage all ) word.
     */
    public ArrayList<Puzzle> getEnableWordsByStage(SQLiteDatabase db, int stage) {
        Cursor c = null;
        ArrayList<Puzzle> result = null;
        Puzzle word = null;
        // For stage 3 the condition reads "words.enable=1 and words.stage=3"; for -1 it is just
        // "words.enable=1".
        String query = buildSelectQuery() + " where " + buildWhereClause(1, stage, -1, -1, -1);
        if (ALog.debugLogEnabled)
            ALog.logDebug("WordsDb", "queryAllEnableWordsByStage, query sql: " + query);
        try {
            c = db.rawQuery(query, null);
            int actualSize = c.getCount();
            // With no rows, result stays null, so callers get null, not an empty list.
            if (c == null || actualSize <= 0) {
                if (ALog.debugLogEnabled)
                    ALog.logDebug("WordsDb", "query result " + result);
            } else {
                result = new ArrayList<Puzzle>(actualSize);
                c.moveToFirst();
                while (!c.isAfterLast()) {
                    // readWord is the overridable step, so the subclass's Puzzle type and column
                    // mapping apply to every row.
                    word = readWord(c);
                    result.add(word);
                    c.moveToNext();
                }// end while.
                
                if (ALog.debugLogEnabled)
                    ALog.logDebug("WordsDb", "query result count: " + result.size());
            }// end if(found data).
        } finally {
            closeCursor(c);
        }
        
        return result;
    }
    
    public void setWordGuessedForDebug(SQLiteDatabase db, int toWordId) {
        // The bound is exclusive: passing 11 marks every row with an _id below 11 as guessed. The
        // enable flag is not checked, so disabled rows are marked as well.
        String sql = "update words set guess=1 where _id<" + toWordId;
        if (ALog.debugLogEnabled)
            ALog.logDebug("WordsDb", "setWordGuessedForDebug() sql: " + sql);
        db.execSQL(sql);
    }
    
    public int getGuessedWordCount(SQLiteDatabase db) {
        Cursor c = null;
        int result = 0;
        try {
            // Counts guessed words whether or not they are enabled, unlike getUnlockWordCount.
            String query = "select count(*) from words where guess=1";
            // A count(*) query returns one row even when nothing matches, so result is read from
            // that row; 0 remains only if no row comes back.
            if (ALog.debugLogEnabled) ALog.logDebug("WordsDb", "query sql: " + query);
            c = db.rawQuery(query, null);
            int count = c.getCount();
            if (c == null || count <= 0) {
                // nothing to do
            } else {
                c.moveToFirst();
                if (!c.isAfterLast()) {
                    result = c.getInt(0);
                }
            }// end if(found attribute data).
        } finally {
            closeCursor(c);
        }
        return result;
    }
    
    public Puzzle getWordById(SQLiteDatabase db, int wordId) {
        Cursor c = null;
        Puzzle word = null;
        try {
            // The enable=1 condition means a disabled word yields null even though its id exists.
            // For id 42 the clause is "words.enable=1 and words._id=42".
            String query = buildSelectQuery() + " where " + buildWhereClause(1, -1, wordId, -1, -1);
            if (ALog.debugLogEnabled) ALog.logDebug("WordsDb", "query sql: " + query);
            c = db.rawQuery(query, null);
            int actualSize = c.getCount();
            if (c == null || actualSize <= 0) {
                // nothing to do
            } else {
                c.moveToFirst();
                if (!c.isAfterLast()) {
                    word = readWord(c);
                }
            }// end if(found data).
            if (ALog.debugLogEnabled) ALog.logDebug("WordsDb", "query result  " + word);
        } finally {
            closeCursor(c);
        }
        return word;
    }
    
    /**
     * @param db don't need close it.
     * @param lastWordId the word whose neighbour in the stage is wanted.
     * @param fromStage stage to pick the word from.
     * @return the neighbouring enabled word of the stage, or null if the stage has none.
     */
    public Puzzle getNextWordToGuess(SQLiteDatabase db, boolean previous, int lastWordId, int fromStage, boolean isRandom) {
        Cursor c = null;
        Puzzle word = null;
        try {
            int toGetWordIndex;
            int wordId;
            int currentWordIndex = 0;
            
            // Collects the enabled ids of the stage in the order the query returns them; stepping
            // back and forth follows that order.
            ArrayList<Integer> ids = new ArrayList<Integer>();
            String query = "select _id from words where enable=1 and stage=" + fromStage;
            if (ALog.debugLogEnabled) ALog.logDebug("WordsDb", "queryNextWordToGuess, query sql: " + query);
            c = db.rawQuery(query, null);
            int actualSize = c.getCount();
            if (c == null || actualSize <= 0) {
                // nothing to do
            } else {
                c.moveToFirst();
                while (!c.isAfterLast()) {
                    wordId = c.getInt(0);
                    ids.add(wordId);
                    
                    c.moveToNext();
                }// end while.
            }// end if .
            
            // With a single word the index is 0 whatever lastWordId and previous are, so the same
            // word comes back.
            if (ids.size() == 1) {
                currentWordIndex = -1;
                toGetWordIndex = 0;
            } else if (ids.size() > 1) {
                // The position of lastWordId in the list is the starting point for the step.
                currentWordIndex = ids.indexOf(lastWordId);
                if (previous) {
                    // Previous steps to the previous index and wraps from the first to the last.
                    // Otherwise it steps to the next index and wraps from the last to the first.
                    // With ids [5, 7, 9] and lastWordId 5, previous gives 9 and next gives 7.
                    toGetWordIndex = currentWordIndex == 0 ? ids.size() - 1 : currentWordIndex - 1;
                } else {
                    toGetWordIndex = currentWordIndex == ids.size() - 1 ? 0 : currentWordIndex + 1;
                }
            } else {
                // An empty stage also gets index 0, but ids is empty, so the id becomes -1 below
                // and the method returns null.
                currentWordIndex = -1;
                toGetWordIndex = 0;
            }
            
            // -1 marks an empty stage
            wordId = ids.isEmpty() ? -1 : ids.get(toGetWordIndex);
            if (ALog.debugLogEnabled) {
                ALog.logDebug("WordsDb", "query result, wordId -  " + wordId + ", currentWordIndex - " + currentWordIndex
                        + ", toGetWordIndex - " + toGetWordIndex);
            }
            // Returning here still runs the finally block, so the cursor is closed.
            if (wordId == -1) {
                return null;
            } else {
                word = getWordById(db, wordId);
                // indexInStage records the position in the id list. For example, id 7 in [5, 7, 9]
                // gets 1.
                word.indexInStage = toGetWordIndex;
            }
        } finally {
            closeCursor(c);
        }
        
        return word;
    }
    
    /**
     * only full word (enable) will count.
     * @param db don't need close it.
     * @return unlock words count. will return 0 if non.
     */
    public int getUnlockWordCount(SQLiteDatabase db) {
        Cursor c = null;
        int result = 0;
        try {
            // Unlike getGuessedWordCount, rows with enable=0 are left out.
            String sql = "select count(*) from words where guess=1 and enable=1";
            if (ALog.debugLogEnabled)
                ALog.logDebug("WordsDb", "query sql: " + sql);
            c = db.rawQuery(sql, null);
            int groupCount = c.getCount();
            if (c == null || groupCount <= 0) {
                // nothing to do
            } else {
                c.moveToFirst();
                if (!c.isAfterLast()) {
                    result = c.getInt(0);
                }
            }// end if(found data).
            if (ALog.debugLogEnabled)
                ALog.logDebug("WordsDb", "getUnlockWordCount(), query unlock word count = " + result);
        } finally {
            closeCursor(c);
        }
        return result;
    }// end getUnlockWordCount()
    
    /**
     * This column order is the contract with readWord, which reads by index; a subclass that
     * changes one must change the other.
     */
    protected String buildSelectQuery() {
        return "select _id, use_word, hint, hint1_use, cand_lett, lett_states, cand_lett_pos, input_pos, guessing, diff_level, stage, enable, category, guess, score from words";
    }
    
    /**
     * Pass -1 for a condition to ignore it.
     * @return where clause string for current use without 'where'.
     */
    private String buildWhereClause(int enable, int stage, int wordId, int guess, int groupId) {
        // Conditions are appended in a fixed order (enable, stage, id, guess, group) and joined
        // with " and " once one is present. Values are concatenated as integers, so -1 can only
        // mean "ignore". For example, (1, -1, 42, -1, -1) gives "words.enable=1 and words._id=42".
        String whereStr = "";
        if (enable != -1) {
            if (!"".equals(whereStr))
                whereStr += " and ";
            
            whereStr += "words.enable=" + enable;
        }
        if (stage != -1) {
            if (!whereStr.equals(""))
                whereStr += " and ";
            whereStr += "words.stage=" + stage;
        }
        if (wordId != -1) {
            if (!whereStr.equals(""))
                whereStr += " and ";
            whereStr += "words._id=" + wordId;
        }
        if (guess != -1) {
            if (!whereStr.equals(""))
                whereStr += " and ";
            whereStr += "words.guess=" + guess;
        }
        if (groupId != -1) {
            if (!whereStr.equals(""))
                whereStr += " and ";
            whereStr += "words.group_id=" + groupId;
        }
        
        return whereStr;
    }
    
    public void saveWordState(SQLiteDatabase db, Puzzle toWord) {
        // The bind values follow the placeholders in order: letters to cand_lett, kinds to
        // lett_states, positions to cand_lett_pos, input positions to input_pos, then the id.
        String query = "update words set cand_lett=?, lett_states=?, cand_lett_pos=?, input_pos=? where _id=?";
        // Writes only the four letter-state columns of the row whose id is toWord.puzzleId; guess
        // and guessing keep their values.
        db.execSQL(query, new Object[] { toWord.getLettersText(), toWord.getKindsText(), toWord.getPositionsText(), toWord.getInputPositionsText(),
                toWord.puzzleId });
    }
    
    public void setWordGuessed(SQLiteDatabase db, int passWordId, boolean guessed) {
        // guess is set to 1 or 0 and guessing is cleared, and the four letter-state columns are
        // bound to null. Either way the word loses its saved letter layout. The id is concatenated
        // into the SQL, while the other values are bound.
        String sql = "update words set guess=" + (guessed ? 1 : 0)
                + ", guessing=0, cand_lett=?, lett_states=?,cand_lett_pos=?, input_pos=? where _id=" + passWordId;
        if (ALog.debugLogEnabled) {
            ALog.logDebug("WordsDb", "update sql=" + sql);
        }
        db.execSQL(sql, new Object[]{null, null, null, null});
    }
    
    public void setHint1Used(SQLiteDatabase db, int wordId, boolean state) {
        // Stored as 1 or 0; readWord turns it back into hint1Used by comparing with 1.
        int value = state ? 1 : 0;
        String sql = "update words set hint1_use=? where _id=?";
        if (ALog.debugLogEnabled) {
            ALog.logDebug("WordsDb", "update sql=" + sql);
        }
        db.execSQL(sql, new Object[] { value, wordId });
    }
    
    /**
     * Same pattern on the hint2_use column, which the base buildSelectQuery does not read.
     */
    public void setHint2Used(SQLiteDatabase db, int wordId, boolean state) {
        int value = state ? 1 : 0;
        String sql = "update words set hint2_use=? where _id=?";
       if (ALog.debugLogEnabled) {
            ALog.logDebug("WordsDb", "update sql=" + sql);
        }
        db.execSQL(sql, new Object[] { value, wordId });
    }
    
    /**
     * Same pattern on the hint3_use column, which the base buildSelectQuery does not read either.
     */
    public void setHint3Used(SQLiteDatabase db, int wordId, boolean state) {
        int value = state ? 1 : 0;
        String sql = "update words set hint3_use=? where _id=?";
       if (ALog.debugLogEnabled) {
            ALog.logDebug("WordsDb", "update sql=" + sql);
        }
        db.execSQL(sql, new Object[] { value, wordId });
    }
    
    public void resetWordStates(SQLiteDatabase db) {
        // Affects every row, not a single word. The guess, guessing, skip and hint-1 flags go to 0
        // and the letter-state columns to NULL, while enable, stage and score are left alone.
        String sql = "update words set guess=0, guessing=0, skip=0, hint1_use=0, cand_lett=NULL, cand_lett_pos=NULL, lett_states=NULL, input_pos=NULL";
        if (ALog.debugLogEnabled) {
            ALog.logDebug("WordsDb", "update sql=" + sql);
        }
        db.execSQL(sql);
    }
    
    protected Puzzle readWord(Cursor c) {
        Puzzle word = new Puzzle();
        
        // Each value is taken by its position in buildSelectQuery.
        int offset = 0;
        word.puzzleId = c.getInt(offset++);
        word.encodedAnswer = c.getString(offset++);
        word.hint1 = c.getString(offset++);
        word.hint1Used = c.getInt(offset++) == 1;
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
        
        // The answer is upper-cased after reading, so callers see it in upper case; a null answer
        // stays null.
        if (word.encodedAnswer != null) {
            word.encodedAnswer = word.encodedAnswer.toUpperCase();
        }
        
        return word;
    }// end readWord().
    
}
