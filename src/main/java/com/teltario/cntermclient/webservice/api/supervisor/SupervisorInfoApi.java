/*
 * Loads one supervisor's profile from the supervisor endpoint keyed by id and maps the JSON onto
 * SupervisorInfoResponse with the shared Gson instance. start calls run, which does the GET with
 * session-token headers and parses the reply, and start throws when no JSON object comes back.
 * getData returns the mapped object, or null before a successful run.
 */
package com.teltario.cntermclient.webservice.api.supervisor;

import android.util.Log;

import com.teltario.cntermclient.utils.Util;
import com.teltario.cntermclient.webservice.ApiHttpsGet;
import com.teltario.cntermclient.webservice.api.JsonFormatApi;
import com.teltario.cntermclient.webservice.response.seller.SupervisorInfoResponse;

import org.json.JSONObject;

public class SupervisorInfoApi extends JsonFormatApi {

    public static final String LOG_TAG = "CNTerm.SupervisorInfo";

    public static final int SUCCESS = 0;
    public static final int ERR_REQUEST = 400;
    public static final int ERR_SERVER = 500;

    String apiUrl = "https://api.example/mp_rest/webapi/supervisor/";
    private SupervisorInfoResponse supervisorInfoResponse;


    public SupervisorInfoApi(String supervisorId)
    {
        apiUrl += supervisorId;
    }

    public Object getData() {
        return supervisorInfoResponse;
    }

    @Override
    public boolean run() throws Exception {

        JSONObject returnObj  = getJSONObjFromInputStream(ApiHttpsGet.getInputStreamFromUrl(apiUrl, getRequestHeaderParams(Util.mSessionToken)));
        if(returnObj  != null)
        {
            // The JSONObject is turned back into text and handed to Gson, so fields map by name
            // onto SupervisorInfoResponse, unlike the report calls that pass the JSONObject to a
            // response constructor.
            supervisorInfoResponse = Util.getGsonInstance().fromJson(String.valueOf(returnObj), SupervisorInfoResponse.class);
        }

        return returnObj != null;
    }

    @Override
    public int start() throws Exception {
        boolean run_success = run();
        Log.d(LOG_TAG, run_success+"");
        if (!run_success) {
            throw new Exception();
        }
        return SUCCESS;
    }
}
