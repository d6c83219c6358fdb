/*
 * Mirrors a list of shops (id, name, region, address, memo and three GPS values) in a local SQLite
 * table. getDb shares one helper, which opens its writable database when built; releaseDb closes
 * it and clears the shared instance. add skips a shop id that is already stored, and update tries
 * an update and inserts when nothing matches. Rows are removed by id, by shop id plus name, or all
 * at once with clearTable, and both query methods return cursors the caller must close.
 */
package com.teltario.cntermclient.webservice.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.teltario.cntermclient.utils.Util;

public class ShopListDbHelper extends SQLiteOpenHelper {
    public static final String TABLE_NAME = "shoplist";
    public static final String ID_FIELD = "_id";
    public static final String SHOP_ID_FIELD = "shop_id";
    public static final String SHOP_NAME_FIELD = "shop_name";
    public static final String COUNTRY_FIELD = "country";
    public static final String PROVINCE_FIELD = "province";
    public static final String CITY_FIELD = "city";
    public static final String ADDRESS_FIELD = "address";
    public static final String ADDRESS_MEMO_FIELD = "address_memo";
    public static final String GPS_X_FIELD = "gpsx";
    public static final String GPS_Y_FIELD = "gpsy";
    public static final String GPS_Z_FIELD = "gpsz";

    private static ShopListDbHelper sDbHelper;
    private SQLiteDatabase mDb;
    private static final int DATABASE_VERSION = 1;

    public ShopListDbHelper(Context context) {
        // The file name comes from Util.getShopTableName when the helper is built, and the first
        // getWritableDatabase call runs onCreate.
        super(context, Util.getShopTableName(context), null, DATABASE_VERSION);
        mDb = this.getWritableDatabase();
    }

    public static ShopListDbHelper getDb(Context context) {
        if (sDbHelper == null) {
            sDbHelper = new ShopListDbHelper(context);
        }

        return sDbHelper;
    }

    public void releaseDb() {
        mDb.close();
        sDbHelper = null;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // GPS values are kept as text like every other column, so sorting or comparing them as
        // numbers needs a cast.
        String createTableStatement
                = "create table " + TABLE_NAME + "(" +
                ID_FIELD + " integer primary key autoincrement," +
                SHOP_ID_FIELD + " text," +
                SHOP_NAME_FIELD + " text," +
                COUNTRY_FIELD + " text," +
                PROVINCE_FIELD + " text," +
                CITY_FIELD + " text," +
                ADDRESS_FIELD + " text," +
                ADDRESS_MEMO_FIELD + " text," +
                GPS_X_FIELD + " text," +
                GPS_Y_FIELD + " text," +
                GPS_Z_FIELD + " text)";
        db.execSQL(createTableStatement);
    }

