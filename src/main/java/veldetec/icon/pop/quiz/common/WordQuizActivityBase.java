/*
 * Runs one word-guessing screen. It loads a puzzle by the id in the launching intent, builds one
 * input box per answer letter or digit, and builds two rows of candidate letter buttons. InputSlot
 * objects point at the same Puzzle.Tile instances on both sides, so each tile's kind and
 * inputPosition record where it is. Tapping a candidate moves its tile into the first empty box,
 * and tapping a box sends a filled tile back. When every box holds a tile, checkAnswer either
 * unlocks the word and shows a success panel, or flashes an error sequence. Coin-priced hints
 * change tile kinds, then save the word state and the balance, and loadNextWord reuses the same
 * screen by calling loadWord with reload set.
 */
package veldetec.icon.pop.quiz.common;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mimetra.app.AppMetaDataHandler;
import com.mimetra.app.BaseAppMetaContext;
import com.mimetra.config.ApiLevelUtil;
import com.mimetra.config.ProjectConfig;
import com.mimetra.drawable.DrawableUtils;
import com.mimetra.iap.IapObservers;
import com.mimetra.layout.LayoutAdjuster;
import com.mimetra.platform.GameService;
import com.mimetra.platform.ServiceOptions;
import com.mimetra.util.ALog;
import com.mimetra.util.DialogUtil;
import com.mimetra.util.FlurryUtil;
import com.mimetra.util.IntentUtil;
import com.mimetra.util.ListUtil;
import com.mimetra.util.SettingsCommonUtil;
import com.mimetra.util.Utils;

import veldetec.logoquiz.icon.a2048.a100balls.pianotile.R;
import veldetec.icon.pop.quiz.common.database.DatabaseHelper;
import veldetec.icon.pop.quiz.common.level.GameData;
import veldetec.icon.pop.quiz.common.level.ImageCredit;
import veldetec.icon.pop.quiz.common.level.MultiPartPuzzle;
import veldetec.icon.pop.quiz.common.level.Puzzle;
import veldetec.icon.pop.quiz.common.level.Puzzle.Tile;
import veldetec.icon.pop.quiz.common.level.StageCondition;
import veldetec.icon.pop.quiz.common.resources.QuizResources;
import veldetec.icon.pop.quiz.common.resources.SoundPlayer;
import veldetec.icon.pop.quiz.common.view.FreeCoinsActivityDialog;
import veldetec.icon.pop.quiz.common.view.HintDialog;
import veldetec.icon.pop.quiz.common.view.LetterHintsDialog;
import veldetec.icon.pop.quiz.common.view.OldFreeCoinsDialog;
import veldetec.icon.pop.quiz.common.view.ShowHintsDialog;
import veldetec.icon.pop.quiz.common.view.StoreWordActivityDialog;
import veldetec.icon.pop.quiz.common.view.UnlockLevelDialog;
import veldetec.icon.pop.quiz.common.view.panel.GuessRightPanel;

import java.util.ArrayList;
import java.util.Random;

/**
 * Abstract, so only a subclass is started. The public methods that take a single View are the
 * click entry points, and they share the fields below.
 */
public abstract class WordQuizActivityBase extends BaseQuizActivity {
	private static final String LOG_TAG = "WordQuizActivityBase";

	// states of a letter tile
	private static final int LETTER_CLEARED = 1;
	/**
	 * A tile the player put into an input box. Tapping that box turns it back to LETTER_CLEARED
	 * and shows its candidate button again.
	 */
	private static final int LETTER_FILLED = 2;
	/**
	 * A tile placed by the reveal hint. onClickInputBox ignores it, and onClickRemoveButton counts
	 * its letter as already supplied.
	 */
	private static final int LETTER_REVEALED = 3;
	/**
	 * A wrong tile taken out by the remove hint. Its candidate button stays hidden, and nothing in
	 * this class sets such a tile back to another kind.
	 */
	private static final int LETTER_REMOVED = 4;

	/**
	 * Set when a candidate is tapped and reset by loadWord. loadNextWord saves the word state on
	 * leaving only when this is true.
	 */
	private boolean answered = false;
	/**
	 * -1 means no override. Only applyTextStyles sets it, for project twenty-five, and it then
	 * recolors the top bar and the success panel texts.
	 */
	private int textColor = -1;
	/**
	 * The last bitmap decoded for the quiz image. In project twenty-six it is the last part's
	 * image. onDestroy recycles it on old API levels.
	 */
	private Bitmap quizBitmap;
	/**
	 * Passed to every confirm dialog built here, and nothing in this class changes it from false.
	 */
	private boolean cancelable = false;
	/**
	 * Database id of the shown word. It is -1 when the intent has no _id extra, and loadWord still
	 * tries to load that id.
	 */
	private int wordId;
	/**
	 * Number shown in levelText in riddle style. It comes from the intent at first, and from
	 * nextWord.indexInStage + 1 after loadNextWord.
	 */
	private int iconPosition;

	/**
	 * Kept in a field so onDestroy can unregister the same observer instance it registered.
	 */
	private IapObservers.IapObserver eventListener;
	/**
	 * Runs the delayed UI steps of the answer check and of the success panel. onDestroy removes
	 * everything still queued.
	 */
	protected Handler handler;
	/**
	 * Current puzzle. loadWord leaves it unchanged outside word mode, and saveWordState passes it
	 * whole to the store.
	 */
	protected Puzzle word;

	/**
	 * Candidate buttons in tile order. letterButtons[i] pairs with candidateSlots.get(i) and with
	 * the tile whose position is i.
	 */
	protected Button[] letterButtons;
	/**
	 * One box per letter or digit of the answer, in answer order across both rows.
	 * inputBoxes.get(i) pairs with inputSlots.get(i).
	 */
	protected ArrayList<Button> inputBoxes;
	/**
	 * Boxes before the first '~' in the answer go here, and the rest go to secondRowButtons. Both
	 * lists hold the same Button objects as inputBoxes.
	 */
	protected ArrayList<Button> firstRowButtons;
	protected ArrayList<Button> secondRowButtons;

	/**
	 * slot.letter is null while the box is empty, and otherwise it is the tile shown in that box.
	 */
	protected ArrayList<InputSlot> inputSlots;
	/**
	 * Each slot keeps its tile whatever its kind, so the reveal and remove hints can scan every
	 * tile through this list.
	 */
	protected ArrayList<InputSlot> candidateSlots;

	/**
	 * The enlarged copy shown by animateZoom. quizPic on the next line is the main puzzle image.
	 */
	protected ImageView zoomPic;
	protected ImageView quizPic;

	/**
	 * Used only by the four-pictures variant and filled by loadFourPictures.
	 */
	protected ImageView picOne;
	protected ImageView picTwo;
	protected ImageView picThree;
	protected ImageView picFour;

	/**
	 * animateZoom removes this container from rootView after zooming out and adds it back on
	 * zoom-in. The field keeps a reference to it in between.
	 */
	ViewGroup zoomPicContainer;
	ViewGroup rootView;
	ViewGroup quizPicContainer;

	/**
	 * Shows the unlocked word count, or iconPosition in riddle style; see refreshCoinDisplay.
	 */
	protected TextView levelText;
	protected TextView goodWorkText;
	protected TextView zoomPicText;

	protected Button categoryButton;
	protected Button coinsButton;
	protected Button helperButtonB;
	protected Button facebookButtonB;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		if(ALog.debugLogEnabled) {
			ALog.logInfo(LOG_TAG, "WordQuizActivityBase, onCreate()");
		}
		// The base class must finish its setup before the layout is set and the word is loaded.
		super.onCreate(savedInstanceState);
		this.setContentView(QuizResources.getQuizLayout(this));
		handler = new Handler();
		Intent intent = getIntent();
		// A missing extra gives -1, which goes to loadLogo as the id.
		wordId = intent.getIntExtra("_id", -1);
		iconPosition = intent.getIntExtra("_icon_pos", 0);
		// reload is false here, so inflateLetterButtons looks up the view fields. Everything after
		// this line relies on those fields.
		loadWord(wordId, false);
		initCommonViews();
		// loadWord has handed over to another screen when there was no word: nothing to set up.
		if (isFinishing()) {
			return;
		}

		// Scales the whole view tree once. After a reload, only the re-inflated rows are scaled,
		// in inflateLetterButtons and buildInputBoxes.
		LayoutAdjuster.getInstance(this).adjustView(getWindow().getDecorView());

		// Runs after adjustView, so the margins and sizes it rescales are the ones adjustView
		// left.
		setupLayout();

		// hide some items in top bar
		hidePaidTopBarItems();

