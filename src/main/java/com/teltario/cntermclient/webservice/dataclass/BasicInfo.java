/*
 * Holds one count/sales pair as strings, read from JSON or defaulted to zero.
 */
package com.teltario.cntermclient.webservice.dataclass;

import com.teltario.cntermclient.webservice.ApiUtils;

import org.json.JSONObject;

public class BasicInfo {

    public String count;
    public String sales;

    public BasicInfo(JSONObject jsonObj) {
        count = ApiUtils.getStringFromJsonObj(jsonObj, "count");
        sales = ApiUtils.getStringFromJsonObj(jsonObj, "sales");
    }

    /**
     * Uses "0" rather than null, so the sales comparators can parse the value.
     */
    public BasicInfo() {
        count = "0";
        sales = "0";
    }

}
