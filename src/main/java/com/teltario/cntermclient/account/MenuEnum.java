/*
 * Defines the main menu entries, each pairing a string resource id for its label with a drawable
 * resource id for its icon. Values are set through the constructor and read through the getters.
 * The setters change the single shared enum constant, so a change is seen everywhere that constant
 * is used.
 */
package com.teltario.cntermclient.account;

import com.teltario.cntermclient.R;

public enum MenuEnum {
	SALES_ENTRY(R.string.sales_entry, R.drawable.asus_icon_input), SALES_INQUIRIES(
			R.string.sales_inquiries, R.drawable.asus_icon_query), PUNCH_SIGN(
			R.string.daily_atten, R.drawable.asus_icon_kq),
	CRUISE_SHOP(R.string.cruise_shop, R.drawable.asus_icon_kq),SALES_MANAGEMENT(
			R.string.sales_mana, R.drawable.sales_manage_super), ATTENDANCE_MANAGEMENT(
			R.string.atten_mana, R.drawable.asus_icon_kq_query),ELECTRICITY_PRICE_MONITORING(
					R.string.electricity_price_monitoring, R.drawable.electricity_price_monitoring_icon),ELECTRIC_BRAND_EVALUATION(
							R.string.electric_brand_evaluation, R.drawable.electric_brand_evaluation_icon),PUBLIC_OPINION_MONITORING(
					R.string.public_opinion_monitoring, R.drawable.public_opinion_monitoring_icon),DAILY_INFORMATION(
							R.string.daily_information, R.drawable.daily_information_icon),AFTER_SALES_SERVICE(
					R.string.repair_service, R.drawable.after_sales_service),HELP(
					R.string.help, R.drawable.asus_btn_help);

	
	/**
	 * Resource ids, not text: name is an R.string id and picture an R.drawable id, resolved by
	 * whoever displays the entry.
	 */
	private int name;
	private int picture;

	private MenuEnum(int name, int picture) {
		this.name = name;
		this.picture = picture;
	}

	public int getName() {
		return name;
	}

	public void setName(int name) {
		this.name = name;
	}

	public int getPicture() {
		return picture;
	}

	public void setPicture(int picture) {
		this.picture = picture;
	}
}
