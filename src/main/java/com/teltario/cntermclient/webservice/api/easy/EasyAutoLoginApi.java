/*
 * Fetches the mall URL for the Easy user whose uid and token are stored in preferences. The
 * constructor builds the header parameters once, and run posts an empty JSON object, keeping "msg"
 * when "code" is 0. start turns a run without a reply into an exception.
 */
package com.teltario.cntermclient.webservice.api.easy;

import android.util.Log;

import com.teltario.cntermclient.utils.Util;
import com.teltario.cntermclient.webservice.ApiHttpsPost;
import com.teltario.cntermclient.webservice.api.JsonFormatApi;

import org.json.JSONObject;

/**
 * Asks by POST with an empty body for the exchange mall's page, already logged in as the Easy
 * user: {"code":0,"msg":"<page URL>"}. getData returns the URL only after a reply with code 0.
 */
public class EasyAutoLoginApi extends JsonFormatApi {
    public static final String LOG_TAG = "CNTerm.EasyAutoLoginApi";

    private static final String apiUrl = "https://api.portal.example/zenlife_origin/wx/duiba/getAutoLoginUrl";
    private String mallUrl;
    private String commonParam;

    public EasyAutoLoginApi() {
        String uid = Util.mPreference.getEasyUID();
        String token = Util.mPreference.getEasyToken();
        // The uid and token are read only here, so an instance built before an Easy login keeps
        // the earlier values.
        commonParam = "{\"from\":\"terminal\", \"uid\":\"" + uid + "\", \"token\":\"" + token + "\"}";
    }

    @Override
    public Object getData() {
        // Stays null until a run receives code 0.
        return mallUrl;
    }

    @Override
    public boolean run() throws Exception {
        JSONObject returnObj = getJSONObjFromInputStream(ApiHttpsPost.getInputStreamFromUrl(apiUrl,
                postRequestHeaderParamsForEasy(commonParam), new JSONObject().toString()));
        if (returnObj != null) {
            int returnCode = Util.getIntFromJsonObj(returnObj, "code");
            Log.d(LOG_TAG, returnCode + "");
            if (returnCode == 0) {
                mallUrl = Util.getStringFromJsonObj(returnObj, "msg");
            }
        }
        // true only means a JSON reply came back; with a non-zero code this is still true but
        // mallUrl stays null, so callers must check getData for null.
        return returnObj != null;
    }

    @Override
    public int start() throws Exception {
        boolean run_success = run();
        Log.d(LOG_TAG, run_success + "");
        // A failed run surfaces as an exception with no message; every successful run returns 0.
        if (!run_success) throw new Exception();
        return 0;
    }
}
