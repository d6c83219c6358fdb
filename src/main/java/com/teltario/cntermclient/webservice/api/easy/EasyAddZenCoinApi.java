/*
 * Reports one user-behavior event to the service by HTTPS POST and keeps the numeric code of the
 * reply. The constructor gathers the stored uid and token, the device model, IMEI, IP address and
 * current time, so these reflect construction time, not sending time. run posts the body from
 * postRequestBody with a header built from commonParam, and getData returns the code as a string.
 * start throws when no JSON object came back.
 */
package com.teltario.cntermclient.webservice.api.easy;

import android.content.Context;
import android.util.Log;

import com.teltario.cntermclient.utils.Util;
import com.teltario.cntermclient.webservice.ApiHttpsPost;
import com.teltario.cntermclient.webservice.api.JsonFormatApi;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EasyAddZenCoinApi extends JsonFormatApi {
    public static final String LOG_TAG = "CNTerm.EasyAddZenCoinApi";

    private static final String apiUrl = "https://api.portal.example/zenlife_origin/wx/userBehavior";

    /**
     * Stays 0 until run parses a reply, so getData returns "0" before then.
     */
    private int returnCode;
    private String uid;
    private String imei;
    private int ACTION;
    private JSONObject dataObject;
    private String model;
    private String time;
    private String ip;
    private String commonParam;
    private String token;

    public EasyAddZenCoinApi(Context context, int action, JSONObject data) {

        uid = Util.mPreference.getEasyUID();
        token = Util.mPreference.getEasyToken();
        model = Util.getSystemModel();
        imei = Util.getPhoneIMEI(context);
        ACTION = action;
        dataObject = data;
        // The time is taken once, as a 14-digit year-to-second string; running the same instance
        // again resends that same time.
        time = Util.getDateToString("yyyyMMddHHmmss");
        ip = Util.getIPAddress(context);
        // Example: uid "u1" and token "t1" give {"from":"terminal", "uid":"u1", "token":"t1"}.
        commonParam = "{\"from\":\"terminal\", \"uid\":\"" + uid + "\", \"token\":\"" + token + "\"}";
    }

    /**
     * The records field is put as a JSON array holding one record, so it is sent as a raw array,
     * for example "records":[{"uid":"u1"}].
     */
    private String postRequestBody() {
        JSONObject bodyJSON = new JSONObject();
        try {

            JSONObject baseObject = new JSONObject();
            baseObject.put("time",time);
            baseObject.put("ip",ip);
            baseObject.put("uid",uid);
            // The location fields are always sent empty.
            baseObject.put("lat","");
            baseObject.put("lng","");
            baseObject.put("city","");
            baseObject.put("province", "");
            baseObject.put("action", ACTION);
            // The caller's object is embedded as given; with org.json a null value removes the
            // key, so a null data leaves "data" out of the record.
            baseObject.put("data", dataObject);

            bodyJSON.put("device","");
            bodyJSON.put("model", model);
            bodyJSON.put("imei", imei);
            bodyJSON.put("records", new JSONArray().put(baseObject));

        } catch (JSONException e) {
            // A failed put is only printed; the body is still sent without the keys not yet added.
            e.printStackTrace();
        }

        // "records" was put as a JSON array, so it is sent as a raw JSON array
        return bodyJSON.toString();
    }

    @Override
    public Object getData() {
        return returnCode+"";
    }

    @Override
    public boolean run() throws Exception {
        JSONObject returnObj = getJSONObjFromInputStream(
                ApiHttpsPost.getInputStreamFromUrl(apiUrl, postRequestHeaderParamsForEasy(commonParam), postRequestBody()));
        if (returnObj != null) {
            // Only the reply's code is kept; any other fields are discarded.
            returnCode =  Util.getIntFromJsonObj(returnObj, "code");
        }
        return returnObj != null ? true : false;
    }

    @Override
    public int start() throws Exception {
        boolean run_success = run();
        Log.d(LOG_TAG, run_success+"");
        if (!run_success) throw new Exception();
        return 0;
    }
}
