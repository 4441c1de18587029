/*
 * Holds one quiz puzzle: its encoded answer, image keys, hints, progress flags and the saved state
 * of its letter tiles, all of which can be written to and read from an Android Parcel. The answer
 * is derived lazily from encodedAnswer by dropping separator symbols. getTileCount and
 * shuffleLetters then pad it with random vowels and consonants into a shuffled tile set. getTiles
 * either rebuilds tiles from the saved pipe-joined strings or generates them, and the get...Text
 * methods turn the current tileList back into those strings. Subclasses override the name methods,
 * and the base image and thumbnail names fall back to getIconName.
 */
package veldetec.icon.pop.quiz.common.level;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.mimetra.config.ProjectConfig;
import com.mimetra.util.ALog;

import veldetec.icon.pop.quiz.common.resources.ShareRewards;
import veldetec.logoquiz.icon.a2048.a100balls.pianotile.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Random;

/**
 * Fields not written to the parcel (indexInStage, title, displayName, imageCredits, tileList and
 * the cached strings) come back at their defaults after a round trip.
 */
public class Puzzle implements Parcelable {
	public int puzzleId;
	/**
	 * The answer as stored, separators included. getAnswerSymbols filters the separators out,
	 * getDisplayText turns "~" into spaces, and hasMultipleAnswers looks for "~".
	 */
	public String encodedAnswer;
	public String primaryKey;
	public String secondaryKey;
	public String tertiaryKey;
	public String quaternaryKey;

	public String iconKey;
	/**
	 * Saved tile letters, split one piece per tile. When null or empty, loadTiles generates a
	 * fresh set instead of reading the code lists.
	 */
	public String candidateLetters;
	/**
	 * Pipe-joined tile kinds. A non-blank value is what makes getTiles reload saved tiles rather
	 * than generate them.
	 */
	public String letterStates;
	public String candidatePositions;
	public String inputPositions;

	public boolean guessing = false;
	public boolean fullImage;
	public int groupId;
	public int indexInStage;
	public int difficulty;
	/**
	 * Filled lazily by getAnswer and also assigned by getTileCount and shuffleLetters. It is not
	 * parcelled, so it is rebuilt after a round trip.
	 */
	public String answer = null;
	public String displayText = null;
	public String title;

	public int score;
	public String category;
	public String hint1;
	public boolean hint1Used = false;
	public String hint2;
	public boolean hint2Used = false;
	public String hint3;
	public boolean hint3Used = false;

	public ArrayList<ImageCredit> imageCredits;

	public int stage = -1;

	public String displayName;

	public boolean guessed = false;

	public boolean enabled = true;

	/**
	 * Once non-null, the name methods return it unchanged, even if puzzleId changes later.
	 */
	public String cachedIconName = null;

	protected String cachedCroppedName = null;

	public Puzzle() {

	}

	/**
	 * Reads fields in exactly the order writeToParcel writes them, with booleans sent as the ints
	 * 1 and 0. A new field must be added at the same position in both methods, or every later read
	 * shifts.
	 */
	public Puzzle(Parcel in) {
		puzzleId = in.readInt();
		encodedAnswer = in.readString();

		primaryKey = in.readString();
		secondaryKey = in.readString();
		tertiaryKey = in.readString();
		quaternaryKey = in.readString();
		iconKey = in.readString();
		candidateLetters = in.readString();
		letterStates = in.readString();
		candidatePositions = in.readString();
		inputPositions = in.readString();

		guessing = in.readInt() == 1;
		groupId = in.readInt();
		guessed = in.readInt() == 1;

		difficulty = in.readInt();
		enabled = in.readInt() == 1;
		stage = in.readInt();
		score = in.readInt();

		category = in.readString();
		hint1 = in.readString();
		hint1Used = in.readInt() == 1;
		hint2 = in.readString();
		hint2Used = in.readInt() == 1;

		hint3 = in.readString();
		hint3Used = in.readInt() == 1;
		fullImage = in.readInt() == 1;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// This order must mirror the Parcel constructor field for field.
		dest.writeInt(puzzleId);
		dest.writeString(encodedAnswer);

		dest.writeString(primaryKey);
		dest.writeString(secondaryKey);
		dest.writeString(tertiaryKey);
		dest.writeString(quaternaryKey);
		dest.writeString(iconKey);
		dest.writeString(candidateLetters);
		dest.writeString(letterStates);
		dest.writeString(candidatePositions);
		dest.writeString(inputPositions);

		dest.writeInt(guessing ? 1 : 0);
		dest.writeInt(groupId);
		dest.writeInt(guessed ? 1 : 0);

		dest.writeInt(difficulty);
		dest.writeInt(enabled ? 1 : 0);
		dest.writeInt(stage);
		dest.writeInt(score);

		dest.writeString(category);
		dest.writeString(hint1);
		dest.writeInt(hint1Used ? 1 : 0);
		dest.writeString(hint2);
		dest.writeInt(hint2Used ? 1 : 0);

		dest.writeString(hint3);
		dest.writeInt(hint3Used ? 1 : 0);
		dest.writeInt(fullImage ? 1 : 0);
	}

