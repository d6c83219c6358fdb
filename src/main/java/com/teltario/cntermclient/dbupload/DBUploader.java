/*
 * Copies pending sales records and clock-in/out records from database cursors into in-memory
 * lists, then sends each record to the server on a new background thread through ApiUtils. Each
 * worker thread posts progress counts, a final success or fail message, or an error to a Handler,
 * which passes them to an onUploadResultListener. A single static isUploading flag is shared by
 * every instance and covers both record kinds. uploadDb* sets the flag, and it is cleared only by
 * the constructor or setIsUploading. Until it is cleared, further uploadDb* calls do nothing and
 * the getFailed*Cursor methods return null.
 */
package com.teltario.cntermclient.dbupload;

import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.teltario.cntermclient.account.MainFragment;
import com.teltario.cntermclient.utils.Util.ClockInOutInfo;
import com.teltario.cntermclient.webservice.ApiUtils;
import com.teltario.cntermclient.webservice.SessionTimeOutException;
import com.teltario.cntermclient.webservice.api.attendancerecord.ClockInOutApi;
import com.teltario.cntermclient.webservice.api.salesrecord.SalesRecordApi;
import com.teltario.cntermclient.webservice.database.ClockInOutDbHelper;
import com.teltario.cntermclient.webservice.database.ProductDbHelper;
import com.teltario.cntermclient.webservice.response.easy.SalesRecordResponse;

import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Worker threads read only the list they are given and post to mHandler, so listener callbacks run
 * on the Looper thread that built this object, not on the upload threads.
 */
public class DBUploader {

    public static final String LOG_TAG = "CNTerm.DBUploader";
    /**
     * Keys of the per-record maps built by uploadDbSalesRecord; they differ from the cursor column
     * names, e.g. column imei_sn is stored under KEY_SN_IMEI.
     */
    public static final String KEY_SN_IMEI = "sn_imei";
    public static final String KEY_SN_CODE = "sn_code";
    public static final String KEY_GENDER = "gender";
    public static final String KEY_AGE = "age";
    public static final String KEY_NAME = "name";
    public static final String KEY_PHONE = "phone";
    public static final String KEY_SHOP = "shop";
    public static final String KEY_TIME = "time";
    public static final String KEY_UPLOADER ="uploader";

    public static final int RESULT_CODE_SUCCESS = 0;
    public static final int RESULT_CODE_TOKEN_ERROR = 1;
    public static final int RESULT_CODE_TOKEN_EMPTY = 2;
    public static final int RESULT_CODE_SERVER_ERROR = 3;
    public static final int RESULT_CODE_NO_CUSTOMER = 4;
    public static final int RESULT_CODE_ERROR_PRODUCT = 5;
    public static final int RESULT_CODE_INFO_ERROR = 6;

    /**
     * Values of Message.what sent from worker threads to UploadHanlder; they must stay distinct
     * because handleMessage switches on them.
     */
    private static final int MSG_UPLOAD_SALES_SUCCESS = 0;
    private static final int MSG_UPLOAD_CLOCK_SUCCESS = 1;
    private static final int MSG_UPLOAD_SALES_FAIL = 2;
    private static final int MSG_UPLOAD_CLOCK_FAIL = 3;
    private static final int MSG_SESSION_TIMEOUT = 4;
    private static final int MSG_ERR = 5;
    private static final int MSG_UPLOAD_SALES_COUNT = 6;
    private static final int MSG_UPLOAD_CLOCK_COUNT =7;

    private static final int RESULT_CODE_HAS_SOLD_PRODUCT = 8;

    private Context mContext;
    private ProductDbHelper mProductDbHelper;
    private ClockInOutDbHelper mClockDbHelper;
    private onUploadResultListener mListener;

    /**
     * Static, so one upload of either kind blocks new uploads of both kinds across all DBUploader
     * instances.
     */
    public static boolean isUploading = false;

