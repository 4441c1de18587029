/*
 * Provides the app's file helpers: checking for a non-empty file in internal storage or in a
 * data/<package> folder on external storage, reading and writing UTF-8 text in internal storage,
 * reading text assets, and saving a bitmap as a shareable file. isFileAvailable runs the internal
 * check first and uses the external one only as a fallback, so a valid internal copy always wins.
 * The read methods report failure as a null result plus a log entry rather than an exception, and
 * writeInternalFile only prints its failures. The bitmap saver lets the storage permission choose
 * both the target folder and the kind of Uri it returns.
 */
package com.mimetra.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;

import com.mimetra.base.promo.AppResourceManager;
import com.mimetra.base.promo.ConfigPaths;
import com.mimetra.provider.CachedFileProvider;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.List;

public class FileUtil {
    private static final String LOG_TAG = "FileUtil";

    /**
     * Builds the relative path {@code data/<pkgName>}.
     */
    private static String buildDataPath(String pkgName) {
        // For package com.example.app on a system whose separator is '/', this gives
        // data/com.example.app, which isFileExistInExternalFolder appends under the external
        // storage root.
        return "data" + File.separator + pkgName;
    }

    /**
     * Checks whether {@code assetName} is listed in the asset folder {@code imgDirPrefix}.
     * The images folder is listed through {@link AppResourceManager} instead of the asset manager.
     */
    public static boolean isAssetFileExists(Context context, String assetName, String imgDirPrefix) {
        try {
            // The match ignores case, so a prefix that differs from ConfigPaths.imagesDir only in
            // letter case still takes the AppResourceManager list; a null prefix always takes the
            // asset manager branch.
            boolean wantSkinAssets = imgDirPrefix != null && imgDirPrefix.equalsIgnoreCase(ConfigPaths.imagesDir);
            List<String> assetList = wantSkinAssets ? AppResourceManager.getInstance().getHouseAdImageNames(context) : Arrays.asList(context.getAssets().list(imgDirPrefix));
            // The asset manager lists entry names inside the folder, so in that branch assetName
            // must be the bare file name without the folder prefix.
            return assetList.contains(assetName);
        } catch (IOException e) {
            e.printStackTrace();
            ALog.logError(LOG_TAG, e.getLocalizedMessage());
            // A listing failure is reported as "not present" rather than passed to the caller.
            return false;
        }
    }


    //============================================================================================================//
    public static boolean isFileAvailable(Context context, String fileName) {
        // Both checks reject zero-length files, so true means a non-empty copy exists in at least
        // one of the two places; the external folder is consulted only when the internal file is
        // missing or empty.
        boolean exist;

        if (isFileExistInDataFolder(context, fileName)) {
            exist = true;

            if (ALog.debugLogEnabled) {
                ALog.logInfo(LOG_TAG, "isFileExistInDataOrExternalFolderAndIsValid, file [" + fileName + "] exists in Data Folder.");
            }

        } else if (isFileExistInExternalFolder(context, fileName)) {
            exist = true;

            if (ALog.debugLogEnabled) {
                ALog.logInfo(LOG_TAG, "isFileExistInDataOrExternalFolderAndIsValid, file [" + fileName + "] exists in External Folder.");
            }

        } else {
            exist = false;
            if (ALog.debugLogEnabled) {
                ALog.logInfo(LOG_TAG, "isFileExistInDataOrExternalFolderAndIsValid, file [" + fileName + "] does NOT exist in Data Folder and External Folder!!!");
            }

        }

        return exist;
    }

