/*
 * Asks the server to send a verification code. It posts the account under the key "phone", along
 * with the IMEI, to the sms endpoint and keeps the integer "code" from the reply. start() returns
 * SUCCESS whenever any JSON reply arrives; the server's outcome is read from getData() and
 * compared with constants such as ERR_FREQUENCY (512) or ERR_IMEI (412).
 */
package com.teltario.cntermclient.webservice.api.account;

import android.util.Log;

import com.teltario.cntermclient.webservice.ApiHttpsPost;
import com.teltario.cntermclient.webservice.api.JsonFormatApi;

import org.json.JSONException;
import org.json.JSONObject;

public class SendVerifyCodeApi extends JsonFormatApi {
    public static final String LOG_TAG = "CNTerm.VerifyCode";

    public static final int SUCCESS = 0;
    public static final int ERR_REQUEST = 400;
    public static final int ERR_IMEI = 412;
    public static final int ERR_FREQUENCY = 512;
    public static final int ERR_GATEWAY = 504;

    private static final String apiUrl = "https://api.backend.example/mp_rest/webapi/account/sms";

    String mAccount;
    private String mImei;
    /**
     * Starts at -1, so getData() returning -1 means no reply code has been read.
     */
    int returnCode = -1;

    public SendVerifyCodeApi(String account, String imei){
        mAccount = account;
        mImei = imei;
    }

    @Override
    public Object getData() {
        return returnCode;
    }

    private String postRequestBody(){
        JSONObject bodyJSON = new JSONObject();

        try {
            // The account value doubles as the phone number for this request.
            bodyJSON.put("phone", mAccount);
            bodyJSON.put("imei", mImei);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return bodyJSON.toString();
    }

    @Override
    public int start() throws Exception {
        boolean run_start = run();

        Log.d(LOG_TAG, ""+run_start);
        if(run_start)
            return SUCCESS;
        // Thrown only when no JSON reply was obtained; a timeout reply raises
        // SessionTimeOutException from run() instead.
        throw new Exception();
    }

    private void parseResult(JSONObject returnObj) throws Exception{
        if(returnObj != null){
            // A missing or non-numeric "code" makes getInt throw, and that exception propagates
            // out of run().
            returnCode = returnObj.getInt("code");
        }

        Log.d(LOG_TAG, "(parseResult): " + returnCode);
    }

    @Override
    public boolean run() throws Exception {
        JSONObject returnObj = getJSONObjFromInputStream(
                ApiHttpsPost.getInputStreamFromUrl(apiUrl, postRequestHeaderParams(), postRequestBody()));

        parseResult(returnObj);
        // A reply carrying an error code still returns true here.
        return (returnObj != null);
    }
}