    /**
     * Rebuilt on each uploadDb* call; the worker thread receives the same list object as its final
     * parameter.
     */
    List<java.util.Map<String, String>> toUploadSalesRecordList = null;
    List<ClockInOutInfo> toUploadClockRecordList = null;

    private MainFragment mFragment;
    /**
     * Built with Handler's no-argument constructor, which binds to the Looper of the constructing
     * thread, so the constructor must run on a thread that has one.
     */
    private UploadHanlder mHandler;

    /**
     * mListener is invoked in handleMessage without a null check, so a non-null listener must be
     * passed here.
     */
    public DBUploader(Context context, MainFragment fragment, onUploadResultListener listener) {
        mContext = context;
        mFragment = fragment;
        mListener = listener;
        mProductDbHelper = new ProductDbHelper(mContext);
        mClockDbHelper = new ClockInOutDbHelper(mContext);
        mHandler = new UploadHanlder();
        // Resets the shared static flag, even if another instance started an upload that is still
        // running.
        isUploading = false;
    }

    /**
     * Apart from the constructor, this is the only way to clear the flag, so callers must clear it
     * after an upload ends or every later uploadDb* call returns at once.
     */
    public void setIsUploading(boolean tf) {
        isUploading = tf;
    }

    public void uploadDbSalesRecord(Cursor c) {

        // The check and the set below are not atomic, so this guard only holds when all calls come
        // from one thread.
        if (isUploading)
            return;

        isUploading = true;

        try {
            toUploadSalesRecordList = new ArrayList<java.util.Map<String, String>>();

            // For a null or empty cursor the method only logs. The flag set above stays true and
            // no listener callback is made.
            if (c != null && c.getCount() > 0) {
                if (c.moveToFirst()) {
                    // Visits each row once by counting getCount() steps from moveToFirst and
                    // calling moveToNext at the end of each pass.
                    for (int i = 0; i < c.getCount(); i++) {
                        java.util.Map<String, String> data = new HashMap<String, String>();

                        data.put(KEY_SN_IMEI, c.getString(c.getColumnIndex("imei_sn")));
                        data.put(KEY_SN_CODE, c.getString(c.getColumnIndex("check_number")));
                        data.put(KEY_GENDER, c.getString(c.getColumnIndex("gender")));
                        data.put(KEY_AGE, c.getString(c.getColumnIndex("age")));
                        data.put(KEY_NAME, c.getString(c.getColumnIndex("name")));
                        data.put(KEY_PHONE, c.getString(c.getColumnIndex("phone")));
                        data.put(KEY_TIME, c.getString(c.getColumnIndex("upload_time")));
                        data.put(KEY_SHOP, c.getString(c.getColumnIndex("shop")));
                        data.put(KEY_UPLOADER, c.getString(c.getColumnIndex("uploader")));

                        toUploadSalesRecordList.add(data);

                        c.moveToNext();
                    }
                }

                // The list is empty here only when moveToFirst returned false despite a positive
                // count.
                if (toUploadSalesRecordList.size() > 0) {
                    uploadBatchSalesRecord(toUploadSalesRecordList);
                }
            }
            else {
                Log.d(LOG_TAG, "no data to update");
            }
        } catch (Exception e) {
            Log.d(LOG_TAG, e.toString());
        } finally {
            // Closing here does not affect the worker thread, because every value was already
            // copied into the list.
            if (c != null) {
                c.close();
            }
        }
    }

