/*
 * Requests home-report sales totals for a date range and wraps the JSON reply in an
 * AreaSalesHomeResponse. The query carries only the two dates, with no type or area. The
 * constructor builds the URL. start calls run, which fetches the URL with the current session
 * token's parameters, then returns SUCCESS or throws. getData returns the parsed reply, or null
 * before success.
 */
package com.teltario.cntermclient.webservice.api.manager;

import android.util.Log;

import com.teltario.cntermclient.utils.Util;
import com.teltario.cntermclient.webservice.ApiHttpsGet;
import com.teltario.cntermclient.webservice.api.JsonFormatApi;
import com.teltario.cntermclient.webservice.response.manager.AreaSalesHomeResponse;

import org.json.JSONObject;

public class AreaSalesHomeApi extends JsonFormatApi {
    public static final String LOG_TAG = "CNTerm.AreaSalesHomeApi";
    public static final int SUCCESS                 = 0;
    public static final int ERR_REQUEST             = 400;
    public static final int ERR_SERVER              = 500;
    public  static final int ERR_TOKEN              = 401;
    public static final int ERR_PERMISSION          = 403;

    String apiUrl = "https://api.example/mp_rest/webapi/sales/report/home";
    private AreaSalesHomeResponse mAreaSalesHomeResponse;

    public AreaSalesHomeApi(final String startDate, final String endDate) {

        // Both dates are appended exactly as passed, with no encoding or format check.
        apiUrl = apiUrl + "?startDate=" + startDate + "&endDate=" + endDate;
    }

    @Override
    public Object getData() {
        return mAreaSalesHomeResponse;
    }

    @Override
    public boolean run() throws Exception {
        // Request parameters come from Util.mSessionToken as it stands when run executes.
        JSONObject returnObj = getJSONObjFromInputStream(ApiHttpsGet.getInputStreamFromUrl(apiUrl, getRequestHeaderParams(Util.mSessionToken)));
        if (returnObj != null) {
            mAreaSalesHomeResponse = new AreaSalesHomeResponse(returnObj);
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
            // The thrown Exception has no message; the log line above records false just before
            // it.
            throw new Exception();
        }
    }
}
