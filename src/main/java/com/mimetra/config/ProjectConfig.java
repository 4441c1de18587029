/*
 * Answers per-build configuration questions from a single project tag. The tag is read on first
 * use from the app metadata's tagRealProject and kept in the static projectTag, where -1 means not
 * yet read; every predicate and selector that needs it loads it the same way. Boolean predicates
 * compare the tag with one or more values. The link, contact, image and style selectors chain
 * these predicates in order, so the first matching branch wins and unmatched tags get the default.
 * getAnalyticsTag maps promo app ids to fixed strings, and a static field holds the time of the
 * last markTimestamp call.
 */
package com.mimetra.config;

import android.content.Context;

import com.mimetra.app.AppMetaDataHandler;

public class ProjectConfig {
	/**
	 * Holds the time of the last markTimestamp call in milliseconds, 0 before any call; it lives
	 * only in memory and resets with the process.
	 */
	private static long lastTimestamp = 0;
	
	/**
	 * -1 is the not-yet-read sentinel. The field is package-private, so classes in this package
	 * can also set it directly.
	 */
	static int projectTag = -1;
	
	private static int fallbackTag = 17;
	
	/**
	 * If the metadata still reports -1, this throws IllegalStateException and leaves projectTag at
	 * -1, so the next call reads the metadata again instead of caching the failure.
	 */
	private static int readProjectTag(Context context) {
		if (projectTag == -1) {
			projectTag = AppMetaDataHandler.getAppMetaData(context).tagRealProject;
			if (projectTag == -1) {
				throw new IllegalStateException("Error!!! You have NOT set mTagRealProject attribute in the concrete project's AppMetaData class!!!");
			}
		}
		
		return projectTag;
	}
	
	/**
	 * Ids not listed in the switch, such as 3 or 7, return "No_Name". The result depends only on
	 * appId, not on the project tag.
	 */
	public static String getAnalyticsTag(int appId) {
		String tag = "No_Name";
		switch (appId) {
		case 0:
			tag = "LqFun_1";
			break;
		case 1:
			tag = "GTB_1";
			break;
		case 2:
			tag = "Icom_1";
			break;
		case 15:
			tag = "GTB_3";
			break;
		case 8:
			tag = "GTB_2";
			break;
		case 28:
			tag = "GTB_5";
			break;
		case 11:
			tag = "ShadowQ_1";
			break;
		case 16:
			tag = "Icom_3";
			break;
		case 21:
			tag = "Icom_4";
			break;
		case 10:
			tag = "CarQ_2";
			break;
		case 35:
			tag = "CarQ_1";
			break;
		case 9:
			tag = "4P1S_1";
			break;
		case 5:
			tag = "Riddle_1";
			break;
		case 19:
			tag = "Riddle_2";
			break;
		case 20:
			tag = "FCLQ_3";
			break;
		case 12:
			tag = "2048_1";
			break;
		case 6:
			tag = "Icom_2";
			break;
		case 32:
			tag = "Icom_5";
			break;
		case 22:
			tag = "GTB_4";
			break;
		case 25:
			tag = "MovQ_1";
			break;
		case 30:
			tag = "EmojiQ_3";
			break;
		case 33:
			tag = "WTW_1";
			break;
		}
		
		return tag;
	} 

	public static boolean isProjectOne(Context context) {
		// Each predicate loads the tag on first use, so the first call to any of them needs a
		// Context whose metadata sets the tag, or it throws; later calls only compare the cached
		// value.
		if (projectTag == -1) { projectTag = readProjectTag(context); }
		return projectTag == 1 ? true : false;
	}
	
	public static boolean isProjectEight(Context context) {
		if (projectTag == -1) { projectTag = readProjectTag(context); }
		return projectTag == 8 ? true : false;
	}
	
	public static boolean isProjectTwo(Context context) {
		if (projectTag == -1) { projectTag = readProjectTag(context); }
		return projectTag == 2 ? true : false;
	}
	
	public static boolean isProjectFour(Context context) {
		if (projectTag == -1) { projectTag = readProjectTag(context); }
		return projectTag == 4 ? true : false;
	}
	
	public static boolean isProjectSix(Context context) {
		if (projectTag == -1) { projectTag = readProjectTag(context); }
		return projectTag == 6 ? true : false;
	}
	
	public static boolean isProjectThree(Context context) {
		if (projectTag == -1) { projectTag = readProjectTag(context); }
		return projectTag == 3 ? true : false;
	}
	
	public static boolean isProjectFive(Context context) {
		if (projectTag == -1) { projectTag = readProjectTag(context); }
		return projectTag == 5 ? true : false;
	}
	
	public static boolean isProjectNine(Context context) {
		if (projectTag == -1) { projectTag = readProjectTag(context); }
		return projectTag == 9 ? true : false;
	}
	
	public static boolean isProjectTen(Context context) {
		if (projectTag == -1) { projectTag = readProjectTag(context); }
		return projectTag == 10 ? true : false;
	}
	
	public static boolean isProjectEleven(Context context) {
		if (projectTag == -1) { projectTag = readProjectTag(context); }
		return projectTag == 11 ? true : false;
	}
	
