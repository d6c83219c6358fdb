/*
 * Fetches the information list for one info type and category over HTTPS GET and maps the JSON
 * reply onto a GetInfoListResponse with Gson. The URL is fixed in the constructor. Callers call
 * start, which calls run and stores the parsed reply for getData. getData returns null until a
 * reply has been parsed.
 */
package com.teltario.cntermclient.webservice.api.kanban;

import android.util.Log;

import com.teltario.cntermclient.utils.Util;
import com.teltario.cntermclient.webservice.ApiHttpsGet;
import com.teltario.cntermclient.webservice.api.JsonFormatApi;
import com.teltario.cntermclient.webservice.response.kanban.GetInfoListResponse;

import org.json.JSONObject;

public class GetInfoListApi extends JsonFormatApi {

    public static final String LOG_TAG = "CNTerm.GetInfoListApi";

    private static final String apiUrl = "https://api.example/mp_rest/webapi/information/getInfoList?";

    /**
     * Read at construction, before the constructor body uses it, so the URL carries the token
     * current when the object is created.
     */
    private String token = Util.mSessionToken;
    private String url;
    private GetInfoListResponse getInfoListResponse;


    public GetInfoListApi(int infoType, String category) {
        // category is inserted as given, without encoding; infoType 3 and category "news" end the
        // query with "&infoType=3&category=news".
        url = apiUrl + "token=" + token + "&infoType=" + infoType + "&category=" + category;
    }

    @Override
    public Object getData() {
        return getInfoListResponse;
    }

    @Override
    public boolean run() throws Exception {
        JSONObject returnObj = getJSONObjFromInputStream(ApiHttpsGet.getInputStreamFromUrl(url));
        if (returnObj != null) {
            getInfoListResponse = Util.getGsonInstance().fromJson(String.valueOf(returnObj), GetInfoListResponse.class);
        }
        return returnObj != null;
    }

    @Override
    public int start() throws Exception {
        boolean run_success = run();
        Log.d(LOG_TAG, "" + run_success);
        if (run_success) {
            return 0;
        } else {
            // Reached only when run returned false, meaning no JSON object came back; exceptions
            // from run itself propagate before this.
            throw new Exception();
        }
    }
}
