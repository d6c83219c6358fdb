/*
 * Loads punch-card records for a date range on a background thread and reports the outcome through
 * a listener on the thread that built the fetcher. fetchData takes the static isFetching flag,
 * empties the fragment's list, then calls the punch-card API off the main thread. It posts exactly
 * one message (success, failure code, session timeout or exception) to the inner Handler, which
 * forwards it to one OnPunchResultListener method. The flag is never cleared here, so each
 * listener callback must call setFetchingStatus(false) before another fetch can start.
 */
package com.teltario.cntermclient.attendance;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.teltario.cntermclient.webservice.ApiUtils;
import com.teltario.cntermclient.webservice.SessionTimeOutException;
import com.teltario.cntermclient.webservice.api.attendancerecord.QueryPunchCardApi;
import com.teltario.cntermclient.webservice.item.attendancerecord.QueryPunchCardList;
import com.teltario.cntermclient.webservice.item.attendancerecord.QueryPunchInfo;

import java.net.UnknownHostException;
import java.util.List;

public class AttendanceRecordFetcher {
    /**
     * Message codes exchanged between the worker thread and AttendanceRecordHandler; each maps to
     * one listener method.
     */
    private static final String LOG_TAG = "CNTerm.AttendanceRecordFetcher";
    private static final int MSG_FETCH_SUCCESS = 0;
    private static final int MSG_FETCH_FAIL = 1;
    private static final int MSG_SESSION_TIMEOUT = 2;
    private static final int MSG_ERR = 3;

    private Context mContext;
    private AttendanceRecordHandler mHandler;
    private OnPunchResultListener mListener;

    /**
     * Last API response, overwritten by every fetch and read again in the worker's finally block
     * for logging.
     */
    public QueryPunchInfo mInfo;
    private List<QueryPunchCardList> mList;

    /**
     * Static, so one flag is shared by every fetcher instance in the process; the constructor
     * resets it to false.
     */
    public static boolean isFetching = false;
    public static final int RESULT_CODE_SUCCESS = 0;
    private AttendanceResultFragment mFragment;

    /**
     * The Handler is created with no Looper argument, so it binds to the constructing thread's
     * Looper, and all listener callbacks run on that thread.
     */
    public AttendanceRecordFetcher(Context context, OnPunchResultListener listener, AttendanceResultFragment fragment) {
        this.mContext = context;
        this.mHandler = new AttendanceRecordHandler();
        this.mListener = listener;
        this.mFragment = fragment;
        isFetching = false;
    }

    /**
     * Calls made while isFetching is true are silently dropped, so a second request waits until a
     * callback resets the flag.
     */
    public void fetchData(final PunchRecordRequestInfo info) {
        if (!isFetching) {
            isFetching = true;
            if (mFragment != null) {
                // Detaches the list adapter so stale rows vanish while the request is in flight;
                // onFetchFinish attaches it again.
                mFragment.clearListData();
            }
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Blocking network call, which is why it runs on a worker thread rather
                        // than the caller's.
                        mInfo = (QueryPunchInfo) ApiUtils.getObjectFromApi(new QueryPunchCardApi(info.mBeginDate, info.mEndDate));
                        if (mInfo.getReturnCode() == RESULT_CODE_SUCCESS) {
                            mHandler.obtainMessage(MSG_FETCH_SUCCESS, mInfo).sendToTarget();
                        } else {
                            // The non-zero return code is boxed into msg.obj; handleMessage casts
                            // it back to int.
                            mHandler.obtainMessage(MSG_FETCH_FAIL, mInfo.getReturnCode()).sendToTarget();
                        }
                    } catch (UnknownHostException ue) {
                        Log.d(LOG_TAG, "UnknownHostException: " + ue);
                        mHandler.obtainMessage(MSG_ERR, ue).sendToTarget();
                    } catch (SessionTimeOutException se) {
                        Log.d(LOG_TAG, "SessionTimeOutException: " + se);
                        mHandler.sendEmptyMessage(MSG_SESSION_TIMEOUT);
                    } catch (Exception e) {
                        Log.d(LOG_TAG, "Exception: " + e);
                        mHandler.obtainMessage(MSG_ERR, e).sendToTarget();
                    } finally {
                        if (mInfo != null) {
                            Log.d(LOG_TAG, "punch list: " + mInfo.toString());
                        }
                    }
                }
            }).start();
        }
    }

    public void setFetchingStatus(boolean fetchStatus) {
        isFetching = fetchStatus;
    }

    public class AttendanceRecordHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            Log.d(LOG_TAG, "handleMessage msg.what = " + msg.what);
            // Messages that arrive after the fragment has left its activity are dropped, so no
            // listener method runs for that fetch.
            if (mContext == null || mFragment == null || mFragment.getActivity() == null) {
                Log.d(LOG_TAG, "can not handle message now!");
                return;
            }

            switch (msg.what) {
                case MSG_FETCH_SUCCESS:
                    QueryPunchInfo mPunchInfo = (QueryPunchInfo) msg.obj;
                    List<QueryPunchCardList> punchList = mPunchInfo.getPunchList();
                    mListener.onFetchFinish(punchList);
                    break;
                case MSG_FETCH_FAIL:
                    int returnCode = (int) msg.obj;
                    mListener.onFetchFail(returnCode);
                    break;
                case MSG_SESSION_TIMEOUT:
                    mListener.onSessionTimeOut();
                    break;
                case MSG_ERR:
                    Exception e = (Exception) msg.obj;
                    mListener.onErr(e);
                    break;
                default:
                    break;
            }
        }
    }

    public interface OnPunchResultListener {
        public void onFetchFinish(List<QueryPunchCardList> list);

        public void onFetchFail(int resultCode);

        public void onSessionTimeOut();

        public void onErr(Exception e);
    }

    /**
     * Plain holder for the range strings passed to the API; the fragment fills both in the
     * "yyyy-MM-dd HH:mm:ss" layout.
     */
    public static class PunchRecordRequestInfo {
        public String mBeginDate;
        public String mEndDate;
    }
}
