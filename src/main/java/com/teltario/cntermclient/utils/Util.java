/*
 * Holds the logged-in user's session token, profile, shop list, product series and area tree in
 * static fields that every screen reads, and adds shared helpers for dates, device facts, file
 * paths and the keyboard. A login or token check fills this state through UpdateDataAfterLogin,
 * which writes the profile to mPreference and rebuilds the shop table. GetShopListTask and
 * getMonthSalesCount later read that table back, and GetProductListAsycTask fills mProductList.
 * Background work runs on AsyncTask or plain threads and reports back only by posting a message
 * code to the caller's Handler, so callers react in handleMessage. mPreference must be set before
 * any session method runs, because they write through it without a null check.
 */
package com.teltario.cntermclient.utils;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.google.gson.Gson;
import com.teltario.cntermclient.R;
import com.teltario.cntermclient.webservice.ApiUtils;
import com.teltario.cntermclient.webservice.api.account.LogOutApi;
import com.teltario.cntermclient.webservice.api.salesrecord.ProductListApi;
import com.teltario.cntermclient.webservice.api.salesrecord.QueryByMonthApi;
import com.teltario.cntermclient.webservice.database.ShopListDbHelper;
import com.teltario.cntermclient.webservice.item.account.AccountInfo;
import com.teltario.cntermclient.webservice.item.account.StoreList;
import com.teltario.cntermclient.webservice.item.salesrecord.ProductList;
import com.teltario.cntermclient.webservice.item.salesrecord.SalesRecordByMonthList;

import java.io.File;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The session, profile, shop and area state of the logged-in user, and helpers shared by every
 * screen. Nothing here throws a checked exception.
 */
public class Util {
    /**
     * Tag for the Log.d calls that record swallowed exceptions; unlike log(), these calls do not
     * check Const.LOG_ENABLED.
     */
    private static final String LOG_TAG = "CNTerm.Util";

    /** Handler code of LogInFragment that recreates MainActivity (its private MSG_RECREATE). */
    private static final int MSG_LOGIN_RECREATE = 4;

    // Server role and level texts
    private static final String ROLE_MANAGER = "督导";
    private static final String ROLE_PROMOTER = "促销员";
    private static final String ROLE_SALES_LEADER = "消聚";
    private static final String ROLE_CRUISE_LEADER = "巡访";
    /**
     * A level text counts only together with a role: the leader checks pair the sales-leader role
     * with the region and province levels, and the cruise-leader role with the city and county
     * levels.
     */
    private static final String LEVEL_REGION = "大区";
    private static final String LEVEL_PROVINCE = "省区经理";
    private static final String LEVEL_CITY = "区经";
    private static final String LEVEL_COUNTY = "县区经理";

    // ------------------------------------------------------------------ session / account

    public static String mSessionToken;
    /**
     * mSessionToken and mAccount mirror the values saved in mPreference; UpdateDataAfterLogin
     * writes both places together, and clearSession nulls only the token, leaving the account.
     */
    public static String mAccount;
    public static UserPreference mPreference;
    /**
     * Set by onLogout after the server call has returned or failed; nothing in this class sets it
     * back to false.
     */
    public static boolean hasLogout = false;
    /**
     * Latch that lets onTockenError act only once; nothing in this class clears it, so later token
     * errors are ignored.
     */
    public static boolean showTokenError = false;

    /**
     * Shop ids, names and the two lookup maps are filled by GetShopListTask, which assigns newly
     * built collections instead of changing these in place. With duplicate shop names,
     * mShopNameIdMap keeps the id of the last row read.
     */
    public static List<String> mShopIdList = new ArrayList<String>();
    public static List<String> mShopNameList = new ArrayList<String>();
    public static Map<String, String> mShopIdNameMap = new HashMap<String, String>();
    public static Map<String, String> mShopNameIdMap = new HashMap<String, String>();

    /** Product series names, [0] is the "all products" entry; null until loaded. */
    public static String[] mProductList;
    public static boolean isOfflineProductList = false;

    /**
     * Exact text match on the role only, so a null or differently spelled role gives false; the
     * level is not looked at.
     */
    public static boolean checkIsManager(String role) {
        return ROLE_MANAGER.equals(role);
    }

