/*
 * Uploads one clock-in or clock-out record on a new background thread and reports the outcome to a
 * listener on the thread that built the uploader. If the record has a photo path, the image is
 * first compressed to about 200 KB or less as JPEG and written back over the same file. A status
 * code of 0 counts as success; any other code is passed on as a failure, and exceptions become
 * session-timeout or error messages. ClockInOutUploadHandler drops any result that arrives after
 * the fragment has lost its activity.
 */
package com.teltario.cntermclient.attendance;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;

import com.teltario.cntermclient.utils.Util;
import com.teltario.cntermclient.webservice.ApiUtils;
import com.teltario.cntermclient.webservice.SessionTimeOutException;
import com.teltario.cntermclient.webservice.api.attendancerecord.ClockInOutApi;
import com.teltario.cntermclient.webservice.database.ClockInOutDbHelper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.UnknownHostException;

public class ClockInOutUploader {

	private static final String LOG_TAG = "CNTerm.ClockInOutUploader";

	public static final String RESULT_CODE_SUCCESS = "0";
	public static final String RESULT_CODE_INPUT_ERROR = "400";
	public static final String RESULT_CODE_TOKEN_INVALID = "403";
	public static final String RESULT_CODE_SERVER_ERROR = "500";

	private Context mContext;
	private Fragment mFragment;
	private onClockResultListener mListener;
	private ClockInOutDbHelper mDbHelper;
	/**
	 * Built in the constructor with no Looper argument, so it is bound to the constructing thread,
	 * which must have a Looper (such as the main thread).
	 */
	private ClockInOutUploadHandler mHandler;

	private static final int MSG_UPLOAD_SUCCESS = 0;
	private static final int MSG_UPLOAD_FAIL = 1;
	private static final int MSG_SESSION_TIMEOUT = 2;
	private static final int MSG_ERR = 3;

	public interface onClockResultListener {
		void onClockSuccess();

		void onClockFail(int resultCode);

		void onSessionTimeOut();

		void onErr(Exception e);
	}

	public ClockInOutUploader(Context context, onClockResultListener listener,
			Fragment fragment) {
		mContext = context;
		mListener = listener;
		mHandler = new ClockInOutUploadHandler();
		mDbHelper = new ClockInOutDbHelper(context);
		mFragment = fragment;
	}

	/**
	 * Each call starts its own thread, so two quick calls send two records at the same time, and
	 * their results may arrive in either order.
	 */
	public void uploadSingleClockRecord(final Util.ClockInOutInfo info) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				// Stays -1 in the final log line when the upload fails before the API returns.
				int statusCode = -1;
				try {
					if (null != info.filepath) {
						// decodeFile returns null for a missing or unreadable file; the compress
						// call then throws NullPointerException, and the general catch reports it
						// as MSG_ERR.
						Bitmap bitmap = BitmapFactory
								.decodeFile(info.filepath);
						ByteArrayOutputStream baos = new ByteArrayOutputStream();
						bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
						int options = 90;
						// Integer division, so a 200.9 KB image passes. An image at 450 KB after
						// quality 100 is compressed again at 90, then 80, and so on until it fits.
						while (baos.toByteArray().length / 1024 > 200) {
							baos.reset();
							bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
							options -= 10;
						}
						File fileFolder = new File(
								Util.getAppAttendancePath());

						if (!fileFolder.exists()) {
							fileFolder.mkdirs();
						}

						File file = new File(info.filepath);
						FileOutputStream stream = new FileOutputStream(file);
						try {
							stream.write(baos.toByteArray());
						} finally {
							stream.close();
						}
					}

					// A result that is not an Integer throws ClassCastException, and the general
					// catch reports it as an error.
					statusCode = (Integer) ApiUtils
							.getObjectFromApi(new ClockInOutApi(info));
					Log.d(LOG_TAG, "statusCode: " + statusCode);
					if (statusCode == 0) {
						mHandler.sendEmptyMessage(MSG_UPLOAD_SUCCESS);
					} else {
						mHandler.obtainMessage(MSG_UPLOAD_FAIL, statusCode)
								.sendToTarget();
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
					Log.d(LOG_TAG, "upload result: " + statusCode);
				}
			}
		}).start();
	}

	public class ClockInOutUploadHandler extends Handler {

		@Override
		public void handleMessage(Message m) {
			Log.d(LOG_TAG, "ClockInOutUploadHandler m.what = " + m.what);
			if (mContext == null || mFragment == null
					|| mFragment.getActivity() == null) {
				Log.d(LOG_TAG, "can not handle message now!");
				return;
			}
			switch (m.what) {
			case MSG_UPLOAD_SUCCESS:
				mListener.onClockSuccess();
				break;
			case MSG_UPLOAD_FAIL: {
				// The status code was boxed when the message was created and is unboxed here.
				int resultCode = (Integer) m.obj;
				mListener.onClockFail(resultCode);
			}
				break;
			case MSG_SESSION_TIMEOUT:
				mListener.onSessionTimeOut();
				break;
			case MSG_ERR:
				Exception e = (Exception) m.obj;
				mListener.onErr(e);
				Log.d(LOG_TAG, "ClockInOutUploadHandler: "
						+ ((Exception) m.obj).toString());
				break;
			}
		}
	}
}
