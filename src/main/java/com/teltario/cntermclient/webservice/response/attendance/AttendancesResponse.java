/*
 * Turns a JSON reply into a list of AttendancesInfo. The integer "code" is read first, and only a
 * code of 0 leads to reading the "result" array. Each of its elements is then wrapped by
 * addToAttendancesList. A nonzero code or a missing array leaves attendancesInfoList null.
 */
package com.teltario.cntermclient.webservice.response.attendance;

import android.util.Log;

import com.teltario.cntermclient.webservice.ApiUtils;
import com.teltario.cntermclient.webservice.dataclass.AttendancesInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class AttendancesResponse {
    private static final String LOG_TAG = "CNTerm.AttendancesResponse";

    public int returnCode;
    public ArrayList<AttendancesInfo> attendancesInfoList;

    public AttendancesResponse(JSONObject json) {
        returnCode = ApiUtils.getIntFromJsonObj(json, "code");
        Log.d(LOG_TAG, "" + returnCode);
        if(returnCode == 0) {
            JSONArray result = ApiUtils.getJSONArrayFromJsonObj(json, "result");

            if (result != null) {
                try {
                    // Because the list exists before parsing starts, a failure partway through is
                    // logged and a partial list is kept. For example, if element 3 of 5 is
                    // malformed, entries 0 and 1 remain.
                    attendancesInfoList = new ArrayList<AttendancesInfo>();
                    addToAttendancesList(result);
                } catch (Exception e) {
                    Log.d(LOG_TAG, "Exception:" + e);
                }
            }
        }
    }

    private void addToAttendancesList(JSONArray jArray) throws Exception {
        if (jArray != null) {
            for (int i = 0; i < jArray.length(); i++) {
                // getJSONObject(i) throws when the element is not a JSON object, and the catch in
                // the constructor handles it.
                attendancesInfoList.add(new AttendancesInfo(jArray.getJSONObject(i)));
            }
        }
    }
}
