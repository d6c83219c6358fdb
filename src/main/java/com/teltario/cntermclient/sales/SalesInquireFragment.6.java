package com.teltario.cntermclient.sales;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.ListView;
import android.widget.TextView;

import com.teltario.cntermclient.R;
import com.teltario.cntermclient.utils.LazyFragment;
import com.teltario.cntermclient.utils.ViewUtils;
import com.teltario.cntermclient.webservice.dataclass.AreaInfo;
import com.teltario.cntermclient.webservice.dataclass.AreaSales;
import com.teltario.cntermclient.webservice.dataclass.AreaSalesHome;
import com.teltario.cntermclient.webservice.dataclass.BasicInfo;
import com.teltario.cntermclient.webservice.dataclass.DistrictSales;
import com.teltario.cntermclient.webservice.dataclass.ModelSales;
import com.teltario.cntermclient.webservice.dataclass.ProductSales;
import com.teltario.cntermclient.webservice.dataclass.SimpleOrderInfo;
import com.teltario.cntermclient.webservice.dataclass.SupervisorSales;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Shows sales query results in one ListView. Each show method sets an adapter type code, passes
 * the sorted data to the shared adapter, and switches which header row and total widgets are
 * visible for that view.
 */
public class SalesInquireFragment extends LazyFragment implements
		View.OnClickListener, AdapterView.OnItemClickListener, ViewUtils.OnChooseListener,
		SalesInquireAdapter.onDetailClickListener, SalesInquireFetcher.OnFetchFinishListener {

	private SalesInquireAdapter mAdapter;
	private int mAdapterType;
	private View mBlankHeadView;
	private View mDimenContainer;
	private TextView mHeaderItem1;
	private TextView mHeaderItem2;
	private TextView mHeaderItem3;
	private View mListHeader1;
	private View mListHeader2;
	private ListView mListView;
	HorizontalScrollView mScollTitle;
	private TextView mTotalCount;
	private TextView tv_valid_count;
    /**
     * Horizontal offset that scrollTitleToEnd applies to the title bar. It starts at 0, the left
     * edge.
     */
    int scollDistance = 0;

    // Sorts the list and prepends a summary row holding the totals of all entries
    public ArrayList<AreaSalesHome> arrangeAreaInfoListHome(ArrayList<AreaSalesHome> sales) {
        // The list is sorted in place before the null check, so a null list never reaches that
        // check; callers pass a non-null list, and the caller's list is the one changed and
        // returned.
        Collections.sort(sales, AreaSalesHome.comparator);
        if (sales != null && sales.size() > 0) {
            AreaSalesHome totalSales = new AreaSalesHome();
            totalSales.areaInfo = new AreaInfo();
            // All four name levels get the same total label, so the summary row reads as the total
            // whichever level column the adapter displays.
            totalSales.areaInfo.platformName = getResources().getString(R.string.total_text_platform);
            totalSales.areaInfo.provinceName = getResources().getString(R.string.total_text_platform);
            totalSales.areaInfo.cityName = getResources().getString(R.string.total_text_platform);
            totalSales.areaInfo.districtName = getResources().getString(R.string.total_text_platform);
            for (int i = 0; i < sales.size(); i++) {
                // The summary row starts from the values already in its own storeInfo,
                // supervisorInfo and sellerInfo fields, so they must hold parseable integers; any
                // non-numeric string here or in a row throws NumberFormatException. Sums are plain
                // int and wrap on overflow. Example: rows with store sales "3" and "5" leave the
                // summary at "8".
                totalSales.storeInfo.sales = "" + (Integer.parseInt(totalSales.storeInfo.sales) + Integer.parseInt(sales.get(i).storeInfo.sales));
                totalSales.storeInfo.count = "" + (Integer.parseInt(totalSales.storeInfo.count) + Integer.parseInt(sales.get(i).storeInfo.count));
                totalSales.supervisorInfo.sales = "" + (Integer.parseInt(totalSales.supervisorInfo.sales) + Integer.parseInt(sales.get(i).supervisorInfo.sales));
                totalSales.supervisorInfo.count = "" + (Integer.parseInt(totalSales.supervisorInfo.count) + Integer.parseInt(sales.get(i).supervisorInfo.count));
                totalSales.sellerInfo.sales = "" + (Integer.parseInt(totalSales.sellerInfo.sales) + Integer.parseInt(sales.get(i).sellerInfo.sales));
                totalSales.sellerInfo.count = "" + (Integer.parseInt(totalSales.sellerInfo.count) + Integer.parseInt(sales.get(i).sellerInfo.count));
            }
            // The summary row goes in at index 0 only after sorting, so it stays first and is not
            // ordered among the data rows. An empty list gets no summary row.
            sales.add(0, totalSales);
        }
        return sales;
    }

    public void showPlatformDataHome(ArrayList<AreaSalesHome> salesDataPlatformHome) {
        Log.d("CNTerm.SalesInquireFragment", "showPlatformDataHome count = " + salesDataPlatformHome.size());
        // Types 100 to 103 are the home variants of area types 0 to 3. The same code is stored
        // here and passed to the adapter with the data.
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

    public void showPlatformData(ArrayList<AreaSales> salesDataPlatform) {
        Log.d("CNTerm.SalesInquireFragment", "showPlatformData count = " + salesDataPlatform.size());
        // Area lists go through arrangeAreaInfoList before reaching the adapter, not through the
        // home version above.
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

    public void showDimenShopData(ArrayList<DistrictSales> salesDataDimenShop) {
        Log.d("CNTerm.SalesInquireFragment", "showDimenShopData count = " + salesDataDimenShop.size());
        mAdapterType = 4;
        // The caller's list is sorted in place before the adapter gets it.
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
        // A zero total is drawn in the plain text color and made unclickable, since there is
        // nothing to open. Any other total is blue and clickable.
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
        // The manager view shows the blank head view, while the shop and promoter views hide it.
        mBlankHeadView.setVisibility(View.VISIBLE);
        mHeaderItem1.setText(getString(R.string.header_manager_text));
        mHeaderItem3.setText(getString(R.string.list_sales_count_text));
        mHeaderItem2.setVisibility(View.GONE);
        hideTotalContainer(false);
        scrollTitleToEnd();
    }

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
        // Item 2 is made visible again here because the shop and manager views hide it.
        mHeaderItem2.setVisibility(View.VISIBLE);
        hideTotalContainer(false);
        scrollTitleToEnd();
    }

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
        // For this view the total is always drawn in the plain text color, whatever its value.
        mTotalCount.setTextColor(getResources().getColor(R.color.common_edit_text_color));
        // The valid-count line appears only for report type 2. Every other type hides it, so text
        // from an earlier report does not stay on screen.
        if (currrentReportType == 2) {
            tv_valid_count.setVisibility(View.VISIBLE);
            tv_valid_count.setText(String.format(getResources().getString(R.string.valid_num),  mAdapter.getValidCount() + ""));
        } else {
            tv_valid_count.setVisibility(View.GONE);
        }
        hideTotalContainer(false);
        scrollTitleToEnd();
    }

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

    public void showModelProductData(ModelSales salesModelData) {
        Log.d("CNTerm.SalesInquireFragment", "showmModelProductData ");
        mAdapterType = 10;
        // Only the first series is shown, so seriesList needs at least one entry. A series with no
        // entry in the map shows as an empty list rather than null.
        ArrayList<ProductSales> salesModelList = (ArrayList<ProductSales>) salesModelData.productSalesMap.get(salesModelData.seriesList[0]);
        if (salesModelList == null) {
            salesModelList = new ArrayList<ProductSales>();
        }
        Collections.sort(salesModelList, ProductSales.comparator);
        // Here the adapter is attached before its data is set. The notifyDataSetChanged call after
        // the setter is what refreshes the rows.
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
     * The scroll is posted with a 200 ms delay rather than run at once. scollDistance is read when
     * the runnable runs, so a value set during the delay is the one used. HorizontalScrollView
     * clamps the offset to its content width.
     */
    public void scrollTitleToEnd() {
        mScollTitle.postDelayed(new Runnable() {
            @Override
            public void run() {
                mScollTitle.scrollTo(scollDistance, 0);
            }
        }, 200);
    }
    /**
     * Report type that decides whether the valid-count line is shown; only 2 shows it. The default
     * 0 hides it.
     */
    int currrentReportType = 0;

}
