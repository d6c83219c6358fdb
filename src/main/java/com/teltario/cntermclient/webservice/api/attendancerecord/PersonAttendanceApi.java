/*
 * Fetches one person's attendance records over a date range with an HTTPS GET that sends the
 * session token in the headers, and wraps the JSON reply in a PersonAttendanceResponse. The
 * constructor puts the person id into the path and the dates into the query. start() runs the
 * request and throws when no JSON object came back, and getData() returns the wrapped response.
 */
package com.teltario.cntermclient.webservice.api.attendancerecord;

import android.util.Log;

import com.teltario.cntermclient.utils.Util;
import com.teltario.cntermclient.webservice.ApiHttpsGet;
import com.teltario.cntermclient.webservice.api.JsonFormatApi;
import com.teltario.cntermclient.webservice.response.attendance.PersonAttendanceResponse;

import org.json.JSONObject;

public class PersonAttendanceApi extends JsonFormatApi {
    public final static String LOG_TAG = "CNTerm.PersonAttendanceApi";

    String apiUrl = "https://backend.example/mp_rest/webapi/attendances/";

    private PersonAttendanceResponse mAttendancesResponse;

    public final static int SUCCESS = 0;
    public final static int ERR_REQUEST = 400;
    public final static int ERR_TOKEN = 401;
    public final static int ERR_PERMISSION = 403;
    public final static int ERR_SERVER = 500;


    /**
     * Example: person p1 with dates S and E gives attendances/p1?startDate=S&endDate=E.
     */
    public PersonAttendanceApi(String personId, String startDate, String endDate) {
        apiUrl += personId + "?startDate=" + startDate + "&endDate=" + endDate;
    }

    @Override
    public Object getData() {
        return mAttendancesResponse;
    }

    @Override
    public boolean run() throws Exception {
        JSONObject returnObj = getJSONObjFromInputStream(ApiHttpsGet.getInputStreamFromUrl(apiUrl, getRequestHeaderParams(Util.mSessionToken)));
        if (returnObj != null) {
            mAttendancesResponse = new PersonAttendanceResponse(returnObj);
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
