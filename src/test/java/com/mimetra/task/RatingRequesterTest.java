/*
 * Simulates 20 app openings, counting each with countAppOpenTime before calling
 * requestRating(activity, 3, 3, 4, 2, false), and records the open count whenever a dialog
 * appears. The first dialog is answered with the negative button and every later one with the
 * positive button, which counts a rating. The test expects asks at openings 3, 8 and 12 and two
 * ratings in all.
 */
package com.mimetra.task;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.mimetra.app.FreshProcess;
import com.mimetra.util.SettingsCommonUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The main menu's rule requestRating(this, 3, 3, 4, 2, false): ask on the 3rd opening, then on
 * every 4th opening at least 2 after the last request, until the user tapped Rate twice.
 */
@RunWith(RobolectricTestRunner.class)
public class RatingRequesterTest {
    @Rule
    public final FreshProcess process = new FreshProcess();

    @Test
    public void asksOnThirdThenEveryFourthUntilRatedTwice() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<Integer> askedAt = new ArrayList<Integer>();
        for (int open = 1; open <= 20; open++) {
            SettingsCommonUtil.countAppOpenTime(activity);
            // Clearing before each call makes getLatestAlertDialog return only a dialog shown by
            // this opening.
            ShadowAlertDialog.reset();
            RatingRequester.requestRating(activity, 3, 3, 4, 2, false);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            if (dialog != null) {
                askedAt.add(SettingsCommonUtil.getAppOpenTimes(activity));
                // "Later" the first time, then "Rate" (goes to the market and counts a rating)
                int button = askedAt.size() == 1 ? DialogInterface.BUTTON_NEGATIVE : DialogInterface.BUTTON_POSITIVE;
                dialog.getButton(button).performClick();
                ShadowLooper.idleMainLooper();
            }
        }
        // Opening 4 is only one after the ask at 3, so it is skipped. Opening 8 is the next
        // multiple of 4 at least 2 after 3, and 12 follows four later. After the second Rate tap,
        // at 12, nothing more is asked.
        assertEquals(Arrays.asList(3, 8, 12), askedAt);
        assertEquals(2, SettingsCommonUtil.getAppRatedCount(activity));
    }
}
