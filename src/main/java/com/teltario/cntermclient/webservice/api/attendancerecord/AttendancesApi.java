/*
 * Requests attendance records for a date range, a role and an optional region, sending the session
 * token in the headers and wrapping the JSON reply in an AttendancesResponse. The constructor
 * builds the whole query once. start() runs the GET and throws when no JSON object came back;
 * otherwise getData() returns the wrapped response.
 */
package com.teltario.cntermclient.webservice.api.attendancerecord;

import android.util.Log;

import com.teltario.cntermclient.utils.Util;
import com.teltario.cntermclient.webservice.ApiHttpsGet;
import com.teltario.cntermclient.webservice.api.JsonFormatApi;
import com.teltario.cntermclient.webservice.response.attendance.AttendancesResponse;

import org.json.JSONObject;

public class AttendancesApi extends JsonFormatApi {
    public final static String LOG_TAG = "CNTerm.AttendancesApi";

    /**
     * These strings are sent as the role query parameter. The ROLE_TYPE_ ints below are what
     * callers pass to the constructor, and the constructor maps them onto these strings.
     */
    public final static String ROLE_PROMOTER = "seller";
    public final static String ROLE_MANAGER = "supervisor";
    public final static String ROLE_ALL = "all";
    public final static int ROLE_TYPE_ALL = 0;
    public final static int ROLE_TYPE_MANAGER = 1;
    public final static int ROLE_TYPE_PROMOTER = 2;

    String apiUrl = "https://backend.example/mp_rest/webapi/attendances?";

    private AttendancesResponse mAttendancesResponse;

    public final static int SUCCESS = 0;
    public final static int ERR_REQUEST = 400;
    public final static int ERR_TOKEN = 401;
    public final static int ERR_PERMISSION = 403;
    public final static int ERR_SERVER = 500;


    /**
     * Region parameters follow a cascade: a level is added only when all the levels above it are
     * valid. Any role other than 1 or 2, including 0 or an unknown value, maps to all. Example:
     * role 1 with only platform 3 valid yields
     * attendances?startDate=S&endDate=E&role=supervisor&platform=3. The dates are inserted exactly
     * as given.
     */
    public AttendancesApi(Util.AreaInfo inArea, int role, String startDate, String endDate) {
        String postfix = "";

        if (inArea.isPlatformIdValid()) {
            postfix = "&platform=" + inArea.platformId;
            if (inArea.isProvinceIdValid()) {
                postfix += "&province=" + inArea.provinceId;
                if (inArea.isCityIdValid()) {
                    postfix += "&city=" + inArea.cityId;
                    if (inArea.isDistrictIdValid()) {
                        postfix += "&district=" + inArea.districtId;
                    }
                }
            }
        }

        String roleString;
        if (role == ROLE_TYPE_MANAGER) {
            roleString = ROLE_MANAGER;
        }else if (role == ROLE_TYPE_PROMOTER) {
            roleString = ROLE_PROMOTER;
        }else {
            roleString = ROLE_ALL;
        }

        apiUrl += "startDate=" + startDate + "&endDate=" + endDate + "&role=" + roleString + postfix;
    }

    @Override
    public Object getData() {
        return mAttendancesResponse;
    }

    @Override
    public boolean run() throws Exception {
        JSONObject returnObj = getJSONObjFromInputStream(ApiHttpsGet.getInputStreamFromUrl(apiUrl, getRequestHeaderParams(Util.mSessionToken)));
        if (returnObj != null) {
            mAttendancesResponse = new AttendancesResponse(returnObj);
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
