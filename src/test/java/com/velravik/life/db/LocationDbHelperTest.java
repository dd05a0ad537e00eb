/*
 * Checks LocationDbHelper's locations table. A row inserted there is found again by its
 * ip_address, and calling onUpgrade from version 1 to 2 on the same open database leaves the table
 * empty. The app name assertion first confirms that the test sees the app's resources.
 */
package com.velravik.life.db;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.velravik.life.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LocationDbHelperTest {

    @Test
    public void storesLocationAndRebuildsTableOnUpgrade() {
        assertEquals("Velravik Life", RuntimeEnvironment.getApplication().getString(R.string.app_name));
        LocationDbHelper helper = LocationDbHelper.getHelper(RuntimeEnvironment.getApplication());
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("ip_address", "127.0.0.1");
        values.put("location", "Home");
        db.insert("locations", null, values);
        Cursor cursor = db.query("locations", new String[]{"location"}, "ip_address=?", new String[]{"127.0.0.1"}, null, null, null);
        // Exactly one row matches, so the ip_address and location columns exist and the insert
        // succeeded.
        assertEquals(1, cursor.getCount());
        cursor.close();

        // onUpgrade is called directly on the open database; a count of 0 afterwards shows that
        // rows inserted before the upgrade are not kept.
        helper.onUpgrade(db, 1, 2);
        cursor = db.query("locations", null, null, null, null, null, null);
        assertEquals(0, cursor.getCount());
        cursor.close();
    }
}
