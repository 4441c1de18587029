/*
 * Maps the project flag reported by ProjectConfig for a Context to that project's layouts, styles,
 * colors, prompt text, asset paths and feature switches. Each lookup is a chain of flag checks:
 * the first match wins and a default covers every other project. Only the two layout lookups keep
 * state, in static caches, so the Context on their first call fixes their answer for the rest of
 * the process. The color getters use Integer.MIN_VALUE to mean "no value", and hasColorOverride
 * tells callers when all three hold real colors. The path getters build strings from
 * getImageDirectory or getThumbDirectory, a puzzle name and getImageExtension.
 */
package veldetec.icon.pop.quiz.common.resources;

import android.content.Context;
import android.graphics.Color;

import com.mimetra.config.ProjectConfig;
import veldetec.logoquiz.icon.a2048.a100balls.pianotile.R;
import veldetec.icon.pop.quiz.common.level.Puzzle;

import static com.mimetra.config.ProjectConfig.isProjectEight;
import static com.mimetra.config.ProjectConfig.isProjectEleven;
import static com.mimetra.config.ProjectConfig.isProjectFifteen;
import static com.mimetra.config.ProjectConfig.isProjectFive;
import static com.mimetra.config.ProjectConfig.isProjectFour;
import static com.mimetra.config.ProjectConfig.isProjectNine;
import static com.mimetra.config.ProjectConfig.isProjectNineteen;
import static com.mimetra.config.ProjectConfig.isProjectOne;
import static com.mimetra.config.ProjectConfig.isProjectSix;
import static com.mimetra.config.ProjectConfig.isProjectSixteen;
import static com.mimetra.config.ProjectConfig.isProjectTen;
import static com.mimetra.config.ProjectConfig.isProjectThirtyTwo;
import static com.mimetra.config.ProjectConfig.isProjectThree;
import static com.mimetra.config.ProjectConfig.isProjectTwenty;
import static com.mimetra.config.ProjectConfig.isProjectTwentyEight;
import static com.mimetra.config.ProjectConfig.isProjectTwentyFive;
import static com.mimetra.config.ProjectConfig.isProjectTwentyOne;
import static com.mimetra.config.ProjectConfig.isProjectTwentySix;
import static com.mimetra.config.ProjectConfig.isProjectTwentyTwo;

/**
 * Every member is static. The only state is the two layout caches; all other methods test the
 * project flags again on each call.
 */
public class QuizResources {
    /**
     * Cached layout id for getQuizLayout, where -1 means not yet computed. It is never reset, so
     * after the first call the Context argument is ignored and the flags are not consulted again.
     */
    private static int quizLayoutCache = -1;
    /**
     * Follows the same caching rule as quizLayoutCache, for getMainLayout; the two caches fill
     * independently of each other.
     */
    private static int mainLayoutCache = -1;

    public static int getQuizLayout(Context context) {
        // Android resource ids are positive, so -1 cannot be mistaken for a real layout that is
        // already cached.
        if (quizLayoutCache != -1) return quizLayoutCache;
        // Branches are tested in order and the first match wins. For example, project eight takes
        // this first branch and gets gtb_1_word_quiz_layout. Projects that no branch names, such
        // as four, six or sixteen, fall through to word_quiz_layout.
        if (isProjectOne(context) || isProjectEight(context)) {
            quizLayoutCache = R.layout.gtb_1_word_quiz_layout;
        } else if (ProjectConfig.isProjectThree(context)) {
            quizLayoutCache = R.layout.f4pics_word_quiz_layout;
        } else if (isProjectFive(context)) {
            quizLayoutCache = R.layout.riddle_1_word_quiz_layout;
        } else if (isProjectNineteen(context)) {
            quizLayoutCache = R.layout.riddle_2_word_quiz_layout;
        } else if (ProjectConfig.isProjectNine(context)) {
            quizLayoutCache = R.layout.f4pics1song_word_quiz_layout;
        } else if (isProjectTen(context) || isProjectFifteen(context) ||
                ProjectConfig.isProjectTwentyTwo(context) || ProjectConfig.isProjectTwentyFive(context)) {
            quizLayoutCache = R.layout.loqz_quiz_layout;
        } else if (ProjectConfig.isProjectTwentySix(context)) {
            quizLayoutCache = R.layout.emojiq_1_quiz_layout;
        } else if (ProjectConfig.isProjectThirtyTwo(context) || ProjectConfig.isProjectTwenty(context)) {
            quizLayoutCache = R.layout.icom_5_quiz_layout;
        } else if (ProjectConfig.isProjectTwentyEight(context)) {
            quizLayoutCache = R.layout.gtb_5_word_quiz_layout;
        } else {
            quizLayoutCache = R.layout.word_quiz_layout;
        }
        // Returns the value just stored, so any later call returns at the guard above.
        return quizLayoutCache;
    }


