/*
 * Owns the quiz's SQLite file "lib.sod": it picks a schema variant for the project, builds the
 * tables, fills them from bundled SQL assets and keeps player progress across schema upgrades. On
 * first creation it creates the tables, imports the word rows (and picture rows for picture
 * builds), then adds the default game_play row. On upgrade it saves the progress columns into
 * backup_words, drops and rebuilds the content tables from the assets, then writes the progress
 * back by word id. Subclasses change only the words table, the backup table, the copy statement
 * and the restore step, and these four must name matching columns.
 */
package veldetec.icon.pop.quiz.common.database;

import android.content.Context;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.mimetra.config.ProjectConfig;
import com.mimetra.crypto.SqlDecryptor;
import com.mimetra.util.ALog;
import com.mimetra.util.AppUtil;
import veldetec.logoquiz.icon.a2048.a100balls.pianotile.R;
import veldetec.icon.pop.quiz.common.resources.AppInitializer;
import veldetec.icon.pop.quiz.common.resources.QuizResources;
import veldetec.icon.pop.quiz.common.resources.ShareRewards;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class DatabaseHelper extends SQLiteOpenHelper {
	/**
	 * Kept so that table creation and asset import can read project flags and assets after
	 * construction.
	 */
	private Context appContext = null;
	/**
	 * Cached writable handle shared by getDatabase and closeDatabase; when it is null or closed,
	 * the next getDatabase reopens it.
	 */
	private SQLiteDatabase database = null;

	/**
	 * Constructors are protected so that instances come from the factory methods, which pick the
	 * subclass for the current project.
	 */
	protected DatabaseHelper(Context context, int version) {
		super(context, "lib.sod", null, version);
		if (context == null) {
			throw new IllegalArgumentException(
					"context passed in can NOT be NULL.");
		}
		this.appContext = context;
	}

	/**
	 * Returns the cached handle, reopening it through getWritableDatabase when it is missing or
	 * closed. On the first open of a new or older file, that call also runs onCreate or onUpgrade.
	 */
	public SQLiteDatabase getDatabase() {
		if (database == null || !database.isOpen()) {
			database = this.getWritableDatabase();
		}
		return database;
	}

	/**
	 * Clearing the field after close makes a later getDatabase open a fresh handle instead of
	 * returning the closed one.
	 */
	public void closeDatabase() {
		if (database != null && database.isOpen()) {
			database.close();
			database = null;
		}
	}

	/**
	 * Passes the application context and the version read from the project_db_version string
	 * resource.
	 */
	public static DatabaseHelper create(Context context) {
		return createForVersion(context.getApplicationContext(),
				readProjectDbVersion(context));
	}

	/**
	 * Flags are tested in this order and the first match wins, so a build that answers true to two
	 * checks gets the earlier helper. When nothing matches, it falls back to this base class.
	 */
	public static DatabaseHelper createForVersion(Context context, int version) {
		Context appContext = context.getApplicationContext();
		if (ProjectConfig.isProjectOne(appContext)) {
			return new TwoHintDatabaseHelper(appContext, version);
		} else if (ProjectConfig.isProjectThree(appContext)) {
			return new NoHintDatabaseHelper(appContext, version);
		} else if (ProjectConfig.isProjectFive(appContext)) {
			return new WordsSchemaOnly(appContext, version);
		} else if (ProjectConfig.isProjectNineteen(appContext)) {
			return new WordsBackupRestoreV2(appContext, version);
		} else if (ProjectConfig.isProjectEight(appContext)) {
			return new ThreeHintDatabaseHelper(appContext, version);
		} else if (ProjectConfig.isProjectNine(appContext)) {
			return new PicWordDatabaseHelper(appContext, version);
		} else if (ProjectConfig.isProjectTen(appContext)
				|| ProjectConfig.isProjectFifteen(appContext)
				|| ProjectConfig.isProjectTwenty(appContext)) {
			return new WordsBackupRestoreDb(appContext, version);
		} else if (ProjectConfig.isProjectEleven(appContext)
				|| ProjectConfig.isProjectSixteen(appContext)
				|| ProjectConfig.isProjectTwentyOne(appContext)
				|| ProjectConfig.isProjectThirtyTwo(appContext)
				|| ProjectConfig.isProjectTwentyFive(appContext)) {
			return new WordsBackupRestoreV1(appContext, version);
		} else if (ProjectConfig.isProjectTwentyTwo(appContext)
				|| ProjectConfig.isProjectTwentyEight(appContext)) {
			return new FullImageDatabaseHelper(appContext, version);
		} else if (ProjectConfig.isProjectTwentySix(appContext)) {
			return new CompactDatabaseHelper(appContext, version);
		} else {
			return new DatabaseHelper(appContext, version);
		}
	}

	/**
	 * The resource must parse as an integer; for example "3" gives 3. A non-numeric value throws
	 * NumberFormatException from Integer.valueOf, and zero or a negative value throws
	 * IllegalStateException.
	 */
	private static int readProjectDbVersion(Context context) {
		int version = Integer.valueOf(context
				.getString(R.string.project_db_version));
		if (version <= 0) {
			throw new IllegalStateException("Error: ProjectDbVersion is "
					+ version + ". You must have not set it in strings.xml.");
		}

		return version;
	}

	/**
	 * Runs once, when the file is first created. The asset import happens inside createTables, and
	 * the default game_play row is inserted only after the tables exist.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		createTables(db);
		insertDefaultGamePlay(db);
	}

	/**
	 * Creation order matters: the words table (and the pictures table for picture builds) must
	 * exist before importSqlFiles runs their INSERTs. Every statement uses IF NOT EXISTS, so
	 * onUpgrade can call this again, and game_play, which onUpgrade never drops, keeps its rows.
	 * An SQLException here is only logged, but import failures arrive wrapped in
	 * IllegalStateException and still propagate.
	 */
	private void createTables(SQLiteDatabase db) {
		try {
			db.execSQL("CREATE TABLE IF NOT EXISTS version (number INTEGER);");
			if (QuizResources.isPicsVariant(appContext)) {
				db.execSQL("CREATE TABLE IF NOT EXISTS pictures(_id INTEGER PRIMARY KEY, pic_name TEXT, author TEXT, from_site TEXT, level INTEGER, pos TEXT, tag TEXT, word_group TEXT, url TEXT);");
			}

			db.execSQL(createWordsTableSql());

			db.execSQL("CREATE TABLE IF NOT EXISTS game_play(_id INTEGER PRIMARY KEY, fb_name TEXT, working_word_id INTEGER, award_coins INTEGER, buy_coins INTEGER);");

			db.execSQL(createBackupTableSql());

			this.importSqlFiles(db);
		} catch (SQLException e) {
			ALog.logError("DBHelper", e.getLocalizedMessage());
		}
	}

	/**
	 * Seeds the single game_play row with id 1, name 'NA', working word 0, 160 award coins and 0
	 * bought coins. An insert error, such as an existing id 1, is logged, not thrown.
	 */
	private void insertDefaultGamePlay(SQLiteDatabase db) {
		try {
			db.execSQL("insert into game_play values(1,'NA', 0, 160, 0)");
		} catch (SQLException e) {
			ALog.logError("DBHelper", e.getLocalizedMessage());
		}
	}

	@Override
	public void onOpen(SQLiteDatabase db) {
		super.onOpen(db);
	}

	/**
	 * Reads every backup row and writes its progress back onto the words row with the same _id.
	 * Column indexes follow the select list, not the update list: score is index 2 and guessing is
	 * index 7. For example, a backup row with word_id 12 updates words row 12; a backup id missing
	 * from the new words data matches no row and is dropped silently.
	 */
	protected void restoreWordsFromBackup(SQLiteDatabase db) {

		Cursor c = null;
		try {

			c = db.rawQuery(
					"select word_id, guess, score, cand_lett, lett_states, cand_lett_pos, input_pos, guessing, hint1_use from backup_words",
					null);
			final int numOfRows = c.getCount();
			if (c != null && numOfRows > 0) {
				c.moveToFirst();
				while (!c.isAfterLast()) {
					int wordId = c.getInt(0);
					int guess = c.getInt(1);
					int score = c.getInt(2);
					String canLett = c.getString(3);
					String lettStates = c.getString(4);
					String canLettPos = c.getString(5);
					String inputPos = c.getString(6);
					int guessing = c.getInt(7);
					int hintUse = c.getInt(8);

					db.execSQL(
							"update words set guess=?, guessing=?, score=?, cand_lett=?, lett_states=?, cand_lett_pos=?, input_pos=? , hint1_use=? where _id=?",
							new Object[] { guess, guessing, score, canLett,
									lettStates, canLettPos, inputPos, hintUse,
									wordId });

					c.moveToNext();
				}
			}

		} finally {
			closeCursor(c);
		}
	}

	/**
	 * Upgrades only when the version grows. The backup is recreated with the new subclass schema
	 * and filled from the old words table, so the old table must already have every column the
	 * copy statement names; otherwise the SQLiteException ends the upgrade. game_play is never
	 * dropped, so coins and player data survive, and backup_words stays in the file until the next
	 * upgrade drops it.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		if (newVersion > oldVersion) {

			if (ALog.debugLogEnabled) {
				ALog.logDebug("DBHelper", "start upgrading database");
			}

			// Dropping first clears rows left by an earlier upgrade, which would otherwise collide
			// on word_id when the copy runs.
			db.execSQL("DROP TABLE IF EXISTS backup_words");

			db.execSQL(createBackupTableSql());

			try {
				db.execSQL(copyWordsToBackupSql());
			} catch (SQLiteException e) {
				throw e;
			}

			// The content tables are dropped so that createTables rebuilds them with the new
			// schema and re-imports fresh rows from the assets.
			db.execSQL("DROP TABLE IF EXISTS version");
			if (QuizResources.isPicsVariant(appContext)) {
				db.execSQL("DROP TABLE IF EXISTS pictures");
			}
			db.execSQL("DROP TABLE IF EXISTS words");

			createTables(db);

			// Must run after createTables, because it updates rows that the import has just
			// inserted.
			restoreWordsFromBackup(db);
		}
	}

	/**
	 * Default words schema. The copy and restore statements below rely on guess, guessing, score,
	 * hint1_use and the four letter-state columns existing here.
	 */
	protected String createWordsTableSql() {
		String createDbSql = "CREATE TABLE IF NOT EXISTS words(_id INTEGER PRIMARY KEY, "
				+ "stg_id INTEGER, use_word TEXT, to_use INTEGER, word_length INTEGER, word_1 TEXT, "
				+ "image_name TEXT, current_file_name TEXT, hint1_old TEXT, hint TEXT, hint1_use TEXT, "
				+ "category TEXT, diff_level INTEGER, diff_level_original INTEGER, enable INTEGER, stage INTEGER, fapp TEXT, "
				+ "guess INTEGER, guessing integer, score INTEGER,skip integer, "
				+ "cand_lett TEXT, lett_states TEXT, cand_lett_pos TEXT,  input_pos TEXT);";

		return createDbSql;
	}

	protected String createBackupTableSql() {
		String sql = "CREATE TABLE IF NOT EXISTS backup_words (word_id INTEGER PRIMARY KEY, guess INTEGER, guessing INTEGER, "
				+ "score INTEGER, cand_lett TEXT, lett_states TEXT, cand_lett_pos TEXT, input_pos TEXT, hint1_use INTEGER);";

		return sql;
	}

	/**
	 * The select order must match backup_words as declared above, because the insert gives no
	 * column list.
	 */
	protected String copyWordsToBackupSql() {
		String sql = "insert into backup_words select _id, guess, guessing, score, cand_lett, lett_states, cand_lett_pos, input_pos,hint1_use from words";
		return sql;
	}

	/**
	 * Runs every statement from the bundled asset files inside one transaction, so a failure
	 * partway through rolls back all imported rows. When shouldShowPromo is true, the encrypted
	 * files under dsin are read and each line is decrypted with a key built from three parts;
	 * otherwise the plain files under data are read as they are. Each non-blank line must hold
	 * exactly one complete statement.
	 */
	private void importSqlFiles(SQLiteDatabase db) {
		final String CLASS_TAG = "DBHelper";
		String wordsDbSql = null,
				picsDbSql = null;

		InputStream is = null;
		BufferedReader in = null;
		AssetManager am = appContext.getAssets();

		String line = null;
		SqlDecryptor decryptor = null;
			try {
			String secretKey = AppUtil.passcodeFlag(1)
					+ ShareRewards.getAnalyticsTag(2)
					+ AppInitializer.getSqlFileKey(3);
			// Rejects a key that contains the marker text before any file is opened.
			if (secretKey.contains("nocode")) {
				throw new IllegalStateException(
						"The passcode for decrypt sql file is not correct! It's "
								+ secretKey);
			}
			if (QuizResources.shouldShowPromo(appContext)) {
				decryptor = new SqlDecryptor(secretKey);
				wordsDbSql = "dsin/wd.sc.en";
				picsDbSql = "dsin/pc.sc.en";
			}

			else {
				wordsDbSql = "data/words.sql";
				picsDbSql = "data/pics.sql";
			}

			db.beginTransaction();
			if (ALog.debugLogEnabled) {
				ALog.logDebug(CLASS_TAG, "Start importing data to database");
			}
			// Picture rows are imported before word rows, and only for picture builds. The same
			// stream variable is reused, so the first stream is closed here and the finally block
			// closes the last one.
			if (QuizResources.isPicsVariant(appContext)) {
				// import picture sql file
				is = am.open(picsDbSql);
				in = new BufferedReader(new InputStreamReader(is));

				while ((line = in.readLine()) != null) {
					if (!line.trim().equals("")) {
						if (QuizResources.shouldShowPromo(appContext)) {
							line = decryptor.decrypt(line);
						}

						// Transaction control lines are refused because this method already holds
						// a transaction, and a COMMIT or BEGIN inside the file would clash with
						// it. The comparison ignores case but checks the untrimmed line.
						if (line.equalsIgnoreCase("COMMIT;")
								|| line.equalsIgnoreCase("BEGIN TRANSACTION;")
								|| line.equalsIgnoreCase(";")) {
							ALog.logWarn(CLASS_TAG, "The sql line is - " + line);
							throw new IllegalStateException(
									"Error SQL line in " + picsDbSql);
						}
						db.execSQL(line);
					}
				}
				is.close();
			}

			is = am.open(wordsDbSql);
			in = new BufferedReader(new InputStreamReader(is));
			// Applies the same per-line rules as the picture file: skip blank lines, decrypt when
			// needed, refuse transaction control and execute the rest.
			while ((line = in.readLine()) != null) {

				if (!line.trim().equals("")) {
					if (QuizResources.shouldShowPromo(appContext)) {
						line = decryptor.decrypt(line);
					}
					if (line.equalsIgnoreCase("COMMIT;")
							|| line.equalsIgnoreCase("BEGIN TRANSACTION;")
							|| line.equalsIgnoreCase(";")) {
						ALog.logWarn(CLASS_TAG, "The sql line is - " + line);
						throw new IllegalStateException("Error SQL line in "
								+ wordsDbSql);
					}
					db.execSQL(line);
				}
			}

			if (ALog.debugLogEnabled) {
				ALog.logDebug(CLASS_TAG, "Finish importing data to database");
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			ALog.logError(CLASS_TAG, e.getLocalizedMessage());
			e.printStackTrace();
			throw new IllegalStateException(e);
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			// If setTransactionSuccessful has not run, this rolls back every imported statement.
			db.endTransaction();
		}
	}

	/**
	 * Null-safe and skips an already closed cursor, so finally blocks can call it whatever state
	 * the query reached.
	 */
	protected void closeCursor(Cursor cursor) {
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
	}
}
