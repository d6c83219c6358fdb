/*
 * Parses a JSON reply into a list of PersonAttendanceInfo. The constructor reads the integer
 * "code", and for code 0 it hands the "result" array to addToAttendancesList, which converts the
 * elements one by one in order. The list field is left null for any other code or when the array
 * is absent, so readers must null-check it.
 */
package com.teltario.cntermclient.webservice.response.attendance;

import android.util.Log;

import com.teltario.cntermclient.webservice.ApiUtils;
import com.teltario.cntermclient.webservice.dataclass.PersonAttendanceInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PersonAttendanceResponse {
    private static final String LOG_TAG = "CNTerm.PersonAttendanceResponse";

    public int returnCode;
    public ArrayList<PersonAttendanceInfo> attendancesInfoList;

    public PersonAttendanceResponse(JSONObject json) {
        returnCode = ApiUtils.getIntFromJsonObj(json, "code");
        Log.d(LOG_TAG, "" + returnCode);
        if(returnCode == 0) {
            JSONArray result = ApiUtils.getJSONArrayFromJsonObj(json, "result");

            if (result != null) {
                try {
                    // The list is assigned before the loop. An exception during conversion is
                    // logged rather than thrown, which leaves the list holding only the elements
                    // converted before it.
                    attendancesInfoList = new ArrayList<PersonAttendanceInfo>();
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
                // A non-object element makes getJSONObject throw, which ends the loop early.
                attendancesInfoList.add(new PersonAttendanceInfo(jArray.getJSONObject(i)));
            }
        }
    }
}
