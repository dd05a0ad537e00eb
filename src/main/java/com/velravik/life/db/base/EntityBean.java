package com.velravik.life.db.base;

import android.content.ContentValues;
import android.database.Cursor;

/**
 * A row of one of the app's tables. The table is named after the entity class's simple name and
 * keyed by _id; mId is -1 until the row has an id.
 */
public abstract class EntityBean {
    public long mId = -1;

    /** The row's columns, with _id only when mId is set. */
    public abstract ContentValues toContentValues();

    /** Fills the fields from the cursor's current row. */
    public abstract void restore(Cursor cursor);

    public static String getTableName(Class<? extends EntityBean> klass) {
        return klass.getSimpleName();
    }
}