    /**
     * Public and not guarded by isUploading, so calling it directly neither checks nor sets the
     * flag. Each call starts one new thread that sends the records in list order.
     */
    public void uploadBatchSalesRecord(final List<java.util.Map<String, String>> list) {

        if (list != null && list.size() > 0) {
            new Thread(new Runnable() {
                @Override
                public void run() {

                    try {

                        String sn = null;
                        String imei = null;
                        String gender = null;
                        String age = null;
                        String name = null;
                        String phone = null;
                        String shop = null;
                        String time = null;

                        // failStatusCode keeps only the last non-zero code. For example, if
                        // records 1 and 3 of four fail with codes 7 and 9, the fail message
                        // carries 9.
                        int statusCode = -1;
                        int failStatusCode = -1;
                        int uploded = 0;

                        for (int i = 0; i < list.size(); i++) {
                            imei = list.get(i).get(KEY_SN_IMEI);
                            sn = list.get(i).get(KEY_SN_CODE);
                            gender = list.get(i).get(KEY_GENDER);
                            age = list.get(i).get(KEY_AGE);
                            name = list.get(i).get(KEY_NAME);
                            phone = list.get(i).get(KEY_PHONE);
                            shop = list.get(i).get(KEY_SHOP);
                            time = list.get(i).get(KEY_TIME); // upload time

                            SalesRecordApi api = new SalesRecordApi(imei, sn, shop, age, gender, name, phone, null);

                            // Upload
                            statusCode = ApiUtils.<SalesRecordResponse>getObjectFromApi(api).getCode();
                            // A null response throws here, is caught by the generic catch, and is
                            // reported as MSG_ERR.
                            Log.d(LOG_TAG, "uploadBatchSalesRecord statusCode: " + statusCode);

                            // Success or fail
                            if (statusCode == 0) {
                                // Each success posts the running total, so for three records where
                                // the second fails, the listener sees counts 1 and then 2.
                                uploded++;
                                // Update upload count
                                mHandler.obtainMessage(MSG_UPLOAD_SALES_COUNT, Integer.valueOf(uploded)).sendToTarget();
                            }
                            else {
                                failStatusCode = statusCode;
                            }
                        }

                        Log.d(LOG_TAG, "uploadBatchSalesRecord list.size() = " + list.size() + ", uploded = " + uploded);

                        // The batch succeeds only when every record returned 0. With three records
                        // and two successes, 2 != 3, so MSG_UPLOAD_SALES_FAIL is sent instead.
                        if (uploded == list.size()) {
                            mHandler.sendEmptyMessage(MSG_UPLOAD_SALES_SUCCESS);
                        }
                        else {
                            mHandler.obtainMessage(MSG_UPLOAD_SALES_FAIL, Integer.valueOf(failStatusCode)).sendToTarget();
                        }
                    } catch (UnknownHostException ue) {
                        // An exception stops the loop, so later records are not sent, but count
                        // messages already posted still reach the listener.
                        Log.d(LOG_TAG, "UnknownHostException: " + ue);
                        mHandler.obtainMessage(MSG_ERR, ue).sendToTarget();
                    } catch (SessionTimeOutException se) {
                        Log.d(LOG_TAG, "SessionTimeOutException: " + se);
                        mHandler.sendEmptyMessage(MSG_SESSION_TIMEOUT);
                    } catch (Exception e) {
                        Log.d(LOG_TAG, "Exception: " + e);
                        mHandler.obtainMessage(MSG_ERR, e).sendToTarget();
                    }
                }
            }).start();
        }
    }

    /**
     * Deletes rows matching the record's IMEI/SN and time and reports whether at least one row was
     * removed. The map must carry both keys, as the maps built by uploadDbSalesRecord do.
     */
    public boolean deleteUploadedSalesRecord(java.util.Map<String, String> map) {

        int num = mProductDbHelper.delete(map.get(KEY_SN_IMEI), map.get(KEY_TIME));

        return (num > 0);
    }

    public Cursor getFailedSalesRecordCursor() {
        // Returns rows with upload_status = 0, newest _id first. It returns null exactly when
        // uploadDbSalesRecord would return early anyway, so passing the result straight in is
        // consistent.
        return (isUploading ? null : mProductDbHelper.getData("upload_status = 0", "_id DESC"));
    }

