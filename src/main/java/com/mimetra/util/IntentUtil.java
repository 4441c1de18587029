/*
 * Launches outside activities: an app's store page, a web URL, text or image sharing through a
 * chooser, and a post in the Twitter app. When no activity matches, each launch catches the
 * failure and falls back to a weaker option, such as the web store link instead of the market link
 * or the Twitter website instead of the app, or else it shows a toast. Image sharing relies on
 * FileUtil.saveBitmapToLocalFile2 to turn a decoded bitmap into a Uri that the receiving app can
 * open.
 */
package com.mimetra.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.widget.Toast;

import veldetec.logoquiz.icon.a2048.a100balls.pianotile.R;
import com.mimetra.base.promo.model.PromoApp;
import com.mimetra.config.ApiLevelUtil;
import com.mimetra.config.ProjectConfig;
import com.mimetra.drawable.DrawableUtils;

import java.util.List;

public class IntentUtil {

    public static void goToMarket(Activity activity, int fromActivity, PromoApp appInfo) {
        // Only this overload passes appInfo on, so only it can reach the install-state
        // invalidation when fromActivity is 2.
        goToMarketByPackageName(activity, fromActivity, appInfo.packageName, -100, appInfo);
    }

    public static void goToMarket(Activity activity, int fromActivity, String packageName) {
        goToMarketByPackageName(activity, fromActivity, packageName, -100, null);
    }

    public static void goToMarketByPackageName(Activity activity, int fromActivity, String packageName, int setFlags, PromoApp appInfo) {
        // The market Uri is the prefix from ApiLevelUtil followed directly by the package name,
        // for example <prefix>com.example.app.
        String marketPrefix = ApiLevelUtil.getMarketLinkPrefix(activity);
        Uri mUri = Uri.parse(marketPrefix + packageName);

        if (ALog.debugLogEnabled) {
            ALog.logInfoAlias("IntentUtil", "go2MarketByPackageName() --- market Uri - " + mUri + ", packageName - " + packageName);
        }

        Intent goToMarket = new Intent(Intent.ACTION_VIEW);
        goToMarket.setData(mUri);

        // -100 means: keep the intent's default flags
        if (setFlags != -100) {
            goToMarket.setFlags(setFlags);
        }

        try {
            activity.startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            ALog.logError("IntentUtil", e.getLocalizedMessage());
            // When no activity handles the market Uri, the same package is opened through the web
            // store prefix, and openWebUrl shows a toast if that launch fails too.
            String webMarketPrefix = ApiLevelUtil.getWebMarketLinkPrefix(activity.getApplicationContext());
            openWebUrl(activity, webMarketPrefix + packageName);

            if (ALog.debugLogEnabled) {
                ALog.logInfo("IntentUtil", "Error when using MarketLinkPrefix, now try to use WebMarketLinkPrefix to open app page in Google Play");
            }
        }

        // This runs after either launch path, including the web fallback, and whether or not the
        // launch succeeded.
        if (fromActivity == 2 && appInfo != null) {
            appInfo.invalidateCacheInstallState2();
        }
    }

    //============================================================================================================//
    public static void openWebUrl(Activity activity, String webUrl) {
        // Both ActivityNotFoundException and SecurityException from the launch end in the same
        // long toast, so the caller never sees an exception from startActivity.
        Uri mUri = Uri.parse(webUrl);
        Intent openHspWebIntent = new Intent(Intent.ACTION_VIEW);
        openHspWebIntent.setData(mUri);

        try {
            activity.startActivity(openHspWebIntent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            ALog.logError("IntentUtil", e.getLocalizedMessage());
            Toast.makeText(activity, R.string.cannot_open_web_url, Toast.LENGTH_LONG).show();
        } catch (SecurityException e) {
            e.printStackTrace();
            ALog.logError("IntentUtil", e.getLocalizedMessage());
            Toast.makeText(activity, R.string.cannot_open_web_url, Toast.LENGTH_LONG).show();
        }
    }


    //============================================================================================================//

    public static void shareText(Activity activity, String extraSubject, String extraText) {
        // Shares plain text through a chooser titled from R.string.share; startChooser handles the
        // case where nothing accepts the intent.
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, extraSubject);
        shareIntent.putExtra(Intent.EXTRA_TEXT, extraText);
        startChooser(activity, shareIntent, activity.getString(R.string.share));
    }


