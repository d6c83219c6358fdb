/*
 * Parses an account response. It reads code and message from the top level. Only when code is 0
 * and a "result" object exists does it copy the profile strings and build three lists from arrays
 * there: menu permission strings, StoreList stores and AreaInfo areas. Each list is created before
 * its filler runs, so a failure partway through keeps the entries read so far and is only logged.
 * Otherwise every field except returnCode and returnMsg, the lists included, stays null, so
 * callers should check getReturnCode before using the rest.
 */
package com.teltario.cntermclient.webservice.item.account;

import android.util.Log;

import com.teltario.cntermclient.utils.Util;
import com.teltario.cntermclient.webservice.dataclass.AreaInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AccountInfo {

    private static final String LOG_TAG = "CNTerm.AccountInfo";

    private int returnCode;
    private String returnMsg;
    private String avatarId;
    private String account;
    private String name;
    private String active;
    private String mobilephone;
    private String companyName;
    private String sessionToken;
    private String salesTarget;
    private String salesMonCount;
    private String role;
    private String level;
    private String zenlifeUid;
    private String zenlifeToken;
    private List<String> mMenuAuthList;

    /**
     * Public, unlike the other fields, and has no getter.
     */
    public String auid;


    private List<StoreList> mStoreList;

    private List<AreaInfo> mAreaInfoList;

    public AccountInfo(JSONObject jsonObj) {
        returnCode = Util.getIntFromJsonObj(jsonObj, "code");
        returnMsg = Util.getStringFromJsonObj(jsonObj, "message");
        Log.d(LOG_TAG, "" + returnCode);
        // Zero means success. Any other code skips all further parsing.
        if (returnCode == 0) { //Request success
            JSONObject jsonResult = Util.getJsonObjFromJsonObj(jsonObj, "result");
            // A missing "result" object leaves the profile fields and lists null even though the
            // code reported success.
            if (jsonResult != null) {
                avatarId = Util.getStringFromJsonObj(jsonResult, "avatarId");
                account = Util.getStringFromJsonObj(jsonResult, "account");
                name = Util.getStringFromJsonObj(jsonResult, "name");
                active = Util.getStringFromJsonObj(jsonResult, "active");
                mobilephone = Util.getStringFromJsonObj(jsonResult, "mobilephone");
                companyName = Util.getStringFromJsonObj(jsonResult, "companyName");
                sessionToken = Util.getStringFromJsonObj(jsonResult, "sessionToken");
                salesTarget = Util.getStringFromJsonObj(jsonResult, "salesTarget");
                salesMonCount = Util.getStringFromJsonObj(jsonResult, "salesMonCount");
                role = Util.getStringFromJsonObj(jsonResult, "role");
                level = Util.getStringFromJsonObj(jsonResult, "level");
                zenlifeUid = Util.getStringFromJsonObj(jsonResult, "zenlifeUid");
                zenlifeToken = Util.getStringFromJsonObj(jsonResult, "zenlifeToken");
                auid = Util.getStringFromJsonObj(jsonResult, "auid");

                JSONArray jMenuAuthList = Util.getJSONArrayFromJsonObj(jsonResult, "menuAuthList");
                // Each list has its own try, so a bad menu entry does not stop the stores or areas
                // from being read.
                try {
                    mMenuAuthList = new ArrayList<String>();
                    addToMenuAuthList(jMenuAuthList);
                } catch (Exception e) {
                    Log.d(LOG_TAG, "Exception:" + e);
                }


                JSONArray jStoreList = Util.getJSONArrayFromJsonObj(jsonResult, "storeList");
                try {
                    mStoreList = new ArrayList<StoreList>();
                    addToStoreList(jStoreList);
                } catch (Exception e) {
                    Log.d(LOG_TAG, "Exception:" + e);
                }

                JSONArray jArea = Util.getJSONArrayFromJsonObj(jsonResult, "areas");
                try {
                    mAreaInfoList = new ArrayList<AreaInfo>();
                    addToAreaList(jArea);
                } catch (Exception e) {
                    Log.d(LOG_TAG, "Exception:" + e);
                }
            }
        }
    }

    /**
     * A null array leaves the list empty rather than null. getJSONObject throws on an element that
     * is not an object, which ends the loop with the earlier stores kept.
     */
    private void addToStoreList(JSONArray jsonArray) throws Exception {
        if (jsonArray != null) {
            for(int i = 0; i < jsonArray.length(); i++) {
                mStoreList.add(new StoreList(jsonArray.getJSONObject(i)));
            }
        }
    }

    /**
     * Same pattern as the store list: a missing array gives an empty list, and a bad element keeps
     * the areas added before it.
     */
    private void addToAreaList(JSONArray jsonArray) throws Exception {
        if (jsonArray != null) {
            for(int i = 0; i < jsonArray.length(); i++) {
                mAreaInfoList.add(new AreaInfo(jsonArray.getJSONObject(i)));
            }

        }
    }

    /**
     * Must run after mMenuAuthList has been created, or the add calls would fail on null.
     */
    private void addToMenuAuthList(JSONArray jsonArray) throws Exception {

        if (jsonArray != null) {
            for(int i = 0; i < jsonArray.length(); i++) {
                mMenuAuthList.add(jsonArray.getString(i));
            }
        }
    }

    public int getReturnCode() { return returnCode; }

    public String getReturnMsg() { return returnMsg; }

    public String getAvatarId() { return avatarId; }

    public String getAccount() { return account; }

    public String getName() { return name; }

    public String getActive() {  return active; }

    public String getMobilephone() { return mobilephone; }

    public String getCompanyName() { return companyName; }

    public String getSessionToken() {  return sessionToken; }

    public String getSalesTarget() { return salesTarget; }

    public String getRole() { return role; }

    public String getLevel() { return level; }

    public String getSalesMonCount() { return salesMonCount; }

    public List<StoreList> getStoreList() { return mStoreList; }

    /**
     * The cast holds because the only assignment is an ArrayList made in the constructor. Returns
     * null when that code was skipped.
     */
    public ArrayList<AreaInfo> getAreaInfoList() { return (ArrayList<AreaInfo>) mAreaInfoList; }

    public String getZenlifeUid() { return zenlifeUid;}

    public String getZenlifeToken() { return zenlifeToken; }

    public List<String> getmMenuAuthList() { return mMenuAuthList;}

    /**
     * Replaces the parsed list. The getter then returns this same reference.
     */
    public void setmMenuAuthList(List<String> MenuAuthList) { mMenuAuthList = MenuAuthList;}

}
