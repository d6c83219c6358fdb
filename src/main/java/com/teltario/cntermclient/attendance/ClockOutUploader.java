/*
 * Uploads one clock-out record to the server on a background thread and reports the outcome
 * through a listener, by posting messages to a Handler on the thread that built the uploader. The
 * worker thread turns a status code or exception into one of four message codes, and the handler
 * maps each code to one listener callback. The class also wraps a local database helper that saves
 * records, deletes them by shop id and punch time, and lists records whose upload_status is 0.
 * Messages are dropped whenever the context, fragment or fragment's activity is null.
 */
package com.teltario.cntermclient.attendance;

import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;

import com.teltario.cntermclient.utils.Util;
import com.teltario.cntermclient.webservice.ApiUtils;
import com.teltario.cntermclient.webservice.SessionTimeOutException;
import com.teltario.cntermclient.webservice.api.attendancerecord.ClockOutApi;
import com.teltario.cntermclient.webservice.database.ClockInOutDbHelper;

import java.net.UnknownHostException;

public class ClockOutUploader{
	private static final String LOG_TAG = "CNTerm.ClockOutUploader";
	
	// 上传签退包成功
	public static final String RESULT_CODE_SUCCESS = "0";
	// 上传签退包失败, 请求参数错误
	public static final String RESULT_CODE_INPUT_ERROR = "400";
	// 上传签退包失败, token失效
	public static final String RESULT_CODE_TOKEN_INVALID = "403";
	// 上传签退包失败, 服务器错误
	public static final String RESULT_CODE_SERVER_ERROR = "500";
	
	/**
	 * Called only from the handler and never null-checked, so it must be non-null.
	 */
	private onClockResultListener mListener;
	
	private ClockInOutDbHelper mDbHelper;
	private ClockOutUploadHandler mHandler;
	
	private Context mContext;
	private Fragment mFragment;
	
	/**
	 * Codes passed from the upload thread to mHandler; each one selects a single listener
	 * callback.
	 */
	private static final int MSG_UPLOAD_SUCCESS = 0;
	private static final int MSG_UPLOAD_FAIL = 1;
	private static final int MSG_SESSION_TIMEOUT = 2;
	private static final int MSG_ERR = 3;
	
	/**
	 * onClockFail receives the nonzero status code returned by the server.
	 */
	public interface onClockResultListener{
		public void onClockSuccess();
		
		public void onClockFail(int result);

		public void onSessionTimeOut();
		
		public void onErr(Exception e);
	}
	
	public ClockOutUploader(Context context, onClockResultListener listener, Fragment fragment){
		mContext = context;
		mListener = listener;
		// A Handler made with no arguments binds to the Looper of the current thread, so the
		// constructor must run on a Looper thread for callbacks to arrive there.
		mHandler = new ClockOutUploadHandler();
		mDbHelper = new ClockInOutDbHelper(context);
		mFragment = fragment;
	}
	
	public class ClockOutUploadHandler extends Handler{
		@Override
		public void handleMessage(Message m){
			Log.d(LOG_TAG, "ClockInOutUploadHandler m.what = " + m.what);
			// Drops the result while the fragment is detached, so the listener is not called
			// against a missing activity.
			if(mContext == null || mFragment == null || mFragment.getActivity() == null){
				Log.d(LOG_TAG, "can not handle message now!");
				return;
			}
			
			switch(m.what){
			case MSG_UPLOAD_SUCCESS:
				mListener.onClockSuccess();
				break;
				
			case MSG_UPLOAD_FAIL:
				// obj is the status code that obtainMessage boxed as an Integer.
				int result = (Integer)m.obj;
				mListener.onClockFail(result);
				break;
				
			case MSG_SESSION_TIMEOUT:
				mListener.onSessionTimeOut();
				break;
				
			case MSG_ERR:
				Exception e = (Exception)m.obj;
				mListener.onErr(e);
				Log.d(LOG_TAG, "ClockInOutUploadHandler: " + e.toString());
				break;
			default:
				break;
			}
		}
	}
	
	public void uploadSingleClockRecord(Util.ClockInOutInfo info){
		final Util.ClockInOutInfo tmp = info;
		final String shopId = info.ShopId;
		final String punchTime = info.PunchTime;
		final String address = info.Address;
		final String lat = info.Lat;
		final String lon = info.Lon;
		final String alt = info.Alt;
		final String memo = info.Memo;
		
		// Each call starts a new thread, so overlapping uploads may report back in any order; only
		// the whole info object is passed to ClockOutApi.
		Thread t = new Thread(new Runnable(){
	
			@Override
			public void run() {
				// Stays -1 if the API call throws, which is what the finally block then logs.
				int statusCode = -1;
				try {
					statusCode = (Integer)ApiUtils
							.getObjectFromApi(new ClockOutApi(tmp));
					Log.d(LOG_TAG, "statusCode: " + statusCode);
					// Only 0 counts as success; any other code, for example 500, reaches
					// onClockFail(500).
					if(statusCode == 0){
						mHandler.sendEmptyMessage(MSG_UPLOAD_SUCCESS);
					}else{
						mHandler.obtainMessage(MSG_UPLOAD_FAIL, statusCode).sendToTarget();
					}
				} catch (UnknownHostException ue) {
					Log.d(LOG_TAG, "UnknownHostException: " + ue);
					mHandler.obtainMessage(MSG_ERR, ue).sendToTarget();
				} catch (SessionTimeOutException se) {
					Log.d(LOG_TAG, "SessionTimeOutException: " + se);
					// A session timeout carries no exception object, unlike the two error paths.
					mHandler.sendEmptyMessage(MSG_SESSION_TIMEOUT);
				} catch (Exception e) {
					Log.d(LOG_TAG, "Exception: " + e);
					mHandler.obtainMessage(MSG_ERR, e).sendToTarget();
				} finally{
					Log.d(LOG_TAG, "upload result: " + statusCode);
				}
			}
		});
		
		t.start();
	}
	
	public boolean saveInfoToDB(Util.ClockInOutInfo info){
		// True when the helper's add returns a positive value.
		return mDbHelper.add(info, false) > 0;
	}
	
	public boolean deleteUploadedRecord(Util.ClockInOutInfo info){
		// Rows are matched on the shop id and punch time pair; the result is true if at least one
		// row was removed.
		int result = mDbHelper.delete(info.ShopId, info.PunchTime);
		
		return result > 0;
	}
	
	public Cursor getFailedRecordCursor(){
		// Returns rows with upload_status 0, newest _id first; the caller owns the cursor and must
		// close it.
		Cursor c = mDbHelper.getData("upload_status = 0", "_id DESC");
		return c;
	}
}
