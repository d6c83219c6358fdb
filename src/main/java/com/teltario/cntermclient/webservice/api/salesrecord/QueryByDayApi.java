/*
 * Requests per-day sales records for a set of stores, one series and a start and end time, through
 * an HTTPS POST, and parses the JSON reply into a SalesRecordByDayList. The constructor only
 * stores the query fields. run builds the body from them plus the session token held in Util,
 * sends it with the parent class's header params, and keeps the parsed list for getData. start
 * wraps run and turns a missing JSON reply into a plain Exception.
 */
package com.teltario.cntermclient.webservice.api.salesrecord;

import android.util.Log;

import com.teltario.cntermclient.utils.Util;
import com.teltario.cntermclient.webservice.ApiHttpsPost;
import com.teltario.cntermclient.webservice.api.JsonFormatApi;
import com.teltario.cntermclient.webservice.item.salesrecord.SalesRecordByDayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QueryByDayApi extends JsonFormatApi {
    private static final String apiUrl = "https://api.salesrecord.example/mp_rest/webapi/SalesRecords/query/";

    public static final String LOG_TAG = "CNTerm.QueryByDay";

    public static final int SUCCESS = 0;
    public static final int ERR_TOKEN = 1;
    public static final int ERR_TOKEN_NULL = 2;
    public static final int ERR_SERVER = 3;
    public static final int ERR_PERMISSON = 7;

    private SalesRecordByDayList mSalesRecordByDayList;

    private String[] mStoreID;
    private String  mSeriesName;
    private String  mStartTime;
    private String  mEndTime;

    public QueryByDayApi(String[] storeID, String seriesName, String startTime, String endTime){
        mStoreID    = storeID;
        mSeriesName = seriesName;
        mStartTime  = startTime;
        mEndTime  = endTime;
    }

    @Override
    public Object getData() {
        return mSalesRecordByDayList;
    }

    /**
     * Builds the body text. For example, storeID {"S1","S2"} becomes "store_id":["S1","S2"], and a
     * null array sends an empty one. The token is read here at call time, so it must be set before
     * run.
     */
    private String postRequestBody() {
        JSONObject bodyJSON = new JSONObject();
        JSONArray storeArray = new JSONArray();
        if(mStoreID != null){
            for(int i = 0; i < mStoreID.length; i++){
                storeArray.put(mStoreID[i]);
            }
        }
        try {
            bodyJSON.put("token"     , Util.mSessionToken);
            bodyJSON.put("store_id"  , storeArray);
            // Sent as the string "true", not as a JSON boolean.
            bodyJSON.put("showDetail", "true");
            bodyJSON.put("seriesname", mSeriesName);
            bodyJSON.put("starttime" , mStartTime);
            bodyJSON.put("endtime"   , mEndTime);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return bodyJSON.toString();
    }

    @Override
    public boolean run() throws Exception {

        JSONObject returnObj = getJSONObjFromInputStream(ApiHttpsPost.getInputStreamFromUrl(apiUrl, postRequestHeaderParams(), postRequestBody()));

        // A null reply leaves the field untouched, so getData keeps the list from any earlier
        // successful run.
        if(returnObj != null) {
            mSalesRecordByDayList = new SalesRecordByDayList(returnObj);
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
