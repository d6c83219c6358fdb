/*
 * Loads the check items for one store with an HTTPS GET. The storeId query parameter is fixed at
 * construction, and the headers carry the session token. The reply is parsed by the shared Gson
 * instance into a FeedbackResponse, and its result list is kept only on code 0. start() runs the
 * request and throws when no JSON object came back; getData() returns the list.
 */
package com.teltario.cntermclient.webservice.api.attendancerecord;

import com.teltario.cntermclient.utils.Util;
import com.teltario.cntermclient.webservice.ApiHttpsGet;
import com.teltario.cntermclient.webservice.api.JsonFormatApi;
import com.teltario.cntermclient.webservice.dataclass.FeedbackInfo;
import com.teltario.cntermclient.webservice.response.attendance.FeedbackResponse;
import android.util.Log;

import java.util.ArrayList;

import org.json.JSONObject;

public class FeedbackInfoApi extends JsonFormatApi {
    public static final String LOG_TAG = "CNTerm.FeedbackInfoApi";
    String apiUrl = "https://backend.example/mp_rest/webapi/attendance/getshopcheckitem";
    private FeedbackResponse feedbackResponse;
    private int returnCode;
    /**
     * Null until a reply with code 0 is parsed.
     */
    private ArrayList<FeedbackInfo> list;
    /**
     * Example: store id 42 gives getshopcheckitem?storeId=42; the id is appended exactly as given.
     */
    public FeedbackInfoApi(String storeId) {
        apiUrl = apiUrl + "?storeId=" + storeId;
    }
    @Override
    public Object getData() {
        return list;
    }


    @Override
    public boolean run() throws Exception {
        JSONObject returnObj = getJSONObjFromInputStream(ApiHttpsGet.getInputStreamFromUrl(apiUrl, getRequestHeaderParams(Util.mSessionToken)));
        if (returnObj != null) {
            feedbackResponse = Util.getGsonInstance().fromJson(String.valueOf(returnObj), FeedbackResponse.class);
            returnCode= feedbackResponse.getCode();
            Log.d(LOG_TAG, "" + returnCode);
            if (returnCode == 0) {
                list = feedbackResponse.getResult();
            }
        }
        return (returnObj != null);
    }

    @Override
    public int start() throws Exception {
        boolean run_success = run();
        android.util.Log.d(LOG_TAG, "" + run_success);
        if (!run_success)
            throw new Exception();
        else
            return 0;
    }
}
