/*
 * Fetches one person's store-check details over a date range with an HTTPS GET that carries the
 * session token in the headers. The reply is parsed by the shared Gson instance into a
 * PersonAttendanceCruiseDetailResponse. The whole response is kept whatever its code, and the code
 * is read only for logging. start() runs the request and throws when no JSON object came back;
 * getData() returns the response.
 */
package com.teltario.cntermclient.webservice.api.attendancerecord;

import android.util.Log;

import com.teltario.cntermclient.utils.Util;
import com.teltario.cntermclient.webservice.ApiHttpsGet;
import com.teltario.cntermclient.webservice.api.JsonFormatApi;
import com.teltario.cntermclient.webservice.response.attendance.PersonAttendanceCruiseDetailResponse;

import org.json.JSONObject;

public class PersonAttendanceCruiseDetailApi extends JsonFormatApi {
    public final static String LOG_TAG = "CNTerm.PersonAttendanceCruiseDetailApi";

    String apiUrl = "https://backend.example/mp_rest/webapi/attendances/";

    private PersonAttendanceCruiseDetailResponse mPersonAttendanceCruiseDetailResponse;

    public final static int SUCCESS = 0;
    public final static int ERR_REQUEST = 400;
    public final static int ERR_TOKEN = 401;
    public final static int ERR_PERMISSION = 403;
    public final static int ERR_SERVER = 500;

    private int returnCode;

    /**
     * Example: person p1 with dates S and E gives attendances/p1/shopcheck?startDate=S&endDate=E.
     * This is the shopcheck sub-path under the same base that the per-person attendance query
     * uses.
     */
    public PersonAttendanceCruiseDetailApi(String personId, String startDate, String endDate) {
        apiUrl += personId + "/shopcheck?startDate=" + startDate + "&endDate=" + endDate;
    }

    @Override
    public Object getData() {
        return mPersonAttendanceCruiseDetailResponse;
    }

    @Override
    public boolean run() throws Exception {
        JSONObject returnObj = getJSONObjFromInputStream(ApiHttpsGet.getInputStreamFromUrl(apiUrl, getRequestHeaderParams(Util.mSessionToken)));

        if (returnObj != null) {
            mPersonAttendanceCruiseDetailResponse = Util.getGsonInstance().fromJson(String.valueOf(returnObj), PersonAttendanceCruiseDetailResponse.class);
            returnCode= mPersonAttendanceCruiseDetailResponse.getCode();
            Log.d(LOG_TAG, "" + returnCode);
        }
        return (returnObj != null);
    }

    @Override
    public int start() throws Exception {
        boolean run_success = run();
        Log.d(LOG_TAG, "" + run_success);
        if (!run_success)
            throw new Exception();
        else
            return 0;
    }
}
