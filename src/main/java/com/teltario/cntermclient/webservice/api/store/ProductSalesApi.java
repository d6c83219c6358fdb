/*
 * Requests a store's product report grouped by series for a date range and parses it into a
 * ProductSalesResponse. The constructor fixes the URL. start performs the authenticated GET
 * through run and throws if no JSON object arrives, and getData returns the stored result
 * afterwards.
 */
package com.teltario.cntermclient.webservice.api.store;

import android.util.Log;

import com.teltario.cntermclient.utils.Util;
import com.teltario.cntermclient.webservice.ApiHttpsGet;
import com.teltario.cntermclient.webservice.api.JsonFormatApi;
import com.teltario.cntermclient.webservice.response.product.ProductSalesResponse;

import org.json.JSONObject;

public class ProductSalesApi extends JsonFormatApi {

    public static final String LOG_TAG = "CNTerm.ProductSalesApi";

    public static final int ERR_SERVER = 500;
    public static final int ERR_REQUEST = 400;
    public static final int SUCCESS = 0;
    String apiUrl = "https://api.service.example/mp_rest/webapi/store/";
    private ProductSalesResponse mProductSalesResponse;

    /**
     * No filters are encoded here, so only storeId and the two dates, all inserted raw, shape the
     * query. For example, store 12 with dates a and b yields
     * ".../store/12/report/product?startDate=a&endDate=b&type=series".
     */
    public ProductSalesApi(String storeId, String beginDate, String endDate) {
        this.apiUrl += storeId+ "/report/product" +
                "?startDate=" + beginDate + "&endDate=" + endDate + "&type=series";
    }

    @Override
    public boolean run() throws Exception {
        JSONObject returnObj = getJSONObjFromInputStream(ApiHttpsGet.getInputStreamFromUrl(this.apiUrl,
                getRequestHeaderParams(Util.mSessionToken)));
        if(returnObj != null) {
            mProductSalesResponse = new ProductSalesResponse(returnObj);
        }
        // run itself reports failure as false, and start converts that into an exception.
        return returnObj != null ? true : false;
    }

    @Override
    public Object getData() {
        return mProductSalesResponse;
    }

    @Override
    public int start() throws Exception {
        boolean run_success = run();
        Log.d(LOG_TAG, run_success + "");
        if(!run_success) {
            throw new Exception();
        }
        return ProductSalesApi.SUCCESS;
    }
}
