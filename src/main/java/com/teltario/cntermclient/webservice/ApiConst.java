/*
 * Holds the constants the web-service client uses for its requests: base server addresses,
 * relative endpoint paths to join onto those bases (which end in a slash), and the field names
 * used in requests and replies. Nested static classes group the constants by feature, so callers
 * write names such as ApiConst.ACCOUNT_PATH.LOGIN. Which server is used is fixed at compile time
 * by selector constants that alias one of the release, test or local-test values. The class keeps
 * no runtime state.
 */
package com.teltario.cntermclient.webservice;

public class ApiConst {
	/**
	 * Prefix for Android log tags; other classes append their own name, e.g. the GET helper logs
	 * as CNTerm.HttpsGet.
	 */
	public static final String LOG_TAG = "CNTerm.";

	// ****************************************************************************************************
	// /// * Server Control
	// ****************************************************************************************************
	public static final boolean TOKEN_MECHANISM = false; // Token mechanism is disabled
	/**
	 * Set to 0; the URL selectors below point at their release constants directly and do not read
	 * this value.
	 */
	public final static int SERVER_ENVIRONMENT = 0;

	/**
	 * This forward reference compiles because it is qualified with the class name. The target is a
	 * compile-time constant string, so its value is inlined and this resolves to the release
	 * address, not null. To switch servers, point it at the _TEST or _TEST_LOCAL constant instead.
	 */
	public final static String APP_SERVER_URL = ApiConst.APP_SERVER_URL_RELEASE;
	public static final String APP_SERVER_URL_TEST_LOCAL = "https://192.168.144.81:8080/mp_test/webapi/";
	public static final String APP_SERVER_URL_TEST = "https://api.terminal-app.example/mp_cms/webapi/";
	public static final String APP_SERVER_URL_RELEASE = "https://api.terminal-app.example/mp_rest/webapi/";

	/**
	 * Same selector pattern as APP_SERVER_URL, for the EASY host family; its test and local-test
	 * values are the same string.
	 */
	public final static String EASY_SERVER_URL = ApiConst.EASY_SERVER_URL_RELEASE;
	public static final String EASY_SERVER_URL_TEST_LOCAL = "https://service.terminal-app.example/";
	public static final String EASY_SERVER_URL_TEST = "https://service.terminal-app.example/";
	public static final String EASY_SERVER_URL_RELEASE = "https://api.terminal-app.example/";

	// Key
	public static final String TOKEN = "token";
	/**
	 * Same string as ACCOUNT_INFO_ITEM.SESSION_TOKEN, so both constants name the same field.
	 */
	public static final String SESSION_TOKEN = "sessionToken";

	// Repair inquire
	public static class REPAIR_INQUIRE_URL {
		// Maintenance progress inquiries
		public final static String MAINTENANCE_PROGRESS_INQUIRIES = "http://www.vendor-site.example/support/Repair-Status-Inquiry/?country=China";

		// Service network query
		public final static String SERVICE_NETWORK_QUERY = "http://www.vendor-site.example/support/Service-Center/China#";

		// Artificial online consultation
		public final static String ARTIFICIAL_ONLINE_CONSULTATION = "https://chat.vendor-site.example/chatservice/index.htm?tenant=CN";

		// Apply for Quick Fix
		public final static String QUICK_FIX = "http://www.vendor-site.example/support/RCBooking";

		// Send revised self-service maintenance
		public final static String SEND_REVISED_SELF_SERVICE = "http://api.terminal-app.example/zenlife_origin/data/article/after_service/content/shouhou.html";
	}

	// Kanban
	public static class KANBAN {
		/**
		 * These paths end in '?', so a query string can follow directly, e.g.
		 * GET_INFO_CATEGORY_LIST + INFOTYPE + "=" + TYPE_PUBLIC_OPINION gives
		 * information/getInfoCategoryList?infoType=1.
		 */
		public final static String GET_INFO_CATEGORY_LIST = "information/getInfoCategoryList?";
		public final static String GET_INFO_LIST = "information/getInfoList?";
		/**
		 * Resolves to SERVER_URL_RELEASE through the same compile-time inlining as the outer
		 * selector. Unlike APP_SERVER_URL it has no webapi segment, so kanban paths resolve one
		 * level higher.
		 */
		public final static String SERVER_URL = KANBAN.SERVER_URL_RELEASE;

