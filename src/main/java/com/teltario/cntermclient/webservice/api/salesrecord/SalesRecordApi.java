/*
 * Uploads one sale record as an HTTPS POST: the sold device's identifier, the store, the
 * customer's details and optional location. The JSON reply is mapped onto a SalesRecordResponse
 * with the shared Gson instance from Util. The constructor stores every field. run builds the body
 * with the session token, posts it with the parent's header params, parses the reply and reports
 * whether a JSON object came back. start wraps run and throws a plain Exception when it did not.
 */
package com.teltario.cntermclient.webservice.api.salesrecord;

import android.util.Log;

import com.teltario.cntermclient.utils.Util;
import com.teltario.cntermclient.webservice.ApiHttpsPost;
import com.teltario.cntermclient.webservice.api.JsonFormatApi;
import com.teltario.cntermclient.webservice.response.easy.SalesRecordResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class SalesRecordApi extends JsonFormatApi {
    private static final String apiUrl = "https://api.salesrecord.example/mp_rest/webapi/SalesRecords/upload/";

    public static final String LOG_TAG = "CNTerm.SalesRecord";

    public static final int SUCCESS = 0;
    public static final int ERR_TOKEN = 1;
    public static final int ERR_TOKEN_NULL = 2;
    public static final int ERR_SERVER = 3;
    public static final int ERR_CUSTOMER = 4;
    public static final int ERR_PRODUCT = 5;
    public static final int ERR_INSERT_RECORD = 6;
    public static final int ERR_PRODUCT_SOLDOUT = 8;

    private SalesRecordResponse salesRecordResponse;

    /**
     * Holds either an IMEI or a serial number; mCheckNo decides which key it is sent under.
     */
    private String mIMEI_SN;
    private String mCheckNo;
    private String mStoreId;
    private String mAge;
    private String mSex;
    private String mName;
    private String mPhone;
    /**
     * May be null, in which case no location keys are sent.
     */
    private Util.GPSInfo mGPSInfo;

    public SalesRecordApi(String imei_sn, String checkNo, String storeId, String age, String sex, String name, String phone, Util.GPSInfo gpsInfo){
        mIMEI_SN = imei_sn;
        mCheckNo = checkNo;
        mStoreId = storeId;
        mAge = age;
        mSex = sex;
        mName = name;
        mPhone = phone;
        mGPSInfo = gpsInfo;
    }

    @Override
    public Object getData() {
        return salesRecordResponse;
    }

    /**
     * Customer fields are nested under "customer". For example, checkNo "C1" with id "X9" gives
     * "sn":"X9","checkNo":"C1", while a null checkNo gives "imei":"X9".
     */
    private String postRequestBody() {
        JSONObject bodyJSON = new JSONObject();
        JSONObject customJSON = new JSONObject();
        try {
            customJSON.put("name", mName);
            customJSON.put("age" , mAge);
            customJSON.put("sex" , mSex);
            customJSON.put("phone", mPhone);

            bodyJSON.put("sessionToken"  , Util.mSessionToken);
            // A check number means the device is identified by serial number instead of IMEI
            if(mCheckNo != null) {
                bodyJSON.put("sn", mIMEI_SN);
                bodyJSON.put("checkNo", mCheckNo);
            }else{
                bodyJSON.put("imei", mIMEI_SN);
            }
            bodyJSON.put("storeid"       , mStoreId);
            bodyJSON.put("customer"      , customJSON);

            // Without GPS info each value is null, and org.json's put removes a key given null, so
            // all six location keys are left out of the body. Latitude goes out as gps_x,
            // longitude as gps_y and altitude as gps_z.
            bodyJSON.put("gps_x"         , mGPSInfo == null ? null:mGPSInfo.latitude);
            bodyJSON.put("gps_y"         , mGPSInfo == null ? null:mGPSInfo.longitude);
            bodyJSON.put("gps_z"         , mGPSInfo == null ? null:mGPSInfo.altitude);
            bodyJSON.put("address"       , mGPSInfo == null ? null:mGPSInfo.subAddress);
            bodyJSON.put("province"      , mGPSInfo == null ? null:mGPSInfo.province);
            bodyJSON.put("city"          , mGPSInfo == null ? null:mGPSInfo.city);

        } catch (JSONException e) {
            // Only printed, so the body keeps the keys put before the failure.
            e.printStackTrace();
        }
        return bodyJSON.toString();
    }

    private void parseResult(JSONObject returnObj) throws Exception {
        if(returnObj != null) {
            // The reply is turned back into text and bound by Gson, so only keys that match the
            // response type's fields are filled.
            salesRecordResponse = Util.getGsonInstance().fromJson(String.valueOf(returnObj), SalesRecordResponse.class);
        }

        Log.d(LOG_TAG, "(parseResult): " + salesRecordResponse.getResult());
    }

    @Override
    public boolean run() throws Exception {

        JSONObject returnObj = getJSONObjFromInputStream(ApiHttpsPost.getInputStreamFromUrl(apiUrl, postRequestHeaderParams(), postRequestBody()));

        parseResult(returnObj);
        // Success means only that a JSON object came back; the response's result is logged here
        // but not checked.
        return returnObj != null;
    }

    @Override
    public int start() throws Exception {
        boolean run_success = run();
        Log.d(LOG_TAG, "" + run_success);
        if (!run_success) {
            throw new Exception();
        }
        return SUCCESS;
    }
}