		// init IAP observers
		eventListener = new IapObservers.IapObserver() {
			// refreshCoinDisplay touches views, so it is posted with runOnUiThread whatever thread
			// the update arrives on.
			@Override
			public void onIapUpdated() {
				runOnUiThread(new Runnable() {
					public void run() {
						refreshCoinDisplay();
					}
				});
			}
		};
		// Matched by unregisterObserver in onDestroy.
		IapObservers.getInstance().registerObserver(eventListener);
	}

	/**
	 * Also used by loadNextWord with reload = true. Outside word mode nothing is loaded, so word
	 * keeps its earlier value. On the first call that value is null, which sends the intent on to
	 * another activity and finishes this one (onCreate then stops).
	 */
	private void loadWord(int wordId, boolean reload) {
		// In word mode the id is stored first, so later calls such as loadNextWord and the stage
		// checks use the word now shown.
		if (AppMetaDataHandler.getAppMetaData(this).isWordMode) {
			this.wordId = wordId;
			word = this.mGameProcessor.loadLogo(DatabaseHelper.create(this).getDatabase(), getApplicationContext(),
					this.wordId);
			if(ALog.fileLogEnabled && word != null) {
				ALog.logInfo("WordQuizActivityBase", word.puzzleId + " the word is: " + word.encodedAnswer);
			}
		}
		// With no word, the launching intent is reused with its class swapped for the guess-over
		// screen. finish runs first, so isFinishing is already true when onCreate checks it.
		if (word == null) {
			Intent in = getIntent();
			in.setClass(this, getActivityClasses().getGuessOverClass());
			finish();
			startActivity(in);
		} else {
			// A new word starts untouched, so loadNextWord will not save it unless the player taps
			// a letter.
			answered = false;
			// Must run first. It sets letterButtons and the view fields that loadQuizImage,
			// refreshCoinDisplay and setupWord use.
			inflateLetterButtons(reload);
			loadQuizImage();
			refreshCoinDisplay();
			// Builds the input boxes and slots. disableInputs below needs inputBoxes and the row
			// lists it creates.
			setupWord(word, reload);
			applyTextStyles();
			applyTypeface();
			// A word solved earlier is shown with its tiles in place, but its input boxes cannot
			// be tapped.
			if (word.guessed) {
				disableInputs();
			}
			// Both buttons are updated on every load, so a new word shows its own hint1Used and
			// hint2Used state.
			updateHintButton();
			updateHintButton2();
		}
	}

	private void setupLayout() {
		// Both steps read lists that loadWord builds, so they run after it. loadNextWord calls
		// this again after each reload.
		resizeInputButtons();
		layoutLetterButtons();
	}

	private void applyTextStyles() {
		// Project twenty-six uses the no-shadow text style for the top bar, and other projects use
		// the normal one.
		if (ProjectConfig.isProjectTwentySix(this)) {
			levelText.setTextAppearance(this,
					R.style.normalButtonTextNoShadow);
			coinsButton.setTextAppearance(this,
					R.style.normalButtonTextNoShadow);
		} else {
			levelText.setTextAppearance(this, R.style.normalButtonText);
			coinsButton.setTextAppearance(this, R.style.normalButtonText);
		}

		// Only project twenty-five sets textColor. Project twenty-six alone colors levelText
		// directly and leaves textColor at -1, so the block below is skipped for it.
		if (ProjectConfig.isProjectTwentyFive(this)) {
			textColor = getResources().getColor(R.color.brown_2);
		} else if (ProjectConfig.isProjectTwentySix(this)) {
			levelText.setTextColor(getResources().getColor(
					R.color.quiz_top_bar_text_color));
		}

		if (textColor != -1) {
			levelText.setTextColor(textColor);
			coinsButton.setTextColor(textColor);
			// In pics or logo style, the success panel texts take the same color. Project
			// twenty-six has a forward icon and a continue text where other projects have a
			// continue button.
			if (QuizResources.isPicsStyle(this)
					|| QuizResources.isLogoStyle(this)) {
				TextView correctGuessText = (TextView) findViewById(R.id.tv_correct_guess_right);
				TextView youWinText = (TextView) findViewById(R.id.tv_award_coins_for_guess_right);
				Button rateButton = (Button) findViewById(R.id.btn_to_rate);
				correctGuessText.setTextColor(textColor);
				youWinText.setTextColor(textColor);
				rateButton.setTextColor(textColor);

				if (ProjectConfig.isProjectTwentySix(this)) {
					((TextView) findViewById(R.id.text_awesfont_forward)).setTextColor(textColor);
					((TextView) findViewById(R.id.text_continue)).setTextColor(textColor);
				} else {
					Button contineButton = (Button) findViewById(R.id.btn_to_continue);
					contineButton.setTextColor(textColor);
				}
			}
		}
	}

	private void applyTypeface() {
		TextView correctGuessText = (TextView) findViewById(R.id.tv_correct_guess_right);
		String assetName = QuizResources.getFontPath(this);
		// Skipped when the layout has no such text view or no font path is configured.
		if (correctGuessText != null && assetName != null) {
			correctGuessText.setTypeface(Utils.getTypeface(getApplicationContext(), assetName));
		}
	}

	//
	// Layout
	//
	private void disableInputs() {
		// Candidate buttons stay enabled. The row lists hold the same buttons as inputBoxes, so
		// only input boxes are disabled here.
		enableInputBoxes(false);

		for (Button b : firstRowButtons) {
			b.setEnabled(false);
		}
		for (Button b : secondRowButtons) {
			b.setEnabled(false);
		}
	}

	/**
	 * Text variants that are not playable show the used or unused hint 1 background, based on
	 * word.hint1Used. Other variants hide the button.
	 */
	private void updateHintButton() {
		Button hintButton = (Button) findViewById(R.id.show_hint_btn);
		if (QuizResources.isTextVariant(this)) {
			if (!QuizResources.isPlayableStyle(this)) {
				// The used background tells the player that opening hint 1 again costs nothing.
				if (this.word.hint1Used) {
					hintButton
							.setBackgroundResource(R.drawable.btn_show_hint_used);
				} else {
					hintButton.setBackgroundResource(R.drawable.btn_show_hint);
				}
			}
		} else {
			if (hintButton != null) {
				hintButton.setVisibility(View.GONE);
			}
		}
	}

	private void updateHintButton2() {
		Button hintButton2 = (Button) findViewById(R.id.show_hint_btn_2);
		// Hint 2 exists only when the app is both a text and a logo variant. Otherwise the button
		// is hidden if the layout has one.
		if (QuizResources.isTextVariant(this)
				&& QuizResources.isLogoVariant(this)) {
			if (this.word.hint2Used) {
				hintButton2
						.setBackgroundResource(R.drawable.btn_show_hint_2_used);
			} else {
				hintButton2.setBackgroundResource(R.drawable.btn_show_hint_2);
			}
		} else {
			if (hintButton2 != null) {
				hintButton2.setVisibility(View.GONE);
			}
		}
	}

	// if the word length is less 11, assume the font size is the largest,
	// otherwise assume the font size is small
	private void resizeInputButtons() {

		// Each row is checked on its own. Rows with 11 or more boxes keep their layout size.
		// Shorter rows get 45 by 48 units times the scale, so a scale of 1.5 gives 68 by 72
		// pixels.
		if (firstRowButtons.size() < 11) {
			for (Button button : firstRowButtons) {
				ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) button.getLayoutParams();
				lp.width = Math.round(45 * LayoutAdjuster.getInstance(this).getScale());
				lp.height = Math.round(48 * LayoutAdjuster.getInstance(this).getScale());
				button.setLayoutParams(lp);
			}
		}
		if (secondRowButtons.size() < 11) {
			for (Button button : secondRowButtons) {
				ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) button.getLayoutParams();
				lp.width = Math.round(45 * LayoutAdjuster.getInstance(this).getScale());
				lp.height = Math.round(48 * LayoutAdjuster.getInstance(this).getScale());
				button.setLayoutParams(lp);
			}
		}
	}

	// /////////////////// adjust text size ////////////////////
	private void layoutLetterButtons() {
		// Tile counts of 12, 14, 16 and 24 get their own margin multiplier, and any other count
		// keeps 1. A count of 16 sets _factor 1, which makes buttons 42 units wide. A count of 24
		// sets _factor 2, which makes them 38 units wide.
		int _factor = 0; // 0 for normal, 1 for small, 2 for smallest
		float _scaleFactor = 1;
		int tileCount = word.getTileCount(this, false);

		if (tileCount == 12) {
			_scaleFactor = 2.4f;
		} else if (tileCount == 14) {
			_scaleFactor = 2f;
		} else if (tileCount == 16) {
			_scaleFactor = 2f;
			_factor = 1;
		} else if (tileCount == 24) {
			_scaleFactor = 0.3f;
			_factor = 2;
		}

		/*
		 * change layout only these words length are 12, 14, and 16, 24 but
		 * because of the layout size does not change, change margin left of
		 * buttons instead
		 */
		if (_scaleFactor != 1) {

			// Multiplies every candidate's left margin, so a 10 px margin with 12 tiles becomes 24
			// px.
			for (Button button : letterButtons) {
				ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) button
						.getLayoutParams();
				params.leftMargin = Math.round(params.leftMargin * _scaleFactor);
				button.setLayoutParams(params);
			}
		}

		// inflateLetterButtons puts indexes below tileCount / 2 in row one. This index is
		// therefore the first button of row two, so 12 tiles give 6.
		int midPosition = letterButtons.length / 2;
		ViewGroup.MarginLayoutParams buttonMightRemoved = (ViewGroup.MarginLayoutParams) letterButtons[0]
				.getLayoutParams();

		int oldMargin = buttonMightRemoved.leftMargin;

		// Each row's leading button gets the multiplier times its margin times 0.1. With 12 tiles,
		// a margin already at 24 becomes round(2.4 * 24 * 0.1) = 6.
		buttonMightRemoved.leftMargin = Math.round(_scaleFactor * oldMargin
				* 0.1f);

		letterButtons[0].setLayoutParams(buttonMightRemoved);
		// The same params object goes on the first button of row two, so both rows start with the
		// same reduced margin.
		letterButtons[midPosition].setLayoutParams(buttonMightRemoved); // change
																		// another
																		// button

		if (QuizResources.isFreeVariant(this)) {
			// The helper and share buttons get oldMargin, which is the first button's margin
			// before the 0.1 step.
			helperButtonB = (Button) findViewById(R.id.btn_helper_button_b);
			ViewGroup.MarginLayoutParams helperLp = (ViewGroup.MarginLayoutParams) helperButtonB
					.getLayoutParams();
			helperLp.leftMargin = oldMargin;
			helperButtonB.setLayoutParams(helperLp);

			facebookButtonB = (Button) findViewById(R.id.btn_facebook_button_b);
			ViewGroup.MarginLayoutParams fbLP = (ViewGroup.MarginLayoutParams) facebookButtonB
					.getLayoutParams();
			fbLP.leftMargin = oldMargin;
			facebookButtonB.setLayoutParams(fbLP);
		}

		// Width follows _factor: 50 units normally, 42 for small and 38 for smallest. Height is
		// always 57 units.
		for (int i = 0; i < letterButtons.length; i++) {
			Button button = letterButtons[i];

			ViewGroup.MarginLayoutParams tempinglp = (ViewGroup.MarginLayoutParams) button
					.getLayoutParams();
			if (_factor == 1) {
				tempinglp.width = Math.round(42 * LayoutAdjuster.getInstance(this).getScale());
				tempinglp.height = Math.round(57 * LayoutAdjuster.getInstance(this).getScale());
			} else if (_factor == 2) {
				tempinglp.width = Math.round(38 * LayoutAdjuster.getInstance(this).getScale());
				tempinglp.height = Math.round(57 * LayoutAdjuster.getInstance(this).getScale());
			} else {
				tempinglp.width = Math.round(50 * LayoutAdjuster.getInstance(this).getScale());
				tempinglp.height = Math.round(57 * LayoutAdjuster.getInstance(this).getScale());
			}
			button.setLayoutParams(tempinglp);

			// The style comes first and the color after it, so the color is not reset by the
			// style. Compact style takes black before any project color is checked.
			button.setTextAppearance(this, QuizResources.getButtonTextStyle(this));
			if (ProjectConfig.isProjectSix(this)) {
				button.setShadowLayer(1, 2, 2, Color.parseColor("#989898"));
			}
			if (QuizResources.isCompactStyle(this)) {
				button.setTextColor(Color.BLACK);
			} else if (ProjectConfig.isProjectEight(this)) {
				button.setTextColor(getResources().getColor(R.color.brown));
			} else if(ProjectConfig.isProjectTwentyFive(this)) {
				button.setTextColor(getResources().getColor(R.color.brown_2));
			} else if (ProjectConfig.isProjectTwentyEight(this)) {
				button.setTextColor(getResources().getColor(R.color.brown_3));
			}
		}
	}

	@SuppressLint("InflateParams")
	protected void inflateLetterButtons(boolean reload) {

		// View fields are looked up only on the first load. A reload keeps them and only rebuilds
		// the candidate rows.
		if (!reload) {
			levelText = (TextView) findViewById(R.id.unlock_word_text);
			goodWorkText = (TextView) findViewById(R.id.tv_good_work);
			coinsButton = (Button) findViewById(R.id.btn_coins_view);
			zoomPic = (ImageView) findViewById(R.id.zoom_pic);
			quizPic = (ImageView) findViewById(R.id.quiz_pic);
			quizPicContainer = (ViewGroup) findViewById(R.id.quic_pic_container);

			categoryButton = (Button) findViewById(R.id.icon_category_rec_iv);

			zoomPicContainer = (ViewGroup) findViewById(R.id.zoom_pic_container);

			rootView = (ViewGroup) findViewById(R.id.root_view);

			if (QuizResources.isPicsVariant(this)) {
				zoomPicText = (TextView) findViewById(R.id.zoom_pic_text);
			}

			if (QuizResources.isFreeVariant(this)) {
				helperButtonB = (Button) findViewById(R.id.btn_helper_button_b);
				facebookButtonB = (Button) findViewById(R.id.btn_facebook_button_b);
			}

			// This button is visible only in special style, and the next one only in small style.
			// Each is changed only when the layout contains it.
			View askInTwitterButton = findViewById(R.id.ask_in_twitter_button);
			if (askInTwitterButton != null) {
				if (QuizResources.isSpecialStyle(this)) {
					askInTwitterButton.setVisibility(View.VISIBLE);
				} else {
					askInTwitterButton.setVisibility(View.GONE);
				}
			}
			
			View askInWhateverButton = findViewById(R.id.ask_in_whatever_button);
			if (askInWhateverButton != null) {
				if (QuizResources.isSmallStyle(this)) {
					askInWhateverButton.setVisibility(View.VISIBLE);
				} else {
					askInWhateverButton.setVisibility(View.GONE);
				}
			}

			// The button with id fb_button is hidden unless the API level is supported and the
			// style is not compact.
			if (!(ApiLevelUtil.isSupportedApi(this) && QuizResources
					.isNotCompactStyle(getApplicationContext()))) {
				View fbButton = findViewById(R.id.fb_button);
				if (fbButton != null) {
					fbButton.setVisibility(View.GONE);
				}
			}
		}

		// showGuessRightPanel hides letters_container, or the input boxes in logo style, so each
		// load shows them again.
		findViewById(R.id.letters_container).setVisibility(View.VISIBLE);

		findViewById(R.id.letters_first_row_container).setVisibility(
				View.VISIBLE);
		findViewById(R.id.letters_second_row_container).setVisibility(
				View.VISIBLE);

		if (QuizResources.isLogoStyle(this)) {
			findViewById(R.id.input_box_container).setVisibility(View.VISIBLE);
		}

		int tileCount = word.getTileCount(this, false);
		// One button per tile. layoutLetterButtons and onClickRemoveButton call getTileCount(this,
		// false) too, so they agree on the size.
		letterButtons = new Button[tileCount];
		LayoutInflater inflater = LayoutInflater.from(this);

		ViewGroup firstRowContainer = (ViewGroup) findViewById(R.id.letters_first_row_container);
		ViewGroup secondRowContainer = (ViewGroup) findViewById(R.id.letters_second_row_container);
		// Old candidate buttons are removed before new ones are added, or the rows would hold both
		// sets.
		if (reload) {
			firstRowContainer.removeAllViews();
			secondRowContainer.removeAllViews();
		}

		// j always equals i, so letterButtons follows tile order. Tiles with an index below
		// tileCount / 2 go in row one, so 13 tiles put 6 in row one and 7 in row two.
		for (int i = 0, j = 0; i < tileCount; i++) {
			ViewGroup container = (ViewGroup) inflater.inflate(
					R.layout.widget_input_candidate_letter, null);
			ViewGroup containerInFact = firstRowContainer;

			if (i < tileCount / 2) {
				containerInFact = firstRowContainer;
			} else {
				containerInFact = secondRowContainer;
			}

			containerInFact.addView(container);
			Button letterBtn = (Button) container
					.findViewById(R.id.btn_input_letter);

			letterButtons[j++] = letterBtn;

			// In the free variant, the helper widget follows the last tile of row one and the
			// share widget follows the last tile overall, so each row ends with one extra widget.
			if (QuizResources.isFreeVariant(this)) {

				if (i == (tileCount / 2 - 1)) {
					containerInFact.addView(inflater.inflate(
							R.layout.widget_input_helper, null));
				} else if (i == tileCount - 1) {
					containerInFact.addView(inflater.inflate(
							R.layout.widget_input_fb, null));
				}
			}

		}

		// On the first load, the adjustView call in onCreate scales these rows. On a reload, the
		// new views are scaled here instead.
		if (reload) {
			LayoutAdjuster.getInstance(this).adjustChildren(
					firstRowContainer);
			LayoutAdjuster.getInstance(this).adjustChildren(
					secondRowContainer);
			if (quizPicContainer != null && ProjectConfig.isProjectTwentySix(this)) {
				LayoutAdjuster.getInstance(this)
						.adjustChildren(quizPicContainer);
			}
		}

		TextView youWinText = (TextView) findViewById(R.id.tv_award_coins_for_guess_right);
		if (youWinText != null) {
			// The success panel always shows this fixed award text.
			String txt = "+10";
			youWinText.setText(txt);
		}
	}

	@Override
	public void refreshCoinDisplay() {
		// Reads progress from the database on every call, so the display follows spends and awards
		// made through mGameProcessor.
		GameData progress = mGameProcessor.loadProgress(DatabaseHelper.create(this).getDatabase());

		// Riddle style shows the word's position. Any exception while setting it is only logged,
		// and the coin update below still runs.
		if (QuizResources.isRiddleStyle(this)) {
			try {
				levelText.setText(String.valueOf(iconPosition));
			} catch (Exception e) {
				ALog.logError(LOG_TAG, e.getMessage());
			}
		} else {
			levelText.setText(String.valueOf(progress.unlockedWordCount));
		}

		updateCoinDisplay(progress);
	}

	@SuppressLint("InflateParams")
	private void loadQuizImage() {
		// Letter variants show the word's category in uppercase on the category button, if the
		// layout has one.
		if (QuizResources.isLetterVariant(this)) {
			if (categoryButton != null) {
				categoryButton.setVisibility(View.VISIBLE);
				categoryButton.setText(word.category.toUpperCase());
				// Integer.MIN_VALUE marks that no color was chosen. Only project twenty-five picks
				// a color.
				int categoryColor = Integer.MIN_VALUE;
				if (ProjectConfig.isProjectTwentyFive(this)) {
					categoryColor = getResources().getColor(R.color.brown_2);
				}
				if (categoryColor != Integer.MIN_VALUE) {
					categoryButton.setTextColor(categoryColor);
				}
			}
		} else {
			if (categoryButton != null) {
				categoryButton.setVisibility(View.GONE);
			}
		}

		if (QuizResources.isPicsVariant(this)) {
			loadFourPictures();
		} else {
			// When neither the pics variant nor isAnyVariant applies, the puzzle is the riddle
			// text. It scrolls and uses the segoepr.ttf asset font.
			if (!QuizResources.isAnyVariant(this)) {
				TextView textView = (TextView) findViewById(R.id.riddle_text_view);
				textView.setText(word.displayName);
				textView.setMovementMethod(new ScrollingMovementMethod());
				textView.setTypeface(Utils.getTypeface(getApplicationContext(), "segoepr.ttf"));
			} else {
				// Project twenty-six casts the word to MultiPartPuzzle and shows one image per
				// part. Five or more parts use the small layout, so 4 parts use the normal one and
				// 5 the small one. Old part views are removed first, so a reload does not stack
				// them.
				if (ProjectConfig.isProjectTwentySix(this)) {
					quizPicContainer.removeAllViews();
					String[] parts = ((MultiPartPuzzle) this.word).getParts();
					LayoutInflater inflater = LayoutInflater.from(this);
					int layoutId = R.layout.widget_emoji_quiz_img;
					if (parts.length >= 5) {
						layoutId = R.layout.widget_emoji_quiz_img_small;
					}
					for (String part : parts) {
						String imageName = QuizResources
								.getImageDirectory(this)
								+ part
								+ QuizResources.getImageExtension(this);

						// The field is overwritten for each part, so it ends up holding the last
						// part's bitmap.
						quizBitmap = DrawableUtils.decodeAsset(this, imageName);
						ViewGroup container = (ViewGroup) inflater.inflate(layoutId, null);
						ImageView imageView = (ImageView) container.findViewById(R.id.quiz_pic);
						imageView.setImageBitmap(quizBitmap);
						quizPicContainer.addView(container);
					}
				} else if (word.guessed && QuizResources.isTitanStyle(this)) {
					if (word.guessed && QuizResources.isTitanStyle(this)) {
						refreshQuizImage();
					}
				} else {
					String imageName = QuizResources.getImagePath(this, word);
					if(ALog.debugLogEnabled) {
						ALog.logInfoAlias(LOG_TAG, "quiz imageName - "+imageName);
					}

					// The same name is decoded from assets or loaded as a drawable resource,
					// depending on hasImageAssets.
					if (QuizResources.hasImageAssets(this)) {
						quizBitmap = DrawableUtils.decodeAsset(this, imageName);
					} else {
						quizBitmap = DrawableUtils.loadResourceBitmap(this,
								imageName);
					}

					quizPic.setImageBitmap(quizBitmap);
				}
			}
		}
	}

	private void updateCoinDisplay(GameData data) {
		int coins = data.awardCoins;
		int bonusCoins = data.buyCoins;

		// The total shown is earned coins plus bought coins, so 120 + 50 shows 170.
		int totalCoins = bonusCoins + coins;

		this.coinsButton.setText(String.valueOf(totalCoins));

		// Paid versions also have a top-bar coin text, which is updated when the layout has it.
		if (AppMetaDataHandler.getAppMetaData(this).isPaidVersion) {
			TextView topCoinsTv = (TextView) findViewById(R.id.coins_text);
			if (topCoinsTv != null) {
				topCoinsTv.setText(String.valueOf(totalCoins));
			}
		}
	}

	/**
	 * The word must have at least four imageCredits. Each picture's credit text is
	 * kept as a view tag for the zoom view.
	 */
	private void loadFourPictures() {

		// Each picture container holds a view with the same real_pic id, so the lookup goes
		// through its container.
		View temp = findViewById(R.id.pic_container_1);
		picOne = (ImageView) temp.findViewById(R.id.real_pic);

		temp = findViewById(R.id.pic_container_2);
		picTwo = (ImageView) temp.findViewById(R.id.real_pic);
		temp = findViewById(R.id.pic_container_3);
		picThree = (ImageView) temp.findViewById(R.id.real_pic);
		temp = findViewById(R.id.pic_container_4);
		picFour = (ImageView) temp.findViewById(R.id.real_pic);

		ImageCredit pictureOne = word.imageCredits.get(0);
		ImageCredit pictureTwo = word.imageCredits.get(1);
		ImageCredit pictureThree = word.imageCredits.get(2);
		ImageCredit pictureFour = word.imageCredits.get(3);

		// The credit text is kept as a tag on the image. animateZoom reads it when this picture is
		// tapped.
		Bitmap bitmapOne = mGameProcessor.loadImage(this, pictureOne.getFileName());
		picOne.setImageBitmap(bitmapOne);
		picOne.setTag(R.id.copy_right_text_in_image,
				mGameProcessor.creditText(pictureOne));

		Bitmap bitmapTwo = mGameProcessor.loadImage(this, pictureTwo.getFileName());
		picTwo.setImageBitmap(bitmapTwo);
		picTwo.setTag(R.id.copy_right_text_in_image,
				mGameProcessor.creditText(pictureTwo));
		Bitmap bitmapThree = mGameProcessor.loadImage(this,
				pictureThree.getFileName());
		picThree.setImageBitmap(bitmapThree);
		picThree.setTag(R.id.copy_right_text_in_image,
				mGameProcessor.creditText(pictureThree));
		Bitmap bitmapFour = mGameProcessor
				.loadImage(this, pictureFour.getFileName());
		picFour.setImageBitmap(bitmapFour);
		picFour.setTag(R.id.copy_right_text_in_image,
				mGameProcessor.creditText(pictureFour));
	}

	//
	// Puzzle setup
	//
	private void uppercaseLetters(ArrayList<Tile> tiles) {
		// Candidates are shown in uppercase. Most comparisons use equalsIgnoreCase, but
		// onClickRemoveButton matches these letters with contains against an uppercased answer
		// list.
		for (Tile t : tiles) {
			t.letter = t.letter.toUpperCase();
		}
	}

	/**
	 * Builds the candidate area. Candidate slot i matches letterButtons[i]. Tiles that are filled
	 * or revealed with a slot index in inputPosition are put back in their input boxes. false stops
	 * checkAnswer from running while saved state is restored.
	 */
	private void setupWord(Puzzle word, boolean reload) {
		// The input boxes and inputSlots must exist before saved tiles are placed back into them.
		buildInputBoxes(word, reload);

		ArrayList<Tile> tiles = word.getTiles(this);
		uppercaseLetters(tiles);
		this.candidateSlots = new ArrayList<InputSlot>(tiles.size());

		for (int i = 0; i < tiles.size(); i++) {
			Tile t = tiles.get(i);
			InputSlot slot = new InputSlot();
			slot.letter = t;
			candidateSlots.add(slot);
			// Shows cleared candidates and hides used or removed ones, and fills candidateSlots at
			// index i.
			updateCandidateLetter(i, t);

			// inputPosition indexes inputSlots, so a saved position must be below the number of
			// letter and digit boxes.
			if ((t.kind == LETTER_FILLED || t.kind == LETTER_REVEALED)
					&& t.inputPosition != -1) {
				this.inputSlots.get(t.inputPosition).letter = t;
				updateInputBox(t.inputPosition, t, false);
			}
		}
	}

	
	@SuppressLint("InflateParams")
	private void buildInputBoxes(Puzzle puzzle, boolean reload) {

		// Each entry is one answer symbol. inputSlots is then sized to the boxes actually created.
		ArrayList<String> answer = puzzle.getAnswerLetters();
		inputSlots = new ArrayList<InputSlot>(answer.size());

		ViewGroup firstRowContainer = (ViewGroup) findViewById(R.id.inputbox_container_1);
		ViewGroup secondRowContainer = (ViewGroup) findViewById(R.id.inputbox_container_2);

		if (reload) {
			firstRowContainer.removeAllViews();
			secondRowContainer.removeAllViews();
		}
		// The second box row is shown only for words with several answers, and a '~' entry moves
		// the following boxes into it.
		if (puzzle.hasMultipleAnswers()) {
			secondRowContainer.setVisibility(View.VISIBLE);
		}

		LayoutInflater inflater = LayoutInflater.from(this);
		inputBoxes = new ArrayList<Button>();
		firstRowButtons = new ArrayList<Button>();
		secondRowButtons = new ArrayList<Button>();

		ArrayList<Button> currentList = firstRowButtons;
		ViewGroup currentContainer = firstRowContainer;

		for (int i = 0; i < answer.size(); i++) {

			String letter = answer.get(i);

			// Only the first character of an entry decides its kind.
			char firstChar = letter.charAt(0);
			boolean isBlank = Character.isWhitespace(firstChar);
			boolean isNumber = Character.isDigit(firstChar);
			boolean isLetter = Character.isLetter(firstChar);

			boolean isMark = letter.equals("~");
			boolean isDash = letter.equals("-");
			boolean isComma = letter.equals(",");
			boolean isApostrophe = letter.equals("'");
			boolean isDot = letter.equals(".");
			boolean isAmpersand = letter.equals("&");

			// The checks run in this order. '~' switches rows and adds nothing. A space adds three
			// spaces of text. The five punctuation marks add white bold text with no box or slot.
			// Any other symbol that is neither letter nor digit is dropped. "A-B" gives a box, a
			// dash text and a box, so two slots.
			if (isMark) {
				currentList = secondRowButtons;
				currentContainer = secondRowContainer;
			} else if (isBlank) {
				TextView blank = new TextView(this);
				blank.setText("   ");
				currentContainer.addView(blank);
			} else if (isDash) {
				TextView blank = new TextView(this);
				blank.setText(" -");
				blank.setTextColor(getResources().getColor(R.color.white));
				blank.setTypeface(Typeface.DEFAULT_BOLD);
				currentContainer.addView(blank);
			} else if (isComma) {
				TextView blank = new TextView(this);
				blank.setText(",");
				blank.setTextColor(getResources().getColor(R.color.white));
				blank.setTypeface(Typeface.DEFAULT_BOLD);
				currentContainer.addView(blank);
			} else if (isApostrophe) {
				TextView blank = new TextView(this);
				blank.setText("'");
				blank.setTextColor(getResources().getColor(R.color.white));
				blank.setTypeface(Typeface.DEFAULT_BOLD);
				currentContainer.addView(blank);
			} else if (isDot) {
				TextView blank = new TextView(this);
				blank.setText(".");
				blank.setTextColor(getResources().getColor(R.color.white));
				blank.setTypeface(Typeface.DEFAULT_BOLD);
				currentContainer.addView(blank);
			} else if (isAmpersand) {
				TextView blank = new TextView(this);
				blank.setText("&");
				blank.setTextColor(getResources().getColor(R.color.white));
				blank.setTypeface(Typeface.DEFAULT_BOLD);
				currentContainer.addView(blank);
			} else if (isNumber || isLetter) {
				ViewGroup container = (ViewGroup) inflater.inflate(
						R.layout.widget_input_box, null);
				currentContainer.addView(container);
				Button inputBox = (Button) container.findViewById(R.id.btn_input_box);
				inputBoxes.add(inputBox);
				currentList.add(inputBox);

				InputSlot slot = new InputSlot();
				slot.letter = null;
				inputSlots.add(slot);
			}
		}
		// As in inflateLetterButtons, freshly inflated boxes are scaled here only on a reload.
		if (reload) {
			LayoutAdjuster.getInstance(this).adjustChildren(firstRowContainer);
			LayoutAdjuster.getInstance(this).adjustChildren(
					secondRowContainer);
			if (quizPicContainer != null && ProjectConfig.isProjectTwentySix(this)) {
				LayoutAdjuster.getInstance(this)
						.adjustChildren(quizPicContainer);
			}
		}
	}

	private void enableInputBoxes(boolean enabled) {
		for (int i = 0; i < inputBoxes.size(); i++) {
			inputBoxes.get(i).setEnabled(enabled);
		}
	}

	private void showErrorInputs() {
		for (int i = 0; i < inputBoxes.size(); i++) {
			Button btn = inputBoxes.get(i);
			applyErrorStyle(btn);
		}
	}

	private void showFillInputs() {
		for (int i = 0; i < inputBoxes.size(); i++) {
			Button btn = inputBoxes.get(i);
			applyFillStyle(btn);
		}
	}

	/**
	 * Restores each box after the error flash. Revealed tiles get the reveal look, filled tiles
	 * the fill look, and empty boxes the plain background.
	 */
	private void showRevealInputs() {
		for (int i = 0; i < inputBoxes.size(); i++) {
			Button btn = inputBoxes.get(i);
			InputSlot slot = inputSlots.get(i);

			if (slot.letter != null) {
				if (slot.letter.kind == LETTER_REVEALED) {
					applyRevealStyle(btn);
				} else {
					applyFillStyle(btn);
				}
			} else {
				btn.setBackgroundResource(R.drawable.input_box);
			}
		}
	}

	/**
	 * Integer.MIN_VALUE from QuizResources means no text color, so the box background changes
	 * instead. With a color set, only the text color changes and the background stays. The error
	 * and reveal styles below follow the same rule.
	 */
	private void applyFillStyle(Button btn) {
		int textColor = QuizResources.getTextColor(this);

		if (textColor == Integer.MIN_VALUE) {
			btn.setBackgroundResource(R.drawable.input_box_fill);
		} else {
			btn.setTextColor(textColor);
		}
	}

	private void applyErrorStyle(Button btn) {
		int errorColor = QuizResources.getHighlightColor(this);

		if (errorColor == Integer.MIN_VALUE) {
			btn.setBackgroundResource(R.drawable.input_box_error);
		} else {
			btn.setTextColor(errorColor);
		}
	}

	private void applyRevealStyle(Button btn) {

		int revealColor = QuizResources.getGreenColor(this);

		if (revealColor == Integer.MIN_VALUE) {
			btn.setBackgroundResource(R.drawable.input_box_reveal);
		} else {
			btn.setTextColor(revealColor);
		}
	}

	//
	// Listener
	//
	public void onClickCandLetter(View view) {
		SoundPlayer.playClickSound(this);
		// Marks the word as touched, so loadNextWord saves it before moving on.
		answered = true;

		boolean filled = false;
		// If no empty slot is found, firstEmpty stays at the slot count, which means all boxes are
		// full and the tap changes nothing. With 5 slots and 0 and 1 filled, firstEmpty is 2.
		int firstEmpty = inputSlots.size();
		for (int i = 0; i < inputSlots.size(); i++) {
			InputSlot slot = inputSlots.get(i);
			if (slot.letter == null) {
				firstEmpty = i;
				break;
			}
		}
		filled = firstEmpty == inputSlots.size();
		if (!filled) {
			// The button is found by identity, and candidate i owns the tile in candidateSlots at
			// i.
			int idx = indexOfLetterButton(view);
			InputSlot slot = candidateSlots.get(idx);
			Puzzle.Tile tile = slot.letter;
			tile.kind = LETTER_FILLED;
			tile.inputPosition = firstEmpty;
			updateCandidateLetter(idx, tile);
			// true means that filling the last empty box runs checkAnswer.
			updateInputBox(firstEmpty, tile, true);
		}
	}

	/**
	 * An idx of -1 is ignored. The tile's kind picks the result: filled and revealed tiles set the
	 * text and the slot, while cleared and removed tiles empty both. checkWhenFilled runs
	 * checkAnswer only after a tile lands in a box.
	 */
	private void updateInputBox(int idx, Puzzle.Tile t, boolean checkWhenFilled) {
		if (idx != -1) {
			InputSlot slot = inputSlots.get(idx);
			Button btn = inputBoxes.get(idx);

			if (t.kind == LETTER_FILLED) {
				btn.setText(t.letter);
				applyFillStyle(btn);
				slot.letter = t;
				if (checkWhenFilled) {
					checkAnswer();
				}
			} else if (t.kind == LETTER_REMOVED
					|| t.kind == LETTER_CLEARED) {

				btn.setText("");
				// With a color override the background is left as it is, and only the text is
				// cleared.
				if (!QuizResources.hasColorOverride(this)) {
					btn.setBackgroundResource(R.drawable.input_box);
				}
				slot.letter = null;
			} else if (t.kind == LETTER_REVEALED) {
				btn.setText(t.letter);
				applyRevealStyle(btn);
				slot.letter = t;
				if (checkWhenFilled) {
					checkAnswer();
				}
			}
		}
	}

	private void updateCandidateLetter(int idx, Tile t) {
		InputSlot slot = candidateSlots.get(idx);
		Button btn = letterButtons[idx];

		// A cleared tile shows its button again. Every other kind hides it with INVISIBLE, which
		// keeps its space, so the rows do not shift.
		if (t.kind == LETTER_CLEARED) {
			btn.setBackgroundResource(R.drawable.letter_background);
			btn.setText(t.letter);
			btn.setVisibility(View.VISIBLE);
			slot.letter = t;
		} else if (t.kind == LETTER_REMOVED
				|| t.kind == LETTER_FILLED
				|| t.kind == LETTER_REVEALED) {

			btn.setVisibility(View.INVISIBLE);
			slot.letter = t;
		}
	}

	/**
	 * Returns letterButtons.length when the view is not one of the candidate buttons.
	 */
	private int indexOfLetterButton(View button) {
		int i = 0;
		for (; i < letterButtons.length; i++) {
			if (button == letterButtons[i])
				break;
		}
		return i;
	}

	private int indexOfInputBox(View button) {
		int i = 0;
		for (; i < inputBoxes.size(); i++) {
			if (button == inputBoxes.get(i))
				break;
		}
		return i;
	}

	private void checkAnswer() {
		// Stops at the first empty slot, so a partly filled answer neither passes nor fails. Every
		// filled slot is compared, ignoring case, with the answer symbol at the same index.
		boolean isFull = true;
		ArrayList<String> answer = word.getAnswerSymbols();

		boolean isRight = true;
		for (int i = 0; i < inputSlots.size(); i++) {
			Tile t = inputSlots.get(i).letter;
			if (t == null) {
				isFull = false;
				break;
			}

			boolean sameWithAnswer = t.letter.equalsIgnoreCase(answer.get(i));
			if (!sameWithAnswer) {
				isRight = false;
			}
		}

		if (isFull) {
			// Input boxes are disabled before the delayed panel steps, so a solved word cannot be
			// emptied meanwhile.
			if (isRight) {
				enableInputBoxes(false);

				// The word is unlocked in the database before the unlock count is read below, so
				// that count includes it.
				mGameProcessor.unlockLogo(DatabaseHelper.create(this).getDatabase(),
						word);
				saveWordState();

				if (AppMetaDataHandler.getAppMetaData(this).isWordMode) {
					// Maps the new unlock count to a stage number through StageCondition.
					int nextStage = StageCondition.findStageForWordCount(
							this,
							this.mGameProcessor.logoStore.getUnlockWordCount(DatabaseHelper.create(
									this).getDatabase()));

					int count = mGameProcessor.countStages(
							getApplicationContext(),
							DatabaseHelper.create(this).getDatabase());

					// The stage dialog and the 100-coin award run only when nextStage is above 0
					// and below the count from countStages. The dialog is given nextStage + 1.
					if (nextStage > 0 && nextStage < count) {
						// With nextStage 2 and a count of 5, the dialog gets 3 and 100 award coins
						// are added.
						UnlockLevelDialog dialog = new UnlockLevelDialog(this,
								nextStage + 1, 100);
						dialog.show();
						mGameProcessor.addAwardCoins(DatabaseHelper.create(this)
								.getDatabase(), 100);
						refreshCoinDisplay();
						FlurryUtil.logUnlockItem(getApplicationContext(),
								String.valueOf(nextStage));
					}
				}
				SoundPlayer.playCorrectSound(this);

				// In titan style the full image is swapped in at once. Other styles keep their
				// image.
				refreshQuizImage();

				// Styles other than pics and logo open the guess-right container after 500 ms and
				// reread the coins at 1200 ms. Pics and logo styles use the in-place panel.
				if (!QuizResources.isPicsStyle(this)
						&& !(QuizResources.isLogoStyle(this))) {

					final ViewGroup guessRightContainer = (ViewGroup) findViewById(R.id.guess_right_container);
					handler.postDelayed(new Runnable() {

						@Override
						public void run() {
							showAds(guessRightContainer);
						}

					}, 500);
					// The runnable needs this activity for the database, so the reference is held
					// here.
					final Activity con = this;
					handler.postDelayed(new Runnable() {

						@Override
						public void run() {
							GameData progress = mGameProcessor
									.loadProgress(DatabaseHelper.create(con)
											.getDatabase());

							updateCoinDisplay(progress);
						}
					}, 1200);

				} else {
					showGuessRightPanel();
				}

			} else {

				SoundPlayer.playErrorSound(this);

				Runnable fillInputs = new Runnable() {
					@Override
					public void run() {
						showFillInputs();
					}
				};

				Runnable showErrors = new Runnable() {
					@Override
					public void run() {
						showErrorInputs();
					}
				};

				Runnable showReveal = new Runnable() {
					@Override
					public void run() {
						showRevealInputs();
					}
				};

				// Timeline of a wrong answer: error look with inputs off at 0 ms, fill look at 250
				// ms, error look again at 500 ms, per-tile look at 750 ms, inputs back on at 900
				// ms. The player cannot empty a box during the flash.
				int _duration_notify = 250;

				enableInputBoxes(false);

				showErrorInputs();

				handler.postDelayed(fillInputs, _duration_notify);

				handler.postDelayed(showErrors, _duration_notify * 2);

				handler.postDelayed(showReveal, 750);

				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						enableInputBoxes(true);
					}
				}, 900);
			}
		}
	}

	/**
	 * Titan style only. Normal-style words swap to the cropped image only when word.fullImage is
	 * set. Other words always swap.
	 */
	private void refreshQuizImage() {
		if (QuizResources.isTitanStyle(this)) {
			boolean isNormalWord = QuizResources.isNormalStyle(this);

			boolean shouldCrop = true;
			if (isNormalWord) {
				shouldCrop = word.fullImage;
			}

			if (shouldCrop) {

				String quizPath;
				Bitmap bitmap;
				// Assets use the large image path, and resources use the word's cropped name.
				if (QuizResources.hasImageAssets(this)) {
					quizPath = QuizResources.getLargeImagePath(this, word);
					bitmap = DrawableUtils.decodeAsset(this, quizPath);
				} else {
					quizPath = word.getCroppedName();
					bitmap = DrawableUtils.loadResourceBitmap(this,
							quizPath);
				}

				quizPic.setImageBitmap(bitmap);
			}
		}
	}

	private void showGuessRightPanel() {

		// Logo style hides the input boxes and shows the answer text. Other styles hide the
		// candidate rows.
		View letters = null;
		TextView answerTv = (TextView) findViewById(R.id.tv_answer_in_right_panel);
		if (QuizResources.isLogoStyle(this)) {
			letters = findViewById(R.id.input_box_container);
			answerTv.setText(word.getDisplayText());
		} else {
			letters = findViewById(R.id.letters_container);
		}

		letters.setVisibility(View.INVISIBLE);

		final View panelYouWinCoins = findViewById(R.id.panel_youwin_coins);
		final Button rateButton = (Button) findViewById(R.id.btn_to_rate);
		final Button tellAFriendButton = (Button) findViewById(R.id.btn_to_tell_friend);

		final View nextButton = findViewById(R.id.btn_to_continue);
		// Each panel item starts hidden and is made visible when its zoom-in animation ends.
		panelYouWinCoins.setVisibility(View.INVISIBLE);
		// Paid versions use GONE, so the rate button takes no space. Free versions use INVISIBLE,
		// which keeps its place until it animates in.
		if (AppMetaDataHandler.getAppMetaData(this).isPaidVersion) {
			rateButton.setVisibility(View.GONE);
		} else {
			rateButton.setVisibility(View.INVISIBLE);
		}
		nextButton.setVisibility(View.INVISIBLE);
		if (tellAFriendButton != null) {
			tellAFriendButton.setVisibility(View.INVISIBLE);
		}

		View panel = findViewById(R.id.guess_right_small_panel);
		panel.setVisibility(View.VISIBLE);

		// Project twenty-eight gets brown texts and the fontawesome font on the rate and next
		// buttons, and the tell-a-friend button loses its shadow.
		if (ProjectConfig.isProjectTwentyEight(this)) {
			rateButton.setTextColor(getResources().getColor(R.color.brown_3));
			((Button) nextButton).setTextColor(getResources().getColor(R.color.brown_3));
			
			Typeface tF = Utils.getTypeface(this.getApplicationContext(), "fonts/fontawesome-webfont.ttf");
			
			rateButton.setTypeface(tF);
			((Button) nextButton).setTypeface(tF);
			if (tellAFriendButton != null) {
				tellAFriendButton.setTextAppearance(this,
						R.style.candButtonTextNoShadow);
				tellAFriendButton.setShadowLayer(0, 0, 0, 0);
			}
		} else if (ProjectConfig.isProjectTwentySix(this)) {
			Typeface tF = Utils.getTypeface(this.getApplicationContext(), "fonts/fontawesome-webfont.ttf");
			((TextView) findViewById(R.id.text_awesfont_forward)).setTypeface(tF);
		} else if (ProjectConfig.isProjectThirtyTwo(this) || ProjectConfig.isProjectTwenty(this)) {
			Typeface tF = Utils.getTypeface(this.getApplicationContext(), "fonts/fontawesome-webfont.ttf");
			rateButton.setTypeface(tF);
			((TextView) findViewById(R.id.text_awesfont_forward)).setTypeface(tF);
		}

		// Each view gets its own Animation instance, because each instance carries a different end
		// listener.
		Animation animationDamping = AnimationUtils.loadAnimation(this,
				R.anim.zoom_in);
		final Animation animationDamping2 = AnimationUtils.loadAnimation(this,
				R.anim.zoom_in);
		final Animation animationDamping3 = AnimationUtils.loadAnimation(this,
				R.anim.zoom_in);

		animationDamping
				.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {

					}

					@Override
					public void onAnimationRepeat(Animation animation) {

					}

					@Override
					public void onAnimationEnd(Animation animation) {
						panelYouWinCoins.setVisibility(View.VISIBLE);

					}
				});

		animationDamping2.setAnimationListener(new AnimationEndListener() {

			@Override
			public void onAnimationEnd(Animation animation) {
				if (AppMetaDataHandler.getAppMetaData(WordQuizActivityBase.this).isPaidVersion) {
					rateButton.setVisibility(View.GONE);
				} else {
					rateButton.setVisibility(View.VISIBLE);
				}
			}
		});

		animationDamping3.setAnimationListener(new AnimationEndListener() {
			@Override
			public void onAnimationEnd(Animation animation) {
				nextButton.setVisibility(View.VISIBLE);
			}
		});

		final Button tellAFriendButtonExt;
		Animation animationDamping4;
		if (tellAFriendButton != null) {
			tellAFriendButtonExt = tellAFriendButton;
			animationDamping4 = AnimationUtils.loadAnimation(this,
					R.anim.zoom_in);
			animationDamping4.setAnimationListener(new AnimationEndListener() {
				@Override
				public void onAnimationEnd(Animation animation) {
					tellAFriendButtonExt.setVisibility(View.VISIBLE);
				}
			});

		} else {
			animationDamping4 = null;
			tellAFriendButtonExt = null;
		}
		final Animation animationDampingExt4 = animationDamping4;

		final TextView answerTvExt;
		Animation animationDamping5;
		if (answerTv != null) {
			answerTvExt = answerTv;
			animationDamping5 = AnimationUtils.loadAnimation(this,
					R.anim.zoom_in);
			animationDamping5.setAnimationListener(new AnimationEndListener() {
				@Override
				public void onAnimationEnd(Animation animation) {
					answerTvExt.setVisibility(View.VISIBLE);
				}
			});

		} else {
			animationDamping5 = null;
			answerTvExt = null;
		}
		final Animation animationDampingExt5 = animationDamping5;

		// Timeline: the answer text and the coins panel start at once, tell-a-friend at 100 ms,
		// rate at 200 ms (free versions only) and next at 400 ms.
		if (answerTv != null) {
			answerTv.startAnimation(animationDampingExt5);
		}

		panelYouWinCoins.startAnimation(animationDamping);

		if (tellAFriendButton != null) {
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					tellAFriendButtonExt.startAnimation(animationDampingExt4);
				}

			}, 100);
		}

		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (!AppMetaDataHandler.getAppMetaData(WordQuizActivityBase.this).isPaidVersion) {
					rateButton.startAnimation(animationDamping2);
				}
			}
		}, 200);

		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				nextButton.startAnimation(animationDamping3);
			}
		}, 400);

		// At 900 ms every animation started above is cleared. The tell-a-friend button and the
		// answer text are cleared only when they exist.
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {

				panelYouWinCoins.clearAnimation();
				if (!AppMetaDataHandler.getAppMetaData(WordQuizActivityBase.this).isPaidVersion) {
					rateButton.clearAnimation();
				}
				nextButton.clearAnimation();
				if (tellAFriendButtonExt != null) {
					tellAFriendButtonExt.clearAnimation();
				}
				if (answerTvExt != null) {
					answerTvExt.clearAnimation();
				}
			}
		}, 900);
	}

	public void onClickTellAFriend(View view) {
		SoundPlayer.playButtonSound(this);
		// The shared text is a fixed message plus a short description built from the database.
		String message = getString(R.string.play_this_fun_app);
		String description = mGameProcessor
				.buildShortDesc(getApplicationContext(), DatabaseHelper.create(this).getDatabase());
		IntentUtil.shareText(this, message, description);
	}

	private void showAds(ViewGroup guessRightContainer) {
		// Helper buttons stop taking clicks while the guess-right panel is shown.
		disableHelperButtons();
		RelativeLayout bottomContainer = (RelativeLayout) findViewById(R.id.adsBottom);
		if (bottomContainer != null) {
			bottomContainer.setBackgroundResource(R.color.gray_backgound);
		}

		GuessRightPanel guessRightDialog = new GuessRightPanel(this,
				guessRightContainer, mGameProcessor, this.word);
		guessRightDialog.show();
	}

	private void disableHelperButtons() {
		if (QuizResources.isFreeVariant(this)) {
			// If either button was not found, neither is changed.
			if (helperButtonB == null || facebookButtonB == null) {
				return;
			}
			helperButtonB.setClickable(false);
			facebookButtonB.setClickable(false);
		}
	}

	public void onClickRateButton(View view) {
		SoundPlayer.playButtonSound(this);
		mGameProcessor.rateApp(this, true);
	}

	private void slideMainLayout(boolean right2left) {
		View mainLayout = findViewById(R.id.mainLayout);
		// previous passes true, which plays left_to_right, and next plays right_to_left.
		Animation animation = AnimationUtils
				.loadAnimation(
						this,
						right2left ? R.anim.left_to_right
								: R.anim.right_to_left);
		mainLayout.startAnimation(animation);
	}

	private void loadNextWord(boolean previous, boolean inStage) {

		// Only a word the player touched is saved before switching.
		if (answered) {
			saveWordState();
		}

		// Searches from the current puzzle id and stage. previous picks the direction, and inStage
		// is passed through to findLogo.
		Puzzle nextWord = mGameProcessor.findLogo(DatabaseHelper.create(this).getDatabase(), previous, word.puzzleId,
				word.stage, inStage);

		// When there is no word, a search within the stage ends the screen with a result. Free
		// browsing only shows a toast and keeps the current word.
		if (nextWord == null) {
			if (inStage) {
				Toast.makeText(this, R.string.no_word_in_this_stage,
						Toast.LENGTH_LONG).show();
				finishWithResult();
			} else {
				Toast.makeText(this, R.string.only_this_word_in_this_stage,
						Toast.LENGTH_LONG).show();
			}
		} else {
			// hide guess right panel first
			if (!QuizResources.isPicsStyle(this)
					&& !(QuizResources.isLogoStyle(this))) {
				// The panel from the last solve is hidden before the next word is built in the
				// same views.
				ViewGroup guessRightContainer = (ViewGroup) findViewById(R.id.guess_right_container);
				guessRightContainer.clearAnimation();
				guessRightContainer.setVisibility(View.GONE);
			} else {
				findViewById(R.id.guess_right_small_panel).setVisibility(
						View.INVISIBLE);
				findViewById(R.id.panel_youwin_coins).setVisibility(View.INVISIBLE);
				findViewById(R.id.btn_to_rate).setVisibility(View.INVISIBLE);
				findViewById(R.id.btn_to_continue).setVisibility(View.INVISIBLE);

				View tellAFriend = findViewById(R.id.btn_to_tell_friend);
				if (tellAFriend != null) {
					tellAFriend.setVisibility(View.INVISIBLE);
				}
			}
			// The position shown is one more than indexInStage.
			iconPosition = nextWord.indexInStage + 1;
			// reload true rebuilds the rows in place. setupLayout is run again because the new
			// buttons need the margin and size pass.
			loadWord(nextWord.puzzleId, true);

			// slideMainLayout then animates the whole layout in the direction of travel.
			setupLayout();
			slideMainLayout(previous);
			this.workOnInterstitialAd2(false);
		}
	}

	public void onClickJumpPreviousButton(View view) {
		SoundPlayer.playButtonSound(this);
		loadNextWord(true, false);
	}

	public void onClickJumpNextButton(View view) {
		SoundPlayer.playButtonSound(this);
		loadNextWord(false, false);
	}

	public void onClickContinueButton(View view) {
		SoundPlayer.playButtonSound(this);
		// In word mode, extended style moves on within the stage, and other styles return to the
		// caller with RESULT_FIRST_USER.
		if (AppMetaDataHandler.getAppMetaData(this).isWordMode) {
			if (QuizResources.isExtendedStyle(this)) {
				loadNextWord(false, true);
			} else {
				finishWithResult();
			}
		}
		else {
			finish();
			throw new IllegalStateException("There's no GuessRightActivity now, so handle it!");
		}
	}

	private void finishWithResult() {
		// The launching intent goes back as the result data, together with RESULT_FIRST_USER.
		Intent result = getIntent();
		setResult(RESULT_FIRST_USER, result);
        finish();
	}

	public void onClickInputBox(View view) {
		SoundPlayer.playClickSound(this);
		// Only a tile the player filled goes back to the candidates. Revealed tiles stay, and taps
		// on empty boxes do nothing.
		int idx = indexOfInputBox(view);
		InputSlot slot = this.inputSlots.get(idx);
		Puzzle.Tile t = slot.letter;
		if (t != null) {
			if (t.kind != LETTER_REVEALED) {
				if (t.kind == LETTER_FILLED) {
					slot.letter = null;
					t.kind = LETTER_CLEARED;
					// A cleared tile never triggers checkAnswer, so true has no effect here.
					// t.position then selects the candidate button to show again.
					updateInputBox(idx, t, true);
					updateCandidateLetter(t.position, t);
				}
			}
		}
	}

	public void onClickZoom(View view) {
		animateZoom(view, false);
	}

	public void onClickPicImage(View view) {
		animateZoom(view, true);
	}

	private void animateZoom(final View view, final boolean zoomIn) {
		Animation hideAnimation, showAnimation;
		// Zoom-out hides the container when the animation ends and posts its removal from
		// rootView, so the removal runs after the animation callback returns.
		if (zoomIn == false) {
			hideAnimation = AnimationUtils.loadAnimation(this, R.anim.zoom_out);
			hideAnimation.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					zoomPic.setImageDrawable(null);
					zoomPicContainer.setVisibility(View.INVISIBLE);
					
					zoomPicContainer.setVisibility(View.GONE);
					zoomPicContainer.clearAnimation();
					handler.post(new Runnable() {
						@Override
						public void run() {
							rootView.removeView(zoomPicContainer);
						}
					});
				}
			});
			zoomPicContainer.startAnimation(hideAnimation);
		} else if (zoomIn == true) {

			View zoomPicContainerInFact = rootView
					.findViewById(R.id.zoom_pic_container);
			// Zoom-in adds the container back only when rootView no longer holds it. It goes at
			// the index of adsBottom minus one, so adsBottom at index 5 puts it at index 4.
			if (zoomPicContainerInFact == null) {
				// show zoom_pic_container
				int indexOfBottomView = rootView.indexOfChild(findViewById(R.id.adsBottom));
				rootView.addView(zoomPicContainer, indexOfBottomView - 1);
			}

			// The pics variant enlarges the tapped picture and shows its credit tag. Other
			// variants copy the drawable from quizPic.
			if (QuizResources.isPicsVariant(this)) {
				ImageView iv = (ImageView) view;
				zoomPic.setImageDrawable(iv.getDrawable());
				zoomPicText.setText((String) iv
						.getTag(R.id.copy_right_text_in_image));
			} else {
				zoomPic.setImageDrawable(quizPic.getDrawable());
			}

			showAnimation = AnimationUtils.loadAnimation(this, R.anim.zoom_in);
			showAnimation.setAnimationListener(new AnimationEndListener() {

				@Override
				public void onAnimationEnd(Animation animation) {
					zoomPicContainer.clearAnimation();
				}
			});

			zoomPicContainer.setVisibility(View.VISIBLE);
			zoomPicContainer.startAnimation(showAnimation);
		}
	}

	public void onClickHelperButton(View view) {
		SoundPlayer.playButtonSound(this);

		// The dialog gets three actions: open the store without a click sound, remove letters, and
		// reveal a letter. The last two are called with a null view.
		LetterHintsDialog dialog = new LetterHintsDialog(this, mGameProcessor,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// click store, open icon store activity
						showStoreDialog(false);
					}
				}, new Runnable() {

					@Override
					public void run() {
						// remove
						onClickRemoveButton(null);
					}
				}, new Runnable() {

					@Override
					public void run() {
						// reveal a letter
						onClickRevealButton(null);
					}
				});

		dialog.show();
		// Cancel and dismiss both call awardRatingCoins. That method sets its awarded flag before
		// adding coins, so the second call only refreshes the coin display.
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				awardRatingCoins();
			}
		});

		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				awardRatingCoins();
			}
		});

	}

	public void onClickShowHint1Button(final View view) {
		SoundPlayer.playButtonSound(this);
		// Playable style uses its own hint dialog and only refreshes the coins afterwards. The
		// flow below does not apply to it.
		if (QuizResources.isPlayableStyle(this)) {
			ShowHintsDialog dialog = new ShowHintsDialog(this, mGameProcessor,
					this.word, new Runnable() {
						@Override
						public void run() {
							refreshCoinDisplay();
						}
					});

			dialog.show();
		} else {
			// A hint 1 already bought is shown again for free. The 25 coins are spent only when the
			// user confirms.
			if (word.hint1Used) {
				showHint1Dialog(view);
			} else if (this.mGameProcessor.hasTwentyFiveCoins(DatabaseHelper.create(
					this).getDatabase())) {
				final Activity con = this;
				// On confirm, the hint is shown, 25 coins are taken, hint1Used is saved, and then
				// the coins and the hint button are refreshed.
				DialogInterface.OnClickListener positiveListener = new
				// /////////////////--------------------------------Ask Show Hint DLG Listener-------------------------///
				DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// show hint
						showHint1Dialog(view);
						// update coins and show the refreshed coins
						mGameProcessor
								.coinStore
								.reduceCoins(DatabaseHelper.create(con)
										.getDatabase(), 25);
						
						word.hint1Used = true;
						// update db
						mGameProcessor.logoStore.setHint1Used(DatabaseHelper.create(
								con).getDatabase(), word.puzzleId, word.hint1Used);
						// update
						refreshCoinDisplay();
						updateHintButton();
					}
				};

				String message = String.format(
						getText(R.string.ask_show_hint).toString(), 25);
				Dialog showHintConfirmDlg = DialogUtil.createDialog(this, null,
						message,
						getText(R.string.ask_show_hint_title).toString(),
						positiveListener, null, cancelable);
				showHintConfirmDlg.show();
			} else if (AppMetaDataHandler.getAppMetaData(this).isPaidVersion) {
				Toast.makeText(this, "You don't have enough coins.",
						Toast.LENGTH_LONG).show();
			} else {
				showStoreDialog(false);
			}
		}
	}

	private void showHint1Dialog(final View view) {
		HintDialog dialog = new HintDialog(this, this.word.hint1);
		dialog.show();
	}

	public void onClickShowHint2Button(final View view) {
		SoundPlayer.playButtonSound(this);
		// A hint 2 already bought is shown again for free.
		if (word.hint2Used) {
			// Otherwise the flow matches hint 1, but a low balance opens the store in every
			// version.
			showHint2Dialog(view);
		} else if (this.mGameProcessor.hasTwentyFiveCoins(DatabaseHelper.create(
				this).getDatabase())) {
			final Activity con = this;
			DialogInterface.OnClickListener positiveListener = new
			// /////////////////--------------------------------Ask Show HINT2 DLG Listener-------------------------///
			DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// show hint
					showHint2Dialog(view);
					// update coins and show the refreshed coins
					mGameProcessor.coinStore.reduceCoins(DatabaseHelper.create(con).getDatabase(),
							25);
					word.hint2Used = true;
					// update db
					mGameProcessor.logoStore.setHint2Used(DatabaseHelper.create(
							con).getDatabase(), word.puzzleId, word.hint2Used);
					// update
					refreshCoinDisplay();
					updateHintButton2();
				}
			};

			String message = String.format(
					getText(R.string.ask_show_hint).toString(), 25);
			Dialog showHintConfirmDlg = DialogUtil.createDialog(this, null,
					message,
					getText(R.string.ask_show_hint_title).toString(),
					positiveListener, null, cancelable);
			showHintConfirmDlg.show();
		} else {
			showStoreDialog(false);
		}
	}

	private void showHint2Dialog(final View view) {
		HintDialog dialog = new HintDialog(this, this.word.hint2);
		dialog.show();
	}

	public void onClickRevealLetterButton(final View view) {
		SoundPlayer.playButtonSound(this);
		// This only checks the balance before asking. The coin update for a reveal happens in
		// onClickRevealButton through spendTwentyCoins.
		if (mGameProcessor.hasTwentyCoins(DatabaseHelper.create(this)
				.getDatabase())) {

			// Confirming runs the same reveal that the helper dialog calls directly.
			DialogInterface.OnClickListener listener = new
			// /////////////////--------------------------------Ask Reveal Letters DLG Listener-------------------------///
			DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// reveal a letter
					onClickRevealButton(view);
				}
			};

			String message = String.format(
					getText(R.string.ask_reveal_letters).toString(), 20);
			Dialog dialogTemp = DialogUtil.createDialog(this, null, message,
					getText(R.string.ask_reveal_letters_title).toString(),
					listener, null, cancelable);
			dialogTemp.show();
		} else {
			showStoreDialog(false);
		}
	}

	public void onClickRevealButton(View view) {
		// Runs the reveal without asking. The confirmation and the balance check are in
		// onClickRevealLetterButton.
		int hintIndex = pickHintIndex();
		if (hintIndex == -1) {
			Toast.makeText(this, "There's no letters you need to reveal.",
					Toast.LENGTH_LONG).show();
		} else {
			InputSlot slot = inputSlots.get(hintIndex);

			// If the chosen box holds a tile the player placed, that tile goes back to the
			// candidates first. The revealed tile then takes its slot.
			if (slot.letter != null && slot.letter.kind == LETTER_FILLED) {
				slot.letter.inputPosition = -1;
				slot.letter.kind = LETTER_CLEARED;

				updateCandidateLetter(slot.letter.position, slot.letter);
			}

			String hintLetter = word.getAnswerSymbols().get(hintIndex);
			ArrayList<Integer> validStateCandLetterIndexes = new ArrayList<Integer>();

			// Any cleared or filled candidate with the hint letter can be used. For "BOOK" with a
			// hint at index 1, either O tile may be chosen.
			for (int i = 0; i < candidateSlots.size(); i++) {
				Tile tile = candidateSlots.get(i).letter;

				if (tile.kind == LETTER_CLEARED) {
					if (hintLetter.equalsIgnoreCase(tile.letter)) {
						validStateCandLetterIndexes.add(i);
					}
				} else if (tile.kind == LETTER_FILLED) {
					if (hintLetter.equalsIgnoreCase(tile.letter)) {
						validStateCandLetterIndexes.add(i);
					}
				}
			}
			int index;
			try {
				Random rand = new Random();
				// nextInt throws when nothing matches, and that case is rethrown with the word's
				// details.
				index = rand.nextInt(validStateCandLetterIndexes.size());
			} catch (IllegalArgumentException e) {
				throw new IllegalStateException(
						"Catched IllegalArguementException and word is "
								+ word.encodedAnswer + ", clean_word "
								+ word.getAnswerSymbols() + ", "
								+ "validStateCandLetterIndexes.size "
								+ validStateCandLetterIndexes.size());
			}

			int indexInCandidateAreaWillBeRevealed = validStateCandLetterIndexes
					.get(index);

			Tile tile = candidateSlots.get(indexInCandidateAreaWillBeRevealed).letter;

			if (tile.kind == LETTER_CLEARED) {
				tile.kind = LETTER_REVEALED;
				tile.inputPosition = hintIndex;
				updateInputBox(hintIndex, tile, true);
				updateCandidateLetter(tile.position, tile);

			} else if (tile.kind == LETTER_FILLED) {
				// get back and then reveal
				tile.kind = LETTER_CLEARED;
				// A filled tile is first taken out of its old box as cleared, which empties that
				// box, and then placed in the hint box as revealed.
				updateInputBox(tile.inputPosition, tile, true);

				tile.kind = LETTER_REVEALED;
				tile.inputPosition = hintIndex;

				updateInputBox(hintIndex, tile, true);
				updateCandidateLetter(tile.position, tile);
			}
			// The state is saved and 20 coins are spent only after a letter was revealed. The
			// no-letter case above charges nothing.
			saveWordState();
			mGameProcessor.spendTwentyCoins(DatabaseHelper.create(this).getDatabase());
			refreshCoinDisplay();
		}

	}

	public void onClickRemoveLetterButton(final View view) {
		SoundPlayer.playButtonSound(this);
		if (mGameProcessor.hasFortyCoins(DatabaseHelper.create(this)
				.getDatabase())) {
			DialogInterface.OnClickListener listener = new
			// /////////////////--------------------------------Ask Remove Letters DLG Listener-------------------------///
			DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// remove letters
					onClickRemoveButton(view);
				}
			};

			String message = String.format(
					getText(R.string.ask_remove_letters).toString(), 40);
			Dialog dialogTemp = DialogUtil.createDialog(this, null, message,
					getText(R.string.ask_remove_letters_title).toString(),
					listener, null, cancelable);
			dialogTemp.show();
		} else {
			if (AppMetaDataHandler.getAppMetaData(this).isPaidVersion) {
				Toast.makeText(this, "You don't have enough coins.",
						Toast.LENGTH_LONG).show();
			} else {
				showStoreDialog(false);
			}
		}
	}

	public void onClickRemoveButton(View view) {

		// A new list, so strike-outs below do not change the word's own symbols.
		ArrayList<String> alphabetAnswer = new ArrayList<String>(word
				.getAnswerSymbols());
		int numberOfLetterInAnswer = alphabetAnswer.size();

		ArrayList<String> answerWithUpperCaseLetterList = ListUtil
				.toUpperCaseList(alphabetAnswer);

		// Each revealed tile strikes one copy of its letter from the answer list, because that
		// letter is already supplied.
		for (int i = 0; i < candidateSlots.size(); i++) {
			Puzzle.Tile tile = candidateSlots.get(i).letter;
			if (tile.kind == LETTER_REVEALED) {

				String upperCaseLetterAnswer = tile.letter.toUpperCase();

				if (answerWithUpperCaseLetterList
						.contains(upperCaseLetterAnswer)) {
					answerWithUpperCaseLetterList.remove(upperCaseLetterAnswer);
				}
			}
		}

		ArrayList<Integer> validStateCandIndexes = new ArrayList<Integer>();
		boolean returnAllValidIndexesDirectly = true;

		// Keeps one cleared or filled candidate for each answer letter still needed, and those are
		// never removed. Any tile already removed sets returnAllValidIndexesDirectly to false.
		for (int i = 0; i < candidateSlots.size(); i++) {
			Puzzle.Tile tile = candidateSlots.get(i).letter;
			if (tile.kind == LETTER_CLEARED
					|| tile.kind == LETTER_FILLED) {

				if (answerWithUpperCaseLetterList.contains(tile.letter)) {
					if (validStateCandIndexes.size() < numberOfLetterInAnswer) {
						validStateCandIndexes.add(i);
						answerWithUpperCaseLetterList.remove(tile.letter);
					}
				}
			} else if (tile.kind == LETTER_REMOVED) {
				// letters were removed before, so remove all remaining
				// incorrect ones this time
				returnAllValidIndexesDirectly = false;
			}
		}

		ArrayList<Integer> validIndexCanidates = new ArrayList<Integer>();

		// get all indexes of letters that are not needed by the answer and
		// are neither removed nor revealed
		for (int i = 0; i < word.getTileCount(this, false); i++) {
			// Candidates that are not kept, not removed and not revealed are the wrong ones,
			// including wrong tiles that sit in boxes.
			Puzzle.Tile tile = candidateSlots.get(i).letter;

			if (!validStateCandIndexes.contains(i)
					&& tile.kind != LETTER_REMOVED
					&& tile.kind != LETTER_REVEALED

			) {
				validIndexCanidates.add(i);
			}
		}

		int count;

		if (validIndexCanidates.size() == 0) {
			Toast.makeText(this, "There's no more incorrect letters to remove.",
					Toast.LENGTH_LONG).show();
			return;
		}

		// The first removal takes half the wrong tiles, rounded down, so 7 gives 3. A single wrong
		// tile is removed outright, and after any earlier removal all remaining wrong tiles go.
		count = validIndexCanidates.size();
		int numberOfLetterWillBeRemoved = validIndexCanidates.size();
		if (returnAllValidIndexesDirectly == true
				&& validIndexCanidates.size() != 1) {
			numberOfLetterWillBeRemoved = validIndexCanidates.size() / 2;
		}

		ArrayList<Integer> getRandomInvalidIndexes = new ArrayList<Integer>();

		Random random = new Random();
		// Draws random indexes until enough distinct ones are collected. It ends because the
		// target never exceeds count.
		while (getRandomInvalidIndexes.size() < numberOfLetterWillBeRemoved) {

			int index = random.nextInt(count);

			if (!getRandomInvalidIndexes.contains(validIndexCanidates
					.get(index))) {
				getRandomInvalidIndexes.add(validIndexCanidates.get(index));
			}
		}

		for (int i = 0; i < getRandomInvalidIndexes.size(); i++) {

			int index = getRandomInvalidIndexes.get(i);

			Puzzle.Tile tile = candidateSlots.get(index).letter;
			// A cleared tile is only hidden. A filled tile is also emptied from its input box
			// before inputPosition is reset.
			if (tile.kind == LETTER_CLEARED) {
				tile.kind = LETTER_REMOVED;
				tile.inputPosition = -1;
				updateCandidateLetter(index, tile);
			} else {
				tile.kind = LETTER_REMOVED;

				updateInputBox(tile.inputPosition, tile, true);

				tile.inputPosition = -1;
			}
		}
		// The state is saved and 40 coins are spent only after tiles were removed. The early
		// return above charges nothing.
		saveWordState();
		mGameProcessor.spendFortyCoins(DatabaseHelper.create(this).getDatabase());
		refreshCoinDisplay();
	}

	/*
	 * pick a proper position(there's no letter across) randomly, if all letters
	 * have across, then get a wrong one
	 */
	private int pickHintIndex() {

		ArrayList<Integer> emptyIndexes = new ArrayList<Integer>();
		for (int i = 0; i < inputSlots.size(); i++) {
			InputSlot slot = inputSlots.get(i);
			if (slot.letter == null) {
				emptyIndexes.add(i);
			}
		}

		int emptySize = emptyIndexes.size();
		int hintIndex = -1;

		// With two or more empty boxes, index 0 of the empty list is drawn again, so the first
		// empty box is never picked. Empty boxes 0, 3 and 5 yield 3 or 5.
		if (emptySize > 1) {
			/*
			 * don't reveal first letter randomly
			 */

			Random rand = new Random();
			int nextInt;
			do {
				nextInt = rand.nextInt(emptySize);
			} while (nextInt == 0);

			hintIndex = emptyIndexes.get(nextInt);
		} else if (emptySize == 1) {
			// A single empty box is picked even when it is the first.
			hintIndex = emptyIndexes.get(0); // the last seat
		} else {

			// here all seats were full of some letters!
			// get one index in all letters where it is different with answers

			ArrayList<String> answersWithUpperCaseLetterList = ListUtil
					.toUpperCaseList(word.getAnswerSymbols());
			// All boxes are full, so the pick is among boxes whose letter differs from the answer.
			// The result stays -1 when every box matches.
			ArrayList<Integer> indexOfWrongInputListNeedBeReplaced = new ArrayList<Integer>();
			for (int i = 0; i < inputSlots.size(); i++) {
				String correctLetter = answersWithUpperCaseLetterList.get(i);
				Tile letterTileInputed = inputSlots.get(i).letter;
				if (!correctLetter.equalsIgnoreCase(letterTileInputed.letter)) {
					indexOfWrongInputListNeedBeReplaced.add(i);
				}
			}

			int seatNumber = indexOfWrongInputListNeedBeReplaced.size();
			if (seatNumber > 1) {
				// pick one of the wrong letters randomly
				Random rand = new Random();
				int nextInt = rand.nextInt(seatNumber);
				hintIndex = indexOfWrongInputListNeedBeReplaced.get(nextInt);
			} else if (seatNumber == 1) {
				hintIndex = indexOfWrongInputListNeedBeReplaced.get(0); // Last
																		// Seat
			}
		}

		return hintIndex;
	}

	/**
	 * Layout click entry point, which plays the button sound. Internal callers use the boolean
	 * version without sound.
	 */
	public void showStoreDialog(View view) {
		showStoreDialog(true);
	}

	private void showStoreDialog(boolean soundEnabled) {
		if (soundEnabled) {
			SoundPlayer.playButtonSound(this);
		}
		// Free versions open the store with request 1. Paid supported variants open the free-coins
		// screen with request 2, and the rest open the older free-coins dialog with request 4.
		// onActivityResult handles these three codes.
		if (AppMetaDataHandler.getAppMetaData(this).isPaidVersion == false) {
			Intent mIntent = getIntent();
			mIntent.setClass(this, StoreWordActivityDialog.class);
			startActivityForResult(mIntent, 1); // After Coins added, call
												// onActivityResult
		} else if (QuizResources.isSupportedVariant(this)) {
			Intent mIntent = getIntent();
			mIntent.setClass(this, FreeCoinsActivityDialog.class);
			startActivityForResult(mIntent, 2);
			if (ALog.debugLogEnabled) {
				ALog.logInfo(LOG_TAG, "Open Free Coins Activity Dialog");
			}
		} else {
			Intent mIntent = new Intent();
			mIntent.setClass(this, OldFreeCoinsDialog.class);
			startActivityForResult(mIntent, 4);
		}
	}

	private void awardRatingCoins() {
		// Coins are awarded only when rating is enabled and the app is rated but not yet awarded.
		// The flag is set before the coins are added, so later calls award nothing.
		if (AppMetaDataHandler.getAppMetaData(this).isRatingEnabled) {
			if (SettingsCommonUtil.isAppRated(getApplicationContext())
					&& !(SettingsCommonUtil
							.isAwardedRateApp(getApplicationContext()))) {
				// Then, Award 160 Coins Only Once
				SettingsCommonUtil.setAwardedRateApp(this, true);
				// The balance is read before adding, so the message shows the old and new totals,
				// for example 40 and 200.
				int oldCoins = this.mGameProcessor.loadProgress(
						DatabaseHelper.create(this).getDatabase()).getCoins();
				mGameProcessor.addCoins160(DatabaseHelper.create(this)
						.getDatabase());
				// Create one Dialog
				Dialog dialog = DialogUtil.createNoticeDialog(
						this,
						"You have been awarded 160 coins for rating the app. Thank you! \n\nNow you have "
								+ (oldCoins + 160) + " coins (originally "
								+ oldCoins + " coins).",
						R.string.award_free_coins, R.string.close);
				dialog.show();
			}

			// always set coins to current coins display
			refreshCoinDisplay();
		}
	}
	
	public void onClickFacebookBtn(View view){
		SoundPlayer.playButtonSound(this);
		GameService service = BaseAppMetaContext.getInstance(getApplicationContext()).getGameService(getApplicationContext());
		// A service that reports itself unavailable shows a notice and stops. A null service skips
		// both the notice and the share.
		if(service!=null&&service.isAvailable() == false){
			Dialog dialog = DialogUtil.createNoticeDialog(this, getString(R.string.android_api_low_not_match_facebook), -1, -1);
			dialog.show();
			return;
		}
		String title = QuizResources.getQuestionText(this, word);
		String description = title
				+ mGameProcessor.buildShareText(getApplicationContext(), this.word);

		String caption = "Download and play the game with me! It's REALLY FUN!!!";
		String appInStoreUrl = GameProcessor.getAppInStoreUrl(this, 4);
		
		String imageUrl = mGameProcessor.getImageUrl(getApplicationContext(),
				word.getImageName());

		String flurryFrom = "WordQuizActivityBase facebook share";

		GameService serviceSigleton = BaseAppMetaContext.getInstance(getApplicationContext()).getGameService(getApplicationContext());
		// The service is fetched again here, and the share starts only when it is not null.
		if(serviceSigleton!=null){
			serviceSigleton.start(this, new ServiceOptions() {
			}, flurryFrom, description, caption, appInStoreUrl, imageUrl);
		}
		
	}
	public void onClickAskInTwitterBtn(View view) {
		SoundPlayer.playButtonSound(this);
		mGameProcessor.shareOnTwitter(this, word);
	}

	public void onClickAskFriendsBtn(View view) {
		SoundPlayer.playButtonSound(this);

		String shareText = String.format(
				getText(R.string.play_app_with_me).toString(),
				getText(R.string.app_title_agg).toString(),
				GameProcessor.getAppInStoreUrl(this, 5));
		String description = QuizResources.getQuestionText(this, word);

		boolean isImagePathAsset = QuizResources.hasImageAssets(this);
		String imagePath = QuizResources.getImagePath(this, word);
		// Project twenty-six shares the thumbnail path under emoji_tn/, as an asset.
		if (ProjectConfig.isProjectTwentySix(this)) {
			// This path is then read as an asset, whatever hasImageAssets returned.
			isImagePathAsset = true;
			imagePath = "emoji_tn/" + word.getThumbName();
		}

		// The question text is used both as the subject and as the start of the shared text.
		IntentUtil.shareImageToFriend(this, description, description + " "
				+ shareText, getText(R.string.ask_intent_title).toString(),
				imagePath, isImagePathAsset);
	}

	private void saveWordState() {
		// onStop can run after loadWord found no word and finished the screen, so a null word is
		// skipped.
		if (mGameProcessor != null && word != null) {
			mGameProcessor.logoStore.saveWordState(DatabaseHelper.create(this)
					.getDatabase(), word);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
        // Rereads the coins each time the screen becomes visible again, for example after a store
        // screen.
        refreshCoinDisplay();
    }

	@Override
	protected void onStop() {
		// The state is saved while the database is still open, and only then is it closed.
		saveWordState();
		DatabaseHelper.create(this).closeDatabase();
		super.onStop();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		IapObservers.getInstance().unregisterObserver(eventListener);
		// Tasks still waiting after a right answer must not run on the destroyed screen.
		handler.removeCallbacksAndMessages(null);
		// Bitmaps are recycled by hand only on API 10 and below.
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
			recycleBitmaps();
		}
		super.onDestroy();
	}

	private void recycleBitmaps() {
		DrawableUtils.recycleImageView(quizPic);
		DrawableUtils.recycleBitmap(quizBitmap);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// After any of the three coin screens, rating coins may be awarded and the balance is
		// reread.
		if (requestCode == 1 || requestCode == 2 || requestCode == 4) {
			this.awardRatingCoins();

			GameData progress = mGameProcessor.loadProgress(DatabaseHelper.create(this).getDatabase());
			updateCoinDisplay(progress);
		}
	}

	public void cancel(View view) {
		this.onBackPressed();
	}

	@Override
	public void onBackPressed() {

		ViewGroup guessRightContainer = (ViewGroup) findViewById(R.id.guess_right_container);
		// While the guess-right container is visible, back is ignored.
		if (guessRightContainer == null
				|| guessRightContainer.getVisibility() != View.VISIBLE) {
			SoundPlayer.playButtonSound(this);
		} else {
			// do nothing here
			return;
		}
		super.onBackPressed();
		finish();
	}

	/**
	 * Writes nothing to outState. Word progress is kept through saveWordState in onStop.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {

	}

	/*******************************************
	 * CLASS
	 ********************************************/
	private static abstract class AnimationEndListener implements
			Animation.AnimationListener {
		/**
		 * The start and repeat callbacks are empty, so anonymous subclasses only write
		 * onAnimationEnd.
		 */
		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationStart(Animation animation) {
		}
	}

	/********************************************
	 * INNER CLASS
	 *********************************************/
	protected static class InputSlot {
		/**
		 * null marks an empty input box. Candidate slots always hold their tile.
		 */
		Puzzle.Tile letter;
	}

	@Override
	protected boolean shouldProcessSocialResults() {
		return true;
	}

	private void hidePaidTopBarItems() {
		// Paid versions hide the share and earn-coins items and show the coins-only top layout.
		// Free versions leave the top bar as the layout defines it.
		if (AppMetaDataHandler.getAppMetaData(this).isPaidVersion) {
			View fbButton = findViewById(R.id.fb_button);

			if (fbButton != null) {
				fbButton.setVisibility(View.GONE);
			}

			View askFriendsButton = findViewById(R.id.ask_friends_button);

			if (askFriendsButton != null) {
				askFriendsButton.setVisibility(View.GONE);
			}

			View topEarnCoinsLayout = findViewById(R.id.layout_top_earn_coins);
			if (topEarnCoinsLayout != null) {
				topEarnCoinsLayout.setVisibility(View.GONE);
			}

			View topOnlyCoinsLayout = findViewById(R.id.layout_top_only_coins);
			if (topOnlyCoinsLayout != null) {
				topOnlyCoinsLayout.setVisibility(View.VISIBLE);
			}
			
			View askInTwitterButton = findViewById(R.id.ask_in_twitter_button);
			if (askInTwitterButton != null) {
				askInTwitterButton.setVisibility(View.GONE);
			}
		}
	}
}