	/**
	 * Both creator paths build a base Puzzle through the Parcel constructor.
	 */
	public static final Parcelable.Creator<Puzzle> CREATOR = new Parcelable.Creator<Puzzle>() {

		@Override
		public Puzzle createFromParcel(Parcel in) {
			return read(in);
		}

		@Override
		public Puzzle[] newArray(int size) {
			return arrayOf(size);
		}

		public Puzzle read(Parcel in) {
			return new Puzzle(in);
		}

		public Puzzle[] arrayOf(int size) {
			return new Puzzle[size];
		}
	};

	public ArrayList<String> getAnswerLetters() {
		// Cached on the first call, so later changes to encodedAnswer are not seen. Every piece
		// returned by splitChars is kept, separators included.
		if (answerLetters == null) {
			String[] parts = ShareRewards.splitChars(encodedAnswer);
			answerLetters = new ArrayList<String>(Arrays.asList(parts));
		}
		return answerLetters;
	}

	public ArrayList<String> getAnswerSymbols() {
		if (answerSymbols == null) {
			String[] parts = ShareRewards.splitChars(encodedAnswer);

			answerSymbols = new ArrayList<String>();
			for (String part : parts) {
				// Drops the separators "~", "-", space, ".", ",", "'" and "&". For example, the
				// pieces N,E,W,~,Y,O,R,K leave the seven letters of NEWYORK.
				if (!part.equals("~") && !part.equals("-") && !part.equals(" ") && !part.equals(".") && !part.equals(",") && !part.equals("'") && !part.equals("&")) {
					answerSymbols.add(part);
				}
			}
		}

		return answerSymbols;
	}

	/**
	 * Set only by getTiles. The get...Text methods read it, so getTiles must run before any of
	 * them.
	 */
	private ArrayList<Tile> tileList;

	public String getLettersText() {
		StringBuilder sb = new StringBuilder();

		for (Tile tile : tileList) {
			sb.append(tile.letter);
		}

		return sb.toString();
	}

	/**
	 * Pipe-joined, for example "1|1|2". loadTiles reads this format back from letterStates.
	 */
	public String getKindsText() {
		StringBuilder sb = new StringBuilder();

		for (int i = 0; i < tileList.size(); i++) {
			sb.append(tileList.get(i).kind);

			if (i < tileList.size() - 1) {
				sb.append("|");
			}
		}

		return sb.toString();
	}

	public String getPositionsText() {
		StringBuilder sb = new StringBuilder();

		for (int i = 0; i < tileList.size(); i++) {
			// Uses the same pipe format as getKindsText; loadTiles reads it back from
			// candidatePositions.
			sb.append(tileList.get(i).position);

			if (i < tileList.size() - 1) {
				sb.append("|");
			}
		}

		return sb.toString();
	}

	public String getInputPositionsText() {
		StringBuilder sb = new StringBuilder();

		for (int i = 0; i < tileList.size(); i++) {
			// loadTiles reads this back from inputPositions; generated tiles hold -1 here.
			sb.append(tileList.get(i).inputPosition);

			if (i < tileList.size() - 1) {
				sb.append("|");
			}
		}

		return sb.toString();
	}

