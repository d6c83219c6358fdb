/*
 * Sends one sales record to the server on a background thread and reports the outcome back through
 * a Handler to an onUploadResultListener. uploadSingleSalesRecord reads the record fields from a
 * map, calls the sales-record API, and posts one of four message kinds. SalesUploadHandler turns
 * each message into the matching listener callback, but only while the context, the fragment and
 * its activity are present. After a successful upload it starts two more detached threads, one
 * sending the device's IMEI values to the partner API and one calling the add-coin API; their
 * outcomes are only logged.
 */
package com.teltario.cntermclient.sales;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.teltario.cntermclient.utils.Util;
import com.teltario.cntermclient.webservice.ApiUtils;
import com.teltario.cntermclient.webservice.SessionTimeOutException;
import com.teltario.cntermclient.webservice.api.easy.EasyAddPartnerdApi;
import com.teltario.cntermclient.webservice.api.easy.EasyAddZenCoinApi;
import com.teltario.cntermclient.webservice.api.salesrecord.SalesRecordApi;
import com.teltario.cntermclient.webservice.database.ProductDbHelper;
import com.teltario.cntermclient.webservice.response.easy.SalesRecordResponse;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.Map;

import org.json.JSONObject;

public class SalesUploader {
    public static String LOG_TAG = "CNTerm.SalesUploader";
    public static final String KEY_SN_IMEI = "sn_imei";
    public static final String KEY_SN_CODE = "sn_code";
    public static final String KEY_AGE = "age";
    public static final String KEY_GENDER = "gender";
    public static final String KEY_NAME = "name";
    public static final String KEY_PHONE = "phone";
    public static final String KEY_SHOP = "shop";
    public static final String KEY_TIME = "time";
    public static final String KEY_UPLOADER = "uploader";

    /**
     * Codes compared against SalesRecordResponse.getCode(); this class tests only
     * RESULT_CODE_SUCCESS and passes any other code unchanged to onUploadFail.
     */
    public static final int RESULT_CODE_SUCCESS = 0;// 上傳成功
    public static final int RESULT_CODE_SERVER_ERROR = 3;
    public static final int RESULT_CODE_TOKEN_ERROR = 1;// Token驗證錯誤
    public static final int RESULT_CODE_TOKEN_EMPTY = 2;// 沒有Token
    public static final int RESULT_CODE_NO_CUSTOMER = 4; // 没有找到该用户的信息
    public static final int RESULT_CODE_ERROR_PRODUCT = 5;
    public static final int RESULT_CODE_INFO_ERROR = 6;
    public static final int RESULT_CODE_SERVER_INNER_ERROR = 500; // 服务器内部异常
    public static final int RESULT_CODE_HAS_SOLD_PRODUCT = 8; // 该产品已经被销售

    /**
     * Values of Message.what passed from the upload thread to SalesUploadHandler; MSG_UPLOAD_FAIL
     * carries the boxed status code in obj and MSG_ERR carries the Exception.
     */
    private static final int MSG_UPLOAD_SUCCESS = 0;
    private static final int MSG_UPLOAD_FAIL = 1;
    private static final int MSG_SESSION_TIMEOUT = 2;
    private static final int MSG_ERR = 3;
    private Context mContext;
    private onUploadResultListener mListener;
    private SalesUploadHandler mHandler;
    private SalesUploadFragment mFragment;
    private ProductDbHelper mDbHelper;

    public interface onUploadResultListener {
        public void onUploadSuccess();

        public void onUploadFail(int resultCode);

        public void onSessionTimeOut();

        public void onErr(Exception e);

    }


    /**
     * The Handler is created with no Looper argument, so it binds to the calling thread's Looper;
     * the constructor must run on a thread that has one, normally the main thread, and listener
     * callbacks arrive on that thread rather than on the upload thread.
     */
    public SalesUploader(Context context, onUploadResultListener listener,
                         SalesUploadFragment fragment) {
        mContext = context;
        mListener = listener;
        mHandler = new SalesUploadHandler();
        mFragment = fragment;
        mDbHelper = new ProductDbHelper(mContext);
    }

    public class SalesUploadHandler extends Handler {
        @Override
        public void handleMessage(Message m) {
            Log.d(LOG_TAG, "SalesUploadHandler m.what = " + m.what);
            // A message that arrives after the fragment has lost its activity is logged and
            // discarded, so that upload's result never reaches the listener.
            if (mContext == null || mFragment == null
                    || mFragment.getActivity() == null) {
                Log.d(LOG_TAG, "can not handle message now!");
                return;
            }
            switch (m.what) {
                case MSG_UPLOAD_SUCCESS:
                    mListener.onUploadSuccess();
                    break;
                case MSG_UPLOAD_FAIL:
                    int resultCode = (Integer) m.obj;
                    mListener.onUploadFail(resultCode);
                    break;
                case MSG_SESSION_TIMEOUT:
                    mListener.onSessionTimeOut();
                    break;
                case MSG_ERR:
                    Exception e = (Exception) m.obj;
                    mListener.onErr(e);
                    Log.d(LOG_TAG, "SalesUploader: " + e.toString());
                    break;
            }
        }
    }

