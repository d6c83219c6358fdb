/*
 * Shows one area's sales for a chosen period, split by product, store, manager or promoter, and
 * lets the user open details for any row. Intent extras supply the area, the dimension, the first
 * list and the start and end dates. initDate turns those dates into picker selections and time
 * labels. Every later change of period or dimension goes through updateSalesData, which reads the
 * period back from the labels and asks RegionalSalesInformationFetcher for new data. Results
 * return through the listener callbacks, which redraw the list and the product pie chart or open a
 * detail activity; one product's model rows are fetched on a worker thread and handed back through
 * a Handler.
 */
package com.teltario.cntermclient.sales;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teltario.cntermclient.R;
import com.teltario.cntermclient.utils.ChildListView;
import com.teltario.cntermclient.utils.InputTextCheckUtil;
import com.teltario.cntermclient.utils.Util;
import com.teltario.cntermclient.utils.ViewUtils;
import com.teltario.cntermclient.webservice.ApiUtils;
import com.teltario.cntermclient.webservice.api.manager.ModelSalesApi;
import com.teltario.cntermclient.webservice.api.manager.ModelSalesHomeApi;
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
import com.teltario.cntermclient.webservice.response.product.ModelSalesResponse;
import com.teltario.cntermclient.webservice.response.seller.SupervisorInfoResponse;
import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.github.mikephil.charting.utils.MPPointF;
import com.umeng.analytics.MobclickAgent;

import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * The activity is its own click listener, list-row listener, fetch listener and picker listener.
 * Every tap, picker choice and network result therefore lands in a method of this class, and these
 * methods talk to each other only through the fields below.
 */