    /**
     * Works like getQuizLayout but with its own cache. Project one is not listed here, so it gets
     * the default main layout, while eight and ten share gtb_2_main.
     */
    public static int getMainLayout(Context context) {
        if (mainLayoutCache != -1) return mainLayoutCache;
        if (isProjectThree(context)) {
            mainLayoutCache = R.layout.f4pics_main;
        } else if (isProjectEight(context) || isProjectTen(context)) {
            mainLayoutCache = R.layout.gtb_2_main;
        } else if (isProjectFifteen(context) || isProjectSixteen(context)) {
            mainLayoutCache = R.layout.gtb_3_main;
        } else if (isProjectNineteen(context)) {
            mainLayoutCache = R.layout.riddle_main;
        } else if (ProjectConfig.isProjectTwenty(context)) {
            mainLayoutCache = R.layout.fblq_3_main;
        } else if (isProjectTwentyOne(context)) {
            mainLayoutCache = R.layout.icom_4_main;
        } else if (isProjectThirtyTwo(context)) {
            mainLayoutCache = R.layout.icom_5_main;
        } else if (ProjectConfig.isProjectTwentyTwo(context)) {
            mainLayoutCache = R.layout.gtb_4_main;
        } else if (ProjectConfig.isProjectTwentyEight(context)) {
            mainLayoutCache = R.layout.gtb_5_main;
        } else if (ProjectConfig.isProjectTwentyFive(context)) {
            mainLayoutCache = R.layout.movq_1_main;
        } else if (ProjectConfig.isProjectTwentySix(context)) {
            mainLayoutCache = R.layout.emojiq_1_main;
        } else {
            mainLayoutCache = R.layout.main;
        }
        return mainLayoutCache;
    }


    /**
     * Projects twenty-two, twenty-eight and twenty-five share style 2, twenty-six gets the emoji
     * style and all others get style 1. Nothing is cached, so the flags are tested on every call.
     */
    public static int getWidgetItemStyle(Context context) {
        if (isProjectTwentyTwo(context) || isProjectTwentyEight(context) || isProjectTwentyFive(context)) {
            return R.layout.widget_icon_list_item_style_2;
        }
        if (isProjectTwentySix(context)) return R.layout.widget_icon_list_item_style_emoji_3;
        return R.layout.widget_icon_list_item_style_1;
    }

    /**
     * The same ten-project list gates the second variant in getDialogOption, getDialogFreeCoins,
     * getDialogStoreWord and getDialogUnlockLevel. Keeping the four lists identical keeps any one
     * project's dialogs from mixing the two families.
     */
    public static int getDialogOption(Context context) {
        if (isProjectFifteen(context) || isProjectTwentyTwo(context) ||
                isProjectTwentyEight(context) || isProjectSixteen(context) || isProjectTwentyOne(context)
                || isProjectThirtyTwo(context) || isProjectNineteen(context) || isProjectTwenty(context)
                || isProjectTwentyFive(context) || isProjectTwentySix(context)) return R.layout.dialog_option_2;
        return R.layout.dialog_option;
    }


    /**
     * Only project nineteen gets the second helper dialog. This lookup does not follow the shared
     * ten-project list that the other dialog lookups use.
     */
    public static int getDialogHelper(Context context) {
        if (isProjectNineteen(context)) {
            return R.layout.dialog_helper_2;
        }
        return R.layout.dialog_helper;
    }

    /**
     * Uses the same project list as getDialogOption, so both return second variants for the same
     * projects.
     */
    public static int getDialogFreeCoins(Context context) {
        if (isProjectFifteen(context) || isProjectTwentyTwo(context) ||
                isProjectTwentyEight(context) || isProjectSixteen(context) || isProjectTwentyOne(context)
                || isProjectThirtyTwo(context) || isProjectNineteen(context) || isProjectTwenty(context)
                || isProjectTwentyFive(context) || isProjectTwentySix(context)) return R.layout.dialog_free_coins_2;
        return R.layout.dialog_free_coins;
    }

