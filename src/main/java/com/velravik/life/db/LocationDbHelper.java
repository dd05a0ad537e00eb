/*
 * Manages a separate SQLite file holding one table of IP addresses with their location and country
 * text. One helper instance is shared through getHelper. Moving from version 1 to 2 rebuilds the
 * table from scratch.
 */
package com.velravik.life.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class LocationDbHelper extends SQLiteOpenHelper{
	private static final String DB_NAME = "com.velravik.video.location.db";
	private static final int DB_VERSION = 2;
	private static LocationDbHelper sInstance;
	/**
	 * IF NOT EXISTS lets the same statement serve both first creation and the rebuild during an
	 * upgrade.
	 */
	private final String CREATE_LOCATION_TABLE 
			= "CREATE TABLE IF NOT EXISTS locations(_id INTEGER PRIMARY KEY,ip_address TEXT,location TEXT,country TEXT);";
	private final String DROP_LOCATION_TABLE = "DROP TABLE IF EXISTS locations";
	
	
	public static synchronized LocationDbHelper getHelper(Context ctx) {
		if (sInstance == null) {
			synchronized (LocationDbHelper.class) {
				if (sInstance == null) {
					sInstance = new LocationDbHelper(ctx);
				}
			}
		}
		return sInstance;
	}
	
	
	public LocationDbHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(CREATE_LOCATION_TABLE);

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Only the 1-to-2 step is handled: the table is dropped and recreated, discarding every
		// stored row, while any other version pair leaves the schema as it is.
		if(oldVersion == 1 && newVersion == 2){
			db.execSQL(DROP_LOCATION_TABLE);
			db.execSQL(CREATE_LOCATION_TABLE);
		}
	}

}
