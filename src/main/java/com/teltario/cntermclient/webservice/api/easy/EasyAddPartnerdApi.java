/*
 * Registers a temporary partner for two device identifiers through a signed HTTPS GET. The
 * constructor reads the stored uid and token, signs them together with both IMEIs and a fixed
 * suffix, and builds the full URL. run sends it and keeps the reply's "code" field as a string,
 * which getData returns. start throws when run gets no JSON object back.
 */
package com.teltario.cntermclient.webservice.api.easy;

import android.util.Log;

import com.teltario.cntermclient.utils.MD5;
import com.teltario.cntermclient.utils.Util;
import com.teltario.cntermclient.webservice.ApiHttpsGet;
import com.teltario.cntermclient.webservice.api.JsonFormatApi;

import org.json.JSONObject;

public class EasyAddPartnerdApi extends JsonFormatApi {
    public static final String LOG_TAG = "CNTerm.EasyAddPartnerdApi";

    private static final String apiUrl = "https://api.portal.example/partner/terminalApi/addTempPartner.do?";

    private String returnCode;
    private String uid;
    private String token;
    private String sign;
    private String url;
    private String imei;
    private String imei2;

    public EasyAddPartnerdApi(String imeiStr, String imeiStr2) {

        imei = imeiStr;
        imei2 = imeiStr2;
        uid = Util.mPreference.getEasyUID();
        token = Util.mPreference.getEasyToken();
        // The digest covers uid, token, imei, imei2 and the suffix joined in that order with no
        // separators, so changing the order or any value changes the sign.
        sign = MD5.MD5_32(uid + token + imei + imei2 + "SIGN_SALT_PLACEHOLDER");

        url = apiUrl + "imei=" + imei + "&imei2=" + imei2 + "&uid=" + uid + "&sign=" + sign + "&token=" + token;
    }

    @Override
    public Object getData() {
        return returnCode;
    }

    @Override
    public boolean run() throws Exception {
        JSONObject returnObj = getJSONObjFromInputStream(
                ApiHttpsGet.getInputStreamFromUrl(url));
        if (returnObj != null) {
            // run does not check this code, so a failure code still counts as success.
            returnCode =  Util.getStringFromJsonObj(returnObj, "code");
        }
        return returnObj != null ? true : false;
    }

    @Override
    public int start() throws Exception {
        boolean run_success = run();
        Log.d(LOG_TAG, run_success + "");
        if (!run_success) throw new Exception();
        return 0;
    }
}
