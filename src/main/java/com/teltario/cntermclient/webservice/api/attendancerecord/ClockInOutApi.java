/*
 * Records attendance by posting a multipart request. Its param field holds a JSON body with the
 * session token, location, memo and store id, and an optional photo file can be attached. The
 * upload's reply text is parsed into a JSON object and its code is kept as the result. start()
 * runs this, and getData() returns the code as an Integer, which is -1 until a reply has been
 * parsed.
 */
package com.teltario.cntermclient.webservice.api.attendancerecord;

import android.util.Log;

import com.teltario.cntermclient.utils.Util;
import com.teltario.cntermclient.webservice.FileUploader;
import com.teltario.cntermclient.webservice.api.JsonFormatApi;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ClockInOutApi extends JsonFormatApi {

    public final static String LOG_TAG = "CNTerm.ClockInOut";
    public final static int SUCCESS = 0;

    public final static int ERR_VERIFY = 403;
    public final static int ERR_REQUEST = 400;
    public final static int ERR_SERVER = 500;

    private static final String apiUrl = "https://backend.example/mp_rest/webapi/attendance/record";
    private Util.ClockInOutInfo mClockInOutInfo;
    private int returnCode = -1;

    public ClockInOutApi(Util.ClockInOutInfo inputData) {
        mClockInOutInfo = inputData;
    }

    @Override
    public Object getData() {
        return returnCode;
    }

    /**
     * getInt throws JSONException if the reply has no integer code field, and that exception
     * propagates out of run() and start().
     */
    private void parseResult(JSONObject returnObj) throws  Exception {
        if (returnObj != null) {
            returnCode = returnObj.getInt("code");
        }
    }

    @Override
    public boolean run() throws Exception {
        Map<String, String> param = new HashMap<String, String>();

        JSONObject bodyJSON = new JSONObject();
        // A JSONException from put is only printed, so the request is still sent with the fields
        // added before the failing one.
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
        param.put("param",bodyJSON.toString());

        // Optional photo attached as a multipart file
        Map<String, File> fileParams = new HashMap<String, File>();
        // Without a file path the file map stays empty and only the param field is passed to the
        // uploader.
        if(mClockInOutInfo.filepath != null){
            File file = new File(mClockInOutInfo.filepath);
            fileParams.put("file",file);
        }

        // If the reply text is not a JSON object, this constructor throws, and the exception
        // propagates out of run() instead of producing a false return.
        JSONObject returnObj = new JSONObject(FileUploader.doFilePost(apiUrl, param, fileParams));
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
