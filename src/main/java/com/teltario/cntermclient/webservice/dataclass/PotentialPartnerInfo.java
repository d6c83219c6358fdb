package com.teltario.cntermclient.webservice.dataclass;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One potential partner (a sold device not yet joined), built from a positional row of the
 * partner reply and handed to its list page in the fragment arguments.
 */
public class PotentialPartnerInfo implements Parcelable {
    private String imei1;
    private String imei2;
    private String time;

    public PotentialPartnerInfo() { }

    public String getImei1() {
        return imei1;
    }

    public void setImei1(String imei1) {
        this.imei1 = imei1;
    }

    public void setImei2(String imei2) {
        this.imei2 = imei2;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor reads in this order.
        dest.writeString(imei1);
        dest.writeString(imei2);
        dest.writeString(time);
    }

    protected PotentialPartnerInfo(Parcel in) {
        imei1 = in.readString();
        imei2 = in.readString();
        time = in.readString();
    }

    public static final Creator<PotentialPartnerInfo> CREATOR = new Creator<PotentialPartnerInfo>() {
        @Override
        public PotentialPartnerInfo createFromParcel(Parcel source) {
            return new PotentialPartnerInfo(source);
        }

        @Override
        public PotentialPartnerInfo[] newArray(int size) {
            return new PotentialPartnerInfo[size];
        }
    };
}
