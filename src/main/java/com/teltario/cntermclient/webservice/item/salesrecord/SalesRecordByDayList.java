/*
 * Parses a per-day sales response. The code and message are always read, and when the code is 0
 * and a result object exists, it reads the count string and builds one SalesRecordInfo per element
 * of result.detail. Failures while building are logged, not rethrown, so the list may be partial.
 * It stays null when the code is not 0 or result is null.
 */
package com.teltario.cntermclient.webservice.item.salesrecord;

import android.util.Log;

import com.teltario.cntermclient.utils.Util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SalesRecordByDayList {
	
	private static final String LOG_TAG = "CNTerm.DayList ";
	
	private int returnCode;
	private String returnMsg;
	private String count;
	
	private List<SalesRecordInfo> salesRecordList;
	
	public SalesRecordByDayList (JSONObject responseObj) {
		returnCode = Util.getIntFromJsonObj(responseObj, "code");
		returnMsg = Util.getStringFromJsonObj(responseObj, "message");
		
		Log.d(LOG_TAG, "" + returnCode);
		
		if(returnCode == 0){
			JSONObject resultObj = Util.getJsonObjFromJsonObj(responseObj, "result");
			
			if(resultObj != null){
				count = Util.getStringFromJsonObj(resultObj, "count");
				
				Log.d(LOG_TAG, count);
				
				JSONArray detailArray = Util.getJSONArrayFromJsonObj(resultObj, "detail");
				try{
					// The list is created here, before the null check in addToSalesRecordList, so
					// a null detail array yields an empty list rather than null.
					salesRecordList = new ArrayList<SalesRecordInfo>();
					addToSalesRecordList(detailArray);
				}catch(Exception e){
					Log.d(LOG_TAG, "Exception:" + e);
				}
			}
		}
		
		
	}

	private void addToSalesRecordList(JSONArray detailArray) throws Exception{
		if (detailArray != null) {
			for (int i = 0; i < detailArray.length(); ++i) {
				salesRecordList.add(new SalesRecordInfo(detailArray
						.getJSONObject(i)));
			}
		}
	}
	
	public int getReturnCode() {
		return returnCode;
	}

	public String getReturnMsg() {
		return returnMsg;
	}
	
	public String getCount() {
		return count;
	}
	
	public List<SalesRecordInfo> getSalesRecordList() {
		return salesRecordList;
	}
}
