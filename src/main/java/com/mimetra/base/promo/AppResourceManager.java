package com.mimetra.base.promo;

import android.content.Context;
import android.graphics.Bitmap;

import com.mimetra.base.promo.model.PromoApp;
import com.mimetra.drawable.DrawableUtils;
import com.mimetra.util.ALog;
import com.mimetra.util.FlurryUtil;
import com.mimetra.util.FileUtil;
import com.mimetra.util.NetworkUtil;
import com.mimetra.util.ThreadUtil;
import veldetec.logoquiz.icon.a2048.a100balls.pianotile.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * AppResourceManager is a utility class used as manager who is taken charge of the resource
 * used in other module.
 */

public class AppResourceManager {
    /**
     * Created on first use and kept for the life of the process.
     */
    private static AppResourceManager instance = null;
    // ~~~ locks the resource such as Icon and Image used in Promotion Apps while their downloading is initialized.
    private HashMap<String, Object> fileDownloadLocks;
    /**
     * Once a listing succeeds it is cached and never refreshed.
     */
    private List<String> houseAdImageNames = null; // store the house ad image file names listed in asset folder


    private AppResourceManager() {
    }


    public static AppResourceManager getInstance() {
        if (instance == null) {
            instance = new AppResourceManager();
        }

        return instance;
    }


    /**
     * get the app's icon bitmap
     * @return the app's icon bitmap, or the backup drawable while the icon is not available yet
     */
    public Bitmap getAppIconBitmap(Context context, PromoApp app, String debugTag) {
        return loadPromoAppBitmap(context, app, app.iconLocalName, R.drawable.ic_play_game_icon, app.iconUrl, debugTag);
    }


    /**
     * get the app's feature bitmap
     * @return the app's feature image bitmap, or the backup drawable while the image is not available yet
     */
    public Bitmap getFeatureBitmap(Context context, PromoApp app, String debugTag) {
        return loadPromoAppBitmap(context, app, app.imageLocalName, R.drawable.common_feature_img_0, app.imageUrl, debugTag);
    }

    /**
     * Lookup order is the asset folder, then the app's files folder, then the backup resource. A
     * miss starts a download, so the image is found in the files folder on a later call. The
     * current call still gets the backup. alternatedResId -1 means there is no backup, and null is
     * returned.
     */
    private Bitmap loadPromoAppBitmap(Context context, PromoApp app, String imageFileName, int alternatedResId, String imageUrl, String debugTag) {
        Bitmap bmpImage = null;
        // ~~~ load image from Asset folder
        try {
            // Any exception here just means the asset is absent, and the lookup moves on.
            bmpImage = DrawableUtils.decodeAsset(context, ConfigPaths.imagesDir + File.separator + imageFileName);
        } catch (Exception ex) {
            ALog.logInfo("AppResourceManager", ex.getLocalizedMessage());
            if (ALog.debugLogEnabled) {
                ALog.logInfo("AppResourceManager", "getPromoAppImageBitmap, debugTag [" + debugTag
                        + "], Promo App [" + app.appName + "] image file [" + imageFileName
                        + "] is NOT in Asset folder");
            }
        }

        if (bmpImage != null) {
            if (ALog.debugLogEnabled) {
                ALog.logInfo("AppResourceManager", "getPromoAppImageBitmap, debugTag [" + debugTag
                        + "], Promo App [" + app.appName + "] image file [" + imageFileName
                        + "] is in Asset folder");
            }
        } else if (FileUtil.isFileExistInDataFolder(context, imageFileName)) { //Data folder
            if (ALog.debugLogEnabled) {
                ALog.logInfo("AppResourceManager", "getPromoAppImageBitmap, debugTag [" + debugTag
                        + "], Promo App [" + app.appName + "] image file [" + imageFileName
                        + "] is in Data/Context folder.");
            }
            // getFileStreamPath points into the same files folder that openFileOutput writes to in
            // the download task.
            bmpImage = DrawableUtils.decodeFile(context, context.getFileStreamPath(imageFileName).getPath());
        } else {
            if (ALog.debugLogEnabled) {
                ALog.logInfo("AppResourceManager", "getPromoAppImageBitmap, debugTag [" + debugTag
                        + "], Promo App [" + app.appName + "], image file [" + imageFileName
                        + "] is NOT in Asset folder and Data/Context folder, "
                        + (alternatedResId == -1 ? "and no specific res drawable" : "now use the backup res image to show")
                        + ", and start to download the image.");
            }

            FlurryUtil.logSimpleEvent("HsAdIconPicNotReady");

            // With no URL there is nothing to download, and only the backup is returned.
            if (imageUrl != null) {
                // ~~~download / update the image for next use
                downloadFileIfNotExist(context, false, false, imageFileName, ConfigPaths.imagesDir, imageUrl, debugTag);
            }

            // ~~~ show backup image
            if (alternatedResId == -1) {
                // In this condition, there is no backup drawable, return null
                bmpImage = null;
            } else {
                bmpImage = DrawableUtils.decodeRawResource(context, alternatedResId);
            }
        }

        return bmpImage;
    }

