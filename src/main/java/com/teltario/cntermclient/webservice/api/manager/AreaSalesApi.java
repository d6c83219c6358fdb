/*
 * Requests region sales totals for a date range, narrowed by an optional chain of area path
 * segments, and wraps the JSON reply in an AreaSalesResponse. The constructor assembles the URL.
 * run fetches it with parameters built from the current session token. start maps a successful run
 * to SUCCESS and a null reply to an exception. getData returns the last parsed reply.
 */
package com.teltario.cntermclient.webservice.api.manager;

import android.util.Log;

import com.teltario.cntermclient.utils.Util;
import com.teltario.cntermclient.webservice.ApiHttpsGet;
import com.teltario.cntermclient.webservice.api.JsonFormatApi;
import com.teltario.cntermclient.webservice.response.manager.AreaSalesResponse;

import org.json.JSONObject;

public class AreaSalesApi extends JsonFormatApi {
    public static final String LOG_TAG = "CNTerm.AreaSalesApi";
    public static final int SUCCESS                 = 0;
    public static final int ERR_REQUEST             = 400;
    public static final int ERR_SERVER              = 500;

    String apiUrl = "https://api.example/mp_rest/webapi/sales/report/region";
    private AreaSalesResponse mAreaSalesResponse;

    public AreaSalesApi(final String[] area, final String startDate, final String endDate) {

        String areaString = "";
        // Only null is guarded here, but an empty array also adds nothing because the loop does
        // not run; {"north","a7"} adds "/north/a7".
        if (area != null) {

            for (int i = 0; i < area.length; i++) {
                areaString += "/" + area[i];
            }
        }

        // type is fixed to area, unlike the district variant where the caller supplies it.
        apiUrl = apiUrl + areaString + "?startDate=" + startDate + "&endDate=" + endDate + "&type=area";
    }

    @Override
    public Object getData() {
        return mAreaSalesResponse;
    }

    @Override
    public boolean run() throws Exception {
        JSONObject returnObj = getJSONObjFromInputStream(ApiHttpsGet.getInputStreamFromUrl(apiUrl, getRequestHeaderParams(Util.mSessionToken)));
        if (returnObj != null) {
            mAreaSalesResponse = new AreaSalesResponse(returnObj);
        }
        // true only when the stream yielded a JSON object; the response object's own parsing is
        // left to AreaSalesResponse.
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
