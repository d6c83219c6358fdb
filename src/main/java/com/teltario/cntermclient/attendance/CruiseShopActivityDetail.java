/*
 * Hosts a three-page pager for one shop, taken from the intent extra "cruiseShopInfo": check-in,
 * check-out and feedback fragments. Clicks on the tab headers and swipes of the pager both end in
 * the same Handler messages, which move the pager to tabIndex and highlight the matching header.
 * On creation it also starts a location lookup, shows a waiting dialog and arms a 10-second timer.
 * The first of a location callback or the timer expiry decides whether registered listeners get
 * getGPSInfoSuccess or getGPSInfoFail.
 */
package com.teltario.cntermclient.attendance;

import android.app.ActionBar;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teltario.cntermclient.R;
import com.teltario.cntermclient.location.BDLocation;
import com.teltario.cntermclient.utils.Util;
import com.teltario.cntermclient.utils.ViewUtils;
import com.teltario.cntermclient.webservice.dataclass.CruiseShopInfo;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * @description 巡店首页面
 */
public class CruiseShopActivityDetail extends FragmentActivity implements View.OnClickListener, ViewPager.OnPageChangeListener, BDLocation.OnLocationChangeListener {

	public static final String LOG_TAG = "CNTerm.CruiseShopActivityDetail";
	
	public static final int MSG_UPDATE_GPS_INFO = 11;
	
	/**
	 * These values serve both as Handler message codes and as pager positions, so page 1 maps to
	 * SHOW_CHECK_OUT and to tabIndex 1.
	 */
	private static final int SHOW_CHECK_IN 	= 0;
	private static final int SHOW_CHECK_OUT = 1;
	private static final int SHOW_FEEDBACK 	= 2;

	// 外部变量
	public  CruiseShopActivityDetail instance 	= null;
	private Context                  context 	= null;

	private LinearLayout ll_check_in;
	private LinearLayout ll_check_out;
	private LinearLayout ll_feedback;
	
	private TextView tv_check_in;
	private TextView tv_check_out;
	private TextView tv_feedback;
	
	private ImageView iv_check_in_point;
	private ImageView iv_check_out_point;
	private ImageView iv_feedback_point;
	
	private ViewPager vp_cruise_shop;	

	private Dialog progressDialog;
	
	/**
	 * The Handler reads this to choose the pager page, so it must hold the target index by the
	 * time the message is processed.
	 */
	private int tabIndex = 0;

	private CheckInFragment  checkInFragment;
	private CheckOutFragment checkOutFragment;
	private FeedbackFragment feedbackFragment;

	private List<Fragment> mFragmentList;
	private PagerAdapter mAdapter;

	private CruiseShopInfo cruiseShopInfo;
	
	/**
	 * Listeners hear getGPSInfoSuccess from onLocationChange, or getGPSInfoFail when the timeout
	 * runnable runs first.
	 */
	public interface GetGPSInfoListener {
		void getGPSInfoSuccess(Util.GPSInfo gpsInfo);
		void getGPSInfoFail();
	}
	
	private BDLocation mBDLocation;
	/**
	 * Stays null until a location arrives, and is reset to null on timeout and by updateGPSInfo.
	 */
	public  Util.GPSInfo mGPSInfo;
	private Dialog locationDialog;
	
	public ArrayList<GetGPSInfoListener> listeners = new ArrayList<GetGPSInfoListener>();
	
	private Timer mTimer;
	private TimerTask mTimerTask;
	/**
	 * The timeout is in milliseconds, as Timer.schedule expects, so 10 * 1000 is 10 seconds.
	 */
	private int TIMER_TIMEOUT = 10 * 1000;
	
