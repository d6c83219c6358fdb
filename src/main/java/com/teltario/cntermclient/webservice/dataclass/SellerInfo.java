/*
 * Holds a seller's id, name, role, level and two string arrays of associated persons and stores,
 * read from JSON. Any failure is logged, and the fields not yet set stay null.
 */
package com.teltario.cntermclient.webservice.dataclass;

import android.util.Log;

import com.teltario.cntermclient.webservice.ApiUtils;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONObject;

public class SellerInfo implements Serializable {
    private static final String LOG_TAG = "CNTerm.SellerInfo";

    public String id;
    public String name;
    public String role;
    public String level;
    public String[] associationPersons;
    public String[] associationStores;

    /**
     * The whole JSON object is logged before parsing. If jsonObj is null, toString throws at once,
     * and the catch logs it with every field left null.
     */
    public SellerInfo(JSONObject jsonObj) {
        try {
            Log.d(LOG_TAG, jsonObj.toString());
            id = ApiUtils.getStringFromJsonObj(jsonObj, "id");
            name = ApiUtils.getStringFromJsonObj(jsonObj, "name");
            role = ApiUtils.getStringFromJsonObj(jsonObj, "role");
            level = ApiUtils.getStringFromJsonObj(jsonObj, "level");
            JSONArray personArray = ApiUtils.getJSONArrayFromJsonObj(jsonObj, "associationPersons");
            JSONArray storeArray = ApiUtils.getJSONArrayFromJsonObj(jsonObj, "associationStores");
            associationPersons = ApiUtils.getStringListFromJSONArray(personArray);
            associationStores = ApiUtils.getStringListFromJSONArray(storeArray);
        } catch (Exception e) {
            Log.d(LOG_TAG, "Exception:" + e);
        }

    }
}
