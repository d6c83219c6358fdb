/*
 * Sends a check-out as an HTTPS POST. The body is a JSON object with the session token, address,
 * province, city, GPS coordinates, memo and store id, all taken from the ClockInOutInfo given at
 * construction. The reply's code field becomes the result returned by getData(). start() runs the
 * POST and throws when no JSON object came back.
 */
package com.teltario.cntermclient.webservice.api.attendancerecord;

import android.util.Log;

import com.teltario.cntermclient.utils.Util;
import com.teltario.cntermclient.webservice.ApiHttpsPost;
import com.teltario.cntermclient.webservice.api.JsonFormatApi;

import org.json.JSONException;
import org.json.JSONObject;

public class ClockOutApi extends JsonFormatApi {
    public final static String LOG_TAG = "CNTerm.ClockInOut";
    public final static int SUCCESS = 0;

    public final static int ERR_VERIFY = 403;
    public final static int ERR_REQUEST = 400;
    public final static int ERR_SERVER = 500;

    private static final String apiUrl = "https://backend.example/mp_rest/webapi/attendance/checkout";
    private Util.ClockInOutInfo mClockInOutInfo;
    /**
     * -1 marks that no reply has been parsed yet; the server's code, such as 0 or one of the ERR_
     * values, replaces it.
     */
    private int returnCode = -1;

    public ClockOutApi(Util.ClockInOutInfo inputData) {
        mClockInOutInfo = inputData;
    }

    @Override
    public Object getData() {
        return returnCode;
    }

    /**
     * Lat, Lon and Alt are sent under gpsX, gpsY and gpsZ. A JSONException from put is only
     * printed, so the body may lack the later fields instead of failing the request.
     */
    private String postRequestBody() {
        JSONObject bodyJSON = new JSONObject();
        try {
            bodyJSON.put("sessionToken", Util.mSessionToken);
            bodyJSON.put("address", mClockInOutInfo.Address);
            bodyJSON.put("province", mClockInOutInfo.Province);
            bodyJSON.put("city", mClockInOutInfo.City);
            bodyJSON.put("gpsX", mClockInOutInfo.Lat);
            bodyJSON.put("gpsY", mClockInOutInfo.Lon);
            bodyJSON.put("gpsZ", mClockInOutInfo.Alt);
            bodyJSON.put("message", mClockInOutInfo.Memo);
            bodyJSON.put("storeId", mClockInOutInfo.ShopId);


        } catch (JSONException e) {
            e.printStackTrace();
        }
        return bodyJSON.toString();
    }

    private void parseResult(JSONObject returnObj) throws  Exception {
        if (returnObj != null) {
            returnCode = returnObj.getInt("code");
        }
    }

    @Override
    public boolean run() throws Exception {
        JSONObject returnObj = getJSONObjFromInputStream(ApiHttpsPost.getInputStreamFromUrl(apiUrl, postRequestHeaderParams(), postRequestBody()));
        parseResult(returnObj);
        return (returnObj != null);
    }

    @Override
    public int start() throws Exception {
        boolean run_success = run();
        Log.d(LOG_TAG, "" + run_success);
        if (!run_success)
            throw new Exception();
        else
            return 0;
    }
}
