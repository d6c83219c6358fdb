/*
 * Queries the area endpoint for a region narrowed down the platform, province, city, district
 * hierarchy, sending the session token in the request headers and wrapping the JSON reply in an
 * AreaResponse. The constructor fixes the full URL, so each instance targets one region. start()
 * runs the GET and throws when no JSON object came back, and getData() then returns the wrapped
 * response.
 */
package com.teltario.cntermclient.webservice.api.area;

import android.util.Log;

import com.teltario.cntermclient.utils.Util;
import com.teltario.cntermclient.webservice.ApiHttpsGet;
import com.teltario.cntermclient.webservice.api.JsonFormatApi;
import com.teltario.cntermclient.webservice.response.area.AreaResponse;

import org.json.JSONObject;

public class AreaInfoApi extends JsonFormatApi {
    public final static String LOG_TAG = "CNTerm.AreaInfoApi";

    String apiUrl = "https://backend.example/mp_rest/webapi/area?";

    private AreaResponse mAreaResponse;

    public final static int SUCCESS = 0;
    public final static int ERR_REQUEST = 400;
    public final static int ERR_TOKEN = 401;
    public final static int ERR_PERMISSION = 403;
    public final static int ERR_SERVER = 500;


    /**
     * Each level is appended only if every level above it is valid, so a valid city under an
     * invalid province is dropped. Example: with platform 3 and province 12 valid and the city
     * invalid, the suffix is &platform=3&province=12. With an invalid platform nothing is added
     * and the URL ends at the question mark.
     */
    public AreaInfoApi(Util.AreaInfo inArea) {

        String postfix = "";

        if (inArea.isPlatformIdValid()) {
            postfix = "&platform=" + inArea.platformId;
            if (inArea.isProvinceIdValid()) {
                postfix += "&province=" + inArea.provinceId;
                if (inArea.isCityIdValid()) {
                    postfix += "&city=" + inArea.cityId;
                    if (inArea.isDistrictIdValid()) {
                        postfix += "&district=" + inArea.districtId;
                    }
                }
            }
        }

        apiUrl += postfix;
    }

    @Override
    public Object getData() {
        return mAreaResponse;
    }

    @Override
    public boolean run() throws Exception {
        JSONObject returnObj = getJSONObjFromInputStream(ApiHttpsGet.getInputStreamFromUrl(apiUrl, getRequestHeaderParams(Util.mSessionToken)));
        if (returnObj != null) {
            mAreaResponse = new AreaResponse(returnObj);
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
