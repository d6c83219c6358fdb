/*
 * Adds JSON helpers on top of BaseApi: builders for request headers and parsers that turn a
 * response stream into org.json objects. The account API classes build their headers with
 * postRequestHeaderParams, send the request, and hand the returned stream to
 * getJSONObjFromInputStream. A reply body of exactly "session timeout" is turned into
 * SessionTimeOutException rather than being parsed. Any other unparseable body comes back as null,
 * so callers treat null as failure.
 */
package com.teltario.cntermclient.webservice.api;

import android.util.Log;

import com.teltario.cntermclient.utils.MD5;
import com.teltario.cntermclient.utils.Util;
import com.teltario.cntermclient.webservice.SessionTimeOutException;

import java.io.InputStream;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class JsonFormatApi extends BaseApi {
    public static final String LOG_TAG = "CNTerm.JsonFormatApi";

    // POST request header設定 (JSONformat)
    protected HashMap<String, String> postRequestHeaderParams(){
        HashMap<String, String> headerParams = new HashMap<String, String>();

        headerParams.put("Content-Type", "application/json");

        return headerParams;
    }

    // POST for easy request header設定 (JSONformat)
    protected HashMap<String, String> postRequestHeaderParamsForEasy(String mAComParams){
        HashMap<String, String> headerParams = new HashMap<String, String>();
        // Pattern gives a 14-digit local time string, year through seconds; the same value goes
        // both into the header and into the signed string.
        String mATimestamp = Util.getDateToString("yyyyMMddHHmmss");
        String mASign = null;
        // A-Sign is computed over this string, so it must stay in step with the header values put
        // below. For mAComParams "x" and timestamp T, the string is
        // "A-Common-ParamxA-ChannelterminalA-TimestampT".
        String md5Str = "A-Common-Param" + mAComParams+"A-ChannelterminalA-Timestamp"+ mATimestamp;

        mASign = MD5.MD5_32(md5Str);

        headerParams.put("A-Channel", "terminal");
        headerParams.put("A-Common-Param", mAComParams);
        headerParams.put("A-Timestamp", mATimestamp);
        headerParams.put("A-Sign", mASign);
        headerParams.put("Content-Type", "application/json");

        return headerParams;
    }

    // GET request header設定 (JSONformat)
    protected HashMap<String, String> getRequestHeaderParams(String token){
        HashMap<String, String> headerParams = new HashMap<String, String>();

        // The header value is the word "token", a space, then the token itself.
        headerParams.put("Authorization", "token "+token);
        headerParams.put("Content-Type", "application/json");

        return headerParams;
    }

    // 接收 json 資料 (JSONArray)
    protected JSONArray getJSONArrayFromInputStream(InputStream inputStream) throws SessionTimeOutException{
        if(inputStream != null){
            try {
                // Text is already trimmed, so a reply of "session timeout" followed by a newline
                // still matches.
                String result = getStringFromInputStream(inputStream);
                if(result.equals("session timeout"))
                    throw new SessionTimeOutException();
                // A JSONException here is printed and the method falls through to return null.
                JSONArray jsonArray = new JSONArray(result);
                return jsonArray;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    // 接收 json 資料 (JSONObject)
    protected JSONObject getJSONObjFromInputStream(InputStream inputStream) throws SessionTimeOutException{
        String result;
        JSONObject jsonObj;

        if(inputStream != null){
            try {
                result = getStringFromInputStream(inputStream);

                Util.log(LOG_TAG, "result = " + result);
                // Checked before parsing because this reply is plain text, not JSON.
                if(result.equals("session timeout"))
                    throw new SessionTimeOutException();
                jsonObj = new JSONObject(result);
                return jsonObj;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Returns true when the first element is an object with a "message" entry. getString throws
     * when the key is missing, so an empty array, a non-object first element or a missing key all
     * yield false.
     */
    protected boolean isNoData(JSONArray jsonArray){
        boolean mBoolean = false;
        try{
            String msgStr = jsonArray.getJSONObject(0).getString("message");
            if(msgStr!=null){
                mBoolean = true;
            }
        } catch(JSONException je) {
            Log.d(LOG_TAG, "(isNoData) JE: " + je);
        }

        Log.d(LOG_TAG, "isNoData: " + mBoolean);
        return mBoolean;
    }
}
