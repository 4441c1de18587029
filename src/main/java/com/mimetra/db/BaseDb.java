/*
 * Gives table readers an application context, fixed once in the constructor. It also offers a
 * cursor close that tolerates null and already closed cursors, so cleanup code can call it
 * unconditionally, for example from a finally block.
 */
package com.mimetra.db;

import android.content.Context;
import android.database.Cursor;

/**
 * Base for the table readers. Keeps the application context, so a reader built from an activity
 * does not hold on to it.
 */
public class BaseDb {
    /**
     * After the constructor returns this is never null: a null context fails with
     * NullPointerException inside the constructor instead.
     */
    protected Context appContext;

    public BaseDb(Context context) {
        // getApplicationContext is null for a context that is not attached yet; the given one is
        // used then.
        appContext = context.getApplicationContext();
        // Falls back to the given context itself when no application context is available.
        if (appContext == null) {
            appContext = context;
        }
    }

    /**
     * Accepts a null or already closed cursor.
     */
    protected void closeCursor(Cursor cursor) {
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
    }
}
