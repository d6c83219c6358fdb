/*
 * Requests home-report sales for a date range and a caller-chosen report type and wraps the JSON
 * reply in a DistrictSalesResponse. There is no area path. The constructor builds the URL. run
 * fetches it with the current session token's parameters and keeps the parsed reply. start
 * converts the outcome into SUCCESS or an exception, and getData exposes the stored reply.
 */
package com.teltario.cntermclient.webservice.api.manager;

import android.util.Log;

import com.teltario.cntermclient.utils.Util;
import com.teltario.cntermclient.webservice.ApiHttpsGet;
import com.teltario.cntermclient.webservice.api.JsonFormatApi;
import com.teltario.cntermclient.webservice.response.manager.DistrictSalesResponse;

import org.json.JSONObject;

public class DistrictSalesHomeApi extends JsonFormatApi {
    public static final String LOG_TAG = "CNTerm.DistrictSales";
    public static final int SUCCESS                 = 0;
    public static final int ERR_REQUEST             = 400;
    public static final int ERR_SERVER              = 500;

    String apiUrl = "https://api.example/mp_rest/webapi/sales/report/home";
    private DistrictSalesResponse mDistrictSalesResponse;

    public DistrictSalesHomeApi(final String startDate, final String endDate, final String type) {

        // Dates and type are appended unencoded; a type of "district" ends the query with
        // "&type=district".
        apiUrl = apiUrl + "?startDate=" + startDate + "&endDate=" + endDate + "&type=" + type;
    }

    @Override
    public Object getData() {
        return mDistrictSalesResponse;
    }

    @Override
    public boolean run() throws Exception {
        JSONObject returnObj = getJSONObjFromInputStream(ApiHttpsGet.getInputStreamFromUrl(apiUrl, getRequestHeaderParams(Util.mSessionToken)));
        if (returnObj != null) {
            // Replaced only on a non-null reply, so getData returns null until the first
            // successful run.
            mDistrictSalesResponse = new DistrictSalesResponse(returnObj);
        }
        return returnObj != null;
    }

    @Override
    public int start() throws Exception {
        boolean run_success = run();
        Log.d(LOG_TAG, "" + run_success);

        if (run_success) {
            return SUCCESS;
        } else {
            // Only a null JSON reply leads here; exceptions raised inside run propagate before
            // this point.
            throw new Exception();
        }
    }
}
