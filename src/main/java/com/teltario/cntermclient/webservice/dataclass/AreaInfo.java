/*
 * Carries the ids and names of a four-level area hierarchy: platform, province, city and district.
 * The values are read from a JSON object, or a default "unset" value is used when there is no
 * JSON. Callers read the public fields directly.
 */
package com.teltario.cntermclient.webservice.dataclass;

import android.util.Log;

import com.teltario.cntermclient.webservice.ApiUtils;

import org.json.JSONObject;

public class AreaInfo {

    private static final String LOG_TAG = "CNTerm.AreaInfo";

    public String platformId;
    public String provinceId;
    public String districtId;
    public String cityId;

    public String platformName;
    public String provinceName;
    public String districtName;
    public String cityName;

    /**
     * Reads each key with the shared helper, in the order shown. If any read throws, the exception
     * is only logged. Fields read before the failure keep their values, and the later ones stay
     * null.
     */
    public AreaInfo(JSONObject jsonObj) {
        try {
            platformId = ApiUtils.getStringFromJsonObj(jsonObj, "platformId");
            platformName = ApiUtils.getStringFromJsonObj(jsonObj, "platformName");
            provinceId = ApiUtils.getStringFromJsonObj(jsonObj, "provinceId");
            provinceName = ApiUtils.getStringFromJsonObj(jsonObj, "provinceName");
            cityId = ApiUtils.getStringFromJsonObj(jsonObj, "cityId");
            cityName = ApiUtils.getStringFromJsonObj(jsonObj, "cityName");
            districtId = ApiUtils.getStringFromJsonObj(jsonObj, "districtId");
            districtName = ApiUtils.getStringFromJsonObj(jsonObj, "districtName");
        } catch (Exception e) {
            Log.d(LOG_TAG, "Exception: " + e);
        }
    }

    /**
     * The default uses "-1" for every id and empty names, so callers get non-null strings without
     * any JSON.
     */
    public AreaInfo() {
        platformId = "-1";
        provinceId = "-1";
        cityId = "-1";
        districtId = "-1";
        platformName = "";
        provinceName = "";
        cityName = "";
        districtName = "";
    }
}
