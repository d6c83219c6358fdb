/*
 * Shows one person's attendance records and feedback for a single date, in two lists. onCreate
 * finishes at once unless Util.checkPermission passes and no token error is pending. Otherwise it
 * reads the person, date, role and store from the intent, shows a progress dialog and asks the
 * AttendanceFetcher for the details. The fetcher answers through the OnFetchListener methods:
 * onFetchPersonDetailFinished fills the two adapters, while onErr and onRequestErr turn failures
 * into toasts. Each of these three clears the fetcher's busy flag and dismisses the dialog.
 */
package com.teltario.cntermclient.attendance;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.teltario.cntermclient.R;
import com.teltario.cntermclient.utils.Util;
import com.teltario.cntermclient.utils.ViewUtils;
import com.teltario.cntermclient.webservice.dataclass.AreaInfo;
import com.teltario.cntermclient.webservice.dataclass.AttendancesInfo;
import com.teltario.cntermclient.webservice.dataclass.FeedbackInfo;
import com.teltario.cntermclient.webservice.dataclass.PersonAttendanceCruiseDetailInfo;
import com.teltario.cntermclient.webservice.dataclass.PersonAttendanceDetailInfo;
import com.teltario.cntermclient.webservice.dataclass.PersonAttendanceDetailResult;
import com.teltario.cntermclient.webservice.dataclass.PersonAttendanceInfo;
import com.umeng.analytics.MobclickAgent;

import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;

