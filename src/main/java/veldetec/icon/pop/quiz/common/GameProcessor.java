/*
 * Central game-logic helper that the quiz screens call for coin balances, puzzle lookup, daily
 * bonuses, share text, and store or image URLs. Coin changes go to the GameDataDb in coinStore,
 * puzzle state goes to the WordsDb in logoStore, and picture credits come from PicturesDb. Each
 * method that touches stored data takes the caller's open SQLiteDatabase instead of opening one.
 * loadProgress caches the latest GameData in progress, and the has*Coins checks refresh it before
 * comparing. Stage lists are cached after the first load, and ProjectConfig and QuizResources
 * flags choose texts, images and URLs.
 */
package veldetec.icon.pop.quiz.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.Uri;

import com.mimetra.app.AppMetaDataHandler;
import com.mimetra.config.ProjectConfig;
import com.mimetra.drawable.DrawableUtils;
import com.mimetra.util.ALog;
import com.mimetra.util.DateUtil;
import com.mimetra.util.IntentUtil;
import com.mimetra.util.SettingsCommonUtil;

import veldetec.icon.pop.quiz.common.db.GameDataDb;
import veldetec.icon.pop.quiz.common.db.PicturesDb;
import veldetec.icon.pop.quiz.common.db.WordsDb;
import veldetec.icon.pop.quiz.common.level.GameData;
import veldetec.icon.pop.quiz.common.level.ImageCredit;
import veldetec.icon.pop.quiz.common.level.Puzzle;
import veldetec.icon.pop.quiz.common.level.StageCondition;
import veldetec.icon.pop.quiz.common.resources.QuizResources;
import veldetec.icon.pop.quiz.common.resources.ShareRewards;
import veldetec.logoquiz.icon.a2048.a100balls.pianotile.R;

import java.util.ArrayList;
import java.util.Random;

public class GameProcessor {

	private static String logTag = "GameProcessor";

	/**
	 * Last GameData read by loadProgress; every coin check overwrites it, so it matches the
	 * database only as of the latest call.
	 */
	private GameData progress;
	public GameDataDb coinStore;
	public WordsDb logoStore;
	private PicturesDb creditLoader;
	ArrayList<StageCondition> stageList;
	/**
	 * -1 means the stage list has not been loaded yet, which is how countStages knows to load it
	 * once.
	 */
	private int stageCount = -1;
	/**
	 * Static, yet every constructor call replaces it with a new Random, so all instances share
	 * whichever one was created last.
	 */
	private static Random random;
	
	private static final String[] consonants = {"b", "c", "d", "f", "g", "h", "j", "k", "l", "m", "n", "p", "q", "r", "s", "t", "v", "w", "x", "y", "z"};

	private static final String[] vowels = {"a", "e", "i", "o", "u"};

    /**
     * Candidates for randomGuessRightId, which picks one of them uniformly.
     */
    private static final int[] guessRightMessageIds = new int[] {
            R.string.guess_right_ok_1,
            R.string.guess_right_ok_2,
            R.string.guess_right_ok_3,
            R.string.guess_right_ok_4,
    };
    
	public GameProcessor(Context context) {
		coinStore = new GameDataDb(context);
		logoStore = WordsDb.create(context);
        creditLoader = new PicturesDb(context);
		random = new Random(); 
	}
	
	/**
	 * Takes 40 coins from the stored balance, as spendTwentyCoins takes 20.
	 */
	public void spendFortyCoins(SQLiteDatabase database) {
		coinStore.reduceCoins(database, 40);
	}
	
	public void spendTwentyCoins(SQLiteDatabase database) {
		coinStore.reduceCoins(database, 20);
	}

	/**
	 * Reloads progress before comparing, so coins spent or added elsewhere are counted; a balance
	 * of 20 passes and 19 fails.
	 */
	public boolean hasTwentyCoins(SQLiteDatabase database) {
		progress = loadProgress(database);
		return progress.getCoins() >= 20;
	}
	
	public boolean hasFortyCoins(SQLiteDatabase database) {
		progress = loadProgress(database);
		return progress.getCoins() >= 40;
	}

