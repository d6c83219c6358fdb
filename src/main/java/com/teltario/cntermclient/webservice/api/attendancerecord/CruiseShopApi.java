/*
 * Fetches the list of stores for a supervisor with an HTTPS GET that carries the session token in
 * the headers. The reply is parsed with the shared Gson instance into a CruiseShopResponse, and
 * its result list is kept only when the reply code is 0. start() runs the request and throws when
 * no JSON object came back; getData() returns the list.
 */
package com.teltario.cntermclient.webservice.api.attendancerecord;

import com.teltario.cntermclient.utils.Util;
import com.teltario.cntermclient.webservice.ApiHttpsGet;
import com.teltario.cntermclient.webservice.api.JsonFormatApi;
import com.teltario.cntermclient.webservice.dataclass.CruiseShopInfo;
import com.teltario.cntermclient.webservice.response.attendance.CruiseShopResponse;
import android.util.Log;

import java.util.ArrayList;

import org.json.JSONObject;

public class CruiseShopApi extends JsonFormatApi {
    public static final String LOG_TAG = "CNTerm.CruiseShopApi";
    String apiUrl = "https://backend.example/mp_rest/webapi/supervisor/getstorelist";
    private CruiseShopResponse cruiseShopResponse;
    private int returnCode;
    /**
     * Null until a reply with code 0 arrives. A non-zero code leaves it unchanged, so getData()
     * can return null.
     */
    private ArrayList<CruiseShopInfo> list;
    public CruiseShopApi() {
    }
    @Override
    public Object getData() {
        return list;
    }


    @Override
    public boolean run() throws Exception {
        JSONObject returnObj = getJSONObjFromInputStream(ApiHttpsGet.getInputStreamFromUrl(apiUrl, getRequestHeaderParams(Util.mSessionToken)));
        if (returnObj != null) {
            cruiseShopResponse = Util.getGsonInstance().fromJson(String.valueOf(returnObj), CruiseShopResponse.class);
            returnCode= cruiseShopResponse.getCode();
            Log.d(LOG_TAG, "" + returnCode);
            if (returnCode == 0) {
                list = cruiseShopResponse.getResult();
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
