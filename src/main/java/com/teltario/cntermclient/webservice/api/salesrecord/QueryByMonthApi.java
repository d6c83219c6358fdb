/*
 * Requests monthly sales counts for a set of stores and one series in a given year and month,
 * posting a JSON body over HTTPS and parsing the reply into a SalesRecordByMonthList. The
 * constructor stores the query values as strings. run reads Util's session token while building
 * the body, posts it with the parent's header params, and keeps the parsed list for getData. start
 * calls run once and throws a plain Exception when no JSON object came back.
 */
package com.teltario.cntermclient.webservice.api.salesrecord;

import android.util.Log;

import com.teltario.cntermclient.utils.Util;
import com.teltario.cntermclient.webservice.ApiHttpsPost;
import com.teltario.cntermclient.webservice.api.JsonFormatApi;
import com.teltario.cntermclient.webservice.item.salesrecord.SalesRecordByMonthList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QueryByMonthApi extends JsonFormatApi {

    public static final String LOG_TAG = "CNTerm.QueryByMonth";

    public static final int SUCCESS = 0;
    public static final int ERR_TOKEN = 1;
    public static final int ERR_TOKEN_NULL = 2;
    public static final int ERR_SERVER =3;
    public static final int ERR_PERMISSON = 7;

    private static final String apiUrl = "https://api.salesrecord.example/mp_rest/webapi/SalesRecords/querymonthcount/";

    private SalesRecordByMonthList mSalesRecordByMonthList;

    private String[] mStoreID;
    private String  mSeriesName;
    private String  mYear;
    private String  mMonth;

    public QueryByMonthApi(String[] storeID, String seriesName, String year, String month){
        mStoreID = storeID;
        mSeriesName     = seriesName;
        mYear           = year;
        mMonth          = month;
    }

    @Override
    public Object getData() {
        return mSalesRecordByMonthList;
    }

    /**
     * Year and month go out exactly as the caller passed them, as strings. The store IDs are
     * copied into a JSON array in order, and null gives an empty array. With Android's org.json,
     * putting a null value removes the key, so a null series name is simply left out.
     */
    private String postRequestBody() {
        JSONObject bodyJSON = new JSONObject();
        JSONArray storeArray = new JSONArray();
        if(mStoreID != null) {
            for (int i = 0; i < mStoreID.length; i++) {
                storeArray.put(mStoreID[i]);
            }
        }

        try {
            bodyJSON.put("token"     , Util.mSessionToken);
            bodyJSON.put("store_id"  , storeArray);
            bodyJSON.put("seriesname", mSeriesName);
            bodyJSON.put("year"      , mYear);
            bodyJSON.put("month"     , mMonth);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return bodyJSON.toString();
    }

    @Override
    public boolean run() throws Exception {
            JSONObject returnObj = getJSONObjFromInputStream(ApiHttpsPost.getInputStreamFromUrl(apiUrl, postRequestHeaderParams(), postRequestBody()));

            // When the reply is null, nothing is parsed and the previous result, if any, stays as
            // it was.
            if(returnObj != null) {
                mSalesRecordByMonthList = new SalesRecordByMonthList(returnObj);
            }

            return returnObj != null;
    }

    @Override
    public int start() throws Exception {
        boolean run_success = run();
        Log.d(LOG_TAG, "" + run_success);
        if (!run_success) {
            throw new Exception();
        }

        return SUCCESS;
    }
}
