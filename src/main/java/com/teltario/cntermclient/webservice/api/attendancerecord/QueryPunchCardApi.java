/*
 * Queries punch-card records between two dates by posting a JSON body that carries the session
 * token, then wraps the reply in a QueryPunchInfo. The constructor stores the dates, run posts the
 * body that postRequestBody builds at send time, and parseResult turns the returned object into
 * the value getData hands back. start calls run and throws when no JSON object came back;
 * otherwise it returns 0.
 */
package com.teltario.cntermclient.webservice.api.attendancerecord;

import android.util.Log;

import com.teltario.cntermclient.utils.Util;
import com.teltario.cntermclient.webservice.ApiHttpsPost;
import com.teltario.cntermclient.webservice.api.JsonFormatApi;
import com.teltario.cntermclient.webservice.item.attendancerecord.QueryPunchCardList;
import com.teltario.cntermclient.webservice.item.attendancerecord.QueryPunchInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class QueryPunchCardApi extends JsonFormatApi {
    public static final String LOG_TAG = "CNTerm.PunchCard";

    private List<QueryPunchCardList> mQueryPunchCardList;
    private QueryPunchInfo mInfo;

    private static final String apiUrl = "https://api.portal.example/mp_rest/webapi/attendance/query";

    private String mBeginDate;
    private String mEndDate;

    public QueryPunchCardApi(String beginDate, String endDate) {

        mBeginDate = beginDate;
        mEndDate = endDate;
        mQueryPunchCardList = new ArrayList<QueryPunchCardList>();
    }

    @Override
    public Object getData() {
        return mInfo;
    }

    private String postRequestBody() {
        JSONObject bodyJSON = new JSONObject();
        try {
            // The token is read when the body is built, not at construction, so a token replaced
            // in between is the one sent.
            bodyJSON.put("sessionToken", Util.mSessionToken);
            bodyJSON.put("queryBeginTime", mBeginDate);
            bodyJSON.put("queryEndTime", mEndDate);
            // -1 is sent as the page number for every query; its meaning is defined by the server.
            bodyJSON.put("whichPage", -1);

        } catch (JSONException e) {
            // A failed put is only printed, and the body is still sent with the keys added before
            // it.
            e.printStackTrace();
        }
        return bodyJSON.toString();
    }

    @Override
    public boolean run() throws Exception {
        JSONObject returnObj = getJSONObjFromInputStream(
                ApiHttpsPost.getInputStreamFromUrl(apiUrl, postRequestHeaderParams(), postRequestBody()));
        if (returnObj != null) {
            parseResult(returnObj);
        }
        // true means a JSON body arrived, not that the server accepted the query.
        return returnObj != null ? true : false;
    }

    @Override
    public int start() throws Exception {
        boolean run_success = run();
        Log.d(LOG_TAG, run_success + "");
        if (!run_success) throw new Exception();
        return 0;
    }

    private void parseResult(JSONObject returnObj) throws Exception {
        // When there is no object, mInfo keeps whatever an earlier run stored.
        if (returnObj != null) {
            mInfo = new QueryPunchInfo(returnObj);
        }
    }
}
