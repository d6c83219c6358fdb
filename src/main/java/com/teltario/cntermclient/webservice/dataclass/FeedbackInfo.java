package com.teltario.cntermclient.webservice.dataclass;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One check item of a store as the server sends it (Gson maps it by field name), with the answer
 * the user fills in. FeedbackApi sends the list back whole, so every field the server gives is
 * kept.
 */
public class FeedbackInfo implements Parcelable {
    private String id;
    private String name;
    private String content;

    public String getName() {
        return name;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeString(this.content);
    }

    public FeedbackInfo() { }

    protected FeedbackInfo(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        this.content = in.readString();
    }

    public static final Parcelable.Creator<FeedbackInfo> CREATOR = new Parcelable.Creator<FeedbackInfo>() {
        @Override
        public FeedbackInfo createFromParcel(Parcel source) {
            return new FeedbackInfo(source);
        }

        @Override
        public FeedbackInfo[] newArray(int size) {
            return new FeedbackInfo[size];
        }
    };
}
