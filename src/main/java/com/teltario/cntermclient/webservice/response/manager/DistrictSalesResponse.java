/*
 * Parses a JSON reply into a list of DistrictSales. The constructor reads the integer "code", and
 * only when it is 0 does it read the "result" array, which addToAreaSalesList converts element by
 * element into districtSalesList. A nonzero code or a missing array leaves that list null.
 */
package com.teltario.cntermclient.webservice.response.manager;

import android.util.Log;

import com.teltario.cntermclient.webservice.ApiUtils;
import com.teltario.cntermclient.webservice.dataclass.DistrictSales;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DistrictSalesResponse {
    private static final String LOG_TAG = "CNTerm.DistrictSales";

    public int returnCode;
    public List<DistrictSales> districtSalesList;

    public DistrictSalesResponse(JSONObject json) {
        returnCode = ApiUtils.getIntFromJsonObj(json, "code");
        Log.d(LOG_TAG, "" + returnCode);
        if(returnCode == 0) {
            JSONArray result = ApiUtils.getJSONArrayFromJsonObj(json, "result");

            if (result != null) {
                try {
                    // The list exists before the loop runs. An exception while converting is
                    // logged and not rethrown, leaving a partly filled list.
                    districtSalesList = new ArrayList<DistrictSales>();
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
                // getJSONObject throws for an element that is not a JSON object, which stops the
                // loop at that index.
                districtSalesList.add(new DistrictSales(jArray.getJSONObject(i)));
            }
        }
    }
}
