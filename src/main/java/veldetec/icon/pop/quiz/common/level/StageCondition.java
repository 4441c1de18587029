/*
 * Decides stage unlocking from counts of words. conditionsFor picks one threshold table per device
 * type and project, indexed by stage. findStageForWordCount maps a count back to the stage whose
 * threshold it exactly hits, isLocked tests this instance's solvedCount against table entry stage
 * minus one, and conditionAt reads a single entry. On phones, the first table chosen is kept in a
 * static cache, so later lookups skip the project checks.
 */
package veldetec.icon.pop.quiz.common.level;

import android.content.Context;

import com.mimetra.config.ApiLevelUtil;
import com.mimetra.config.ProjectConfig;
import com.mimetra.util.ALog;

public class StageCondition {
	public String title;
	public boolean completed;
	/**
	 * Read as a one-based stage: isLocked uses entry stage minus one, so values must run from 1 up
	 * to the table length.
	 */
	public int stage;

	public int wordCount = 0;
	public int guessedCount = 0;
	public int solvedCount = 0;
	public int lastStage = 0;
	public int streak = 0;

	/**
	 * Every table starts with 0 and never decreases. Entry i is the count that
	 * findStageForWordCount maps to stage i and that conditionAt returns for i.
	 */
	private final static int[] defaultCondition = new int[] { 0, 8, 18, 28, 40, 52, 64, 76, 88, 100, 116, 132, 148, 164, 180, 196, 214, 232, 250, 268, 286, 304, 322, 340, 360, 380, 400, 420 };
	private final static int[] conditionForM = new int[] { 0, 8, 18, 28, 40, 52, 64, 76, 88, 100, 116, 132, 148, 164, 180, 196, 214, 232, 250, 268, 286, 304, 322, 340, 360, 380, 400, 420, 450, 480, 500, 520 };
	private final static int[] conditionForN = new int[] { 0, 10, 20, 30, 50, 70, 90, 110, 130, 150, 165, 180, 195, 210, 225, 240, 255, 270, 285, 300, 330, 360, 390, 420, 450, 480, 550, 600, 650, 700, 750, 800, 850, 900, 950 };
	private final static int[] conditionForO = new int[] { 0, 0, 12, 24, 36, 48, 60, 85, 100, 115, 130, 145, 160, 175, 190, 205, 220, 240, 260, 280, 300, 315, 330, 345, 360, 380, 400, 430, 460, 500, 550, 600, 650, 700, 750, 850, 950 };
	/**
	 * Repeated leading zeros give several stages the same threshold. findStageForWordCount returns
	 * only the first match, so a count of 0 maps to stage 1 here.
	 */
	private final static int[] conditionForC = new int[] { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 100, 110, 130, 140, 160, 180, 200, 220, 240, 260, 280, 300, 330, 350, 380, 400, 420, 460, 480, 500, 560, 580, 600 };
	private final static int[] conditionForI = new int[] { 0, 3, 7, 12, 18, 24, 32, 40, 52, 64, 80, 96 };
	private final static int[] conditionForV = new int[] { 0, 0, 6, 12, 19, 26, 34, 42, 51, 60, 70, 80, 90, 102, 116, 132, 150, 168 };
	private final static int[] conditionForD = new int[] { 0, 8, 12, 18, 26, 34, 45, 55, 65, 75, 85, 100, 110, 120, 130, 140, 150, 170, 190 };
	private final static int[] conditionForE = new int[] { 0, 6, 12, 20, 28, 36, 46, 54, 64, 72, 80, 90, 100, 110, 120, 130, 145, 160, 180, 200, 220, 240, 260, 300, 330 };
	private final static int[] conditionForP = new int[] { 0, 6, 12, 20, 28, 36, 46, 54, 64, 72, 80, 90, 100, 110, 120, 130, 145, 160, 180, 200, 220, 240, 260, 300, 330, 350, 380, 450, 470, 490, 510, 520 };
	private final static int[] conditionForQ = new int[] { 0, 0, 10, 20, 30, 40, 50, 62, 74, 86, 98, 110, 122, 138, 154, 172, 190, 208, 226, 248, 270, 300, 330, 366, 402, 412, 425, 440 };
	private final static int[] conditionForX = new int[] { 0, 0, 0, 12, 18, 27, 31, 36, 40, 45, 55, 60, 65, 70, 75, 86, 91, 97, 119, 126, 132, 158, 165, 172, 225, 234, 245 };
	private final static int[] conditionForJ = new int[] { 0, 5, 10, 16, 22, 28, 34, 40, 47, 54, 62, 70, 79, 88, 98, 108, 120, 132, 147, 162, 172, 182, 192, 206 };
	private final static int[] conditionForF = new int[] { 0, 12, 24, 36, 48, 60, 78, 90, 103, 116, 138, 152, 166, 180, 194, 216, 230, 245, 272, 288, 306 };

	private final static int[] conditionForH = new int[] { 0, 0, 8, 16, 24, 36, 42, 50, 58, 64, 72, 80, 86, 94, 100, 108, 115, 122, 130, 170, 180, 190, 200, 210, 220, 240, 260, 280, 300, 320, 350, 380, 400 };

	private final static int[] conditionForG = new int[] { 0, 8, 16, 26, 36, 46, 58, 70, 82, 95, 108, 121, 135, 149, 164, 179, 194, 209, 221, 233, 245, 257, 269, 281, 293, 305, 317, 329, 341, 353 };

