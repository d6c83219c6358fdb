/*
 * Exchanges the stored session token for account details. It posts {"token": Util.mSessionToken}
 * as JSON to the tokenlogin endpoint and keeps the reply as an AccountInfo. start() calls run()
 * and either returns SUCCESS or throws; getData() then returns the AccountInfo, so it should be
 * read only after start() succeeds.
 */
package com.teltario.cntermclient.webservice.api.account;

import android.util.Log;

import com.teltario.cntermclient.utils.Util;
import com.teltario.cntermclient.webservice.ApiHttpsPost;
import com.teltario.cntermclient.webservice.api.JsonFormatApi;
import com.teltario.cntermclient.webservice.item.account.AccountInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountInfoApi extends JsonFormatApi {
    public static final String LOG_TAG = "CNTerm.AccountInfo";

    public static final int SUCCESS = 0;
    public static final int ERR_TOKEN = 1;
    public static final int ERR_NULL = 2;
    public static final int ERR_SERVER = 3;
    public static final int ERR_ACCOUNT = 4;
    public static final int ERR_ACCOUNT_MODIFY = 5;

    private static final String apiUrl = "https://api.backend.example/mp_rest/webapi/account/tokenlogin";

    /**
     * Remains null until a run gets a JSON reply. A later failed run leaves the previous value in
     * place.
     */
    private AccountInfo mAccountInfo;

    @Override
    public Object getData() {
        return mAccountInfo;
    }

    private String postRequestBody(){
        JSONObject bodyJSON = new JSONObject();

        try {
            // The token is read when the body is built, so Util.mSessionToken must be set before
            // run().
            bodyJSON.put("token", Util.mSessionToken);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return bodyJSON.toString();
    }

    @Override
    public int start() throws Exception {
        boolean run_success = run();

        Log.d(LOG_TAG, ""+run_success);
        if(run_success)
            return SUCCESS;
        // A plain Exception with no message. A session timeout instead propagates out of run() as
        // SessionTimeOutException.
        throw new Exception();
    }

    @Override
    public boolean run() throws Exception {
        JSONObject returnObj = getJSONObjFromInputStream(
                ApiHttpsPost.getInputStreamFromUrl(apiUrl, postRequestHeaderParams(), postRequestBody()));

        // Any JSON object counts as success here; its content is left to AccountInfo.
        if(returnObj != null)
            mAccountInfo = new AccountInfo(returnObj);

        return returnObj != null;
    }
}
