/*
 * Stores clock-in and clock-out records (shop, punch time, location and memo) in a local SQLite
 * table, each with a flag saying whether it was uploaded. getDb shares one helper per process,
 * which opens the writable database when built. releaseDb closes that database and clears the
 * shared instance, so the next getDb builds a new helper. add and update copy a
 * Util.ClockInOutInfo into column values, and getData returns a cursor the caller must close.
 */
package com.teltario.cntermclient.webservice.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.teltario.cntermclient.utils.Util;

public class ClockInOutDbHelper extends SQLiteOpenHelper {
    public static final String TABLE_NAME = "clockinout";
    public static final String ID_FIELD = "_id";
    public static final String SHOP_ID_FIELD = "shop_id";
    public static final String TIME_FIELD = "time";
    /**
     * The address text is stored in the column named distance, so raw SQL against this table must
     * use that name.
     */
    public static final String ADDRESS_FIELD = "distance";
    public static final String PROVINCE_FIELD = "province";
    public static final String CITY_FIELD = "city";
    public static final String LATITUDE_FIELD = "latitude";
    public static final String LONGITUDE_FIELD = "longitude";
    public static final String ALTITUDE_FIELD = "altitude";
    public static final String MEMO_FIELD = "memo";
    public static final String UPLOADE_STATUS = "upload_status";

    private static ClockInOutDbHelper sDbHelper;
    private SQLiteDatabase mDb;
    private static final int DATABASE_VERSION = 1;

    public ClockInOutDbHelper(Context context) {
        // The database file name comes from Util.getClockInOutTableName and is read once, when the
        // helper is built. getWritableDatabase creates the file and runs onCreate the first time.
        super(context, Util.getClockInOutTableName(context), null, DATABASE_VERSION);
        mDb = this.getWritableDatabase();
    }

    /**
     * Raising DATABASE_VERSION calls this method, which leaves the existing table unchanged.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Every column except the id is text. The boolean upload flag is stored by SQLite as an
        // integer 1 or 0.
        String createTableStatement
                = "create table " + TABLE_NAME + "(" +
                ID_FIELD + " integer primary key autoincrement," +
                SHOP_ID_FIELD + " text," +
                TIME_FIELD + " text," +
                ADDRESS_FIELD + " text," +
                PROVINCE_FIELD + " text," +
                CITY_FIELD + " text," +
                LATITUDE_FIELD + " text," +
                LONGITUDE_FIELD + " text," +
                ALTITUDE_FIELD + " text," +
                MEMO_FIELD + " text," +
                UPLOADE_STATUS + " boolean)";
        db.execSQL(createTableStatement);
    }

    public static ClockInOutDbHelper getDb(Context context) {
        // The context is used only on the first call; later calls return the cached helper
        // whatever context they pass.
        if (sDbHelper == null) {
            sDbHelper = new ClockInOutDbHelper(context);
        }

        return sDbHelper;
    }

    public void releaseDb() {
        // Any caller still holding this helper has a closed database after this call.
        mDb.close();
        sDbHelper = null;
    }

    public long add(Util.ClockInOutInfo info, boolean status)
    {
        ContentValues values = new ContentValues();
        // With a null info only the upload flag is written, giving a row whose other columns are
        // null.
        if(info != null)
        {
            values.put(SHOP_ID_FIELD, info.ShopId);
            values.put(TIME_FIELD, info.PunchTime);
            values.put(ADDRESS_FIELD,info.Address);
            values.put(PROVINCE_FIELD,info.Province);
            values.put(CITY_FIELD,info.City);
            values.put(LATITUDE_FIELD,info.Lat);
            values.put(LONGITUDE_FIELD,info.Lon);
            values.put(ALTITUDE_FIELD,info.Alt);
            values.put(MEMO_FIELD,info.Memo);
        }
        values.put(UPLOADE_STATUS,status);
        // Returns the new row id, or -1 when the insert fails.
        long result = mDb.insert(TABLE_NAME,null,values);
        return result;
    }

    public long update(Util.ClockInOutInfo info, boolean status, String whereClause)
    {
        ContentValues values = new ContentValues();
        if(info != null)
        {
            values.put(SHOP_ID_FIELD, info.ShopId);
            values.put(TIME_FIELD, info.PunchTime);
            values.put(ADDRESS_FIELD,info.Address);
            values.put(PROVINCE_FIELD,info.Province);
            values.put(CITY_FIELD,info.City);
            values.put(LATITUDE_FIELD,info.Lat);
            values.put(LONGITUDE_FIELD,info.Lon);
            values.put(ALTITUDE_FIELD,info.Alt);
            values.put(MEMO_FIELD,info.Memo);
        }
        values.put(UPLOADE_STATUS,status);
        // A null whereClause updates every row. The result is the number of rows changed.
        long result = mDb.update(TABLE_NAME,values,whereClause,null);
        return result;
    }

    public int delete(String _id)
    {
        // The id is concatenated into the clause, so it must be numeric text; for example, 5 gives
        // _id =5.
        int result = mDb.delete(TABLE_NAME, ID_FIELD+" ="+_id, null);

        return result;
    }

    public int delete(String shop, String time)
    {
        // Removes every row of this shop whose time equals this exact text.
        int result = mDb.delete(TABLE_NAME, SHOP_ID_FIELD + "=? AND " + TIME_FIELD + "=?", new String[]{shop, time});

        return result;
    }

    public Cursor getData(String whereClause, String orderBy)
    {
        Cursor cursor =  mDb.query(TABLE_NAME, new String[]{ID_FIELD,SHOP_ID_FIELD,TIME_FIELD,ADDRESS_FIELD,PROVINCE_FIELD,CITY_FIELD, LATITUDE_FIELD, LONGITUDE_FIELD, ALTITUDE_FIELD, MEMO_FIELD, UPLOADE_STATUS},whereClause, null, null, null, orderBy);
        return cursor;
    }
}