    /**
     * Resolves fileName through getFileStreamPath, the app's private files directory, so fileName
     * must be a plain name without path separators. The result is true only when the file exists
     * and its length is above zero.
     */
    public static boolean isFileExistInDataFolder(Context context, String fileName) {
        boolean exist;

        File f = context.getFileStreamPath(fileName);
        if (f == null || !f.exists()) {
            exist = false;
            if (ALog.debugLogEnabled) {
                ALog.logInfo(LOG_TAG, "isFileExistInDataFolderAndIsValid, file [" + fileName + "] does NOT exist in Data Folder.");
            }
        } else {
            // An existing but empty file counts as absent, so callers never treat a 0-byte file as
            // usable data.
            if (f.length() == 0) {
                exist = false;
                if (ALog.debugLogEnabled) {
                    ALog.logInfo(LOG_TAG, "isFileExistInDataFolderAndIsValid, file [" + fileName + "] exists in Data Folder [" + f.getAbsolutePath() + "], BUT file-length is ZERO!!!");
                }
            } else {
                exist = true;
                if (ALog.debugLogEnabled) {
                    ALog.logInfo(LOG_TAG, "isFileExistInDataFolderAndIsValid, file [" + fileName + "] exists in Data Folder [" + f.getAbsolutePath() + "], file-length [" + f.length() + "]");
                }
            }
        }

        return exist;
    }

    /**
     * Looks for <external root>/data/<package>/<fileName>, for example
     * <root>/data/com.example.app/config.json, and applies the same non-empty rule as the internal
     * check.
     */
    private static boolean isFileExistInExternalFolder(Context context, String fileName) {
        boolean exist = false;

        File root;
        // Any Throwable from querying external storage makes the method report the file as absent
        // instead of failing its caller.
        try {
            root = Environment.getExternalStorageDirectory();
        } catch (Throwable t) {
            t.printStackTrace();
            ALog.logError(LOG_TAG, t.getLocalizedMessage());
            return exist;
        }

        String rootPath = root.toString();
        String dataPath = buildDataPath(context.getPackageName());

        StringBuilder path = new StringBuilder();
        path.append(rootPath).append(File.separator).append(dataPath).append(File.separator).append(fileName);
        File f = new File(path.toString());
        if (f.exists()) {
            if (f.length() == 0) {
                exist = false;
                if (ALog.debugLogEnabled) {
                    ALog.logInfo(LOG_TAG, "isFileExistInExternalFolderAndIsValid, file [" + fileName + "] exists in External Folder [" + path.toString() + "], BUT file-length is ZERO!!!");
                }
            } else {
                exist = true;
                if (ALog.debugLogEnabled) {
                    ALog.logInfo(LOG_TAG, "isFileExistInExternalFolderAndIsValid, file [" + fileName + "] exists in External Folder [" + path.toString() + "], file-length [" + f.length() + "]");
                }
            }
        } else {
            exist = false;
            if (ALog.debugLogEnabled) {
                ALog.logInfo(LOG_TAG, "isFileExistInExternalFolderAndIsValid, file [" + fileName + "] does NOT exist in External Folder [" + path.toString() + "], file-length [" + f.length() + "]");
            }
        }

        return exist;
    }
    //============================================================================================================//

    public static String readInternalFile(Context context, String fileName) {
        // Collects all bytes first in 1 KB chunks and decodes them as UTF-8 only once at the end,
        // so a multi-byte character split across two chunks still decodes correctly. Returns null
        // when the file is missing or unreadable, and an empty string for an empty file.
        StringBuffer buffer = new StringBuffer();

        try {
            FileInputStream inputStream = context.openFileInput(fileName);

            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            int count;
            while ((count = inputStream.read(buf)) != -1) {
                bytes.write(buf, 0, count);
            }
            inputStream.close();
            buffer.append(bytes.toString("UTF-8"));

        } catch (FileNotFoundException e) {
            ALog.logError(LOG_TAG, e.getMessage());
            return null;

        } catch (IOException e) {
            ALog.logError(LOG_TAG, e.getMessage());
            return null;
        }

        return buffer.toString();
    }

