/*
 * Drives the game the way a player does: it launches the menu, follows each started activity with
 * FreshProcess.next, and checks coins, puzzle flags and views against the database read through
 * GameProcessor. Each test gets a new process from the FreshProcess rule. setUp opens the same
 * database the screens write to, so coins() and the logoStore lookups see what a tap just stored.
 * openFirstQuiz and type are the shared path: menu, Play, stage 1, first icon, then answer letters
 * typed by tapping the visible candidate buttons.
 */
package veldetec.icon.pop.quiz.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.mimetra.app.FreshProcess;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;

import veldetec.icon.pop.quiz.common.database.DatabaseHelper;
import veldetec.icon.pop.quiz.common.level.StageCondition;
import veldetec.icon.pop.quiz.common.stage.IconListAdapter;
import veldetec.icon.pop.quiz.common.view.UnlockLevelDialog;
import veldetec.logoquiz.icon.a2048.a100balls.pianotile.GuessOverActivity;
import veldetec.logoquiz.icon.a2048.a100balls.pianotile.IconListActivity;
import veldetec.logoquiz.icon.a2048.a100balls.pianotile.MainActivity;
import veldetec.logoquiz.icon.a2048.a100balls.pianotile.R;
import veldetec.logoquiz.icon.a2048.a100balls.pianotile.StageListActivity;
import veldetec.logoquiz.icon.a2048.a100balls.pianotile.WordQuizActivity;

/**
 * The quiz screens as the app joins them: splash, main menu, stage list, icon grid, quiz.
 */
@RunWith(RobolectricTestRunner.class)
public class QuizScreensTest {
    @Rule
    public final FreshProcess process = new FreshProcess();

    private SQLiteDatabase db;
    private GameProcessor gp;

    @Before
    public void setUp() {
        // JUnit runs rules before @Before, so the helper and the GameProcessor bind to this test's
        // fresh application and database.
        db = DatabaseHelper.create(RuntimeEnvironment.getApplication()).getDatabase();
        gp = new GameProcessor(RuntimeEnvironment.getApplication());
    }

