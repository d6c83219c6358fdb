/*
 * Fetches the information-category list for one info type over HTTPS GET and maps the JSON reply
 * onto a GetInfoCategoryListResponse with Gson. The constructor fixes the whole query string, so
 * each instance serves one request. start calls run, run fills the response field, and getData
 * returns that field. A null reply leaves the field unchanged and makes start throw.
 */
package com.teltario.cntermclient.webservice.api.kanban;

import android.util.Log;

import com.teltario.cntermclient.utils.Util;
import com.teltario.cntermclient.webservice.ApiHttpsGet;
import com.teltario.cntermclient.webservice.api.JsonFormatApi;
import com.teltario.cntermclient.webservice.response.kanban.GetInfoCategoryListResponse;

import org.json.JSONObject;

public class GetInfoCategoryListApi extends JsonFormatApi {

    public static final String LOG_TAG = "CNTerm.GetInfoCategoryListApi";

    private static final String apiUrl = "https://api.example/mp_rest/webapi/information/getInfoCategoryList?";
    /**
     * Field initialisers run before the constructor body, so the token is read here, when the
     * object is built; a later change to Util.mSessionToken does not reach this URL.
     */
    private String token = Util.mSessionToken;
    private String url;
    private GetInfoCategoryListResponse getInfoCategoryListResponse;


    public GetInfoCategoryListApi(int infoType) {
        url = apiUrl + "token=" + token + "&infoType=" + infoType;
    }

    @Override
    public Object getData() {
        return getInfoCategoryListResponse;
    }

    @Override
    public boolean run() throws Exception {
        JSONObject returnObj = getJSONObjFromInputStream(ApiHttpsGet.getInputStreamFromUrl(url));
        if (returnObj != null) {
            // Gson parses the JSONObject's string form, so reply keys must match the response
            // class's field names to be filled.
            getInfoCategoryListResponse = Util.getGsonInstance().fromJson(String.valueOf(returnObj), GetInfoCategoryListResponse.class);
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
            // A null reply surfaces here as a plain Exception with no message, while any exception
            // from run passes through as thrown.
            throw new Exception();
        }
    }
}
