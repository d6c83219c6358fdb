/*
 * Parses a per-year sales response into three parallel arrays: the raw date, a short month label
 * and the sales count. It also reads the yearly allCount. The code and message are always read.
 * The arrays are built only when the code is 0, result is an object and detail is non-null;
 * otherwise they stay null. Errors while filling are logged and swallowed.
 */
package com.teltario.cntermclient.webservice.item.salesrecord;

import android.util.Log;

import com.teltario.cntermclient.utils.Util;

import org.json.JSONArray;
import org.json.JSONObject;

public class SalesRecordByYearList {
	
private static final String LOG_TAG = "CNTerm.YearList";
	
	private int returnCode;
	private String returnMsg;
	private String allCount;  // 總共銷售數
	
	private String monthList[];
	private String monthFormatList[];
	private String salesRecordCountList[];
	
	public SalesRecordByYearList(JSONObject responseObj){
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
			// The three arrays share detail's length, so a caller reads the month, its label and
			// its count at one index.
			monthList = new String[detailArray.length()];
			monthFormatList = new String[detailArray.length()];
			salesRecordCountList = new String[detailArray.length()];
			
			for(int i=0; i<detailArray.length(); i++){
				JSONObject detailObj = detailArray.getJSONObject(i);
				monthList[i] = Util.getStringFromJsonObj(detailObj,"date");
				salesRecordCountList[i] = Util.getStringFromJsonObj(detailObj, "count");
				
				// Only 7-character dates get a label, taken from characters 5–6 with any leading
				// zero removed: "04" becomes "4" and "11" stays "11". Other lengths leave the slot
				// null.
				if(monthList[i].length()==7){
					if(monthList[i].charAt(5) == '0')
						monthFormatList[i] = monthList[i].substring(6);
					else
						monthFormatList[i] = monthList[i].substring(5);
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
	
	public String[] getMonthList(){
		return monthList;
	}
	public String[] getFormatMonthList(){
		return monthFormatList;
	}
	public String[] getSalesRecordCountList(){
		return salesRecordCountList;
	}
}
