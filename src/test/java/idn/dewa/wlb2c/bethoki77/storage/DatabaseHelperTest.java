/*
 * Checks that DatabaseHelper creates both the notification and navigation tables on first open,
 * and that onUpgrade drops and recreates them, so earlier rows are lost.
 */
package idn.dewa.wlb2c.bethoki77.storage;

import static org.junit.Assert.assertEquals;

import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest {

    @Test
    public void createsAndUpgradesNotificationAndNavigationTables() {
        DatabaseHelper helper = new DatabaseHelper(RuntimeEnvironment.getApplication());
        SQLiteDatabase db = helper.getWritableDatabase();
        // Bound arguments fill the four text columns, while the id comes from autoincrement.
        db.execSQL("insert into notification (title, message, imageurl, date) values (?, ?, ?, ?)", new Object[]{"t", "m", "i", "d"});
        db.execSQL("insert into navigation (title, url) values (?, ?)", new Object[]{"home", "http://x/"});
        assertEquals("m", DatabaseUtils.stringForQuery(db, "select message from notification", null));
        assertEquals("http://x/", DatabaseUtils.stringForQuery(db, "select url from navigation", null));

        // Called directly on the open database; the empty tables follow from each table's upgrade
        // dropping it whatever the versions.
        helper.onUpgrade(db, 1, 2);
        assertEquals(0, DatabaseUtils.queryNumEntries(db, "notification"));
        assertEquals(0, DatabaseUtils.queryNumEntries(db, "navigation"));
        helper.close();
    }
}