    /**
     * Uses the same project list as getDialogOption.
     */
    public static int getDialogStoreWord(Context context) {
        if (isProjectFifteen(context) || isProjectTwentyTwo(context) || isProjectTwentyEight(context) ||
                isProjectSixteen(context) || isProjectTwentyOne(context)
                || isProjectThirtyTwo(context) || isProjectNineteen(context) || isProjectTwenty(context)
                || isProjectTwentyFive(context) || isProjectTwentySix(context)) return R.layout.dialog_store_word_2;
        return R.layout.dialog_store_word;
    }

    /**
     * Uses the same project list as getDialogOption.
     */
    public static int getDialogUnlockLevel(Context context) {
        if (isProjectFifteen(context) || isProjectTwentyTwo(context) ||
                isProjectTwentyEight(context) || isProjectSixteen(context) || isProjectTwentyOne(context)
                || isProjectThirtyTwo(context) || isProjectNineteen(context) || isProjectTwenty(context)
                || isProjectTwentyFive(context) || isProjectTwentySix(context)) return R.layout.dialog_unlock_level_2;
        return R.layout.dialog_unlock_level;
    }

    /**
     * Resolves a color int in order: fixed white or black for the first two groups, then theme
     * colors read from resources. A project outside every branch gets Integer.MIN_VALUE, which
     * callers must treat as "no override" rather than as a color.
     */
    public static int getTextColor(Context context) {
        if (isProjectOne(context) || isProjectFive(context) || isProjectNineteen(context) ||
                isProjectSix(context) || isProjectEight(context) || ProjectConfig.isProjectNine(context)
                || isProjectTen(context) || isProjectEleven(context)
                || isProjectSixteen(context) || isProjectTwentySix(context)) {
            return android.graphics.Color.WHITE;
        } else if (isProjectFifteen(context) || isProjectTwentyOne(context)) {
            return android.graphics.Color.BLACK;
        } else if (isProjectTwentyTwo(context)) {
            // Read from resources on each call, so the result is whatever the build defines for
            // this color.
            return context.getResources().getColor(R.color.brown);
        } else if (isProjectThirtyTwo(context) || isProjectTwenty(context)) {
            return context.getResources().getColor(R.color.gray_2);
        } else if (isProjectTwentyFive(context)) {
            return context.getResources().getColor(R.color.brown_2);
        } else if (isProjectTwentyEight(context)) {
            return context.getResources().getColor(R.color.brown_3);
        }
        // Sentinel for "no text color". It differs from Color.WHITE and Color.BLACK, so a plain
        // equality check tells it apart from the fixed branches.
        return Integer.MIN_VALUE;
    }

    /**
     * Returns red for every project in this list, which names the same seventeen flags as
     * hasColorOverride. All others get the Integer.MIN_VALUE sentinel.
     */
    public static int getHighlightColor(Context context) {
        if (isProjectOne(context) || isProjectEight(context) || isProjectFifteen(context)
                || isProjectTwentyTwo(context) || isProjectTwentyEight(context)
                || ProjectConfig.isProjectFive(context) || isProjectNineteen(context)
                || ProjectConfig.isProjectNine(context) || isProjectTen(context)
                || isProjectEleven(context)
                || isProjectSix(context)
                || isProjectSixteen(context)
                || isProjectTwentyOne(context) || isProjectThirtyTwo(context) || isProjectTwenty(context)
                || isProjectTwentyFive(context) || isProjectTwentySix(context)) {
            return Color.RED;
        }
        return Integer.MIN_VALUE;
    }

    /**
     * Splits the highlight list in two: thirty-two and twenty read green_3 from resources and the
     * rest get Color.GREEN. Together the two branches cover the same projects as hasColorOverride.
     */
    public static int getGreenColor(Context context) {
        if (isProjectOne(context) || isProjectEight(context) || isProjectFifteen(context)
                || isProjectTwentyTwo(context) || isProjectTwentyEight(context)
                || ProjectConfig.isProjectFive(context) || isProjectNineteen(context)
                || ProjectConfig.isProjectNine(context) || isProjectTen(context)
                || isProjectEleven(context)
                || isProjectSix(context) || isProjectSixteen(context)
                || isProjectTwentyOne(context)
                || isProjectTwentyFive(context) || isProjectTwentySix(context)) {
            return Color.GREEN;
        } else if (isProjectThirtyTwo(context) || isProjectTwenty(context)) {
            return context.getResources().getColor(R.color.green_3);
        }
        return Integer.MIN_VALUE;
    }