	/**
	 * A case-insensitive multiset test in which each answer symbol must use up a distinct
	 * candidate, so an answer "ANNA" needs two N tiles. An empty answer matches any tiles, because
	 * found and the size are both 0.
	 */
	private boolean checkIfCorrectAnswerExistInGivenLetters(ArrayList<Tile> letters) {

		boolean exist = false;

		ArrayList<String> answers = getAnswerSymbols();
		ArrayList<String> candidates = new ArrayList<String>(letters.size());

		for (Tile tile : letters) {
			candidates.add(tile.letter);
		}

		// match each answer letter against one remaining candidate letter at a time
		int found = 0;
		for (int i = 0; i < answers.size(); i++) {
			String answerLetter = answers.get(i);
			int matchIndex = -1;
			for (int k = 0; k < candidates.size(); k++) {
				String candidateLetter = candidates.get(k);
				if (candidateLetter.equalsIgnoreCase(answerLetter)) {
					matchIndex = k;
					found++;
					break;
				}
			}

			if (matchIndex != -1) {
				// Removing the matched candidate stops one tile from covering two equal answer
				// letters.
				candidates.remove(matchIndex);

				continue;
			} else {
				if (ALog.debugLogEnabled) {
					ALog.logInfo("Word", "checkIfCorrectAnswerExistInGivenLetters(), the passed-in candidate letters does not match the answer - " + answers);
				}
				// Stops at the first answer symbol with no candidate left, which keeps found below
				// answers.size().
				break;
			}
		}

		if (found == answers.size()) {
			exist = true;
			if (ALog.debugLogEnabled) {
				ALog.logInfo("Word", "checkIfCorrectAnswerExistInGivenLetters(), the passed-in candidate letters match the answer - " + answers);
			}
		}

		return exist;
	}

	private ArrayList<String> answerLetters;
	private ArrayList<String> answerSymbols;

	/**
	 * With saved letterStates, tiles are reloaded and checked on every call. If they cannot spell
	 * the answer, they are replaced by a random set. Without saved codes, the random set is built
	 * once and then reused.
	 */
	public ArrayList<Tile> getTiles(Context context) {
		// A blank or whitespace-only letterStates counts as no saved state.
		if (letterStates != null && !letterStates.trim().equals("")) {
			tileList = loadTiles(context);

			// ensure the loaded letters match the answer!
			if (!checkIfCorrectAnswerExistInGivenLetters(tileList)) {
				tileList = buildTiles(context, false);
			}
		} else {
			if (tileList == null) {
				tileList = buildTiles(context, false);
			}
		}

		return tileList;
	}

	public String getShuffledLetters(Context context) {
		// Passes fixed as true, so the count is the answer length, or 6 for answers of six letters
		// or fewer, except in project Three.
		ArrayList<String> shuffled = shuffleLetters(context, true);

		StringBuilder stringBuilder = new StringBuilder();

		for (String letter : shuffled) {
			stringBuilder.append(letter);
		}

		return stringBuilder.toString();
	}

	/**
	 * Generated tiles get kind 1, their shuffled index as position, and inputPosition -1.
	 */
	private ArrayList<Tile> buildTiles(Context context, boolean force) {
		// The force flag becomes getTileCount's fixed mode; every call shown here passes false.
		ArrayList<String> shuffled = shuffleLetters(context, force);
		ArrayList<Tile> tiles = new ArrayList<Tile>(shuffled.size());

		for (int i = 0; i < shuffled.size(); i++) {
			String letter = shuffled.get(i);
			Tile tile = new Tile(this);
			tile.kind = 1;
			tile.letter = letter;
			tile.position = i;
			tile.inputPosition = -1;
			tiles.add(tile);
		}

		return tiles;
	}

