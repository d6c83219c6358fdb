/*
 * Fetches attendance summaries, one person's attendance list, that person's attendance detail and
 * cruise detail, and area data from a web service, then hands each result to an OnFetchListener.
 * Each fetch method copies its arguments into finals and checks and sets the static isFetching
 * flag. It then starts a worker thread that calls ApiUtils.getObjectFromApi and posts a Message
 * carrying a what code and a payload to AttendanceHandler. The handler runs on the Looper it was
 * created on and picks the listener callback from the what code. isFetching is only set to true
 * here, so callers must reset it through setFetchingStatus(false) before another fetch can start.
 */
package com.teltario.cntermclient.attendance;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.teltario.cntermclient.utils.Util;
import com.teltario.cntermclient.webservice.ApiUtils;
import com.teltario.cntermclient.webservice.api.area.AreaInfoApi;
import com.teltario.cntermclient.webservice.api.attendancerecord.AttendancesApi;
import com.teltario.cntermclient.webservice.api.attendancerecord.PersonAttendanceApi;
import com.teltario.cntermclient.webservice.api.attendancerecord.PersonAttendanceCruiseDetailApi;
import com.teltario.cntermclient.webservice.api.attendancerecord.PersonAttendanceDetailApi;
import com.teltario.cntermclient.webservice.dataclass.AreaInfo;
import com.teltario.cntermclient.webservice.dataclass.AttendancesInfo;
import com.teltario.cntermclient.webservice.dataclass.PersonAttendanceCruiseDetailInfo;
import com.teltario.cntermclient.webservice.dataclass.PersonAttendanceDetailResult;
import com.teltario.cntermclient.webservice.dataclass.PersonAttendanceInfo;
import com.teltario.cntermclient.webservice.response.area.AreaResponse;
import com.teltario.cntermclient.webservice.response.attendance.AttendancesResponse;
import com.teltario.cntermclient.webservice.response.attendance.PersonAttendanceCruiseDetailResponse;
import com.teltario.cntermclient.webservice.response.attendance.PersonAttendanceDetailResponse;
import com.teltario.cntermclient.webservice.response.attendance.PersonAttendanceResponse;

import java.util.ArrayList;

public class AttendanceFetcher {
    public final static String LOG_TAG = "CNTerm.AttendanceFetcher";

    /**
     * The what codes that AttendanceHandler switches on; success and error codes must all stay
     * distinct, which is why the cruise-detail success code is 6 while 4 and 5 are taken by the
     * error codes below.
     */
    public final static int MSG_FETCH_SUCCESS = 0;
    public final static int MSG_FETCH_PERSON_SUCCESS = 1;
    public final static int MSG_FETCH_PERSON_DETAIL_SUCCESS = 2;
    public final static int MSG_FETCH_AREA_SUCCESS = 3;
    public final static int MSG_FETCH_PERSON_CRUISE_DETAIL_SUCCESS = 6;

    private final static int MSG_ERR = 4;
    private final static int MSG_REQUEST_ERR = 5;
    /**
     * Static, so a single flag is shared by every AttendanceFetcher instance: a fetch started by
     * one instance blocks fetches on all the others until the flag is cleared.
     */
    public static boolean isFetching = false;

    public Context mContext;
    public Activity mActivity;
    public AttendanceHandler mHandler;
    public OnFetchListener mListener;

    public interface OnFetchListener {
        void onFetchFinished(ArrayList<AttendancesInfo> listAttendances);
        void onFetchPersonFinished(ArrayList<PersonAttendanceInfo> listAttendances);
        void onFetchPersonDetailFinished(PersonAttendanceDetailResult attendanceDetail);
        void onFetchPersonCruiseDetailFinished(ArrayList<PersonAttendanceCruiseDetailInfo> attendanceDetail);

        void onFetchAreaInfoFinished(ArrayList<AreaInfo> listAreaInfo);
        void onErr(Exception e);
        void onRequestErr(int returnCode);
    }

    /**
     * Must be called on a thread that has a Looper, usually the main thread, because the
     * no-argument Handler constructor binds AttendanceHandler to the calling thread's Looper;
     * listener callbacks then run on that thread.
     */
    public AttendanceFetcher(Context context, Activity activity, OnFetchListener listener) {
        mContext =  context;
        mActivity = activity;
        mListener = listener;
        mHandler = new AttendanceHandler();
    }