	public boolean hasTwentyFiveCoins(SQLiteDatabase database) {
		progress = loadProgress(database);
		return progress.getCoins() >= 25;
	}

	/**
	 * Rewards 10 coins, then marks the puzzle guessed both on the passed object and in the words
	 * table, so the caller's copy matches what is stored.
	 */
	public void unlockLogo(SQLiteDatabase database, Puzzle puzzle) {
		coinStore.addAwardCoins(database, 10);
		puzzle.guessed = true;
		logoStore.setWordGuessed(database, puzzle.puzzleId, puzzle.guessed);
	}

	public void addCoins160(SQLiteDatabase database) {
		coinStore.addAwardCoins(database, 160);
	}

	public void addCoins100First(SQLiteDatabase database) {
		coinStore.addAwardCoins(database, 100);
	}

	public void addCoins100Second(SQLiteDatabase database) {
		coinStore.addAwardCoins(database, 100);
	}

	public void addCoins100Third(SQLiteDatabase database) {
		coinStore.addAwardCoins(database, 100);
	}

	public void addCoins100Fourth(SQLiteDatabase database) {
		coinStore.addAwardCoins(database, 100);
	}

	public void addCoins100Fifth(SQLiteDatabase database) {
		coinStore.addAwardCoins(database, 100);
	}

	public void addCoins100Sixth(SQLiteDatabase database) {
		coinStore.addAwardCoins(database, 100);
	}

	public void addCoins10(SQLiteDatabase database) {
		coinStore.addAwardCoins(database, 10);
	}

	/**
	 * Combines two stores: the coin fields come from the game-data table, and unlockedWordCount is
	 * filled in from the words table. The result is also kept in progress.
	 */
	public GameData loadProgress(SQLiteDatabase database) {
		progress = coinStore.queryGameData(database);
		progress.unlockedWordCount = logoStore.getUnlockWordCount(database);
		return progress;
	}
	
	/**
	 * Leaves the choice of the next puzzle to the words store; previous, lastWordId, fromStage and
	 * isRandom pass through unchanged.
	 */
	Puzzle findLogo(SQLiteDatabase database, boolean previous, int lastWordId, int fromStage, boolean isRandom) {
        return logoStore.getNextWordToGuess(database, previous, lastWordId, fromStage, isRandom);
    }
	
	/**
	 * Picture credits are attached only for the pics variant. Other variants return the puzzle
	 * with imageCredits untouched.
	 */
	Puzzle loadLogo(SQLiteDatabase database, Context context, int puzzleId) {
	    Puzzle puzzle = logoStore.getWordById(database, puzzleId);
	    if (QuizResources.isPicsVariant(context)) {
	        puzzle.imageCredits = loadCredits(database, puzzle);
	    }

	    return puzzle;
	}
	
	/**
	 * Gathers the puzzle's picture keys in the order primary, secondary, tertiary, quaternary,
	 * then icon, skipping null ones, and asks the pictures store for their credits. When every key
	 * is null, the query gets an empty list.
	 */
	public ArrayList<ImageCredit> loadCredits(SQLiteDatabase database, Puzzle currentPuzzle) {
		ArrayList<String> list = new ArrayList<String>(5);
        if (currentPuzzle.primaryKey != null) {
            list.add(currentPuzzle.primaryKey);
        }
        if (currentPuzzle.secondaryKey != null) {
            list.add(currentPuzzle.secondaryKey);
        }
        if (currentPuzzle.tertiaryKey != null) {
            list.add(currentPuzzle.tertiaryKey);
        }
        if (currentPuzzle.quaternaryKey != null) {
            list.add(currentPuzzle.quaternaryKey);
        }
		// An icon key of "NA", even with surrounding spaces, counts as no icon and is left out.
		if (currentPuzzle.iconKey != null && !currentPuzzle.iconKey.trim().equals("NA")) {
			list.add(currentPuzzle.iconKey);
		}
		return creditLoader.queryPictures(database, list);
	}
	
	public void addAwardCoins(SQLiteDatabase database, int coinsNum) {
	    if (ALog.debugLogEnabled) {
            ALog.logDebug(logTag, "addAwardCoins(), coins:"+coinsNum);
        }
		coinStore.addAwardCoins(database, coinsNum);
	}
	
