/*
 * Fetches a supervisor's product sales report grouped by series (type=series) for a date range and
 * wraps the JSON reply in a ProductSalesResponse. The constructor builds the URL once. start calls
 * run, which sends a GET with headers built from Util.mSessionToken, parses the body and keeps the
 * response for getData.
 */
package com.teltario.cntermclient.webservice.api.supervisor;

import android.util.Log;

import com.teltario.cntermclient.utils.Util;
import com.teltario.cntermclient.webservice.ApiHttpsGet;
import com.teltario.cntermclient.webservice.api.JsonFormatApi;
import com.teltario.cntermclient.webservice.response.product.ProductSalesResponse;

import org.json.JSONObject;

public class ProductSalesApi extends JsonFormatApi{

    public static final String LOG_TAG = "CNTerm.ProductSalesApi";

    public static final int SUCCESS = 0;
    public static final int ERR_REQUEST = 400;
    public static final int ERR_SERVER = 500;

    String apiUrl = "https://api.example/mp_rest/webapi/supervisor/";
    private ProductSalesResponse mProductSalesResponse;

    public ProductSalesApi(String supervisorId,String startDate, String endDate)
    {
        apiUrl += supervisorId + "/report/product?startDate=" + startDate + "&endDate=" + endDate + "&type=series";
    }

    public Object getData() {
        return mProductSalesResponse;
    }

    @Override
    public boolean run() throws Exception {

        JSONObject returnObj  = getJSONObjFromInputStream(ApiHttpsGet.getInputStreamFromUrl(apiUrl, getRequestHeaderParams(Util.mSessionToken)));
        if(returnObj  != null)
        {
            mProductSalesResponse = new ProductSalesResponse(returnObj);
        }
        // A null parse result leaves any earlier response in place, and start then throws a bare
        // Exception rather than returning an error code.
        return returnObj != null;
    }

    @Override
    public int start() throws Exception {
        boolean run_success = run();
        Log.d(LOG_TAG, run_success+"");
        if (!run_success) {
            throw new Exception();
        }
        return SUCCESS;
    }

}
