/*
 * Shows one day's punch records passed in by the screen that opened it. onCreate finishes at once
 * unless Util.checkPermission passes and no token error is pending. Otherwise initUIComponent
 * builds the list, and handleIntentData takes the date text and the list of
 * AttendanceResultAdapter.DayAttendanceInfo from the intent. The adapter reads the activity's
 * mAttendanceList directly, so replacing that field and calling notifyDataSetChanged refreshes the
 * list. No network request is made here.
 */
package com.teltario.cntermclient.attendance;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.teltario.cntermclient.R;
import com.teltario.cntermclient.utils.Util;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class AttendanceDetailActivity extends Activity {
	private static final String LOG_TAG = "CNTerm.AttendanceDetailActivity";

	/**
	 * Starts empty so the adapter has a list to count when the intent brings no bundle.
	 */
	private ArrayList<AttendanceResultAdapter.DayAttendanceInfo> mAttendanceList = new ArrayList();
    private AttendanceDetailAdapter mAdatper;
    /**
     * Scratch reference to the holder of the row being bound; each row's own holder is kept in its
     * view tag.
     */
    private ViewHolder mHolder;

    private TextView mDateText;
    private ListView mList;
  
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(Util.checkPermission(this)&&!Util.showTokenError){
            setContentView(R.layout.attendance_detail_activity_layout);

            initUIComponent();
            handleIntentData();
        }else{
            finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("AttendanceDetailActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("AttendanceDetailActivity");
        MobclickAgent.onPause(this);
    }

    public void initUIComponent() {
        mDateText = (TextView) findViewById(R.id.date_text);
        mList = (ListView) findViewById(R.id.detail_list);

        mAdatper = new AttendanceDetailAdapter();
        mList.setAdapter(mAdatper);

        ActionBar actionBar = getActionBar(); // android native
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean returnValue = true;
        int id = item.getItemId();
        switch(id) {
            case android.R.id.home:
                finish();
                break;
            default:
                returnValue = super.onOptionsItemSelected(item);
                break;
        }
        return returnValue;
    }

    public void handleIntentData() {
        Intent mIntent = getIntent();

        if (mIntent != null) {
            // The date comes from the "attendance_detail" bundle, while the list is read from the
            // intent extra "info_list"; the list is taken only when that bundle exists.
            Bundle bundle = mIntent.getBundleExtra("attendance_detail");
            
            if (bundle != null) {
                mDateText.setText(bundle.getString("date"));
                mAttendanceList = (ArrayList) mIntent.getSerializableExtra("info_list");
            }
        }

        // Needed because mAttendanceList was replaced after the adapter was attached in
        // initUIComponent.
        mAdatper.notifyDataSetChanged();
    }

    public class AttendanceDetailAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mAttendanceList.size();
        }

        @Override
        public Object getItem(int position) {
            return mAttendanceList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            String location;

            if (convertView == null) {
                mHolder = new ViewHolder();
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.attendance_detail_list_item, parent, false);
                mHolder.itemContentFirst = (TextView) convertView.findViewById(R.id.date);
                mHolder.itemContentSecond = (TextView) convertView.findViewById(R.id.location);
                convertView.setTag(mHolder);
            } else {
                mHolder = (ViewHolder) convertView.getTag();
            }

            if ((mAttendanceList != null) && (position < mAttendanceList.size())) {
                mHolder.itemContentFirst.setText(mAttendanceList.get(position).mPunchTime);
                location = mAttendanceList.get(position).mLocation;

                // An empty location, or one whose text contains "null", is replaced by the
                // GPS-failure string in the header colour.
                if (!TextUtils.isEmpty(location) && !location.contains("null")) {
                    mHolder.itemContentSecond.setTextColor(getResources().getColor(R.color.common_edit_text_color));
                } else {
                    location = getString(R.string.gps_fail);
                    mHolder.itemContentSecond.setTextColor(getResources().getColor(R.color.common_header_view_color));
                }

                // Breaks long text after the tenth character; for example, a 14-character location
                // shows 10 characters, a newline, then the last 4. The GPS-failure text is split
                // the same way when it is longer than 10 characters.
                if (location.length() > 10) {
                    location = location.substring(0, 10) + "\n" + location.substring(10, location.length());
                }

                mHolder.itemContentSecond.setText(location);
            }

            return convertView;
        }
    }

    /**
     * Holds the punch-time and location views of one row.
     */
    public static class ViewHolder {
        TextView itemContentFirst;
        TextView itemContentSecond;
    }
}
