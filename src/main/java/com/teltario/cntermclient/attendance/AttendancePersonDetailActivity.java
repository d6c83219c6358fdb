/*
 * Shows one person's attendance for a single date, driven by the extras personid, date, date_text,
 * times, role and storeId. After the permission check, onCreate binds the views and creates the
 * fetcher. handleIntentData then reads the extras and getData starts the request. The role decides
 * both which fetch is made and which of the adapter's two lists is drawn. Results and failures
 * come back through the AttendanceFetcher.OnFetchListener callbacks, and each one that handles a
 * response resets the fetcher's fetching status and dismisses the progress dialog. Manager roles
 * see one row per shop with a status and a count, and the count row can open a further detail
 * screen. Other roles see punch times with addresses.
 */
package com.teltario.cntermclient.attendance;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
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
import com.teltario.cntermclient.webservice.dataclass.PersonAttendanceCruiseDetailInfo;
import com.teltario.cntermclient.webservice.dataclass.PersonAttendanceDetailInfo;
import com.teltario.cntermclient.webservice.dataclass.PersonAttendanceDetailResult;
import com.teltario.cntermclient.webservice.dataclass.PersonAttendanceInfo;
import com.umeng.analytics.MobclickAgent;

import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;

public class AttendancePersonDetailActivity extends Activity implements AttendanceFetcher.OnFetchListener{

    private static final String LOG_TAG = "CNTerm.AttendancePersonDetailActivity";

    /**
     * Passed to Util.onTockenError when a request returns 401.
     */
    private Handler handler;
    
    /**
     * Starts as a plain Dialog that is never shown, so the isShowing check in showProgressDialog
     * works on the first call. It is then replaced by the dialog that ViewUtils returns.
     */
    private Dialog progressDialog;
    
    /**
     * Column headers: this one belongs to the punch list and head1 to the manager's shop list.
     * handleIntentData makes exactly one of them visible.
     */
    private LinearLayout attendance_list_head;
    private LinearLayout attendance_list_head1;

