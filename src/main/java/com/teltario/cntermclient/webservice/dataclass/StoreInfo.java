/*
 * Carries a store's details parsed from one JSON object. These are plain string fields plus
 * supervisor and seller lists that ApiUtils converts from JSON arrays. Because the class
 * implements Serializable, instances can go through Java serialization, and any field added must
 * stay a serializable type as the String and String[] fields are. All parsing runs in a single try
 * block. An exception is logged at debug level, and every field not yet reached keeps its default
 * null.
 */
package com.teltario.cntermclient.webservice.dataclass;

import android.util.Log;

import com.teltario.cntermclient.webservice.ApiUtils;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONObject;

public class StoreInfo implements Serializable
{
    private static final String LOG_TAG = "CNTerm.StoreInfo ";
    public int returnCode;
    //Fields
    public String address;
    public String addressMemo;
    public String city;
    public String companyName;
    public String country;
    public String decorationCosts;
    public String id;
    public String level;
    public String name;
    public String phone;
    public String province;
    public String role;
    public String shopName;
    public String GPSX;
    public String GPSY;
    public String GPSZ;
    public String[] supervisorList;
    public String[] sellerList;
    //Constructor
    public StoreInfo(JSONObject jsonObj)
    {
        try
        {
            address = ApiUtils.getStringFromJsonObj(jsonObj, "address");
            addressMemo = ApiUtils.getStringFromJsonObj(jsonObj, "addressMemo");
            city = ApiUtils.getStringFromJsonObj(jsonObj, "city");
            companyName = ApiUtils.getStringFromJsonObj(jsonObj, "companyName");
            country = ApiUtils.getStringFromJsonObj(jsonObj, "country");
            decorationCosts = ApiUtils.getStringFromJsonObj(jsonObj, "decorationCosts");
            id = ApiUtils.getStringFromJsonObj(jsonObj, "id");
            level = ApiUtils.getStringFromJsonObj(jsonObj, "level");
            name = ApiUtils.getStringFromJsonObj(jsonObj, "name");
            phone = ApiUtils.getStringFromJsonObj(jsonObj, "phone");
            province = ApiUtils.getStringFromJsonObj(jsonObj, "province");
            role = ApiUtils.getStringFromJsonObj(jsonObj, "role");
            shopName = ApiUtils.getStringFromJsonObj(jsonObj, "shopName");
            // The JSON keys are lower case even though the fields are upper case.
            GPSX = ApiUtils.getStringFromJsonObj(jsonObj, "gpsx");
            GPSY = ApiUtils.getStringFromJsonObj(jsonObj, "gpsy");
            GPSZ = ApiUtils.getStringFromJsonObj(jsonObj, "gpsz");
            //supervisors and sellers are read as arrays
            JSONArray jArray = ApiUtils.getJSONArrayFromJsonObj(jsonObj, "supervisors");
            supervisorList = ApiUtils.getStringListFromJSONArray(jArray);
            jArray = ApiUtils.getJSONArrayFromJsonObj(jsonObj, "sellers");
            sellerList = ApiUtils.getStringListFromJSONArray(jArray);
        } catch(Exception e)
        {
            // The exception is logged and not rethrown, so callers always receive an object,
            // possibly only partly filled.
            Log.d(LOG_TAG, "Exception:" + e);
        }
    }
}
