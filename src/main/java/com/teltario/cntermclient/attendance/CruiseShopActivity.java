/*
 * Shows a list of shops, fetching it from the server every time the activity resumes. A worker
 * thread calls CruiseShopApi and stores the result in a shared field, then posts a success or
 * failure code to a UI-thread Handler. On success the handler dismisses the progress dialog and
 * binds an adapter to the ListView. On failure it dismisses the dialog and may show a toast. Each
 * row shows the shop name and a status derived from its in, out and feedback flags. Tapping a row
 * opens CruiseShopActivityDetail with that row's CruiseShopInfo.
 */
package com.teltario.cntermclient.attendance;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.teltario.cntermclient.R;
import com.teltario.cntermclient.utils.Util;
import com.teltario.cntermclient.utils.ViewUtils;
import com.teltario.cntermclient.webservice.ApiHttpsPost;
import com.teltario.cntermclient.webservice.ApiUtils;
import com.teltario.cntermclient.webservice.api.attendancerecord.CruiseShopApi;
import com.teltario.cntermclient.webservice.dataclass.CruiseShopInfo;
import com.umeng.analytics.MobclickAgent;
import android.util.Log;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;

public class CruiseShopActivity extends Activity implements View.OnClickListener {
	public static final String LOG_TAG = "CNTerm.CruiseShopActivity";

	/**
	 * Message codes posted from the fetch thread to mHandler.
	 */
	private static final int GET_CRUISE_SHOP_INFO_SUCCESS = 0;
	private static final int GET_CRUISE_SHOP_INFO_FAIL = 1;

