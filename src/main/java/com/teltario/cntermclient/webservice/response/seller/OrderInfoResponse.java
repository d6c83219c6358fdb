/*
 * Reads "code" into returnCode and, when it is 0, builds a DetailOrderInfo from the "result"
 * object; any other code leaves detailOrderInfo null.
 */
package com.teltario.cntermclient.webservice.response.seller;

import android.util.Log;

import com.teltario.cntermclient.webservice.ApiUtils;
import com.teltario.cntermclient.webservice.dataclass.DetailOrderInfo;

import org.json.JSONObject;

public class OrderInfoResponse {
	
	private static final String LOG_TAG = "CNTerm.OrderInfo ";

	public int returnCode;
	public DetailOrderInfo detailOrderInfo;
	
	public OrderInfoResponse(JSONObject jObj) {
		returnCode = ApiUtils.getIntFromJsonObj(jObj, "code");
		Log.d(LOG_TAG, "" + returnCode);
		if(returnCode==0) {
			try {
				JSONObject sub = ApiUtils.getJsonObjFromJsonObj(jObj, "result");
				detailOrderInfo = new DetailOrderInfo(sub);
			} catch (Exception e) {
				// The failure is only logged, so detailOrderInfo can be null even when returnCode
				// is 0.
				Log.d(LOG_TAG, "Exception: " + e);
			}
		}
	}
	
}