	/**
	 * Returns whatever the game-data store reports for the purchase.
	 */
	public int addBuyCoins3(SQLiteDatabase database, int coinsNum) {
        if (ALog.debugLogEnabled) {
            ALog.logDebug(logTag, "addBuyCoins(), coins:"+coinsNum);
        }
		return coinStore.addBuyCoins(database, coinsNum);
	}
	
	public void reduceBuyCoins2(SQLiteDatabase database, int coinsNum) {
	    if (ALog.debugLogEnabled) {
            ALog.logDebug(logTag, "reduceBuyCoins(), coins:"+coinsNum);
        }
		coinStore.reduceBuyCoins(database, coinsNum);
	}
	
	
	/**
	 * Awards 60 coins at most once per day. When no award day is stored yet, or DateUtil counts
	 * one or more days since it, the coins are added and the current time becomes the new award
	 * day. A second call on the same day then finds a difference of 0 and returns false.
	 */
	boolean claimDailyBonus(Context context, SQLiteDatabase database) {
		 String currentDate = DateUtil.currentDateTime();
		 String previousDate = SettingsCommonUtil.getLastAwardDay(context);

		 int dateTimeDiff = DateUtil.daysBetweenDateTimes(previousDate, currentDate);
		 if (previousDate.equals("") || dateTimeDiff > 0) {
			 coinStore.addAwardCoins(database, 60);
			 SettingsCommonUtil.setLastAwardDay(context, currentDate);
			 return true;
		 }
		 else {
			 return false;
		 }
	}

	String creditText(ImageCredit imageCredit) {
		String author = imageCredit.author;
		if (imageCredit.fromSite.contains("Stock Free Images")) {
			return "\u00A9 " + author + ", "+"www.stockfreeimages.com & www.dreamstime.com";
		}
		else {
			return "\u00A9 " + author	+ ", " + imageCredit.fromSite;
		}
	}
	
	
	
	/**
	 * The base text is the letter count followed by the shuffled letter choices in brackets,
	 * joined by spaces; for example, a 5-symbol answer with choices a, b, c gives "It has 5
	 * letters. Possible letters: [a b c]". Projects five and nineteen add the display name as a
	 * first line and get the riddle ending. The listed projects replace the whole text with a
	 * download line, project twenty-six keeps only the bracketed letters, and the others append a
	 * project-specific ending.
	 */
	String buildShareText(Context context, Puzzle currentPuzzle) {
		ArrayList<String> answerLetters = currentPuzzle.getAnswerSymbols();
	      
		final StringBuilder sendMsgStringBuilder = new StringBuilder("");
		String lineSeparator = System.getProperty("line.separator");
		if(ProjectConfig.isProjectFive(context) || ProjectConfig.isProjectNineteen(context)) {
			sendMsgStringBuilder.append(currentPuzzle.displayName).append(lineSeparator);
		}

		sendMsgStringBuilder.append("It has ").append(answerLetters.size()) .append(" letters.");
		sendMsgStringBuilder.append(" Possible letters: [");

		// The letters are split into single symbols so they can be joined with spaces below.
		String[] letterOptions = ShareRewards.splitChars(currentPuzzle.getShuffledLetters(context));

		for(int i = 0;i < letterOptions.length;i++) {
			sendMsgStringBuilder.append(letterOptions[i]);
			if(i < letterOptions.length -1) {
				sendMsgStringBuilder.append(" ");
			}
		}
		sendMsgStringBuilder.append("]");
		
		if (!ProjectConfig.isProjectFive(context) && !ProjectConfig.isProjectNineteen(context)) {
			if(ProjectConfig.isProjectTwo(context) ||
					ProjectConfig.isProjectSix(context) ||
					ProjectConfig.isProjectSixteen(context) ||
					ProjectConfig.isProjectTwentyOne(context)||
					ProjectConfig.isProjectThirtyTwo(context) ||
					ProjectConfig.isProjectTwentyFive(context)
					) {
				// setLength(0) discards the hint built so far, so these projects share no letters
				// at all.
				sendMsgStringBuilder.setLength(0);
				sendMsgStringBuilder.append("Download the game and play with me!");
				
			}
			else if(ProjectConfig.isProjectEleven(context)) {
				sendMsgStringBuilder.append(" Join the Shadow Quiz fun on iOS and Android!");
			}
			else if(ProjectConfig.isProjectNine(context)) {
				sendMsgStringBuilder.append(" Join the Song quiz fun on iOS and Android!");
			}
			else if (ProjectConfig.isProjectTwentySix(context)) {
				// Rebuilds the text as only the bracketed letter list, dropping the count
				// sentence.
				sendMsgStringBuilder.setLength(0);
				sendMsgStringBuilder.append("[");
                for (int i = 0; i < letterOptions.length; i++) {
                    sendMsgStringBuilder.append(letterOptions[i]);
                    if (i < letterOptions.length -1) {
                        sendMsgStringBuilder.append(" ");
                    }
                }
                sendMsgStringBuilder.append("]");
			}
			else if (ProjectConfig.isProjectTwenty(context)){
				sendMsgStringBuilder.append(" Download the Football Logo Quiz game and play with me!");
			}
			else {
				sendMsgStringBuilder.append(" Join the puzzle brand/logo quiz fun on iOS and Android!");
			}
		}
		else {
			sendMsgStringBuilder.append(" Join the Riddle Quiz fun on iOS and Android!");
		}
		
		
		return sendMsgStringBuilder.toString();
	}

