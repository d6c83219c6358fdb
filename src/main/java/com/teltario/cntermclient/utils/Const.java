/*
 * Shared constants for the client: message codes, string names such as ACCOUNT and SESSION_TOKEN,
 * date and time patterns, timeouts, log settings, file names and a permission list. PACKAGE_NAME
 * is read from AppContext when Const is first initialized, so that context must exist before any
 * non-constant field here is used. Constant-expression fields such as LOG_TAG are inlined at
 * compile time and do not trigger that initialization.
 */
package com.teltario.cntermclient.utils;

public class Const {
    /**
     * Message codes are distinct ints from 101 to 106; a new code needs a value not already taken.
     */
    public static final int MSG_GET_SHOPLIST_COMPELETE = 101;
    public static final int MSG_GET_SALES_COUNT_COMPELETE = 102;
    public static final int MSG_ERROR_TOKEN_LOGOUT = 103;
    public static final int MSG_GET_PRODUCT_LIST_COMPELETE = 104;
    public static final int MSG_MAIN_RECREATE = 105;
    public static final int MSG_READ_DYNAMIC_PWD = 106;

    public static final String ACCOUNT = "Account";
    public static final String SESSION_TOKEN = "SessionToken";
    public static final String TIME_FORMAT = "yyyy/MM/dd HH:mm";
    public static final String FULL_TIME_FORMAT = "yyyy/MM/dd HH:mm:ss";
    public static final String SIMPLE_DATE_FORMAT = "yyyy/MM/dd";
    public static final int TIMEOUT = 15000;
    public static final int READ_TIMEOUT = 60000;
    /**
     * Prefix for log tags; ApiTest appends its class name to it.
     */
    public static final String LOG_TAG = "CNTerm.";
    public static final boolean LOG_ENABLED = false;
    public static final String SAVE_FILE_PATH = "/sdcard/";
    public static final String APK_FILE_NAME = "CNTermClient.apk";
    public static final String PACKAGE_NAME = AppContext.getContext().getPackageName();

    public static final String PROPERITY_IS_MONKEY = "debug.monkey";

    public static final int PERMISSIONS_REQUEST_CODE = 64*994;
    public static final String[] PERMISSIONS_LIST = {
            android.Manifest.permission.CAMERA,
            android.Manifest.permission.READ_PHONE_STATE,
            android.Manifest.permission.READ_SMS,
            android.Manifest.permission.READ_EXTERNAL_STORAGE,
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
            android.Manifest.permission.ACCESS_FINE_LOCATION,
            android.Manifest.permission.ACCESS_COARSE_LOCATION,
            android.Manifest.permission.INTERNET
    };
}
