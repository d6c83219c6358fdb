/*
 * Validates and normalises form input: device identifiers (IMEI, SN, MEID, a 4-digit code), mobile
 * numbers, and the date, shop and product choices that are turned into query parameters. isIMEI
 * checks the last digit with genImeiCheckCode, which computes a Luhn check digit.
 * getRegularInputTime and regularQueryInputShop depend on Util, using its day-count helper and its
 * shared shop list and name-to-id map.
 */
package com.teltario.cntermclient.utils;

import android.content.Context;
import android.text.TextUtils;

import com.teltario.cntermclient.R;

public class InputTextCheckUtil {
	
    // IMEI校验功能
	public static boolean isIMEI(String imei) {
		// Valid only when all 15 characters are digits and the last one equals the check digit
		// computed from the first 14; a null argument throws NullPointerException.
		boolean checkResult = false;
		if (imei.length() == 15) {
			for (int i = 0; i < imei.length(); i++) {
				if (Character.isDigit(imei.charAt(i))) {
					checkResult = true;
				} else {
					checkResult = false;
					break;
				}
			}
			if (checkResult) {
				// For example, "490154203237518" gives check code "8" from its first 14 digits,
				// matching the last digit, so it is accepted.
				String checkCode = genImeiCheckCode(imei.substring(0, 14));
				if (!checkCode.equals(imei.substring(14))) {
					checkResult = false;
				}
			}
		} else {
			checkResult = false;
		}
		return checkResult;
	}
    
	// SN校验
	public static boolean isSN(String sn) {
		// Accepts 12 or 15 characters made only of digits and uppercase letters, with at least one
		// of each; Character.isUpperCase also accepts non-ASCII capitals.
		boolean checkResult = true;
		boolean isExistDigit = false;
		boolean isExistUpperCase = false;
		boolean isExistFOR = false;
		if (sn.length() == 15 || sn.length() == 12) {
			for (int i = 0; i < sn.length(); i++) {
				// 检测包含数字和大写字母
				if (Character.isDigit(sn.charAt(i))
						|| Character.isUpperCase(sn.charAt(i))) {
					if (Character.isDigit(sn.charAt(i))) {
						isExistDigit = true;
					} else if (Character.isUpperCase(sn.charAt(i))) {
						isExistUpperCase = true;
					}
					// 12位SN中，检测是否包含大于'F'的字符
					if (sn.length() == 12 && sn.charAt(i) > 'F') {
						isExistFOR = true;
					}
				} else {
					checkResult = false;
					break;
				}
			}
			if (checkResult && sn.length() == 12) {
				checkResult = isExistDigit && isExistUpperCase && isExistFOR;
			} else if (checkResult) {
				checkResult = isExistDigit && isExistUpperCase;
			}
		} else {
			checkResult = false;
		}
		return checkResult;
	}
	
	// 验证码校验
	public static boolean isSNCode(String snCode) {
	    // Exactly four characters, each checked from the last to the first, must be ASCII digits
	    // '0' to '9'.
	    if(4 != snCode.length()){
	        return false;
	    }
	    int i=0;
	    for(int n=snCode.length();--n>=i;){
	        int chr=snCode.charAt(n);
	        if(chr<'0' || chr>'9'){
	            return false;
	        }
	    }
	    return true;
	}
	
	// MEID校验
		public static boolean isMEID(String meid) {
		    // Accepts exactly 14 decimal digits; hexadecimal letters are rejected.
		    if(14 != meid.length()){
		        return false;
		    }
		    int i=0;
		    for(int n=meid.length();--n>=i;){
		        int chr=meid.charAt(n);
		        if(chr<'0' || chr>'9'){
		            return false;
		        }
		    }
		    return true;
		}
	
	// 手机号码判断
	public static boolean isMobileNO(String mobiles) {
		// matches requires the whole string to fit: 11 digits, a leading 1 and a second digit of
		// 3, 5 or 8, e.g. "13812345678" passes and "12812345678" fails.
		String telRegex = "[1][358]\\d{9}";
		if (TextUtils.isEmpty(mobiles))
			return false;
		else
			return mobiles.matches(telRegex);
	}
	
	/**
	 * Doubles digits at odd indices and adds digits at even indices, then returns the digit that
	 * brings the total up to a multiple of 10; "49015420323751" sums to 22 + 30 = 52, so it
	 * returns "8".
	 */
	public static String genImeiCheckCode(String imei) {
		int sum1 = 0, sum2 = 0, total = 0;
		char[] imeiChar = imei.toCharArray();
		int i = 0;
		for (i = 0; i < imeiChar.length; i++) {
			int tmp = imeiChar[i] - '0';
			if (i % 2 == 0) {
				sum1 = sum1 + tmp;
			} else {
				tmp = tmp * 2;
				if (tmp < 10) {
					sum2 = sum2 + tmp;
				} else {
					// For a doubled value from 10 to 18 this adds its digit sum, e.g. 14 adds 5.
					sum2 = sum2 + tmp + 1 - 10;
				}
			}
		}
		total = sum1 + sum2;
		return total % 10 == 0 ? "0" : "" + (10 - total % 10);
	}
	
