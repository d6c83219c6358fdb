/*
 * Mutable holder for one recorded user action: what happened (action, module, page, position,
 * content, flag), its start and end times, and device, location and client data like the shared
 * parameter model's. Every field is filled one at a time through setters with no checks, and unset
 * values stay null or 0.
 */
package com.teltario.smartservice.libs.model;

public class UserBehaviorModel {
	//用户和设备的基本信息，包含所在城市、地区、品牌型号、渠道etc.
	
	private String action;
	
	/**
	 * Named apiVersion and clientVersion here, while the shared parameter model uses apiversion
	 * and c_version and also has theme and token, which this class lacks, so copying between the
	 * two must map fields by hand rather than by matching names.
	 */
	private int apiVersion;
	
	private String channel;
	
	private String city;
	
	private String clientVersion;
	
	private String content;
	
	private String device;
	
	/**
	 * A plain long with no unit enforced; both times default to 0, and nothing checks that endTime
	 * is not before startTime.
	 */
	private long endTime;
	
	private String flag;
	
	private String from;
	
	private String imei;
	
	/**
	 * Coordinates default to 0.0 when never set, which cannot be told apart from a real zero
	 * value.
	 */
	private double lat;
	
	private double lng;
	
	private String model;
	
	private String module;
	
	private String page;
	
	private String position;
	
	private String province;
	
	private long startTime;
	
	private String uid;
	
	/**
	 * Explicit no-argument constructor: every field starts at its Java default and is filled
	 * through the setters afterwards.
	 */
	public UserBehaviorModel(){
		
	}

	public String getAction() {
		return action;
	}

	public int getApiVersion() {
		return apiVersion;
	}

	public String getChannel() {
		return channel;
	}

	public String getCity() {
		return city;
	}

	public String getClientVersion() {
		return clientVersion;
	}

	public String getContent() {
		return content;
	}

	public String getDevice() {
		return device;
	}

	public long getEndTime() {
		return endTime;
	}

	public String getFlag() {
		return flag;
	}

	public String getFrom() {
		return from;
	}

	public String getImei() {
		return imei;
	}

	public double getLat() {
		return lat;
	}

	public double getLng() {
		return lng;
	}

	public String getModel() {
		return model;
	}

	public String getModule() {
		return module;
	}

	public String getPage() {
		return page;
	}

	public String getPosition() {
		return position;
	}

	public String getProvince() {
		return province;
	}

	public long getStartTime() {
		return startTime;
	}

	public String getUid() {
		return uid;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public void setApiVersion(int apiVersion) {
		this.apiVersion = apiVersion;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public void setClientVersion(String clientVersion) {
		this.clientVersion = clientVersion;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setDevice(String device) {
		this.device = device;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public void setImei(String imei) {
		this.imei = imei;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public void setLng(double lng) {
		this.lng = lng;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public void setModule(String module) {
		this.module = module;
	}

	public void setPage(String page) {
		this.page = page;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

}
