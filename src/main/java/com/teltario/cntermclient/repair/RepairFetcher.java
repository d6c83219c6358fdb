/*
 * Runs a repair-record lookup on a background thread and delivers the outcome to an
 * OnFetchListener, through a Handler, on the thread that created the fetcher. A static flag lets
 * only one lookup run at a time across every instance. The caller must clear that flag with
 * setFetchingStatus(false) once a result arrives, or later calls are ignored. Messages are dropped
 * when the owning activity is finishing or destroyed.
 */
package com.teltario.cntermclient.repair;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.teltario.cntermclient.utils.TestData;
import com.teltario.cntermclient.utils.Util;

public class RepairFetcher {

    public static final String LOG_TAG = "CNTerm.RepairFetcher";

    public static final int MSG_FETCH_SUCCESS = 0;
    private static final int MSG_ERR = 1;
    private static final int MSG_REQUEST_ERR = 2;
    public Context mContext;
    public Activity mActivity;
    public RepairHandler mHandler;
    public OnFetchListener mListener;

    /**
     * Static, so it is shared by all instances. It is set by fetchRepairs and cleared only through
     * setFetchingStatus.
     */
    public static boolean isFetching = false;

    public interface OnFetchListener {
        public void onFetchFinished(Util.RepairHistoryInfo info);
        public void onErr(Exception e);
        public void onRequestErr(int requestCode);
    }

    public class RepairHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            Log.d(LOG_TAG, "handler msg.what = " + msg.what);
            // Guards the callbacks: once the activity is finishing or destroyed, the message is
            // logged and discarded, so the listener never updates a closed screen.
            if (mContext != null && !mActivity.isDestroyed() && !mActivity.isFinishing()) {
                switch (msg.what) {
                    case MSG_FETCH_SUCCESS:
                        Util.RepairHistoryInfo info = (Util.RepairHistoryInfo) msg.obj;
                        mListener.onFetchFinished(info);
                        break;
                    case MSG_ERR:
                        Exception e = (Exception) msg.obj;
                        mListener.onErr(e);
                        Log.d(LOG_TAG, "Repair recrod fetcher: " + e.toString());
                        break;
                    case MSG_REQUEST_ERR:
                        // MSG_REQUEST_ERR carries its request code boxed as an Integer in msg.obj.
                        int requestCode = (Integer) msg.obj;
                        mListener.onRequestErr(requestCode);
                        Log.d(LOG_TAG, "repair recrod fetcher MSG_REQUEST_ERR: " + msg.obj);
                        break;
                    }
            } else {
                Log.d(LOG_TAG, "can not handle message now!");
            }
        }
    }

    public RepairFetcher(Context context, Activity activity, OnFetchListener listener) {
        mContext = context;
        mActivity = activity;
        mListener = listener;
        // A Handler built with no arguments binds to the Looper of the constructing thread. The
        // fetcher must therefore be created on the main thread for the callbacks to run there.
        mHandler = new RepairHandler();
    }

    /**
     * search for repair record by key
     */
    public void fetchRepairs(final String key) {
        Log.d(LOG_TAG, "fetchRepairs key = "+ key);
        // A second call while a lookup is in progress returns without starting a thread or sending
        // any message.
        if (!isFetching) {
            isFetching = true;
            new Thread(new Runnable() {

                @Override
                public void run() {
                    try {
                        // Waits one second before reading the record. An interrupt only cuts the
                        // wait short.
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                    }
                    Util.RepairHistoryInfo info = TestData.getTestRepairRecord();

                    // Posts the record to mHandler, so onFetchFinished runs on the handler's
                    // thread rather than on this worker thread.
                    mHandler.obtainMessage(MSG_FETCH_SUCCESS, info).sendToTarget();
                }
            }).start();
        }
    }

    /**
     * set fetching status
     * @param isFetching whether a fetch is in progress
     */
    public void setFetchingStatus(boolean isFetching) {
        RepairFetcher.isFetching = isFetching;
    }
}