	/**
	 * Strips one trailing 年; null in gives null out.
	 */
	public static String formatYear(String year) {
		String output = null;
		if (year == null) {
			return output;
		} else {
			if (year.endsWith("年")) {
				output = year.substring(0, year.length() - 1);
			} else {
				output = year;
			}
		}
		return output;
	}
	
	/**
	 * Strips one trailing 月 and then one leading zero, so "03月" becomes "3" while "10" stays "10".
	 */
	public static String formatMonth(String month) {
		String output = null;
		if (month == null) {
			return output;
		} else {
			if (month.endsWith("月")) {
				output = month.substring(0, month.length() - 1);
			} else {
				output = month;
			}
			if (output.startsWith("0")) {
				output = output.substring(1);
			}
		}
		return output;
	}
	
	/**
	 * Builds a begin and end timestamp covering the chosen year, month or day; it returns null
	 * when year is empty. With no month the range runs from -01-01 00:00:00 to -12-31 23:59:59 of
	 * that year.
	 */
	public static String[] getRegularInputTime(String year, String month, String day) {
		String[] queryTime = null;
		if (!TextUtils.isEmpty(year)) {
			if (year.endsWith("年")) {
				year = year.substring(0, year.length() - 1);
			}
			
			if (TextUtils.isEmpty(month)) {
				String yStr = year;
				String beginTime = yStr + "-01-01" + " 00:00:00";
				String endTime = yStr + "-12-31" + " 23:59:59";
				
				queryTime = new String[]{beginTime, endTime};
			} else {
				if (month.endsWith("月")) {
					month = month.substring(0, month.length() - 1);
				}
				// One-digit months are padded so "3月" becomes "03"; the end day comes from
				// Util.getDaysByYearMonth, and parseInt throws NumberFormatException on a
				// non-numeric year or month.
				if (month.length() == 1) {
					month = "0" + month;
				}
				
				if (TextUtils.isEmpty(day)) {
					String yStr = year;
					String mStr = month;
					String dStr = (new Integer(Util.getDaysByYearMonth(Integer.parseInt(year), Integer.parseInt(month)))).toString();
					
					String beginTime = yStr + "-" + mStr + "-" + "01" + " 00:00:00";
					String endTime = yStr + "-" + mStr + "-" + dStr + " 23:59:59";
					
					queryTime = new String[]{beginTime, endTime};
				} else {
					if (day.endsWith("日")) {
						day = day.substring(0, day.length() - 1);
					}
					// A one-digit day is padded to two digits, and begin and end fall on the same
					// date.
					if (day.length() == 1) {
						day = "0" + day;
					}
					
					String yStr = year;
					String mStr = month;
					String dStr = day;
					
					String beginTime = yStr + "-" + mStr + "-" + dStr + " 00:00:00";
					String endTime = yStr + "-" + mStr + "-" + dStr + " 23:59:59";
					
					queryTime = new String[]{beginTime, endTime};
				}
			}
		}	
		return queryTime;
	}

	/**
	 * An empty choice or the localized "all shop" label selects every id in Util.mShopIdList,
	 * copied into a new array. When that list is empty, or a named shop is chosen, the result is a
	 * single element from looking up the shop name in Util.mShopNameIdMap.
	 */
	public static String[] regularQueryInputShop(Context context, String shop) {
		// 查询条件合法化
		String[] shopId = null;
		if (TextUtils.isEmpty(shop) 
				|| context.getResources().getString(R.string.all_shop).equals(shop)) {
			if (Util.mShopIdList.size() > 0) {
				shopId = new String[Util.mShopIdList.size()];
				for (int i = 0; i < Util.mShopIdList.size(); i++) {
					shopId[i] = Util.mShopIdList.get(i);
				}
			} else {
				shopId = new String[]{ Util.mShopNameIdMap.get(shop) };
			}
		} else {
			shopId = new String[]{ Util.mShopNameIdMap.get(shop) };
		}
		return shopId;
	}
	
	/**
	 * An empty choice or the localized "all product" label becomes "", while any other value is
	 * passed through unchanged as the product id.
	 */
	public static String regularQueryInputProduct(Context context, String product) {
		// 查询条件合法化
		String productId = "";
		if (TextUtils.isEmpty(product) 
				|| context.getResources().getString(R.string.all_product).equals(product)) {
			productId = "";
		} else {
			productId = product;
		}
		return productId;
	}
	
	/**
	 * Pads a value to two digits, e.g. 7 gives "07" and 12 gives "12".
	 */
	public static String formatDate(int info) {
		return info > 9 ? "" + info : "0" + info;
	}
}
