package com.teltario.cntermclient.sales;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.teltario.cntermclient.R;
import com.teltario.cntermclient.utils.LazyFragment;
import com.teltario.cntermclient.utils.Util;
import com.teltario.cntermclient.utils.ViewUtils;
import com.teltario.cntermclient.webservice.dataclass.AreaSales;
import com.teltario.cntermclient.webservice.dataclass.AreaSalesHome;
import com.teltario.cntermclient.webservice.dataclass.ProductSales;
import java.util.ArrayList;

public class SalesInquireFragment extends LazyFragment implements
        View.OnClickListener, AdapterView.OnItemClickListener, ViewUtils.OnChooseListener,
        SalesInquireAdapter.onDetailClickListener, SalesInquireFetcher.OnFetchFinishListener {

    /**
     * Public and overwritten by district clicks. It holds the area id path of the latest request,
     * from one entry at the platform level to four at the district level.
     */
    public String[] areaInfoProduct;

    SalesInquireFetcher mFetcher;
    private SalesInquireAdapter mAdapter;

    // api id
    private int mApiType = -1;

    //role id
    int roleLevel = -1;

    /**
     * Forwarded unchanged to the detail screen under the key "currrentReportType", spelled the
     * same way.
     */
    int currrentReportType = 0;
    boolean canClick = true;


    /**
     * These start empty. Levels 1 to 3 copy them into the area array ahead of the clicked row's
     * id, so they must describe the parent area currently shown.
     */
    String currentRegionId = "";
    String currentProvinceId = "";
    String currentCityId = "";
    /**
     * Stays "1" until a row is clicked. After that it holds that row's storeInfo.count and is
     * forwarded as the "shopCount" extra.
     */
    private String mCurrentShopCount = "1";
    private int mAdapterType;
    private TextView mRegionText;
    private TextView mProvinceText;
    private TextView mCityText;

    /**
     * Handles a detail click in the manager view. distriName must not be null, because equals is
     * called on it. distriType indexes the row list chosen by distriLevel and must be in range, or
     * get throws.
     */
    @Override
    public void onSalesDetailByManagerClicked(
            int distriType, int distriLevel, String distriName,
            String sellerAttach) {
        Log.d("CNTerm.SalesInquireFragment", "onSalesDetailByShopClicked : type = " + distriType + ", mPlatform = "
                + distriName + ", attach = " + sellerAttach);
        // Every click handler does nothing while canClick is false, so no request is sent and no
        // progress dialog opens.
        if (canClick) {

            Util.DatePeriodInfo dateInfo = getChoosenDatePeriod();

            // the first row labelled as the platform total stands for the summed data
            boolean clickTotal = (distriType == 0
                    && distriName.equals(
                    getString(R.string.total_text_platform)));

            // The dialog opens before the switch so it is already up when any branch issues its
            // fetch.
            showProgressDialog();

            // Each distriLevel reads its own row list and builds its own id shape. Levels 100 to
            // 103 read the "home" lists and take every id from the row's areaInfo. Levels 0 to 3
            // read the plain lists, take the prefix from currentRegionId, currentProvinceId and
            // currentCityId, and add only the row's areaId. The array holds one more entry than
            // the depth. At level 2, a row click sends [region, province, row areaId], three
            // entries, while the total sends the two-entry parent scope.
            switch (distriLevel) {
                case 100:
                    // Only level 100 always swaps in the fixed escaped name for the total. Deeper
                    // home levels do so only when roleLevel matches that level's check. Home
                    // totals go to fetchDistrictHomeSales, which takes no area array, so the array
                    // stored for a total is not sent with this call.
                    if (clickTotal) {
                        distriName = "\u5408\u8ba1";
                        areaInfoProduct = new String[1];
                        areaInfoProduct[0] = "home";
                    } else {
                        areaInfoProduct = new String[1];
                        areaInfoProduct[0] = mAdapter.getSalesDataPlatformHome().get(distriType).areaInfo.platformId;
                    }
                    // The shop count is read from row distriType even for the total. The total row
                    // must therefore sit at index 0 of the list, which clickTotal already requires
                    // through distriType == 0. The value is kept for the "shopCount" extra in
                    // showPopupWindowSalesDetail.
                    mCurrentShopCount = mAdapter.getSalesDataPlatformHome().get(distriType).storeInfo.count;
                    // mApiType 2 marks a district sales request. The shop, manager and promoter
                    // handlers use 3, 4 and 5 instead.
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
                        // When roleLevel is 2 the total keeps the fixed name. For any other role
                        // the name is whatever mRegionText shows, so that view must already hold
                        // the selected region when the click arrives.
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
                        // Same rule one level down: roleLevel 3 keeps the fixed name, and any
                        // other role takes the name from mProvinceText.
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
                        // Same rule again: roleLevel 4 keeps the fixed name, and any other role
                        // takes the name from mCityText.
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

                // At the top level the total passes a null area array, not an empty one, so
                // fetchDistrictSales must accept null here.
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
                // Totals at levels 0 to 3 still go through fetchDistrictSales, with the parent ids
                // as the area array. Only the 100-series levels switch to fetchDistrictHomeSales.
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
     * This handler follows onSalesDetailByManagerClicked level for level. It passes 6 with
     * "seller" where that one passes 5 with "supervisor". For totals at levels 100 to 103 it
     * leaves areaInfoProduct untouched, and only the name goes to fetchDistrictHomeSales.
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

    @Override
    public void onShopDetailClicked(String shop) {
        Log.d("CNTerm.SalesInquireFragment", "onShopDetailClicked : shop = " + shop);

        if (canClick) {
            // mApiType is set before fetchShopInfo, so it already names this request kind when the
            // request is issued.
            mApiType = 3;
            showProgressDialog();
            mFetcher.fetchShopInfo(shop);
        }
    }

    @Override
    public void onManagerDetailClicked(String manager) {
        Log.d("CNTerm.SalesInquireFragment", "onManagerDetailClicked : managerId = " + manager);

        if (canClick) {
            mApiType = 4;
            showProgressDialog();
            mFetcher.fetchManagerInfo(manager);
        }
    }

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
     * Opens SalesProductDetailActivity with the chosen report. The extra keys, including the
     * three-r "currrentReportType", must match what that activity reads. listMapReport goes
     * through the Serializable overload of putExtra, so every ProductSales element must be
     * serializable.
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
        // The date period is read again here rather than passed in. If the selection changes after
        // the fetch starts, the detail screen gets the newer dates.
        Util.DatePeriodInfo dateInfo = getChoosenDatePeriod();
        toDetail.putExtra("startTime", dateInfo.startDate);
        toDetail.putExtra("endTime", dateInfo.endDate);
        // This carries the count stored by the last district click, or "1" if no row has been
        // clicked yet.
        toDetail.putExtra("shopCount", mCurrentShopCount);
        toDetail.putExtra("currrentReportType", currrentReportType);


        startActivity(toDetail);
    }
}
