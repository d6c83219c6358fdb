/*
 * Caches web-service content offline in a per-account SQLite table that holds a service name and a
 * text body in each row. getDb shares one helper, whose writable database opens in the
 * constructor. update writes by trying an update first and inserting when nothing matches, and
 * getData returns a cursor the caller must close.
 */
package com.teltario.cntermclient.webservice.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.teltario.cntermclient.utils.Util;

public class OfflineDbHelper extends SQLiteOpenHelper {

    public static final String TABLE_NAME = "offline_web_service";
    public static final String ID_FIELD = "_id";
    public static final String WS_FIELD = "web_service_name";
    public static final String CONTENT = "content";

    private static OfflineDbHelper sDbHelper;
    private SQLiteDatabase mDb;
    private static final int DATABASE_VERSION = 1;

    public OfflineDbHelper(Context context) {
        // The file name is Util.mAccount followed by _offline_ws, read only when the helper is
        // built. After an account change, getDb keeps returning the earlier account's database
        // until releaseDb clears it.
        super(context, Util.mAccount + "_offline_ws", null, DATABASE_VERSION);
        mDb = this.getWritableDatabase();
    }

    public static OfflineDbHelper getDb(Context context) {
        if (sDbHelper == null) {
            sDbHelper = new OfflineDbHelper(context);
        }

        return sDbHelper;
    }

    public void releaseDb() {
        mDb.close();
        sDbHelper = null;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String createTableStatement
                = "create table " + TABLE_NAME + "(" +
                ID_FIELD + " integer primary key autoincrement," +
                WS_FIELD + " text," +
                CONTENT + " text)";
        db.execSQL(createTableStatement);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public long update(String ws_name, String content, String whereClause)
    {
        ContentValues values = new ContentValues();
        if(ws_name != null)
        {
            values.put(WS_FIELD, ws_name);
        }
        if(content != null)
        {
            values.put(CONTENT, content);
        }
        long result = mDb.update(TABLE_NAME,values,whereClause,null);
        // When no row matches, the same values are inserted. The result is then a changed-row
        // count or a new row id, with -1 on a failed insert; for example, the first write for a
        // service returns its new _id.
        if(result == 0)
        {
            result = mDb.insert(TABLE_NAME, null, values);
        }
        return result;
    }

    public Cursor getData(String whereClause, String orderBy)
    {
        Cursor cursor =  mDb.query(TABLE_NAME, new String[]{ID_FIELD, WS_FIELD, CONTENT},whereClause, null, null, null, orderBy);
        return cursor;
    }
}
