/*
 * Records a state value per user and scene in a SQLite row. Its _id is what property value rows
 * point to through user_scene_id, and deleting a row here cascades to them.
 */
package com.velravik.life.db.entity;

import android.content.ContentValues;
import android.database.Cursor;

import com.velravik.life.db.base.EntityBean;

/**
 * 用户场景状态表
 */
public class SceneStateEntity extends EntityBean {
    public static final String FIELD_USER_ID = "user_id";
    public static final String FIELD_SCENE_ID = "scene_id";
    public static final String FIELD_STATE = "state";

    /**
     * Positions follow the CREATE order: user_id is 1, scene_id is 2 and state is 3, with _id at
     * 0.
     */
    public static final int FIELD_USER_ID_INDEX = 1;
    public static final int FIELD_SCENE_ID_INDEX = FIELD_USER_ID_INDEX + 1;
    public static final int FIELD_STATE_INDEX = FIELD_SCENE_ID_INDEX + 1;


    /**
     * 创建表格的SQL语句
     *
     * @return SQL语句
     */
    public static String getCreateSQL() {
        // No UNIQUE constraint covers user_id and scene_id, so several rows may hold the same
        // pair.
        return "CREATE TABLE IF NOT EXISTS " + getTableName(SceneStateEntity.class) + "("
                + "_id INTEGER PRIMARY KEY NOT NULL, "
                + FIELD_USER_ID + " INTEGER, "
                + FIELD_SCENE_ID + " INTEGER, "
                + FIELD_STATE + " INTEGER "
                + ")";
    }

    public long mUserId;
    public long mSceneId;
    public int mSceneState;

    @Override
    public ContentValues toContentValues() {
        ContentValues cvs = new ContentValues();
        // Leaving _id out when mId is -1 lets SQLite assign a new row id.
        if (mId != -1) {
            cvs.put("_id", mId);
        }

        cvs.put(FIELD_USER_ID, mUserId);
        cvs.put(FIELD_SCENE_ID, mSceneId);
        cvs.put(FIELD_STATE, mSceneState);

        return cvs;
    }

    @Override
    public void restore(Cursor cursor) {
        mId = cursor.getLong(0);
        mUserId = cursor.getLong(FIELD_USER_ID_INDEX);
        mSceneId = cursor.getLong(FIELD_SCENE_ID_INDEX);
        mSceneState = cursor.getInt(FIELD_STATE_INDEX);
    }
}
