/*
 * Saves check-item feedback for one store by posting a JSON body that holds the session token, the
 * store id and the feedback list serialized by Gson. The reply's code field is stored and returned
 * by getData(). start() runs the POST and throws when no JSON object came back.
 */
package com.teltario.cntermclient.webservice.api.attendancerecord;

import android.util.Log;

import com.teltario.cntermclient.utils.Util;
import com.teltario.cntermclient.webservice.ApiHttpsPost;
import com.teltario.cntermclient.webservice.api.JsonFormatApi;
import com.teltario.cntermclient.webservice.dataclass.FeedbackInfo;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackApi extends JsonFormatApi {
    public final static String LOG_TAG = "CNTerm.CruiseShopApi";
    String apiUrl = "https://backend.example/mp_rest/webapi/attendance/savefeedback";

    private ArrayList<FeedbackInfo> list;
    private String storeId;
    /**
     * Defaults to 0, so getData() reports 0 before any reply has been parsed.
     */
    private int returnCode;

    public FeedbackApi(ArrayList<FeedbackInfo> list, String storeId) {
        this.list = list;
        this.storeId = storeId;
    }

    @Override
    public Object getData() {
        return returnCode;
    }

    /**
     * The Gson output is put under content as one string value, not as a nested array, so the body
     * carries the list as escaped JSON text inside the outer object.
     */
    private String postRequestBody() {
        String jsonData = Util.getGsonInstance().toJson(list);
        JSONObject bodyJSON = new JSONObject();
        try {
            bodyJSON.put("token", Util.mSessionToken);
            bodyJSON.put("storeId", storeId);
            bodyJSON.put("content", jsonData);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return bodyJSON.toString();
    }

    private void parseResult(JSONObject returnObj) throws Exception {
        if (returnObj != null) {
            returnCode = returnObj.getInt("code");
        }
    }

    @Override
    public boolean run() throws Exception {
        JSONObject returnObj = getJSONObjFromInputStream(ApiHttpsPost.getInputStreamFromUrl(apiUrl, postRequestHeaderParams(), postRequestBody()));
        parseResult(returnObj);
        return (returnObj != null);
    }

    @Override
    public int start() throws Exception {
        boolean run_success = run();
        Log.d(LOG_TAG, "" + run_success);
        if (!run_success)
            throw new Exception();
        else
            return 0;
    }

}
