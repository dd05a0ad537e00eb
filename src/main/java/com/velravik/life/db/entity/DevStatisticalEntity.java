/*
 * Keeps per-device counters of abnormal messages, no-response events, unlocking and refusals in
 * one SQLite row. getCreateSQL makes device_id UNIQUE, so there is at most one counter row per
 * device, and a second plain insert for the same id fails. toContentValues writes all five fields
 * and restore reads them back by fixed column positions.
 */
package com.velravik.life.db.entity;

import android.content.ContentValues;
import android.database.Cursor;

import com.velravik.life.db.base.EntityBean;

/**
 * 设备异常消息统计信息
 */
public class DevStatisticalEntity extends EntityBean {
    /**
     * 数据字段
     */
    public static final String FIELD_DEV_ID = "device_id";

    /**
     * This table's device column is device_id, unlike dev_id in the device info table, so queries
     * joining the two must use both names.
     */
    public static final String FIELD_ABNORMAL_MSG_COUNT = "abnormal_msg_count";
    public static final String FIELD_NO_RESPONSE_COUNT = "no_response_count";
    public static final String FIELD_UNLOCKING_COUNT = "unlocking_count";
    public static final String FIELD_REFUSE_COUNT = "refuse_count";

    /**
     * Positions match the CREATE order below, with _id at 0; restore needs a cursor whose columns
     * come in this order.
     */
    public static final int FIELD_DEV_ID_INDEX = 1;
    public static final int FIELD_ABNORAML_MSG_COUNT_INDEX = FIELD_DEV_ID_INDEX + 1;
    public static final int FIELD_NO_RESPONSE_COUNT_INDEX = FIELD_ABNORAML_MSG_COUNT_INDEX + 1;
    public static final int FIELD_UNLOCKING_COUNT_INDEX = FIELD_NO_RESPONSE_COUNT_INDEX + 1;
    public static final int FIELD_REFUSE_COUNT_INDEX = FIELD_UNLOCKING_COUNT_INDEX + 1;

    /**
     * 创建表格的SQL语句
     *
     * @return SQL语句
     */
    public static String getCreateSQL() {
        return "CREATE TABLE IF NOT EXISTS " + getTableName(DevStatisticalEntity.class) + "("
                + "_id INTEGER PRIMARY KEY NOT NULL ,"
                + FIELD_DEV_ID + " TEXT UNIQUE ,"
                + FIELD_ABNORMAL_MSG_COUNT + " INTEGER ,"
                + FIELD_NO_RESPONSE_COUNT + "\tINTEGER ,"
                + FIELD_UNLOCKING_COUNT + " INTEGER ,"
                + FIELD_REFUSE_COUNT + " INTEGER "
                + ")";
    }

    public String mDeviceId;

    public int mAbnormalMsgCount;

    public int mNoResponseCount;

    public int mUnlockingCount;

    public int mRefuseCount;


    @Override
    public ContentValues toContentValues() {
        ContentValues cvs = new ContentValues();
        // With mId at -1 the _id column is omitted and SQLite assigns one on insert.
        if (mId != -1) {
            cvs.put("_id", mId);
        }
        cvs.put(FIELD_DEV_ID, mDeviceId);
        cvs.put(FIELD_ABNORMAL_MSG_COUNT, mAbnormalMsgCount);
        cvs.put(FIELD_NO_RESPONSE_COUNT, mNoResponseCount);
        cvs.put(FIELD_UNLOCKING_COUNT, mUnlockingCount);
        cvs.put(FIELD_REFUSE_COUNT, mRefuseCount);
        return cvs;
    }

    @Override
    public void restore(Cursor cursor) {
        mId = cursor.getLong(0);
        mDeviceId = cursor.getString(FIELD_DEV_ID_INDEX);
        mAbnormalMsgCount = cursor.getInt(FIELD_ABNORAML_MSG_COUNT_INDEX);
        mNoResponseCount = cursor.getInt(FIELD_NO_RESPONSE_COUNT_INDEX);
        mUnlockingCount = cursor.getInt(FIELD_UNLOCKING_COUNT_INDEX);
        mRefuseCount = cursor.getInt(FIELD_REFUSE_COUNT_INDEX);
    }


}
