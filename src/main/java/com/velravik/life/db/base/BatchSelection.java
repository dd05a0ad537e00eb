package com.velravik.life.db.base;

import android.content.ContentValues;

/**
 * One item of a batch database operation: its kind, the values to write and the where clause with
 * its arguments.
 */
public class BatchSelection {
    private DbOperationType operationType;
    private ContentValues contentValues;
    private String whereClause;
    private String[] whereArgs;

    public BatchSelection(DbOperationType operationType, ContentValues contentValues,
            String whereClause, String[] whereArgs) {
        this.operationType = operationType;
        this.contentValues = contentValues;
        this.whereClause = whereClause;
        this.whereArgs = whereArgs;
    }

    public DbOperationType getOperationType() {
        return operationType;
    }

    public ContentValues getContentValues() {
        return contentValues;
    }

    public String getWhereClause() {
        return whereClause;
    }

    public String[] getWhereArgs() {
        return whereArgs;
    }
}
