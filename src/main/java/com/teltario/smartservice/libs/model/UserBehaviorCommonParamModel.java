/*
 * Mutable holder for the device, location, client and session values that behavior reports share,
 * with one getter and one setter per field and no validation. Its only logic is toString, which
 * flattens all fourteen fields into one line of text.
 */
package com.teltario.smartservice.libs.model;

public class UserBehaviorCommonParamModel {
	private int apiversion;
	private String c_version;
	private String channel;
	private String city;
	private String device;
	private String from;
	private String imei;
	/**
	 * Latitude and longitude are doubles that default to 0.0 when never set, and toString prints
	 * that the same way as a real zero coordinate.
	 */
	private double lat;
	private double lng;
	private String model;
	private String province;
	private String theme;
	private String token;
	private String uid;

	public int getApiversion() {
		return apiversion;
	}

	public String getC_version() {
		return c_version;
	}

	public String getChannel() {
		return channel;
	}

	public String getCity() {
		return city;
	}

	public String getDevice() {
		return device;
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

	public String getProvince() {
		return province;
	}

	public String getTheme() {
		return theme;
	}

	public String getToken() {
		return token;
	}

	public String getUid() {
		return uid;
	}

	public void setApiversion(int apiversion) {
		this.apiversion = apiversion;
	}

	public void setC_version(String c_version) {
		this.c_version = c_version;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public void setDevice(String device) {
		this.device = device;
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

	public void setProvince(String province) {
		this.province = province;
	}

	public void setTheme(String theme) {
		this.theme = theme;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	@Override
	public String toString() {
		// Writes each field as key=value joined by commas, in a fixed order that differs from
		// declaration order. Unset strings print as null and unset numbers as 0 or 0.0, so with
		// only theme set the output starts theme=dark,token=null and later has
		// lat=0.0,lng=0.0,apiversion=0. Values are not escaped, so a comma or equals sign inside a
		// value makes the line ambiguous to split.
		return "theme=" + theme + ",token=" + token + ",device=" + device
				+ ",imei=" + imei + ",uid=" + uid + ",city=" + city + ",lat="
				+ lat + ",lng=" + lng + ",apiversion=" + apiversion
				+ ",model=" + model + ",c_version=" + c_version + ",from="
				+ from + ",province=" + province + ",channel=" + channel;
	}
}