    public void uploadSingleSalesRecord(final Map<String, String> params,
                                        final Util.GPSInfo gpsInfo) {
        // Fields are read on the caller's thread before the worker starts; a missing key yields
        // null, which is handed to SalesRecordApi as is.
        final String sn_imei = params.get(KEY_SN_IMEI);
        final String sn_code = params.get(KEY_SN_CODE);
        final String gender = params.get(KEY_GENDER);
        final String age = params.get(KEY_AGE);
        final String name = params.get(KEY_NAME);
        final String phone = params.get(KEY_PHONE);
        final String shop = params.get(KEY_SHOP);
        final String time = params.get(KEY_TIME);

        new Thread(new Runnable() {
            @Override
            public void run() {
                // Stays -1 until a response code is read, so the finally block logs a result only
                // when the server actually answered.
                int statusCode = -1;
                try {
                    // A null response would throw at getCode and be reported through the generic
                    // catch as MSG_ERR.
                    final SalesRecordResponse salesRecordResponse = (SalesRecordResponse) ApiUtils.getObjectFromApi(new SalesRecordApi(sn_imei, sn_code, shop, age, gender, name, phone, gpsInfo));
                    statusCode = salesRecordResponse.getCode();
                    Log.d(LOG_TAG, "statusCode: " + statusCode);
                    if (statusCode == RESULT_CODE_SUCCESS) {
                        // Success is posted before the follow-up calls start, so the listener does
                        // not wait for them and their failures cannot change the reported result.
                        mHandler.sendEmptyMessage(MSG_UPLOAD_SUCCESS);
                        SalesRecordResponse.ImeiInfo imeiInfo = salesRecordResponse.getResult();
                        String imei1 = "";
                        String imei2 = "";
                        // Server IMEIs win when at least one is non-empty, and both are then
                        // copied even if one is empty or null; for example IMEI01 "123" and IMEI02
                        // "" give imei1 "123" and imei2 "". With a non-empty sn_code and no server
                        // IMEIs, both stay empty.
                        if(imeiInfo != null && (!TextUtils.isEmpty(imeiInfo.getIMEI01()) || !TextUtils.isEmpty(imeiInfo.getIMEI02()))) {
                            imei1 = imeiInfo.getIMEI01();
                            imei2 = imeiInfo.getIMEI02();
                        } else if(TextUtils.isEmpty(sn_code)) {
                            // without an SN code the entered value is the IMEI itself
                            imei1 = sn_imei;
                        }
                        // The partner call is skipped when neither IMEI has a value, such as an
                        // SN-code upload whose response carried none.
                        if(!TextUtils.isEmpty(imei1) || !TextUtils.isEmpty(imei2)) {
                            getEasyAddPartner(imei1, imei2);
                        }
                        // This action value and an empty JSON object go to EasyAddZenCoinApi on
                        // every successful upload, whether or not the partner call ran.
                        int action = 1205;
                        JSONObject dataObject = new JSONObject();
                        getEasyAddZenCoin(mContext, action, dataObject);

                    } else {
                        // Any non-zero code, including RESULT_CODE_SERVER_INNER_ERROR, ends here
                        // and starts no follow-up calls.
                        mHandler.obtainMessage(MSG_UPLOAD_FAIL, statusCode)
                                .sendToTarget();
                    }
                } catch (UnknownHostException e) {
                    Log.d(LOG_TAG, "UnknownHostException: " + e);
                    mHandler.obtainMessage(MSG_ERR, e).sendToTarget();
                } catch (SessionTimeOutException e) {
                    Log.d(LOG_TAG, "SessionTimeOutException: " + e);
                    mHandler.sendEmptyMessage(MSG_SESSION_TIMEOUT);
                } catch (Exception e) {
                    Log.d(LOG_TAG, "Exception: " + e);
                    mHandler.obtainMessage(MSG_ERR, e).sendToTarget();
                } finally {
                    if (statusCode != -1) {
                        Log.d(LOG_TAG, "upload result: " + statusCode);
                    }
                }
            }
        }).start();
    }

    /**
     * Fire-and-forget: the returned string is discarded and any Exception is only logged, so
     * failures here never reach the listener.
     */
    private void getEasyAddPartner(final String imei1, final String imei2) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    ApiUtils.getStringFromApi(new EasyAddPartnerdApi(imei1, imei2));
                } catch (UnknownHostException e) {
                    Log.d(LOG_TAG, "checkToken UnknownHostException: " + e);
                } catch (SocketTimeoutException e) {
                    Log.d(LOG_TAG, "checkToken SocketTimeoutException: " + e);
                } catch (ConnectException e) {
                    Log.d(LOG_TAG, "checkToken ConnectException: " + e);
                } catch (Exception e) {
                    Log.d(LOG_TAG, "Exception: " + e);
                }
            }
        }).start();
    }

    /**
     * Same detached pattern as getEasyAddPartner: the context is handed to EasyAddZenCoinApi on
     * the new thread, and any Exception is logged and swallowed.
     */
    private void getEasyAddZenCoin(final Context context, final int action, final JSONObject data) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    ApiUtils.getStringFromApi(new EasyAddZenCoinApi(context, action, data));
                } catch (UnknownHostException e) {
                    Log.d(LOG_TAG, "checkToken UnknownHostException: " + e);
                } catch (SocketTimeoutException e) {
                    Log.d(LOG_TAG, "checkToken SocketTimeoutException: " + e);
                } catch (ConnectException e) {
                    Log.d(LOG_TAG, "checkToken ConnectException: " + e);
                } catch (Exception e) {
                    Log.d(LOG_TAG, "Exception: " + e);
                }
            }
        }).start();
    }
}
