/*
 * Shows a screen of four figures fetched from the web service: an effect value with its rank, an
 * available coin amount, share points, and two partner counts. Each onResume shows one progress
 * dialog and starts four worker threads. Each thread stores its parsed result in a field of the
 * activity and posts a message code to mHandler, which writes the figure into a TextView on the
 * main thread or shows a toast for the failure. Every reply, success or failure, dismisses the
 * same dialog. Taps on three tiles open other activities, and the back area closes this one.
 */
package com.teltario.cntermclient.easy;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teltario.cntermclient.R;
import com.teltario.cntermclient.utils.Util;
import com.teltario.cntermclient.utils.ViewUtils;
import com.teltario.cntermclient.webservice.ApiHttpsPost;
import com.teltario.cntermclient.webservice.ApiUtils;
import com.teltario.cntermclient.webservice.api.easy.EasyEffectApi;
import com.teltario.cntermclient.webservice.api.easy.EasyFigureApi;
import com.teltario.cntermclient.webservice.api.easy.EasyPartnerdApi;
import com.teltario.cntermclient.webservice.api.easy.EasyShareInfoApi;
import com.teltario.cntermclient.webservice.dataclass.MyZenCoinInfo;
import com.teltario.cntermclient.webservice.dataclass.PotentialPartnerInfo;
import com.teltario.cntermclient.webservice.dataclass.QualityPartnerInfo;
import com.teltario.cntermclient.webservice.dataclass.ZenCoinShareInfo;
import com.teltario.cntermclient.webservice.response.easy.EffectResponse;
import com.teltario.cntermclient.webservice.response.easy.PartnerResponse;
import com.umeng.analytics.MobclickAgent;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

