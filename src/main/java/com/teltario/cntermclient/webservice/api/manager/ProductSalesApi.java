/*
 * Requests sales broken down by series for a date range, narrowed by optional area path segments,
 * and wraps the JSON reply in a ProductSalesResponse. The constructor assembles the URL. run
 * fetches it with parameters built from the current session token and stores the parsed reply.
 * start returns SUCCESS on a reply or throws, and getData returns the stored reply or null.
 */
package com.teltario.cntermclient.webservice.api.manager;

import android.util.Log;

import com.teltario.cntermclient.utils.Util;
import com.teltario.cntermclient.webservice.ApiHttpsGet;
import com.teltario.cntermclient.webservice.api.JsonFormatApi;
import com.teltario.cntermclient.webservice.response.product.ProductSalesResponse;

import org.json.JSONObject;

public class ProductSalesApi extends JsonFormatApi {
    public static final String LOG_TAG = "CNTerm.ProductSalesApi";
    public static final int SUCCESS                 = 0;
    public static final int ERR_REQUEST             = 400;
    public static final int ERR_SERVER              = 500;

    String apiUrl = "https://api.example/mp_rest/webapi/sales/report/product/region";
    private ProductSalesResponse mProductSalesResponse;

    public ProductSalesApi(final String[] area, final String startDate, final String endDate) {

        String areaString = "";
        // Null or empty area keeps the base path; {"central","z4"} appends "/central/z4",
        // unencoded.
        if (area != null && area.length > 0) {

            for (int i = 0; i < area.length; i++) {
                areaString += "/" + area[i];
            }
        }

        // type is fixed to series, and no series filter parameters are added.
        apiUrl = apiUrl + areaString + "?startDate=" + startDate + "&endDate=" + endDate + "&type=series";

    }

    @Override
    public Object getData() {
        return mProductSalesResponse;
    }

    @Override
    public boolean run() throws Exception {
        JSONObject returnObj = getJSONObjFromInputStream(ApiHttpsGet.getInputStreamFromUrl(apiUrl, getRequestHeaderParams(Util.mSessionToken)));
        if (returnObj != null) {
            // Set only when a JSON object came back, so a failed run keeps any earlier response.
            mProductSalesResponse = new ProductSalesResponse(returnObj);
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
            // The plain Exception carries no message; exceptions thrown by run reach the caller
            // before this line.
            throw new Exception();
        }

    }

}
