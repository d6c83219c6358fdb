/*
 * Builds and drives the app's home screen: a profile header, an auto-scrolling ad banner, a
 * role-based menu grid and, for manager and promoter roles, three linked-account tiles.
 * onCreateView sets up the shared Handler, the views and the banner, then starts background
 * threads that check the account token and fetch the ad list. Every background thread reports back
 * only by posting a message to mSignInHandler, and all view updates happen in its handleMessage on
 * the main thread. Ad images are downloaded by DownloadADFile threads that share one saved ad
 * list; each finished download rebuilds the banner. The class also receives DBUploader callbacks
 * and shows upload progress and errors for cached sales and clock records.
 */
package com.teltario.cntermclient.account;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teltario.cntermclient.MainActivity;
import com.teltario.cntermclient.R;
import com.teltario.cntermclient.attendance.AttendanceInquireActivity;
import com.teltario.cntermclient.attendance.AttendanceManageActivity;
import com.teltario.cntermclient.attendance.CruiseShopActivity;
import com.teltario.cntermclient.dbupload.DBUploader;
import com.teltario.cntermclient.easy.MyInfluenceActivity;
import com.teltario.cntermclient.easy.MyInformationSharingActivity;
import com.teltario.cntermclient.easy.MyZenCoinActivity;
import com.teltario.cntermclient.help.HelpActivity;
import com.teltario.cntermclient.kanban.KanBanCommonActivity;
import com.teltario.cntermclient.kanban.KanBanCommonH5WebView;
import com.teltario.cntermclient.repair.RepairInquireActivity;
import com.teltario.cntermclient.sales.SalesManageActivity;
import com.teltario.cntermclient.utils.FileUtil;
import com.teltario.cntermclient.utils.NetworkConnectChangedReceiver;
import com.teltario.cntermclient.utils.Util;
import com.teltario.cntermclient.utils.ViewUtils;
import com.teltario.cntermclient.webservice.ApiHttpsPost;
import com.teltario.cntermclient.webservice.ApiUtils;
import com.teltario.cntermclient.webservice.api.account.AccountInfoApi;
import com.teltario.cntermclient.webservice.api.ad.AdListApi;
import com.teltario.cntermclient.webservice.api.easy.EasyEffectApi;
import com.teltario.cntermclient.webservice.api.easy.EasyFigureApi;
import com.teltario.cntermclient.webservice.api.easy.EasyShareInfoApi;
import com.teltario.cntermclient.webservice.dataclass.AdInfo;
import com.teltario.cntermclient.webservice.dataclass.MyZenCoinInfo;
import com.teltario.cntermclient.webservice.dataclass.ZenCoinShareInfo;
import com.teltario.cntermclient.webservice.item.account.AccountInfo;
import com.teltario.cntermclient.webservice.response.easy.EffectResponse;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;

/**
 * Home-screen fragment; it is also the DBUploader result listener, so the upload callbacks further
 * down arrive here.
 */
public class MainFragment extends Fragment implements View.OnClickListener, DBUploader.onUploadResultListener {
    private static final String LOG_TAG = "CNTerm.MainFragment";
    /**
     * Message codes for mSignInHandler; the worker threads and helper tasks in this class post
     * these, and handleMessage switches on them.
     */
    private static final int MSG_SUCCESS = 0;
    private static final int MSG_FAILED = 1;
    private static final int MSG_ERROR = 2;
    private static final int MSG_PRODUCT_LIST = 5;
    private static final int MSG_FETCH_FINISH_MONTH = 6;
    private static final int MSG_NETWORK_CONN = 17;
    private static final int MSG_NETWORK_NO_CONN = 18;
    private static final int BANNER_NEXT = 19;

    /**
     * Posted by the worker threads once they have stored a fetched value in a field, so the
     * handler can copy it into a view on the main thread.
     */
    private static final int GET_EASY_FIGURE_SUCCESS = 32;
    private static final int GET_EFFECT_SUCCESS = 33;
    private static final int GET_SHARE_INFO_SUCCESS = 34;
    private static final int GET_AD_INFO_SUCCESS = 35;
    private static final int DOWNLOAD_AD_FILE_SUCCESS = 36;

    private static final int MSG_UNLOCK = 3;
    private static final int MSG_WRONGTOKEN = 68;

    /**
     * Server result codes checked in onUploadDBSalesFail and onUploadDBClockFail to choose the
     * toast or the token-error handling.
     */
    public static final int RESULT_CODE_SUCCESS = 0;
    public static final int RESULT_CODE_TOKEN_ERROR = 1;
    public static final int RESULT_CODE_TOKEN_EMPTY = 2;
    public static final int RESULT_CODE_SERVER_ERROR = 3;
    public static final int RESULT_CODE_NO_CUSTOMER = 4;
    public static final int RESULT_CODE_ERROR_PRODUCT = 5;
    public static final int RESULT_CODE_INFO_ERROR = 6;
    public static final int RESULT_CODE_HAS_SOLD_PRODUCT = 8;
    public static final int RESULT_CODE_INPUT_ERROR = 400;
    public static final int RESULT_CODE_TOKEN_INVALID = 403;
    public static final int RESULT_CODE_CLOCK_SERVER_ERROR = 500;

    public MainFragment() {

    }

    /**
     * Totals shown after the slash in the upload progress text, e.g. "3/7" for clockCount 7.
     */
    private int salesCount = 0;
    private int clockCount = 0;

    private View mView;
    private TextView mAppVersion;
    private TextView mLogout;
    private TextView mUserName;
    private TextView mUserRole;
    private TextView mUserLevel;
    private TextView mMonSales;
    private TextView mLableSales;

    private View mAddsContainer;
    private RelativeLayout rl_easy;
    private LinearLayout ll_easy_cover;
    private RelativeLayout rl_zen_coin;
    private RelativeLayout rl_influence;
    private RelativeLayout rl_share;
    private TextView tv_zen_coin_num;
    private TextView tv_zen_coin_text;
    private TextView tv_influence_num;
    private TextView tv_influence_text;
    private TextView tv_share_num;
    private TextView tv_share_text;

    /**
     * Set only by checkEasy when the account carries both linked tokens; initMenuList then also
     * refreshes the three tile values each time it runs.
     */
    private boolean loginEasyFlag = false;

    /**
     * Written by the checkToken thread and read on the main thread only after MSG_SUCCESS arrives.
     * It stays null until then, so an earlier initMenuList adds no authorised menu items.
     */
    AccountInfo mAccInfo;
    NetworkConnectChangedReceiver wifiChange;

    private Dialog mConfirmLogoutDialog;

    private String role;
    /**
     * Becomes true when the handler finds the shop lists empty for a manager or promoter. The
     * gated menu items then only show a toast.
     */
    private boolean isShopInvalid = false;

