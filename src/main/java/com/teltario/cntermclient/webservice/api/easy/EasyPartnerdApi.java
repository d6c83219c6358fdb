/*
 * Loads the user's ranking through a signed HTTPS GET. The constructor reads the stored uid and
 * token, signs them with a fixed suffix and builds the full URL. run parses the reply into a
 * PartnerResponse with Gson and reads the code from its nested back-message object. getData
 * returns the whole response whatever that code is, so callers must check it themselves. start
 * throws when no JSON object came back.
 */
package com.teltario.cntermclient.webservice.api.easy;

import android.util.Log;

import com.teltario.cntermclient.utils.MD5;
import com.teltario.cntermclient.utils.Util;
import com.teltario.cntermclient.webservice.ApiHttpsGet;
import com.teltario.cntermclient.webservice.api.JsonFormatApi;
import com.teltario.cntermclient.webservice.response.easy.PartnerResponse;

import org.json.JSONObject;

public class EasyPartnerdApi extends JsonFormatApi {
    /**
     * This tag is the same one EasyRecordApi uses, so log lines of both classes mix.
     */
    public static final String LOG_TAG = "CNTerm.EasyRecordApi";

    private static final String apiUrl = "https://api.portal.example/partner/terminalApi/loadUserRanking.do?";

    private PartnerResponse partnerResponse;
    private String returnCode;
    private String uid;
    private String token;
    private String sign;
    private String url;

    public EasyPartnerdApi() {

        uid = Util.mPreference.getEasyUID();
        token = Util.mPreference.getEasyToken();
        // The digest covers uid, token and the suffix joined in that order with no separators; any
        // change to them changes the sign.
        sign = MD5.MD5_32(uid + token + "SIGN_SALT_PLACEHOLDER");

        url = apiUrl + "uid=" + uid + "&sign=" + sign + "&token=" + token;
    }

    private String postRequestBody() {
        JSONObject bodyJSON = new JSONObject();
        return bodyJSON.toString();
    }

    @Override
    public Object getData() {
        return partnerResponse;
    }

    @Override
    public boolean run() throws Exception {
        JSONObject returnObj = getJSONObjFromInputStream(
                ApiHttpsGet.getInputStreamFromUrl(url));
        if (returnObj != null) {
            partnerResponse = Util.getGsonInstance().fromJson(String.valueOf(returnObj), PartnerResponse.class);
            // The code sits inside a nested object here, not at the top level as in the POST-based
            // APIs, and it is a string.
            returnCode =  partnerResponse.getAjaxBackMsg().getCode();
            Log.d(LOG_TAG, returnCode+"");
        }
        return returnObj != null ? true : false;
    }

    @Override
    public int start() throws Exception {
        boolean run_success = run();
        Log.d(LOG_TAG, run_success+"");
        if (!run_success) throw new Exception();
        return 0;
    }
}