		/**
		 * These are full page addresses including the host, unlike the relative paths in this
		 * class.
		 */
		public final static String ELECTRICITY_PRICE_MONITORING_URL = "https://api.terminal-app.example/mp_rest/enterpriseMobile/index.html";
		public final static String ELECTRIC_BRAND_EVALUATION_URL = "https://api.terminal-app.example/mp_rest/enterpriseMobile/list3.html";

		public final static String SERVER_URL_TEST = "https://api.terminal-app.example/mp_cms/";
		public final static String SERVER_URL_TEST_LOCAL = "https://192.168.144.81:8080/mp_test/";
		public final static String SERVER_URL_RELEASE = "https://api.terminal-app.example/mp_rest/";

		/**
		 * Category codes for the INFOTYPE field: 1 for public opinion, 2 for information.
		 */
		public final static int TYPE_PUBLIC_OPINION = 1;
		public final static int TYPE_INFORMATION = 2;

		public final static String INFOTYPE = "infoType";
		public final static String URL = "url";
	}

	// AD
	public static class AD {
		/**
		 * No trailing '?', so any parameters need their own separator when appended.
		 */
		public final static String AD_PAHT = "advertisement/getAdList";
	}

	// EASY
	public static class EASY {
		public static final String CHANNEL_COMMON = "terminal";
		public final static String RECORD_URL = "zenlife_origin/wx/userProperty/record";
		public final static String ADDZENCOIN_URL = "zenlife_origin/wx/userBehavior";
		public final static String SHAREINF_LIST_URL = "zenlife_origin/wx/shareInfo/info";
		public final static String SHAREINF_URL = "zenlife_origin/wx/shareInfo";
		public final static String EXCHANGE_MALL_URL = "zenlife_origin/wx/duiba/getAutoLoginUrl";
		public final static String FIGURE_URL = "zenlife_origin/wx/userProperty/figure";
		public final static String EFFECT_URL = "zenlife_origin/wx/userProperty/effectNRank";
		/**
		 * Unlike the other EASY paths, the two partner paths end in '?' and use a .do suffix, so
		 * their parameters go straight after them.
		 */
		public final static String PARTNER_URL = "asus_partner/terminalApi/loadUserRanking.do?";
		public final static String ADD_PARTNER_URL = "asus_partner/terminalApi/addTempPartner.do?";

		/**
		 * Field names for EASY calls. MSG here is 'msg', while RETURN_ITEM.MSG is 'message', so
		 * the two reply formats need different keys.
		 */
		public final static String UID = "uid";
		public final static String PLATFORM = "platform";
		public final static String LIMIT = "limit";
		public final static String START = "start";
		public final static String IMEI = "imei";
		public final static String CODE = "code";
		public final static String MSG = "msg";
		public final static String CLIENTTYPE = "clientType";
	}

	// Launcher authentication request URL
	public static class ACCOUNT_PATH {
		/**
		 * Relative paths: joined to a base ending in '/webapi/', LOGIN gives
		 * .../webapi/account/login.
		 */
		public static final String LOGIN = "account/login";
		public static final String LOGOUT = "account/tokenlogoff";

		/**
		 * ACCOUNT_INFO maps to the tokenlogin endpoint, not to a path named after account info.
		 */
		public static final String ACCOUNT_INFO = "account/tokenlogin";
		public static final String SEND_SMS = "account/sms";
	}

	// Key for return of the launcher authentication request URL
	public static class RETURN_ITEM {
		public static final String CODE = "code";
		public static final String MSG = "message";
		public static final String RESULT = "result";
	}

	// Account information returned by the server
	public static class ACCOUNT_INFO_ITEM {
		public static final String NAME = "name";
		public static final String ACCOUNT = "account";
		public static final String PHONE = "mobilephone";
		public static final String COMPANY_NAME = "companyName";
		public static final String LEVEL = "level";
		public static final String ROLE = "role";
		/**
		 * ID reads the avatarId field, not a generic id.
		 */
		public static final String ID = "avatarId";
		public static final String SESSION_TOKEN = "sessionToken";
		public static final String ACTIVITY = "active";
		public static final String ZENLIFE_UID = "zenlifeUid";
		public static final String ZENLIFE_TOKEN = "zenlifeToken";
		public static final String MENU_AUTH_LIST = "menuAuthList";
		public static final String STORE_LIST = "storeList";
		public static final String AREA_LIST = "areas";
		public static final String SALES_MON_COUNT = "salesMonCount";
		public static final String SALES_TARGET = "salesTarget";
	}