    /**
     * The single main-thread Handler that every thread, task and receiver in this class reports
     * to; it must exist before initUI or any fetch is started.
     */
    Handler mSignInHandler;
    private ProgressDialog mProgressDialog;
    private DBUploader mDBUploader;

    private View mNoNetworkContainer;

    private GridView gv_menu;


    /**
     * Delay in milliseconds between automatic banner page advances.
     */
    private final int bannerNextTime = 5000;

    /**
     * Kept so initAddsData can detach the old page listener before it rebuilds the banner.
     */
    private BannerListener bannerListener = null;
    /**
     * Index of the indicator point that is currently enabled; it always lies in 0 to
     * bannerImagesList.size() - 1.
     */
    private int pointIndex = 0;
    private ViewPager mAddsPager;
    /**
     * One ImageView per shown ad, in the same order as bannerImagesList. BannerAdapter reuses
     * these views for every virtual page.
     */
    private List<ImageView> mAddsImageList = new ArrayList<>();
    private BannerAdapter mAdapter;
    private List<AdInfo> bannerImagesList = new ArrayList<>();
    private LinearLayout mPointsLayout;
    private Thread addsScrollThread;

    /**
     * localAdInfoList is the ad list parsed from preferences and shared with the download threads.
     * httpAdInfoList is the latest list fetched from the server.
     */
    private List<AdInfo> localAdInfoList;
    private List<AdInfo> httpAdInfoList;
    /**
     * True until the first initAddsData run, so the check that image files exist runs only once
     * per fragment instance.
     */
    private boolean firstInitAdFlag = true;

    private List<MenuEnum> mMenuList = new ArrayList<>();

    /**
     * Filled by the fetch threads before they post their success message; the handler turns them
     * into text.
     */
    private float zenCoinNum;
    private float zenCoinShareNum;
    private String effectNum;

