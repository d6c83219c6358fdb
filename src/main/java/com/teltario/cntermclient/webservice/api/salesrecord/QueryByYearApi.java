/*
 * Requests yearly sales counts for a set of stores and one series in a given year through an HTTPS
 * POST, and parses the JSON reply into a SalesRecordByYearList for getData. The body combines the
 * stored query values with Util's session token, read at the time the body is built. start calls
 * run, logs whether a reply arrived, and throws a plain Exception if none did.
 */
package com.teltario.cntermclient.webservice.api.salesrecord;

import android.util.Log;

import com.teltario.cntermclient.utils.Util;
import com.teltario.cntermclient.webservice.ApiHttpsPost;
import com.teltario.cntermclient.webservice.api.JsonFormatApi;
import com.teltario.cntermclient.webservice.item.salesrecord.SalesRecordByYearList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QueryByYearApi extends JsonFormatApi {

    public static final String LOG_TAG = "CNTerm.QueryByYear";

    public static final int SUCCESS = 0;
    public static final int ERR_TOKEN = 1;
    public static final int ERR_TOKEN_NULL = 2;
    public static final int ERR_SERVER =3;
    public static final int ERR_PERMISSON = 7;

    private static final String apiUrl = "https://api.salesrecord.example/mp_rest/webapi/SalesRecords/queryyearcount/";

    private SalesRecordByYearList mSalesRecordByYearList;
    private String[] mStoreID;
    private String  mSeriesName;
    private String  mYear;

    public QueryByYearApi(String[] StoreID,String seriesName, String year){
        mStoreID = StoreID;
        mSeriesName = seriesName;
        mYear = year;
    }

    @Override
    public Object getData() {
        return mSalesRecordByYearList;
    }

    /**
     * Carries no month key, unlike the monthly and per-product queries. The store IDs keep their
     * array order, and a null array is sent as an empty one. A null year or series name drops that
     * key, because org.json's put removes a key given null.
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
            bodyJSON.put("seriesname", mSeriesName);
            bodyJSON.put("year"      , mYear);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return bodyJSON.toString();
    }

    @Override
    public boolean run() throws Exception {

        JSONObject returnObj = getJSONObjFromInputStream(ApiHttpsPost.getInputStreamFromUrl(apiUrl,postRequestHeaderParams(), postRequestBody()));

        // The result is replaced only when a reply arrives, so an old list survives a failed run.
        if(returnObj != null) {
            mSalesRecordByYearList = new SalesRecordByYearList(returnObj);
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
