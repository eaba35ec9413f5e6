/*
 * Exercises BH77DB under Robolectric through two stores. The first is per-user notification lists,
 * addressed by context and user name and created with CreateNotifDb before use. The second is
 * shared tables for inbox rows, badge counts, users and fingerprints, which key off a current user
 * set by the static getUser. User names are stored lower-cased and matched without regard to case
 * throughout.
 */
package idn.dewa.wlb2c.bethoki77.storage;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BH77DBTest {
    private final Context c = RuntimeEnvironment.getApplication();
    private final BH77DB db = new BH77DB(c);

    /**
     * Fails the test on an empty cursor, otherwise reads the named column of the first row; a
     * missing column throws.
     */
    private static String first(Cursor cr, String column) {
        assertTrue(cr.moveToFirst());
        return cr.getString(cr.getColumnIndexOrThrow(column));
    }

    /**
     * Derives the message id, body and image from the title, so each row is distinct and
     * checkable. The second argument is the target user, where empty means everyone, and the last
     * is the date that orders the inbox; returns the new row id.
     */
    private long inbox(String target, String title, String date) {
        return db.insertData("m-" + title, target, title, "body " + title, "", "0", "", "info", "img " + title, "", "0", date);
    }

    @Test
    public void notificationListPagesCountsAndMarksRead() throws Exception {
        db.CreateNotifDb(c, "Alice");
        assertTrue(db.isNotifEmpty(c, "Alice"));
        assertEquals(0, db.getlastidnotif(c, "Alice"));
        for (int id = 1; id <= 3; id++) {
            db.InsertNotif(c, "Alice", id, "t" + id, "c" + id, "1", "http://x/" + id, "m" + id);
        }
        // With one of three marked read, the unread count becomes 2 while the total stays 3.
        db.readednotif(c, "Alice", 2);

        assertFalse(db.isNotifEmpty(c, "Alice"));
        assertEquals(3, db.getlastidnotif(c, "Alice"));
        assertEquals(2, db.CountNotif(c, "Alice"));
        assertEquals(3, db.CountAllNotif(c, "Alice"));
        // Rows come newest id first, so a page of 2 holds ids 3 and 2; index 5 is the read flag,
        // and only the first six fields are compared.
        List<String[]> page = db.readNotif(c, "Alice", 2);
        assertEquals(2, page.size());
        assertArrayEquals(new String[]{"3", "t3", "c3", "1", "http://x/3", "0"}, Arrays.copyOf(page.get(0), 6));
        assertEquals("2", page.get(1)[0]);
        assertEquals("1", page.get(1)[5]);
        // Continues after the first two rows, leaving only id 1.
        List<String[]> next = db.nextNotif(c, "Alice", 2, 2);
        assertEquals(1, next.size());
        assertEquals("1", next.get(0)[0]);
        // Returns the stored fields without the id or the read flag.
        assertArrayEquals(new String[]{"t1", "c1", "1", "http://x/1"}, db.loadnotif(c, "Alice", 1));
    }

    @Test
    public void insertNotifRefusesAStoredMessageId() throws Exception {
        db.CreateNotifDb(c, "Alice");
        db.InsertNotif(c, "Alice", 1, "t", "c", "0", "", "same");
        // The message id must be unique even when the numeric id differs, and the failed insert
        // adds nothing.
        assertThrows(SQLiteConstraintException.class, () -> db.InsertNotif(c, "Alice", 2, "t", "c", "0", "", "same"));
        assertEquals(1, db.CountAllNotif(c, "Alice"));
    }

    @Test
    public void eachUserHasOwnList() throws Exception {
        db.CreateNotifDb(c, "Alice");
        // A backtick in the user name must still give a separate, working list.
        db.CreateNotifDb(c, "o`neil");
        db.InsertNotif(c, "o`neil", 1, "t", "c", "0", "", "m1");
        assertEquals(1, db.CountAllNotif(c, "o`neil"));
        assertTrue(db.isNotifEmpty(c, "Alice"));
    }

    @Test
    public void inboxShowsOwnAndEveryoneRowsNewestFirst() {
        db.openDatabase();
        // Sets the current user, so the row aimed at the lower-case name still matches, the
        // empty-target row is shown to everyone, and the other user's row is hidden.
        BH77DB.getUser("Bob");
        long own = inbox("bob", "own", "2024-01-01");
        long all = inbox("", "all", "2024-01-02");
        inbox("carol", "other", "2024-01-03");

        // Ordered by date, newest first, so the everyone row comes before the user's own.
        Cursor data = db.getData();
        assertEquals(2, data.getCount());
        assertEquals("all", first(data, "title"));
        assertTrue(data.moveToNext());
        assertEquals("own", data.getString(data.getColumnIndexOrThrow("title")));
        assertEquals("body own", first(db.loadnotification(own), "body"));

        // Returns the number of rows changed.
        assertEquals(1, db.readnotification(own, "1"));
        assertEquals("1", first(db.loadnotification(own), "isRead"));
        assertEquals("0", first(db.loadnotification(all), "isRead"));
        // Counts all three rows, the other user's included, so marking all is not filtered by
        // user.
        assertEquals(3, db.readallnotification("1"));
        assertEquals("1", first(db.loadnotification(all), "isRead"));

        db.delete(own);
        assertEquals(0, db.loadnotification(own).getCount());
        assertEquals(1, db.getData().getCount());
        db.deleteAll();
        assertEquals(0, db.getData().getCount());
        db.close();
    }

    @Test
    public void getReturnsStoredNotificationOrNothing() {
        long id = inbox("", "hello", "2024-01-01");
        ContentValues cv = db.get(id);
        assertEquals(Long.valueOf(id), cv.getAsLong("id"));
        assertEquals("hello", cv.getAsString("title"));
        assertEquals("body hello", cv.getAsString("message"));
        assertEquals("img hello", cv.getAsString("imageurl"));
        assertEquals("2024-01-01", cv.getAsString("date"));
        assertEquals(0, db.get(id + 1).size());
    }

    @Test
    public void badgeCountsPerUserAndForNoUser() {
        BH77DB.getUser("Bob");
        // This row matches the current user despite its case; the empty-user row is what
        // getCountNull returns.
        long id = db.insertCount(5, "BOB");
        db.insertCount(1, "");
        db.insertCount(9, "carol");
        assertEquals("5", first(db.getCount(), "count"));
        assertEquals("1", first(db.getCountNull(), "count"));
        assertEquals(1, db.updateCount(id, 7, "Bob"));
        assertEquals("7", first(db.getCount(), "count"));
    }

    @Test
    public void usersStoredInLowerCase() {
        // getUser() then returns the current user's lower-cased row.
        db.insertUser("Bob");
        db.insertUser("Carol");
        BH77DB.getUser("BOB");
        assertEquals("bob", first(db.getUser(), "username"));
        assertEquals(2, db.getAllUser().getCount());
    }

    @Test
    public void fingerprintUpdatesOnlyItsOwnRow() {
        long bob = db.insertFingerprint("Bob", "pw", "on", "dev");
        long carol = db.insertFingerprint("Carol", "pw", "on", "dev");
        assertEquals("bob", first(db.getUserFingerPrint("BOB"), "username"));
        // An update needs both the row id and the user name to match, the name without regard to
        // case; a mismatched pair changes nothing.
        assertEquals(0, db.updateFingerprint((int) carol, "Bob", "off"));
        assertEquals(1, db.updateFingerprint((int) bob, "bob", "off"));
        assertEquals("off", first(db.getUserFingerPrint("Bob"), "status"));
        assertEquals("on", first(db.getUserFingerPrint("carol"), "status"));
    }
}