    public static boolean checkIsPromoter(String role) {
        return ROLE_PROMOTER.equals(role);
    }

    /**
     * Role and level must both match exactly; a null argument gives false because equals is called
     * on the constant.
     */
    public static boolean checkIsRegionLeader(String role, String level) {
        return ROLE_SALES_LEADER.equals(role) && LEVEL_REGION.equals(level);
    }

    public static boolean checkIsProvinceLeader(String role, String level) {
        return ROLE_SALES_LEADER.equals(role) && LEVEL_PROVINCE.equals(level);
    }

    public static boolean checkIsCityLeader(String role, String level) {
        return ROLE_CRUISE_LEADER.equals(role) && LEVEL_CITY.equals(level);
    }

    public static boolean checkIsCountyLeader(String role, String level) {
        return ROLE_CRUISE_LEADER.equals(role) && LEVEL_COUNTY.equals(level);
    }

    /**
     * Saves the profile of a successful login or token check, stores the user's shops and areas,
     * then posts 4 so LogInFragment recreates MainActivity. MainFragment calls this on every token
     * check and ignores 4.
     */
    public static void UpdateDataAfterLogin(Context context, AccountInfo acc, Handler handler) {
        // A token check that comes back without a token or account keeps the ones held.
        if (!TextUtils.isEmpty(acc.getSessionToken())) {
            mSessionToken = acc.getSessionToken();
            mPreference.setSessionToken(mSessionToken);
        }
        if (!TextUtils.isEmpty(acc.getAccount())) {
            mAccount = acc.getAccount();
            mPreference.setUserAccount(mAccount);
        }
        // Name, role, level and the other profile fields are written every time, even when the
        // response leaves them empty, unlike the token and account above.
        mPreference.setUserName(acc.getName());
        mPreference.setUserType(acc.getRole());
        mPreference.setUserLevel(acc.getLevel());
        mPreference.setSalesMonCount(acc.getSalesMonCount());
        mPreference.setAuid(acc.auid);
        mPreference.setEasyUID(acc.getZenlifeUid());
        mPreference.setEasyToken(acc.getZenlifeToken());

        List<StoreList> stores = acc.getStoreList();
        // The first store of the response becomes the current shop; with a null or empty store
        // list the current shop is set to the empty string.
        mPreference.setShopId(stores != null && stores.size() > 0 ? stores.get(0).getID() : "");
        ShopListDbHelper db = new ShopListDbHelper(context);
        // The table is emptied first so shops no longer in the response disappear; a null or empty
        // store list leaves the table empty.
        db.clearTable();
        if (stores != null) {
            for (StoreList s : stores) {
                db.add(s.getID(), s.getShopName(), s.getCountry(), s.getProvince(), s.getCity(),
                        s.getAddress(), s.getMemo(), s.getGPSX(), s.getGPSY(), s.getGPSZ());
            }
        }
        db.close();

        // Area info and filters are refreshed after the shop table and before the message, so the
        // screen rebuilt on that message sees both.
        mAreaInfoList = acc.getAreaInfoList();
        AreaFilterUtils.updateAreaInfos(acc.getRole(), acc.getLevel());

        // Posted last, after every write above, so the receiver reads complete state.
        handler.sendEmptyMessage(MSG_LOGIN_RECREATE);
    }

