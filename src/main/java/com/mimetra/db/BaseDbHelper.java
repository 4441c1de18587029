/*
 * Adds nothing to BaseDb; it only passes the context up to BaseDb's constructor.
 */
package com.mimetra.db;

import android.content.Context;

/**
 * Base for the words readers, which pick their query by project. Same members as BaseDb.
 */
public class BaseDbHelper extends BaseDb {
    public BaseDbHelper(Context context) {
        super(context);
    }
}
