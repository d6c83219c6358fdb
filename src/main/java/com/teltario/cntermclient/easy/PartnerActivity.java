/*
 * Shows a two-tab screen of partners, fetched once from the server when the activity is created.
 * onCreate builds the views, shows a progress dialog and starts a worker thread that calls the
 * partner API. The thread reports back only through mHandler, so all view changes run on the main
 * thread. On success the handler turns the raw string rows into two info lists, builds one
 * fragment per list and attaches them to the ViewPager; on failure it shows a toast. Tab taps and
 * page swipes both post the same show messages, so the highlight logic lives in one place.
 */
package com.teltario.cntermclient.easy;

import android.app.ActionBar;
import android.app.Dialog;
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
import android.widget.Toast;

import com.teltario.cntermclient.R;
import com.teltario.cntermclient.utils.Util;
import com.teltario.cntermclient.utils.ViewUtils;
import com.teltario.cntermclient.webservice.ApiHttpsPost;
import com.teltario.cntermclient.webservice.ApiUtils;
import com.teltario.cntermclient.webservice.api.easy.EasyPartnerdApi;
import com.teltario.cntermclient.webservice.dataclass.PotentialPartnerInfo;
import com.teltario.cntermclient.webservice.dataclass.QualityPartnerInfo;
import com.teltario.cntermclient.webservice.response.easy.PartnerResponse;
import com.umeng.analytics.MobclickAgent;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

public class PartnerActivity extends FragmentActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {

    public static final String LOG_TAG = "CNTerm.PartnerActivity";

    /**
     * Set to this activity in onCreate and cleared in onDestroy; the success branch registers it
     * as the pager's page-change listener.
     */
    private PartnerActivity instance;

    private LinearLayout ll_quality_partner, ll_potential_partner;
    private TextView tv_title_quality_partner, tv_title_potential_partner;
    private ImageView iv_quality_partner_point, iv_potential_partner_point;
    private ViewPager vp_partner;

    private int qualityPartnerNum;
    private int potentialPartnerNum;
    /**
     * Both lists are cleared and rebuilt on each success message, so a repeated message does not
     * append duplicates; each list is then handed to its fragment's newInstance.
     */
    private ArrayList<QualityPartnerInfo> qualityPartnerList = new ArrayList<QualityPartnerInfo>();
    private ArrayList<PotentialPartnerInfo> potentialPartnerList = new ArrayList<PotentialPartnerInfo>();

    /**
     * Message codes for mHandler: 0 and 1 switch the visible tab, 2 and 3 carry the fetch result
     * from the worker thread.
     */
    private static final int SHOW_QUALITY_PARTNER = 0;
    private static final int SHOW_POTENTIAL_PARTNER = 1;
    private static final int GET_PARTNER_SUCCESS = 2;
    private static final int GET_PARTNER_FAIL = 3;

    private QualityPartnerFragment qualityPartnerFragment;
    private PotentialPartnerFragment potentialPartnerFragment;
    /**
     * Assigned only in the success branch, and the PagerAdapter that reads it is created after
     * that assignment.
     */
    private List<Fragment> mFragmentList;
    private PagerAdapter mAdapter;
    /**
     * Index of the last page reported by onPageSelected, 0 or 1.
     */
    private int tabIndex = 0;

    /**
     * Starts as a plain placeholder from initUI so showProgressDialog has a non-null object to
     * query; showProgressDialog then replaces it with the dialog built by ViewUtils.
     */
    private Dialog progressDialog;

