/*
 * Fetches the user's coin figure as a MyZenCoinInfo through a POST with an empty JSON body and the
 * stored uid and token in the header parameter. run parses the reply into a FigureResponse with
 * Gson and copies out its message only when the code is 0; getData returns that copy, so it is
 * null after a rejected first call. start throws only when no JSON object came back.
 */
package com.teltario.cntermclient.webservice.api.easy;

import android.util.Log;

import com.teltario.cntermclient.utils.Util;
import com.teltario.cntermclient.webservice.ApiHttpsPost;
import com.teltario.cntermclient.webservice.api.JsonFormatApi;
import com.teltario.cntermclient.webservice.dataclass.MyZenCoinInfo;
import com.teltario.cntermclient.webservice.response.easy.FigureResponse;

import org.json.JSONObject;

public class EasyFigureApi extends JsonFormatApi {
    /**
     * This tag names a different API, so this class's log lines appear under that name.
     */
    public static final String LOG_TAG = "CNTerm.EasyAutoLoginApi";

    private int returnCode;
    private static final String apiUrl = "https://api.portal.example/zenlife_origin/wx/userProperty/figure";
    private FigureResponse figureResponse;
    private MyZenCoinInfo myZenCoinInfo;
    private String uid;
    private String token;
    private String commonParam;

    public EasyFigureApi() {

        uid = Util.mPreference.getEasyUID();
        token = Util.mPreference.getEasyToken();
        commonParam = "{\"from\":\"terminal\", \"uid\":\"" + uid + "\", \"token\":\"" + token + "\"}";
    }

    private String postRequestBody() {
        JSONObject bodyJSON = new JSONObject();
        // The body is always "{}"; the identity travels only in commonParam.
        return bodyJSON.toString();
    }

    @Override
    public Object getData() {
        return myZenCoinInfo;
    }

    @Override
    public boolean run() throws Exception {
        JSONObject returnObj = getJSONObjFromInputStream(
                ApiHttpsPost.getInputStreamFromUrl(apiUrl, postRequestHeaderParamsForEasy(commonParam), postRequestBody()));
        if (returnObj != null) {
            figureResponse = Util.getGsonInstance().fromJson(String.valueOf(returnObj), FigureResponse.class);
            returnCode = figureResponse.getCode();
            Log.d(LOG_TAG, returnCode + " Msg=" + figureResponse.getMsg());
            // A non-zero code leaves myZenCoinInfo untouched, keeping any result from an earlier
            // run.
            if (returnCode == 0) {
                myZenCoinInfo = figureResponse.getMsg();
            }
        }
        // true for any JSON reply, including one with a non-zero code.
        return returnObj !=null ? true : false;
    }

    @Override
    public int start() throws Exception {
        boolean run_success = run();
        Log.d(LOG_TAG, run_success+"");
        if (!run_success) throw new Exception();
        return 0;
    }
}