	/**
	 * Set in onCreate and cleared in onDestroy.
	 */
	public CruiseShopActivity instance = null;
	private Context context = null;
	private ListView lv_cruise_shop;
	private ArrayList<CruiseShopInfo> list;
	private CruiseShopAdapter cruiseShopAdapter;
	private Dialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout is set only when the permission check passes and no token error is flagged;
		// otherwise the activity finishes.
		if (Util.checkPermission(CruiseShopActivity.this) && Util.showTokenError == false) {
			setContentView(R.layout.activity_cruise_shop);
		} else {
			finish();
		}
		instance = this;
		context = this;
		initUI();
	}
	
	private void initUI(){
		lv_cruise_shop = (ListView) findViewById(R.id.lv_cruise_shop);
		ActionBar ab = getActionBar();
		if (ab != null) {
			ab.setDisplayHomeAsUpEnabled(true);
		}
		// Gives progressDialog a value before showProgressDialog first calls isShowing, so that
		// call does not hit null; showProgressDialog replaces this dialog.
		progressDialog = new Dialog(this.getApplicationContext());
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// The up arrow enabled in initUI arrives as android.R.id.home and closes the screen.
		case android.R.id.home:
			finish();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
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
		// Page tracking: this onPageStart is paired with the onPageEnd in onPause.
		MobclickAgent.onPageStart("CruiseShopActivity");
		showProgressDialog();
		// The list is fetched again on every resume, so returning from the detail screen shows
		// fresh statuses.
		getCruiseShopInfo();
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("CruiseShopActivity");
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		instance = null;
		progressDialog.dismiss();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		default:
			break;
		}
	}

	public void showProgressDialog() {
		// A new dialog is built only when none is showing, so quick repeated resumes do not stack
		// dialogs.
		if (!progressDialog.isShowing()) {
			progressDialog = ViewUtils.showProgressDialog(this,
					getResources().getString(R.string.loading_progress_title),
					getResources()
							.getString(R.string.loading_progress_msg));
			progressDialog.setCanceledOnTouchOutside(false);
		}
	}
	
	private void getCruiseShopInfo() {
		new Thread(new Runnable() {
			public void run() {
				try {
					// list is written on this worker thread and read on the UI thread in mHandler.
					// A null result (a refusal) only dismisses the dialog.
					list = (ArrayList<CruiseShopInfo>) ApiUtils.getObjectFromApi(new CruiseShopApi());
					mHandler.sendEmptyMessage(list != null ? GET_CRUISE_SHOP_INFO_SUCCESS : GET_CRUISE_SHOP_INFO_FAIL);
				} catch (UnknownHostException e) {
					Log.d(LOG_TAG,
							"getCruiseShopInfo UnknownHostException: " + e);
					// obj is a string resource id. The handler dismisses the dialog and shows it
					// as a toast.
					mHandler.obtainMessage(GET_CRUISE_SHOP_INFO_FAIL,
							R.string.unknown_host_message).sendToTarget();
				} catch (SocketTimeoutException e) {
					Log.d(LOG_TAG,
							"getCruiseShopInfo SocketTimeoutException: " + e);
					mHandler.obtainMessage(GET_CRUISE_SHOP_INFO_FAIL,
							R.string.connect_timeout).sendToTarget();
				} catch (ConnectException e) {
					Log.d(LOG_TAG,
							"getCruiseShopInfo ConnectException: " + e);
					mHandler.obtainMessage(GET_CRUISE_SHOP_INFO_FAIL,
							R.string.socket_exception_message).sendToTarget();
				} catch (Exception e) {
					Log.d(LOG_TAG, "Exception: " + e);
					// For other exceptions, the last HTTP response code picks the message: 500
					// gives the server-error text, and any other code gives the no-network text.
					if (ApiHttpsPost.getResponseCode() == 500) {
						mHandler.obtainMessage(GET_CRUISE_SHOP_INFO_FAIL,
								R.string.login_server_exp).sendToTarget();
					} else {
						mHandler.obtainMessage(GET_CRUISE_SHOP_INFO_FAIL,
								R.string.login_no_network).sendToTarget();
					}
				}
			}
		}).start();
	}

	/**
	 * The Handler is created during field initialisation on the main thread, so it binds to the
	 * main Looper and every UI change here runs on that thread. Returning true marks each message
	 * as handled.
	 */
	private Handler mHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case GET_CRUISE_SHOP_INFO_SUCCESS:
				progressDialog.dismiss();
				cruiseShopAdapter = new CruiseShopAdapter(list);
				lv_cruise_shop.setAdapter(cruiseShopAdapter);
				break;
			case GET_CRUISE_SHOP_INFO_FAIL:
				progressDialog.dismiss();
				// Only the exception paths attach an Integer, which makeText then reads as a
				// string resource id.
				if (msg.obj instanceof Integer) {
					Toast.makeText(context, (Integer) msg.obj, Toast.LENGTH_SHORT).show();
				}
				break;
			default:
				break;
			}
			return true;
		}
	});

	public class CruiseShopAdapter extends BaseAdapter {
		/**
		 * Holds the same list object the activity fetched; getCount and getView read it directly.
		 */
		ArrayList<CruiseShopInfo> list;
		/**
		 * Reassigned on every getView call, so it is valid only within the current call.
		 */
		ViewHolder viewHolder;

		public class ViewHolder {
			RelativeLayout rl_shop;
			TextView tv_shop_name;
			TextView tv_cruise_shop_status;
		}

		public CruiseShopAdapter(ArrayList<CruiseShopInfo> list) {
			super();
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated only when the ListView has no view to recycle; recycled rows
			// reuse the holder stored in their tag.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(parent.getContext()).inflate(
						R.layout.cruise_shop_list_item, parent, false);

				viewHolder.rl_shop = (RelativeLayout) convertView
						.findViewById(R.id.rl_shop);
				viewHolder.tv_shop_name = (TextView) convertView
						.findViewById(R.id.tv_shop_name);
				viewHolder.tv_cruise_shop_status = (TextView) convertView
						.findViewById(R.id.tv_cruise_shop_status);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			final CruiseShopInfo cruiseShopInfo = list.get(position);
			// The listener is replaced on every bind, so a recycled row opens the item now at its
			// position rather than an earlier one.
			viewHolder.rl_shop.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context,
							CruiseShopActivityDetail.class);
					// Putting it in an Intent extra requires CruiseShopInfo to be Serializable or
					// Parcelable.
					intent.putExtra("cruiseShopInfo", cruiseShopInfo);
					startActivity(intent);
				}
			});
			viewHolder.tv_shop_name.setText(cruiseShopInfo.getShopName());
			//4个状态
			if (cruiseShopInfo.getInFlag() == 1
					&& cruiseShopInfo.getOutFlag() == 1
					&& cruiseShopInfo.getFeedbackFlag() == 1) {
				// All three flags are 1.
				viewHolder.tv_cruise_shop_status
						.setText(getString(R.string.cruise_end));
			} else if (cruiseShopInfo.getInFlag() == 1
					&& cruiseShopInfo.getOutFlag() == 1
					&& cruiseShopInfo.getFeedbackFlag() == 0) {
				// Checked in and out, but the feedback flag is 0.
				viewHolder.tv_cruise_shop_status
						.setText(getString(R.string.no_feedback));
			} else if (cruiseShopInfo.getInFlag() == 0
					&& cruiseShopInfo.getOutFlag() == 0
					&& cruiseShopInfo.getFeedbackFlag() == 0) {
				// All three flags are 0.
				viewHolder.tv_cruise_shop_status
						.setText(getString(R.string.no_cruise));
			} else {
				// Any other combination, for example in=1, out=0, feedback=0, or values other than
				// 0 and 1.
				viewHolder.tv_cruise_shop_status
						.setText(getString(R.string.cruise_in));
			}

			return convertView;
		}
	}
}
