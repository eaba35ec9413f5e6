/*
 * Creates the navigation table of titled URLs under an autoincrement key, and on upgrade rebuilds
 * it empty.
 */
package idn.dewa.wlb2c.bethoki77.storage.navigation;

import android.database.sqlite.SQLiteDatabase;

public class NavigationDb {

    public static void onCreate(SQLiteDatabase db) {
        String create = "create table navigation (_id integer primary key autoincrement, " +
                "title text, " +
                "url text)";
        db.execSQL(create);
    }

    public static void onUpdate(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Both versions are ignored, so stored rows are always lost.
        db.execSQL("drop table if exists navigation");
        onCreate(db);
    }
}
