/*
 * Shows one person's attendance for a single month as a list of days, with the month chosen by
 * previous/next buttons or a month picker dialog. onCreate checks permission, builds the views,
 * reads the person, role and starting month from the intent, then updateDatas asks
 * AttendanceFetcher for that month and shows a progress dialog. The fetcher reports back through
 * onFetchPersonFinished, which fills the adapter, or through onErr/onRequestErr, which show a
 * message and block clicks for two seconds. Every month change keeps yearSelected/monthSelected,
 * the "年月" label and the next button's enabled state in step. Tapping a day with punches opens
 * AttendancePersonDetailActivity.
 */
package com.teltario.cntermclient.attendance;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.teltario.cntermclient.R;
import com.teltario.cntermclient.utils.Util;
import com.teltario.cntermclient.utils.ViewUtils;
import com.teltario.cntermclient.webservice.dataclass.AreaInfo;
import com.teltario.cntermclient.webservice.dataclass.AttendancesInfo;
import com.teltario.cntermclient.webservice.dataclass.PersonAttendanceCruiseDetailInfo;
import com.teltario.cntermclient.webservice.dataclass.PersonAttendanceDetailResult;
import com.teltario.cntermclient.webservice.dataclass.PersonAttendanceInfo;

import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class AttendanceInquirePersonActivity extends Activity implements View.OnClickListener,
        AdapterView.OnItemClickListener, ViewUtils.OnChooseListener, AttendanceFetcher.OnFetchListener {

    public static final String LOG_TAG = "CNTerm.AttendanceInquirePersonActivity";
    private View lastContainer;
    private View nextContainer;
    private View timeContainer;
    private TextView timeText;
    private ListView listView;
    private TextView tv_cruise_num;

    private AttendanceAdapter mAdapter;
    String role;

    private Handler mHandler;

    private AttendanceFetcher mFetcher;
    private Dialog progressDialog;

    int yearSelected;
    int monthSelected;
    SimpleDateFormat dateFormat;
    String currentDate;

    int yearIntCurrent;
    int monthIntCurrent;
    String personId;
    /**
     * Click gate shared by onClick and onItemClick; disableClick clears it after a fetch error and
     * clickrunnable sets it back on the main thread.
     */
    boolean canClick = true;
    String name;
    String time;
    Dialog mTimePickDialog;
    /**
     * Filled once by updatePickers and handed to the month choice dialog as its year and month
     * options.
     */
    int[] yearPicker;
    int[] monthPicker;

    Runnable clickrunnable = new Runnable() {
        public void run() {
            canClick = true;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView so a screen without permission or with a token error finishes
        // without building views or starting a fetch.
        if (!Util.checkPermission(this) || Util.showTokenError) {
            finish();
            return;
        }
        setContentView(R.layout.attendance_person_inquire_layout);
        // initUI must come first: handleIntent touches timeText, nextContainer, tv_cruise_num and
        // mFetcher and relies on yearIntCurrent, all set up inside initUI.
        initUI();
        handleIntent();
    }

    public void initUI() {

        lastContainer = findViewById(R.id.last_container);
        nextContainer = findViewById(R.id.next_container);
        timeContainer = findViewById(R.id.time_container);
        timeText = (TextView) findViewById(R.id.time_text);
        tv_cruise_num = (TextView) findViewById(R.id.tv_cruise_num);
        lastContainer.setOnClickListener(this);
        nextContainer.setOnClickListener(this);
        timeContainer.setOnClickListener(this);
        listView = (ListView) findViewById(R.id.person_list);
        listView.setOnItemClickListener(this);
        mAdapter = new AttendanceAdapter();
        listView.setAdapter(mAdapter);

        // The activity implements AttendanceFetcher.OnFetchListener; results and errors for
        // requests made here arrive in the onFetch, onErr and onRequestErr methods below.
        mFetcher = new AttendanceFetcher(getApplicationContext(), this, this);

        // Placeholder dialog so that showProgressDialog's isShowing check and the dismiss calls in
        // the callbacks and onDestroy never see a null reference before the first real progress
        // dialog exists.
        progressDialog = new Dialog(this);
        // Must precede updatePickers, which builds the year list from yearIntCurrent.
        initCurrentDate();
        updatePickers();
        mHandler = new Handler();
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    public void initCurrentDate() {
        dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        long currentTime = System.currentTimeMillis();
        Date date = new Date(currentTime);
        currentDate = dateFormat.format(date);
        // With the yyyy-MM-dd pattern, characters 0 to 3 are always the year and 5 to 6 the month,
        // so a month written as 03 parses to 3.
        yearIntCurrent = Integer.parseInt(currentDate.substring(0, 4));
        monthIntCurrent = Integer.parseInt(currentDate.substring(5, 7));
    }

    public void updatePickers() {
        yearPicker = new int[10];
        // Ten years ending at the current one, oldest first: with current year Y, index 0 holds
        // Y-9 and index 9 holds Y.
        for (int i = 0; i < 10; i++) {
            yearPicker[i] = yearIntCurrent - (9 - i);
        }

        monthPicker = new int[12];
        for (int i = 0; i < monthPicker.length; i++) {
            monthPicker[i] = i + 1;
        }
    }

    public void handleIntent() {
        if (getIntent() != null) {
            name = getIntent().getStringExtra("name");
            personId = getIntent().getStringExtra("personid");
            role = getIntent().getStringExtra("role");
            // Without year/month extras the screen opens on the current month.
            yearSelected = getIntent().getIntExtra("year", yearIntCurrent);
            monthSelected = getIntent().getIntExtra("month", monthIntCurrent);
            // Only managers see the extra count column; getView applies the same role test to each
            // row.
            if (Util.checkIsManager(role)) {
                tv_cruise_num.setVisibility(View.VISIBLE);
            } else {
                tv_cruise_num.setVisibility(View.GONE);
            }

            timeText.setText(yearSelected + "年" + monthSelected + "月");
            Log.d(LOG_TAG, "handleIntent year = " + yearSelected + ", month = " + monthSelected);
            // year*100+month turns a month into one ordered number, so December of year Y
            // (Y*100+12) sorts below January of Y+1 ((Y+1)*100+1). Next is enabled only while the
            // shown month is strictly before the current one; at half alpha it is shown as
            // disabled.
            if (yearSelected * 100 + monthSelected < yearIntCurrent * 100 + monthIntCurrent) {
                nextContainer.setClickable(true);
                nextContainer.setAlpha((float) 1.0);
            } else {
                nextContainer.setClickable(false);
                nextContainer.setAlpha((float) 0.5);
            }
            setTitle("考勤查询-" + name);
        }
        // Runs even when there is no intent, in which case the fetch uses the default field
        // values.
        updateDatas();
    }

    public void updateDatas() {
        Log.d(LOG_TAG, "updateDatas");
        // Util turns the selected year and month into the start and end dates of the range sent to
        // the fetcher.
        Util.DatePeriodInfo dateInfo = Util.getFormatDateFromInt(yearSelected, monthSelected);
        mFetcher.fetchPersonAttendances(personId, dateInfo.startDate, dateInfo.endDate);
        showProgressDialog();
    }

    /**
     * Installs a new empty list instead of clearing the adapter's current one, so a list handed
     * over by the fetcher is left untouched.
     */
    public void clearList() {
        Log.d(LOG_TAG, "clearList");
        if (mAdapter == null) {
            return;
        }
        ArrayList<PersonAttendanceInfo> attendanceDataEmpty = new ArrayList<PersonAttendanceInfo>();
        mAdapter.setAttendanceData(attendanceDataEmpty);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        if (!canClick) {
            return;
        }
        switch (v.getId()) {
        case R.id.last_container:
            // Reads the month back from the label rather than from yearSelected; every place that
            // changes the month writes the label in the same "年月" form, so both agree.
            int year = getYearMonthFromText()[0];
            int month = getYearMonthFromText()[1];
            yearSelected = Util.getLastYearMonth(year, month)[0];
            monthSelected = Util.getLastYearMonth(year, month)[1];
            timeText.setText(yearSelected + "年" + monthSelected + "月");
            if (yearSelected * 100 + monthSelected < yearIntCurrent * 100 + monthIntCurrent) {
                nextContainer.setClickable(true);
                nextContainer.setAlpha((float) 1.0);
            } else {
                nextContainer.setClickable(false);
                nextContainer.setAlpha((float) 0.5);
            }
            updateDatas();
            break;
        case R.id.time_container:
            String timeTitle = getResources().getString(R.string.time_title);
            // The dialog opens on the current selection and its result comes back through
            // onMonthChoosed, which rejects future months.
            mTimePickDialog = ViewUtils.showMonthChoiceDialog(this, timeTitle, yearPicker, monthPicker, yearSelected,
                    monthSelected, this);
            break;
        case R.id.next_container:
            int yearNext = getYearMonthFromText()[0];
            int monthNext = getYearMonthFromText()[1];
            // Going past the current month is prevented only by nextContainer being unclickable
            // once the current month is shown.
            yearSelected = Util.getNextYearMonth(yearNext, monthNext)[0];
            monthSelected = Util.getNextYearMonth(yearNext, monthNext)[1];

            timeText.setText(yearSelected + "年" + monthSelected + "月");
            if (yearSelected * 100 + monthSelected < yearIntCurrent * 100 + monthIntCurrent) {
                nextContainer.setClickable(true);
                nextContainer.setAlpha((float) 1.0);
            } else {
                nextContainer.setClickable(false);
                nextContainer.setAlpha((float) 0.5);
            }
            updateDatas();
            break;
        default:
            break;
        }

    }

    /**
     * Splits the label at 年 and 月, so a label of the form year, 年, 3, 月 yields {year, 3}; any
     * other text shape makes parseInt throw.
     */
    public int[] getYearMonthFromText() {
        String text = timeText.getText().toString();
        int yearIndex = text.indexOf("年");
        int monthIndex = text.indexOf("月");
        int year = Integer.parseInt(text.substring(0, yearIndex));
        int month = Integer.parseInt(text.substring(yearIndex + 1, monthIndex));
        int[] res = { year, month };
        return res;
    }

    /**
     * This screen requests only person attendances, so the other fetcher callbacks are left empty.
     */
    @Override
    public void onFetchFinished(ArrayList<AttendancesInfo> list) {
    }

    @Override
    public void onFetchPersonFinished(ArrayList<PersonAttendanceInfo> list) {
        Log.d(LOG_TAG, "onFetchFinished list.size = " + list.size());
        // Clears the fetcher's busy flag and closes the progress dialog before the adapter's list
        // is replaced wholesale and redrawn.
        mFetcher.setFetchingStatus(false);
        progressDialog.dismiss();
        mAdapter.setAttendanceData(list);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onFetchPersonDetailFinished(PersonAttendanceDetailResult personAttendanceDetailResult) {

    }

    @Override
    public void onFetchPersonCruiseDetailFinished(ArrayList<PersonAttendanceCruiseDetailInfo> list) {
    }

    @Override
    public void onFetchAreaInfoFinished(ArrayList<AreaInfo> list) {
    }

    public void onErr(Exception e) {
        Log.d(LOG_TAG, "onErr e = " + e);
        mFetcher.setFetchingStatus(false);
        progressDialog.dismiss();
        // Only these three network exception types produce a toast; any other exception is just
        // logged, but every path still blocks clicks.
        if (e instanceof SocketTimeoutException) {
            ViewUtils.showToast(this, getString(R.string.connect_timeout), true, true);
        } else if (e instanceof UnknownHostException) {
            ViewUtils.showToast(this, getString(R.string.unknown_host_message), true, true);
        } else if (e instanceof SocketException) {
            ViewUtils.showToast(this, getString(R.string.socket_exception_message), true, true);
        }
        disableClick();
    }

    @Override
    public void onRequestErr(int code) {
        Log.d(LOG_TAG, "onRequestErr code = " + code);
        mFetcher.setFetchingStatus(false);
        progressDialog.dismiss();
        switch (code) {
        case 400:
            ViewUtils.showToast(this, getString(R.string.request_error), true, true);
            break;
        case 401:
            // An expired or invalid token is handed to Util.onTockenError together with the
            // main-thread handler instead of showing a toast here.
            Util.onTockenError(this, mHandler);
            break;
        case 403:
            ViewUtils.showToast(this, getString(R.string.sales_fetch_fail_permission_error), true, true);
            break;
        case 500:
            ViewUtils.showToast(this, getString(R.string.sales_fetch_fail_server_error), true, true);
            break;
        default:
            ViewUtils.showToast(this, getString(R.string.sales_fetch_fail_unknown_reason), true, true);
        }
        disableClick();
    }

    /**
     * Blocks clicks for two seconds after an error.
     */
    public void disableClick() {
        canClick = false;
        // TimerTask runs on the timer's own thread, so the reset is posted through mHandler,
        // created on the main thread in initUI, and the timer is cancelled after its single run so
        // its thread ends.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                mHandler.post(clickrunnable);
                timer.cancel();
            }
        }, 2000);
    }

    /**
     * Backs the day list; setAttendanceData replaces the whole list, so callers must call
     * notifyDataSetChanged afterwards. Item ids are all 0; clicks are handled by position.
     */
    public class AttendanceAdapter extends BaseAdapter {
        public ArrayList<PersonAttendanceInfo> mAttendanceData = new ArrayList<PersonAttendanceInfo>();

        public ArrayList<PersonAttendanceInfo> getAttendanceData() {
            return mAttendanceData;
        }

        public void setAttendanceData(ArrayList<PersonAttendanceInfo> attendanceData) {
            mAttendanceData = attendanceData;
        }

        @Override
        public int getCount() {
            return mAttendanceData.size();
        }

        @Override
        public Object getItem(int position) {
            return mAttendanceData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Caches the three TextViews of a row, stored as the row view's tag so recycled rows skip
         * the findViewById calls.
         */
        public class ViewHolder {
            public TextView dateText;
            public TextView timesText;
            public TextView tv_cruise_num;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder mHolder;
            if (convertView == null) {
                mHolder = new ViewHolder();
                // 获取当前item
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.attendance_person_list_item,
                        parent, false);
                mHolder.dateText = (TextView) convertView.findViewById(R.id.date);
                mHolder.tv_cruise_num = (TextView) convertView.findViewById(R.id.tv_cruise_num);
                mHolder.timesText = (TextView) convertView.findViewById(R.id.times);
                convertView.setTag(mHolder);
            } else {
                mHolder = (ViewHolder) convertView.getTag();
            }
            // Guards against a position beyond the current list, in which case the recycled row is
            // returned unchanged.
            if (position < mAttendanceData.size()) {
                mHolder.dateText.setText(getWantedDateFormat(mAttendanceData.get(position).date));
                mHolder.timesText.setText(mAttendanceData.get(position).punchTimes);
                // role is the outer activity's field, so a manager sees the two counts as
                // "xunDianCnt/storeTotal" on every row.
                if (Util.checkIsManager(role)) {
                    mHolder.tv_cruise_num.setVisibility(View.VISIBLE);
                    mHolder.tv_cruise_num.setText(mAttendanceData.get(position).xunDianCnt + "/"
                            + mAttendanceData.get(position).storeTotal);
                } else {
                    mHolder.tv_cruise_num.setVisibility(View.GONE);
                }
                // punchTimes is a string parsed as an integer; days with zero punches are drawn in
                // red. The else branch is needed because a recycled row may still carry red from
                // an earlier day.
                if (Integer.parseInt(mAttendanceData.get(position).punchTimes) == 0) {
                    mHolder.dateText.setTextColor(getResources().getColor(R.color.red));
                    mHolder.timesText.setTextColor(getResources().getColor(R.color.red));
                    mHolder.tv_cruise_num.setTextColor(getResources().getColor(R.color.red));
                } else {
                    mHolder.dateText.setTextColor(getResources().getColor(R.color.common_edit_text_color));
                    mHolder.timesText.setTextColor(getResources().getColor(R.color.common_edit_text_color));
                    mHolder.tv_cruise_num.setTextColor(getResources().getColor(R.color.common_edit_text_color));
                }
            }

            return convertView;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only days with at least one punch open the detail screen, and only while clicks are not
        // blocked after an error.
        if (canClick && (Integer.parseInt(mAdapter.getAttendanceData().get(position).punchTimes) != 0)) {
            Intent intent = new Intent(this, AttendancePersonDetailActivity.class);
            // The detail title joins the selected year with the "月日" text, so month 3, day 7
            // becomes the year followed by "年3月7日".
            intent.putExtra("date_text",
                    yearSelected + "年" + getWantedDateFormat(mAdapter.getAttendanceData().get(position).date));
            intent.putExtra("date", mAdapter.getAttendanceData().get(position).date);
            intent.putExtra("times", mAdapter.getAttendanceData().get(position).punchTimes);
            intent.putExtra("personid", personId);
            intent.putExtra("role", role);
            startActivity(intent);
        }
    }

    @Override
    public void onYearChoosed(int year) {
    }

    @Override
    public void onQuarterChoosed(int year, int quarter) {
    }

    @Override
    public void onMonthChoosed(int year, int month) {
        Log.d(LOG_TAG, "onMonthChoosed :" + year + "-" + month);
        // Accepts the current month and earlier; a future month only shows a toast and leaves the
        // selection and list as they were.
        if (year * 100 + month <= yearIntCurrent * 100 + monthIntCurrent) {
            yearSelected = year;
            monthSelected = month;
            Log.d(LOG_TAG, " onMonthChoosed monthSelected = " + monthSelected);
            timeText.setText(yearSelected + "年" + monthSelected + "月");
            if (yearSelected * 100 + monthSelected < yearIntCurrent * 100 + monthIntCurrent) {
                nextContainer.setClickable(true);
                nextContainer.setAlpha((float) 1.0);
            } else {
                nextContainer.setClickable(false);
                nextContainer.setAlpha((float) 0.5);
            }
            updateDatas();
        } else {
            Log.d(LOG_TAG, " onMonthChoosed,  invalid !");
            ViewUtils.showToast(this, getResources().getString(R.string.invalid_choosen_date), true, true);
        }
    }

    @Override
    public void onWeekChoosed(int year, String week) {
    }

    @Override
    public void onDayStartChoosed(int year, int month, int day) {
    }

    @Override
    public void onDayEndChoosed(int year, int month, int day) {
    }

    protected void onDestroy() {
        super.onDestroy();
        // Clears the fetcher's busy flag and dismisses any open progress dialog so it does not
        // outlive the activity's window.
        if (mFetcher != null) {
            mFetcher.setFetchingStatus(false);
        }
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    public void showProgressDialog() {
        // Creates a new dialog only when none is showing, so quick repeated month changes do not
        // stack dialogs; the field then refers to the new one, which the callbacks dismiss.
        if (!progressDialog.isShowing()) {
            progressDialog = ViewUtils.showProgressDialog(this,
                    getResources().getString(R.string.loading_progress_title),
                    getResources().getString(R.string.loading_progress_msg));
            progressDialog.setCanceledOnTouchOutside(false);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case android.R.id.home:
            finish();
            return true;
        default:
            return super.onOptionsItemSelected(item);
        }
    }

    /**
     * 修改为X月X日格式
     *
     * @param inputDate
     * @return
     */
    public String getWantedDateFormat(String inputDate) {
        // Expects a year-month-day string split by hyphens: the month lies between the first and
        // last hyphen and the day after the last, so a month of 03 and a day of 07 give "3月7日".
        int index1 = inputDate.indexOf("-");
        int index2 = inputDate.lastIndexOf("-");
        int month = Integer.parseInt(inputDate.substring(index1 + 1, index2));
        int day = Integer.parseInt(inputDate.substring(index2 + 1, inputDate.length()));
        return month + "月" + day + "日";
    }
}
