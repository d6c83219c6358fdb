/*
 * Runs a BaseApi call and returns its data, and reads typed values out of org.json objects.
 * getResult treats a start() code of 0 as success and returns getData(); any other code throws a
 * bare Exception, which each typed getter passes on. The JSON readers catch every lookup error,
 * log it and return a fallback instead: -1, an empty string or null.
 */
package com.teltario.cntermclient.webservice;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.teltario.cntermclient.webservice.api.BaseApi;

import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ApiUtils {

    public final static String LOG_TAG = "CNTerm.ApiUtils";

    public static String getStringFromApi(BaseApi baseApi) throws Exception {
        return (String) getResult(baseApi);
    }

    public static ArrayList getArrayListFromApi(BaseApi baseApi) throws Exception {
        return (ArrayList) getResult(baseApi);
    }

    /**
     * The result as the type the caller assigns it to; a result of another type throws
     * ClassCastException at the caller.
     */
    @SuppressWarnings("unchecked")
    public static <T> T getObjectFromApi(BaseApi baseApi) throws Exception {
        return (T) getResult(baseApi);
    }

    private static Object getResult(BaseApi baseApi) throws Exception {

        // The code from start() decides the outcome, and getData() is called only when that code
        // is 0.
        int code = baseApi.start();
        if (code == 0) {
            return baseApi.getData();
        } else {
            throw new Exception();
        }
    }

    public static Bitmap getBitmapFromUrl(String url, InputStream inputStream) {
        return BitmapFactory.decodeStream(inputStream);
    }


    //Format : {"key"="X":....}
    public static int getIntFromJsonObj(JSONObject jsonObj, String mainKey) {

        // getInt accepts numbers and numeric strings and truncates doubles, so "12" gives 12 and
        // 3.7 gives 3. A missing key or non-numeric value gives -1.
        int returnData = -1;
        try {
            returnData = jsonObj.getInt(mainKey);
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.d(LOG_TAG, "getInt: " + ex);
        }

        return returnData;
    }


    //Format : {"key"="X":....}
    public static String getStringFromJsonObj(JSONObject jsonObj, String mainKey) {

        String returnStr = "";
        try {
            // getString also converts non-string values, so 5 gives "5".
            returnStr = jsonObj.getString(mainKey);
        } catch (Exception ex) {
            Log.d(LOG_TAG, "getString: " + ex);
        }

        return returnStr;
    }

    public static JSONObject getJsonObjFromJsonObj(JSONObject jsonObj, String mainKey) {

        JSONObject returnJsonObj = null;
        try {

            returnJsonObj = jsonObj.getJSONObject(mainKey);

        } catch (Exception ex) {
            Log.d(LOG_TAG, "getJsonObj: " + ex);
        }
        return returnJsonObj;
    }

    public static JSONArray getJSONArrayFromJsonObj(JSONObject jsonObj, String mainKey) {

        JSONArray returnJsonArray = null;
        try {
            returnJsonArray = jsonObj.getJSONArray(mainKey);

        } catch (Exception ex) {
            Log.d(LOG_TAG, "getJSONArray: " + ex);
        }
        return returnJsonArray;
    }

    public static String[] getStringListFromJSONArray(JSONArray jsonArray) throws Exception {
        // A null jsonArray returns null, because length() throws before allocation. If an element
        // read fails, the partly filled array is returned with its remaining slots null.
        String[] returnList = null;
        try {
            returnList = new String[jsonArray.length()];
            for (int i = 0; i < jsonArray.length(); i++) {
                returnList[i] = jsonArray.getString(i);
            }
        } catch (Exception ex) {
            Log.d(LOG_TAG, "getStringList: " + ex);
        }
        return returnList;
    }


}
