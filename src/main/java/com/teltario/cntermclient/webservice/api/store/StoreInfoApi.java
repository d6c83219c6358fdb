/*
 * Loads one store's information by appending its id to the store endpoint, performing an
 * authenticated GET and wrapping the JSON reply in a StoreInfoResponse. start calls run and throws
 * when no JSON object came back. getData returns the stored response, which stays null until a run
 * succeeds.
 */
package com.teltario.cntermclient.webservice.api.store;

import android.util.Log;

import com.teltario.cntermclient.utils.Util;
import com.teltario.cntermclient.webservice.ApiHttpsGet;
import com.teltario.cntermclient.webservice.api.JsonFormatApi;
import com.teltario.cntermclient.webservice.response.store.StoreInfoResponse;

import org.json.JSONObject;

public class StoreInfoApi extends JsonFormatApi {

    public static final String LOG_TAG = "CNTerm.StoreInfoApi";

    public static final int ERR_SERVER = 500;
    public static final int ERR_REQUEST = 400;
    public static final int SUCCESS = 0;
    String apiUrl = "https://api.service.example/mp_rest/webapi/store/";
    private StoreInfoResponse mStoreInfoResponse;

    /**
     * The id is added without encoding, so it must already be URL-safe.
     */
    public StoreInfoApi(String storeIdStr) {
        this.apiUrl += storeIdStr;
    }

    @Override
    public boolean run() throws Exception {
        JSONObject returnObj = getJSONObjFromInputStream(ApiHttpsGet.getInputStreamFromUrl(this.apiUrl,
                getRequestHeaderParams(Util.mSessionToken)));
        // A null reply leaves mStoreInfoResponse unchanged, so a failed repeat call keeps the
        // earlier data.
        if(returnObj != null) {
            mStoreInfoResponse = new StoreInfoResponse(returnObj);
        }
        return returnObj != null ? true : false;
    }

    @Override
    public Object getData() {
        return mStoreInfoResponse;
    }

    @Override
    public int start() throws Exception {
        boolean run_success = run();
        Log.d(LOG_TAG, run_success + "");
        if(!run_success) {
            throw new Exception();
        }
        return StoreInfoApi.SUCCESS;
    }
}
