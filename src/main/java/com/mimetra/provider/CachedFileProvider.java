/*
 * Answers openFile for a content URI by opening the file in the cache folder that is named by the
 * URI's last path segment, always read-only whatever mode is asked. getType reports image/jpeg for
 * every URI. The table calls do nothing: query and insert return null, and delete and update
 * return 0. getAuthority derives the authority from the package name, so callers can build the
 * URIs this provider serves.
 */
package com.mimetra.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Serves files saved directly in the app's cache folder (for example the shared quiz image) as
 * content://&lt;authority&gt;/&lt;file name&gt;, read-only.
 */
public class CachedFileProvider extends ContentProvider {

    /**
     * Must equal android:authorities of the provider entry in the manifest.
     */
    public static String getAuthority(Context context) {
        // Example: package "com.example.app" gives "com.example.app.cachedfileprovider".
        return context.getPackageName() + ".cachedfileprovider";
    }

    @Override
    public boolean onCreate() {
        // Returns true at once; the provider needs no set-up because each openFile resolves its
        // file on demand.
        return true;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // Only the last path segment is used, so a path cannot leave the cache folder.
        File file = new File(getContext().getCacheDir(), uri.getLastPathSegment());
        // The mode argument is ignored. A missing file raises FileNotFoundException. A URI with no
        // path gives a null segment, and new File(parent, null) throws NullPointerException.
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public String getType(Uri uri) {
        // Fixed for every URI, whatever the file's real content.
        return "image/jpeg";
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // No table is served, so queries get no cursor back.
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Nothing is ever deleted or updated; both report zero rows.
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