    /*
     * Download the app icon while its icon does NOT exist in any resource folder.
     */
    public synchronized void downloadAppIcon(Context context, PromoApp app, String debugTag) {
        downloadFileIfNotExist(context, true, true, app.iconLocalName, ConfigPaths.imagesDir, app.iconUrl, debugTag);
    }

    /*
     * Download the feature image while its image does NOT exist in any resource folder.
     */
    synchronized void downloadFeatureImage(Context context, PromoApp app, String debugTag) {
        downloadFileIfNotExist(context, true, true, app.imageLocalName, ConfigPaths.imagesDir, app.imageUrl, debugTag);
    }

    /**
     * Synchronized, so the in-progress check and the lock insertion happen under one monitor. Two
     * callers for the same file then schedule one download. Null or blank names are rejected
     * first.
     */
    private synchronized void downloadFileIfNotExist(final Context context, boolean checkAsset, final boolean checkData,
                                                     final String fileName, final String assetFolder, final String url, final String debugTag) {
        if (fileName == null || fileName.trim().length() == 0) {
            ALog.logWarn("AppResourceManager", "tryToDownloadFileIfNotExist, debugTag [" + debugTag
                    + "], fileName [" + fileName + "] is null or empty. Do nothing and return...");
            return;
        }

        if (isFileBeingDownloaded(fileName)) {
            if (ALog.debugLogEnabled) {
                ALog.logInfo("AppResourceManager", "tryToDownloadFileIfNotExist, debugTag [" + debugTag + "], fileName [" + fileName + "] is being downloaded, do not download it this time");
            }
            return;
        }

        // File exists in Asset folder, do nothing.
        if (checkAsset && FileUtil.isAssetFileExists(context, fileName, assetFolder)) {
            if (ALog.debugLogEnabled) {
                ALog.logInfo("AppResourceManager", "tryToDownloadFileIfNotExist, debugTag [" + debugTag
                        + "], File of [" + fileName + "] exists in Asset folder [" + assetFolder + "]");
            }
        } else if (checkData && FileUtil.isFileAvailable(context, fileName)) {
            if (ALog.debugLogEnabled) {
                ALog.logInfo("AppResourceManager", "tryToDownloadFileIfNotExist, debugTag [" + debugTag
                        + "], File of [" + fileName + "] exists in Data/Context or External folder");
            }
        } else {
            // The lock is added before scheduling, so a call that arrives while the task is still
            // queued sees the file as being downloaded.
            initFileDownloadLock();
            // add the new lock into collection.
            fileDownloadLocks.put(fileName, new Object());

            // Download task handed to the scheduler
            Runnable command = new Runnable() {
                @Override
                public void run() {
                    if (ALog.debugLogEnabled) {
                        ALog.logInfo("AppResourceManager", "tryToDownloadFileIfNotExist, debugTag [" + debugTag
                                + "], File of [" + fileName + "], "
                                + ((!checkAsset && !checkData) ? "without checking file existence, " : "does NOT exists in Data(Context) or External folder and Asset folder, ")
                                + "start to download it.");
                    }

                    try {
                        // openFileOutput with MODE_PRIVATE creates or truncates the file in the
                        // app's private files folder. It is opened on the worker thread. The bytes
                        // go to a ".part" file that only a finished download renames to fileName.
                        NetworkUtil.downloadFile2(fileName, url, context.openFileOutput(fileName + ".part", Context.MODE_PRIVATE),
                                new TaskAfterFileDownloaded(context, fileName)); //new Task to run after file downloaded
                    } catch (FileNotFoundException ex) {
                        ex.printStackTrace();
                        ALog.logError("AppResourceManager", "tryToDownloadFileIfNotExist, debugTag [" + debugTag
                                + "], " + ex.getLocalizedMessage());
                    } finally {
                        // Also after a failure, so a later request downloads the file again.
                        releaseFileDownloadLock(fileName);
                    }
                }
            };

            if (ALog.debugLogEnabled) {
                ALog.logInfo("AppResourceManager", "tryToDownloadFileIfNotExist, debugTag [" + debugTag + "], put downloading file [" + fileName + "] into mExecutor");
            }

            // A delay of 0 seconds runs the download as soon as the scheduler can.
            ThreadUtil.scheduleTask(command, 0L, TimeUnit.SECONDS, debugTag);
        }
    }