    /**
     * Blocks menu clicks for two seconds after an invalid-shop toast; runnable clears it on the
     * main thread.
     */
    private boolean disableDuplicateClick = false;

    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            disableDuplicateClick = false;
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The handler is created first because initUI schedules banner messages on it and the
        // receiver and checkToken report to it.
        mView = inflater.inflate(R.layout.main_fragment_layout, container, false);
        setHandler();
        initUI();
        getADInfo();
        // The receiver is only built here; onResume registers it and onPause unregisters it.
        wifiChange = new NetworkConnectChangedReceiver(mSignInHandler);
        // Account data arrives asynchronously; MSG_SUCCESS later rebuilds the menu and header with
        // it.
        checkToken();
        return mView;
    }

    @Override
    public void onDestroy() {
        // Stops the scroll thread if one was started and is still running.
        if (addsScrollThread != null && addsScrollThread.isAlive()) {
            addsScrollThread.interrupt();
        }
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Sets the no-network banner once on start; later changes come through MSG_NETWORK_CONN
        // and MSG_NETWORK_NO_CONN in the handler.
        if (Util.isNetworkConnected(getContext())) {
            mNoNetworkContainer.setVisibility(View.GONE);
        } else {
            mNoNetworkContainer.setVisibility(View.VISIBLE);
        }
        initShopList();
    }

    public void initShopList() {
        // The role is read from preferences on every start, so the menu follows the latest saved
        // user type.
        role = Util.mPreference.getUserType();
        Log.d(LOG_TAG, "role = " + role);
        // Runs the shop-list task on the shared pool so it does not queue behind other AsyncTasks;
        // it reports through mSignInHandler.
        new Util.GetShopListTask(getContext(), mSignInHandler)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
        initMenuList();
    }

    private void initMenuList() {
        // The adapter is detached before the list is cleared, so the grid never shows a list that
        // is being rebuilt.
        gv_menu.setAdapter(null);
        mMenuList.clear();
        // Managers and promoters get five fixed items: sales entry, sales inquiries, cruise shop
        // for a manager or punch sign otherwise, after-sales service and help. They also get the
        // tiles and the monthly sales count.
        if (Util.checkIsManager(role) || Util.checkIsPromoter(role)) {
            mMenuList.add(MenuEnum.SALES_ENTRY);
            mMenuList.add(MenuEnum.SALES_INQUIRIES);
            if (Util.checkIsManager(role)) {
                mMenuList.add(MenuEnum.CRUISE_SHOP);
            } else {
                mMenuList.add(MenuEnum.PUNCH_SIGN);
            }
            mMenuList.add(MenuEnum.AFTER_SALES_SERVICE);
            mMenuList.add(MenuEnum.HELP);
            rl_easy.setVisibility(View.VISIBLE);
            Util.getMonthSalesCount(getContext(), mSignInHandler);
            mMonSales.setVisibility(View.VISIBLE);
            mLableSales.setVisibility(View.VISIBLE);
            // The tile values are refreshed only once checkEasy has found a linked account.
            if (loginEasyFlag) {
                getEasyFigure();
                getEasyEffect();
                getShareInfo();
            }
        } else {
            // Other roles get sales management, attendance management and after-sales service,
            // then up to four extra items granted by the account's menu list, with help always
            // last.
            mMenuList.add(MenuEnum.SALES_MANAGEMENT);
            mMenuList.add(MenuEnum.ATTENDANCE_MANAGEMENT);
            mMenuList.add(MenuEnum.AFTER_SALES_SERVICE);

            // Each granted name is matched against the localized menu labels. A name that appears
            // twice in the list adds its item twice, and names that match no label are ignored.
            if(mAccInfo != null){
                List<String> mMenuAuthList = mAccInfo.getmMenuAuthList();
                if(mMenuAuthList != null && mMenuAuthList.size()>0){
                    for(String menu : mMenuAuthList){
                        //电市价格监测
                        if(menu.equals(getString(R.string.electricity_price_monitoring))){
                            mMenuList.add(MenuEnum.ELECTRICITY_PRICE_MONITORING);
                        }
                        //电品牌评估
                        if(menu.equals(getString(R.string.electric_brand_evaluation))){
                            mMenuList.add(MenuEnum.ELECTRIC_BRAND_EVALUATION);
                        }
                        //舆情监测
                        if(menu.equals(getString(R.string.public_opinion_monitoring))){
                            mMenuList.add(MenuEnum.PUBLIC_OPINION_MONITORING);
                        }
                        //每日情报
                        if(menu.equals(getString(R.string.daily_information))){
                            mMenuList.add(MenuEnum.DAILY_INFORMATION);
                        }
                    }
                }
            }


            mMenuList.add(MenuEnum.HELP);
            rl_easy.setVisibility(View.GONE);
            mMonSales.setVisibility(View.GONE);
            mLableSales.setVisibility(View.GONE);
        }

        // The height is set after the adapter, because setGridViewHeight measures the adapter's
        // item views.
        gv_menu.setAdapter(new MenuGridViewAdpter(getContext(), mMenuList));
        setGridViewHeight(gv_menu);
        gv_menu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Object obj = gv_menu.getItemAtPosition(position);
                // Clicks are ignored while the two-second block is on or when the item is not a
                // MenuEnum.
                if (!disableDuplicateClick && (obj != null) && (obj instanceof MenuEnum)) {
                    if (MenuEnum.SALES_ENTRY == (MenuEnum) obj) {
                        // Sales entry and sales inquiries open the same screen; the "default"
                        // extra picks which part it starts on (true for entry).
                        if (isShopInvalid) {
                            ViewUtils.showToast(getActivity(), getString(R.string.shop_info_invalid),true,true);
                            disableDuplicateClick();
                        } else {
                            Intent intentA = new Intent(getActivity(), SalesManageActivity.class);
                            intentA.putExtra("default", true);
                            startActivity(intentA);
                        }
                    } else if (MenuEnum.SALES_INQUIRIES == (MenuEnum) obj) {
                        if (isShopInvalid) {
                            ViewUtils.showToast(getActivity(), getString(R.string.shop_info_invalid),true,true);
                            disableDuplicateClick();
                        } else {
                            Intent intentC = new Intent(getActivity(), SalesManageActivity.class);
                            intentC.putExtra("default", false);
                            startActivity(intentC);
                        }
                    } else if (MenuEnum.PUNCH_SIGN == (MenuEnum) obj) {
                        if (isShopInvalid) {
                            ViewUtils.showToast(getActivity(), getString(R.string.shop_info_invalid),true,true);
                            disableDuplicateClick();
                        } else {
                            Intent intentD = new Intent(getActivity(), AttendanceManageActivity.class);
                            intentD.putExtra("default", false);
                            startActivity(intentD);
                        }
                    } else if (MenuEnum.CRUISE_SHOP == (MenuEnum) obj) {
                        if (isShopInvalid) {
                            ViewUtils.showToast(getActivity(), getString(R.string.shop_info_invalid),true,true);
                            disableDuplicateClick();
                        } else {
                            Intent intentD = new Intent(getActivity(), CruiseShopActivity.class);
                            startActivity(intentD);
                        }
                    } else if (MenuEnum.SALES_MANAGEMENT == (MenuEnum) obj) {
                        // Non-sales roles open the same sales screen with the upload tab hidden.
                        Intent intentC = new Intent(getActivity(), SalesManageActivity.class);
                        intentC.putExtra("default", false);
                        intentC.putExtra("hide_upload_tab", true);
                        startActivity(intentC);

                    } else if (MenuEnum.ATTENDANCE_MANAGEMENT == (MenuEnum) obj) {
                        Intent attInIntent = new Intent(getActivity(), AttendanceInquireActivity.class);
                        startActivity(attInIntent);

                    } else if(MenuEnum.ELECTRICITY_PRICE_MONITORING == (MenuEnum) obj){
                        // The two price and brand items open a web view with a fixed page address
                        // passed in the "url" extra. The two kanban items share one screen and
                        // differ only by infoType 1 or 2.
                        Intent electricityPriceMonitoringIntent = new Intent(getActivity(), KanBanCommonH5WebView.class);
                        electricityPriceMonitoringIntent.putExtra("url", "https://api.kanban.example/mp_rest/enterpriseMobile/index.html");
                        startActivity(electricityPriceMonitoringIntent);

                    } else if(MenuEnum.ELECTRIC_BRAND_EVALUATION == (MenuEnum) obj){
                        Intent electricBrandEvaluationintent = new Intent(getActivity(), KanBanCommonH5WebView.class);
                        electricBrandEvaluationintent.putExtra("url", "https://api.kanban.example/mp_rest/enterpriseMobile/list3.html");
                        startActivity(electricBrandEvaluationintent);

                    } else if(MenuEnum.PUBLIC_OPINION_MONITORING == (MenuEnum) obj){
                        Intent publicOpinionMonitoringIntent = new Intent(getActivity(), KanBanCommonActivity.class);
                        publicOpinionMonitoringIntent.putExtra("infoType", 1);
                        startActivity(publicOpinionMonitoringIntent);

                    } else if (MenuEnum.DAILY_INFORMATION == (MenuEnum) obj) {
                        Intent publicOpinionMonitoringIntent = new Intent(getActivity(), KanBanCommonActivity.class);
                        publicOpinionMonitoringIntent.putExtra("infoType", 2);
                        startActivity(publicOpinionMonitoringIntent);

                    } else if (MenuEnum.AFTER_SALES_SERVICE == (MenuEnum) obj) {
                        Intent repairIntent = new Intent(getActivity(), RepairInquireActivity.class);
                        startActivity(repairIntent);

                    } else if (MenuEnum.HELP == (MenuEnum) obj) {
                        Intent helpIntent = new Intent(getActivity(), HelpActivity.class);
                        startActivity(helpIntent);
                    }
                }
            }
        });
    }

    /**
     * Sets the GridView height to the measured height of its rows,
     * showing at most three rows.
     *
     * @param gridview
     */
    public void setGridViewHeight(GridView gridview) {

        // Nothing is sized when the grid has no adapter.
        ListAdapter listAdapter = gridview.getAdapter();
        if (listAdapter != null) {
            int itmeCount = listAdapter.getCount();
            int totalHeight = 0;
            // Assumes three columns and measures the first item of each row as that row's height.
            // For example, 7 items give i = 0, 3 and 6, so three rows.
            int numColumns = 3;
            // Caps the count at nine items, so the grid is at most three rows tall and scrolls
            // past that.
            if (itmeCount > 9) {
                itmeCount = 9;
            }
            for (int i = 0; i < itmeCount; i += numColumns) {
                View listItem = listAdapter.getView(i, null, gridview);
                // measure(0, 0) passes UNSPECIFIED specs, so each item reports its natural height.
                listItem.measure(0, 0);
                totalHeight += listItem.getMeasuredHeight();
            }
            ViewGroup.LayoutParams params = gridview.getLayoutParams();
            // Writes the summed height back through the existing layout params so the grid takes
            // exactly that height inside its parent.
            params.height = totalHeight;
            gridview.setLayoutParams(params);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("MainScreen");
        // Listens for general connectivity and Wi-Fi state changes while the page is resumed.
        // onPause unregisters the same receiver, so the two calls must stay paired.
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        getContext().registerReceiver(wifiChange, filter);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MainScreen");
        getContext().unregisterReceiver(wifiChange);
    }

    private void initUI() {
        // The pager and points layout are looked up before initAddsData, which needs both.
        mAddsPager = (ViewPager) mView.findViewById(R.id.adds_view_pager);
        mPointsLayout = (LinearLayout) mView.findViewById(R.id.points);
        // The banner is built from saved data first; it is rebuilt later when server ads finish
        // downloading.
        initAddsData();
        mUserName = (TextView) mView.findViewById(R.id.name);
        mLogout = (TextView) mView.findViewById(R.id.log_out);
        mLogout.setOnClickListener(this);
        mUserRole = (TextView) mView.findViewById(R.id.role);
        mUserLevel = (TextView) mView.findViewById(R.id.level);
        mLableSales = (TextView) mView.findViewById(R.id.sales_label);
        mMonSales = (TextView) mView.findViewById(R.id.sales_count);
        gv_menu = (GridView)mView.findViewById(R.id.gv_menu);

        mNoNetworkContainer = mView.findViewById(R.id.no_network);

        rl_easy = (RelativeLayout) mView.findViewById(R.id.rl_easy);
        ll_easy_cover = (LinearLayout)mView.findViewById(R.id.ll_easy_cover);

        rl_zen_coin = (RelativeLayout) mView.findViewById(R.id.rl_zen_coin);
        rl_zen_coin.setOnClickListener(this);
        // The three tiles start disabled and are enabled only by checkEasy when a linked account
        // exists.
        rl_zen_coin.setEnabled(false);
        tv_zen_coin_num = (TextView) mView.findViewById(R.id.tv_zen_coin_num);
        tv_zen_coin_text = (TextView) mView.findViewById(R.id.tv_zen_coin_text);

        rl_influence = (RelativeLayout) mView.findViewById(R.id.rl_influence);
        rl_influence.setOnClickListener(this);
        rl_influence.setEnabled(false);
        tv_influence_num = (TextView) mView.findViewById(R.id.tv_influence_num);
        tv_influence_text = (TextView) mView.findViewById(R.id.tv_influence_text);

        rl_share = (RelativeLayout) mView.findViewById(R.id.rl_share);
        rl_share.setOnClickListener(this);
        rl_share.setEnabled(false);
        tv_share_num = (TextView) mView.findViewById(R.id.tv_share_num);
        tv_share_text = (TextView) mView.findViewById(R.id.tv_share_text);


        mAppVersion = (TextView) mView.findViewById(R.id.app_version);

        // Header text comes from saved preferences until updatePersionalData refreshes it with
        // fresh account data.
        mUserName.setText(Util.mPreference.getUserName());
        mUserLevel.setText(Util.mPreference.getUserLevel());

        mUserRole.setText(Util.mPreference.getUserType());
        mMonSales.setText(Util.mPreference.getSalesMonCount());

        String version = Util.getAppVersion(getContext());
        mAppVersion.setText(getResources().getString(R.string.app_version) + version);

        // One progress dialog is reused by all the upload callbacks.
        mProgressDialog = new ProgressDialog(getActivity());
    }

    public void resizeCoverHeight() {
        // Makes the banner container as tall as the status bar plus the cover dimension, so the
        // cover extends under the status bar.
        mAddsContainer = mView.findViewById(R.id.adds_container);
        int statusBarHeight = Util.getStatusBarHeight(getActivity());
        int coverHeight = statusBarHeight + getResources().getDimensionPixelOffset(
                R.dimen.main_cover_height);
        ViewGroup.LayoutParams containerlp = mAddsContainer.getLayoutParams();
        containerlp.height = coverHeight;
        mAddsContainer.setLayoutParams(containerlp);
    }

    /**
     * Rebuilds the banner pages and indicator points from the saved ad data.
     */
    private void initAddsData() {
        // Detaches the old views, adapter and listener so a rebuild starts from an empty pager.
        if (mAddsPager != null) {
            mAddsPager.removeAllViews();
            mAddsPager.setAdapter(null);
            if (bannerListener != null) {
                mAddsPager.removeOnPageChangeListener(bannerListener);
            }
        }
        // All banner state is reset, including pointIndex, because the new ad list may be shorter
        // than the old one.
        bannerImagesList.clear();
        mAddsImageList.clear();
        mPointsLayout.removeAllViews();
        pointIndex = 0;
        Type type = new TypeToken<ArrayList<AdInfo>>() {}.getType();
        // The saved ad list is parsed as a JSON array of AdInfo; each rebuild creates a new list
        // object.
        localAdInfoList = Util.getGsonInstance().fromJson(Util.mPreference.getAdData(), type);
        // Only the first build drops saved entries whose image files are missing. Later builds
        // follow downloads that just wrote their files.
        if (firstInitAdFlag) {
            checkAdIfExistWhenPageLoad();
        }
        // Ads are ordered by AdInfo.comparator before display, so the page order follows that
        // comparator and not the saved order.
        Collections.sort(localAdInfoList, AdInfo.comparator);
        for (AdInfo adInfo : localAdInfoList) {
            // Entries with an empty name have no image file and are left out of the banner.
            if (!adInfo.getName().isEmpty()) {
                bannerImagesList.add(adInfo);
            }
        }
        // Auto-advance is scheduled only when there is more than one page to cycle through.
        if (bannerImagesList.size() > 1) {
            mSignInHandler.sendEmptyMessageDelayed(BANNER_NEXT, bannerNextTime);
        }

        for (int i = 0; i < bannerImagesList.size(); i++) {
            ImageView imageView = new ImageView(getActivity());
            imageView.setLayoutParams(
                    new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.MATCH_PARENT));
            // Each page shows the image file named by the ad, loaded from the app's ad folder.
            String filePath = Util.getAppAdPath() + "/" + bannerImagesList.get(i).getName();
            imageView.setBackground(Drawable.createFromPath(filePath));
            mAddsImageList.add(imageView);
            // Indicator points are created only for two or more ads: 20 by 20 pixels, 10 pixels
            // apart, all disabled until setAddsPagerListener enables the current one.
            if (bannerImagesList.size() > 1) {
                View view = new View(getActivity());
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(20, 20);
                params.leftMargin = 10;
                view.setBackgroundResource(R.drawable.point_bg);
                view.setLayoutParams(params);
                view.setEnabled(false);
                mPointsLayout.addView(view);
            }
        }
        // The adapter holds mAddsImageList itself, so later changes to that list change what the
        // pager shows.
        mAdapter = new BannerAdapter(mAddsImageList);
        mAddsPager.setAdapter(mAdapter);
        setAddsPagerListener();
        // Cleared here so that later rebuilds skip the file-existence check.
        firstInitAdFlag = false;
    }

    /**
     * Keeps only the saved ads whose image files exist; if none exist,
     * falls back to the default ad list and saves it.
     */
    private void checkAdIfExistWhenPageLoad() {
        try {
            Type type = new TypeToken<ArrayList<AdInfo>>() {}.getType();
            File tmpFile;
            // Collects the saved entries whose image file exists in the ad folder.
            List<AdInfo> availableImagesList = new ArrayList<>();
            for (AdInfo adInfo : localAdInfoList) {
                tmpFile = new File(Util.getAppAdPath() + "/" + adInfo.getName());
                if (tmpFile.exists()) {
                    availableImagesList.add(adInfo);
                }
            }
            // If no saved image exists, a built-in list of four ads is used and saved so later
            // loads start from it.
            if (availableImagesList.size() == 0) {
                // Parses a fixed JSON array of four ads with positions 1 to 4.
                availableImagesList = Util.getGsonInstance().fromJson("[{\"name\":\"a1.jpg\",\"position\":1,\"md5sum\":\"2f667ee3496ff2fdf450022dd649d09e\",\"url\":\"\"},{\"name\":\"a2.jpg\",\"position\":2,\"md5sum\":\"0bbe877d2b675fdc5b5bd0b6da6ab919\",\"url\":\"http://files.example/zenlife_origin/data/terminal/advertisement/test2.jpg\"},{\"name\":\"a3.jpg\",\"position\":3,\"md5sum\":\"9027c567b2f5147ee8e8584ee52cd4e1\",\"url\":\"\"},{\"name\":\"a4.jpg\",\"position\":4,\"md5sum\":\"519135c52ae5a66fa1b5b9c7a23a1429\",\"url\":\"\"}]", type);

                String jsonData = Util.getGsonInstance().toJson(availableImagesList);
                Util.mPreference.setAdData(jsonData);
            }
            // The list is changed in place, so the caller's localAdInfoList keeps its identity.
            localAdInfoList.clear();
            localAdInfoList.addAll(availableImagesList);
        } catch (Exception e) {
            Log.d(LOG_TAG, "checkAdIfExistWhenPageLoad Exception: " + e);
        }
    }

    private void setAddsPagerListener() {
        // The listener, first point and touch handling apply only when more than one ad is shown,
        // which also keeps pointIndex valid.
        if (bannerImagesList.size() > 1) {
            bannerListener = new BannerListener();
            mAddsPager.setOnPageChangeListener(bannerListener);
            mAddsPager.setCurrentItem(pointIndex);
            // Enables point 0, since pointIndex was reset in initAddsData.
            mPointsLayout.getChildAt(pointIndex).setEnabled(true);
            // While a finger is down the pending auto-advance is removed; lifting the finger
            // schedules the next one 5000 ms later.
            mAddsPager.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            if (mSignInHandler.hasMessages(BANNER_NEXT)) {
                                mSignInHandler.removeMessages(BANNER_NEXT);
                            }
                            break;
                        case MotionEvent.ACTION_UP:
                            mSignInHandler.sendEmptyMessageDelayed(BANNER_NEXT, bannerNextTime);
                        default:
                            break;
                    }
                    // Returning false lets the pager still handle the swipe itself.
                    return false;
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.log_out:
                // When the debug.monkey system property is true, logout is skipped entirely.
                boolean isMonkey = Util.getSystemPropBoolean("debug.monkey",false);
                if (isMonkey) {
                    Log.d(LOG_TAG, "Monkey is running, do not log out !");
                    break;
                }
                // Logout happens only after the user confirms in the dialog; a tap outside the
                // dialog or back cancels it.
                mConfirmLogoutDialog = ViewUtils.showAlertDialog(getActivity(), getResources()
                                .getString(R.string.logout_dialog_title),
                        getResources().getString(R.string.logout_dialog_message),
                        null, null, new View.OnClickListener() {
                            public void onClick(View v) {
                                mConfirmLogoutDialog.dismiss();
                                Util.onLogout(getActivity(), mSignInHandler);
                            }
                        });
                mConfirmLogoutDialog.setCancelable(true);
                mConfirmLogoutDialog.setCanceledOnTouchOutside(true);
                break;

            case R.id.rl_zen_coin:
                //MyZenCoinActivity
                Intent myZen_CoinIntent = new Intent(getActivity(), MyZenCoinActivity.class);
                startActivity(myZen_CoinIntent);
                break;
            case R.id.rl_influence:
                //MyInfluenceActivity
                Intent myInfluenceIntent = new Intent(getActivity(), MyInfluenceActivity.class);
                startActivity(myInfluenceIntent);
                break;
            case R.id.rl_share:
                //MyInformationSharingActivity
                Intent myInformationSharingIntent = new Intent(getActivity(), MyInformationSharingActivity.class);
                startActivity(myInformationSharingIntent);
                break;
            default:
                break;
        }
    }

    /**
     * Turns on the two-second click block. A Timer thread posts runnable to mSignInHandler, so the
     * flag is cleared on the main thread, and then cancels itself so its thread ends.
     */
    public void disableDuplicateClick() {
        disableDuplicateClick = true;
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                mSignInHandler.post(runnable);
                timer.cancel();
            }
        }, 2000);
    }

    private void checkToken() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Runs on a worker thread. mAccInfo is assigned here and only read on the main
                    // thread after a message is posted.
                    mAccInfo = (AccountInfo) ApiUtils.getObjectFromApi(new AccountInfoApi());
                    if (mAccInfo != null) {
                        int errorCode = mAccInfo.getReturnCode();
                        Log.d(LOG_TAG, "checkToken returnCode = " + errorCode);

                        // Return code 0 means success. Codes 1, 2, 4 and 5 go to token-error
                        // handling, and any other code posts nothing, so the page keeps its saved
                        // data.
                        if (errorCode == 0) {
                            mSignInHandler.obtainMessage(MSG_SUCCESS).sendToTarget();

                        } else if (errorCode == 1 || errorCode == 2
                                || errorCode == 4 || errorCode == 5) {
                            mSignInHandler.obtainMessage(MSG_WRONGTOKEN).sendToTarget();
                        }
                    }
                } catch (UnknownHostException ue) {
                    Log.d(LOG_TAG, "checkToken UnknownHostException: " + ue);
                } catch (JSONException e) {
                    Log.d(LOG_TAG, "checkToken JSONException: " + e);
                } catch (SocketTimeoutException e) {
                    Log.d(LOG_TAG, "checkToken SocketTimeoutException: " + e);
                } catch (ConnectException e) {
                    Log.d(LOG_TAG, "checkToken ConnectException: " + e);
                } catch (Exception e) {
                    // For other failures the last HTTP response code is logged, and no message is
                    // posted to the handler.
                    e.printStackTrace();
                    int ResponseCode = ApiHttpsPost.getResponseCode();
                    Log.d(LOG_TAG, "checkToken Exception: " + ResponseCode);

                }
            }
        }).start();
    }

    /**
     * Called only after MSG_SUCCESS, so mAccInfo is non-null here. The linked account counts as
     * missing when either token or uid is empty or is the literal text "null".
     */
    private void checkEasy() {
        if (TextUtils.isEmpty(mAccInfo.getZenlifeToken())
                || TextUtils.isEmpty(mAccInfo.getZenlifeUid())
                || "null".equals(mAccInfo.getZenlifeToken())
                || "null".equals(mAccInfo.getZenlifeUid())) {
            // Without a link the tiles show 0, stay disabled and keep their cover.
            loginEasyFlag = false;
            tv_zen_coin_num.setText("0");
            tv_influence_num.setText("0");
            tv_share_num.setText("0");
        } else {
            // With a link the tiles are enabled, the cover is hidden and all three values are
            // fetched at once on separate threads.
            loginEasyFlag = true;
            rl_zen_coin.setEnabled(true);
            rl_influence.setEnabled(true);
            rl_share.setEnabled(true);
            ll_easy_cover.setVisibility(View.GONE);
            getEasyFigure();
            getEasyEffect();
            getShareInfo();
        }
    }

    private void getEasyFigure() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Stores the available amount as a float, so the tile shows, for example,
                    // "12.0" for 12.
                    MyZenCoinInfo myZenCoinInfo = (MyZenCoinInfo) ApiUtils.getObjectFromApi(new EasyFigureApi());
                    if (myZenCoinInfo != null) {
                        zenCoinNum = (float) myZenCoinInfo.getAvailable();
                        mSignInHandler.sendEmptyMessage(GET_EASY_FIGURE_SUCCESS);
                    }
                } catch (UnknownHostException e) {
                    Log.d(LOG_TAG, "checkToken UnknownHostException: " + e);
                } catch (SocketTimeoutException e) {
                    Log.d(LOG_TAG, "checkToken SocketTimeoutException: " + e);
                } catch (ConnectException e) {
                    Log.d(LOG_TAG, "checkToken ConnectException: " + e);
                } catch (Exception e) {
                    Log.d(LOG_TAG, "Exception: " + e);
                }
            }
        }).start();
    }

    private void getEasyEffect() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The effect value is turned into a string on this thread; the handler only
                    // sets the text.
                    EffectResponse.EffectNRankInfo effectNRankInfo = (EffectResponse.EffectNRankInfo) ApiUtils.getObjectFromApi(new EasyEffectApi());
                    effectNum = "" + effectNRankInfo.getEffect();
                    mSignInHandler.sendEmptyMessage(GET_EFFECT_SUCCESS);
                } catch (UnknownHostException e) {
                    Log.d(LOG_TAG, "checkToken UnknownHostException: " + e);
                } catch (SocketTimeoutException e) {
                    Log.d(LOG_TAG, "checkToken SocketTimeoutException: " + e);
                } catch (ConnectException e) {
                    Log.d(LOG_TAG, "checkToken ConnectException: " + e);
                } catch (Exception e) {
                    Log.d(LOG_TAG, "Exception: " + e);
                }
            }
        }).start();
    }

    private void getShareInfo() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Stores the share points as a float, displayed the same way as the coin
                    // count.
                    ZenCoinShareInfo zenCoinShareInfo = (ZenCoinShareInfo) ApiUtils.getObjectFromApi(new EasyShareInfoApi());
                    if (zenCoinShareInfo != null) {
                        zenCoinShareNum = (float) zenCoinShareInfo.getSharePoints();
                        mSignInHandler.sendEmptyMessage(GET_SHARE_INFO_SUCCESS);
                    }
                } catch (UnknownHostException e) {
                    Log.d(LOG_TAG, "checkToken UnknownHostException: " + e);
                } catch (SocketTimeoutException e) {
                    Log.d(LOG_TAG, "checkToken SocketTimeoutException: " + e);
                } catch (ConnectException e) {
                    Log.d(LOG_TAG, "checkToken ConnectException: " + e);
                } catch (Exception e) {
                    Log.d(LOG_TAG, "Exception: " + e);
                }
            }
        }).start();
    }

    private void getADInfo() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The fetched list may be null; the GET_AD_INFO_SUCCESS handler checks for
                    // that before merging.
                    httpAdInfoList = (List<AdInfo>) ApiUtils.getObjectFromApi(new AdListApi());
                    mSignInHandler.sendEmptyMessage(GET_AD_INFO_SUCCESS);
                } catch (UnknownHostException e) {
                    Log.d(LOG_TAG, "checkToken UnknownHostException: " + e);
                } catch (SocketTimeoutException e) {
                    Log.d(LOG_TAG, "checkToken SocketTimeoutException: " + e);
                } catch (ConnectException e) {
                    Log.d(LOG_TAG, "checkToken ConnectException: " + e);
                } catch (Exception e) {
                    Log.d(LOG_TAG, "Exception: " + e);
                }
            }
        }).start();
    }


    private void setHandler() {
        // Created with no looper argument, so it is bound to the main thread's looper, because
        // this runs in onCreateView.
        mSignInHandler = new Handler() {
            @Override
            public void handleMessage(Message m) {
                // Messages that arrive after the fragment is detached are dropped, because every
                // branch needs an Activity or Context.
                if (getActivity() == null || getContext() == null) {
                    Log.d(LOG_TAG, "can not handle message now!");
                    return;
                }
                switch (m.what) {
                    case MSG_SUCCESS:
                        // Fresh account data first updates preferences and the header, then
                        // rebuilds the menu so the authorised items and role are applied.
                        updatePersionalData();
                        initMenuList();
                        //如果登录用户角色为店长角色，判断是否登录易享派
                        if (Util.checkIsManager(role) || Util.checkIsPromoter(role)) {
                            checkEasy();
                        }
                        // Product loading is started only after the token has been confirmed.
                        new Util.GetProductListAsycTask(getActivity(), mSignInHandler)
                                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
                        break;

                    case MSG_NETWORK_CONN:
                        Log.d(LOG_TAG, "MSG_NETWORK_CONN");
                        mNoNetworkContainer.setVisibility(View.GONE);
                        break;

                    case MSG_NETWORK_NO_CONN:
                        Log.d(LOG_TAG, "MSG_NETWORK_NO_CONN");
                        mNoNetworkContainer.setVisibility(View.VISIBLE);
                        break;

                    case MSG_FAILED:
                        // For MSG_FAILED, m.obj carries a string resource id that becomes the
                        // dialog text.
                        int resId = (Integer) m.obj;
                        showAlertDlg(getString(resId));
                        break;

                    case BANNER_NEXT:
                        // Advances one page and schedules the next advance. With the endless page
                        // count the index keeps growing, and BannerListener maps it back to a
                        // point.
                        mAddsPager.setCurrentItem(mAddsPager.getCurrentItem() + 1);
                        mSignInHandler.sendEmptyMessageDelayed(BANNER_NEXT, bannerNextTime);
                        break;

                    case GET_EASY_FIGURE_SUCCESS:
                        tv_zen_coin_num.setText("" + zenCoinNum);
                        break;

                    case GET_EFFECT_SUCCESS:
                        tv_influence_num.setText(effectNum);
                        break;

                    case GET_SHARE_INFO_SUCCESS:
                        tv_share_num.setText("" + zenCoinShareNum);
                        break;

                    case GET_AD_INFO_SUCCESS:
                        // Merges the server list into the saved list by position. A server ad at a
                        // position with a different saved name triggers a replacing download; a
                        // position with no saved ad triggers an adding download. For example,
                        // saved {1:a1, 2:a2} against server {1:a1, 2:b2, 3:c3} starts two
                        // downloads, for b2 and c3.
                        if (httpAdInfoList != null && httpAdInfoList.size() > 0) {
                            Collections.sort(httpAdInfoList, AdInfo.comparator);
                            // Held while the list is read, so a download that ends meanwhile
                            // changes it only afterwards.
                            synchronized (localAdInfoList) {
                            for (AdInfo httpAdInfo : httpAdInfoList) {
                                String name = httpAdInfo.getName();
                                boolean isAdd = true;
                                // Server entries with no name are skipped, and an entry with the
                                // same name at the same position needs no download.
                                if (name != null && !"".equals(name)) {
                                    for (AdInfo localAdInfo : localAdInfoList) {
                                        if (httpAdInfo.getPosition() == localAdInfo.getPosition()) {
                                            isAdd = false;
                                            if (!name.equals(localAdInfo.getName())) {
                                                DownloadADFile loadFile = new DownloadADFile(localAdInfoList, localAdInfo, httpAdInfo, isAdd, mSignInHandler);
                                                loadFile.start();
                                            }
                                        }
                                    }
                                    if (isAdd) {
                                        new DownloadADFile(localAdInfoList, null, httpAdInfo, isAdd, mSignInHandler).start();
                                    }
                                }
                            }
                            }
                        }
                        break;

                    case DOWNLOAD_AD_FILE_SUCCESS:
                        // Removes the pending advance first, because initAddsData schedules a new
                        // one and two would otherwise run at once.
                        if (mSignInHandler.hasMessages(BANNER_NEXT)) {
                            mSignInHandler.removeMessages(BANNER_NEXT);
                        }
                        initAddsData();
                        break;

                    case 101:
                        // For a manager or promoter with an empty shop id or name list, gated menu
                        // items are marked invalid, a toast is shown and clicks are briefly
                        // blocked.
                        if ((Util.checkIsManager(role) || Util.checkIsPromoter(role)) && (Util.mShopIdList.size() == 0 || Util.mShopNameList.size() == 0)) {
                            ViewUtils.showToast(getActivity(), getString(R.string.shop_info_invalid), true, true);
                            isShopInvalid = true;
                            Util.getMonthSalesCount(getContext(), mSignInHandler);
                            disableDuplicateClick();
                        }
                        break;

                    case MSG_WRONGTOKEN:
                        Util.onTockenError(getActivity(), mSignInHandler);
                        break;

                    case 103:
                        Util.onTockenError(getActivity(), mSignInHandler);
                        break;

                    case 105:
                        ((MainActivity) getActivity()).restartActivity();
                        break;

                    case 102:
                        // Refreshes the monthly sales text from preferences.
                        mMonSales.setText(Util.mPreference.getSalesMonCount());
                        break;

                    default:
                        break;
                }
            }
        };
        // The uploader gets this fragment both as context owner and as result listener.
        mDBUploader = new DBUploader(getContext(), this, this);
    }

    private void showAlertDlg(String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(msg);
        builder.setPositiveButton(getResources().getString(R.string.ok_button), null);
        builder.show();
    }


    public void updatePersionalData() {
        // Account data is stored first, so the following reads from preferences show the new
        // values.
        Util.UpdateDataAfterLogin(getContext(), mAccInfo, mSignInHandler);
        mUserName.setText(Util.mPreference.getUserName());
        mUserLevel.setText(Util.mPreference.getUserLevel());
        mUserRole.setText(Util.mPreference.getUserType());
        mMonSales.setText(Util.mPreference.getSalesMonCount());
    }

    @Override
    public void onUploadDBSalesSuccess() {
        // The uploading flag is reset before anything else, so a new upload can start even if the
        // steps below fail.
        mDBUploader.setIsUploading(false);
        mProgressDialog.dismiss();
        if (mDBUploader != null) {
            // After the sales upload succeeds, cached clock records are uploaded next. The dialog
            // is reshown as "0/N" and cannot be cancelled. An empty cursor is closed here; a
            // non-empty one goes to uploadDbClockRecord.
            Cursor cursor = mDBUploader.getFailedClockRecordCursor();
            if (cursor != null) {
                clockCount = cursor.getCount();
                if (clockCount > 0) {
                    Log.d(LOG_TAG, "Try to upload cached attendance records!");
                    mDBUploader.uploadDbClockRecord(cursor);
                    mProgressDialog.setMessage(getResources().getString(
                            R.string.uploading_cached_clocks, "0/" + clockCount));
                    mProgressDialog.show();
                    mProgressDialog.setCancelable(false);
                    mProgressDialog.setCanceledOnTouchOutside(false);
                } else {
                    cursor.close();
                }
            }
        }
    }

    @Override
    public void onUploadDBClockSuccess() {
        mDBUploader.setIsUploading(false);
        mProgressDialog.dismiss();
        ViewUtils.showToast(getActivity(), getString(R.string.uploading_cached_records_success), true, true);
    }

    @Override
    public void onUploadDBSalesFail(int resultCode) {
        Log.d(LOG_TAG, "onUploadDBSalesFail resultCode:" + resultCode);
        mDBUploader.setIsUploading(false);
        mProgressDialog.dismiss();
        if (RESULT_CODE_TOKEN_ERROR == resultCode) {
            ViewUtils.showToast(getActivity(),
                    getString(R.string.upload_fail_tocken_error), true, true);
        } else if (RESULT_CODE_TOKEN_EMPTY == resultCode) {
            ViewUtils.showToast(getActivity(),
                    getString(R.string.upload_fail_tocken_empty), true, true);
        } else if (RESULT_CODE_SERVER_ERROR == resultCode) {
            ViewUtils.showToast(getActivity(),
                    getString(R.string.upload_fail_server_error), true, true);
        } else if (RESULT_CODE_NO_CUSTOMER == resultCode) {
            ViewUtils.showToast(getActivity(),
                    getString(R.string.upload_fail_no_customer), true, true);
        } else if (RESULT_CODE_ERROR_PRODUCT == resultCode) {
            ViewUtils.showToast(getActivity(),
                    getString(R.string.upload_fail_product_error), true, true);
        } else if (RESULT_CODE_INFO_ERROR == resultCode) {
            ViewUtils.showToast(getActivity(),
                    getString(R.string.upload_fail_incorrect), true, true);
        } else if (RESULT_CODE_HAS_SOLD_PRODUCT == resultCode) {
            ViewUtils.showToast(getActivity(),
                    getString(R.string.upload_fail_duplicate), true, true);
        } else {
            ViewUtils.showToast(getActivity(),
                    getString(R.string.upload_fail_unknown_reason), true, true);
        }
    }

    @Override
    public void onUploadDBClockFail(int resultCode) {
        Log.d(LOG_TAG, "onUploadDBClockFail resultCode:" + resultCode);
        mDBUploader.setIsUploading(false);
        mProgressDialog.dismiss();
        if (RESULT_CODE_INPUT_ERROR == resultCode) {
            ViewUtils.showToast(getActivity(),
                    getString(R.string.clock_fail_input_error), true, true);
        } else if (RESULT_CODE_TOKEN_INVALID == resultCode) {
            Util.onTockenError(getActivity(), mSignInHandler);
        } else if (RESULT_CODE_CLOCK_SERVER_ERROR == resultCode) {
            Util.onTockenError(getActivity(), mSignInHandler);
        } else {
            ViewUtils.showToast(getActivity(),
                    getString(R.string.clock_fail_unknown_reason), true, true);
        }
    }

    @Override
    public void onSessionTimeOut() {
        mDBUploader.setIsUploading(false);
        mProgressDialog.dismiss();
        Log.d(LOG_TAG, "onSessionTimeOut ");
        ViewUtils.showToast(getActivity(),
                getString(R.string.session_timeout), true, true);
    }

    @Override
    public void onErr(Exception e) {
        Log.d(LOG_TAG, "onErr e:" + e.toString());
        mDBUploader.setIsUploading(false);
        mProgressDialog.dismiss();
        // Only timeouts and unknown hosts show a toast; other exceptions are only logged.
        if (e instanceof SocketTimeoutException) {
            ViewUtils.showToast(getActivity(),
                    getString(R.string.connect_timeout), true, true);
        } else if (e instanceof UnknownHostException) {
            ViewUtils.showToast(getActivity(),
                    getString(R.string.unknown_host_message), true, true);
        }
    }

    /**
     * Downloads one ad image on its own thread, then records it in the shared ad list and saves
     * that list. localAdInfo is null when isAdd is true and is otherwise the saved entry being
     * replaced.
     */
    class DownloadADFile extends Thread {
        private boolean isAdd;
        private List<AdInfo> localAdInfoList;
        private AdInfo localAdInfo;
        private AdInfo httpAdInfo;
        private Handler mHadler;
        private String name;
        private String urlPath;
        /**
         * Files are written into the app's ad folder under the ad's own name.
         */
        private String localPath = Util.getAppAdPath() + "/";

        public DownloadADFile(List<AdInfo> localAdInfoList, AdInfo localAdInfo,
                              AdInfo httpAdInfo, boolean isAdd, Handler mHadler) {
            this.localAdInfoList = localAdInfoList;
            this.localAdInfo = localAdInfo;
            this.httpAdInfo = httpAdInfo;
            this.isAdd = isAdd;
            this.mHadler = mHadler;
        }

        @Override
        public void run() {
            name = httpAdInfo.getName();
            urlPath = httpAdInfo.getUrl();
            // Names that would resolve outside the ad folder are refused before any download or
            // list change.
            if (!isInsideAdPath(name)) {
                Log.e(LOG_TAG, "DownloadADFile invalid file name: " + name);
                return;
            }
            try {
                // The list is changed only after the file is written; on IOException nothing is
                // saved and no rebuild message is sent.
                FileUtil.urlToFileNew(urlPath, localPath, name);
                // The download threads of one merge share this list, so one changes and saves it
                // at a time.
                synchronized (localAdInfoList) {
                    if (isAdd) {
                        localAdInfoList.add(httpAdInfo);
                    } else {
                        // A replacement removes the old entry at that position and appends the new
                        // one; the next rebuild sorts the list again.
                        localAdInfoList.remove(localAdInfo);
                        localAdInfoList.add(httpAdInfo);
                    }
                    // The whole shared list is saved each time, so the last download to finish
                    // saves all entries added so far.
                    String jsonData = Util.getGsonInstance().toJson(localAdInfoList);
                    Util.mPreference.setAdData(jsonData);
                }
                // Tells the handler to rebuild the banner from the saved list.
                mHadler.sendEmptyMessage(DOWNLOAD_AD_FILE_SUCCESS);
            } catch (IOException e) {
                Log.e(LOG_TAG, "DownloadADFile IOException: " + e);
            }
        }
    }

    /**
     * Accepts a name only when its canonical path lies strictly below the canonical ad folder.
     * "a1.jpg" passes, "../x" resolves outside and fails, and "." fails because it resolves to the
     * folder itself without the trailing separator.
     */
    private static boolean isInsideAdPath(String name) {
        if (name == null || name.isEmpty()) {
            return false;
        }
        try {
            File base = new File(Util.getAppAdPath()).getCanonicalFile();
            File target = new File(base, name).getCanonicalFile();
            return target.getPath().startsWith(base.getPath() + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    public void onSalesCountUpdate(int count) {
        // Progress text in the form "done/total", e.g. "3/7".
        mProgressDialog.setMessage(getResources().getString(
                R.string.uploading_cached_sales, count + "/" + salesCount));
    }

    @Override
    public void onClockCountUpdate(int count) {
        mProgressDialog.setMessage(getResources().getString(
                R.string.uploading_cached_clocks, count + "/" + clockCount));
    }

    class AdInfoList {
        private ArrayList<AdInfo> adList;

        public ArrayList<AdInfo> getAdList() {
            return adList;
        }

        public void setAdList(ArrayList<AdInfo> adList) {
            this.adList = adList;
        }
    }

    class BannerListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int position) {
            // Maps the endless page index to a point. With 3 ads, page 7 gives point 1. The
            // listener exists only for two or more ads, so the divisor is never zero.
            position = position % bannerImagesList.size();
            // Enables the new point before disabling the old one, so the same index ends enabled
            // when the page does not change.
            mPointsLayout.getChildAt(position).setEnabled(true);
            mPointsLayout.getChildAt(pointIndex).setEnabled(false);
            pointIndex = position;
        }
    }

    public class BannerAdapter extends PagerAdapter {
        private List<ImageView> mList;

        public BannerAdapter(List<ImageView> list) {
            mList = list;
        }

        @Override
        public int getCount() {
            // With two or more ads the pager reports Integer.MAX_VALUE pages so it can scroll on
            // without end; otherwise it reports the real count of 0 or 1.
            return bannerImagesList.size() > 1 ? Integer.MAX_VALUE : mList.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // Pages are identified by the view itself, as instantiateItem returns it.
            return arg0 == arg1;
        }

        /**
         * Views are left attached; instantiateItem detaches a reused view itself before adding it
         * again.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {

        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Every page whose index has the same remainder shares one ImageView, so the view is
            // removed from its current parent before it is added to the pager.
            View view = mList.get(position % mList.size());
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
            container.addView(view);
            return view;
        }
    }
}