    //
    // upload clock in/out information
    //
    public void uploadDbClockRecord(Cursor c) {

        // Shares the same static flag as sales uploads, so a running sales upload also blocks this
        // call.
        if (isUploading)
            return;

        isUploading = true;

        try {
            // Same cursor walk, flag handling and close-in-finally rules as uploadDbSalesRecord;
            // each row becomes one ClockInOutInfo.
            toUploadClockRecordList = new ArrayList<ClockInOutInfo>();

            if (c != null && c.getCount() > 0) {
                if (c.moveToFirst()) {
                    for (int i = 0; i < c.getCount(); i++) {
                        ClockInOutInfo data = new ClockInOutInfo();

                        // Column names map to fields as written here; the Address field is filled
                        // from the distance column.
                        data.ShopId = c.getString(c.getColumnIndex("shop_id"));
                        data.PunchTime = c.getString(c.getColumnIndex("time"));
                        data.Address = c.getString(c.getColumnIndex("distance"));
                        data.Province = c.getString(c.getColumnIndex("province"));
                        data.City = c.getString(c.getColumnIndex("city"));
                        data.Lat = c.getString(c.getColumnIndex("latitude"));
                        data.Lon = c.getString(c.getColumnIndex("longitude"));
                        data.Alt = c.getString(c.getColumnIndex("altitude"));
                        data.Memo = c.getString(c.getColumnIndex("memo"));

                        toUploadClockRecordList.add(data);

                        c.moveToNext();
                    }
                }

                if (toUploadClockRecordList.size() > 0) {
                    uploadBatchClockRecord(toUploadClockRecordList);
                }
            }
            else {
                Log.d(LOG_TAG, "no data to update");
            }
        } catch (Exception e) {
            Log.d(LOG_TAG, e.toString());
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    /**
     * Same thread, counting and message scheme as uploadBatchSalesRecord, but it posts the CLOCK
     * message kinds and builds each request from the whole ClockInOutInfo.
     */
    public void uploadBatchClockRecord(final List<ClockInOutInfo> list) {

        if (list != null && list.size() > 0) {
            new Thread(new Runnable() {
                @Override
                public void run() {

                    try {
                        String shopId = null;
                        String time = null;
                        String distance = null;
                        String lat = null;
                        String lon = null;
                        String alt = null;
                        String memo = null;

                        int statusCode = -1;
                        int failStatusCode = -1;
                        int uploded = 0;

                        for (int i = 0; i < list.size(); i++) {
                            shopId = list.get(i).ShopId;
                            time = list.get(i).PunchTime;
                            distance = list.get(i).Address;
                            lat = list.get(i).Lat;
                            lon = list.get(i).Lon;
                            alt = list.get(i).Alt;
                            memo = list.get(i).Memo;

                            // The result below must be an Integer. A non-Integer fails the cast
                            // and a null fails unboxing, and both end in the generic catch as
                            // MSG_ERR.
                            ClockInOutApi api = new ClockInOutApi(list.get(i));

                            // Upload
                            statusCode = (Integer) ApiUtils.getObjectFromApi(api);
                            Log.d(LOG_TAG, "statusCode: " + statusCode);

                            // Success or fail
                            if (statusCode == 0) {
                                uploded++;
                                // Posts the running success total, e.g. 1, 2, 3 for three
                                // successful punches.
                                mHandler.obtainMessage(MSG_UPLOAD_CLOCK_COUNT, Integer.valueOf(uploded)).sendToTarget();
                            }
                            else {
                                failStatusCode = statusCode;
                            }
                        }

                        Log.d(LOG_TAG, "list.size() = " + list.size() + ", uploded = " + uploded);

                        // A fail message carries the last non-zero status seen. It carries -1 only
                        // if the loop ended early, but an exception skips this step entirely.
                        if (uploded == list.size()) {
                            mHandler.sendEmptyMessage(MSG_UPLOAD_CLOCK_SUCCESS);
                        }
                        else {
                            mHandler.obtainMessage(MSG_UPLOAD_CLOCK_FAIL, Integer.valueOf(failStatusCode)).sendToTarget();
                        }
                    } catch (UnknownHostException ue) {
                        Log.d(LOG_TAG, "UnknownHostException: " + ue);
                        mHandler.obtainMessage(MSG_ERR, ue).sendToTarget();
                    } catch (SessionTimeOutException se) {
                        Log.d(LOG_TAG, "SessionTimeOutException: " + se);
                        mHandler.sendEmptyMessage(MSG_SESSION_TIMEOUT);
                    } catch (Exception e) {
                        Log.d(LOG_TAG, "Exception: " + e);
                        mHandler.obtainMessage(MSG_ERR, e).sendToTarget();
                    }
                }
            }).start();
        }
    }

    /**
     * Matches rows by shop id and punch time, so two punches sharing both values are deleted
     * together.
     */
    public boolean deleteUploadedClockRecord(ClockInOutInfo clockInfo) {

        int num = mClockDbHelper.delete(clockInfo.ShopId, clockInfo.PunchTime);

        return (num > 0);
    }

    public Cursor getFailedClockRecordCursor() {
        // Returns null while any upload is in progress, otherwise rows with upload_status = 0,
        // newest _id first.
        return (isUploading ? null : mClockDbHelper.getData("upload_status = 0", "_id DESC"));
    }

    /**
     * Runs on the Looper thread of the DBUploader's constructor. It decodes m.obj by message kind:
     * an Integer for fail codes and counts, an Exception for MSG_ERR.
     */
    public class UploadHanlder extends Handler {
        @Override
        public void handleMessage(Message m) {

            Log.d(LOG_TAG, "UploadHanlder m.what = " + m.what);
            // When the context, fragment or its activity is gone, the message is logged and
            // dropped, so even the final success or fail result is lost.
            if(mContext != null && mFragment != null && mFragment.getActivity() != null) {
                switch (m.what) {
                    case MSG_UPLOAD_SALES_SUCCESS: // Sales record upload success
                        mListener.onUploadDBSalesSuccess();
                        break;
                    case MSG_UPLOAD_CLOCK_SUCCESS: // Clock in/out record upload success
                        mListener.onUploadDBClockSuccess();
                        break;
                    case MSG_UPLOAD_SALES_FAIL: // Sales record upload fail
                        // Unboxing assumes the worker always attaches an Integer to fail messages,
                        // which both upload methods do.
                        int salesFailCode = (Integer) m.obj;
                        mListener.onUploadDBSalesFail(salesFailCode);
                        break;
                    case MSG_UPLOAD_CLOCK_FAIL: // Clock in/out record upload fail
                        int clockFailCode = (Integer) m.obj;
                        mListener.onUploadDBClockFail(clockFailCode);
                        break;
                    case MSG_SESSION_TIMEOUT: // Session timeout
                        mListener.onSessionTimeOut();
                        break;
                    case MSG_ERR: // Exception error
                        // m.obj is the exception caught on the worker thread, such as
                        // UnknownHostException or the NullPointerException from a null API
                        // response.
                        Exception e = (Exception) m.obj;
                        mListener.onErr(e);
                        Log.d(LOG_TAG, "UploadHanlder: " + e.toString());
                        break;
                    case MSG_UPLOAD_SALES_COUNT:
                        int salesUploadedCount = (Integer) m.obj;
                        mListener.onSalesCountUpdate(salesUploadedCount);
                        break;
                    case MSG_UPLOAD_CLOCK_COUNT:
                        int clockUploadedCount = (Integer) m.obj;
                        mListener.onClockCountUpdate(clockUploadedCount);
                        break;
                }
            }
            else {
                Log.d(LOG_TAG, "can not handle message now!");
            }
        }
    }

    /**
     * All callbacks are invoked from UploadHanlder. The count callbacks receive running totals,
     * and the fail callbacks receive the last non-zero server status.
     */
    public interface onUploadResultListener {
        public void onUploadDBSalesSuccess();
        public void onUploadDBClockSuccess();
        public void onUploadDBSalesFail(int salesFailCode);
        public void onUploadDBClockFail(int clockFailCode);
        public void onSessionTimeOut();
        public void onErr(Exception e);
        public void onSalesCountUpdate(int uploadNum);
        public void onClockCountUpdate(int uploadNum);
    }
}
