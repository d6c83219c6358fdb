/*
 * Holds one order line's id, creation date, series and model, read from JSON. A failed read is
 * logged, and the remaining fields stay null.
 */
package com.teltario.cntermclient.webservice.dataclass;

import android.util.Log;

import com.teltario.cntermclient.webservice.ApiUtils;

import org.json.JSONObject;

public class ModelOrderList {
    private static final String LOG_TAG = "CNTerm.ModelOrderList ";

    public String orderId;
    public String createDate;
    public String series;
    public String model;

    public ModelOrderList(JSONObject jsonObj){
        try {
            orderId = ApiUtils.getStringFromJsonObj(jsonObj, "orderId");
            createDate = ApiUtils.getStringFromJsonObj(jsonObj, "createDate");
            series = ApiUtils.getStringFromJsonObj(jsonObj, "series");
            model = ApiUtils.getStringFromJsonObj(jsonObj, "model");
        } catch (Exception e) {
            Log.d(LOG_TAG, "Exception: " + e);
        }
    }
}