	/**
	 * Lists are matched by letter index: kinds come from letterStates, positions from
	 * candidatePositions, input positions from inputPositions, all pipe-separated. A short list, a
	 * null code string or a non-integer makes the whole load fall back to a random build.
	 */
	private ArrayList<Tile> loadTiles(Context context) {
		ArrayList<Tile> tiles = null;

		try {
			if (candidateLetters == null || candidateLetters.equals("")) {
				tiles = buildTiles(context, false);
			} else {
				ArrayList<String> letterSet = new ArrayList<String>(Arrays.asList(ShareRewards.splitChars(candidateLetters)));

				// The pipe is escaped because split takes a regular expression, where a bare |
				// would split between every character.
				ArrayList<String> kindSet = new ArrayList<String>(Arrays.asList(letterStates.split("\\|")));
				ArrayList<String> positionSet = new ArrayList<String>(Arrays.asList(candidatePositions.split("\\|")));
				ArrayList<String> inputPositionSet = new ArrayList<String>(Arrays.asList(inputPositions.split("\\|")));

				tiles = new ArrayList<Tile>(letterSet.size());

				// Iterates over the letters, so extra entries in the code lists are ignored, while
				// a missing entry throws and triggers the fallback.
				for (int i = 0; i < letterSet.size(); i++) {
					Tile tile = new Tile(this);
					tile.letter = letterSet.get(i);
					tile.kind = Integer.valueOf(kindSet.get(i));
					tile.position = Integer.valueOf(positionSet.get(i));
					tile.inputPosition = Integer.valueOf(inputPositionSet.get(i));
					tiles.add(tile);
				}
			}
		} catch (Exception e) {
			ALog.logError("Word", e.getMessage());
			e.printStackTrace();
			tiles = buildTiles(context, false);
		}

		return tiles;
	}

	/**
	 * Later checks override earlier ones. Non-fixed counts by answer length: over 24 gives the
	 * length itself, 17 to 24 gives 24, 11 to 16 gives 16, and 10 or under gives 14 (12 for
	 * projects Five and Nineteen). Fixed mode gives the larger of the length and 6. Project Three always gets 12.
	 * This also fills the answer field.
	 */
	public int getTileCount(Context context, boolean fixed) {
		int count;

		// Returns before the fixed check, so project Three gets 12 in either mode and leaves the
		// answer field untouched.
		if (ProjectConfig.isProjectThree(context)) {
			count = 12;
		} else {
			answer = getAnswer();

			count = 24;

			if (answer.length() > 24) {
				count = answer.length();
			}

			// For example, a 12-letter answer first gets 24, is set to 16 here, and is not changed
			// by the later checks.
			if (answer.length() <= 16) {
				count = 16;
			}

			if (answer.length() <= 10) {
				count = 14;

				if (ProjectConfig.isProjectFive(context) || ProjectConfig.isProjectNineteen(context)) {
					count = 12;
				}
			}

			// Both branches give the same values the length-10 check already set: 12 for projects
			// Five and Nineteen, 14 otherwise.
			if (answer.length() <= 6) {
				count = 12;

				if (!ProjectConfig.isProjectFive(context) && !ProjectConfig.isProjectNineteen(context)) {
					count = 14;
				}
			}

			if (fixed) {
				if (answer.length() <= 6) {
					count = 6;
				} else {
					count = answer.length();
				}
			}
		}

		return count;
	}

	public String getAnswer() {
		if (answer == null) {
			answer = ShareRewards.joinStrings(getAnswerSymbols());
		}

		return answer;
	}

	public String getDisplayText() {
		if (displayText == null) {
			// "-~" pairs are removed first, then each remaining "~" becomes a space, so "NEW~YORK"
			// shows as "NEW YORK" and "AB-~CD" as "ABCD".
			displayText = encodedAnswer.replaceAll("-~", "").replaceAll("~", " ");
		}

		return displayText;
	}

