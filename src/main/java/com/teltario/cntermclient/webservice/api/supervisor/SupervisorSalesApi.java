/*
 * Requests a supervisor's overall sales report for a start and end date and wraps the JSON reply
 * in a SupervisorSalesResponse. The URL is fixed in the constructor, and run performs the GET with
 * session-token headers and stores the parsed response. start turns a failed run into a thrown
 * Exception and otherwise returns SUCCESS (0).
 */
package com.teltario.cntermclient.webservice.api.supervisor;

import android.util.Log;

import com.teltario.cntermclient.utils.Util;
import com.teltario.cntermclient.webservice.ApiHttpsGet;
import com.teltario.cntermclient.webservice.api.JsonFormatApi;
import com.teltario.cntermclient.webservice.response.supervisor.SupervisorSalesResponse;

import org.json.JSONObject;

public class SupervisorSalesApi extends JsonFormatApi {

    public static final String LOG_TAG = "CNTerm.SupervisorSales";

    public static final int SUCCESS = 0;
    public static final int ERR_REQUEST = 400;
    public static final int ERR_SERVER = 500;

    String apiUrl = "https://api.example/mp_rest/webapi/supervisor/";
    SupervisorSalesResponse mSupervisorSalesResponse;

    public SupervisorSalesApi(String supervisorId,String startDate, String endDate)
    {
        // For id 12 with dates s and e this gives .../supervisor/12/report?startDate=s&endDate=e.
        // Nothing is encoded, so the caller must supply URL-safe text.
        apiUrl += supervisorId + "/report?startDate=" + startDate + "&endDate=" + endDate;
    }
    @Override
    public Object getData() {
        return mSupervisorSalesResponse;
    }

    @Override
    public boolean run() throws Exception {

        JSONObject returnObj  = getJSONObjFromInputStream(ApiHttpsGet.getInputStreamFromUrl(apiUrl, getRequestHeaderParams(Util.mSessionToken)));
        if(returnObj  != null)
        {
            mSupervisorSalesResponse = new SupervisorSalesResponse(returnObj);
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
