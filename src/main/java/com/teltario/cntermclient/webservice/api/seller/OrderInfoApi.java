/*
 * Fetches one order's details with a GET to the order endpoint, authenticated by the shared
 * session token, and wraps the JSON reply in an OrderInfoResponse. The constructor appends the
 * order id to the base URL. start runs the request and throws if no JSON came back, after which
 * getData returns the parsed response.
 */
package com.teltario.cntermclient.webservice.api.seller;

import android.util.Log;

import com.teltario.cntermclient.utils.Util;
import com.teltario.cntermclient.webservice.ApiHttpsGet;
import com.teltario.cntermclient.webservice.api.JsonFormatApi;
import com.teltario.cntermclient.webservice.response.seller.OrderInfoResponse;

import org.json.JSONObject;

public class OrderInfoApi extends JsonFormatApi {

    public static final String LOG_TAG = "CNTerm.OrderInfoApi";

    public static final int ERR_SERVER = 500;
    public static final int ERR_REQUEST = 400;
    public static final int SUCCESS = 0;
    String apiUrl = "https://api.service.example/mp_rest/webapi/order/";
    private OrderInfoResponse mOrderInfoResponse;

    /**
     * The id is appended raw, without URL encoding, so it must already be a valid path segment.
     */
    public OrderInfoApi(String orderIdStr) {
        this.apiUrl += orderIdStr;
    }

    @Override
    public boolean run() throws Exception {
        JSONObject returnObj = getJSONObjFromInputStream(ApiHttpsGet.getInputStreamFromUrl(this.apiUrl,
                getRequestHeaderParams(Util.mSessionToken)));
        if(returnObj != null) {
            mOrderInfoResponse = new OrderInfoResponse(returnObj);
        }
        // True exactly when a JSON object was parsed. On false, mOrderInfoResponse keeps any
        // earlier value.
        return returnObj != null ? true : false;
    }

    @Override
    public Object getData() {
        return mOrderInfoResponse;
    }

    @Override
    public int start() throws Exception {
        boolean run_success = run();
        Log.d(LOG_TAG, run_success + "");
        if(!run_success) {
            throw new Exception();
        }
        return OrderInfoApi.SUCCESS;
    }
}