    /**
     * Receives the messages posted by the worker threads and forwards each payload, cast back to
     * the type its sender posted, to the matching OnFetchListener method.
     */
    public class AttendanceHandler extends Handler  {
        @Override
        public void handleMessage(Message msg) {
            Log.d(LOG_TAG, "handler msg.what = "+ msg.what);

            // Messages that arrive after the activity is destroyed or finishing are dropped, so
            // the listener is never called for them. mActivity is dereferenced here without a null
            // check, so the handler expects a non-null activity.
            if ((mContext == null)
                    || (mActivity.isDestroyed() == true)
                    || (mActivity.isFinishing() == true)) {
                Log.d(LOG_TAG, "can not handle message now!");
            } else {
                switch (msg.what) {
                    case MSG_FETCH_SUCCESS:
                        ArrayList<AttendancesInfo> list = (ArrayList<AttendancesInfo>)msg.obj;
                        mListener.onFetchFinished(list);
                        break;
                    case MSG_FETCH_PERSON_SUCCESS:
                        ArrayList<PersonAttendanceInfo>  personlist
                                = (ArrayList<PersonAttendanceInfo>)msg.obj;
                        mListener.onFetchPersonFinished(personlist);
                        break;
                    case MSG_FETCH_PERSON_DETAIL_SUCCESS:
                        PersonAttendanceDetailResult personAttendanceDetailResult
                                = (PersonAttendanceDetailResult)msg.obj;
                        mListener.onFetchPersonDetailFinished(personAttendanceDetailResult);
                        break;
                    case MSG_FETCH_PERSON_CRUISE_DETAIL_SUCCESS:
                        ArrayList<PersonAttendanceCruiseDetailInfo> listPersonAttendanceCruiseDetailInfo
                                = (ArrayList<PersonAttendanceCruiseDetailInfo>) msg.obj;
                        mListener.onFetchPersonCruiseDetailFinished(listPersonAttendanceCruiseDetailInfo);
                        break;
                    case MSG_FETCH_AREA_SUCCESS:
                        ArrayList<AreaInfo> areaInfos = (ArrayList<AreaInfo>)msg.obj;
                        mListener.onFetchAreaInfoFinished(areaInfos);
                        break;
                    case MSG_ERR:
                        // For MSG_ERR the payload is the exception caught on the worker thread.
                        Exception e = (Exception)msg.obj;
                        mListener.onErr(e);
                        Log.d(LOG_TAG, "Attendance recrod fetcher: " + e.toString());
                        break;
                    case MSG_REQUEST_ERR:
                        // The return code was autoboxed to an Integer by obtainMessage, so this
                        // cast unboxes it.
                        int  code = (int)msg.obj;
                        mListener.onRequestErr(code);
                        Log.d(LOG_TAG, "Attendance recrod fetcher MSG_REQUEST_ERR: " + msg.obj);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Fetches attendance summaries for an area, a date range and a role type. mAreaInfoForarea
     * must be non-null because its fields are logged before the isFetching check. For example, a
     * null argument throws a NullPointerException on the caller's thread, and no fetch is started.
     */
    public void fetchAttendances(Util.AreaInfo mAreaInfoForarea, String startDate, String endDate, int roleType) {
        final Util.AreaInfo areaInfo = mAreaInfoForarea;
        final String date1 = startDate;
        final String date2 = endDate;
        final int role_type = roleType;
        Log.d(LOG_TAG, "fetchAttendances areaInfo = (" +
                 mAreaInfoForarea.platformId + ", " + mAreaInfoForarea.provinceId+ ", " +
                mAreaInfoForarea.cityId+ ", " + mAreaInfoForarea.districtId+ ")");
        Log.d(LOG_TAG, "fetchAttendances date = " + startDate + "~ " + endDate );
        Log.d(LOG_TAG, "fetchAttendances roleType = " + roleType);

        // A call made while another fetch is in flight returns silently, and no listener callback
        // is made for it.
        if (isFetching) return;
        isFetching = true;
        // mActivity must be an AttendanceInquireActivity here; any other non-null activity makes
        // this cast throw a ClassCastException. The list is cleared on the caller's thread before
        // the request begins.
        if (mActivity != null)
            ((AttendanceInquireActivity)mActivity).clearList();

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    AttendancesResponse response = ApiUtils.getObjectFromApi(
                            new AttendancesApi(areaInfo, role_type, date1, date2));
                    // A null response posts no message, so the listener gets neither a result nor
                    // an error for this request.
                    if (response != null) {
                        int code = response.returnCode;
                        Log.d(LOG_TAG, "fetchAttendances: returnCode = " + code);
                        // A returnCode of 0 is success; any other value is passed on unchanged
                        // through MSG_REQUEST_ERR. For example, a returnCode of 3 reaches
                        // onRequestErr(3).
                        if (code == 0) {
                            ArrayList<AttendancesInfo> mAttendancesList = response.attendancesInfoList;
                            mHandler.obtainMessage(MSG_FETCH_SUCCESS, mAttendancesList).sendToTarget();
                        } else {
                            mHandler.obtainMessage(MSG_REQUEST_ERR, code).sendToTarget();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d(LOG_TAG, "e:" + e);
                    // Any exception thrown by the API call or while reading the response goes to
                    // onErr on the handler's thread rather than escaping the worker thread.
                    mHandler.obtainMessage(MSG_ERR, e).sendToTarget();
                }
            }
        }).start();
    }


    /**
     * Fetches one person's attendance list for a date range. The flow matches fetchAttendances,
     * but the result goes to onFetchPersonFinished.
     */
    public void fetchPersonAttendances(String personId, String startDate, String endDate) {
        final String user_id = personId;
        final String date1 = startDate;
        final String date2 = endDate;
        Log.d(LOG_TAG, "fetchPersonAttendances personId = " + user_id +
                ", date = " + startDate + "~ " + endDate );

        if (isFetching) return;
        isFetching = true;
        // Here the activity is cast to AttendanceInquirePersonActivity, so this method may only be
        // used from that screen's fetcher, or with a null activity.
        if (mActivity != null)
            ((AttendanceInquirePersonActivity)mActivity).clearList();

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    PersonAttendanceResponse response = ApiUtils.getObjectFromApi(
                            new PersonAttendanceApi(user_id, date1, date2));
                    if (response != null) {
                        int code = response.returnCode;
                        Log.d(LOG_TAG, "fetchPersonAttendances: returnCode = " + code);
                        if (code == 0) {
                            ArrayList<PersonAttendanceInfo> mAttendancesList = response.attendancesInfoList;
                            mHandler.obtainMessage(MSG_FETCH_PERSON_SUCCESS, mAttendancesList).sendToTarget();
                        } else {
                            mHandler.obtainMessage(MSG_REQUEST_ERR, code).sendToTarget();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d(LOG_TAG, "e:" + e);
                    mHandler.obtainMessage(MSG_ERR, e).sendToTarget();
                }
            }
        }).start();
    }


