package com.teltario.cntermclient.sales;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.teltario.cntermclient.R;
import com.teltario.cntermclient.utils.LazyFragment;
import com.teltario.cntermclient.utils.Util;
import com.teltario.cntermclient.utils.ViewUtils;

/**
 * Sales inquiry screen. Handles click events: choosing the report period and type,
 * switching dimensions, and loading sales or product data for the selected area.
 */
public class SalesInquireFragment extends LazyFragment implements View.OnClickListener, AdapterView.OnItemClickListener,
ViewUtils.OnChooseListener, SalesInquireAdapter.onDetailClickListener, SalesInquireFetcher.OnFetchFinishListener {
String[] reportTypes;
    Dialog mYearPickerDialog;
    Dialog mQuarterPickerDialog;
    Dialog mMonthPickerDialog;
    Dialog mWeekPickerDialog;
    Dialog mDayPickerDialog;
    Dialog mDayPickerDialogEnd;
    Dialog mReportTypeDialog;
    SalesInquireFetcher mFetcher;
    int[] yearofDayPicker;
    int[] yearOfYearPicker;
    int[] yearOfQuarterPicker;
    int[] quarterOfQuarterPicker;
    int[] yearOfMonthPicker;
    int[] monthOfMonthPicker;
    int[] yearOfWeekPicker;
    public String[] areaInfo;
    public String[] areaInfoProduct;

    private View mRegionContainer;
    private View mProvinceContainer;
    private View mCityContainer;
    private View mCountyContainer;
    private View mPromoterNameContainer;
    private View mProductNameContainer;
    private View mModelNameContainer;
    private View mManagerNameContainer;
    private TextView mCountyText;
    private TextView mManagerNameText;

    private SalesInquireAdapter mAdapter;
    /**
     * Identifies which list the adapter shows: 0 to 3 are the area levels, 4 to 6 the county
     * store, supervisor and seller dimensions, 7 to 10 the product lists, and 100 to 103 the home
     * list for role levels 1 to 4. Each click handler compares against it so that tapping the
     * level already shown does not fetch again.
     */
    private int mAdapterType;
    /**
     * Stays -1 until the first click-driven fetch. Each fetch sets it: 0 for area sales, 1 for
     * county dimensions, 2 for promoter and product lists, 6 for manager products.
     */
    private int mApiType = -1;
    /**
     * Stays -1 until assigned. Home, manager, promoter and product clicks do nothing unless it
     * holds one of the levels they check.
     */
    int roleLevel = -1;

    int yearSelected = 0;
    int yearSeletcedOfQuarter = 0;
    int quarterSelected = 0;
    int yearSeletcedOfMonth = 0;
    int monthSelected = 0;
    int yearSeletcedOfWeek = 0;
    int weekSelected = 0;
    int yearSeletcedOfDay = 0;
    int monthSelectedOfDay = 0;
    int daySelected = 0;
    int yearSeletcedOfDayEnd = 0;
    int monthSelectedOfDayEnd = 0;
    int daySelectedEnd = 0;
    int currrentReportType = 0;
    boolean canClick = true;

    String currentRegionId = "";
    String currentProvinceId = "";
    String currentCityId = "";
    String currentCountyId = "";
    String currentManagerId = "";
    String currentStoreId = "";
    String currentPromoterId  = "";
    String currentProductId = "";

    /**
     * Overwritten with the shop list size whenever the total count opens a county-level product
     * list.
     */
    private String mCurrentShopCount = "1";

    @Override
    public void onClick(View v) {
        // While false, every click on this screen is ignored, including the dialog openers.
        if(!canClick){
            return;
        }
        switch (v.getId()) {

            case R.id.report_container:
                String title = getResources().getString(R.string.report_dialog_title);
                mReportTypeDialog = ViewUtils.showSingleChoiceAlertDialog(getActivity(), title, reportTypes, currrentReportType,onReportClickListener);
                break;
            case R.id.time_picker_container:
                String timeTitle = getString(R.string.report_time_title);;

                // Only report types 0 to 4 open a picker. Any other value leaves the click with no
                // effect.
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

                // The end date always uses the day picker, whatever report type is selected.
                mDayPickerDialogEnd =  ViewUtils.showDayEndChoiceDialog(getActivity(),  timeTitle1, yearofDayPicker, yearSeletcedOfDayEnd,monthSelectedOfDayEnd,  daySelectedEnd, this);


                break;
            case R.id.last_container:
                // Last, next and current map to 1, 2 and 3, not to their order on screen.
                updateSalesData(1);
                break;
            case R.id.current_text:
                updateSalesData(3);
                break;
            case R.id.next_container:
                updateSalesData(2);
                break;
            case R.id.home_icon:
                // Each role returns to its own home list, 100 plus role level minus one. The
                // higher the role level, the fewer breadcrumb containers are hidden, because that
                // role's home already sits below them.
                switch (roleLevel){
                    case 1:
                        if (mAdapterType != 100) {
                            mApiType = 0;
                            Util.DatePeriodInfo datePeriodInfo = getChoosenDatePeriod();
                            showProgressDialog();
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
            case R.id.platform_text:
                if (mAdapterType != 0) {
                    mApiType = 0;
                    Util.DatePeriodInfo datePeriodInfo = getChoosenDatePeriod();
                    showProgressDialog();
                    // The platform level sends a null area, not an empty array.
                    areaInfo = null;
                    mFetcher.fetchLeaderSales(0, areaInfo, datePeriodInfo.startDate, datePeriodInfo.endDate);
                    mRegionContainer.setVisibility(View.GONE);
                    mProvinceContainer.setVisibility(View.GONE);
                    mCityContainer.setVisibility(View.GONE);
                    mCountyContainer.setVisibility(View.GONE);
                    mManagerNameContainer.setVisibility(View.GONE);
                }
                break;
            case R.id.region_text:
                if (mAdapterType != 1) {
                    mApiType = 0;
                    Util.DatePeriodInfo datePeriodInfo = getChoosenDatePeriod();
                    showProgressDialog();
                    // The area array length always equals the level requested: region is 1,
                    // province 2, city 3, county 4. A fresh array is built on each click, so an
                    // array passed to an earlier fetch is never altered afterwards.
                    areaInfo = new String[1];
                    areaInfo[0] = currentRegionId;
                    mFetcher.fetchLeaderSales(1, areaInfo, datePeriodInfo.startDate, datePeriodInfo.endDate);
                    // Containers below the chosen level are hidden, and the chosen level itself
                    // stays visible.
                    mProvinceContainer.setVisibility(View.GONE);
                    mCityContainer.setVisibility(View.GONE);
                    mCountyContainer.setVisibility(View.GONE);
                    mManagerNameContainer.setVisibility(View.GONE);
                }
                break;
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
                    // The county breadcrumb and the store dimension send the same request with the
                    // same adapter type, so each one skips the fetch when the other's list is
                    // already shown.
                    mFetcher.fetchCountySales(4, areaInfo, datePeriodInfo.startDate, datePeriodInfo.endDate, "store");
                    mManagerNameContainer.setVisibility(View.GONE);
                }
                break;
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
                    // The dimension adapter types 4, 5 and 6 pair with the grouping keys "store",
                    // "supervisor" and "seller".
                    mFetcher.fetchCountySales(5, areaInfo, datePeriodInfo.startDate, datePeriodInfo.endDate, "supervisor");
                    mManagerNameContainer.setVisibility(View.GONE);
                }
                break;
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
            case R.id.manager_name_text:
                if (mAdapterType != 8) {
                    // Only role level 5 can open the manager's product list. For other roles the
                    // click has no effect.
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

                    if(roleLevel== 5 || roleLevel == 6) {
                        mApiType = 2;
                        Util.DatePeriodInfo datePeriodInfo = getChoosenDatePeriod();
                        showProgressDialog();
                        String[] arrayStore = null;
                        // Only role level 5 filters by the current store. Role level 6 passes null
                        // to skip the store filter.
                        if(roleLevel == 5){
                            arrayStore = new String[]{currentStoreId};
                        }
                        mFetcher.fetchSinglePromoterProducts(9, currentPromoterId,"", datePeriodInfo.startDate, datePeriodInfo.endDate, arrayStore);
                        mProductNameContainer.setVisibility(View.GONE);
                        mModelNameContainer.setVisibility(View.GONE);
                    }
                }
                break;
            case R.id.product_name_text:
                if (mAdapterType != 10 ) {
                    if(roleLevel== 5 || roleLevel == 6) {
                        mApiType = 2;
                        Util.DatePeriodInfo datePeriodInfo = getChoosenDatePeriod();
                        showProgressDialog();
                        // Narrows the promoter's list to the selected product to show its models.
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

            case R.id.total_count:
                // Worked out before the switch, so it is computed even when the adapter type
                // matches no case and nothing is fetched.
                Util.DatePeriodInfo datePeriodInfo = getChoosenDatePeriod();
                // Only adapter types 4 to 7 lead to a product list. On any other list a tap on the
                // total does nothing.
                switch (mAdapterType){
                    case 4:
                        mApiType = 2;
                        showProgressDialog();
                        // The county label text is sent as the platform name together with all
                        // four area ids.
                        String paiform = mCountyText.getText().toString();
                        // Kept apart from areaInfo so the breadcrumb request stays as it was when
                        // the product list opens.
                        areaInfoProduct = new String[4];
                        areaInfoProduct[0] = currentRegionId ;
                        areaInfoProduct[1] = currentProvinceId ;
                        areaInfoProduct[2] = currentCityId ;
                        areaInfoProduct[3] = currentCountyId ;
                        // The shop list size is recorded for all three county dimensions,
                        // including the supervisor and seller lists.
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
     * Returns characters 2 and 3 of the decimal year, for example 2024 gives "24" and 12345 gives
     * "23". A year with fewer than four characters, such as 999 or a negative year like -5, makes
     * substring throw StringIndexOutOfBoundsException.
     */
    public String getSimpleYear(int year) {
        return (year + "").substring(2, 4);
    }

    /**
     * Prefixes "20", so "24" gives "2024". It reverses getSimpleYear only for years 2000 to 2099.
     * "5" gives "205".
     */
    public String getCompleteYear(String year) {
        return "20" + year;
    }
}
