/*
 * Builds a list of AreaSales from a JSON reply. The integer "code" is read first, and a code of 0
 * makes the constructor take the "result" array and wrap each element through addToAreaSalesList.
 * Any other code, or an absent array, leaves areaSalesList null.
 */
package com.teltario.cntermclient.webservice.response.manager;

import android.util.Log;

import com.teltario.cntermclient.webservice.ApiUtils;
import com.teltario.cntermclient.webservice.dataclass.AreaSales;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AreaSalesResponse {
    private static final String LOG_TAG = "CNTerm.AreaSales ";

    public int returnCode;
    public List<AreaSales> areaSalesList;

    public AreaSalesResponse(JSONObject json) {
        returnCode = ApiUtils.getIntFromJsonObj(json, "code");
        Log.d(LOG_TAG, "" + returnCode);
        if(returnCode == 0) {
            JSONArray result = ApiUtils.getJSONArrayFromJsonObj(json, "result");

            if (result != null) {
                try {
                    // The list is created first so that it can be filled in place. A failure
                    // midway is only logged, so the list may hold fewer entries than the array.
                    areaSalesList = new ArrayList<AreaSales>();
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
                // A non-object element at index i makes getJSONObject throw, and the constructor's
                // catch handles it.
                areaSalesList.add(new AreaSales(jArray.getJSONObject(i)));
            }
        }
    }
}
