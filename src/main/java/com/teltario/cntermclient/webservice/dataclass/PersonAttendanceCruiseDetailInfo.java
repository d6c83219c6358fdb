/*
 * Holds one shop visit detail for a person: an id, a shop name, a total and three integer flags.
 * It implements Parcelable, so it can pass between Android components. writeToParcel and the
 * Parcel constructor must handle the six values in the same order, and CREATOR rebuilds instances,
 * including inside typed lists.
 */
package com.teltario.cntermclient.webservice.dataclass;

import android.os.Parcel;
import android.os.Parcelable;

public class PersonAttendanceCruiseDetailInfo implements Parcelable {
    private static final String LOG_TAG = "CNTerm.PersonAttendanceCruiseDetailInfo ";

    private String id;
    private String shopName;
    private int total;
    private int inFlag;
    private int outFlag;
    private int feedbackFlag;

    public void setId(String value) {
        id = value;
    }

    public String getId() {
        return id;
    }

    public void setShopName(String value) {
        shopName = value;
    }

    public String getShopName() {
        return shopName;
    }

    public void setTotal(int value) {
        total = value;
    }

    public int getTotal() {
        return total;
    }

    public void setInFlag(int value) {
        inFlag = value;
    }

    public int getInFlag() {
        return inFlag;
    }

    public void setOutFlag(int value) {
        outFlag = value;
    }

    public int getOutFlag() {
        return outFlag;
    }

    public void setFeedbackFlag(int value) {
        feedbackFlag = value;
    }

    public int getFeedbackFlag() {
        return feedbackFlag;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.shopName);
        dest.writeInt(this.total);
        dest.writeInt(this.inFlag);
        dest.writeInt(this.outFlag);
        dest.writeInt(this.feedbackFlag);
    }

    public PersonAttendanceCruiseDetailInfo() { }

    /**
     * Mirrors the write order exactly. total is read third, between shopName and the flags, just
     * as it was written.
     */
    protected PersonAttendanceCruiseDetailInfo(Parcel in) {
        this.id = in.readString();
        this.shopName = in.readString();
        this.total = in.readInt();
        this.inFlag = in.readInt();
        this.outFlag = in.readInt();
        this.feedbackFlag = in.readInt();
    }

    /**
     * Android uses this to create single instances and arrays from a Parcel. Containers that read
     * typed lists of this type depend on it too.
     */
    public static final Parcelable.Creator<PersonAttendanceCruiseDetailInfo> CREATOR = new Parcelable.Creator<PersonAttendanceCruiseDetailInfo>() {
        @Override
        public PersonAttendanceCruiseDetailInfo createFromParcel(Parcel source) {
            return new PersonAttendanceCruiseDetailInfo(source);
        }

        @Override
        public PersonAttendanceCruiseDetailInfo[] newArray(int size) {
            return new PersonAttendanceCruiseDetailInfo[size];
        }
    };
}
