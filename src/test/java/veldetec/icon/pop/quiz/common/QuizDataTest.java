/*
 * Opens the puzzle database through DatabaseHelper.create, as the app does for project 16, and
 * drives GameProcessor over it. loadLogo and unlockLogo solve puzzles, loadProgress reads coins
 * and loadStageList reads stages; coinStore and logoStore write directly. The rule gives each test
 * a fresh database, which tearDown closes. The shipped data has nine puzzles: six in stage 1,
 * including 921 to 925, and three in stage 2, 901 to 903. A fresh game starts with 160 award
 * coins.
 */
package veldetec.icon.pop.quiz.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.mimetra.app.FreshProcess;
import com.mimetra.util.FileUtil;

import org.robolectric.RuntimeEnvironment;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.util.ArrayList;

import veldetec.icon.pop.quiz.common.database.DatabaseHelper;
import veldetec.icon.pop.quiz.common.database.WordsBackupRestoreV1;
import veldetec.icon.pop.quiz.common.db.ShadowQuery1;
import veldetec.icon.pop.quiz.common.level.GameData;
import veldetec.icon.pop.quiz.common.level.IndexedPuzzle;
import veldetec.icon.pop.quiz.common.level.Puzzle;
import veldetec.icon.pop.quiz.common.level.StageCondition;
import veldetec.icon.pop.quiz.common.resources.QuizResources;

/**
 * The puzzle data as the app opens it for project 16: the DatabaseHelper it picks, the shipped
 * data/words.sql, and GameProcessor on top.
 */
@RunWith(RobolectricTestRunner.class)
public class QuizDataTest {
    @Rule
    public final FreshProcess process = new FreshProcess();

