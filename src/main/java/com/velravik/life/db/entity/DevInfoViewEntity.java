/*
 * Entity with no columns or SQL of its own: toContentValues returns null and restore leaves the
 * object unchanged.
 */
package com.velravik.life.db.entity;

import android.content.ContentValues;
import android.database.Cursor;

import com.velravik.life.db.base.EntityBean;

/**
 * 设备信息视图
 */
public class DevInfoViewEntity extends EntityBean {

    @Override
    public ContentValues toContentValues() {
        return null;
    }

    @Override
    public void restore(Cursor cursor) {

    }
}
