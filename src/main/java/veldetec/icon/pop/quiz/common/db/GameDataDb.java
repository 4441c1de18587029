/*
 * Reads and updates the player's coin balances in the game_play table. Most update methods first
 * call queryGameData to load the current row, compute new totals in Java, and write them back with
 * an UPDATE keyed on that row's _id. Balances are split into award coins and bought coins, and
 * spending uses up award coins before bought coins. The caller passes in the open SQLiteDatabase
 * for each call.
 */
package veldetec.icon.pop.quiz.common.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.mimetra.db.BaseDb;
import com.mimetra.util.ALog;

import veldetec.icon.pop.quiz.common.level.GameData;

public class GameDataDb extends BaseDb {

    public GameDataDb(Context context) {
        super(context);
    }

    /**
     * Returns null when the table has no rows, so the update methods that dereference the result
     * need at least one row.
     */
    public GameData queryGameData(SQLiteDatabase db) {
        GameData gameData = null;

        Cursor cursor = null;
        try {
            String sql = "select _id, fb_name, working_word_id, award_coins, buy_coins from game_play";
            if (ALog.debugLogEnabled) {
                ALog.logDebug("GameDataDb", sql);
            }
            cursor = db.rawQuery(sql, null);
            int queryCount = cursor.getCount();
            if (ALog.debugLogEnabled) {
                ALog.logDebug("GameDataDb", "query result:" + queryCount);
            }
            if (cursor !=null && queryCount>0) {
                // only the first record is read
                for(cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                    gameData = readGameData(cursor);
                    break;
                }
            }
        } finally {
            // The cursor is closed even if the query throws.
            closeCursor(cursor);
        }

        return gameData;
    }

    public void reduceCoins(SQLiteDatabase db, int reduceCoins) {
        GameData gameData = queryGameData(db);
        int awardCoins = gameData.awardCoins;
        int buyCoins = gameData.buyCoins;
        String sql = null;
        // Example: with award 100, buy 50 and a reduction of 130, changedAwardCoins is -30, so
        // award becomes 0 and buy becomes 50 - 30 = 20.
        int changedAwardCoins = awardCoins - reduceCoins;
        // When the award coins cover the cost, only award_coins changes.
        if (changedAwardCoins>=0) {
            sql = "update game_play set award_coins=" + (changedAwardCoins) + " where _id=" + gameData.id;
        } else {
            // award coins run out first, the rest is taken from the bought coins
            sql = "update game_play set award_coins=0, buy_coins=" + (changedAwardCoins + buyCoins) + " where _id=" + gameData.id;
        }
        if (ALog.debugLogEnabled) {
            ALog.logDebug("GameDataDb", "reduceCoins(), sql: " + sql);
        }
        db.execSQL(sql);
    }

    public void reduceBuyCoins(SQLiteDatabase db, int reduceCoins) {
        GameData gameData = queryGameData(db);
        String sql = null;
        int changedBuyCoins = gameData.buyCoins - reduceCoins;
        // Bought coins are clamped at zero instead of going negative; for example, 10 minus 25 is
        // stored as 0.
        if (changedBuyCoins<0) {
            changedBuyCoins = 0;
        }
        sql = "update game_play set buy_coins=" + (changedBuyCoins) + " where _id=" + gameData.id;
        db.execSQL(sql);
        if (ALog.debugLogEnabled) {
            ALog.logDebug("GameDataDb", "reduceCoins(), sql: " + sql);
        }
    }

    /**
     * There is no WHERE clause, so award_coins is set to zero on every row of game_play.
     */
    public void clearAwardCoins(SQLiteDatabase db) {
        String sql = "update game_play set award_coins=0";
        if (ALog.debugLogEnabled) {
            ALog.logDebug("GameDataDb", "clearAwardCoins(), sql: " + sql);
        }
        db.execSQL(sql);
    }

    public void addAwardCoins(SQLiteDatabase db, int coins) {
        GameData gameData = queryGameData(db);
        String sql = "update game_play set award_coins=" + (gameData.awardCoins + coins) + " where _id=" + gameData.id;
        if (ALog.debugLogEnabled) {
            ALog.logDebug("GameDataDb", "addAwardCoins(), sql: " + sql);
        }
        db.execSQL(sql);
    }

    /**
     * Returns the new total balance, award coins plus the updated bought coins. Example: award 10,
     * buy 20 and adding 5 returns 35.
     */
    public int addBuyCoins(SQLiteDatabase db, int coins) {
        int currentCoins = 0;
        GameData gameData = queryGameData(db);
        int newBuyCoins = gameData.buyCoins + coins;
        currentCoins = gameData.awardCoins + newBuyCoins;

        String sql = "update game_play set buy_coins=" + newBuyCoins + " where _id=" + gameData.id;
        if (ALog.debugLogEnabled) {
            ALog.logDebug("GameDataDb", "addBuyCoins(), sql: " + sql);
        }
        db.execSQL(sql);
        return currentCoins;
    }

    /**
     * The column indexes follow the select list in queryGameData, so the two must change together.
     */
    public GameData readGameData(Cursor cursor) {
        GameData gameData = new GameData();
        gameData.id = cursor.getInt(0);
        gameData.fbName = cursor.getString(1);
        gameData.workingWordId = cursor.getInt(2);
        gameData.awardCoins = cursor.getInt(3);
        gameData.buyCoins = cursor.getInt(4);
        return gameData;
    }

}
