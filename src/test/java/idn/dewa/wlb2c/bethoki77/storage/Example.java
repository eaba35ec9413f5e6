/*
 * Shows a screen's flow: create one user's list, add two messages, mark the first read, then print
 * the unread count and every row.
 */
package idn.dewa.wlb2c.bethoki77.storage;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Example run alone: mvn -B test -Dtest=Example. A screen's use of the per-user notification list. */
@RunWith(RobolectricTestRunner.class)
public class Example {

    @Test
    public void run() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        BH77DB db = new BH77DB(context);
        db.CreateNotifDb(context, "alice");
        db.InsertNotif(context, "alice", 1, "Welcome", "Hello Alice", "0", "", "msg-1");
        db.InsertNotif(context, "alice", 2, "Promo", "See the link", "1", "https://example.com/", "msg-2");
        db.readednotif(context, "alice", 1);
        // Prints 1, since one of the two rows is marked read.
        System.out.println("unread: " + db.CountNotif(context, "alice"));
        // A limit of 10 exceeds the two rows, so both print, newest id first, with fields joined
        // by bars.
        for (String[] row : db.readNotif(context, "alice", 10)) {
            System.out.println(String.join(" | ", row));
        }
    }
}