	/**
	 * Projects five and nineteen share one fixed icon URL. The rest build a server URL from the
	 * image name and add the variant's extension only when the lowercased name does not already
	 * contain it; with an extension such as ".png", "apple" becomes "apple.png" while "Apple.PNG"
	 * is kept.
	 */
	String getImageUrl(Context context, String imgName) {
	    String url = null;
        if (ProjectConfig.isProjectFive(context) || ProjectConfig.isProjectNineteen(context)) {
            url = context.getString(R.string.app_share_icon_url);
        }
        else {
            String imageExtension = QuizResources.getImageExtension(context);
            String imgUrl = imgName;
            boolean hasExtension = imgName.toLowerCase().contains(imageExtension);
            if (!hasExtension) {
                imgUrl = imgName + imageExtension;    
            }
            
            url = context.getText(R.string.image_in_server_url).toString() +imgUrl;
            if (ALog.debugLogEnabled) {
                ALog.logDebug(logTag, "getImgUrl(), url - "+url);
            }
        }
        return url;
    }
	
	/**
	 * Chooses a store link by action: 1 is the default, 2 and 3 are share links, and 4 and 5 are
	 * ask links. Any other action leaves the empty string. The amazonStore flag together with the
	 * word variant overrides the action with the single alternate store link, and that path skips
	 * the placeholder check.
	 */
	static String getAppInStoreUrl(Context context, int action) {
	    String url = "";
	    if (AppMetaDataHandler.getAppMetaData(context).amazonStore && QuizResources.isWordVariant(context)) {
            url = context.getText(R.string.app_in_store_url_amazon).toString();
        }
	    else {
	        if (action == 1) {
	            url = context.getString(R.string.app_in_store_url);
	        }
	        else if (action == 2) {
	            url = context.getString(R.string.app_in_store_url_share_fb); 
	        }
	        else if (action == 3) {
	            url = context.getString(R.string.app_in_store_url_share_others);
	        }
	        else if (action == 4) {
	            url = context.getString(R.string.app_in_store_url_ask_fb);
	        }
	        else if (action == 5) {
	            url = context.getString(R.string.app_in_store_url_ask_others);
	        }
	        if (url.equalsIgnoreCase("FAKE_APP_URL")) { // placeholder: fall back to the default store url
                url = context.getString(R.string.app_in_store_url);
            }
	    }
	    
	    if (ALog.debugLogEnabled) {
            ALog.logDebug(logTag, "getAppInStoreUrl(), url - "+url);
        }
	    return url;
	}
	
	/**
	 * Resets puzzle states first, then clears award coins, both through the caller's database.
	 */
	public void resetData(SQLiteDatabase database) {
		logoStore.resetWordStates(database);
		coinStore.clearAwardCoins(database);
	}

