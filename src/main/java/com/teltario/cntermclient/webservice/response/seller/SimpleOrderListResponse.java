/*
 * Parses a server reply into returnCode and a list of SimpleOrderInfo, one per element of the
 * "result" array, filled only when "code" is 0. The constructor creates the list before calling
 * addToList, which appends to it.
 */
package com.teltario.cntermclient.webservice.response.seller;

import android.util.Log;

import com.teltario.cntermclient.webservice.ApiUtils;
import com.teltario.cntermclient.webservice.dataclass.SimpleOrderInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SimpleOrderListResponse {

	private static final String LOG_TAG = "CNTerm.SimpleOrderList ";

	/**
	 * Null when the code is nonzero or no "result" array is found; an empty array gives an empty
	 * list.
	 */
	public List<SimpleOrderInfo> simpleOrderInfo;
	public int returnCode;

	public SimpleOrderListResponse(JSONObject jObj) {
		returnCode = ApiUtils.getIntFromJsonObj(jObj, "code");
		Log.d(LOG_TAG, "" + returnCode);
		if(returnCode==0) {
			JSONArray jsonArray = ApiUtils.getJSONArrayFromJsonObj(jObj, "result");
			if(jsonArray!=null) {
				try {
					simpleOrderInfo = new ArrayList<SimpleOrderInfo>();
					addToList(jsonArray);
				} catch (Exception e) {
					// If one element fails to parse, the list keeps what was added before it, e.g.
					// a failure at index 2 leaves items 0 and 1.
					Log.d(LOG_TAG, "Exception:" + e);
				}
			}
		}
	}
	
	private void addToList(JSONArray jsonArray) throws Exception {
		if(jsonArray!=null) {
			for(int i=0; i<jsonArray.length(); i++) {
				simpleOrderInfo.add(new SimpleOrderInfo(jsonArray.getJSONObject(i)));
			}
		}
	}

}