public class MyInfluenceActivity extends Activity implements View.OnClickListener {
	/**
	 * Used as the toast context in mHandler; set in onCreate and cleared in onDestroy.
	 */
	private MyInfluenceActivity instance;
	private ImageView iv_character;
	private RelativeLayout rl_influence_back;
	private TextView tv_influence_title, tv_influence_ascension1,
			tv_influence_ascension2, tv_influence_num, tv_influence_ranking_num;
	private TextView tv_zen_coin_num, tv_share_num, tv_quality_partner_num, tv_potentia_partner_num;
	private String role;
	private Dialog progressDialog;
	public static final String LOG_TAG = "CNTerm.MyInfluenceActivity";
	private LinearLayout ll_zen_coin, ll_share, ll_partner;
	/**
	 * Written by the effect worker thread and read by mHandler once GET_EFFECT_SUCCESS arrives, so
	 * the handler never reads it before the thread has assigned it.
	 */
	private EffectResponse.EffectNRankInfo effectNRankInfo;
	/**
	 * Message codes sent to mHandler: an even code is a success for one request, and the odd code
	 * after it is that request's failure.
	 */
	private static final int GET_EFFECT_SUCCESS = 0;
	private static final int GET_EFFECT_FAIL = 1;
	private static final int GET_EASY_FIGURE_SUCCESS = 2;
	private static final int GET_EASY_FIGURE_FAIL = 3;
	private static final int GET_SHARE_INFO_SUCCESS = 4;
	private static final int GET_SHARE_INFO_FAIL = 5;
	private static final int GET_PARTNER_SUCCESS = 6;
	private static final int GET_PARTNER_FAIL = 7;
	private ZenCoinShareInfo zenCoinShareInfo;
	private MyZenCoinInfo myZenCoinInfo;
	private PartnerResponse partnerResponse;
	private List<QualityPartnerInfo> qualityPartnerList = new ArrayList<QualityPartnerInfo>();
	private List<PotentialPartnerInfo> potentialPartnerList = new ArrayList<PotentialPartnerInfo>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only the else branch builds the UI. After finish() here, progressDialog and the views
		// stay unset.
		if (!Util.checkPermission(this) || Util.showTokenError) {
			finish();
		} else {
			setContentView(R.layout.my_influence_layout);
			instance = this;
			initUI();
		}
	}

	/**
	 * The Handler is built without an explicit Looper while the activity is constructed, so it
	 * binds to the main thread's looper and its callback may touch views.
	 */
	private Handler mHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case GET_EFFECT_SUCCESS:
				tv_influence_num.setText(String.valueOf(effectNRankInfo
						.getEffect()));
				tv_influence_ranking_num.setText(String.format(
						getString(R.string.influence_ranking_num),
						String.valueOf(effectNRankInfo.getRank())));

				// The four requests share one dialog, so the first reply to arrive closes it.
				// Later dismiss() calls on the closed dialog are no-ops.
				progressDialog.dismiss();
				break;
			case GET_EFFECT_FAIL:
				progressDialog.dismiss();
				// Failure messages carry a string resource id in obj, boxed as an Integer by
				// obtainMessage(int, Object).
				ViewUtils.showToast(
						instance,
						getString(((Integer) msg.obj).intValue()), true, 0, 240);
				break;
			case GET_EASY_FIGURE_SUCCESS:
				// Casting to float makes String.valueOf print a decimal point, so an available
				// amount of 12 shows as "12.0".
				tv_zen_coin_num.setText(String.valueOf((float) myZenCoinInfo
						.getAvailable()));
				progressDialog.dismiss();
				break;

			case GET_EASY_FIGURE_FAIL:
				progressDialog.dismiss();
				ViewUtils.showToast(
						instance,
						getString(((Integer) msg.obj).intValue()), true, 0, 240);
				break;

			case GET_SHARE_INFO_SUCCESS:
				tv_share_num.setText(String.valueOf((float) zenCoinShareInfo.getSharePoints()));
				progressDialog.dismiss();
				break;

			case GET_SHARE_INFO_FAIL:
				progressDialog.dismiss();
				ViewUtils.showToast(
						instance,
						getString(((Integer) msg.obj).intValue()), true, 0, 240);
				break;
				
			case GET_PARTNER_SUCCESS:
				// A missing list is shown as zero rather than read. A list of 3 entries shows "3".
				if (partnerResponse.getFirstObj() == null){
					tv_quality_partner_num.setText("0");
				} else {
					tv_quality_partner_num.setText(
							String.valueOf(partnerResponse.getFirstObj().size()));
				}
				if (partnerResponse.getTempPartnerList() == null) {
					tv_potentia_partner_num.setText("0");
				} else {
					tv_potentia_partner_num.setText(String.valueOf(
							partnerResponse.getTempPartnerList().size()));
				}
				
				progressDialog.dismiss();
				break;

			case GET_PARTNER_FAIL:
				progressDialog.dismiss();
				ViewUtils.showToast(
						instance,
						getString(((Integer) msg.obj).intValue()), true, 0, 240);
				break;
			}

			return true;
		}

	});

	/**
	 * Looks up every view used by mHandler and registers this activity as the click listener for
	 * the back area and the three tiles.
	 */
	private void initUI() {
		rl_influence_back = (RelativeLayout) findViewById(R.id.rl_influence_back);
		rl_influence_back.setOnClickListener(this);
		tv_influence_title = (TextView) findViewById(R.id.tv_influence_title);
		tv_influence_ascension1 = (TextView) findViewById(R.id.tv_influence_ascension1);
		tv_influence_ascension2 = (TextView) findViewById(R.id.tv_influence_ascension2);
		tv_influence_num = (TextView) findViewById(R.id.tv_influence_num);
		tv_influence_ranking_num = (TextView) findViewById(R.id.tv_influence_ranking_num);
		iv_character = (ImageView) findViewById(R.id.iv_character);
		ll_zen_coin = (LinearLayout) findViewById(R.id.ll_zen_coin);
		ll_zen_coin.setOnClickListener(this);
		ll_share = (LinearLayout) findViewById(R.id.ll_share);
		ll_share.setOnClickListener(this);
		ll_partner = (LinearLayout) findViewById(R.id.ll_partner);
		ll_partner.setOnClickListener(this);
		tv_zen_coin_num = (TextView) findViewById(R.id.tv_zen_coin_num);
		tv_share_num = (TextView) findViewById(R.id.tv_share_num);
		tv_quality_partner_num = (TextView) findViewById(R.id.tv_quality_partner_num);
		tv_potentia_partner_num = (TextView) findViewById(R.id.tv_potentia_partner_num);
		
		

		// To judge the role
		role = Util.mPreference.getUserType();
		Log.d(LOG_TAG, "role = " + role);
		// The character image is hidden for a manager or a promoter role and stays visible for any
		// other role.
		if (Util.checkIsManager(role) || Util.checkIsPromoter(role)) {
			iv_character.setVisibility(View.GONE);
		}

		// Creates a placeholder dialog that is never shown. It gives showProgressDialog an object
		// to call isShowing() on during the first onResume, and that call replaces it.
		progressDialog = new Dialog(getApplicationContext());
	}

	@Override
	public void onResume() {
		super.onResume();
		showProgressDialog();
		getEasyEffect();
		getEasyFigure();
		getShareInfo();
		getEasyPartner();
		// Paired with onPageEnd in onPause so the analytics page time covers only the span the
		// screen is in the foreground.
		MobclickAgent.onPageStart("MyInfluenceActivity");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MyInfluenceActivity");
	}

	@Override
	protected void onDestroy() {
		// Dismissing here keeps the dialog from outliving the activity window if replies are still
		// pending.
		super.onDestroy();
		instance = null;
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_influence_back:
			this.finish();
			break;

		case R.id.ll_zen_coin:
			Intent myZen_CoinIntent = new Intent(this, MyZenCoinActivity.class);
			startActivity(myZen_CoinIntent);
			break;

		case R.id.ll_share:
			Intent myInformationSharingIntent = new Intent(this, MyInformationSharingActivity.class);
			startActivity(myInformationSharingIntent);
			break;

		case R.id.ll_partner:
			Intent partnerIntent = new Intent(this, PartnerActivity.class);
			startActivity(partnerIntent);
			break;
		}
	}

	/**
	 * An AdapterView asks getCount for the number of rows. Because getCount returns 0, getView is
	 * never asked for a row.
	 */
	public class InfluenceAdapter extends BaseAdapter {
		ViewHolder viewHolder;

		@Override
		public int getCount() {
			return 0;
		}

		@Override
		public Object getItem(int position) {
			return 0;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(parent.getContext()).inflate(
						R.layout.my_zen_coin_balance_list_item, parent, false);

				viewHolder.iv_my_zen_coin_balance = (ImageView) convertView
						.findViewById(R.id.iv_my_zen_coin_balance);
				viewHolder.tv_my_zen_coin_balance_title = (TextView) convertView
						.findViewById(R.id.tv_my_zen_coin_balance_title);
				viewHolder.tv_my_zen_coin_balance_time = (TextView) convertView
						.findViewById(R.id.tv_my_zen_coin_balance_time);
				viewHolder.tv_my_zen_coin_balance_num = (TextView) convertView
						.findViewById(R.id.tv_my_zen_coin_balance_num);

				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			return convertView;
		}

		/**
		 * Holds the four child views of one row layout so they are looked up only when the row is
		 * first inflated.
		 */
		public class ViewHolder {
			ImageView iv_my_zen_coin_balance;
			TextView tv_my_zen_coin_balance_title;
			TextView tv_my_zen_coin_balance_time;
			TextView tv_my_zen_coin_balance_num;
		}
	}

	/**
	 * To get the effect
	 */
	private void getEasyEffect() {
		// The request runs off the main thread because it does network I/O, and the result returns
		// to the UI only through mHandler.
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					// A refused reply gives null and sends no message, as in the other three
					// requests.
					effectNRankInfo = (EffectResponse.EffectNRankInfo) ApiUtils
							.getObjectFromApi(new EasyEffectApi());
					if (effectNRankInfo != null) {
						mHandler.sendEmptyMessage(GET_EFFECT_SUCCESS);
					}
				} catch (UnknownHostException e) {
					Log.d(LOG_TAG, "checkToken UnknownHostException: " + e);
					mHandler.obtainMessage(GET_EFFECT_FAIL,
							R.string.unknown_host_message).sendToTarget();
				} catch (SocketTimeoutException e) {
					Log.d(LOG_TAG, "checkToken SocketTimeoutException: " + e);
					mHandler.obtainMessage(GET_EFFECT_FAIL,
							R.string.connect_timeout).sendToTarget();

				} catch (ConnectException e) {
					Log.d(LOG_TAG, "checkToken ConnectException: " + e);
					mHandler.obtainMessage(GET_EFFECT_FAIL,
							R.string.socket_exception_message).sendToTarget();
				} catch (Exception e) {
					Log.d(LOG_TAG, "Exception: " + e);
					// Any other exception is split by the last HTTP status from ApiHttpsPost: 500
					// shows the server-error text, and any other code shows the no-network text.
					if (ApiHttpsPost.getResponseCode() == 500) {
						mHandler.obtainMessage(GET_EFFECT_FAIL,
								R.string.login_server_exp).sendToTarget();
					} else {
						mHandler.obtainMessage(GET_EFFECT_FAIL,
								R.string.login_no_network).sendToTarget();
					}
				}
			}
		}).start();
	}

	/**
	 * To get the figure
	 */
	private void getEasyFigure() {
		// Same pattern as getEasyEffect, with the result in myZenCoinInfo and the codes
		// GET_EASY_FIGURE_SUCCESS and GET_EASY_FIGURE_FAIL.
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					myZenCoinInfo = (MyZenCoinInfo) ApiUtils
							.getObjectFromApi(new EasyFigureApi());
					// On a null result no message is posted, so this figure keeps its layout text
					// and the dialog waits for another request's reply.
					if (myZenCoinInfo != null) {
						mHandler.sendEmptyMessage(GET_EASY_FIGURE_SUCCESS);
					}
				} catch (UnknownHostException e) {
					Log.d(LOG_TAG, "checkToken UnknownHostException: " + e);
					mHandler.obtainMessage(GET_EASY_FIGURE_FAIL,
							R.string.unknown_host_message).sendToTarget();
				} catch (SocketTimeoutException e) {
					Log.d(LOG_TAG, "checkToken SocketTimeoutException: " + e);
					mHandler.obtainMessage(GET_EASY_FIGURE_FAIL,
							R.string.connect_timeout).sendToTarget();

				} catch (ConnectException e) {
					Log.d(LOG_TAG, "checkToken ConnectException: " + e);
					mHandler.obtainMessage(GET_EASY_FIGURE_FAIL,
							R.string.socket_exception_message).sendToTarget();
				} catch (Exception e) {
					Log.d(LOG_TAG, "Exception: " + e);
					if (ApiHttpsPost.getResponseCode() == 500) {
						mHandler.obtainMessage(GET_EASY_FIGURE_FAIL,
								R.string.login_server_exp).sendToTarget();
					} else {
						mHandler.obtainMessage(GET_EASY_FIGURE_FAIL,
								R.string.login_no_network).sendToTarget();
					}
				}
			}
		}).start();
	}

	/**
	 * To get share's info
	 */
	private void getShareInfo() {
		// Same pattern again, storing into zenCoinShareInfo, which GET_SHARE_INFO_SUCCESS reads to
		// show the share points.
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					zenCoinShareInfo = (ZenCoinShareInfo) ApiUtils
							.getObjectFromApi(new EasyShareInfoApi());
					if (zenCoinShareInfo != null) {
						mHandler.sendEmptyMessage(GET_SHARE_INFO_SUCCESS);
					}
				} catch (UnknownHostException e) {
					Log.d(LOG_TAG, "checkToken UnknownHostException: " + e);
					mHandler.obtainMessage(GET_SHARE_INFO_FAIL,
							R.string.unknown_host_message).sendToTarget();
				} catch (SocketTimeoutException e) {
					Log.d(LOG_TAG, "checkToken SocketTimeoutException: " + e);
					mHandler.obtainMessage(GET_SHARE_INFO_FAIL,
							R.string.connect_timeout).sendToTarget();

				} catch (ConnectException e) {
					Log.d(LOG_TAG, "checkToken ConnectException: " + e);
					mHandler.obtainMessage(GET_SHARE_INFO_FAIL,
							R.string.socket_exception_message).sendToTarget();
				} catch (Exception e) {
					Log.d(LOG_TAG, "Exception: " + e);
					// The status-code check mirrors the other requests, so a 500 on this call
					// shows the same server-error text.
					if (ApiHttpsPost.getResponseCode() == 500) {
						mHandler.obtainMessage(GET_SHARE_INFO_FAIL,
								R.string.login_server_exp).sendToTarget();
					} else {
						mHandler.obtainMessage(GET_SHARE_INFO_FAIL,
								R.string.login_no_network).sendToTarget();
					}
				}
			}
		}).start();
	}

	/**
	 * To get Partner
	 */
	private void getEasyPartner() {
		// Stores the whole PartnerResponse rather than a single value, because the success branch
		// in mHandler reads two separate lists from it and counts each one.
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					partnerResponse = (PartnerResponse) ApiUtils
							.getObjectFromApi(new EasyPartnerdApi());
					if (partnerResponse != null) {
						mHandler.sendEmptyMessage(GET_PARTNER_SUCCESS);
					}
				} catch (UnknownHostException e) {
					Log.d(LOG_TAG, "checkToken UnknownHostException: " + e);
					mHandler.obtainMessage(GET_PARTNER_FAIL,
							R.string.unknown_host_message).sendToTarget();
				} catch (SocketTimeoutException e) {
					Log.d(LOG_TAG, "checkToken SocketTimeoutException: " + e);
					mHandler.obtainMessage(GET_PARTNER_FAIL,
							R.string.connect_timeout).sendToTarget();

				} catch (ConnectException e) {
					Log.d(LOG_TAG, "checkToken ConnectException: " + e);
					mHandler.obtainMessage(GET_PARTNER_FAIL,
							R.string.socket_exception_message).sendToTarget();
				} catch (Exception e) {
					Log.d(LOG_TAG, "Exception: " + e);
					// Each request maps failures to the same five messages, so a change to the
					// wording or the status test must be made in all four methods.
					if (ApiHttpsPost.getResponseCode() == 500) {
						mHandler.obtainMessage(GET_PARTNER_FAIL,
								R.string.login_server_exp).sendToTarget();
					} else {
						mHandler.obtainMessage(GET_PARTNER_FAIL,
								R.string.login_no_network).sendToTarget();
					}
				}
			}
		}).start();
	}

	/**
	 * To show Progress Dialog
	 */
	public void showProgressDialog() {
		// Opens a new dialog only when none is showing, so two onResume calls in a row without a
		// reply in between do not stack dialogs.
		if (!progressDialog.isShowing()) {
			// The field is replaced with the dialog ViewUtils returns, and that is the one the
			// handler and onDestroy dismiss.
			progressDialog = ViewUtils.showProgressDialog(
					this,
					getResources().getString(R.string.loading_progress_title),
					getResources().getString(R.string.loading_progress_msg));
			// Taps outside the dialog do not close it, so it stays up until mHandler dismisses it
			// on the first reply.
			progressDialog.setCanceledOnTouchOutside(false);
		}
	}
}