	/**
	 * Reads from the words store on every call and refreshes both stageList and stageCount.
	 */
	ArrayList<StageCondition> loadStageList(Context context, SQLiteDatabase database) {
		this.stageList = logoStore.getStageWordCounts(context, database);
		stageCount = this.stageList.size();
		return this.stageList; 
	}
	
	/**
	 * Only the first call reaches the database; later calls return the cached count until
	 * loadStageList runs again.
	 */
	int countStages(Context context, SQLiteDatabase database) {
		if (stageCount == -1) {
			ArrayList<StageCondition> list = loadStageList(context, database);
			if (list != null)
				stageCount = list.size();
		}
		return stageCount;
	}

	public int countGuessedLogos(SQLiteDatabase database) {
		return logoStore.getGuessedWordCount(database);
	}

	/**
	 * Picks an index from 0 to length-1; a resource id of 0 or -1 is replaced by the second
	 * message.
	 */
	public int randomGuessRightId() {
	    int numberOfVars = guessRightMessageIds.length;
        int randomVal = random.nextInt(numberOfVars);
        int resourceValue = guessRightMessageIds[randomVal];
        if (resourceValue == 0 || resourceValue == -1) { // fail safe
            resourceValue = R.string.guess_right_ok_2;
        }
        return resourceValue;
    }

    /**
     * Builds a tweet-intent URL from the ask text, the puzzle's image URL and the action-5 store
     * link, and opens it with ACTION_VIEW; the pieces are joined exactly as they are.
     */
    void shareOnTwitter(Activity mainActivity, Puzzle currentPuzzle) {
        CharSequence msgBandName = mainActivity.getText(QuizResources.getAskIconResource(mainActivity));
        String msgImgUrl = getImageUrl(mainActivity, currentPuzzle.getImageName());
        String msgPlayUrl = getAppInStoreUrl(mainActivity, 5);
        String fullMsg = "https://twitter.com/intent/tweet?text="+
                msgBandName+msgImgUrl+"&url="+ msgPlayUrl;
        mainActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(fullMsg)));
    }

	/**
	 * Marks the puzzle through the words store's debug setter, without the 10-coin award that
	 * unlockLogo gives.
	 */
	void removeLogo(SQLiteDatabase database, int puzzleId) {
		logoStore.setWordGuessedForDebug(database, puzzleId);
	}

	/**
	 * Opens this app's store page; the rated counter in settings changes only when the caller asks
	 * for it.
	 */
	public void rateApp(Activity activity, boolean decreasePromoCountOnClick) {
		IntentUtil.goToMarket(activity, 1, activity.getPackageName());
		if (decreasePromoCountOnClick) {
			SettingsCommonUtil.countAppRated(activity);
		}
	}
	
	/**
	 * When the app has bundled image assets, it decodes "pics/" plus name plus extension from
	 * assets; otherwise it loads a bitmap resource by the bare name.
	 */
	Bitmap loadImage(Context context, String imgName) {
        if(QuizResources.hasImageAssets(context)) {
            String filename = "pics/"+imgName+QuizResources.getImageExtension(context);
            return DrawableUtils.decodeAsset(context, filename);
        }
        else {
            return DrawableUtils.loadResourceBitmap(context, imgName);
        }
        
    }

	/**
	 * The format arguments differ by project. Projects twenty-two, twenty-five and twenty-eight
	 * pass the guessed count and then the default store URL, while the others pass only the URL,
	 * so each project's string resource must expect the matching arguments.
	 */
	public String buildShortDesc(Context context, SQLiteDatabase database) {
	    String shortDescTemplate = context.getString(R.string.app_short_desc);
        if (ProjectConfig.isProjectTwentyTwo(context) || ProjectConfig.isProjectTwentyFive(context) || ProjectConfig.isProjectTwentyEight(context)) {
            int numUnlockedWords = countGuessedLogos(database);
            shortDescTemplate = String.format(shortDescTemplate, numUnlockedWords, getAppInStoreUrl(context, 1));
        } else {
            shortDescTemplate = String.format(shortDescTemplate, getAppInStoreUrl(context, 1));
        }
        return shortDescTemplate;
    }
	
}
