/*
 * Fetches the share-info list by posting a body that names the client type and platform, with the
 * stored uid and token in the header parameter. run parses the reply into a ShareInfoListResponse
 * with Gson and logs its code; getData returns the whole response whatever that code is, so
 * callers must check it. start throws when no JSON object came back.
 */
package com.teltario.cntermclient.webservice.api.easy;

import android.util.Log;

import com.teltario.cntermclient.utils.Util;
import com.teltario.cntermclient.webservice.ApiHttpsPost;
import com.teltario.cntermclient.webservice.api.JsonFormatApi;
import com.teltario.cntermclient.webservice.response.easy.ShareInfoListResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class EasyShareInfoListApi extends JsonFormatApi {
    /**
     * The same tag as EasyShareInfoApi, so log lines of both classes mix.
     */
    public static final String LOG_TAG = "CNTerm.EasyShareInfoApi";

    private int returnCode;
    private static final String apiUrl = "https://api.portal.example/zenlife_origin/wx/shareInfo/info";
    private ShareInfoListResponse shareInfoListResponse;

    private String uid;
    private String token;
    private String commonParam;

    public EasyShareInfoListApi() {

        uid = Util.mPreference.getEasyUID();
        token = Util.mPreference.getEasyToken();
        commonParam = "{\"from\":\"terminal\", \"uid\":\"" + uid + "\", \"token\":\"" + token + "\"}";
    }

    private String postRequestBody() {
        JSONObject bodyJSON = new JSONObject();
        try {

            // The body is always {"clientType":"terminal","platform":"terminal"}.
            bodyJSON.put("clientType", "terminal");
            bodyJSON.put("platform", "terminal");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return bodyJSON.toString();
    }

    @Override
    public Object getData() {
        return shareInfoListResponse;
    }

    @Override
    public boolean run() throws Exception {
        JSONObject returnObj = getJSONObjFromInputStream(
                ApiHttpsPost.getInputStreamFromUrl(apiUrl, postRequestHeaderParamsForEasy(commonParam), postRequestBody()));
        if (returnObj != null) {
            shareInfoListResponse = Util.getGsonInstance().fromJson(String.valueOf(returnObj), ShareInfoListResponse.class);
            // The code is only logged; the response is kept even when the code is non-zero.
            returnCode = shareInfoListResponse.getCode();
            Log.d(LOG_TAG, returnCode+"");
        }
        // true for any JSON reply, so success here does not mean the server accepted the request.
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
