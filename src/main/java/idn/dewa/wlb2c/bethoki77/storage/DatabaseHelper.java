/*
 * Opens bethoki77.db at version 1 and hands schema work to the notification and navigation
 * modules. Creation and upgrades go to each module in turn, always notification first and then
 * navigation.
 */
package idn.dewa.wlb2c.bethoki77.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import idn.dewa.wlb2c.bethoki77.storage.navigation.NavigationDb;
import idn.dewa.wlb2c.bethoki77.storage.notification.NotificationDb;

public class DatabaseHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "bethoki77.db";
    private static final int DATABASE_VERSION = 1;

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        NotificationDb.onCreate(db);
        NavigationDb.onCreate(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Each module gets the same old and new version numbers and decides for itself which
        // changes apply.
        NotificationDb.onUpdate(db, oldVersion, newVersion);
        NavigationDb.onUpdate(db, oldVersion, newVersion);
    }
}
