/*
 * Builds a GET request for a supervisor's per-model product sales report over a date range,
 * optionally filtered by series, and turns the JSON reply into a ModelSalesResponse. The
 * constructor fixes the URL once. start calls run, which fetches with session-token headers,
 * parses the reply and keeps the result for getData. getData stays null until a run gets a
 * non-null JSON object.
 */
package com.teltario.cntermclient.webservice.api.supervisor;

import android.util.Log;

import com.teltario.cntermclient.utils.Util;
import com.teltario.cntermclient.webservice.ApiHttpsGet;
import com.teltario.cntermclient.webservice.api.JsonFormatApi;
import com.teltario.cntermclient.webservice.response.product.ModelSalesResponse;

import java.net.URLEncoder;

import org.json.JSONObject;

public class ModelSalesApi extends JsonFormatApi{

    public static final String LOG_TAG = "CNTerm.ModelSalesApi";

    public static final int SUCCESS = 0;
    public static final int ERR_REQUEST = 400;
    public static final int ERR_SERVER = 500;

    String apiUrl = "https://api.example/mp_rest/webapi/supervisor/";
    private ModelSalesResponse mModelSalesResponse;


    public ModelSalesApi(String supervisorId,String startDate, String endDate,String[] series)
    {
        String appProperty = "";
        try {
            // Each series value is URL-encoded and added as its own repeated series parameter, so
            // {"A B","C"} yields &series=A+B&series=C. An empty array adds nothing, and a null
            // array throws inside the try and leaves appProperty empty.
            for(int i = 0;i < series.length; i++)
            {
                appProperty += "&series=" + URLEncoder.encode(series[i], "utf-8");
            }
        }
        catch(Exception e)
        {
            Log.d(LOG_TAG, "Exception: " + e);
        }
        // supervisorId and the dates are appended unencoded, so they must already be URL-safe
        // text.
        apiUrl += supervisorId + "/report/product?startDate=" + startDate + "&endDate=" + endDate + "&type=model" + appProperty;
    }

    public Object getData() {
        return mModelSalesResponse;
    }

    @Override
    public boolean run() throws Exception {

        JSONObject returnObj  = getJSONObjFromInputStream(ApiHttpsGet.getInputStreamFromUrl(apiUrl, getRequestHeaderParams(Util.mSessionToken)));
        if(returnObj  != null)
        {
            mModelSalesResponse = new ModelSalesResponse(returnObj);
        }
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
