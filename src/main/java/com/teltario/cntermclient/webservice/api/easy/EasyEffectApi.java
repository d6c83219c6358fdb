/*
 * Requests the user's effect and rank figures with an empty JSON POST body, sending the stored uid
 * and token only in the header parameter. run parses the reply into an EffectResponse with Gson
 * and, only when its code is 0, keeps the embedded info that getData returns. start throws only
 * when no JSON object came back, so a non-zero code leaves getData null without any exception.
 */
package com.teltario.cntermclient.webservice.api.easy;

import android.util.Log;

import com.teltario.cntermclient.utils.Util;
import com.teltario.cntermclient.webservice.ApiHttpsPost;
import com.teltario.cntermclient.webservice.api.JsonFormatApi;
import com.teltario.cntermclient.webservice.response.easy.EffectResponse;

import org.json.JSONObject;

public class EasyEffectApi extends JsonFormatApi {
    public static final String LOG_TAG = "CNTerm.EasyEffectApi";

    private int returnCode;
    private static final String apiUrl = "https://api.portal.example/zenlife_origin/wx/userProperty/effectNRank";
    private EffectResponse effectResponse;
    private EffectResponse.EffectNRankInfo effectNRankInfo;
    private String uid;
    private String token;
    private String commonParam;

    public EasyEffectApi() {
        uid = Util.mPreference.getEasyUID();
        token = Util.mPreference.getEasyToken();
        // Example: uid "u1" and token "t1" give {"from":"terminal", "uid":"u1", "token":"t1"}.
        commonParam = "{\"from\":\"terminal\", \"uid\":\"" + uid + "\", \"token\":\"" + token + "\"}";
    }

    private String postRequestBody() {
        JSONObject bodyJSON = new JSONObject();
        // The body is always "{}".
        return bodyJSON.toString();
    }

    @Override
    public Object getData() {
        return effectNRankInfo;
    }

    @Override
    public boolean run() throws Exception {
        JSONObject returnObj = getJSONObjFromInputStream(
                ApiHttpsPost.getInputStreamFromUrl(apiUrl, postRequestHeaderParamsForEasy(commonParam), postRequestBody()));
        if (returnObj != null) {
            effectResponse = Util.getGsonInstance().fromJson(String.valueOf(returnObj), EffectResponse.class);
            returnCode = effectResponse.getCode();
            Log.d(LOG_TAG, returnCode + " Msg=" + effectResponse.getMsg());
            // On a non-zero code the field keeps any info from an earlier run of the same
            // instance.
            if (returnCode == 0) {
                effectNRankInfo = effectResponse.getMsg();
            }
        }
        // Success means a JSON body arrived, whatever its code.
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
