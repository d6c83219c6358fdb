/*
 * Requests region sales for a date range and a caller-chosen report type, narrowed by optional
 * area path segments, and wraps the JSON reply in a DistrictSalesResponse. The constructor fixes
 * the URL. run fetches it with parameters built from the current session token and stores the
 * parsed result. start returns SUCCESS on a reply or throws, and getData returns what was stored.
 */
package com.teltario.cntermclient.webservice.api.manager;

import android.util.Log;

import com.teltario.cntermclient.utils.Util;
import com.teltario.cntermclient.webservice.ApiHttpsGet;
import com.teltario.cntermclient.webservice.api.JsonFormatApi;
import com.teltario.cntermclient.webservice.response.manager.DistrictSalesResponse;

import org.json.JSONObject;

public class DistrictSalesApi extends JsonFormatApi{
    public static final String LOG_TAG = "CNTerm.DistrictSales";
    public static final int SUCCESS                 = 0;
    public static final int ERR_REQUEST             = 400;
    public static final int ERR_SERVER              = 500;

    String apiUrl = "https://api.example/mp_rest/webapi/sales/report/region";
    private DistrictSalesResponse mDistrictSalesResponse;

    public DistrictSalesApi(final String[] area, final String startDate, final String endDate, final String type) {

        String areaString = "";
        // A null or empty area array leaves the path at the base report; otherwise each entry
        // becomes one segment, as {"south","d2"} giving "/south/d2".
        if (area != null && area.length > 0) {

            for (int i = 0; i < area.length; i++) {
                areaString += "/" + area[i];
            }
        }

        // type is appended unencoded, so its value goes into the query exactly as given.
        apiUrl = apiUrl + areaString + "?startDate=" + startDate + "&endDate=" + endDate + "&type=" + type;
    }

    @Override
    public Object getData() {
        return mDistrictSalesResponse;
    }

    @Override
    public boolean run() throws Exception {
        JSONObject returnObj = getJSONObjFromInputStream(ApiHttpsGet.getInputStreamFromUrl(apiUrl, getRequestHeaderParams(Util.mSessionToken)));
        if (returnObj != null) {
            mDistrictSalesResponse = new DistrictSalesResponse(returnObj);
        }
        // A null reply keeps any earlier response and reports false so start can throw.
        return returnObj != null;
    }

    @Override
    public int start() throws Exception {
        boolean run_success = run();
        Log.d(LOG_TAG, "" + run_success);

        if (run_success) {
            return SUCCESS;
        } else {
            throw new Exception();
        }
    }
}
