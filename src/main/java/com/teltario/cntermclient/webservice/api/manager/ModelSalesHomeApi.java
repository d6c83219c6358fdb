/*
 * Requests per-model sales for a date range and a set of series from the home report, with no area
 * path, and wraps the JSON reply in a ModelSalesResponse. The constructor builds the URL. start
 * calls run, which fetches the URL with parameters from the current session token and stores the
 * parsed reply. start then returns SUCCESS or throws, and getData returns that reply.
 */
package com.teltario.cntermclient.webservice.api.manager;

import android.util.Log;

import com.teltario.cntermclient.utils.Util;
import com.teltario.cntermclient.webservice.ApiHttpsGet;
import com.teltario.cntermclient.webservice.api.JsonFormatApi;
import com.teltario.cntermclient.webservice.response.product.ModelSalesResponse;

import java.net.URLEncoder;

import org.json.JSONObject;

public class ModelSalesHomeApi extends JsonFormatApi {
    public static final String LOG_TAG = "CNTerm.QuerySalesApi";
    String apiUrl = "https://api.example/mp_rest/webapi/sales/report/product/home";
    public static final int SUCCESS                 = 0;
    public static final int ERR_REQUEST             = 400;
    public static final int ERR_SERVER              = 500;
    private ModelSalesResponse mModelSalesResponse;

    public ModelSalesHomeApi(final String startDate, final String endDate, final String[] series) {

        // Series are encoded one at a time into repeated parameters: {"M","N O"} gives
        // "&series=M&series=N+O". A null array or encoding failure is only logged, keeping
        // whatever series were already appended.
        String product = "";
        try {
            for (int i = 0; i < series.length; i++) {
                product += "&series=" + URLEncoder.encode(series[i], "utf-8");
            }
        } catch (Exception e) {
            Log.d(LOG_TAG, "Exception: " + e);
        }

        // Dates are inserted unencoded and type is fixed to model.
        apiUrl = apiUrl + "?startDate=" + startDate + "&endDate=" + endDate + "&type=model" + product;
    }

    @Override
    public Object getData() {
        return mModelSalesResponse;
    }

    @Override
    public boolean run() throws Exception {
        JSONObject returnObj = getJSONObjFromInputStream(ApiHttpsGet.getInputStreamFromUrl(apiUrl, getRequestHeaderParams(Util.mSessionToken)));
        if (returnObj != null) {
            // Only a non-null reply replaces the stored response, so a failed run leaves the
            // previous one in place.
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