    private TextView mDateText;
    private TextView mTimesText;
    private ListView  mList;
    /**
     * Request parameters copied from the intent. endDate is derived later in getData, and role
     * also selects the adapter's row type on every adapter call.
     */
    String personId;
    String role;
    String startDate;
    String endDate;
    String storeId;
    /**
     * Reassigned on every getView call, so it only refers to the row currently being bound.
     */
    private ViewHolder mHolder;
    String times;
    private AttendanceFetcher mFetcher;
    private AttendanceDetailAdapter mAdatper;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Finishing here leaves mFetcher and progressDialog null, which is why onDestroy checks
        // both before using them.
        if (!Util.checkPermission(AttendancePersonDetailActivity.this)||Util.showTokenError) {
            finish();
            return;
        }
        setContentView(R.layout.attendance_detail_activity_layout);
        // handleIntentData needs the header views and the fetcher set up by initUIComponent.
        initUIComponent();
        handleIntentData();
    }
    public void onResume() {
        super.onResume(); 
        MobclickAgent.onPageStart("AttendancePersonDetailActivity");
        // 友盟统计
        MobclickAgent.onResume(this);
    }

    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("AttendancePersonDetailActivity");
        // 友盟统计
        MobclickAgent.onPause(this);
    }


    public void initUIComponent() {

        attendance_list_head = (LinearLayout) findViewById(R.id.attendance_list_head);
        attendance_list_head1 = (LinearLayout) findViewById(R.id.attendance_list_head1);
        mDateText = (TextView) findViewById(R.id.date_text);
        mTimesText = (TextView) findViewById(R.id.times_text);

        mList = (ListView) findViewById(R.id.detail_list);
        mAdatper = new AttendanceDetailAdapter();
        mList.setAdapter(mAdatper);
        progressDialog = new Dialog(this);
        
        // The activity is passed as the listener, so results arrive in the callback methods below.
        mFetcher = new AttendanceFetcher(getApplicationContext(), this, this);
        handler = new Handler();
        ActionBar actionBar=getActionBar();
        // getActionBar returns null when the theme has no action bar. When one exists, the up
        // arrow it enables is handled in onOptionsItemSelected.
        if(actionBar!=null){
            actionBar.setDisplayHomeAsUpEnabled(true);//设置返回键可用
        }
    }

    public void handleIntentData() {
        Intent intent = getIntent();
        if(intent != null){
            personId = getIntent().getStringExtra("personid");
            startDate = getIntent().getStringExtra("date");
            String dateText = getIntent().getStringExtra("date_text");
            times = getIntent().getStringExtra("times");
            role = getIntent().getStringExtra("role");
            storeId = getIntent().getStringExtra("storeId");

            // A manager sees the shop-list header (head1). Any other role sees the punch-list
            // header.
            if(Util.checkIsManager(role)){
                attendance_list_head.setVisibility(View.GONE);
                attendance_list_head1.setVisibility(View.VISIBLE);
            }
            else{
                attendance_list_head.setVisibility(View.VISIBLE);
                attendance_list_head1.setVisibility(View.GONE);
            }
            mDateText.setText(dateText);
            mTimesText.setText("打卡数："+times);
        }
        // Runs even when there is no intent, in which case every request parameter is null.
        getData();
    }
    public void getData() {
        Log.d(LOG_TAG,"getData ");
        showProgressDialog();
        // endDate is derived from startDate by Util.getSpecifiedDayAfter, and the two values bound
        // the request.
        endDate =Util.getSpecifiedDayAfter(startDate);
        if(Util.checkIsManager(role))
        {
            mFetcher.fetchPersonAttendanceCruiseDetails(
                    personId, startDate, endDate);
        }else
        {
            // The non-manager request also passes role and an empty string as its last argument.
            mFetcher.fetchPersonAttendanceDetails(
                    personId, startDate, endDate,role,"");
        }
    }
    
    /**
     * Left empty because getData only issues the two detail requests, whose results arrive in
     * onFetchPersonDetailFinished and onFetchPersonCruiseDetailFinished.
     */
    @Override
    public void onFetchFinished(ArrayList<AttendancesInfo> list){
        
    }
    
    @Override
    public void onFetchPersonFinished(ArrayList<PersonAttendanceInfo> list){
        
    }
    
    @Override
    public void onFetchPersonDetailFinished(PersonAttendanceDetailResult list){
        Log.d(LOG_TAG,"onFetchPersonDetailFinished list.size = ");
        mFetcher.setFetchingStatus(false);
        progressDialog.dismiss();
        // Only the result's data list goes to the adapter. The adapter stores that reference and
        // does not copy it.
        mAdatper.setAttendanceData(list.getDataList());
        mAdatper.notifyDataSetChanged();
    }

    @Override
    public void onFetchPersonCruiseDetailFinished(ArrayList<PersonAttendanceCruiseDetailInfo> list){

        mFetcher.setFetchingStatus(false);
        progressDialog.dismiss();
        // Stores the shop list for the manager view. notifyDataSetChanged then rebuilds the rows,
        // with getCount re-reading the list size.
        mAdatper.setAttendanceCruiseData(list);
        mAdatper.notifyDataSetChanged();
    }
    @Override
    public void onFetchAreaInfoFinished(ArrayList<AreaInfo> list){
        
    }
    
    @Override
    public void onErr(Exception e){
        Log.d(LOG_TAG,"onErr e = " + e);
        mFetcher.setFetchingStatus(false);
        progressDialog.dismiss();
        // Only these three exception types produce a toast. Any other exception just closes the
        // dialog. ConnectException extends SocketException, so a refused connection shows the
        // socket message.
        if (e instanceof SocketTimeoutException) {
            ViewUtils.showToast(this, getString(R.string.connect_timeout), true, true);
        } else if (e instanceof UnknownHostException) {
            ViewUtils.showToast(this, getString(R.string.unknown_host_message), true, true);
        } else if (e instanceof SocketException) {
            ViewUtils.showToast(this, getString(R.string.socket_exception_message), true, true);
        }
    }
    
    @Override
    public void onRequestErr(int errCode){
        Log.d(LOG_TAG,"onRequestErr code = " + errCode);
        mFetcher.setFetchingStatus(false);
        progressDialog.dismiss();
        // A 401 goes to the token-error handler instead of showing a toast. Any code not listed
        // here falls through to the generic failure message.
        switch (errCode) {
        case HttpURLConnection.HTTP_UNAUTHORIZED:
            Util.onTockenError(this, handler);
            break;
        case HttpURLConnection.HTTP_BAD_REQUEST:
            ViewUtils.showToast(this,
                    getString(R.string.request_error), true, true);
            break;
        case HttpURLConnection.HTTP_INTERNAL_ERROR:
            ViewUtils.showToast(this , getString(R.string.sales_fetch_fail_server_error), true, true);
            break;
        case HttpURLConnection.HTTP_FORBIDDEN:
            ViewUtils.showToast(this , getString(R.string.sales_fetch_fail_permission_error), true, true);
            break;
        default:
            ViewUtils.showToast(this , getString(R.string.sales_fetch_fail_unknown_reason), true, true);
            break;
        }
    }

    public void showProgressDialog(){
        // The guard keeps repeated calls from stacking a second dialog on top of one that is
        // already showing.
        if(!progressDialog.isShowing()){
            progressDialog = ViewUtils.showProgressDialog(this,
                    getResources().getString(R.string.loading_progress_title),
                    getResources().getString(R.string.loading_progress_msg));
            // Touches outside the dialog do not dismiss it while the request is running.
            progressDialog.setCanceledOnTouchOutside(false);
        }
    }

    @Override
    protected void onDestroy(){
        super.onDestroy();
        // These null checks cover the early finish in onCreate, where neither object was created.
        if (mFetcher != null) {
            mFetcher.setFetchingStatus(false);
        }
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }
    