    /**
     * shareViaTwitterApp throws when it finds no Twitter post activity, and any other exception it
     * raises takes the same path: the Twitter website from R.string.twitter_website_url is opened
     * instead, with a toast if even that has no handler.
     */
    public static void shareViaTwitter(Activity activity, String title, String text) {
        try {
            shareViaTwitterApp(activity, title, text);

        } catch (Exception e) {
            ALog.logError("IntentUtil", "Error when invoking simpleShareViaTwitter()!");
            e.printStackTrace();

            Intent openWebPageIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(activity.getText(R.string.twitter_website_url).toString()));
            try {
                activity.startActivity(openWebPageIntent);
            } catch (ActivityNotFoundException anfe) {
                anfe.printStackTrace();
                ALog.logError("IntentUtil", anfe.getLocalizedMessage());
                Toast.makeText(activity, R.string.cannot_open_web_url, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Queries every activity that accepts a text/plain send and launches only the one whose class
     * is com.twitter.android.PostActivity, addressing it explicitly and starting it in a new task.
     * With no match the method throws, which is the signal shareViaTwitter uses to fall back.
     */
    private static void shareViaTwitterApp(Activity activity, String subject, String message) {
        Intent template = new Intent(Intent.ACTION_SEND);
        template.setType("text/plain");
        template.putExtra(Intent.EXTRA_SUBJECT, subject);
        template.putExtra(Intent.EXTRA_TEXT, message);

        List<ResolveInfo> candidates = activity.getPackageManager().queryIntentActivities(template, 0);
        for (ResolveInfo candidate : candidates) {
            if ("com.twitter.android.PostActivity".equals(candidate.activityInfo.name)) {
                ActivityInfo actInfo = candidate.activityInfo;
                ComponentName name = new ComponentName(actInfo.applicationInfo.packageName, actInfo.name);

                template.addCategory(Intent.CATEGORY_LAUNCHER);
                template.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                template.setComponent(name);

                activity.startActivity(template);
                return;
            }
        }

        throw new RuntimeException("There's no twitter app installed.");
    }

    /**
     * Decodes the image from assets or from resources as ARGB_8888, saves it as quiz_img_temp.jpg
     * through FileUtil.saveBitmapToLocalFile2, and attaches the returned Uri. With a null
     * imagePath, or when saving returns null, the chooser still opens with only the subject and
     * text. The intent's MIME type comes from ProjectConfig, while the file is always encoded as
     * JPEG.
     */
    public static void shareImageToFriend(Activity activity, String extraSubject, String extraText, String chooserTitle, String imagePath, boolean isImagePathAsset) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType(ProjectConfig.getImageMimeType(activity));
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, extraSubject);
        shareIntent.putExtra(Intent.EXTRA_TEXT, extraText);

        if (ALog.debugLogEnabled) {
            ALog.logInfo("IntentUtil", "askFriendInShareIntent, image - " + imagePath);
        }

        if (imagePath != null) {
            Bitmap bitmap;
            if (isImagePathAsset) {
                bitmap = DrawableUtils.decodeAssetWithConfig(activity, imagePath, Bitmap.Config.ARGB_8888);
            } else {
                bitmap = DrawableUtils.loadResourceBitmapWithConfig(activity, imagePath, Bitmap.Config.ARGB_8888);
            }

            Uri imageUri;
            String imgExtension = ProjectConfig.getImageExtension(activity);
            // Trimming and ignoring case let values such as " PNG " take this branch.
            if (imgExtension.trim().toLowerCase().equalsIgnoreCase("png")) {
                // The white fill goes on a new bitmap of the same size and config, so the decoded
                // source bitmap itself is left unchanged.
                Bitmap clearWhiteBackgroundImage = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());
                Canvas canvas = new Canvas(clearWhiteBackgroundImage);
                // Fill white behind the PNG's transparent areas before saving as JPEG
                canvas.drawColor(Color.WHITE);
                // Draw bitmap
                canvas.drawBitmap(bitmap, 0.0F, 0.0F, null);
                imageUri = FileUtil.saveBitmapToLocalFile2(activity, clearWhiteBackgroundImage, "quiz_img_temp.jpg", Bitmap.CompressFormat.JPEG);
            } else {
                // Non-PNG images are encoded straight to JPEG without a white fill.
                imageUri = FileUtil.saveBitmapToLocalFile2(activity, bitmap, "quiz_img_temp.jpg", Bitmap.CompressFormat.JPEG);
            }

            if (imageUri != null) {
                shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);                // attach image
            }
        }

        startChooser(activity, shareIntent, chooserTitle);
    }

    /**
     * Wraps the intent in a system chooser. If nothing can handle it, the user gets a long toast
     * from R.string.cannot_handle_action, shown on the application context, instead of an uncaught
     * exception.
     */
    public static void startChooser(Activity activity, Intent intent, String chooserTitle) {
        try {
            activity.startActivity(Intent.createChooser(intent, chooserTitle));
        } catch (ActivityNotFoundException anfe) {
            anfe.printStackTrace();
            ALog.logError("IntentUtil", anfe.getLocalizedMessage());
            Toast.makeText(activity.getApplicationContext(), R.string.cannot_handle_action, Toast.LENGTH_LONG).show();
        }
    }

}
