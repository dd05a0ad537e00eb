/*
 * Lazily creates one shared utility instance whose connection comes from DanaLifeDbHelper, and
 * turns on SQLite foreign key enforcement when that writable database is first fetched.
 */
package com.velravik.life.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.velravik.life.db.base.ModuleBaseDbUtils;

public class DanaLifeDBUtils extends ModuleBaseDbUtils {
	private static DanaLifeDBUtils mInstance = null;

	private DanaLifeDBUtils(Context context) {
		super(context);
	}

	/**
	 * 获取{@code DanaLifeDBUtils}实例
	 */
	public static DanaLifeDBUtils getInstance(Context context) {
		if (null == mInstance) {
			mInstance = new DanaLifeDBUtils(context);
		}
		return mInstance;
	}

	@Override
	protected SQLiteDatabase getDatabase() {
		if (null == mDatabase) {
			mDatabase = DanaLifeDbHelper.getHelper(mContext)
					.getWritableDatabase();
			mDatabase.execSQL("PRAGMA foreign_keys=ON");
		}
		return mDatabase;
	}

}