	// Keys of the login request
	public static class LOGIN_REQUEST_ITEM {
		/**
		 * Field names sent with a login: the device IMEI goes alongside the account and password.
		 */
		public static final String ACCOUNT = "account";
		public static final String PASSWORD = "password";
		public static final String IMEI = "imei";
	}

	// Sales Record request URL
	public static class SALES_RECORD_PATH {
		/**
		 * Paths ending in '/' take a further segment when joined; PRODUCT_INFO_PATH does not end
		 * in one.
		 */
		public static final String SALES_RECORD_PATH = "SalesRecords/upload/";
		public static final String PRODUCT_INFO_PATH = "product/info";
		public static final String PRODUCT_LIST_PATH = "product/category/";

		/**
		 * The SalesRecords paths start with a capital S, unlike the other resources, and servers
		 * may match paths case-sensitively.
		 */
		public static final String QUERY_RECORD_PRODUCT_PATH = "SalesRecords/queryproductcount/";
		public static final String QUERY_RECORD_YEAR_PATH = "SalesRecords/queryyearcount/";
		public static final String QUERY_RECORD_MONTH_PATH = "SalesRecords/querymonthcount/";
		public static final String QUERY_RECORD_DETAIL_PATH = "SalesRecords/query/";
	}

	// Sales Record uploading request
	public static class SALES_RECORD_REQUEST_ITEM {
		/**
		 * The upload sends the store id as 'storeid', while QUERY_SALES_RECORD_REQUEST_ITEM uses
		 * 'store_id', so the two key sets are not interchangeable.
		 */
		public static final String STORE_ID = "storeid";
		public static final String ADDRESS = "address";
		public static final String CITY = "city";
		public static final String PROVINCE = "province";
		/**
		 * Here the coordinates use underscores (gps_x); STORE_INFO_ITEM spells them gpsx and
		 * CLOCK_IN_OUT_REQUEST_ITEM gpsX.
		 */
		public static final String GPS_X = "gps_x";
		public static final String GPS_Y = "gps_y";
		public static final String GPS_Z = "gps_z";
		public static final String CUSTOMER = "customer";
		public static final String SN = "sn";
		public static final String IMEI = "imei";
		public static final String CHECK_NO = "checkNo";
	}
	
	//Sales Record query request
	public static class QUERY_SALES_RECORD_REQUEST_ITEM {
		public static final String STORE_ID = "store_id";
		public static final String MONTH = "month";
		public static final String YEAR = "year";
		public static final String SERIES_NAME = "seriesname";
		public static final String START_TIME = "starttime";
		public static final String END_TIME = "endtime";
		public static final String SHOW_DETAIL = "showDetail";
	}
	
	//Sales Record list item
	public static class SALES_RECORD_LIST_ITEM {
		public static final String DETAIL = "detail";
		public static final String ALL_COUNT = "allCount";
		public static final String COUNT = "count";
	}
	
	//Sales Record detail item
	public static class SALES_RECORD_DETAIL_ITEM {
		public static final String STORE_ID = "storeid";
		public static final String PHONE = "phone";
		public static final String NAME = "name";
		/**
		 * DATE reads 'createdate', whereas SALES_RECORD_COUNT_ITEM.DATE reads 'date'.
		 */
		public static final String DATE = "createdate";
		public static final String IMEI = "imei";
		public static final String SN = "sn";
		/**
		 * Snake-case 'series_name' here differs from PRODUCT_INFO_ITEM ('seriesName') and the
		 * query key ('seriesname').
		 */
		public static final String SERIES_NAME = "series_name";
		public static final String MODEL_NAME = "model_name";
	}
	
	//Sales Record count item
	public static class SALES_RECORD_COUNT_ITEM {
		public static final String PRODUCT = "product";
		public static final String COUNT = "count";
		public static final String DATE = "date";
	}

	/**
	 * Same key strings as the matching SALES_RECORD_REQUEST_ITEM fields: sn, imei and checkNo.
	 */
	public static class PRODUCT_INFO_REQUEST_ITEM {
		public static final String SN = "sn";
		public static final String IMEI = "imei";
		public static final String CHECK_NO = "checkNo";
	}

