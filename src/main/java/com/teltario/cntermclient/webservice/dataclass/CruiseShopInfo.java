/*
 * Holds one shop visit record: an id, a shop name and three integer flags. It implements
 * Parcelable so it can travel between Android components. The write method and the Parcel
 * constructor must handle the fields in the same order, and CREATOR is how the platform rebuilds
 * instances.
 */
package com.teltario.cntermclient.webservice.dataclass;

import android.os.Parcel;
import android.os.Parcelable;

public class CruiseShopInfo implements Parcelable {
    private String id;
    private String shopName;
    private int inFlag;
    private int outFlag;
    private int feedbackFlag;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public int getInFlag() {
        return inFlag;
    }

    public void setInFlag(int inFlag) {
        this.inFlag = inFlag;
    }

    public int getOutFlag() {
        return outFlag;
    }

    public void setOutFlag(int outFlag) {
        this.outFlag = outFlag;
    }

    public int getFeedbackFlag() {
        return feedbackFlag;
    }

    public void setFeedbackFlag(int feedbackFlag) {
        this.feedbackFlag = feedbackFlag;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes two strings and then three ints. The order must match the Parcel constructor exactly,
     * because Parcel reads by position and not by name. Adding a field means adding it at the same
     * place in both.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.shopName);
        dest.writeInt(this.inFlag);
        dest.writeInt(this.outFlag);
        dest.writeInt(this.feedbackFlag);
    }

    public CruiseShopInfo() { }

    /**
     * Reads the values in the order writeToParcel wrote them. A mismatch would shift values
     * silently and put them in the wrong fields.
     */
    protected CruiseShopInfo(Parcel in) {
        this.id = in.readString();
        this.shopName = in.readString();
        this.inFlag = in.readInt();
        this.outFlag = in.readInt();
        this.feedbackFlag = in.readInt();
    }

    /**
     * The Parcel machinery looks up this static field to rebuild single instances and typed
     * arrays.
     */
    public static final Parcelable.Creator<CruiseShopInfo> CREATOR = new Parcelable.Creator<CruiseShopInfo>() {
        @Override
        public CruiseShopInfo createFromParcel(Parcel source) {
            return new CruiseShopInfo(source);
        }

        @Override
        public CruiseShopInfo[] newArray(int size) {
            return new CruiseShopInfo[size];
        }
    };
}
