/*
 * Stores push notifications and login records in two SQLite files. The per-user tables named by
 * notifTable live in BH77DB-1.db. Each per-user method opens that file through the Context, uses
 * it and closes it within the call, so CreateNotifDb must run for a user before any counting,
 * inserting or paging. The inner helper owns notification.db with the notification, count, user
 * and fingerprint tables. Its queries that take no username filter by the static userid, which
 * getUser(String) must set first; they return open cursors that the caller closes.
 */
package idn.dewa.wlb2c.bethoki77.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class BH77DB {

    /**
     * Holds the handle of the last per-user database opened; each per-user method reassigns it and
     * closes it before returning.
     */
    private SQLiteDatabase db;
    /**
     * Holds the helper database that openDatabase opens and close() closes; onCreate also assigns
     * it when the schema is first built.
     */
    SQLiteDatabase dbase;
    private SQLiteOpenHelper _openHelper;
    public static final String DATABASE_NAME = "BH77DB-1.db";
    public static final int DATABASE_VERSION = 0;
    /**
     * Shared by all instances: getUser(String) sets it, and getData, getCount and getUser() bind
     * it as their filter value.
     */
    static String userid;

    public BH77DB(Context context) {
        _openHelper = new SimpleSQLiteOpenHelper(context);
    }

    public void openDatabase() {
        dbase = _openHelper.getWritableDatabase();
    }

    public void close() {
        dbase.close();
    }

    /**
     * Builds notification.db at schema version 1, creating all four tables in one onCreate pass
     * the first time the file is opened.
     */
    class SimpleSQLiteOpenHelper extends SQLiteOpenHelper {

        SimpleSQLiteOpenHelper(Context context) {
            super(context, "notification.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {

            String create = "create table notification (_id integer primary key autoincrement, " +
                    "messageId text, " +
                    "target text, " +
                    "title text, " +
                    "body text, " +
                    "webbody text, " +
                    "isLink text, " +
                    "LinkURI text, " +
                    "type text, " +
                    "imgntf text, " +
                    "NotifMessage text, " +
                    "isRead text, " +
                    "date text)";
            db.execSQL(create);

            String count = "create table count (_id integer primary key autoincrement, " +
                    "count integer, " +
                    "user text)";
            db.execSQL(count);

            String user = "create table user (_id integer primary key autoincrement, " +
                    "username text" +
                    ")";
            db.execSQL(user);

            String fing = "create table fingerprint (_id integer primary key autoincrement, " +
                    "username text, " +
                    "password text, " +
                    "status text, " +
                    "device text" +
                    ")";
            db.execSQL(fing);


            // Points the outer field at the database being created, so it refers to the new file
            // even if openDatabase has not run yet.
            dbase = db;
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        }
    }


    /**
     * Quotes the table name in backticks and doubles any backtick inside the user, so user a`b
     * gives `notif_a``b`. A null user becomes the literal text null through String.valueOf.
     */
    private static String notifTable(String user) {
        return "`notif_" + String.valueOf(user).replace("`", "``") + "`";
    }

    /**
     * Declares id as the primary key and messageID as unique and not null, so both reject
     * duplicates. date fills itself with the insert time, and IF NOT EXISTS makes a repeat call
     * for the same user do nothing.
     */
    public void CreateNotifDb(Context c, String user ) {
        db =c.openOrCreateDatabase(BH77DB.DATABASE_NAME, Context.MODE_PRIVATE, null);
        String sql="CREATE TABLE IF NOT EXISTS "+notifTable(user)+" ("
                +"`id` int(255), "
                +"`messageID` VARCHAR(255) not null unique ,"
                +"`title` VARCHAR(255),"
                +"`content` longtext,"
                +"`isLink` int(2),"
                + "`LinkURI` longtext, "
                +"`is_read` int(2),"
                +"`date` TIMESTAMP NOT NULL DEFAULT CURRENT_TIMESTAMP,"
                +"PRIMARY KEY (`id`)"
                + ");";
        db.execSQL(sql);
        db.close();
    }

    public int CountNotif(Context c, String user){
        db =c.openOrCreateDatabase(BH77DB.DATABASE_NAME, Context.MODE_PRIVATE, null);
        // Counts only rows still marked unread; InsertNotif writes is_read as 0 and readednotif
        // changes it to 1.
        Cursor cnt = db.rawQuery("SELECT count(*) FROM "+notifTable(user)+" WHERE `is_read` = '0'", null);
        cnt.moveToFirst();
        int count = cnt.getInt(0);
        cnt.close();
        db.close();
        return count;
    }

    public int CountAllNotif(Context c, String user){
        db =c.openOrCreateDatabase(BH77DB.DATABASE_NAME, Context.MODE_PRIVATE, null);
        // WHERE 1 matches every row, so the result includes read and unread notifications alike.
        Cursor cnt = db.rawQuery("SELECT count(*) FROM "+notifTable(user)+" WHERE 1", null);
        cnt.moveToFirst();
        int count = cnt.getInt(0);
        cnt.close();
        db.close();
        return count;
    }


    public boolean isNotifEmpty(Context c, String user){
        db =c.openOrCreateDatabase(BH77DB.DATABASE_NAME, Context.MODE_PRIVATE, null);
        Cursor cnt = db.rawQuery("SELECT count(*) FROM "+notifTable(user), null);
        cnt.moveToFirst();
        int count = cnt.getInt(0);
        cnt.close();
        db.close();
        // Reports empty when the count is zero.
        if(count > 0){
            return false;
        }else{
            return true;
        }
    }

    /**
     * Returns the highest id in the user's table, or 0 when the table has no rows. The count query
     * runs first so the id query only runs on a non-empty table.
     */
    public int getlastidnotif(Context c, String user){
        db =c.openOrCreateDatabase(BH77DB.DATABASE_NAME, Context.MODE_PRIVATE, null);
        Cursor cnt = db.rawQuery("SELECT count(*) FROM "+notifTable(user), null);
        cnt.moveToFirst();
        int count = cnt.getInt(0);
        cnt.close();
        if(count > 0){
            Cursor last = db.rawQuery("SELECT `id` FROM "+notifTable(user)+" WHERE 1 ORDER BY `id` DESC LIMIT 1;", null);
            last.moveToFirst();
            if(last == null){
                db.close();
                return 0;
            }else{
                int id = last.getInt(0);
                last.close();
                db.close();
                return id;
            }

        }else{
            db.close();
            return 0;
        }
    }

    /**
     * Always stores the row as unread and binds every value as a parameter. A duplicate id or
     * messageID breaks the table constraints, so execSQL throws and the exception reaches the
     * caller.
     */
    public void InsertNotif(Context c, String user, int id,String title, String content, String isLink, String LinkURI, String messageID) throws Exception{
        db =c.openOrCreateDatabase(BH77DB.DATABASE_NAME, Context.MODE_PRIVATE, null);
        String sql= "INSERT INTO "+notifTable(user)+" (`id`,`title`, `content`, `isLink`, `LinkURI`, `is_read`, `messageID`) VALUES (?,?,?,?,?,'0',?)";
        db.execSQL(sql, new Object[]{id, title, content, isLink, LinkURI, messageID});
        db.close();
    }

    /**
     * Despite its name, start is the row count: LIMIT 0,start returns the newest start rows by
     * descending id.
     */
    public List<String[]> readNotif(Context c, String user, int start){
        db =c.openOrCreateDatabase(BH77DB.DATABASE_NAME, Context.MODE_PRIVATE, null);
        Cursor cursor = db.rawQuery("SELECT * FROM "+notifTable(user)+" WHERE 1 ORDER BY `id` DESC LIMIT 0,"+start+";", null);
        List<String[]> notif_list =  new ArrayList<String[]>();
        cursor.moveToFirst();
        while (cursor.isAfterLast() == false) {
            // Reads columns by position in table order: 0 id, 1 messageID, 2 title, 3 content, 4
            // isLink, 5 LinkURI, 6 is_read, 7 date. messageID is skipped, so each array holds id,
            // title, content, isLink, LinkURI, is_read and date as strings.
            int id = cursor.getInt(0);
            String title = cursor.getString(2);
            String content = cursor.getString(3);
            int isLink = cursor.getInt(4);
            String LinkURI = cursor.getString(5);
            int is_read = cursor.getInt(6);
            String notif_date = cursor.getString(7);
            String[] notif = {Integer.toString(id), title, content, Integer.toString(isLink), LinkURI, Integer.toString(is_read), notif_date};
            notif_list.add(notif);
            cursor.moveToNext();
        }
        cursor.close();
        db.close();
        return notif_list;
    }

    /**
     * Pages through rows newest first: after is the offset and start is the page size. For
     * example, after 20 and start 10 returns the 21st through 30th rows by descending id.
     */
    public List<String[]> nextNotif(Context c, String user, int start, int after){
        db = c.openOrCreateDatabase(BH77DB.DATABASE_NAME, Context.MODE_PRIVATE, null);
        Log.d("MIME", "SELECT * FROM "+notifTable(user)+" WHERE 1 ORDER BY `id` DESC LIMIT "+after+","+start+";");
        Cursor cursor = db.rawQuery("SELECT * FROM "+notifTable(user)+" WHERE 1 ORDER BY `id` DESC LIMIT "+after+","+start+";", null);
        List<String[]> notif_list =  new ArrayList<String[]>();
        cursor.moveToFirst();
        while (cursor.isAfterLast() == false) {
            int id = cursor.getInt(0);
            String title = cursor.getString(2);
            String content = cursor.getString(3);
            int isLink = cursor.getInt(4);
            String LinkURI = cursor.getString(5);
            int is_read = cursor.getInt(6);
            String notif_date = cursor.getString(7);
            String[] notif = {Integer.toString(id), title, content, Integer.toString(isLink), LinkURI, Integer.toString(is_read), notif_date};
            notif_list.add(notif);
            cursor.moveToNext();
        }
        cursor.close();
        db.close();
        return notif_list;
    }

    /**
     * Returns title, content, isLink and LinkURI for one id. With no matching row, the getString
     * calls fail on the empty cursor, and finally still closes the cursor and the database.
     */
    public String[] loadnotif(Context c, String user, int id){

        db =c.openOrCreateDatabase(BH77DB.DATABASE_NAME, Context.MODE_PRIVATE, null);
        String sql="SELECT `title`,`content`,`isLink`,`LinkURI` FROM "+notifTable(user)+" WHERE `id` = "+id;
        Cursor cursor = db.rawQuery(sql, null);
        try {
            cursor.moveToFirst();
            return new String[]{cursor.getString(0),cursor.getString(1),cursor.getString(2),cursor.getString(3)};
        } finally {
            cursor.close();
            db.close();
        }
    }

    /**
     * Sets the row to read (is_read 1). An id that matches no row changes nothing.
     */
    public void readednotif(Context c, String user, int id){
        db =c.openOrCreateDatabase(BH77DB.DATABASE_NAME, Context.MODE_PRIVATE, null);
        String sql = "UPDATE "+notifTable(user)+" SET `is_read` = '1' WHERE `id` = "+id;
        db.execSQL(sql);
        db.close();
    }

    /**
     * Stores the name lowercased; the insert methods also lowercase usernames, so lookups by
     * userid match those rows.
     */
    public static void getUser(String username){
        userid = username.toLowerCase();
    }

    /**
     * Returns rows aimed at the current userid plus rows whose target is empty. They are ordered
     * by the date text, newest first.
     */
    public Cursor getData() {
        SQLiteDatabase db = _openHelper.getReadableDatabase();
        if (db == null) return null;
        String sql = "SELECT * FROM notification WHERE target = ? OR target = '' ORDER BY date DESC";
        Log.e("userrrr", userid);
        return db.rawQuery(sql, new String[]{String.valueOf(userid)});
    }

    public Cursor getCount() {
        SQLiteDatabase db = _openHelper.getReadableDatabase();
        if (db == null) return null;
        String sql = "SELECT * FROM count WHERE user = ?";
        return db.rawQuery(sql, new String[]{String.valueOf(userid)});
    }

    /**
     * Selects count rows saved with an empty user, as opposed to getCount, which filters on
     * userid.
     */
    public Cursor getCountNull() {
        SQLiteDatabase db = _openHelper.getReadableDatabase();
        if (db == null) return null;
        String sql = "SELECT * FROM count WHERE user = ''";
        return db.rawQuery(sql, null);
    }

    public Cursor getUser() {
        SQLiteDatabase db = _openHelper.getReadableDatabase();
        if (db == null) return null;
        String sql = "SELECT * FROM user WHERE username = ?";
        return db.rawQuery(sql, new String[]{String.valueOf(userid)});
    }

    public Cursor getAllUser() {
        SQLiteDatabase db = _openHelper.getReadableDatabase();
        if (db == null) return null;
        String sql = "SELECT * FROM user";
        return db.rawQuery(sql, null);
    }

    /**
     * Maps the row into keys id, title, message, imageurl and date. If no row has that id, the
     * ContentValues comes back empty. Unlike the cursor getters, this method closes the helper
     * database before returning.
     */
    public ContentValues get(long id) {
        SQLiteDatabase db = _openHelper.getReadableDatabase();
        if (db == null) return null;
        ContentValues cv = new ContentValues();

        Cursor cr = db.rawQuery("select _id, title, body, imgntf, date from notification where _id = ?", new String[] {String.valueOf(id)});
        if (cr.moveToNext()) {
            cv.put("id", cr.getLong(0));
            cv.put("title", cr.getString(1));
            cv.put("message", cr.getString(2));
            cv.put("imageurl", cr.getString(3));
            cv.put("date", cr.getString(4));
        }
        cr.close();
        db.close();
        return cv;
    }

    /**
     * Lowercases the lookup name so it matches rows stored by insertFingerprint, which lowercases
     * too; the returned cursor stays open.
     */
    public Cursor getUserFingerPrint(String user) {
        SQLiteDatabase db = _openHelper.getReadableDatabase();
        if (db == null) return null;
        return db.rawQuery("SELECT * FROM fingerprint WHERE username=?", new String[]{user.toLowerCase()});
    }


    /**
     * Returns the new row id, or -1 if SQLiteDatabase.insert fails.
     */
    public long insertFingerprint(String user, String pass, String status, String device){
        SQLiteDatabase db = _openHelper.getWritableDatabase();
        if (db == null) return 0;
        ContentValues cv = new ContentValues();
        cv.put("username", user.toLowerCase());
        cv.put("password", pass);
        cv.put("status", status);
        cv.put("device", device);
        long result = db.insert("fingerprint", null, cv);
        db.close();
        return result;
    }

    /**
     * Changes only the status, and only when both the _id and the lowercased username match. It
     * returns the number of rows updated, so 0 means no match.
     */
    public long updateFingerprint(int id, String user, String status){
        SQLiteDatabase db = _openHelper.getWritableDatabase();
        if (db == null) return 0;
        ContentValues cv = new ContentValues();
        Log.e("status", status);
        cv.put("status", status);
        long result = db.update("fingerprint", cv, "_id="+id+" AND username=?", new String[]{user.toLowerCase()});
        db.close();
        return result;
    }

    /**
     * Stores every field as text; isRead and date are saved in whatever form the caller passes
     * them.
     */
    public long insertData(String messageId, String target, String title, String body, String webbody, String isLink, String LinkURI, String type, String imgNtf, String NotifMessage, String isRead, String date) {
        SQLiteDatabase db = _openHelper.getWritableDatabase();
        if (db == null) return 0;
        ContentValues cntVal = new ContentValues();
        cntVal.put("messageId", messageId);
        cntVal.put("target", target);
        cntVal.put("title", title);
        cntVal.put("body", body);
        cntVal.put("webbody", webbody);
        cntVal.put("isLink", isLink);
        cntVal.put("LinkURI", LinkURI);
        cntVal.put("type", type);
        cntVal.put("imgNtf", imgNtf);
        cntVal.put("NotifMessage", NotifMessage);
        cntVal.put("isRead", isRead);
        cntVal.put("date", date);
        long result = db.insert("notification", null, cntVal);

        db.close();

        return result;
    }

    public long insertCount(Integer count, String user) {
        SQLiteDatabase db = _openHelper.getWritableDatabase();
        if (db == null) return 0;
        ContentValues cntVal = new ContentValues();
        cntVal.put("count", count);
        cntVal.put("user", user.toLowerCase());
        long result = db.insert("count", null, cntVal);

        db.close();

        return result;
    }

    public long insertUser(String user){
        SQLiteDatabase db = _openHelper.getWritableDatabase();
        if (db == null) return 0;
        ContentValues cntVal = new ContentValues();
        cntVal.put("username", user.toLowerCase());
        long result = db.insert("user", null, cntVal);
        Log.e("userid", String.valueOf(result));
        db.close();

        return result;
    }

    /**
     * Rewrites _id and user with their current values together with the new count. The WHERE
     * clause needs both the id and the lowercased user, so the result is 0 or 1 rows changed.
     */
    public long updateCount(long id, long count, String user) {
        SQLiteDatabase db = _openHelper.getWritableDatabase();
        if (db == null) return 0;
        ContentValues cv = new ContentValues();
        cv.put("_id", id);
        cv.put("count", count);
        cv.put("user", user.toLowerCase());
        long result = db.update("count", cv, "_id=" + id + " AND user=?", new String[]{user.toLowerCase()});
        db.close();
        return result;
    }

    /**
     * Leaves the database open because the returned cursor still reads from it.
     */
    public Cursor loadnotification(long id) {
        SQLiteDatabase db = _openHelper.getWritableDatabase();
        if (db == null) return null;
        return db.rawQuery("SELECT * FROM notification WHERE _id = '" + id + "'", null);
    }

    public long readnotification(long id, String isread) {
        SQLiteDatabase db = _openHelper.getWritableDatabase();
        if (db == null) return 0;
        ContentValues cv = new ContentValues();
        cv.put("isRead", isread);
        long result = db.update("notification", cv, "_id = ?",
                new String[]{String.valueOf(id)});
        db.close();

        return result;
    }

    /**
     * Passes no WHERE clause, so every notification row gets the same isRead value; the result is
     * the number of rows changed.
     */
    public long readallnotification(String isread) {
        SQLiteDatabase db = _openHelper.getWritableDatabase();
        if (db == null) return 0;
        ContentValues cv = new ContentValues();
        cv.put("isRead", isread);
        long result = db.update("notification", cv, null, null);
        db.close();

        return result;
    }

    /**
     * Deleting an id that does not exist is allowed and removes nothing.
     */
    public void delete(long id) {
        SQLiteDatabase db = _openHelper.getWritableDatabase();
        if (db == null) return;
        db.delete("notification", "_id = ?",
                new String[]{String.valueOf(id)});
        db.close();
    }

    public void deleteAll() {
        SQLiteDatabase db = _openHelper.getWritableDatabase();
        if (db == null) return;
        db.delete("notification", null, null);
        db.close();
    }

}
