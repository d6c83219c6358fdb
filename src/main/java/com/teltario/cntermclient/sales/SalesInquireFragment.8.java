package com.teltario.cntermclient.sales;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.teltario.cntermclient.R;
import com.teltario.cntermclient.utils.LazyFragment;
import com.teltario.cntermclient.utils.Util;
import com.teltario.cntermclient.utils.ViewUtils;

/**
 * Sales inquiry fragment. Handles the click callbacks for the sales detail lists,
 * choosing the query for each level of the area hierarchy and starting the matching fetch.
 */
public class SalesInquireFragment extends LazyFragment implements View.OnClickListener,
        AdapterView.OnItemClickListener, ViewUtils.OnChooseListener,
        SalesInquireAdapter.onDetailClickListener, SalesInquireFetcher.OnFetchFinishListener{

    private TextView mRegionText;
    private TextView mProvinceText;
    private TextView mCityText;
    private SalesInquireAdapter mAdapter;
    /**
     * Shop count of the last clicked row, kept as the text from storeInfo.count. It is "1" until a
     * row is clicked, and after shop, promoter and detail rows.
     */
    private String mCurrentShopCount = "1";

    SalesInquireFetcher mFetcher;
    /**
     * Level of the user's role, -1 until set. It is compared with 2, 3 and 4 to decide whether a
     * total row shows the fixed total label or the parent area's name.
     */
    int roleLevel = -1;

    private int mApiType = -1;

    /**
     * Gate read by both detail click handlers; while false, clicks do nothing.
     */
    boolean canClick = true;
    /**
     * Ids of the area chosen at each level, empty until chosen. They are used as the leading ids
     * of the query path.
     */
    String currentRegionId = "";
    String currentProvinceId = "";
    String currentCityId = "";
    String currentStoreId = "";

    boolean isManager = false;
    /**
     * Area id path for the last query, rebuilt by most clicks. It is null after the total platform
     * row of type 0.
     */
    public String[] areaInfoProduct;

    /**
     * Opens the product detail for a clicked row. The type selects the list: 0 to 3 for platform
     * to county, 4 to 7 for shop, manager, promoter and detail rows, and 100 to 103 for the home
     * lists. The position selects the row, and attach marks manager detail rows.
     */
    @Override
    public void onSalesDetailClicked(int position, int type, String platform, String attach) {
        Log.d("CNTerm.SalesInquireFragment", "onSalesDetailClicked : type = " + type + ", mPlatform = " + platform
                + ", attach = " + attach);

        // Clicks are dropped while canClick is false, before the progress dialog opens or any
        // field changes.
        if(!canClick) {
            return;
        }

        boolean isTotalData = false;
        // shown name of the area, the clicked platform unless replaced below
        String areaName = platform;
        // The date period is read once per click and used for whichever fetch the type selects.
        final Util.DatePeriodInfo choosenDateInfo = getChoosenDatePeriod();
        String[] districtIds;

        // Only the first row whose platform text equals the total label is treated as the total
        // row. A null platform throws here, before the progress dialog is shown.
        if(position == 0 && platform.equals(getString(R.string.total_text_platform))) {
            isTotalData = true;
        }

        //start request
        showProgressDialog();
        switch (type) {
            case 0:
                if(isTotalData) {
                    areaName = "\u5408\u8ba1";
                    // A null path on the total platform row asks for all platforms at once.
                    areaInfoProduct = null;
                } else {
                    // The path holds one id per level, root first: a platform row gives 1 id, a
                    // province row 2, a city row 3 and a county row 4.
                    areaInfoProduct = new String[1];
                    areaInfoProduct[0] = mAdapter.getSalesDataPlatform().get(position).areaId;
                }
                // The count is read from the row at position even for the total row, so position 0
                // of each list must carry the total shop count.
                mCurrentShopCount = mAdapter.getSalesDataPlatform().get(position).storeInfo.count;
                // Every branch of both click handlers sets mApiType to 2 before its fetch starts.
                mApiType = 2;
                mFetcher.fetchLeaderProducts(type, areaName, areaInfoProduct,
                        choosenDateInfo.startDate, choosenDateInfo.endDate);
                break;
            case 1:
                if(isTotalData) {
                    // When the role sits at this level, the total row shows the fixed total label.
                    // Otherwise it takes the parent area's name from the region text.
                    if(roleLevel == 2) {
                        areaName = "\u5408\u8ba1";
                    } else {
                        areaName = mRegionText.getText().toString();
                    }
                    // A total row sends its parent's path, one id shorter than a row of that
                    // level. For example, a province total sends {currentRegionId}, while a
                    // province row sends {currentRegionId, areaId}.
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
            case 4:
                mApiType = 2;
                areaName = mAdapter.getSalesDataDimenShop().get(position).name;
                String storeId = mAdapter.getSalesDataDimenShop().get(position).id;
                // A single shop always counts as one store.
                mCurrentShopCount = "1";
                mFetcher.fetchSingleShopProducts(type, storeId, areaName,
                        choosenDateInfo.startDate, choosenDateInfo.endDate);
                break;
            case 5:
                mApiType = 2;
                areaName = mAdapter.getSalesDataDimenManager().get(position).name;
                String managerId = mAdapter.getSalesDataDimenManager().get(position).id;
                // mCurrentShopCount is not changed in this branch and keeps the previous click's
                // value.
                mFetcher.fetchSingleManagerProducts(type, managerId, areaName,
                        choosenDateInfo.startDate, choosenDateInfo.endDate);
                break;
            case 6:
                areaName = mAdapter.getSalesDataDimenPromoter().get(position).name;
                String promoterId = mAdapter.getSalesDataDimenPromoter().get(position).id;
                mCurrentShopCount = "1";
                mApiType = 2;
                mFetcher.fetchSinglePromoterProducts(type, promoterId, areaName,
                        choosenDateInfo.startDate, choosenDateInfo.endDate,null);
                break;
            case 7:
                mApiType = 2;
                areaName = mAdapter.getSalesDataDimenDetail().get(position).sellerName;
                // promoterId and storeId are the locals declared in cases 6 and 4. All cases of a
                // switch share one scope, so they are assigned here before any use.
                promoterId = mAdapter.getSalesDataDimenDetail().get(position).sellerID;
                storeId = mAdapter.getSalesDataDimenDetail().get(position).storeID;
                mCurrentShopCount = "1";

                // The promoter query is narrowed to the one store of the clicked detail row, and
                // that store is kept in currentStoreId.
                districtIds = new String[1];
                districtIds[0] = storeId;

                currentStoreId = storeId;

                // isManager is only set to true here and is never cleared in this method, so it
                // stays true after one manager detail click.
                if("manager".equals(attach)) {
                    isManager = true;
                }
                mFetcher.fetchSinglePromoterProducts(type, promoterId, areaName,
                        choosenDateInfo.startDate, choosenDateInfo.endDate, districtIds);
                break;
            case 100:
                if(isTotalData) {
                    areaName = "\u5408\u8ba1";
                } else {
                    areaInfoProduct = new String[1];
                    // Home rows carry their full path in areaInfo, so these cases read every id
                    // from the row rather than from the currentXxxId fields.
                    areaInfoProduct[0] = mAdapter.getSalesDataPlatformHome().get(position).areaInfo.platformId;
                }
                mCurrentShopCount = mAdapter.getSalesDataPlatformHome().get(position).storeInfo.count;
                mApiType = 2;
                // The home total takes no path. On the total row, areaInfoProduct keeps whatever
                // the previous click left in it.
                if(isTotalData) {
                    mFetcher.fetchLeaderHomeProducts(type, areaName,
                            choosenDateInfo.startDate, choosenDateInfo.endDate);
                }else {
                    mFetcher.fetchLeaderProducts(type, areaName, areaInfoProduct,
                            choosenDateInfo.startDate, choosenDateInfo.endDate);
                }

                break;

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
     * Same dispatch as onSalesDetailClicked for the area lists 0 to 3 and 100 to 103, but it asks
     * for the store-level sales breakdown of the clicked area instead of its products. Other types
     * start no fetch.
     */
    @Override
    public void onSalesDetailByShopClicked(int position, int type, String platform, String attach) {
        Log.d("CNTerm.SalesInquireFragment", "onSalesDetailByShopClicked : type = " + type + ", mPlatform = " + platform
                + ", attach = " + attach);

        // Same click gate as onSalesDetailClicked, checked before the date period is read.
        if(!canClick) {
            return;
        }

        final Util.DatePeriodInfo choosenDateInfo = getChoosenDatePeriod();

        boolean isTotalData = false;
        // shown name of the area, the clicked platform unless replaced below
        String areaName = platform;

        // A null platform throws here, so callers must always pass the row's platform text.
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
                // Every branch passes the same 4 and "store" arguments. Only the path and the
                // shown name change with the clicked level.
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
                if(isTotalData) {
                    areaName = "\u5408\u8ba1";
                    // The "home" path is stored in the field only; fetchDistrictHomeSales is not
                    // given it.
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
                if(isTotalData) {
                    if(roleLevel == 2) {
                        areaName = "\u5408\u8ba1";
                        areaInfoProduct = new String[1];
                        areaInfoProduct[0] = "home";
                    } else {
                        // On this branch areaInfoProduct is not replaced, so the field keeps its
                        // previous path while the home total is fetched.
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

}
