/*
 * Builds a list of AreaInfo objects from a JSON reply. The constructor reads the integer "code",
 * and only when it is 0 does it read the "result" array and pass it to addToAreaList. When the
 * code is nonzero or no array comes back, areaInfoList stays null, so callers must check it before
 * use.
 */
package com.teltario.cntermclient.webservice.response.area;

import android.util.Log;

import com.teltario.cntermclient.webservice.ApiUtils;
import com.teltario.cntermclient.webservice.dataclass.AreaInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class AreaResponse {
    private static final String LOG_TAG = "CNTerm.AreaResponse";

    public int returnCode;
    public ArrayList<AreaInfo> areaInfoList;

    public AreaResponse(JSONObject json) {
        returnCode = ApiUtils.getIntFromJsonObj(json, "code");
        Log.d(LOG_TAG, "" + returnCode);
        if(returnCode == 0) {
            JSONArray result = ApiUtils.getJSONArrayFromJsonObj(json, "result");

            if (result != null) {
                try {
                    // The list is created before it is filled. If one element fails to convert,
                    // the exception is only logged and the list keeps the entries parsed before
                    // the failure.
                    areaInfoList = new ArrayList<AreaInfo>();
                    addToAreaList(result);
                } catch (Exception e) {
                    Log.d(LOG_TAG, "Exception:" + e);
                }
            }
        }
    }

    private void addToAreaList(JSONArray jArray) throws Exception {
        if (jArray != null) {
            for (int i = 0; i < jArray.length(); i++) {
                // With org.json, getJSONObject throws if element i is not an object, and that
                // stops the loop.
                areaInfoList.add(new AreaInfo(jArray.getJSONObject(i)));
            }
        }
    }
}
