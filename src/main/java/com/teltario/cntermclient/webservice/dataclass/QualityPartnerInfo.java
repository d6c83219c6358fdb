/*
 * Holds one partner's fields as text and passes them between Android components as a Parcelable.
 * writeToParcel writes the eight fields in one fixed order, the Parcel constructor reads them back
 * in the same order, and CREATOR is how the platform reaches that constructor. Setters fill the
 * fields after the no-argument constructor leaves them all null, and writeString and readString
 * carry null through unchanged.
 */
package com.teltario.cntermclient.webservice.dataclass;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One confirmed partner, built from a positional row of the partner reply and handed to its list
 * page in the fragment arguments.
 */
public class QualityPartnerInfo implements Parcelable {
    /**
     * id, effect, level and firstLevelNum have setters but no getters, yet they still travel
     * through the parcel with the other fields.
     */
    private String id;
    private String avatar;
    private String nickname;
    private String effect;
    private String level;
    private String firstLevelNum;
    private String zenCoinNum;
    private String time;

    public QualityPartnerInfo() { }

    public void setId(String id) {
        this.id = id;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setEffect(String effect) {
        this.effect = effect;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public void setFirstLevelNum(String firstLevelNum) {
        this.firstLevelNum = firstLevelNum;
    }

    public String getZenCoinNum() {
        return zenCoinNum;
    }

    public void setZenCoinNum(String zenCoinNum) {
        this.zenCoinNum = zenCoinNum;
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
        dest.writeString(id);
        dest.writeString(avatar);
        dest.writeString(nickname);
        dest.writeString(effect);
        dest.writeString(level);
        dest.writeString(firstLevelNum);
        dest.writeString(zenCoinNum);
        dest.writeString(time);
    }

    /**
     * Reads must follow writeToParcel field for field; a new field has to go in at the same
     * position in both, or every later field lands in the wrong slot.
     */
    protected QualityPartnerInfo(Parcel in) {
        id = in.readString();
        avatar = in.readString();
        nickname = in.readString();
        effect = in.readString();
        level = in.readString();
        firstLevelNum = in.readString();
        zenCoinNum = in.readString();
        time = in.readString();
    }

    /**
     * The platform finds this public static field by the name CREATOR; newArray builds typed
     * arrays of this class.
     */
    public static final Creator<QualityPartnerInfo> CREATOR = new Creator<QualityPartnerInfo>() {
        @Override
        public QualityPartnerInfo createFromParcel(Parcel source) {
            return new QualityPartnerInfo(source);
        }

        @Override
        public QualityPartnerInfo[] newArray(int size) {
            return new QualityPartnerInfo[size];
        }
    };
}