	// Sales Record product information
	public static class PRODUCT_INFO_ITEM {
		public static final String ID = "id";
		public static final String SN = "sn";
		public static final String IMEI = "imei";
		public static final String PRODUCT_NAME = "productName";
		public static final String MODEL_NAME = "modelName";
		public static final String SERIES_NAME = "seriesName";
	}

	public static class PRODUCT_CATEGORYT_ITEM {
		public static final String PRODUCT = "product";
		public static final String SERIES = "series";
		public static final String MODEL = "model";
	}

	public static class CUSTOMER_ITEM {
		public static final String NAME = "name";
		public static final String SEX = "sex";
		public static final String AGE = "age";
		public static final String PHONE = "phone";
	}

	// attendance
	public static class STORE_INFO_ITEM {
		public static final String ID = "id";
		public static final String SHOP_NAME = "shopName";
		public static final String COUNTRY = "country";
		public static final String CITY = "city";
		public static final String PROVINCE = "province";
		public static final String ADDRESS = "address";
		public static final String MEMO = "addressMemo";
		public static final String GPS_X = "gpsx";
		public static final String GPS_Y = "gpsy";
		public static final String GPS_Z = "gpsz";
		public static final String ROLE = "role";
		public static final String LEVEL = "level";
		public static final String COMPANY_NAME = "companyName";
	}

	public static class ATTENDANCE_RECORD_PATH {
		public static final String CLOCK_IN_OUT_PATH = "attendance/record";
		public static final String CHECK_OUT_PATH = "attendance/checkout";
		/**
		 * This path sits under supervisor, not attendance, although it is grouped with the
		 * attendance paths.
		 */
		public static final String GET_STORE_LIST_PATH = "supervisor/getstorelist";
		public static final String QUERY_ATTENDANCE_PATH = "attendance/query";
		public static final String SAVE_FEEDBACK_PATH = "attendance/savefeedback";
		public static final String GET_SHOP_CHECK_ITEM_PATH = "attendance/getshopcheckitem";
	}

	public static class CLOCK_IN_OUT_REQUEST_ITEM {
		/**
		 * Longitude is sent under gpsY and latitude under gpsX, so swapping these two constants
		 * would swap the coordinates the server receives.
		 */
		public static final String LONGITUDE = "gpsY";
		public static final String LATITUDE = "gpsX";
		public static final String ALTITUDE = "gpsZ";
		public static final String SHOP_ID = "storeId";
		/**
		 * MEMO is sent as 'message', but the punch-card reply reads it back as 'memo'.
		 */
		public static final String MEMO = "message";
		public static final String PROVINCE = "province";
		public static final String CITY = "city";
		public static final String ADDRESS = "address";
		/**
		 * Names of the parameter part and the file part of a clock request.
		 */
		public static final String PARAM = "param";
		public static final String FILE = "file";
	}

	public static class QUERY_PUNCH_CARD_REQUEST_ITEM {
		/**
		 * Paging keys, a page index and a page size, plus the query date range.
		 */
		public static final String PAGE = "whichPage";
		public static final String NUM = "numOfEachPage";
		public static final String BEGIN_DATE = "queryBeginTime";
		public static final String END_DATE = "queryEndTime";
	}

	public static class QUERY_PUNCH_CARD_RETURN_ITEM {
		public static final String STORE_ID = "store_id";
		/**
		 * The reply uses upper-case GPS_X, GPS_Y and GPS_Z, unlike the gpsX keys sent on clock-in.
		 */
		public static final String GPS_X = "GPS_X";
		public static final String GPS_Y = "GPS_Y";
		public static final String GPS_Z = "GPS_Z";
		public static final String MEMO = "memo";
		public static final String CREATE_DATE = "create_date";
		public static final String ADDRESS = "address";
		public static final String AUID = "auid";
		
		/**
		 * Top-level keys of the query reply, next to the per-record keys above.
		 */
		public static final String RECORD_SUM = "recordSum";
		public static final String RECORD_LIST = "recordList";
	}

	public static class MSG_REQUEST_ITEM {
		/**
		 * Field name for the phone number in the message request.
		 */
		public static final String PHONE = "phone";
	}

}