    /** Ends the session on the server, then locally, keeping the account; posts 105. */
    public static void onLogout(Activity activity, final Handler handler) {
        // The server call runs on a new thread so the caller's thread never waits on the network.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The server's answer is not inspected; any exception is only logged.
                    ApiUtils.getObjectFromApi(new LogOutApi());
                } catch (Exception e) {
                    Log.d(LOG_TAG, "onLogout Exception: " + e);
                } finally {
                    // Inside finally, so the local session is cleared and the recreate message
                    // posted even when the server could not be reached.
                    clearSession();
                    hasLogout = true;
                    // Sent from the worker thread; the Handler delivers it on its own looper.
                    handler.sendEmptyMessage(Const.MSG_MAIN_RECREATE);
                }
            }
        }).start();
    }

    /**
     * The token was refused: tells the user once, ends the session and returns to the login
     * screen. MainActivity restarts on 105; any other activity is closed and MainActivity is
     * brought back to the front, where it shows the login screen.
     */
    public static void onTockenError(Activity activity, Handler handler) {
        // Returns early once a token error has been handled, so many failing requests give one
        // toast and one navigation.
        if (showTokenError || activity == null) {
            return;
        }
        showTokenError = true;
        clearSession();
        Toast.makeText(activity, R.string.session_timeout, Toast.LENGTH_LONG).show();
        // The launcher intent names the app's entry activity; its class is compared with the
        // caller's to choose between recreating in place and returning to it.
        Intent main = activity.getPackageManager()
                .getLaunchIntentForPackage(activity.getPackageName());
        ComponentName mainComponent = main == null ? null : main.getComponent();
        // With no launcher intent or component, or when the caller is the entry activity itself,
        // the handler is asked to recreate.
        if (mainComponent == null
                || mainComponent.getClassName().equals(activity.getClass().getName())) {
            handler.sendEmptyMessage(Const.MSG_MAIN_RECREATE);
        } else {
            // FLAG_ACTIVITY_CLEAR_TOP brings back the running entry activity and closes the
            // activities above it instead of stacking a new copy; the caller is also finished
            // explicitly.
            main.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.startActivity(main);
            activity.finish();
        }
    }

    /**
     * Drops the token in memory and in the preferences; mAccount and the rest of the profile are
     * not touched.
     */
    private static void clearSession() {
        mSessionToken = null;
        mPreference.clearSession();
    }

    /** Loads the user's shops saved at login; posts 101. */
    public static class GetShopListTask extends AsyncTask<Void, Void, List<String[]>> {
        private final Context mContext;
        private final Handler mHandler;

        public GetShopListTask(Context context, Handler handler) {
            mContext = context;
            mHandler = handler;
        }

        @Override
        protected List<String[]> doInBackground(Void... params) {
            // The database read runs on the background thread; the shared fields are assigned only
            // in onPostExecute on the UI thread.
            return readShopList(mContext);
        }

        @Override
        protected void onPostExecute(List<String[]> shops) {
            List<String> ids = new ArrayList<String>();
            List<String> names = new ArrayList<String>();
            Map<String, String> idName = new HashMap<String, String>();
            Map<String, String> nameId = new HashMap<String, String>();
            // Each row is {id, name}, so ids and names stay index-aligned: entry i of ids is the
            // id of entry i of names.
            for (String[] shop : shops) {
                ids.add(shop[0]);
                names.add(shop[1]);
                idName.put(shop[0], shop[1]);
                nameId.put(shop[1], shop[0]);
            }
            // All four collections are swapped in together, so readers never see a half-filled
            // list.
            mShopIdList = ids;
            mShopNameList = names;
            mShopIdNameMap = idName;
            mShopNameIdMap = nameId;
            mHandler.sendEmptyMessage(Const.MSG_GET_SHOPLIST_COMPELETE);
        }
    }

    /** (id, name) of each shop in the shop table, newest first. */
    private static List<String[]> readShopList(Context context) {
        List<String[]> shops = new ArrayList<String[]>();
        ShopListDbHelper db = new ShopListDbHelper(context);
        // The helper's cursor decides the order; column 0 is the shop id and column 1 the name.
        Cursor c = db.getAllShopIDNameCursor();
        // finally closes the cursor and then the helper even when reading throws; the result is
        // never null, only empty.
        try {
            while (c.moveToNext()) {
                shops.add(new String[]{c.getString(0), c.getString(1)});
            }
        } finally {
            c.close();
            db.close();
        }
        return shops;
    }

    /**
     * Fetches the product series. On success mProductList is the list behind an "all products"
     * entry and is saved for offline use; on failure it is null. Posts 104.
     */
    public static class GetProductListAsycTask extends AsyncTask<Void, Void, String[]> {
        private final Context mContext;
        private final Handler mHandler;

        public GetProductListAsycTask(Context context, Handler handler) {
            mContext = context;
            mHandler = handler;
        }

        @Override
        protected String[] doInBackground(Void... params) {
            try {
                ProductList products = ApiUtils.getObjectFromApi(new ProductListApi());
                // A null response or a null series array counts as failure and gives null.
                String[] series = products == null ? null : products.getProductList();
                if (series != null) {
                    // One slot longer so the "all products" label sits at index 0; for example,
                    // series {A, B} becomes {all, A, B}.
                    String[] list = new String[series.length + 1];
                    list[0] = mContext.getString(R.string.all_product);
                    System.arraycopy(series, 0, list, 1, series.length);
                    return list;
                }
            } catch (Exception e) {
                // Any failure, including network and parse errors, ends in null instead of an
                // exception reaching the task.
                Log.d(LOG_TAG, "GetProductListAsycTask Exception: " + e);
            }
            return null;
        }

        @Override
        protected void onPostExecute(String[] list) {
            // A failure sets mProductList to null, replacing any earlier list, but leaves the copy
            // saved in the preferences untouched.
            mProductList = list;
            if (list != null) {
                mPreference.setProductList(list);
            }
            // Posted on success and failure alike; receivers tell them apart by whether
            // mProductList is null.
            mHandler.sendEmptyMessage(Const.MSG_GET_PRODUCT_LIST_COMPELETE);
        }
    }

    /**
     * Sums this month's sales of the user's shops into the profile and posts 102, or 103 when
     * the server refuses the token.
     */
    public static void getMonthSalesCount(final Context context, final Handler handler) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Reads the shop table filled at login; with no shops the request goes out
                    // with an empty id array.
                    List<String[]> shops = readShopList(context);
                    String[] ids = new String[shops.size()];
                    for (int i = 0; i < ids.length; i++) {
                        ids[i] = shops.get(i)[0];
                    }
                    // Calendar.MONTH counts from zero, so 1 is added; in May, MONTH is 4 and the
                    // request asks for month "5".
                    Calendar now = Calendar.getInstance();
                    SalesRecordByMonthList month = ApiUtils.getObjectFromApi(new QueryByMonthApi(
                            ids, "", String.valueOf(now.get(Calendar.YEAR)),
                            String.valueOf(now.get(Calendar.MONTH) + 1)));
                    // A null response throws here and lands in the catch, so nothing is posted.
                    int code = month.getReturnCode();
                    if (code == QueryByMonthApi.SUCCESS) {
                        int sum = 0;
                        // Each entry is parsed and summed, for example {"3", "5"} gives 8; a null
                        // array gives 0, and a non-numeric entry throws, so nothing is saved or
                        // posted.
                        String[] counts = month.getSalesRecordCountList();
                        if (counts != null) {
                            for (String count : counts) {
                                sum += Integer.parseInt(count);
                            }
                        }
                        mPreference.setSalesMonCount(String.valueOf(sum));
                        handler.sendEmptyMessage(Const.MSG_GET_SALES_COUNT_COMPELETE);
                    } else if (code == QueryByMonthApi.ERR_TOKEN
                            || code == QueryByMonthApi.ERR_TOKEN_NULL) {
                        // Both token codes lead to the same logout message; any other return code
                        // posts nothing.
                        handler.sendEmptyMessage(Const.MSG_ERROR_TOKEN_LOGOUT);
                    }
                } catch (Exception e) {
                    Log.d(LOG_TAG, "getMonthSalesCount Exception: " + e);
                }
            }
        }).start();
    }

    // ------------------------------------------------------------------ area tree

    public static ArrayList<com.teltario.cntermclient.webservice.dataclass.AreaInfo> mAreaInfoList;

    /** Names of the area level listed in the area pickers; null until loaded, [0] is "all". */
    public static String[] platforms;
    public static String[] provinces;
    public static String[] cities;
    public static String[] counties;

    public static HashMap<String, String> mPlatformsMap = new HashMap<String, String>();
    public static HashMap<String, String> mProvincesMap = new HashMap<String, String>();
    public static HashMap<String, String> mCitiesMap = new HashMap<String, String>();
    public static HashMap<String, String> mCountiesMap = new HashMap<String, String>();
    public static HashMap<String, String[]> mPlatformProvinceMap = new HashMap<String, String[]>();
    public static HashMap<String, String[]> mProvinceCityMap = new HashMap<String, String[]>();
    public static HashMap<String, String[]> mCityCountyMap = new HashMap<String, String[]>();

    /** Area filter of a request; an id counts only when set and not "-1". */
    public static class AreaInfo extends com.teltario.cntermclient.webservice.dataclass.AreaInfo {
        public AreaInfo() {
            super();
        }

        /**
         * Null, "" and "-1" all count as unset, while "12" counts as set.
         */
        private static boolean isValid(String id) {
            return !TextUtils.isEmpty(id) && !"-1".equals(id);
        }

        public boolean isPlatformIdValid() { return isValid(platformId); }

        public boolean isProvinceIdValid() { return isValid(provinceId); }

        public boolean isCityIdValid() { return isValid(cityId); }

        public boolean isDistrictIdValid() { return isValid(districtId); }
    }

    // ------------------------------------------------------------------ dates

    /** A query period, both dates "yyyy-MM-dd". */
    public static class DatePeriodInfo {
        public String startDate;
        public String endDate;

        public DatePeriodInfo() {
        }
    }

    /** month is 1 to 12. */
    public static int getDaysByYearMonth(int year, int month) {
        // clear() drops the current time so only the given year and month decide the result; for
        // example, (2024, 2) gives 29 and (2023, 2) gives 28.
        Calendar cal = Calendar.getInstance();
        cal.clear();
        cal.set(year, month - 1, 1);
        return cal.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /** First and last day of the month (1 to 12). */
    public static DatePeriodInfo getFormatDateFromInt(int year, int month) {
        DatePeriodInfo info = new DatePeriodInfo();
        // Fields are zero-padded and Locale.US keeps ASCII digits; for example, (2024, 2) gives
        // the period 2024-02-01 to 2024-02-29.
        info.startDate = String.format(Locale.US, "%04d-%02d-01", year, month);
        info.endDate = String.format(Locale.US, "%04d-%02d-%02d", year, month,
                getDaysByYearMonth(year, month));
        return info;
    }

    /** {year, month} of the month before; month is 1 to 12. */
    public static int[] getLastYearMonth(int year, int month) {
        // For example, (2024, 1) gives {2023, 12} and (2024, 5) gives {2024, 4}.
        return month == 1 ? new int[]{year - 1, 12} : new int[]{year, month - 1};
    }

    /** {year, month} of the month after; month is 1 to 12. */
    public static int[] getNextYearMonth(int year, int month) {
        // For example, (2023, 12) gives {2024, 1}.
        return month == 12 ? new int[]{year + 1, 1} : new int[]{year, month + 1};
    }

    /** The day after a "yyyy-MM-dd" date, or the text unchanged when it is no such date. */
    public static String getSpecifiedDayAfter(String specifiedDay) {
        // A new SimpleDateFormat on each call, because that class is not safe to share between
        // threads.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        try {
            Calendar cal = Calendar.getInstance();
            // Parsing is lenient by default, so a day past the month's end rolls over: 30 February
            // of a non-leap year is read as 2 March, and the result is 3 March.
            cal.setTime(format.parse(specifiedDay));
            // add rolls the month and year too, so 31 December becomes 1 January of the next year.
            cal.add(Calendar.DAY_OF_MONTH, 1);
            return format.format(cal.getTime());
        } catch (ParseException e) {
            Log.d(LOG_TAG, "getSpecifiedDayAfter: " + e);
            return specifiedDay;
        }
    }

    /** The current time in the given SimpleDateFormat pattern. */
    public static String getDateToString(String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(new Date());
    }

    /**
     * Weeks start on Monday, and week 1 is the first week whose seven days all lie in the year, so
     * 31 December always falls in the year's last week (52 or 53).
     */
    private static Calendar weekCalendar() {
        Calendar cal = Calendar.getInstance();
        cal.clear();
        cal.setFirstDayOfWeek(Calendar.MONDAY);
        cal.setMinimalDaysInFirstWeek(7);
        return cal;
    }

    public static int getWeekOfYear(Date date) {
        Calendar cal = weekCalendar();
        // setTime sets every field, so only the week rules from weekCalendar affect the result.
        cal.setTime(date);
        return cal.get(Calendar.WEEK_OF_YEAR);
    }

    /** Monday to Sunday of the week as "M/d~M/d", e.g. 2023 week 19 is "5/8~5/14". */
    public static String getWeekDate(int year, int week) {
        Calendar cal = weekCalendar();
        cal.set(Calendar.YEAR, year);
        cal.set(Calendar.WEEK_OF_YEAR, week);
        // Monday of week 1 is the year's first Monday, so week n starts 7(n-1) days later; for the
        // worked example, the first Monday is January 2, and 126 days later is May 8.
        cal.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        String start = (cal.get(Calendar.MONTH) + 1) + "/" + cal.get(Calendar.DAY_OF_MONTH);
        // add, unlike set, rolls over month and year, so a week whose Monday is 12/28 prints as
        // 12/28~1/3.
        cal.add(Calendar.DAY_OF_MONTH, 6);
        return start + "~" + (cal.get(Calendar.MONTH) + 1) + "/" + cal.get(Calendar.DAY_OF_MONTH);
    }

    // ------------------------------------------------------------------ JSON and logging

    private static final Gson sGson = new Gson();

    /**
     * One Gson instance is shared; Gson can be used from several threads at once.
     */
    public static Gson getGsonInstance() {
        return sGson;
    }

    /**
     * These four delegate to ApiUtils, so a missing key or wrong type is handled as ApiUtils
     * handles it.
     */
    public static String getStringFromJsonObj(JSONObject jsonObj, String key) {
        return ApiUtils.getStringFromJsonObj(jsonObj, key);
    }

    public static int getIntFromJsonObj(JSONObject jsonObj, String key) {
        return ApiUtils.getIntFromJsonObj(jsonObj, key);
    }

    public static JSONObject getJsonObjFromJsonObj(JSONObject jsonObj, String key) {
        return ApiUtils.getJsonObjFromJsonObj(jsonObj, key);
    }

    public static JSONArray getJSONArrayFromJsonObj(JSONObject jsonObj, String key) {
        return ApiUtils.getJSONArrayFromJsonObj(jsonObj, key);
    }

    /** The entries as one line, "、" between them; "" for null. */
    public static String getListString(String[] list) {
        // For example, {"a", "b"} gives "a、b", and an empty array gives "".
        return list == null ? "" : TextUtils.join("、", list);
    }

    public static void log(String tag, String msg) {
        // Debug output appears only when Const.LOG_ENABLED is on.
        if (Const.LOG_ENABLED) {
            Log.d(tag, msg);
        }
    }

    // ------------------------------------------------------------------ permissions / device

    /**
     * True when every permission of Const.PERMISSIONS_LIST that this Android version still grants
     * is granted; otherwise asks for them and returns false. Storage needs no permission for the
     * app's own folders, and Android no longer grants WRITE (API 30+) or READ (API 33+) access.
     */
    public static boolean checkPermission(Activity activity) {
        List<String> missing = new ArrayList<String>();
        for (String permission : Const.PERMISSIONS_LIST) {
            if ((android.Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission)
                    && Build.VERSION.SDK_INT >= 30)
                    || (android.Manifest.permission.READ_EXTERNAL_STORAGE.equals(permission)
                    && Build.VERSION.SDK_INT >= 33)) {
                continue;
            }
            // Only missing permissions are collected, so ones already granted do not show up again
            // in the system dialog.
            if (ContextCompat.checkSelfPermission(activity, permission)
                    != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            return true;
        }
        // The answer arrives later in the activity's onRequestPermissionsResult with
        // Const.PERMISSIONS_REQUEST_CODE; this method returns before the user responds.
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]),
                Const.PERMISSIONS_REQUEST_CODE);
        return false;
    }

    /**
     * The device IMEI; where Android withholds it from apps (API 29+ or no permission), the
     * device's ANDROID_ID; "" when neither is known.
     */
    public static String getPhoneIMEI(Context context) {
        String id = null;
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(
                    Context.TELEPHONY_SERVICE);
            id = tm.getDeviceId();
        } catch (SecurityException e) {
            Log.d(LOG_TAG, "getPhoneIMEI: " + e);
        }
        // An empty id, as well as null, falls back to ANDROID_ID.
        if (TextUtils.isEmpty(id)) {
            id = Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
        }
        return id == null ? "" : id;
    }

    public static String getAppVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0)
                    .versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String getSystemModel() {
        return Build.MODEL;
    }

    /** The first IPv4 address of an interface that is up and not loopback; "" when none. */
    public static String getIPAddress(Context context) {
        try {
            // Interfaces and addresses are checked in the order the system lists them, so with
            // several networks up the result follows that order; IPv6 addresses are skipped.
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!ni.isUp() || ni.isLoopback()) {
                    continue;
                }
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            // A SocketException, or a null enumeration that makes Collections.list throw, ends
            // here with "".
            Log.d(LOG_TAG, "getIPAddress: " + e);
        }
        return "";
    }

    /** android.os.SystemProperties.getBoolean, or def where it cannot be read. */
    public static boolean getSystemPropBoolean(String key, boolean def) {
        try {
            // The class is not part of the public SDK, so it is reached by reflection; any lookup,
            // access or invocation failure returns def.
            Class<?> props = Class.forName("android.os.SystemProperties");
            return (Boolean) props.getMethod("getBoolean", String.class, boolean.class)
                    .invoke(null, key, def);
        } catch (Exception e) {
            return def;
        }
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(
                Context.CONNECTIVITY_SERVICE);
        // A missing service or no active network counts as not connected.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isGPSEnabled(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Only the GPS provider is checked, so network-based location alone gives false.
        return lm != null && lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    // ------------------------------------------------------------------ sales and repair data

    public static class SalesGeoData {
        public String platform;
        public String shopCount;
        public String shopSalesCount;
        public String managerCount;
        public String managerSalesCount;
        public String promoterCount;
        public String promoterSalesCount;
    }

    public static class SalesShopData {
        public String shopName;
        public String salesCount;
    }

    public static class SalesManagerData {
        public String managerName;
        public String salesCount;
    }

    public static class SalesPromoterData {
        public String promoterName;
        public String salesCount;
    }

    public static class SalesManagerDetailData {
        public String promoterName;
        public String shopName;
        public String salesCount;
    }

    public static class SalesDataOfProduct {
        public ArrayList<SubSalesDataOfProduct> productList;
        public String salesCount;
        public String productCount;
        public String shopCount;
        public String modelCount;
    }

    public static class SubSalesDataOfProduct {
        public String productName;
        public String productSalesCount;
        public String productSalesPercent;
    }

    public static class SubSalesDataOfModel {
        public String modelName;
        public String modelSalesCount;
        public String modelSalesPercent;
    }

    public static class SalesProductDataOfPromoter {
        public String productName;
        public String salesCount;
    }

    public static class SalesModelDataOfProduct {
        public String modelName;
        public String salesCount;
    }

    public static class SalesDetailOfProduct {
        public String productName;
        public String modelName;
        public String uploadTime;
    }

    public static class SalesDetailInfo {
        public String productName;
        public String imei;
        public String model;
        public String sn;
        public String shop;
        public String uploader;
        public String uploadTime;
    }

    public static class ShopDetailInfo {
        public String shopName;
        public String manager;
        public String promoter;
        public String cost;
        public String telephone;
        public String address;
    }

    public static class ManagerDetailInfo {
        public String managerName;
        public String level;
        public String promoter;
        public String shop;
    }

    public static class PromoterDetailInfo {
        public String promoterName;
        public String level;
        public String manager;
        public String shop;
    }

    public static class RepairHistoryInfo {
        public String repairId;
        public String sn;
        public String repaireStatus;
        public String expectingDate;
        public String productName;
        public String repairStart;
        public String express;
        public String tracePhone;
        public String note;
    }

    // ------------------------------------------------------------------ attendance data

    /** A location fix and its address. */
    public static class GPSInfo implements Parcelable {
        public String latitude;
        public String longitude;
        public String altitude;
        public String province;
        public String city;
        public String address;
        public String subAddress;
        public String describe;

        public GPSInfo() {
        }

        /**
         * Reads the fields in exactly the order writeToParcel writes them; a new field must go in
         * the same place in both.
         */
        protected GPSInfo(Parcel in) {
            latitude = in.readString();
            longitude = in.readString();
            altitude = in.readString();
            province = in.readString();
            city = in.readString();
            address = in.readString();
            subAddress = in.readString();
            describe = in.readString();
        }

        /**
         * Sets every field back to null so the object can be reused for the next fix.
         */
        public void clear() {
            latitude = null;
            longitude = null;
            altitude = null;
            province = null;
            city = null;
            address = null;
            subAddress = null;
            describe = null;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(latitude);
            dest.writeString(longitude);
            dest.writeString(altitude);
            dest.writeString(province);
            dest.writeString(city);
            dest.writeString(address);
            dest.writeString(subAddress);
            dest.writeString(describe);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Parcelable requires CREATOR to rebuild the object from a Parcel and to size arrays of
         * it.
         */
        public static final Parcelable.Creator<GPSInfo> CREATOR = new Parcelable.Creator<GPSInfo>() {
            @Override
            public GPSInfo createFromParcel(Parcel in) {
                return new GPSInfo(in);
            }

            @Override
            public GPSInfo[] newArray(int size) {
                return new GPSInfo[size];
            }
        };
    }

    /** One clock-in or clock-out; filepath is the photo, if any. */
    public static class ClockInOutInfo {
        public String ShopId;
        public String PunchTime;
        public String Address;
        public String Province;
        public String City;
        public String Lat;
        public String Lon;
        public String Alt;
        public String Memo;
        public String filepath;
    }

    // ------------------------------------------------------------------ files

    /** The app's folder in its external files directory (internal storage when there is none). */
    public static String getAppRootPath() {
        // AppContext must already hold a context, or this call fails.
        Context context = AppContext.getContext();
        // getExternalFilesDir gives null when shared storage is not available; the internal files
        // folder is then used. Neither needs a storage permission, and the folder is not created
        // here.
        File base = context.getExternalFilesDir(null);
        if (base == null) {
            base = context.getFilesDir();
        }
        return new File(base, "CNTermClient").getPath();
    }

    /**
     * The subfolders are plain string joins onto the root; none of them is created here.
     */
    public static String getAppAdPath() {
        return getAppRootPath() + "/ad";
    }

    public static String getAppAttendancePath() {
        return getAppRootPath() + "/attendance";
    }

    public static String getAppImageLoaderCachePath() {
        return getAppRootPath() + "/imagecache";
    }

    /** Database files are kept per account, so one user's cached records stay with that user. */
    private static String getAccountDbName(Context context, String name) {
        // A fresh UserPreference is read on each call, so the name follows the saved account; for
        // example, account "abc" and name "product" give "abc_product.db".
        return new UserPreference(context).getUserAccount() + "_" + name + ".db";
    }

    public static String getClockInOutTableName(Context context) {
        return getAccountDbName(context, "clockinout");
    }

    public static String getProductTableName(Context context) {
        return getAccountDbName(context, "product");
    }

    public static String getShopTableName(Context context) {
        return getAccountDbName(context, "shoplist");
    }

    // ------------------------------------------------------------------ UI

    public static void hideInputMethod(Context context, View view) {
        if (view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(
                Context.INPUT_METHOD_SERVICE);
        // Hides the keyboard using the view's window token; a null view returns early above.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static boolean isInputMethodActive(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(
                Context.INPUT_METHOD_SERVICE);
        // True when the view is the current target of the input method.
        return imm.isActive(view);
    }

    public static int getStatusBarHeight(Context context) {
        // Looks up the platform's status_bar_height dimension by name; 0 when that resource is not
        // found.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public static int getDeviceWidth(Context context) {
        // Width in pixels from the current display metrics, so it changes with orientation.
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
