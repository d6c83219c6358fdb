package com.teltario.cntermclient.webservice.api.easy;

import android.util.Log;

import com.teltario.cntermclient.utils.Util;
import com.teltario.cntermclient.webservice.ApiHttpsPost;
import com.teltario.cntermclient.webservice.api.JsonFormatApi;
import com.teltario.cntermclient.webservice.dataclass.ZenCoinRecordInfo;
import com.teltario.cntermclient.webservice.response.easy.ZenCoinRecordResponse;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Pages through the user's coin records by posting a start offset and a limit, with the stored uid
 * and token in the header parameter. run parses the reply into a ZenCoinRecordResponse with Gson
 * and, only when its code is 0, keeps the list from the message, which getData returns. start
 * throws when no JSON object came back; a non-zero code just leaves the list null.
 */
public class EasyRecordApi extends JsonFormatApi {
    public static final String LOG_TAG = "CNTerm.EasyRecordApi";

    private int returnCode;
    private static final String apiUrl = "https://api.portal.example/zenlife_origin/wx/userProperty/record";
    private ZenCoinRecordResponse zenCoinRecordResponse;
    private List<ZenCoinRecordInfo> list;
    private String uid;
    private String token;
    private int mStart;
    private int mLimit;
    private String commonParam;

    /**
     * Both values are sent as given; for example start 20 and limit 10 give the body
     * {"start":20,"limit":10}.
     */
    public EasyRecordApi(int start, int limit) {

        mStart = start;
        mLimit = limit;
        uid = Util.mPreference.getEasyUID();
        token = Util.mPreference.getEasyToken();
        commonParam = "{\"from\":\"terminal\", \"uid\":\"" + uid + "\", \"token\":\"" + token + "\"}";
    }

    private String postRequestBody() {
        JSONObject bodyJSON = new JSONObject();
        try {

            bodyJSON.put("start", mStart);
            bodyJSON.put("limit", mLimit);

        } catch (JSONException e) {
            // A failed put is only printed; the body is still sent without the missing keys.
            e.printStackTrace();
        }
        return bodyJSON.toString();
    }

    @Override
    public Object getData() {
        return list;
    }

    @Override
    public boolean run() throws Exception {
        JSONObject returnObj = getJSONObjFromInputStream(
                ApiHttpsPost.getInputStreamFromUrl(apiUrl, postRequestHeaderParamsForEasy(commonParam), postRequestBody()));
        if (returnObj != null) {
            zenCoinRecordResponse = Util.getGsonInstance().fromJson(String.valueOf(returnObj), ZenCoinRecordResponse.class);
            returnCode = zenCoinRecordResponse.getCode();
            Log.d(LOG_TAG, returnCode+"");
            if (returnCode == 0) {
                // getData hands back the list object the response holds, and on a non-zero code
                // any list from an earlier run stays.
                list = zenCoinRecordResponse.getMsg().getList();
            }
        }
        // true whenever a JSON body arrived, whatever its code.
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
