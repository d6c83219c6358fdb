/*
 * Loads one seller's profile data by appending the seller id to the seller endpoint, issuing an
 * authenticated GET and wrapping the JSON reply in a SellerInfoResponse. start calls run and turns
 * a missing reply into an exception. getData returns the stored response, or null before any
 * successful run.
 */
package com.teltario.cntermclient.webservice.api.seller;

import android.util.Log;

import com.teltario.cntermclient.utils.Util;
import com.teltario.cntermclient.webservice.ApiHttpsGet;
import com.teltario.cntermclient.webservice.api.JsonFormatApi;
import com.teltario.cntermclient.webservice.response.seller.SellerInfoResponse;

import org.json.JSONObject;

public class SellerInfoApi extends JsonFormatApi {

    public static final String LOG_TAG = "CNTerm.SellerInfoApi";

    public static final int ERR_SERVER = 500;
    public static final int ERR_REQUEST = 400;
    public static final int SUCCESS = 0;
    String apiUrl = "https://api.service.example/mp_rest/webapi/seller/";
    private SellerInfoResponse mSellerInfoResponse;

    /**
     * The id is concatenated unencoded, so a value containing slashes or query characters changes
     * the path.
     */
    public SellerInfoApi(String sellerIdStr) {
        this.apiUrl += sellerIdStr;
    }

    @Override
    public boolean run() throws Exception {
        // The headers are built from Util.mSessionToken as it is read at call time, so a token set
        // after construction is still used.
        JSONObject returnObj = getJSONObjFromInputStream(ApiHttpsGet.getInputStreamFromUrl(this.apiUrl,
                getRequestHeaderParams(Util.mSessionToken)));
        if(returnObj != null) {
            mSellerInfoResponse = new SellerInfoResponse(returnObj);
        }
        return returnObj != null ? true : false;
    }

    @Override
    public Object getData() {
        return mSellerInfoResponse;
    }

    @Override
    public int start() throws Exception {
        boolean run_success = run();
        Log.d(LOG_TAG, run_success + "");
        if(!run_success) {
            throw new Exception();
        }
        return SellerInfoApi.SUCCESS;
    }
}
