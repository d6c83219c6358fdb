/*
 * A check-in screen for a shop visit: it collects a location fix from the host activity, a photo
 * from a camera activity and a typed note, then sends them as one clock record through
 * ClockInOutUploader and shows the outcome in an overlay panel. Location callbacks from the host
 * go through mHandler into updateAddress, which sets gps_lock. Photo results arrive in
 * onActivityResult, which sets havePhoto. checkUploaderButton enables the clock button only when
 * both flags are true. The fragment must be built with newInstance, because onCreate reads its
 * arguments, and it must be hosted by CruiseShopActivityDetail, because initUIComponent casts the
 * activity to that type.
 */
package com.teltario.cntermclient.attendance;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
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

import java.io.File;
import java.lang.reflect.Method;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class CheckInFragment extends Fragment implements View.OnClickListener, ClockInOutUploader.onClockResultListener, CruiseShopActivityDetail.GetGPSInfoListener {
    private final String LOG_TAG = "CNTerm.CheckInFragment";
    /**
     * Result codes that onClockFail compares against. Any other code falls through to the
     * unknown-reason message.
     */
    public static final int RESULT_CODE_INPUT_ERROR = 400;
    public static final int RESULT_CODE_TOKEN_INVALID = 403;
    public static final int RESULT_CODE_SERVER_ERROR = 500;

    private TextView gpsInfo;
    private TextView gps_update;
    private ImageView iv_check_in_photo;
    private ImageView iv_delete_photo;
    private ImageView iv_loading_photo;
    private Button clockBtn;
    private EditText noteEdit;
    private RelativeLayout rl_upload_clock;
    private ImageView iv_upload_clock_result;
    private TextView tv_upload_clock_result;
    private TextView tv_upload_clock_info;
    private Button btn_upload_clock;
    private Dialog progressDialog;

    private CruiseShopInfo cruiseShopInfo;
    /**
     * True once updateAddress has accepted the location state, including a failed lookup while
     * location services are on. It is one of the two conditions checkUploaderButton needs to
     * enable clocking.
     */
    private boolean gps_lock = false;
    /**
     * Refreshed only in updateAddress when no address is available. The gps_info click handler
     * reads it to decide whether to open the system location settings.
     */
    private boolean isGPSEnabled = true;
    private Util.GPSInfo mGPSInfo = null;
    ClockInOutUploader mUploader = null;
    private View mView;

    /**
     * Set when the camera returns a photo and cleared on delete or reset. It is the second
     * condition checkUploaderButton needs.
     */
    private boolean havePhoto = false;
    /**
     * Outcome of the last upload. The result-panel button reads it to decide whether to clear the
     * form or just close the panel.
     */
    private boolean uploadClockResult = false;
    /**
     * Photo file on disk. Deleting the photo, resetting the form and onDestroy each remove it if
     * it still exists.
     */
    private File mFile = null;

    public static final int UPDATE_ADDRESS = 0;
    private Handler mHandler;

    private CruiseShopActivityDetail cruiseShopActivityDetail;
    private Bitmap mBitmap = null;
    private String mFilePath;

    /**
     * Posted to mHandler by disableClock so the button state is recomputed on the UI thread after
     * the delay.
     */
    Runnable clockrunnable = new Runnable() {
        @Override
        public void run() {
            checkUploaderButton();
        }
    };

    /**
     * Arguments are stored as parcelables under the keys "cruiseShopInfo" and "GPSInfo", the same
     * keys onCreate reads. A null GPSInfo is allowed and means no fix yet.
     */
    public static final CheckInFragment newInstance(CruiseShopInfo cruiseShopInfo, Util.GPSInfo GPSInfo) {
        CheckInFragment fragment = new CheckInFragment();
        Bundle bundle = new Bundle();

        bundle.putParcelable("cruiseShopInfo",cruiseShopInfo);
        bundle.putParcelable("GPSInfo",GPSInfo);

        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        cruiseShopInfo = getArguments().getParcelable("cruiseShopInfo");
        mGPSInfo = getArguments().getParcelable("GPSInfo");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){

        mView = inflater.inflate(R.layout.daily_attendance_fragment_layout, container, false);

        initUIComponent();

        return  mView;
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
        MobclickAgent.onPageStart(CheckInFragment.class.getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(CheckInFragment.class.getSimpleName());
    }

    /**
     * Wires views and listeners, creates the uploader with this fragment as both result and
     * location listener, and registers with the host activity for later location callbacks. If a
     * fix was passed in, the address is shown at once. Otherwise the clock button starts disabled.
     */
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

        gpsInfo.setOnClickListener(this);
        gps_update.setOnClickListener(this);
        iv_check_in_photo.setOnClickListener(this);
        iv_delete_photo.setOnClickListener(this);
        clockBtn.setOnClickListener(this);
        btn_upload_clock.setOnClickListener(this);
        mUploader = new ClockInOutUploader(this.getContext() , this, this);

        progressDialog = new Dialog(getActivity());

        clockBtn.setText(getString(R.string.check_in));

        // The handler binds to the looper of the thread creating it, which is the UI thread here.
        // Location callbacks therefore touch views only inside handleMessage, which skips the work
        // once the fragment is detached.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if ( getActivity() == null || getContext() == null){
                    Log.d(LOG_TAG,"can not handle message now!");
                }else{
                    switch(msg.what) {
                        case UPDATE_ADDRESS:
                            updateAddress();
                            break;

                        default:
                            break;

                    }
                }
            }
        };
        cruiseShopActivityDetail = (CruiseShopActivityDetail) getActivity();
        cruiseShopActivityDetail.addListener(this);
        if(mGPSInfo != null) {
            updateAddress();
        }

        checkUploaderButton();
    }

    /**
     * The result starts from the framework's config_showNavigationBar resource. The reflected
     * property can then force it: "1" clears the flag and "0" sets it. Any reflection failure
     * leaves the resource value unchanged.
     */
    public boolean checkDeviceHasNavigationBar() {
        boolean hasNavigationBar = false;

        Resources rs = getResources();
        int id = rs.getIdentifier("config_showNavigationBar", "bool", "android");
        if(id > 0){
            hasNavigationBar = rs.getBoolean(id);
        }

        // the system property can override the resource value
        try {
            Class systemPropertiesClass = Class.forName("android.os.SystemProperties");
            Method m = systemPropertiesClass.getMethod("get", String.class);
            String navBarOverride = (String)(m.invoke(systemPropertiesClass, "qemu.hw.mainkeys"));
            if("1".equals(navBarOverride)){
                hasNavigationBar = false;
            }else if("0".equals(navBarOverride)) {
                hasNavigationBar = true;
            }
        }catch(Exception e){
        }

        return hasNavigationBar;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.gps_update:
                // Dropping the lock and the old fix keeps the button disabled until the activity
                // answers through getGPSInfoSuccess or getGPSInfoFail, which re-run updateAddress.
                gps_lock = false;
                ((CruiseShopActivityDetail) getActivity()).updateGPSInfo();
                checkUploaderButton();
                gpsInfo.setText("");
                mGPSInfo = null;
                break;
            case R.id.gps_info:
                // Only while location services are off does tapping the address text open the
                // system location settings. Otherwise the tap does nothing.
                if (!isGPSEnabled) {
                    startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                }
                break;
            case R.id.iv_check_in_photo:
                // With a photo, the tap opens the viewer (request 2), which can ask for deletion.
                // Without one, it opens the camera (request 1). Both answers are handled in
                // onActivityResult.
                if (havePhoto) {
                    Intent photoViewIntent = new Intent(getContext(), PhotoViewActivity.class);
                    photoViewIntent.putExtra("filePath", mFile.getAbsolutePath());
                    startActivityForResult(photoViewIntent, 2);
                } else {
                    Intent cameraIntent = new Intent(getContext(), CameraActivity.class);
                    startActivityForResult(cameraIntent, 1);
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
                uploadClockInfo();
                break;
            case R.id.btn_upload_clock:
                // After a success the form is cleared for the next check-in. After a failure the
                // panel just closes, so the note and photo stay available for another try.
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
     * Builds the record from the current fix, the note and the photo path, then starts the upload.
     * The result comes back through exactly one of onClockSuccess, onClockFail, onSessionTimeOut
     * or onErr, each of which dismisses the progress dialog shown here.
     */
    public void uploadClockInfo() {
        progressDialog = ViewUtils.showProgressDialog(
                getActivity(),
                getResources().getString(R.string.clocking_title),
                String.format(getString(R.string.clocking), getString(R.string.check_in)));
        progressDialog.setCanceledOnTouchOutside(false);

        // Punch time is the local device time in a 24-hour pattern with seconds.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long time = System.currentTimeMillis();
        Date date = new Date(time);
        String currentTime = dateFormat.format(date);

        Util.ClockInOutInfo info = new Util.ClockInOutInfo();
        // Without a fix, every location field is sent as null rather than skipped.
        info.Address = (mGPSInfo == null) ? null : mGPSInfo.address;
        info.Province = (mGPSInfo == null) ? null : mGPSInfo.province;
        info.City = (mGPSInfo == null) ? null : mGPSInfo.city;
        info.Lat = (mGPSInfo == null) ? null : mGPSInfo.latitude;
        info.Lon = (mGPSInfo == null) ? null : mGPSInfo.longitude;
        info.Alt = (mGPSInfo == null) ? null : mGPSInfo.altitude;
        info.PunchTime = currentTime;
        info.ShopId = cruiseShopInfo.getId();
        // The fix description is appended in parentheses. For example, note "late" with describe
        // "network" gives "late(network)". With no fix, only the note text is sent.
        info.Memo = noteEdit.getText().toString() + ((mGPSInfo == null) ? "" : "(" + mGPSInfo.describe + ")");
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
        // Removes the temporary photo and unregisters from the host so later location callbacks
        // are not delivered to this destroyed fragment.
        if (mFile != null && mFile.exists()) {
            mFile.delete();
        }
        if(cruiseShopActivityDetail != null) {
            cruiseShopActivityDetail.removeListener(this);
        }
        super.onDestroy();
    }

    /**
     * Makes the clock button unclickable right after a failed upload so it cannot be tapped again
     * immediately.
     */
    public void disableClock() {
        clockBtn.setClickable(false);
        // Each call starts a new Timer. After 2000 ms the button state is restored through
        // checkUploaderButton.
        final Timer timer = new Timer();
        // The task runs on the Timer's own thread, so it posts back to mHandler instead of
        // touching the button directly. Cancelling ends that thread after the single run.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                mHandler.post(clockrunnable);
                timer.cancel();
            }
        }, 2000);
    }

    @Override
    public void onClockSuccess() {
        progressDialog.dismiss();
        // Marks the shared shop info as checked in, in the same object that was passed into
        // newInstance.
        cruiseShopInfo.setInFlag(1);

        // The time shown in the success panel is local time to the minute, which is coarser than
        // the punch time sent to the server.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
        long time = System.currentTimeMillis();
        Date date = new Date(time);
        String currentTime = dateFormat.format(date);
        uploadClockResult = true;
        showUploadClockResult(uploadClockResult, String.format(getString(R.string.clock_success), getString(R.string.check_in)), currentTime);
    }

    @Override
    public void onClockFail(int resultCode) {
        Log.d(LOG_TAG, "onClockFail resultCode:" + resultCode);
        uploadClockResult = false;
        progressDialog.dismiss();

        // Input and server errors get specific messages. A 403 is handed to Util.onTockenError
        // with mHandler and shows no result panel from here. Every other code gets the
        // unknown-reason message.
        if (RESULT_CODE_INPUT_ERROR == resultCode) {
            showUploadClockResult(uploadClockResult,
                    String.format(getString(R.string.clock_fail_input_error), getString(R.string.check_in)),
                    String.format(getString(R.string.clock_fail_back), getString(R.string.check_in)));
        } else if (RESULT_CODE_TOKEN_INVALID == resultCode) {
            Util.onTockenError(getActivity(), mHandler);
        } else if (RESULT_CODE_SERVER_ERROR == resultCode) {
            showUploadClockResult(uploadClockResult,
                    String.format(getString(R.string.clock_fail_server_error), getString(R.string.check_in)),
                    String.format(getString(R.string.clock_fail_back), getString(R.string.check_in)));
        } else {
            showUploadClockResult(uploadClockResult,
                    String.format(getString(R.string.clock_fail_unknown_reason), getString(R.string.check_in)),
                    String.format(getString(R.string.clock_fail_back), getString(R.string.check_in)));
        }
        // Whatever the code, the button is locked for 2 seconds and then re-evaluated by
        // checkUploaderButton.
        disableClock();
    }

    @Override
    public void onSessionTimeOut() {
        Log.d(LOG_TAG, "onSessionTimeOut ");
        progressDialog.dismiss();
        uploadClockResult = false;
        showUploadClockResult(uploadClockResult,
                getString(R.string.session_timeout),
                String.format(getString(R.string.clock_fail_back), getString(R.string.check_in)));
        disableClock();
    }

    @Override
    public void onErr(Exception e) {
        Log.d(LOG_TAG, "onErr e:" + e.toString());
        progressDialog.dismiss();
        uploadClockResult = false;

        // The checks go from most specific to least: SocketTimeoutException is tested before its
        // parent SocketException, so a timeout gets its own message instead of the generic socket
        // one.
        if (e instanceof  SocketTimeoutException) {
            showUploadClockResult(uploadClockResult,
                    getString(R.string.connect_timeout),
                    String.format(getString(R.string.clock_fail_back), getString(R.string.check_in)));
        } else if (e instanceof UnknownHostException) {
            showUploadClockResult(uploadClockResult,
                    getString(R.string.unknown_host_message),
                    String.format(getString(R.string.clock_fail_back), getString(R.string.check_in)));
        } else if (e instanceof SocketException) {
            showUploadClockResult(uploadClockResult,
                    getString(R.string.socket_exception_message),
                    String.format(getString(R.string.clock_fail_back), getString(R.string.check_in)));
        } else {
            showUploadClockResult(uploadClockResult,
                    getString(R.string.attendance_exception_message),
                    String.format(getString(R.string.clock_fail_back), getString(R.string.check_in)));
        }
        disableClock();
    }

    /**
     * Clears the note and the photo but keeps the current fix and gps_lock. After a reset the
     * button therefore waits only for a new photo.
     */
    public void resetUIComponent() {
        noteEdit.setText("");
        havePhoto = false;
        iv_delete_photo.setVisibility(View.GONE);
        iv_check_in_photo.setImageResource(R.drawable.camera);
        if (mFile != null && mFile.exists()) {
            mFile.delete();
        }
        checkUploaderButton();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 1:
                // The camera signals a saved photo with result code 1 and puts the path in the
                // "filePath" extra. The preview is decoded straight from that file.
                if (resultCode == 1) {
                    //save photo
                    mFilePath = data.getExtras().getString("filePath");
                    if (!TextUtils.isEmpty(mFilePath)) {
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
                // Result code 1 from the viewer means the user chose to delete the photo, so the
                // fragment returns to its no-photo state.
                if (resultCode == 1) {
                    //delete photo
                    iv_check_in_photo.setImageResource(R.drawable.camera);
                    iv_delete_photo.setVisibility(View.INVISIBLE);
                    havePhoto = false;
                    checkUploaderButton();
                }
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The parameter shadows the field of the same name. It picks the success or failure icon and
     * the button label, and the loading image is hidden in both cases.
     */
    private void showUploadClockResult(boolean uploadClockResult, String result, String info) {
        iv_loading_photo.setVisibility(View.GONE);
        rl_upload_clock.setVisibility(View.VISIBLE);
        tv_upload_clock_result.setText(result);
        tv_upload_clock_info.setText(info);
        if (uploadClockResult) {
            iv_upload_clock_result.setImageResource(R.drawable.icon_success);
            btn_upload_clock.setText(getString(R.string.clock_btn_ok));
        } else {
            iv_upload_clock_result.setImageResource(R.drawable.icon_fail);
            btn_upload_clock.setText(getString(R.string.clock_btn_back));
        }
    }

    /**
     * Both flags must hold. For example, gps_lock true with havePhoto false gives an unclickable
     * button with the disabled background.
     */
    private void checkUploaderButton() {
        if (gps_lock && havePhoto) {
            clockBtn.setClickable(true);
            clockBtn.setBackgroundResource(R.drawable.clock_btn_bg);
        } else {
            clockBtn.setClickable(false);
            clockBtn.setBackgroundResource(R.drawable.clock_btn_bg_disable);
        }
    }

    /**
     * Must run on the UI thread, as it does when called through mHandler or from initUIComponent.
     */
    public void updateAddress() {
        //GPS fails
        if (mGPSInfo == null || TextUtils.isEmpty(mGPSInfo.address)) {
            // With no usable address, clocking is still allowed while location services are on.
            // Only when they are off is gps_lock cleared and the settings hint shown.
            isGPSEnabled = Util.isGPSEnabled(getActivity().getApplicationContext());
            if (!isGPSEnabled) {
                gps_lock = false;
                gpsInfo.setText(getString(R.string.gps_tips_text));
            } else {
                gps_lock = true;
                gpsInfo.setText(getString(R.string.gps_fail));
            }
            // The failure text is placed in the note with the cursor at its end, so the user can
            // add to it. The success branch later removes it if it is still untouched.
            noteEdit.setText(getString(R.string.gps_fail));
            noteEdit.setSelection(getString(R.string.gps_fail).toString().length());
        }
        //GPS success
        else {
            gps_lock = true;
            if (gpsInfo != null) {
                String addressDescribe = mGPSInfo.address + "\n" + mGPSInfo.describe;
                gpsInfo.setText(addressDescribe);
                //if last time, gps is failed, text on edit should be null
                if (noteEdit.getText().toString().trim().equals(getString(R.string.gps_fail).trim())) {
                    noteEdit.setText(null);
                }
            }
        }
        checkUploaderButton();
    }

    @Override
    public void getGPSInfoSuccess(Util.GPSInfo gpsInfo) {
        // These callbacks only store the fix and post UPDATE_ADDRESS. The views are changed later
        // on the UI thread through mHandler.
        mGPSInfo = gpsInfo;
        mHandler.sendEmptyMessage(UPDATE_ADDRESS);
    }

    @Override
    public void getGPSInfoFail() {
        // A failed lookup clears the fix, so updateAddress takes its no-address branch and checks
        // whether location services are enabled.
        mGPSInfo = null;
        mHandler.sendEmptyMessage(UPDATE_ADDRESS);
    }
}