/**
 * Holds both row lists and picks one on every call by re-checking role. getCount, getItem and
 * getView therefore agree only as long as role stays the same.
 */
public class AttendanceDetailAdapter extends BaseAdapter {
    
    public ArrayList<PersonAttendanceDetailInfo> mAttendanceList = new ArrayList<PersonAttendanceDetailInfo>();
    public ArrayList<PersonAttendanceCruiseDetailInfo> mAttendanceCruiseList = new ArrayList<PersonAttendanceCruiseDetailInfo>();

    /**
     * Keeps the given list itself rather than a copy, so later changes to that list show up on the
     * next refresh.
     */
    public void setAttendanceData(ArrayList<PersonAttendanceDetailInfo> data) {
        mAttendanceList = data;
    }
    public void setAttendanceCruiseData(ArrayList<PersonAttendanceCruiseDetailInfo> data) {
        mAttendanceCruiseList = data;
    }
    @Override
    public int getCount() {
        if(Util.checkIsManager(role)){
            return mAttendanceCruiseList.size();
        }else {
            return mAttendanceList.size();
        }
    }

    @Override
    public Object getItem(int position) {
        if(Util.checkIsManager(role)){
            return mAttendanceCruiseList.get(position);
        }else  {
            return mAttendanceList.get(position);
        }
        
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as its id because the lists carry no ids of their own.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        
        
        // A single inflated layout holds both row variants. Each bind switches which half is
        // visible, so a recycled view can serve either role.
        if (convertView == null) {
            mHolder = new ViewHolder();
                convertView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.attendance_detail_list_item, parent,
                                false);
                mHolder.sales_list_content=(LinearLayout) convertView.findViewById(R.id.sales_list_content);
                mHolder.itemContentFirst = (TextView) convertView
                        .findViewById(R.id.date);
                mHolder.itemContentSecond = (TextView) convertView
                        .findViewById(R.id.location);
                
                mHolder.sales_list_content1=(LinearLayout) convertView.findViewById(R.id.sales_list_content1);
                mHolder.tv_shop_name=(TextView) convertView
                        .findViewById(R.id.tv_shop_name);
                mHolder.tv_shop_status=(TextView) convertView
                        .findViewById(R.id.tv_shop_status);
                mHolder.tv_attend_num=(TextView) convertView
                        .findViewById(R.id.tv_attend_num);

                convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }

        if(Util.checkIsManager(role)){
            if(mAttendanceCruiseList!=null&&position<mAttendanceCruiseList.size()){
                mHolder.sales_list_content.setVisibility(View.GONE);
                mHolder.sales_list_content1.setVisibility(View.VISIBLE);
                String shopName = mAttendanceCruiseList.get(position).getShopName();
                mHolder.tv_shop_name.setText(shopName);
                
                // Status is chosen from three flags. All three 1 gives cruise_end. In and out 1
                // with feedback 0 gives no_feedback. All three 0 gives no_cruise. Any other mix,
                // such as in=1, out=0, feedback=0, gives cruise_in.
                if((mAttendanceCruiseList.get(position).getInFlag()==1)
                       &&(mAttendanceCruiseList.get(position).getOutFlag()==1)
                       &&(mAttendanceCruiseList.get(position).getFeedbackFlag()==1))
                {
                    mHolder.tv_shop_status.setText(getString(R.string.cruise_end));
                }else if(
                        (mAttendanceCruiseList.get(position).getInFlag()==1)
                        &&(mAttendanceCruiseList.get(position).getOutFlag()==1)
                        &&(mAttendanceCruiseList.get(position).getFeedbackFlag()==0))
                {
                    mHolder.tv_shop_status.setText(getString(R.string.no_feedback));
                }else if(
                        (mAttendanceCruiseList.get(position).getInFlag()==0)
                        &&(mAttendanceCruiseList.get(position).getOutFlag()==0)
                        &&(mAttendanceCruiseList.get(position).getFeedbackFlag()==0))
                {
                    mHolder.tv_shop_status.setText(getString(R.string.no_cruise));
                }else
                {
                    mHolder.tv_shop_status.setText(getString(R.string.cruise_in));
                }
                // Joining with "" makes setText receive text instead of a bare number.
                mHolder.tv_attend_num.setText(""+mAttendanceCruiseList.get(position).getTotal());
                // Only shops with a positive total are clickable.
                if(mAttendanceCruiseList.get(position).getTotal()>0) {
                    convertView
                            .setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(
                                            getApplicationContext(),
                                            AttendanceCruiseDetailActivity.class);
                                    intent.putExtra("personid", personId);
                                    intent.putExtra("date", startDate);
                                    intent.putExtra("role", role);
                                    // The "storeId" extra carries this row's shop id, not the
                                    // storeId this screen itself received.
                                    intent.putExtra("storeId",mAttendanceCruiseList.get(position).getId());
                                    startActivity(intent);
                                }
                            });

                } else {
                    // a recycled row must not keep the listener of another shop
                    convertView.setOnClickListener(null);
                }
            }

        }else {

            if (mAttendanceList != null && position < mAttendanceList.size()) {
                // Punch rows are never clickable. Clearing the listener removes any listener left
                // on a recycled view.
                convertView.setOnClickListener(null);
                mHolder.sales_list_content.setVisibility(View.VISIBLE);
                mHolder.sales_list_content1.setVisibility(View.GONE);
                // The substring starts at the space itself, so "day 09:05" is shown as " 09:05"
                // with the leading space kept.
                String date = mAttendanceList.get(position)
                        .getTime();
                // show only the time part after the last space
                mHolder.itemContentFirst.setText(date.substring(
                        date.lastIndexOf(" "), date.length()));
                String location = mAttendanceList.get(position)
                        .getAddress();
                // An empty address, or one that contains the text "null", counts as a failed
                // location. The gps_fail message is then shown in the header colour instead.
                if ((!TextUtils.isEmpty(location))&&(!location.contains("null"))) {
                    mHolder.itemContentSecond
                            .setTextColor(getResources().getColor(
                                    R.color.common_edit_text_color));
                    
                }else{
                    location=getString(R.string.gps_fail);
                    mHolder.itemContentSecond
                            .setTextColor(getResources().getColor(
                                    R.color.common_header_view_color));
                }
                
                // wrap long addresses after the tenth character
                if(location.length()>10){
                    // This also applies to the gps_fail text. For example, a 14-character string
                    // becomes its first 10 characters, a newline, and the last 4.
                    location=location.substring(0, 10)+"\n"+location.substring(10, location.length());
                }
                mHolder.itemContentSecond
                        .setText(location);
            }
        }
        
        return convertView;
    }

    
}
/**
 * Caches the views of both row variants. sales_list_content holds the punch-row views and
 * sales_list_content1 holds the shop-row views.
 */
public static class ViewHolder {

    LinearLayout sales_list_content;
    TextView itemContentFirst;
    TextView itemContentSecond;

    LinearLayout sales_list_content1;
    TextView tv_shop_name;
    TextView tv_shop_status;
    TextView tv_attend_num;
}

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result=false;//自己处理
        switch (item.getItemId()) {//Android.R.id.home是Home键
        // Home is the up arrow enabled in initUIComponent, and pressing it closes this screen.
        case android.R.id.home:
            finish();
            result=true;
            break;
        default:
            result=super.onOptionsItemSelected(item);//非自己处理
            break;
        }
        return result;

    }
}
