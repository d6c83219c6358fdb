/*
 * Asks the server for per-product sales counts of one series across a set of stores for a given
 * year and month. It posts a JSON body over HTTPS and parses the reply into a
 * SalesRecordByProductList held for getData. The body carries the shared session token from Util
 * along with the stored query values. start runs the request once, logs the outcome, and throws a
 * plain Exception when the reply is not a JSON object.
 */
package com.teltario.cntermclient.webservice.api.salesrecord;

import android.util.Log;

import com.teltario.cntermclient.utils.Util;
import com.teltario.cntermclient.webservice.ApiHttpsPost;
import com.teltario.cntermclient.webservice.api.JsonFormatApi;
import com.teltario.cntermclient.webservice.item.salesrecord.SalesRecordByProductList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QueryByProductApi extends JsonFormatApi {

    public static final String LOG_TAG = "CNTerm.QueryProduct";

    public static final int SUCCESS = 0;
    public static final int ERR_TOKEN = 1;
    public static final int ERR_TOKEN_NULL = 2;
    public static final int ERR_SERVER =3;
    public static final int ERR_PERMISSON = 7;

    private static final String apiUrl = "https://api.salesrecord.example/mp_rest/webapi/SalesRecords/queryproductcount/";

    private SalesRecordByProductList mSRyProductList;

    private String[] mStoreID;
    private String  mSeriesName;
    private String  mYear;
    private String  mMonth;

    public QueryByProductApi(String[] storeID, String seriesName, String year, String month){
        mStoreID = storeID;
        mSeriesName = seriesName;
        mYear = year;
        mMonth = month;
    }

    @Override
    public Object getData() {
        return mSRyProductList;
    }

    /**
     * Despite the name, this builds the POST body that run sends. For example, stores {"A"},
     * series "X", year "2020", month "3" give store_id ["A"], seriesname "X", year "2020" and
     * month "3". A null store array becomes an empty array.
     */
    private String getRequestBody() {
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
            bodyJSON.put("month"     , mMonth);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return bodyJSON.toString();
    }

    @Override
    public boolean run() throws Exception {

        JSONObject returnObj = getJSONObjFromInputStream(ApiHttpsPost.getInputStreamFromUrl(apiUrl, postRequestHeaderParams(), getRequestBody()));

        // The list is built only from a non-null reply, and a failed run does not clear an earlier
        // one.
        if(returnObj != null) {
            mSRyProductList = new SalesRecordByProductList(returnObj);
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
