package com.teltario.cntermclient.sales;

import android.app.Dialog;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.teltario.cntermclient.R;
import com.teltario.cntermclient.utils.InputTextCheckUtil;
import com.teltario.cntermclient.utils.LazyFragment;
import com.teltario.cntermclient.utils.Util;
import com.teltario.cntermclient.utils.ViewUtils;
import java.text.SimpleDateFormat;
import java.util.Date;

public class SalesInquireFragment extends LazyFragment implements View.OnClickListener,
        AdapterView.OnItemClickListener, ViewUtils.OnChooseListener,
        SalesInquireAdapter.onDetailClickListener,
        SalesInquireFetcher.OnFetchFinishListener {

    private View mView;

    private ImageView mHomeIcon;
    private TextView mPlatformText;

    private View mRegionContainer;
    private View mRegionArrow;
    private TextView mRegionText;

    private View mProvinceContainer;
    private View mProvinceArrow;
    private TextView mProvinceText;

    private View mCityContainer;
    private View mCityArrow;
    private TextView mCityText;

    private View mCountyContainer;
    private View mCountyArrow;
    private TextView mCountyText;

    private View mManagerNameContainer;
    private View mManagerNameArrow;
    private TextView mManagerNameText;

    private View mPromoterNameContainer;
    private View mPromoterNameArrow;
    private TextView mPromoterNameText;

    private View mProductNameContainer;
    private View mProductNameArrow;
    private TextView mProductNameText;

    private View mModelNameContainer;
    private View mModelNameArrow;
    private TextView mModelNameText;

    private View mReportDimenContainer;
    private View mReportDivider;
    private View mReportContainer;
    private TextView mReportText;

    private View mDimenContainer;
    private View dimenDivider1;
    private View dimenDivider2;
    private TextView mDimenShopText;
    private TextView mDimenManagerText;
    private TextView mDimenPromoterText;

    private View mLastContainer;
    private View mNextContainer;
    private TextView mCurrentText;
    private LinearLayout mCenterContainer;

    private View mTimeContainerEnd;
    private TextView mTimeTextEnd;

    private View mListHeader1;
    private View mListHeader2;
    private View mBlankHeadView;
    private TextView mHeaderItem1;
    private TextView mHeaderItem2;
    private TextView mHeaderItem3;
    private TextView mWeekDateText;

    private View mTimeContainer;
    private TextView mTimeText;
    private TextView mTotalCount;
    private TextView tv_valid_count;

    private SimpleDateFormat dateFormat;

    private ListView mListView;
    private SalesInquireAdapter mAdapter;
    private int mAdapterType;

    String[] reportTypes;

    SalesInquireFetcher mFetcher;
    Dialog progressDialog = null;

    private String currentDate = null;//当前日期
    private int yearIntCurrent = 0;
    private int quarterIntCurrent = 0;
    private int weekIntCurrent = 0;
    private int monthIntCurrent = 0;
    private int dayIntCurrent = 0;

    /**
     * The value is 0 year, 1 quarter, 2 month, 3 week or 4 day, matching the reportTypes indexes
     * and the cases in getChoosenDatePeriod.
     */
    int currrentReportType = 0;

    String currentManagerId = "";
    String currentPromoterId = "";

    private TextView filter ;
    HorizontalScrollView mScollTitle;
    String role = "";
    String level = "";
    int roleLevel = -1;
    int scollDistance = 0;
    /**
     * ui handler
     */
    public InquireHandler mHandler;


    public class InquireHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // Messages are dropped once the fragment has lost its context or the activity is gone
            // or finishing. The null check on getActivity comes first, so the later calls cannot
            // see null.
            if(getContext() == null ||
                    getActivity() == null ||
                    (getActivity() != null && getActivity().isDestroyed())
                    || getActivity().isFinishing()){
                Log.d("CNTerm.SalesInquireFragment", "can not handle message now!");
                return;
            }
            int type = msg.what;
            switch (type) {
                default:
                    break;
            }
        }
    };

    /**
     * mView must already be inflated. This must run before startLoading, which uses filter,
     * mHomeIcon and the date views.
     */
    private void initUI(){
        // The handler binds to the looper of the thread that calls initUI.
        mHandler = new InquireHandler();
        filter = (TextView) mView.findViewById(R.id.filter);
        mScollTitle = (HorizontalScrollView) mView.findViewById(R.id.filter_title);
        // The scroll distance is one full device width.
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

        // The cast requires the container's parent to be a LinearLayout. The width comes from a
        // dimension resource, and the right margin is cleared.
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
        // The adapter receives this fragment twice, as the context owner's listener and as the
        // detail click listener.
        mAdapter = new SalesInquireAdapter(getContext(), this, this);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);

        // The index order must match currrentReportType: 0 year, 1 quarter, 2 month, 3 week, 4
        // day.
        reportTypes = new String[5];
        reportTypes[0] = getResources().getString(R.string.report_type_year);
        reportTypes[1] = getResources().getString(R.string.report_type_quarter);
        reportTypes[2] = getResources().getString(R.string.report_type_month);
        reportTypes[3] = getResources().getString(R.string.report_type_week);
        reportTypes[4] = getResources().getString(R.string.report_type_day);

        // The fetcher reports back through OnFetchFinishListener on this fragment.
        mFetcher = new SalesInquireFetcher(getContext(), this, this);

        // The dialog is built with the activity, so initUI must run while the fragment is
        // attached.
        progressDialog = new Dialog(getActivity());
    }

    public void startLoading(){
        Log.d("CNTerm.SalesInquireFragment", "startLoading");
        role = Util.mPreference.getUserType();
        level = Util.mPreference.getUserLevel();
        Log.d("CNTerm.SalesInquireFragment", "role = " + role);

        // The date has to be initialised before updatePickers and the role branches, because they
        // run on the reset period.
        initCurrentDate();
        updatePickers();

        // The first matching role wins, so the order of these checks matters. If no branch
        // matches, mAdapterType and roleLevel keep their earlier values, which start at 0 and -1.
        if(Util.checkIsRegionLeader(role,level)){//消聚大区
            mAdapterType = 100;
            roleLevel = 1;
            filter.setText(getString(R.string.area));
            mHomeIcon.setVisibility(View.VISIBLE);
        }  else if (Util.checkIsProvinceLeader(role,level)){//消聚省区经理
            mAdapterType = 101;
            roleLevel = 2;
            mPlatformText.setVisibility(View.GONE);
            mRegionContainer.setVisibility(View.GONE);
            mRegionArrow.setVisibility(View.GONE);
            mRegionText.setVisibility(View.GONE);
            filter.setText(getString(R.string.area));
            mHomeIcon.setVisibility(View.VISIBLE);
        } else if (Util.checkIsCityLeader(role,level)){//巡访区经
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
            roleLevel = 5;
            // Managers are fixed to their own auid. The hidden arrow and the set name keep the
            // filter on that manager, and the total count is made unclickable.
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
            mAdapterType = 9;
            roleLevel = 6;
            // Promoters are fixed to their own auid in the same way, with the manager filter
            // removed.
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
        // This is called last, after mAdapterType, roleLevel and the owner ids have been set.
        updateSalesData(3);
    }

    /**
     * The yyyy-MM-dd pattern fixes the offsets used below. For example, "2024-03-05" gives year
     * 2024 from 0-4, month 3 from 5-7, and day 5 from 8-10.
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

        // Each load resets the report type to 2, which is month in reportTypes and in
        // getChoosenDatePeriod.
        currrentReportType = 2;
        mReportText.setText(getString(R.string.report_type_month));
        // This month text format, for example "2024年3月", is the one getChoosenDatePeriod parses
        // back in case 2.
        mTimeText.setText(yearIntCurrent + "年" + monthIntCurrent + "月");
        mCurrentText.setText(getString(R.string.current_month));
        // INVISIBLE keeps the button's space in the row, whereas GONE would let the row shift.
        mCurrentText.setVisibility(View.INVISIBLE);
        mTimeContainerEnd.setVisibility(View.GONE);
        mWeekDateText.setVisibility(View.GONE);
        mLastContainer.setVisibility(View.VISIBLE);
        mNextContainer.setVisibility(View.VISIBLE);

        mCenterContainer = (LinearLayout) mView.findViewById(R.id.center_container);

        // The layout params are reapplied on every date reset. The cast requires the container's
        // parent to be a LinearLayout.
        LinearLayout.LayoutParams centerLp3 = (LinearLayout.LayoutParams) mCenterContainer.getLayoutParams();
        centerLp3.width = getResources().getDimensionPixelOffset(R.dimen.center_container_width);
        centerLp3.rightMargin = 0;
        mCenterContainer.setLayoutParams(centerLp3);

    }

    /**
     * These start at 0, which compares below any current period, so next stays enabled until a
     * selection is stored.
     */
    int yearSelected = 0;//年份选择时村塾
    int yearSeletcedOfQuarter = 0;//季度选择时村塾
    int quarterSelected = 0;
    int yearSeletcedOfMonth = 0;//月份选择时村塾
    int monthSelected = 0;
    int weekSelected = 0;

    /**
     * The period is parsed back from the displayed time texts, so those texts must keep the
     * formats written by initCurrentDate and the pickers. Calling this method also updates the
     * next button as a side effect.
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
                // The quarter digit must be at index 6 of the time text. Any other character
                // matches no case, and startDate and endDate stay unset.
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

                // Year and quarter are packed as year*10 + quarter, which keeps order because a
                // quarter is a single digit 1 to 4. For example, 2023 Q4 gives 20234, which is
                // below 20241 for 2024 Q1, so next stays enabled.
                if (yearSeletcedOfQuarter * 10 + quarterSelected < yearIntCurrent * 10 + quarterIntCurrent) {
                    canNext = true;
                }
                break;
            case 2:
                year = mTimeText.getText().toString().substring(0, 4);
                indexYear = mTimeText.getText().toString().indexOf("年");
                indexMonth = mTimeText.getText().toString().indexOf("月");
                // The month is read between 年 and 月, so "2024年3月" yields "3".
                month = mTimeText.getText().toString().substring(indexYear + 1, indexMonth);
                // The day count is taken from the raw month text before that text is reformatted.
                int lastDay = Util.getDaysByYearMonth(Integer.parseInt(year), Integer.parseInt(month));//获取当前月份的天数
                month = InputTextCheckUtil.formatDate(Integer.parseInt(month));
                datePeriodInfo.startDate = year + "-" + month + "-" + "01";
                datePeriodInfo.endDate = year + "-" + month + "-" + InputTextCheckUtil.formatDate(lastDay);
                // Year and month are packed as year*100 + month, which keeps order because a month
                // never exceeds 99. For example, 2023-12 gives 202312, which is below 202401 for
                // 2024-01.
                if (yearSeletcedOfMonth * 100 + monthSelected < yearIntCurrent * 100 + monthIntCurrent) {
                    canNext = true;
                }
                break;
            case 3:
                year = mTimeText.getText().toString().substring(0, 4);
                String datePerid = mWeekDateText.getText().toString();
                datePeriodInfo = getFormatDateFromWeekDate(year, datePerid);
                // The same year*100 packing is used here, with the week number in the low two
                // digits.
                if (yearSeletcedOfMonth * 100 + weekSelected < yearIntCurrent * 100 + weekIntCurrent) {
                    canNext = true;
                }
                break;
            case 4:
                String startDate = getFormatedDayDate(mTimeText.getText().toString());
                String endDate = getFormatedDayDate(mTimeTextEnd.getText().toString());
                // Dates are compared as yyyymmdd integers once the dashes are removed, so
                // 2024-03-05 becomes 20240305, which fits in an int. Equal start and end dates are
                // accepted.
                startDateInt = Integer.parseInt(startDate.replace("-", ""));
                endDateInt = Integer.parseInt(endDate.replace("-", ""));
                if (startDateInt <= endDateInt) {
                    datePeriodInfo.startDate = startDate;
                    datePeriodInfo.endDate = endDate;
                } else {
                    Log.d("CNTerm.SalesInquireFragment", "invalid date!");
                    // This returns null before the next button is updated, so callers must handle
                    // null, and the button keeps its previous state.
                    return null;
                }
                break;
            default:
                break;
        }

        // Next is only enabled while the chosen period is before the current one. Day mode and
        // unknown types never set canNext, so next is always disabled for them.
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
        // The year is taken from index 2 up to the first slash and then passed to getCompleteYear.
        // If there is no slash, indexOf returns -1 and substring throws. Non-numeric month or day
        // text makes parseInt throw.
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


}
