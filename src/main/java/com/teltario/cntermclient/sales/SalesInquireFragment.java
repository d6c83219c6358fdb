/*
 * Drives a role-aware, drill-down sales report screen. startLoading reads the user's role from
 * preferences, sets roleLevel and the first list type, resets the period state and loads the
 * current month. Later controls follow one path: read the range from the period label, set
 * mApiType, show the progress dialog and call mFetcher with a fetch type code. The matching
 * on...Finished callback then fills the single ListView through a show method, which sets
 * mAdapterType, or opens a detail activity. The breadcrumb ids, areaInfo, areaInfoProduct and
 * mCurrentShopCount carry the drill-down position between calls, and failures pause clicks for two
 * seconds and show an empty list.
 */
package com.teltario.cntermclient.sales;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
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
import com.teltario.cntermclient.utils.InputTextCheckUtil;
import com.teltario.cntermclient.utils.LazyFragment;
import com.teltario.cntermclient.utils.Util;
import com.teltario.cntermclient.utils.ViewUtils;
import com.teltario.cntermclient.webservice.dataclass.AreaInfo;
import com.teltario.cntermclient.webservice.dataclass.AreaSales;
import com.teltario.cntermclient.webservice.dataclass.AreaSalesHome;
import com.teltario.cntermclient.webservice.dataclass.DetailOrderInfo;
import com.teltario.cntermclient.webservice.dataclass.DistrictSales;
import com.teltario.cntermclient.webservice.dataclass.ModelSales;
import com.teltario.cntermclient.webservice.dataclass.ProductSales;
import com.teltario.cntermclient.webservice.dataclass.SellerInfo;
import com.teltario.cntermclient.webservice.dataclass.SimpleOrderInfo;
import com.teltario.cntermclient.webservice.dataclass.StoreInfo;
import com.teltario.cntermclient.webservice.dataclass.SupervisorSales;
import com.teltario.cntermclient.webservice.response.seller.SupervisorInfoResponse;
import com.umeng.analytics.MobclickAgent;

import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Sales inquiry screen. It lets the user pick a report period (year, quarter, month, week or a day
 * range) and filter by dimension. It handles clicks, list item taps, picker choices, detail taps
 * and fetch completion itself.
 * <p>
 * Moves a sales report backward or forward one period at a time. The label in mTimeText is the
 * only record of which period is shown: each step parses it, computes the neighbouring period and
 * writes it back. Label forms are "YYYY年", "YYYY年Qn", "YYYY年M月" and "YYYY年W周", and the label must
 * match currrentReportType or parsing throws.
 * <p>
 * Handles click events: choosing the report period and type,
 * switching dimensions, and loading sales or product data for the selected area.
 * <p>
 * Shows sales query results in one ListView. Each show method sets an adapter type code, passes
 * the sorted data to the shared adapter, and switches which header row and total widgets are
 * visible for that view.
 * <p>
 * Sales inquiry: choosing the query by the user's role level and adapter type,
 * and responding to item clicks in the sales lists.
 * <p>
 * Handles the click callbacks for the sales detail lists,
 * choosing the query for each level of the area hierarchy and starting the matching fetch.
 * <p>
 * Starts fetches through mFetcher and turns each finished callback into
 * a list view, a popup or a new activity. Each callback also clears the fetcher's fetching status,
 * whatever its fetchType.
 */
