/*
 * Shows sales records in a list, grouped by year, month and day or by product, with a row of
 * filter labels above it. The labels also hold the current query. Loading starts from lazyLoad or
 * onStart once the view exists and is visible. The shop list task then posts message 101 to
 * mHandler, which checks the user's role and shop lists and calls updateSalesData. That method
 * picks the query from a filter result, a detail result or the current date. SalesRecordFetcher
 * runs the request and calls back into the onFetchFinished and error methods, which refill the
 * shared SalesResultAdapter, set currentAdapterType and end the progress state.
 */
package com.teltario.cntermclient.sales;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teltario.cntermclient.R;
import com.teltario.cntermclient.utils.LazyFragment;
import com.teltario.cntermclient.utils.Util;
import com.teltario.cntermclient.utils.ViewUtils;
import com.teltario.cntermclient.webservice.item.salesrecord.SalesRecordByMonthList;
import com.teltario.cntermclient.webservice.item.salesrecord.SalesRecordByProductList;
import com.teltario.cntermclient.webservice.item.salesrecord.SalesRecordByYearList;
import com.teltario.cntermclient.webservice.item.salesrecord.SalesRecordInfo;
import com.umeng.analytics.MobclickAgent;

import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves as its own click listener for list rows, the display toggle and the filter button. It is
 * also the fetch listener, so every result and error from SalesRecordFetcher lands in the callback
 * methods near the end.
 */
