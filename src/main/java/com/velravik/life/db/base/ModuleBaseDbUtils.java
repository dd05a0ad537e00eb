/*
 * Supplies generic insert, query, update and delete helpers in which each entity class maps to the
 * table named by its simple class name. Subclasses provide the connection through getDatabase,
 * which the constructor calls once and stores in mDatabase; a null result aborts construction.
 * Rows become entities by reflection: a no-argument instance is made, its id is read from column
 * 0, and restore fills in the rest. Batch methods run their steps in one transaction, so an
 * exception ends it without success being marked and rolls back every step.
 */
package com.velravik.life.db.base;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public abstract class ModuleBaseDbUtils {
	protected SQLiteDatabase mDatabase;
	protected Context mContext;

	public ModuleBaseDbUtils(Context context) {
		mContext = context;
		// This runs inside the base constructor before any subclass constructor body, so
		// getDatabase may rely only on mContext, which is set on the line above.
		mDatabase = getDatabase();
		if (mDatabase == null)
			throw new RuntimeException("Could not create database object...");
	}

	/**
	 * 获取应用的{@code SQLiteDatabase}实例
	 */
	protected abstract SQLiteDatabase getDatabase();

	/**
	 * 从cursor中获取实例对象
	 */
	protected <T extends EntityBean> T getContent(Cursor cursor, Class<T> klass) {
		try {
			T t = klass.newInstance();
			// Assumes the row id is the cursor's first column, which the queries here rely on by
			// selecting all columns.
			t.mId = cursor.getLong(0);
			t.restore(cursor);
			return t;
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		}
		// A reflection failure is printed and yields null, so the list queries can contain null
		// entries.
		return null;
	}

	/**
	 * 根据表中的主键ID查询
	 * 
	 * @param id
	 *            主键ID
	 */
	public <T extends EntityBean> T findById(Class<T> klass, long id) {
		// 根据主键查询
		Cursor c = mDatabase.query(klass.getSimpleName(), null, BaseColumns._ID
				+ "=?", new String[] { String.valueOf(id) }, null, null, null);
		if (c == null) {
			throw new RuntimeException();
		}
		T t = null;
		try {
			// Only the first matching row is read; when nothing matches, null is returned.
			if (c.moveToFirst()) {
				t = getContent(c, klass);
			}
		} finally {
			c.close();
		}
		return t;
	}

	/**
	 * @param selection
	 *            筛选条件
	 * @param selectionArgs
	 *            筛选参数
	 * @param groupBy
	 *            分组
	 * @param having
	 *            筛选有效分组的条件
	 * @param orderBy
	 *            排序
	 * @return 符合條件的list，若無則空list
	 */
	public <T extends EntityBean> List<T> findBySelection(Context context,
			Class<T> klass, String selection, String[] selectionArgs,
			String groupBy, String having, String orderBy) {
		Cursor c = mDatabase.query(klass.getSimpleName(), null, selection,
				selectionArgs, groupBy, having, orderBy);
		if (c == null) {
			throw new RuntimeException();
		}
		List<T> entities = new ArrayList<T>();
		try {
			// Starting before the first row, moveToNext visits every row in order; no rows gives
			// an empty list.
			while (c.moveToNext()) {
				T t = getContent(c, klass);
				entities.add(t);
			}
		} finally {
			c.close();
		}
		return entities;
	}

	/**
	 * 根据条件查询
	 * 
	 * @param selection
	 *            筛选条件
	 * @param selectionArgs
	 *            筛选参数
	 * @param groupBy
	 *            分组
	 * @param having
	 *            筛选有效分组的条件
	 * @param orderBy
	 *            排序
	 * @param limit
	 *            限制查询的记录数，当limit为1时，可相当于Mysql当中的sql语句
	 *            "select * from table limit 1"
	 * @return 符合條件的list，若無則空list
	 */
	public <T extends EntityBean> List<T> findBySelection(Context context,
			Class<T> klass, String selection, String[] selectionArgs,
			String groupBy, String having, String orderBy, int limit) {
		// The limit is passed as text, so 1 becomes LIMIT 1.
		Cursor c = mDatabase.query(klass.getSimpleName(), null, selection,
				selectionArgs, groupBy, having, orderBy, String.valueOf(limit));
		if (c == null) {
			throw new RuntimeException();
		}
		List<T> entities = new ArrayList<T>();
		try {
			while (c.moveToNext()) {
				T t = getContent(c, klass);
				entities.add(t);
			}
		} finally {
			c.close();
		}
		return entities;
	}

	/**
	 * 保存单个对象
	 * 
	 * @param klass
	 *            需要保存的对象类型
	 * @param obj
	 *            具体需要保存到数据库中的对象
	 * @return 主键id
	 */
	public <T extends EntityBean> long save(Class<T> klass, T obj) {
		// Returns the new row id, or -1 when the insert fails, as SQLiteDatabase.insert reports.
		return mDatabase
				.insert(klass.getSimpleName(), null, obj.toContentValues());
	}

	/**
	 * 保存多个对象
	 * 
	 * @param klass
	 *            需要保存的对象类型
	 * @param liEntityBeans
	 *            具体需要保存到数据库中的对象列表
	 * @return null :liEntityBeans为null或空 非null：liEntityBeans不为空
	 */
	public <T extends EntityBean> Long[] batchSave(Class<T> klass,
			List<T> liEntityBeans) {
		// Null or empty input returns null, not an empty array.
		if (liEntityBeans == null || liEntityBeans.size() == 0) {
			return null;
		}
		List<Long> ids = new ArrayList<Long>();
		try {
			mDatabase.beginTransaction();
			for (T bean : liEntityBeans) {
				long id = mDatabase.insert(klass.getSimpleName(), null,
						bean.toContentValues());
				// Ids keep list order, so result i belongs to element i; a row that fails to
				// insert records -1 and the loop continues.
				ids.add(id);
			}
			mDatabase.setTransactionSuccessful();
		} finally {
			mDatabase.endTransaction();
		}
		Long[] returnVal = new Long[ids.size()];
		return ids.toArray(returnVal);
	}

	/**
	 * 更新单个对象
	 * 
	 * @param klass
	 *            需要更新的对象类型
	 * @param id
	 *            需要更新对象在表格中的主键id
	 * @param values
	 *            具体需要更新到数据库中的对象的具体内容
	 */
	public <T extends EntityBean> int update(Class<T> klass, long id,
			ContentValues values) {
		// An id of -1 is refused with an exception, whereas delete with -1 just returns 0.
		if (id == -1) {
			throw new UnsupportedOperationException();
		}
		return mDatabase.update(klass.getSimpleName(), values, BaseColumns._ID
				+ "=?", new String[] { String.valueOf(id) });
	}

	/**
	 * 更新单个对象
	 * 
	 * @param klass
	 *            需要更新的对象类型
	 * @param selection
	 *            更新条件
	 * @param selectionArgs
	 *            更新参数
	 * @param values
	 *            具体需要更新到数据库中的对象的具体内容
	 */
	public <T extends EntityBean> int update(Class<T> klass, String selection,
			String[] selectionArgs, ContentValues values) {
		return mDatabase.update(klass.getSimpleName(), values, selection,
				selectionArgs);
	}

	/**
	 * 更新多个对象
	 * 
	 * @param klass
	 *            需要更新的对象类型
	 * @param liEntityBeans
	 *            具体需要更新到数据库中的对象列表,key: 更新数据在表格中的主键id，value: 需要更新的内容
	 * @return 受影响的数据库记录数
	 */
	public <T extends EntityBean> int batchUpdateWithId(Class<T> klass,
			Map<Long, ContentValues> liEntityBeans) {
		try {
			int count = 0;
			mDatabase.beginTransaction();
			// Each key is a row id and its value the columns to set; counts add up, so two ids
			// that each match one row give 2.
			Iterator<Long> it = liEntityBeans.keySet().iterator();
			while (it.hasNext()) {
				long id = it.next();
				count += mDatabase.update(klass.getSimpleName(),
						liEntityBeans.get(id), BaseColumns._ID + "=?",
						new String[] { String.valueOf(id) });
			}
			mDatabase.setTransactionSuccessful();
			// Returning inside try still runs endTransaction in finally, which commits because
			// success was already marked.
			return count;
		} finally {
			mDatabase.endTransaction();
		}
	}

	/**
	 * 批量对象了更新
	 * 
	 * @return 受影响的数据库记录数
	 */
	public <T extends EntityBean> int batchUpdateWithSelections(Class<T> klass,
			List<BatchSelection> liEntityBeans) {
		try {
			int count = 0;
			mDatabase.beginTransaction();
			// A null list throws at the loop; an empty one commits nothing and returns 0.
			for (BatchSelection bs : liEntityBeans) {
				count += mDatabase.update(klass.getSimpleName(),
						bs.getContentValues(), bs.getWhereClause(),
						bs.getWhereArgs());
			}
			mDatabase.setTransactionSuccessful();
			return count;
		} finally {
			mDatabase.endTransaction();
		}
	}

	/**
	 * 删除单个对象
	 * 
	 * @param klass
	 *            需要删除的对象类型
	 * @param objId
	 *            需要删除对象在表格中的主键id
	 * @return 受影响的数据库记录数
	 */
	public <T extends EntityBean> int delete(Class<T> klass, long objId) {
		// An id of -1 returns 0 without touching the table.
		if (objId != -1) {
			return mDatabase.delete(klass.getSimpleName(), BaseColumns._ID
					+ "=?", new String[] { String.valueOf(objId) });
		} else
			return 0;
	}

	/**
	 * 删除单个对象
	 * 
	 * @return 受影响的数据库记录数
	 */
	public <T extends EntityBean> int delete(Class<T> klass,
			String whereClause, String[] whereArgs) {
		return mDatabase.delete(klass.getSimpleName(), whereClause, whereArgs);
	}

	/**
	 * 删除多个对象
	 * 
	 * @param klass
	 *            需要删除的对象类型
	 * @param list
	 *            需要删除的对象 列表,该列表中的保存的是数据在表格中的主键id
	 * @return 受影响的数据库记录数
	 */
	public <T extends EntityBean> int batchDeleteWithId(Class<T> klass,
			List<Long> list) {
		int count = 0;
		if (list != null && list.size() != 0) {
			try {
				mDatabase.beginTransaction();
				// Each Long is unboxed, so a null element throws and rolls back the deletes made
				// so far.
				for (long id : list) {
					count += mDatabase.delete(klass.getSimpleName(),
							BaseColumns._ID + "=?",
							new String[] { String.valueOf(id) });
				}
				mDatabase.setTransactionSuccessful();
			} finally {
				mDatabase.endTransaction();
			}
		}
		return count;
	}

	/**
	 * 删除多个对象
	 * 
	 * @return 受影响的数据库记录数
	 */
	public <T extends EntityBean> int batchDeleteWithSelections(Class<T> klass,
			List<BatchSelection> liBs) {
		// A null or empty list returns 0 without opening a transaction.
		if (liBs != null && liBs.size() != 0) {
			try {
				int count = 0;
				mDatabase.beginTransaction();
				for (BatchSelection bs : liBs) {
					count += mDatabase.delete(klass.getSimpleName(),
							bs.getWhereClause(), bs.getWhereArgs());
				}
				mDatabase.setTransactionSuccessful();
				return count;
			} finally {
				mDatabase.endTransaction();
			}
		} else {
			return 0;
		}
	}

	/**
	 * 批量新增、更新、删除操作
	 * 
	 * @param liBs
	 *            操作列表，每项包含操作类型及其条件与内容
	 * @return false: liBs为null或空
	 */
	public <T extends EntityBean> boolean batchOperations(Class<T> klass,
			List<BatchSelection> liBs) {
		if (liBs != null && liBs.size() != 0) {
			try {
				mDatabase.beginTransaction();
				for (BatchSelection bs : liBs) {
					// QUERY steps do nothing here, and the counts from the other steps are
					// discarded, so the result only says whether a non-empty list was committed.
					DbOperationType oType = bs.getOperationType();
					switch (oType) {
					case INSERT:
						mDatabase.insert(klass.getSimpleName(), null,
								bs.getContentValues());
						break;
					case UPDATE:
						mDatabase.update(klass.getSimpleName(),
								bs.getContentValues(), bs.getWhereClause(),
								bs.getWhereArgs());
						break;
					case DELETE:
						mDatabase.delete(klass.getSimpleName(),
								bs.getWhereClause(), bs.getWhereArgs());
						break;
					case QUERY:

						break;
					}
				}
				mDatabase.setTransactionSuccessful();

				return true;
			} finally {
				mDatabase.endTransaction();
			}
		} else {
			return false;
		}
	}

	/**
	 * CONFLICT_REPLACE removes a row that clashes on a unique or primary key and inserts the new
	 * values, so an existing row is overwritten instead of the insert failing.
	 */
	public <T extends EntityBean> void insertOrReplace(Class<T> klass, T t) {
		mDatabase.insertWithOnConflict(klass.getSimpleName(), null,
				t.toContentValues(), SQLiteDatabase.CONFLICT_REPLACE);
	}

	public <T extends EntityBean> void batchInsertOrReplace(Class<T> klass,
			List<T> list) {
		// A null or empty list leaves the table untouched.
		if (list != null && list.size() != 0) {
			try {
				mDatabase.beginTransaction();
				for (T t : list) {
					mDatabase.insertWithOnConflict(klass.getSimpleName(), null,
							t.toContentValues(),
							SQLiteDatabase.CONFLICT_REPLACE);
				}
				mDatabase.setTransactionSuccessful();
			} finally {
				mDatabase.endTransaction();
			}
		}

	}

	/**
	 * 执行原生sql语句
	 */
	public Cursor rawQuery(String sql) {
		// The caller owns the returned cursor and must close it.
		return mDatabase.rawQuery(sql, null);
	}

	public Cursor rawQuery(String sql, String[] selectionArgs) {
		return mDatabase.rawQuery(sql, selectionArgs);
	}

	public <T extends EntityBean> void clearTable(Class<T> klass) {
		// Removes every row but keeps the table; the name is joined into the SQL text rather than
		// bound as an argument.
		mDatabase.execSQL("DELETE FROM " + klass.getSimpleName());
	}
}