    /**
     * Written by the worker thread in getEasyPartner and read by the handler once
     * GET_PARTNER_SUCCESS is posted.
     */
    private PartnerResponse partnerResponse;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without permission, or once a token error has been flagged in Util, the activity closes
        // at once and no layout is set and no request is made.
        boolean hasPermission = Util.checkPermission(this);
        if (hasPermission && !Util.showTokenError) {
            setContentView(R.layout.partner_layout);
            instance = this;

            // Order matters: initUI creates the placeholder dialog that showProgressDialog checks,
            // and the dialog is up before the fetch thread can post its result.
            initUI();
            showProgressDialog();
            getEasyPartner();
        } else {
            finish();
        }
    }

    private void initUI() {
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        ll_quality_partner = (LinearLayout) findViewById(R.id.ll_quality_partner);
        ll_quality_partner.setOnClickListener(this);
        tv_title_quality_partner = (TextView) findViewById(R.id.tv_title_quality_partner);
        iv_quality_partner_point = (ImageView) findViewById(R.id.iv_quality_partner_point);
        ll_potential_partner = (LinearLayout) findViewById(R.id.ll_potential_partner);
        ll_potential_partner.setOnClickListener(this);
        tv_title_potential_partner = (TextView) findViewById(R.id.tv_title_potential_partner);
        iv_potential_partner_point = (ImageView) findViewById(R.id.iv_potential_partner_point);
        vp_partner = (ViewPager) findViewById(R.id.vp_partner);

        // Titles and tab markers stay hidden until the success branch fills in the counts; after
        // that the show messages toggle the markers.
        tv_title_quality_partner.setVisibility(View.INVISIBLE);
        iv_quality_partner_point.setVisibility(View.INVISIBLE);
        tv_title_potential_partner.setVisibility(View.INVISIBLE);
        iv_potential_partner_point.setVisibility(View.INVISIBLE);

        progressDialog = new Dialog(getApplicationContext());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up arrow enabled in initUI arrives as android.R.id.home and just closes the
        // activity; other items fall back to the framework.
        boolean result = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Umeng page timing; start and end are paired across onResume and onPause under the same
        // page name.
        MobclickAgent.onPageStart("PartnerActivity");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("PartnerActivity");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        instance = null;
        // Dismisses whichever dialog is current, placeholder or progress, so it does not outlive
        // the activity's window.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        // Taps go through mHandler instead of changing views here, so a tap and a swipe run the
        // same SHOW_ code.
        switch (v.getId()) {
            case R.id.ll_quality_partner:
                mHandler.sendEmptyMessage(SHOW_QUALITY_PARTNER);
                break;

            case R.id.ll_potential_partner:
                mHandler.sendEmptyMessage(SHOW_POTENTIAL_PARTNER);
                break;

            default:
                break;
        }
    }

    /**
     * Serves the fragments in mFragmentList by position: 0 is the quality list, 1 the potential
     * list.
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

    /**
     * Created during construction on the main thread, so its callback runs there; the worker
     * thread hands over results without touching any view itself.
     */
    Handler mHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case GET_PARTNER_SUCCESS:
                    progressDialog.dismiss();
                    qualityPartnerList.clear();
                    potentialPartnerList.clear();

                    // A null first list counts as zero partners; otherwise the title count is the
                    // row count, so three rows format the title with 3.
                    if (partnerResponse.getFirstObj() == null) {
                        tv_title_quality_partner.setText(String.format(
                                getString(R.string.title_quality_partner), 0));
                    } else {
                        tv_title_quality_partner.setText(String.format(
                                getString(R.string.title_quality_partner), partnerResponse.getFirstObj().size()));
                        // Each row is a positional list of strings whose indexes 0 to 7 feed the
                        // setters in order from setId to setTime; a row with fewer than eight
                        // entries throws IndexOutOfBoundsException.
                        for (List<String> qInfo : partnerResponse.getFirstObj()) {
                            QualityPartnerInfo info = new QualityPartnerInfo();
                            info.setId(qInfo.get(0));
                            info.setAvatar(qInfo.get(1));
                            info.setNickname(qInfo.get(2));
                            info.setEffect(qInfo.get(3));
                            info.setLevel(qInfo.get(4));
                            info.setFirstLevelNum(qInfo.get(5));
                            info.setZenCoinNum(qInfo.get(6));
                            info.setTime(qInfo.get(7));
                            qualityPartnerList.add(info);
                        }
                    }

                    if (partnerResponse.getTempPartnerList() == null) {
                        tv_title_potential_partner.setText(String.format(
                                getString(R.string.title_potential_partner), 0));
                    } else {
                        tv_title_potential_partner.setText(String.format(
                                getString(R.string.title_potential_partner), partnerResponse.getTempPartnerList().size()));
                        // Potential rows need at least three strings: the two IMEIs, then the
                        // time.
                        for (List<String> pInfo : partnerResponse.getTempPartnerList()) {
                            PotentialPartnerInfo info = new PotentialPartnerInfo();
                            info.setImei1(pInfo.get(0));
                            info.setImei2(pInfo.get(1));
                            info.setTime(pInfo.get(2));
                            potentialPartnerList.add(info);
                        }
                    }

                    tv_title_quality_partner.setVisibility(View.VISIBLE);
                    tv_title_potential_partner.setVisibility(View.VISIBLE);

                    // A fresh pair of fragments and a fresh adapter are built on every success,
                    // and each fragment gets its list through its arguments bundle.
                    qualityPartnerFragment = QualityPartnerFragment.newInstance(qualityPartnerList);
                    potentialPartnerFragment = PotentialPartnerFragment.newInstance(potentialPartnerList);
                    mFragmentList = new ArrayList<Fragment>();
                    mFragmentList.add(qualityPartnerFragment);
                    mFragmentList.add(potentialPartnerFragment);
                    mAdapter = new PartnerActivity.PagerAdapter(getSupportFragmentManager());
                    vp_partner.setAdapter(mAdapter);
                    mAdapter.notifyDataSetChanged();
                    vp_partner.addOnPageChangeListener(instance);
                    // Highlights the first tab to match page 0, which the pager shows after
                    // setAdapter.
                    mHandler.sendEmptyMessage(SHOW_QUALITY_PARTNER);
                    break;

                case SHOW_QUALITY_PARTNER:
                    // setCurrentItem fires onPageSelected when the page changes, which posts this
                    // same message again; the repeat only reapplies the same colors and markers.
                    vp_partner.setCurrentItem(0);
                    // The chosen tab gets the easy_common_bg color and its marker; the other tab
                    // gets the plain text color and a hidden marker.
                    tv_title_quality_partner.setTextColor(getResources().getColor(R.color.easy_common_bg));
                    iv_quality_partner_point.setVisibility(View.VISIBLE);
                    tv_title_potential_partner.setTextColor(getResources().getColor(
                            R.color.common_edit_text_color));
                    iv_potential_partner_point.setVisibility(View.INVISIBLE);
                    break;

                case SHOW_POTENTIAL_PARTNER:
                    vp_partner.setCurrentItem(1);
                    tv_title_potential_partner.setTextColor(getResources().getColor(R.color.easy_common_bg));
                    iv_potential_partner_point.setVisibility(View.VISIBLE);
                    tv_title_quality_partner.setTextColor(getResources().getColor(
                            R.color.common_edit_text_color));
                    iv_quality_partner_point.setVisibility(View.INVISIBLE);
                    break;

                case GET_PARTNER_FAIL:
                    progressDialog.dismiss();
                    // msg.obj holds a string resource id; the Integer cast unboxes it, so the call
                    // picks the resource-id overload of makeText.
                    Toast.makeText(PartnerActivity.this, (Integer) msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
            // Every code is reported as handled, unknown ones included.
            return true;
        }
    });

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Swipes report the new page here; the adapter holds two fragments, so only positions 0
        // and 1 lead to a tab switch.
        switch (position) {
            case 0:
                mHandler.sendEmptyMessage(SHOW_QUALITY_PARTNER);
                tabIndex = 0;
                break;

            case 1:
                mHandler.sendEmptyMessage(SHOW_POTENTIAL_PARTNER);
                tabIndex = 1;
                break;

            default:
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    private void getEasyPartner() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    EasyPartnerdApi api = new EasyPartnerdApi();
                    // Runs off the main thread because it does network I/O; a null response posts
                    // no message.
                    partnerResponse = (PartnerResponse) ApiUtils.getObjectFromApi(api);
                    if (null != partnerResponse)
                        mHandler.sendEmptyMessage(GET_PARTNER_SUCCESS);
                } catch (UnknownHostException e) {
                    Log.d(LOG_TAG, "checkToken UnknownHostException: " + e);
                    mHandler.obtainMessage(GET_PARTNER_FAIL,
                            R.string.unknown_host_message)
                            .sendToTarget();
                } catch (SocketTimeoutException e) {
                    Log.d(LOG_TAG, "checkToken SocketTimeoutException: " + e);
                    mHandler.obtainMessage(GET_PARTNER_FAIL, R.string.connect_timeout)
                            .sendToTarget();
                } catch (ConnectException e) {
                    Log.d(LOG_TAG, "checkToken ConnectException: " + e);
                    mHandler.obtainMessage(GET_PARTNER_FAIL,
                            R.string.socket_exception_message)
                            .sendToTarget();
                } catch (Exception e) {
                    Log.d(LOG_TAG, "Exception: " + e);
                    // For any other failure, the last HTTP status from ApiHttpsPost picks the
                    // message: 500 gives the server-error text, anything else the no-network text.
                    if (ApiHttpsPost.getResponseCode() == 500) {
                        mHandler.obtainMessage(GET_PARTNER_FAIL,
                                R.string.login_server_exp)
                                .sendToTarget();
                    } else {
                        mHandler.obtainMessage(GET_PARTNER_FAIL,
                                R.string.login_no_network)
                                .sendToTarget();
                    }
                }
            }
        }).start();
    }

    public void showProgressDialog() {
        // A new dialog is built only when the current one is not showing, so repeated calls do not
        // stack dialogs; touches outside it do not dismiss it.
        if (!progressDialog.isShowing()) {
            progressDialog = ViewUtils.showProgressDialog(this,
                    getResources().getString(R.string.loading_progress_title),
                    getResources().getString(R.string.loading_progress_msg));
            progressDialog.setCanceledOnTouchOutside(false);
        }
    }
}
