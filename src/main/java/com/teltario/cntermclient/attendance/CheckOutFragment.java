/*
 * A check-out screen for a shop visit: it shows the current location fix, lets the user add a
 * note, and sends one check-out record with the location, the time, the shop id and the note. The
 * host activity must be a CruiseShopActivityDetail; it supplies location updates through
 * getGPSInfoSuccess and getGPSInfoFail, which move the new fix onto mHandler before updateAddress
 * redraws it. gps_lock decides whether the clock button is usable, and checkUploaderButton applies
 * it. Upload outcomes come back through the onClock and onErr callbacks, which fill the result
 * panel and re-enable the button two seconds after a failure.
 */
package com.teltario.cntermclient.attendance;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teltario.cntermclient.R;
import com.teltario.cntermclient.utils.Util;
import com.teltario.cntermclient.utils.ViewUtils;
import com.teltario.cntermclient.webservice.dataclass.CruiseShopInfo;
import com.umeng.analytics.MobclickAgent;

import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class CheckOutFragment extends Fragment implements View.OnClickListener,
		ClockOutUploader.onClockResultListener, CruiseShopActivityDetail.GetGPSInfoListener {

	private final String LOG_TAG = "CNTerm.CheckInFragment";
	/**
	 * True once updateAddress has a usable state (an address, or GPS on without one);
	 * checkUploaderButton enables the clock button only while this is true.
	 */
	private boolean gps_lock = false;
	/**
	 * Updated only in updateAddress when no address is known; a click on the location text opens
	 * the system location settings only while this is false.
	 */
	private boolean isGPSEnabled = true;

	private View mView;
	private TextView gps_update;
	private TextView gpsInfo;
	private TextView tv_check_in_photo;
	private RelativeLayout rl_check_in_photo;
	private ImageView iv_check_in_photo;
	private ImageView iv_delete_photo;
	private ImageView iv_loading_photo;
	private Button clockBtn;
	private EditText noteEdit;

	public static final int UPDATE_ADDRESS = 0;
	private CruiseShopInfo cruiseShopInfo;
	private RelativeLayout rl_upload_clock;
	private ImageView iv_upload_clock_result;
	private TextView tv_upload_clock_result;
	private TextView tv_upload_clock_info;
	private Button btn_upload_clock;
	/**
	 * Latest location fix; null before the first fix, after a failed fix, or right after the user
	 * asks for a refresh.
	 */
	private Util.GPSInfo mGPSInfo = null;
	/**
	 * Created in initUIComponent on the main thread, so work sent to it from timer or location
	 * callbacks runs on the main thread.
	 */
	private Handler mHandler;
	private CruiseShopActivityDetail cruiseShopActivityDetail;
	ClockOutUploader mUploader = null;
	private boolean uploadClockResult = false;
	private Dialog progressDialog;
	/**
	 * Codes that onClockFail compares against to choose its message; 403 is sent to the
	 * token-error handler and shows no result panel.
	 */
	public static final int RESULT_CODE_INPUT_ERROR = 400;
	public static final int RESULT_CODE_TOKEN_INVALID = 403;
	public static final int RESULT_CODE_SERVER_ERROR = 500;

	/**
	 * Stores both objects in the arguments bundle so onCreate can read them back, also after the
	 * fragment is recreated; the location may be null.
	 */
	public static final CheckOutFragment newInstance(
			CruiseShopInfo cruiseShopInfo, Util.GPSInfo GPSInfo) {
		CheckOutFragment f = new CheckOutFragment();
		Bundle bundle = new Bundle();
		bundle.putParcelable("cruiseShopInfo", cruiseShopInfo);
		bundle.putParcelable("GPSInfo", GPSInfo);
		f.setArguments(bundle);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getArguments() is only non-null when the fragment was built by newInstance;
		// cruiseShopInfo must be present, because uploadClockInfo reads its id.
		cruiseShopInfo = (CruiseShopInfo) getArguments().getParcelable(
				"cruiseShopInfo");
		mGPSInfo = (Util.GPSInfo) getArguments().getParcelable("GPSInfo");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.daily_attendance_fragment_layout,
				container, false);
		initUIComponent();
		return mView;
	}

	@Override
	public void onStart() {
		Log.d(LOG_TAG, "onStart");
		super.onStart();
	}

	@Override
	public void onStop() {
		Log.d(LOG_TAG, "onStop");
		super.onStop();
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("CheckOutFragment");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("CheckOutFragment");
	}

	/**
	 * Binds the views, creates the uploader and the handler, hides the photo section, then
	 * registers with the host activity for location updates and shows the starting fix if one was
	 * given.
	 */
	private void initUIComponent() {
		gps_update = (TextView) mView.findViewById(R.id.gps_update);
		gpsInfo = (TextView) mView.findViewById(R.id.gps_info);
		tv_check_in_photo = (TextView) mView
				.findViewById(R.id.tv_check_in_photo);
		rl_check_in_photo = (RelativeLayout) mView
				.findViewById(R.id.rl_check_in_photo);
		iv_check_in_photo = (ImageView) mView
				.findViewById(R.id.iv_check_in_photo);
		iv_delete_photo = (ImageView) mView.findViewById(R.id.iv_delete_photo);
		iv_loading_photo = (ImageView) mView
				.findViewById(R.id.iv_loading_photo);
		clockBtn = (Button) mView.findViewById(R.id.clock_btn);
		noteEdit = (EditText) mView.findViewById(R.id.note_edit);
		rl_upload_clock = (RelativeLayout) mView
				.findViewById(R.id.rl_upload_clock);
		iv_upload_clock_result = (ImageView) mView
				.findViewById(R.id.iv_upload_clock_result);
		tv_upload_clock_result = (TextView) mView
				.findViewById(R.id.tv_upload_clock_result);
		tv_upload_clock_info = (TextView) mView
				.findViewById(R.id.tv_upload_clock_info);
		btn_upload_clock = (Button) mView.findViewById(R.id.btn_upload_clock);
		gpsInfo.setOnClickListener(this);
		gps_update.setOnClickListener(this);
		iv_check_in_photo.setOnClickListener(this);
		iv_delete_photo.setOnClickListener(this);
		clockBtn.setOnClickListener(this);
		btn_upload_clock.setOnClickListener(this);
		// The fragment is both the result listener and the fragment argument.
		mUploader = new ClockOutUploader(getContext(), this, this);
		progressDialog = new Dialog(getActivity());

		tv_check_in_photo.setVisibility(View.GONE);
		rl_check_in_photo.setVisibility(View.GONE);
		clockBtn.setText(getString(R.string.check_out));

		// Drops messages when the fragment is detached, so a late location update does not touch
		// views without a context.
		mHandler = new Handler() {
			public void handleMessage(Message msg) {
				if (null == getActivity() || null == getContext()) {
					Log.d(LOG_TAG, "can not handle message now!");
					return;
				}
				switch (msg.what) {
				case UPDATE_ADDRESS:
					updateAddress();
					break;
				default:
					break;
				}
			}
		};

		// Throws ClassCastException if the host activity is not a CruiseShopActivityDetail.
		cruiseShopActivityDetail = (CruiseShopActivityDetail) getActivity();
		cruiseShopActivityDetail.addListener(this);
		// Without a starting fix, the location text stays empty and the button stays disabled
		// until the activity reports a fix or a failure.
		if (mGPSInfo != null) {
			updateAddress();
		}
		checkUploaderButton();
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.gps_update:
			// A refresh disables clocking and clears the old fix, so no record can be sent with a
			// stale location until the new callback arrives.
			gps_lock = false;
			((CruiseShopActivityDetail) getActivity()).updateGPSInfo();
			checkUploaderButton();
			gpsInfo.setText("");
			mGPSInfo = null;
			break;
		case R.id.gps_info:
			if (!isGPSEnabled) {
				startActivity(new Intent(
						android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS));
			}
			break;
		case R.id.clock_btn:
			uploadClockInfo();
			break;
		// After a success the note is cleared; after a failure the note is kept so the user can
		// retry, and in both cases the panel is hidden.
		case R.id.btn_upload_clock:
			if (uploadClockResult) {
				resetUIComponent();
			}
			rl_upload_clock.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	/**
	 * Shows a modal progress dialog, then builds the record. Location fields are null when there
	 * is no fix. The memo is the note plus the fix description in parentheses: a note "late" and a
	 * description "at gate" give "late(at gate)". No photo path is set.
	 */
	public void uploadClockInfo() {
		progressDialog = ViewUtils.showProgressDialog(
				getActivity(),
				getResources().getString(R.string.clocking_title),
				String.format(getString(R.string.clocking),
						getString(R.string.check_out)));
		progressDialog.setCanceledOnTouchOutside(false);
		// 24-hour time with seconds, in the device's default time zone.
		SimpleDateFormat sDateFormat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		long time = System.currentTimeMillis();
		Date date = new Date(time);
		String CurrentTime = sDateFormat.format(date);
		Util.ClockInOutInfo ClockInfo = new Util.ClockInOutInfo();
		ClockInfo.Address = mGPSInfo == null ? null : mGPSInfo.address;
		ClockInfo.Province = mGPSInfo == null ? null : mGPSInfo.province;
		ClockInfo.City = mGPSInfo == null ? null : mGPSInfo.city;
		ClockInfo.Lat = mGPSInfo == null ? null : mGPSInfo.latitude;
		ClockInfo.Lon = mGPSInfo == null ? null : mGPSInfo.longitude;
		ClockInfo.Alt = mGPSInfo == null ? null : mGPSInfo.altitude;
		ClockInfo.PunchTime = CurrentTime;
		ClockInfo.ShopId = cruiseShopInfo.getId();
		ClockInfo.Memo = noteEdit.getText().toString()
				+ (mGPSInfo == null ? "" : "(" + mGPSInfo.describe + ")");
		ClockInfo.filepath = null;

		Log.d(LOG_TAG, "mAddress = " + ClockInfo.Address);
		Log.d(LOG_TAG, "mLat = " + ClockInfo.Lat);
		Log.d(LOG_TAG, "mLon = " + ClockInfo.Lon);
		Log.d(LOG_TAG, "mAlt = " + ClockInfo.Alt);
		Log.d(LOG_TAG, "mPunchTime = " + ClockInfo.PunchTime);
		Log.d(LOG_TAG, "mShopId = " + ClockInfo.ShopId);
		Log.d(LOG_TAG, "mMemo = " + ClockInfo.Memo);
		Log.d(LOG_TAG, "filepath = " + ClockInfo.filepath);

		mUploader.uploadSingleClockRecord(ClockInfo);
	}

	public void onDestroy() {
		if (cruiseShopActivityDetail != null) {
			cruiseShopActivityDetail.removeListener(this);
		}
		super.onDestroy();
	}

	/**
	 * Blocks taps right away, then after 2000 ms a timer thread posts clockrunnable to the
	 * main-thread handler, which restores the state that gps_lock dictates. The background is not
	 * changed here, so the button looks the same while it is blocked.
	 */
	public void disableClock() {
		clockBtn.setClickable(false);
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				mHandler.post(clockrunnable);
				// Ends the timer's thread after its single run.
				timer.cancel();
			}
		}, 2000);
	}

	Runnable clockrunnable = new Runnable() {

		@Override
		public void run() {
			checkUploaderButton();
		}
	};

	@Override
	public void onClockSuccess() {
		progressDialog.dismiss();
		// Marks the shared shop object as checked out, so other code holding this same
		// CruiseShopInfo sees the flag.
		cruiseShopInfo.setOutFlag(1);
		SimpleDateFormat sDateFormat = new SimpleDateFormat(
				"yyyy年MM月dd日 HH:mm");
		long time = System.currentTimeMillis();
		Date date = new Date(time);
		String date_result = sDateFormat.format(date);
		// Read later by the result panel's button to decide whether to reset the form.
		uploadClockResult = true;
		showUploadClockResult(uploadClockResult,
				String.format(getString(R.string.clock_success),
						getString(R.string.check_out)), date_result);
	}

	@Override
	public void onClockFail(int resultCode) {
		Log.d(LOG_TAG, "onClockFail resultCode:" + resultCode);
		uploadClockResult = false;
		progressDialog.dismiss();
		if (RESULT_CODE_INPUT_ERROR == resultCode) {
			showUploadClockResult(
					uploadClockResult,
					String.format(getString(R.string.clock_fail_input_error),
							getString(R.string.check_out)),
					String.format(getString(R.string.clock_fail_back),
							getString(R.string.check_out)));
		} else if (RESULT_CODE_TOKEN_INVALID == resultCode) {
			Util.onTockenError(getActivity(), mHandler);
		} else if (RESULT_CODE_SERVER_ERROR == resultCode) {
			showUploadClockResult(
					uploadClockResult,
					String.format(getString(R.string.clock_fail_server_error),
							getString(R.string.check_out)),
					String.format(getString(R.string.clock_fail_back),
							getString(R.string.check_out)));
		} else {
			showUploadClockResult(
					uploadClockResult,
					String.format(getString(R.string.clock_fail_unknown_reason),
							getString(R.string.check_out)),
					String.format(getString(R.string.clock_fail_back),
							getString(R.string.check_out)));
		}
		// Runs for every failure code, including 403.
		disableClock();
	}

	@Override
	public void onSessionTimeOut() {
		Log.d(LOG_TAG, "onSessionTimeOut ");
		progressDialog.dismiss();
		uploadClockResult = false;
		showUploadClockResult(uploadClockResult,
				getString(R.string.session_timeout),
				String.format(getString(R.string.clock_fail_back),
						getString(R.string.check_out)));
		disableClock();
	}

	@Override
	public void onErr(Exception e) {
		Log.d(LOG_TAG, "onErr e:" + e.toString());
		progressDialog.dismiss();
		uploadClockResult = false;
		// ConnectException and other subclasses of SocketException fall into the SocketException
		// branch; exceptions of any other type get the general attendance message.
		if (e instanceof SocketTimeoutException) {
			showUploadClockResult(
					uploadClockResult,
					getString(R.string.connect_timeout),
					String.format(getString(R.string.clock_fail_back),
							getString(R.string.check_out)));
		} else if (e instanceof UnknownHostException) {
			showUploadClockResult(
					uploadClockResult,
					getString(R.string.unknown_host_message),
					String.format(getString(R.string.clock_fail_back),
							getString(R.string.check_out)));
		} else if (e instanceof SocketException) {
			showUploadClockResult(
					uploadClockResult,
					getString(R.string.socket_exception_message),
					String.format(getString(R.string.clock_fail_back),
							getString(R.string.check_out)));
		} else {
			showUploadClockResult(
					uploadClockResult,
					getString(R.string.attendance_exception_message),
					String.format(getString(R.string.clock_fail_back),
							getString(R.string.check_out)));
		}
		disableClock();
	}

	/**
	 * Clears the note and reapplies the button state; the current location fix is kept.
	 */
	public void resetUIComponent() {
		noteEdit.setText("");
		checkUploaderButton();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		default:
			super.onActivityResult(requestCode, resultCode, data);
			break;
		}
	}

	/**
	 * result chooses the icon and the label of the panel's button; the loading image is hidden
	 * whenever a result is shown.
	 */
	private void showUploadClockResult(boolean result, String title,
			String subtitle) {
		iv_loading_photo.setVisibility(View.GONE);
		rl_upload_clock.setVisibility(View.VISIBLE);
		tv_upload_clock_result.setText(title);
		tv_upload_clock_info.setText(subtitle);
		if (result) {
			iv_upload_clock_result.setImageResource(R.drawable.icon_success);
			btn_upload_clock.setText(getString(R.string.clock_btn_ok));
		} else {
			iv_upload_clock_result.setImageResource(R.drawable.icon_fail);
			btn_upload_clock.setText(getString(R.string.clock_btn_back));
		}
	}

	private void checkUploaderButton() {
		if (gps_lock) {
			clockBtn.setClickable(true);
			clockBtn.setBackgroundResource(R.drawable.clock_btn_bg);
		} else {
			clockBtn.setClickable(false);
			clockBtn.setBackgroundResource(R.drawable.clock_btn_bg_disable);
		}
	}

	/**
	 * With a non-empty address, clocking is allowed and a leftover GPS-failure note is removed.
	 * Without one, clocking stays allowed only while GPS is switched on; the GPS-failure text is
	 * put in the note with the cursor at its end, so a check-out sent this way records that the
	 * fix failed.
	 */
	public void updateAddress() {
		if (mGPSInfo != null && !TextUtils.isEmpty(mGPSInfo.address)) {
			gps_lock = true;
			if (gpsInfo != null) {
				String address = mGPSInfo.address + "\n" + mGPSInfo.describe;
				gpsInfo.setText(address);
				// Compares trimmed text, so the note is cleared only if the user has not edited
				// the failure text.
				if (noteEdit.getText().toString().trim()
						.equals(getString(R.string.gps_fail).trim())) {
					noteEdit.setText(null);
				}
			}
		} else {
			isGPSEnabled = Util.isGPSEnabled(getActivity()
					.getApplicationContext());
			if (!isGPSEnabled) {
				gps_lock = false;
				gpsInfo.setText(getString(R.string.gps_tips_text));
			} else {
				gps_lock = true;
				gpsInfo.setText(getString(R.string.gps_fail));
			}
			noteEdit.setText(getString(R.string.gps_fail));
			noteEdit.setSelection(getString(R.string.gps_fail).toString()
					.length());
		}
		checkUploaderButton();
	}

	/**
	 * May arrive on a thread other than the main one, so the view update goes through mHandler.
	 */
	@Override
	public void getGPSInfoSuccess(Util.GPSInfo gpsInfo) {
		mGPSInfo = gpsInfo;
		mHandler.sendEmptyMessage(UPDATE_ADDRESS);
	}

	@Override
	public void getGPSInfoFail() {
		mGPSInfo = null;
		mHandler.sendEmptyMessage(UPDATE_ADDRESS);
	}
}
