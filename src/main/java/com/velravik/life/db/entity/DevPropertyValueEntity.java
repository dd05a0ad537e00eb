/*
 * Holds one named property value of a device within a user scene state, stored as a SQLite row.
 * getCreateSQL ties each row to a device by dev_id and to a scene state row by user_scene_id, both
 * with ON DELETE CASCADE. Removing either parent therefore also removes its values, provided the
 * connection has foreign keys turned on. toContentValues and restore move the four fields to and
 * from the columns, with restore reading by position.
 */
package com.velravik.life.db.entity;

import android.content.ContentValues;
import android.database.Cursor;

import com.velravik.life.db.base.EntityBean;

/**
 * 设备属性值
 */
public class DevPropertyValueEntity extends EntityBean {
    public static final String FIELD_USER_SCENE_ID = "user_scene_id";
    public static final String FIELD_DEV_ID = "dev_id";
    public static final String FIELD_PROPERTY_NAME = "property_name";
    public static final String FIELD_VALUE = "value";

    /**
     * Column positions in the table created below, after _id at 0: user_scene_id is 1, dev_id is
     * 2, property_name is 3 and value is 4.
     */
    public static final int FIELD_USER_SCENE_ID_INDEX = 1;
    public static final int FIELD_DEV_ID_INDEX = FIELD_USER_SCENE_ID_INDEX + 1;
    public static final int FIELD_PROPERTY_NAME_INDEX = FIELD_DEV_ID_INDEX + 1;
    public static final int FIELD_VALUE_INDEX = FIELD_PROPERTY_NAME_INDEX + 1;

    /**
     * 创建表格的SQL语句
     *
     * @return SQL语句
     */
    public static String getCreateSQL() {
        // The referenced tables are named through getTableName on their entity classes and must
        // exist before rows here are inserted. property_name is declared INTEGER to match the long
        // field.
        return "CREATE TABLE IF NOT EXISTS " + getTableName(DevPropertyValueEntity.class) + "("
                + "_id INTEGER PRIMARY KEY NOT NULL, "
                + FIELD_USER_SCENE_ID + " INTEGER, "
                + FIELD_DEV_ID + " TEXT, "
                + FIELD_PROPERTY_NAME + " INTEGER, "
                + FIELD_VALUE + " TEXT, "
                + "FOREIGN KEY (" + FIELD_DEV_ID + ") REFERENCES " + getTableName(DevInfoEntity.class) + " (" + FIELD_DEV_ID + ") ON DELETE CASCADE, "
                + "FOREIGN KEY (" + FIELD_USER_SCENE_ID + ") REFERENCES " + getTableName(SceneStateEntity.class) + " (" + "_id" + ") ON DELETE CASCADE"
                + ")";
    }

    public long mUserSceneId;
    public String mDevId;
    public long mPropertyName;
    public String mValue;


    @Override
    public ContentValues toContentValues() {
        ContentValues cvs = new ContentValues();
        if (mId != -1) {
            cvs.put("_id", mId);
        }

        cvs.put(FIELD_USER_SCENE_ID, mUserSceneId);
        cvs.put(FIELD_DEV_ID, mDevId);
        cvs.put(FIELD_PROPERTY_NAME, mPropertyName);
        cvs.put(FIELD_VALUE, mValue);


        return cvs;
    }

    @Override
    public void restore(Cursor cursor) {
        mId = cursor.getLong(0);
        mUserSceneId = cursor.getLong(FIELD_USER_SCENE_ID_INDEX);
        mDevId = cursor.getString(FIELD_DEV_ID_INDEX);
        mPropertyName = cursor.getLong(FIELD_PROPERTY_NAME_INDEX);
        mValue = cursor.getString(FIELD_VALUE_INDEX);
    }
}
