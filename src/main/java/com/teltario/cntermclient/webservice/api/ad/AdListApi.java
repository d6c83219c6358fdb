/*
 * Fetches the advertisement list with an HTTPS GET that sends no header parameters, parses the
 * JSON reply with the shared Gson instance into an ADResponse, and keeps its result list only when
 * the reply code is 0. Callers invoke start(), which runs the request and throws if no JSON object
 * came back, then read the list through getData().
 */
package com.teltario.cntermclient.webservice.api.ad;

import android.util.Log;

import com.teltario.cntermclient.utils.Util;
import com.teltario.cntermclient.webservice.ApiHttpsGet;
import com.teltario.cntermclient.webservice.api.JsonFormatApi;
import com.teltario.cntermclient.webservice.dataclass.AdInfo;
import com.teltario.cntermclient.webservice.response.ad.ADResponse;

import java.util.List;

import org.json.JSONObject;

public class AdListApi extends JsonFormatApi {
    public final static String LOG_TAG = "CNTerm.AdListApi";

    private static final String apiUrl = "https://backend.example/mp_rest/webapi/advertisement/getAdList";

    private ADResponse mADResponse;
    /**
     * Stays null until a run sees code 0, so getData() returns null after a failed or non-zero
     * first reply; a later non-zero reply leaves any earlier list in place.
     */
    private List<AdInfo> AdInfoList;
    private int returnCode;

    @Override
    public Object getData() {
        return AdInfoList;
    }

    @Override
    public boolean run() throws Exception {
        JSONObject returnObj = getJSONObjFromInputStream(ApiHttpsGet.getInputStreamFromUrl(apiUrl));
        if (returnObj != null) {
            mADResponse = Util.getGsonInstance().fromJson(String.valueOf(returnObj), ADResponse.class);
            returnCode = mADResponse.getCode();
            Log.d(LOG_TAG, returnCode + " Msg=" + mADResponse.getMessage());
            if (returnCode == 0) {
                AdInfoList = mADResponse.getResult();
            }
        }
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
