/*
 * Represents one element of the store array that AccountInfo reads. Its location, shop, company,
 * role, level and GPS strings are copied from JSON through Util. Instances compare by id in
 * reverse string order, and equality also looks only at the id.
 */
package com.teltario.cntermclient.webservice.item.account;

import com.teltario.cntermclient.utils.Util;

import org.json.JSONObject;

public class StoreList implements java.lang.Comparable<StoreList>{

    private String mID;
    private String mCountry;
    private String mProvince;
    private String mCity;
    private String mAddress;
    private String mAddress_memo;
    private String mShopName;
    private String mCompanyName;
    private String mRole;
    private String mLevel;
    private String mGPSX;
    private String mGPSY;
    private String mGPSZ;

    public StoreList(JSONObject jsonObj) {
        mID = Util.getStringFromJsonObj(jsonObj, "id");
        mCountry = Util.getStringFromJsonObj(jsonObj, "country");
        mProvince = Util.getStringFromJsonObj(jsonObj, "province");
        mCity = Util.getStringFromJsonObj(jsonObj, "city");
        mAddress = Util.getStringFromJsonObj(jsonObj, "address");
        mAddress_memo = Util.getStringFromJsonObj(jsonObj, "addressMemo");
        mShopName = Util.getStringFromJsonObj(jsonObj, "shopName");
        mCompanyName = Util.getStringFromJsonObj(jsonObj, "companyName");
        mRole = Util.getStringFromJsonObj(jsonObj, "role");
        mLevel = Util.getStringFromJsonObj(jsonObj, "level");
        mGPSX = Util.getStringFromJsonObj(jsonObj, "gpsx");
        mGPSY = Util.getStringFromJsonObj(jsonObj, "gpsy");
        mGPSZ = Util.getStringFromJsonObj(jsonObj, "gpsz");
    }

    public String getID() { return mID; }

    public String getCountry() { return mCountry; }

    public String getProvince() { return mProvince; }

    public String getCity() { return mCity; }

    public String getAddress() { return mAddress; }

    public String getMemo() { return mAddress_memo; }

    public String getShopName() { return mShopName; }

    public String getCompanyName() { return mCompanyName; }

    public String getRole() { return mRole; }

    public String getLevel() { return mLevel; }

    public String getGPSX() { return mGPSX; }

    public String getGPSY() { return mGPSY; }

    public String getGPSZ() { return mGPSZ; }

    /**
     * Both null ids count as equal. For two non-null ids the operands are swapped, giving
     * descending lexicographic order: with ids "9" and "10", "9" sorts first because the
     * comparison is by character, not numeric value.
     */
    public int compareTo(StoreList another) {
        if ((this.getID() == null) && (another.getID() == null)) return 0;
        if (this.getID() == null) return -1;
        if (another.getID() == null) return -2;
        return (another.getID().compareTo(this.getID()));
    }

    /**
     * Compares ids only. It needs a non-null id on this object, since mID.equals is called
     * directly.
     */
    @Override
    public boolean equals(Object obj) {
        return obj instanceof StoreList ?
                mID.equals(((StoreList) obj).getID()) : false;
    }
}
