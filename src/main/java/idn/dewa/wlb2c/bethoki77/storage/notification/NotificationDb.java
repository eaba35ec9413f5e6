/*
 * Creates the notification table, with title, message, image URL and date text columns under an
 * autoincrement key, and on upgrade drops and recreates it.
 */
package idn.dewa.wlb2c.bethoki77.storage.notification;

import android.database.sqlite.SQLiteDatabase;

public class NotificationDb {

    public static void onCreate(SQLiteDatabase db) {
        String create = "create table notification (_id integer primary key autoincrement, " +
                "title text, " +
                "message text, " +
                "imageurl text, " +
                "date text)";
        db.execSQL(create);
    }

    public static void onUpdate(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Ignores both versions, so every upgrade empties the table.
        db.execSQL("drop table if exists notification");
        onCreate(db);
    }
}