public class SalesResultFragment extends LazyFragment implements AdapterView.OnItemClickListener,
        View.OnClickListener, SalesRecordFetcher.OnDataFetchFinishListener {
    public static String LOG_TAG = "CNTerm.SalesResultFragment";

    /**
     * Request codes for startActivityForResult, matched again in onActivityResult. Only the filter
     * code is started from this class; the detail code is only matched when a result comes back
     * with it.
     */
    public static final int FILTER_ACTIVITY_RESULT_CODE = 100;
    public static final int DETAIL_ACTIVITY_RESULT_CODE = 101;

    // Where the data to show on resume comes from
    private static final int RESUME_TYPE_DETAIL = 0;
    private static final int RESUME_TYPE_FILTER = 1;

    /**
     * Query level handed to SalesRecordFetcher.fetchData. Callers choose it from which of year,
     * month and day are non-empty.
     */
    public static final int RECORD_TYPE_YEAR = 0;
    public static final int RECORD_TYPE_MONTH = 1;
    public static final int RECORD_TYPE_DAY = 2;

    /**
     * Keys for the filter values in bundles and in filterResultMap. onActivityResult and
     * getCurrentFilterBundle use the same literal strings, so both sets must stay equal.
     */
    public static final String INTENT_YEAR_NAME = "year";
    public static final String INTENT_MONTH_NAME = "month";
    public static final String INTENT_DAY_NAME = "day";
    public static final String INTENT_PRODUCT_NAME = "product";
    public static final String INTENT_SHOP_NAME = "shop";

    /**
     * Values for currentAdapterType. showSalesDataForProduct stores a fetch type straight into
     * currentAdapterType, so these must keep the same numbers as the RECORD_TYPE values.
     */
    private static final int ADAPTER_TYPE_YEAR = 0;
    private static final int ADAPTER_TYPE_MONTH = 1;
    private static final int ADAPTER_TYPE_DAY = 2;

    /**
     * Status codes seen by onRequestErr. Codes 1 and 2 both go to the token error handler, 3 and
     * 500 show the server error text, 7 the permission text, and any other code the unknown-reason
     * text.
     */
    private static final int RETURN_CODE_SUCCESS = 0;
    private static final int RETURN_CODE_ERROR_TOKEN = 1;
    private static final int RETURN_CODE_EMPTY_TOKEN = 2;
    private static final int RETURN_CODE_SERVER_ERROR = 3;
    private static final int RETURN_CODE_PERMISSION_ERROR = 7;
    private static final int RESULT_CODE_SERVER_INNER_ERROR = 500;

    /**
     * Last total read from the adapter. It keeps its old value if the adapter is null when
     * updateTotalCount runs.
     */
    private int totalCount = 0;

    /**
     * Set in onCreateView after the views are found. lazyLoad and onStart refuse to load until
     * then, because the fetch path writes to those views.
     */
    private boolean isPrepared;

    private RelativeLayout filterTotalContainer;
    private View filterManagerContainer;
    private RelativeLayout filterTimeContainer;

    private ImageView mFloatBtn;

    /**
     * Starts as a plain Dialog so isShowing and dismiss work before any fetch. showProgressDialog
     * replaces it with the dialog built by ViewUtils.
     */
    Dialog progressDialog = null;

    /**
     * User type read from preferences in initShopList. mHandler checks it before any data is
     * fetched.
     */
    private String role;

    /**
     * Orders day records by creation time, earliest first. Colons are removed and the rest parsed
     * as an integer, so a time of 09:05:30 becomes 90530 and sorts before 10:00:00, which becomes
     * 100000.
     */
    Comparator<SalesRecordInfo> mSalesRecordComparator = new Comparator<SalesRecordInfo>() {

        public int compare(final SalesRecordInfo e1, final SalesRecordInfo e2) {
            if (Integer.parseInt(e1.getCreateTime().replace(":", "")) > Integer
                    .parseInt(e2.getCreateTime().replace(":", "")))
                return 1;
            else if (Integer.parseInt(e1.getCreateTime().replace(":", "")) == Integer.parseInt(e2
                    .getCreateTime().replace(":", "")))
                return 0;
            return -1;
        }
    };

    /**
     * Values of displayType. Time groups the list by date levels and allows drilling down; product
     * groups it by product.
     */
    public static final String DISPLAY_TYPE_TIME = "time";
    public static final String DISPLAY_TYPE_PRODUCT = "product";

    /**
     * Set to time in initSalesResultComponent and switched in onClick. Every fetch and every
     * adapter call receives it, so it decides how results are grouped.
     */
    private String displayType = "";

    private TextView mDisplayTime;
    private TextView mDisplayProduct;
    private View mDisplayDivider;

    /**
     * Level the list is showing, one of the ADAPTER_TYPE values, or -1 before the first result.
     * onItemClick, onFinishActivity and onClick branch on it.
     */
    private int currentAdapterType = -1;

    private View headContainer;
    private TextView headerItemFirst;
    private TextView headerItemSecond;
    private TextView headerItemThird;

    private View mView;
    private ListView mListView;

    private SalesResultAdapter salesAdapter;

    private ArrayList<String[]> mSalesDataDetail;
    private ArrayList<String[]> mSalesDataCount;
    private ArrayList<String[]> mSalesDataCountGoal;
    /**
     * Filter chosen in SalesResultFilterActivity. onActivityResult clears and refills it, keeping
     * only real selections; updateSalesData and onFinishActivity read it.
     */
    Map<String, String> filterResultMap = new HashMap<String, String>();
    private TextView fiterText;
    private TextView filterYearText;
    private TextView filterMonText;
    private TextView filterDayText;
    private TextView filterProductText;
    private TextView filterShopText;
    private TextView countText;
    private TextView countUnit;
    /**
     * Passed to the shop list task and to the token error handler. Message 101 on it triggers the
     * data load.
     */
    private Handler mHandler;

    /**
     * Rebuilt by startLoading on every load, so each visible start works with a new fetcher.
     */
    private SalesRecordFetcher mFetcher;
    /**
     * Filled only on the current-date path of updateSalesData. onFinishActivity falls back to
     * yearCurrent and monthCurrent when it steps back from a day list with no other source.
     */
    private String currentDate = null;
    private String yearCurrent = null;
    private String monthCurrent = null;
    private SimpleDateFormat dateFormat;

    /**
     * -1 matches neither RESUME_TYPE value, so updateSalesData uses the current date until
     * onActivityResult records a source.
     */
    private int resumeType = -1;
    /**
     * Bundle returned under the detail request code. updateSalesData uses it only when year, month
     * and day in it are all non-empty.
     */
    private Bundle filterBundle = null;

    /**
     * Inflates the layout, wires the views and then tries lazyLoad. That call loads only if the
     * fragment is already visible; otherwise loading waits for a later lazyLoad or onStart.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mView = inflater.inflate(R.layout.sales_result_fragment_layout, container, false);

        initSalesResultComponent();

        // Must be set before lazyLoad, or its guard returns without loading.
        isPrepared = true;
        lazyLoad();
        return mView;
    }

    /**
     * Finds every view and sizes the filter label and time row to one text line. It styles the
     * display toggle as time-selected and creates the adapter, the placeholder dialog and the
     * handler. It must run before any other method here touches these fields.
     */
    public void initSalesResultComponent() {
        fiterText = (TextView) mView.findViewById(R.id.filter);
        filterYearText = (TextView) mView.findViewById(R.id.filter_text_year);
        filterMonText = (TextView) mView.findViewById(R.id.filter_text_month);
        filterDayText = (TextView) mView.findViewById(R.id.filter_text_day);
        filterProductText = (TextView) mView.findViewById(R.id.filter_text_model);
        filterShopText = (TextView) mView.findViewById(R.id.filter_text_shop);
        countText = (TextView) mView.findViewById(R.id.count);
        countUnit = (TextView) mView.findViewById(R.id.count_unit);

        filterTotalContainer = (RelativeLayout) mView.findViewById(R.id.filter_container);
        filterManagerContainer = (View) mView.findViewById(R.id.filter_hide);
        filterTimeContainer = (RelativeLayout) mView.findViewById(R.id.time_filter_container);

        // The filter label and the time container both get the height of one line of text,
        // measured from the label's font size.
        ViewGroup.LayoutParams lp = fiterText.getLayoutParams();
        int textHeight = ViewUtils.getFontHeight(fiterText.getTextSize());
        lp.height = textHeight;
        fiterText.setLayoutParams(lp);

        ViewGroup.LayoutParams lptime = filterTimeContainer.getLayoutParams();
        lptime.height = textHeight;
        filterTimeContainer.setLayoutParams(lptime);

        mDisplayTime = (TextView) mView.findViewById(R.id.display_time);
        mDisplayDivider = (View) mView.findViewById(R.id.display_divider);
        mDisplayProduct = (TextView) mView.findViewById(R.id.display_product);
        mDisplayTime.setOnClickListener(this);
        mDisplayProduct.setOnClickListener(this);
        // Time-selected look for the toggle. The time half gets the selected width, right padding
        // equal to the divider width and the left selected background. The product half gets the
        // plain container width and no background. onClick repeats this for display_time.
        LinearLayout.LayoutParams lp1 = (LinearLayout.LayoutParams) mDisplayTime.getLayoutParams();
        lp1.width = getResources().getDimensionPixelOffset(R.dimen.display_group_btn_width_selected);
        mDisplayTime.setLayoutParams(lp1);
        mDisplayTime.setPadding(0, 0,
                getResources().getDimensionPixelOffset(R.dimen.divider_view_width), 0);
        mDisplayDivider.setVisibility(View.GONE);
        LinearLayout.LayoutParams lp2 = (LinearLayout.LayoutParams) mDisplayProduct
                .getLayoutParams();
        lp2.width = getResources().getDimensionPixelOffset(R.dimen.display_container_width);
        mDisplayProduct.setLayoutParams(lp2);
        mDisplayProduct.setPadding(0, 0, 0, 0);
        mDisplayTime.setBackground(getResources().getDrawable(
                R.drawable.btn_single_bg_selected_left));
        mDisplayTime.setTextColor(getResources().getColor(R.color.white));
        mDisplayProduct.setBackground(null);
        mDisplayProduct.setTextColor(getResources()
                .getColor(R.color.common_group_button_selected));
        // Starts in time mode, so the first fetch groups by date.
        displayType = DISPLAY_TYPE_TIME;

        headContainer = (View) mView.findViewById(R.id.sales_list_head);
        headerItemFirst = (TextView) mView.findViewById(R.id.head_item_1);
        headerItemSecond = (TextView) mView.findViewById(R.id.head_item_2);
        headerItemThird = (TextView) mView.findViewById(R.id.head_item_3);

        mListView = (ListView) mView.findViewById(R.id.sales_list);
        mFloatBtn = (ImageView) mView.findViewById(R.id.fab_filter);
        mFloatBtn.setOnClickListener(this);

        // Built once and reused. Each show method refills it and attaches it to the list again.
        salesAdapter = new SalesResultAdapter(getContext(), SalesResultFragment.this);
        mListView.setOnItemClickListener(this);

        progressDialog = new Dialog(getActivity());
        // Message 101 loads data when the role is neither manager nor promoter, or when both the
        // shop id and shop name lists are non-empty. && binds tighter than ||, so only a manager
        // or promoter with an empty list reaches the else branch.
        mHandler = new Handler() {
            public void handleMessage(Message message) {
                switch (message.what) {
                    case 101:
                        if (!Util.checkIsManager(SalesResultFragment.this.role)
                                && !Util.checkIsPromoter(SalesResultFragment.this.role)
                                || Util.mShopIdList.size() != 0 && Util.mShopNameList.size() != 0) {
                            updateSalesData();
                        } else {
                            // Making the toggle and the filter button unclickable stops further
                            // queries from this screen; the list keeps whatever it showed.
                            ViewUtils.showToast(getActivity(), getString(R.string.shop_info_invalid), true, true);
                            mDisplayTime.setClickable(false);
                            mDisplayProduct.setClickable(false);
                            mFloatBtn.setClickable(false);
                        }
                        break;
                    default:
                        break;
                }
            }
        };
    }

    /**
     * Detaches the adapter so the list shows nothing. salesAdapter still holds its data for the
     * next show call.
     */
    public void clearListData() {
        Log.d(LOG_TAG, "clearListData");
        if(mListView != null) {
            mListView.setAdapter(null);
        }
    }


    /**
     * Loads only when the view is built and the fragment is visible; isVisible comes from the base
     * class.
     */
    protected void lazyLoad() {
        if (!isPrepared || !isVisible) {
            return;
        }
        startLoading();
    }

    /**
     * Each call builds a new fetcher, starts the shop list task and hides the keyboard. The data
     * request itself waits for the task's message.
     */
    public void startLoading(){
        Log.d(LOG_TAG, "startLoading");
        initFetcher();
        initShopList();
        Util.hideInputMethod(getActivity(), getView());
    }

    /**
     * Reads the role before the task starts, so the handler can check it when message 101 arrives.
     * The task runs on the thread pool executor, so it does not queue behind other serial
     * AsyncTasks.
     */
    public void initShopList() {
        role = Util.mPreference.getUserType();
        Log.d(LOG_TAG, "role = " + role);


        Util.GetShopListTask shopListTask = new Util.GetShopListTask(
                getContext(), mHandler);
        shopListTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Reloads on every start once prepared and visible. Returning from another activity therefore
     * runs the shop list task and updateSalesData again.
     */
    @Override
    public void onStart() {
        Log.d(LOG_TAG, "onStart");
        super.onStart();
        if (!isPrepared || !isVisible) {
            return;
        }
        startLoading();
    }

    public void onStop() {
        super.onStop();
    }

    public void onDestroy() {
        super.onDestroy();
    }

    private void saveState() {
        Bundle state = new Bundle();
        String year = filterYearText.getText().toString();
        String month = null;
        String day = null;
        String product = null;
        String shop = null;
        if (filterMonText.getVisibility() == View.VISIBLE) {
            month = filterMonText.getText().toString();
        }
        if (filterDayText.getVisibility() == View.VISIBLE) {
            day = filterDayText.getText().toString();
        }
        if (filterProductText.getVisibility() == View.VISIBLE) {
            product = filterProductText.getText().toString();
        }
        if (filterShopText.getVisibility() == View.VISIBLE) {
            shop = filterShopText.getText().toString();
        }
        state.putString(INTENT_YEAR_NAME, year);
        state.putString(INTENT_MONTH_NAME, month);
        state.putString(INTENT_DAY_NAME, day);
        state.putString(INTENT_PRODUCT_NAME, product);
        state.putString(INTENT_SHOP_NAME, shop);
    }

    /**
     * Hands this fragment to the fetcher, which reports back through the listener methods below.
     */
    public void initFetcher() {

        mFetcher = new SalesRecordFetcher(getContext(), this, this);
    }

    /**
     * Page start and end are reported to the analytics agent in onResume and onPause.
     */
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("SalesResultFragment");
    }

    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("SalesResultFragment");
    }

    /**
     * Chooses what to fetch from three sources: a detail bundle, then the filter map, then the
     * current date. Each branch sets the filter labels first, because refreshData, onItemClick,
     * showFilterActivity and getCurrentFilterBundle later read the query back from the labels and
     * their visibility.
     */
    public void updateSalesData() {
        if (resumeType == RESUME_TYPE_DETAIL && filterBundle != null) {

            Log.d(LOG_TAG, "data from detail");
            String year = filterBundle.getString(INTENT_YEAR_NAME);
            String month = filterBundle.getString(INTENT_MONTH_NAME);
            String day = filterBundle.getString(INTENT_DAY_NAME);
            String product = filterBundle.getString(INTENT_PRODUCT_NAME);
            String shop = filterBundle.getString(INTENT_SHOP_NAME);

            if (TextUtils.isEmpty(year) || TextUtils.isEmpty(month)
                    || TextUtils.isEmpty(day)) {

                // year, month and day are all required
                return;
            } else {
                // The detail path always asks for one day; product and shop labels appear only
                // when they have values.
                filterYearText.setText(year);
                filterYearText.setVisibility(View.VISIBLE);
                filterMonText.setText(month);
                filterMonText.setVisibility(View.VISIBLE);
                filterDayText.setText(day);
                filterDayText.setVisibility(View.VISIBLE);

                if (!TextUtils.isEmpty(product)) {
                    filterProductText.setText(product);
                    filterProductText.setVisibility(View.VISIBLE);
                } else {
                    filterProductText.setVisibility(View.GONE);
                }

                if (!TextUtils.isEmpty(shop)) {
                    filterShopText.setText(shop);
                    filterShopText.setVisibility(View.VISIBLE);
                } else {
                    filterShopText.setVisibility(View.GONE);
                }

                // The product and shop row is collapsed only when both are empty.
                if (TextUtils.isEmpty(product) && TextUtils.isEmpty(shop)) {

                    hideProductShopFilterUI(true);
                } else {

                    hideProductShopFilterUI(false);
                }

                mFetcher.fetchData(RECORD_TYPE_DAY, year, month, day, product, shop, displayType);
                showProgressDialog();
            }
        } else if (resumeType == RESUME_TYPE_FILTER && filterResultMap.size() > 0) {
            Log.d(LOG_TAG, "data from filter");
            String year = filterResultMap.get(INTENT_YEAR_NAME);
            String month = filterResultMap.get(INTENT_MONTH_NAME);
            String day = filterResultMap.get(INTENT_DAY_NAME);
            String product = filterResultMap.get(INTENT_PRODUCT_NAME);
            String shop = filterResultMap.get(INTENT_SHOP_NAME);

            if (!TextUtils.isEmpty(year)) {
                filterYearText.setText(year);
                filterYearText.setVisibility(View.VISIBLE);
            } else {
                filterYearText.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(month)) {
                filterMonText.setText(month);
                filterMonText.setVisibility(View.VISIBLE);
            } else {
                filterMonText.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(day)) {
                filterDayText.setText(day);
                filterDayText.setVisibility(View.VISIBLE);
            } else {
                filterDayText.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(product)) {
                filterProductText.setText(product);
                filterProductText.setVisibility(View.VISIBLE);
            } else {
                filterProductText.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(shop)) {
                filterShopText.setText(shop);
                filterShopText.setVisibility(View.VISIBLE);
            } else {
                filterShopText.setVisibility(View.GONE);
            }

            if (TextUtils.isEmpty(product) && TextUtils.isEmpty(shop)) {

                hideProductShopFilterUI(true);
            } else {

                hideProductShopFilterUI(false);
            }
            // Year only gives a year list, year and month give a month list, and all three give a
            // day list.
            if (!TextUtils.isEmpty(year) && TextUtils.isEmpty(month) && TextUtils.isEmpty(day)) {

                mFetcher.fetchData(RECORD_TYPE_YEAR, year, month, day, product, shop, displayType);
                showProgressDialog();
            } else if (!TextUtils.isEmpty(year) && !TextUtils.isEmpty(month)
                    && TextUtils.isEmpty(day)) {

                mFetcher.fetchData(RECORD_TYPE_MONTH, year, month, day, product, shop, displayType);
                showProgressDialog();
            } else if (!TextUtils.isEmpty(year) && !TextUtils.isEmpty(month)
                    && !TextUtils.isEmpty(day)) {

                mFetcher.fetchData(RECORD_TYPE_DAY, year, month, day, product, shop, displayType);
                showProgressDialog();
            }
        } else { // switch to this page and must to fetch data according to current date
            Log.d(LOG_TAG, "data from default");
            // Formats now as yyyy-MM-dd HH:mm:ss, so characters 0 to 3 are the year and 5 to 6 the
            // two-digit month. Each gets its unit character appended.
            dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            long currentTime = System.currentTimeMillis();
            Date date = new Date(currentTime);
            currentDate = dateFormat.format(date);
            yearCurrent = currentDate.substring(0, 4) + "年";
            monthCurrent = currentDate.substring(5, 7) + "月";

            // Init default filter criteria
            filterYearText.setText(yearCurrent.startsWith("0") ? yearCurrent.substring(1, 3)
                    : yearCurrent);
            filterYearText.setVisibility(View.VISIBLE);
            // A leading zero is dropped from the label only. A month of 03月 is shown as 3月, while
            // the fetch below still sends 03月.
            filterMonText.setText(monthCurrent.startsWith("0") ? monthCurrent.substring(1, 3)
                    : monthCurrent);
            filterMonText.setVisibility(View.VISIBLE);
            filterDayText.setVisibility(View.GONE);
            hideProductShopFilterUI(true);

            mFetcher.fetchData(RECORD_TYPE_MONTH, yearCurrent, monthCurrent, null, null, null, displayType);
            showProgressDialog();
            // Set here before the result arrives; in the other branches only the show methods set
            // the level.
            currentAdapterType = ADAPTER_TYPE_MONTH;
        }
    }

    /**
     * Reads the total from the adapter after it was refilled, which is why each show method calls
     * this after setting its data.
     */
    public void updateTotalCount() {
        if (salesAdapter != null) {
            totalCount = salesAdapter.getSalesTotalCount();
        }
        countText.setVisibility(View.VISIBLE);
        countUnit.setVisibility(View.VISIBLE);
        countText.setText(totalCount + "");
    }

    /**
     * true collapses the product and shop row: shorter container, second padding below the time
     * row and the manager row gone. false gives the taller container, third padding and the row
     * shown.
     */
    public void hideProductShopFilterUI(boolean isHide) {
        LinearLayout.LayoutParams filterlp = (LinearLayout.LayoutParams) filterTotalContainer
                .getLayoutParams();
        LinearLayout.LayoutParams timelp = (LinearLayout.LayoutParams) filterTimeContainer
                .getLayoutParams();
        if (isHide) {
            filterlp.height = getResources().getDimensionPixelOffset(
                    R.dimen.sales_record_filter_container_height_2);
            filterTotalContainer.setLayoutParams(filterlp);
            timelp.bottomMargin = getResources().getDimensionPixelOffset(
                    R.dimen.second_padding);
            filterTimeContainer.setLayoutParams(timelp);
            filterManagerContainer.setVisibility(View.GONE);
        } else {
            filterlp.height = getResources().getDimensionPixelOffset(
                    R.dimen.sales_record_filter_container_height_1);
            filterTotalContainer.setLayoutParams(filterlp);
            timelp.bottomMargin =  getResources().getDimensionPixelOffset(
                    R.dimen.third_padding);
            filterTimeContainer.setLayoutParams(timelp);
            filterManagerContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Year level: the rows are months. The header texts are changed here only in time mode.
     */
    public void showSalesDataForYear(SalesRecordByYearList salesData) {
        Log.d(LOG_TAG, "showSalesDataForYear");

        salesAdapter.setSalesDataYear(salesData, ADAPTER_TYPE_YEAR, displayType);
        if (displayType.equals(DISPLAY_TYPE_TIME)) {
            headContainer.setVisibility(View.VISIBLE);
            headerItemFirst.setText(getResources().getString(R.string.sales_head_item_month));
            headerItemSecond.setText(getResources().getString(R.string.sales_head_item_count));
            headerItemThird.setVisibility(View.GONE);
        }

        // The adapter is attached again before notifyDataSetChanged, so the list takes up the new
        // rows and type.
        mListView.setAdapter(salesAdapter);
        currentAdapterType = ADAPTER_TYPE_YEAR;
        updateTotalCount();
        salesAdapter.notifyDataSetChanged();
    }

    public void showSalesDataForMonth(SalesRecordByMonthList salesData) {
        Log.d(LOG_TAG, "showSalesDataForMonth");
        salesAdapter.setSalesDataMonth(salesData, ADAPTER_TYPE_MONTH, displayType);
        if (displayType.equals(DISPLAY_TYPE_TIME)) {
            headContainer.setVisibility(View.VISIBLE);
            headerItemFirst.setText(getResources().getString(R.string.sales_head_item_day));
            headerItemSecond.setText(getResources().getString(R.string.sales_head_item_count));
            headerItemThird.setVisibility(View.GONE);
        }

        mListView.setAdapter(salesAdapter);
        currentAdapterType = ADAPTER_TYPE_MONTH;
        updateTotalCount();
        salesAdapter.notifyDataSetChanged();
    }

    /**
     * Sorts the records in place by creation time before giving them to the adapter, so the
     * caller's list is reordered too.
     */
    public void showSalesDataForDay(List<SalesRecordInfo> salesData) {
        Log.d(LOG_TAG, "showSalesDataForDay salesData.size =" + salesData.size());
        Collections.sort(salesData, mSalesRecordComparator);
        salesAdapter.setSalesDataDay(salesData, ADAPTER_TYPE_DAY, displayType);
        headContainer.setVisibility(View.VISIBLE);
        headerItemFirst.setText(getResources().getString(R.string.sales_head_item_product));
        headerItemSecond.setText(getResources().getString(R.string.sales_head_item_model));
        headerItemThird.setText(getResources().getString(R.string.sales_head_item_time));
        headerItemThird.setVisibility(View.VISIBLE);
        mListView.setAdapter(salesAdapter);
        currentAdapterType = ADAPTER_TYPE_DAY;
        updateTotalCount();
        salesAdapter.notifyDataSetChanged();
    }

    /**
     * Stores fetchType as the level, which works because the RECORD_TYPE and ADAPTER_TYPE values
     * match. onClick then uses the level to decide whether rows stay clickable in product mode.
     */
    public void showSalesDataForProduct(SalesRecordByProductList salesData, int fetchType) {
        Log.d(LOG_TAG, "showSalesDataForProduct ");
        salesAdapter.setSalesDataProduct(salesData, fetchType, displayType);
        headContainer.setVisibility(View.VISIBLE);
        headerItemFirst.setText(getResources().getString(R.string.sales_head_item_product));
        headerItemSecond.setText(getResources().getString(R.string.sales_head_item_count));
        headerItemThird.setVisibility(View.GONE);
        mListView.setAdapter(salesAdapter);
        currentAdapterType = fetchType;
        updateTotalCount();
        salesAdapter.notifyDataSetChanged();
    }


    /**
     * Drills down one level, in time mode only: a year row fetches that month and a month row
     * fetches that day. Day rows and product mode do nothing. Values come from the visible labels,
     * and the new label is set right after the fetch starts.
     */
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (!displayType.equals(DISPLAY_TYPE_PRODUCT)) {
             SalesResultAdapter.ViewHolder holder = (SalesResultAdapter.ViewHolder) view.getTag();

                String year = null;
                String month = null;
                String day = null;

            String product = null;
            String shop = null;



            switch (currentAdapterType) {
                case ADAPTER_TYPE_YEAR:

                    // If current list view is year list, update filter title month
                    // and fetch data for month.
                    year = filterYearText.getText().toString();
                    // The row's first text is taken as the month exactly as displayed.
                    month = holder.itemContentFirst.getText().toString();

                    if (filterProductText.getVisibility() == View.VISIBLE) {
                        product = filterProductText.getText().toString();
                    }

                    if (filterShopText.getVisibility() == View.VISIBLE) {
                        shop = filterShopText.getText().toString();
                    }

                    // day is still null here, so this is a month query for the clicked month.
                    mFetcher.fetchData(RECORD_TYPE_MONTH, year, month, day, product, shop, displayType);
                    showProgressDialog();

                    String monthText = holder.itemContentFirst.getText().toString();
                    filterMonText.setText(monthText);
                    filterMonText.setVisibility(View.VISIBLE);

                    break;

                case ADAPTER_TYPE_MONTH:

                    // If current list view is month list, update filter title day
                    // and fetch data for day.
                    year = filterYearText.getText().toString();
                    month = filterMonText.getText().toString();


                    if (filterProductText.getVisibility() == View.VISIBLE) {
                        product = filterProductText.getText().toString();
                    }

                    if (filterShopText.getVisibility() == View.VISIBLE) {
                        shop = filterShopText.getText().toString();
                    }

                    String dayText = holder.itemContentFirst.getText().toString();
                    // Takes the text after the month character, so a row text of 3月15日 would give
                    // 15日. If the character is absent, indexOf returns -1, the start becomes 0 and
                    // the whole text is used.
                    day = dayText.substring(dayText.indexOf("月") + 1, dayText.length());

                    mFetcher.fetchData(RECORD_TYPE_DAY, year, month, day, product, shop, displayType);
                    showProgressDialog();

                    filterDayText.setText(day);
                    filterDayText.setVisibility(View.VISIBLE);

                    break;

                default:
                    break;
            }

        }
    }

    /**
     * Steps back one level. It returns false after starting a fetch one level up, and true when no
     * level is left to go back to. With a filter set, the filter's own level is the floor. Without
     * a filter, only a day list steps back. Filter combinations that match no branch return true.
     */
    public boolean onFinishActivity() {
        Log.d(LOG_TAG, "onFinishActivity");

        String year = null;
        String month = null;
        String day = null;

        String product = null;
        String shop = null;

        if (filterResultMap.size() > 0) {
            year = filterResultMap.get(INTENT_YEAR_NAME);
            month = filterResultMap.get(INTENT_MONTH_NAME);
            day = filterResultMap.get(INTENT_DAY_NAME);
            product = filterResultMap.get(INTENT_PRODUCT_NAME);
            shop = filterResultMap.get(INTENT_SHOP_NAME);
            if ((!TextUtils.isEmpty(year))
                    && (!TextUtils.isEmpty(month) && (!TextUtils.isEmpty(day)))) {
                return true;
            } else if (!TextUtils.isEmpty(year) && !TextUtils.isEmpty(month)
                    && (TextUtils.isEmpty(day))) {
                if (currentAdapterType == ADAPTER_TYPE_DAY) {
                    mFetcher.fetchData(RECORD_TYPE_MONTH, year, month, null, product, shop, displayType);
                    showProgressDialog();
                    filterDayText.setVisibility(View.GONE);
                    return false;
                }
                return true;
            } else if (!TextUtils.isEmpty(year) && TextUtils.isEmpty(month)
                    && TextUtils.isEmpty(day)) {
                if (currentAdapterType == ADAPTER_TYPE_MONTH) {
                    mFetcher.fetchData(RECORD_TYPE_YEAR, year, null, null, product, shop, displayType);
                    showProgressDialog();
                    filterMonText.setVisibility(View.GONE);
                    return false;
                } else if (currentAdapterType == ADAPTER_TYPE_DAY) {
                    // No month is in the filter map here, so the month comes from the label with
                    // its unit character removed; 3月 becomes 3.
                    month = filterMonText.getText().toString();
                    month = month.replace("月", "");
                    mFetcher.fetchData(RECORD_TYPE_MONTH, year, month, null, product, shop, displayType);
                    showProgressDialog();
                    filterDayText.setVisibility(View.GONE);
                    return false;
                }
                return true;
            }
        } else if (currentAdapterType == ADAPTER_TYPE_DAY) {
            // Without a filter, a day list goes back to the month from the detail bundle when that
            // was the source, and otherwise to yearCurrent and monthCurrent.
            boolean fromDetail = resumeType == RESUME_TYPE_DETAIL && filterBundle != null;
            year = fromDetail ? filterBundle.getString(INTENT_YEAR_NAME) : yearCurrent;
            month = fromDetail ? filterBundle.getString(INTENT_MONTH_NAME) : monthCurrent;
            mFetcher.fetchData(RECORD_TYPE_MONTH, year, month, null, null, null, displayType);
            showProgressDialog();
            filterDayText.setVisibility(View.GONE);
            return false;
        }
        return true;
    }

    /**
     * Switches between time and product display, restyles the two toggle halves and fetches the
     * current level again in the new mode. The filter button opens the filter screen.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.display_time:
                if (displayType != DISPLAY_TYPE_TIME) {
                    LinearLayout.LayoutParams lp1 = (LinearLayout.LayoutParams) mDisplayTime
                            .getLayoutParams();
                    lp1.width = getResources().getDimensionPixelOffset(
                            R.dimen.display_group_btn_width_selected);
                    mDisplayTime.setLayoutParams(lp1);
                    mDisplayTime.setPadding(0, 0,
                            getResources().getDimensionPixelOffset(R.dimen.divider_view_width), 0);
                    mDisplayDivider.setVisibility(View.GONE);
                    LinearLayout.LayoutParams lp2 = (LinearLayout.LayoutParams) mDisplayProduct
                            .getLayoutParams();
                    lp2.width = getResources().getDimensionPixelOffset(R.dimen.display_container_width);
                    mDisplayProduct.setLayoutParams(lp2);
                    mDisplayProduct.setPadding(0, 0, 0, 0);
                    mDisplayTime.setBackground(getResources().getDrawable(
                            R.drawable.btn_single_bg_selected_left));
                    mDisplayTime.setTextColor(getResources().getColor(R.color.white));
                    mDisplayProduct.setBackground(null);
                    mDisplayProduct.setTextColor(getResources().getColor(
                            R.color.common_group_button_selected));
                    displayType = DISPLAY_TYPE_TIME;

                    // Time mode makes rows clickable again, so onItemClick can drill down.
                    this.refreshData();
                    mListView.setClickable(true);
                    mListView.setOnItemClickListener(this);
                }
                break;
            case R.id.display_product:
                if (displayType != DISPLAY_TYPE_PRODUCT) {
                    LinearLayout.LayoutParams lp1 = (LinearLayout.LayoutParams) mDisplayTime
                            .getLayoutParams();
                    lp1.width = getResources().getDimensionPixelOffset(
                            R.dimen.display_container_width);
                    mDisplayTime.setLayoutParams(lp1);
                    mDisplayTime.setPadding(0, 0, 0, 0);
                    LinearLayout.LayoutParams lp2 = (LinearLayout.LayoutParams) mDisplayProduct
                            .getLayoutParams();
                    lp2.width = getResources().getDimensionPixelOffset(
                            R.dimen.display_group_btn_width_selected);
                    mDisplayProduct.setLayoutParams(lp2);
                    mDisplayProduct.setPadding(getResources().getDimensionPixelOffset(
                            R.dimen.divider_view_width), 0, 0, 0);
                    mDisplayDivider.setVisibility(View.GONE);
                    mDisplayProduct.setBackground(getResources().getDrawable(
                            R.drawable.btn_single_bg_selected_right));
                    mDisplayProduct.setTextColor(getResources().getColor(R.color.white));
                    mDisplayTime.setBackground(null);
                    mDisplayTime.setTextColor(getResources().getColor(
                            R.color.common_group_button_selected));
                    displayType = DISPLAY_TYPE_PRODUCT;
                    this.refreshData();

                        // currentAdapterType is read right after refreshData starts an
                        // asynchronous fetch, so it still holds the level shown before the switch.
                        // Year and month lists stop taking clicks; day rows stay clickable, though
                        // onItemClick ignores them in product mode.
                        if(currentAdapterType == ADAPTER_TYPE_YEAR || currentAdapterType == ADAPTER_TYPE_MONTH)
                        {
                            mListView.setOnItemClickListener(null);
                            mListView.setClickable(false);
                        }
                        else
                        {
                            mListView.setOnItemClickListener(this);
                            mListView.setClickable(true);
                        }

                }
                break;
            case R.id.fab_filter:
                showFilterActivity();
                break;
            default:
                break;
        }
    }

    /**
     * Fetches the level the labels describe again; a label counts only while it is visible. A
     * combination that fits no branch, such as no visible year, starts no fetch.
     */
    private void refreshData() {
        Log.d(LOG_TAG, "refreshData()");
        String year = null;
        String month = null;
        String day = null;
        String product = null;
        String shop = null;
        if (filterYearText.getVisibility() == View.VISIBLE)
            year = filterYearText.getText().toString();
        if (filterMonText.getVisibility() == View.VISIBLE)
            month = filterMonText.getText().toString();
        if (filterDayText.getVisibility() == View.VISIBLE)
            day = filterDayText.getText().toString();
        if (filterProductText.getVisibility() == View.VISIBLE)
            product = filterProductText.getText().toString();
        if (filterShopText.getVisibility() == View.VISIBLE)
            shop = filterShopText.getText().toString();
        if (year != null && month == null && day == null) {
            mFetcher.fetchData(RECORD_TYPE_YEAR, year, null, day, product, shop, displayType);
            showProgressDialog();
        } else if (year != null && month != null && day == null) {
            mFetcher.fetchData(RECORD_TYPE_MONTH, year, month, null, product, shop, displayType);
            showProgressDialog();
        } else if (year != null && month != null && day != null) {
            mFetcher.fetchData(RECORD_TYPE_DAY, year, month, day, product, shop, displayType);
            showProgressDialog();
        }
    }


    /**
     * Passes only the visible labels to the filter screen, under the same keys, and waits for its
     * result under FILTER_ACTIVITY_RESULT_CODE.
     */
    public void showFilterActivity() {
        Bundle bundle = new Bundle();
        if (filterYearText.getVisibility() == View.VISIBLE) {
            bundle.putString(INTENT_YEAR_NAME, filterYearText.getText().toString());
        }
        if (filterMonText.getVisibility() == View.VISIBLE) {
            bundle.putString(INTENT_MONTH_NAME, filterMonText.getText().toString());
        }
        if (filterDayText.getVisibility() == View.VISIBLE) {
            bundle.putString(INTENT_DAY_NAME, filterDayText.getText().toString());
        }
        if (filterProductText.getVisibility() == View.VISIBLE) {
            bundle.putString(INTENT_PRODUCT_NAME, filterProductText.getText().toString());
        }
        if (filterShopText.getVisibility() == View.VISIBLE) {
            bundle.putString(INTENT_SHOP_NAME, filterShopText.getText().toString());
        }
        Intent intent = new Intent(getActivity(), SalesResultFilterActivity.class);
        intent.putExtra("filter_data", bundle);
        startActivityForResult(intent, FILTER_ACTIVITY_RESULT_CODE);
    }

    /**
     * Stores the outcome for the next load instead of fetching at once; updateSalesData reads
     * resumeType to choose its source.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(LOG_TAG, "onActivityResult requestCode = " + requestCode + ", resultCode = " + resultCode);
        if (requestCode == FILTER_ACTIVITY_RESULT_CODE && resultCode == Activity.RESULT_OK) {

            // The map is cleared first, so values from an earlier filter do not carry over.
            // Choices for no month, no day, all products or all shops are left out, so they count
            // as unset.
            filterResultMap.clear();
            String year = data.getExtras().getString("year");
            String month = data.getExtras().getString("month");
            String day = data.getExtras().getString("day");
            String product = data.getExtras().getString("product");
            String shop = data.getExtras().getString("shop");

            if (!TextUtils.isEmpty(year)) {
                filterResultMap.put("year", year);
            }
            if (!TextUtils.isEmpty(month) && !getResources().getString(R.string.no_data).equals(month)) {
                filterResultMap.put("month", month);
            }
            if (!TextUtils.isEmpty(day) && !getResources().getString(R.string.no_data).equals(day)) {
                filterResultMap.put("day", day);
            }
            if (!TextUtils.isEmpty(product) && !getResources().getString(R.string.all_product).equals(product)) {
                filterResultMap.put("product", product);
            }
            if (!TextUtils.isEmpty(shop) && !getResources().getString(R.string.all_shop).equals(shop)) {
                filterResultMap.put("shop", shop);
            }
            resumeType = RESUME_TYPE_FILTER;
        } else if (requestCode == DETAIL_ACTIVITY_RESULT_CODE && resultCode == Activity.RESULT_OK) {
            // getBundleExtra returns null when the extra is missing, and updateSalesData treats a
            // null filterBundle as no detail source.
            filterBundle = null;
            filterBundle = data.getBundleExtra("filter");
            resumeType = RESUME_TYPE_DETAIL;
        }
    }


    // SalesRecordFetcher Listener callback methods
    @Override
    public void onFetchFinishedYear(SalesRecordByYearList list) {
        // Each success callback shows the data, then clears the fetcher's busy flag and dismisses
        // the progress dialog.
        Log.d(LOG_TAG, "onFetchFinishedYear");
        showSalesDataForYear(list);
        mFetcher.setFetchingStatus(false);
        progressDialog.dismiss();
    }

    @Override
    public void onFetchFinishedMonth(SalesRecordByMonthList list) {
        Log.d(LOG_TAG, "onFetchFinishedMonth");
        showSalesDataForMonth(list);
        mFetcher.setFetchingStatus(false);
        progressDialog.dismiss();
    }

    @Override
    public void onFetchFinishedDay(List<SalesRecordInfo> list) {
        Log.d(LOG_TAG, "onFetchFinishedMonth");
        showSalesDataForDay(list);
        mFetcher.setFetchingStatus(false);
        progressDialog.dismiss();
    }

    @Override
    public void onFetchFinishedProduct(SalesRecordByProductList list, int fetchType) {
        Log.d(LOG_TAG, "onFetchFinishedProduct fetchType = " + fetchType);
        showSalesDataForProduct(list, fetchType);
        progressDialog.dismiss();
        mFetcher.setFetchingStatus(false);
    }

    /**
     * A session timeout shows a toast and ends the fetch state without changing the list.
     */
    @Override
    public void onSessionTimeOut() {
        ViewUtils.showToast(getActivity(), getString(R.string.session_timeout), true, true);
        progressDialog.dismiss();
        mFetcher.setFetchingStatus(false);
    }

    @Override
    public void onErr(Exception e) {
        // Only socket timeouts, unknown hosts and other socket exceptions get a message; any other
        // exception just ends the fetch state.
        if (e instanceof SocketTimeoutException) {
            ViewUtils.showToast(getActivity(), getString(R.string.connect_timeout), true, true);
        } else if (e instanceof UnknownHostException) {
            ViewUtils.showToast(getActivity(), getString(R.string.unknown_host_message), true, true);
        } else if (e instanceof SocketException) {
            ViewUtils.showToast(getActivity(), getString(R.string.socket_exception_message), true, true);
        }
        progressDialog.dismiss();
        mFetcher.setFetchingStatus(false);
    }

    @Override
    public void onRequestErr(int statusCode) {
        // Both token codes go to the shared token error handler, which receives mHandler.
        if (statusCode == RETURN_CODE_ERROR_TOKEN) {
            Util.onTockenError(getActivity(), mHandler);
        } else if (statusCode == RETURN_CODE_EMPTY_TOKEN) {
            Util.onTockenError(getActivity(), mHandler);

        } else if (statusCode == RETURN_CODE_SERVER_ERROR
                || statusCode == RESULT_CODE_SERVER_INNER_ERROR) {
            // 3 and 500 share one server error message.
            ViewUtils.showToast(getActivity(), getString(R.string.sales_fetch_fail_server_error), true, true);
        } else if (statusCode == RETURN_CODE_PERMISSION_ERROR) {
            ViewUtils.showToast(getActivity(), getString(R.string.sales_fetch_fail_permission_error),
                    true, true);
        } else {
            ViewUtils.showToast(getActivity(), getString(R.string.sales_fetch_fail_unknown_reason),
                    true, true);
        }
        progressDialog.dismiss();
        mFetcher.setFetchingStatus(false);
    }

    /**
     * Unlike showFilterActivity, every key is present, and a hidden label becomes an empty string,
     * so readers can test each value with TextUtils.isEmpty.
     */
    public Bundle getCurrentFilterBundle() {
        Bundle bundle = new Bundle();
        bundle.putString("year", filterYearText.getVisibility() == View.VISIBLE ? filterYearText
                .getText().toString() : "");
        bundle.putString("month", filterMonText.getVisibility() == View.VISIBLE ? filterMonText
                .getText().toString() : "");
        bundle.putString("day", filterDayText.getVisibility() == View.VISIBLE ? filterDayText
                .getText().toString() : "");

        bundle.putString("product",
                filterProductText.getVisibility() == View.VISIBLE ? filterProductText.getText()
                        .toString() : "");
        bundle.putString("shop", filterShopText.getVisibility() == View.VISIBLE ? filterShopText
                .getText().toString() : "");
        return bundle;
    }

    /**
     * Returns the month label as displayed, or null when no month is shown.
     */
    public String getMonthText() {
        String monthText = filterMonText.getVisibility() == View.VISIBLE ? filterMonText
                .getText().toString() : null;
        return monthText;
    }

    /**
     * Builds a new dialog only when none is showing, so back-to-back fetches share one dialog.
     * Touching outside the dialog does not cancel it.
     */
    public void showProgressDialog() {
        if (!progressDialog.isShowing()) {
            progressDialog = ViewUtils.showProgressDialog(
                    getActivity(), getResources().getString(R.string.loading_progress_title),
                    getResources().getString(R.string.loading_progress_msg));
            progressDialog.setCanceledOnTouchOutside(false);
        }
    }
}
