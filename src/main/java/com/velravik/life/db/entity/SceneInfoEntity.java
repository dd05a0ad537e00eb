/*
 * Stores a scene's type and name as a SQLite row, converting between the public fields and the
 * columns defined in getCreateSQL.
 */
package com.velravik.life.db.entity;

import android.content.ContentValues;
import android.database.Cursor;

import com.velravik.life.db.base.EntityBean;

/**
 * 场景模式
 */
public class SceneInfoEntity extends EntityBean {
    public static final String FIELD_TYPE = "type";
    public static final String FIELD_NAME = "name";

    /**
     * type is column 1 and name is column 2, after _id at 0, matching the CREATE order below.
     */
    public static final int FIELD_TYPE_INDEX = 1;
    public static final int FIELD_NAME_INDEX = FIELD_TYPE_INDEX + 1;
    public static final int CURRENT_SCENE_ID = -100;


    /**
     * 创建表格的SQL语句
     *
     * @return SQL语句
     */
    public static String getCreateSQL() {
        // type is NOT NULL; toContentValues always writes the int field, so rows built from this
        // class never violate that constraint.
        return "CREATE TABLE IF NOT EXISTS " + getTableName(SceneInfoEntity.class) + "("
                + "_id INTEGER PRIMARY KEY NOT NULL, "
                + FIELD_TYPE + " INTEGER NOT NULL, "
                + FIELD_NAME + " TEXT "
                + ")";
    }

    public int mSceneType;
    public String mSceneName;

    @Override
    public ContentValues toContentValues() {
        ContentValues cvs = new ContentValues();
        if (mId != -1) {
            cvs.put("_id", mId);
        }

        cvs.put(FIELD_TYPE, mSceneType);
        cvs.put(FIELD_NAME, mSceneName);

        return cvs;
    }

    @Override
    public void restore(Cursor cursor) {
        mId = cursor.getLong(0);
        mSceneType = cursor.getInt(FIELD_TYPE_INDEX);
        mSceneName = cursor.getString(FIELD_NAME_INDEX);
    }
}
