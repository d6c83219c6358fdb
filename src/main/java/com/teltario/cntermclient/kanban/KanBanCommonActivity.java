/*
 * Shows the categories of one info type as pager tabs, loaded once per screen. onCreate either
 * finishes at once or sets up the views and progress dialog and then starts one background request
 * for the category list. That request's outcome comes back as a message to mHandler on the main
 * thread, which closes the dialog and then either fills mCategoryList and attaches a new
 * CategoryPagerAdapter or shows an error toast. The adapter reads mCategoryList live, so the list
 * is changed only inside the handler. initUI must run before getCategoryList, because the handler
 * uses progressDialog and mViewPager.
 */
package com.teltario.cntermclient.kanban;

import android.app.ActionBar;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerTabStrip;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.MenuItem;

import com.teltario.cntermclient.R;
import com.teltario.cntermclient.utils.Util;
import com.teltario.cntermclient.utils.ViewUtils;
import com.teltario.cntermclient.webservice.ApiConst;
import com.teltario.cntermclient.webservice.ApiHttpsPost;
import com.teltario.cntermclient.webservice.ApiUtils;
import com.teltario.cntermclient.webservice.api.kanban.GetInfoCategoryListApi;
import com.teltario.cntermclient.webservice.response.kanban.GetInfoCategoryListResponse;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

/**
 * The information screen of one info type (extra "infoType": 1 public opinion, 2 daily
 * information). It fetches the type's categories and shows one tab per category, each a page from
 * FragmentFactory listing that category's items.
 */
public class KanBanCommonActivity extends FragmentActivity {
    public static final String LOG_TAG = "CNTerm.KanBanCommonActivity";

    /**
     * What values of mHandler's messages; the worker thread picks one, and handleMessage switches
     * on it.
     */
    private static final int GET_CATEGORY_LIST_SUCCESS = 0;
    private static final int GET_CATEGORY_LIST_FAIL = 1;

    private int infoType;
    private ViewPager mViewPager;
    /**
     * Read by CategoryPagerAdapter at call time and changed only on the main thread in
     * handleMessage, so the pager never sees a half-filled list.
     */
    private final List<String> mCategoryList = new ArrayList<String>();
    private Dialog progressDialog;

    /** For the fail case, msg.obj is a boxed string resource id. */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Dismissed before the switch so that success, failure and any other what value all
            // close the loading dialog.
            progressDialog.dismiss();
            switch (msg.what) {
                case GET_CATEGORY_LIST_SUCCESS:
                    // Clearing first replaces any earlier list instead of appending to it; an
                    // empty result gives a pager with zero tabs.
                    mCategoryList.clear();
                    mCategoryList.addAll((List<String>) msg.obj);
                    // A new adapter is set so the pager rebuilds its tabs from the refilled list.
                    mViewPager.setAdapter(new CategoryPagerAdapter(getSupportFragmentManager()));
                    break;
                case GET_CATEGORY_LIST_FAIL:
                    // msg.obj is the boxed resource id from the worker thread; the cast unboxes it
                    // for getString.
                    ViewUtils.showToast(KanBanCommonActivity.this, getString((int) msg.obj), true,
                            0, 240);
                    break;
                default:
                    break;
            }
            // Returning true marks the message handled, so Handler does not also call its own
            // handleMessage.
            return true;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When this fails, finish runs before setContentView and initUI, so progressDialog stays
        // null; onDestroy checks for that.
        if (Util.checkPermission(this) && !Util.showTokenError) {
            setContentView(R.layout.kanban_common_activity_layout);
            // Without the extra the screen falls back to the public-opinion type.
            infoType = getIntent().getIntExtra(ApiConst.KANBAN.INFOTYPE,
                    ApiConst.KANBAN.TYPE_PUBLIC_OPINION);
            initUI();
            getCategoryList();
        } else {
            finish();
        }
    }

    private void initUI() {
        // Any infoType other than TYPE_INFORMATION, including an unknown one, gets the
        // public-opinion title.
        setTitle(infoType == ApiConst.KANBAN.TYPE_INFORMATION
                ? R.string.daily_information : R.string.public_opinion_monitoring);
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        mViewPager = (ViewPager) findViewById(R.id.vp_kanban);
        PagerTabStrip tabStrip = (PagerTabStrip) findViewById(R.id.pts_kanban);
        tabStrip.setTabIndicatorColorResource(R.color.easy_common_bg);
        // Shown before the request starts, so it covers the whole load; only mHandler or onDestroy
        // dismisses it.
        progressDialog = ViewUtils.showProgressDialog(this,
                getResources().getString(R.string.loading_progress_title),
                getResources().getString(R.string.loading_progress_msg));
        progressDialog.setCanceledOnTouchOutside(false);
    }

    private void getCategoryList() {
        // The request runs off the main thread because Android forbids network calls there, and
        // results return through mHandler because views may only be changed on the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    GetInfoCategoryListResponse response = ApiUtils.getObjectFromApi(
                            new GetInfoCategoryListApi(infoType));
                    // Success needs both code 0 and a non-null result; for example code 0 with a
                    // null result still gives request_error.
                    if (response.getCode() == 0 && response.getResult() != null) {
                        mHandler.obtainMessage(GET_CATEGORY_LIST_SUCCESS, response.getResult())
                                .sendToTarget();
                    } else {
                        Log.d(LOG_TAG, "code = " + response.getCode());
                        mHandler.obtainMessage(GET_CATEGORY_LIST_FAIL, R.string.request_error)
                                .sendToTarget();
                    }
                } catch (UnknownHostException e) {
                    Log.d(LOG_TAG, "UnknownHostException: " + e);
                    mHandler.obtainMessage(GET_CATEGORY_LIST_FAIL, R.string.unknown_host_message)
                            .sendToTarget();
                } catch (SocketTimeoutException e) {
                    Log.d(LOG_TAG, "SocketTimeoutException: " + e);
                    mHandler.obtainMessage(GET_CATEGORY_LIST_FAIL, R.string.connect_timeout)
                            .sendToTarget();
                } catch (ConnectException e) {
                    Log.d(LOG_TAG, "ConnectException: " + e);
                    mHandler.obtainMessage(GET_CATEGORY_LIST_FAIL,
                            R.string.socket_exception_message).sendToTarget();
                } catch (Exception e) {
                    Log.d(LOG_TAG, "Exception: " + e);
                    // For any other exception the message depends on the last HTTP status
                    // ApiHttpsPost recorded: 500 gives the server error text, any other value the
                    // no-network text.
                    mHandler.obtainMessage(GET_CATEGORY_LIST_FAIL,
                            ApiHttpsPost.getResponseCode() == 500
                                    ? R.string.login_server_exp : R.string.login_no_network)
                            .sendToTarget();
                }
            }
        }).start();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar's up button just closes this screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null when onCreate finished early without calling initUI.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /** One tab per category, titled with the category. */
    private class CategoryPagerAdapter extends FragmentPagerAdapter {

        CategoryPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return mCategoryList.size();
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls getItem only when it has no fragment yet for a position,
            // so each category's page is built once per adapter.
            return FragmentFactory.createFragment(infoType, mCategoryList.get(position));
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mCategoryList.get(position);
        }
    }
}