    /**
     * True exactly when getTextColor, getHighlightColor and getGreenColor all return a real color,
     * and false exactly when all three return Integer.MIN_VALUE, because the branches of each
     * getter together name these same seventeen flags. Adding a project to one list and not the
     * others breaks that pairing.
     */
    public static boolean hasColorOverride(Context context) {
        return isProjectOne(context) || isProjectEight(context) || isProjectFifteen(context)
                || isProjectTwentyTwo(context) || isProjectTwentyEight(context)
                || ProjectConfig.isProjectFive(context) || isProjectNineteen(context)
                || isProjectNine(context) || isProjectTen(context)
                || isProjectEleven(context)
                || isProjectSix(context) || isProjectSixteen(context)
                || isProjectTwentyOne(context) || isProjectThirtyTwo(context) || isProjectTwenty(context)
                || isProjectTwentyFive(context) || isProjectTwentySix(context);
    }

    /**
     * Builds the prompt for a puzzle, testing projects in order. Most projects get a fixed string,
     * while the letter group and projects twenty-six, twenty-two and twenty-eight get formatted
     * text that includes the answer length. Projects one, eight and fifteen, like any project not
     * listed, get the generic logo prompt.
     */
    public static String getQuestionText(Context context, Puzzle puzzle) {
        String questionText;
        if (ProjectConfig.isProjectThree(context)) {
            questionText = "What's the word in this pictures?";
        } else if (isProjectFive(context) ||
                isProjectNineteen(context)) {
            questionText = "Guess The Riddle:";
        } else if (ProjectConfig.isProjectFour(context) ||
                isProjectSix(context) || isProjectEleven(context)
                || isProjectSixteen(context)
                || isProjectTwentyOne(context) || isProjectThirtyTwo(context) || isProjectTwentyFive(context)) {
            // Counts the answer's symbols, not the offered letters, so the number shown is the
            // answer length.
            int symbolCount = puzzle.getAnswerSymbols().size();
            StringBuilder sb = new StringBuilder();
            // Appends each element returned by ShareRewards.splitChars with a trailing space, so
            // the bracketed list ends in a space. For elements "A", "B" and "C" the builder holds
            // "A B C ".
            for (String symbol : ShareRewards.splitChars(puzzle.getLettersText())) {
                sb.append(symbol).append(" ");
            }
            // Uses positional arguments: %1$s takes the count, %2$s the category label and %3$s
            // the spaced letters. A five-symbol answer with the letters above gives "Help guess
            // the 5 letter <label> in [A B C ]".
            questionText = String.format("Help guess the %1$s letter %2$s in [%3$s]", symbolCount, puzzle.getCategoryLabel(context), sb.toString());
        } else if (isProjectTwentySix(context)) {
            // The explicit indices let the label (argument 2) appear before the count (argument
            // 1), even though the count is passed first. A four-symbol answer gives "Emoji Quiz:
            // Can you guess the <label>? Pick 4 letters from ".
            questionText = String.format("Emoji Quiz: Can you guess the %2$s? Pick %1$s letters from ",
                    puzzle.getAnswerSymbols().size(), puzzle.getCategoryLabel(context));
        } else if (ProjectConfig.isProjectNine(context)) {
            questionText = "What's the song in this pictures?";
        } else if (isProjectTen(context)) {
            questionText = "What's the car brand?";
        } else if (ProjectConfig.isProjectTwenty(context)) {
            questionText = "Guess the football team logo?";
        } else if (ProjectConfig.isProjectTwentyEight(context) || ProjectConfig.isProjectTwentyTwo(context)) {
            // %s renders the int count as decimal text, so a six-symbol answer reads "(6
            // letters)".
            questionText = String.format("I'm stuck! Can you help to guess this logo(%1$s letters)? ", puzzle.getAnswerSymbols().size());
        } else {
            questionText = "Can you help to guess this logo?";
        }
        return questionText;
    }


    /**
     * True for the ten listed projects. Like the other variant and style predicates, it only
     * combines flags and reads no puzzle data, so the answer depends on the build alone.
     */
    public static boolean isHintVariant(Context context) {
        return isProjectOne(context) || isProjectEight(context) || isProjectFifteen(context) || ProjectConfig.isProjectTwentyEight(context)
                || isProjectEleven(context) || isProjectSix(context)
                || isProjectSixteen(context) || isProjectTwentyOne(context) || ProjectConfig.isProjectFive(context)
                || isProjectTwentySix(context);
    }

