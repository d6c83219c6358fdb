/*
 * Holds integer error codes grouped into one nested class per screen, so a caller compares a
 * returned code against the constants of the group for its own screen. Most groups use HTTP-style
 * status values (400, 401, 403, 500), while PromoterInfo, ManagerInfo and ShopInfo use small
 * sequential numbers. The same number therefore means different things in different groups, and a
 * code must only be read against the group it came from.
 */
package com.teltario.cntermclient.utils;

/*
 * 定义每个页面的错误码
 */
public class ErrorCode {
	
	/**
	 * Same four HTTP-style values as ManagerShopDetail, OrderDetail and ProductDetail; the
	 * constants carry no behaviour beyond these numbers.
	 */
	public static class AttendanceInfo {
		public static final int ERROR_SERVER_ERROR = 500;
		public static final int ERROR_TOKEN = 401;
		public static final int ERROR_INPUT_ERROR = 400;
		public static final int ERROR_PERMISSION_DENIED = 403;
	}
	
	public static class ManagerShopDetail {
		public static final int ERROR_SERVER_ERROR = 500;
		public static final int ERROR_TOKEN = 401;
		public static final int ERROR_INPUT_ERROR = 400;
		public static final int ERROR_PERMISSION_DENIED = 403;
	}
	/**
	 * Codes 1 to 6; values 1 to 5 match ManagerInfo name for name, but 6 here means "not a
	 * promoter" where ManagerInfo uses 6 for "not a manager".
	 */
	public static class PromoterInfo {
		public static final int ERROR_EMPTY_PERSON_ID = 1;
		public static final int ERROR_EMPTY_TOKEN = 2;
		public static final int ERROR_NO_PERSON_ID = 3;
		public static final int ERROR_ERROR_TOKEN = 4;
		public static final int ERROR_PERMISSION_DENIED = 5;
		public static final int ERROR_IS_NOT_PROMOTER = 6;
	}
	public static class ManagerInfo {
		public static final int ERROR_EMPTY_PERSON_ID = 1;
		public static final int ERROR_EMPTY_TOKEN = 2;
		public static final int ERROR_NO_PERSON_ID = 3;
		public static final int ERROR_ERROR_TOKEN = 4;
		public static final int ERROR_PERMISSION_DENIED = 5;
		public static final int ERROR_IS_NOT_MANAGER = 6;
	}
	
	
	
	/**
	 * Has no value 4, and ERROR_TOKEN is 2 here rather than 401 as in the HTTP-style groups.
	 */
	public static class ShopInfo {
		public static final int ERROR_EMPTY_STORE_ID = 1;
		public static final int ERROR_TOKEN = 2;
		public static final int ERROR_NO_STORE_ID = 3;
		public static final int ERROR_PERMISSION_DENIED = 5;
	}
	
	/**
	 * Value 400 is named ERROR_EMPTY_INPUT here, where other groups name the same number
	 * ERROR_INPUT_ERROR.
	 */
	public static class LeaderSales {
		public static final int ERROR_SERVER_ERROR = 500;
		public static final int ERROR_TOKEN = 401;
		public static final int ERROR_EMPTY_INPUT = 400;
		public static final int ERROR_PERMISSION_DENIED = 403;
	}
	
	public static class OrderDetail {
		public static final int ERROR_SERVER_ERROR = 500;
		public static final int ERROR_TOKEN = 401;
		public static final int ERROR_INPUT_ERROR = 400;
		public static final int ERROR_PERMISSION_DENIED = 403;
	}
	
	/**
	 * Adds 430 for a type error, which sits beside the HTTP-style values but is not one of the
	 * standard status codes.
	 */
	public static class CountySales {
		public static final int ERROR_SERVER_ERROR = 500;
		public static final int ERROR_TOKEN = 401;
		public static final int ERROR_EMPTY_INPUT = 400;
		public static final int ERROR_PERMISSION_DENIED = 403;
		public static final int ERROR_TYPE_ERROR = 430;
	}
	
	public static class LeaderProducts {
		public static final int ERROR_SERVER_ERROR = 500;
		public static final int ERROR_TOKEN = 401;
		public static final int ERROR_EMPTY_INPUT = 400;
		public static final int ERROR_PERMISSION_DENIED = 403;
		public static final int ERROR_TYPE_ERROR = 430;
	}
	
	public static class ProductDetail {
		public static final int ERROR_SERVER_ERROR = 500;
		public static final int ERROR_TOKEN = 401;
		public static final int ERROR_INPUT_ERROR = 400;
		public static final int ERROR_PERMISSION_DENIED = 403;
	}

}
