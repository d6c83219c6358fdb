/*
 * Fetches the order details for one product of a seller over a date range, optionally restricted
 * to certain stores, and parses them into a SimpleOrderListResponse. The constructor assembles the
 * URL with the product id as a path segment. start invokes run to perform the GET with the session
 * headers and throws when no JSON object comes back. getData exposes the last parsed response.
 */
package com.teltario.cntermclient.webservice.api.seller;

import android.util.Log;

import com.teltario.cntermclient.utils.Util;
import com.teltario.cntermclient.webservice.ApiHttpsGet;
import com.teltario.cntermclient.webservice.api.JsonFormatApi;
import com.teltario.cntermclient.webservice.response.seller.SimpleOrderListResponse;

import java.net.URLEncoder;

import org.json.JSONObject;

public class SimpleOrderListApi extends JsonFormatApi {

    public static final String LOG_TAG = "CNTerm.SimpleOrderList";

    public static final int ERR_SERVER = 500;
    public static final int ERR_REQUEST = 400;
    public static final int SUCCESS = 0;
    String apiUrl = "https://api.service.example/mp_rest/webapi/seller/";
    private SimpleOrderListResponse mSimpleOrderListResponse;

    public SimpleOrderListApi(String sellerId, String productId,
                         String beginDate, String endDate, String[] stores) {
        String storesString = "";
        // Each store id becomes a separate encoded storeId parameter, e.g. stores {"7"} gives the
        // suffix "&storeId=7". A null or empty array adds nothing.
        if(stores != null) {
            try {
                for (int i = 0; i < stores.length; ++i) {
                    storesString += "&storeId=" + URLEncoder.encode(stores[i], "utf-8");
                }
            } catch (Exception e) {
                Log.d(LOG_TAG, "Exception: " + e);
            }
        }
        // Unlike the report endpoints, this path has no type parameter. For example, seller S1,
        // product P9 and dates d1 and d2 give
        // ".../seller/S1/product/P9/details?startDate=d1&endDate=d2".
        this.apiUrl += sellerId + "/product/" + productId + "/details" + "?startDate="
                + beginDate + "&endDate=" + endDate + storesString;
    }

    @Override
    public boolean run() throws Exception {
        JSONObject returnObj = getJSONObjFromInputStream(ApiHttpsGet.getInputStreamFromUrl(this.apiUrl,
                getRequestHeaderParams(Util.mSessionToken)));
        if(returnObj != null) {
            // The response is replaced only when a non-null reply arrives.
            mSimpleOrderListResponse = new SimpleOrderListResponse(returnObj);
        }
        return returnObj != null ? true : false;
    }

    @Override
    public Object getData() {
        return mSimpleOrderListResponse;
    }

    @Override
    public int start() throws Exception {
        boolean run_success = run();
        Log.d(LOG_TAG, run_success + "");
        if(!run_success) {
            throw new Exception();
        }
        return SimpleOrderListApi.SUCCESS;
    }
}