    public static boolean isWordVariant(Context context) {
        return ProjectConfig.isProjectFour(context) || isProjectEight(context) || isProjectOne(context)
                || isProjectFifteen(context) || ProjectConfig.isProjectTwentyFive(context) ||
                isProjectTwentySix(context);
    }

    public static boolean isLetterVariant(Context context) {
        return isProjectFour(context) || isProjectSix(context) || isProjectEight(context)
                || isProjectEleven(context) || isProjectSixteen(context) || isProjectTwentyOne(context)
                || isProjectThirtyTwo(context) || isProjectTwentyFive(context) || isProjectTwentySix(context);
    }

    /**
     * True for projects one, eight and ten; isNotCarStyle is its exact negation.
     */
    public static boolean isLogoVariant(Context context) {
        return isProjectOne(context) || isProjectEight(context) || isProjectTen(context);
    }

    /**
     * These two projects are also the only ones for which getImageExtension returns ".jpg".
     */
    public static boolean isPicsVariant(Context context) {
        return ProjectConfig.isProjectThree(context) || ProjectConfig.isProjectNine(context);
    }

    public static boolean isFreeVariant(Context context) {
        return isProjectThree(context) || isProjectNineteen(context);
    }

    public static boolean isTextVariant(Context context) {
        return ProjectConfig.isProjectFour(context) || isProjectOne(context) || isProjectSix(context) ||
                isProjectEight(context) || isProjectFifteen(context) ||
                ProjectConfig.isProjectTwentyTwo(context) || isProjectTwentyEight(context)
                || isProjectTen(context) || isProjectEleven(context)
                || isProjectSixteen(context) || isProjectTwentyOne(context)
                || isProjectThirtyTwo(context) || isProjectTwenty(context) || isProjectTwentyFive(context);
    }

    /**
     * Covers every isTextVariant project plus three, nine and twenty-six. Projects five and
     * nineteen are outside both.
     */
    public static boolean isAnyVariant(Context context) {
        return ProjectConfig.isProjectFour(context) || isProjectOne(context) || isProjectThree(context) || isProjectSix(context) ||
                isProjectEight(context) || ProjectConfig.isProjectNine(context) || isProjectTen(context)
                || isProjectEleven(context)
                || isProjectFifteen(context) || ProjectConfig.isProjectTwentyTwo(context)
                || isProjectTwentyEight(context) ||
                isProjectSixteen(context) || isProjectTwentyOne(context)
                || isProjectThirtyTwo(context) || isProjectTwenty(context)
                || ProjectConfig.isProjectTwentyFive(context) || isProjectTwentySix(context);
    }

    /**
     * The exact complement of isRiddleStyle: by De Morgan's law it is false only for five,
     * nineteen and twenty-six.
     */
    public static boolean isNotRiddleStyle(Context context) {
        return !isProjectFive(context) && !isProjectNineteen(context) && !isProjectTwentySix(context);
    }

    /**
     * True for exactly the twelve projects for which getThumbnailPath puts a directory before the
     * name instead of returning the bare icon name.
     */
    public static boolean hasImageAssets(Context context) {
        return isProjectNine(context) || isProjectSixteen(context) || isProjectThirtyTwo(context)
                || isProjectTwenty(context) || isProjectTwentySix(context) || isProjectOne(context)
                || isProjectEight(context) || isProjectTwentyTwo(context) || isProjectTwentyEight(context)
                || isProjectTen(context) || isProjectTwentyFive(context) || isProjectEleven(context);
    }

    /**
     * For the eleven listed projects the path is directory + icon name + extension.
     * getImageDirectory returns a non-null value for each of them, so "null" never ends up in the
     * path, and the extension is always ".png". Project ten gives "pics_lg/" + name + ".png" and
     * thirty-two gives "pics/" + name + ".png". Every other project, nine included, gets the bare
     * icon name.
     */
    public static String getImagePath(Context context, Puzzle puzzle) {
        String fileName;
        if (isProjectTwentySix(context) || isProjectSixteen(context) || isProjectThirtyTwo(context) || isProjectTwenty(context)
                || isProjectOne(context) || isProjectEight(context)
                || ProjectConfig.isProjectTwentyTwo(context) ||
                ProjectConfig.isProjectTwentyEight(context) || isProjectTen(context) ||
                isProjectTwentyFive(context)
                || isProjectEleven(context)) {
            fileName = getImageDirectory(context) + puzzle.getIconName() + getImageExtension(context);
        } else {
            fileName = puzzle.getIconName();
        }
        return fileName;
    }

