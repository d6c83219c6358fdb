/*
 * Keeps a local SQLite list of registered products keyed by IMEI/SN, with check number, customer
 * details, uploader, shop, time and an uploaded flag. getDb shares one helper, which opens its
 * writable database when built; releaseDb closes it and clears the shared instance. add refuses an
 * IMEI_SN that is already stored, update tries an update and inserts when nothing matches, and the
 * setUploaded methods mark rows as sent. getData returns a cursor the caller must close.
 */
package com.teltario.cntermclient.webservice.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.teltario.cntermclient.utils.Util;

public class ProductDbHelper extends SQLiteOpenHelper {
    public static final String TABLE_NAME = "productlist";
    public static final String ID_FIELD = "_id";
    public static final String IMEI_SN_FIELD = "imei_sn";
    public static final String CHECK_NUMBER_FIELD = "check_number";
    public static final String GENDER_FIELD = "gender";
    public static final String AGE_FIELD = "age";
    public static final String NAME_FIELD = "name";
    public static final String PHONE_FIELD = "phone";
    public static final String UPLOADER_FIELD = "uploader";
    public static final String UPLOAD_SHOP_FIELD = "shop";
    public static final String UPLOAD_TIME_FIELD = "upload_time";
    public static final String UPLOAD_STATUS_FIELD = "upload_status";


    private static ProductDbHelper sDbHelper;
    private SQLiteDatabase mDb;
    private static final int DATABASE_VERSION = 1;

    public ProductDbHelper(Context context) {
        // The file name comes from Util.getProductTableName when the helper is built, and the
        // first getWritableDatabase call runs onCreate.
        super(context, Util.getProductTableName(context), null, DATABASE_VERSION);
        mDb = this.getWritableDatabase();
    }

