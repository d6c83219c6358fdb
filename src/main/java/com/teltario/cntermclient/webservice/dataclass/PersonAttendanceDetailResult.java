/*
 * Bundles a person's attendance detail list with a feedback list, so both can pass between Android
 * components as one Parcelable. Each list is written with writeTypedList and read back with
 * createTypedArrayList, using each element type's CREATOR. The write order and the read order must
 * match.
 */
package com.teltario.cntermclient.webservice.dataclass;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class PersonAttendanceDetailResult implements Parcelable {
    private ArrayList<PersonAttendanceDetailInfo> dataList;
    private ArrayList<FeedbackInfo> feedbackList;

    public ArrayList<PersonAttendanceDetailInfo> getDataList() {
        return dataList;
    }

    public void setDataList(ArrayList<PersonAttendanceDetailInfo> value) {
        dataList = value;
    }

    public ArrayList<FeedbackInfo> getFeedbackList() {
        return feedbackList;
    }

    public void setFeedbackList(ArrayList<FeedbackInfo> value) {
        feedbackList = value;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * dataList is written first and feedbackList second. writeTypedList writes a null list as a -1
     * marker, so null survives the round trip as null and not as an empty list.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(dataList);
        dest.writeTypedList(feedbackList);
    }

    public PersonAttendanceDetailResult() { }

    /**
     * Reads the lists in the order they were written. Swapping them would make each element type's
     * CREATOR decode the wrong data.
     */
    protected PersonAttendanceDetailResult(Parcel in) {
        this.dataList = in.createTypedArrayList(PersonAttendanceDetailInfo.CREATOR);
        this.feedbackList = in.createTypedArrayList(FeedbackInfo.CREATOR);
    }

    public static final Parcelable.Creator<PersonAttendanceDetailResult> CREATOR = new Parcelable.Creator<PersonAttendanceDetailResult>() {
        @Override
        public PersonAttendanceDetailResult createFromParcel(Parcel source) {
            return new PersonAttendanceDetailResult(source);
        }

        @Override
        public PersonAttendanceDetailResult[] newArray(int size) {
            return new PersonAttendanceDetailResult[size];
        }
    };
}
