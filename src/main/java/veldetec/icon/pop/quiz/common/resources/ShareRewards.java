/*
 * Holds three groups of static helpers: boolean flags that record whether a social action was done
 * and whether its reward was granted, small string utilities, and startup validators that throw
 * IllegalStateException when puzzle hints, puzzle pictures, share strings or the Facebook page URL
 * are not set up. Each flag lives in the private shared preferences file named after the package
 * and defaults to false. Setters write with apply(), so the disk write happens in the background,
 * but later reads in the same process already see the new value.
 */
package veldetec.icon.pop.quiz.common.resources;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;

import com.mimetra.config.ProjectConfig;
import com.mimetra.drawable.DrawableUtils;

import veldetec.icon.pop.quiz.common.GameProcessor;
import veldetec.icon.pop.quiz.common.level.ImageCredit;
import veldetec.icon.pop.quiz.common.level.MultiPartPuzzle;
import veldetec.icon.pop.quiz.common.level.Puzzle;
import veldetec.logoquiz.icon.a2048.a100balls.pianotile.R;

import java.util.ArrayList;

public class ShareRewards
{

	/**
	 * Returns the alternate tag only for gameId 2 (2 + 2 == 4); any other id returns nocode.
	 */
	public static String getAnalyticsTag(int gameId) {
		
		String analyticsTag = "nocode";
		if (gameId+2 == 4) {
			analyticsTag = "&lumaplay*";
		}
		return analyticsTag;
	}

	// share on twitter
	public static boolean getTwitterShared(Context c)
	{
		// Each action flag and its _awarded counterpart are separate keys, so granting the reward
		// is tracked independently of recording the action.
		return c.getSharedPreferences(c.getPackageName(), 0).getBoolean("twitter_shared", false);
	}

	public static void setTwitterShared(Context c, boolean value)
	{
		c.getSharedPreferences(c.getPackageName(), 0).edit().putBoolean("twitter_shared", value).apply();
	}

	// share on twitter gold awarded
	public static boolean isTwitterSharedAwarded(Context c)
	{
		return c.getSharedPreferences(c.getPackageName(), 0).getBoolean("twitter_shared_awarded", false);
	}

	public static void setTwitterSharedAwarded(Context c, boolean value)
	{
		c.getSharedPreferences(c.getPackageName(), 0).edit()
				.putBoolean("twitter_shared_awarded", value).apply();
	}

	// youtube channel subscribed
	public static boolean isYoutubeSubscribed(Context c)
	{
		return c.getSharedPreferences(c.getPackageName(), 0).getBoolean("youtube_subscribed", false);
	}

	public static void setYoutubeSubscribed(Context c, boolean value)
	{
		c.getSharedPreferences(c.getPackageName(), 0).edit()
				.putBoolean("youtube_subscribed", value).apply();
	}

	// youtube channel subscribed gold awarded
	public static boolean isYoutubeSubscribedAwarded(Context c)
	{
		return c.getSharedPreferences(c.getPackageName(), 0).getBoolean("youtube_subscribed_awarded", false);
	}

	public static void setYoutubeSubscribedAwarded(Context c, boolean value)
	{
		c.getSharedPreferences(c.getPackageName(), 0).edit()
				.putBoolean("youtube_subscribed_awarded", value).apply();
	}

	// twitter account followed
	public static boolean isTwitterFollowed(Context c)
	{
		return c.getSharedPreferences(c.getPackageName(), 0).getBoolean("twitter_followed", false);
	}

	public static void setTwitterFollowed(Context c, boolean value)
	{
		c.getSharedPreferences(c.getPackageName(), 0).edit()
				.putBoolean("twitter_followed", value).apply();
	}

	// twitter account followed gold awarded
	public static boolean isTwitterFollowedAwarded(Context c)
	{
		return c.getSharedPreferences(c.getPackageName(), 0).getBoolean("twitter_followed_awarded", false);
	}

	public static void setTwitterFollowedAwarded(Context c, boolean value)
	{
		c.getSharedPreferences(c.getPackageName(), 0).edit()
				.putBoolean("twitter_followed_awarded", value).apply();
	}

