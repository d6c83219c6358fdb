/*
 * Turns a product-list response into a String array. The code and message are always read. Only
 * when the code is 0 and the result array is non-null is each element copied by index, and any
 * exception during the copy is logged and dropped.
 */
package com.teltario.cntermclient.webservice.item.salesrecord;

import android.util.Log;

import com.teltario.cntermclient.utils.Util;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProductList {
	private static final String LOG_TAG = "CNTerm.ProductList";
	
	private int    returnCode;
	private String returnMsg;
	
	/**
	 * Null unless the code is 0 and result is an array. It is sized to the array length before
	 * filling, so a throw at index i leaves slots i onward null.
	 */
	private String productList[];
	
	public ProductList(JSONObject responseObj) {
		returnCode = Util.getIntFromJsonObj(responseObj, "code");
		returnMsg = Util.getStringFromJsonObj(responseObj, "message");
		
		Log.d(LOG_TAG, "" + returnCode);
		
		if (returnCode == 0) {         // success
			JSONArray resultArray = Util.getJSONArrayFromJsonObj(responseObj, "result");
			if (resultArray != null) {
				Log.d(LOG_TAG, resultArray.toString());
				
				try {
					addToProductList(resultArray);
				} catch (Exception e) {
					Log.d(LOG_TAG, "Exception:" + e);
				}
			}
		}
	}
	
	private void addToProductList(JSONArray resultArray) throws Exception {
		productList = new String[resultArray.length()];
		for(int i=0;i<resultArray.length();i++){
			productList[i] = resultArray.getString(i);
		}
		
		
	}

	public int getReturnCode() {
		return returnCode;
	}

	public String getReturnMsg() {
		return returnMsg;
	}

	public String[] getProductList() {
		return productList;
	}
	
}