    public static ProductDbHelper getDb(Context context) {
        if (sDbHelper == null) {
            sDbHelper = new ProductDbHelper(context);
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
                IMEI_SN_FIELD + " text," +
                CHECK_NUMBER_FIELD + " text," +
                GENDER_FIELD + " text," +
                AGE_FIELD + " text," +
                NAME_FIELD + " text," +
                PHONE_FIELD + " text," +
                UPLOADER_FIELD + " text," +
                UPLOAD_SHOP_FIELD + " text," +
                UPLOAD_TIME_FIELD + " text," +
                UPLOAD_STATUS_FIELD + " boolean)";
        db.execSQL(createTableStatement);
    }

    /**
     * Raising DATABASE_VERSION runs this method, which keeps the existing table as it is.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public long add(String IMEI_SN, String checkNumber, String gender, String age, String name, String phone
            , String uploader, String shop, String time, boolean status)
    {
        ContentValues values = new ContentValues();
        // Null arguments are left out of the values, so their columns stay null in the inserted
        // row.
        if(IMEI_SN != null)
        {
            values.put(IMEI_SN_FIELD, IMEI_SN);
        }
        if(checkNumber != null)
        {
            values.put(CHECK_NUMBER_FIELD, checkNumber);
        }
        if(gender != null)
        {
            values.put(GENDER_FIELD, gender);
        }
        if(age != null)
        {
            values.put(AGE_FIELD, age);
        }
        if(name != null)
        {
            values.put(NAME_FIELD, name);
        }
        if(phone != null)
        {
            values.put(PHONE_FIELD, phone);
        }
        if(uploader != null)
        {
            values.put(UPLOADER_FIELD, uploader);
        }
        if(shop != null)
        {
            values.put(UPLOAD_SHOP_FIELD, shop);
        }
        if(time != null)
        {
            values.put(UPLOAD_TIME_FIELD, time);
        }
        values.put(UPLOAD_STATUS_FIELD, status);

        // -2 when this IMEI/SN is already stored
        long result;
        // The IMEI_SN is placed in a quoted literal with each ' doubled, so A'1 is matched as
        // 'A''1'. A null IMEI_SN is looked up as the text null.
        Cursor existing = getData(IMEI_SN_FIELD + " ='" + String.valueOf(IMEI_SN).replace("'", "''") + "'", ID_FIELD + " DESC");
        int existingCount = existing.getCount();
        existing.close();
        // Return codes: a row id on insert, -1 when the insert fails, and -2 when the IMEI_SN is
        // already present, in which case nothing is written.
        if(existingCount == 0)
        {
            result=  mDb.insert(TABLE_NAME,null,values);
        } else {
            result = -2;
        }
        return result;
    }

    public long update(String IMEI_SN, String checkNumber, String gender, String age, String name, String phone
            , String uploader, String shop, String time, Boolean status, String whereClause)
    {
        ContentValues values = new ContentValues();
        if(IMEI_SN != null)
        {
            values.put(IMEI_SN_FIELD, IMEI_SN);
        }
        if(checkNumber != null)
        {
            values.put(CHECK_NUMBER_FIELD, checkNumber);
        }
        if(gender != null)
        {
            values.put(GENDER_FIELD, gender);
        }
        if(age != null)
        {
            values.put(AGE_FIELD, age);
        }
        if(name != null)
        {
            values.put(NAME_FIELD, name);
        }
        if(phone != null)
        {
            values.put(PHONE_FIELD, phone);
        }
        if(uploader != null)
        {
            values.put(UPLOADER_FIELD, uploader);
        }
        if(shop != null)
        {
            values.put(UPLOAD_SHOP_FIELD, shop);
        }
        if(time != null)
        {
            values.put(UPLOAD_TIME_FIELD, time);
        }
        // status is a Boolean here, so passing null writes a null upload flag rather than leaving
        // the column out.
        values.put(UPLOAD_STATUS_FIELD, status);

        // whereClause is expected to hold one ? placeholder, which is bound to IMEI_SN.
        long result = mDb.update(TABLE_NAME,values,whereClause,new String[]{IMEI_SN});
        // With no matching row the values are inserted. The result is then a new row id or -1 on
        // that path, and otherwise a changed-row count.
        if(result == 0)
        {
            result = mDb.insert(TABLE_NAME,null,values);
        }

        return result;
    }

    public int setUploaded(int id)
    {
        ContentValues values = new ContentValues();
        values.put(UPLOAD_STATUS_FIELD, true);

        // Only the upload flag changes; the row is chosen by its numeric id.
        int result = mDb.update(TABLE_NAME, values, ID_FIELD + "=" + id, null);
        return result;
    }

    public int setUploaded(String imeiSn, String checkNumber, String time)
    {
        ContentValues values = new ContentValues();
        if(imeiSn != null)
        {
            values.put(IMEI_SN_FIELD, imeiSn);
        }
        if(time != null)
        {
            values.put(UPLOAD_TIME_FIELD, time);
        }
        values.put(UPLOAD_STATUS_FIELD, true);

        // Rows are matched on IMEI_SN and upload time together. Writing those same two values back
        // leaves them as they were, so in effect only upload_status changes.
        int result = mDb.update(TABLE_NAME, values, IMEI_SN_FIELD + "=? AND " + UPLOAD_TIME_FIELD + "=?", new String[]{imeiSn, time});
        return result;
    }

    public int delete(String _id)
    {
        // The id is concatenated into the clause, so it must be numeric text; for example, 5 gives
        // _id =5.
        int result = mDb.delete(TABLE_NAME, ID_FIELD+" ="+_id, null);

        return result;
    }

    public int delete(String imeiSn, String time)
    {
        // Both values are bound as arguments, so only rows with this exact IMEI_SN and time text
        // are removed.
        int result = mDb.delete(TABLE_NAME, IMEI_SN_FIELD + "=? AND " + UPLOAD_TIME_FIELD + "=?", new String[]{imeiSn, time});

        return result;
    }

    public Cursor getData(String whereClause, String orderBy)
    {
        // whereClause is raw SQL with no bound arguments, and a null orderBy leaves the row order
        // to SQLite.
        Cursor cursor =  mDb.query(TABLE_NAME, new String[]{ID_FIELD,IMEI_SN_FIELD,CHECK_NUMBER_FIELD, GENDER_FIELD, AGE_FIELD, NAME_FIELD, PHONE_FIELD, UPLOADER_FIELD, UPLOAD_SHOP_FIELD, UPLOAD_TIME_FIELD, UPLOAD_STATUS_FIELD},whereClause, null, null, null, orderBy);
        return cursor;
    }
}
