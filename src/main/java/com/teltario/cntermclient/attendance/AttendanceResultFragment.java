/*
 * Fragment showing a month of the user's attendance, one row per day, with buttons to step to
 * earlier or later months. Once its view exists and it is visible, lazyLoad starts a shop-list
 * task that replies to mHandler with message 101. That reply starts the first fetch, for the
 * current month. The fragment is both the fetcher's listener and the adapter's source of the shown
 * year-month and header text. Every listener callback dismisses the progress dialog and releases
 * the fetcher's busy flag; onFetchFinish then regroups the data for the month held in mShowYearInt
 * and mShowMonthInt.
 */
package com.teltario.cntermclient.attendance;

import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.teltario.cntermclient.R;
import com.teltario.cntermclient.utils.LazyFragment;
import com.teltario.cntermclient.utils.Util;
import com.teltario.cntermclient.utils.ViewUtils;
import com.teltario.cntermclient.webservice.item.attendancerecord.QueryPunchCardList;
import com.umeng.analytics.MobclickAgent;

import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AttendanceResultFragment extends LazyFragment implements View.OnClickListener,
        AttendanceRecordFetcher.OnPunchResultListener {
    private static final String LOG_TAG = "CNTerm.AttendanceResultFragment";
    private View mView;
    private View nextPageBtn;
    private View lastPageBtn;
    private TextView dateTextView;
    private SimpleDateFormat dateFormat;
    private String currentDate;
    private String yearCurrent;
    private String monthCurrent;
    /**
     * Current year and month, fixed when the view is created; they cap how far the next-month
     * button may go.
     */
    private int currentYearInt;
    private int currentMonthInt;
    /**
     * Month being shown and requested; the adapter filters records by the prefix built from these.
     */
    private int mShowYearInt;
    private int mShowMonthInt;
    private ListView mListView;
    private AttendanceResultAdapter mAdapter;
    private AttendanceRecordFetcher mFetcher;
    private ArrayList<String[]> mAttendanceData;
    private Dialog progressDialog;
    private Handler mHandler;
    private String role;

    /**
     * Server return codes that onFetchFail maps to messages; 0 is success and is routed to
     * onFetchFinish instead.
     */
    public static final int RESULT_CODE_TOKEN_INVALID = 403;
    public static final int RESULT_CODE_INPUT_ERROR = 400;
    public static final int RESULT_CODE_SUCCESS = 0;
    public static final int RESULT_CODE_SERVER_ERROR = 500;

    /**
     * Set once the view is inflated, so lazyLoad cannot touch views before they exist.
     */
    private boolean isPrepared;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        Log.d(LOG_TAG, "onCreateView");
        mView = inflater.inflate(R.layout.attendance_result_fragment_layout, container, false);
        // UI setup must come before setCurrentDate, which writes into dateTextView.
        initUIComponent();
        setCurrentDate();
        isPrepared = true;
        lazyLoad();
        return mView;
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("AttendanceResultFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("AttendanceResultFragment");
    }

    @Override
    protected void lazyLoad() {
        // Loads only when the view exists and the fragment is visible; whichever of onCreateView
        // or the visibility change happens last triggers it.
        if (!isPrepared || !isVisible) {
            return;
        }
        startLoading();
    }

    public void startLoading() {
        Log.d(LOG_TAG, "startLoading");
        initShopList();
        Util.hideInputMethod(getActivity(), getView());
    }

    public void initShopList() {
        role = Util.mPreference.getUserType();
        Log.d(LOG_TAG, "role = " + role);
        // Runs on the thread pool; its reply to mHandler (message 101) starts the first fetch.
        new Util.GetShopListTask(getContext(), mHandler).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void initUIComponent() {
        dateTextView = (TextView) this.mView.findViewById(R.id.date_text);

        lastPageBtn = this.mView.findViewById(R.id.last_page_container);
        nextPageBtn = this.mView.findViewById(R.id.next_page_container);

        mListView = (ListView) this.mView.findViewById(R.id.attendance_list);
        mAdapter = new AttendanceResultAdapter(getContext(), this);
        mListView.setAdapter(mAdapter);

        lastPageBtn.setOnClickListener(this);
        nextPageBtn.setOnClickListener(this);

        // The fragment is passed twice: once as the result listener and once as the fragment whose
        // list gets cleared.
        mFetcher = new AttendanceRecordFetcher(getContext(), this, this);
        // Placeholder dialog that is not showing, so the first showProgressDialog call replaces
        // it.
        progressDialog = new Dialog(getActivity());

        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 101:
                        // Manager and promoter roles need a non-empty shop list; without one a
                        // toast is shown and both paging buttons stop responding, and no fetch
                        // starts. Other roles fetch at once.
                        if (Util.checkIsManager(role) || Util.checkIsPromoter(role)) {
                            if (Util.mShopIdList.size() == 0 || Util.mShopNameList.size() == 0) {
                                ViewUtils.showToast(getActivity(), getString(R.string.shop_info_invalid), true, true);
                                lastPageBtn.setClickable(false);
                                nextPageBtn.setClickable(false);
                            } else {
                                updateAttendanceData();
                            }
                        } else {
                            updateAttendanceData();
                        }
                        break;
                }
            }
        };
    }

    private void setCurrentDate() {
        // The formatted string has a fixed layout, so year is characters 0 to 4 and month
        // characters 5 to 7.
        dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long currentTime = System.currentTimeMillis();
        Date currentDate2 = new Date(currentTime);
        currentDate = dateFormat.format(currentDate2);

        currentYearInt = Integer.parseInt(currentDate.substring(0, 4));
        currentMonthInt = Integer.parseInt(currentDate.substring(5, 7));

        yearCurrent = currentDate.substring(0, 4) + "年";
        monthCurrent = currentDate.substring(5, 7) + "月";
        // Drops a leading zero from the month; "03月" becomes "3月".
        dateTextView.setText(yearCurrent + (monthCurrent.startsWith("0") ? monthCurrent.substring(1, 3) : monthCurrent));
    }

    /**
     * Always resets the view to the current month before fetching, then disables the next-month
     * button since the current month is the newest one.
     */
    private void updateAttendanceData() {
        mShowYearInt = currentYearInt;
        mShowMonthInt = currentMonthInt;

        showProgressDialog();
        dateTextView.setText(yearCurrent + (monthCurrent.startsWith("0") ? monthCurrent.substring(1, 3) : monthCurrent));
        mFetcher.fetchData(getRequestInfo());

        checkNextBtnCanClick();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.last_page_container:
                // Steps back one month through Util; the header is rebuilt from the new integers,
                // so it has no leading zero.
                mShowYearInt = Util.getLastYearMonth(mShowYearInt, mShowMonthInt)[0];
                mShowMonthInt = Util.getLastYearMonth(mShowYearInt, mShowMonthInt)[1];

                mFetcher.fetchData(getRequestInfo());
                showProgressDialog();
                dateTextView.setText(mShowYearInt + "年" + mShowMonthInt + "月");

                checkNextBtnCanClick();
                break;

            case R.id.next_page_container:
                mShowYearInt = Util.getNextYearMonth(mShowYearInt, mShowMonthInt)[0];
                mShowMonthInt = Util.getNextYearMonth(mShowYearInt, mShowMonthInt)[1];

                // If a fetch is still running, this request is dropped by the fetcher, yet the
                // header and the shown month still change.
                mFetcher.fetchData(getRequestInfo());
                showProgressDialog();
                dateTextView.setText(mShowYearInt + "年" + mShowMonthInt + "月");

                checkNextBtnCanClick();
                break;
        }
    }

    /**
     * The next button is enabled for any earlier month and disabled, at half alpha, on the current
     * month.
     */
    public void checkNextBtnCanClick() {
        if (mShowYearInt < currentYearInt) {
            nextPageBtn.setClickable(true);
            nextPageBtn.setAlpha(1.0f);
        } else if (mShowYearInt == currentYearInt) {
            if (mShowMonthInt == currentMonthInt) {
                nextPageBtn.setClickable(false);
                nextPageBtn.setAlpha(0.5f);
            } else if (mShowMonthInt < currentMonthInt) {
                nextPageBtn.setClickable(true);
                nextPageBtn.setAlpha(1.0f);
            }
        }
    }

    /**
     * Zero-pads the month, so month 3 gives the year followed by "-03"; the adapter matches record
     * dates against this prefix.
     */
    public String getCurrentShowDate() {
        return (mShowMonthInt < 10 ? (mShowYearInt + "-0" + mShowMonthInt) : (mShowYearInt + "-" + mShowMonthInt));
    }

    /**
     * Called by the fetcher when a request starts; removing the adapter hides old rows until
     * onFetchFinish attaches it again.
     */
    public void clearListData() {
        Log.d(LOG_TAG, "clearListData");
        if (mListView != null) {
            mListView.setAdapter(null);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onFetchFinish(List<QueryPunchCardList> list) {
        if (list != null) {
            Log.d(LOG_TAG, " onFetchFinish list size = " + list.size());
        }

        progressDialog.dismiss();

        // Releases the fetcher's shared busy flag so the next month change can fetch.
        mFetcher.setFetchingStatus(false);
        mAdapter.setData(list);
        // Reattaches the adapter, because clearListData removed it when the fetch started.
        mListView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onFetchFail(int resultCode) {
        Log.d(LOG_TAG, "onFetchFail resultCode:" + resultCode);
        progressDialog.dismiss();
        mFetcher.setFetchingStatus(false);
        if (RESULT_CODE_INPUT_ERROR == resultCode) {
            ViewUtils.showToast(getActivity(), getString(R.string.attendance_fail_input_error), true, true);
        } else if (RESULT_CODE_TOKEN_INVALID == resultCode) {
            // Token errors go to Util with mHandler instead of a toast.
            Util.onTockenError(getActivity(), mHandler);
        } else if (RESULT_CODE_SERVER_ERROR == resultCode) {
            ViewUtils.showToast(getActivity(), getString(R.string.attendance_fail_server_error), true, true);
        } else {
            ViewUtils.showToast(getActivity(), getString(R.string.attendance_fail_unknown_reason), true, true);
        }


    }

    @Override
    public void onSessionTimeOut() {
        Log.d(LOG_TAG, " onSessionTimeOut ");
        progressDialog.dismiss();
        mFetcher.setFetchingStatus(false);
        ViewUtils.showToast(getActivity(), getString(R.string.session_timeout), true, true);
    }

    @Override
    public void onErr(Exception e) {
        Log.d(LOG_TAG, " onErr: " + e.toString());
        progressDialog.dismiss();
        mFetcher.setFetchingStatus(false);
        // Only these three exception types show a message; any other error is just logged after
        // the dialog closes.
        if (e instanceof SocketTimeoutException) {
            ViewUtils.showToast(getActivity(), getString(R.string.connect_timeout), true, true);
        }
        else if (e instanceof UnknownHostException) {
            ViewUtils.showToast(getActivity(), getString(R.string.unknown_host_message), true, true);
        }
        else if (e instanceof SocketException) {
            ViewUtils.showToast(getActivity(), getString(R.string.socket_exception_message), true, true);
        }
    }

    public AttendanceRecordFetcher.PunchRecordRequestInfo getRequestInfo() {
        AttendanceRecordFetcher.PunchRecordRequestInfo info = new AttendanceRecordFetcher.PunchRecordRequestInfo();
        // Util gives the month's last day, so month 2 with 28 days yields "-02-01 00:00:00" to
        // "-02-28 23:59:59".
        int lastDate = Util.getDaysByYearMonth(mShowYearInt, mShowMonthInt);

        info.mBeginDate = mShowYearInt + "-" + (mShowMonthInt < 10 ? "0" + mShowMonthInt : mShowMonthInt) + "-" + "01 00:00:00";
        info.mEndDate = mShowYearInt + "-" + (mShowMonthInt < 10 ? "0" + mShowMonthInt : mShowMonthInt) + "-" + lastDate + " 23:59:59";
        Log.d(LOG_TAG, "mBeginDate = " + info.mBeginDate);
        Log.d(LOG_TAG, "mEndDate = " + info.mEndDate);
        return info;
    }

    /**
     * Read by the adapter to build the detail title, so it reflects the header text at the moment
     * of the tap.
     */
    public String getDateText() {
        return dateTextView.getText().toString();
    }

    public void showProgressDialog() {
        // A new dialog is created only when none is showing, keeping one reference for the
        // callbacks to dismiss.
        if (!progressDialog.isShowing()) {
            progressDialog = ViewUtils.showProgressDialog(getActivity(),
                    getResources().getString(R.string.loading_progress_title),
                    getResources().getString(R.string.loading_progress_msg));
            progressDialog.setCanceledOnTouchOutside(false);
        }
    }

}
