package com.teltario.cntermclient.sales;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.teltario.cntermclient.R;
import com.teltario.cntermclient.utils.LazyFragment;
import com.teltario.cntermclient.utils.ViewUtils;
import com.teltario.cntermclient.webservice.dataclass.ModelSales;
import com.teltario.cntermclient.webservice.dataclass.ProductSales;
import com.umeng.analytics.MobclickAgent;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

/**
 * Sales inquiry screen. It lets the user pick a report period (year, quarter, month, week or a day
 * range) and filter by dimension. It handles clicks, list item taps, picker choices, detail taps
 * and fetch completion itself.
 */
public class SalesInquireFragment extends LazyFragment implements
        View.OnClickListener, AdapterView.OnItemClickListener,
        ViewUtils.OnChooseListener, SalesInquireAdapter.onDetailClickListener,
        SalesInquireFetcher.OnFetchFinishListener {
    private static final String LOG_TAG = "CNTerm.SalesInquireFragment";
    private boolean isPrepared;

    int[] yearofDayPicker;
    int[] yearOfYearPicker;
    int[] yearOfMonthPicker,monthOfMonthPicker;
    int[] yearOfQuarterPicker,quarterOfQuarterPicker;
    int[] yearOfWeekPicker;
    String weekSelectedDate;

    public static final int MODEL_TYPE_STORE = 0;
    public static final int MODEL_TYPE_AREA = 1;
    public static final int MODEL_TYPE_MANAGER = 2;
    public static final int MODEL_TYPE_PROMOTER = 3;

    public static final int LEVEL_REGION_LEADER = 1;
    public static final int LEVEL_PROVINCE_LEADER = 2;
    public static final int LEVEL_CITY_LEADER = 3;
    public static final int LEVEL_COUNTY_LEADER = 4;
    public static final int LEVEL_MANAGER = 5;
    public static final int LEVEL_PROMOTER = 6;

    public String[] areaInfo, areaInfoProduct;
    public static final int MAX_WEEK_OF_YEAR = 52;
    /**
     * These values double as indices into reportTypes and as positions in the report type dialog.
     */
    public static final int REPORT_TYPE_YEAR = 0;
    public static final int REPORT_TYPE_QUARTER = 1;
    public static final int REPORT_TYPE_MONTH = 2;
    public static final int REPORT_TYPE_WEEK = 3;
    public static final int REPORT_TYPE_DAY = 4;

    /**
     * TIME_TYPE_CHOOSEN is the value passed to updateSalesData after a report type is picked from
     * the dialog.
     */
    public static final int TIME_TYPE_CHOOSEN = 0;
    public static final int TIME_TYPE_LAST = 1;
    public static final int TIME_TYPE_NEXT = 2;
    public static final int TIME_TYPE_CURRENT = 3;

    public static final int ADAPTER_TYPE_PLATFORM = 0;
    public static final int ADAPTER_TYPE_PROVINCE = 1;
    public static final int ADAPTER_TYPE_CITY = 2;
    public static final int ADAPTER_TYPE_COUNTY = 3;
    public static final int ADAPTER_TYPE_DIMEN_SHOP = 4;
    public static final int ADAPTER_TYPE_DIMEN_MANAGER = 5;
    public static final int ADAPTER_TYPE_DIMEN_PROMOTER = 6;
    public static final int ADAPTER_TYPE_MANAGER_SHOP_DETAIL = 7;
    public static final int ADAPTER_TYPE_MANAGER = 8;
    public static final int ADAPTER_TYPE_PROMOTER_PRODUCT = 9;
    public static final int ADAPTER_TYPE_PROMOTER_PRODUCT_MODEL = 10;
    public static final int ADAPTER_TYPE_DETAIL = 11;
    /**
     * Each home adapter type is its base type plus 100, e.g. ADAPTER_TYPE_CITY 2 and
     * ADAPTER_TYPE_CITY_HOME 102.
     */
    public static final int ADAPTER_TYPE_PLATFORM_HOME = 100;
    public static final int ADAPTER_TYPE_PROVINCE_HOME = 101;
    public static final int ADAPTER_TYPE_CITY_HOME = 102;
    public static final int ADAPTER_TYPE_COUNTY_HOME = 103;
    private int mAdapterType;
    int currrentReportType = 0;
    Dialog progressDialog = null;
    private View mView;
    private SimpleDateFormat dateFormat;

    //person info dimension
    private View mDimenContainer;
    private View mCityArrow, mRegionArrow, mProvinceArrow, mCountyArrow, mManagerNameArrow, mPromoterNameArrow,
            mModelNameArrow, mProductNameArrow;
    private TextView mRegionText, mProvinceText, mCityText;
    private TextView mCountyText, mManagerNameText, mPromoterNameText, mModelNameText, mProductNameText;
    private TextView mDimenShopText, mDimenManagerText,mDimenPromoterText;
    HorizontalScrollView mScollTitle;
    private View mCityContainer, mRegionContainer, mProvinceContainer, mCountyContainer, mManagerNameContainer,
            mPromoterNameContainer, mModelNameContainer, mProductNameContainer;
    private View mTimeContainer,mTimeContainerEnd;
    private TextView mTimeText, mTimeTextEnd, mWeekDateText;
    private TextView mReportText;
    private View dimenDivider1,dimenDivider2;
    boolean canClick = true;

    String[] reportTypes;

    // popup windows
    private TextView mCurrentText;
    private TextView mManagerPopupName, mManagerPopupLevel, mManagerPopupShop, mManagerPopupPromoter,mManagerPopupBack;
    private TextView mPromoterPopupName, mPromoterPopupLevel, mPromoterPopupManager, mPromoterPopupShop, mPromoterPopupBack;
    private TextView mShopPopupName, mShopPopupAddress, mShopPopupCost, mShopPopupTel, mShopPopupManager, mShopPopupPromoter, mShopPopupBack;
    private ImageView mHomeIcon;

    // right title
    private View mReportContainer,mReportDimenContainer;
    private View mReportDivider;
    private LinearLayout mCenterContainer;
    private TextView filter;
    private TextView mPlatformText;

    //list header
    private View mListHeader1,mListHeader2,mBlankHeadView;
    private TextView mHeaderItem1,mHeaderItem2,mHeaderItem3,mTotalCount,tv_valid_count;
    private PopupWindow mManagerPopupWindow,mPromoterPopupWindow,mShopPopupWindow;
    private View mLastContainer,mNextContainer;
    private ListView mListView;
    private SalesInquireAdapter mAdapter;

    String role = "";
    String level = "";
    /**
     * Stays -1 until set, which is outside the LEVEL_* range of 1 to 6.
     */
    int roleLevel = -1;
    int scollDistance = 0;
    private String currentDate = null;
    private int yearIntCurrent=0,quarterIntCurrent=0,weekIntCurrent=0,
            monthIntCurrent=0,dayIntCurrent=0;
    int yearSelected = 0;
    int yearSeletcedOfQuarter = 0;
    int quarterSelected = 0;
    int yearSeletcedOfMonth = 0;
    int monthSelected = 0;
    int yearSeletcedOfWeek = 0;
    int weekSelected = 0;
    int yearSeletcedOfDay = 0, monthSelectedOfDay = 0, daySelected = 0;
    int yearSeletcedOfDayEnd = 0, monthSelectedOfDayEnd = 0, daySelectedEnd = 0;
    Dialog mQuarterPickerDialog, mMonthPickerDialog, mWeekPickerDialog;
    Dialog mDayPickerDialog, mDayPickerDialogEnd;
    ModelSales mModelSales;
    /**
     * Kept as a string and starts at "1".
     */
    private String mCurrentShopCount = "1";
    SalesInquireFetcher mFetcher;
    public InquireHandler mHandler;
    Dialog mYearPickerDialog,mReportTypeDialog;

    ArrayList<ProductSales> mCurrentProductSalesList;

    String currentRegionId = "";
    String currentProvinceId = "";
    String currentCityId = "";
    String currentCountyId = "";
    String currentManagerId = "";
    String currentStoreId = "";
    String currentPromoterId = "";
    String currentProductId = "";
    String currentModelId = "";

    public static final int API_TYPE_LEADER_SALES = 0;
    public static final int API_TYPE_COUNTY_SALES = 1;
    public static final int API_TYPE_LEADER_PRODUCTS = 2;
    public static final int API_TYPE_SHOP_INFO = 3;
    public static final int API_TYPE_MANAGER_INFO = 4;
    public static final int API_TYPE_PROMOTER_INFO = 5;
    public static final int API_TYPE_MANAGER_SHOP_DETAIL = 6;
    public static final int API_TYPE_PRODUCTS_DETAIL = 7;
    public static final int API_TYPE_ORDER_DETAIL = 8;
    /**
     * Stays -1 until an API type is chosen, which is outside the API_TYPE_* range of 0 to 8.
     */
    private int mApiType = -1;
    public static final String COUNTY_TYPE_SHOP = "store";
    public static final String COUNTY_TYPE_MANAGER = "supervisor";
    public static final String COUNTY_TYPE_PROMOTER = "seller";

    boolean waitManagerInfo = false;
    String mPlatform = "";

    boolean waitPromoterInfo = false;
    boolean isManager = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Log.d(LOG_TAG, "onCreateView");
        mView = inflater.inflate(R.layout.sales_inquire_fragment_layout,
                container, false); // 加载fragment的布局
        // initUI must run before isPrepared is set and lazyLoad is called, because lazyLoad may
        // start loading straight away.
        initUI();
        isPrepared = true;
        lazyLoad();
        return mView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Must pair with onPageEnd in onPause under the same page name, or the analytics page
        // session is never closed.
        MobclickAgent.onPageStart("SalesInquireFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("SalesInquireFragment");
    }

    @Override
    protected void lazyLoad() {
        // Both flags must hold. isPrepared is set only after the views are built, and isVisible
        // keeps loading off until the fragment is shown. When either is false this call does
        // nothing, and loading waits for a later lazyLoad call.
        if (!isPrepared || !isVisible) {
            return;
        }
        startLoading();
    }

    DialogInterface.OnClickListener onReportClickListener = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // The dialog is dismissed before the switch, so it closes even when which matches no
            // report type and only the default branch runs.
            mReportTypeDialog.dismiss();
            // which is the tapped dialog position and is matched against the REPORT_TYPE_* values,
            // so the dialog items must be listed in the same order as those constants, year 0
            // through day 4.
            switch (which) {
                case REPORT_TYPE_YEAR:
                    mReportText.setText(reportTypes[0]);
                    currrentReportType = REPORT_TYPE_YEAR;
                    updatePickers();
                    mTimeText.setText(yearSelected + "年");
                    mTimeContainerEnd.setVisibility(View.GONE);
                    mWeekDateText.setVisibility(View.GONE);
                    mCurrentText.setText(getString(R.string.current_year));
                    mCurrentText.setVisibility(View.VISIBLE);
                    mLastContainer.setVisibility(View.VISIBLE);
                    mNextContainer.setVisibility(View.VISIBLE);
                    // Resets the width and margin that the day branch may have changed; the view
                    // is looked up again on every choice.
                    mCenterContainer = (LinearLayout) mView.findViewById(R.id.center_container);
                    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mCenterContainer.getLayoutParams();
                    lp.width = getResources().getDimensionPixelOffset(R.dimen.center_container_width);
                    lp.rightMargin = 0;
                    mCenterContainer.setLayoutParams(lp);
                    break;
                case REPORT_TYPE_QUARTER:
                    mReportText.setText(reportTypes[1]);
                    currrentReportType = REPORT_TYPE_QUARTER;
                    updatePickers();
                    // With quarterSelected 3 the label reads "<year>年Q3".
                    mTimeText.setText(yearSeletcedOfQuarter + "年Q" + quarterSelected);
                    mTimeContainerEnd.setVisibility(View.GONE);
                    mWeekDateText.setVisibility(View.GONE);
                    mCurrentText.setText(getString(R.string.current_quarter));
                    mCurrentText.setVisibility(View.VISIBLE);
                    mLastContainer.setVisibility(View.VISIBLE);
                    mNextContainer.setVisibility(View.VISIBLE);
                    mCenterContainer = (LinearLayout) mView.findViewById(R.id.center_container);
                    LinearLayout.LayoutParams lp1 = (LinearLayout.LayoutParams) mCenterContainer.getLayoutParams();
                    lp1.width = getResources().getDimensionPixelOffset(R.dimen.center_container_width);
                    lp1.rightMargin = 0;
                    mCenterContainer.setLayoutParams(lp1);
                    break;
                case REPORT_TYPE_MONTH:
                    mReportText.setText(reportTypes[2]);
                    currrentReportType = REPORT_TYPE_MONTH;
                    updatePickers();
                    mTimeText.setText(yearSeletcedOfMonth + "年" + monthSelected + "月");
                    mTimeContainerEnd.setVisibility(View.GONE);
                    mWeekDateText.setVisibility(View.GONE);
                    mCurrentText.setText(getString(R.string.current_month));
                    mCurrentText.setVisibility(View.VISIBLE);
                    mLastContainer.setVisibility(View.VISIBLE);
                    mNextContainer.setVisibility(View.VISIBLE);
                    mCenterContainer = (LinearLayout) mView.findViewById(R.id.center_container);
                    LinearLayout.LayoutParams lp2 = (LinearLayout.LayoutParams) mCenterContainer.getLayoutParams();
                    lp2.width = getResources().getDimensionPixelOffset(R.dimen.center_container_width);
                    lp2.rightMargin = 0;
                    mCenterContainer.setLayoutParams(lp2);
                    break;
                case REPORT_TYPE_WEEK:
                    mReportText.setText(reportTypes[3]);
                    currrentReportType = REPORT_TYPE_WEEK;
                    updatePickers();
                    // Only week mode also shows weekSelectedDate under the period label; the other
                    // branches hide it.
                    mTimeText.setText(yearSeletcedOfWeek + "年" + weekSelected + "周");
                    mWeekDateText.setText(weekSelectedDate);
                    mWeekDateText.setVisibility(View.VISIBLE);
                    mTimeContainerEnd.setVisibility(View.GONE);
                    mCurrentText.setText(getString(R.string.current_week));
                    mCurrentText.setVisibility(View.VISIBLE);
                    mLastContainer.setVisibility(View.VISIBLE);
                    mNextContainer.setVisibility(View.VISIBLE);
                    mCenterContainer = (LinearLayout) mView.findViewById(R.id.center_container);
                    LinearLayout.LayoutParams lp3 = (LinearLayout.LayoutParams) mCenterContainer.getLayoutParams();
                    lp3.width = getResources().getDimensionPixelOffset(R.dimen.center_container_width);
                    lp3.rightMargin = 0;
                    mCenterContainer.setLayoutParams(lp3);
                    break;
                case REPORT_TYPE_DAY:
                    mReportText.setText(reportTypes[4]);
                    currrentReportType = REPORT_TYPE_DAY;
                    updatePickers();
                    mTimeText.setText("始:" + getSimpleYear(yearSeletcedOfDay) + "/" + monthSelectedOfDay
                            + "/" + daySelected);
                    // The end date field appears only for the day report type; every other branch
                    // sets it to GONE.
                    mTimeContainerEnd.setVisibility(View.VISIBLE);
                    mTimeTextEnd.setText("至:" + getSimpleYear(yearSeletcedOfDay) + "/" + monthSelectedOfDay
                            + "/" + daySelected);
                    mWeekDateText.setVisibility(View.GONE);
                    // A day range has no single current, previous or next period, so those
                    // shortcuts are hidden here. The other branches show them again.
                    mCurrentText.setVisibility(View.GONE);
                    mLastContainer.setVisibility(View.GONE);
                    mNextContainer.setVisibility(View.GONE);
                    // Day mode shows a start and an end date, so the center container shrinks to
                    // its content and gets a right margin. Every other branch must restore the
                    // fixed width and zero margin, or the layout left by day mode stays.
                    mCenterContainer = (LinearLayout) mView.findViewById(R.id.center_container);
                    LinearLayout.LayoutParams lp4 = (LinearLayout.LayoutParams) mCenterContainer.getLayoutParams();
                    lp4.width = LinearLayout.LayoutParams.WRAP_CONTENT;
                    lp4.rightMargin = getResources().getDimensionPixelOffset(R.dimen.time_picker_day_layout_padding);
                    mCenterContainer.setLayoutParams(lp4);
                    break;
                default:
                    break;
            }
            // Runs after every tap, including one that matched no case, so updateSalesData always
            // gets TIME_TYPE_CHOOSEN once a report type is picked.
            updateSalesData(TIME_TYPE_CHOOSEN);
        }
    };

    public class InquireHandler extends Handler{

        @Override
        public void handleMessage(Message msg) {
            // Messages can arrive after the fragment is detached or while its activity is
            // finishing or destroyed. They are dropped here, so no context or view work runs on a
            // screen that is gone.
            if (getContext()==null||getActivity()==null||getActivity().isDestroyed()||getActivity().isFinishing()){
                Log.d(LOG_TAG,"can not handle message now!");
                return;
            }
            int what = msg.what;
        }
    }

    /**
     * Sets canClick back to true. canClick starts true, so posting this after clearing the flag
     * lets clicks through again.
     */
    Runnable clickrunnable = new Runnable() {
        @Override
        public void run() {
            canClick = true;
        }
    };
}
