package com.teltario.cntermclient.webservice.dataclass;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One punch row as the server sends it (Gson maps it by field name): time "yyyy-MM-dd HH:mm:ss",
 * checkFlag "in" for a check-in and anything else for a check-out, and the address.
 */
public class PersonAttendanceDetailInfo implements Parcelable {
    private String time;
    private String checkFlag;
    private String address;

    public String getTime() {
        return time;
    }

    public String getCheckFlag() {
        return checkFlag;
    }

    public String getAddress() {
        return address;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.time);
        dest.writeString(this.checkFlag);
        dest.writeString(this.address);
    }

    public PersonAttendanceDetailInfo() { }

    protected PersonAttendanceDetailInfo(Parcel in) {
        this.time = in.readString();
        this.checkFlag = in.readString();
        this.address = in.readString();
    }

    public static final Parcelable.Creator<PersonAttendanceDetailInfo> CREATOR = new Parcelable.Creator<PersonAttendanceDetailInfo>() {
        @Override
        public PersonAttendanceDetailInfo createFromParcel(Parcel source) {
            return new PersonAttendanceDetailInfo(source);
        }

        @Override
        public PersonAttendanceDetailInfo[] newArray(int size) {
            return new PersonAttendanceDetailInfo[size];
        }
    };
}