	public static boolean isProjectTwelve(Context context) {
		if (projectTag == -1) { projectTag = readProjectTag(context); }
		return projectTag == 12 ? true : false;
	}
	
	public static boolean isProjectThirteen(Context context) {
		if (projectTag == -1) { projectTag = readProjectTag(context); }
		return projectTag == 13 ? true : false;
	}
	
	public static boolean isProjectFifteen(Context context) {
		if (projectTag == -1) { projectTag = readProjectTag(context); }
		return projectTag == 15 ? true : false;
	}
	
	
	// 22
	public static boolean isProjectTwentyTwo(Context context) {
		if (projectTag == -1) { projectTag = readProjectTag(context); }
		return projectTag == 22 ? true : false;
	}
	
	// 28
	public static boolean isProjectTwentyEight(Context context) {
		if (projectTag == -1) { projectTag = readProjectTag(context); }
		return projectTag == 28 ? true : false;
	}
	
	public static boolean isProjectSixteen(Context context) {
		if (projectTag == -1) { projectTag = readProjectTag(context); }
		return projectTag == 16 ? true : false;
	}
	
	public static boolean isProjectTwentyOne(Context context) {
		if (projectTag == -1) { projectTag = readProjectTag(context); }
		return projectTag == 21 ? true : false;
	}
	
	public static boolean isProjectThirtyTwo(Context context) {
		if (projectTag == -1) { projectTag = readProjectTag(context); }
		return projectTag == 32 ? true : false;
	}
	
	public static boolean isProjectSeventeen(Context context) {
		if (projectTag == -1) { projectTag = readProjectTag(context); }
		return projectTag == 17 ? true : false;
	}
	
	public static boolean isProjectEighteen(Context context) {
		if (projectTag == -1) { projectTag = readProjectTag(context); }
		return projectTag == 18 ? true : false;
	}
	
	public static boolean isProjectNineteen(Context context) {
		if (projectTag == -1) { projectTag = readProjectTag(context); }
		return projectTag == 19 ? true : false;
	}
	
	public static boolean isProjectTwenty(Context context) {
		if (projectTag == -1) { projectTag = readProjectTag(context); }
		return projectTag == 20 ? true : false;
	}
	
	public static boolean isProjectTwentyThree(Context context) {
		if (projectTag == -1) { projectTag = readProjectTag(context); }
		return projectTag == 23 ? true : false;
	}
	
	public static boolean isProjectTwentyFive(Context context) {
		if (projectTag == -1) { projectTag = readProjectTag(context); }
		return projectTag == 25 ? true : false;
	}
	
	// 26, 27 and 30
	public static boolean isProjectTwentySix(Context context) {
		// True for three tags, so isFontAwesomeStyle and every selector branch that tests this
		// treat 26, 27 and 30 alike.
		if (projectTag == -1) { projectTag = readProjectTag(context); }
		return (projectTag == 26 || projectTag == 27 || projectTag == 30);
	}
	
	// Menu and top-bar styles the screens ask for. The font-awesome and brown sets follow the
	// per-project branches of IconListActivity, white follows StageListAdapter's project-15 white,
	// the start-button sets follow the font-awesome branches of WordQuizActivityBase. No tag is
	// known to use the shop menu or the banner-free stage list, so those answer false.
	public static boolean isShopMenuLayout(Context context) {
		// This check and the two banner-free checks return false for every tag, yet still load the
		// tag first, so they throw when it is unset, just as the other predicates do.
		if (projectTag == -1) { projectTag = readProjectTag(context); }
		return false;
	}
	
	public static boolean isFontAwesomeStyle(Context context) {
		// Delegates to the 26/27/30 check, so it is true for exactly those tags.
		return isProjectTwentySix(context);
	}
	
	public static boolean isIconStartButtonStyle(Context context) {
		if (projectTag == -1) { projectTag = readProjectTag(context); }
		// True for tags 32 and 20; tag 28 has its own alternate style below.
		return (projectTag == 32 || projectTag == 20);
	}
	
	public static boolean isIconStartButtonStyleAlt(Context context) {
		if (projectTag == -1) { projectTag = readProjectTag(context); }
		return projectTag == 28 ? true : false;
	}
	
	public static boolean isBrownTextStyle(Context context) {
		if (projectTag == -1) { projectTag = readProjectTag(context); }
		return projectTag == 25 ? true : false;
	}
	
	public static boolean isWhiteTextStyle(Context context) {
		if (projectTag == -1) { projectTag = readProjectTag(context); }
		return projectTag == 15 ? true : false;
	}
	
	public static boolean isBannerFreeStyle(Context context) {
		if (projectTag == -1) { projectTag = readProjectTag(context); }
		return false;
	}
	
	public static boolean isBannerFreeVariant(Context context) {
		if (projectTag == -1) { projectTag = readProjectTag(context); }
		return false;
	}
	