    /** Menu → Play → stage 1 → first icon of its grid. */
    private WordQuizActivity openFirstQuiz() {
        MainActivity menu = FreshProcess.launch();
        menu.findViewById(R.id.screens_play_btn).performClick();
        StageListActivity stages = FreshProcess.next(menu, StageListActivity.class);
        ((GridView) stages.findViewById(R.id.logo_stage_grid)).performItemClick(null, 0, 0);
        IconListActivity icons = FreshProcess.next(stages, IconListActivity.class);
        GridView grid = (GridView) icons.findViewById(R.id.logo_list_grid);
        // The grid's items are rows of icons, so the first icon is reached by building row 0's
        // view and clicking its icon_item_1 cell, not through an item click.
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.icon_item_1).performClick();
        return FreshProcess.next(icons, WordQuizActivity.class);
    }

    /**
     * Types each letter by clicking the first visible candidate whose text matches, ignoring case.
     * A clicked candidate is hidden, so a repeated letter goes to the next matching button. A
     * letter with no visible match is skipped without failing.
     */
    private static void type(WordQuizActivityBase quiz, ArrayList<String> letters) {
        for (String letter : letters) {
            for (Button b : quiz.letterButtons) {
                if (b.getVisibility() == View.VISIBLE && letter.equalsIgnoreCase(b.getText().toString())) {
                    b.performClick();
                    break;
                }
            }
        }
    }

    /**
     * Reads the coin total saved in the database rather than a label, so assertions check what was
     * stored.
     */
    private int coins() {
        return gp.loadProgress(db).getCoins();
    }

    @Test
    public void splashRunsTheStartupAndOpensTheMenuWithTheDailyCoins() {
        MainActivity menu = FreshProcess.launch();
        // 160 starting coins and the 60 daily coins of the first open, shown in the menu.
        assertEquals(220, coins());
        assertEquals("220", ((TextView) menu.findViewById(R.id.coins_text)).getText().toString());
        // Only that some dialog is showing after the first open is checked, not which dialog it
        // is.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void playOpensStagesAndOnlyAnOpenStageOpensItsIconGrid() {
        MainActivity menu = FreshProcess.launch();
        menu.findViewById(R.id.screens_play_btn).performClick();
        StageListActivity stages = FreshProcess.next(menu, StageListActivity.class);
        // The items list is read through the shared StageListActivity base class. The second stage
        // stays locked until stage 1 is solved, which the last quiz test unlocks.
        ArrayList<Object> items = ((veldetec.icon.pop.quiz.common.StageListActivity) stages).items;
        assertEquals(2, items.size());
        assertFalse(((StageCondition) items.get(0)).isLocked(stages));
        assertTrue(((StageCondition) items.get(1)).isLocked(stages));

        GridView stageGrid = (GridView) stages.findViewById(R.id.logo_stage_grid);
        stageGrid.performItemClick(null, 1, 1);
        assertNull("a locked stage opens nothing", shadowOf(stages).getNextStartedActivity());

        stageGrid.performItemClick(null, 0, 0);
        IconListActivity icons = FreshProcess.next(stages, IconListActivity.class);
        // Stage numbers in the intent are 1-based: grid position 0 opens stage 1.
        assertEquals(1, icons.getIntent().getIntExtra("stage", -1));
        // Six puzzles in stage 1: two rows of three.
        IconListAdapter adapter = (IconListAdapter) ((GridView) icons.findViewById(R.id.logo_list_grid)).getAdapter();
        assertEquals(2, adapter.getCount());
        // New data is counted again: stage 2's three puzzles make one row.
        adapter.updateData(gp.logoStore.getEnableWordsByStage(db, 2), -1, null);
        assertEquals(1, adapter.getCount());
    }

    @Test
    public void wrongAnswerBlinksPaysNothingAndALetterCanBeTakenBack() {
        WordQuizActivity quiz = openFirstQuiz();
        int id = quiz.word.puzzleId;
        int before = coins();
        // The reversed answer is the wrong input. It has as many letters as the answer, so every
        // box fills and the answer is checked.
        ArrayList<String> wrong = new ArrayList<String>(quiz.word.getAnswerSymbols());
        Collections.reverse(wrong);

        type(quiz, wrong);
        // A wrong answer colours the first box red. The 1000 ms idle lets the quiz's delayed steps
        // run before the stored state is checked.
        assertEquals(android.graphics.Color.RED, quiz.inputBoxes.get(0).getCurrentTextColor());
        FreshProcess.idle(1000);

        assertEquals(before, coins());
        assertFalse(gp.logoStore.getWordById(db, id).guessed);
        assertEquals(View.GONE, quiz.findViewById(R.id.guess_right_container).getVisibility());
        assertTrue(quiz.inputBoxes.get(0).isEnabled());

        // Tapping a filled box gives its letter back to the candidates.
        quiz.inputBoxes.get(0).performClick();
        assertEquals("", quiz.inputBoxes.get(0).getText().toString());
        int visible = 0;
        for (Button b : quiz.letterButtons) {
            if (b.getVisibility() == View.VISIBLE) visible++;
        }
        // Typing hid one candidate per wrong letter, and the tap returned one. With 12 candidates
        // and a 5-letter answer that leaves 12 - 5 + 1 = 8 visible.
        assertEquals(quiz.letterButtons.length - wrong.size() + 1, visible);
    }

    @Test
    public void rightAnswersPayTenCoinsEachAndSolvingStageOneUnlocksStageTwo() {
        WordQuizActivity quiz = openFirstQuiz();
        // The _id extra and the word's puzzleId agree, so id names the puzzle whose guessed flag
        // is checked below.
        int id = quiz.getIntent().getIntExtra("_id", -1);
        assertEquals(id, quiz.word.puzzleId);
        int before = coins();
        // Stage 1's six puzzles are solved in turn. Each round types the current word's answer and
        // waits 1500 ms. The first five rounds tap continue to load the next puzzle; the sixth has
        // no continue, because solving it shows the unlock dialog.
        for (int i = 0; i < 6; i++) {
            type(quiz, quiz.word.getAnswerSymbols());
            FreshProcess.idle(1500);
            if (i == 0) {
                // The first right answer pays 10 coins and marks its icon solved.
                assertEquals(before + 10, coins());
                assertTrue(gp.logoStore.getWordById(db, id).guessed);
                assertEquals(View.VISIBLE, quiz.findViewById(R.id.guess_right_container).getVisibility());
                assertEquals(String.valueOf(before + 10), quiz.coinsButton.getText().toString());
            }
            if (i < 5) {
                quiz.findViewById(R.id.btn_to_continue).performClick();
                FreshProcess.idle(500);
            }
        }
        // 6 × 10 for the answers, 100 for reaching stage 2.
        assertEquals(before + 160, coins());
        assertTrue(ShadowDialog.getLatestDialog() instanceof UnlockLevelDialog);

        // Reloading the stage list from the database shows the unlock was saved, not only shown.
        ArrayList<StageCondition> stages = gp.loadStageList(RuntimeEnvironment.getApplication(), db);
        assertFalse(stages.get(1).isLocked(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void aQuizWithoutItsWordHandsOverToTheGuessOverScreenAndStops() {
        FreshProcess.launch();
        // 99999 names no puzzle, as the null word below confirms.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WordQuizActivity.class).putExtra("_id", 99999);
        // Android goes from onCreate straight to onDestroy when onCreate finishes the activity.
        ActivityController<WordQuizActivity> quiz = Robolectric.buildActivity(WordQuizActivity.class, intent).create();
        assertTrue(quiz.get().isFinishing());
        assertNull(quiz.get().word);
        // The guess-over screen is taken from the quiz's started activity before destroy. It is
        // then checked for its visible promo download button.
        GuessOverActivity over = FreshProcess.next(quiz.get(), GuessOverActivity.class);
        quiz.destroy();
        assertTrue(over.findViewById(R.id.btn_download_promo_app).isShown());
    }
}
