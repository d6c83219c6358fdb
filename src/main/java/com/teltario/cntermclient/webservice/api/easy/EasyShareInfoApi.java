/*
 * Fetches the user's share points and beat percentage by posting a body that names the platform,
 * with the stored uid and token in the header parameter. run parses the reply into a
 * ShareInfoResponse with Gson and, only when the code is 0, copies the two values into a new
 * ZenCoinShareInfo that getData returns. start throws when no JSON object came back; a non-zero
 * code leaves getData null on a first run.
 */
package com.teltario.cntermclient.webservice.api.easy;

import android.os.Build;
import android.util.Log;

import com.teltario.cntermclient.utils.Util;
import com.teltario.cntermclient.webservice.ApiHttpsPost;
import com.teltario.cntermclient.webservice.api.JsonFormatApi;
import com.teltario.cntermclient.webservice.dataclass.ZenCoinShareInfo;
import com.teltario.cntermclient.webservice.response.easy.ShareInfoResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class EasyShareInfoApi extends JsonFormatApi {
    public static final String LOG_TAG = "CNTerm.EasyShareInfoApi";

    private int returnCode;
    private static final String apiUrl = "https://api.portal.example/zenlife_origin/wx/shareInfo";
    private ShareInfoResponse shareInfoResponse;
    private ZenCoinShareInfo zenCoinShareInfo;
    private String uid;
    private String token;
    private String commonParam;

    public EasyShareInfoApi() {

        uid = Util.mPreference.getEasyUID();
        token = Util.mPreference.getEasyToken();
        // Example: uid "u1" and token "t1" give {"from":"terminal", "uid":"u1", "token":"t1"}.
        commonParam = "{\"from\":\"terminal\", \"uid\":\"" + uid + "\", \"token\":\"" + token + "\"}";
    }

    private String postRequestBody() {
        JSONObject bodyJSON = new JSONObject();
        try {

            // The body is always {"platform":"terminal"}.
            bodyJSON.put("platform", "terminal");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return bodyJSON.toString();
    }

    @Override
    public Object getData() {
        return zenCoinShareInfo;
    }

    @Override
    public boolean run() throws Exception {
        JSONObject returnObj = getJSONObjFromInputStream(
                ApiHttpsPost.getInputStreamFromUrl(apiUrl, postRequestHeaderParamsForEasy(commonParam), postRequestBody()));
        if (returnObj != null) {
            shareInfoResponse = Util.getGsonInstance().fromJson(String.valueOf(returnObj), ShareInfoResponse.class);
            returnCode = shareInfoResponse.getCode();
            Log.d(LOG_TAG, returnCode+"");
            if (returnCode == 0) {

                String model = Build.MODEL;
                // A fresh object is built for each accepted reply, so a result handed out earlier
                // is replaced, not changed.
                zenCoinShareInfo = new ZenCoinShareInfo();
                zenCoinShareInfo.setSharePoints(shareInfoResponse.getMsg().getSharePoints());
                zenCoinShareInfo.setBeatPercent(shareInfoResponse.getMsg().getBeatPercent());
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