public class SalesInquireFragment extends LazyFragment implements
        View.OnClickListener, AdapterView.OnItemClickListener,
        ViewUtils.OnChooseListener, SalesInquireAdapter.onDetailClickListener,
        SalesInquireFetcher.OnFetchFinishListener {
    /**
     * Tag used by onCreateView and the handler. The other log calls repeat the same text as a
     * literal, so changing this constant alone leaves most log lines under the old tag.
     */
    private static final String LOG_TAG = "CNTerm.SalesInquireFragment";
    /**
     * Set true only after initUI has run. lazyLoad needs it, so startLoading cannot write to views
     * before onCreateView has found them.
     */
    private boolean isPrepared;

    /**
     * Picker inputs built by updatePickers. The year, quarter, month, week and day pickers all end
     * up holding the same ten-element year array, from the current year minus nine up to the
     * current year. A change to one of these arrays therefore shows in all of them.
     */
    int[] yearofDayPicker;
    int[] yearOfYearPicker;
    /**
     * quarterOfQuarterPicker holds 1 to 4 and monthOfMonthPicker holds 1 to 12. The picker dialogs
     * report the chosen entry back through onQuarterChoosed and onMonthChoosed, which check it
     * against today before accepting it.
     */
    int[] yearOfMonthPicker,monthOfMonthPicker;
    int[] yearOfQuarterPicker,quarterOfQuarterPicker;
    int[] yearOfWeekPicker;
    /**
     * Week range text in the "month/day~month/day" shape that getFormatDateFromWeekDate splits on
     * "~" and "/". updatePickers and onWeekChoosed fill it from Util.getWeekDate. Switching to the
     * week report copies it into mWeekDateText, which getChoosenDatePeriod then reads for the week
     * range.
     */
    String weekSelectedDate;

    public static final int MODEL_TYPE_STORE = 0;
    public static final int MODEL_TYPE_AREA = 1;
    public static final int MODEL_TYPE_MANAGER = 2;
    public static final int MODEL_TYPE_PROMOTER = 3;

    /**
     * startLoading stores these levels in roleLevel as the plain numbers 1 to 6. The checks in
     * this class compare roleLevel with the same literals rather than with these names.
     */
    public static final int LEVEL_REGION_LEADER = 1;
    public static final int LEVEL_PROVINCE_LEADER = 2;
    public static final int LEVEL_CITY_LEADER = 3;
    public static final int LEVEL_COUNTY_LEADER = 4;
    public static final int LEVEL_MANAGER = 5;
    public static final int LEVEL_PROMOTER = 6;

    /**
     * areaInfo: these area ids are passed to both the leader and the county sales fetches.
     * areaInfoProduct: public and overwritten by district clicks. It holds the area id path of the
     * latest request, from one entry at the platform level to four at the district level; rebuilt
     * by most clicks, it is null after the total platform row of type 0.
     */
    public String[] areaInfo, areaInfoProduct;
    /**
     * The week stepping in getLastDatePeriod and getNextDatePeriod wraps at the literal 52, the
     * same value as this constant.
     */
    public static final int MAX_WEEK_OF_YEAR = 52;
    /**
     * Values of currrentReportType. The report dialog's row index is compared with these directly,
     * so their order must match the order of the labels stored in reportTypes by initUI.
     */
    public static final int REPORT_TYPE_YEAR = 0;
    public static final int REPORT_TYPE_QUARTER = 1;
    public static final int REPORT_TYPE_MONTH = 2;
    public static final int REPORT_TYPE_WEEK = 3;
    public static final int REPORT_TYPE_DAY = 4;

    /**
     * timeType codes for updateSalesData, which uses them to pick getChoosenDatePeriod,
     * getLastDatePeriod, getNextDatePeriod or getCurrentDatePeriod. Callers in this class pass the
     * numbers 0 to 3 directly.
     */
    public static final int TIME_TYPE_CHOOSEN = 0;
    public static final int TIME_TYPE_LAST = 1;
    public static final int TIME_TYPE_NEXT = 2;
    public static final int TIME_TYPE_CURRENT = 3;

    /**
     * mAdapterType values naming the list on screen. 0 to 3 are area levels below the platform, 4
     * to 6 are the county's shop, manager and promoter dimensions, 7 to 11 are the manager,
     * product, model and order lists, and 100 to 103 are the home lists that region to county
     * leaders start on. List fetches pass the same number as their fetch type, and the callback's
     * show method writes it back into mAdapterType.
     */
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
    public static final int ADAPTER_TYPE_PLATFORM_HOME = 100;
    public static final int ADAPTER_TYPE_PROVINCE_HOME = 101;
    public static final int ADAPTER_TYPE_CITY_HOME = 102;
    public static final int ADAPTER_TYPE_COUNTY_HOME = 103;
    /**
     * Changes only when a show method runs, that is when a reply or setEmptyData arrives, so
     * during a pending fetch it still names the old list. Clicks compare it with their target type
     * to avoid reloading a list already shown. updateSalesData refetches whatever list it names,
     * using a new date range.
     */
    private int mAdapterType;
    /**
     * The value is 0 year, 1 quarter, 2 month, 3 week or 4 day, matching the reportTypes indexes
     * and the cases in getChoosenDatePeriod.
     * Report type that decides whether the valid-count line is shown; only 2 shows it. The default
     * 0 hides it.
     * Forwarded unchanged to the detail screen under the key "currrentReportType", spelled the
     * same way.
     */
    // 0 = year, 1 = quarter, 2 = month, 3 = week, 4 = daily
    int currrentReportType = 0;
    /**
     * Starts as a plain Dialog that is never shown, so the first isShowing check in
     * showProgressDialog is false and a real progress dialog replaces it. Callbacks dismiss
     * whichever instance is current.
     */
    Dialog progressDialog = null;
    private View mView;
    /**
     * Pattern "yyyy-MM-dd", used by initCurrentDate. The fixed character positions that
     * initCurrentDate slices depend on this pattern.
     */
    private SimpleDateFormat dateFormat;

    //person info dimension
    private View mDimenContainer;
    /**
     * Arrow views beside the breadcrumb texts. startLoading hides the arrows of levels above the
     * user's role.
     */
    private View mCityArrow, mRegionArrow, mProvinceArrow, mCountyArrow, mManagerNameArrow, mPromoterNameArrow,
            mModelNameArrow, mProductNameArrow;
    private TextView mRegionText, mProvinceText, mCityText;
    private TextView mCountyText, mManagerNameText, mPromoterNameText, mModelNameText, mProductNameText;
    private TextView mDimenShopText, mDimenManagerText,mDimenPromoterText;
    /**
     * Horizontal breadcrumb bar. scrollTitleToEnd scrolls it right after each list change, so the
     * deepest breadcrumb stays in view.
     */
    HorizontalScrollView mScollTitle;
    private View mCityContainer, mRegionContainer, mProvinceContainer, mCountyContainer, mManagerNameContainer,
            mPromoterNameContainer, mModelNameContainer, mProductNameContainer;
    /**
     * The end picker container is shown only for the day report, where mTimeText holds the start
     * label and mTimeTextEnd holds the end label.
     */
    private View mTimeContainer,mTimeContainerEnd;
    /**
     * Every text written to mTimeText must keep a form the period parsers accept. In day mode that
     * form is a two-character prefix followed by "yy/M/d". mWeekDateText holds the week's
     * month/day range, and the week branch of getChoosenDatePeriod parses it.
     */
    private TextView mTimeText, mTimeTextEnd, mWeekDateText;
    private TextView mReportText;
    private View dimenDivider1,dimenDivider2;
    /**
     * Starts true. disableClick sets it false, and clickrunnable sets it true again.
     * Gate read by both detail click handlers; while false, clicks do nothing.
     */
    boolean canClick = true;

    /**
     * Five report labels, indexed 0 for year up to 4 for day. The report type dialog shows them
     * with the current type preselected.
     */
    String[] reportTypes;

    // popup windows
    private TextView mCurrentText;
    private TextView mManagerPopupName, mManagerPopupLevel, mManagerPopupShop, mManagerPopupPromoter,mManagerPopupBack;
    private TextView mPromoterPopupName, mPromoterPopupLevel, mPromoterPopupManager, mPromoterPopupShop, mPromoterPopupBack;
    private TextView mShopPopupName, mShopPopupAddress, mShopPopupCost, mShopPopupTel, mShopPopupManager, mShopPopupPromoter, mShopPopupBack;
    /**
     * Shown only for the four leader roles. Its click reloads the role's home list.
     */
    private ImageView mHomeIcon;

    // right title
    private View mReportContainer,mReportDimenContainer;
    private View mReportDivider;
    /**
     * Holds the period label. Its width is the fixed center dimension for stepped reports, and
     * wrap-content with a right margin for the day range.
     */
    private LinearLayout mCenterContainer;
    private TextView filter;
    /**
     * Top breadcrumb, kept visible only for region leaders. Clicking it reloads the whole-platform
     * list 0.
     */
    private TextView mPlatformText;

    //list header
    private View mListHeader1,mListHeader2,mBlankHeadView;
    /**
     * mTotalCount shows the adapter total and, for lists 4 to 7, opens a product view when
     * clicked. tv_valid_count shows the valid count only on month reports of lists 8 to 11.
     */
    private TextView mHeaderItem1,mHeaderItem2,mHeaderItem3,mTotalCount,tv_valid_count;
    private PopupWindow mManagerPopupWindow,mPromoterPopupWindow,mShopPopupWindow;
    /**
     * Previous and next period buttons. The next button is dimmed to half alpha and made
     * unclickable while the shown period is not before the current one. Both buttons are hidden in
     * day mode.
     */
    private View mLastContainer,mNextContainer;
    private ListView mListView;
    /**
     * One adapter serves every list type. Each show method hands it the new data together with the
     * type.
     */
    private SalesInquireAdapter mAdapter;

    /**
     * Raw role and level strings from preferences, passed to the Util role checks in startLoading.
     */
    String role = "";
    String level = "";
    /**
     * Stays -1 until set, which is outside the LEVEL_* range of 1 to 6.
     * Stays -1 until assigned. Home, manager, promoter and product clicks do nothing unless it
     * holds one of the levels they check.
     * Role level 5 limits promoter, model and detail queries to currentStoreId.
     * Level of the user's role, -1 until set. It is compared with 2, 3 and 4 to decide whether a
     * total row shows the fixed total label or the parent area's name.
     */
    // the total role Num is 6, from 1 to 6.
    int roleLevel = -1;
    /**
     * Device width in pixels, used as the scroll target so the breadcrumb bar reaches its right
     * end. HorizontalScrollView clamps scrollTo to its scroll range, so a value past the end stops
     * at the end.
     */
    int scollDistance = 0;
    //当前日期
    private String currentDate = null;
    /**
     * Today's year, quarter, week, month and day. They bound the pickers, decide whether next is
     * enabled, and are the values getCurrentDatePeriod returns to.
     */
    private int yearIntCurrent=0,quarterIntCurrent=0,weekIntCurrent=0,
            monthIntCurrent=0,dayIntCurrent=0;
    /**
     * Each report type keeps its own selected year and sub-period, so moving in one type leaves
     * the others unchanged.
     * These start at 0, which compares below any current period, so next stays enabled until a
     * selection is stored.
     */
    int yearSelected = 0;
    int yearSeletcedOfQuarter = 0;
    int quarterSelected = 0;
    int yearSeletcedOfMonth = 0;
    int monthSelected = 0;
    int yearSeletcedOfWeek = 0;
    int weekSelected = 0;
    /**
     * Start of the day range; the next line holds its end. onDayStartChoosed and onDayEndChoosed
     * keep the start no later than the end, and neither date later than today.
     */
    int yearSeletcedOfDay = 0, monthSelectedOfDay = 0, daySelected = 0;
    int yearSeletcedOfDayEnd = 0, monthSelectedOfDayEnd = 0, daySelectedEnd = 0;
    /**
     * References to the picker dialogs last shown.
     */
    Dialog mQuarterPickerDialog, mMonthPickerDialog, mWeekPickerDialog;
    Dialog mDayPickerDialog, mDayPickerDialogEnd;
    /**
     * Model data kept from the last single-manager model reply.
     */
    ModelSales mModelSales;
    /**
     * Kept as a string and starts at "1".
     * Overwritten with the shop list size whenever the total count opens a county-level product
     * list.
     * Stays "1" until a county row is clicked in list 103, which overwrites it with that row's
     * store count.
     * Shop count of the last clicked row, kept as the text from storeInfo.count. It is "1" until a
     * row is clicked, and after shop, promoter and detail rows.
     * Stays "1" until a row is clicked. After that it holds that row's storeInfo.count and is
     * forwarded as the "shopCount" extra.
     * Shop count passed to the regional activity as "shopCount". It is "1" unless a manager or
     * promoter info reply has set it, for example "3" for a promoter with three association
     * stores.
     */
    private String mCurrentShopCount = "1";
    /**
     * Created in initUI with this fragment as its listener. Its replies arrive at the
     * on...Finished, onErr and onRequestErr methods, and each of them calls
     * setFetchingStatus(false).
     */
    SalesInquireFetcher mFetcher;
    /**
     * ui handler
     * disableClick and onRequestErr post and pass this handler, so it must be assigned before
     * either runs.
     */
    public InquireHandler mHandler;
    Dialog mYearPickerDialog,mReportTypeDialog;

    /**
     * Product list from the last product reply. It is kept so that onManagerInfoFinished and
     * onPromoterInfoFinished can open the detail screen after their follow-up info fetch.
     */
    ArrayList<ProductSales> mCurrentProductSalesList;

    // these === Global Variable ============
    /**
     * Ids of the area chosen at each level, empty until chosen. They are used as the leading ids
     * of the query path.
     * These start empty. Levels 1 to 3 copy them into the area array ahead of the clicked row's
     * id, so they must describe the parent area currently shown.
     */
    String currentRegionId = "";
    String currentProvinceId = "";
    String currentCityId = "";
    String currentCountyId = "";
    /**
     * Set from the user's id for role 5, by manager dimension row taps, and by
     * onManagerSalesFinished. Manager product fetches read it.
     */
    String currentManagerId = "";
    /**
     * Store filter for role 5 queries. List 8 row taps and manager detail clicks of type 7 set it.
     */
    String currentStoreId = "";
    /**
     * Set from the user's id for role 6 and by list 8 row taps. Promoter product, model and order
     * detail fetches read it.
     */
    String currentPromoterId = "";
    /**
     * Product chosen on list 9. It is sent again when list 10 is refreshed or entered again.
     */
    String currentProductId = "";
    /**
     * Model chosen on list 10. It is sent again when list 11 is refreshed.
     */
    String currentModelId = "";
    //==============================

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
     * Stays -1 until the first click-driven fetch. Each fetch sets it: 0 for area sales, 1 for
     * county dimensions, 2 for promoter and product lists, 6 for manager products.
     * Stays -1 until the first query is chosen; every branch below sets it before its fetch. The
     * values used here are 0, 1, 2, 6, 7 and 8.
     */
    // api id
    private int mApiType = -1;
    /**
     * Dimension names sent with county and district sales fetches. The calls in this class pass
     * the same literals directly.
     */
    public static final String COUNTY_TYPE_SHOP = "store";
    public static final String COUNTY_TYPE_MANAGER = "supervisor";
    public static final String COUNTY_TYPE_PROMOTER = "seller";

    /**
     * True while a manager info fetch was started only to learn the manager's store count.
     * onManagerInfoFinished reads it to open the product detail screen instead of the manager
     * screen, then clears it.
     */
    boolean waitManagerInfo = false;
    /**
     * Title saved across the two-step product-then-info fetch. It is used when the info reply
     * opens the detail screen.
     */
    String mPlatform = "";

    /**
     * Plays the same part as waitManagerInfo, for the promoter info step.
     */
    boolean waitPromoterInfo = false;
    /**
     * Set when a manager detail row of type 7 carries the attach value "manager".
     * onSinglePromoterProductFinished then skips the promoter info fetch, opens the detail screen
     * directly with shop count 1, and clears the flag.
     */
    boolean isManager = false;

    /**
     * Inflates the layout, finds the views and then tries lazyLoad. If the fragment is not yet
     * visible, loading waits for a later lazyLoad call.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Log.d(LOG_TAG, "onCreateView");
        mView = inflater.inflate(R.layout.sales_inquire_fragment_layout,
                container, false); // 加载fragment的布局
        initUI();
        isPrepared = true;
        lazyLoad();
        return mView;
    }

    /**
     * onResume and onPause report page start and page end to MobclickAgent under the same page
     * name, so the two strings must stay equal.
     */
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("SalesInquireFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("SalesInquireFragment");
    }

    /**
     * Runs startLoading only when the views exist and the fragment is visible. Each call that
     * passes both checks resets the period to the current month and reloads the role's first list.
     */
    @Override
    protected void lazyLoad() {
        if (!isPrepared || !isVisible) {
            return;
        }
        startLoading();
    }

    /**
     * Finds and wires the views, then creates the adapter, report labels, fetcher and placeholder
     * dialog. The handler is created first, on the calling thread, because disableClick and
     * onRequestErr post to it.
     */
    private void initUI(){
        mHandler = new InquireHandler();
        filter = (TextView) mView.findViewById(R.id.filter);
        mScollTitle = (HorizontalScrollView) mView.findViewById(R.id.filter_title);
        scollDistance = Util.getDeviceWidth(getContext());
        mHomeIcon = (ImageView) mView.findViewById(R.id.home_icon);
        mHomeIcon.setOnClickListener(this);

        mPlatformText = (TextView) mView.findViewById(R.id.platform_text);
        mPlatformText.setOnClickListener(this);

        mRegionContainer = mView.findViewById(R.id.region_container);
        mRegionArrow = mView.findViewById(R.id.right_arrow_region);
        mRegionText = (TextView) mView.findViewById(R.id.region_text);
        mRegionText.setOnClickListener(this);

        mProvinceContainer = mView.findViewById(R.id.province_container);
        mProvinceArrow = mView.findViewById(R.id.right_arrow_province);
        mProvinceText = (TextView) mView.findViewById(R.id.province_text);
        mProvinceText.setOnClickListener(this);

        mCityContainer = mView.findViewById(R.id.city_container);
        mCityArrow = mView.findViewById(R.id.right_arrow_city);
        mCityText = (TextView) mView.findViewById(R.id.city_text);
        mCityText.setOnClickListener(this);

        mCountyContainer = mView.findViewById(R.id.county_container);
        mCountyArrow = mView.findViewById(R.id.right_arrow_county);
        mCountyText = (TextView) mView.findViewById(R.id.county_text);
        mCountyText.setOnClickListener(this);

        mManagerNameContainer = mView.findViewById(R.id.manager_name_container);
        mManagerNameArrow = mView.findViewById(R.id.right_arrow_manager_name);
        mManagerNameText = (TextView) mView.findViewById(R.id.manager_name_text);
        mManagerNameText.setOnClickListener(this);

        mPromoterNameContainer = mView.findViewById(R.id.promoter_name_container);
        mPromoterNameArrow = mView.findViewById(R.id.right_arrow_promoter_name);
        mPromoterNameText = (TextView) mView.findViewById(R.id.promoter_name_text);
        mPromoterNameText.setOnClickListener(this);

        mProductNameContainer = mView.findViewById(R.id.product_name_container);
        mProductNameArrow = mView.findViewById(R.id.right_arrow_product_name);
        mProductNameText = (TextView) mView.findViewById(R.id.product_name_text);
        mProductNameText.setOnClickListener(this);

        mModelNameContainer = mView.findViewById(R.id.model_name_container);
        mModelNameArrow = mView.findViewById(R.id.right_arrow_model_name);
        mModelNameText = (TextView) mView.findViewById(R.id.model_name_text);
        mModelNameText.setOnClickListener(this);


        mReportDimenContainer = mView.findViewById(R.id.report_dimen_container);
        mReportDivider = mView.findViewById(R.id.report_divider);
        mReportContainer = mView.findViewById(R.id.report_container);
        mReportText = (TextView) mView.findViewById(R.id.report_text);
        mReportContainer.setOnClickListener(this);

        mDimenContainer = mView.findViewById(R.id.dimen_container);
        mDimenShopText = (TextView) mView.findViewById(R.id.dimen_shop);
        mDimenManagerText = (TextView) mView.findViewById(R.id.dimen_manager);
        mDimenPromoterText = (TextView) mView.findViewById(R.id.dimen_promoter);
        dimenDivider1 = mView.findViewById(R.id.dimen_divider_1);
        dimenDivider2 = mView.findViewById(R.id.dimen_divider_2);
        mDimenShopText.setOnClickListener(this);
        mDimenManagerText.setOnClickListener(this);
        mDimenPromoterText.setOnClickListener(this);
        // Shop is the default dimension, so the button group starts with the shop button styled as
        // selected.
        onShopBtnSelectedUI();

        mLastContainer = mView.findViewById(R.id.last_container);
        mLastContainer.setOnClickListener(this);

        mTimeContainer = mView.findViewById(R.id.time_picker_container);
        mTimeText = (TextView) mView.findViewById(R.id.time_text);
        mTimeContainer.setOnClickListener(this);

        mTimeContainerEnd = mView.findViewById(R.id.time_picker_container_end);
        mTimeTextEnd = (TextView) mView.findViewById(R.id.time_text_end);
        mTimeContainerEnd.setOnClickListener(this);

        mWeekDateText = (TextView) mView.findViewById(R.id.week_date_text);

        mCurrentText = (TextView) mView.findViewById(R.id.current_text);
        mCurrentText.setOnClickListener(this);

        mNextContainer = mView.findViewById(R.id.next_container);
        mNextContainer.setOnClickListener(this);

        mCenterContainer = (LinearLayout) mView.findViewById(R.id.center_container);

        LinearLayout.LayoutParams centerLp = (LinearLayout.LayoutParams) mCenterContainer.getLayoutParams();
        centerLp.width = getResources().getDimensionPixelOffset(R.dimen.center_container_width);
        centerLp.rightMargin = 0;
        mCenterContainer.setLayoutParams(centerLp);

        mTotalCount = (TextView) mView.findViewById(R.id.total_count);
        tv_valid_count = (TextView) mView.findViewById(R.id.tv_valid_count);
        mTotalCount.setOnClickListener(this);

        mListHeader1 = mView.findViewById(R.id.list_head_1);
        mListHeader2 = mView.findViewById(R.id.list_head_2);
        mBlankHeadView = mView.findViewById(R.id.blank_head_view);

        mListHeader1.setVisibility(View.GONE);
        mListHeader2.setVisibility(View.GONE);

        mHeaderItem1 = (TextView) mView.findViewById(R.id.head_item_1);
        mHeaderItem2 = (TextView) mView.findViewById(R.id.head_item_2);
        mHeaderItem3 = (TextView) mView.findViewById(R.id.head_item_3);

        mListView = (ListView) mView.findViewById(R.id.sales_list);
        mAdapter = new SalesInquireAdapter(getContext(), this, this);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);

        // The array indexes must equal REPORT_TYPE_YEAR to REPORT_TYPE_DAY, because the report
        // dialog's selected index is used as the report type.
        reportTypes = new String[5];
        reportTypes[0] = getResources().getString(R.string.report_type_year);
        reportTypes[1] = getResources().getString(R.string.report_type_quarter);
        reportTypes[2] = getResources().getString(R.string.report_type_month);
        reportTypes[3] = getResources().getString(R.string.report_type_week);
        reportTypes[4] = getResources().getString(R.string.report_type_day);

        mFetcher = new SalesInquireFetcher(getContext(), this, this);

        progressDialog = new Dialog(getActivity());
    }

    /**
     * Sets the screen up for the user's role. The checks run from region leader down to promoter,
     * and the first match wins. Each match sets roleLevel, the list type to load first and the
     * breadcrumbs that role may see. Manager and promoter roles also take their own id from
     * preferences and make the total count unclickable. If no check matches, roleLevel stays -1
     * and mAdapterType keeps its value. The final updateSalesData(3) loads the current period for
     * the chosen list.
     */
    public void startLoading(){
        Log.d("CNTerm.SalesInquireFragment", "startLoading");
        role = Util.mPreference.getUserType();
        level = Util.mPreference.getUserLevel();
        Log.d("CNTerm.SalesInquireFragment", "role = " + role);

        // initCurrentDate must run before updatePickers, because updatePickers builds the picker
        // ranges and selections from the today values that initCurrentDate sets.
        initCurrentDate();
        updatePickers();

        // Region leaders start on home list 100 and keep the platform breadcrumb.
        if(Util.checkIsRegionLeader(role,level)){//消聚大区
            mAdapterType = 100;
            roleLevel = 1;
            filter.setText(getString(R.string.area));
            mHomeIcon.setVisibility(View.VISIBLE);
        }  else if (Util.checkIsProvinceLeader(role,level)){//消聚省区经理
            // Province leaders start on home list 101, with the platform and region breadcrumbs
            // hidden.
            mAdapterType = 101;
            roleLevel = 2;
            mPlatformText.setVisibility(View.GONE);
            mRegionContainer.setVisibility(View.GONE);
            mRegionArrow.setVisibility(View.GONE);
            mRegionText.setVisibility(View.GONE);
            filter.setText(getString(R.string.area));
            mHomeIcon.setVisibility(View.VISIBLE);
        } else if (Util.checkIsCityLeader(role,level)){//巡访区经
            // City leaders start on 102, with the province level hidden as well.
            mAdapterType = 102;
            roleLevel = 3;
            mPlatformText.setVisibility(View.GONE);
            mRegionContainer.setVisibility(View.GONE);

            mProvinceContainer.setVisibility(View.GONE);
            mProvinceArrow.setVisibility(View.GONE);
            mProvinceText.setVisibility(View.GONE);
            filter.setText(getString(R.string.area));
            mHomeIcon.setVisibility(View.VISIBLE);
        } else if (Util.checkIsCountyLeader(role,level)){//县区经理
            // County leaders start on 103, with everything above the county hidden.
            mAdapterType = 103;
            roleLevel = 4;
            mPlatformText.setVisibility(View.GONE);
            mRegionContainer.setVisibility(View.GONE);

            mProvinceContainer.setVisibility(View.GONE);
            mCityContainer.setVisibility(View.GONE);
            mCityArrow.setVisibility(View.GONE);
            mCityText.setVisibility(View.GONE);
            filter.setText(getString(R.string.area));
            mHomeIcon.setVisibility(View.VISIBLE);
        } else if(Util.checkIsManager(role)) {
            //消聚店长
            mAdapterType = 8;
            // Store managers start on their own list 8. Their name becomes the manager breadcrumb,
            // shown without an arrow.
            roleLevel = 5;
            currentManagerId = Util.mPreference.getAuid();

            //设置UI界面
            mPlatformText.setVisibility(View.GONE);
            mRegionContainer.setVisibility(View.GONE);
            mProvinceContainer.setVisibility(View.GONE);

            mCityContainer.setVisibility(View.GONE);
            mCountyContainer.setVisibility(View.GONE);

            mManagerNameContainer.setVisibility(View.VISIBLE);
            mManagerNameArrow.setVisibility(View.GONE);
            mManagerNameText.setVisibility(View.VISIBLE);
            mManagerNameText.setText(Util.mPreference.getUserName());
            mTotalCount.setClickable(false);
            filter.setText(getString(R.string.filter_text));
            mHomeIcon.setVisibility(View.GONE);
        } else if (Util.checkIsPromoter(role)){//消聚促销员
            // Promoters start on their own product list 9, with their name as the promoter
            // breadcrumb.
            mAdapterType = 9;
            roleLevel = 6;
            currentPromoterId = Util.mPreference.getAuid();

            //设置UI界面
            mPlatformText.setVisibility(View.GONE);
            mRegionContainer.setVisibility(View.GONE);
            mProvinceContainer.setVisibility(View.GONE);

            mCityContainer.setVisibility(View.GONE);
            mCountyContainer.setVisibility(View.GONE);
            mManagerNameContainer.setVisibility(View.GONE);
            mPromoterNameContainer.setVisibility(View.VISIBLE);
            mPromoterNameArrow.setVisibility(View.GONE);
            mPromoterNameText.setVisibility(View.VISIBLE);
            mPromoterNameText.setText(Util.mPreference.getUserName());
            mTotalCount.setClickable(false);
            filter.setText(getString(R.string.filter_text));
            mHomeIcon.setVisibility(View.GONE);
        }
        // timeType 3 moves to the current period, so the first load covers the current month that
        // initCurrentDate set.
        updateSalesData(3);
    }

    /**
     * Fills in today's values from the clock and resets the screen to the current month. The text
     * slices rely on the fixed "yyyy-MM-dd" layout: characters 0-4 are the year, 5-7 the month and
     * 8-10 the day. For example, text ending "-07-15" gives month 7, quarter 3 and day 15. The
     * week number comes from getWeekOfYear. The label is written in the year-then-month form that
     * the month parser expects.
     */
    public void initCurrentDate() {
        //根据当前日期，初始化年份列表
        dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        long currentTime = System.currentTimeMillis();
        Date date = new Date(currentTime);
        currentDate = dateFormat.format(date);
        yearIntCurrent = Integer.parseInt(currentDate.substring(0, 4));
        monthIntCurrent = Integer.parseInt(currentDate.substring(5, 7));
        quarterIntCurrent = getQuarterOfYear(monthIntCurrent);
        dayIntCurrent = Integer.parseInt(currentDate.substring(8, 10));
        weekIntCurrent = getWeekOfYear(date);

        currrentReportType = 2;
        mReportText.setText(getString(R.string.report_type_month));
        mTimeText.setText(yearIntCurrent + "年" + monthIntCurrent + "月");
        mCurrentText.setText(getString(R.string.current_month));
        // The current button is INVISIBLE because the month just set is the current one.
        mCurrentText.setVisibility(View.INVISIBLE);
        mTimeContainerEnd.setVisibility(View.GONE);
        mWeekDateText.setVisibility(View.GONE);
        mLastContainer.setVisibility(View.VISIBLE);
        mNextContainer.setVisibility(View.VISIBLE);

        // Looks the center container up again and restores the fixed width, undoing the
        // wrap-content width of day mode.
        mCenterContainer = (LinearLayout) mView.findViewById(R.id.center_container);

        LinearLayout.LayoutParams centerLp3 = (LinearLayout.LayoutParams) mCenterContainer.getLayoutParams();
        centerLp3.width = getResources().getDimensionPixelOffset(R.dimen.center_container_width);
        centerLp3.rightMargin = 0;
        mCenterContainer.setLayoutParams(centerLp3);

    }

    /**
     * Turns the shown label into a start and end date without moving the period, and as a side
     * effect sets the next button. The range comes from the label text, while the enable test uses
     * the per-type selected fields, so the two must describe the same period. Returns null only in
     * day mode when the start is after the end. For a quarter digit outside 1 to 4, the dates stay
     * unset.
     */
    public Util.DatePeriodInfo getChoosenDatePeriod() {
        int startDateInt;
        int endDateInt;
        int indexYear;
        int indexMonth;
        String year;
        String month;
        boolean canNext = false;
        Log.d("CNTerm.SalesInquireFragment", "getChoosenDatePeriod  currrentReportType = " + currrentReportType);
        Util.DatePeriodInfo datePeriodInfo = new Util.DatePeriodInfo();
        switch (currrentReportType) {
            // A year label for year Y covers Y-01-01 to Y-12-31. Next is enabled only while the
            // selected year is before the current year.
            case 0:
                year = mTimeText.getText().toString().substring(0, 4);
                datePeriodInfo.startDate = year + "-01-01";
                datePeriodInfo.endDate = year + "-12-31";
                if (yearSelected < yearIntCurrent) {
                    canNext = true;
                }
                break;
            case 1:
                year = mTimeText.getText().toString().substring(0, 4);
                // In "YYYY年Qn" the quarter digit is character 6: indexes 0-3 hold the year, 4
                // holds the year character and 5 holds the letter Q.
                String quarter = mTimeText.getText().toString().substring(6, 7);
                switch (quarter) {
                    case "1":
                        datePeriodInfo.startDate = year + "-01-01";
                        datePeriodInfo.endDate = year + "-03-31";
                        break;
                    case "2":
                        datePeriodInfo.startDate = year + "-04-01";
                        datePeriodInfo.endDate = year + "-06-30";
                        break;
                    case "3":
                        datePeriodInfo.startDate = year + "-07-01";
                        datePeriodInfo.endDate = year + "-09-30";
                        break;
                    case "4":
                        datePeriodInfo.startDate = year + "-10-01";
                        datePeriodInfo.endDate = year + "-12-31";
                        break;
                    default:
                        break;
                }

                // Year and quarter are folded into one number so that a single comparison orders
                // them. Q2 of year Y gives Y*10+2, which is below Y*10+3 for Q3, so next stays
                // enabled.
                if (yearSeletcedOfQuarter * 10 + quarterSelected < yearIntCurrent * 10 + quarterIntCurrent) {
                    canNext = true;
                }
                break;
            case 2:
                year = mTimeText.getText().toString().substring(0, 4);
                // The month is the text between the year character and the month character, so
                // both one- and two-digit months parse. For example, a label for month 11 gives
                // "11".
                indexYear = mTimeText.getText().toString().indexOf("年");
                indexMonth = mTimeText.getText().toString().indexOf("月");
                month = mTimeText.getText().toString().substring(indexYear + 1, indexMonth);
                // Util.getDaysByYearMonth gives the last day, so the range ends on that month's
                // final day. Month and day are passed through InputTextCheckUtil.formatDate before
                // being joined.
                int lastDay = Util.getDaysByYearMonth(Integer.parseInt(year), Integer.parseInt(month));//获取当前月份的天数
                month = InputTextCheckUtil.formatDate(Integer.parseInt(month));
                datePeriodInfo.startDate = year + "-" + month + "-" + "01";
                datePeriodInfo.endDate = year + "-" + month + "-" + InputTextCheckUtil.formatDate(lastDay);
                // year*100+month orders months the same way: month 9 of year Y gives Y*100+9.
                if (yearSeletcedOfMonth * 100 + monthSelected < yearIntCurrent * 100 + monthIntCurrent) {
                    canNext = true;
                }
                break;
            case 3:
                year = mTimeText.getText().toString().substring(0, 4);
                String datePerid = mWeekDateText.getText().toString();
                // In week mode the day range comes from mWeekDateText, and both ends take the
                // label's year.
                datePeriodInfo = getFormatDateFromWeekDate(year, datePerid);
                if (yearSeletcedOfWeek * 100 + weekSelected < yearIntCurrent * 100 + weekIntCurrent) {
                    canNext = true;
                }
                break;
            case 4:
                // Day labels are converted to "yyyy-MM-dd", and removing the dashes gives integers
                // that compare in date order. A start ending "-03-09" and an end ending "-03-10"
                // compare as ...0309 below ...0310, so the range is accepted. Equal dates are
                // accepted too.
                String startDate = getFormatedDayDate(mTimeText.getText().toString());
                String endDate = getFormatedDayDate(mTimeTextEnd.getText().toString());
                startDateInt = Integer.parseInt(startDate.replace("-", ""));
                endDateInt = Integer.parseInt(endDate.replace("-", ""));
                if (startDateInt <= endDateInt) {
                    datePeriodInfo.startDate = startDate;
                    datePeriodInfo.endDate = endDate;
                } else {
                    Log.d("CNTerm.SalesInquireFragment", "invalid date!");
                    return null;
                }
                break;
            default:
                break;
        }

        // Next is enabled at full alpha when the shown period is before the current one. Otherwise
        // it is dimmed to half alpha and made unclickable.
        if (canNext) {
            mNextContainer.setClickable(true);
            mNextContainer.setAlpha(1);
        } else {
            mNextContainer.setClickable(false);
            mNextContainer.setAlpha((float) 0.5);
        }
        return datePeriodInfo;
    }



    //转为销售汇总需要的日期格式
    public String getFormatedDayDate(String s){
        // Converts a day label, a two-character prefix followed by "yy/M/d", into a year-month-day
        // string. The year is the text from index 2 up to the first "/", so the prefix must be
        // exactly two characters. The month lies between the first and last "/", and the day
        // follows the last "/". getCompleteYear puts "20" before the two-digit year. For example,
        // a prefix plus "yy/3/9" gives "20yy" joined with the formatted 3 and 9.
        int index1 = s.indexOf("/");
        int index2 = s.lastIndexOf("/");
        String year = s.substring(2,index1);
        String month = InputTextCheckUtil.formatDate(Integer.parseInt(s.substring(index1+1,index2)));
        String day = InputTextCheckUtil.formatDate(Integer.parseInt(s.substring(index2+1,s.length())));
        year = getCompleteYear(year);
        month = InputTextCheckUtil.formatDate(Integer.parseInt(month));
        day = InputTextCheckUtil.formatDate(Integer.parseInt(day));

        return year + "-" + month + "-" + day;
    }

    /**
     * Moves the shown period back one step for the current report type. It parses the label,
     * computes the previous period, writes the new label and that type's selected fields, and
     * returns the new range. Day mode has no case, so it returns a range with no dates; the
     * previous and next buttons are hidden in that mode. The next button state is then recomputed
     * from the new period.
     */
    public Util.DatePeriodInfo getLastDatePeriod() {
        Log.d("CNTerm.SalesInquireFragment", "getLastDatePeriod  currrentReportType = " + currrentReportType);
        boolean isNext = false;
        Util.DatePeriodInfo datePeriodInfo = new Util.DatePeriodInfo();

        switch (currrentReportType) {
            case 0: {
                String yearCurrent = mTimeText.getText().toString().substring(0, 4);
                // A year label steps to the year before and covers that whole year.
                String yearLast = "" + (Integer.parseInt(yearCurrent) - 1);
                datePeriodInfo.startDate = yearLast + "-01-01";
                datePeriodInfo.endDate = yearLast + "-12-31";
                mTimeText.setText(yearLast + "年");
                yearSelected = Integer.parseInt(yearLast);

                if (yearSelected < yearIntCurrent) {
                    isNext = true;
                }

                break;
            }
            case 1: {
                String yearCurrent = mTimeText.getText().toString().substring(0, 4);
                String quarterCurrent = mTimeText.getText().toString().substring(6, 7);
                // Q2 to Q4 step down within the same year. Q1 goes to Q4 of the previous year,
                // covering October to December.
                switch (quarterCurrent) {
                    case "4":
                        datePeriodInfo.startDate = yearCurrent + "-07-01";
                        datePeriodInfo.endDate = yearCurrent + "-09-30";
                        quarterCurrent = "" + (Integer.parseInt(quarterCurrent) - 1);
                        break;
                    case "3":
                        datePeriodInfo.startDate = yearCurrent + "-04-01";
                        datePeriodInfo.endDate = yearCurrent + "-06-30";
                        quarterCurrent = "" + (Integer.parseInt(quarterCurrent) - 1);
                        break;
                    case "2":
                        datePeriodInfo.startDate = yearCurrent + "-01-01";
                        datePeriodInfo.endDate = yearCurrent + "-03-31";
                        quarterCurrent = "" + (Integer.parseInt(quarterCurrent) - 1);
                        break;
                    case "1":
                        yearCurrent = "" + (Integer.parseInt(yearCurrent) - 1);
                        datePeriodInfo.startDate = yearCurrent + "-10-01";
                        datePeriodInfo.endDate = yearCurrent + "-12-31";
                        quarterCurrent = "4";
                        break;
                    default:
                        break;
                }

                mTimeText.setText(yearCurrent + "年Q" + quarterCurrent);
                yearSeletcedOfQuarter = Integer.parseInt(yearCurrent);
                quarterSelected = Integer.parseInt(quarterCurrent);

                if (yearSeletcedOfQuarter * 10 + quarterSelected < yearIntCurrent * 10 + quarterIntCurrent) {
                    isNext = true;
                }

                break;
            }
            case 2: {
                String yearCurrent = mTimeText.getText().toString().substring(0, 4);
                int yearIndex = mTimeText.getText().toString().indexOf("年");
                int monthIndex = mTimeText.getText().toString().indexOf("月");
                String monthCurrent = mTimeText.getText().toString().substring(yearIndex + 1, monthIndex);
                // Util.getLastYearMonth returns the previous period as {year, month}. Index 0
                // becomes the year and index 1 the month of the new label and range.
                int[] lastYearMonth = Util.getLastYearMonth(Integer.parseInt(yearCurrent), Integer.parseInt(monthCurrent));
                monthCurrent = InputTextCheckUtil.formatDate(lastYearMonth[1]);

                int maxday = Util.getDaysByYearMonth(lastYearMonth[0], lastYearMonth[1]);
                datePeriodInfo.startDate = lastYearMonth[0] + "-" + monthCurrent + "-01";
                datePeriodInfo.endDate = lastYearMonth[0] + "-" + monthCurrent + "-"
                        + InputTextCheckUtil.formatDate(maxday);
                mTimeText.setText(lastYearMonth[0] + "年" + lastYearMonth[1] + "月");
                yearSeletcedOfMonth = lastYearMonth[0];
                monthSelected = lastYearMonth[1];

                if (yearSeletcedOfMonth * 100 + monthSelected < yearIntCurrent * 100 + monthIntCurrent) {
                    isNext = true;
                }

                break;
            }
            case 3: {
                String yearCurrent = mTimeText.getText().toString().substring(0, 4);
                int yearIndex = mTimeText.getText().toString().indexOf("年");
                int weekIndex = mTimeText.getText().toString().indexOf("周");
                String weekCurrent = mTimeText.getText().toString().substring(yearIndex + 1, weekIndex);
                int weekLast = Integer.parseInt(weekCurrent) - 1;
                // Week 1 steps to week 52 of the previous year; any other week just drops by one.
                if (weekLast < 1) {
                    weekLast = 52;
                    yearCurrent = "" + (Integer.parseInt(yearCurrent) - 1);
                }
                Log.d("CNTerm.SalesInquireFragment", "week = " + weekLast + ", year = " + yearCurrent);

                // Util.getWeekDate gives the week's "month/day~month/day" text. It is shown under
                // the label and parsed into the range, using the label's year.
                String datePerid = Util.getWeekDate(Integer.parseInt(yearCurrent), weekLast);
                datePeriodInfo = getFormatDateFromWeekDate(yearCurrent, datePerid);

                mTimeText.setText(yearCurrent + "年" + weekLast + "周");
                mWeekDateText.setText(datePerid);
                mWeekDateText.setVisibility(View.VISIBLE);
                yearSeletcedOfWeek = Integer.parseInt(yearCurrent);
                weekSelected = weekLast;

                if (yearSeletcedOfWeek * 100 + weekSelected < yearIntCurrent * 100 + weekIntCurrent) {
                    isNext = true;
                }

                break;
            }

            default:
                break;
        }

        if (isNext) {
            mNextContainer.setClickable(true);
            mNextContainer.setAlpha(1);
        } else {
            mNextContainer.setClickable(false);
            mNextContainer.setAlpha(0.5f);
        }

        return datePeriodInfo;
    }

    /**
     * Moves the shown period forward one step, mirroring getLastDatePeriod: it parses the label,
     * computes the following period, rewrites the label and selected fields, and recomputes the
     * next button. Once the new period reaches the current one, next is disabled, so this button
     * cannot step past today's period.
     */
    public Util.DatePeriodInfo getNextDatePeriod() {
        Log.d("CNTerm.SalesInquireFragment", "getNextDatePeriod  currrentReportType = " + currrentReportType);
        boolean isNext = false;
        Util.DatePeriodInfo datePeriodInfo = new Util.DatePeriodInfo();

        switch (currrentReportType) {
            case 0: {
                String yearCurrent = mTimeText.getText().toString().substring(0, 4);
                String yearNext = "" + (Integer.parseInt(yearCurrent) + 1);
                datePeriodInfo.startDate = yearNext + "-01-01";
                datePeriodInfo.endDate = yearNext + "-12-31";
                mTimeText.setText(yearNext + "年");
                yearSelected = Integer.parseInt(yearNext);

                if (yearSelected < yearIntCurrent) {
                    isNext = true;
                }

                break;
            }
            case 1: {
                String yearCurrent = mTimeText.getText().toString().substring(0, 4);
                String quarterCurrent = mTimeText.getText().toString().substring(6, 7);
                // Q1 to Q3 step up within the same year. Q4 goes to Q1 of the following year.
                switch (quarterCurrent) {
                    case "1":
                        datePeriodInfo.startDate = yearCurrent + "-04-01";
                        datePeriodInfo.endDate = yearCurrent + "-06-30";
                        quarterCurrent = "" + (Integer.parseInt(quarterCurrent) + 1);
                        break;
                    case "2":
                        datePeriodInfo.startDate = yearCurrent + "-07-01";
                        datePeriodInfo.endDate = yearCurrent + "-09-30";
                        quarterCurrent = "" + (Integer.parseInt(quarterCurrent) + 1);
                        break;
                    case "3":
                        // Parsing the year and joining it again gives the same digits as
                        // yearCurrent.
                        datePeriodInfo.startDate = Integer.parseInt(yearCurrent) + "-10-01";
                        datePeriodInfo.endDate = Integer.parseInt(yearCurrent) + "-12-31";
                        quarterCurrent = "" + (Integer.parseInt(quarterCurrent) + 1);
                        break;
                    case "4":
                        yearCurrent = "" + (Integer.parseInt(yearCurrent) + 1);
                        datePeriodInfo.startDate = Integer.parseInt(yearCurrent) + "-01-01";
                        datePeriodInfo.endDate = Integer.parseInt(yearCurrent) + "-03-31";
                        quarterCurrent = "1";
                        break;
                    default:
                        break;
                }

                mTimeText.setText(yearCurrent + "年Q" + quarterCurrent);
                yearSeletcedOfQuarter = Integer.parseInt(yearCurrent);
                quarterSelected = Integer.parseInt(quarterCurrent);

                if (yearSeletcedOfQuarter * 10 + quarterSelected < yearIntCurrent * 10 + quarterIntCurrent) {
                    isNext = true;
                }

                break;
            }
            case 2: {
                String yearCurrent = mTimeText.getText().toString().substring(0, 4);
                int yearIndex = mTimeText.getText().toString().indexOf("年");
                int monthIndex = mTimeText.getText().toString().indexOf("月");
                String monthCurrent = mTimeText.getText().toString().substring(yearIndex + 1, monthIndex);

                // Util.getNextYearMonth returns the following period as {year, month}.
                int[] nextYearMonth = Util.getNextYearMonth(Integer.parseInt(yearCurrent) ,Integer.parseInt(monthCurrent));
                monthCurrent = InputTextCheckUtil.formatDate(nextYearMonth[1]);

                int maxday = Util.getDaysByYearMonth(nextYearMonth[0], nextYearMonth[1]);
                datePeriodInfo.startDate = nextYearMonth[0] + "-" + monthCurrent + "-01";
                datePeriodInfo.endDate = nextYearMonth[0] + "-" + monthCurrent + "-"
                        + InputTextCheckUtil.formatDate(maxday);
                mTimeText.setText(nextYearMonth[0] + "年" + nextYearMonth[1] + "月");
                yearSeletcedOfMonth = nextYearMonth[0];
                monthSelected = nextYearMonth[1];

                if (yearSeletcedOfMonth * 100 + monthSelected < yearIntCurrent * 100 + monthIntCurrent) {
                    isNext = true;
                }

                break;
            }
            case 3: {
                String yearCurrent = mTimeText.getText().toString().substring(0, 4);
                int yearIndex = mTimeText.getText().toString().indexOf("年");
                int weekIndex = mTimeText.getText().toString().indexOf("周");
                String weekCurrent = mTimeText.getText().toString().substring(yearIndex + 1, weekIndex);
                int weekNext = Integer.parseInt(weekCurrent) + 1;
                // Week 52 steps to week 1 of the following year.
                if (weekNext > 52) {
                    weekNext = 1;
                    yearCurrent = "" + (Integer.parseInt(yearCurrent) + 1);
                }
                Log.d("CNTerm.SalesInquireFragment", "week = " + weekNext + ", year = " + yearCurrent);

                String datePerid = Util.getWeekDate(Integer.parseInt(yearCurrent), weekNext);
                datePeriodInfo = getFormatDateFromWeekDate(yearCurrent, datePerid);

                mTimeText.setText(yearCurrent + "年" + weekNext + "周");
                mWeekDateText.setText(datePerid);
                mWeekDateText.setVisibility(View.VISIBLE);
                yearSeletcedOfWeek = Integer.parseInt(yearCurrent);
                weekSelected = weekNext;

                if (yearSeletcedOfWeek * 100 + weekSelected < yearIntCurrent * 100 + weekIntCurrent) {
                    isNext = true;
                }

                break;
            }
            default:
                break;
        }

        if (isNext) {
            mNextContainer.setClickable(true);
            mNextContainer.setAlpha(1);
        } else {
            mNextContainer.setClickable(false);
            mNextContainer.setAlpha(0.5f);
        }

        return datePeriodInfo;
    }

    /**
     * Jumps to the current period using today's values rather than the label, then writes the
     * label and that type's selected fields to match. Next is disabled afterwards, since the
     * current period is the latest one allowed. Day mode has no case and gets a range with no
     * dates; the current button is hidden in that mode.
     */
    public Util.DatePeriodInfo getCurrentDatePeriod() {
        Log.d("CNTerm.SalesInquireFragment", "getCurrentDatePeriod  currrentReportType = " + currrentReportType);
        Util.DatePeriodInfo datePeriodInfo = new Util.DatePeriodInfo();

        switch (currrentReportType) {
            case 0: {
                datePeriodInfo.startDate = yearIntCurrent + "-01-01";
                datePeriodInfo.endDate = yearIntCurrent + "-12-31";
                mTimeText.setText(yearIntCurrent + "年");
                yearSelected = yearIntCurrent;

                break;
            }
            case 1: {
                switch (quarterIntCurrent) {
                    case 4:
                        datePeriodInfo.startDate = yearIntCurrent + "-10-01";
                        datePeriodInfo.endDate = yearIntCurrent + "-12-31";
                        break;
                    case 3:
                        datePeriodInfo.startDate = yearIntCurrent + "-07-01";
                        datePeriodInfo.endDate = yearIntCurrent + "-09-30";
                        break;
                    case 2:
                        datePeriodInfo.startDate = yearIntCurrent + "-04-01";
                        datePeriodInfo.endDate = yearIntCurrent + "-06-30";
                        break;
                    case 1:
                        datePeriodInfo.startDate = yearIntCurrent + "-01-01";
                        datePeriodInfo.endDate = yearIntCurrent + "-03-31";
                        break;
                    default:
                        break;
                }

                mTimeText.setText(yearIntCurrent + "年Q" + quarterIntCurrent);
                yearSeletcedOfQuarter = yearIntCurrent;
                quarterSelected = quarterIntCurrent;

                break;
            }
            case 2: {
                String monthCurrent = InputTextCheckUtil.formatDate(monthIntCurrent);
                int maxday = Util.getDaysByYearMonth(yearIntCurrent, monthIntCurrent);
                datePeriodInfo.startDate = yearIntCurrent + "-" + monthCurrent + "-01";
                datePeriodInfo.endDate = yearIntCurrent + "-" + monthCurrent + "-"
                        + InputTextCheckUtil.formatDate(maxday);
                mTimeText.setText(yearIntCurrent + "年" + monthIntCurrent + "月");
                yearSeletcedOfMonth = yearIntCurrent;
                monthSelected = monthIntCurrent;

                break;
            }
            case 3: {
                // The week range is looked up for weekIntCurrent, the number that getWeekOfYear
                // computed in initCurrentDate.
                String datePerid = Util.getWeekDate(yearIntCurrent, weekIntCurrent);
                datePeriodInfo = getFormatDateFromWeekDate(yearIntCurrent + "", datePerid);
                mTimeText.setText(yearIntCurrent + "年" + weekIntCurrent + "周");
                mWeekDateText.setText(datePerid);
                mWeekDateText.setVisibility(View.VISIBLE);
                yearSeletcedOfWeek = yearIntCurrent;
                weekSelected = weekIntCurrent;
                break;
            }
            default:
                break;
        }

        // The previous button is made clickable here. getLastDatePeriod never disables it.
        mLastContainer.setClickable(true);
        mNextContainer.setClickable(false);
        mNextContainer.setAlpha(0.5f);

        return datePeriodInfo;
    }

    /**
     * Splits a "month/day~month/day" text at "~", then splits each side at "/", and joins the
     * parts to the given year. For example, "3/27~4/2" with year Y gives Y with the formatted 3
     * and 27 as the start, and Y with the formatted 4 and 2 as the end. Both ends take the same
     * year.
     */
    public Util.DatePeriodInfo getFormatDateFromWeekDate(String year, String datePerid) {
        Util.DatePeriodInfo datePeriodInfo = new Util.DatePeriodInfo();
        int indexDivier = datePerid.indexOf("~");
        String startDate = datePerid.substring(0, indexDivier);
        int dateIndex = startDate.indexOf("/");
        String startMonth = startDate.substring(0, dateIndex);
        startMonth = InputTextCheckUtil.formatDate(Integer.parseInt(startMonth));
        String startDay = startDate.substring(dateIndex + 1, startDate.length());
        startDay = InputTextCheckUtil.formatDate(Integer.parseInt(startDay));

        String endDate = datePerid.substring(indexDivier + 1, datePerid.length());
        dateIndex = endDate.indexOf("/");
        String endMonth = endDate.substring(0, dateIndex);
        endMonth = InputTextCheckUtil.formatDate(Integer.parseInt(endMonth));
        String endDay = endDate.substring(dateIndex + 1, endDate.length());
        endDay = InputTextCheckUtil.formatDate(Integer.parseInt(endDay));
        datePeriodInfo.startDate = year + "-" + startMonth + "-" + startDay;
        datePeriodInfo.endDate = year + "-" + endMonth + "-" + endDay;

        return datePeriodInfo;
    }

    /**
     * Reports whether the selected fields of the current report type name the current period.
     * updateSalesData uses the answer to hide the current button. Day mode counts as current, so
     * the button stays hidden there; other report type values give false.
     */
    public boolean isCurrentDate() {
        boolean isCurrentDate = false;

        switch (currrentReportType) {
            case 0: {
                if (yearSelected == yearIntCurrent) {
                    isCurrentDate = true;
                }

                break;
            }
            case 1: {
                if (yearSeletcedOfQuarter == yearIntCurrent && quarterSelected == quarterIntCurrent) {
                    isCurrentDate = true;
                }

                break;
            }
            case 2: {
                if (yearSeletcedOfMonth == yearIntCurrent && monthSelected == monthIntCurrent) {
                    isCurrentDate = true;
                }

                break;
            }
            case 3: {
                if (yearSeletcedOfWeek == yearIntCurrent && weekSelected == weekIntCurrent) {
                    isCurrentDate = true;
                }

                break;
            }
            case 4: {
                isCurrentDate = true;
                break;
            }
            default:
                break;
        }

        return isCurrentDate;
    }

    /**
     * Returns the last two digits of a year, the form the day labels show. The year must have at
     * least four digits; a year ending in 31 gives "31".
     */
    public String getSimpleYear(int year) {
        return (year + "").substring(2, 4);
    }

    /**
     * Inverse of getSimpleYear for day labels: "yy" becomes "20yy".
     */
    public String getCompleteYear(String year) {
        return "20" + year;
    }

    /**
     * 获取指定日期在当年的周数
     */
    public int getWeekOfYear(Date date) {
        // Uses Monday as the first day of the week and needs all seven days for week 1, so week 1
        // is the first full Monday-to-Sunday week. Under Calendar's rules, days before it get the
        // last week number of the previous year.
        Calendar cal = Calendar.getInstance();
        cal.setFirstDayOfWeek(Calendar.MONDAY);// 设置星期一为一周开始的第一天
        cal.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        cal.setMinimalDaysInFirstWeek(7);// 设置一周最少天数为7天(防止一年的第一天未必是星期一而导致第一周不足7天)
        cal.setTime(date);
        int weeks = cal.get(Calendar.WEEK_OF_YEAR);
        Log.d("CNTerm.SalesInquireFragment", "getWeekOfYear weeks = " + weeks);
        return weeks;
    }

    /**
     * 获取季度
     */
    public int getQuarterOfYear(int month) {
        // Maps months 1-3 to 1, 4-6 to 2, 7-9 to 3 and 10-12 to 4; for example, 5 gives 2. Any
        // value outside 1 to 12 gives 0.
        int quarter = 0;
        if (month > 0 && month < 4) {
            quarter = 1;
        } else if (month >= 4 && month < 7) {
            quarter = 2;
        } else if (month >= 7 && month < 10) {
            quarter = 3;
        } else if (month >= 10 && month <= 12) {
            quarter = 4;
        }

        return quarter;
    }

    /**
     * Handles the report type dialog, where which is the chosen row index and is matched against
     * the REPORT_TYPE_ constants. Each branch calls updatePickers, which resets every selected
     * field to today's period, and then builds the label from those fields. Switching type
     * therefore lands on the current period of the new type. updateSalesData(0) then parses that
     * label again and reloads the shown list.
     */
    DialogInterface.OnClickListener onReportClickListener = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            mReportTypeDialog.dismiss();
            switch (which) {
                case REPORT_TYPE_YEAR:
                    mReportText.setText(reportTypes[0]);
                    currrentReportType = REPORT_TYPE_YEAR;
                    updatePickers();
                    mTimeText.setText(yearSelected + "年");
                    mTimeContainerEnd.setVisibility(View.GONE);
                    mWeekDateText.setVisibility(View.GONE);
                    mCurrentText.setText(getString(R.string.current_year));
                    // The button is made visible here, then updateSalesData hides it again because
                    // the period just set is the current one.
                    mCurrentText.setVisibility(View.VISIBLE);
                    mLastContainer.setVisibility(View.VISIBLE);
                    mNextContainer.setVisibility(View.VISIBLE);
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
                    mTimeText.setText(yearSeletcedOfWeek + "年" + weekSelected + "周");
                    // The week range text must be set together with the label, because the week
                    // range is read from mWeekDateText, not from the label.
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
                    // Both the start and end labels begin at today, since updatePickers has just
                    // set both day selections to today.
                    mTimeText.setText("始:" + getSimpleYear(yearSeletcedOfDay) + "/" + monthSelectedOfDay
                            + "/" + daySelected);
                    mTimeContainerEnd.setVisibility(View.VISIBLE);
                    mTimeTextEnd.setText("至:" + getSimpleYear(yearSeletcedOfDay) + "/" + monthSelectedOfDay
                            + "/" + daySelected);
                    mWeekDateText.setVisibility(View.GONE);
                    mCurrentText.setVisibility(View.GONE);
                    mLastContainer.setVisibility(View.GONE);
                    mNextContainer.setVisibility(View.GONE);
                    mCenterContainer = (LinearLayout) mView.findViewById(R.id.center_container);
                    LinearLayout.LayoutParams lp4 = (LinearLayout.LayoutParams) mCenterContainer.getLayoutParams();
                    // The day range needs two labels side by side, so the center container takes
                    // its content width plus a right margin.
                    lp4.width = LinearLayout.LayoutParams.WRAP_CONTENT;
                    lp4.rightMargin = getResources().getDimensionPixelOffset(R.dimen.time_picker_day_layout_padding);
                    mCenterContainer.setLayoutParams(lp4);
                    break;
                default:
                    break;
            }
            updateSalesData(TIME_TYPE_CHOOSEN);
        }
    };

    /**
     * Handles all view clicks, ignoring them while canClick is false. The navigation branches
     * share one pattern: skip when the target list is already shown, set mApiType for error
     * handling, read the date range, show the progress dialog, start the fetch and hide
     * breadcrumbs below the target level. The list itself changes only when the reply arrives.
     */
    @Override
    public void onClick(View v) {
        if(!canClick){
            return;
        }
        switch (v.getId()) {

            case R.id.report_container:
                String title = getResources().getString(R.string.report_dialog_title);
                // The dialog preselects the current type, and its choice returns through
                // onReportClickListener.
                mReportTypeDialog = ViewUtils.showSingleChoiceAlertDialog(getActivity(), title, reportTypes, currrentReportType,onReportClickListener);
                break;
            case R.id.time_picker_container:
                String timeTitle = getString(R.string.report_time_title);;

                // The picker opens on the current selection of the active type and reports back
                // through the matching onXxxChoosed callback, which validates the choice.
                switch (currrentReportType){
                    case 0:
                        mYearPickerDialog = ViewUtils.showYearChoiceDialog(getActivity(), timeTitle, yearOfYearPicker, yearSelected, this);
                        break;
                    case 1:
                        mQuarterPickerDialog = ViewUtils.showQuarterChoiceDialog(getActivity(), timeTitle,yearOfQuarterPicker,quarterOfQuarterPicker,yearSeletcedOfQuarter,quarterSelected, this);

                        break;
                    case 2:
                        mMonthPickerDialog = ViewUtils.showMonthChoiceDialog(getActivity(),  timeTitle, yearOfMonthPicker, monthOfMonthPicker, yearSeletcedOfMonth, monthSelected, this);
                        break;
                    case 3:
                        mWeekPickerDialog = ViewUtils.showWeekChoiceDialog(getActivity(),  timeTitle, yearOfWeekPicker, yearSeletcedOfWeek, weekSelected, this);
                        break;
                    case 4:
                        mDayPickerDialog = ViewUtils.showDayStartChoiceDialog(getActivity(),  timeTitle, yearofDayPicker, yearSeletcedOfDay,monthSelectedOfDay,  daySelected, this);
                        break;
                }
                break;
            case R.id.time_picker_container_end:
                String timeTitle1 = getString(R.string.report_time_title);

                // The end picker reports through onDayEndChoosed, which refuses an end date before
                // the start date.
                mDayPickerDialogEnd =  ViewUtils.showDayEndChoiceDialog(getActivity(),  timeTitle1, yearofDayPicker, yearSeletcedOfDayEnd,monthSelectedOfDayEnd,  daySelectedEnd, this);


                break;
            // Previous, current and next map to updateSalesData time types 1, 3 and 2.
            case R.id.last_container:
                updateSalesData(1);
                break;
            case R.id.current_text:
                updateSalesData(3);
                break;
            case R.id.next_container:
                updateSalesData(2);
                break;
            case R.id.home_icon:
                // Each leader reloads only its own home list, and only when another list is shown.
                // Other roles fall through without a fetch.
                switch (roleLevel){
                    case 1:
                        if (mAdapterType != 100) {
                            mApiType = 0;
                            Util.DatePeriodInfo datePeriodInfo = getChoosenDatePeriod();
                            showProgressDialog();
                            // Home fetch type 100 makes onLeaderSalesHomeFinished show list 100.
                            mFetcher.fetchLeaderHomeSales(100, datePeriodInfo.startDate, datePeriodInfo.endDate);
                            mRegionContainer.setVisibility(View.GONE);
                            mProvinceContainer.setVisibility(View.GONE);
                            mCityContainer.setVisibility(View.GONE);
                            mCountyContainer.setVisibility(View.GONE);
                            mManagerNameContainer.setVisibility(View.GONE);
                        }
                        break;
                    case 2:
                        if (mAdapterType != 101) {
                            mApiType = 0;
                            Util.DatePeriodInfo datePeriodInfo = getChoosenDatePeriod();
                            showProgressDialog();
                            mFetcher.fetchLeaderHomeSales(101, datePeriodInfo.startDate, datePeriodInfo.endDate);
                            mProvinceContainer.setVisibility(View.GONE);
                            mCityContainer.setVisibility(View.GONE);
                            mCountyContainer.setVisibility(View.GONE);
                            mManagerNameContainer.setVisibility(View.GONE);
                        }
                        break;
                    case 3:
                        if (mAdapterType != 102) {
                            mApiType = 0;
                            Util.DatePeriodInfo datePeriodInfo = getChoosenDatePeriod();
                            showProgressDialog();
                            mFetcher.fetchLeaderHomeSales(102, datePeriodInfo.startDate, datePeriodInfo.endDate);
                            mCityContainer.setVisibility(View.GONE);
                            mCountyContainer.setVisibility(View.GONE);
                            mManagerNameContainer.setVisibility(View.GONE);
                        }
                        break;
                    case 4:
                        if (mAdapterType != 103) {
                            mApiType = 0;
                            Util.DatePeriodInfo datePeriodInfo = getChoosenDatePeriod();
                            showProgressDialog();
                            mFetcher.fetchLeaderHomeSales(103, datePeriodInfo.startDate, datePeriodInfo.endDate);
                            mCountyContainer.setVisibility(View.GONE);
                            mManagerNameContainer.setVisibility(View.GONE);
                        }
                        break;
                }
                break;
            // A null area path asks for the platform-wide list, which the reply shows as list 0.
            case R.id.platform_text:
                if (mAdapterType != 0) {
                    mApiType = 0;
                    Util.DatePeriodInfo datePeriodInfo = getChoosenDatePeriod();
                    showProgressDialog();
                    areaInfo = null;
                    mFetcher.fetchLeaderSales(0, areaInfo, datePeriodInfo.startDate, datePeriodInfo.endDate);
                    mRegionContainer.setVisibility(View.GONE);
                    mProvinceContainer.setVisibility(View.GONE);
                    mCityContainer.setVisibility(View.GONE);
                    mCountyContainer.setVisibility(View.GONE);
                    mManagerNameContainer.setVisibility(View.GONE);
                }
                break;
            // The region breadcrumb reloads list 1 for the stored region id.
            case R.id.region_text:
                if (mAdapterType != 1) {
                    mApiType = 0;
                    Util.DatePeriodInfo datePeriodInfo = getChoosenDatePeriod();
                    showProgressDialog();
                    areaInfo = new String[1];
                    areaInfo[0] = currentRegionId;
                    mFetcher.fetchLeaderSales(1, areaInfo, datePeriodInfo.startDate, datePeriodInfo.endDate);
                    mProvinceContainer.setVisibility(View.GONE);
                    mCityContainer.setVisibility(View.GONE);
                    mCountyContainer.setVisibility(View.GONE);
                    mManagerNameContainer.setVisibility(View.GONE);
                }
                break;
            // The province breadcrumb reloads list 2, with the region and province ids as its
            // path.
            case R.id.province_text:
                if (mAdapterType != 2) {
                    mApiType = 0;
                    Util.DatePeriodInfo datePeriodInfo = getChoosenDatePeriod();
                    showProgressDialog();
                    areaInfo = new String[2];
                    areaInfo[0] = currentRegionId;
                    areaInfo[1] = currentProvinceId;
                    mFetcher.fetchLeaderSales(2, areaInfo, datePeriodInfo.startDate, datePeriodInfo.endDate);
                    mCityContainer.setVisibility(View.GONE);
                    mCountyContainer.setVisibility(View.GONE);
                    mManagerNameContainer.setVisibility(View.GONE);
                }
                break;
            // The city breadcrumb reloads list 3 with a three-id path.
            case R.id.city_text:
                if (mAdapterType != 3) {
                    mApiType = 0;
                    Util.DatePeriodInfo datePeriodInfo = getChoosenDatePeriod();
                    showProgressDialog();
                    areaInfo = new String[3];
                    areaInfo[0] = currentRegionId;
                    areaInfo[1] = currentProvinceId;
                    areaInfo[2] = currentCityId;
                    mFetcher.fetchLeaderSales(3, areaInfo, datePeriodInfo.startDate, datePeriodInfo.endDate);
                    mCountyContainer.setVisibility(View.GONE);
                    mManagerNameContainer.setVisibility(View.GONE);
                }
                break;
            // The county breadcrumb opens the shop dimension with the full four-id path. mApiType
            // 1 routes errors as county fetch errors.
            case R.id.county_text:
                if (mAdapterType != 4) {
                    mApiType = 1;
                    Util.DatePeriodInfo datePeriodInfo = getChoosenDatePeriod();
                    showProgressDialog();
                    areaInfo = new String[4];
                    areaInfo[0] = currentRegionId;
                    areaInfo[1] = currentProvinceId;
                    areaInfo[2] = currentCityId;
                    areaInfo[3] = currentCountyId;
                    mFetcher.fetchCountySales(4, areaInfo, datePeriodInfo.startDate, datePeriodInfo.endDate, "store");
                    mManagerNameContainer.setVisibility(View.GONE);
                }
                break;
            // The dimension buttons reload the same county with a different dimension. The button
            // styling is applied at once, before the reply arrives.
            case R.id.dimen_shop:
                if (mAdapterType != 4) {
                    mApiType = 1;
                    onShopBtnSelectedUI();
                    Util.DatePeriodInfo datePeriodInfo = getChoosenDatePeriod();
                    showProgressDialog();
                    areaInfo = new String[4];
                    areaInfo[0] = currentRegionId ;
                    areaInfo[1] = currentProvinceId ;
                    areaInfo[2] = currentCityId ;
                    areaInfo[3] = currentCountyId ;
                    mFetcher.fetchCountySales(4, areaInfo, datePeriodInfo.startDate, datePeriodInfo.endDate, "store");
                    mManagerNameContainer.setVisibility(View.GONE);
                }
                break;
            // Manager dimension: fetch type 5 with "supervisor".
            case R.id.dimen_manager:
                if (mAdapterType != 5) {
                    mApiType = 1;
                    onManagerBtnSelectedUI();
                    Util.DatePeriodInfo datePeriodInfo = getChoosenDatePeriod();
                    showProgressDialog();
                    areaInfo = new String[4];
                    areaInfo[0] = currentRegionId ;
                    areaInfo[1] = currentProvinceId ;
                    areaInfo[2] = currentCityId ;
                    areaInfo[3] = currentCountyId ;
                    mFetcher.fetchCountySales(5, areaInfo, datePeriodInfo.startDate, datePeriodInfo.endDate, "supervisor");
                    mManagerNameContainer.setVisibility(View.GONE);
                }
                break;
            // Promoter dimension: fetch type 6 with "seller".
            case R.id.dimen_promoter:
                if (mAdapterType != 6) {
                    mApiType = 1;
                    onPromoterBtnSelectedUI();
                    Util.DatePeriodInfo datePeriodInfo = getChoosenDatePeriod();
                    showProgressDialog();
                    areaInfo = new String[4];
                    areaInfo[0] = currentRegionId ;
                    areaInfo[1] = currentProvinceId ;
                    areaInfo[2] = currentCityId ;
                    areaInfo[3] = currentCountyId ;
                    mFetcher.fetchCountySales(6, areaInfo, datePeriodInfo.startDate, datePeriodInfo.endDate, "seller");
                    mManagerNameContainer.setVisibility(View.GONE);
                }
                break;
            // Only a store manager can return to its own list 8 this way, using its own id.
            case R.id.manager_name_text:
                if (mAdapterType != 8) {
                    if(roleLevel== 5) {
                        mApiType = 6;
                        Util.DatePeriodInfo datePeriodInfo = getChoosenDatePeriod();
                        showProgressDialog();
                        mFetcher.fetchManagerProducts(8, currentManagerId, datePeriodInfo.startDate, datePeriodInfo.endDate);
                        mPromoterNameContainer.setVisibility(View.GONE);
                        mProductNameContainer.setVisibility(View.GONE);
                        mModelNameContainer.setVisibility(View.GONE);
                    }
                }
                break;
            case R.id.promoter_name_text:
                //fetchSinglePromoterProducts
                if (mAdapterType != 9) {

                    // Store managers see only the current store's sales, so the store id is sent.
                    // Promoters send null and are not filtered by store.
                    if(roleLevel== 5 || roleLevel == 6) {
                        mApiType = 2;
                        Util.DatePeriodInfo datePeriodInfo = getChoosenDatePeriod();
                        showProgressDialog();
                        String[] arrayStore = null;
                        if(roleLevel == 5){
                            arrayStore = new String[]{currentStoreId};
                        }
                        mFetcher.fetchSinglePromoterProducts(9, currentPromoterId,"", datePeriodInfo.startDate, datePeriodInfo.endDate, arrayStore);
                        mProductNameContainer.setVisibility(View.GONE);
                        mModelNameContainer.setVisibility(View.GONE);
                    }
                }
                break;
            // Returns to model list 10 for the product stored in currentProductId.
            case R.id.product_name_text:
                if (mAdapterType != 10 ) {
                    if(roleLevel== 5 || roleLevel == 6) {
                        mApiType = 2;
                        Util.DatePeriodInfo datePeriodInfo = getChoosenDatePeriod();
                        showProgressDialog();
                        String[] arrayP = {currentProductId};
                        String[] arrayStore = null;
                        if(roleLevel == 5){
                            arrayStore = new String[]{currentStoreId};
                        }
                        mFetcher.fetchProductsModelSinglePromoter(10,currentPromoterId,"", datePeriodInfo.startDate, datePeriodInfo.endDate, arrayP, arrayStore);
                        mModelNameContainer.setVisibility(View.GONE);
                    }
                }
                break;

            // Opens product sales for what the total count stands for. For lists 4 to 6 it asks
            // for the whole county's products, titled with the county label. It sets the shop
            // count to the size of the adapter's shop dimension list, which is the last shop list
            // loaded, even while a manager or promoter list is shown. For list 7 it asks for the
            // current manager's products. Other list types do nothing here, though the date range
            // is still read.
            case R.id.total_count:
                Util.DatePeriodInfo datePeriodInfo = getChoosenDatePeriod();
                switch (mAdapterType){
                    case 4:
                        mApiType = 2;
                        showProgressDialog();
                        String paiform = mCountyText.getText().toString();
                        areaInfoProduct = new String[4];
                        areaInfoProduct[0] = currentRegionId ;
                        areaInfoProduct[1] = currentProvinceId ;
                        areaInfoProduct[2] = currentCityId ;
                        areaInfoProduct[3] = currentCountyId ;
                        mCurrentShopCount = ""+ mAdapter.getSalesDataDimenShop().size();
                        mFetcher.fetchLeaderProducts(4, paiform,areaInfoProduct, datePeriodInfo.startDate, datePeriodInfo.endDate);
                        break;
                    case 5:
                        mApiType = 2;
                        showProgressDialog();
                        String paiform1 = mCountyText.getText().toString();
                        areaInfoProduct = new String[4];
                        areaInfoProduct[0] = currentRegionId ;
                        areaInfoProduct[1] = currentProvinceId ;
                        areaInfoProduct[2] = currentCityId ;
                        areaInfoProduct[3] = currentCountyId ;
                        mCurrentShopCount = ""+ mAdapter.getSalesDataDimenShop().size();
                        mFetcher.fetchLeaderProducts(5, paiform1, areaInfoProduct,datePeriodInfo.startDate, datePeriodInfo.endDate);
                        break;
                    case 6:
                        mApiType = 2;
                        showProgressDialog();
                        String paiform2 = mCountyText.getText().toString();
                        areaInfoProduct = new String[4];
                        areaInfoProduct[0] = currentRegionId ;
                        areaInfoProduct[1] = currentProvinceId ;
                        areaInfoProduct[2] = currentCityId ;
                        areaInfoProduct[3] = currentCountyId ;
                        mCurrentShopCount = ""+ mAdapter.getSalesDataDimenShop().size();
                        mFetcher.fetchLeaderProducts(6, paiform2,areaInfoProduct, datePeriodInfo.startDate, datePeriodInfo.endDate);
                        break;
                    case 7:
                        mApiType = 2;
                        showProgressDialog();
                        String platformText = mManagerNameText.getText().toString();
                        // the platform name follows the ":" in the manager name label
                        String platform = platformText.substring(platformText.indexOf(":")+1,platformText.length());
                        mFetcher.fetchSingleManagerProducts(7, currentManagerId,platform,  datePeriodInfo.startDate, datePeriodInfo.endDate);
                        break;


                }
                break;
        }
    }

    /**
     * Reloads the shown list for a new period; timeType chooses how the range is made. 0 keeps the
     * label, 1 steps back, 2 steps forward and 3 jumps to today's period. A null range, which only
     * reversed day-mode dates produce, stops here without a fetch, and an unknown timeType does
     * the same. Otherwise the current button is updated and the list named by mAdapterType is
     * fetched again with the stored area path or ids.
     */
    public void updateSalesData(int timeType) {
        Log.d("CNTerm.SalesInquireFragment", "updateSalesData timeType = " + timeType);
        Util.DatePeriodInfo dateInfo = null;

        switch (timeType) {
            case 0:
                dateInfo = getChoosenDatePeriod();
                break;
            case 1:
                dateInfo = getLastDatePeriod();
                break;
            case 2:
                dateInfo = getNextDatePeriod();
                break;
            case 3:
                dateInfo = getCurrentDatePeriod();
                break;
            default:
                break;
        }
        if (dateInfo != null) {
            // On the current period the button is hidden: GONE in day mode, and INVISIBLE
            // elsewhere so the bar keeps its layout.
            if (isCurrentDate()) {
                if (currrentReportType == 4) {
                    mCurrentText.setVisibility(View.GONE);
                } else {
                    mCurrentText.setVisibility(View.INVISIBLE);
                }
            } else {
                mCurrentText.setVisibility(View.VISIBLE);
            }
            // Each list type is refetched with its own number as the fetch type, so the reply
            // redraws the same list. mApiType follows the kind of fetch, for error messages.
            switch (mAdapterType) {
                case 0:
                    mApiType = 0;
                    showProgressDialog();
                    // Lists 0 to 3 reuse areaInfo as the last area click set it, so the path still
                    // matches the list shown.
                    mFetcher.fetchLeaderSales(0, areaInfo, dateInfo.startDate, dateInfo.endDate);
                    break;
                case 1:
                    mApiType = 0;
                    showProgressDialog();
                    mFetcher.fetchLeaderSales(1, areaInfo, dateInfo.startDate, dateInfo.endDate);
                    break;
                case 2:
                    mApiType = 0;
                    showProgressDialog();
                    mFetcher.fetchLeaderSales(2, areaInfo, dateInfo.startDate, dateInfo.endDate);
                    break;
                case 3:
                    mApiType = 0;
                    showProgressDialog();
                    mFetcher.fetchLeaderSales(3, areaInfo, dateInfo.startDate, dateInfo.endDate);
                    break;
                case 4:
                    mApiType = 1;
                    showProgressDialog();
                    mFetcher.fetchCountySales(4, areaInfo,
                            dateInfo.startDate, dateInfo.endDate, "store");
                    break;
                case 5:
                    mApiType = 1;
                    showProgressDialog();
                    mFetcher.fetchCountySales(5, areaInfo,
                            dateInfo.startDate, dateInfo.endDate, "supervisor");
                    break;
                case 6:
                    mApiType = 1;
                    showProgressDialog();
                    mFetcher.fetchCountySales(6, areaInfo,
                            dateInfo.startDate, dateInfo.endDate, "seller");
                    break;
                case 7:
                    mApiType = 6;
                    showProgressDialog();
                    mFetcher.fetchManagerProducts(7, currentManagerId,
                            dateInfo.startDate, dateInfo.endDate);
                    break;
                case 8:
                    mApiType = 6;
                    showProgressDialog();
                    mFetcher.fetchManagerProducts(8, currentManagerId,
                            dateInfo.startDate, dateInfo.endDate);
                    break;
                // Promoter product list. Store managers are again restricted to currentStoreId.
                case 9: {
                    mApiType = 2;
                    showProgressDialog();
                    String[] shopIds = null;
                    if(roleLevel == 5){
                        shopIds = new String[] { currentStoreId };
                    }
                    mFetcher.fetchSinglePromoterProducts(9, currentPromoterId,
                            "", dateInfo.startDate, dateInfo.endDate, shopIds);
                    break;
                }
                case 10: {
                    mApiType = 2;
                    showProgressDialog();
                    String[] shopIds = null;
                    if(roleLevel == 5){
                        shopIds = new String[] { currentStoreId };
                    }
                    mFetcher.fetchProductsModelSinglePromoter(10, currentPromoterId, "",
                            dateInfo.startDate, dateInfo.endDate,
                            new String[] { currentProductId }, shopIds);
                    break;
                }
                // Order list for the promoter and model last chosen.
                case 11: {
                    mApiType = 7;
                    showProgressDialog();
                    String modeString = mProductNameText.getText().toString();
                    String model = modeString.substring(
                            modeString.indexOf(":") + 1, modeString.length());
                    String[] shopIds = null;
                    if(roleLevel == 5){
                        shopIds = new String[] { currentStoreId };
                    }
                    mFetcher.fetchDetailListInfo(11, currentPromoterId,
                            currentModelId, dateInfo.startDate, dateInfo.endDate, shopIds);
                    break;
                }
                case 100:
                    mApiType = 0;
                    showProgressDialog();
                    mFetcher.fetchLeaderHomeSales(100,
                            dateInfo.startDate, dateInfo.endDate);
                    break;
                case 101:
                    mApiType = 0;
                    showProgressDialog();
                    mFetcher.fetchLeaderHomeSales(
                            101,
                            dateInfo.startDate, dateInfo.endDate);
                    break;
                case 102:
                    mApiType = 0;
                    showProgressDialog();
                    mFetcher.fetchLeaderHomeSales(
                            102,
                            dateInfo.startDate, dateInfo.endDate);
                    break;
                case 103:
                    mApiType = 0;
                    showProgressDialog();
                    mFetcher.fetchLeaderHomeSales(
                            103,
                            dateInfo.startDate, dateInfo.endDate);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Accepts any year up to the current one, writes it as the year label and reloads with
     * timeType 0, which reads the label back. A later year only shows a toast and keeps the
     * period.
     */
    @Override
    public void onYearChoosed(int year) {
        if (year <= yearIntCurrent) {
            yearSelected = year;
            Log.d("CNTerm.SalesInquireFragment", " onYearChoosed yearSelected = " + yearSelected);
            mTimeText.setText(yearSelected + "年");
            updateSalesData(0);
        } else {
            Log.d("CNTerm.SalesInquireFragment", " onYearChoosed,  invalid !");
            ViewUtils.showToast(getActivity(),
                    getResources()
                            .getString(R.string.invalid_choosen_date),
                    true, true);
        }
    }

    @Override
    public void onQuarterChoosed(int year, int quarter) {
        // Uses the same combined key as elsewhere: Q4 of the previous year gives (Y-1)*10+4, which
        // is below Y*10+q for any quarter q.
        if (year * 10 + quarter <= (yearIntCurrent * 10)
                + quarterIntCurrent) {
            yearSeletcedOfQuarter = year;
            quarterSelected = quarter;
            Log.d("CNTerm.SalesInquireFragment", " onQuarterChoosed quarterSelected = "
                    + quarterSelected);
            mTimeText.setText(yearSeletcedOfQuarter + "年Q"
                    + quarterSelected);
            updateSalesData(0);
        } else {
            Log.d("CNTerm.SalesInquireFragment", " onQuarterChoosed,  invalid !");
            ViewUtils.showToast(getActivity(),
                    getResources()
                            .getString(R.string.invalid_choosen_date),
                    true, true);
        }
    }

    @Override
    public void onMonthChoosed(int year, int month) {
        // A later month of the current year gives a larger key and is refused.
        if (year * 100 + month <= (yearIntCurrent * 100)
                + monthIntCurrent) {
            yearSeletcedOfMonth = year;
            monthSelected = month;
            Log.d("CNTerm.SalesInquireFragment", " onMonthChoosed monthSelected = " + monthSelected);
            mTimeText.setText(yearSeletcedOfMonth + "年" + monthSelected
                    + "月");
            updateSalesData(0);
        } else {
            Log.d("CNTerm.SalesInquireFragment", " onMonthChoosed,  invalid !");
            ViewUtils.showToast(getActivity(),
                    getResources()
                            .getString(R.string.invalid_choosen_date),
                    true, true);
        }
    }

    @Override
    public void onWeekChoosed(int year, String week) {
        // The picker's week text holds the week number before the first "("; "12(" followed by a
        // range gives 12. The range shown is then recomputed with Util.getWeekDate rather than
        // taken from the picker text.
        int weekTem = Integer.parseInt(week.substring(0,
                week.indexOf("(")));
        if (year * 100 + weekTem <= (yearIntCurrent * 100)
                + weekIntCurrent) {
            yearSeletcedOfWeek = year;
            weekSelected = Integer.parseInt(week.substring(0,
                    week.indexOf("(")));
            weekSelectedDate = Util.getWeekDate(year,
                    weekSelected);
            Log.d("CNTerm.SalesInquireFragment", " onWeekChoosed weekSelected = " + weekSelected);
            mTimeText.setText(yearSeletcedOfWeek + "年" + weekSelected
                    + "周");
            mWeekDateText.setText(weekSelectedDate);
            mWeekDateText.setVisibility(View.VISIBLE);
            updateSalesData(0);
        } else {
            Log.d("CNTerm.SalesInquireFragment", " onWeekChoosed,  invalid !");
            ViewUtils.showToast(getActivity(),
                    getResources()
                            .getString(R.string.invalid_choosen_date),
                    true, true);
        }
    }

    @Override
    public void onDayStartChoosed(int year, int month, int day) {
        boolean bValid = false;
        // Dates are compared as year*10000+month*100+day, so month 3 day 9 gives ...0309. The
        // start must be no later than today and no later than the current end.
        if (year * 10000 + month * 100 + day <= (yearIntCurrent * 10000)
                + monthIntCurrent * 100 + dayIntCurrent) {
            bValid = true;
        }
        boolean bValidEndDate = false;
        if (year * 10000 + month * 100 + day <= (yearSeletcedOfDayEnd * 10000)
                + monthSelectedOfDayEnd * 100 + daySelectedEnd) {
            bValidEndDate = true;
        }
        if (bValid && bValidEndDate) {
            yearSeletcedOfDay = year;
            monthSelectedOfDay = month;
            daySelected = day;
            mTimeText.setText("始:" + getSimpleYear(yearSeletcedOfDay)
                    + "/" + monthSelectedOfDay + "/" + daySelected);
            updateSalesData(0);
        } else {
            Log.d("CNTerm.SalesInquireFragment", " onDayStartChoosed,  invalid !");
            // When both checks fail, only the invalid date message is shown.
            if (!bValid) {
                ViewUtils.showToast(getActivity(),
                        getResources().getString(R.string.invalid_choosen_date), true,
                        true);
            } else if (!bValidEndDate) {
                ViewUtils.showToast(getActivity(),
                        getResources().getString(R.string.invalid_choosen_end_date), true,
                        true);
            }
        }
    }

    @Override
    public void onDayEndChoosed(int year, int month, int day) {
        boolean bValid = false;
        // The end must be no later than today and no earlier than the start. An end before the
        // start shows the invalid end date message.
        if (year * 10000 + month * 100 + day <= (yearIntCurrent * 10000)
                + monthIntCurrent * 100 + dayIntCurrent) {
            bValid = true;
        }
        boolean bValidStartDate = false;
        if (year * 10000 + month * 100 + day >= (yearSeletcedOfDay * 10000)
                + monthSelectedOfDay * 100 + daySelected) {
            bValidStartDate = true;
        }
        if (bValid && bValidStartDate) {
            yearSeletcedOfDayEnd = year;
            monthSelectedOfDayEnd = month;
            daySelectedEnd = day;
            mTimeTextEnd.setText("至:" + getSimpleYear(yearSeletcedOfDayEnd)
                    + "/" + monthSelectedOfDayEnd + "/" + daySelectedEnd);
            updateSalesData(0);
        } else {
            Log.d("CNTerm.SalesInquireFragment", " onDayEndChoosed,  invalid !");
            if (!bValid) {
                ViewUtils.showToast(getActivity(),
                        getResources().getString(R.string.invalid_choosen_date), true,
                        true);
            } else if (!bValidStartDate) {
                ViewUtils.showToast(getActivity(),
                        getResources().getString(R.string.invalid_choosen_end_date), true,
                        true);
            }
        }
    }

    /**
     * Rebuilds the picker ranges and resets every selected field to today's period, including both
     * ends of the day range. It runs at startup and at every report type change, so a selection
     * does not survive a type switch. The week selection uses Util.getWeekOfYear on today's date,
     * not weekIntCurrent from this class's getWeekOfYear.
     */
    public void updatePickers() {
        int i = 0;
        yearOfYearPicker = new int[10];
        for (i = 0; i < 10; i++) {
            // Index 0 is the current year minus 9 and index 9 is the current year, giving ten
            // years that end now.
            yearOfYearPicker[i] = yearIntCurrent - (9 - i);
        }
        yearSelected = yearIntCurrent;

        // The quarter, month, week and day pickers reuse this same array object rather than copies
        // of it.
        yearOfQuarterPicker = yearOfYearPicker;
        quarterOfQuarterPicker = new int[4];
        for (i = 0; i < quarterOfQuarterPicker.length; i++) {
            quarterOfQuarterPicker[i] = i + 1;
        }

        yearSeletcedOfQuarter = yearIntCurrent;
        quarterSelected = getQuarterOfYear(monthIntCurrent);

        yearOfMonthPicker = yearOfQuarterPicker;

        monthOfMonthPicker = new int[12];
        for (i = 0; i < monthOfMonthPicker.length; i++) {
            monthOfMonthPicker[i] = i + 1;
        }
        yearSeletcedOfMonth = yearIntCurrent;
        monthSelected = monthIntCurrent;

        yearOfWeekPicker = yearOfMonthPicker;

        yearSeletcedOfWeek = yearIntCurrent;
        weekSelected = Util.getWeekOfYear(new Date());
        weekSelectedDate = Util.getWeekDate(yearSeletcedOfWeek,
                weekSelected);

        yearSeletcedOfDay = yearIntCurrent;
        monthSelectedOfDay = monthIntCurrent;
        daySelected = dayIntCurrent;
        yearSeletcedOfDayEnd = yearIntCurrent;
        monthSelectedOfDayEnd = monthIntCurrent;
        daySelectedEnd = dayIntCurrent;
        yearofDayPicker = yearOfMonthPicker;
    }

    /**
     * Styles the shop button, leftmost of three, as selected. The selected outer button takes the
     * wider width that includes the divider and pads its inner side, and the divider next to it is
     * hidden while the other divider stays visible. The other two buttons lose their background
     * and take the unselected text color.
     */
    public void onShopBtnSelectedUI() {
        LinearLayout.LayoutParams dimenShoplp = (LinearLayout.LayoutParams) mDimenShopText
                .getLayoutParams();
        dimenShoplp.width = getResources().getDimensionPixelOffset(
                R.dimen.dimen_group_btn_width_with_divider);
        mDimenShopText.setLayoutParams(dimenShoplp);
        mDimenShopText.setPadding(0, 0, getResources()
                .getDimensionPixelOffset(R.dimen.divider_view_width), 0);
        dimenDivider1.setVisibility(View.GONE);

        LinearLayout.LayoutParams dimemPromoterLp = (LinearLayout.LayoutParams) mDimenPromoterText
                .getLayoutParams();
        dimemPromoterLp.width = getResources().getDimensionPixelOffset(
                R.dimen.dimen_group_btn_width);
        mDimenPromoterText.setLayoutParams(dimemPromoterLp);
        mDimenPromoterText.setPadding(0, 0, 0, 0);
        dimenDivider2.setVisibility(View.VISIBLE);

        mDimenShopText.setBackground(getResources().getDrawable(
                R.drawable.dimen_group_btn_selected_left));
        mDimenShopText.setTextColor(getResources().getColor(R.color.white));
        mDimenManagerText.setBackground(null);
        mDimenManagerText.setTextColor(getResources().getColor(
                R.color.common_group_button_selected));
        mDimenPromoterText.setBackground(null);
        mDimenPromoterText.setTextColor(getResources().getColor(
                R.color.common_group_button_selected));
    }

    /**
     * Center button selected: both outer buttons get the normal width without padding, and both
     * dividers are shown.
     */
    public void onManagerBtnSelectedUI() {

        LinearLayout.LayoutParams dimenShoplp1 = (LinearLayout.LayoutParams) mDimenShopText
                .getLayoutParams();
        dimenShoplp1.width = getResources().getDimensionPixelOffset(
                R.dimen.dimen_group_btn_width);
        mDimenShopText.setLayoutParams(dimenShoplp1);
        mDimenShopText.setPadding(0, 0, 0, 0);
        dimenDivider1.setVisibility(View.VISIBLE);

        LinearLayout.LayoutParams dimenPromoterlp = (LinearLayout.LayoutParams) mDimenPromoterText
                .getLayoutParams();
        dimenPromoterlp.width = getResources().getDimensionPixelOffset(
                R.dimen.dimen_group_btn_width);
        mDimenPromoterText.setLayoutParams(dimenPromoterlp);
        mDimenPromoterText.setPadding(0, 0, 0, 0);
        dimenDivider2.setVisibility(View.VISIBLE);

        mDimenManagerText.setBackground(getResources().getDrawable(
                R.drawable.dimen_group_btn_selected_center));
        mDimenManagerText.setTextColor(getResources().getColor(R.color.white));
        mDimenShopText.setBackground(null);
        mDimenShopText.setTextColor(getResources().getColor(
                R.color.common_group_button_selected));
        mDimenPromoterText.setBackground(null);
        mDimenPromoterText.setTextColor(getResources().getColor(
                R.color.common_group_button_selected));
    }

    /**
     * Mirrors the shop styling for the rightmost promoter button, padding its left side and hiding
     * the second divider.
     */
    public void onPromoterBtnSelectedUI() {
        LinearLayout.LayoutParams dimenShoplp2 = (LinearLayout.LayoutParams) mDimenShopText
                .getLayoutParams();
        dimenShoplp2.width = getResources().getDimensionPixelOffset(
                R.dimen.dimen_group_btn_width);
        mDimenShopText.setLayoutParams(dimenShoplp2);
        mDimenShopText.setPadding(0, 0, 0, 0);
        dimenDivider1.setVisibility(View.VISIBLE);

        LinearLayout.LayoutParams dimenPromoterlp2 = (LinearLayout.LayoutParams) mDimenPromoterText
                .getLayoutParams();
        dimenPromoterlp2.width = getResources().getDimensionPixelOffset(
                R.dimen.dimen_group_btn_width_with_divider);
        mDimenPromoterText.setLayoutParams(dimenPromoterlp2);
        mDimenPromoterText.setPadding(getResources().getDimensionPixelOffset(
                R.dimen.divider_view_width), 0, 0, 0);
        dimenDivider2.setVisibility(View.GONE);

        mDimenPromoterText.setBackground(getResources().getDrawable(
                R.drawable.dimen_group_btn_selected_right));
        mDimenPromoterText.setTextColor(getResources().getColor(R.color.white));
        mDimenShopText.setBackground(null);
        mDimenShopText.setTextColor(getResources().getColor(
                R.color.common_group_button_selected));
        mDimenManagerText.setBackground(null);
        mDimenManagerText.setTextColor(getResources().getColor(
                R.color.common_group_button_selected));
    }

    /**
     * Hides or shows the report dimension block together with its divider.
     */
    public void hideTotalContainer(boolean isHide) {
        if (isHide) {
            mReportDimenContainer.setVisibility(View.GONE);
            mReportDivider.setVisibility(View.GONE);
        } else {
            mReportDimenContainer.setVisibility(View.VISIBLE);
            mReportDivider.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sorts the area rows with AreaSales.comparator and puts a total row first, named with the
     * platform total label and with areaId "-1". The total's store, supervisor and seller sales
     * and counts are summed as integers parsed from the text fields, starting from the new row's
     * own values. For example, two rows with store sales "5" and "7" give "12" when the new row
     * starts at "0". A null or empty list is returned as is, without a total row.
     */
    public ArrayList<AreaSales> arrangeAreaInfoList(
            ArrayList<AreaSales> tempList) {
        if (tempList != null && tempList.size() > 0) {
            Collections.sort(tempList, AreaSales.comparator);
            AreaSales areaInfo = new AreaSales();
            areaInfo.areaName = getResources().getString(
                    R.string.total_text_platform);
            areaInfo.areaId = "-1";
            for (int i = 0; i < tempList.size(); i++) {
                areaInfo.storeInfo.sales = ""
                        + (Integer.parseInt(areaInfo.storeInfo.sales) + Integer
                                .parseInt(tempList.get(i).storeInfo.sales));
                areaInfo.storeInfo.count = ""
                        + (Integer.parseInt(areaInfo.storeInfo.count) + Integer
                                .parseInt(tempList.get(i).storeInfo.count));
                areaInfo.supervisorInfo.sales = ""
                        + (Integer.parseInt(areaInfo.supervisorInfo.sales) + Integer
                                .parseInt(tempList.get(i).supervisorInfo.sales));
                areaInfo.supervisorInfo.count = ""
                        + (Integer.parseInt(areaInfo.supervisorInfo.count) + Integer
                                .parseInt(tempList.get(i).supervisorInfo.count));
                areaInfo.sellerInfo.sales = ""
                        + (Integer.parseInt(areaInfo.sellerInfo.sales) + Integer
                                .parseInt(tempList.get(i).sellerInfo.sales));
                areaInfo.sellerInfo.count = ""
                        + (Integer.parseInt(areaInfo.sellerInfo.count) + Integer
                                .parseInt(tempList.get(i).sellerInfo.count));
            }
            // The total row goes in at index 0 after sorting, so it stays first; this is why
            // position 0 is the total in the area lists.
            tempList.add(0, areaInfo);
        }
        return tempList;
    }

    // Sorts the list and prepends a summary row holding the totals of all entries
    public ArrayList<AreaSalesHome> arrangeAreaInfoListHome(ArrayList<AreaSalesHome> sales) {
        // Unlike arrangeAreaInfoList, this method sorts before the size check. The total row gets
        // the total label in all four area name fields, so it reads correctly at any home level,
        // and its area ids stay unset. The sums work as in arrangeAreaInfoList.
        Collections.sort(sales, AreaSalesHome.comparator);
        if (sales != null && sales.size() > 0) {
            AreaSalesHome totalSales = new AreaSalesHome();
            totalSales.areaInfo = new AreaInfo();
            totalSales.areaInfo.platformName = getResources().getString(R.string.total_text_platform);
            totalSales.areaInfo.provinceName = getResources().getString(R.string.total_text_platform);
            totalSales.areaInfo.cityName = getResources().getString(R.string.total_text_platform);
            totalSales.areaInfo.districtName = getResources().getString(R.string.total_text_platform);
            for (int i = 0; i < sales.size(); i++) {
                totalSales.storeInfo.sales = "" + (Integer.parseInt(totalSales.storeInfo.sales) + Integer.parseInt(sales.get(i).storeInfo.sales));
                totalSales.storeInfo.count = "" + (Integer.parseInt(totalSales.storeInfo.count) + Integer.parseInt(sales.get(i).storeInfo.count));
                totalSales.supervisorInfo.sales = "" + (Integer.parseInt(totalSales.supervisorInfo.sales) + Integer.parseInt(sales.get(i).supervisorInfo.sales));
                totalSales.supervisorInfo.count = "" + (Integer.parseInt(totalSales.supervisorInfo.count) + Integer.parseInt(sales.get(i).supervisorInfo.count));
                totalSales.sellerInfo.sales = "" + (Integer.parseInt(totalSales.sellerInfo.sales) + Integer.parseInt(sales.get(i).sellerInfo.sales));
                totalSales.sellerInfo.count = "" + (Integer.parseInt(totalSales.sellerInfo.count) + Integer.parseInt(sales.get(i).sellerInfo.count));
            }
            sales.add(0, totalSales);
        }
        return sales;
    }

    /**
     * Shows home list 100. The adapter is set again and notified so the list rebuilds from the new
     * data. Header 1 is shown, the dimension bar and report block are hidden, and the total count
     * shows the adapter total in the theme color.
     */
    public void showPlatformDataHome(ArrayList<AreaSalesHome> salesDataPlatformHome) {
        Log.d("CNTerm.SalesInquireFragment", "showPlatformDataHome count = " + salesDataPlatformHome.size());
        mAdapterType = 100;
        mAdapter.setSalesDataPlatformHome(arrangeAreaInfoListHome(salesDataPlatformHome), mAdapterType);
        mListView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
        mListHeader1.setVisibility(View.VISIBLE);
        mListHeader2.setVisibility(View.GONE);
        mTotalCount.setText(mAdapter.getTotalCount() + "");
        mTotalCount.setTextColor(getResources().getColor(R.color.common_theme_color_blue));
        mDimenContainer.setVisibility(View.GONE);
        hideTotalContainer(true);
        scrollTitleToEnd();
    }

    /**
     * Home list 101, with the same layout as list 100.
     */
    public void showProvinceDataHome(ArrayList<AreaSalesHome> salesDataProvinceHome) {
        Log.d("CNTerm.SalesInquireFragment", "showProvinceDataHome count = " + salesDataProvinceHome.size());
        mAdapterType = 101;
        mAdapter.setSalesDataProvinceHome(arrangeAreaInfoListHome(salesDataProvinceHome), mAdapterType);
        mListView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
        mDimenContainer.setVisibility(View.GONE);
        mListHeader1.setVisibility(View.VISIBLE);
        mListHeader2.setVisibility(View.GONE);
        mTotalCount.setText(mAdapter.getTotalCount() + "");
        mTotalCount.setTextColor(getResources().getColor(R.color.common_theme_color_blue));
        hideTotalContainer(true);
        scrollTitleToEnd();
    }

    /**
     * Home list 102, with the same layout as list 100.
     */
    public void showCityDataHome(ArrayList<AreaSalesHome> salesDataCityHome) {
        Log.d("CNTerm.SalesInquireFragment", "showCityDataHome count = " + salesDataCityHome.size());
        mAdapterType = 102;
        mAdapter.setSalesDataCityHome(arrangeAreaInfoListHome(salesDataCityHome), mAdapterType);
        mListView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
        mDimenContainer.setVisibility(View.GONE);
        mListHeader1.setVisibility(View.VISIBLE);
        mListHeader2.setVisibility(View.GONE);
        mTotalCount.setText(mAdapter.getTotalCount() + "");
        mTotalCount.setTextColor(getResources().getColor(R.color.common_theme_color_blue));
        hideTotalContainer(true);
        scrollTitleToEnd();
    }

    /**
     * Home list 103, whose rows open a county's shop dimension.
     */
    public void showCountyDataHome(ArrayList<AreaSalesHome> salesDataCountyHome) {
        Log.d("CNTerm.SalesInquireFragment", "showCountyDataHome count = " + salesDataCountyHome.size());
        mAdapterType = 103;
        mAdapter.setSalesDataCountyHome(arrangeAreaInfoListHome(salesDataCountyHome), mAdapterType);
        mListView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
        mDimenContainer.setVisibility(View.GONE);
        mListHeader1.setVisibility(View.VISIBLE);
        mListHeader2.setVisibility(View.GONE);
        mTotalCount.setText(mAdapter.getTotalCount() + "");
        mTotalCount.setTextColor(getResources().getColor(R.color.common_theme_color_blue));
        hideTotalContainer(true);
        scrollTitleToEnd();
    }

    /**
     * Area list 0, with the total row added. Row taps skip position 0, and the detail handlers
     * treat that row as the total.
     */
    public void showPlatformData(ArrayList<AreaSales> salesDataPlatform) {
        Log.d("CNTerm.SalesInquireFragment", "showPlatformData count = " + salesDataPlatform.size());
        mAdapterType = 0;
        mAdapter.setSalesDataPlatform(arrangeAreaInfoList(salesDataPlatform), mAdapterType);
        mListView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
        mListHeader1.setVisibility(View.VISIBLE);
        mListHeader2.setVisibility(View.GONE);
        mTotalCount.setText(mAdapter.getTotalCount() + "");
        mTotalCount.setTextColor(getResources().getColor(R.color.common_theme_color_blue));
        mDimenContainer.setVisibility(View.GONE);
        hideTotalContainer(true);
        scrollTitleToEnd();
    }

    /**
     * Area list 1 under the current region.
     */
    public void showProvinceData(ArrayList<AreaSales> salesDataProvince) {
        Log.d("CNTerm.SalesInquireFragment", "showProvinceData count = " + salesDataProvince.size());
        mAdapterType = 1;
        mAdapter.setSalesDataProvince(arrangeAreaInfoList(salesDataProvince), mAdapterType);
        mListView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
        mDimenContainer.setVisibility(View.GONE);
        mListHeader1.setVisibility(View.VISIBLE);
        mListHeader2.setVisibility(View.GONE);
        mTotalCount.setText(mAdapter.getTotalCount() + "");
        mTotalCount.setTextColor(getResources().getColor(R.color.common_theme_color_blue));
        hideTotalContainer(true);
        scrollTitleToEnd();
    }

    /**
     * Area list 2 under the current province.
     */
    public void showCityData(ArrayList<AreaSales> salesDataCity) {
        Log.d("CNTerm.SalesInquireFragment", "showCityData count = " + salesDataCity.size());
        mAdapterType = 2;
        mAdapter.setSalesDataCity(arrangeAreaInfoList(salesDataCity), mAdapterType);
        mListView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
        mDimenContainer.setVisibility(View.GONE);
        mListHeader1.setVisibility(View.VISIBLE);
        mListHeader2.setVisibility(View.GONE);
        mTotalCount.setText(mAdapter.getTotalCount() + "");
        mTotalCount.setTextColor(getResources().getColor(R.color.common_theme_color_blue));
        hideTotalContainer(true);
        scrollTitleToEnd();
    }

    /**
     * Area list 3, whose rows open the county's shop dimension.
     */
    public void showCountyData(ArrayList<AreaSales> salesDataCounty) {
        Log.d("CNTerm.SalesInquireFragment", "showCountyData count = " + salesDataCounty.size());
        mAdapterType = 3;
        mAdapter.setSalesDataCounty(arrangeAreaInfoList(salesDataCounty), mAdapterType);
        mListView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
        mDimenContainer.setVisibility(View.GONE);
        mListHeader1.setVisibility(View.VISIBLE);
        mListHeader2.setVisibility(View.GONE);
        mTotalCount.setText(mAdapter.getTotalCount() + "");
        mTotalCount.setTextColor(getResources().getColor(R.color.common_theme_color_blue));
        hideTotalContainer(true);
        scrollTitleToEnd();
    }

    /**
     * County shop list 4, sorted, with no total row. The dimension bar appears with shop selected,
     * and header 2 shows store and sales columns. The total count becomes clickable only when
     * nonzero, so an empty list cannot open a product view.
     */
    public void showDimenShopData(ArrayList<DistrictSales> salesDataDimenShop) {
        Log.d("CNTerm.SalesInquireFragment", "showDimenShopData count = " + salesDataDimenShop.size());
        mAdapterType = 4;
        Collections.sort(salesDataDimenShop, DistrictSales.comparator);
        mAdapter.setSalesDataDimenShop(salesDataDimenShop, mAdapterType);
        mListView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
        mDimenContainer.setVisibility(View.VISIBLE);
        onShopBtnSelectedUI();
        mListHeader1.setVisibility(View.GONE);
        mListHeader2.setVisibility(View.VISIBLE);
        mBlankHeadView.setVisibility(View.GONE);
        mHeaderItem1.setText(getString(R.string.header_store_text));
        mHeaderItem3.setText(getString(R.string.list_sales_count_text));
        mHeaderItem2.setVisibility(View.GONE);
        mTotalCount.setText(mAdapter.getTotalCount() + "");
        if (mAdapter.getTotalCount() == 0) {
            mTotalCount.setTextColor(getResources().getColor(R.color.common_edit_text_color));
            mTotalCount.setClickable(false);
        } else {
            mTotalCount.setTextColor(getResources().getColor(R.color.common_theme_color_blue));
            mTotalCount.setClickable(true);
        }
        hideTotalContainer(false);
        scrollTitleToEnd();
    }

    /**
     * Manager list 5. It leaves the total count text and its clickability as the previous list set
     * them.
     */
    public void showDimenManagerData(ArrayList<DistrictSales> salesDataDimenManager) {
        Log.d("CNTerm.SalesInquireFragment", "showDimenManagerData count = " + salesDataDimenManager.size());
        mAdapterType = 5;
        Collections.sort(salesDataDimenManager, DistrictSales.comparator);
        mAdapter.setSalesDataDimenManager(salesDataDimenManager, mAdapterType);
        mListView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
        mDimenContainer.setVisibility(View.VISIBLE);
        mListHeader1.setVisibility(View.GONE);
        mListHeader2.setVisibility(View.VISIBLE);
        mBlankHeadView.setVisibility(View.VISIBLE);
        mHeaderItem1.setText(getString(R.string.header_manager_text));
        mHeaderItem3.setText(getString(R.string.list_sales_count_text));
        mHeaderItem2.setVisibility(View.GONE);
        hideTotalContainer(false);
        scrollTitleToEnd();
    }

    /**
     * Promoter list 6, with a level column. As in list 5, the total count is left as before.
     */
    public void showDimenPromoterData(ArrayList<DistrictSales> salesDataDimenPromoter) {
        Log.d("CNTerm.SalesInquireFragment", "showDimenPromoterData count = " + salesDataDimenPromoter.size());
        mAdapterType = 6;
        Collections.sort(salesDataDimenPromoter, DistrictSales.comparator);
        mAdapter.setSalesDataDimenPromoter(salesDataDimenPromoter, mAdapterType);
        mListView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
        mDimenContainer.setVisibility(View.VISIBLE);
        mListHeader1.setVisibility(View.GONE);
        mListHeader2.setVisibility(View.VISIBLE);
        mBlankHeadView.setVisibility(View.GONE);
        mHeaderItem2.setText(getString(R.string.list_level));
        mHeaderItem3.setText(getString(R.string.list_sales_count_text));
        mHeaderItem2.setVisibility(View.VISIBLE);
        hideTotalContainer(false);
        scrollTitleToEnd();
    }

    /**
     * Manager shop detail list 7, with store and promoter columns. The total count is clickable
     * only when nonzero.
     */
    public void showDimenDetailData(ArrayList<SupervisorSales> salesDataDimenDetail) {
        Log.d("CNTerm.SalesInquireFragment", "showDimenDetailData count = " + salesDataDimenDetail.size());
        mAdapterType = 7;
        Collections.sort(salesDataDimenDetail, SupervisorSales.comparator);
        mAdapter.setSalesDataDimenDetail(salesDataDimenDetail, mAdapterType);
        mListView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
        mDimenContainer.setVisibility(View.GONE);
        mListHeader1.setVisibility(View.GONE);
        mListHeader2.setVisibility(View.VISIBLE);
        mBlankHeadView.setVisibility(View.GONE);
        mHeaderItem1.setText(getString(R.string.header_store_text));
        mHeaderItem2.setText(getString(R.string.header_promoter_text));
        mHeaderItem2.setVisibility(View.VISIBLE);
        mHeaderItem3.setText(getString(R.string.list_sales_count_text));
        mTotalCount.setText(mAdapter.getTotalCount() + "");
        if (mAdapter.getTotalCount() == 0) {
            mTotalCount.setTextColor(getResources().getColor(R.color.common_edit_text_color));
            mTotalCount.setClickable(false);
        } else {
            mTotalCount.setTextColor(getResources().getColor(R.color.common_theme_color_blue));
            mTotalCount.setClickable(true);
        }
        hideTotalContainer(false);
        scrollTitleToEnd();
    }

    /**
     * A manager's own list 8. The total count is shown as plain text, and the valid count line
     * appears only for month reports.
     */
    public void showManagerData(ArrayList<SupervisorSales> salesManagerData) {
        Log.d("CNTerm.SalesInquireFragment", "showManagerData count = " + salesManagerData.size());
        mAdapterType = 8;
        Collections.sort(salesManagerData, SupervisorSales.comparator);
        mAdapter.setSalesDataManager(salesManagerData, mAdapterType);
        mListView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
        mDimenContainer.setVisibility(View.GONE);
        mListHeader1.setVisibility(View.GONE);
        mListHeader2.setVisibility(View.VISIBLE);
        mBlankHeadView.setVisibility(View.VISIBLE);
        mHeaderItem1.setText(getString(R.string.header_store_text));
        mHeaderItem2.setText(getString(R.string.header_promoter_text));
        mHeaderItem2.setVisibility(View.VISIBLE);
        mHeaderItem3.setText(getString(R.string.list_sales_count_text));
        mTotalCount.setText(mAdapter.getTotalCount() + "");
        mTotalCount.setTextColor(getResources().getColor(R.color.common_edit_text_color));
        if (currrentReportType == 2) {
            tv_valid_count.setVisibility(View.VISIBLE);
            tv_valid_count.setText(String.format(getResources().getString(R.string.valid_num),  mAdapter.getValidCount() + ""));
        } else {
            tv_valid_count.setVisibility(View.GONE);
        }
        hideTotalContainer(false);
        scrollTitleToEnd();
    }

    /**
     * Promoter product list 9, with product and sales columns.
     */
    public void showPromoterProductData(ArrayList<ProductSales> salesProductData) {
        Log.d("CNTerm.SalesInquireFragment", "showPromoterProductData count = " + salesProductData.size());
        mAdapterType = 9;
        Collections.sort(salesProductData, ProductSales.comparator);
        mAdapter.setSalesDataProductPromoter(salesProductData, mAdapterType);
        mListView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
        mDimenContainer.setVisibility(View.GONE);
        mListHeader1.setVisibility(View.GONE);
        mListHeader2.setVisibility(View.VISIBLE);
        mBlankHeadView.setVisibility(View.VISIBLE);
        mHeaderItem1.setText(getString(R.string.header_product_text));
        mHeaderItem2.setVisibility(View.GONE);
        mHeaderItem3.setText(getString(R.string.list_sales_count_text));
        mTotalCount.setText(mAdapter.getTotalCount() + "");
        mTotalCount.setTextColor(getResources().getColor(R.color.common_edit_text_color));
        if (currrentReportType == 2) {
            tv_valid_count.setVisibility(View.VISIBLE);
            tv_valid_count.setText(String.format(getResources().getString(R.string.valid_num),  mAdapter.getValidCount() + ""));
        } else {
            tv_valid_count.setVisibility(View.GONE);
        }
        hideTotalContainer(false);
        scrollTitleToEnd();
    }

    /**
     * Model list 10, built from the products stored under the first series name in seriesList. A
     * missing map entry gives an empty list. Here the adapter is set before its data and then
     * notified.
     */
    public void showModelProductData(ModelSales salesModelData) {
        Log.d("CNTerm.SalesInquireFragment", "showmModelProductData ");
        mAdapterType = 10;
        // Only the first series is shown; other entries in productSalesMap are not read.
        ArrayList<ProductSales> salesModelList = (ArrayList<ProductSales>) salesModelData.productSalesMap.get(salesModelData.seriesList[0]);
        if (salesModelList == null) {
            salesModelList = new ArrayList<ProductSales>();
        }
        Collections.sort(salesModelList, ProductSales.comparator);
        mListView.setAdapter(mAdapter);
        mAdapter.setSalesDataModelProduct(salesModelList, mAdapterType);
        mAdapter.notifyDataSetChanged();
        mDimenContainer.setVisibility(View.GONE);
        mListHeader1.setVisibility(View.GONE);
        mListHeader2.setVisibility(View.VISIBLE);
        mBlankHeadView.setVisibility(View.VISIBLE);
        mHeaderItem1.setText(getString(R.string.header_model_text));
        mHeaderItem2.setVisibility(View.GONE);
        mHeaderItem3.setText(getString(R.string.list_sales_count_text));
        mTotalCount.setText(mAdapter.getTotalCount() + "");
        mTotalCount.setTextColor(getResources().getColor(R.color.common_edit_text_color));
        if (currrentReportType == 2) {
            tv_valid_count.setVisibility(View.VISIBLE);
            tv_valid_count.setText(String.format(getResources().getString(R.string.valid_num),  mAdapter.getValidCount() + ""));
        } else {
            tv_valid_count.setVisibility(View.GONE);
        }
        hideTotalContainer(false);
        scrollTitleToEnd();
    }

    /**
     * Order list 11, with product, model and time columns.
     */
    public void showDetailProductData(ArrayList<SimpleOrderInfo> salesDetailData) {
        Log.d("CNTerm.SalesInquireFragment", "showmDetailProductData count = " + salesDetailData.size());
        mAdapterType = 11;
        Collections.sort(salesDetailData, SimpleOrderInfo.comparator);
        mListView.setAdapter(mAdapter);
        mAdapter.setSalesDataDetailProduct(salesDetailData, mAdapterType);
        mAdapter.notifyDataSetChanged();
        mDimenContainer.setVisibility(View.GONE);
        mListHeader1.setVisibility(View.GONE);
        mListHeader2.setVisibility(View.VISIBLE);
        mBlankHeadView.setVisibility(View.VISIBLE);
        mHeaderItem1.setText(getString(R.string.header_product_text));
        mHeaderItem2.setText(getString(R.string.header_model_text));
        mHeaderItem2.setVisibility(View.VISIBLE);
        mHeaderItem3.setText(getString(R.string.header_time_text));
        mTotalCount.setText(mAdapter.getTotalCount() + "");
        mTotalCount.setTextColor(getResources().getColor(R.color.common_edit_text_color));
        if (currrentReportType == 2) {
            tv_valid_count.setVisibility(View.VISIBLE);
            tv_valid_count.setText(String.format(getResources().getString(R.string.valid_num),  mAdapter.getValidCount() + ""));
        } else {
            tv_valid_count.setVisibility(View.GONE);
        }
        hideTotalContainer(false);
        scrollTitleToEnd();
    }

    /**
     * The scroll waits 200 ms, so it runs after the bar has laid out the containers just shown or
     * hidden.
     */
    public void scrollTitleToEnd() {
        mScollTitle.postDelayed(new Runnable() {
            @Override
            public void run() {
                mScollTitle.scrollTo(scollDistance, 0);
            }
        }, 200);
    }

    /*
     * Goes back one level in the sales list when possible.
     * Returns false if a level was re-queried, true if the activity may finish.
     */
    public boolean onFinishActivity() {
        Log.d("CNTerm.SalesInquireFragment", "onFinishActivity mAdapterType = " + mAdapterType +
                ", roleLevel = " + roleLevel);
        // Each branch refetches the list one level above mAdapterType, but only if that level is
        // still inside the user's role. The role's own top list, or list 8 for a store manager,
        // matches no branch and returns true.
        boolean result = true;

        // A role level outside 1 to 6 means startLoading matched no role, so nothing is refetched.
        if (roleLevel < 1 || roleLevel > 6) {
            Log.d("CNTerm.SalesInquireFragment", "invalid role = " + roleLevel);
            return result;
        }
        // Reading the range also refreshes the next button for the shown period.
        final Util.DatePeriodInfo dateInfo = getChoosenDatePeriod();
        // A region leader on a region's province list goes back to home list 100.
        if (mAdapterType == 1 && roleLevel == 1) {
            mApiType = 0;
            showProgressDialog();
            mFetcher.fetchLeaderHomeSales(100, dateInfo.startDate, dateInfo.endDate);
            mRegionContainer.setVisibility(View.GONE);
            result = false;

        } else if (mAdapterType == 2 && roleLevel <= 2) {
            // From a province's city list, a province leader returns to home list 101 and a region
            // leader returns to the region's list 1.
            mApiType = 0;
            showProgressDialog();
            if (roleLevel == 2) {
                mFetcher.fetchLeaderHomeSales(101, dateInfo.startDate, dateInfo.endDate);
            } else {
                areaInfo = new String[1];
                areaInfo[0] = currentRegionId;
                mFetcher.fetchLeaderSales(1, areaInfo, dateInfo.startDate, dateInfo.endDate);
            }
            mProvinceContainer.setVisibility(View.GONE);
            result = false;

        }  else if (mAdapterType == 3 && roleLevel <= 3) {
            // From a city's county list, a city leader returns to home list 102 and higher leaders
            // return to list 2.
            mApiType = 0;
            showProgressDialog();
            if (roleLevel == 3) {
                mFetcher.fetchLeaderHomeSales(102, dateInfo.startDate, dateInfo.endDate);
            } else {
                areaInfo = new String[2];
                areaInfo[0] = currentRegionId;;
                areaInfo[1] = currentProvinceId;
                mFetcher.fetchLeaderSales(2, areaInfo, dateInfo.startDate, dateInfo.endDate);
            }
            mCityContainer.setVisibility(View.GONE);
            result = false;

        } else if ((mAdapterType == 4
                || mAdapterType == 5
                || mAdapterType == 6)
                && roleLevel <= 4) {
            // From any county dimension, a county leader returns to home list 103 and higher
            // leaders return to list 3 of the current city.
            mApiType = 0;
            showProgressDialog();
            if (roleLevel == 4) {
                mFetcher.fetchLeaderHomeSales(103, dateInfo.startDate, dateInfo.endDate);
            } else {
                areaInfo = new String[3];
                areaInfo[0] = currentRegionId;;
                areaInfo[1] = currentProvinceId;
                areaInfo[2] = currentCityId;
                mFetcher.fetchLeaderSales(3, areaInfo, dateInfo.startDate, dateInfo.endDate);
            }
            mCountyContainer.setVisibility(View.GONE);
            result = false;

        } else if (mAdapterType == 7 && roleLevel < 5) {
            // From a manager's shop detail list, leaders return to the county's manager dimension.
            mApiType = 1;
            showProgressDialog();
            areaInfo = new String[4];
            areaInfo[0] = currentRegionId;;
            areaInfo[1] = currentProvinceId;
            areaInfo[2] = currentCityId;
            areaInfo[3] = currentCountyId;
            mFetcher.fetchCountySales(5, areaInfo, dateInfo.startDate,
                    dateInfo.endDate, "supervisor");
            mManagerNameContainer.setVisibility(View.GONE);
            result = false;

        } else if (mAdapterType == 9 && roleLevel == 5) {
            // A store manager viewing a promoter's products goes back to its own list 8.
            mApiType = 6;
            showProgressDialog();
            String managerid = currentManagerId;
            mFetcher.fetchManagerProducts(8, managerid, dateInfo.startDate,
                    dateInfo.endDate);
            mPromoterNameContainer.setVisibility(View.GONE);
            result = false;

        } else if (mAdapterType == 10 &&
                (roleLevel == 5 || roleLevel == 6)) {
            // From the model list, back to the promoter's product list.
            mApiType = 2;
            showProgressDialog();
            String[] shopcode = null;
            String sellerid = currentPromoterId;
            if (roleLevel == 5) {
                shopcode = new String[]{currentStoreId};
            }
            mFetcher.fetchSinglePromoterProducts(9, sellerid, "",
                    dateInfo.startDate, dateInfo.endDate, shopcode);
            mProductNameContainer.setVisibility(View.GONE);
            result = false;

        } else if (mAdapterType == 11 &&
                (roleLevel == 5 || roleLevel == 6)) {
            // From the order list, back to the model list of the stored product.
            mApiType = 2;
            showProgressDialog();
            String[] shopcode = null;
            String[] prodid = new String[1];
            String sellerid = currentPromoterId;
            prodid[0] = currentProductId;
            if (roleLevel == 5) {
                shopcode = new String[]{currentStoreId};
            }
            mFetcher.fetchProductsModelSinglePromoter(10,
                    sellerid, "", dateInfo.startDate, dateInfo.endDate, prodid, shopcode);
            mModelNameContainer.setVisibility(View.GONE);
            result = false;

        }
        return result;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Handles row taps to go one level deeper. Each case checks roleLevel, so a user drills
        // only into levels below their own. It stores the tapped row's id in the breadcrumb field
        // for that level, builds the path from the stored parent ids and starts the fetch; the
        // list changes when the reply comes. Positions index the adapter's data directly.
        if (!canClick) {
            return;
        }
        final Util.DatePeriodInfo dateInfo = getChoosenDatePeriod();
        // The first row of the area lists is not clickable
        switch (mAdapterType) {
            case 0:
                if(position == 0) {
                    break;
                }
                // Only region leaders drill down from list 0. The tapped row's id becomes the
                // region id and the only entry of areaInfo.
                if (roleLevel == 1) {
                    mApiType = 0;
                    String province = mAdapter.getSalesDataPlatform().get(position).areaName;
                    mRegionContainer.setVisibility(View.VISIBLE);
                    mRegionText.setText(province);

                    mProvinceContainer.setVisibility(View.GONE);
                    mCityContainer.setVisibility(View.GONE);
                    mCountyContainer.setVisibility(View.GONE);
                    mManagerNameContainer.setVisibility(View.GONE);
                    showProgressDialog();
                    currentRegionId = mAdapter.getSalesDataPlatform().get(position).areaId;
                    areaInfo = new String[1];
                    areaInfo[0] = currentRegionId;
                    mFetcher.fetchLeaderSales(1, areaInfo, dateInfo.startDate, dateInfo.endDate);
                }
                break;

            case 1:
                if(position == 0) {
                    break;
                }
                // Leaders above province level drill into a province. The region id must already
                // describe the region whose list is shown.
                if (roleLevel < 2) {
                    mApiType = 0;
                    String city = mAdapter.getSalesDataProvince().get(position).areaName;
                    mProvinceContainer.setVisibility(View.VISIBLE);
                    mProvinceText.setText(city);

                    mCityContainer.setVisibility(View.GONE);
                    mCountyContainer.setVisibility(View.GONE);
                    mManagerNameContainer.setVisibility(View.GONE);
                    showProgressDialog();
                    currentProvinceId = mAdapter.getSalesDataProvince().get(position).areaId;
                    areaInfo = new String[2];
                    areaInfo[0] = currentRegionId;
                    areaInfo[1] = currentProvinceId;
                    mFetcher.fetchLeaderSales(2, areaInfo, dateInfo.startDate, dateInfo.endDate);

                }
                break;

            case 2:
                if(position == 0) {
                    break;
                }
                // Leaders above city level drill into a city, using a three-id path.
                if (roleLevel < 3) {
                    mApiType = 0;
                    String county = mAdapter.getSalesDataCity().get(position).areaName;
                    mCityContainer.setVisibility(View.VISIBLE);
                    mCityText.setText(county);
                    mCountyContainer.setVisibility(View.GONE);
                    mManagerNameContainer.setVisibility(View.GONE);
                    showProgressDialog();
                    currentCityId = mAdapter.getSalesDataCity().get(position).areaId;
                    areaInfo = new String[3];
                    areaInfo[0] = currentRegionId;;
                    areaInfo[1] = currentProvinceId;
                    areaInfo[2] = currentCityId;
                    mFetcher.fetchLeaderSales(3, areaInfo,dateInfo.startDate, dateInfo.endDate);

                }
                break;

            case 3:
                if(position == 0) {
                    break;
                }
                // A county row opens the county's stores, with the dimension buttons, as a county
                // row of the home list 103 does.
                if (roleLevel < 4) {
                    mApiType = 1;
                    String district = mAdapter.getSalesDataCounty().get(position).areaName;
                    mCountyContainer.setVisibility(View.VISIBLE);
                    mCountyText.setText(district);
                    mManagerNameContainer.setVisibility(View.GONE);
                    showProgressDialog();
                    currentCountyId = mAdapter.getSalesDataCounty().get(position).areaId;
                    areaInfo = new String[4];
                    areaInfo[0] = currentRegionId;
                    areaInfo[1] = currentProvinceId;
                    areaInfo[2] = currentCityId;
                    areaInfo[3] = currentCountyId;
                    // The county row's store count becomes the shop count that later product views
                    // pass on.
                    mCurrentShopCount = mAdapter.getSalesDataCounty().get(position).storeInfo.count;
                    mFetcher.fetchCountySales(4, areaInfo,
                            dateInfo.startDate, dateInfo.endDate, "store");
                }
                break;

            case 5:
                // A leader tapping a manager opens that manager's shop detail list 7. The
                // breadcrumb shows the name taken from the row's view holder.
                if (roleLevel < 5) {
                    mApiType = 6;
                    SalesInquireAdapter.ViewHolder managerholder =
                            (SalesInquireAdapter.ViewHolder) view.getTag();
                    String promoter = managerholder.type.getText().toString().trim();
                    mManagerNameContainer.setVisibility(View.VISIBLE);
                    mManagerNameText.setText(getString(R.string.dimen_select_manager)+":"
                            +promoter);
                    showProgressDialog();
                    String managerid = mAdapter.getSalesDataDimenManager().get(position).id;
                    currentManagerId = managerid;
                    mFetcher.fetchManagerProducts(7, managerid,
                            dateInfo.startDate, dateInfo.endDate);

                }
                break;
            case 8:
                // For store managers tapping a promoter row, the holder's salesCount view holds
                // the promoter name and uploadTime holds the count, so a row with count 0 opens
                // nothing. Otherwise the row's promoter and store ids become current, and the
                // promoter's products are fetched for that store.
                if (roleLevel == 5) {
                    mApiType = 2;
                    SalesInquireAdapter.ViewHolder productholder =
                            (SalesInquireAdapter.ViewHolder) view.getTag();
                    String promoter = productholder.salesCount.getText().toString().trim();
                    String count =  productholder.uploadTime.getText().toString().trim();
                    if(Integer.parseInt(count) == 0){
                        break;
                    }
                    mPromoterNameContainer.setVisibility(View.VISIBLE);
                    // This label uses a full-width colon, unlike the other breadcrumb labels.
                    mPromoterNameText.setText(getString(R.string.dimen_select_promoter)
                            +"："+promoter);

                    String sellerid = mAdapter.getSalesDataManager().get(position).sellerID;
                    currentPromoterId = sellerid;
                    String ShopId = mAdapter.getSalesDataManager().get(position).storeID;
                    currentStoreId = ShopId;
                    showProgressDialog();
                    String[] shopcode = {currentStoreId};
                    mFetcher.fetchSinglePromoterProducts(9,
                            sellerid, promoter, dateInfo.startDate, dateInfo.endDate, shopcode);

                }
                break;
            case 9:
                // Tapping a product opens its model list 10. The product id is kept for later
                // refreshes.
                if (roleLevel == 5 || roleLevel == 6) {
                    mApiType = 2;
                    SalesInquireAdapter.ViewHolder modelholder =
                            (SalesInquireAdapter.ViewHolder) view.getTag();
                    String model = modelholder.type.getText().toString().trim();
                    mProductNameContainer.setVisibility(View.VISIBLE);
                    mProductNameText.setText(getString(R.string.dimen_select_product)+":"+model);

                    showProgressDialog();
                    String[] shopcode = null;
                    String[] prodid  = {mAdapter.getsalesDataProductPromoter().get(position).id};
                    String sellerid = currentPromoterId;
                    currentProductId = prodid[0];
                    if (roleLevel == 5) {
                        shopcode = new String[]{currentStoreId};
                    }
                    mFetcher.fetchProductsModelSinglePromoter(10,
                            sellerid, "", dateInfo.startDate, dateInfo.endDate, prodid, shopcode);

                }
                break;
            case 10:
                // Tapping a model opens its order list 11. The model id is kept for refreshes.
                if (roleLevel == 5 || roleLevel == 6) {
                    mApiType = 7;
                    SalesInquireAdapter.ViewHolder detailholder =
                            (SalesInquireAdapter.ViewHolder) view.getTag();
                    String model = detailholder.type.getText().toString().trim();
                    mModelNameContainer.setVisibility(View.VISIBLE);
                    mModelNameText.setText(getString(R.string.dimen_select_model) +
                            ":"+model);

                    showProgressDialog();
                    String[] shopcode = null;
                    String sellerid = currentPromoterId;
                    String[] modelid  = {mAdapter.getsalesDataModelProduct().get(position).id};
                    currentModelId = modelid[0];
                    if (roleLevel == 5) {
                        shopcode = new String[]{currentStoreId};
                    }
                    mFetcher.fetchDetailListInfo(11,
                            sellerid, modelid[0], dateInfo.startDate, dateInfo.endDate, shopcode);

                }
                break;
            case 11:
                // Tapping an order fetches its details by order id and valid flag. mApiType 8
                // routes errors.
                if (roleLevel == 5 || roleLevel == 6 ) {
                    mApiType = 8;
                    showProgressDialog();
                    String iorderid = null;
                    String validflag = null;
                    iorderid = mAdapter.getsalesDataDetailProduct().get(position).orderId;
                    validflag = mAdapter.getsalesDataDetailProduct().get(position).validFlag;
                    mFetcher.fetchDetailInfo(iorderid, validflag);

                }
                break;

            case 100:
                if(position == 0) {
                    // On home lists the total row ends the handler with return instead of break,
                    // with the same result.
                    return;
                }
                // Home rows carry the full id path, so the breadcrumb ids are taken from the row
                // rather than from earlier taps.
                if (roleLevel == 1) {
                    mApiType = 0;
                    String province = mAdapter.getSalesDataPlatformHome().get(position).areaInfo.platformName;
                    mRegionContainer.setVisibility(View.VISIBLE);
                    mRegionText.setText(province);

                    mProvinceContainer.setVisibility(View.GONE);
                    mCityContainer.setVisibility(View.GONE);
                    mCountyContainer.setVisibility(View.GONE);
                    mManagerNameContainer.setVisibility(View.GONE);
                    showProgressDialog();
                    currentRegionId = mAdapter.getSalesDataPlatformHome().get(position).areaInfo.platformId;
                    areaInfo = new String[1];
                    areaInfo[0] = currentRegionId;
                    mFetcher.fetchLeaderSales(1, areaInfo, dateInfo.startDate, dateInfo.endDate);
                }
                break;
            case 101:
                if(position == 0) {
                    return;
                }
                // A province leader's tap fills both the region and province ids from the row.
                if (roleLevel == 2) {
                    mApiType = 0;
                    String city = mAdapter.getSalesDataProvinceHome().get(position).areaInfo.provinceName;
                    mProvinceContainer.setVisibility(View.VISIBLE);
                    mProvinceText.setText(city);

                    mCityContainer.setVisibility(View.GONE);
                    mCountyContainer.setVisibility(View.GONE);
                    mManagerNameContainer.setVisibility(View.GONE);
                    showProgressDialog();
                    currentRegionId = mAdapter.getSalesDataProvinceHome().get(position).areaInfo.platformId;
                    currentProvinceId = mAdapter.getSalesDataProvinceHome().get(position).areaInfo.provinceId;
                    areaInfo = new String[2];
                    areaInfo[0] = currentRegionId;
                    areaInfo[1] = currentProvinceId;
                    mFetcher.fetchLeaderSales(2, areaInfo, dateInfo.startDate, dateInfo.endDate);

                }
                break;
            case 102:
                if(position == 0) {
                    return;
                }
                // A city leader's tap fills three ids from the row.
                if (roleLevel == 3) {
                    mApiType = 0;
                    String county = mAdapter.getSalesDataCityHome().get(position).areaInfo.cityName;
                    mCityContainer.setVisibility(View.VISIBLE);
                    mCityText.setText(county);
                    mCountyContainer.setVisibility(View.GONE);
                    mManagerNameContainer.setVisibility(View.GONE);
                    showProgressDialog();
                    currentRegionId = mAdapter.getSalesDataCityHome().get(position).areaInfo.platformId;
                    currentProvinceId = mAdapter.getSalesDataCityHome().get(position).areaInfo.provinceId;
                    currentCityId = mAdapter.getSalesDataCityHome().get(position).areaInfo.cityId;
                    areaInfo = new String[3];
                    areaInfo[0] = currentRegionId;;
                    areaInfo[1] = currentProvinceId;
                    areaInfo[2] = currentCityId;
                    mFetcher.fetchLeaderSales(3, areaInfo, dateInfo.startDate, dateInfo.endDate);

                }
                break;
            case 103:
                if(position == 0) {
                    return;
                }
                // A county leader's tap opens the county's shop dimension, with all four ids taken
                // from the row and its store count used as the shop count.
                if (roleLevel == 4) {
                    mApiType = 1;
                    String store = mAdapter.getSalesDataCountyHome().get(position).areaInfo.districtName;
                    mCountyContainer.setVisibility(View.VISIBLE);
                    mCountyText.setText(store);
                    mManagerNameContainer.setVisibility(View.GONE);
                    showProgressDialog();
                    currentRegionId  = mAdapter.getSalesDataCountyHome().get(position).areaInfo.platformId;
                    currentProvinceId = mAdapter.getSalesDataCountyHome().get(position).areaInfo.provinceId;
                    currentCityId = mAdapter.getSalesDataCountyHome().get(position).areaInfo.cityId;
                    currentCountyId = mAdapter.getSalesDataCountyHome().get(position).areaInfo.districtId;
                    areaInfo = new String[4];
                    areaInfo[0] = currentRegionId;;
                    areaInfo[1] = currentProvinceId;
                    areaInfo[2] = currentCityId;
                    areaInfo[3] = currentCountyId;
                    mCurrentShopCount  = mAdapter.getSalesDataCountyHome().get(position).storeInfo.count;
                    mFetcher.fetchCountySales(4, areaInfo,
                            dateInfo.startDate, dateInfo.endDate, "store");

                }
                break;
            default:
        }
    }

    /**
     * Adapter callback for a row's product detail link; position is the row and type is the
     * adapter type of the list. Each area case builds areaInfoProduct from the stored parent ids
     * plus the row id, or just the parent path for the total row. It then takes the row's store
     * count as the shop count and fetches product sales, and the reply opens the regional screen.
     * The dimension types fetch the products of a single shop, manager or promoter.
     */
    @Override
    public void onSalesDetailClicked(int position, int type, String platform, String attach) {
        Log.d("CNTerm.SalesInquireFragment", "onSalesDetailClicked : type = " + type + ", mPlatform = " + platform
                + ", attach = " + attach);

        if(!canClick) {
            return;
        }

        boolean isTotalData = false;
        // shown name of the area, the clicked platform unless replaced below
        String areaName = platform;
        // Reading the range also refreshes the next button.
        final Util.DatePeriodInfo choosenDateInfo = getChoosenDatePeriod();
        String[] districtIds;

        // The total row is position 0 with text equal to the total label. A row elsewhere with
        // that name is not treated as the total.
        if(position == 0 && platform.equals(getString(R.string.total_text_platform))) {
            isTotalData = true;
        }

        //start request
        showProgressDialog();
        switch (type) {
            // The platform total sends a null path, asking for every area.
            case 0:
                if(isTotalData) {
                    areaName = "\u5408\u8ba1";
                    areaInfoProduct = null;
                } else {
                    areaInfoProduct = new String[1];
                    areaInfoProduct[0] = mAdapter.getSalesDataPlatform().get(position).areaId;
                }
                mCurrentShopCount = mAdapter.getSalesDataPlatform().get(position).storeInfo.count;
                mApiType = 2;
                mFetcher.fetchLeaderProducts(type, areaName, areaInfoProduct,
                        choosenDateInfo.startDate, choosenDateInfo.endDate);
                break;
            case 1:
                // For a province leader the total row is the whole home scope and gets the fixed
                // total label. For higher leaders it stands for the current region, named by the
                // region breadcrumb.
                if(isTotalData) {
                    if(roleLevel == 2) {
                        areaName = "\u5408\u8ba1";
                    } else {
                        areaName = mRegionText.getText().toString();
                    }
                    areaInfoProduct = new String[1];
                    areaInfoProduct[0] = currentRegionId;
                } else {
                    areaInfoProduct = new String[2];
                    areaInfoProduct[0] = currentRegionId;
                    areaInfoProduct[1] = mAdapter.getSalesDataProvince().get(position).areaId;
                }
                mCurrentShopCount = mAdapter.getSalesDataProvince().get(position).storeInfo.count;
                mApiType = 2;
                mFetcher.fetchLeaderProducts(type, areaName, areaInfoProduct,
                        choosenDateInfo.startDate, choosenDateInfo.endDate);
                break;
            case 2:
                if(isTotalData) {
                    if(roleLevel == 3) {
                        areaName = "\u5408\u8ba1";
                    }else {
                        areaName = mProvinceText.getText().toString();
                    }
                    areaInfoProduct = new String[2];
                    areaInfoProduct[0] = currentRegionId;
                    areaInfoProduct[1] = currentProvinceId;
                } else {
                    areaInfoProduct = new String[3];
                    areaInfoProduct[0] = currentRegionId;
                    areaInfoProduct[1] = currentProvinceId;
                    areaInfoProduct[2] = mAdapter.getSalesDataCity().get(position).areaId;
                }
                mCurrentShopCount = mAdapter.getSalesDataCity().get(position).storeInfo.count;
                mApiType = 2;
                mFetcher.fetchLeaderProducts(type, areaName, areaInfoProduct,
                        choosenDateInfo.startDate, choosenDateInfo.endDate);
                break;
            case 3:
                if(isTotalData) {
                    if(roleLevel == 4) {
                        areaName = "\u5408\u8ba1";
                    }else {
                        areaName = mCityText.getText().toString();
                    }
                    areaInfoProduct = new String[3];
                    areaInfoProduct[0] = currentRegionId;
                    areaInfoProduct[1] = currentProvinceId;
                    areaInfoProduct[2] = currentCityId;
                } else {
                    areaInfoProduct = new String[4];
                    areaInfoProduct[0] = currentRegionId;
                    areaInfoProduct[1] = currentProvinceId;
                    areaInfoProduct[2] = currentCityId;
                    areaInfoProduct[3] = mAdapter.getSalesDataCounty().get(position).areaId;
                }
                mCurrentShopCount = mAdapter.getSalesDataCounty().get(position).storeInfo.count;
                mApiType = 2;
                mFetcher.fetchLeaderProducts(type, areaName, areaInfoProduct,
                        choosenDateInfo.startDate, choosenDateInfo.endDate);
                break;
            // A single shop: the reply goes to onSingleShopProductFinished and then to the detail
            // screen with shop count 1.
            case 4:
                mApiType = 2;
                areaName = mAdapter.getSalesDataDimenShop().get(position).name;
                String storeId = mAdapter.getSalesDataDimenShop().get(position).id;
                mCurrentShopCount = "1";
                mFetcher.fetchSingleShopProducts(type, storeId, areaName,
                        choosenDateInfo.startDate, choosenDateInfo.endDate);
                break;
            // A single manager: the store count is filled in later from the manager info reply.
            case 5:
                mApiType = 2;
                areaName = mAdapter.getSalesDataDimenManager().get(position).name;
                String managerId = mAdapter.getSalesDataDimenManager().get(position).id;
                mFetcher.fetchSingleManagerProducts(type, managerId, areaName,
                        choosenDateInfo.startDate, choosenDateInfo.endDate);
                break;
            // A single promoter without a store filter. The store count comes from the promoter
            // info reply.
            case 6:
                areaName = mAdapter.getSalesDataDimenPromoter().get(position).name;
                String promoterId = mAdapter.getSalesDataDimenPromoter().get(position).id;
                mCurrentShopCount = "1";
                mApiType = 2;
                mFetcher.fetchSinglePromoterProducts(type, promoterId, areaName,
                        choosenDateInfo.startDate, choosenDateInfo.endDate,null);
                break;
            // A promoter row on a manager's shop detail list: products are limited to the row's
            // store. With attach "manager", the info step is skipped and the shop count stays 1.
            case 7:
                mApiType = 2;
                areaName = mAdapter.getSalesDataDimenDetail().get(position).sellerName;
                promoterId = mAdapter.getSalesDataDimenDetail().get(position).sellerID;
                storeId = mAdapter.getSalesDataDimenDetail().get(position).storeID;
                mCurrentShopCount = "1";

                districtIds = new String[1];
                districtIds[0] = storeId;

                currentStoreId = storeId;

                if("manager".equals(attach)) {
                    isManager = true;
                }
                mFetcher.fetchSinglePromoterProducts(type, promoterId, areaName,
                        choosenDateInfo.startDate, choosenDateInfo.endDate, districtIds);
                break;
            // On home lists the total row uses the home product fetch. That fetch takes no path,
            // and its reply passes {"home"} as the area, so this branch leaves areaInfoProduct
            // unchanged.
            case 100:
                if(isTotalData) {
                    areaName = "\u5408\u8ba1";
                } else {
                    areaInfoProduct = new String[1];
                    areaInfoProduct[0] = mAdapter.getSalesDataPlatformHome().get(position).areaInfo.platformId;
                }
                mCurrentShopCount = mAdapter.getSalesDataPlatformHome().get(position).storeInfo.count;
                mApiType = 2;
                if(isTotalData) {
                    mFetcher.fetchLeaderHomeProducts(type, areaName,
                            choosenDateInfo.startDate, choosenDateInfo.endDate);
                }else {
                    mFetcher.fetchLeaderProducts(type, areaName, areaInfoProduct,
                            choosenDateInfo.startDate, choosenDateInfo.endDate);
                }

                break;

            // A province leader's total is the whole home scope; otherwise the region breadcrumb
            // names it.
            case 101:
                if(isTotalData) {
                    if(roleLevel == 2) {
                        areaName = "\u5408\u8ba1";
                    } else {
                        areaName = mRegionText.getText().toString();
                    }
                } else {
                    areaInfoProduct = new String[2];
                    areaInfoProduct[0] = mAdapter.getSalesDataProvinceHome().get(position).areaInfo.platformId;
                    areaInfoProduct[1] = mAdapter.getSalesDataProvinceHome().get(position).areaInfo.provinceId;
                }
                mCurrentShopCount = mAdapter.getSalesDataProvinceHome().get(position).storeInfo.count;
                mApiType = 2;
                if(isTotalData) {
                    mFetcher.fetchLeaderHomeProducts(type, areaName,
                            choosenDateInfo.startDate, choosenDateInfo.endDate);
                }else {
                    mFetcher.fetchLeaderProducts(type, areaName, areaInfoProduct,
                            choosenDateInfo.startDate, choosenDateInfo.endDate);
                }

                break;
            case 102:
                if(isTotalData) {
                    if(roleLevel == 3) {
                        areaName = "\u5408\u8ba1";
                    }else {
                        areaName = mProvinceText.getText().toString();
                    }
                } else {
                    areaInfoProduct = new String[3];
                    areaInfoProduct[0] = mAdapter.getSalesDataCityHome().get(position).areaInfo.platformId;
                    areaInfoProduct[1] = mAdapter.getSalesDataCityHome().get(position).areaInfo.provinceId;
                    areaInfoProduct[2] = mAdapter.getSalesDataCityHome().get(position).areaInfo.cityId;
                }
                mCurrentShopCount = mAdapter.getSalesDataCityHome().get(position).storeInfo.count;
                mApiType = 2;
                if(isTotalData) {
                    mFetcher.fetchLeaderHomeProducts(type, areaName,
                            choosenDateInfo.startDate, choosenDateInfo.endDate);
                }else {
                    mFetcher.fetchLeaderProducts(type, areaName, areaInfoProduct,
                            choosenDateInfo.startDate, choosenDateInfo.endDate);
                }

                break;
            case 103:
                if(isTotalData) {
                    if(roleLevel == 4) {
                        areaName = "\u5408\u8ba1";
                    }else {
                        areaName = mCityText.getText().toString();
                    }
                } else {
                    areaInfoProduct = new String[4];
                    areaInfoProduct[0] = mAdapter.getSalesDataCountyHome().get(position).areaInfo.platformId;
                    areaInfoProduct[1] = mAdapter.getSalesDataCountyHome().get(position).areaInfo.provinceId;
                    areaInfoProduct[2] = mAdapter.getSalesDataCountyHome().get(position).areaInfo.cityId;
                    areaInfoProduct[3] = mAdapter.getSalesDataCountyHome().get(position).areaInfo.districtId;
                }
                mCurrentShopCount = mAdapter.getSalesDataCountyHome().get(position).storeInfo.count;
                mApiType = 2;
                if(isTotalData) {
                    mFetcher.fetchLeaderHomeProducts(type, areaName,
                            choosenDateInfo.startDate, choosenDateInfo.endDate);
                }else {
                    mFetcher.fetchLeaderProducts(type, areaName, areaInfoProduct,
                            choosenDateInfo.startDate, choosenDateInfo.endDate);
                }

                break;

        }


    }

    /**
     * Adapter callback for a row's shop breakdown link. It builds the same paths as
     * onSalesDetailClicked but fetches the shops of that area, with fetch type 4 and "store".
     * onModelShopSalesFinished then opens the regional screen with areaInfoProduct as the area, so
     * the path must stay unchanged until the reply arrives.
     */
    @Override
    public void onSalesDetailByShopClicked(int position, int type, String platform, String attach) {
        Log.d("CNTerm.SalesInquireFragment", "onSalesDetailByShopClicked : type = " + type + ", mPlatform = " + platform
                + ", attach = " + attach);

        if(!canClick) {
            return;
        }

        final Util.DatePeriodInfo choosenDateInfo = getChoosenDatePeriod();

        boolean isTotalData = false;
        // shown name of the area, the clicked platform unless replaced below
        String areaName = platform;

        if(position == 0 && platform.equals(getString(R.string.total_text_platform))) {
            isTotalData = true;
        }

        //start request
        showProgressDialog();
        switch (type) {
            case 0:
                if(isTotalData) {
                    areaName = "\u5408\u8ba1";
                    areaInfoProduct = null;
                } else {
                    areaInfoProduct = new String[1];
                    areaInfoProduct[0] = mAdapter.getSalesDataPlatform().get(position).areaId;
                }
                mCurrentShopCount = mAdapter.getSalesDataPlatform().get(position).storeInfo.count;
                mApiType = 2;
                // The path is passed even for the platform total, where it is null.
                mFetcher.fetchDistrictSales(4, areaInfoProduct,
                        choosenDateInfo.startDate, choosenDateInfo.endDate, "store", areaName);
                break;
            case 1:
                if(isTotalData) {
                    if(roleLevel == 2) {
                        areaName = "\u5408\u8ba1";
                    } else {
                        areaName = mRegionText.getText().toString();
                    }
                    areaInfoProduct = new String[1];
                    areaInfoProduct[0] = currentRegionId;
                } else {
                    areaInfoProduct = new String[2];
                    areaInfoProduct[0] = currentRegionId;
                    areaInfoProduct[1] = mAdapter.getSalesDataProvince().get(position).areaId;
                }
                mCurrentShopCount = mAdapter.getSalesDataProvince().get(position).storeInfo.count;
                mApiType = 2;
                mFetcher.fetchDistrictSales(4, areaInfoProduct,
                        choosenDateInfo.startDate, choosenDateInfo.endDate, "store", areaName);
                break;
            case 2:
                if(isTotalData) {
                    if(roleLevel == 3) {
                        areaName = "\u5408\u8ba1";
                    }else {
                        areaName = mProvinceText.getText().toString();
                    }
                    areaInfoProduct = new String[2];
                    areaInfoProduct[0] = currentRegionId;
                    areaInfoProduct[1] = currentProvinceId;
                } else {
                    areaInfoProduct = new String[3];
                    areaInfoProduct[0] = currentRegionId;
                    areaInfoProduct[1] = currentProvinceId;
                    areaInfoProduct[2] = mAdapter.getSalesDataCity().get(position).areaId;
                }
                mCurrentShopCount = mAdapter.getSalesDataCity().get(position).storeInfo.count;
                mApiType = 2;
                mFetcher.fetchDistrictSales(4, areaInfoProduct,
                        choosenDateInfo.startDate, choosenDateInfo.endDate, "store", areaName);
                break;
            case 3:
                if(isTotalData) {
                    if(roleLevel == 4) {
                        areaName = "\u5408\u8ba1";
                    }else {
                        areaName = mCityText.getText().toString();
                    }
                    areaInfoProduct = new String[3];
                    areaInfoProduct[0] = currentRegionId;
                    areaInfoProduct[1] = currentProvinceId;
                    areaInfoProduct[2] = currentCityId;
                } else {
                    areaInfoProduct = new String[4];
                    areaInfoProduct[0] = currentRegionId;
                    areaInfoProduct[1] = currentProvinceId;
                    areaInfoProduct[2] = currentCityId;
                    areaInfoProduct[3] = mAdapter.getSalesDataCounty().get(position).areaId;
                }
                mCurrentShopCount = mAdapter.getSalesDataCounty().get(position).storeInfo.count;
                mApiType = 2;
                mFetcher.fetchDistrictSales(4, areaInfoProduct,
                        choosenDateInfo.startDate, choosenDateInfo.endDate, "store", areaName);
                break;


            case 100:
                // The home total stores "home" as its one-entry path, so the regional screen
                // receives that marker as the area, and fetches with the home shop query.
                if(isTotalData) {
                    areaName = "\u5408\u8ba1";
                    areaInfoProduct = new String[1];
                    areaInfoProduct[0] = "home";
                } else {
                    areaInfoProduct = new String[1];
                    areaInfoProduct[0] = mAdapter.getSalesDataPlatformHome().get(position).areaInfo.platformId;
                }
                mCurrentShopCount = mAdapter.getSalesDataPlatformHome().get(position).storeInfo.count;
                mApiType = 2;
                if(isTotalData) {
                    mFetcher.fetchDistrictHomeSales(4,
                            choosenDateInfo.startDate, choosenDateInfo.endDate, "store", areaName);
                }else {
                    mFetcher.fetchDistrictSales(4, areaInfoProduct,
                            choosenDateInfo.startDate, choosenDateInfo.endDate, "store", areaName);
                }
                break;
            case 101:
                // For roles other than province leader, the total row takes the region breadcrumb
                // as its name and leaves areaInfoProduct unchanged. Both cases use the home query.
                if(isTotalData) {
                    if(roleLevel == 2) {
                        areaName = "\u5408\u8ba1";
                        areaInfoProduct = new String[1];
                        areaInfoProduct[0] = "home";
                    } else {
                        areaName = mRegionText.getText().toString();
                    }
                } else {
                    areaInfoProduct = new String[2];
                    areaInfoProduct[0] = mAdapter.getSalesDataProvinceHome().get(position).areaInfo.platformId;
                    areaInfoProduct[1] = mAdapter.getSalesDataProvinceHome().get(position).areaInfo.provinceId;
                }
                mCurrentShopCount = mAdapter.getSalesDataProvinceHome().get(position).storeInfo.count;
                mApiType = 2;
                if(isTotalData) {
                    mFetcher.fetchDistrictHomeSales(4,
                            choosenDateInfo.startDate, choosenDateInfo.endDate, "store", areaName);
                }else {
                    mFetcher.fetchDistrictSales(4, areaInfoProduct,
                            choosenDateInfo.startDate, choosenDateInfo.endDate, "store", areaName);
                }
                break;
            case 102:
                if(isTotalData) {
                    if(roleLevel == 3) {
                        areaName = "\u5408\u8ba1";
                        areaInfoProduct = new String[1];
                        areaInfoProduct[0] = "home";
                    }else {
                        areaName = mProvinceText.getText().toString();
                    }
                } else {
                    areaInfoProduct = new String[3];
                    areaInfoProduct[0] = mAdapter.getSalesDataCityHome().get(position).areaInfo.platformId;
                    areaInfoProduct[1] = mAdapter.getSalesDataCityHome().get(position).areaInfo.provinceId;
                    areaInfoProduct[2] = mAdapter.getSalesDataCityHome().get(position).areaInfo.cityId;
                }
                mCurrentShopCount = mAdapter.getSalesDataCityHome().get(position).storeInfo.count;
                mApiType = 2;
                if(isTotalData) {
                    mFetcher.fetchDistrictHomeSales(4,
                            choosenDateInfo.startDate, choosenDateInfo.endDate, "store", areaName);
                }else {
                    mFetcher.fetchDistrictSales(4, areaInfoProduct,
                            choosenDateInfo.startDate, choosenDateInfo.endDate, "store", areaName);
                }
                break;
            case 103:
                if(isTotalData) {
                    if(roleLevel == 4) {
                        areaName = "\u5408\u8ba1";
                        areaInfoProduct = new String[1];
                        areaInfoProduct[0] = "home";
                    }else {
                        areaName = mCityText.getText().toString();
                    }
                } else {
                    areaInfoProduct = new String[4];
                    areaInfoProduct[0] = mAdapter.getSalesDataCountyHome().get(position).areaInfo.platformId;
                    areaInfoProduct[1] = mAdapter.getSalesDataCountyHome().get(position).areaInfo.provinceId;
                    areaInfoProduct[2] = mAdapter.getSalesDataCountyHome().get(position).areaInfo.cityId;
                    areaInfoProduct[3] = mAdapter.getSalesDataCountyHome().get(position).areaInfo.districtId;
                }
                mCurrentShopCount = mAdapter.getSalesDataCountyHome().get(position).storeInfo.count;
                mApiType = 2;
                if(isTotalData) {
                    mFetcher.fetchDistrictHomeSales(4,
                            choosenDateInfo.startDate, choosenDateInfo.endDate, "store", areaName);
                }else {
                    mFetcher.fetchDistrictSales(4, areaInfoProduct,
                            choosenDateInfo.startDate, choosenDateInfo.endDate, "store", areaName);
                }
                break;

        }
    }

    /**
     * Adapter callback for a row's manager breakdown link. distriType carries the row position and
     * distriLevel the list type, so the total check tests distriType 0 together with the total
     * label. It mirrors onSalesDetailByShopClicked with fetch type 5 and "supervisor". The reply
     * goes to onModelManagerSalesFinished, which opens the regional screen as type 2.
     */
    @Override
    public void onSalesDetailByManagerClicked(
            int distriType, int distriLevel, String distriName,
            String sellerAttach) {
        Log.d("CNTerm.SalesInquireFragment", "onSalesDetailByShopClicked : type = " + distriType + ", mPlatform = "
                + distriName + ", attach = " + sellerAttach);
        if (canClick) {

            Util.DatePeriodInfo dateInfo = getChoosenDatePeriod();

            // the first row labelled as the platform total stands for the summed data
            boolean clickTotal = (distriType == 0
                    && distriName.equals(
                    getString(R.string.total_text_platform)));

            showProgressDialog();

            switch (distriLevel) {
                // Home lists are handled first. Their totals store the "home" path and use the
                // home query.
                case 100:
                    if (clickTotal) {
                        distriName = "\u5408\u8ba1";
                        areaInfoProduct = new String[1];
                        areaInfoProduct[0] = "home";
                    } else {
                        areaInfoProduct = new String[1];
                        areaInfoProduct[0] = mAdapter.getSalesDataPlatformHome().get(distriType).areaInfo.platformId;
                    }
                    mCurrentShopCount = mAdapter.getSalesDataPlatformHome().get(distriType).storeInfo.count;
                    mApiType = 2;
                    if (clickTotal) {
                        mFetcher.fetchDistrictHomeSales(5,
                                dateInfo.startDate, dateInfo.endDate, "supervisor", distriName);
                    } else {
                        mFetcher.fetchDistrictSales(5, areaInfoProduct,
                                dateInfo.startDate, dateInfo.endDate, "supervisor", distriName);
                    }
                    break;
                case 101:
                    if (clickTotal) {
                        // For roles other than province leader, the total row is named by the
                        // region breadcrumb and keeps the earlier path.
                        if (roleLevel != 2) {
                            distriName = mRegionText
                                    .getText().toString();
                        } else {
                            distriName = "\u5408\u8ba1";
                            areaInfoProduct = new String[1];
                            areaInfoProduct[0] = "home";
                        }
                    } else {
                        areaInfoProduct = new String[2];
                        areaInfoProduct[0] = mAdapter.getSalesDataProvinceHome().get(distriType).areaInfo.platformId;
                        areaInfoProduct[1] = mAdapter.getSalesDataProvinceHome().get(distriType).areaInfo.provinceId;
                    }
                    mCurrentShopCount = mAdapter.getSalesDataProvinceHome().get(distriType).storeInfo.count;
                    mApiType = 2;
                    if (clickTotal) {
                        mFetcher.fetchDistrictHomeSales(5,
                                dateInfo.startDate, dateInfo.endDate, "supervisor", distriName);
                    } else {
                        mFetcher.fetchDistrictSales(5, areaInfoProduct,
                                dateInfo.startDate, dateInfo.endDate, "supervisor", distriName);
                    }
                    break;
                case 102:
                    if (clickTotal) {
                        if (roleLevel != 3) {
                            distriName = mProvinceText
                                    .getText().toString();
                        } else {
                            distriName = "\u5408\u8ba1";
                            areaInfoProduct = new String[1];
                            areaInfoProduct[0] = "home";
                        }
                    } else {
                        areaInfoProduct = new String[3];
                        areaInfoProduct[0] = mAdapter.getSalesDataCityHome().get(distriType).areaInfo.platformId;
                        areaInfoProduct[1] = mAdapter.getSalesDataCityHome().get(distriType).areaInfo.provinceId;
                        areaInfoProduct[2] = mAdapter.getSalesDataCityHome().get(distriType).areaInfo.cityId;
                    }
                    mCurrentShopCount = mAdapter.getSalesDataCityHome().get(distriType).storeInfo.count;
                    mApiType = 2;
                    if (clickTotal) {
                        mFetcher.fetchDistrictHomeSales(5,
                                dateInfo.startDate, dateInfo.endDate, "supervisor", distriName);
                    } else {
                        mFetcher.fetchDistrictSales(5, areaInfoProduct,
                                dateInfo.startDate, dateInfo.endDate, "supervisor", distriName);
                    }
                    break;

                case 103:
                    if (clickTotal) {
                        if (roleLevel != 4) {
                            distriName = mCityText
                                    .getText().toString();

                        } else {
                            distriName = "\u5408\u8ba1";
                            areaInfoProduct = new String[1];
                            areaInfoProduct[0] = "home";
                        }
                    } else {
                        areaInfoProduct = new String[4];
                        areaInfoProduct[0] = mAdapter.getSalesDataCountyHome().get(distriType).areaInfo.platformId;
                        areaInfoProduct[1] = mAdapter.getSalesDataCountyHome().get(distriType).areaInfo.provinceId;
                        areaInfoProduct[2] = mAdapter.getSalesDataCountyHome().get(distriType).areaInfo.cityId;
                        areaInfoProduct[3] = mAdapter.getSalesDataCountyHome().get(distriType).areaInfo.districtId;
                    }
                    mCurrentShopCount = mAdapter.getSalesDataCountyHome().get(distriType).storeInfo.count;
                    mApiType = 2;
                    if (clickTotal) {
                        mFetcher.fetchDistrictHomeSales(5,
                                dateInfo.startDate, dateInfo.endDate, "supervisor", distriName);
                    } else {
                        mFetcher.fetchDistrictSales(5, areaInfoProduct,
                                dateInfo.startDate, dateInfo.endDate, "supervisor", distriName);
                    }
                    break;

                // Area lists build the path from the stored parent ids, and the platform total
                // sends null.
                case 0:
                    if (clickTotal) {
                        distriName = "\u5408\u8ba1";
                        areaInfoProduct = null;
                    } else {
                        areaInfoProduct = new String[1];
                        areaInfoProduct[0] = mAdapter.getSalesDataPlatform().get(distriType).areaId;
                    }
                    mCurrentShopCount = mAdapter.getSalesDataPlatform().get(distriType).storeInfo.count;
                    mApiType = 2;
                    mFetcher.fetchDistrictSales(5, areaInfoProduct,
                            dateInfo.startDate, dateInfo.endDate, "supervisor", distriName);
                    break;
                case 1:
                    // The region total keeps the region id as its one-entry path, whichever label
                    // it gets.
                    if (clickTotal) {
                        if (roleLevel != 2) {
                            distriName = mRegionText
                                    .getText().toString();
                        } else {
                            distriName = "\u5408\u8ba1";
                        }
                        areaInfoProduct = new String[1];
                        areaInfoProduct[0] = currentRegionId;
                    } else {
                        areaInfoProduct = new String[2];
                        areaInfoProduct[0] = currentRegionId;
                        areaInfoProduct[1] = mAdapter.getSalesDataProvince().get(distriType).areaId;
                    }
                    mCurrentShopCount = mAdapter.getSalesDataProvince().get(distriType).storeInfo.count;
                    mApiType = 2;
                    mFetcher.fetchDistrictSales(5, areaInfoProduct,
                            dateInfo.startDate, dateInfo.endDate, "supervisor", distriName);
                    break;
                case 2:
                    if (clickTotal) {
                        if (roleLevel != 3) {
                            distriName = mProvinceText
                                    .getText().toString();
                        } else {
                            distriName = "\u5408\u8ba1";
                        }
                        areaInfoProduct = new String[2];
                        areaInfoProduct[0] = currentRegionId;
                        areaInfoProduct[1] = currentProvinceId;
                    } else {
                        areaInfoProduct = new String[3];
                        areaInfoProduct[0] = currentRegionId;
                        areaInfoProduct[1] = currentProvinceId;
                        areaInfoProduct[2] = mAdapter.getSalesDataCity().get(distriType).areaId;
                    }
                    mCurrentShopCount = mAdapter.getSalesDataCity().get(distriType).storeInfo.count;
                    mApiType = 2;
                    mFetcher.fetchDistrictSales(5, areaInfoProduct,
                            dateInfo.startDate, dateInfo.endDate, "supervisor", distriName);
                    break;

                case 3:
                    if (clickTotal) {
                        if (roleLevel != 4) {
                            distriName = mCityText
                                    .getText().toString();
                        } else {
                            distriName = "\u5408\u8ba1";
                        }
                        areaInfoProduct = new String[3];
                        areaInfoProduct[0] = currentRegionId;
                        areaInfoProduct[1] = currentProvinceId;
                        areaInfoProduct[2] = currentCityId;
                    } else {
                        areaInfoProduct = new String[4];
                        areaInfoProduct[0] = currentRegionId;
                        areaInfoProduct[1] = currentProvinceId;
                        areaInfoProduct[2] = currentCityId;
                        areaInfoProduct[3] = mAdapter.getSalesDataCounty().get(distriType).areaId;
                    }
                    mCurrentShopCount = mAdapter.getSalesDataCounty().get(distriType).storeInfo.count;
                    mApiType = 2;
                    mFetcher.fetchDistrictSales(5, areaInfoProduct,
                            dateInfo.startDate, dateInfo.endDate, "supervisor", distriName);
                    break;
            }
        }
    }

    /**
     * Adapter callback for a row's promoter breakdown link, with the same structure as the manager
     * version but fetch type 6 and "seller". onModelPromoterSalesFinished opens the regional
     * screen as type 3. Its home totals do not rewrite areaInfoProduct, so the regional screen
     * gets the path an earlier click left.
     */
    @Override
    public void onSalesDetailByPromoterClicked(int distriType, int distriLevel,
                                               String distriName, String sellerAttach) {
        Log.d("CNTerm.SalesInquireFragment", "onSalesDetailByPromoterClicked : type = " + distriType + ", mPlatform = " + distriName + ", attach = " + sellerAttach);
        if (canClick) {

            Util.DatePeriodInfo dateInfo = getChoosenDatePeriod();
            boolean clickTotal = (distriType == 0 && distriName.equals(
                    getString(R.string.total_text_platform)));
            showProgressDialog();

            switch (distriLevel) {
                case 100:
                    if (clickTotal) {
                        distriName = "\u5408\u8ba1";
                    } else {
                        areaInfoProduct = new String[1];
                        areaInfoProduct[0] = mAdapter.getSalesDataPlatformHome().get(distriType).areaInfo.platformId;
                    }
                    mCurrentShopCount = mAdapter.getSalesDataPlatformHome().get(distriType).storeInfo.count;
                    mApiType = 2;
                    if (clickTotal) {
                        mFetcher.fetchDistrictHomeSales(6,
                                dateInfo.startDate, dateInfo.endDate, "seller", distriName);
                    } else {
                        mFetcher.fetchDistrictSales(6,
                                areaInfoProduct, dateInfo.startDate, dateInfo.endDate,
                                "seller", distriName);
                    }
                    break;
                case 101:
                    if (clickTotal) {
                        if (roleLevel != 2) {
                            distriName = mRegionText
                                    .getText().toString();
                        } else {
                            distriName = "\u5408\u8ba1";
                        }
                    } else {
                        areaInfoProduct = new String[2];
                        areaInfoProduct[0] = mAdapter.getSalesDataProvinceHome().get(distriType).areaInfo.platformId;
                        areaInfoProduct[1] = mAdapter.getSalesDataProvinceHome().get(distriType).areaInfo.provinceId;
                    }
                    mCurrentShopCount = mAdapter.getSalesDataProvinceHome().get(distriType).storeInfo.count;
                    mApiType = 2;
                    if (clickTotal) {
                        mFetcher.fetchDistrictHomeSales(6,
                                dateInfo.startDate, dateInfo.endDate, "seller", distriName);
                    } else {
                        mFetcher.fetchDistrictSales(6,
                                areaInfoProduct, dateInfo.startDate, dateInfo.endDate,
                                "seller", distriName);
                    }
                    break;
                case 102:
                    if (clickTotal) {
                        if (roleLevel != 3) {
                            distriName = mProvinceText
                                    .getText().toString();
                        } else {
                            distriName = "\u5408\u8ba1";
                        }
                    } else {
                        areaInfoProduct = new String[3];
                        areaInfoProduct[0] = mAdapter.getSalesDataCityHome().get(distriType).areaInfo.platformId;
                        areaInfoProduct[1] = mAdapter.getSalesDataCityHome().get(distriType).areaInfo.provinceId;
                        areaInfoProduct[2] = mAdapter.getSalesDataCityHome().get(distriType).areaInfo.cityId;
                    }
                    mCurrentShopCount = mAdapter.getSalesDataCityHome().get(distriType).storeInfo.count;
                    mApiType = 2;
                    if (clickTotal) {
                        mFetcher.fetchDistrictHomeSales(6,
                                dateInfo.startDate, dateInfo.endDate, "seller", distriName);
                    } else {
                        mFetcher.fetchDistrictSales(6,
                                areaInfoProduct, dateInfo.startDate, dateInfo.endDate,
                                "seller", distriName);
                    }
                    break;

                case 103:
                    if (clickTotal) {
                        if (roleLevel != 4) {
                            distriName = mCityText
                                    .getText().toString();
                        } else {
                            distriName = "\u5408\u8ba1";
                        }
                    } else {
                        areaInfoProduct = new String[4];
                        areaInfoProduct[0] = mAdapter.getSalesDataCountyHome().get(distriType).areaInfo.platformId;
                        areaInfoProduct[1] = mAdapter.getSalesDataCountyHome().get(distriType).areaInfo.provinceId;
                        areaInfoProduct[2] = mAdapter.getSalesDataCountyHome().get(distriType).areaInfo.cityId;
                        areaInfoProduct[3] = mAdapter.getSalesDataCountyHome().get(distriType).areaInfo.districtId;
                    }
                    mCurrentShopCount = mAdapter.getSalesDataCountyHome().get(distriType).storeInfo.count;
                    mApiType = 2;
                    if (clickTotal) {
                        mFetcher.fetchDistrictHomeSales(6,
                                dateInfo.startDate, dateInfo.endDate, "seller", distriName);
                    } else {
                        mFetcher.fetchDistrictSales(6,
                                areaInfoProduct, dateInfo.startDate, dateInfo.endDate,
                                "seller", distriName);
                    }
                    break;


                case 0:
                    if (clickTotal) {
                        distriName = "\u5408\u8ba1";
                        areaInfoProduct = null;
                    } else {
                        areaInfoProduct = new String[1];
                        areaInfoProduct[0] = mAdapter.getSalesDataPlatform().get(distriType).areaId;
                    }
                    mCurrentShopCount = mAdapter.getSalesDataPlatform().get(distriType).storeInfo.count;
                    mApiType = 2;
                    mFetcher.fetchDistrictSales(6, areaInfoProduct,
                            dateInfo.startDate, dateInfo.endDate, "seller", distriName);
                    break;
                case 1:
                    if (clickTotal) {
                        if (roleLevel != 2) {
                            distriName = mRegionText
                                    .getText().toString();
                        } else {
                            distriName = "\u5408\u8ba1";
                        }
                        areaInfoProduct = new String[1];
                        areaInfoProduct[0] = currentRegionId;
                    } else {
                        areaInfoProduct = new String[2];
                        areaInfoProduct[0] = currentRegionId;
                        areaInfoProduct[1] = mAdapter.getSalesDataProvince().get(distriType).areaId;
                    }
                    mCurrentShopCount = mAdapter.getSalesDataProvince().get(distriType).storeInfo.count;
                    mApiType = 2;
                    mFetcher.fetchDistrictSales(6, areaInfoProduct,
                            dateInfo.startDate, dateInfo.endDate, "seller", distriName);
                    break;
                case 2:
                    if (clickTotal) {
                        if (roleLevel != 3) {
                            distriName = mProvinceText
                                    .getText().toString();
                        } else {
                            distriName = "\u5408\u8ba1";
                        }
                        areaInfoProduct = new String[2];
                        areaInfoProduct[0] = currentRegionId;
                        areaInfoProduct[1] = currentProvinceId;
                    } else {
                        areaInfoProduct = new String[3];
                        areaInfoProduct[0] = currentRegionId;
                        areaInfoProduct[1] = currentProvinceId;
                        areaInfoProduct[2] = mAdapter.getSalesDataCity().get(distriType).areaId;
                    }
                    mCurrentShopCount = mAdapter.getSalesDataCity().get(distriType).storeInfo.count;
                    mApiType = 2;
                    mFetcher.fetchDistrictSales(6, areaInfoProduct,
                            dateInfo.startDate, dateInfo.endDate, "seller", distriName);
                    break;

                case 3:
                    if (clickTotal) {
                        if (roleLevel != 4) {
                            distriName = mCityText
                                    .getText().toString();
                        } else {
                            distriName = "\u5408\u8ba1";
                        }
                        areaInfoProduct = new String[3];
                        areaInfoProduct[0] = currentRegionId;
                        areaInfoProduct[1] = currentProvinceId;
                        areaInfoProduct[2] = currentCityId;
                    } else {
                        areaInfoProduct = new String[4];
                        areaInfoProduct[0] = currentRegionId;
                        areaInfoProduct[1] = currentProvinceId;
                        areaInfoProduct[2] = currentCityId;
                        areaInfoProduct[3] = mAdapter.getSalesDataCounty().get(distriType).areaId;
                    }
                    mCurrentShopCount = mAdapter.getSalesDataCounty().get(distriType).storeInfo.count;
                    mApiType = 2;
                    mFetcher.fetchDistrictSales(6, areaInfoProduct,
                            dateInfo.startDate, dateInfo.endDate, "seller", distriName);
                    break;
            }
        }
    }

    /**
     * Opens a shop's details. mApiType 3 makes onRequestErr use the info codes, and the reply goes
     * to onShopInfoFinished.
     */
    @Override
    public void onShopDetailClicked(String shop) {
        Log.d("CNTerm.SalesInquireFragment", "onShopDetailClicked : shop = " + shop);

        if (canClick) {
            mApiType = 3;
            showProgressDialog();
            mFetcher.fetchShopInfo(shop);
        }
    }

    /**
     * A plain manager info request. With waitManagerInfo false, the reply opens the manager
     * screen.
     */
    @Override
    public void onManagerDetailClicked(String manager) {
        Log.d("CNTerm.SalesInquireFragment", "onManagerDetailClicked : managerId = " + manager);

        if (canClick) {
            mApiType = 4;
            showProgressDialog();
            mFetcher.fetchManagerInfo(manager);
        }
    }

    /**
     * A plain promoter info request. The reply opens the promoter screen unless a product flow has
     * set waitPromoterInfo.
     */
    @Override
    public void onPromoterDetailClicked(String promoter) {

        Log.d("CNTerm.SalesInquireFragment", "onPromoterDetailClicked : promoterId = " + promoter);

        if (canClick) {
            mApiType = 5;
            showProgressDialog();
            mFetcher.fetchPromoterInfo(promoter);
        }
    }

    /**
     * Starts SalesProductDetailActivity with the product list and the query context: title, area
     * path, id, level type, store filter, current list type, the range read again from the label,
     * shop count and report type. Callers pass type 0 for a shop, 2 for a manager and 3 for a
     * promoter.
     */
    public void showPopupWindowSalesDetail(String title,
                                           ArrayList<ProductSales> listMapReport, int districtLevel,
                                           String[] area, String id, String[] shopIds) {
        Log.d("CNTerm.SalesInquireFragment", "showPopupWindowSalesDetail mPlatform = " + title);
        Log.d("CNTerm.SalesInquireFragment", "showPopupWindowSalesDetail type = " + districtLevel);
        Intent toDetail = new Intent(getActivity(),
                SalesProductDetailActivity.class);
        toDetail.putExtra("product", listMapReport);
        toDetail.putExtra("mPlatform", title);
        toDetail.putExtra("area", area);
        toDetail.putExtra("id", id);
        toDetail.putExtra("type", districtLevel);
        toDetail.putExtra("shopIds", shopIds);
        toDetail.putExtra("adapter_type", mAdapterType);
        Util.DatePeriodInfo dateInfo = getChoosenDatePeriod();
        toDetail.putExtra("startTime", dateInfo.startDate);
        toDetail.putExtra("endTime", dateInfo.endDate);
        toDetail.putExtra("shopCount", mCurrentShopCount);
        toDetail.putExtra("currrentReportType", currrentReportType);


        startActivity(toDetail);
    }

    /**
     * Starts RegionalSalesInformationActivity with the same context extras as
     * showPopupWindowSalesDetail, but with the list under "datalist". Callers pass type 0 for
     * shops, 1 for products, 2 for managers and 3 for promoters. The list goes in as a
     * Serializable extra, so its elements must be serializable.
     */
    public void showRegionalSalesInformation(String mPlatform, ArrayList<?> data, int type, String[] productInfo, String id, String[] shopIds) {
        Log.d("CNTerm.SalesInquireFragment", "showRegionalSalesInformation mPlatform = " + mPlatform);
        Log.d("CNTerm.SalesInquireFragment", "showRegionalSalesInformation type = " + type);
        Intent intent = new Intent(getActivity(), RegionalSalesInformationActivity.class);
        intent.putExtra("datalist", data);
        intent.putExtra("mPlatform", mPlatform);
        intent.putExtra("area", productInfo);
        intent.putExtra("id", id);
        intent.putExtra("type", type);
        intent.putExtra("shopIds", shopIds);
        intent.putExtra("adapter_type", mAdapterType);
        Util.DatePeriodInfo choosenInfo = getChoosenDatePeriod();
        intent.putExtra("startTime", choosenInfo.startDate);
        intent.putExtra("endTime", choosenInfo.endDate);
        intent.putExtra("shopCount", mCurrentShopCount);
        intent.putExtra("currrentReportType", currrentReportType);
        startActivity(intent);

    }

    /**
     * Opens the shop screen. A null store is only logged.
     */
    public void showPopupShopInfo(StoreInfo store) {
        Intent intent;
        if (store != null) {
            intent = new Intent(getContext(), ShopDetailActivity.class);
            intent.putExtra("storeInfo", store);
            startActivity(intent);
        }
        else {
            Log.d("CNTerm.SalesInquireFragment", "store info is null");
        }
    }

    /**
     * A null manager opens nothing.
     */
    public void showPopupManagerInfo(SupervisorInfoResponse.SupervisorInfo manager) {
       Intent intent;
        if (manager != null) {
            intent = new Intent(getContext(), ManagerDetailActivity.class);
            intent.putExtra("supervisorInfo", manager);
            startActivity(intent);
        }
    }

    /**
     * The promoter is passed on without a null check.
     */
    public void showPopupPromoterInfo(SellerInfo promoter) {
        Intent intent;
            intent = new Intent(getContext(), PromoterDetailActivity.class);
            intent.putExtra("sellerInfo", promoter);
            startActivity(intent);
    }

    /**
     * Shows home list 100 to 103 according to the fetch type. Other fetch types only close the
     * dialog and clear the status, which is cleared after the list is drawn.
     */
    @Override
    public void onLeaderSalesHomeFinished(int fetchType, ArrayList<AreaSalesHome> areaSalesHomes) {
        Log.d("CNTerm.SalesInquireFragment", "onLeaderSalesHomeFinished fetchType = " + fetchType + ", list.size = " + areaSalesHomes.size());
        progressDialog.dismiss();
        switch (fetchType) {
            case 100:
                showPlatformDataHome(areaSalesHomes);
                break;
            case 101:
                showProvinceDataHome(areaSalesHomes);
                break;
            case 102:
                showCityDataHome(areaSalesHomes);
                break;
            case 103:
                showCountyDataHome(areaSalesHomes);
                break;
            default:
                break;
        }

        mFetcher.setFetchingStatus(false);
    }

    /**
     * Shows area list 0 to 3 according to the fetch type.
     */
    @Override
    public void onLeaderSalesFinished(int fetchType, ArrayList<AreaSales> areaSalesList) {
        Log.d("CNTerm.SalesInquireFragment", "onLeaderSalesFinished fetchType = " + fetchType + ", list.size = " + areaSalesList.size());
        progressDialog.dismiss();
        switch (fetchType) {
            case 0:
                showPlatformData(areaSalesList);
                break;
            case 1:
                showProvinceData(areaSalesList);
                break;
            case 2:
                showCityData(areaSalesList);
                break;
            case 3:
                showCountyData(areaSalesList);
                break;
            default:
                break;
        }

        mFetcher.setFetchingStatus(false);
    }

    /**
     * Home products open the regional screen as a product list, type 1, with no id or store
     * filter. The status is cleared before the screen starts.
     */
    @Override
    public void onLeaderProductHomeFinished(int fetchType, String mPlatform, ArrayList<ProductSales> productSalesList) {
        Log.d("CNTerm.SalesInquireFragment", "onLeaderProductHomeFinished fetchType = " + fetchType + ", mPlatform = " + mPlatform);
        mFetcher.setFetchingStatus(false);
        mCurrentProductSalesList = productSalesList;

        String[] productId = new String[productSalesList.size()];
        for (int i = 0; i < productSalesList.size(); i++) {
            productId[i] = productSalesList.get(i).id;
        }
        progressDialog.dismiss();

        if (mCurrentProductSalesList != null) {
            // "home" as the area marks the home scope for the regional screen.
            String productInfo[] = {"home"};
            showRegionalSalesInformation(mPlatform, mCurrentProductSalesList, 1, productInfo, null, null);
        }
    }

    /**
     * Same as the home version, but with the area path the fetcher returns.
     */
    @Override
    public void onLeaderProductFinished(int fetchType, String mPlatform, String[] productInfo, ArrayList<ProductSales> productSalesList) {
        Log.d("CNTerm.SalesInquireFragment", "onLeaderProductFinished fetchType = " + fetchType + ", mPlatform = " + mPlatform);
        mFetcher.setFetchingStatus(false);
        mCurrentProductSalesList = productSalesList;

        String[] productId = new String[productSalesList.size()];
        for (int i = 0; i < productSalesList.size(); i++) {
            productId[i] = productSalesList.get(i).id;
        }
        progressDialog.dismiss();

        if (mCurrentProductSalesList != null) {
            showRegionalSalesInformation(mPlatform, mCurrentProductSalesList, 1, productInfo, null, null);
        }
    }

    /**
     * Every reply of this kind draws the shop dimension list, whatever the fetch type.
     */
    @Override
    public void onCountyShopSalesFinished(int fetchType, ArrayList<DistrictSales> shopSalesList) {
        Log.d("CNTerm.SalesInquireFragment", "onCountyShopSalesFinished fetchType = " + fetchType + ", list.size = " + shopSalesList.size());
        progressDialog.dismiss();
        mFetcher.setFetchingStatus(false);
        showDimenShopData(shopSalesList);
    }

    /**
     * Draws the manager dimension list.
     */
    @Override
    public void onCountyManagerSalesFinished(int fetchType, ArrayList<DistrictSales> managerSalesList) {
        Log.d("CNTerm.SalesInquireFragment", "onCountyManagerSalesFinished fetchType = " + fetchType + ", list.size = " + managerSalesList.size());
        progressDialog.dismiss();
        showDimenManagerData(managerSalesList);
        mFetcher.setFetchingStatus(false);
    }

    /**
     * Draws the promoter dimension list.
     */
    @Override
    public void onCountyPromoterSalesFinished(int fetchType, ArrayList<DistrictSales> promoterSalesList) {
        Log.d("CNTerm.SalesInquireFragment", "onCountyPromoterSalesFinished fetchType = " + fetchType + ", list.size = " + promoterSalesList.size());
        progressDialog.dismiss();
        showDimenPromoterData(promoterSalesList);
        mFetcher.setFetchingStatus(false);
    }

    /**
     * Shop breakdown reply. It opens the regional screen as type 0, with areaInfoProduct, the path
     * the click stored, as the area. A null list only closes the dialog.
     */
    @Override
    public void onModelShopSalesFinished(int fetchType, ArrayList<DistrictSales> list, String platform) {
        mFetcher.setFetchingStatus(false);
        progressDialog.dismiss();
        if (list != null) {
            showRegionalSalesInformation(platform, list, 0, areaInfoProduct, null, null);
        }
    }

    /**
     * Manager breakdown reply, opened as type 2.
     */
    @Override
    public void onModelManagerSalesFinished(int fetchType, ArrayList<DistrictSales> list, String platform) {
        mFetcher.setFetchingStatus(false);
        progressDialog.dismiss();
        if (list != null) {
            showRegionalSalesInformation(platform, list, 2, areaInfoProduct, null, null);
        }
    }

    /**
     * Promoter breakdown reply, opened as type 3.
     */
    @Override
    public void onModelPromoterSalesFinished(int fetchType, ArrayList<DistrictSales> list, String platform) {
        mFetcher.setFetchingStatus(false);
        progressDialog.dismiss();
        if (list != null) {
            showRegionalSalesInformation(platform, list, 3, areaInfoProduct, null, null);
        }
    }

    /**
     * Single-shop products open the detail screen as type 0 with the shop id. The shop count stays
     * at 1, as the click set it.
     */
    @Override
    public void onSingleShopProductFinished(int fetchType, String platform, String shopId, ArrayList<ProductSales> data) {
        Log.d("CNTerm.SalesInquireFragment", "onSingleShopProductFinished");
        mFetcher.setFetchingStatus(false);
        mCurrentProductSalesList = data;
        String[] productId = new String[data.size()];
        for (int i = 0; i < data.size(); i++) {
            productId[i] = data.get(i).id;
        }
        progressDialog.dismiss();
        if (mCurrentProductSalesList != null) {
            showPopupWindowSalesDetail(platform, mCurrentProductSalesList, 0, null, shopId, null);
        }
    }

    /**
     * The product list is kept but nothing is shown yet: a manager info fetch follows while the
     * progress dialog stays up. waitManagerInfo makes onManagerInfoFinished open the detail screen
     * with the manager's store count, and mApiType 4 routes errors as info errors.
     */
    @Override
    public void onSingleManagerProductFinished(int fetchType, String platform, String managerId, ArrayList<ProductSales> data) {
        Log.d("CNTerm.SalesInquireFragment", "onSingleManagerProductFinished");
        mFetcher.setFetchingStatus(false);
        mCurrentProductSalesList = data;
        String[] productId = new String[data.size()];
        for (int i = 0; i < data.size(); i++) {
            productId[i] = data.get(i).id;
        }
        // The sales detail popup is shown once the manager info arrives
        mApiType = 4;
        mFetcher.fetchManagerInfo(managerId);
        waitManagerInfo = true;
        mPlatform = platform;

    }

    @Override
    public void onSinglePromoterProductFinished(int fetchType, String platform, String promoterId, ArrayList<ProductSales> data) {
        Log.d("CNTerm.SalesInquireFragment", "onSinglePromoterProductFinished");
        // Types 6 and 7 come from detail links and open a detail screen, while type 9 redraws the
        // promoter product list. Type 7 limits the detail to currentStoreId.
        switch (fetchType) {
            case 6:
            case 7:

                mApiType = 2;
                mFetcher.setFetchingStatus(false);
                mCurrentProductSalesList = data;
                String[] productId = new String[data.size()];
                for (int i = 0; i < data.size(); i++) {
                    productId[i] = data.get(i).id;
                }
                String[] shopId = null;
                if (fetchType == 7) {
                    String[] shopIds = {currentStoreId};
                    shopId = shopIds;
                }
                // A manager's own detail goes straight to the screen with shop count 1. Otherwise
                // a promoter info fetch first supplies the store count.
                if (isManager) {

                    isManager = false;
                    mCurrentShopCount = "1";


                    progressDialog.dismiss();
                    showPopupWindowSalesDetail(platform, mCurrentProductSalesList, 3, null, promoterId, shopId);
                } else {
                    // The sales detail popup is shown once the promoter info arrives
                    mApiType = 5;
                    mFetcher.fetchPromoterInfo(promoterId);
                    waitPromoterInfo = true;
                    mPlatform = platform;
                }
                break;
            case 9:
                progressDialog.dismiss();
                showPromoterProductData(data);
                break;
        }

        mFetcher.setFetchingStatus(false);

    }

    @Override
    public void onSinglePromoterProductModelFinished(int fetchType, String platform, String promoterId, ModelSales data) {
        Log.d("CNTerm.SalesInquireFragment", "onSinglePromoterProductModelFinished fetchType = " + fetchType + ", "
                + "size = " + data.seriesList.length);
        // Only fetch type 10 draws the model list; other types just clear the status.
        switch (fetchType) {
            case 10:
                progressDialog.dismiss();
                showModelProductData(data);
                break;

            default:
                break;
        }

        mFetcher.setFetchingStatus(false);
    }

    /**
     * Only closes the dialog and clears the status.
     */
    @Override
    public void onLeaderProductModelFinished(int fetchType, String platform, ModelSales data) {
        progressDialog.dismiss();
        mFetcher.setFetchingStatus(false);
    }

    /**
     * Keeps the model data and starts a manager info fetch, as onSingleManagerProductFinished
     * does.
     */
    @Override
    public void onSingleManagerProductModelFinished(int fetchType, String platform, String managerId, ModelSales data) {
        mFetcher.setFetchingStatus(false);
        mApiType = 4;
        mFetcher.fetchManagerInfo(managerId);
        waitManagerInfo = true;
        mPlatform = platform;
        mModelSales = data;
    }

    @Override
    public void onSingleStoreProductModelFinished(int fetchType, String platform, ModelSales data) {
        progressDialog.dismiss();
        mFetcher.setFetchingStatus(false);
    }


    /**
     * Shop info opens the shop screen.
     */
    @Override
    public void onShopInfoFinished(StoreInfo storeInfo) {
        Log.d("CNTerm.SalesInquireFragment", "onShopInfoFinished");
        progressDialog.dismiss();
        showPopupShopInfo(storeInfo);
        mFetcher.setFetchingStatus(false);
    }

    /**
     * For a plain request this opens the manager screen. After a product flow it opens the product
     * detail with the manager's store count, so 4 stores give "4". If no product list is kept,
     * nothing opens.
     */
    @Override
    public void onManagerInfoFinished(SupervisorInfoResponse.SupervisorInfo managerInfo) {
        Log.d("CNTerm.SalesInquireFragment", "onManagerInfoFinished");
        progressDialog.dismiss();
        mFetcher.setFetchingStatus(false);
        if (!waitManagerInfo) {
            showPopupManagerInfo(managerInfo);
        } else {
            waitManagerInfo = false;
            if (mCurrentProductSalesList != null) {
                mCurrentShopCount = "" + managerInfo.getStoresCount();
                showPopupWindowSalesDetail(mPlatform, mCurrentProductSalesList, 2, null, managerInfo.getId(), null);
            }
        }
    }

    /**
     * Has the same two paths for promoters. A plain request opens the promoter screen, and a
     * product flow opens the detail with the number of association stores, so two stores give "2".
     */
    @Override
    public void onPromoterInfoFinished(SellerInfo promoterInfo) {

        Log.d("CNTerm.SalesInquireFragment", "onPromoterInfoFinished");
        progressDialog.dismiss();
        if (!waitPromoterInfo) {
            showPopupPromoterInfo(promoterInfo);
        } else {
            waitPromoterInfo = false;

            if (mCurrentProductSalesList != null) {
                mCurrentShopCount = "" + promoterInfo.associationStores.length;
                showPopupWindowSalesDetail(mPlatform, mCurrentProductSalesList, 3, null, promoterInfo.id, null);
            }
        }

        mFetcher.setFetchingStatus(false);
    }

    /**
     * Opens the order screen with the order details.
     */
    @Override
    public void onDetailInfoFinished(DetailOrderInfo orderInfo) {
        Log.d("CNTerm.SalesInquireFragment", "onDetailInfoFinished");
        progressDialog.dismiss();
        Intent intent = new Intent(getActivity(), SalesDetailActivity.class);
        Bundle bundle = new Bundle();
        intent.putExtra("detail_data", orderInfo);
        startActivity(intent);
        mFetcher.setFetchingStatus(false);
    }

    /**
     * The reply's manager id becomes current, so later refreshes of list 7 or 8 ask for that
     * manager. Fetch type 7 draws list 7 and type 8 draws list 8.
     */
    @Override
    public void onManagerSalesFinished(int fetchType, ArrayList<SupervisorSales> manageList, String managerId) {
        Log.d("CNTerm.SalesInquireFragment", "onManagerSalesFinished manageList.size = " + manageList.size());
        progressDialog.dismiss();
        currentManagerId = managerId;
        if (fetchType == 7) {
            showDimenDetailData(manageList);
        } else if (fetchType == 8) {
            showManagerData(manageList);
        }
        mFetcher.setFetchingStatus(false);
    }

    /**
     * Draws order list 11.
     */
    @Override
    public void onProductDetailListFinished(int type, ArrayList<SimpleOrderInfo> manageList) {
        Log.d("CNTerm.SalesInquireFragment", "onProductDetailListFinished manageList.size = " + manageList.size());
        progressDialog.dismiss();
        showDetailProductData(manageList);
        mFetcher.setFetchingStatus(false);
    }

    /**
     * Network failure path, where the toast is chosen by exception class. SocketTimeoutException,
     * UnknownHostException and SocketException are separate IOException branches, so at most one
     * toast shows, and any other exception gets none. The dialog then closes, the status clears
     * and clicks pause for two seconds. For list fetches, the failed list is shown empty.
     */
    @Override
    public void onErr(Exception ex, int fetchType, boolean isProduct) {
        Log.d("CNTerm.SalesInquireFragment", "onErr: " + "fetchType = " + fetchType + ", isProduct = " + isProduct);
        if (ex instanceof SocketTimeoutException) {
            ViewUtils.showToast(getActivity(), getString(R.string.connect_timeout), true, true);
        }

        if (ex instanceof UnknownHostException) {
            ViewUtils.showToast(getActivity(), getString(R.string.unknown_host_message), true, true);
        }

        if (ex instanceof SocketException) {
            ViewUtils.showToast(getActivity(), getString(R.string.socket_exception_message), true, true);
        }

        progressDialog.dismiss();
        mFetcher.setFetchingStatus(false);
        disableClick();
        // Product fetches open screens rather than lists, so a failed one leaves the shown list as
        // it is.
        if (isProduct) {
            return;
        }
        setEmptyData(fetchType);
    }

   /**
    * Server error path. The message depends on mApiType, the kind of the last request, not on
    * fetchType. Types 0 to 2 and 6 to 8 treat 400 as a bad request (types 1 and 2 also treat 430
    * that way), pass 401 to Util.onTockenError with mHandler, and treat 403 as a permission error
    * and 500 as a server error. Types 3 to 5 map their small codes in the same way. With mApiType
    * -1, no message shows. The cleanup then matches onErr.
    */
   @Override
    public void onRequestErr(int errType, int fetchType, boolean isProductDetail) {
        Log.d("CNTerm.SalesInquireFragment", "onRequestErr: statusCode = " + errType + ", fetchType = " + fetchType
                + ", isProduct = " + isProductDetail);
        if (mApiType == 0) {
            switch (errType) {
                case 400:
                    ViewUtils.showToast(getActivity(), getString(R.string.request_error), true, true);
                    break;
                case 401:
                    Util.onTockenError(getActivity(),mHandler);
                    break;
                case 403:
                    ViewUtils.showToast(getActivity(), getString(R.string.sales_fetch_fail_permission_error), true, true);
                    break;
                case 500:
                    ViewUtils.showToast(getActivity(), getString(R.string.sales_fetch_fail_server_error), true, true);
                    break;
                default:
                    ViewUtils.showToast(getActivity(), getString(R.string.sales_fetch_fail_unknown_reason), true, true);
                    break;
            }
        } else if (mApiType == 1) {
            switch (errType) {
                case 400:
                case 430:
                    ViewUtils.showToast(getActivity(), getString(R.string.request_error), true, true);
                    break;
                case 401:
                    Util.onTockenError(getActivity(),mHandler);
                    break;
                case 403:
                    ViewUtils.showToast(getActivity(), getString(R.string.sales_fetch_fail_permission_error), true, true);
                    break;
                case 500:
                    ViewUtils.showToast(getActivity(), getString(R.string.sales_fetch_fail_server_error), true, true);
                    break;
                default:
                    ViewUtils.showToast(getActivity(), getString(R.string.sales_fetch_fail_unknown_reason), true, true);
                    break;
            }
        } else if (mApiType == 2) {
            switch (errType) {
                case 400:
                case 430:
                    ViewUtils.showToast(getActivity(), getString(R.string.request_error), true, true);
                    break;
                case 401:
                    Util.onTockenError(getActivity(),mHandler);
                    break;
                case 403:
                    ViewUtils.showToast(getActivity(), getString(R.string.sales_fetch_fail_permission_error), true, true);
                    break;
                case 500:
                    ViewUtils.showToast(getActivity(), getString(R.string.sales_fetch_fail_server_error), true, true);
                    break;
                default:
                    ViewUtils.showToast(getActivity(), getString(R.string.sales_fetch_fail_unknown_reason), true, true);
                    break;
            }
        }
        else if (mApiType == 3) {
            switch (errType) {
                case 1:
                case 3:
                    ViewUtils.showToast(getActivity(), getString(R.string.request_error), true, true);
                    break;
                case 2:
                    Util.onTockenError(getActivity(),mHandler);
                    break;
                case 5:
                    ViewUtils.showToast(getActivity(), getString(R.string.sales_fetch_fail_permission_error), true, true);
                    break;
                default:
                    ViewUtils.showToast(getActivity(), getString(R.string.sales_fetch_fail_unknown_reason), true, true);
                    break;
            }
        }
        else if (mApiType == 4) {
            switch (errType) {
                case 1:
                case 3:
                case 6:
                    ViewUtils.showToast(getActivity(), getString(R.string.request_error), true, true);
                    break;
                case 2:
                case 4:
                    Util.onTockenError(getActivity(),mHandler);
                    break;
                case 5:
                    ViewUtils.showToast(getActivity(), getString(R.string.sales_fetch_fail_permission_error), true, true);
                    break;
                default:
                    ViewUtils.showToast(getActivity(), getString(R.string.sales_fetch_fail_unknown_reason), true, true);
                    break;
            }
        }
        else if (mApiType == 5) {
            switch (errType) {
                case 1:
                case 3:
                case 6:
                    ViewUtils.showToast(getActivity(), getString(R.string.request_error), true, true);
                    break;
                case 2:
                case 4:
                    Util.onTockenError(getActivity(),mHandler);
                    break;
                case 5:
                    ViewUtils.showToast(getActivity(), getString(R.string.sales_fetch_fail_permission_error), true, true);
                    break;
                default:
                    ViewUtils.showToast(getActivity(), getString(R.string.sales_fetch_fail_unknown_reason), true, true);
                    break;
            }
        }
        else if (mApiType == 6) {
            switch (errType) {
                case 400:
                    ViewUtils.showToast(getActivity(), getString(R.string.request_error), true, true);
                    break;
                case 401:
                    Util.onTockenError(getActivity(),mHandler);
                    break;
                case 403:
                    ViewUtils.showToast(getActivity(), getString(R.string.sales_fetch_fail_permission_error), true, true);
                    break;
                case 500:
                    ViewUtils.showToast(getActivity(), getString(R.string.sales_fetch_fail_server_error), true, true);
                    break;
                default:
                    ViewUtils.showToast(getActivity(), getString(R.string.sales_fetch_fail_unknown_reason), true, true);
                    break;
            }
        } else if (mApiType == 7) {
            switch (errType) {
                case 400:
                    ViewUtils.showToast(getActivity(), getString(R.string.request_error), true, true);
                    break;
                case 401:
                    Util.onTockenError(getActivity(),mHandler);
                    break;
                case 403:
                    ViewUtils.showToast(getActivity(), getString(R.string.sales_fetch_fail_permission_error), true, true);
                    break;
                case 500:
                    ViewUtils.showToast(getActivity(), getString(R.string.sales_fetch_fail_server_error), true, true);
                    break;
                default:
                    ViewUtils.showToast(getActivity(), getString(R.string.sales_fetch_fail_unknown_reason), true, true);
                    break;
            }
        } else if (mApiType == 8) {
            switch (errType) {
                case 400:
                    ViewUtils.showToast(getActivity(), getString(R.string.request_error), true, true);
                    break;
                case 401:
                    Util.onTockenError(getActivity(),mHandler);
                    break;
                case 403:
                    ViewUtils.showToast(getActivity(), getString(R.string.sales_fetch_fail_permission_error), true, true);
                    break;
                case 500:
                    ViewUtils.showToast(getActivity(), getString(R.string.sales_fetch_fail_server_error), true, true);
                    break;
                default:
                    ViewUtils.showToast(getActivity(), getString(R.string.sales_fetch_fail_unknown_reason), true, true);
                    break;
            }
        }
        progressDialog.dismiss();
        mFetcher.setFetchingStatus(false);
        disableClick();
        // As in onErr, product detail failures keep the current list.
        if (!isProductDetail) {
            setEmptyData(fetchType);
        }
    }

    // Blocks clicks for two seconds, then re-enables them on the handler thread.
    public void disableClick() {
        canClick = false;
        // Each call starts its own timer, so the earliest pending timer re-enables clicks. For
        // example, calls at 0 s and 1.5 s leave clicks re-enabled at 2 s, only 0.5 s after the
        // second call.
        final Timer timer = new Timer();
        // The TimerTask runs on the timer's own thread, so it posts clickrunnable to mHandler to
        // set the flag on the handler's thread. It then cancels the timer so that thread ends.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                mHandler.post(clickrunnable);
                timer.cancel();
            }
        }, 2000);
    }

    /**
     * Shows an empty list of the failed fetch type, which also sets mAdapterType to that type. The
     * screen then names the level that failed, and a later period change retries that level. Only
     * the list for fetchType is used, and unknown types show nothing.
     */
    public void setEmptyData(int fetchType) {
        Log.d("CNTerm.SalesInquireFragment", "setEmptyData fetchType = " + fetchType);
        ArrayList<AreaSalesHome> salesDataPlatformHomeEmpty = new ArrayList<>();
        ArrayList<AreaSalesHome> salesDataProvinceHomeEmpty = new ArrayList<>();
        ArrayList<AreaSalesHome> salesDataCityHomeEmpty = new ArrayList<>();
        ArrayList<AreaSalesHome> salesDataCountyHomeEmpty = new ArrayList<>();
        ArrayList<AreaSales> salesDataPlatformEmpty = new ArrayList<>();
        ArrayList<AreaSales> salesDataProvinceEmpty = new ArrayList<>();
        ArrayList<AreaSales> salesDataCityEmpty = new ArrayList<>();
        ArrayList<AreaSales> salesDataCountyEmpty = new ArrayList<>();
        ArrayList<DistrictSales> salesDataDimenShopEmpty = new ArrayList<DistrictSales>();
        ArrayList<DistrictSales> salesDataDimenManagerEmpty = new ArrayList<DistrictSales>();
        ArrayList<DistrictSales> salesDataDimenPromoterEmpty = new ArrayList<DistrictSales>();
        ArrayList<SupervisorSales> salesDataDimenDetailEmpty = new ArrayList<SupervisorSales>();
        ArrayList<SupervisorSales>  salesManagerDataEmpty = new ArrayList<SupervisorSales>();
        ArrayList<ProductSales>  salesProductDataEmpty = new ArrayList<ProductSales>();
        ModelSales salesModelDataEmpty = new ModelSales();
        ArrayList<SimpleOrderInfo>  salesDetailDataEmpty = new ArrayList<SimpleOrderInfo>();

        switch (fetchType){
            case 0:
                showPlatformData(salesDataPlatformEmpty);
                break;
            case 1:
                showProvinceData(salesDataProvinceEmpty);
                break;
            case 2:
                showCityData(salesDataCityEmpty);
                break;
            case 3:
                showCountyData(salesDataCountyEmpty);
                break;
            case 4:
                showDimenShopData(salesDataDimenShopEmpty);
                break;
            case 5:
                showDimenManagerData(salesDataDimenManagerEmpty);
                break;
            case 6:
                showDimenPromoterData(salesDataDimenPromoterEmpty);
                break;
            case 7:
                showDimenDetailData(salesDataDimenDetailEmpty);
                break;
            case 8:
                showManagerData(salesManagerDataEmpty);
                break;
            case 9:
                showPromoterProductData(salesProductDataEmpty);
                break;
            case 10:
                showModelProductData(salesModelDataEmpty);
                break;
            case 11:
                showDetailProductData(salesDetailDataEmpty);
                break;
            case 100:
                showPlatformDataHome(salesDataPlatformHomeEmpty);
                break;
            case 101:
                showProvinceDataHome(salesDataProvinceHomeEmpty);
                break;
            case 102:
                showCityDataHome(salesDataCityHomeEmpty);
                break;
            case 103:
                showCountyDataHome(salesDataCountyHomeEmpty);
                break;
            default:
                break;
        }
    }

    /**
     * Creates a progress dialog only when none is showing, so nested requests reuse the visible
     * one. The first call always creates one, because the placeholder from initUI is never shown.
     * Touches outside do not close it; the callbacks dismiss it.
     */
    public void showProgressDialog() {
        if (!progressDialog.isShowing()) {
            progressDialog = ViewUtils.showProgressDialog(getActivity(),
                    getResources().getString(R.string.loading_progress_title),
                    getResources().getString(R.string.loading_progress_msg));
            progressDialog.setCanceledOnTouchOutside(false);
        }
    }

    /**
     * Detaches the adapter. The next show method attaches it again.
     */
    public void clearListData() {
        Log.d("CNTerm.SalesInquireFragment", "clearListData");
        if (mListView != null) {
            mListView.setAdapter(null);
        }
    }

    /**
     * Returns the manager id of the current drill-down position.
     */
    public String getCurrentManagerId(){
        return currentManagerId;
    }

    /**
     * Handler bound to the thread that ran initUI. Runnables given to post, such as clickrunnable,
     * run directly and do not pass through handleMessage. Sent messages are dropped while the
     * fragment is detached or its activity is finishing.
     */
    public class InquireHandler extends Handler{

        @Override
        public void handleMessage(Message msg) {
            if (getContext()==null||getActivity()==null||getActivity().isDestroyed()||getActivity().isFinishing()){
                Log.d(LOG_TAG,"can not handle message now!");
                return;
            }
            int what = msg.what;
        }
    }

    /**
     * Re-enables clicks. disableClick's timer runs it on mHandler's thread.
     */
    Runnable clickrunnable = new Runnable() {
        @Override
        public void run() {
            canClick = true;
        }
    };
}