public class RegionalSalesInformationActivity extends Activity implements View.OnClickListener,
		RegionalSalesInformationAdapter.OnRegionalSalesInformationClickedListener,
		RegionalSalesInformationFetcher.OnFetchFinishListener,
		ViewUtils.OnChooseListener {

	/**
	 * Dimension codes read from the "type" extra and kept in mModelType. They decide which list
	 * format is loaded, which header and button are shown and which fetch call updateSalesData
	 * makes.
	 */
	public static final int MODEL_TYPE_STORE = 0;
	public static final int MODEL_TYPE_PRODUCT = 1;
	public static final int MODEL_TYPE_MANAGER = 2;
	public static final int MODEL_TYPE_PROMOTER = 3;
	public static final int MODEL_TYPE_AREAMODEL = 4;
	/**
	 * Week number at which stepping wraps. Going back from week 1 lands on this week of the
	 * previous year, and going forward past it lands on week 1 of the next year.
	 */
	public static final int MAX_WEEK_OF_YEAR = 52;
	private TextView tv_regional_sales_information_title;
	private TextView tv_regional_sales_information_area;
	private TextView tv_total_count;
	private RelativeLayout rl_regional_sales_information_back;
	private LinearLayout ll_regional_sales_information_area;
	private RelativeLayout rl_regional_sales_information_classify;
	private LinearLayout ll_dimen_container;
	private TextView dimen_product;
	private TextView dimen_shop;
	private TextView dimen_manager;
	private TextView dimen_promoter;
	private View dimen_divider_1;
	private View dimen_divider_2;
	private View dimen_divider_3;
	private RelativeLayout time_container;
	private LinearLayout mReportContainer;
	private TextView mReportText;
	private LinearLayout mLastContainer;
	private LinearLayout mCenterContainer;
	private LinearLayout mTimeContainer;
	private TextView mTimeText;
	private LinearLayout mTimeContainerEnd;
	private TextView mTimeTextEnd;
	private TextView mWeekDateText;
	private LinearLayout mNextContainer;
	private TextView mCurrentText;
	private TextView mCenterSalesPlatform;
	private TextView mCenterSalesCount;
	private TextView mPopupSalesCount;
	private TextView mPopupShopCount;
	private TextView mPopupProductCount;
	private TextView mPopupModelCount;
	private PieChart mChart;
	private ListView mPopupListView;
	private TextView mPopupBack;
	private LinearLayout ll_list_head_1;
	private LinearLayout ll_list_head_2;
	private View v_area_divider;
	private View v_time_divider;
	private View v_classify_divider;

	private TextView head_item_1;
	private TextView head_item_2;
	private TextView head_item_3;
	private View blank_head_view;

	/**
	 * Total sales of the shown rows, and for products the number of rows. Each list load rebuilds
	 * them from the rows' sales strings.
	 */
	public int mTotalProduct;
	public int mTotalSales;
	/**
	 * Shop count received in the intent. It is copied into mCurrentShopCount before an area-wide
	 * product detail is opened.
	 */
	public String shopCount;
	/**
	 * Period bounds from the intent. initDate reads them by fixed character positions, so they
	 * must be non-null and shaped like yyyy-MM-dd.
	 */
	public String startDate;
	public String endDate;
	/**
	 * Shop count passed to the next detail screen. Each tap handler sets it before the screen
	 * opens, for example "1" for a single store or the count taken from manager or promoter info.
	 */
	public String mCurrentShopCount;

	/**
	 * Kind strings passed to fetchDistrictSales and fetchDistrictHomeSales to ask for store,
	 * supervisor or seller rows.
	 */
	public final static String TYPE_SHOP = "store";
	public final static String TYPE_MANAGER = "supervisor";
	public final static String TYPE_PROMOTER = "seller";

	/**
	 * Current product rows. The product callbacks replace this list, and sortProductList, the pie
	 * chart and the detail screens read it.
	 */
	ArrayList<ProductSales> productList;
	/**
	 * Current store, manager or promoter rows. Each district callback replaces the list before
	 * loadDistrictSalesData redraws it.
	 */
	ArrayList<DistrictSales> mDistrictSalesList;
	private RegionalSalesInformationAdapter mPopupDetailAdapter;
	private View divider_1;
	LinearLayout ll_pie_chart;
	/**
	 * Created in handleIntent after the first list has been drawn from intent data, which needs no
	 * request.
	 */
	RegionalSalesInformationFetcher mFetcher;
	/**
	 * Slice colors, one per product in sorted order. setColorView reads the same positions, so a
	 * list row's swatch matches its slice.
	 */
	ArrayList<Integer> colors;
	String storeId;
	String promoterId;
	String managerId;
	private String currentDate = null;
	String[] storeIdsForPromoter;
	/**
	 * These flags are set when a product fetch must be followed by an info fetch. They make the
	 * info callback open the product detail screen instead of the info screen, and that callback
	 * clears them.
	 */
	boolean waitManagerInfo = false;
	boolean waitPromoterInfo = false;
	/**
	 * Product whose model rows are being fetched or shown. It is also the key for mProductSalesMap
	 * and an extra for the detail screen.
	 */
	String mProductId;
	View mDividerView;
	/**
	 * Row name kept between a product fetch and the info fetch that follows it, then used as the
	 * detail screen's title.
	 */
	String mPlatformSecond;
	String mPlatform;
	/**
	 * Today's year, quarter, week, month and day, set once in initDate. Every future-date check
	 * and every next-button check compares against these values.
	 */
	private int yearIntCurrent = 0;
	private int quarterIntCurrent = 0;
	private int weekIntCurrent = 0;
	private int monthIntCurrent = 0;
	private int dayIntCurrent = 0;
	private SimpleDateFormat dateFormat;
	private static final String LOG_TAG = "CNTerm.";

	/**
	 * Values of the "adapter_type" extra, kept in mAdapterType. updateSalesData branches on the
	 * first four and on the four *_HOME values. In the home branches isHome selects the home fetch
	 * calls.
	 */
	public final static int ADAPTER_TYPE_PLATFORM = 0;
	public final static int ADAPTER_TYPE_PROVINCE = 1;
	public final static int ADAPTER_TYPE_CITY = 2;
	public final static int ADAPTER_TYPE_COUNTY = 3;
	public final static int ADAPTER_TYPE_DIMEN_SHOP = 4;
	public final static int ADAPTER_TYPE_DIMEN_MANAGER = 5;
	public final static int ADAPTER_TYPE_DIMEN_PROMOTER = 6;
	public final static int ADAPTER_TYPE_MANAGER_SHOP_DETAIL = 7;
	public final static int ADAPTER_TYPE_MANAGER = 8;
	public final static int ADAPTER_TYPE_PROMOTER_PRODUCT = 9;
	public final static int ADAPTER_TYPE_PROMOTER_PRODUCT_MODEL = 10;
	public final static int ADAPTER_TYPE_DETAIL = 11;
	public final static int ADAPTER_TYPE_PLATFORM_HOME = 100;
	public final static int ADAPTER_TYPE_PROVINCE_HOME = 101;
	public final static int ADAPTER_TYPE_CITY_HOME = 102;
	public final static int ADAPTER_TYPE_COUNTY_HOME = 103;
	public int mAdapterType;

	/**
	 * Set when the first area entry is "home". The product, model and district fetches then use
	 * their home variants, which take no area path.
	 */
	private boolean isHome = false;
	/**
	 * True while the list shows one manager's store and promoter rows in place of the dimension
	 * list. Back and the area title both leave this view.
	 */
	private boolean isSupervisorSalesInfo = false;

	/**
	 * Scope ids of the current drill-down. currentManagerId lets a period change refetch the
	 * supervisor view, and currentStoreId is sent as the only shop for fetch type 7.
	 */
	public String currentRegionId = "";
	public String currentProvinceId = "";
	public String currentCityId = "";
	public String currentCountyId = "";
	public String currentManagerId = "";
	public String currentStoreId = "";
	public String currentPromoterId = "";
	public String currentProductId = "";
	public String currentModelId = "";
	/**
	 * Set when a supervisor-view row is tapped with type "manager".
	 * onSinglePromoterProductFinished then opens the detail screen at once instead of first
	 * fetching promoter info, and clears the flag.
	 */
	private boolean isManager = false;

	/**
	 * Report granularity codes. They index reportTypes and equal the item positions of the report
	 * dialog, so their order must not change.
	 */
	public static final int REPORT_TYPE_YEAR = 0;
	public static final int REPORT_TYPE_QUARTER = 1;
	public static final int REPORT_TYPE_MONTH = 2;
	public static final int REPORT_TYPE_WEEK = 3;
	public static final int REPORT_TYPE_DAY = 4;

	/**
	 * How updateSalesData obtains its period: from the present labels, one period back, one period
	 * forward, or the period that contains today.
	 */
	public static final int TIME_TYPE_CHOOSEN = 0;
	public static final int TIME_TYPE_LAST = 1;
	public static final int TIME_TYPE_NEXT = 2;
	public static final int TIME_TYPE_CURRENT = 3;

	/**
	 * Request kinds recorded in mApiType before each fetch.
	 */
	public static final int API_TYPE_LEADER_SALES = 0;
	public static final int API_TYPE_COUNTY_SALES = 1;
	public static final int API_TYPE_LEADER_PRODUCTS = 2;
	public static final int API_TYPE_SHOP_INFO = 3;
	public static final int API_TYPE_MANAGER_INFO = 4;
	public static final int API_TYPE_PROMOTER_INFO = 5;
	public static final int API_TYPE_MANAGER_SHOP_DETAIL = 6;
	public static final int API_TYPE_PRODUCTS_DETAIL = 7;
	public static final int API_TYPE_ORDER_DETAIL = 8;
	public static final int API_TYPE_MODEL_SALES = 9;
	/**
	 * Set to the fetch type by the two model fetch methods when they start a request.
	 */
	public int mFetchType = -1;
	private int mApiType= -1;
	/**
	 * Granularity in use. It defaults to month and is overwritten from the "currrentReportType"
	 * extra.
	 */
	int currrentReportType = 2;
	Dialog mYearPickerDialog;
	Dialog mQuarterPickerDialog;
	Dialog mMonthPickerDialog;
	Dialog mWeekPickerDialog;
	Dialog mDayPickerDialog;
	Dialog mDayPickerDialogEnd;
	/**
	 * Values offered by the pickers, filled by initDate and updatePickers. All year arrays are the
	 * same ten-element array object.
	 */
	int[] yearOfYearPicker, quarterOfQuarterPicker, yearOfQuarterPicker,
			monthOfMonthPicker, yearOfMonthPicker, yearOfWeekPicker,
			yearofDayPicker;
	String[] reportTypes;

	/**
	 * Selections made in each picker. Together with the time labels they describe the current
	 * period, and they are compared with today's values to block future choices and to enable the
	 * next button.
	 */
	int yearSelected = 0, yearSeletcedOfQuarter = 0, quarterSelected = 0,
			yearSeletcedOfMonth = 0, monthSelected = 0, yearSeletcedOfWeek = 0,
			weekSelected = 0, yearSeletcedOfDay = 0, monthSelectedOfDay = 0,
			daySelected = 0,yearSeletcedOfDayEnd = 0, monthSelectedOfDayEnd = 0,
			daySelectedEnd = 0;

	/**
	 * Week range text from Util.getWeekDate. It is shown under the week label, where
	 * getChoosenDatePeriod reads it back.
	 */
	String weekSelectedDate;
	/**
	 * initUI first sets this to a plain Dialog so that isShowing and dismiss work before any
	 * request. showProgressDialog later replaces it with the visible dialog.
	 */
	Dialog progressDialog = null;
	int mModelType = -1;
	/**
	 * False when the area path has four entries. It is passed to the adapter with the product
	 * list.
	 */
	private boolean modelSalesClickable = true;
	/**
	 * Cache of model rows per product id. onProductModelFinished fills it and loadProductSalesData
	 * empties it, so cached rows never outlive the period they were fetched for.
	 */
	Map<String, ArrayList<ProductSales>> mProductSalesMap = new HashMap<String, ArrayList<ProductSales>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The screen is only built when Util.checkPermission passes and no token error is flagged.
		// Otherwise the activity finishes without setting a layout.
		if (Util.checkPermission(this) && !Util.showTokenError) {
			setContentView(R.layout.regional_sales_information_layout);
			initUI();
			// handleIntent comes after initUI because it writes into the views that initUI binds.
			handleIntent();
		} else {
			finish();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// MobclickAgent page and session tracking start here, and onPause ends them again in
		// reverse order.
		MobclickAgent.onPageStart("RegionalSalesInformationActivity"); //统计页面
		MobclickAgent.onResume(this);          //统计时长
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("RegionalSalesInformationActivity"); // 保证 onPageEnd 在onPause 之前调用,因为 onPause 中会保存信息
		MobclickAgent.onPause(this);
	}

	@Override
	public void onClick(View v) {
		// Period, report-type and dimension controls all end in updateSalesData or in a picker
		// whose result comes back through an OnChooseListener method.
		switch (v.getId()) {
		case R.id.last_container:
			updateSalesData(TIME_TYPE_LAST);
			break;
		case R.id.time_picker_container:
			String timeTitle = getString(R.string.report_time_title);
			// Opens the picker for the current granularity, seeded with the present selection. The
			// choice returns through onYearChoosed, onQuarterChoosed, onMonthChoosed,
			// onWeekChoosed or onDayStartChoosed.
			switch (currrentReportType) {
			case REPORT_TYPE_YEAR:
				mYearPickerDialog = ViewUtils.showYearChoiceDialog(this,
						timeTitle, yearOfYearPicker, yearSelected, this);
				break;
			case REPORT_TYPE_QUARTER:
				mQuarterPickerDialog = ViewUtils.showQuarterChoiceDialog(this,
						timeTitle, yearOfQuarterPicker, quarterOfQuarterPicker,
						yearSeletcedOfQuarter, quarterSelected, this);
				break;
			case REPORT_TYPE_MONTH:
				mMonthPickerDialog = ViewUtils.showMonthChoiceDialog(this,
						timeTitle, yearOfMonthPicker, monthOfMonthPicker,
						yearSeletcedOfMonth, monthSelected, this);
				break;
			case REPORT_TYPE_WEEK:
				mWeekPickerDialog = ViewUtils.showWeekChoiceDialog(this,
						timeTitle, yearOfWeekPicker, yearSeletcedOfWeek,
						weekSelected, this);
				break;
			case REPORT_TYPE_DAY:
				mDayPickerDialog = ViewUtils.showDayStartChoiceDialog(this,
						timeTitle, yearofDayPicker, yearSeletcedOfDay,monthSelectedOfDay,daySelected, this);
				break;
			}
			break;
		case R.id.next_container:
			updateSalesData(TIME_TYPE_NEXT);
			break;
		case R.id.rl_regional_sales_information_back:
			finish();
			break;
		case R.id.tv_regional_sales_information_area:
			// The area title only acts in the supervisor view. It goes back to the manager list
			// and refetches it for the same period, exactly as onBackPressed does.
			if (isSupervisorSalesInfo) {
				isSupervisorSalesInfo = false;
				ll_dimen_container.setVisibility(View.VISIBLE);
				ll_manager_name_container.setVisibility(View.GONE);
				mModelType = MODEL_TYPE_MANAGER;
				updateSalesData(TIME_TYPE_CHOOSEN);
				onBtnSelectedUI(mModelType);
			}
			break;
		case R.id.dimen_product:
			// ADAPTER_TYPE_PROVINCE has the value 1, the same as MODEL_TYPE_PRODUCT, so this
			// selects the product dimension.
			mModelType = ADAPTER_TYPE_PROVINCE;
			updateSalesData(TIME_TYPE_CHOOSEN);
			onBtnSelectedUI(mModelType);
			break;
		case R.id.dimen_shop:
			// Each dimension button sets mModelType before calling updateSalesData, because the
			// fetch call chosen there depends on it.
			mModelType = MODEL_TYPE_STORE;
			updateSalesData(TIME_TYPE_CHOOSEN);
			onBtnSelectedUI(mModelType);
			break;
		case R.id.dimen_manager:
			mModelType = MODEL_TYPE_MANAGER;
			updateSalesData(TIME_TYPE_CHOOSEN);
			onBtnSelectedUI(mModelType);
			break;
		case R.id.dimen_promoter:
			// ADAPTER_TYPE_COUNTY has the value 3, the same as MODEL_TYPE_PROMOTER, so this
			// selects the promoter dimension.
			mModelType = ADAPTER_TYPE_COUNTY;
			updateSalesData(TIME_TYPE_CHOOSEN);
			onBtnSelectedUI(mModelType);
			break;
		case R.id.report_container:
			String title = getResources().getString(R.string.report_dialog_title);
			// The choice is handled by onReportClickListener, which dismisses this dialog through
			// mReportTypeDialog.
			mReportTypeDialog = ViewUtils.showSingleChoiceAlertDialog(this, title, reportTypes, currrentReportType, onReportClickListener);
			break;
		case R.id.current_text:
			updateSalesData(TIME_TYPE_CURRENT);
			break;
		// The end-date box is only visible in day mode. Its picker reports back through
		// onDayEndChoosed.
		case R.id.time_picker_container_end:
			String timeTitle1 = getString(R.string.report_time_title);
			mDayPickerDialogEnd = ViewUtils.showDayEndChoiceDialog(this,timeTitle1,yearofDayPicker,
					yearSeletcedOfDayEnd, monthSelectedOfDayEnd, daySelectedEnd, this);
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// Back first leaves the supervisor view and returns to the manager list. Only from the
		// normal list does it close the activity.
		if (isSupervisorSalesInfo) {
			isSupervisorSalesInfo = false;
			ll_dimen_container.setVisibility(View.VISIBLE);
			ll_manager_name_container.setVisibility(View.GONE);
			mModelType = MODEL_TYPE_MANAGER;
			updateSalesData(TIME_TYPE_CHOOSEN);
			onBtnSelectedUI(mModelType);
		} else {
			super.onBackPressed();
		}
	}

	Dialog mReportTypeDialog;
	/**
	 * Switching granularity first resets every picker selection to today through updatePickers. It
	 * then rewrites the time labels in the formats getChoosenDatePeriod parses and refetches. Day
	 * mode hides the last, next and current controls and lets the center box wrap its content.
	 */
	DialogInterface.OnClickListener onReportClickListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			mReportTypeDialog.dismiss();
			switch (which) {
				case REPORT_TYPE_YEAR:
					// The dialog position equals the REPORT_TYPE code because the dialog items are
					// reportTypes in that same order.
					mReportText.setText(reportTypes[0]);
					currrentReportType = REPORT_TYPE_YEAR;
					updatePickers();
					// The label must be written before updateSalesData runs, because the period is
					// parsed back from this text.
					mTimeText.setText(yearSelected + "年");
					mTimeContainerEnd.setVisibility(View.GONE);
					mWeekDateText.setVisibility(View.GONE);
					mCurrentText.setText(getString(R.string.current_year));
					mCurrentText.setVisibility(View.VISIBLE);
					mLastContainer.setVisibility(View.VISIBLE);
					mNextContainer.setVisibility(View.VISIBLE);
					// Stepping modes use a fixed center width with no right margin, undoing the
					// wrap-content layout that day mode sets.
					LinearLayout.LayoutParams centerLp1 = (LinearLayout.LayoutParams) mCenterContainer.getLayoutParams();
					centerLp1.width = getResources().getDimensionPixelOffset(R.dimen.center_container_width);
					centerLp1.rightMargin = 0;
					mCenterContainer.setLayoutParams(centerLp1);
					break;
				case REPORT_TYPE_QUARTER:
					mReportText.setText(reportTypes[1]);
					currrentReportType = REPORT_TYPE_QUARTER;
					updatePickers();
					// The quarter label format "yyyy年Qn" puts the quarter digit at index 6, which
					// is where the period getters read it.
					mTimeText.setText(yearSeletcedOfQuarter + "年Q" + quarterSelected);
					mTimeContainerEnd.setVisibility(View.GONE);
					mWeekDateText.setVisibility(View.GONE);
					mCurrentText.setText(getString(R.string.current_quarter));
					mCurrentText.setVisibility(View.VISIBLE);
					mLastContainer.setVisibility(View.VISIBLE);
					mNextContainer.setVisibility(View.VISIBLE);
					LinearLayout.LayoutParams centerLp2 = (LinearLayout.LayoutParams) mCenterContainer.getLayoutParams();
					centerLp2.width = getResources().getDimensionPixelOffset(R.dimen.center_container_width);
					centerLp2.rightMargin = 0;
					mCenterContainer.setLayoutParams(centerLp2);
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
					LinearLayout.LayoutParams centerLp3 = (LinearLayout.LayoutParams) mCenterContainer.getLayoutParams();
					centerLp3.width = getResources().getDimensionPixelOffset(R.dimen.center_container_width);
					centerLp3.rightMargin = 0;
					mCenterContainer.setLayoutParams(centerLp3);
					break;
				case REPORT_TYPE_WEEK:
					mReportText.setText(reportTypes[3]);
					currrentReportType = REPORT_TYPE_WEEK;
					updatePickers();
					mTimeText.setText(yearSeletcedOfWeek + "年" + weekSelected + "周");
					// Week mode shows the range under the label. That text is the source of the
					// week's start and end dates.
					mWeekDateText.setText(weekSelectedDate);
					mWeekDateText.setVisibility(View.VISIBLE);
					mTimeContainerEnd.setVisibility(View.GONE);
					mCurrentText.setText(getString(R.string.current_week));
					mCurrentText.setVisibility(View.VISIBLE);
					mLastContainer.setVisibility(View.VISIBLE);
					mNextContainer.setVisibility(View.VISIBLE);
					LinearLayout.LayoutParams centerLp4 = (LinearLayout.LayoutParams) mCenterContainer.getLayoutParams();
					centerLp4.width = getResources().getDimensionPixelOffset(R.dimen.center_container_width);
					centerLp4.rightMargin = 0;
					mCenterContainer.setLayoutParams(centerLp4);
					break;
				case REPORT_TYPE_DAY:
						mReportText.setText(reportTypes[4]);
						currrentReportType = REPORT_TYPE_DAY;
						updatePickers();
						// After updatePickers both day labels show today, in the form "始:yy/m/d"
						// and "至:yy/m/d". getSimpleYear keeps only the last two digits of the
						// year.
						mTimeText.setText("始:" + getSimpleYear(yearSeletcedOfDay) + "/" + monthSelectedOfDay + "/" + daySelected);
						mTimeContainerEnd.setVisibility(View.VISIBLE);
						mTimeTextEnd.setText("至:" + getSimpleYear(yearSeletcedOfDay) + "/" + monthSelectedOfDay + "/" + daySelected);
						mWeekDateText.setVisibility(View.GONE);
						mCurrentText.setVisibility(View.GONE);
						mLastContainer.setVisibility(View.GONE);
						mNextContainer.setVisibility(View.GONE);
						LinearLayout.LayoutParams centerLp = (LinearLayout.LayoutParams) mCenterContainer.getLayoutParams();
						centerLp.width = LinearLayout.LayoutParams.WRAP_CONTENT;
						centerLp.rightMargin = getResources().getDimensionPixelOffset(R.dimen.time_picker_day_layout_padding);
						mCenterContainer.setLayoutParams(centerLp);
					break;
			}
			// Every branch ends here, so a new granularity always triggers a fetch for the period
			// shown in the rewritten labels.
			updateSalesData(TIME_TYPE_CHOOSEN);
		}
	};

	/**
	 * Row that shows the chosen manager's name. In the supervisor view it takes the place of the
	 * dimension bar.
	 */
	LinearLayout ll_manager_name_container;
	TextView tv_manager_name_text;

	/**
	 * Binds each view and its click listener. It must run before handleIntent and initDate, which
	 * write into these views.
	 */
	public void initUI() {
		// The handler is created first so that background model fetches always have a target to
		// post to.
		mHandler = new mHandler();
		// A plain Dialog stands in until a request shows the real one. This lets onErr and the
		// callbacks call dismiss safely at any time.
		progressDialog = new Dialog(this);
		rl_regional_sales_information_back = (RelativeLayout) findViewById(R.id.rl_regional_sales_information_back);
		rl_regional_sales_information_back.setOnClickListener(this);
		tv_regional_sales_information_title = (TextView) findViewById(R.id.tv_regional_sales_information_title);
		ll_regional_sales_information_area = (LinearLayout) findViewById(R.id.ll_regional_sales_information_area);
		tv_regional_sales_information_area = (TextView) findViewById(R.id.tv_regional_sales_information_area);
		tv_regional_sales_information_area.setOnClickListener(this);
		ll_manager_name_container = (LinearLayout) findViewById(R.id.ll_manager_name_container);
		tv_manager_name_text = (TextView) findViewById(R.id.tv_manager_name_text);
		v_area_divider = findViewById(R.id.v_area_divider);
		rl_regional_sales_information_classify = (RelativeLayout) findViewById(R.id.rl_regional_sales_information_classify);
		tv_total_count = (TextView) findViewById(R.id.tv_total_count);
		ll_dimen_container = (LinearLayout) findViewById(R.id.ll_dimen_container);
		dimen_product = (TextView) findViewById(R.id.dimen_product);
		dimen_product.setOnClickListener(this);
		dimen_shop = (TextView) findViewById(R.id.dimen_shop);
		dimen_shop.setOnClickListener(this);
		dimen_manager = (TextView) findViewById(R.id.dimen_manager);
		dimen_manager.setOnClickListener(this);
		dimen_promoter = (TextView) findViewById(R.id.dimen_promoter);
		dimen_promoter.setOnClickListener(this);
		dimen_divider_1 = findViewById(R.id.dimen_divider_1);
		dimen_divider_2 = findViewById(R.id.dimen_divider_2);
		dimen_divider_3 = findViewById(R.id.dimen_divider_3);
		v_classify_divider = findViewById(R.id.v_classify_divider);
		time_container = (RelativeLayout) findViewById(R.id.time_container);
		mReportContainer = (LinearLayout) findViewById(R.id.report_container);
		mReportContainer.setOnClickListener(this);
		mReportText = (TextView) findViewById(R.id.report_text);
		mLastContainer = (LinearLayout) findViewById(R.id.last_container);
		mLastContainer.setOnClickListener(this);
		mCenterContainer = (LinearLayout) findViewById(R.id.center_container);
		// Starts in the fixed-width layout used by the stepping modes. initDate switches to wrap
		// content if the report type is day.
		LinearLayout.LayoutParams centerLp = (LinearLayout.LayoutParams) mCenterContainer.getLayoutParams();
		centerLp.width = getResources().getDimensionPixelOffset(R.dimen.center_container_width);
		centerLp.rightMargin = 0;
		mCenterContainer.setLayoutParams(centerLp);
		mTimeContainer = (LinearLayout) findViewById(R.id.time_picker_container);
		mTimeContainer.setOnClickListener(this);
		mTimeText = (TextView) findViewById(R.id.time_text);
		mTimeContainerEnd = (LinearLayout) findViewById(R.id.time_picker_container_end);
		mTimeContainerEnd.setOnClickListener(this);
		mTimeTextEnd = (TextView) findViewById(R.id.time_text_end);
		mWeekDateText = (TextView) findViewById(R.id.week_date_text);
		mNextContainer = (LinearLayout) findViewById(R.id.next_container);
		mNextContainer.setOnClickListener(this);
		mCurrentText = (TextView) findViewById(R.id.current_text);
		mCurrentText.setOnClickListener(this);
		v_time_divider = findViewById(R.id.v_time_divider);

		mChart = (PieChart) findViewById(R.id.pie_chart);
		mCenterSalesPlatform = (TextView) findViewById(R.id.sales_platform_center);
		mCenterSalesCount = (TextView) findViewById(R.id.sales_count_center);
		mPopupSalesCount = (TextView) findViewById(R.id.sales_count);
		mPopupShopCount = (TextView) findViewById(R.id.shop_count);
		mPopupProductCount = (TextView) findViewById(R.id.product_count);
		mPopupModelCount = (TextView) findViewById(R.id.model_count);

		ll_list_head_1 = (LinearLayout) findViewById(R.id.ll_list_head_1);
		ll_list_head_2 = (LinearLayout) findViewById(R.id.ll_list_head_2);

		head_item_1 = (TextView) findViewById(R.id.head_item_1);
		head_item_2 = (TextView) findViewById(R.id.head_item_2);
		head_item_3 = (TextView) findViewById(R.id.head_item_3);
		blank_head_view = findViewById(R.id.blank_head_view);

		divider_1 = (View) findViewById(R.id.divider_1);
		ll_pie_chart = (LinearLayout) findViewById(R.id.ll_pie_chart);
		mPopupListView = (ListView) findViewById(R.id.sales_detail_list);
		mPopupBack = (TextView) findViewById(R.id.back);
		// The popup's back text closes the whole activity, not just the list.
		mPopupBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Area path from the "area" extra. It is sent with non-home fetches and passed on to the
	 * detail screens.
	 */
	String[] area;

	public void handleIntent() {
		// Reads every extra this screen depends on and draws the first list from the intent's data
		// before any request is made.
		if (getIntent() != null) {
			area = getIntent().getStringArrayExtra("area");
			// A first entry of "home" switches all later fetches to the home calls.
			if (area != null && area[0].equals("home")) {
				isHome = true;
			}
			// A four-entry area path makes model rows non-clickable in the product list.
			if (area != null && area.length == 4) {
				modelSalesClickable = false;
			} else {
				modelSalesClickable = true;
			}
			mPlatform = getIntent().getStringExtra("mPlatform");
			mAdapterType = getIntent().getIntExtra("adapter_type", -1);
			startDate = getIntent().getStringExtra("startTime");
			endDate = getIntent().getStringExtra("endTime");
			shopCount = getIntent().getStringExtra("shopCount");
			mModelType = getIntent().getIntExtra("type", -1);
			currrentReportType = getIntent().getIntExtra("currrentReportType", 2);
			// The dimension decides which extras hold the id and the rows. Stores, managers and
			// promoters all use DistrictSales rows, while products use ProductSales rows.
			switch (mModelType) {
				case MODEL_TYPE_STORE:
					storeId = getIntent().getStringExtra("id");
					mDistrictSalesList = (ArrayList<DistrictSales>) getIntent().getSerializableExtra("datalist");
					loadDistrictSalesData(mPlatform, mDistrictSalesList);
					break;
				case MODEL_TYPE_PRODUCT:
					productList = (ArrayList<ProductSales>) getIntent().getSerializableExtra("datalist");
					loadProductSalesData(mPlatform, productList);
					break;
				case MODEL_TYPE_MANAGER:
					managerId = getIntent().getStringExtra("id");
					mDistrictSalesList = (ArrayList<DistrictSales>) getIntent().getSerializableExtra("datalist");
					loadDistrictSalesData(mPlatform, mDistrictSalesList);
					break;
				case MODEL_TYPE_PROMOTER:
					promoterId = getIntent().getStringExtra("id");
					storeIdsForPromoter = getIntent().getStringArrayExtra(
							"shopIds");
					mDistrictSalesList = (ArrayList<DistrictSales>) getIntent().getSerializableExtra("datalist");
					loadDistrictSalesData(mPlatform, mDistrictSalesList);
					break;
			}
			// Highlights the matching dimension button and sets the list header and pie chart
			// visibility for it.
			onBtnSelectedUI(mModelType);
		}

		// reportTypes must exist before initDate, which shows reportTypes[currrentReportType] as
		// the report label.
		reportTypes = new String[5];
		reportTypes[0] = getResources().getString(R.string.report_type_year);
		reportTypes[1] = getResources().getString(R.string.report_type_quarter);
		reportTypes[2] = getResources().getString(R.string.report_type_month);
		reportTypes[3] = getResources().getString(R.string.report_type_week);
		reportTypes[4] = getResources().getString(R.string.report_type_day);
		// The fetcher gets this activity as context, as fetch listener and as its third argument.
		mFetcher = new RegionalSalesInformationFetcher(this, this, this);
		initDate();
	}

	/**
	 * Sums the sales strings of the productList field with Integer.parseInt and sorts the rows by
	 * ProductSales.comparator. A null or empty list leaves both totals at 0. Because it works on
	 * the field, callers assign productList before calling it.
	 */
	public void sortProductList() {
		mTotalSales = 0;
		mTotalProduct = 0;
		if (productList != null && productList.size() > 0) {
			for (int i = 0; i < productList.size(); i++) {
				mTotalSales += Integer.parseInt(productList.get(i).sales);
			}
			Collections.sort(productList, ProductSales.comparator);
			mTotalProduct = productList.size();
		}
		Log.d(LOG_TAG, "mTotalSales = " + mTotalSales);
		Log.d(LOG_TAG, "mTotalProduct = " + mTotalProduct);
	}

	/**
	 * Sorts each series' model list in place. The i-th name in seriesList is used as the key of
	 * the i-th list, so the map and the name array are expected to line up one to one.
	 */
	public void sortModelsList(ModelSales modelSales) {
		if (modelSales != null && modelSales.productSalesMap.size() > 0) {
			for (int i = 0; i < modelSales.productSalesMap.size(); i++) {
				Collections.sort(modelSales.productSalesMap
						.get(modelSales.seriesList[i]),
						ProductSales.comparator);
			}
		}
	}

	/**
	 * Redraws the product view. It totals and sorts the rows, empties the model cache, fills the
	 * title, total and counts, and gives the adapter the new list. Colors are built before
	 * showChart because the chart's data set takes them.
	 */
	public void loadProductSalesData(String platform, ArrayList<ProductSales> productList) {
		sortProductList();
		mProductSalesMap.clear();
		tv_regional_sales_information_title.setText(String.format(getString(R.string.sales_detail_msg_info), platform));
		tv_regional_sales_information_area.setText(platform);
		// A total of 0 is shown in the plain text color, and any other total in the theme blue.
		if (mTotalSales == 0) {
			tv_total_count.setTextColor(getResources().getColor(R.color.common_edit_text_color));
		} else {
			tv_total_count.setTextColor(getResources().getColor(R.color.common_theme_color_blue));
		}
		tv_total_count.setText("" + mTotalSales);
		mCenterSalesCount.setText("" + mTotalSales);
		mPopupProductCount.setText("" + mTotalProduct);
		// A new adapter is created on every load, so expanded model rows from the previous list
		// are not kept.
		mPopupDetailAdapter = new RegionalSalesInformationAdapter(getApplicationContext(), this, this);
		mPopupDetailAdapter.setProductList(productList, mTotalSales, mModelType, modelSalesClickable);
		mPopupListView.setAdapter(mPopupDetailAdapter);

		initColors(productList.size());
		showChart(productList, mTotalSales);
	}

	/**
	 * Same flow as the product load, for store, manager and promoter rows. It has no pie chart and
	 * no product count. A null or empty list still reaches the adapter, with a total of 0.
	 */
	public void loadDistrictSalesData(String platform, ArrayList<DistrictSales> mDistrictSalesList) {
		mTotalSales = 0;
		if (mDistrictSalesList != null && mDistrictSalesList.size() > 0) {
			for (int i = 0; i < mDistrictSalesList.size(); i++) {
				mTotalSales += Integer.parseInt(mDistrictSalesList.get(i).sales);
			}
			Collections.sort(mDistrictSalesList, DistrictSales.comparator);
		}
		tv_regional_sales_information_title.setText(String.format(getString(R.string.sales_detail_msg_info), platform));
		tv_regional_sales_information_area.setText(platform);
		if (mTotalSales == 0) {
			tv_total_count.setTextColor(getResources().getColor(R.color.common_edit_text_color));
		} else {
			tv_total_count.setTextColor(getResources().getColor(R.color.common_theme_color_blue));
		}
		tv_total_count.setText("" + mTotalSales);
		mPopupDetailAdapter = new RegionalSalesInformationAdapter(getApplicationContext(), this, this);
		mPopupDetailAdapter.setDistrictSalesList(mDistrictSalesList, mModelType);
		mPopupListView.setAdapter(mPopupDetailAdapter);
	}

	/**
	 * Switches to the supervisor view: the dimension bar is hidden, the manager name row is shown
	 * and the header becomes store, promoter and sales. The color check reads mTotalSales, which
	 * onManagerSalesFinished has just set to the same value that arrives as totalSales.
	 */
	public void loadSupervisorSalesData(ArrayList<SupervisorSales> manageList, int totalSales) {
		isSupervisorSalesInfo =  true;
		ll_dimen_container.setVisibility(View.GONE);
		ll_manager_name_container.setVisibility(View.VISIBLE);
		if (mTotalSales == 0) {
			tv_total_count.setTextColor(getResources().getColor(R.color.common_edit_text_color));
		} else {
			tv_total_count.setTextColor(getResources().getColor(R.color.common_theme_color_blue));
		}
		tv_total_count.setText("" + totalSales);
		blank_head_view.setVisibility(View.GONE);
		head_item_1.setText(getString(R.string.header_store_text));
		head_item_2.setText(getString(R.string.header_promoter_text));
		head_item_2.setVisibility(View.VISIBLE);
		head_item_3.setText(getString(R.string.list_sales_count_text));
		mPopupDetailAdapter = new RegionalSalesInformationAdapter(getApplicationContext(), this, this);
		mPopupDetailAdapter.setSupervisorSalesList(manageList, mModelType);
		mPopupListView.setAdapter(mPopupDetailAdapter);
	}

	/**
	 * Thirty fixed slice colors used in list order. Products past the thirtieth get random colors
	 * from getRandomDifferentColor.
	 */
	public static int[] templeColorIds = new int[] { R.color.product_color_1,
			R.color.product_color_2, R.color.product_color_3,
			R.color.product_color_4, R.color.product_color_5,
			R.color.product_color_6, R.color.product_color_7,
			R.color.product_color_8, R.color.product_color_9,
			R.color.product_color_10, R.color.product_color_11,
			R.color.product_color_12, R.color.product_color_13,
			R.color.product_color_14, R.color.product_color_15,
			R.color.product_color_16, R.color.product_color_17,
			R.color.product_color_18, R.color.product_color_19,
			R.color.product_color_20, R.color.product_color_21,
			R.color.product_color_22, R.color.product_color_23,
			R.color.product_color_24, R.color.product_color_25,
			R.color.product_color_26, R.color.product_color_27,
			R.color.product_color_28, R.color.product_color_29,
			R.color.product_color_30, };

	/**
	 * Builds one color per product. For 12 products the first 12 table colors are used. For 33
	 * products all 30 table colors are used, followed by 3 random colors, each different from
	 * every color already in the list.
	 */
	public void initColors(int count) {
		colors = new ArrayList<Integer>();
		if (count <= templeColorIds.length) {
			for (int i = 0; i < count; i++) {
				colors.add(getResources().getColor(templeColorIds[i]));
			}
		} else {
			for (int i = 0; i < templeColorIds.length; i++) {
				colors.add(getResources().getColor(templeColorIds[i]));
			}
			// The loop starts at 30, the table length, so it adds exactly count minus 30 random
			// colors.
			for (int j = 30; j < count; j++) {
				colors.add(getRandomDifferentColor(colors));
			}
		}
	}

	/**
	 * Sets up a donut chart with percent values and no description. Rotation and tap highlighting
	 * are off. The data is set before the entry animation runs, and the legend is drawn inside the
	 * chart without form markers.
	 */
	private void showChart(ArrayList<ProductSales> productArrayList, int total) {
		mChart.setUsePercentValues(true);
		mChart.getDescription().setEnabled(false);
		mChart.setExtraOffsets(0, 0, 0, 0);

		mChart.setCenterText(null);

		mChart.setDrawHoleEnabled(true);
		mChart.setHoleColor(getResources().getColor(R.color.common_content_bg_color));
		// The hole and the transparent circle share one radius, so no translucent ring shows
		// around the hole.
		mChart.setHoleRadius(81.4f);
		mChart.setTransparentCircleRadius(81.4f);
		mChart.setDrawCenterText(true);

		mChart.setRotationAngle(0);
		mChart.setRotationEnabled(false);
		mChart.setHighlightPerTapEnabled(false);

		setData(productArrayList, total);

		// Animates the slices along the Y axis over 500 ms with an ease-in-out curve.
		mChart.animateY(500, Easing.EasingOption.EaseInOutQuad);

		Legend l = mChart.getLegend();
		l.setForm(Legend.LegendForm.NONE);
		l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
		l.setOrientation(Legend.LegendOrientation.VERTICAL);
		l.setDrawInside(true);
		l.setFormSize(0f);
	}

	/**
	 * Each slice value is that product's sales divided by range, the total: sales of 25 out of 100
	 * give 0.25. Labels are empty, and value text is transparent with size 0, so the slices carry
	 * no text and the list rows explain them.
	 */
	private void setData(ArrayList<ProductSales> productArrayList, float range) {
		ArrayList<PieEntry> entries = new ArrayList<PieEntry>();
		for (int i = 0; i < productArrayList.size(); i++) {
			String percentString = productArrayList.get(i).sales;
			entries.add(new PieEntry(Float.parseFloat(percentString) / range, ""));
		}
		PieDataSet dataSet = new PieDataSet(entries, "");
		dataSet.setDrawIcons(false);
		dataSet.setSliceSpace(0f);
		dataSet.setIconsOffset(new MPPointF(0, 0f));
		dataSet.setSelectionShift(0f);

		// add a lot of colors
		dataSet.setColors(colors);

		PieData data = new PieData(dataSet);
		data.setValueFormatter(new PercentFormatter());
		data.setValueTextSize(0f);
		data.setValueTextColor(Color.TRANSPARENT);

		mChart.setData(data);

		// undo all highlights
		mChart.highlightValues(null);

		mChart.invalidate();
	}

	/**
	 * Draws a random 24-bit RGB value, formats it as "#rrggbb" and parses it back, which gives an
	 * opaque color. It retries until isSame finds no match. Opaque white parses to -1, and isSame
	 * always rejects -1, so white is never returned.
	 */
	public int getRandomDifferentColor(ArrayList<Integer> colors) {
		int rgb = -1;
		String hex = "";
		do {
			// Math.random() scaled by 0x1000000 and truncated gives a value from 0 to 0xffffff,
			// which is exactly six hex digits.
			rgb = (int) (Math.random() * (0xffffff + 1));
			hex = String.format("#%06x", rgb);
			Log.d(LOG_TAG, "hex = " + hex);
		} while (isSame(colors, Color.parseColor(hex)));
		return Color.parseColor(hex);
	}

	/**
	 * Reports whether the color is already in the list. The value -1 is always treated as taken.
	 */
	public boolean isSame(ArrayList<Integer> colors, int color) {
		if (color != -1) {
			for (int i = 0; i < colors.size(); i++) {
				if (color == colors.get(i)) {
					return true;
				}
			}
			return false;
		}
		return true;
	}

	/**
	 * The adapter calls this to paint a row's swatch with the slice color at the same position.
	 * initColors must have built the colors first.
	 */
	public void setColorView(int position, View view) {
		view.setBackgroundColor(colors.get(position));
	}

	@Override
	public void onModelClicked(ChildListView modelList, View dividerView, String productId) {
		Log.d(LOG_TAG, "onModelClicked productId = " + productId);
		mSubList = modelList;
		mDividerView = dividerView;
		mProductId = productId;
		if (mProductSalesMap != null && mProductSalesMap.get(productId) != null) {
			mPopupDetailAdapter.showModel(modelList, dividerView, productId, mProductSalesMap.get(productId));
		} else {
			// The model fetch takes an array of product ids. Here it holds only the tapped
			// product.
			String[] products = { productId };
			showProgressDialog();
			// The home view asks for models across the whole home scope. Otherwise the request is
			// scoped to the area path.
			if(isHome){
				fetchProductsModelLeaderHomeArea(mAdapterType,mPlatform,startDate,endDate,products);
			}else {
				fetchProductsModelLeaderArea(mAdapterType,area, mPlatform, startDate, endDate, products);
			}
		}
	}

	/**
	 * Fetches model sales for the given products on a new thread, because
	 * ApiUtils.getObjectFromApi blocks. It posts the outcome to mHandler, which handles it on the
	 * main thread. While the shared SalesInquireFetcher.isFetching flag is set, a second call does
	 * nothing. onProductModelFinished, onErr, onRequestErr or a dropped handler message clears the
	 * flag.
	 */
	public void fetchProductsModelLeaderHomeArea(final int fetchType, final String mPlatform,
	                                              final String startDate, final String endDate, final String[] products) {
		Log.d(LOG_TAG, "fetchProductsModelLeaderHomeArea , fetchType = " + fetchType
				+ ", mPlatform = " + mPlatform + ", products = " + products.length + ", time:" + startDate + "~ " + endDate);
		// A product id that is the literal text "null" is sent as "0". The caller's array is
		// changed in place.
		if(products.length>0&&products[0].equals("null")){
			products[0]="0";
		}
		if (!SalesInquireFetcher.isFetching) {
			SalesInquireFetcher.isFetching = true;
			mFetchType = fetchType;
			new Thread(new Runnable() {
				public void run() {
					try {
						ModelSalesResponse response = (ModelSalesResponse) ApiUtils.getObjectFromApi(
								new ModelSalesHomeApi(startDate, endDate, products));
						if (response != null) {
							int code = response.returnCode;
							Log.d(LOG_TAG, "fetchProductsModelLeaderHomeArea: " + code);
							// A return code of 0 posts the model data. Any other code is posted as
							// a status for onRequestErr.
							if (code == 0) {
								mHandler.obtainMessage(MSG_PRODUCT_FINISH_LEADER_AREA_MODEL_HOME, response.modelSales).sendToTarget();
							} else {
								mHandler.obtainMessage(MSG_REQUEST_ERROR, code).sendToTarget();
							}
						}
					} catch (Exception e) {
						// Any exception is posted to onErr, which shows a toast only for network
						// exceptions and always clears the shared flag.
						e.printStackTrace();
						Log.d(LOG_TAG, "fetchProductsModelLeaderHomeArea Exception: " + e);
						mHandler.obtainMessage(MSG_ERROR, e).sendToTarget();
					}
				}
			}).start();
		}
	}

	/**
	 * Same flow as the home version, but the request carries the area path and posts
	 * MSG_PRODUCT_FINISH_LEADER_AREA_MODEL.
	 */
	public void fetchProductsModelLeaderArea(final int fetchType, final String[] area, final String mPlatform,
	                                          final String startDate, final String endDate, final String[] products) {
		Log.d(LOG_TAG, "fetchProductsModelLeaderArea , fetchType = " + fetchType
				+ ", mPlatform = " + mPlatform + ", products = " + products.length + ", time:" + startDate + "~ " + endDate);
		if(products.length>0&&products[0].equals("null")){
			products[0]="0";
		}
		if (!SalesInquireFetcher.isFetching) {
			SalesInquireFetcher.isFetching = true;
			mFetchType = fetchType;
			new Thread(new Runnable() {
				public void run() {
					try {
						ModelSalesResponse response = (ModelSalesResponse) ApiUtils.getObjectFromApi(
								new ModelSalesApi(area, startDate, endDate, products));
						if (response != null) {
							int code = response.returnCode;
							Log.d(LOG_TAG, "fetchProductsModel: " + code);
							if (code == 0) {
								mHandler.obtainMessage(MSG_PRODUCT_FINISH_LEADER_AREA_MODEL, response.modelSales).sendToTarget();
							} else {
								mHandler.obtainMessage(MSG_REQUEST_ERROR, code).sendToTarget();
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
						Log.d(LOG_TAG, "fetchProductsModel Exception: " + e);
						mHandler.obtainMessage(MSG_ERROR, e).sendToTarget();
					}
				}
			}).start();
		}
	}

	/**
	 * Child list of the row whose models were asked for. It is set in onModelClicked and drawn
	 * into by onProductModelFinished.
	 */
	ChildListView mSubList;

	/**
	 * Runs on the main thread. The dialog is dismissed and the shared flag cleared before the
	 * checks, so a rejected result still leaves the screen usable. Only a result whose seriesList
	 * and productSalesMap are non-empty and equal in size is cached under mProductId and drawn
	 * into the saved row.
	 */
	public void onProductModelFinished(ModelSales modelSales) {
		Log.d(LOG_TAG, " onProductModelFinished ");
		progressDialog.dismiss();
		SalesInquireFetcher.isFetching = false;
		sortModelsList(modelSales);
		if (mSubList != null && modelSales != null && modelSales.seriesList != null
				&& modelSales.productSalesMap != null && modelSales.seriesList.length > 0
				&& modelSales.productSalesMap.size() > 0 && modelSales.productSalesMap.size() == modelSales.seriesList.length) {
			// Caches the list found under mProductId, so a second tap on the same product skips
			// the request.
			mProductSalesMap.put(mProductId, (ArrayList<ProductSales>) modelSales.productSalesMap.get(mProductId));
			mPopupDetailAdapter.showModel(mSubList, mDividerView, mProductId,
					mProductSalesMap.get(mProductId));
		}
	}

	/**
	 * Message codes posted by the worker threads. All five model codes are handled the same way.
	 */
	private static final int MSG_PRODUCT_FINISH_SINGLE_PROMOTER_MODEL = 11;
	private static final int MSG_PRODUCT_FINISH_LEADER_AREA_MODEL = 12;
	private static final int MSG_PRODUCT_FINISH_LEADER_AREA_MODEL_HOME = 112;
	private static final int MSG_PRODUCT_FINISH_SINGLE_MANAGER_MODEL = 13;
	private static final int MSG_PRODUCT_FINISH_SINGLE_STORE_MODEL = 14;
	private static final int MSG_ERROR = 21;
	private static final int MSG_REQUEST_ERROR = 22;

	private mHandler mHandler;

	/**
	 * Handles posted results on the main thread. If the activity is finishing or destroyed it
	 * drops the message but still clears SalesInquireFetcher.isFetching, so the flag does not stay
	 * set after this screen is gone.
	 */
	public class mHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			if (!isFinishing() && !isDestroyed()
					&& RegionalSalesInformationActivity.this.getApplication() != null) {
				ModelSales modelSales;
				Exception e;
				int statusCode;
				switch (msg.what) {
				case MSG_PRODUCT_FINISH_SINGLE_PROMOTER_MODEL:
				case MSG_PRODUCT_FINISH_LEADER_AREA_MODEL_HOME:
				case MSG_PRODUCT_FINISH_LEADER_AREA_MODEL:
				case MSG_PRODUCT_FINISH_SINGLE_MANAGER_MODEL:
				case MSG_PRODUCT_FINISH_SINGLE_STORE_MODEL:
					modelSales = (ModelSales) msg.obj;
					onProductModelFinished(modelSales);
					break;
				case MSG_ERROR:
					e = (Exception) msg.obj;
					onErr(e);
					break;
				case MSG_REQUEST_ERROR:
					// The status code was posted as a boxed Integer and is unboxed here.
					statusCode = (int) msg.obj;
					onRequestErr(statusCode);
					break;
				default:
					break;
				}
			} else {
				Log.d(LOG_TAG, "can not handle message now!");
				SalesInquireFetcher.isFetching = false;
			}
		}
	}

	/**
	 * Shows a toast for timeouts, unknown hosts and other socket errors, in that order of tests;
	 * any other exception is only logged. It always dismisses the progress dialog and clears the
	 * shared fetching flag.
	 */
	public void onErr(Exception e) {
		Log.d(LOG_TAG, " onErr e =" + e);
		if (e instanceof SocketTimeoutException) {
			ViewUtils.showToast(this, getString(R.string.connect_timeout),
					true, true);
		} else if (e instanceof UnknownHostException) {
			ViewUtils.showToast(this, getString(R.string.unknown_host_message),
					true, true);
		} else if (e instanceof SocketException) {
			ViewUtils.showToast(this,
					getString(R.string.socket_exception_message), true, true);
		}
		progressDialog.dismiss();
		SalesInquireFetcher.isFetching = false;
	}

	/**
	 * Maps the status to a toast: 400, 403 and 500 each have their own message, and any other code
	 * gets the unknown-reason message. A 401 is handed to Util.onTockenError with mHandler
	 * instead. It then dismisses the dialog and clears the flag, like onErr.
	 */
	public void onRequestErr(int statusCode) {
		Log.d(LOG_TAG, " onRequestErr statusCode =" + statusCode);
		switch (statusCode) {
		case 400:
			ViewUtils.showToast(this, getString(R.string.request_error), true,
					true);
			break;
		case 401:
			Util.onTockenError(this, mHandler);
			break;
		case 403:
			ViewUtils.showToast(this, getString(R.string.sales_fetch_fail_permission_error), true, true);
			break;
		case 500:
			ViewUtils.showToast(this, getString(R.string.sales_fetch_fail_server_error), true, true);
			break;
		default:
			ViewUtils.showToast(this, getString(R.string.sales_fetch_fail_unknown_reason), true, true);
			break;
		}
		progressDialog.dismiss();
		SalesInquireFetcher.isFetching = false;
	}

	/**
	 * A new dialog is only created when none is showing, so overlapping requests share one dialog.
	 * The new dialog replaces the field so that later dismiss calls reach it.
	 */
	public void showProgressDialog() {
		if (!progressDialog.isShowing()) {
			progressDialog = ViewUtils.showProgressDialog(this,
					getResources().getString(R.string.loading_progress_title),
					getResources().getString(R.string.loading_progress_msg));
			progressDialog.setCanceledOnTouchOutside(false);
		}
	}

	/**
	 * Opens the detail for one product across the area. The shop count from the intent is kept for
	 * the detail screen. The by-area fetch returns through onLeaderProductByAreaFinished or its
	 * home version, which start SalesProductDetailActivity with type 4.
	 */
	@Override
	public void onModelSalesClicked(String productName, String productId) {
		Log.d(LOG_TAG, "onModelSalesClicked productId = " + productId);
		showProgressDialog();
		String[] products = { productId };
		mProductId = productId;
		mCurrentShopCount = shopCount;
		// The period comes from the current labels. It also refreshes the next button as a side
		// effect.
		Util.DatePeriodInfo dateInfo = getChoosenDatePeriod();
		if (isHome) {
			mFetcher.fetchLeaderHomeProductsByArea(productName,
					dateInfo.startDate, dateInfo.endDate, products);
		} else {
			mFetcher.fetchLeaderProductsByArea(productName, area,
					dateInfo.startDate, dateInfo.endDate, products);
		}
	}

	/**
	 * Handles a tap on a store, manager or promoter row by fetching that row's products for the
	 * current period. The number passed first is the fetch type that comes back in the callback.
	 * The callback decides whether another request is needed before the detail screen opens.
	 */
	@Override
	public void onSalesDetailClicked(int position,
									 String managerName, String type) {
		Util.DatePeriodInfo datePeriodInfo = getChoosenDatePeriod();
		showProgressDialog();
		switch (mModelType) {
		case MODEL_TYPE_STORE:
			// Store row: the result arrives in onSingleShopProductFinished, which opens the detail
			// with type 0 and a shop count of 1.
			mApiType = API_TYPE_LEADER_PRODUCTS;
			mCurrentShopCount = "1";
			String name = mPopupDetailAdapter.getDistrictSalesList()
					.get(position).name;
			String shopId = mPopupDetailAdapter.getDistrictSalesList()
					.get(position).id;
			mFetcher.fetchSingleShopProducts(4,
					shopId, name, datePeriodInfo.startDate,
					datePeriodInfo.endDate);
			break;
		case MODEL_TYPE_MANAGER:
			// Supervisor-view row, meaning one promoter at one store. Fetch type 7 and the row's
			// store id are sent, and the id is also kept in currentStoreId for the callback.
			if (isSupervisorSalesInfo) {
				mApiType = API_TYPE_LEADER_PRODUCTS;
				managerName = mPopupDetailAdapter.getSupervisorSalesList()
						.get(position).sellerName;
				promoterId = mPopupDetailAdapter.getSupervisorSalesList()
						.get(position).sellerID;
				String storeId = mPopupDetailAdapter.getSupervisorSalesList()
						.get(position).storeID;
				mCurrentShopCount = "1";
				String[] shopIds = { storeId };
				currentStoreId = storeId;
				// A "manager" tap sets isManager so that the callback opens the detail screen
				// directly.
				if ("manager".equals(type)) {
					isManager = true;
				}
				mFetcher.fetchSinglePromoterProducts(7,
						promoterId, managerName, datePeriodInfo.startDate,
						datePeriodInfo.endDate, shopIds);
			} else {
				// Manager-list row: onSingleManagerProductFinished then fetches the manager's info
				// before the detail screen opens.
				mApiType = API_TYPE_LEADER_PRODUCTS;
				name = mPopupDetailAdapter.getDistrictSalesList().get(position).name;
				managerId = mPopupDetailAdapter.getDistrictSalesList().get(position).id;
				mFetcher.fetchSingleManagerProducts(5,
						managerId, name, datePeriodInfo.startDate, datePeriodInfo.endDate);
			}
			break;
		case MODEL_TYPE_PROMOTER:
			// Promoter row: fetch type 6 with no shop list, followed by a promoter-info fetch in
			// the callback.
			mApiType = API_TYPE_LEADER_PRODUCTS;
			mCurrentShopCount = "1";
			name = mPopupDetailAdapter.getDistrictSalesList().get(position).name;
			promoterId = mPopupDetailAdapter.getDistrictSalesList()
					.get(position).id;
			mFetcher.fetchSinglePromoterProducts(6,
					promoterId, name, datePeriodInfo.startDate,
					datePeriodInfo.endDate, null);
			break;
		}
	}

	@Override
	public void onShopDetailClicked(String shopId) {
		// The store info returns through onShopInfoFinished, which opens the store screen.
		mApiType = API_TYPE_SHOP_INFO;
		showProgressDialog();
		mFetcher.fetchShopInfo(shopId);
	}

	@Override
	public void onManagerDetailClicked(String managerId) {
		// waitManagerInfo is false on this path, so onManagerInfoFinished opens the manager screen
		// instead of the product detail.
		mApiType = API_TYPE_MANAGER_INFO;
		showProgressDialog();
		mFetcher.fetchManagerInfo(managerId);
	}

	@Override
	public void onManagerItemClicked(String managerId, String managerName) {
		currentManagerId = managerId;
		mApiType = API_TYPE_MANAGER_SHOP_DETAIL;
		tv_manager_name_text.setText(getString(R.string.dimen_select_manager) + ":" + managerName);
		showProgressDialog();
		Util.DatePeriodInfo dateInfo = getChoosenDatePeriod();
		mFetcher.fetchManagerProducts(7, managerId, dateInfo.startDate, dateInfo.endDate);
	}

	@Override
	public void onPromoterDetailClicked(String promoterId) {
		mApiType = API_TYPE_PROMOTER_INFO;
		showProgressDialog();
		// waitPromoterInfo is false on this path, so onPromoterInfoFinished opens the promoter
		// screen.
		mFetcher.fetchPromoterInfo(promoterId);
	}

	@Override
	public void onLeaderSalesHomeFinished(int fetchType, ArrayList<AreaSalesHome> salesList) {
	}

	@Override
	public void onLeaderSalesFinished(int fetchType, ArrayList<AreaSales> salesList) {
	}

	@Override
	public void onLeaderProductHomeFinished(int fetchType, String area,
			ArrayList<ProductSales> productSalesList) {
		Log.d(LOG_TAG, "onLeaderProductHomeFinished fetchType = " + fetchType
				+ ", mPlatform = " + area);
		mFetcher.setFetchingStatus(false);
		progressDialog.dismiss();
		productList = productSalesList;
		loadProductSalesData(mPlatform, productList);
	}

	@Override
	public void onLeaderProductFinished(int fetchType, String platform,
			String[] area, ArrayList<ProductSales> productSalesList) {
		Log.d(LOG_TAG, "onLeaderProductFinished fetchType = " + fetchType
				+ ", mPlatform = " + platform);
		mFetcher.setFetchingStatus(false);
		progressDialog.dismiss();
		productList = productSalesList;
		loadProductSalesData(mPlatform, productList);
	}

	@Override
	public void onLeaderProductByAreaHomeFinished(int fetchType,
			String regionName, ArrayList<ProductSales> productSalesList) {
		mFetcher.setFetchingStatus(false);
		progressDialog.dismiss();
		showPopupWindowSalesDetail(regionName, productSalesList,
				4, area, null, null);
	}

	@Override
	public void onLeaderProductByAreaFinished(int fetchType, String regionName,
			String[] region, ArrayList<ProductSales> productSalesList) {
		mFetcher.setFetchingStatus(false);
		progressDialog.dismiss();
		showPopupWindowSalesDetail(regionName, productSalesList,
				4, region, null, null);
	}

	@Override
	public void onCountyShopSalesFinished(int fetchType, ArrayList<DistrictSales> countyShopSalesList) {
	}

	@Override
	public void onCountyManagerSalesFinished(int fetchType, ArrayList<DistrictSales> countyManagerSalesList) {
	}

	@Override
	public void onCountyPromoterSalesFinished(int fetchType, ArrayList<DistrictSales> countyPromoterSalesList) {
	}

	@Override
	public void onModelShopSalesFinished(int fetchType, ArrayList<DistrictSales> modelShopSalesList) {
		Log.d(LOG_TAG, "onModelShopSalesFinished fetchType = " + fetchType
				+ ", list.size = " + modelShopSalesList.size());
		progressDialog.dismiss();
		mFetcher.setFetchingStatus(false);
		mDistrictSalesList = modelShopSalesList;
		loadDistrictSalesData(mPlatform, mDistrictSalesList);
	}

	@Override
	public void onModelManagerSalesFinished(int fetchType,
			ArrayList<DistrictSales> modelManagerSalesList) {
		Log.d(LOG_TAG, "onModelManagerSalesFinished fetchType = " + fetchType
				+ ", list.size = " + modelManagerSalesList.size());
		progressDialog.dismiss();
		mFetcher.setFetchingStatus(false);
		mDistrictSalesList = modelManagerSalesList;
		loadDistrictSalesData(mPlatform, mDistrictSalesList);
	}

	@Override
	public void onModelPromoterSalesFinished(int fetchType,
			ArrayList<DistrictSales> modelPromoterSalesList) {
		Log.d(LOG_TAG, "onModelPromoterSalesFinished fetchType = " + fetchType
				+ ", list.size = " + modelPromoterSalesList.size());
		progressDialog.dismiss();
		mFetcher.setFetchingStatus(false);
		mDistrictSalesList = modelPromoterSalesList;
		loadDistrictSalesData(mPlatform, mDistrictSalesList);
	}

	@Override
	public void onSingleShopProductFinished(int fetchType, String regionName, String keyId,
			ArrayList<ProductSales> productSalesList) {
		Log.d(LOG_TAG, "onSingleShopProductFinished");
		mFetcher.setFetchingStatus(false);
		productList = productSalesList;
		String[] products = new String[productList.size()];
		for (int i = 0; i < productList.size(); i++) {
			products[i] = productList.get(i).id;
		}
		progressDialog.dismiss();
		if (productList != null) {
			showPopupWindowSalesDetail(regionName, productList,
					0, null, keyId, null);
		}
	}

	@Override
	public void onSingleManagerProductFinished(int fetchType, String regionName, String keyId,
			ArrayList<ProductSales> productSalesList) {
		Log.d(LOG_TAG, "onSingleManagerProductFinished");
		mFetcher.setFetchingStatus(false);
		productList = productSalesList;
		mApiType = API_TYPE_MANAGER_INFO;
		mFetcher.fetchManagerInfo(keyId);
		waitManagerInfo = true;
		mPlatformSecond = regionName;
	}

	@Override
	public void onSinglePromoterProductFinished(int fetchType,
			String regionName, String keyId,
			ArrayList<ProductSales> productSalesList) {
		Log.d(LOG_TAG, "onSinglePromoterProductFinished");
		mFetcher.setFetchingStatus(false);
		productList = productSalesList;
		if (fetchType == 6 || fetchType == 7) {
			mApiType = API_TYPE_LEADER_PRODUCTS;
			String[] products = new String[productSalesList.size()];
			for (int i = 0; i < productSalesList.size(); i++) {
				products[i] = productSalesList.get(i).id;
			}
			String[] shopIds = null;
			if (fetchType == 7) {
				shopIds = new String[] {currentStoreId};
			}
			if (isManager) {
				isManager = false;
				mCurrentShopCount ="1";
				progressDialog.dismiss();
				showPopupWindowSalesDetail(regionName, productList,
						3, null, keyId, shopIds);
			} else {
				mApiType = API_TYPE_PROMOTER_INFO;
				mFetcher.fetchPromoterInfo(keyId);
				waitPromoterInfo = true;
				mPlatformSecond = regionName;
			}
		}
	}

	@Override
	public void onSinglePromoterProductModelFinished(int fetchType,
													 String regionName, String keyId, ModelSales modelSales) {
	}

	@Override
	public void onLeaderProductModelFinished(int fetchType, String area,
											 ModelSales modelSales) {
	}

	@Override
	public void onSingleManagerProductModelFinished(int fetchType,
													String regionName, String keyId, ModelSales modelSales) {
	}

	@Override
	public void onSingleStoreProductModelFinished(int fetchType,
												  String regionName, ModelSales modelSales) {
	}

	@Override
	public void onShopInfoFinished(StoreInfo storeInfo) {
		Log.d(LOG_TAG, "onShopInfoFinished");
		mFetcher.setFetchingStatus(false);
		progressDialog.dismiss();
		showPopupShopInfo(storeInfo);
	}

	@Override
	public void onManagerInfoFinished(SupervisorInfoResponse.SupervisorInfo supervisorInfo) {
		Log.d(LOG_TAG, "onManagerInfoFinished");
		progressDialog.dismiss();
		mFetcher.setFetchingStatus(false);
		if (!waitManagerInfo) {
			showPopupManagerInfo(supervisorInfo);
		} else {
			waitManagerInfo = false;
			if (productList != null) {
				mCurrentShopCount = ""+supervisorInfo.getStoresCount();
				showPopupWindowSalesDetail(mPlatformSecond, productList,
						2, null, supervisorInfo.getId(), null);
			}
		}
	}

	@Override
	public void onPromoterInfoFinished(SellerInfo promoterInfo) {
		Log.d(LOG_TAG, "onPromoterInfoFinished");
		progressDialog.dismiss();
		mFetcher.setFetchingStatus(false);
		if (!waitPromoterInfo) {
			showPopupPromoterInfo(promoterInfo);
		} else {
			waitPromoterInfo = false;
			if (productList != null) {
				mCurrentShopCount = ""+promoterInfo.associationStores.length;
				showPopupWindowSalesDetail(mPlatformSecond, productList,
						3, null, promoterInfo.id, null);
			}
		}
	}

	@Override
	public void onDetailInfoFinished(DetailOrderInfo orderInfo) {
	}

	@Override
	public void onManagerSalesFinished(int fetchType, ArrayList<SupervisorSales> manageList , String managerId) {
		Log.d(LOG_TAG, "onManagerSalesFinished manageList.size = " + manageList.size());
		progressDialog.dismiss();
		mFetcher.setFetchingStatus(false);
		if (fetchType == 7) {
			mTotalSales = 0;
			if (manageList != null && manageList.size() > 0) {
				for (int i = 0; i < manageList.size(); i++) {
					mTotalSales += Integer.parseInt(manageList.get(i).sales);
				}
				Collections.sort(manageList, SupervisorSales.comparator);
			}
			loadSupervisorSalesData(manageList, mTotalSales);
		}
	}

	@Override
	public void onProductDetailListFinished(int fetchType, ArrayList<SimpleOrderInfo> dataList) {
	}

	@Override
	public void onErr(Exception e, int type, boolean show) {
		mFetcher.setFetchingStatus(false);
		onErr(e);
	}

	@Override
	public void onRequestErr(int code, int type, boolean show) {
		mFetcher.setFetchingStatus(false);
		onRequestErr(code);
	}

	@Override
	public void onYearChoosed(int year) {
		if (year <= yearIntCurrent) {
			yearSelected = year;
			Log.d(LOG_TAG, " onYearChoosed yearSelected = " + yearSelected);
			mTimeText.setText(yearSelected + "年");
			updateSalesData(TIME_TYPE_CHOOSEN);
		} else {
			Log.d(LOG_TAG, " onYearChoosed,  invalid !");
			ViewUtils.showToast(this, getResources().getString(R.string.invalid_choosen_date), true, true);
		}
	}

	@Override
	public void onQuarterChoosed(int year, int quarter) {
		if ((year * 10 + quarter) <= (yearIntCurrent * 10 + quarterIntCurrent)) {
			yearSeletcedOfQuarter = year;
			quarterSelected = quarter;
			Log.d(LOG_TAG, " onQuarterChoosed quarterSelected = " + quarterSelected);
			mTimeText.setText(yearSeletcedOfQuarter + "年Q" + quarterSelected);
			updateSalesData(TIME_TYPE_CHOOSEN);
		} else {
			Log.d(LOG_TAG, " onQuarterChoosed,  invalid !");
			ViewUtils.showToast(this, getResources().getString(R.string.invalid_choosen_date), true, true);
		}
	}

	@Override
	public void onMonthChoosed(int year, int month) {
		if ((year * 100 + month) <= (yearIntCurrent * 100 + monthIntCurrent)) {
			yearSeletcedOfMonth = year;
			monthSelected = month;
			Log.d(LOG_TAG, " onMonthChoosed monthSelected = " + monthSelected);
			mTimeText.setText(yearSeletcedOfMonth + "年" + monthSelected + "月");
			updateSalesData(TIME_TYPE_CHOOSEN);
		} else {
			Log.d(LOG_TAG, " onMonthChoosed,  invalid !");
			ViewUtils.showToast(this, getResources().getString(R.string.invalid_choosen_date), true, true);
		}
	}

	@Override
	public void onWeekChoosed(int year, String week) {
		int weekInt = Integer.parseInt(week.substring(0, week.indexOf("(")));
		if ((year * 100 + weekInt) <= (yearIntCurrent * 100 + weekIntCurrent)) {
			yearSeletcedOfWeek = year;
			weekSelected = Integer.parseInt(week.substring(0, week.indexOf("(")));
			weekSelectedDate = Util.getWeekDate(year, weekSelected);
			Log.d(LOG_TAG, " onWeekChoosed weekSelected = " + weekSelected);
			mTimeText.setText(yearSeletcedOfWeek + "年" + weekSelected + "周");
			mWeekDateText.setText(weekSelectedDate);
			mWeekDateText.setVisibility(View.VISIBLE);
			updateSalesData(TIME_TYPE_CHOOSEN);
		} else {
			Log.d(LOG_TAG, " onWeekChoosed,  invalid !");
			ViewUtils.showToast(this, getResources().getString(R.string.invalid_choosen_date), true, true);
		}
	}

	@Override
	public void onDayStartChoosed(int year, int month, int day) {
		boolean isHistoryDate, isValidDate;
		isHistoryDate = (year * 10000 + month * 100 + day) <= (yearIntCurrent * 10000 + monthIntCurrent * 100 + dayIntCurrent);
		isValidDate = (year * 10000 + month * 100 + day) <= (yearSeletcedOfDayEnd * 10000 + monthSelectedOfDayEnd * 100 + daySelectedEnd);
		if (isHistoryDate && isValidDate){
			yearSeletcedOfDay = year;
			monthSelectedOfDay = month;
			daySelected = day;
			mTimeText.setText("始:" + getSimpleYear(yearSeletcedOfDay) + "/" + monthSelectedOfDay + "/" + daySelected);
			updateSalesData(TIME_TYPE_CHOOSEN);
		} else {
			Log.d(LOG_TAG, " onDayStartChoosed,  invalid !");
			if (!isHistoryDate) {
				ViewUtils.showToast(this, getResources().getString(R.string.invalid_choosen_date), true, true);
			} else if (!isValidDate) {
				ViewUtils.showToast(this, getResources().getString(R.string.invalid_choosen_end_date), true, true);
			}
		}
	}

	@Override
	public void onDayEndChoosed(int year, int month, int day) {
		boolean isHistoryDate, isValidDate;
		isHistoryDate = (year * 10000 + month * 100 + day) <= (yearIntCurrent * 10000 + monthIntCurrent * 100 + dayIntCurrent);
		isValidDate = (year * 10000 + month * 100 + day) >= (yearSeletcedOfDay * 10000 + monthSelectedOfDay * 100 + daySelected);
		if (isHistoryDate && isValidDate) {
			yearSeletcedOfDayEnd = year;
			monthSelectedOfDayEnd = month;
			daySelectedEnd = day;
			mTimeTextEnd.setText("至:" + getSimpleYear(yearSeletcedOfDayEnd) + "/" + monthSelectedOfDayEnd + "/" + daySelectedEnd);
			updateSalesData(TIME_TYPE_CHOOSEN);
		} else {
			Log.d(LOG_TAG, " onDayEndChoosed,  invalid !");
			if (!isHistoryDate) {
				ViewUtils.showToast(this, getResources().getString(R.string.invalid_choosen_date), true, true);
			} else if (!isValidDate) {
				ViewUtils.showToast(this, getResources().getString(R.string.invalid_choosen_end_date), true, true);
			}
		}
	}

	/**
	 * Fills today's values and every picker selection from the intent's start and end dates, then
	 * writes the labels for the report type. It must run after the views and reportTypes exist and
	 * before any updateSalesData, because every later period is parsed from these labels.
	 */
	public void initDate() {
		// The fixed format yyyy-MM-dd is what makes the substrings 0-4, 5-7 and 8-10 give year,
		// month and day.
		dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		long currentTime = System.currentTimeMillis();
		Date date1 = new Date(currentTime);
		currentDate = dateFormat.format(date1);
		yearIntCurrent = Integer.parseInt(currentDate.substring(0, 4));
		monthIntCurrent = Integer.parseInt(currentDate.substring(5, 7));
		quarterIntCurrent = getQuarterOfYear(monthIntCurrent);
		dayIntCurrent = Integer.parseInt(currentDate.substring(8, 10));
		// Today's week uses this class's getWeekOfYear. The selected week below uses
		// Util.getWeekOfYear.
		weekIntCurrent = getWeekOfYear(date1);

		int yearStartDate = Integer.parseInt(startDate.substring(0, 4));
		int monthStartDate = Integer.parseInt(startDate.substring(5, 7));
		int dayStartDate = Integer.parseInt(startDate.substring(8, 10));
		int yearEndDate = Integer.parseInt(endDate.substring(0, 4));
		int monthEndDate = Integer.parseInt(endDate.substring(5, 7));
		int dayEndDate = Integer.parseInt(endDate.substring(8, 10));

		// Ten years ending with the current year. If the current year is 2030, the choices run
		// from 2021 to 2030.
		yearOfYearPicker = new int[10];
		for (int i = 0; i < 10; i++) {
			yearOfYearPicker[i] = yearIntCurrent - (9 - i);
		}
		yearSelected = yearStartDate;

		// The quarter, month, week and day pickers reuse this same array instead of copying it.
		yearOfQuarterPicker = yearOfYearPicker;
		quarterOfQuarterPicker = new int[4];
		for (int i = 0; i < quarterOfQuarterPicker.length; i++) {
			quarterOfQuarterPicker[i] = i + 1;
		}
		yearSeletcedOfQuarter = yearStartDate;
		quarterSelected = getQuarterOfYear(monthStartDate);

		yearOfMonthPicker = yearOfQuarterPicker;
		monthOfMonthPicker = new int[12];
		for (int i = 0; i < monthOfMonthPicker.length; i++) {
			monthOfMonthPicker[i] = i + 1;
		}
		yearSeletcedOfMonth = yearStartDate;
		monthSelected = monthStartDate;

		yearOfWeekPicker = yearOfMonthPicker;
		yearSeletcedOfWeek = yearStartDate;
		// If startDate fails to parse, weekSelected keeps its earlier value, which is 0 on first
		// use.
		try {
			weekSelected = Util.getWeekOfYear(dateFormat.parse(startDate));
		} catch (ParseException e) {
			Log.e(LOG_TAG, "getWeekOfYear ParseException. e=" + e);
		}
		weekSelectedDate = Util.getWeekDate(yearSeletcedOfWeek, weekSelected);

		yearofDayPicker = yearOfMonthPicker;
		yearSeletcedOfDay = yearStartDate;
		monthSelectedOfDay = monthStartDate;
		daySelected = dayStartDate;
		// Only day mode uses the intent's end date; every other mode derives its end from the
		// start selection.
		yearSeletcedOfDayEnd = yearEndDate;
		monthSelectedOfDayEnd = monthEndDate;
		daySelectedEnd = dayEndDate;

		mReportText.setText(reportTypes[currrentReportType]);
		switch (currrentReportType) {
		case REPORT_TYPE_YEAR:
			mTimeText.setText(yearSelected + "年");
			mTimeContainerEnd.setVisibility(View.GONE);
			mWeekDateText.setVisibility(View.GONE);
			mCurrentText.setText(getString(R.string.current_year));
			mLastContainer.setVisibility(View.VISIBLE);
			mNextContainer.setVisibility(View.VISIBLE);
			LinearLayout.LayoutParams centerLp1 = (LinearLayout.LayoutParams) mCenterContainer.getLayoutParams();
			centerLp1.width = getResources().getDimensionPixelOffset(R.dimen.center_container_width);
			centerLp1.rightMargin = 0;
			mCenterContainer.setLayoutParams(centerLp1);
			break;
		case REPORT_TYPE_QUARTER:
			mTimeText.setText(yearSeletcedOfQuarter + "年Q" + quarterSelected);
			mTimeContainerEnd.setVisibility(View.GONE);
			mWeekDateText.setVisibility(View.GONE);
			mCurrentText.setText(getString(R.string.current_quarter));
			mLastContainer.setVisibility(View.VISIBLE);
			mNextContainer.setVisibility(View.VISIBLE);
			LinearLayout.LayoutParams centerLp2 = (LinearLayout.LayoutParams) mCenterContainer.getLayoutParams();
			centerLp2.width = getResources().getDimensionPixelOffset(R.dimen.center_container_width);
			centerLp2.rightMargin = 0;
			mCenterContainer.setLayoutParams(centerLp2);
			break;
		case REPORT_TYPE_MONTH:
			mTimeText.setText(yearSeletcedOfMonth + "年" + monthSelected + "月");
			mTimeContainerEnd.setVisibility(View.GONE);
			mWeekDateText.setVisibility(View.GONE);
			mCurrentText.setText(getString(R.string.current_month));
			mLastContainer.setVisibility(View.VISIBLE);
			mNextContainer.setVisibility(View.VISIBLE);
			LinearLayout.LayoutParams centerLp3 = (LinearLayout.LayoutParams) mCenterContainer.getLayoutParams();
			centerLp3.width = getResources().getDimensionPixelOffset(R.dimen.center_container_width);
			centerLp3.rightMargin = 0;
			mCenterContainer.setLayoutParams(centerLp3);
			break;
		case REPORT_TYPE_WEEK:
			mTimeText.setText(yearSeletcedOfWeek + "年" + weekSelected + "周");
			mWeekDateText.setText(weekSelectedDate);
			mWeekDateText.setVisibility(View.VISIBLE);
			mTimeContainerEnd.setVisibility(View.GONE);
			mCurrentText.setText(getString(R.string.current_week));
			mLastContainer.setVisibility(View.VISIBLE);
			mNextContainer.setVisibility(View.VISIBLE);
			LinearLayout.LayoutParams centerLp4 = (LinearLayout.LayoutParams) mCenterContainer.getLayoutParams();
			centerLp4.width = getResources().getDimensionPixelOffset(R.dimen.center_container_width);
			centerLp4.rightMargin = 0;
			mCenterContainer.setLayoutParams(centerLp4);
			break;
		case REPORT_TYPE_DAY:
			mTimeText.setText("始:" + getSimpleYear(yearSeletcedOfDay) + "/" + monthSelectedOfDay + "/" + daySelected);
			mTimeContainerEnd.setVisibility(View.VISIBLE);
			mTimeTextEnd.setText("至:" + getSimpleYear(yearSeletcedOfDayEnd) + "/" + monthSelectedOfDayEnd + "/" + daySelectedEnd);
			mWeekDateText.setVisibility(View.GONE);
			mLastContainer.setVisibility(View.GONE);
			mNextContainer.setVisibility(View.GONE);
			LinearLayout.LayoutParams centerLp = (LinearLayout.LayoutParams) mCenterContainer.getLayoutParams();
			centerLp.width = LinearLayout.LayoutParams.WRAP_CONTENT;
			centerLp.rightMargin = getResources().getDimensionPixelOffset(R.dimen.time_picker_day_layout_padding);
			mCenterContainer.setLayoutParams(centerLp);
			break;
		}
		// The current button is hidden when the current period is shown. INVISIBLE keeps its space
		// in stepping modes, while day mode removes it.
		if (isCurrentDate()) {
			if(currrentReportType==REPORT_TYPE_DAY){
				mCurrentText.setVisibility(View.GONE);
			}else {
				mCurrentText.setVisibility(View.INVISIBLE);
			}
		} else {
			mCurrentText.setVisibility(View.VISIBLE);
		}
		// Called for its side effect: it enables or dims the next button for the initial period.
		getChoosenDatePeriod();
	}

	/**
	 * Same picker values as initDate, but every selection is reset to today. Changing the report
	 * type therefore always starts from the current period.
	 */
	public void updatePickers() {
		yearOfYearPicker = new int[10];
		for (int i = 0; i < 10; i++) {
			yearOfYearPicker[i] = yearIntCurrent - (9 - i);
		}
		yearSelected = yearIntCurrent;
		yearOfQuarterPicker = yearOfYearPicker;
		quarterOfQuarterPicker = new int[4];
		for (int i = 0; i < quarterOfQuarterPicker.length; i++) {
			quarterOfQuarterPicker[i] = i + 1;
		}
		yearSeletcedOfQuarter = yearIntCurrent;
		quarterSelected = getQuarterOfYear(monthIntCurrent);

		yearOfMonthPicker = yearOfQuarterPicker;
		monthOfMonthPicker = new int[12];
		for (int i = 0; i < monthOfMonthPicker.length; i++) {
			monthOfMonthPicker[i] = i + 1;
		}
		yearSeletcedOfMonth = yearIntCurrent;
		monthSelected = monthIntCurrent;
		yearOfWeekPicker = yearOfMonthPicker;
		yearSeletcedOfWeek = yearIntCurrent;
		weekSelected = Util.getWeekOfYear(new Date());
		weekSelectedDate = Util.getWeekDate(yearSeletcedOfWeek, weekSelected);
		yearSeletcedOfDay = yearIntCurrent;
		monthSelectedOfDay = monthIntCurrent;
		daySelected = dayIntCurrent;
		yearSeletcedOfDayEnd = yearIntCurrent;
		monthSelectedOfDayEnd = monthIntCurrent;
		daySelectedEnd = dayIntCurrent;
		yearofDayPicker = yearOfMonthPicker;
	}

	/**
	 * Builds the period from the visible labels, not from the selection fields. It enables next
	 * only when the selected period is before the current one. In day mode it returns null when
	 * the start is after the end, and updateSalesData then fetches nothing.
	 */
	public Util.DatePeriodInfo getChoosenDatePeriod() {
		Log.d(LOG_TAG, "getChoosenDatePeriod  currrentReportType = " + currrentReportType);
		Util.DatePeriodInfo datePeriodInfo = new Util.DatePeriodInfo();
		boolean canNext = false;
		switch (currrentReportType) {
		case REPORT_TYPE_YEAR:
			// The year is always the label's first four characters.
			String year = mTimeText.getText().toString().substring(0, 4);
			datePeriodInfo.startDate = year + "-01-01";
			datePeriodInfo.endDate = year + "-12-31";
			if (yearSelected < yearIntCurrent) {
				canNext = true;
			}
			break;
		case REPORT_TYPE_QUARTER:
			year = mTimeText.getText().toString().substring(0, 4);
			// In a label such as "2030年Q3" the year takes indexes 0 to 3, "年" is index 4, "Q" is
			// index 5 and the digit is index 6.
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
			}
			if ((yearSeletcedOfQuarter * 10 + quarterSelected) < (yearIntCurrent * 10 + quarterIntCurrent)) {
				canNext = true;
			}
			break;
		case REPORT_TYPE_MONTH:
			year = mTimeText.getText().toString().substring(0, 4);
			// The month is the text between "年" and "月", so it may have one or two digits.
			int indexYear = mTimeText.getText().toString().indexOf("年");
			int indexMonth = mTimeText.getText().toString().indexOf("月");
			String month = mTimeText.getText().toString()
					.substring(indexYear + 1, indexMonth);
			// The end day comes from Util.getDaysByYearMonth for the label's year and month.
			int lastDay = Util.getDaysByYearMonth(Integer.parseInt(year), Integer.parseInt(month));
			month = InputTextCheckUtil.formatDate(Integer.parseInt(month));
			datePeriodInfo.startDate = year + "-" + month + "-01";
			datePeriodInfo.endDate = year + "-" + month + "-" + InputTextCheckUtil.formatDate(lastDay);
			if ((yearSeletcedOfMonth * 100 + monthSelected) < (yearIntCurrent * 100 + monthIntCurrent)) {
				canNext = true;
			}
			break;
		case REPORT_TYPE_WEEK:
			year = mTimeText.getText().toString().substring(0, 4);
			String datePerid = mWeekDateText.getText().toString();
			// The week range under the label supplies the month and day, and both dates take the
			// year from the label.
			datePeriodInfo = getFormatDateFromWeekDate(year, datePerid);
			if ((yearSeletcedOfWeek * 100 + weekSelected) < (yearIntCurrent * 100 + weekIntCurrent)) {
				canNext = true;
			}
			break;
		case REPORT_TYPE_DAY:
			String startDate = getFormatedDayDate(mTimeText.getText().toString());
			String endDate = getFormatedDayDate(mTimeTextEnd.getText().toString());
			// Dashes are removed so the two dates can be compared as numbers.
			int startDateInt = Integer.parseInt(startDate.replace("-",""));
			int endDateInt = Integer.parseInt(endDate.replace("-",""));
			if (startDateInt <= endDateInt) {
				datePeriodInfo.startDate = startDate;
				datePeriodInfo.endDate = endDate;
			} else {
				Log.d(LOG_TAG, "invalid date!");
				return null;
			}
			break;
		}
		// A period that is not before the current one leaves next unclickable and dimmed to half
		// opacity.
		if (canNext) {
			mNextContainer.setClickable(true);
			mNextContainer.setAlpha(1.0f);
		} else {
			mNextContainer.setClickable(false);
			mNextContainer.setAlpha(0.5f);
		}
		return datePeriodInfo;
	}

	/**
	 * Turns a day label of the form "始:yy/m/d" back into year-month-day. The year is the text
	 * between the two-character prefix and the first slash, and getCompleteYear prefixes it with
	 * "20". Month and day pass through InputTextCheckUtil.formatDate.
	 */
	public String getFormatedDayDate(String s) {
		int index1 = s.indexOf("/");
		int index2 = s.lastIndexOf("/");
		String year = s.substring(2, index1);
		String month = InputTextCheckUtil.formatDate(Integer.parseInt(s.substring(index1+1, index2)));
		String day = InputTextCheckUtil.formatDate(Integer.parseInt(s.substring(index2+1, s.length())));
		year = getCompleteYear(year);
		month = InputTextCheckUtil.formatDate(Integer.parseInt(month));
		day = InputTextCheckUtil.formatDate(Integer.parseInt(day));
		return year + "-" + month + "-" + day;
	}

	/**
	 * Steps the label one period back, writes the new label and selection, and returns the new
	 * range. Day mode has no case and gets an empty range; its step controls are hidden.
	 */
	public Util.DatePeriodInfo getLastDatePeriod() {
		Log.d(LOG_TAG, "getLastDatePeriod  currrentReportType = " + currrentReportType);
		Util.DatePeriodInfo datePeriodInfo = new Util.DatePeriodInfo();
		boolean canNext = false;
		switch (currrentReportType) {
		case REPORT_TYPE_YEAR:
			String year = mTimeText.getText().toString().substring(0, 4);
			year = (Integer.parseInt(year) - 1) + "";
			datePeriodInfo.startDate = year + "-01-01";
			datePeriodInfo.endDate = year + "-12-31";
			mTimeText.setText(year + "年");
			yearSelected = Integer.parseInt(year);
			if (yearSelected < yearIntCurrent) {
				canNext = true;
			}
			break;
		case REPORT_TYPE_QUARTER:
			year = mTimeText.getText().toString().substring(0, 4);
			String quarter = mTimeText.getText().toString().substring(6, 7);
			switch (quarter) {
			case "1":
				// Quarter 1 wraps to quarter 4 of the previous year. Every other quarter moves
				// back by one within the same year.
				year = (Integer.parseInt(year) - 1) + "";
				datePeriodInfo.startDate = year + "-10-01";
				datePeriodInfo.endDate = year + "-12-31";
				quarter = 4 + "";
				break;
			case "2":
				datePeriodInfo.startDate = year + "-01-01";
				datePeriodInfo.endDate = year + "-03-31";
				quarter = (Integer.parseInt(quarter) - 1) + "";
				break;
			case "3":
				datePeriodInfo.startDate = year + "-04-01";
				datePeriodInfo.endDate = year + "-06-30";
				quarter = (Integer.parseInt(quarter) - 1) + "";
				break;
			case "4":
				datePeriodInfo.startDate = year + "-07-01";
				datePeriodInfo.endDate = year + "-09-30";
				quarter = (Integer.parseInt(quarter) - 1) + "";
				break;
			}
			mTimeText.setText(year + "年Q" + quarter);
			yearSeletcedOfQuarter = Integer.parseInt(year);
			quarterSelected = Integer.parseInt(quarter);
			if ((yearSeletcedOfQuarter * 10 + quarterSelected) < (yearIntCurrent * 10 + quarterIntCurrent)) {
				canNext = true;
			}
			break;
		case REPORT_TYPE_MONTH:
			year = mTimeText.getText().toString().substring(0, 4);
			int indexYear = mTimeText.getText().toString().indexOf("年");
			int indexMonth = mTimeText.getText().toString().indexOf("月");
			String month = mTimeText.getText().toString()
					.substring(indexYear + 1, indexMonth);
			// Util.getLastYearMonth returns a pair of year and month. The new label and the new
			// range are both built from that pair.
			int[] last = Util.getLastYearMonth(Integer.parseInt(year), Integer.parseInt(month));
			month = InputTextCheckUtil.formatDate(last[1]);
			int lastDay = Util.getDaysByYearMonth(last[0],last[1]);
			datePeriodInfo.startDate = last[0] + "-" + month + "-01";
			datePeriodInfo.endDate = last[0] + "-" + month + "-" + InputTextCheckUtil.formatDate(lastDay);
			mTimeText.setText(last[0] + "年" + last[1] + "月");
			yearSeletcedOfMonth = last[0];
			monthSelected = last[1];
			if ((yearSeletcedOfMonth * 100 + monthSelected) < (yearIntCurrent * 100 + monthIntCurrent)) {
				canNext = true;
			}
			break;
		case REPORT_TYPE_WEEK:
			year = mTimeText.getText().toString().substring(0, 4);
			int yearIndex = mTimeText.getText().toString().indexOf("年");
			int weekIndex = mTimeText.getText().toString().indexOf("周");
			int week = Integer.parseInt(mTimeText.getText().toString().substring(yearIndex + 1, weekIndex));
			week--;
			// Stepping back from week 1 goes to week MAX_WEEK_OF_YEAR of the previous year.
			if (week < 1) {
				year = Integer.parseInt(year) - 1 + "";
				week = MAX_WEEK_OF_YEAR;
			}
			Log.d(LOG_TAG, "week = " + week + ", year = " + year);
			String datePerid = Util.getWeekDate(Integer.parseInt(year),
					week);
			datePeriodInfo = getFormatDateFromWeekDate(year, datePerid);
			mTimeText.setText(year + "年" + week + "周");
			mWeekDateText.setText(datePerid);
			mWeekDateText.setVisibility(View.VISIBLE);
			yearSeletcedOfWeek = Integer.parseInt(year);
			weekSelected = week;
			if ((yearSeletcedOfWeek * 100 + weekSelected) < (yearIntCurrent * 100 + weekIntCurrent)) {
				canNext = true;
			}
			break;
		}
		if (canNext) {
			mNextContainer.setClickable(true);
			mNextContainer.setAlpha(1.0f);
		} else {
			mNextContainer.setClickable(false);
			mNextContainer.setAlpha(0.5f);
		}
		return datePeriodInfo;
	}

	/**
	 * Parses week text of the form "m/d~m/d". The text before "~" is the start and the text after
	 * it is the end; each is split at "/" into month and day, and both get the year passed in.
	 */
	public Util.DatePeriodInfo getFormatDateFromWeekDate(String year, String datePerid) {
		Util.DatePeriodInfo datePeriodInfo = new Util.DatePeriodInfo();
		int indexDivier = datePerid.indexOf("~");
		String startDateS = datePerid.substring(0, indexDivier);
		int startIndex = startDateS.indexOf("/");
		String startMonth = InputTextCheckUtil.formatDate(Integer.parseInt(startDateS.substring(0, startIndex)));
		String startDay = InputTextCheckUtil.formatDate(Integer.parseInt(startDateS.substring(startIndex + 1, startDateS.length())));
		String endDateS = datePerid.substring(indexDivier + 1, datePerid.length());
		int endIndex = endDateS.indexOf("/");
		String endMonth = InputTextCheckUtil.formatDate(Integer.parseInt(endDateS.substring(0, endIndex)));
		String endDay = InputTextCheckUtil.formatDate(Integer.parseInt(endDateS.substring(endIndex + 1, endDateS.length())));
		datePeriodInfo.startDate = year + "-" + startMonth + "-" + startDay;
		datePeriodInfo.endDate = year + "-" + endMonth + "-" + endDay;
		return datePeriodInfo;
	}

	/**
	 * Tells whether the selection is the period that contains today. Day mode always counts as
	 * current, so its current button stays hidden.
	 */
	public boolean isCurrentDate() {
		switch (currrentReportType) {
			case REPORT_TYPE_YEAR:
				if (yearSelected == yearIntCurrent) {
					return true;
				}
				break;
			case REPORT_TYPE_QUARTER:
				if ((yearSeletcedOfQuarter == yearIntCurrent)
						&& (quarterSelected == quarterIntCurrent)) {
					return true;
				}
				break;
			case REPORT_TYPE_MONTH:
				if ((yearSeletcedOfMonth == yearIntCurrent)
						&& (monthSelected == monthIntCurrent)) {
					return true;
				}
				break;
			case REPORT_TYPE_WEEK:
				if ((yearSeletcedOfWeek == yearIntCurrent)
						&& (weekSelected == weekIntCurrent)) {
					return true;
				}
				break;
			case REPORT_TYPE_DAY:
				return true;
		}
		return false;
	}

	/**
	 * Mirrors getLastDatePeriod one period forward. canNext is computed after the move, so
	 * reaching the current period disables next again.
	 */
	public Util.DatePeriodInfo getNextDatePeriod() {
		Log.d(LOG_TAG, "getNextDatePeriod  currrentReportType = " + currrentReportType);
		Util.DatePeriodInfo datePeriodInfo = new Util.DatePeriodInfo();
		boolean canNext = false;
		switch (currrentReportType) {
		case REPORT_TYPE_YEAR:
			String year = mTimeText.getText().toString().substring(0, 4);
			year = (Integer.parseInt(year) + 1) + "";
			datePeriodInfo.startDate = year + "-01-01";
			datePeriodInfo.endDate = year + "-12-31";
			mTimeText.setText(year + "年");
			yearSelected = Integer.parseInt(year);
			if (yearSelected < yearIntCurrent) {
				canNext = true;
			}
			break;
		case REPORT_TYPE_QUARTER:
			year = mTimeText.getText().toString().substring(0, 4);
			String quarter = mTimeText.getText().toString().substring(6, 7);
			switch (quarter) {
			case "1":
				datePeriodInfo.startDate = year + "-04-01";
				datePeriodInfo.endDate = year + "-06-30";
				// Quarters 1 to 3 move forward within the same year.
				quarter = (Integer.parseInt(quarter) + 1) + "";
				break;
			case "2":
				datePeriodInfo.startDate = year + "-07-01";
				datePeriodInfo.endDate = year + "-09-30";
				quarter = (Integer.parseInt(quarter) + 1) + "";
				break;
			case "3":
				datePeriodInfo.startDate = Integer.parseInt(year) + "-10-01";
				datePeriodInfo.endDate = Integer.parseInt(year) + "-12-31";
				quarter = (Integer.parseInt(quarter) + 1) + "";
				break;
			case "4":
				year = (Integer.parseInt(year) + 1) + "";
				// Quarter 4 wraps to quarter 1 of the next year.
				datePeriodInfo.startDate = Integer.parseInt(year) + "-01-01";
				datePeriodInfo.endDate = Integer.parseInt(year) + "-03-31";
				quarter = 1 + "";
				break;
			}
			mTimeText.setText(year + "年Q" + quarter);
			yearSeletcedOfQuarter = Integer.parseInt(year);
			quarterSelected = Integer.parseInt(quarter);
			if ((yearSeletcedOfQuarter * 10 + quarterSelected) < (yearIntCurrent * 10 + quarterIntCurrent)) {
				canNext = true;
			}
			break;
		case REPORT_TYPE_MONTH:
			year = mTimeText.getText().toString().substring(0, 4);
			int indexYear = mTimeText.getText().toString().indexOf("年");
			int indexMonth = mTimeText.getText().toString().indexOf("月");
			String month = mTimeText.getText().toString()
					.substring(indexYear + 1, indexMonth);
			// Util.getNextYearMonth returns the following year and month as a pair.
			int[] next = Util.getNextYearMonth(Integer.parseInt(year), Integer.parseInt(month));
			month = InputTextCheckUtil.formatDate(next[1]);
			int lastDay = Util.getDaysByYearMonth(next[0],next[1]);
			datePeriodInfo.startDate = next[0] + "-" + month + "-01";
			datePeriodInfo.endDate = next[0] + "-" + month + "-" + InputTextCheckUtil.formatDate(lastDay);
			mTimeText.setText(next[0] + "年" + next[1] + "月");
			yearSeletcedOfMonth = next[0];
			monthSelected = next[1];
			if ((yearSeletcedOfMonth * 100 + monthSelected) < (yearIntCurrent * 100 + monthIntCurrent)) {
				canNext = true;
			}
			break;
		case REPORT_TYPE_WEEK:
			year = mTimeText.getText().toString().substring(0, 4);
			int yearIndex = mTimeText.getText().toString().indexOf("年");
			int weekIndex = mTimeText.getText().toString().indexOf("周");
			int week = Integer.parseInt(mTimeText.getText().toString().substring(yearIndex + 1, weekIndex));
			week++;
			// Stepping past week MAX_WEEK_OF_YEAR goes to week 1 of the next year.
			if (week > MAX_WEEK_OF_YEAR) {
				year = Integer.parseInt(year) + 1 + "";
				week = 1;
			}
			Log.d(LOG_TAG, "week = " + week + ", year = " + year);
			String datePerid = Util.getWeekDate(Integer.parseInt(year), week);
			datePeriodInfo = getFormatDateFromWeekDate(year, datePerid);
			mTimeText.setText(year + "年" + week + "周");
			mWeekDateText.setText(datePerid);
			mWeekDateText.setVisibility(View.VISIBLE);
			yearSeletcedOfWeek = Integer.parseInt(year);
			weekSelected = week;
			if ((yearSeletcedOfWeek * 100 + weekSelected) < (yearIntCurrent * 100 + weekIntCurrent)) {
				canNext = true;
			}
			break;
		}
		if (canNext) {
			mNextContainer.setClickable(true);
			mNextContainer.setAlpha(1.0f);
		} else {
			mNextContainer.setClickable(false);
			mNextContainer.setAlpha(0.5f);
		}
		return datePeriodInfo;
	}

	/**
	 * Jumps to the period that contains today and writes its label and selection. Next is disabled
	 * because nothing after the current period can be chosen. Day mode has no case and gets an
	 * empty range.
	 */
	public Util.DatePeriodInfo getCurrentDatePeriod() {
		Log.d(LOG_TAG, "getCurrentDatePeriod  currrentReportType = " + currrentReportType);
		Util.DatePeriodInfo datePeriodInfo = new Util.DatePeriodInfo();
		switch (currrentReportType) {
		case REPORT_TYPE_YEAR:
			datePeriodInfo.startDate = yearIntCurrent + "-01-01";
			datePeriodInfo.endDate = yearIntCurrent + "-12-31";
			mTimeText.setText(yearIntCurrent + "年");
			yearSelected = yearIntCurrent;
			break;
		case REPORT_TYPE_QUARTER:
			switch (quarterIntCurrent) {
			case 1:
				datePeriodInfo.startDate = yearIntCurrent + "-01-01";
				datePeriodInfo.endDate = yearIntCurrent + "-03-31";
				break;
			case 2:
				datePeriodInfo.startDate = yearIntCurrent + "-04-01";
				datePeriodInfo.endDate = yearIntCurrent + "-06-30";
				break;
			case 3:
				datePeriodInfo.startDate = yearIntCurrent + "-07-01";
				datePeriodInfo.endDate = yearIntCurrent + "-09-30";
				break;
			case 4:
				datePeriodInfo.startDate = yearIntCurrent + "-10-01";
				datePeriodInfo.endDate = yearIntCurrent + "-12-31";
				break;
			}
			mTimeText.setText(yearIntCurrent + "年Q" + quarterIntCurrent);
			yearSeletcedOfQuarter = yearIntCurrent;
			quarterSelected = quarterIntCurrent;
			break;
		case REPORT_TYPE_MONTH:
			String month = InputTextCheckUtil.formatDate(monthIntCurrent);
			int maxday = Util.getDaysByYearMonth(yearIntCurrent,monthIntCurrent);
			datePeriodInfo.startDate = yearIntCurrent + "-" + month + "-01";
			datePeriodInfo.endDate = yearIntCurrent + "-" + month + "-" + InputTextCheckUtil.formatDate(maxday);
			mTimeText.setText(yearIntCurrent + "年" + monthIntCurrent + "月");
			yearSeletcedOfMonth = yearIntCurrent;
			monthSelected = monthIntCurrent;
			break;
		case REPORT_TYPE_WEEK:
			String datePeriod = Util.getWeekDate(yearIntCurrent,
					weekIntCurrent);
			datePeriodInfo = getFormatDateFromWeekDate("" + yearIntCurrent, datePeriod);
			mTimeText.setText(yearIntCurrent + "年" + weekIntCurrent + "周");
			mWeekDateText.setText(datePeriod);
			mWeekDateText.setVisibility(View.VISIBLE);
			yearSeletcedOfWeek = yearIntCurrent;
			weekSelected = weekIntCurrent;
			break;
		}
		mLastContainer.setClickable(true);
		mNextContainer.setClickable(false);
		mNextContainer.setAlpha(0.5f);
		return datePeriodInfo;
	}

	/**
	 * Hides or shows the total row together with its divider.
	 */
	public void hideTotalContainer(boolean isSpecial) {
		if (isSpecial) {
			rl_regional_sales_information_classify.setVisibility(View.GONE);
			v_classify_divider.setVisibility(View.GONE);
		} else {
			rl_regional_sales_information_classify.setVisibility(View.VISIBLE);
			v_classify_divider.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Monday starts each week, and week 1 must have all seven of its days in the new year. Days
	 * before the year's first Monday therefore count in the last week of the previous year.
	 */
	public int getWeekOfYear(Date date) {
		Calendar cal = Calendar.getInstance();
		cal.setFirstDayOfWeek(Calendar.MONDAY);
		cal.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
		cal.setMinimalDaysInFirstWeek(7);
		cal.setTime(date);
		int weeks = cal.get(Calendar.WEEK_OF_YEAR);
		Log.d(LOG_TAG, "getWeekOfYear weeks = " + weeks);
		return weeks;
	}

	/**
	 * Months 1-3 map to quarter 1, 4-6 to 2, 7-9 to 3 and 10-12 to 4. Any other value gives 0.
	 */
	public int getQuarterOfYear(int month) {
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
	 * Keeps characters 2 and 3 of a four-digit year, so 2030 gives "30".
	 */
	public String getSimpleYear(int year) {
		String str = year + "";
		return str.substring(2, 4);
	}

	/**
	 * Reverses getSimpleYear by prefixing "20", so "30" gives "2030".
	 */
	public String getCompleteYear(String year) {
		return "20" + year;
	}

	/**
	 * Central refresh. It picks the period by timeType, and each getter also moves the labels and
	 * the next button. It then updates the current button and calls the fetcher for the adapter
	 * type and dimension. Fetch type 4 asks for stores, 5 for managers, 6 for promoters and 7 for
	 * one manager's store rows. A null period, or an adapter type outside the listed ones, fetches
	 * nothing.
	 */
	public void updateSalesData(int timeType) {
		Log.d(LOG_TAG, "updateSalesData timeType = " + timeType);
		Util.DatePeriodInfo dateInfo = null;
		switch (timeType) {
			case TIME_TYPE_CHOOSEN:
				dateInfo = getChoosenDatePeriod();
				break;
			case TIME_TYPE_LAST:
				dateInfo = getLastDatePeriod();
				break;
			case TIME_TYPE_NEXT:
				dateInfo = getNextDatePeriod();
				break;
			case TIME_TYPE_CURRENT:
				dateInfo = getCurrentDatePeriod();
				break;
		}
		if (dateInfo != null) {
			// This uses the same visibility rule for the current button as initDate.
			if (isCurrentDate()) {
				if(currrentReportType==REPORT_TYPE_DAY) {
					mCurrentText.setVisibility(View.GONE);
				}else{
					mCurrentText.setVisibility(View.INVISIBLE);
				}
			} else {
				mCurrentText.setVisibility(View.VISIBLE);
			}
			// The four non-home adapter types always send the area path, whatever isHome holds.
			switch (mAdapterType) {
			case ADAPTER_TYPE_PLATFORM:
				mApiType = API_TYPE_LEADER_SALES;
				showProgressDialog();
				switch (mModelType) {
				case MODEL_TYPE_STORE:
					mFetcher.fetchDistrictSales(4, area,
							dateInfo.startDate, dateInfo.endDate, TYPE_SHOP);
					break;
				case MODEL_TYPE_PRODUCT:
					mFetcher.fetchLeaderProducts(ADAPTER_TYPE_PLATFORM, mPlatform,
							area, dateInfo.startDate, dateInfo.endDate);
					break;
				case MODEL_TYPE_MANAGER:
					// In the supervisor view a period change refetches the chosen manager's rows
					// with fetch type 7 instead of the manager list.
					if (isSupervisorSalesInfo) {
						mFetcher.fetchManagerProducts(7, currentManagerId,
								dateInfo.startDate, dateInfo.endDate);
					} else {
						mFetcher.fetchDistrictSales(5, area, dateInfo.startDate, 
								dateInfo.endDate, TYPE_MANAGER);
					}
					break;
				case MODEL_TYPE_PROMOTER:
					mFetcher.fetchDistrictSales(6, area,
							dateInfo.startDate, dateInfo.endDate,
							TYPE_PROMOTER);
					break;
				}
				break;
			case ADAPTER_TYPE_PROVINCE:
				mApiType = API_TYPE_LEADER_SALES;
				showProgressDialog();
				switch (mModelType) {
				case MODEL_TYPE_STORE:
					mFetcher.fetchDistrictSales(4, area,
							dateInfo.startDate, dateInfo.endDate, TYPE_SHOP);
					break;
				case MODEL_TYPE_PRODUCT:
					mFetcher.fetchLeaderProducts(ADAPTER_TYPE_PROVINCE,
						mPlatform, area, dateInfo.startDate, dateInfo.endDate);
					break;
				case MODEL_TYPE_MANAGER:
					if (isSupervisorSalesInfo) {
						mFetcher.fetchManagerProducts(7, currentManagerId,
								dateInfo.startDate, dateInfo.endDate);
					} else {
						mFetcher.fetchDistrictSales(5, area,
								dateInfo.startDate, dateInfo.endDate,
								TYPE_MANAGER);
					}
					break;
				case MODEL_TYPE_PROMOTER:
					mFetcher.fetchDistrictSales(6, area,
							dateInfo.startDate, dateInfo.endDate, TYPE_PROMOTER);
					break;
				}
				break;
			case ADAPTER_TYPE_CITY:
				mApiType = API_TYPE_LEADER_SALES;
				showProgressDialog();
				switch (mModelType) {
				case MODEL_TYPE_STORE:
					mFetcher.fetchDistrictSales(4, area,
							dateInfo.startDate, dateInfo.endDate, TYPE_SHOP);
					break;
				case MODEL_TYPE_PRODUCT:
					mFetcher.fetchLeaderProducts(ADAPTER_TYPE_CITY,
							mPlatform, area, dateInfo.startDate, dateInfo.endDate);
					break;
				case MODEL_TYPE_MANAGER:
					if (isSupervisorSalesInfo) {
						mFetcher.fetchManagerProducts(7, currentManagerId,
								dateInfo.startDate, dateInfo.endDate);
					} else {
						mFetcher.fetchDistrictSales(5, area,
								dateInfo.startDate, dateInfo.endDate,
								TYPE_MANAGER);
					}
					break;
				case MODEL_TYPE_PROMOTER:
					mFetcher.fetchDistrictSales(6, area,
							dateInfo.startDate, dateInfo.endDate, TYPE_PROMOTER);
					break;
				}
				break;
			case ADAPTER_TYPE_COUNTY:
				mApiType = API_TYPE_LEADER_SALES;
				showProgressDialog();
				switch (mModelType) {
				case MODEL_TYPE_STORE:
					mFetcher.fetchDistrictSales(4, area,
							dateInfo.startDate, dateInfo.endDate, TYPE_SHOP);
					break;
				case MODEL_TYPE_PRODUCT:
					mFetcher.fetchLeaderProducts(ADAPTER_TYPE_COUNTY,
							mPlatform, area, dateInfo.startDate, dateInfo.endDate);
					break;
				case MODEL_TYPE_MANAGER:
					if (isSupervisorSalesInfo) {
						mFetcher.fetchManagerProducts(7, currentManagerId,
								dateInfo.startDate, dateInfo.endDate);
					} else {
						mFetcher.fetchDistrictSales(5, area,
								dateInfo.startDate, dateInfo.endDate,
								TYPE_MANAGER);
					}
					break;
				case MODEL_TYPE_PROMOTER:
					mFetcher.fetchDistrictSales(6, area,
							dateInfo.startDate, dateInfo.endDate, TYPE_PROMOTER);
					break;
				}
				break;
			// The home adapter types choose the home calls, which take no area path, when isHome
			// is set.
			case ADAPTER_TYPE_PLATFORM_HOME:
				mApiType = API_TYPE_LEADER_PRODUCTS;
				showProgressDialog();
				switch (mModelType) {
				case MODEL_TYPE_STORE:
					if (isHome) {
						mFetcher.fetchDistrictHomeSales(4,
								dateInfo.startDate, dateInfo.endDate, TYPE_SHOP);
					} else {
						mFetcher.fetchDistrictSales(4, area,
								dateInfo.startDate, dateInfo.endDate, TYPE_SHOP);
					}
					break;
				case MODEL_TYPE_PRODUCT:
					if (isHome) {
						mFetcher.fetchLeaderHomeProducts(ADAPTER_TYPE_PLATFORM_HOME,
							mPlatform, dateInfo.startDate, dateInfo.endDate);
					} else {
						mFetcher.fetchLeaderProducts(ADAPTER_TYPE_PLATFORM_HOME,
							mPlatform, area, dateInfo.startDate, dateInfo.endDate);
					}
					break;
				case MODEL_TYPE_MANAGER:
					if (isSupervisorSalesInfo) {
						mFetcher.fetchManagerProducts(7, currentManagerId,
								dateInfo.startDate, dateInfo.endDate);
					} else {
						if (isHome) {
							mFetcher.fetchDistrictHomeSales(5,
									dateInfo.startDate, dateInfo.endDate, TYPE_MANAGER);
						} else {
							mFetcher.fetchDistrictSales(5, area,
									dateInfo.startDate, dateInfo.endDate, TYPE_MANAGER);
						}
					}
					break;
				case MODEL_TYPE_PROMOTER:
					if (isHome) {
						mFetcher.fetchDistrictHomeSales(6,
								dateInfo.startDate, dateInfo.endDate, TYPE_PROMOTER);
					} else {
						mFetcher.fetchDistrictSales(6, area,
								dateInfo.startDate, dateInfo.endDate, TYPE_PROMOTER);
					}
					break;
				}
				break;
			case ADAPTER_TYPE_PROVINCE_HOME:
				mApiType = API_TYPE_LEADER_SALES;
				showProgressDialog();
				switch (mModelType) {
				case MODEL_TYPE_STORE:
					if (isHome) {
						mFetcher.fetchDistrictHomeSales(4,
								dateInfo.startDate, dateInfo.endDate, TYPE_SHOP);
					} else {
						mFetcher.fetchDistrictSales(4, area,
								dateInfo.startDate, dateInfo.endDate, TYPE_SHOP);
					}
					break;
				case MODEL_TYPE_PRODUCT:
					if (isHome) {
						mFetcher.fetchLeaderHomeProducts(ADAPTER_TYPE_PROVINCE_HOME,
							mPlatform, dateInfo.startDate, dateInfo.endDate);
					} else {
						mFetcher.fetchLeaderProducts(ADAPTER_TYPE_PROVINCE_HOME,
							mPlatform, area, dateInfo.startDate, dateInfo.endDate);
					}
					break;
				case MODEL_TYPE_MANAGER:
					if (isSupervisorSalesInfo) {
						mFetcher.fetchManagerProducts(7, currentManagerId,
								dateInfo.startDate, dateInfo.endDate);
					} else {
						if (isHome) {
							mFetcher.fetchDistrictHomeSales(5,
									dateInfo.startDate, dateInfo.endDate, TYPE_MANAGER);
						} else {
							mFetcher.fetchDistrictSales(5, area,
									dateInfo.startDate, dateInfo.endDate, TYPE_MANAGER);
						}
					}
					break;
				case MODEL_TYPE_PROMOTER:
					if (isHome) {
						mFetcher.fetchDistrictHomeSales(6,
								dateInfo.startDate, dateInfo.endDate, TYPE_PROMOTER);
					} else {
						mFetcher.fetchDistrictSales(6, area,
								dateInfo.startDate, dateInfo.endDate, TYPE_PROMOTER);
					}
					break;
				}
				break;
			case ADAPTER_TYPE_CITY_HOME:
				mApiType = API_TYPE_LEADER_SALES;
				showProgressDialog();
				switch (mModelType) {
				case MODEL_TYPE_STORE:
					if (isHome) {
						mFetcher.fetchDistrictHomeSales(4,
								dateInfo.startDate, dateInfo.endDate, TYPE_SHOP);
					} else {
						mFetcher.fetchDistrictSales(4, area,
								dateInfo.startDate, dateInfo.endDate, TYPE_SHOP);
					}
					break;
				case MODEL_TYPE_PRODUCT:
					if (isHome) {
						mFetcher.fetchLeaderHomeProducts(ADAPTER_TYPE_CITY_HOME,
							mPlatform, dateInfo.startDate, dateInfo.endDate);
					} else {
						mFetcher.fetchLeaderProducts(ADAPTER_TYPE_CITY_HOME,
							mPlatform, area, dateInfo.startDate, dateInfo.endDate);
					}
					break;
				case MODEL_TYPE_MANAGER:
					if (isSupervisorSalesInfo) {
						mFetcher.fetchManagerProducts(7, currentManagerId,
								dateInfo.startDate, dateInfo.endDate);
					} else {
						if (isHome) {
							mFetcher.fetchDistrictHomeSales(5,
									dateInfo.startDate, dateInfo.endDate, TYPE_MANAGER);
						} else {
							mFetcher.fetchDistrictSales(5, area,
									dateInfo.startDate, dateInfo.endDate, TYPE_MANAGER);
						}
					}
					break;
				case MODEL_TYPE_PROMOTER:
					if (isHome) {
						mFetcher.fetchDistrictHomeSales(6,
								dateInfo.startDate, dateInfo.endDate, TYPE_PROMOTER);
					} else {
						mFetcher.fetchDistrictSales(6, area,
								dateInfo.startDate, dateInfo.endDate, TYPE_PROMOTER);
					}
					break;
				}
				break;
			case ADAPTER_TYPE_COUNTY_HOME:
				mApiType = API_TYPE_LEADER_SALES;
				showProgressDialog();
				switch (mModelType) {
				case MODEL_TYPE_STORE:
					if (isHome) {
						mFetcher.fetchDistrictHomeSales(4,
								dateInfo.startDate, dateInfo.endDate, TYPE_SHOP);
					} else {
						mFetcher.fetchDistrictSales(4, area,
								dateInfo.startDate, dateInfo.endDate, TYPE_SHOP);
					}
					break;
				case MODEL_TYPE_PRODUCT:
					if (isHome) {
						mFetcher.fetchLeaderHomeProducts(ADAPTER_TYPE_COUNTY_HOME,
							mPlatform, dateInfo.startDate, dateInfo.endDate);
					} else {
						mFetcher.fetchLeaderProducts(ADAPTER_TYPE_COUNTY_HOME, mPlatform,
							area, dateInfo.startDate, dateInfo.endDate);
					}
					break;
				case MODEL_TYPE_MANAGER:
					if (isSupervisorSalesInfo) {
						mFetcher.fetchManagerProducts(7, currentManagerId,
								dateInfo.startDate, dateInfo.endDate);
					} else {
						if (isHome) {
							mFetcher.fetchDistrictHomeSales(5,
									dateInfo.startDate, dateInfo.endDate, TYPE_MANAGER);
						} else {
							mFetcher.fetchDistrictSales(5, area,
									dateInfo.startDate, dateInfo.endDate, TYPE_MANAGER);
						}
					}
					break;
				case MODEL_TYPE_PROMOTER:
					if (isHome) {
						mFetcher.fetchDistrictHomeSales(6,
								dateInfo.startDate, dateInfo.endDate, TYPE_PROMOTER);
					} else {
						mFetcher.fetchDistrictSales(6, area,
								dateInfo.startDate, dateInfo.endDate, TYPE_PROMOTER);
					}
					break;
				}
					break;
			}
		}
	}

	/**
	 * Drops the adapter and detaches it from the list, leaving the list empty until the next load.
	 */
	public void clearListData() {
		Log.d(LOG_TAG, "clearListData");
		mPopupDetailAdapter = null;
		if (mPopupListView != null) {
			mPopupListView.setAdapter(null);
		}
	}

	/**
	 * Highlights the chosen dimension with the left, center or right selected drawable and resets
	 * the other buttons. Products show the pie chart and the first header, while the other
	 * dimensions show the second header with their column labels. Values other than 0 to 3 change
	 * nothing.
	 */
	public void onBtnSelectedUI(int dimenType) {
		switch (dimenType) {
		case MODEL_TYPE_STORE:
			dimen_product.setBackground(null);
			dimen_product.setTextColor(getResources().getColor(R.color.common_group_button_selected));
			dimen_shop.setBackground(getResources().getDrawable(R.drawable.dimen_group_btn_selected_center));
			dimen_shop.setTextColor(getResources().getColor(R.color.white));
			dimen_manager.setBackground(null);
			dimen_manager.setTextColor(getResources().getColor(R.color.common_group_button_selected));
			dimen_promoter.setBackground(null);
			dimen_promoter.setTextColor(getResources().getColor(R.color.common_group_button_selected));
			ll_list_head_1.setVisibility(View.GONE);
			ll_list_head_2.setVisibility(View.VISIBLE);
			blank_head_view.setVisibility(View.GONE);
			head_item_1.setText(getString(R.string.header_store_text));
			head_item_3.setText(getString(R.string.list_sales_count_text));
			head_item_2.setVisibility(View.GONE);
			ll_pie_chart.setVisibility(View.GONE);
			divider_1.setVisibility(View.GONE);
			break;
		case MODEL_TYPE_PRODUCT:
			dimen_product.setBackground(getResources().getDrawable(R.drawable.dimen_group_btn_selected_left));
			dimen_product.setTextColor(getResources().getColor(R.color.white));
			dimen_shop.setBackground(null);
			dimen_shop.setTextColor(getResources().getColor(R.color.common_group_button_selected));
			dimen_manager.setBackground(null);
			dimen_manager.setTextColor(getResources().getColor(R.color.common_group_button_selected));
			dimen_promoter.setBackground(null);
			dimen_promoter.setTextColor(getResources().getColor(R.color.common_group_button_selected));
			ll_list_head_1.setVisibility(View.VISIBLE);
			ll_list_head_2.setVisibility(View.GONE);
			ll_pie_chart.setVisibility(View.VISIBLE);
			divider_1.setVisibility(View.GONE);
			break;
		case MODEL_TYPE_MANAGER:
			dimen_product.setBackground(null);
			dimen_product.setTextColor(getResources().getColor(R.color.common_group_button_selected));
			dimen_shop.setBackground(null);
			dimen_shop.setTextColor(getResources().getColor(R.color.common_group_button_selected));
			dimen_manager.setBackground(getResources().getDrawable(R.drawable.dimen_group_btn_selected_center));
			dimen_manager.setTextColor(getResources().getColor(R.color.white));
			dimen_promoter.setBackground(null);
			dimen_promoter.setTextColor(getResources().getColor(R.color.common_group_button_selected));
			ll_list_head_1.setVisibility(View.GONE);
			ll_list_head_2.setVisibility(View.VISIBLE);
			blank_head_view.setVisibility(View.VISIBLE);
			head_item_1.setText(getString(R.string.header_manager_text));
			head_item_3.setText(getString(R.string.list_sales_count_text));
			head_item_2.setVisibility(View.GONE);
			ll_pie_chart.setVisibility(View.GONE);
			divider_1.setVisibility(View.GONE);
			break;
		case MODEL_TYPE_PROMOTER:
			dimen_product.setBackground(null);
			dimen_product.setTextColor(getResources().getColor(R.color.common_group_button_selected));
			dimen_shop.setBackground(null);
			dimen_shop.setTextColor(getResources().getColor(R.color.common_group_button_selected));
			dimen_manager.setBackground(null);
			dimen_manager.setTextColor(getResources().getColor(R.color.common_group_button_selected));
			dimen_promoter.setBackground(getResources().getDrawable(R.drawable.dimen_group_btn_selected_right));
			dimen_promoter.setTextColor(getResources().getColor(R.color.white));
			ll_list_head_1.setVisibility(View.GONE);
			ll_list_head_2.setVisibility(View.VISIBLE);
			blank_head_view.setVisibility(View.GONE);
			head_item_1.setText(getString(R.string.header_promoter_text));
			head_item_2.setText(getString(R.string.list_level));
			head_item_3.setText(getString(R.string.list_sales_count_text));
			head_item_2.setVisibility(View.VISIBLE);
			ll_pie_chart.setVisibility(View.GONE);
			divider_1.setVisibility(View.GONE);
			break;
		}
	}

	/**
	 * Starts SalesProductDetailActivity with the product rows, title, scope, id and type. The type
	 * codes used in this class are 0 after a store tap, 2 after a manager, 3 after a promoter and
	 * 4 for an area-wide product. Shop count and product id come from fields set by the tap
	 * handlers.
	 */
	public void showPopupWindowSalesDetail(String mPlatform, ArrayList<ProductSales> productlist, int type, String[] area, String keyId, String[] storeIds) {
		Log.d(LOG_TAG, "showPopupWindowSalesDetail mPlatform = " + mPlatform);
		Log.d(LOG_TAG, "showPopupWindowSalesDetail type = " + type);
		Intent intent = new Intent(this,SalesProductDetailActivity.class);
		intent.putExtra("product", productlist);
		intent.putExtra("mPlatform", mPlatform);
		intent.putExtra("area", area);
		intent.putExtra("id", keyId);
		intent.putExtra("type", type);
		intent.putExtra("shopIds", storeIds);
		intent.putExtra("adapter_type", mAdapterType);
		// The period comes from the current labels, so the detail screen opens on the same period
		// as this one.
		Util.DatePeriodInfo info = getChoosenDatePeriod();
		intent.putExtra("startTime", info.startDate);
		intent.putExtra("endTime", info.endDate);
		intent.putExtra("shopCount", mCurrentShopCount);
		intent.putExtra("currrentReportType", currrentReportType);
		intent.putExtra("productId", mProductId);
		startActivity(intent);
	}

	/**
	 * Opens the store screen with the fetched info. A null info is only logged.
	 */
	public void showPopupShopInfo(StoreInfo storeInfo) {
		if (storeInfo != null) {
			Intent intentShopDetail = new Intent(this,ShopDetailActivity.class);
			intentShopDetail.putExtra("storeInfo", storeInfo);
			startActivity(intentShopDetail);
		} else {
			Log.d(LOG_TAG, "store info is null");
		}
	}

	/**
	 * Opens the manager screen with the fetched info. A null info is only logged.
	 */
	public void showPopupManagerInfo(SupervisorInfoResponse.SupervisorInfo supervisorInfo) {
		if (supervisorInfo != null) {
			Intent intentManagerDetail = new Intent(this,ManagerDetailActivity.class);
			intentManagerDetail.putExtra("supervisorInfo", supervisorInfo);
			startActivity(intentManagerDetail);
		} else {
			Log.d(LOG_TAG, "supervisorInfo is null");
		}
	}

	/**
	 * Opens the promoter screen with the fetched info. A null info is only logged.
	 */
	public void showPopupPromoterInfo(SellerInfo sellerInfo) {
		if (sellerInfo != null) {
			Intent intentPromoterDetail = new Intent(this,PromoterDetailActivity.class);
			intentPromoterDetail.putExtra("sellerInfo", sellerInfo);
			startActivity(intentPromoterDetail);
		} else {
			Log.d(LOG_TAG, "SellerInfo is null");
		}
	}
}
