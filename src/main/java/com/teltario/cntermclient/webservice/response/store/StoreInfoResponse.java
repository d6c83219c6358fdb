/*
 * Reads "code" into returnCode and, when it is 0, builds a StoreInfo from the "result" object;
 * otherwise storeInfo stays null.
 */
package com.teltario.cntermclient.webservice.response.store;

import android.util.Log;

import com.teltario.cntermclient.webservice.ApiUtils;
import com.teltario.cntermclient.webservice.dataclass.StoreInfo;

import org.json.JSONObject;

public class StoreInfoResponse {

	private static final String LOG_TAG = "CNTerm.StoreInfo ";

	public int returnCode;
	public StoreInfo storeInfo;

	
	public StoreInfoResponse(JSONObject jObj) {
		returnCode = ApiUtils.getIntFromJsonObj(jObj, "code");
		Log.d(LOG_TAG, "" + returnCode);
		if(returnCode==0) {
			try {
				JSONObject sub = ApiUtils.getJsonObjFromJsonObj(jObj, "result");
				storeInfo = new StoreInfo(sub);
			}
			catch(Exception e) {
				// The failure is only logged, so storeInfo can be null even when returnCode is 0.
				Log.d(LOG_TAG, "Exception:" + e);
			}
		}
	}

}
