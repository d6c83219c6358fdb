/*
 * Ends the current session by posting {"token": Util.mSessionToken} to the tokenlogoff endpoint.
 * run() reads the integer "code" from the JSON reply into returnCode, and getData() returns it as
 * an Integer. start() succeeds whenever a JSON reply arrives, whatever the code, so callers must
 * check getData() for the server's result.
 */
package com.teltario.cntermclient.webservice.api.account;

import android.util.Log;

import com.teltario.cntermclient.utils.Util;
import com.teltario.cntermclient.webservice.ApiHttpsPost;
import com.teltario.cntermclient.webservice.api.JsonFormatApi;

import org.json.JSONException;
import org.json.JSONObject;

public class LogOutApi extends JsonFormatApi {
    public static final String LOG_TAG = "CNTerm.LogOut";

    public static final int SUCCESS = 0;
    public static final int ERR_TOKEN = 1;
    public static final int ERR_NULL = 2;
    public static final int ERR_SERVER = 3;

    private static final String apiUrl = "https://api.backend.example/mp_rest/webapi/account/tokenlogoff";

    /**
     * Defaults to 0, the same value as SUCCESS, until a reply has been parsed.
     */
    int returnCode;

    @Override
    public Object getData() {
        return returnCode;
    }

    private String postRequestBody(){
        JSONObject bodyJSON = new JSONObject();

        try {
            bodyJSON.put("token", Util.mSessionToken);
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
        throw new Exception();
    }

    private void parseResult(JSONObject returnObj) throws Exception{
        if(returnObj != null){
            // getInt throws JSONException when "code" is missing or not numeric; that exception
            // leaves run() and start() uncaught.
            returnCode = returnObj.getInt("code");
        }

        Log.d(LOG_TAG, "(parseResult): " + returnCode);
    }

    @Override
    public boolean run() throws Exception {
        JSONObject returnObj = getJSONObjFromInputStream(
                ApiHttpsPost.getInputStreamFromUrl(apiUrl, postRequestHeaderParams(), postRequestBody()));

        parseResult(returnObj);
        // True means a JSON reply was parsed, not that the code was zero.
        return (returnObj != null);
    }
}
