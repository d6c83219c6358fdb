/*
 * Holds one day's attendance summary: the date, punch count, and two integer counters, read from
 * JSON.
 */
package com.teltario.cntermclient.webservice.dataclass;

import android.util.Log;

import com.teltario.cntermclient.webservice.ApiUtils;

import org.json.JSONObject;

public class PersonAttendanceInfo {
    private static final String LOG_TAG = "CNTerm.PersonAttendanceInfo";

    public String date;
    public String punchTimes;
    public int xunDianCnt;
    public int storeTotal;

    /**
     * The "total" key fills punchTimes. If a read throws, it is logged, and the int fields not yet
     * set stay 0.
     */
    public PersonAttendanceInfo(JSONObject jsonObj) {
        try {
            date = ApiUtils.getStringFromJsonObj(jsonObj, "date");
            punchTimes = ApiUtils.getStringFromJsonObj(jsonObj, "total");
            xunDianCnt = ApiUtils.getIntFromJsonObj(jsonObj, "xunDianCnt");
            storeTotal = ApiUtils.getIntFromJsonObj(jsonObj, "storeTotal");
        } catch (Exception e) {
            Log.d(LOG_TAG, "Exception: " + e);
        }
    }

    public PersonAttendanceInfo() { }
}