    /**
     * Only twenty-eight, ten and twenty use the cropped name, each giving "pics_lg/" + cropped
     * name + ".png". All other projects get the bare icon name, even those for which getImagePath
     * adds a directory.
     */
    public static String getLargeImagePath(Context context, Puzzle puzzle) {
        String fileName;
        if (ProjectConfig.isProjectTwentyEight(context) ||
                isProjectTen(context) || isProjectTwenty(context)) {
            fileName = getImageDirectory(context) + puzzle.getCroppedName() + getImageExtension(context);
        } else {
            fileName = puzzle.getIconName();
        }
        return fileName;
    }

    /**
     * Produces four path shapes. Twenty-six uses the separate thumb name under "emoji_tn/". The
     * middle group uses the icon name under getThumbDirectory ("pics/" for thirty-two, "pics_lg/"
     * for the rest). Nine gets "pics/" + icon name with no extension. Eight takes its directory
     * from getImageDirectory, giving "pics_lg/" + name + ".png". All others get the bare icon
     * name.
     */
    public static String getThumbnailPath(Context context, Puzzle puzzle) {
        String fileName;
        if (isProjectTwentySix(context)) {
            fileName = getThumbDirectory(context) + puzzle.getThumbName() + getImageExtension(context);
        } else if (isProjectSixteen(context) || isProjectThirtyTwo(context) || isProjectOne(context) || ProjectConfig.isProjectTwentyTwo(context) ||
                ProjectConfig.isProjectTwentyEight(context) || isProjectTen(context) || isProjectTwenty(context) || isProjectTwentyFive(context) ||
                isProjectEleven(context)) {
            fileName = getThumbDirectory(context) + puzzle.getIconName() + getImageExtension(context);
        } else if (isProjectNine(context)) {
            fileName = getThumbDirectory(context) + puzzle.getIconName();
        } else if (isProjectEight(context)) {
            fileName = getImageDirectory(context) + puzzle.getIconName() + getImageExtension(context);
        } else {
            fileName = puzzle.getIconName();
        }
        return fileName;
    }

    /**
     * Returns null for three, four, five, six, nine, fifteen, nineteen and twenty-one. Callers
     * must concatenate it only for listed projects, as the path getters here do.
     */
    public static String getImageDirectory(Context context) {
        String fileName;
        if (ProjectConfig.isProjectThirtyTwo(context)) {
            fileName = "pics/";
        } else if (isProjectOne(context) || isProjectEight(context) || ProjectConfig.isProjectTwentyTwo(context)
                || isProjectTwentyEight(context)
                || isProjectTwentySix(context) || isProjectTen(context) || isProjectSixteen(context) || isProjectTwenty(context) ||
                isProjectTwentyFive(context) || isProjectEleven(context)) {
            fileName = "pics_lg/";
        } else {
            fileName = null;
        }
        return fileName;
    }

    /**
     * Returns null for projects such as three, five or fifteen. getThumbnailPath calls it only for
     * projects that receive a non-null directory.
     */
    public static String getThumbDirectory(Context context) {
        String fileName;
        if (isProjectTwentySix(context)) {
            fileName = "emoji_tn/";
        } else if (ProjectConfig.isProjectThirtyTwo(context) || ProjectConfig.isProjectNine(context)) {
            fileName = "pics/";
        } else if (isProjectEight(context)) {
            fileName = "pics_tn/";
        } else if (isProjectOne(context) || ProjectConfig.isProjectTwentyTwo(context) ||
                isProjectTwentyEight(context) || isProjectTen(context) ||
                isProjectSixteen(context) || isProjectTwenty(context) || isProjectTwentyFive(context) ||
                isProjectEleven(context)) {
            fileName = "pics_lg/";
        } else {
            fileName = null;
        }
        return fileName;
    }

    /**
     * Returns ".jpg" only for three and nine and ".png" for all others. It never returns null, so
     * concatenation always gets a real suffix.
     */
    public static String getImageExtension(Context context) {
        String extension;
        if (isProjectThree(context) || ProjectConfig.isProjectNine(context)) {
            extension = ".jpg";
        } else {
            extension = ".png";
        }
        return extension;
    }