    /**
     * Raising DATABASE_VERSION runs this method, which keeps the existing table unchanged.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public long add(String shop_id, String shop_name, String country, String province, String city
            , String address, String addressmemo, String gpsx, String gpsy, String gpsz)
    {
        ContentValues values = new ContentValues();
        // Null arguments are left out of the values, so their columns stay null in a new row.
        if(shop_id != null)
        {
            values.put(SHOP_ID_FIELD, shop_id);
        }
        if(shop_name != null)
        {
            values.put(SHOP_NAME_FIELD, shop_name);
        }
        if(country != null)
        {
            values.put(COUNTRY_FIELD, country);
        }
        if(province != null)
        {
            values.put(PROVINCE_FIELD, province);
        }
        if(city != null)
        {
            values.put(CITY_FIELD, city);
        }
        if(address != null)
        {
            values.put(ADDRESS_FIELD, address);
        }
        if(addressmemo != null)
        {
            values.put(ADDRESS_MEMO_FIELD, addressmemo);
        }
        if(gpsx != null)
        {
            values.put(GPS_X_FIELD, gpsx);
        }
        if(gpsy != null)
        {
            values.put(GPS_Y_FIELD, gpsy);
        }
        if(gpsz != null)
        {
            values.put(GPS_Z_FIELD, gpsz);
        }

        // -2 when this shop id is already stored
        long result;
        // The shop id goes into a quoted literal with each ' doubled, so S'1 is matched as 'S''1'.
        // A null shop_id is looked up as the text null.
        Cursor existing = getData(SHOP_ID_FIELD + " ='" + String.valueOf(shop_id).replace("'", "''") + "'", ID_FIELD + " DESC");
        int existingCount = existing.getCount();
        existing.close();
        // Returns a new row id, -1 if the insert fails, or -2 when the shop id already exists,
        // leaving the stored row untouched.
        if(existingCount == 0)
        {
            result=  mDb.insert(TABLE_NAME,null,values);
        } else {
            result = -2;
        }
        return result;
    }

    public long update(String shop_id, String shop_name, String country, String province, String city
            , String address, String addressmemo, String gpsx, String gpsy, String gpsz, String whereClause)
    {
        ContentValues values = new ContentValues();
        if(shop_id != null)
        {
            values.put(SHOP_ID_FIELD, shop_id);
        }
        if(shop_name != null)
        {
            values.put(SHOP_NAME_FIELD, shop_name);
        }
        if(country != null)
        {
            values.put(COUNTRY_FIELD, country);
        }
        if(province != null)
        {
            values.put(PROVINCE_FIELD, province);
        }
        if(city != null)
        {
            values.put(CITY_FIELD, city);
        }
        if(address != null)
        {
            values.put(ADDRESS_FIELD, address);
        }
        if(addressmemo != null)
        {
            values.put(ADDRESS_MEMO_FIELD, addressmemo);
        }
        if(gpsx != null)
        {
            values.put(GPS_X_FIELD, gpsx);
        }
        if(gpsy != null)
        {
            values.put(GPS_Y_FIELD, gpsy);
        }
        if(gpsz != null)
        {
            values.put(GPS_Z_FIELD, gpsz);
        }

        // whereClause is expected to hold one ? placeholder, which is bound to shop_id. The result
        // is the number of rows changed.
        long result = mDb.update(TABLE_NAME,values,whereClause,new String[]{shop_id});
        // When nothing matched, the same values are inserted, so this path returns a new row id or
        // -1 instead of a count.
        if(result == 0)
        {
            result = mDb.insert(TABLE_NAME, null, values);
        }

        return result;
    }

    public int delete(String _id)
    {
        // The id is concatenated into the clause, so it must be numeric text; for example, 5 gives
        // _id =5.
        int result = mDb.delete(TABLE_NAME, ID_FIELD+" ="+_id, null);

        return result;
    }

    public int delete(String shopId, String shopName)
    {
        // A row is removed only when both the shop id and the shop name match exactly.
        int result = mDb.delete(TABLE_NAME, SHOP_ID_FIELD + "=? AND " + SHOP_NAME_FIELD + "=?", new String[]{shopId, shopName});

        return result;
    }

    public void clearTable()
    {
        // Deletes all rows but keeps the table. Because the id is AUTOINCREMENT, new ids continue
        // from the highest id used so far.
        mDb.delete(TABLE_NAME, null, null);
    }

    public Cursor getData(String whereClause, String orderBy)
    {
        Cursor cursor =  mDb.query(TABLE_NAME, new String[]{ID_FIELD,SHOP_ID_FIELD,SHOP_NAME_FIELD, COUNTRY_FIELD, PROVINCE_FIELD, CITY_FIELD, ADDRESS_FIELD, ADDRESS_MEMO_FIELD, GPS_X_FIELD, GPS_Y_FIELD, GPS_Z_FIELD},whereClause, null, null, null, orderBy);
        return cursor;
    }

    public Cursor getAllShopIDNameCursor(){
        // Returns only the shop id and name columns for every row, newest first by _id.
        Cursor cursor =  mDb.query(TABLE_NAME, new String[]{SHOP_ID_FIELD, SHOP_NAME_FIELD},null, null, null, null, ID_FIELD + " DESC");
        return cursor;
    }
}
