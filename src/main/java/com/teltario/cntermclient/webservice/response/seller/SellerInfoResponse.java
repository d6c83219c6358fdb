/*
 * Reads "code" into returnCode and, when it is 0, builds a SellerInfo from the "result" object;
 * otherwise sellerInfo stays null.
 */
package com.teltario.cntermclient.webservice.response.seller;

import android.util.Log;

import com.teltario.cntermclient.webservice.ApiUtils;
import com.teltario.cntermclient.webservice.dataclass.SellerInfo;

import org.json.JSONObject;

public class SellerInfoResponse {

	private static final String LOG_TAG = "CNTerm.SellerInfo ";

	public int returnCode;
	public SellerInfo sellerInfo;

	
	public SellerInfoResponse(JSONObject jObj) {
		returnCode = ApiUtils.getIntFromJsonObj(jObj, "code");
		Log.d(LOG_TAG, "" + returnCode);
		if (returnCode == 0) {
			try {
				JSONObject sub = ApiUtils.getJsonObjFromJsonObj(jObj, "result");
				sellerInfo = new SellerInfo(sub);
			}
			catch(Exception e) {
				// The failure is only logged, so sellerInfo can be null even when returnCode is 0.
				Log.d(LOG_TAG, "Exception: " + e);
			}
		}

	}
	
}
