/*
 * Maps one device row between Java fields and a SQLite table. getCreateSQL defines the columns,
 * toContentValues turns the public fields into a ContentValues for insert or update, and restore
 * reads a cursor row back into the fields. The *_INDEX constants give each column's position in
 * the table, with _id at position 0. restore therefore works only on a cursor whose columns come
 * in that same order, such as a query over every column. Booleans travel as 1 or 0.
 */
package com.velravik.life.db.entity;

import android.content.ContentValues;
import android.database.Cursor;

import com.velravik.life.db.base.EntityBean;

/**
 * 设备信息
 */
public class DevInfoEntity extends EntityBean {
    public static final String FIELD_USER_ACCOUNT_NAME = "user_account_name";
    public static final String FIELD_DEV_ID = "dev_id";
    public static final String FIELD_CENTER_ID = "center_id";
    public static final String FIELD_NAME = "name";
    public static final String FIELD_PRODUCT_TYPE = "product_type";
    public static final String FIELD_DEV_STATUS = "dev_status";
    public static final String FIELD_IS_CENTER = "is_center";
    public static final String FIELD_HAS_BATTERY = "has_battery";
    public static final String FIELD_BATTERY_FLAG = "battery_flag";
    public static final String FIELD_IS_ONLINE = "is_online";

    /**
     * Positions follow the column order in getCreateSQL, not the order of the name constants
     * above; for example, is_center is column 5 and center_id is column 6. Adding or moving a
     * column means renumbering these constants and the SQL together.
     */
    public static final int FIELD_USER_ACCOUNT_NAME_INDEX = 1;
    public static final int FIELD_DEV_ID_INDEX = FIELD_USER_ACCOUNT_NAME_INDEX + 1;
    public static final int FIELD_NAME_INDEX = FIELD_DEV_ID_INDEX + 1;
    public static final int FIELD_PRODUCT_TYPE_INDEX = FIELD_NAME_INDEX + 1;
    public static final int FIELD_IS_CENTER_INDEX = FIELD_PRODUCT_TYPE_INDEX + 1;
    public static final int FIELD_CENTER_ID_INDEX = FIELD_IS_CENTER_INDEX + 1;
    public static final int FIELD_DEV_STATUS_INDEX = FIELD_CENTER_ID_INDEX + 1;
    public static final int FIELD_HAS_BATTERY_INDEX = FIELD_DEV_STATUS_INDEX + 1;
    /**
     * 字段索引 电池状态
     */
    public static final int FIELD_BATTERY_FLAG_INDEX = FIELD_HAS_BATTERY_INDEX + 1;

    public static final int FIELD_IS_ONLINE_INDEX = FIELD_BATTERY_FLAG_INDEX + 1;

    /**
     * 创建表格的SQL语句
     *
     * @return SQL语句
     */
    public static String getCreateSQL() {
        // dev_id is UNIQUE, so a plain insert of a second row with the same device id is rejected.
        // The property value table refers to this column and has its rows deleted along with the
        // device.
        return "CREATE TABLE IF NOT EXISTS " + getTableName(DevInfoEntity.class) + "("
                + "_id INTEGER PRIMARY KEY NOT NULL, "
                + FIELD_USER_ACCOUNT_NAME + " INTEGER, "
                + FIELD_DEV_ID + " TEXT UNIQUE, "
                + FIELD_NAME + " TEXT, "
                + FIELD_PRODUCT_TYPE + " TEXT, "
                + FIELD_IS_CENTER + " INTEGER, "
                + FIELD_CENTER_ID + " TEXT, "
                + FIELD_DEV_STATUS + " INTEGER,"
                + FIELD_HAS_BATTERY + " INTEGER,"
                + FIELD_BATTERY_FLAG + " INTEGER,"
                + FIELD_IS_ONLINE + " INTEGER"
                + ")";
    }


    public String mUserAccName;
    public String mDevId;
    public String mCenterId;
    public String mDevName;
    public String mProductType;
    public boolean mIsCenter;
    public int mStatus;
    public boolean mHasBattery;
    public boolean mIsOnline;
    /**
     * 字段值 电池状态
     */
    public int mBatteryFlag;

    @Override
    public ContentValues toContentValues() {
        ContentValues cvs = new ContentValues();
        // A value of -1 leaves _id out, so on insert SQLite picks the row id itself, since _id is
        // INTEGER PRIMARY KEY.
        if (mId != -1) {
            cvs.put("_id", mId);
        }

        cvs.put(FIELD_USER_ACCOUNT_NAME, mUserAccName);
        cvs.put(FIELD_DEV_ID, mDevId);
        cvs.put(FIELD_NAME, mDevName);
        cvs.put(FIELD_PRODUCT_TYPE, mProductType);
        cvs.put(FIELD_IS_CENTER, mIsCenter ? 1 : 0);
        cvs.put(FIELD_CENTER_ID, mCenterId);
        cvs.put(FIELD_DEV_STATUS, mStatus);
        cvs.put(FIELD_HAS_BATTERY, mHasBattery ? 1 : 0);
        cvs.put(FIELD_BATTERY_FLAG, mBatteryFlag);
        cvs.put(FIELD_IS_ONLINE, mIsOnline ? 1 : 0);

        return cvs;
    }

    @Override
    public void restore(Cursor cursor) {
        mId = cursor.getLong(0);
        mUserAccName = cursor.getString(FIELD_USER_ACCOUNT_NAME_INDEX);
        mDevId = cursor.getString(FIELD_DEV_ID_INDEX);
        mDevName = cursor.getString(FIELD_NAME_INDEX);
        mProductType = cursor.getString(FIELD_PRODUCT_TYPE_INDEX);
        // Any stored value other than 1 reads back as false, matching the 1/0 written by
        // toContentValues.
        mIsCenter = (cursor.getInt(FIELD_IS_CENTER_INDEX) == 1);
        mCenterId = cursor.getString(FIELD_CENTER_ID_INDEX);
        mStatus = cursor.getInt(FIELD_DEV_STATUS_INDEX);
        mHasBattery = (cursor.getInt(FIELD_HAS_BATTERY_INDEX) == 1);
        mBatteryFlag = cursor.getInt(FIELD_BATTERY_FLAG_INDEX);
        mIsOnline = (cursor.getInt(FIELD_IS_ONLINE_INDEX) == 1);
    }
}