    /**
     * Examples: for projects four and six, "star" becomes "_icon_star". For five, nineteen and
     * twenty-six the input is ignored and "icon_level_unlock" is returned. For the third group it
     * becomes "_star". Any other project gets the name unchanged. Reassigning the parameter
     * changes only the local reference, so the caller's string is untouched.
     */
    public static String decorateResourceName(Context context, String objectName) {
        if (ProjectConfig.isProjectFour(context) || isProjectSix(context)) {
            objectName = "_icon_" + objectName;
        } else if (isProjectFive(context) || isProjectNineteen(context) || isProjectTwentySix(context)) {
            objectName = "icon_level_unlock";
        } else if (isProjectTen(context) ||
                isProjectEleven(context) || isProjectFifteen(context) || isProjectTwentyTwo(context)
                || isProjectTwentyEight(context) || isProjectSixteen(context)
                || isProjectTwentyOne(context) || isProjectThirtyTwo(context) || isProjectTwenty(context) ||
                isProjectTwentyFive(context)) {
            objectName = "_" + objectName;
        }
        return objectName;
    }

    public static boolean isPicsStyle(Context context) {
        return isProjectTen(context) || isProjectFifteen(context) || isProjectTwentyTwo(context) || isProjectTwentyEight(context) ||
                isProjectTwenty(context) || isProjectTwentyFive(context) || isProjectTwentySix(context)
                || isProjectThirtyTwo(context);
    }

    /**
     * True only for twenty-eight, which also satisfies isTitanStyle, isNormalStyle, isPicsStyle
     * and isSmallStyle.
     */
    public static boolean isLogoStyle(Context context) {
        return isProjectTwentyEight(context);
    }

    public static boolean isTitanStyle(Context context) {
        return isProjectTen(context) || ProjectConfig.isProjectTwenty(context) || isProjectTwentyEight(context);
    }

    public static boolean isNormalStyle(Context context) {
        return isProjectTwentyTwo(context) || ProjectConfig.isProjectTwentyEight(context);
    }

    public static boolean isExtendedStyle(Context context) {
        return isProjectTwentyOne(context) || isProjectSixteen(context) || isProjectThirtyTwo(context)
                || isProjectOne(context) || isProjectEight(context) || isProjectTwentyTwo(context) ||
                isProjectTwentyEight(context) || isProjectTwentyFive(context) || isProjectTwentySix(context) || isProjectTen(context) ||
                isProjectTwenty(context) || isProjectEleven(context) || isProjectFive(context);
    }

    /**
     * False only for twenty-one, twenty-two, twenty-eight, twenty-five and twenty-six; every other
     * project gets true. The "!" at the end of the first line negates the call on the next line.
     */
    public static boolean isPlainStyle(Context context) {
        return !isProjectTwentyOne(context) && !isProjectTwentyTwo(context) && !isProjectTwentyEight(context) && !
                isProjectTwentyFive(context) && !isProjectTwentySix(context);
    }

    public static boolean isAnyStyle(Context context) {
        return isProjectSix(context) || isProjectEight(context) || ProjectConfig.isProjectNine(context)
                || isProjectTen(context) || isProjectEleven(context) || isProjectFifteen(context)
                || isProjectTwentyTwo(context) || isProjectTwentyEight(context) || isProjectSixteen(context)
                || isProjectTwentyOne(context) || isProjectThirtyTwo(context) || isProjectTwentyFive(context)
                || isProjectNineteen(context) || isProjectTwenty(context) || isProjectTwentySix(context);
    }

    public static boolean isPlayableStyle(Context context) {
        return isProjectFifteen(context) || isProjectTwentyTwo(context) || isProjectTwentyEight(context) ||
                isProjectSixteen(context) || isProjectTwentyOne(context) || isProjectThirtyTwo(context)
                || isProjectTwenty(context) || isProjectTwentyFive(context);
    }

    /**
     * Every project here is also in isPlayableStyle.
     */
    public static boolean isRichStyle(Context context) {
        return isProjectSixteen(context) || isProjectTwentyOne(context) || isProjectThirtyTwo(context)
                || isProjectTwentyFive(context);
    }

    public static boolean isSpecialStyle(Context context) {
        return isProjectFifteen(context) || isProjectSixteen(context);
    }

    public static boolean isSmallStyle(Context context) {
        return isProjectTwentyEight(context) || isProjectTwentyTwo(context) || isProjectEight(context) ||
                isProjectOne(context) || isProjectTen(context);
    }

    public static boolean isCompactStyle(Context context) {
        return isProjectOne(context) || isProjectTwentyOne(context);
    }