    /**
     * Writes content as UTF-8 to the app's private files and replaces any earlier file of that
     * name. Failures are only printed, so the caller gets no sign of whether the write succeeded.
     */
    public static void writeInternalFile(Context context, String content, String fileName) {
        OutputStreamWriter writer = null;

        try {
            // MODE_PRIVATE truncates and replaces any existing content instead of appending.
            FileOutputStream outStream = context.openFileOutput(fileName, Context.MODE_PRIVATE);
            writer = new OutputStreamWriter(outStream, "UTF-8");

            writer.write(content);
            writer.flush();
            writer.close();

        } catch (FileNotFoundException e) {
            e.printStackTrace();

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();

        } catch (IOException e) {
            e.printStackTrace();

        } finally {
            // The close in finally covers the paths where an exception skipped the close inside
            // the try block.
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Saves the bitmap to external storage when it may be written, otherwise to the cache folder,
     * which is exposed through {@link CachedFileProvider}.
     */
    public static Uri saveBitmapToLocalFile2(Context context, Bitmap bitmap, String fileName, Bitmap.CompressFormat format) {
        ByteArrayOutputStream byteArrayOutputStream = null;
        FileOutputStream fileOutputStream = null;
        Uri imgUri = null;

        try {
            byteArrayOutputStream = new ByteArrayOutputStream();
            // The whole bitmap is encoded into memory first at quality 100, the highest setting
            // (lossless formats such as PNG ignore it), before any file is touched.
            bitmap.compress(format, 100, byteArrayOutputStream);

            File tempFile;
            // The permission is checked only once, and that single result picks both the folder
            // and the Uri type, so the two always agree.
            boolean canWriteExternal = AppUtil.hasStoragePermission(context);
            if (canWriteExternal) {
                tempFile = new File(Environment.getExternalStorageDirectory() + File.separator + fileName);
            } else {
                tempFile = new File(context.getCacheDir() + File.separator + fileName);
            }

            // Any older file of the same name is removed and a fresh one is created, so repeated
            // saves under one fileName replace the previous image.
            if (tempFile.exists()) {
                tempFile.delete();
            }

            File newTempFile;
            if (canWriteExternal) {
                newTempFile = new File(Environment.getExternalStorageDirectory() + File.separator + fileName);
                newTempFile.createNewFile();

                fileOutputStream = new FileOutputStream(newTempFile);
                fileOutputStream.write(byteArrayOutputStream.toByteArray());
                fileOutputStream.flush();
                byteArrayOutputStream.flush();

                imgUri = Uri.fromFile(newTempFile);

            } else {
                newTempFile = new File(context.getCacheDir() + File.separator + fileName);
                newTempFile.createNewFile();

                fileOutputStream = new FileOutputStream(newTempFile);
                fileOutputStream.write(byteArrayOutputStream.toByteArray());
                fileOutputStream.flush();
                byteArrayOutputStream.flush();

                String cacheAuthority = CachedFileProvider.getAuthority(context);
                imgUri = Uri.parse("content://" + cacheAuthority + "/" + fileName);
            }

            if (ALog.debugLogEnabled) {
                ALog.logInfo(LOG_TAG, "saveBitmapToLocalFile() - canWriteExternal [" + canWriteExternal + "], newTempFile [" + (newTempFile != null ? newTempFile.getAbsolutePath() : null) + "], uri [" + imgUri + "]");
            }

        } catch (IOException e) {
            e.printStackTrace();
            // On any I/O failure the result is null, even if part of the file was already written.
            imgUri = null;

        } finally {
            try {
                if (byteArrayOutputStream != null) {
                    byteArrayOutputStream.close();
                }
                if (fileOutputStream != null) {
                    fileOutputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return imgUri;
    }

    /**
     * Reads a text asset as UTF-8 line by line; readLine drops the line terminators, so an asset
     * holding "a\nb" comes back as "ab". Returns null if the asset cannot be opened or read, and
     * an empty string for an empty asset.
     */
    public static String readAssetFile(Context context, String fileName) {
        String content = null;
        StringBuilder stringBuilder = new StringBuilder();
        BufferedReader reader = null;

        try {
            InputStream is = context.getAssets().open(fileName);
            reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));

            String mLine;
            while ((mLine = reader.readLine()) != null) {
                stringBuilder.append(mLine);
            }

            reader.close();
            content = stringBuilder.toString();

        } catch (FileNotFoundException e) {
            ALog.logError(LOG_TAG, e.getMessage());

        } catch (IOException e) {
            ALog.logError(LOG_TAG, e.getMessage());

        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    ALog.logError(LOG_TAG, e.getMessage());
                }
            }
        }

        return content;
    }

}