	// facebook page like
	public static boolean isFbLike(Context c, int gameId)
	{
		// gameId 2 uses its own pair, fb_like_2 and fb_like_2_awarded, while every other id shares
		// fb_like and fb_like_awarded, so games 1 and 3 see the same flags.
		return c.getSharedPreferences(c.getPackageName(), 0).getBoolean(gameId==2?"fb_like_2":"fb_like", false);
	}

	public static void setFbLike(Context c, boolean value, int gameId)
	{
		c.getSharedPreferences(c.getPackageName(), 0).edit().putBoolean(gameId==2?"fb_like_2":"fb_like", value).apply();
	}

	// facebook page like awarded
	public static boolean isFbLikeAwarded(Context c, int gameId)
	{
		return c.getSharedPreferences(c.getPackageName(), 0).getBoolean(gameId==2?"fb_like_2_awarded":"fb_like_awarded", false);
	}

	public static void setFbLikeAwarded(Context c, boolean value, int gameId)
	{
		c.getSharedPreferences(c.getPackageName(), 0).edit().putBoolean(gameId==2?"fb_like_2_awarded":"fb_like_awarded", value).apply();
	}

	// share on facebook
	public static boolean isFbShared(Context c)
	{
		// fb_share is only read here; this class writes only its fb_share_awarded counterpart.
		return c.getSharedPreferences(c.getPackageName(), 0).getBoolean("fb_share", false);
	}

	// share on facebook awarded
	public static boolean isFbSharedAwarded(Context c)
	{
		return c.getSharedPreferences(c.getPackageName(), 0).getBoolean("fb_share_awarded", false);
	}

	public static void setFbSharedAwarded(Context c, boolean value)
	{
		c.getSharedPreferences(c.getPackageName(), 0).edit().putBoolean("fb_share_awarded", value).apply();
	}

	// google plus one
	public static boolean isGooglePlusOneAwarded(Context c)
	{
		return c.getSharedPreferences(c.getPackageName(), 0).getBoolean("google_plus_one_awarded", false);
	}

	public static void setGooglePlusOneAwarded(Context c, boolean value)
	{
		c.getSharedPreferences(c.getPackageName(), 0).edit()
				.putBoolean("google_plus_one_awarded", value).apply();
	}

	public static String[] splitChars(String word)
	{
		// Splits per UTF-16 char, so "abc" gives ["a","b","c"] and an empty word gives an empty
		// array, while a character outside the Basic Multilingual Plane becomes two one-char
		// strings; a null word throws NullPointerException.
		char[] chars = word.toCharArray();
		String[] strChars = new String[chars.length];
		for (int i = 0; i < chars.length; i++) {
			strChars[i] = chars[i] + "";
		}
		return strChars;
	}

	public static String joinStrings(ArrayList<String> pieces)
	{
		// Concatenates with no separator: ["ab", "c"] gives "abc", an empty list gives "", and a
		// null element is appended as the text null.
		StringBuilder builder = new StringBuilder();

		for (String piece : pieces) { // each of these is a piece.
			builder.append(piece); // adds the piece to the builder
		}

		return builder.toString();
	}

	/**
	 * Throws if a puzzle's hint is missing or still a placeholder.
	 */
	public static void validateHints(Activity c, ArrayList<Puzzle> puzzles) {
		for (Puzzle w: puzzles) {
			// A hint fails when it is null, blank after trimming, or equal to debug or na ignoring
			// case. isTextVariant is consulted only after a hint fails, and the first failing
			// puzzle throws, so later puzzles go unchecked.
			if ((w.hint1==null
					|| w.hint1.trim().equals("")
					|| w.hint1.trim().equalsIgnoreCase("debug")
					|| w.hint1.trim().equalsIgnoreCase("na"))
					&& QuizResources.isTextVariant(c)) {
				throw new IllegalStateException("Hint of word id - " + w.puzzleId + " is [" + w.hint1 + "]null or empty, or is not initialized!");
			}
		}
	}

