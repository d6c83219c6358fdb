/*
 * Converts a JSON reply into a list of AreaSalesHome. The constructor reads the integer "code",
 * and only code 0 leads to reading the "result" array, which addToAreaSalesList then walks in
 * order. For any other code or a missing array, areaSalesList stays null, so it must be checked
 * before use.
 */
package com.teltario.cntermclient.webservice.response.manager;

import android.util.Log;

import com.teltario.cntermclient.webservice.ApiUtils;
import com.teltario.cntermclient.webservice.dataclass.AreaSalesHome;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AreaSalesHomeResponse {
    private static final String LOG_TAG = "CNTerm.AreaSalesHomeResponse";

    public int returnCode;
    public List<AreaSalesHome> areaSalesList;

    public AreaSalesHomeResponse(JSONObject json) {
        returnCode = ApiUtils.getIntFromJsonObj(json, "code");
        Log.d(LOG_TAG, "" + returnCode);
        if(returnCode == 0) {
            JSONArray result = ApiUtils.getJSONArrayFromJsonObj(json, "result");

            if (result != null) {
                try {
                    // The list is assigned before parsing. If an element fails, the exception is
                    // logged and the list keeps whatever was added before the failure.
                    areaSalesList = new ArrayList<AreaSalesHome>();
                    addToAreaSalesList(result);
                } catch (Exception e) {
                    Log.d(LOG_TAG, "Exception:" + e);
                }
            }
        }
    }

    private void addToAreaSalesList(JSONArray jArray) throws Exception {
        if (jArray != null) {
            for (int i = 0; i < jArray.length(); i++) {
                // getJSONObject throws on a non-object element, which ends the loop early.
                areaSalesList.add(new AreaSalesHome(jArray.getJSONObject(i)));
            }
        }
    }
}