	public static String getPrivacyPolicyUrl(Context context) {
		String privacyPolicyUrl = "http://studio-a.example/privacypolicy";
		// The first list is tested before the second, and tags in neither list, such as 8 or 3,
		// keep the default link. Tag 20 matches no predicate in the first list, so it reaches the
		// second branch; tags 27 and 30 match the first list through isProjectTwentySix.
		if (ProjectConfig.isProjectOne(context) || ProjectConfig.isProjectFifteen(context)
				|| ProjectConfig.isProjectTwentyTwo(context) || ProjectConfig.isProjectTwentyEight(context) || ProjectConfig.isProjectThirteen(context)
				|| ProjectConfig.isProjectSix(context) || ProjectConfig.isProjectSixteen(context) || ProjectConfig.isProjectTwentyOne(context)
				|| ProjectConfig.isProjectTwentyFive(context) || ProjectConfig.isProjectTwelve(context) || ProjectConfig.isProjectTwentyThree(context)
				|| ProjectConfig.isProjectEleven(context) || ProjectConfig.isProjectTen(context) || ProjectConfig.isProjectSeventeen(context)
				|| ProjectConfig.isProjectNine(context) || ProjectConfig.isProjectFive(context) || ProjectConfig.isProjectNineteen(context)
				|| ProjectConfig.isProjectEighteen(context) || ProjectConfig.isProjectTwentySix(context)) {
			privacyPolicyUrl = "http://studio-b.example/privacypolicy";
		}
		else if (ProjectConfig.isProjectTwenty(context) || ProjectConfig.isProjectThirtyTwo(context)) {
			privacyPolicyUrl = "http://studio-c.example/privacypolicy";
		}
		
		return privacyPolicyUrl;
	}
	
	public static String getSupportEmail(Context context) {
		String contactUs = "support@studio-a.example";
		// Tags 13, 23 and 21 take the second address, tag 12 the third, and every other tag the
		// default.
		if (ProjectConfig.isProjectThirteen(context) || ProjectConfig.isProjectTwentyThree(context) || ProjectConfig.isProjectTwentyOne(context)) {
			contactUs = "support@studio-b.example";
		}
		else if (ProjectConfig.isProjectTwelve(context)) {
			contactUs = "support@studio-d.example";
		}

		return contactUs;
	}
	
	public static String getImageExtension(Context context) {
		String imageExtension = "png";
		// Only tags 3 and 9 use jpg; all others, including unknown ones, use png.
		if (ProjectConfig.isProjectThree(context) || ProjectConfig.isProjectNine(context)) {
			imageExtension = "jpg";
		}
		
		return imageExtension;
	}
	
	public static String getImageMimeType(Context context) {
		String contentType = "image/jpg";
		// Tags 5 and 19 report text/plain, and every other tag reports image/jpg, whatever
		// extension getImageExtension chose for it.
		if (ProjectConfig.isProjectFive(context) || ProjectConfig.isProjectNineteen(context)) {
			contentType = "text/plain";
		}
		
		return contentType;
	}
	
	public static void markTimestamp(Context context) {
		// The Context is not used; the time is kept only in the static field.
		lastTimestamp = System.currentTimeMillis();
	}
	
	
	public static long getTimestamp(Context context) {
		return lastTimestamp;
	}
	
	public static String getFacebookUrl(Context context) {
		String fbUrl = "http://www.facebook.com/pages/Logo-Quiz/100000000000008";
		
		// Branches are tried in order and the first match wins, so tag 27 reaches the
		// isProjectTwentySix branch. The branch for 22, 28, 1 and 8 sets the same social page link
		// as the default, and any tag that matches no branch keeps the default.
		if (isProjectSix(context) || isProjectSixteen(context) || isProjectTwentyOne(context) || isProjectThirtyTwo(context)) {
			fbUrl = "http://www.facebook.com/pages/Veldetec/100000000000009";
		}
		else if (isProjectTwenty(context)) {
			fbUrl = "http://www.facebook.com/pages/Football-Quiz/100000000000001";
		}
		else if (isProjectTwentyTwo(context) || isProjectTwentyEight(context) || isProjectOne(context) || isProjectEight(context)) {
			fbUrl = "http://www.facebook.com/pages/Logo-Quiz/100000000000008";
		}
		else if (isProjectTwentyFive(context)) {
			fbUrl = "http://www.facebook.com/pages/Guess-The-Movie/100000000000002";
		}
		else if (isProjectTwentySix(context)) {
			fbUrl = "http://www.facebook.com/pages/Emoji-Quiz/100000000000003";
		}
		else if (isProjectTen(context)) {
			fbUrl = "http://www.facebook.com/pages/Car-Logo-Quiz/100000000000004";
		}
		else if (isProjectEleven(context)) {
			fbUrl = "http://www.facebook.com/pages/Shadow-Quiz/100000000000005";
		}
		else if (isProjectNineteen(context)) {
			fbUrl = "http://www.facebook.com/pages/Little-Riddles/100000000000006";
		}
		else if (isProjectNine(context)) {
			fbUrl = "http://www.facebook.com/pages/4-Pics-1-Song/100000000000007";
		}
		
		return fbUrl;
	}
}
