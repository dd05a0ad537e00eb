/*
 * Opens the app's main SQLite database at schema version 1 and creates its six entity tables on
 * first open. Each table's create statement comes from its entity class. A single helper is shared
 * through double-checked locking on a volatile field.
 */
package com.velravik.life.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.velravik.life.db.entity.DevInfoEntity;
import com.velravik.life.db.entity.DevPropertyValueEntity;
import com.velravik.life.db.entity.DevStatisticalEntity;
import com.velravik.life.db.entity.SceneInfoEntity;
import com.velravik.life.db.entity.SceneStateEntity;
import com.velravik.life.db.entity.UserInfoEntity;

public class DanaLifeDbHelper extends SQLiteOpenHelper {
	private static final int DB_VERSION = 1;
	private static final String DB_NAME_SUFFIX = ".dana_life";

	private static volatile DanaLifeDbHelper mInstance = null;

	public DanaLifeDbHelper(Context c) {
		// The file name is the package name plus the suffix, so a package a.b gives the file
		// a.b.dana_life.
		super(c, c.getPackageName() + DB_NAME_SUFFIX, null, DB_VERSION);
	}

	/**
	 * 获取数据库帮助类实例
	 */
	public static DanaLifeDbHelper getHelper(Context ctx) {
		if (null == mInstance) {
			synchronized (DanaLifeDbHelper.class) {
				if (null == mInstance) {
					// Whichever context reaches this first is kept for every later call.
					mInstance = new DanaLifeDbHelper(ctx);
				}
			}
		}
		return mInstance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(DevInfoEntity.getCreateSQL());
		db.execSQL(DevPropertyValueEntity.getCreateSQL());
		db.execSQL(SceneInfoEntity.getCreateSQL());
		db.execSQL(SceneStateEntity.getCreateSQL());
		db.execSQL(UserInfoEntity.getCreateSQL());
		db.execSQL(DevStatisticalEntity.getCreateSQL());
	}

	/**
	 * The platform calls this only when DB_VERSION is raised above the stored version, so at 1 it
	 * is never reached.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

}
