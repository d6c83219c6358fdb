/*
 * Holds one punch-card record parsed from a JSON item. The constructor logs the raw object, then
 * copies eight string fields through Util, and the getters return them unchanged. QueryPunchInfo
 * builds one instance for each element of its recordList array.
 */
package com.teltario.cntermclient.webservice.item.attendancerecord;

import com.teltario.cntermclient.utils.Util;

import org.json.JSONObject;

public class QueryPunchCardList {
	
	public final static String LOG_TAG = "CNTerm.PunchCardList";
	
	private String mAuid;
	private String mStoreId;
	private String mGPSX;
	private String mGPSY;
	private String mGPSZ;
	private String mAddress;
	private String mMemo;
	private String mDate;
	
	/**
	 * The server's key for the timestamp is "create_date", which is stored in mDate and returned
	 * by getDate.
	 */
	public QueryPunchCardList(JSONObject itemObj) {
		Util.log(LOG_TAG, itemObj.toString());
		
		mAuid = Util.getStringFromJsonObj(itemObj, "auid");
		mStoreId = Util.getStringFromJsonObj(itemObj, "store_id");
		mGPSX = Util.getStringFromJsonObj(itemObj, "GPS_X");
		mGPSY = Util.getStringFromJsonObj(itemObj, "GPS_Y");
		mGPSZ = Util.getStringFromJsonObj(itemObj, "GPS_Z");
		mAddress = Util.getStringFromJsonObj(itemObj, "address");
		mMemo = Util.getStringFromJsonObj(itemObj, "memo");
		mDate = Util.getStringFromJsonObj(itemObj, "create_date");
	}

	public String getAuid() {
		return mAuid;
	}

	public String getStoreId() {
		return mStoreId;
	}

	public String getGPSX() {
		return mGPSX;
	}

	public String getGPSY() {
		return mGPSY;
	}

	public String getGPSZ() {
		return mGPSZ;
	}

	public String getAddress() {
		return mAddress;
	}

	public String getMemo() {
		return mMemo;
	}

	public String getDate() {
		return mDate;
	}

}
