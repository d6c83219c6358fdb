/*
 * Runs the daily clock-in/out screen: it waits for both a settled location and a photo before
 * enabling the clock button, then sends the time, location, shop, note and photo path through
 * ClockInOutUploader and shows the outcome in a result panel. onCreateView builds the views and
 * mHandler and starts location updates. lazyLoad, once the fragment is prepared and visible, loads
 * the shop list and arms a one-shot timer that records a location failure if no address has
 * arrived. Location callbacks and both timers reach the views only through mHandler. The gps_lock
 * and havePhoto flags together decide, in checkUploaderButton, whether clocking is possible.
 */
package com.teltario.cntermclient.attendance;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teltario.cntermclient.R;
import com.teltario.cntermclient.location.BDLocation;
import com.teltario.cntermclient.utils.LazyFragment;
import com.teltario.cntermclient.utils.Util;
import com.teltario.cntermclient.utils.ViewUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class DailyAttendanceFragment extends LazyFragment implements View.OnClickListener, ClockInOutUploader.onClockResultListener, BDLocation.OnLocationChangeListener{
	private final String LOG_TAG = "CNTerm." + DailyAttendanceFragment.class.getSimpleName();
	private View mView;
	private TextView gpsInfo;
	private TextView gps_update;
	private ImageView iv_check_in_photo;
	private ImageView iv_delete_photo;
	private ImageView iv_loading_photo;
	private EditText noteEdit;
	private Button clockBtn;
    private RelativeLayout rl_upload_clock;
    private Button btn_upload_clock;
    private ImageView iv_upload_clock_result;
    private TextView tv_upload_clock_result;
    private TextView tv_upload_clock_info;
	/**
	 * Created in initUIComponent with this fragment as its listener, so every upload outcome comes
	 * back through onClockSuccess, onClockFail, onSessionTimeOut or onErr.
	 */
	ClockInOutUploader mUploader = null;
	/**
	 * Set when the camera returns and cleared on delete, on viewer removal or on reset; it is one
	 * of the two conditions checkUploaderButton requires.
	 */
	private boolean havePhoto = false;
	/**
	 * Outcome of the last upload; it picks the icon and button text of the result panel and what
	 * that panel's button does when pressed.
	 */
	private boolean uploadClockResult = false;
	/**
	 * Becomes true when an address arrives, and also when the location timeout fires, so a user
	 * can still clock with the failure text placed in the note.
	 */
	private boolean gps_lock = false;
	/**
	 * Filled only by the shop-list branch of mHandler, and only when more than one shop id is
	 * known; otherwise it stays null.
	 */
	private CharSequence[] shops;
	private String role;
	private Handler mHandler;
	private Timer mTimer;
	private TimerTask mTimerTask;
	/**
	 * Refreshed each time the location timeout fires; while it is false, tapping the location text
	 * opens the system location settings.
	 */
	boolean isGPSEnabled = true;
	/**
	 * Delay in milliseconds before the location timeout runs: 10000 ms is 10 seconds.
	 */
	public int TIMER_TIMEOUT = 10000;
	private BDLocation mBDLocation;
	/**
	 * Set by the shop-list branch for managers or promoters with no shop ids or names; a clock
	 * press then shows a toast instead of uploading.
	 */
	private boolean isShopInvalid = false;
	/**
	 * Last location received; set to null on a manual refresh, and every location field of an
	 * upload is then sent as null.
	 */
	public Util.GPSInfo mGPSInfo = new Util.GPSInfo();
	private String mFilePath;
    private Dialog progressDialog;
    private Dialog locationDialog;
	public boolean firstStart = false;
	private File mFile = null;
    private Bitmap mBitmap = null;
    private boolean isPrepared;
    /**
     * Codes compared against the resultCode given to onClockFail; codes other than 400, 403 and
     * 500 fall through to the unknown-reason message.
     */
    public final static int RESULT_CODE_SUCCESS = 0;
    public final static int RESULT_CODE_INPUT_ERROR = 400;
    public final static int RESULT_CODE_TOKEN_INVALID = 403;
    public final static int RESULT_CODE_SERVER_ERROR = 500;
    
    /**
     * Handler message for a new location; the shop list arrives under the literal code 101.
     */
    public final static int MSG_UPDATE_GPS_INFO = 1;
    
	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.daily_attendance_fragment_layout, container, false);
		// initUIComponent creates mHandler, so it has to run before the listener is added;
		// onLocationChange posts to mHandler.
		initUIComponent();
        isPrepared = true;
        firstStart = true;
		mBDLocation = new BDLocation(getContext());
		mBDLocation.startBDLocation();
        mBDLocation.addListener(this);
		lazyLoad();
		return mView;
	}

    @Override
    protected void lazyLoad() {
        // Stays idle until onCreateView has set isPrepared and the fragment is visible, so the
        // shop list and the location timer start at most once per call that passes both checks.
        if (!isPrepared || !isVisible) {
            return;
        }
        //填充各控件的数据
        startLoading();
    }

	public void showLocationDialog(){
		// Replaces the placeholder dialog made in initUIComponent; the user cannot close it by
		// tapping outside, only a fix or the timeout closes it.
		locationDialog = ViewUtils.showProgressDialog(getActivity(),
				getResources().getString(R.string.location_title),
				getResources().getString(R.string.location_msg));
		locationDialog.setCanceledOnTouchOutside(false);
    }

	public void dismissLocationDialog(){
		if(locationDialog != null && locationDialog.isShowing()){
			locationDialog.dismiss();
		}
	}

    public void startLoading() {
    	// init data
    	Log.d(LOG_TAG, "startLoading");
    	// Order: the shop list is fetched in the background, the keyboard is hidden, then the
    	// location timeout is armed.
    	initShopList();
        Util.hideInputMethod(getActivity(), getView());
    	setUpGPSTimer();
    }

	@Override
	public void onStart() {
		Log.d(LOG_TAG,"onStart firstStart = " + firstStart + ", isVisible = " + isVisible);
		super.onStart();
	}

	@Override
	public void onStop() {
		Log.d(LOG_TAG,"onStop");
		firstStart = false;
		super.onStop();
	}

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("DailyAttendanceFragment"); //统计页面
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("DailyAttendanceFragment");
    }

	public void setUpGPSTimer(){
		// Arms the timeout only while the location text is empty, so once an address or failure
		// text is shown, later calls do nothing; stopTimer first keeps at most one timeout
		// pending.
		if(gpsInfo != null && TextUtils.isEmpty(gpsInfo.getText().toString())){
			Log.d(LOG_TAG, "setUpGPSTimer");
			showLocationDialog();
			stopTimer();
			mTimerTask = new TimerTask() {
				@Override
				public void run() {
					// TimerTask runs on the Timer's own thread, so the view work is posted to
					// mHandler instead of being done here.
					mHandler.post(runnable);
				}
			};
			mTimer = new Timer();
			mTimer.schedule(mTimerTask, TIMER_TIMEOUT);
		}
	}

	public void stopTimer(){
		// A cancelled Timer cannot schedule again, which is why setUpGPSTimer always builds a new
		// Timer.
		if(mTimer != null){
			mTimer.cancel();
		}
		if(mTimerTask != null){
			mTimerTask.cancel();
		}
	}

    @Override
    public void onLocationChange(Util.GPSInfo gpsInfo) {
        Log.d(LOG_TAG, "onLocationChange");
        mGPSInfo = gpsInfo;
        // The callback thread is not relied on; the message makes updateAddress run on mHandler's
        // thread.
        mHandler.sendEmptyMessage(MSG_UPDATE_GPS_INFO);
    }

	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			Log.d(LOG_TAG,"timer reached!");
			dismissLocationDialog();
			// Rechecked because an address may have filled the text while the timer waited; in
			// that case the timeout does nothing.
			if(gpsInfo != null && TextUtils.isEmpty(gpsInfo.getText().toString())){
				if(getActivity() == null || getContext() == null){
					Log.d(LOG_TAG, "can not handle message now!");
					return;
				}
				// Setting the lock on failure lets the button enable once a photo exists; the note
				// gets the failure text, which updateAddress later clears if a real address
				// arrives.
				gps_lock = true;
				isGPSEnabled = Util.isGPSEnabled(getActivity().getApplicationContext());
				if(!isGPSEnabled){
					gpsInfo.setText(getString(R.string.gps_tips_text));
				}else{
					gpsInfo.setText(getString(R.string.gps_fail));
				}
				noteEdit.setText(getString(R.string.gps_fail));
				// Moves the cursor to the end of the failure text so the user can add to it.
				noteEdit.setSelection(getString(R.string.gps_fail).toString().length());
				checkUploaderButton();
			}	
		}
	};

    public void initShopList() {
		role = Util.mPreference.getUserType();
		Log.d(LOG_TAG, "role = " + role);
		// mHandler is handed to the task; its 101 branch reads Util.mShopIdList and
		// Util.mShopNameList.
		new Util.GetShopListTask(getContext(),mHandler).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }

    public void setAutomaticTime() {
		// Both global settings default to 0 when unset. For example, auto time on and auto zone
		// off gives isAutoTime 1 and isAutoTimeZone 0, so the zone-only message is chosen.
		int isAutoTime = Settings.Global.getInt(getActivity().getContentResolver(), Settings.Global.AUTO_TIME, 0);
		int isAutoTimeZone = Settings.Global.getInt(getActivity().getContentResolver(), Settings.Global.AUTO_TIME_ZONE, 0 );
		if (isAutoTime == 0 || isAutoTimeZone == 0) {
			AlertDialog.Builder	alertDialog = new AlertDialog.Builder(getActivity());
			if (isAutoTime == 0 && isAutoTimeZone == 0) {
				alertDialog.setMessage(getActivity().getString(R.string.auto_date_time_zone));
			} else if (isAutoTime == 0) {
				alertDialog.setMessage(getActivity().getString(R.string.auto_date_time));
			} else {
				alertDialog.setMessage(getActivity().getString(R.string.auto_time_zone));
			}
			alertDialog.setPositiveButton(getString(R.string.settings), new DialogInterface.OnClickListener(){
				public void onClick(DialogInterface dialog, int which) {
					Intent intent = new Intent(Settings.ACTION_DATE_SETTINGS);
					getActivity().startActivity(intent);
				}
			});
			// The dialog cannot be cancelled otherwise, so the user either opens date settings or
			// leaves the activity.
			alertDialog.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener(){
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
					getActivity().finish();
				}
			});
			alertDialog.setCancelable(false);
			alertDialog.show();
		}
    }




	private void initUIComponent() {
		gps_update = (TextView) mView.findViewById(R.id.gps_update);
		gpsInfo = (TextView) mView.findViewById(R.id.gps_info);
		iv_check_in_photo = (ImageView) mView.findViewById(R.id.iv_check_in_photo);
		iv_delete_photo = (ImageView) mView.findViewById(R.id.iv_delete_photo);
		iv_loading_photo = (ImageView) mView.findViewById(R.id.iv_loading_photo);
        clockBtn = (Button) mView.findViewById(R.id.clock_btn);
        noteEdit = (EditText) mView.findViewById(R.id.note_edit);
        rl_upload_clock = (RelativeLayout) mView.findViewById(R.id.rl_upload_clock);
        iv_upload_clock_result = (ImageView) mView.findViewById(R.id.iv_upload_clock_result);
        tv_upload_clock_result = (TextView) mView.findViewById(R.id.tv_upload_clock_result);
        tv_upload_clock_info = (TextView) mView.findViewById(R.id.tv_upload_clock_info);
        btn_upload_clock = (Button) mView.findViewById(R.id.btn_upload_clock);
        // Every listener here routes into the single onClick switch.
        gpsInfo.setOnClickListener(this);
        gps_update.setOnClickListener(this);
        iv_check_in_photo.setOnClickListener(this);
        iv_delete_photo.setOnClickListener(this);
        clockBtn.setOnClickListener(this);
        btn_upload_clock.setOnClickListener(this);
        // The fragment is passed for both listener parameters.
        mUploader = new ClockInOutUploader(getContext(),this, this);
        // Placeholders so the dismiss calls in the callbacks and in dismissLocationDialog find a
        // Dialog before the first real one is shown.
        progressDialog = new Dialog(getActivity());
		locationDialog = new Dialog(getActivity());
        mTimer = new Timer();
		mHandler = new Handler() {
		public void handleMessage(Message msg) {
			// Messages that arrive after the fragment is detached are dropped, because the
			// branches need resources and views.
			if(getActivity() == null || getContext() == null){
				Log.d(LOG_TAG, "can not handle message now!");
				return;
			}
			switch (msg.what) {
				case MSG_UPDATE_GPS_INFO:
					updateAddress();
					break;
				case 101: // shop list loaded
					if(Util.mShopIdList.size()>1){
						shops = new CharSequence[Util.mShopIdList.size()];
						for (int i= 0 ;i<Util.mShopIdList.size();i++) {
							shops[i] = Util.mShopIdList.get(i);
						}
					}
					
					// Managers and promoters need at least one shop id and one shop name; other
					// roles are never marked invalid here.
					if((Util.checkIsManager(role)||Util.checkIsPromoter(role))
						&&(Util.mShopIdList.size() == 0 || Util.mShopNameList.size() == 0)){
						isShopInvalid = true;
					}
					break;
			}
		}
        };
		mView.setClickable(true);
		// On finger-up anywhere on the blank layout, an open keyboard for the note is hidden and
		// the touch consumed; other events pass through.
		mView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					break;
				case MotionEvent.ACTION_UP:
					if(Util.isInputMethodActive(getActivity(), noteEdit)){
						Util.hideInputMethod(getContext(), noteEdit);
						return true;
					}
					break;
				default:
					break;
				}
				return false;
			}
		});

		// Both flags start false, so the button begins disabled.
		checkUploaderButton();
	}

	public void updateAddress() {
		Log.d(LOG_TAG, "updateAddress mGPSInfo.address = " + (mGPSInfo == null ? null : mGPSInfo.address));
		// A non-empty address settles the location: the timeout stops, the text shows the address
		// and description on two lines, and the note is cleared only if it still holds exactly the
		// trimmed failure text.
		if (mGPSInfo != null && !TextUtils.isEmpty(mGPSInfo.address)) {
			gps_lock = true;
			stopTimer();
			if(gpsInfo != null){
				String addressDescribe = mGPSInfo.address + "\n" + mGPSInfo.describe;
				gpsInfo.setText(addressDescribe);
				if (noteEdit.getText().toString().trim().equals(getString(R.string.gps_fail).trim())) {
					noteEdit.setText(null);
				}
			}
			dismissLocationDialog();
		}else{
			if(gpsInfo != null){
				// Clearing the text keeps setUpGPSTimer's empty check true, so the timeout can be
				// armed again.
				gpsInfo.setText(null);
			}
		}
		checkUploaderButton();
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch(v.getId()) {
		case R.id.gps_update:
			// The text must be emptied before setUpGPSTimer, which arms only on empty text. The
			// old location client is fully released before a new one starts, so only one feeds
			// this fragment.
			gps_lock = false;
			checkUploaderButton();
			gpsInfo.setText("");
			mGPSInfo = null;
			if (mBDLocation != null) {
				mBDLocation.removeListener(this);
				mBDLocation.stopBDLocation();
				mBDLocation.unRegisterBDMapLocation();
			}
			mBDLocation = new BDLocation(getContext());
			mBDLocation.startBDLocation();
			mBDLocation.addListener(this);
			setUpGPSTimer();
			break;
		case R.id.gps_info:
			if(!isGPSEnabled){
				intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
				startActivity(intent);
			}
			break;
		case R.id.iv_check_in_photo:
			// Request 2 views the current photo, request 1 takes a new one; onActivityResult tells
			// them apart by these codes.
			if (havePhoto) {
				intent = new Intent(getContext(),PhotoViewActivity.class);
				intent.putExtra("filePath", mFile.getAbsolutePath());
				startActivityForResult(intent, 2);
			}else{
				intent = new Intent(getContext(),CameraActivity.class);
				startActivityForResult(intent, 1);
			}
			break;
		case R.id.iv_delete_photo:
			iv_check_in_photo.setImageResource(R.drawable.camera);
			if (mFile != null && mFile.exists()) {
				mFile.delete();
			}
			iv_delete_photo.setVisibility(View.INVISIBLE);
			havePhoto = false;
			checkUploaderButton();
			break;
		case R.id.clock_btn:
			// A clock press on an invalid shop shows a toast and blocks the button for 2 seconds
			// without uploading.
			if(isShopInvalid){
				ViewUtils.showToast(getActivity(), getString(R.string.shop_info_invalid), true, true);
                disableClock();
				break;
			}
			// Shows the captured bitmap as a loading overlay and hides the activity's tabs while
			// the upload runs.
			iv_loading_photo.setImageBitmap(mBitmap);
            iv_loading_photo.setVisibility(View.VISIBLE);
			((AttendanceManageActivity)getActivity()).setTabVisibility(false);
			uploadClockInfo();
			break;
		case R.id.btn_upload_clock:
            // After success the whole form resets; after failure the note and photo stay for
            // another try and only the tabs return.
            if (uploadClockResult) {
                resetUIComponent();
            } else {
                ((AttendanceManageActivity)getActivity()).setTabVisibility(true);
            }
			rl_upload_clock.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	public void uploadClockInfo() {
        progressDialog = ViewUtils.showProgressDialog(getActivity(),
                getResources().getString(R.string.clocking_title),
                String.format(getResources().getString(R.string.clocking),
                getResources().getString(R.string.clock_in_out)));
		progressDialog.setCanceledOnTouchOutside(false);
		// Punch time is sent as a four-digit year, two-digit month and day, and 24-hour time with
		// seconds.
		SimpleDateFormat formatter = new SimpleDateFormat ("yyyy-MM-dd HH:mm:ss");
		long currentTime = System.currentTimeMillis();
		Date curDate = new Date(currentTime);
		String str = formatter.format(curDate);
		Util.ClockInOutInfo info = new Util.ClockInOutInfo();
		info.Address = mGPSInfo == null ? null : mGPSInfo.address;
		info.Province = mGPSInfo == null ? null : mGPSInfo.province;
        info.City = mGPSInfo == null ? null : mGPSInfo.city;
        info.Lat = mGPSInfo == null ? null : mGPSInfo.latitude;
        info.Lon = mGPSInfo == null ? null : mGPSInfo.longitude;
        info.Alt = mGPSInfo == null ? null : mGPSInfo.altitude;
        info.PunchTime = str;
		// With more than one shop name the first entry of shops is used; otherwise the stored
		// preference shop id is sent.
		if (Util.mShopNameList.size()>1) {
			info.ShopId = shops[0].toString();
		}else {
			info.ShopId = Util.mPreference.getShopId();
		}
		// Appends the location description in parentheses, so a note "late" with description "D"
		// becomes "late(D)"; without a location the note is sent unchanged.
		info.Memo = noteEdit.getText().toString() + (mGPSInfo == null ? "" : "(" + mGPSInfo.describe + ")");
		info.filepath = mFilePath;
		Log.d(LOG_TAG, "mAddress = " + info.Address);
		Log.d(LOG_TAG, "mLat = " + info.Lat);
		Log.d(LOG_TAG, "mLon = " + info.Lon);
		Log.d(LOG_TAG, "mAlt = " + info.Alt);
		Log.d(LOG_TAG, "mPunchTime = " + info.PunchTime);
		Log.d(LOG_TAG, "mShopId = " + info.ShopId);
		Log.d(LOG_TAG, "mMemo = " + info.Memo);
		Log.d(LOG_TAG, "filepath = " + info.filepath);
		mUploader.uploadSingleClockRecord(info);

	}
	
	@Override
	public void onDestroy() {
		// Releases the location client, the dialog, the pending timeout and the photo file before
		// the fragment goes away.
		if (mBDLocation != null) {
			mBDLocation.removeListener(this);
			mBDLocation.stopBDLocation();
			mBDLocation.unRegisterBDMapLocation();
		}
		dismissLocationDialog();
		stopTimer();
		if (mFile != null && mFile.exists()) {
			mFile.delete();
		}
		super.onDestroy();
	}

    public void disableClock() {
        // Blocks the clock button for 2000 ms (2 s), then restores it through checkUploaderButton
        // on the handler thread, since a Timer thread may not touch views.
        clockBtn.setClickable(false);
        final Timer timer = new Timer();
        // The Timer cancels itself after its single run, so its thread does not linger.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                mHandler.post(clockrunnable);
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
        // The result panel shows the success time as year, month and day with Chinese unit
        // characters, then hours and minutes, without seconds.
        SimpleDateFormat formatter = new SimpleDateFormat ("yyyy年MM月dd日 HH:mm");
        long currentTime = System.currentTimeMillis();
        Date curDate = new Date(currentTime);
        String str = formatter.format(curDate);
        uploadClockResult = true;
        showUploadClockResult(uploadClockResult,
                String.format(getResources().getString(R.string.clock_success),
                getResources().getString(R.string.clock_in_out)), str);
	}

	@Override
	public void onClockFail(int resultCode) {
		Log.d(LOG_TAG,"onClockFail resultCode:"+resultCode);
        uploadClockResult = false;
        progressDialog.dismiss();
		// 400 and 500 get their own messages. 403 goes to Util.onTockenError without showing the
		// result panel. Any other code gets the unknown-reason text.
		if (RESULT_CODE_INPUT_ERROR == resultCode) {
            showUploadClockResult(uploadClockResult,
                    String.format(getString(R.string.clock_fail_input_error),
                    getResources().getString(R.string.clock_in_out)),
                    String.format(getString(R.string.clock_fail_back),
                    getResources().getString(R.string.clock_in_out)));
		}else if(RESULT_CODE_TOKEN_INVALID == resultCode) {
            Util.onTockenError(getActivity(),mHandler);
		}else if(RESULT_CODE_SERVER_ERROR == resultCode) {
            showUploadClockResult(uploadClockResult, String.format(getString(R.string.clock_fail_server_error),
                    getResources().getString(R.string.clock_in_out)), String.format(getString(R.string.clock_fail_back),
                    getResources().getString(R.string.clock_in_out)));
		}else{
            showUploadClockResult(uploadClockResult, String.format(getString(R.string.clock_fail_unknown_reason),
                    getResources().getString(R.string.clock_in_out)), String.format(getString(R.string.clock_fail_back),
                    getResources().getString(R.string.clock_in_out)));
		}
        // Each failure path ends with the 2-second button block, as do onSessionTimeOut and onErr.
        disableClock();
	}

	@Override
	public void onSessionTimeOut(){
		Log.d(LOG_TAG,"onSessionTimeOut ");
        progressDialog.dismiss();
        uploadClockResult = false;
        showUploadClockResult(uploadClockResult, getString(R.string.session_timeout),
                String.format(getString(R.string.clock_fail_back), getResources().getString(R.string.clock_in_out)));
        disableClock();
	}
	
	@Override
	public void onErr(Exception e) {
		Log.d(LOG_TAG, "onErr e:"+e.toString());
        progressDialog.dismiss();
        uploadClockResult = false;
        // Picks a message by exception type; any type not listed gets the generic attendance
        // message.
        if(e instanceof SocketTimeoutException){
            showUploadClockResult(uploadClockResult, getString(R.string.connect_timeout),
                    String.format(getString(R.string.clock_fail_back), getResources().getString(R.string.clock_in_out)));
        }else if(e instanceof UnknownHostException){
            showUploadClockResult(uploadClockResult, getString(R.string.unknown_host_message),
                    String.format(getString(R.string.clock_fail_back), getResources().getString(R.string.clock_in_out)));
        }else if(e instanceof SocketException){
            showUploadClockResult(uploadClockResult,getString(R.string.socket_exception_message),
                    String.format(getString(R.string.clock_fail_back), getResources().getString(R.string.clock_in_out)));
        }else{
            showUploadClockResult(uploadClockResult, getString(R.string.attendance_exception_message),
                    String.format(getString(R.string.clock_fail_back), getResources().getString(R.string.clock_in_out)));
        }
        disableClock();
	}

	public void resetUIComponent(){
		// Clears the note, returns the tabs, drops the photo and deletes its file, then re-checks
		// the button, which stays disabled until a new photo arrives.
		noteEdit.setText("");
		((AttendanceManageActivity)getActivity()).setTabVisibility(true);
		havePhoto = false;
		iv_delete_photo.setVisibility(View.GONE);
		iv_check_in_photo.setImageResource(R.drawable.camera);
		if (mFile != null && mFile.exists()) {
			mFile.delete();
		}
		checkUploaderButton();
	}

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){
    	switch(requestCode){
    	case 1:
    		// The camera reports success with result code 1 and the path in the "filePath" extra;
    		// the bitmap is also kept for the loading overlay.
    		if(resultCode == 1){
    			mFilePath = data.getExtras().getString("filePath");
    			if(!TextUtils.isEmpty(mFilePath)){
    				mFile = new File(mFilePath);
    			    mBitmap = BitmapFactory.decodeFile(mFilePath); 
    				iv_check_in_photo.setImageBitmap(mBitmap);
    			}
	    		havePhoto = true;
	    		checkUploaderButton();
	    		iv_delete_photo.setVisibility(View.VISIBLE);
    		}
    		break;
    	case 2:
    		// The viewer reporting code 1 clears the photo from the form and disables clocking.
    		if(resultCode == 1){
	    		iv_check_in_photo.setImageResource(R.drawable.camera);
	    		iv_delete_photo.setVisibility(View.INVISIBLE);
	    		havePhoto = false;
	    		checkUploaderButton();
    		}
    		break;
    	}
		super.onActivityResult(requestCode, resultCode, data);
	}

    private void showUploadClockResult(boolean uploadClockResult,String result,String info){
        // Replaces the loading overlay with the result panel; the panel stays until its button is
        // pressed.
        iv_loading_photo.setVisibility(View.GONE);
        rl_upload_clock.setVisibility(View.VISIBLE);
        tv_upload_clock_result.setText(result);
        tv_upload_clock_info.setText(info);
        if(uploadClockResult){
            iv_upload_clock_result.setImageResource(R.drawable.icon_success);
            btn_upload_clock.setText(getString(R.string.clock_btn_ok));
        }else{
            iv_upload_clock_result.setImageResource(R.drawable.icon_fail);
            btn_upload_clock.setText(getString(R.string.clock_btn_back));
        }
    }

	private void checkUploaderButton() {
		// Clocking needs both a settled location and a photo; otherwise the button is made
		// unclickable and given the disabled background.
		if (gps_lock && havePhoto) {
			clockBtn.setClickable(true);
			clockBtn.setBackgroundResource(R.drawable.clock_btn_bg);
		}else{
			clockBtn.setClickable(false);
			clockBtn.setBackgroundResource(R.drawable.clock_btn_bg_disable);
		}
	}
}
