/*
 * Requests a seller's product report grouped by series for a date range, optionally limited to
 * certain stores, and exposes the result as a ProductSalesResponse. The URL is built once in the
 * constructor. start drives run, which sends the GET with the session token headers and stores the
 * parsed reply. getData hands back that stored reply, or null if none has arrived yet.
 */
package com.teltario.cntermclient.webservice.api.seller;

import android.util.Log;

import com.teltario.cntermclient.utils.Util;
import com.teltario.cntermclient.webservice.ApiHttpsGet;
import com.teltario.cntermclient.webservice.api.JsonFormatApi;
import com.teltario.cntermclient.webservice.response.product.ProductSalesResponse;

import java.net.URLEncoder;

import org.json.JSONObject;

public class ProductSalesApi extends JsonFormatApi {

    public static final String LOG_TAG = "CNTerm.ProductSalesApi";

    public static final int ERR_SERVER = 500;
    public static final int ERR_REQUEST = 400;
    public static final int SUCCESS = 0;
    String apiUrl = "https://api.service.example/mp_rest/webapi/seller/";
    private ProductSalesResponse mProductSalesResponse;

    public ProductSalesApi(String sellerId, String beginDate,
                           String endDate, String[] stores) {
        String storesString = "";
        // A null stores array means no store filter. Otherwise each id is URL-encoded into its own
        // storeId pair, and an encoding failure keeps the pairs already appended.
        if(stores != null) {
            try {
                for (int i = 0; i < stores.length; ++i) {
                    storesString += "&storeId=" + URLEncoder.encode(stores[i], "utf-8");
                }
            } catch (Exception e) {
                Log.d(LOG_TAG, "Exception: " + e);
            }
        }
        // This URL differs from the per-model report only by type=series. sellerId and the dates
        // are inserted without encoding.
        this.apiUrl += sellerId + "/report/product" + "?startDate="
                + beginDate + "&endDate=" + endDate + "&type=series" + storesString;
    }

    @Override
    public boolean run() throws Exception {
        JSONObject returnObj = getJSONObjFromInputStream(ApiHttpsGet.getInputStreamFromUrl(this.apiUrl,
                getRequestHeaderParams(Util.mSessionToken)));
        if(returnObj != null) {
            mProductSalesResponse = new ProductSalesResponse(returnObj);
        }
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
        // A missing JSON reply is reported as an Exception rather than as a return code, so
        // SUCCESS is the only value start returns.
        if(!run_success) {
            throw new Exception();
        }
        return ProductSalesApi.SUCCESS;
    }
}