    private Context app;
    private SQLiteDatabase db;
    private GameProcessor gp;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        db = DatabaseHelper.create(app).getDatabase();
        gp = new GameProcessor(app);
    }

    @After
    public void tearDown() {
        db.close();
    }

    /**
     * Each solve pays 10 award coins and raises unlockedWordCount by one, so the coin and count
     * checks below follow from how many ids are passed.
     */
    private void solve(int... ids) {
        for (int id : ids) {
            gp.unlockLogo(db, gp.loadLogo(db, app, id));
        }
    }

    @Test
    public void freshInstallImportsThePuzzlesAndStartsWithTheCodesCoins() {
        // For project 16 the helper is WordsBackupRestoreV1 and the puzzle store is ShadowQuery1.
        assertTrue(DatabaseHelper.create(app) instanceof WordsBackupRestoreV1);
        assertTrue(gp.logoStore instanceof ShadowQuery1);

        ArrayList<Puzzle> all = gp.logoStore.getAllEnableWords(db);
        assertEquals(9, all.size());
        Puzzle apple = gp.loadLogo(db, app, 921);
        assertTrue(apple instanceof IndexedPuzzle);
        assertEquals("APPLE", apple.encodedAnswer);
        assertEquals("A fruit that keeps the doctor away", apple.hint1);
        assertEquals("brand", apple.category);
        assertEquals(1, apple.stage);
        assertFalse(apple.guessed);
        // Its picture ships under the path the screens load for project 16.
        assertEquals("pics_lg/_921.png", QuizResources.getImagePath(app, apple));
        assertTrue(QuizResources.hasImageAssets(app));
        assertEquals("ICE CREAM", gp.loadLogo(db, app, 903).getDisplayText());

        // Award and bought coins are kept apart, and getCoins is their sum: 160 + 0 = 160.
        GameData data = gp.loadProgress(db);
        assertEquals(160, data.awardCoins);
        assertEquals(0, data.buyCoins);
        assertEquals(160, data.getCoins());
        assertEquals(0, data.unlockedWordCount);
    }

    @Test
    public void stagesListTheirPuzzleAndSolvedCountsAndUnlockAtTheThreshold() {
        ArrayList<StageCondition> stages = gp.loadStageList(app, db);
        assertEquals(2, stages.size());
        assertEquals(2, gp.countStages(app, db));
        assertEquals(6, stages.get(0).wordCount);
        assertEquals(3, stages.get(1).wordCount);
        assertEquals(0, stages.get(0).guessedCount);
        assertFalse(stages.get(0).isLocked(app));
        assertTrue(stages.get(1).isLocked(app));

        // Solving marks the puzzle and pays 10 award coins.
        solve(901);
        assertTrue(gp.loadLogo(db, app, 901).guessed);
        // 160 + 10 for one solve gives 170.
        assertEquals(170, gp.loadProgress(db).awardCoins);
        assertEquals(1, gp.countGuessedLogos(db));
        stages = gp.loadStageList(app, db);
        // guessedCount counts per stage, so the stage 2 solve shows only on the second stage,
        // while the first stage's solvedCount already counts that one solve.
        assertEquals(0, stages.get(0).guessedCount);
        assertEquals(1, stages.get(1).guessedCount);
        assertEquals(1, stages.get(0).solvedCount);

        // Stage 2 opens at 6 solved in all (project 16's table), not before.
        solve(921, 922, 923, 924);
        assertEquals(5, gp.loadProgress(db).unlockedWordCount);
        // Five solved is below the threshold, so findStageForWordCount returns -1; at six it
        // returns stage 1, the second entry, which unlocks, and coins reach 160 + 6 × 10 = 220.
        assertEquals(-1, StageCondition.findStageForWordCount(app, 5));
        assertTrue(gp.loadStageList(app, db).get(1).isLocked(app));
        solve(925);
        assertEquals(6, gp.loadProgress(db).unlockedWordCount);
        assertEquals(1, StageCondition.findStageForWordCount(app, 6));
        assertFalse(gp.loadStageList(app, db).get(1).isLocked(app));
        assertEquals(220, gp.loadProgress(db).getCoins());
    }

    @Test
    public void stagePuzzlesAndNextPreviousWrapWithinTheStage() {
        ArrayList<Puzzle> stage2 = gp.logoStore.getEnableWordsByStage(db, 2);
        assertEquals(3, stage2.size());
        // A stage with no puzzles and an unknown id both give null, not an empty list or an empty
        // puzzle.
        assertNull(gp.logoStore.getEnableWordsByStage(db, 3));
        assertNull(gp.logoStore.getWordById(db, 4242));

        // Next steps to the next id and wraps from the last to the first; previous the other way.
        assertEquals(902, gp.findLogo(db, false, 901, 2, false).puzzleId);
        assertEquals(901, gp.findLogo(db, false, 903, 2, false).puzzleId);
        assertEquals(903, gp.findLogo(db, true, 901, 2, false).puzzleId);
        assertEquals(901, gp.findLogo(db, true, 902, 2, false).puzzleId);
        assertNull(gp.findLogo(db, true, 901, 7, false));
    }

    @Test
    public void anAnswerOverTwentyFourLettersGetsATileForEachLetter() {
        Puzzle puzzle = new Puzzle();
        puzzle.encodedAnswer = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
        // Above 24 letters, the tile count still equals the letter count: 26 letters give 26
        // tiles.
        assertEquals(26, puzzle.getTiles(app).size());
    }

    @Test
    public void hintsSpendAwardCoinsFirstAndAreRefusedWhenShort() {
        // addBuyCoins3 returns the new total: 160 award + 50 bought = 210.
        assertEquals(210, gp.addBuyCoins3(db, 50));

        // A 25-coin hint (GameDataDb.reduceCoins) comes out of the award coins first.
        gp.coinStore.reduceCoins(db, 25);
        gp.logoStore.setHint1Used(db, 921, true);
        GameData data = gp.loadProgress(db);
        assertEquals(135, data.awardCoins);
        assertEquals(50, data.buyCoins);
        assertTrue(gp.loadLogo(db, app, 921).hint1Used);

        // What the award coins can't cover comes from the bought ones.
        gp.coinStore.reduceCoins(db, 150);
        data = gp.loadProgress(db);
        assertEquals(0, data.awardCoins);
        assertEquals(35, data.buyCoins);
        assertTrue(gp.hasTwentyFiveCoins(db));

        // 35 − 20 leaves 15, below 20, 25 and 40, so all three checks fail.
        gp.spendTwentyCoins(db);
        assertEquals(15, gp.loadProgress(db).getCoins());
        assertFalse(gp.hasTwentyFiveCoins(db));
        assertFalse(gp.hasTwentyCoins(db));
        assertFalse(gp.hasFortyCoins(db));

        // A refund never takes the bought coins below zero.
        gp.reduceBuyCoins2(db, 100);
        assertEquals(0, gp.loadProgress(db).getCoins());
    }

    @Test
    public void versionBumpKeepsProgressThroughBackupWords() {
        solve(921);
        gp.logoStore.setHint1Used(db, 923, true);
        Puzzle tiger = gp.loadLogo(db, app, 922);
        // getTiles runs before saveWordState so there are candidate letters to save, and their
        // text is compared after the upgrade.
        tiger.getTiles(app);
        gp.logoStore.saveWordState(db, tiger);
        String letters = tiger.getLettersText();
        gp.addBuyCoins3(db, 40);

        // Creating the helper for version 2 upgrades the same database, copying every puzzle's
        // state into backup_words (nine rows, one per puzzle) before the words are reloaded.
        SQLiteDatabase upgraded = DatabaseHelper.createForVersion(app, 2).getDatabase();
        assertEquals(2, upgraded.getVersion());
        Cursor c = upgraded.rawQuery("select count(*) from backup_words", null);
        c.moveToFirst();
        assertEquals(9, c.getInt(0));
        c.close();

        // A new processor reads only from the upgraded database, so every value below must have
        // come through the upgrade.
        GameProcessor after = new GameProcessor(app);
        assertEquals(9, after.logoStore.getAllEnableWords(upgraded).size());
        assertTrue(after.loadLogo(upgraded, app, 921).guessed);
        assertFalse(after.loadLogo(upgraded, app, 922).guessed);
        assertEquals(letters, after.loadLogo(upgraded, app, 922).candidateLetters);
        assertTrue(after.loadLogo(upgraded, app, 923).hint1Used);
        GameData data = after.loadProgress(upgraded);
        // 170 is 160 plus one solve, and the 40 bought coins and the single unlocked word survive
        // the upgrade.
        assertEquals(170, data.awardCoins);
        assertEquals(40, data.buyCoins);
        assertEquals(1, data.unlockedWordCount);
        upgraded.close();
    }

    @Test
    public void theSharedImageIsServedFromTheCacheThroughTheProvider() throws Exception {
        Bitmap bitmap = BitmapFactory.decodeStream(app.getAssets().open("pics_lg/_921.png"));
        // The bitmap is written into the cache and returned as a content URI under the package's
        // ".cachedfileprovider" authority. Reading two bytes back through the resolver shows the
        // provider serves the saved file.
        Uri uri = FileUtil.saveBitmapToLocalFile2(app, bitmap, "quiz_img_temp.jpg", Bitmap.CompressFormat.JPEG);
        assertEquals("content://" + app.getPackageName() + ".cachedfileprovider/quiz_img_temp.jpg", uri.toString());
        assertEquals("image/jpeg", app.getContentResolver().getType(uri));
        byte[] head = new byte[2];
        try (InputStream in = app.getContentResolver().openInputStream(uri)) {
            assertEquals(2, in.read(head));
        }
        // A JPEG starts with FF D8.
        assertEquals((byte) 0xFF, head[0]);
        assertEquals((byte) 0xD8, head[1]);
    }

    @Test
    public void resetClearsProgressAndAwardCoinsOnly() {
        solve(921, 901);
        gp.logoStore.setHint1Used(db, 922, true);
        Puzzle robot = gp.loadLogo(db, app, 924);
        robot.getTiles(app);
        gp.logoStore.saveWordState(db, robot);
        gp.addBuyCoins3(db, 30);

        // Before the reset: two solves (award 180), one hint, saved letters on 924 and 30 bought
        // coins. Afterwards, award coins drop to 0 rather than back to the starting 160, while
        // bought coins stay at 30.
        gp.resetData(db);

        assertEquals(0, gp.countGuessedLogos(db));
        assertFalse(gp.loadLogo(db, app, 921).guessed);
        assertFalse(gp.loadLogo(db, app, 922).hint1Used);
        assertNull(gp.loadLogo(db, app, 924).candidateLetters);
        GameData data = gp.loadProgress(db);
        assertEquals(0, data.awardCoins);
        assertEquals(30, data.buyCoins);
        assertEquals(0, gp.loadStageList(app, db).get(0).guessedCount);
    }
}
