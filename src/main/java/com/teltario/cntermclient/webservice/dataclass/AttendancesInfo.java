/*
 * Holds one person's attendance summary (identity, role, level, store and total punch days), read
 * from a JSON object. The no-argument constructor leaves every field null.
 */
package com.teltario.cntermclient.webservice.dataclass;

import android.util.Log;

import com.teltario.cntermclient.webservice.ApiUtils;

import org.json.JSONObject;

public class AttendancesInfo {
    private static final String LOG_TAG = "CNTerm.AttendancesInfo ";

    public String auid;
    public String name;
    public String role;
    public String levelId;
    public String levelName;
    public String storeId;
    public String storeName;
    public String punchDays;

    /**
     * JSON key names differ from field names: "roleName" fills role and "total" fills punchDays.
     * If a read throws, the exception is logged and the remaining fields stay null.
     */
    public AttendancesInfo(JSONObject jsonObj) {
        try {
            auid = ApiUtils.getStringFromJsonObj(jsonObj, "auid");
            name = ApiUtils.getStringFromJsonObj(jsonObj, "name");
            role = ApiUtils.getStringFromJsonObj(jsonObj, "roleName");
            levelId = ApiUtils.getStringFromJsonObj(jsonObj, "levelId");
            levelName = ApiUtils.getStringFromJsonObj(jsonObj, "levelName");
            storeId = ApiUtils.getStringFromJsonObj(jsonObj, "storeId");
            storeName = ApiUtils.getStringFromJsonObj(jsonObj, "storeName");
            punchDays = ApiUtils.getStringFromJsonObj(jsonObj, "total");
        } catch (Exception e) {
            Log.d(LOG_TAG, "Exception: " + e);
        }
    }

    public AttendancesInfo() { }
}
