/*
 * Builds a GET URL for a seller's per-model product report and fetches it with the session token.
 * The URL is filtered by date range, by series and, optionally, by store ids, and the parsed JSON
 * reply is wrapped in a ModelSalesResponse. The constructor fixes the full URL once. start calls
 * run, which sends the request and stores the response, and getData returns that stored response
 * afterwards. Until a run succeeds, getData returns null.
 */
package com.teltario.cntermclient.webservice.api.seller;

import android.util.Log;

import com.teltario.cntermclient.utils.Util;
import com.teltario.cntermclient.webservice.ApiHttpsGet;
import com.teltario.cntermclient.webservice.api.JsonFormatApi;
import com.teltario.cntermclient.webservice.response.product.ModelSalesResponse;

import java.net.URLEncoder;

import org.json.JSONObject;

public class ModelSalesApi extends JsonFormatApi {

    public static final String LOG_TAG = "CNTerm.ModelSalesApi";

    public static final int ERR_SERVER = 500;
    public static final int ERR_REQUEST = 400;
    public static final int SUCCESS = 0;
    String apiUrl = "https://api.service.example/mp_rest/webapi/seller/";
    private ModelSalesResponse mModelSalesResponse;

    /**
     * A null series array throws inside the try and is only logged, so the URL then carries no
     * series filter. If encoding fails partway, the series pairs already appended are kept.
     */
    public ModelSalesApi(String sellerId, String beginDate, String endDate,
                         String[] series, String[] stores) {
        String seriesString = "";
        String storesString = "";
        try{
            for (int i = 0; i < series.length; ++i) {
                seriesString += "&series=" + URLEncoder.encode(series[i], "utf-8");
            }
        }
        catch(Exception e){
            Log.d(LOG_TAG, "Exception: "+e);
        }

        // stores is optional, and null adds no storeId pairs. Each value is URL-encoded into its
        // own pair, e.g. {"A 1","B"} gives "&storeId=A+1&storeId=B".
        if(stores != null) {
            try {
                for (int i = 0; i < stores.length; ++i) {
                    storesString += "&storeId=" + URLEncoder.encode(stores[i], "utf-8");
                }
            } catch (Exception e) {
                Log.d(LOG_TAG, "Exception: " + e);
            }
        }
        // sellerId, beginDate and endDate are concatenated without encoding, so they must already
        // be URL-safe. The series pairs come before the store pairs.
        this.apiUrl += sellerId + "/report/product"+ "?startDate="
                + beginDate + "&endDate=" + endDate + "&type=model" + seriesString + storesString;
    }

    @Override
    public boolean run() throws Exception {
        JSONObject returnObj = getJSONObjFromInputStream(ApiHttpsGet.getInputStreamFromUrl(this.apiUrl,
                getRequestHeaderParams(Util.mSessionToken)));
        if(returnObj != null) {
            mModelSalesResponse = new ModelSalesResponse(returnObj);
        }
        // Returns false only when no JSON object came back, and the response field then keeps any
        // earlier value.
        return returnObj != null ? true : false;
    }

    @Override
    public Object getData() {
        return mModelSalesResponse;
    }

    @Override
    public int start() throws Exception {
        boolean run_success = run();
        Log.d(LOG_TAG, run_success + "");
        // A false run becomes a bare Exception, so SUCCESS is returned only after getData has a
        // newly parsed response.
        if(!run_success) {
            throw new Exception();
        }
        return ModelSalesApi.SUCCESS;
    }
}
