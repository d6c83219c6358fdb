/*
 * Parses a per-product sales response into two parallel arrays, product name and sales count, plus
 * the overall allCount. The code and message are always read. The arrays are filled only when the
 * code is 0, result is an object and detail is a non-null array. Exceptions while filling are
 * logged and swallowed, so later slots may stay null.
 */
package com.teltario.cntermclient.webservice.item.salesrecord;

import android.util.Log;

import com.teltario.cntermclient.utils.Util;

import org.json.JSONArray;
import org.json.JSONObject;

public class SalesRecordByProductList {
	
private static final String LOG_TAG = "CNTerm.ProductList";
	
	private int returnCode;
	private String returnMsg;
	private String allCount;  // 總共銷售數
	
	private String productList[];
	private String salesRecordCountList[];
	
	public SalesRecordByProductList(JSONObject responseObj){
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
			// Both arrays are sized from detail before the loop, so once set they have equal
			// lengths, and entry i of each comes from the same detail element.
			productList = new String[detailArray.length()];
			salesRecordCountList = new String[detailArray.length()];
			
			for(int i=0; i<detailArray.length(); i++){
				JSONObject detailObj = detailArray.getJSONObject(i);
				productList[i] = Util.getStringFromJsonObj(detailObj,"product");
				salesRecordCountList[i] = Util.getStringFromJsonObj(detailObj, "count");
				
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
	
	public String[] getProductList(){
		return productList;
	}
}
