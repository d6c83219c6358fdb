/*
 * Turns a month's flat punch list into one list row per day, each showing the day and how many
 * punches it has. setData stores the records and regroups them at once, keeping only records whose
 * date starts with the fragment's current year-month string. Days are kept both as a sorted key
 * list (row order) and as a map from day to its punches (row content), so both must be rebuilt
 * together. Tapping a row sorts that day's punches by time and opens the detail screen with them.
 */
package com.teltario.cntermclient.attendance;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.teltario.cntermclient.R;
import com.teltario.cntermclient.webservice.item.attendancerecord.QueryPunchCardList;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AttendanceResultAdapter extends BaseAdapter {
    private List<QueryPunchCardList> mPunchData;

    /**
     * Maps a two-digit day string to that day's punches; its keys always match mDateList, so its
     * size is the row count.
     */
    private Map<String, List<DayAttendanceInfo>> mTotalDataList = new HashMap<String, List<DayAttendanceInfo>>();

    /**
     * Row order: the same two-digit day keys, sorted after each regrouping.
     */
    private List<String> mDateList = new ArrayList<String>();

    private Context mContext;
    private AttendanceResultFragment mFragment;

    public static final String LOG_TAG = "CNTerm.AttendanceResultAdapter";

    /**
     * Year-month prefix copied from the fragment on each regrouping; formatDate reads its last two
     * characters as the month.
     */
    private String mCurrentShowDate;

    /**
     * Shared scratch field reassigned by every getView call, so it only points at the row
     * currently being bound.
     */
    private ViewHolder mHolder;

    public class DayShopInfo {
        String mday;
        String mShop;
    }

    /**
     * Serializable because the day's list is passed to the detail activity as an Intent extra.
     */
    public static class DayAttendanceInfo implements Serializable {
        String mPunchTime;
        String mLocation;
        String mMemo;
    }

    public static class ViewHolder {
        TextView itemContentFirst;
        TextView itemContentSecond;
        View itemContent;
    }

    public AttendanceResultAdapter(Context context, AttendanceResultFragment fragment) {
        mContext = context;
        this.mFragment = fragment;
    }

    /**
     * The previous list is cleared in place before being replaced, which also empties it for any
     * other holder of that list.
     */
    public void setData(List<QueryPunchCardList> mList) {
        if (mPunchData != null) {
            mPunchData.clear();
        }
        mPunchData = mList;
        seperateAttendanceByDate();
    }

    @Override
    public int getCount() {
        return mTotalDataList != null ? mTotalDataList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Position indexes mDateList to find the day key, so positions follow sorted day order.
        return mTotalDataList != null ? mTotalDataList.get(mDateList.get(position)) : null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            mHolder = new ViewHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.attendance_list_item, parent, false);
            mHolder.itemContentFirst = (TextView) convertView.findViewById(R.id.date);
            mHolder.itemContentSecond = (TextView) convertView.findViewById(R.id.times);
            mHolder.itemContent = (View) convertView.findViewById(R.id.sales_list_content);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }
        if (mTotalDataList != null && position < mTotalDataList.size()) {
            final String day = mDateList.get(position);
            // Row count text is the number of punches recorded for that day.
            final String time = mTotalDataList.get(day).size() + "";
            mHolder.itemContentFirst.setText(formatDate(day));
            mHolder.itemContentSecond.setText(time + "次");
            mHolder.itemContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The cast holds because every list stored in the map is created as an
                    // ArrayList.
                    ArrayList<DayAttendanceInfo> info_list = (ArrayList<DayAttendanceInfo>) mTotalDataList.get(day);
                    Collections.sort(info_list,mDayAttComparator);
                    Intent intent = new Intent(mContext, AttendanceDetailActivity.class);
                    Bundle bundle = new Bundle();
                    // Title is the fragment's header text plus the day with any leading zero
                    // dropped; day "07" becomes "7" followed by the day marker.
                    bundle.putString("date", mFragment.getDateText() + (day.startsWith("0") ? day.substring(1) : day) + "日");
                    intent.putExtra("info_list", info_list);
                    intent.putExtra("attendance_detail", bundle);
                    mContext.startActivity(intent);
                }
            });
        }
        return convertView;
    }

    /**
     * Month comes from the last two characters of mCurrentShowDate and both parts lose a leading
     * zero; show month "03" and day "05" give "3月5日". Requires seperateAttendanceByDate to have
     * run first so mCurrentShowDate is set.
     */
    public String formatDate(String date) {

        String date2 = mCurrentShowDate.substring(mCurrentShowDate.length() - 2, mCurrentShowDate.length());
        if (date2.startsWith("0")) {
            date2 = date2.substring(1, 2);
        }
        String date3 = "";
        if (date.startsWith("0")) {
            date3 = date2 + "月" + date.substring(1, 2) + "日";
        } else {
            date3 = date2 + "月" + date + "日";
        }

        return date3;
    }

    /**
     * Orders punches by time of day by removing colons and comparing as integers; "08:30:15"
     * becomes 83015, so it sorts before "12:00:00" (120000).
     */
    Comparator<DayAttendanceInfo> mDayAttComparator = new Comparator<DayAttendanceInfo>() {
        @Override
        public int compare(DayAttendanceInfo lhs, DayAttendanceInfo rhs) {
           return Integer.parseInt(lhs.mPunchTime.replace(":","").trim()) > Integer.parseInt(rhs.mPunchTime.replace(":","").trim()) ? 1 :
                  Integer.parseInt(lhs.mPunchTime.replace(":","").trim()) == Integer.parseInt(rhs.mPunchTime.replace(":","").trim()) ? 0 : -1;
        }
    };

    Comparator<DayShopInfo> mDayShopComparator = new Comparator<DayShopInfo>() {
        @Override
        public int compare(DayShopInfo lhs, DayShopInfo rhs) {
            return Integer.parseInt(lhs.mday) > Integer.parseInt(rhs.mday) ? 1 :
                   Integer.parseInt(lhs.mday) == Integer.parseInt(rhs.mday) ? 0 : -1;
        }
    };

    /**
     * Expects record dates in "yyyy-MM-dd HH:mm:ss" form: characters 8 to 10 are the day and 11 to
     * 19 the time. Records from another month are logged and skipped.
     */
    public void seperateAttendanceByDate() {
        mCurrentShowDate = mFragment.getCurrentShowDate();
        Log.d(LOG_TAG, "seperateAttendanceByDate mCurrentShowDate = " + mCurrentShowDate);
        if (mTotalDataList != null) {
            mTotalDataList.clear();
        }
        if (mDateList != null) {
            mDateList.clear();
        }
        if (mPunchData != null && mPunchData.size() > 0) {
            for (int i = 0; i < mPunchData.size(); i++) {
                String date = mPunchData.get(i).getDate();
                if (date.startsWith(mCurrentShowDate)) {//判断处理当前日期的考勤打卡数据
                    DayAttendanceInfo info = new DayAttendanceInfo();
                    String day = date.substring(8, 10);
                    info.mPunchTime = date.substring(11, 19);
                    info.mLocation = mPunchData.get(i).getAddress();
                    info.mMemo = mPunchData.get(i).getMemo();
                    // The first punch of a day adds the day key; later punches append to the
                    // existing list.
                    if (!mDateList.contains(day)) {
                        mDateList.add(day);
                    }
                    if (mTotalDataList.get(day) == null) {
                        ArrayList<DayAttendanceInfo> infoList = new ArrayList<DayAttendanceInfo>();
                        infoList.add(info);
                        mTotalDataList.put(day, infoList);
                    } else {
                        List<DayAttendanceInfo> infoList = mTotalDataList.get(day);
                        infoList.add(info);
                        mTotalDataList.put(day, infoList);
                    }
                } else {
                    Log.d(LOG_TAG, "wrong addtendace data!");
                }
            }
            Log.d(LOG_TAG, "mTotalDataList size =" + mTotalDataList.size());
        }

        // String sort is enough because days are always two digits, so "09" comes before "10".
        Collections.sort(mDateList);
    }

}
