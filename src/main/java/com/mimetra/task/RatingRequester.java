package com.mimetra.task;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.mimetra.util.ALog;
import com.mimetra.util.FlurryUtil;
import com.mimetra.util.IntentUtil;
import com.mimetra.util.SettingsCommonUtil;

import veldetec.logoquiz.icon.a2048.a100balls.pianotile.R;

/**
 * Request rating to user,
 * depending on the times the app has been opened.
 */
public class RatingRequester {

    /**
     * Show a rating dialog when the app-opening times equals askOpenOnlyOnceTime,
     * and after mustOpenTimes every askOpenAfterTimes app-openings.
     * <br> do NOT ask if user has rated the app rateTimesLimit times or more
     *
     * @param mainActivity The current Activity
     * @param askOpenOnlyOnceTime When the app-opening times equals to the value, show a rating dialog.
     * @param mustOpenTimes At least open times before show an 'automatically' requesting dialog.
     * @param askOpenAfterTimes After the mustOpenTimes, show a rating dialog every askOpenAfterTimes times.
     * @param rateTimesLimit After the $rateTimesLimit times user has rated app, we'll skip requesting dialog.
     * @param showFiveStarText Set the text show in the requesting dialog as 5 stars.
     */
    public static void requestRating(final Activity mainActivity, final int askOpenOnlyOnceTime, final int mustOpenTimes,
                                         final int askOpenAfterTimes, final int rateTimesLimit, final boolean showFiveStarText) {
        // Once the rated count reaches rateTimesLimit, no further requests are made.
        final int ratedCount = SettingsCommonUtil.getAppRatedCount(mainActivity);
        final int appOpenTimes = SettingsCommonUtil.getAppOpenTimes(mainActivity);
        if (ALog.debugLogEnabled) {
            ALog.logInfo("RequestRating", "Rate times - " + ratedCount + ", open time - " +appOpenTimes);
        }
        if (ratedCount >= rateTimesLimit){ // If the user has rated n times, don't ask anymore
            if (ALog.debugLogEnabled) {
                ALog.logInfo("RequestRating", "Don't ask rating. Since the rate times is " + ratedCount);
            }
            return;
        }
        // The one-time and periodic checks are independent, but the first one records this
        // opening. The gap check below then sees a gap of 0 and blocks a second dialog on the same
        // opening.
        if (appOpenTimes == askOpenOnlyOnceTime) {
            SettingsCommonUtil.setLastRateOpenTime(mainActivity, appOpenTimes);
            showRatingDialog(mainActivity, showFiveStarText);
        }
        // askOpenAfterTimes must not be 0, or the modulo throws ArithmeticException. Example: with
        // mustOpenTimes 5 and askOpenAfterTimes 3, requests come at openings 6, 9, 12 and so on.
        if ((appOpenTimes > mustOpenTimes) && (appOpenTimes % askOpenAfterTimes) == 0) {
            int lastAskRateOpenTime = SettingsCommonUtil.getLastRateOpenTime(mainActivity);
            if (ALog.debugLogEnabled) {
                ALog.logInfo("RequestRating", "app open times - " + appOpenTimes + ", last-ask-rate-open-time - " + lastAskRateOpenTime);
            }
            if (appOpenTimes - lastAskRateOpenTime >= 2 ) {  // at least 2 openings since the last request
                SettingsCommonUtil.setLastRateOpenTime(mainActivity, appOpenTimes);
                showRatingDialog(mainActivity, showFiveStarText);
            }
        }
    }

    /**
     * appRated carries the showFiveStarText argument and selects the five-star message.
     */
    private static void showRatingDialog(final Activity activity, boolean appRated) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.rate);
        if (appRated) {
            builder.setMessage(R.string.rate_5_stars);
        } else {
            builder.setMessage(R.string.rate_content_2);
        }
        builder.setPositiveButton(R.string.rate, new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dl, final int position) {
                // Counted as rated on tapping Rate. rateTimesLimit is compared with this count.
                IntentUtil.goToMarket(activity, 1, activity.getPackageName());
                SettingsCommonUtil.countAppRated(activity);
            }
        });
        // set the negative button to close the dialog window and remain in the activity
        builder.setNegativeButton(R.string.later, new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dl, final int position) {
                dl.cancel();
            }
        });
        // create and show the alert dialog
        final AlertDialog showRatingDialog = builder.create();
        try {
            showRatingDialog.show();
        } catch (final ArrayIndexOutOfBoundsException e) {
            e.printStackTrace();
            ALog.logError("RequestRating", e.getLocalizedMessage());
            FlurryUtil.logCoverException(activity, "18052405-2_");
        }
    }
}
