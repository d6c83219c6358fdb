/*
 * Parses a per-month sales response into three parallel arrays: the raw date, a short day label
 * and the sales count. It also reads the month's allCount. The code and message are always read.
 * The arrays are filled only when the code is 0, result is an object and detail is non-null;
 * otherwise they stay null. Errors during filling are logged and dropped.
 */
package com.teltario.cntermclient.webservice.item.salesrecord;

import android.util.Log;

import com.teltario.cntermclient.utils.Util;

import org.json.JSONArray;
import org.json.JSONObject;

public class SalesRecordByMonthList {
	
private static final String LOG_TAG = "CNTerm.MonthList";
	
	private int returnCode;
	private String returnMsg;
	private String allCount;  // 總共銷售數
	
	private String dayList[];
	private String dayFormatList[];
	private String salesRecordCountList[];
	
	public SalesRecordByMonthList(JSONObject responseObj){
		returnCode = Util.getIntFromJsonObj(responseObj, "code");
		returnMsg = Util.getStringFromJsonObj(responseObj, "message");
		
		Log.d(LOG_TAG, "" + returnCode);
		
		if(returnCode == 0){
			JSONObject resultObj = Util.getJsonObjFromJsonObj(responseObj, "result");
			
			if(resultObj != null){
				allCount = Util.getStringFromJsonObj(resultObj, "allCount");
				
				Log.d(LOG_TAG, allCount);
				
				JSONArray detailArray = Util.getJSONArrayFromJsonObj(resultObj, "detail");
				try{
					addToSalesRecordList(detailArray);
				}catch(Exception e){
					Log.d(LOG_TAG, "Exception:" + e);
				}
			}
		}
	}

	private void addToSalesRecordList(JSONArray detailArray) throws Exception {
		if(detailArray != null){
			// All three arrays take detail's length, so index i refers to the same detail entry in
			// each.
			dayList = new String[detailArray.length()];
			dayFormatList = new String[detailArray.length()];
			salesRecordCountList = new String[detailArray.length()];
			
			for(int i=0; i<detailArray.length(); i++){
				JSONObject detailObj = detailArray.getJSONObject(i);
				dayList[i] = Util.getStringFromJsonObj(detailObj,"date");
				salesRecordCountList[i] = Util.getStringFromJsonObj(detailObj, "count");
				
				// Only 10-character dates get a label, taken from characters 8–9 with any leading
				// zero dropped: "07" becomes "7" and "17" stays "17". A date of any other length
				// leaves that label slot null.
				if(dayList[i].length()==10){
					if(dayList[i].charAt(8) == '0')
						dayFormatList[i] = dayList[i].substring(9);
					else
						dayFormatList[i] = dayList[i].substring(8);
				}
			}
		}
	}

	public int getReturnCode() {
		return returnCode;
	}

	public String getReturnMsg() {
		return returnMsg;
	}
	
	public String getAllCount(){
		return allCount;
	}
	
	public String[] getSalesRecordCountList(){
		return salesRecordCountList;
	}
	
	public String[] getDayList(){
		return dayList;
	}
	public String[] getDayFormatList(){
		return dayFormatList;
	}
}