public class AttendanceCruiseDetailActivity extends Activity
        implements AttendanceFetcher.OnFetchListener{
    private static final String LOG_TAG = "CNTerm.AttendanceCruiseDetailActivity";

    private ListView lv_cruise_shop;
    private ListView lv_feedback;
    private AttendanceCruiseDetailAdapter attendanceCruiseDetailAdapter;
    private AttendanceFeedbackDetailAdapter attendanceFeedbackDetailAdapter;
    private AttendanceFetcher mFetcher;
    /**
     * Starts as a plain Dialog that is not showing, so showProgressDialog can call isShowing
     * before any real progress dialog exists; it is then replaced by the one ViewUtils builds.
     */
    private Dialog progressDialog;
    /**
     * Created in initUIComponent and passed to Util.onTockenError on a 401 reply.
     */
    private Handler handler;

    /**
     * Request parameters taken from the intent; endDate is computed in getData instead of being
     * read from the intent.
     */
    String personId;
    String startDate;
    String endDate;
    String role;
    String times;
    String storeId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When this check fails, finish runs before initUIComponent, so mFetcher stays null and
        // onDestroy skips its cleanup.
        if (Util.checkPermission(this) && !Util.showTokenError) {
            setContentView(R.layout.attendance_cruise_detail_activity_layout);

            initUIComponent();
            handleIntentData();
        } else {
            finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("AttendanceCruiseDetailActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("AttendanceCruiseDetailActivity");
        MobclickAgent.onPause(this);
    }

    /**
     * Must run before handleIntentData, because getData uses the progressDialog and mFetcher built
     * here.
     */
    public void initUIComponent() {
        lv_cruise_shop = (ListView) findViewById(R.id.lv_cruise_shop);
        lv_feedback = (ListView) findViewById(R.id.lv_feedback);

        attendanceCruiseDetailAdapter = new AttendanceCruiseDetailAdapter();
        lv_cruise_shop.setAdapter(attendanceCruiseDetailAdapter);

        attendanceFeedbackDetailAdapter = new AttendanceFeedbackDetailAdapter();
        lv_feedback.setAdapter(attendanceFeedbackDetailAdapter);

        progressDialog = new Dialog(this);

        // The activity is passed in as well, and its OnFetchListener methods below receive the
        // results.
        mFetcher = new AttendanceFetcher(getApplicationContext(), this, this);

        handler = new Handler();

        ActionBar actionBar = getActionBar(); // android native
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    public void handleIntentData() {
        Intent mIntent = getIntent();

        // If there is no intent, the fields stay unset and getData still runs with them.
        if (mIntent != null) {
            personId = getIntent().getStringExtra("personid");
            startDate = getIntent().getStringExtra("date");
            role = getIntent().getStringExtra("role");
            storeId = getIntent().getStringExtra("storeId");
        }
        getData();
    }

    public void getData(){
        Log.d(LOG_TAG,"getData ");
        showProgressDialog();
        // endDate is derived from startDate by Util.getSpecifiedDayAfter on every call, so it
        // always follows the current startDate.
        endDate = Util.getSpecifiedDayAfter(startDate);
        mFetcher.fetchPersonAttendanceDetails(personId,startDate,endDate,role,storeId);
    }
    @Override
    public void onFetchFinished(ArrayList<AttendancesInfo> attendancesInfos) {

    }

    @Override
    public void onFetchPersonFinished(ArrayList<PersonAttendanceInfo> personInfos) {

    }

    @Override
    public void onFetchPersonDetailFinished(PersonAttendanceDetailResult personDetailInfos) {
        Log.d(LOG_TAG,"onFetchPersonDetailFinished list.size = " +
                (personDetailInfos.getDataList() != null ? personDetailInfos.getDataList().size() : 0));
        mFetcher.setFetchingStatus(false);
        progressDialog.dismiss();
        if (personDetailInfos.getDataList() != null) {
            attendanceCruiseDetailAdapter.setAttendanceData(personDetailInfos.getDataList());
            attendanceCruiseDetailAdapter.notifyDataSetChanged();
        }

        if (personDetailInfos.getFeedbackList() != null) {
            attendanceFeedbackDetailAdapter.setAttendanceData(personDetailInfos.getFeedbackList());
            attendanceFeedbackDetailAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onFetchPersonCruiseDetailFinished(ArrayList<PersonAttendanceCruiseDetailInfo> cruiseDetailInfos) {

    }

    @Override
    public void onFetchAreaInfoFinished(ArrayList<AreaInfo> areas) {

    }

    @Override
    public void onErr(Exception e) {
        Log.d(LOG_TAG,"onErr e = "+e);
        mFetcher.setFetchingStatus(false);

        progressDialog.dismiss();
        if (e instanceof SocketTimeoutException) {
            ViewUtils.showToast(this,getString(R.string.connect_timeout),true,true);
            return;
        }
        if (e instanceof UnknownHostException) {
            ViewUtils.showToast(this, getString(R.string.unknown_host_message),true,true);
            return;
        }

        if (e instanceof SocketException) {
            ViewUtils.showToast(this, getString(R.string.socket_exception_message),true,true);
            return;
        }
    }

    @Override
    public void onRequestErr(int reponseCode) {
        Log.d(LOG_TAG,"onRequestErr code = "+reponseCode);
        mFetcher.setFetchingStatus(false);

        progressDialog.dismiss();
        switch (reponseCode) {
            case 400:
                ViewUtils.showToast(this, getString(R.string.request_error),true,true);
                break;
            case 403:
                ViewUtils.showToast(this, getString(R.string.sales_fetch_fail_permission_error),true,true);
                break;
            case 401:
                Util.onTockenError(this, handler);
                break;
            case 500:
                ViewUtils.showToast(this, getString(R.string.sales_fetch_fail_server_error),true,true);
                break;
            default:
                ViewUtils.showToast(this, getString(R.string.sales_fetch_fail_unknown_reason), true, true);
                break;
        }
    }

    /**
     * Builds a new dialog only when the current one is not showing, so a second call during a
     * fetch does not stack dialogs; the new dialog cannot be dismissed by touching outside it.
     */
    public void showProgressDialog() {
        if (!progressDialog.isShowing()) {
            progressDialog = ViewUtils.showProgressDialog(this, getResources().getString(R.string.loading_progress_title),
                    getResources().getString(R.string.loading_progress_msg));
            progressDialog.setCanceledOnTouchOutside(false);
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mFetcher != null) {
            mFetcher.setFetchingStatus(false);
            progressDialog.dismiss();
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

    /**
     * Supplies the check-in and check-out rows for lv_cruise_shop.
     */
    public class AttendanceCruiseDetailAdapter extends BaseAdapter {

        public ArrayList<PersonAttendanceDetailInfo> mAttendanceList = new ArrayList();
        /**
         * Scratch reference to the holder of the row being bound; each row's own holder is kept in
         * its view tag.
         */
        private ViewHolder mHolder;

        /**
         * Keeps the given list object itself, and the caller must then call notifyDataSetChanged,
         * as onFetchPersonDetailFinished does.
         */
        public void setAttendanceData(ArrayList<PersonAttendanceDetailInfo> attendanceList) {
            mAttendanceList = attendanceList;
        }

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
            // Every row reports id 0, so ids cannot tell rows apart.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The row layout holds both a record section and a feedback section, and the holder
            // caches the views of both.
            if (convertView == null) {
                mHolder = new ViewHolder();
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.attendance_cruise_detail_list_item, parent, false);
                mHolder.ll_cruise = (LinearLayout) convertView.findViewById(R.id.ll_cruise);
                mHolder.tv_cruise_time = (TextView) convertView.findViewById(R.id.tv_cruise_time);
                mHolder.tv_cruise_status = (TextView) convertView.findViewById(R.id.tv_cruise_status);
                mHolder.tv_location = (TextView) convertView.findViewById(R.id.tv_location);

                mHolder.ll_feedback = (LinearLayout) convertView.findViewById(R.id.ll_feedback);
                mHolder.tv_item = (TextView) convertView.findViewById(R.id.tv_item);
                convertView.setTag(mHolder);
            } else {
                mHolder = (ViewHolder) convertView.getTag();
            }

            if ((mAttendanceList != null) && (position < mAttendanceList.size())) {
                // This adapter shows only the record section of the shared layout.
                mHolder.ll_cruise.setVisibility(View.VISIBLE);
                mHolder.ll_feedback.setVisibility(View.GONE);

                // Keeps the text from the last space to the end, space included; for example, a
                // time of "day 09:30" is shown as " 09:30".
                mHolder.tv_cruise_time.setText(mAttendanceList.get(position).getTime().substring(
                        mAttendanceList.get(position).getTime().lastIndexOf(" "),
                        mAttendanceList.get(position).getTime().length()));

                // A null flag hides the status; "in" shows the check-in text and any other value
                // shows check-out.
                if (mAttendanceList.get(position).getCheckFlag() != null) {
                    mHolder.tv_cruise_status.setVisibility(View.VISIBLE);
                    if (mAttendanceList.get(position).getCheckFlag().equals("in")) {
                        mHolder.tv_cruise_status.setText(getString(R.string.check_in));
                    } else {
                        mHolder.tv_cruise_status.setText(getString(R.string.check_out));
                    }
                } else {
                    mHolder.tv_cruise_status.setVisibility(View.GONE);
                }

                mHolder.tv_location.setText(mAttendanceList.get(position).getAddress());

            }

            return convertView;
        }
    }

    /**
     * Supplies lv_feedback, reusing the same row layout but showing only its feedback section.
     */
    public class AttendanceFeedbackDetailAdapter extends BaseAdapter {
        public ArrayList<FeedbackInfo> mFeedbackList = new ArrayList();
        private ViewHolder mHolder;

        public void setAttendanceData(ArrayList<FeedbackInfo> feedbackList) {
            // Keeps the given list object itself; the caller follows with notifyDataSetChanged.
            mFeedbackList = feedbackList;
        }
        @Override
        public int getCount() {
            return mFeedbackList.size();
        }

        @Override
        public Object getItem(int position) {
            return mFeedbackList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                mHolder = new ViewHolder();
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.attendance_cruise_detail_list_item, parent, false);
                mHolder.ll_cruise = (LinearLayout) convertView.findViewById(R.id.ll_cruise);
                mHolder.tv_cruise_time = (TextView) convertView.findViewById(R.id.tv_cruise_time);
                mHolder.tv_cruise_status = (TextView) convertView.findViewById(R.id.tv_cruise_status);
                mHolder.tv_location = (TextView) convertView.findViewById(R.id.tv_location);

                mHolder.ll_feedback = (LinearLayout) convertView.findViewById(R.id.ll_feedback);
                mHolder.tv_item = (TextView) convertView.findViewById(R.id.tv_item);
                convertView.setTag(mHolder);
            } else {
                mHolder = (ViewHolder) convertView.getTag();
            }

            if ((mFeedbackList != null) && (position < mFeedbackList.size())) {
                // Visibility is the reverse of the record adapter: the record section is hidden
                // and the feedback line shown.
                mHolder.ll_cruise.setVisibility(View.GONE);
                mHolder.ll_feedback.setVisibility(View.VISIBLE);

                FeedbackInfo feedbackInfo = mFeedbackList.get(position);
                String nameAndContent = feedbackInfo.getName() + " : " + feedbackInfo.getContent();
                SpannableString contentColorString = new SpannableString(nameAndContent);
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#0c0c0c"));
                // The span starts after the name and the three-character " : " separator, so only
                // the content is coloured; a name of length 2 puts the span from index 5 to the
                // end.
                contentColorString.setSpan(colorSpan, feedbackInfo.getName().length() + 3, contentColorString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                mHolder.tv_item.setText(contentColorString);
            }

            return convertView;
        }
    }
    /**
     * Caches one row's views for both sections; it is stored as the row's tag so recycled rows
     * skip findViewById.
     */
    public static class ViewHolder {
        LinearLayout ll_cruise;
        TextView tv_cruise_time;
        TextView tv_cruise_status;
        TextView tv_location;

        LinearLayout ll_feedback;
        TextView tv_item;
    }
}
