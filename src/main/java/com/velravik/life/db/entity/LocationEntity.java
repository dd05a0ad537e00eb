/*
 * Caches the location text looked up for an IP address in its own locations table, opened through
 * LocationDbHelper rather than among the EntityBean tables. Each row is tagged with a country
 * flag: "1" when ConfigManager.isChina reports true and "0" otherwise. Both saving and lookup use
 * the current flag, so entries saved under one setting are not found under the other. Both static
 * methods are synchronized on the class, so a save and a lookup never overlap, and each closes the
 * database before returning.
 */
package com.velravik.life.db.entity;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.velravik.life.db.LocationDbHelper;
import com.velravik.life.manager.ConfigManager;
import com.velravik.life.preference.LocationPrefs;

public class LocationEntity {

    public static final String TABLE_NAME = "locations";

    public static final String FIELD_ID = "_id";
    public static final String FIELD_IP_ADDRESS = "ip_address";
    public static final String FIELD_LOCATION = "location";
    public static final String FIELD_COUNTRY = "country";


    private static final String[] PROJECTION = {
            FIELD_ID,
            FIELD_IP_ADDRESS,
            FIELD_LOCATION,
            FIELD_COUNTRY
    };

    public long mId;
    public String mIpAddr;
    public String mLocation;
    public String mCountry;


    /**
     * Returns the location of the newest matching row, because sorting by _id descending puts the
     * last insert first. An empty or null ip returns null without opening the database.
     */
    public static synchronized String findLocationByIp(Context context, String ip) {
        if (!TextUtils.isEmpty(ip)) {
            String selection = FIELD_IP_ADDRESS + "=? AND " + FIELD_COUNTRY + "=?";
            String[] selectionArgs = new String[]{ip, ConfigManager.isChina(context) ? "1" : "0"};
            String sortOrder = FIELD_ID + " DESC";
            SQLiteDatabase database = LocationDbHelper.getHelper(context).getWritableDatabase();
            Cursor cursor = database.query(TABLE_NAME, PROJECTION, selection, selectionArgs, null, null, sortOrder);
            String result = null;
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                result = cursor.getString(cursor.getColumnIndex(FIELD_LOCATION));
            }
            cursor.close();
            database.close();
            return result;
        }
        return null;
    }

    /**
     * 保存IP对应的位置信息到偏好设置和数据库
     *
     * @param context
     * @param ip
     * @param locationfromhttp
     * @return 插入的行ID，参数为空时返回0
     */

    public static synchronized long saveLocationEntity(Context context, String ip, String locationfromhttp) {
        // Stays 0 when ip or location is empty. Otherwise it becomes the value returned by insert,
        // which is -1 if the insert fails.
        long result = 0;
        if (!TextUtils.isEmpty(ip) && !TextUtils.isEmpty(locationfromhttp)) {
            LocationPrefs.getPreferences(context).putString(ip, locationfromhttp);
            SQLiteDatabase database = LocationDbHelper.getHelper(context).getWritableDatabase();
            ContentValues cvs = new ContentValues();
            cvs.put(FIELD_IP_ADDRESS, ip);
            cvs.put(FIELD_LOCATION, locationfromhttp);
            cvs.put(FIELD_COUNTRY, ConfigManager.isChina(context) ? "1" : "0");
            // Nothing makes ip unique, so saving the same ip again adds another row;
            // findLocationByIp then returns the latest one.
            result = database.insert(TABLE_NAME, null, cvs);
            database.close();
        }
        return result;
    }

}
