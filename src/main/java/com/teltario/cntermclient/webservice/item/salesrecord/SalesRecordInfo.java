/*
 * Holds one sales record from a detail element. The constructor copies eight string fields through
 * Util, reading the store id from the key "storeid". The getters return the fields as stored,
 * except getCreateTime, which cuts the time out of the upload timestamp.
 */
package com.teltario.cntermclient.webservice.item.salesrecord;

import com.teltario.cntermclient.utils.Util;

import org.json.JSONObject;

public class SalesRecordInfo {
	
	private String store_id;  //分店編號
	private String name;			//SP姓名
	private String imei;			//手機IMEI碼
	private String sn;			//手機SN碼
	private String series_name;     //手機系列 
	private String createdate;	 //上傳日期(YYYY-MM-DD HH:MM:SS)
	private String model_name;  	//手機品名
	private String phone;		//綁定電話號碼
	
	public SalesRecordInfo(JSONObject itemJson){
		store_id = Util.getStringFromJsonObj(itemJson, "storeid");
		name = Util.getStringFromJsonObj(itemJson, "name");
		imei = Util.getStringFromJsonObj(itemJson, "imei");
		sn = Util.getStringFromJsonObj(itemJson, "sn");
		series_name = Util.getStringFromJsonObj(itemJson, "series_name");
		createdate = Util.getStringFromJsonObj(itemJson, "createdate");
		model_name = Util.getStringFromJsonObj(itemJson, "model_name");
		phone = Util.getStringFromJsonObj(itemJson, "phone");
	}
	
	public String getStoreId() {
		return store_id;
	}

	public String getUploaderName() {
		return name;
	}


	public String getIMEI() {
		return imei;
	}

	public String getSN() {
		return sn;
	}

	public String getSeriesName() {
		return series_name;
	}

	public String getCreateDate() {
		return createdate;
	}

	public String getCreateTime() {
		// Characters 11 to 18 of "YYYY-MM-DD HH:MM:SS" are the "HH:MM:SS" part. A value shorter
		// than 19 characters makes substring throw StringIndexOutOfBoundsException, and a null
		// createdate throws NullPointerException.
		String time = createdate.substring(11,19);
		return time;
	}
	
	public String getModelName() {
		return model_name;
	}
	
	public String getPhone() {
		return phone;
	}
}