    /**
     * Fetches one person's attendance detail, filtered by role and store as well as the date
     * range. Unlike the list fetches, it clears no list on the activity, so mActivity may be of
     * any type.
     */
    public void fetchPersonAttendanceDetails(String personId, String startDate, String endDate, String role, String storeId) {
        final String user_id = personId;
        final String date1 = startDate;
        final String date2 = endDate;
        final String roleStr = role;
        final String storeIdNumber = storeId;
        Log.d(LOG_TAG, "fetchPersonAttendanceDetails personId = " + user_id +
                ", date = " + startDate + "~ " + endDate );

        if (isFetching) return;
        isFetching = true;

            new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    PersonAttendanceDetailResponse response = ApiUtils.getObjectFromApi(
                            new PersonAttendanceDetailApi(user_id, date1, date2, roleStr, storeIdNumber));
                    if (response != null) {
                        // This response type exposes its status through getCode() and its payload
                        // through getResult() instead of public fields. A code of 0 still means
                        // success.
                        int code = response.getCode();
                        Log.d(LOG_TAG, "fetchPersonAttendanceDetails: returnCode = " + code);
                        if (code == 0) {
                            PersonAttendanceDetailResult personAttendanceDetailResult = response.getResult();
                            // The payload is a single PersonAttendanceDetailResult rather than a
                            // list, which matches the cast in the MSG_FETCH_PERSON_DETAIL_SUCCESS
                            // branch of the handler.
                            mHandler.obtainMessage(MSG_FETCH_PERSON_DETAIL_SUCCESS, personAttendanceDetailResult).sendToTarget();
                        } else {
                            mHandler.obtainMessage(MSG_REQUEST_ERR, code).sendToTarget();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d(LOG_TAG, "e:" + e);
                    mHandler.obtainMessage(MSG_ERR, e).sendToTarget();
                }
            }
        }).start();
    }

    /**
     * Fetches one person's cruise-detail records for a date range. The log lines reuse the
     * fetchPersonAttendanceDetails label, so its requests show up under that name in the log.
     */
    public void fetchPersonAttendanceCruiseDetails(String personId, String startDate, String endDate) {
        final String user_id = personId;
        final String date1 = startDate;
        final String date2 = endDate;
        Log.d(LOG_TAG, "fetchPersonAttendanceDetails personId = " + user_id +
                ", date = " + startDate + "~ " + endDate );

        if (isFetching) return;
        isFetching = true;

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    PersonAttendanceCruiseDetailResponse response = ApiUtils.getObjectFromApi(
                            new PersonAttendanceCruiseDetailApi(user_id, date1, date2));
                    if (response != null) {
                        int code = response.getCode();
                        Log.d(LOG_TAG, "fetchPersonAttendanceDetails: returnCode = " + code);
                        if (code == 0) {
                            // getResult() here returns a list of PersonAttendanceCruiseDetailInfo,
                            // which is posted as is under MSG_FETCH_PERSON_CRUISE_DETAIL_SUCCESS.
                            ArrayList<PersonAttendanceCruiseDetailInfo> personAttendanceDetailResult = response.getResult();
                            mHandler.obtainMessage(MSG_FETCH_PERSON_CRUISE_DETAIL_SUCCESS, personAttendanceDetailResult).sendToTarget();
                        } else {
                            mHandler.obtainMessage(MSG_REQUEST_ERR, code).sendToTarget();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d(LOG_TAG, "e:" + e);
                    mHandler.obtainMessage(MSG_ERR, e).sendToTarget();
                }
            }
        }).start();
    }

    /**
     * Fetches area data for the given area, and its result goes to onFetchAreaInfoFinished. As in
     * fetchAttendances, areaInfo is logged before the isFetching check, so it must be non-null.
     */
    public void fetchArea(Util.AreaInfo areaInfo) {
        final Util.AreaInfo Myarea_info = areaInfo;
        Log.d(LOG_TAG, "fetchArea areaInfo = (" +
                Myarea_info.platformId + ", " + Myarea_info.provinceId + ", " +
                Myarea_info.cityId + ", " + Myarea_info.districtId + ")");
        // Area lookups share the same isFetching flag as the attendance fetches, so an area
        // request is skipped while any attendance request is still outstanding, and the other way
        // round.
        if (isFetching) return;
        isFetching = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    AreaResponse response = ApiUtils.getObjectFromApi(new AreaInfoApi(Myarea_info));
                    if (response != null) {
                        int code = response.returnCode;
                        Log.d(LOG_TAG, "fetchArea: returnCode = " + code);
                        if (code == 0) {
                            ArrayList<AreaInfo> mAreaList = response.areaInfoList;
                            mHandler.obtainMessage(MSG_FETCH_AREA_SUCCESS, mAreaList).sendToTarget();
                        } else {
                            mHandler.obtainMessage(MSG_REQUEST_ERR, code).sendToTarget();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d(LOG_TAG, "e:" + e);
                    mHandler.obtainMessage(MSG_ERR, e).sendToTarget();
                }
            }
        }).start();
    }

    /**
     * Writes the static flag, so clearing it through any instance unblocks every fetcher. Callers
     * typically pass false from their listener callbacks once a result or error has arrived;
     * without that, every later fetch returns at its isFetching check.
     */
    public void setFetchingStatus(boolean status) {
        isFetching = status;
    }
}
