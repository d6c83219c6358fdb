/*
 * Shows the user's zen coin balance as a thin ring chart with three number labels, and lists
 * income and spending records beneath it. Both are fetched from the server each time the screen
 * resumes. onResume shows a loading dialog and starts one background thread per API call. Each
 * thread posts a success or failure message to mHandler, which runs on the main thread and does
 * one of three things: fills the chart and labels, replaces the record list, or shows a toast. The
 * two requests run independently, and either reply may arrive first. Taps on the header and action
 * areas open other screens or close this one.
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teltario.cntermclient.R;
import com.teltario.cntermclient.attendance.AttendanceManageActivity;
import com.teltario.cntermclient.utils.Util;
import com.teltario.cntermclient.utils.ViewUtils;
import com.teltario.cntermclient.webservice.ApiHttpsPost;
import com.teltario.cntermclient.webservice.ApiUtils;
import com.teltario.cntermclient.webservice.api.easy.EasyFigureApi;
import com.teltario.cntermclient.webservice.api.easy.EasyRecordApi;
import com.teltario.cntermclient.webservice.dataclass.MyZenCoinInfo;
import com.teltario.cntermclient.webservice.dataclass.ZenCoinRecordInfo;
import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.umeng.analytics.MobclickAgent;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

public class MyZenCoinActivity extends Activity implements View.OnClickListener {
    public static final String LOG_TAG = "CNTerm.MyZenCoinActivity";
    /**
     * Slice colors in entry order: the first is for the spent amount and the second for the
     * available amount. refreshPieChart resolves them to color values each time it runs.
     */
    public static int[] templeColorIds = {R.color.against_zen_coin_bg, R.color.white};
    /**
     * Set to this in onCreate only when the layout is loaded, and cleared in onDestroy. It is the
     * Context for toasts and for the exchange mall intent.
     */
    private MyZenCoinActivity instance = null;
    private RecordAdapter recordAdapter;
    private RelativeLayout rl_zen_coin_back;
    private RelativeLayout rl_zen_coin_exchange_mall;
    private PieChart pc_zen_coin;
    private RelativeLayout rl_share_make_zen_coin;
    private LinearLayout ll_clock_make_zen_coin;
    private ListView lv_balance_of_payments_records;
    /**
     * Rebuilt from templeColorIds on every chart refresh.
     */
    ArrayList<Integer> colors;

    private double zenCoinAvailableNum;
    private double zenCoinAgainstNum;
    /**
     * Available plus the absolute spent amount, so it is never less than either of the other two
     * when available is not negative.
     */
    private double zenCoinCumulativeNum;

    private TextView tv_zen_coin_available_num;
    private TextView tv_zen_coin_cumulative_num;
    private TextView tv_against_zen_coin_num;
    /**
     * Written by the figure worker thread and read by refreshPieChart on the main thread, only
     * after GET_EASY_FIGURE_SUCCESS has been posted.
     */
    private MyZenCoinInfo myZenCoinInfo;
    /**
     * Backing list for RecordAdapter. It is only changed inside the handler, so the adapter always
     * reads it on the main thread.
     */
    private List<ZenCoinRecordInfo> listZenCoinRecordInfo = new ArrayList<>();
    private Dialog progressDialog;
    /**
     * Paging offset and page size for EasyRecordApi. Nothing in this class changes them.
     */
    private int mStart = 0;
    private int mLimit = 50;

    /**
     * Success messages carry their data in the activity field or in msg.obj. Failure messages
     * carry a string resource id in msg.obj.
     */
    private static final int GET_EASY_FIGURE_SUCCESS = 0;
    private static final int GET_EASY_RECORD_SUCCESS = 1;
    private static final int GET_EASY_FIGURE_FAIL = 2;
    private static final int GET_EASY_RECORD_FAIL = 3;

    /**
     * Built during field initialisation without a Looper argument, so it binds to the looper of
     * the thread that creates the activity, the main thread. Returning true marks every message as
     * handled.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case GET_EASY_FIGURE_SUCCESS:
                    // The chart stays invisible from initUI until the first figure result arrives,
                    // so an empty ring is never shown.
                    pc_zen_coin.setVisibility(View.VISIBLE);
                    refreshPieChart();
                    progressDialog.dismiss();
                    break;
                case GET_EASY_RECORD_SUCCESS:
                    listZenCoinRecordInfo.clear();
                    listZenCoinRecordInfo.addAll((List<ZenCoinRecordInfo>) msg.obj);
                    // A new adapter is set on each load, so the list rebinds from its first row.
                    recordAdapter = new RecordAdapter();
                    lv_balance_of_payments_records.setAdapter(recordAdapter);
                    progressDialog.dismiss();
                    break;
                case GET_EASY_FIGURE_FAIL:
                    progressDialog.dismiss();
                    // The Integer resource id in msg.obj is unboxed and resolved with getString.
                    // The same toast call serves both failure codes.
                    ViewUtils.showToast(instance, getString((int)msg.obj), true,
                            0, 240);
                    break;
                case GET_EASY_RECORD_FAIL:
                    progressDialog.dismiss();
                    ViewUtils.showToast(instance, getString((int)msg.obj), true,
                            0, 240);
                    break;
                default:
                    break;
            }
            return true;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When either check fails, finish() is called inside onCreate, so the framework goes
        // straight to onDestroy. onResume never runs, and the views and dialog it relies on are
        // never touched.
        if (Util.checkPermission(this) && !Util.showTokenError) {
            setContentView(R.layout.my_zen_coin_layout);
            instance = this;
            initUI();
        } else {
            this.finish();
        }
    }

    private void initUI() {
        rl_zen_coin_back = findViewById(R.id.rl_zen_coin_back);
        rl_zen_coin_back.setOnClickListener(this);
        rl_zen_coin_exchange_mall = findViewById(R.id.rl_zen_coin_exchange_mall);
        rl_zen_coin_exchange_mall.setOnClickListener(this);
        pc_zen_coin = findViewById(R.id.pc_zen_coin);
        pc_zen_coin.setVisibility(View.INVISIBLE);
        tv_zen_coin_available_num = findViewById(R.id.tv_zen_coin_available_num);
        tv_zen_coin_cumulative_num = findViewById(R.id.tv_zen_coin_cumulative_num);
        tv_against_zen_coin_num = findViewById(R.id.tv_against_zen_coin_num);
        rl_share_make_zen_coin = findViewById(R.id.rl_share_make_zen_coin);
        rl_share_make_zen_coin.setOnClickListener(this);
        ll_clock_make_zen_coin = findViewById(R.id.ll_clock_make_zen_coin);
        ll_clock_make_zen_coin.setOnClickListener(this);
        lv_balance_of_payments_records = findViewById(R.id.lv_balance_of_payments_records);
        // Gives progressDialog a non-null value, so showProgressDialog can call isShowing before
        // the first loading dialog is created.
        progressDialog = new Dialog(getApplicationContext());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Shown before both requests start. Each handler branch dismisses this same reference.
        showProgressDialog();
        getEasyFigure();
        getEasyRecord();
        // Splitting LOG_TAG on dots gives "CNTerm" and "MyZenCoinActivity". Index 1 is the page
        // name, and onPause ends the page under the same name.
        MobclickAgent.onPageStart(LOG_TAG.split("\\.")[1]);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(LOG_TAG.split("\\.")[1]);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        instance = null;
        // Dismisses a dialog still showing when the activity goes away, for example when the user
        // leaves mid-load.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_zen_coin_back:
                finish();
                break;
            case R.id.rl_zen_coin_exchange_mall:
                Intent exchangeMallIntent = new Intent(instance, ExchangeMallWebView.class);
                startActivity(exchangeMallIntent);
                break;
            case R.id.rl_share_make_zen_coin:
                Intent myInformationSharingIntent = new Intent(
                        MyZenCoinActivity.this,
                        MyInformationSharingActivity.class);
                startActivity(myInformationSharingIntent);
                break;
            case R.id.ll_clock_make_zen_coin:
                Intent attendanceManageIntent = new Intent(MyZenCoinActivity.this, AttendanceManageActivity.class);
                // Passes a boolean extra named default, set to true.
                attendanceManageIntent.putExtra("default", true);
                startActivity(attendanceManageIntent);
                break;
            default:
                break;
        }
    }

    /**
     * 获取zen币信息
     */
    private void getEasyFigure() {
        // Each call starts a fresh thread, so the network call stays off the main thread.
        // ConnectException is caught before the general Exception, so it gets its own message.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    myZenCoinInfo = (MyZenCoinInfo) ApiUtils.getObjectFromApi(new EasyFigureApi());
                    // A null result posts no message, so this request does not dismiss the loading
                    // dialog.
                    if (null != myZenCoinInfo) {
                        mHandler.sendEmptyMessage(GET_EASY_FIGURE_SUCCESS);
                    }
                } catch (UnknownHostException exception) {
                    Log.d(LOG_TAG, "checkToken UnknownHostException: " + exception);
                    mHandler.obtainMessage(GET_EASY_FIGURE_FAIL,
                            R.string.unknown_host_message).sendToTarget();
                } catch (SocketTimeoutException exception) {
                    Log.d(LOG_TAG, "checkToken SocketTimeoutException: " + exception);
                    mHandler.obtainMessage(GET_EASY_FIGURE_FAIL,
                            R.string.connect_timeout).sendToTarget();
                } catch (ConnectException exception) {
                    Log.d(LOG_TAG, "checkToken ConnectException: " + exception);
                    mHandler.obtainMessage(GET_EASY_FIGURE_FAIL,
                            R.string.socket_exception_message).sendToTarget();
                } catch (Exception exception) {
                    Log.d(LOG_TAG, "Exception: " + exception);
                    // For any other exception, the last response code recorded by ApiHttpsPost
                    // picks the text: 500 gives the server error message, and any other code gives
                    // the no-network message.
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
     * 获取zen币收支记录
     */

    private void getEasyRecord() {
        // Same thread and error mapping as getEasyFigure, using the GET_EASY_RECORD_* codes.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The handler clears the records before adding the new ones, so each resume
                    // replaces them instead of appending to them. With mStart 0 and mLimit 50, only
                    // the first 50 records are requested.
                    List<ZenCoinRecordInfo> list = (List<ZenCoinRecordInfo>) ApiUtils.getObjectFromApi(
                            new EasyRecordApi(mStart, mLimit));
                    if (null != list) {
                        // The list travels in msg.obj, so it is copied into listZenCoinRecordInfo
                        // on the main thread instead of the worker changing the adapter's data.
                        mHandler.obtainMessage(GET_EASY_RECORD_SUCCESS, list).sendToTarget();
                    }
                } catch (UnknownHostException exception) {
                    Log.d(LOG_TAG, "checkToken UnknownHostException: " + exception);
                    mHandler.obtainMessage(GET_EASY_RECORD_FAIL,
                            R.string.unknown_host_message).sendToTarget();
                } catch (SocketTimeoutException exception) {
                    Log.d(LOG_TAG, "checkToken SocketTimeoutException: " + exception);
                    mHandler.obtainMessage(GET_EASY_RECORD_FAIL,
                            R.string.connect_timeout).sendToTarget();
                } catch (ConnectException exception) {
                    Log.d(LOG_TAG, "checkToken ConnectException: " + exception);
                    mHandler.obtainMessage(GET_EASY_RECORD_FAIL,
                            R.string.socket_exception_message).sendToTarget();
                } catch (Exception exception) {
                    Log.d(LOG_TAG, "Exception: " + exception);
                    if (ApiHttpsPost.getResponseCode() == 500) {
                        mHandler.obtainMessage(GET_EASY_RECORD_FAIL,
                                R.string.login_server_exp).sendToTarget();
                    } else {
                        mHandler.obtainMessage(GET_EASY_RECORD_FAIL,
                                R.string.login_no_network).sendToTarget();
                    }
                }
            }
        }).start();
    }

    private void refreshPieChart() {
        zenCoinAvailableNum = myZenCoinInfo.getAvailable();
        // The absolute value counts spent as positive whatever sign the server uses. For example,
        // a spent of -20 gives 20.
        zenCoinAgainstNum = Math.abs(myZenCoinInfo.getSpent());
        // Example: available 30 and spent -20 give against 20 and cumulative 50. The labels use
        // double-to-string concatenation, so they read "30.0", "50.0" and "20.0".
        zenCoinCumulativeNum = zenCoinAvailableNum + zenCoinAgainstNum;
        tv_zen_coin_available_num.setText(zenCoinAvailableNum + "");
        tv_zen_coin_cumulative_num.setText(zenCoinCumulativeNum + "");
        tv_against_zen_coin_num.setText(zenCoinAgainstNum + "");

        colors = new ArrayList<>();
        for (int id : templeColorIds) {
            colors.add(getResources().getColor(id));
        }

        pc_zen_coin.setUsePercentValues(false);
        pc_zen_coin.getDescription().setEnabled(false);
        pc_zen_coin.setDragDecelerationFrictionCoef(0.95f);
        pc_zen_coin.setExtraOffsets(0.f, 0.f, 0.f, 0.f);
        // -90 degrees puts the start of the first slice, the spent amount, at the top of the ring.
        pc_zen_coin.setRotationAngle(-90);
        pc_zen_coin.setRotationEnabled(false);
        // The chart is display only: no rotation, no tap highlighting, and no labels, legend or
        // description.
        pc_zen_coin.setHighlightPerTapEnabled(false);
        pc_zen_coin.animateY(500, Easing.EasingOption.EaseInOutQuad);
        pc_zen_coin.setDrawEntryLabels(false);
        pc_zen_coin.setDrawHoleEnabled(true);
        // A hole and transparent circle at 90% of the radius leave a thin ring. The hole color is
        // the easy_common_bg color resource.
        pc_zen_coin.setHoleRadius(90.0f);
        pc_zen_coin.setTransparentCircleRadius(90.0f);
        pc_zen_coin.setHoleColor(getResources().getColor(R.color.easy_common_bg));
        pc_zen_coin.setDrawCenterText(false);

        Legend l = pc_zen_coin.getLegend();
        l.setEnabled(false);

        ArrayList<PieEntry> entries = new ArrayList<>();
        // Entry order must match templeColorIds. With 20 spent and 30 available, the first color
        // covers 40% of the ring and the second covers 60%. The chart does not show percent
        // values.
        entries.add(new PieEntry((float) zenCoinAgainstNum, ""));
        entries.add(new PieEntry((float) zenCoinAvailableNum, ""));
        PieDataSet dataSet = new PieDataSet(entries, "");
        dataSet.setSliceSpace(0f);
        dataSet.setSelectionShift(0f);
        dataSet.setColors(colors);
        dataSet.setDrawIcons(false);

        PieData PieData = new PieData(dataSet);
        PieData.setValueFormatter(new PercentFormatter());
        PieData.setDrawValues(false);

        pc_zen_coin.setData(PieData);
        // Clears any highlight before the new data is drawn. invalidate then forces the redraw
        // along with the Y animation set above.
        pc_zen_coin.highlightValues(null);
        pc_zen_coin.invalidate();
    }

    public void showProgressDialog() {
        // A new dialog is created only when the current one is not showing. That keeps a quick
        // resume during a load from stacking dialogs. The dialog returned by ViewUtils replaces
        // the reference that the handler and onDestroy dismiss.
        if (!progressDialog.isShowing()) {
            progressDialog = ViewUtils.showProgressDialog(this,
                    getResources().getString(R.string.loading_progress_title),
                    getResources().getString(R.string.loading_progress_msg));
            progressDialog.setCanceledOnTouchOutside(false);
        }
    }

    /**
     * Reads straight from the activity's record list, so its count and rows always match the last
     * successful record load.
     */
    public class RecordAdapter extends BaseAdapter {
        /**
         * These three fields hold the row being bound and are overwritten on every getView call.
         * Their values mean nothing outside a single call.
         */
        ViewHolder viewHolder;
        ZenCoinRecordInfo zenCoinRecordInfo;
        String title;

        public class ViewHolder {
            TextView tv_my_zen_coin_balance_title;
            TextView tv_my_zen_coin_balance_time;
            TextView tv_my_zen_coin_balance_num;
        }

        @Override
        public int getCount() {
            return listZenCoinRecordInfo.size();
        }

        @Override
        public Object getItem(int position) {
            return listZenCoinRecordInfo.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as the item id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated only when the ListView has none to recycle. Its text views are
            // found once and cached in a ViewHolder stored as the view's tag, so recycled rows
            // skip findViewById.
            if (null == convertView) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.my_zen_coin_balance_list_item, parent, false);
                viewHolder.tv_my_zen_coin_balance_title = convertView.findViewById(
                        R.id.tv_my_zen_coin_balance_title);
                viewHolder.tv_my_zen_coin_balance_time = convertView.findViewById(
                        R.id.tv_my_zen_coin_balance_time);
                viewHolder.tv_my_zen_coin_balance_num = convertView.findViewById(
                        R.id.tv_my_zen_coin_balance_num);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // Every bound field is set on each call, so a recycled row never keeps text from its
            // previous record.
            zenCoinRecordInfo = listZenCoinRecordInfo.get(position);
            title = zenCoinRecordInfo.getTitle();
            viewHolder.tv_my_zen_coin_balance_title.setText(title);
            viewHolder.tv_my_zen_coin_balance_time.setText(zenCoinRecordInfo.getDate());
            viewHolder.tv_my_zen_coin_balance_num.setText(zenCoinRecordInfo.getPoints());

            return convertView;
        }
    }
}