	/**
	 * Checks that the pictures of every puzzle exist in the asset/resource folder.
	 */
	public static void validateWordPictures(Activity c, SQLiteDatabase sqlDb, GameProcessor gp, ArrayList<Puzzle> puzzles) {
		// Nothing is checked unless some variant applies; otherwise each puzzle takes one of three
		// branches by variant, and the first missing picture aborts.
		if (!QuizResources.isAnyVariant(c)) {
			return;
		}
		for (Puzzle puzzle: puzzles) {
			if (QuizResources.isPicsVariant(c)) {
				ArrayList<ImageCredit> credits = gp.loadCredits(sqlDb, puzzle);
				// confirm that word's pictures records match up with 4.
				if (credits != null && credits.size() != 0 && credits.size() == 4) { 
					for (ImageCredit imgRec: credits) {
						String imagePath = imgRec.getFileName();
						Bitmap bmpPic = DrawableUtils.loadResourceBitmap(c, imagePath);
						if (bmpPic == null) {
							throw new IllegalStateException("" + imagePath + " does not exist in asset/resource folder!");
						}
					}
				} else {
						throw new IllegalStateException("Record of wordId of " + puzzle.puzzleId + " does not have (enough) matched pictures information in pictures table!");
				}
			} else if (ProjectConfig.isProjectTwentySix(c)) {
				// Every puzzle here must be a MultiPartPuzzle; a lookup that throws
				// NotFoundException and one that returns null give the same missing-file error.
				String[] parts = ((MultiPartPuzzle)puzzle).getParts();
				for (String imgAssetPath: parts) {
					Bitmap partPic = null;
					try {
						partPic = DrawableUtils.loadResourceBitmap(c, imgAssetPath);
					} catch (Resources.NotFoundException e) {
						throw new IllegalStateException("" + imgAssetPath + " does not exist in asset/resource folder!");
					}
					if (partPic == null) {
						throw new IllegalStateException("" + imgAssetPath + " does not exist in asset/resource folder!");
					}
				}
			} else {
				Bitmap wordPic = null;
				String picKey = puzzle.getIconName();
				try {
					// With image assets, the bitmap is decoded from the path built by
					// getImagePath; otherwise it is loaded as a resource by icon name. Either
					// failure reports picKey.
					String png = QuizResources.getImagePath(c, puzzle);
					if (QuizResources.hasImageAssets(c)) {
						wordPic = DrawableUtils.decodeAsset(c, png);
					} else {
						wordPic = DrawableUtils.loadResourceBitmap(c, picKey);
					}
				} catch (Resources.NotFoundException e) {
					throw new IllegalStateException("" + picKey + " does not exist in asset/resource folder!");
				}
				if (wordPic == null) {
					throw new IllegalStateException("" + picKey + " does not exist in asset/resource folder!");
				}
			}
		}

	}
	
	public static void validateAppStrings(Context c) {
		// Checks run in order and stop at the first of the three strings still equal to FAKE_ID,
		// ignoring case.
		if (((String)c.getText(R.string.app_share_string)).equalsIgnoreCase("FAKE_ID")) {
			throw new IllegalStateException("R.string.app_share_string has not been setup!");
		}
		if (((String)c.getText(R.string.app_icon_url)).equalsIgnoreCase("FAKE_ID")) {
			throw new IllegalStateException("R.string.app_icon_url has not been setup!");
		}
		if (((String)c.getText(R.string.app_short_desc)).equalsIgnoreCase("FAKE_ID")) {
			throw new IllegalStateException("R.string.app_short_desc has not been setup!");
		}
	}

	/**
	 * Checks that the second fb like page url is set.
	 * @param c
	 */
	public static void validateFbLikePage(Activity c) {
		// The URL is required only when isAnyStyle is true; a null or empty value throws and is
		// shown in the message.
		if (QuizResources.isAnyStyle(c)) {
			String url = ProjectConfig.getFacebookUrl(c);
			if (url == null || url.equals("")) {
				throw new IllegalStateException("The FB Like Page 2 has not been set! It's " + url);
			}
		}
	}

}