    private void initFileDownloadLock(){
        if (fileDownloadLocks == null) {
            if (ALog.debugLogEnabled) {
                ALog.logInfo("AppResourceManager", "createResource, creating mFileDownloadLock ......");
            }
            fileDownloadLocks = new HashMap<>();
        }
    }

    /**
     * When the last entry is removed the map is set back to null. initFileDownloadLock recreates
     * it for the next download.
     */
    private synchronized void releaseFileDownloadLock(String fileName){
        if(fileDownloadLocks != null){
            if(fileDownloadLocks.get(fileName) != null){
                fileDownloadLocks.remove(fileName);
                if(fileDownloadLocks.isEmpty()){
                    fileDownloadLocks = null;
                }
            }
        }
    }

    private synchronized boolean isFileBeingDownloaded(String fileName) {
        if(fileDownloadLocks != null){
            if(fileDownloadLocks.get(fileName) != null){
                return true;
            }
        }
        return false;
    }

    /**
     * Runs once the download succeeds: the finished ".part" file becomes fileName, then that file's
     * lock is cleared, so a later request can download it again.
     */
    private class TaskAfterFileDownloaded implements Runnable {
        private Context context;
        private String fileName;

        /**
         * Set only when debug logging is on, and read only in the debug message.
         */
        private long startTime;

        TaskAfterFileDownloaded(Context context, String fileName) {
            this.context = context;
            this.fileName = fileName;
            if(ALog.debugLogEnabled) {
                startTime = System.currentTimeMillis();
            }
        }

        @Override
        public void run() {
            if (ALog.debugLogEnabled) {
                ALog.logInfo("AppResourceManager",
                         "TaskAfterFileDownloaded triggered, file [" + fileName + "] has been downloaded, "
                                 + (ALog.debugLogEnabled? "passed " + (System.currentTimeMillis() - startTime)/1000.0 + " seconds, " : "")
                                 + "mFileDownloadLock [" + fileDownloadLocks);
            }

            context.getFileStreamPath(fileName + ".part").renameTo(context.getFileStreamPath(fileName));
            releaseFileDownloadLock(fileName);
        }
    }

    public List<String> getHouseAdImageNames(Context context) {
        if (ALog.debugLogEnabled) {
            ALog.logInfoAlias("AppResourceManager", "getHouseAdImgNameListInAsset - mHouseAdImgNameListInAsset - " + houseAdImageNames);
        }

        if (houseAdImageNames != null) {
            return houseAdImageNames;
        } else {
            try {
                // Arrays.asList returns a fixed-size list, so callers cannot add to or remove from
                // it.
                houseAdImageNames = Arrays.asList(context.getAssets().list(ConfigPaths.imagesDir));
            } catch (IOException e) {
                e.printStackTrace();
                ALog.logError("AppResourceManager", e.getLocalizedMessage());
            }
        }

        // If listing failed, a new empty list is returned and the listing is retried on the next
        // call.
        return houseAdImageNames != null ? houseAdImageNames : new ArrayList<String>(0);
    }
}
