package com.tutk.kalay;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.database.Cursor;
import org.robolectric.RuntimeEnvironment;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DatabaseManagerTest {
    @Test
    public void deleteRemovesRowsAndBlanksThePreference() {
        Context context = RuntimeEnvironment.getApplication();
        DatabaseManager manager = new DatabaseManager(context);
        manager.insertDevice("Door", "AAAAAAAAAAAAAAAAAAA1", "", "", "admin", "888888", 3, 0, 0, 0);
        manager.insertDevice("Yard", "AAAAAAAAAAAAAAAAAAA2", "", "", "admin", "888888", 3, 0, 0, 0);
        assertEquals("AAAAAAAAAAAAAAAAAAA1", context.getSharedPreferences("Preference", 0).getString("AAAAAAAAAAAAAAAAAAA1", null));

        manager.deleteDevice("AAAAAAAAAAAAAAAAAAA1");

        Cursor cursor = manager.getReadableDb().query("device", new String[]{"dev_uid"}, null, null, null, null, null);
        assertEquals(1, cursor.getCount());
        cursor.moveToFirst();
        assertEquals("AAAAAAAAAAAAAAAAAAA2", cursor.getString(0));
        cursor.close();
        assertEquals("", context.getSharedPreferences("Preference", 0).getString("AAAAAAAAAAAAAAAAAAA1", null));
    }
}