	private final static int[] conditionForU = new int[] { 0, 5, 10, 16, 22, 29, 36, 43, 50, 57, 65, 73, 82, 91, 101, 111, 122, 133, 145, 157, 172, 187, 202, 217, 232, 252, 272, 297, 322, 347 };
	private final static int[] conditionForY = new int[] { 0, 0, 8, 16, 24, 34, 44, 54, 64, 74, 86, 98, 110, 125, 140, 155, 171, 187, 203, 221, 239, 259, 279, 302, 325, 353, 381, 409, 439, 469 };
	private final static int[] conditionForR = new int[] { 0, 6, 14, 22, 30, 40, 50, 61, 72, 84, 96, 109, 122, 136, 150, 165, 180, 196, 212, 230, 248, 268, 288, 313, 338, 368, 398, 428 };

	/**
	 * Entry i is simply i, so on tablets outside project Eight each new word count maps to the
	 * stage of the same number.
	 */
	private final static int[] linearCondition = new int[] { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25, 26, 27, 28, 29, 30, 31, 32, 33, 34, 35, 36, 37, 38, 39, 40 };

	private final static int[] tabletCondition = new int[] { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 4, 6, 7, 8, 9, 300, 320, 340, 360, 380, 390, 405, 420, 430, 445, 460, 480, 500, 510, 525, 580, 600, 620 };

	/**
	 * An empty array means not yet chosen. The first phone lookup stores its table here, so a
	 * later change of project is not seen for the rest of the process.
	 */
	private static int[] conditionCache = new int[0];

	public static int[] conditionsFor(Context context) {
		int[] conditions;

		// Tablets bypass the cache and choose again on each call: project Eight gets
		// tabletCondition, and every other project gets the linear table.
		if (ApiLevelUtil.isTablet(context)) {
			if (ProjectConfig.isProjectEight(context)) {
				conditions = tabletCondition;
			} else {
				conditions = linearCondition;
			}
		} else if (conditionCache.length > 0) {
			conditions = conditionCache;
		} else {

			// Checked in this order, the first matching project wins; any project not listed falls
			// back to defaultCondition.
			if (ProjectConfig.isProjectOne(context)) {
				conditions = defaultCondition;
			} else if (ProjectConfig.isProjectTwo(context)) {
				conditions = conditionForD;
			} else if (ProjectConfig.isProjectThree(context)) {
				 conditions = conditionForF;
			} else if (ProjectConfig.isProjectNine(context)) {
				 conditions = conditionForH;
			} else if (ProjectConfig.isProjectFive(context)) {
				 conditions = conditionForG;
			} else if (ProjectConfig.isProjectNineteen(context)) {
				 conditions = conditionForU;
			} else if (ProjectConfig.isProjectSix(context)) {
				 conditions = conditionForE;
			} else if (ProjectConfig.isProjectEight(context)) {
				 conditions = conditionForC;
			} else if (ProjectConfig.isProjectTen(context)) {
				 conditions = conditionForI;
			} else if (ProjectConfig.isProjectEleven(context)) {
				 conditions = conditionForJ;
			} else if (ProjectConfig.isProjectFifteen(context)) {
				 conditions = conditionForM;
			} else if (ProjectConfig.isProjectTwentyTwo(context)) {
				 conditions = conditionForN;
			} else if (ProjectConfig.isProjectTwentyEight(context)) {
				 conditions = conditionForO;
			} else if (ProjectConfig.isProjectSixteen(context)) {
				 conditions = conditionForP;
			} else if (ProjectConfig.isProjectTwenty(context)) {
				conditions = conditionForV;
			} else if (ProjectConfig.isProjectTwentyOne(context)) {
				conditions = conditionForQ;
			} else if (ProjectConfig.isProjectTwentyFive(context)) {
				conditions = conditionForX;
			} else if (ProjectConfig.isProjectTwentySix(context)) {
				conditions = conditionForY;
			} else if (ProjectConfig.isProjectThirtyTwo(context)) {
				conditions = conditionForR;
			} else {
				 conditions = defaultCondition;
			}

			conditionCache = conditions;
		}
		return conditions;
	}

	public static int findStageForWordCount(Context context, int wordCount) {
		int stage = -1;

		// Starts at 1, so the leading 0 never matches, and only an exact hit counts. With
		// defaultCondition, a count of 40 gives stage 4, while 41 gives -1.
		for (int i = 1; i < conditionsFor(context).length; i++) {
			if (ALog.debugLogEnabled) {
				ALog.logDebug("Stage", "unlocked words' count=" + wordCount + ", condition[" + i + "]=" + conditionsFor(context)[i]);
			}
			if (conditionsFor(context)[i] == wordCount) {
				stage = i;
				break;
			}
		}

		return stage;
	}

	public boolean isLocked(Context context) {
		// With defaultCondition, stage 3 stays locked while solvedCount is below entry 2, which is
		// 18. Stage 1 compares against 0, so it is never locked for a non-negative count.
		return solvedCount < conditionsFor(context)[stage - 1];
	}

	public static int conditionAt(Context context, int targetStage) {
		// An index outside the chosen table throws ArrayIndexOutOfBoundsException.
		return conditionsFor(context)[targetStage];
	}
}