    /**
     * Tests groups in order. For example, twenty-eight reaches the second branch and gets
     * candButtonTextNoShadow. Projects no branch names, such as eight, ten or fifteen, get
     * candButtonText.
     */
    public static int getButtonTextStyle(Context context) {
        int candButtonTextStyle;
        if (isProjectEleven(context) || isProjectSixteen(context) || isProjectTwentyOne(context)
                || isProjectThirtyTwo(context)
                || isProjectTwentyFive(context) || isProjectTwenty(context)) {
            candButtonTextStyle = R.style.normalButtonBoldText;
        } else if (isProjectOne(context) || isProjectTwentyEight(context)) {
            candButtonTextStyle = R.style.candButtonTextNoShadow;
        } else if (isProjectSix(context)) {
            candButtonTextStyle = R.style.candButtonBoldText2;
        } else if (isProjectTwentySix(context) || isProjectTwentyTwo(context)) {
            candButtonTextStyle = R.style.normalButtonBoldTextNoShadow;
        } else {
            candButtonTextStyle = R.style.candButtonText;
        }
        return candButtonTextStyle;
    }

    /**
     * Returns a font path only for ten and the second group. Every other project gets null, and
     * callers must handle that case.
     */
    public static String getFontPath(final Context context) {
        String fontPath;
        if (isProjectTen(context)) {
            fontPath = "fonts/TitanOne-Regular.ttf";
        } else if (isProjectFifteen(context) || isProjectTwentyTwo(context) || isProjectTwentyEight(context)
                || isProjectSixteen(context) ||
                ProjectConfig.isProjectTwentyFive(context) || isProjectTwentySix(context)) {
            fontPath = "fonts/TamilSangamBold.ttf";
        } else fontPath = null;
        return fontPath;
    }

    /**
     * Of the nineteen project flags this class tests, only eleven is left out here.
     */
    public static boolean isSupportedVariant(Context context) {
        return isProjectOne(context) || isProjectEight(context) ||
                isProjectFifteen(context) || isProjectTwentyTwo(context) || isProjectTwentyEight(context) ||
                isProjectFour(context) || isProjectSix(context) || isProjectSixteen(context) || ProjectConfig.isProjectTwentyOne(context)
                || isProjectThirtyTwo(context) || isProjectTwenty(context) || isProjectFive(context) ||
                isProjectNineteen(context) || isProjectTwentyFive(context) || isProjectTen(context) || isProjectTwentySix(context) ||
                isProjectThree(context) || isProjectNine(context);
    }

    public static boolean shouldShowPromo(Context context) {
        // The parentheses matter. Three is always true, five is true only when the app's package
        // name differs from the fixed name, and every other project is false.
        return isProjectThree(context) || (isProjectFive(context) && !context.getPackageName().equals("app.promo"));
    }

    public static int getAskIconResource(Context context) {
        // Starts from ask_logo. The first branch sets the same id, so only the second group
        // changes the result; every other project keeps ask_logo.
        int askIconRes = R.string.twitter_web_intent_ask_logo;
        if (isProjectOne(context) || isProjectEight(context) || isProjectFifteen(context)) {
            askIconRes =  R.string.twitter_web_intent_ask_logo;
        } else if (isProjectFour(context) || isProjectSix(context) || isProjectSixteen(context) ||
                isProjectTwentyOne(context) || isProjectThirtyTwo(context)) {
           askIconRes =  R.string.twitter_web_intent_ask_icon;
        }
        return askIconRes;
    }

    /**
     * The exact complement of isNotRiddleStyle.
     */
    public static boolean isRiddleStyle(Context context) {
        return ProjectConfig.isProjectFive(context) || isProjectNineteen(context) || isProjectTwentySix(context);
    }

    public static boolean isThemedStyle(Context context) {
        return isProjectThirtyTwo(context) || isProjectTwenty(context) || isProjectTwentySix(context);
    }

    /**
     * The exact negation of isLogoVariant.
     */
    public static boolean isNotCarStyle(Context context) {
        return !isProjectOne(context) && !isProjectEight(context) && !isProjectTen(context);
    }

    /**
     * True unless one of seven flags is set. It is not the negation of isCompactStyle: one fails
     * here but passes there, while twenty-one passes both checks.
     */
    public static boolean isNotCompactStyle(Context context) {
        return !isProjectThirtyTwo(context)
                && !isProjectSixteen(context) &&
                !isProjectEight(context) && !isProjectOne(context) && !isProjectTen(context) && !isProjectTwentyFive(context)
                && !isProjectEleven(context);
    }
}
