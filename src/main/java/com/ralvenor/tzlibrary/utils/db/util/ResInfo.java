/*
 * Holds one resource record and keeps such records in the res_info table of the SQLite database
 * res_info.db, keyed by pathMD5. insert writes a list of records and query reads all of them back.
 * Each call opens its own helper and closes the database when it is done.
 */
package com.ralvenor.tzlibrary.utils.db.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * One cached resource: where it lies (resPath "sdCard" or "assets"), its URL path, the query that
 * versions it and the key it is stored under. insert keeps the records in the app's database, query
 * reads them back.
 */
public class ResInfo {

    public String resPath;
    public String pathHash;
    public String pathMD5;
    public String resUrl;

    private static class DbHelper extends SQLiteOpenHelper {

        DbHelper(Context context) {
            // Schema version 1; onCreate runs only when the database file is first created.
            super(context, "res_info.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE res_info (pathMD5 TEXT PRIMARY KEY, resPath TEXT, pathHash TEXT, resUrl TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    /**
     * Inserts or replaces every record in one transaction.
     */
    public static void insert(Context context, List<ResInfo> list) {
        SQLiteDatabase db = new DbHelper(context).getWritableDatabase();
        db.beginTransaction();
        try {
            for (ResInfo info : list) {
                ContentValues values = new ContentValues();
                values.put("pathMD5", info.pathMD5);
                values.put("resPath", info.resPath);
                values.put("pathHash", info.pathHash);
                values.put("resUrl", info.resUrl);
                // CONFLICT_REPLACE together with the pathMD5 primary key means a record whose key
                // is already stored overwrites that row instead of failing.
                db.insertWithOnConflict("res_info", null, values, SQLiteDatabase.CONFLICT_REPLACE);
            }
            // Reached only if every row went in; an exception skips it, so endTransaction rolls
            // back all rows of the list.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            db.close();
        }
    }

    /**
     * Every record kept.
     */
    public static List<ResInfo> query(Context context) {
        List<ResInfo> list = new ArrayList<ResInfo>();
        SQLiteDatabase db = new DbHelper(context).getReadableDatabase();
        // The column order here fixes the getString indices below: 0 resPath, 1 pathHash, 2
        // pathMD5, 3 resUrl. Changing one without the other swaps fields.
        Cursor c = db.query("res_info", new String[]{"resPath", "pathHash", "pathMD5", "resUrl"}, null, null, null, null, null);
        try {
            // An empty table gives an empty list, never null.
            while (c.moveToNext()) {
                ResInfo info = new ResInfo();
                info.resPath = c.getString(0);
                info.pathHash = c.getString(1);
                info.pathMD5 = c.getString(2);
                info.resUrl = c.getString(3);
                list.add(info);
            }
        } finally {
            c.close();
            db.close();
        }
        return list;
    }
}
