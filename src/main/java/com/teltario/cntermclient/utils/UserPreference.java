/*
 * Wraps one private preferences file, which AppContext opens once at start-up. Getters read the
 * file on each call rather than caching values. Setters write through apply, and clearSession
 * removes the session entries in one edit. Plain string fields read as "" when missing, while the
 * token, ads and product list have their own missing values.
 */
package com.teltario.cntermclient.utils;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * The saved profile of the logged-in user (Util.mPreference). The account stays after logout so
 * the login screen can fill it in; clearSession removes the rest of the profile.
 */
public class UserPreference {

    /**
     * Field keys local to this file; the token and account keys come from Const instead.
     */
    private static final String PREF_NAME = "cnterm_profile";
    private static final String USER_NAME = "UserName";
    private static final String USER_TYPE = "UserType";
    private static final String USER_LEVEL = "UserLevel";
    private static final String SALES_MON_COUNT = "SalesMonCount";
    private static final String SHOP_ID = "ShopId";
    private static final String AUID = "Auid";
    private static final String EASY_UID = "EasyUID";
    private static final String EASY_TOKEN = "EasyToken";
    private static final String AD_DATA = "AdData";
    private static final String PRODUCT_LIST = "ProductList";

    private final SharedPreferences mPrefs;

    public UserPreference(Context context) {
        // The application context is used so the stored SharedPreferences does not hold on to an
        // activity.
        mPrefs = context.getApplicationContext().getSharedPreferences(PREF_NAME,
                Context.MODE_PRIVATE);
    }

    private String get(String key) {
        // A missing key reads as "", so callers cannot tell an unset field from an empty one.
        return mPrefs.getString(key, "");
    }

    private void set(String key, String value) {
        // apply updates memory at once and writes to disk in the background, so a read right after
        // a set already sees the new value.
        mPrefs.edit().putString(key, value).apply();
    }

    public String getSessionToken() {
        // Unlike the other fields it defaults to null, so "no saved session" differs from an empty
        // token.
        return mPrefs.getString(Const.SESSION_TOKEN, null);
    }

    /**
     * Passing null makes putString remove the key, so the next getSessionToken returns null.
     */
    public void setSessionToken(String token) {
        set(Const.SESSION_TOKEN, token);
    }

    public String getUserAccount() { return get(Const.ACCOUNT); }

    public void setUserAccount(String account) { set(Const.ACCOUNT, account); }

    public String getUserName() { return get(USER_NAME); }

    public void setUserName(String name) { set(USER_NAME, name); }

    public String getUserType() { return get(USER_TYPE); }

    public void setUserType(String role) { set(USER_TYPE, role); }

    public String getUserLevel() { return get(USER_LEVEL); }

    public void setUserLevel(String level) { set(USER_LEVEL, level); }

    public String getSalesMonCount() { return get(SALES_MON_COUNT); }

    public void setSalesMonCount(String count) { set(SALES_MON_COUNT, count); }

    public String getShopId() { return get(SHOP_ID); }

    public void setShopId(String shopId) { set(SHOP_ID, shopId); }

    public String getAuid() { return get(AUID); }

    public void setAuid(String auid) { set(AUID, auid); }

    public String getEasyUID() { return get(EASY_UID); }

    public void setEasyUID(String uid) { set(EASY_UID, uid); }

    public String getEasyToken() { return get(EASY_TOKEN); }

    public void setEasyToken(String token) { set(EASY_TOKEN, token); }

    /** JSON array of AdInfo; "[]" until the first ad list is saved. */
    public String getAdData() { return mPrefs.getString(AD_DATA, "[]"); }

    public void setAdData(String json) { set(AD_DATA, json); }

    /** The stored copy of the product list, or null when none was saved. */
    public String[] getProductList() {
        // Null when the list was never saved.
        String json = mPrefs.getString(PRODUCT_LIST, null);
        if (json == null) {
            return null;
        }
        try {
            JSONArray array = new JSONArray(json);
            // A stored value such as ["a","b"] gives the array {"a", "b"}; a stored value that is
            // not a JSON array reads as null, the same as never saved.
            String[] list = new String[array.length()];
            for (int i = 0; i < list.length; i++) {
                list[i] = array.getString(i);
            }
            return list;
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * Stored as the text of a JSON array so that getProductList can parse it back into an array.
     */
    public void setProductList(String[] list) {
        JSONArray array = new JSONArray();
        for (String item : list) {
            array.put(item);
        }
        set(PRODUCT_LIST, array.toString());
    }

    /** Removes the session token and the profile; the account, ads and product list stay. */
    public void clearSession() {
        // All removals go through one editor, so they are applied together.
        mPrefs.edit().remove(Const.SESSION_TOKEN).remove(USER_NAME).remove(USER_TYPE)
                .remove(USER_LEVEL).remove(SALES_MON_COUNT).remove(SHOP_ID).remove(AUID)
                .remove(EASY_UID).remove(EASY_TOKEN).apply();
    }
}