	private ArrayList<String> shuffleLetters(Context context, boolean fixed) {
		answer = getAnswer();

		int neededLength = getTileCount(context, fixed);

		// The filler count is halved, with the odd one going to consonants. A 5-letter answer
		// padded to 14 gives 9 fillers: 4 vowels and 5 consonants.
		int remaining = neededLength - answer.length();

		int neededVowels = remaining / 2;
		int neededConsonants = remaining - neededVowels;

		String[] randomVowels = getRandomVowels(neededVowels);
		String[] randomConsonants = getRandomConsonants(neededConsonants);

		String[] chars = ShareRewards.splitChars(answer);

		String[] puzzleChars = new String[randomVowels.length + randomConsonants.length + chars.length];

		int index = 0;

		for (int i = 0; i < randomVowels.length; i++) {
			puzzleChars[index] = randomVowels[i].toUpperCase();
			index++;
		}

		for (int i = 0; i < randomConsonants.length; i++) {
			puzzleChars[index] = randomConsonants[i].toUpperCase();
			index++;
		}

		for (int i = 0; i < chars.length; i++) {
			puzzleChars[index] = chars[i].toUpperCase();
			index++;
		}

		ArrayList<String> beforeShuffle = new ArrayList<String>(Arrays.asList(puzzleChars));

		// Shuffles with the default random source, so the answer letters end up at random
		// positions among the fillers.
		Collections.shuffle(beforeShuffle);

		ArrayList<String> afterShuffle = new ArrayList<String>();

		for (String kind : beforeShuffle) {
			afterShuffle.add(kind);
		}

		return afterShuffle;
	}

	/**
	 * Filler letters are drawn uniformly with repetition, so the same vowel or consonant can
	 * appear several times in one set.
	 */
	private final static String[] vowels = { "a", "e", "i", "o", "u" };
	private final static String[] consonants = { "b", "c", "d", "f", "g", "h", "j", "k", "l", "m", "n", "p", "q", "r", "s", "t", "v", "w", "x", "y", "z" };

	private static String[] getRandomVowels(int size) {
		String[] randomVowels = new String[size];

		Random random = new Random();

		for (int i = 0; i < size; i++) {
			int index = random.nextInt(vowels.length);
			randomVowels[i] = vowels[index];
		}

		return randomVowels;
	}

	private static String[] getRandomConsonants(int size) {
		String[] randomConsonants = new String[size];

		Random random = new Random();

		for (int i = 0; i < size; i++) {
			int index = random.nextInt(consonants.length);
			randomConsonants[i] = consonants[index];
		}

		return randomConsonants;
	}

	/**
	 * The base image and thumbnail names fall back to the icon name; subclasses override them
	 * where they differ.
	 */
	public String getImageName() {
		return getIconName();
	}

	public String getThumbName() {
		return getIconName();
	}

	public String getIconName() {
		if (cachedIconName == null) {
			cachedIconName = "_icon_" + puzzleId;
		}

		return cachedIconName;
	}

	public String getCroppedName() {
		if (cachedCroppedName == null) {
			cachedCroppedName = "_icon_" + puzzleId + "_c";
		}

		return cachedCroppedName;
	}

	public boolean hasMultipleAnswers() {
		// True when "~" appears anywhere in encodedAnswer. This is the same character
		// getDisplayText turns into a space.
		return encodedAnswer.indexOf("~") != -1;
	}

	public String getCategoryLabel(Context context) {
		String label;
		// A null category gets the category_celebrity string.
		if (category == null) {
			label = context.getString(R.string.category_celebrity);
		} else {
			// Matching is by lower-cased prefix, so "Countries" and "Country" both hit "countr". A
			// category that matches no prefix is returned as its lower-cased raw text.
			label = category.toLowerCase();
			if (label.startsWith("famous")) {
				label = context.getString(R.string.category_celebrity);
			} else if (label.startsWith("tv")) {
				label = context.getString(R.string.category_film);
			} else if (label.startsWith("city")) {
				label = context.getString(R.string.category_city);
			} else if (label.startsWith("countr")) {
				label = context.getString(R.string.category_country);
			} else if (label.startsWith("brand")) {
				label = context.getString(R.string.category_brand);
			} else if (label.startsWith("character")) {
				label = context.getString(R.string.category_character);
			}
		}

		return label;
	}

	/**
	 * One letter tile. Kind, position and inputPosition are the values saved through letterStates,
	 * candidatePositions and inputPositions, and owner points back to the puzzle that built the
	 * tile.
	 */
	public static class Tile {
		public int kind;
		public String letter;
		public int position;
		public int inputPosition;
		public Puzzle owner;

		protected Tile(Puzzle word) {
			this.owner = word;
		}
	}
}
