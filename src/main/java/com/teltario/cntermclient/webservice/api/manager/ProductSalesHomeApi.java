/*
 * Requests home-report sales broken down by series for a date range and wraps the JSON reply in a
 * ProductSalesResponse. There is no area path and no series filter. The constructor fixes the URL.
 * start runs the fetch with parameters from the current session token and returns SUCCESS, or
 * throws when no JSON object came back. getData returns the parsed reply.
 */
package com.teltario.cntermclient.webservice.api.manager;

import android.util.Log;

import com.teltario.cntermclient.utils.Util;
import com.teltario.cntermclient.webservice.ApiHttpsGet;
import com.teltario.cntermclient.webservice.api.JsonFormatApi;
import com.teltario.cntermclient.webservice.response.product.ProductSalesResponse;

import org.json.JSONObject;

public class ProductSalesHomeApi extends JsonFormatApi {
    public static final String LOG_TAG = "CNTerm.ProductsSalesHomeApi";
    public static final int SUCCESS                 = 0;
    public static final int ERR_REQUEST             = 400;
    public static final int ERR_SERVER              = 500;

    String apiUrl = "https://api.example/mp_rest/webapi/sales/report/product/home";
    private ProductSalesResponse mProductSalesResponse;

    public ProductSalesHomeApi(final String startDate, final String endDate) {

        // Both dates go into the query unencoded, and type is fixed to series.
        apiUrl = apiUrl + "?startDate=" + startDate + "&endDate=" + endDate + "&type=series";
    }

    @Override
    public Object getData() {
        return mProductSalesResponse;
    }

    @Override
    public boolean run() throws Exception {
        // The session token is read at this call, not when the object was built.
        JSONObject returnObj = getJSONObjFromInputStream(ApiHttpsGet.getInputStreamFromUrl(apiUrl, getRequestHeaderParams(Util.mSessionToken)));
        if (returnObj != null) {
            mProductSalesResponse = new ProductSalesResponse(returnObj);
        }

        // Reports whether a JSON object was received; start relies on this to choose between
        // SUCCESS and throwing.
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
