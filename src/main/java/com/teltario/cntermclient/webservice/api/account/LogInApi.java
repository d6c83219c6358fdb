/*
 * Logs in with an account, a PIN and a device IMEI. The constructor stores the credentials, run()
 * posts them as JSON to the login endpoint, and a JSON reply is wrapped in AccountInfo for
 * getData(). start() returns SUCCESS or throws, so the 400-500 constants are never returned by
 * this class itself.
 */
package com.teltario.cntermclient.webservice.api.account;

import android.util.Log;

import com.teltario.cntermclient.webservice.ApiHttpsPost;
import com.teltario.cntermclient.webservice.api.JsonFormatApi;
import com.teltario.cntermclient.webservice.item.account.AccountInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class LogInApi extends JsonFormatApi {
    public static final String LOG_TAG = "CNTerm.LogIn";

    public static final int SUCCESS = 0;
    public static final int ERR_REQUEST = 400;
    public static final int ERR_VERIFY = 403;
    public static final int ERR_IMEI = 412;
    public static final int ERR_SERVER = 500;

    private static final String apiUrl = "https://api.backend.example/mp_rest/webapi/account/login";

    private AccountInfo mAccountInfo;
    /**
     * Set once in the constructor and read only when the request body is built.
     */
    private String mAccount, mPin, mImei;

    public LogInApi(String account, String pin, String imei){
        mAccount = account;
        mPin = pin;
        mImei = imei;
    }

    @Override
    public Object getData() {
        return mAccountInfo;
    }

    private String postRequestBody(){
        JSONObject bodyJSON = new JSONObject();

        try {
            bodyJSON.put("account", mAccount);
            // The PIN is sent under the key "password".
            bodyJSON.put("password", mPin);
            bodyJSON.put("imei", mImei);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return bodyJSON.toString();
    }

    @Override
    public int start() throws Exception {
        boolean run_success = run();

        Log.d(LOG_TAG, ""+run_success);
        if(run_success)
            return SUCCESS;
        // A failed login surfaces as an exception, not as one of the status constants above.
        throw new Exception();
    }

    @Override
    public boolean run() throws Exception {
        JSONObject returnObj = getJSONObjFromInputStream(
                ApiHttpsPost.getInputStreamFromUrl(apiUrl, postRequestHeaderParams(), postRequestBody()));

        // mAccountInfo is replaced only when a JSON object came back; otherwise it keeps its
        // earlier value.
        if(returnObj != null)
            mAccountInfo = new AccountInfo(returnObj);

        return returnObj != null;
    }
}
