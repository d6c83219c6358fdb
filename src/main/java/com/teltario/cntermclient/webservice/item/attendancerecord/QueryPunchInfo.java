/*
 * Parses a punch-record query response. The code and message are always read, and only when the
 * code is 0 does it read result.recordList and wrap each element in a QueryPunchCardList.
 * Exceptions while building the list are logged and swallowed, so callers should check
 * getReturnCode and expect a null or partial list.
 */
package com.teltario.cntermclient.webservice.item.attendancerecord;

import android.util.Log;

import com.teltario.cntermclient.utils.Util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class QueryPunchInfo {
	
	private static final String LOG_TAG = "CNTerm.PunchInfo";
	
	private int returnCode;
	private String returnMessage;
	
	/**
	 * Stays null when the code is not 0.
	 */
	private List<QueryPunchCardList> mPunchList;

	public QueryPunchInfo(JSONObject responseObj) {
		
		returnCode = Util.getIntFromJsonObj(responseObj, "code");
		returnMessage = Util.getStringFromJsonObj(responseObj, "message");
		
		Log.d(LOG_TAG, "" + returnCode);
		
		if (returnCode == 0) {         
			JSONObject resultObj = Util.getJsonObjFromJsonObj(responseObj, "result");
			JSONArray recordListArray = Util.getJSONArrayFromJsonObj(resultObj, "recordList");
			try {
				
				Log.d(LOG_TAG,Util.getStringFromJsonObj(resultObj, "recordSum"));
				
				// The list is created before it is filled. If element 1 of a three-element array
				// is not an object, getJSONObject throws and the list keeps only element 0.
				mPunchList = new ArrayList<QueryPunchCardList>();
				addToPunchList(recordListArray);
			} catch (Exception e) {
				Log.d(LOG_TAG, "Exception: " + e);
			}
		}
	}
	
	private void addToPunchList(JSONArray recordListArray) throws Exception {
		if (recordListArray != null) {
			for (int i = 0; i < recordListArray.length(); ++i) {
				mPunchList.add(new QueryPunchCardList(recordListArray.getJSONObject(i)));
			}
		}
	}

	public int getReturnCode() {
		return returnCode;
	}

	public String getReturnMessage() {
		return returnMessage;
	}

	public List<QueryPunchCardList> getPunchList() {
		return mPunchList;
	}
	
	
}