	/**
	 * This Handler is built during field initialisation on the main thread, so its messages and
	 * the posted timeout runnable run on the UI thread, where touching views is allowed.
	 */
	private Handler mHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			// Each case moves the pager to tabIndex, gives one header the active colour and a
			// visible dot, and greys the other two with their dots hidden.
			switch (msg.what) {

			case SHOW_CHECK_IN:
				vp_cruise_shop.setCurrentItem(tabIndex);
				tv_check_in.setTextColor(getResources().getColor(R.color.sales_tab_text_color));
				iv_check_in_point.setVisibility(View.VISIBLE);

				tv_check_out.setTextColor(getResources().getColor(R.color.common_edit_text_color));
				iv_check_out_point.setVisibility(View.INVISIBLE);

				tv_feedback.setTextColor(getResources().getColor(R.color.common_edit_text_color));
				iv_feedback_point.setVisibility(View.INVISIBLE);
				
				break;

			case SHOW_CHECK_OUT:			
				vp_cruise_shop.setCurrentItem(tabIndex);
				tv_check_in.setTextColor(getResources().getColor(R.color.common_edit_text_color));
				iv_check_in_point.setVisibility(View.INVISIBLE);
				
				tv_check_out.setTextColor(getResources().getColor(R.color.sales_tab_text_color));
				iv_check_out_point.setVisibility(View.VISIBLE);

				tv_feedback.setTextColor(getResources().getColor(R.color.common_edit_text_color));
				iv_feedback_point.setVisibility(View.INVISIBLE);
				
				break;

			case SHOW_FEEDBACK:
				vp_cruise_shop.setCurrentItem(tabIndex);
				tv_check_in.setTextColor(getResources().getColor(R.color.common_edit_text_color));
				iv_check_in_point.setVisibility(View.INVISIBLE);
				
				tv_check_out.setTextColor(getResources().getColor(R.color.common_edit_text_color));
				iv_check_out_point.setVisibility(View.INVISIBLE);

				tv_feedback.setTextColor(getResources().getColor(R.color.sales_tab_text_color));
				iv_feedback_point.setVisibility(View.VISIBLE);
				
				break;

			default:
				break;
			}
			// Returning true marks every message as consumed, including unknown codes.
			return true;
		}
	});
	
	/**
	 * The timeout path runs on the main thread through mHandler.post. It closes the waiting
	 * dialog, drops any old fix and reports failure to each registered listener in turn.
	 */
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			Log.d(LOG_TAG, "timer reached!");
			dismissLocationDialog();
			mGPSInfo = null;
			for (int i = 0; i < listeners.size(); i++) {
				listeners.get(i).getGPSInfoFail();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
		// Hiding the navigation bar is undone when the user brings the bars back, so this listener
		// reapplies the same flags on each visibility change.
		getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int temp) {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            }   
        });
		// On a failed permission check or a token error the activity finishes before any layout or
		// field setup, so initUI and initData never run.
		if (!Util.checkPermission(this) || Util.showTokenError) {
			finish();
			return;
		} else {
			setContentView(R.layout.activity_cruise_shop_detail);
			cruiseShopInfo = getIntent().getParcelableExtra("cruiseShopInfo");
		}
		instance = this;
		context  = this;
		
		initUI();
		initData();
	}

	private void initUI() {
		ll_check_in = (LinearLayout) findViewById(R.id.ll_check_in);
		tv_check_in = (TextView) findViewById(R.id.tv_check_in);
		iv_check_in_point = (ImageView) findViewById(R.id.iv_check_in_point);

		ll_check_out = (LinearLayout) findViewById(R.id.ll_check_out);
		tv_check_out = (TextView) findViewById(R.id.tv_check_out);
		iv_check_out_point = (ImageView) findViewById(R.id.iv_check_out_point);

		ll_feedback = (LinearLayout) findViewById(R.id.ll_feedback);
		tv_feedback = (TextView) findViewById(R.id.tv_feedback);
		iv_feedback_point = (ImageView) findViewById(R.id.iv_feedback_point);

		vp_cruise_shop = (ViewPager) findViewById(R.id.vp_cruise_shop);

		ll_check_in.setOnClickListener(this);
		ll_check_out.setOnClickListener(this);
		ll_feedback.setOnClickListener(this);

		ActionBar actionBar = getActionBar();
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
			// The shop name is inserted into the title format string, and only when an action bar
			// exists.
			setTitle(String.format(getString(R.string.cruises_shop_title), cruiseShopInfo.getShopName()));
		}
		
		// These placeholder dialogs let isShowing be called before anything has been shown; the
		// show methods later replace them.
		progressDialog = new Dialog(context);
		locationDialog = new Dialog(context);
		mTimer = new Timer();
	}

	private void initData() {

		// mGPSInfo is still null at this point, so both fragments start without a fix.
		checkInFragment  = CheckInFragment.newInstance(cruiseShopInfo, mGPSInfo);
		checkOutFragment = CheckOutFragment.newInstance(cruiseShopInfo, mGPSInfo);
		feedbackFragment = FeedbackFragment.newInstance(cruiseShopInfo);

		mFragmentList = new ArrayList<Fragment>();
		// The order in which fragments are added sets their pager positions 0, 1 and 2, which must
		// match the SHOW_ constants.
		mFragmentList.add(checkInFragment);
		mFragmentList.add(checkOutFragment);
		mFragmentList.add(feedbackFragment);

		mAdapter = new PagerAdapter(getSupportFragmentManager());
		vp_cruise_shop.setAdapter(mAdapter);
		mAdapter.notifyDataSetChanged();		
		vp_cruise_shop.addOnPageChangeListener(instance);
		// A limit of 2 keeps both neighbours alive from any page, so all three fragments stay
		// attached while switching.
		vp_cruise_shop.setOffscreenPageLimit(2);

		mHandler.sendEmptyMessage(SHOW_CHECK_IN);
		
		// This starts the first lookup once the pages exist.
		getGPSInfo();
	}

	public void addListener(GetGPSInfoListener listener) {
		// The contains check stops duplicate registration, so each listener is called once per
		// result.
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}
	
	public void removeListener(GetGPSInfoListener listener) {
		if (listeners.contains(listener)) {
			listeners.remove(listener);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		switch (item.getItemId()) {
		// The action bar's up arrow closes the screen.
		case android.R.id.home:
			finish();
			break;

		default:
			result = super.onOptionsItemSelected(item);
			break;
		}
		return result;
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("CruiseShopActivityDetail");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("CruiseShopActivityDetail");
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		instance = null;
		
		// The location client is released in the same three steps getGPSInfo uses before it
		// replaces one.
		if (mBDLocation != null) {
			mBDLocation.removeListener(this);
			mBDLocation.stopBDLocation();
			mBDLocation.unRegisterBDMapLocation();
		}
		// Cancelling the timer stops a future expiry, and removeCallbacks drops a runnable already
		// posted, so no failure callback arrives after destruction.
		stopTimer();
		mHandler.removeCallbacks(runnable);
		dismissLocationDialog();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_check_in:
			// tabIndex is assigned after sending the message, but sendEmptyMessage only queues it.
			// The Handler runs after onClick returns, so it already sees the new index.
			mHandler.sendEmptyMessage(SHOW_CHECK_IN);
			tabIndex = 0;
			break;
		case R.id.ll_check_out:
			mHandler.sendEmptyMessage(SHOW_CHECK_OUT);
			tabIndex = 1;
			break;
		case R.id.ll_feedback:
			mHandler.sendEmptyMessage(SHOW_FEEDBACK);
			tabIndex = 2;
			break;
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		switch (position) {
		case 0:
			mHandler.sendEmptyMessage(SHOW_CHECK_IN);
			tabIndex = 0;
			break;
		case 1:
			mHandler.sendEmptyMessage(SHOW_CHECK_OUT);
			tabIndex = 1;
			break;
		case 2:
			mHandler.sendEmptyMessage(SHOW_FEEDBACK);
			tabIndex = 2;
			break;
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	/**
	 * The adapter serves fragments straight from mFragmentList, so the page count and order follow
	 * that list.
	 */
	public class PagerAdapter extends FragmentPagerAdapter {

		public PagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			return mFragmentList.size();
		}

		@Override
		public Fragment getItem(int position) {
			return mFragmentList.get(position);
		}
	}

	public void showProgressDialog() {
		// A new dialog is built only when none is showing, so repeated calls do not stack dialogs.
		if (!progressDialog.isShowing()) {
			progressDialog = ViewUtils.showProgressDialog(this, getResources()
					.getString(R.string.loading_progress_title), getResources()
					.getString(R.string.loading_progress_msg));
			progressDialog.setCanceledOnTouchOutside(false);
		}		
	}
	
	public void showLocationDialog() {
		locationDialog = ViewUtils.showProgressDialog(this, getResources()
				.getString(R.string.location_title), getResources()
				.getString(R.string.location_msg));
		locationDialog.setCanceledOnTouchOutside(false);
	}
	
	public void dismissLocationDialog() {
		if (locationDialog != null && locationDialog.isShowing()) {
			locationDialog.dismiss();
		}
	}
	
	/**
	 * Each call discards the previous location client, starts and subscribes a new one, shows the
	 * waiting dialog and restarts the timeout.
	 */
	public void getGPSInfo() {
		Log.d(LOG_TAG, "getGPSInfo");
		
		if (mBDLocation != null) {
			mBDLocation.removeListener(this);
			mBDLocation.stopBDLocation();
			mBDLocation.unRegisterBDMapLocation();
		}
		
		mBDLocation = new BDLocation(context);
		mBDLocation.startBDLocation();
		mBDLocation.addListener(this);
		
		showLocationDialog();
		
		// 启动定时器
		stopTimer();
		// TimerTask runs on the Timer's own background thread, so it only posts the runnable to
		// the main-thread Handler.
		mTimerTask = new TimerTask() {
			@Override
			public void run() {
				mHandler.post(runnable);
			}
		};
		// stopTimer has cancelled the old Timer, and a cancelled java.util.Timer cannot schedule
		// again, so a fresh one is created.
		mTimer = new Timer();
		mTimer.schedule(mTimerTask, TIMER_TIMEOUT);
	}
	
	public void stopTimer() {
		// Either field may be null, as after an early finish, so each is checked before it is
		// cancelled.
		if (mTimer != null) {
			mTimer.cancel();
		}
		if (mTimerTask != null) {
			mTimerTask.cancel();
		}
	}
	
	public void updateGPSInfo() {
		// Clearing the fix first means mGPSInfo reads as null until the new lookup succeeds or
		// times out.
		mGPSInfo = null;
		getGPSInfo();
	}
	
	@Override
	public void onLocationChange(Util.GPSInfo gpsInfo) {
		Log.d(LOG_TAG, "onLocationChange");
		// The timeout is stopped before listeners are notified, and every call stores the new fix
		// and passes it to each registered listener.
		stopTimer();
		dismissLocationDialog();
		mGPSInfo = gpsInfo;
		for (int i = 0; i < listeners.size(); i++) {
			listeners.get(i).getGPSInfoSuccess(mGPSInfo);
		}
	}
	
}
