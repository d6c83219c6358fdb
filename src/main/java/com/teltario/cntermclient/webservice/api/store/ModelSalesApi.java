/*
 * Requests a store's per-model product report for a date range, filtered by series names, and
 * parses the reply into a ModelSalesResponse. It uses a store id where the seller-side variant
 * uses a seller id, and it has no store filter. The URL is built in the constructor. start runs
 * the authenticated GET and throws if nothing was parsed, and getData then returns the response.
 */
package com.teltario.cntermclient.webservice.api.store;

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
    String apiUrl = "https://api.service.example/mp_rest/webapi/store/";
    private ModelSalesResponse mModelSalesResponse;

    public ModelSalesApi(String storeId, String beginDate, String endDate, String[] series) {
        String seriesString = "";
        // A null series array throws inside the try and is only logged, so the request then goes
        // out with no series filter. Names such as "A B" are encoded as "A+B".
        try{
            for (int i = 0; i < series.length; ++i) {
                seriesString += "&series=" + URLEncoder.encode(series[i], "utf-8");
            }
        }
        catch(Exception e){
            Log.d(LOG_TAG, "Exception: "+e);
        }
        // storeId and the dates are appended without encoding, ahead of the series pairs.
        this.apiUrl += storeId+ "/report/product" +
                "?startDate=" + beginDate + "&endDate=" + endDate + "&type=model" + seriesString;
    }

    @Override
    public boolean run() throws Exception {
        JSONObject returnObj = getJSONObjFromInputStream(ApiHttpsGet.getInputStreamFromUrl(this.apiUrl,
                getRequestHeaderParams(Util.mSessionToken)));
        if(returnObj != null) {
            mModelSalesResponse = new ModelSalesResponse(returnObj);
        }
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
        if(!run_success) {
            throw new Exception();
        }
        return ModelSalesApi.SUCCESS;
    }
}
