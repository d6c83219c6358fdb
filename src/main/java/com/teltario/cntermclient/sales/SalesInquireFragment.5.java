package com.teltario.cntermclient.sales;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teltario.cntermclient.R;
import com.teltario.cntermclient.utils.LazyFragment;
import com.teltario.cntermclient.utils.Util;
import com.teltario.cntermclient.utils.ViewUtils;
import com.teltario.cntermclient.webservice.dataclass.AreaSales;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

public class SalesInquireFragment extends LazyFragment implements
        View.OnClickListener, AdapterView.OnItemClickListener, ViewUtils.OnChooseListener,
        SalesInquireAdapter.onDetailClickListener,
        SalesInquireFetcher.OnFetchFinishListener {

    /**
     * These area ids are passed to both the leader and the county sales fetches.
     */
    public String[] areaInfo;
    SalesInquireFetcher mFetcher;

    private int mApiType = -1;
    private TextView mTimeText;
    private TextView mTimeTextEnd;
    private TextView mWeekDateText;
    private TextView mCurrentText;
    private TextView mProductNameText;

    private TextView mDimenShopText;
    private TextView mDimenManagerText;
    private TextView mDimenPromoterText;

    private View dimenDivider1;
    private View dimenDivider2;

    /**
     * Role level 5 limits promoter, model and detail queries to currentStoreId.
     */
    int roleLevel = -1;
    private int mAdapterType;
    private int yearIntCurrent = 0;
    private int quarterIntCurrent = 0;
    private int weekIntCurrent = 0;
    private int monthIntCurrent = 0;
    private int dayIntCurrent = 0;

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

    String weekSelectedDate;

    int currrentReportType = 0;
    String currentManagerId = "";
    String currentStoreId = "";
    String currentPromoterId = "";
    String currentProductId = "";
    String currentModelId = "";


    /**
     * timeType selects the period: 0 is the chosen period, 1 the previous one, 2 the next one and
     * 3 the current one.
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
        // An unknown timeType leaves dateInfo null, so no progress dialog is shown and nothing is
        // fetched. An unknown mAdapterType likewise fetches nothing.
        if (dateInfo != null) {
            // When the chosen period is the current one, the marker is hidden. Report type 4 uses
            // GONE so the marker releases its space, while other types use INVISIBLE and keep the
            // layout unchanged.
            if (isCurrentDate()) {
                if (currrentReportType == 4) {
                    mCurrentText.setVisibility(View.GONE);
                } else {
                    mCurrentText.setVisibility(View.INVISIBLE);
                }
            } else {
                mCurrentText.setVisibility(View.VISIBLE);
            }
            // mApiType is set before every request, so it always names the kind of the latest
            // request issued: 0 leader, 1 county, 6 manager products, 2 promoter, 7 detail list.
            switch (mAdapterType) {
                case 0:
                    mApiType = 0;
                    showProgressDialog();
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
                    // Adapter types 4, 5 and 6 differ only in the dimension string: store,
                    // supervisor or seller.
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
                case 9: {
                    mApiType = 2;
                    showProgressDialog();
                    String[] shopIds = null;
                    // Only role level 5 narrows the promoter query to the current store. Every
                    // other role sends null shop ids.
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
                    // The model query is narrowed to the single product currently chosen.
                    mFetcher.fetchProductsModelSinglePromoter(10, currentPromoterId, "",
                            dateInfo.startDate, dateInfo.endDate,
                            new String[] { currentProductId }, shopIds);
                    break;
                }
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
                // The home-sales types 100 to 103 send only the type and the dates. areaInfo is
                // not passed.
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

    @Override
    public void onYearChoosed(int year) {
        // Years after the current year are rejected, and no selection changes.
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
        // Year and quarter are packed into one number so a single comparison orders them, e.g.
        // 2023 Q4 gives 20234, which is below 2024 Q1 at 20241. This works only while the quarter
        // stays one digit (1 to 4).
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
        // Months 1 to 12 take two decimal places, e.g. 2023/12 gives 202312, which is below 2024/1
        // at 202401.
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
        // The week label must begin with the week number followed by "(", e.g. "12(...)" gives 12.
        // Without a "(" the substring call throws, and a non-numeric prefix makes parseInt throw.
        int weekTem = Integer.parseInt(week.substring(0,
                week.indexOf("(")));
        // Week numbers fit in two decimal places, so year*100+week orders weeks across years the
        // same way months are ordered.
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
        // The date is packed as yyyymmdd, e.g. 2024/3/5 gives 20240305, so integer order matches
        // calendar order. A start later than today is rejected.
        if (year * 10000 + month * 100 + day <= (yearIntCurrent * 10000)
                + monthIntCurrent * 100 + dayIntCurrent) {
            bValid = true;
        }
        boolean bValidEndDate = false;
        // The start may not fall after the currently chosen end. Because updatePickers sets the
        // end to today, the first start pick is bounded by today twice.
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
            // Each valid pick triggers an immediate refetch for the chosen period. An invalid pick
            // leaves the start, the end and the labels unchanged.
            updateSalesData(0);
        } else {
            Log.d("CNTerm.SalesInquireFragment", " onDayStartChoosed,  invalid !");
            // Only one toast is shown. A date beyond today is reported before a conflict with the
            // other end of the range.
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
        if (year * 10000 + month * 100 + day <= (yearIntCurrent * 10000)
                + monthIntCurrent * 100 + dayIntCurrent) {
            bValid = true;
        }
        boolean bValidStartDate = false;
        // The end may equal the start, which allows a one-day range, but may not precede it. It is
        // also capped at today.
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

    int[] yearOfYearPicker;
    int[] yearOfQuarterPicker;
    int[] quarterOfQuarterPicker;
    int[] yearOfMonthPicker;
    int[] monthOfMonthPicker;
    int[] yearOfWeekPicker;
    int[] yearofDayPicker;

    /**
     * Rebuilds the picker ranges and resets every selection to the current period. The current
     * year, month and day fields must already be set, or the years come out near zero.
     */
    public void updatePickers() {
        int i = 0;
        yearOfYearPicker = new int[10];
        for (i = 0; i < 10; i++) {
            // The ten years run oldest first and end at the current year, e.g. a current year of
            // 2024 gives 2015 to 2024.
            yearOfYearPicker[i] = yearIntCurrent - (9 - i);
        }
        yearSelected = yearIntCurrent;

        // This is the same array object, not a copy. The quarter, month, week and day pickers all
        // share the year list, so changing one array changes them all.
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

        // Start and end both default to today, so the initial day range is a single day and passes
        // both range checks.
        yearSeletcedOfDay = yearIntCurrent;
        monthSelectedOfDay = monthIntCurrent;
        daySelected = dayIntCurrent;
        yearSeletcedOfDayEnd = yearIntCurrent;
        monthSelectedOfDayEnd = monthIntCurrent;
        daySelectedEnd = dayIntCurrent;
        yearofDayPicker = yearOfMonthPicker;
    }

    /**
     * The selected left button widens to include the divider's width and pads its right side, and
     * its divider is hidden so the selected background covers that gap.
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
     * For the centre button, both outer buttons keep their plain width and both dividers remain
     * visible.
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
     * This mirrors the shop case on the right: the promoter button widens, pads its left side, and
     * hides the divider next to it.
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
     * Sorts the list in place, then puts a total row at index 0 and returns the same list. A null
     * or empty list comes back unchanged, with no total row added.
     */
    public ArrayList<AreaSales> arrangeAreaInfoList(
            ArrayList<AreaSales> tempList) {
        if (tempList != null && tempList.size() > 0) {
            Collections.sort(tempList, AreaSales.comparator);
            AreaSales areaInfo = new AreaSales();
            areaInfo.areaName = getResources().getString(
                    R.string.total_text_platform);
            areaInfo.areaId = "-1";
            // Every sales and count string, including the fresh row's starting values, must parse
            // as an int, or NumberFormatException is thrown. Sums beyond int range wrap around.
            // Example: store sales "120" and "80" give a total of "200".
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
            // The total row is inserted after sorting, so it stays first and is not ordered among
            // the areas.
            tempList.add(0, areaInfo);
        }
        return tempList;
    }
}
