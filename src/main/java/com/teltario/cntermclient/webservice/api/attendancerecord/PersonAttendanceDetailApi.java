/*
 * Fetches one person's attendance details for a date range by HTTPS GET and keeps the parsed
 * reply. The constructor fixes the whole URL, run sends it with headers built from the session
 * token and parses the JSON with Gson, and start wraps run, turning a missing reply into an
 * exception. getData returns the parsed response, which stays null until run receives a JSON
 * object.
 */
package com.teltario.cntermclient.webservice.api.attendancerecord;

import android.util.Log;

import com.teltario.cntermclient.utils.Util;
import com.teltario.cntermclient.webservice.ApiHttpsGet;
import com.teltario.cntermclient.webservice.api.JsonFormatApi;
import com.teltario.cntermclient.webservice.response.attendance.PersonAttendanceDetailResponse;

import org.json.JSONObject;

public class PersonAttendanceDetailApi extends JsonFormatApi {
    public static final String LOG_TAG = "CNTerm.PersonAttendanceDetailApi";
    public static final int SUCCESS = 0;
    public static final int ERR_REQUEST = 400;
    public static final int ERR_TOKEN = 401;
    public static final int ERR_PERMISSION = 403;
    public static final int ERR_SERVER = 500;
    /**
     * The constructor appends the person id and the query string, so each instance holds one
     * complete URL.
     */
    String apiUrl = "https://api.portal.example/mp_rest/webapi/attendances/";
    private PersonAttendanceDetailResponse mAttendancesResponse;
    private int returnCode;

    public PersonAttendanceDetailApi(String personId, String startDate, String endDate, String role, String storeId){

        String roleType;
        // Only this exact role string selects "supervisor"; every other value, including an empty
        // one, becomes "seller", and a null role throws here.
        if(role.equals("督导")) roleType="supervisor";
        else roleType="seller";

        // Example: id "p1", dates "a" and "b", a non-matching role and store "s1" give
        // .../attendances/p1/details?startDate=a&endDate=b&role=seller&storeId=s1.
        apiUrl = apiUrl + personId + "/details?startDate=" + startDate + "&endDate=" + endDate + "&role=" + roleType + "&storeId=" + storeId;
    }

    @Override
    public Object getData() {
        return mAttendancesResponse;
    }

    @Override
    public boolean run() throws Exception {
        JSONObject returnObj = getJSONObjFromInputStream(
                ApiHttpsGet.getInputStreamFromUrl(apiUrl, getRequestHeaderParams(Util.mSessionToken)));
        if (returnObj != null) {
            mAttendancesResponse = Util.getGsonInstance().fromJson(String.valueOf(returnObj), PersonAttendanceDetailResponse.class);
            // The server code is only logged; run reports success whatever its value.
            returnCode = mAttendancesResponse.getCode();
            Log.d(LOG_TAG, returnCode+"");
        }
        return returnObj!= null ? true : false;
    }

    @Override
    public int start() throws Exception {
        boolean run_success = run();
        Log.d(LOG_TAG, run_success+"");
        if (!run_success) throw new Exception();
        return SUCCESS;
    }
}
