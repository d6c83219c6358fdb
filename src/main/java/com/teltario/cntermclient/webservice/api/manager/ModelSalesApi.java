/*
 * Requests per-model sales for a date range, an optional chain of area path segments and a set of
 * series, and wraps the JSON reply in a ModelSalesResponse. The constructor builds the full URL
 * once. run sends it with parameters built from the session token current at call time. start
 * throws on a null reply, and getData returns the parsed reply or null before success.
 */
package com.teltario.cntermclient.webservice.api.manager;

import android.util.Log;

import com.teltario.cntermclient.utils.Util;
import com.teltario.cntermclient.webservice.ApiHttpsGet;
import com.teltario.cntermclient.webservice.api.JsonFormatApi;
import com.teltario.cntermclient.webservice.response.product.ModelSalesResponse;

import java.net.URLEncoder;

import org.json.JSONObject;

public class ModelSalesApi extends JsonFormatApi {
    public static final String LOG_TAG = "CNTerm.QuerySalesApi";
    String apiUrl = "https://api.example/mp_rest/webapi/sales/report/product/region";
    public static final int SUCCESS                 = 0;
    public static final int ERR_REQUEST             = 400;
    public static final int ERR_SERVER              = 500;
    private ModelSalesResponse mModelSalesResponse;

    public ModelSalesApi(final String[] area, final String startDate, final String endDate, final String[] series) {

        // Each series is UTF-8 URL-encoded into its own repeated parameter: {"P 1","Q"} gives
        // "&series=P+1&series=Q". If series is null, reading length throws, the catch only logs,
        // and the query is built without any series filter.
        String product = "";
        try {
            for (int i = 0; i < series.length; i++) {
                product += "&series=" + URLEncoder.encode(series[i], "utf-8");
            }
        } catch (Exception e) {
            Log.d(LOG_TAG, "Exception: " + e);
        }

        String areaString = "";
        // Areas become unencoded path segments in array order, e.g. {"west","k3"} adds "/west/k3";
        // null or empty adds none.
        if (area != null && area.length > 0) {
            for (int i = 0; i < area.length; i++) {
                areaString += "/" + area[i];
            }
        }

        // type is fixed to model; the series parameters follow it at the end of the query.
        apiUrl = apiUrl + areaString + "?startDate=" + startDate + "&endDate=" + endDate + "&type=model" + product;
    }

    @Override
    public Object getData() {
        return mModelSalesResponse;
    }

    @Override
    public boolean run() throws Exception {
        // The token is read at run time, so each run uses the session token current then.
        JSONObject returnObj = getJSONObjFromInputStream(ApiHttpsGet.getInputStreamFromUrl(apiUrl, getRequestHeaderParams(Util.mSessionToken)));
        if (returnObj != null) {
            mModelSalesResponse = new ModelSalesResponse(returnObj);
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
            throw new Exception();
        }
    }
}
