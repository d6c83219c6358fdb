package com.teltario.cntermclient.sales;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.teltario.cntermclient.R;
import com.teltario.cntermclient.utils.LazyFragment;
import com.teltario.cntermclient.utils.Util;
import com.teltario.cntermclient.utils.ViewUtils;

/*
 * Sales inquiry: choosing the query by the user's role level and adapter type,
 * and responding to item clicks in the sales lists.
 */
public class SalesInquireFragment extends LazyFragment implements View.OnClickListener,
        AdapterView.OnItemClickListener,
        ViewUtils.OnChooseListener,
        SalesInquireAdapter.onDetailClickListener,
        SalesInquireFetcher.OnFetchFinishListener {

    /**
     * Stays -1 until the first query is chosen; every branch below sets it before its fetch. The
     * values used here are 0, 1, 2, 6, 7 and 8.
     */
    private int mApiType = -1;

    private int mAdapterType;
    private SalesInquireAdapter mAdapter;
    private View mRegionContainer;
    private View mProvinceContainer;
    private View mCityContainer;
    private View mCountyContainer;
    private View mManagerNameContainer;
    private View mProductNameContainer;
    private View mPromoterNameContainer;
    private View mModelNameContainer;


    private TextView mRegionText;
    private TextView mProvinceText;
    private TextView mCityText;
    private TextView mCountyText;
    private TextView mManagerNameText;
    private TextView mProductNameText;
    private TextView mPromoterNameText;
    private TextView mModelNameText;

    int roleLevel = -1; //the total role Num is 6, from 1 to 6.

    // these === Global Variable ============
    public String[] areaInfo;
    boolean canClick = true;
    String currentRegionId = "";
    String currentProvinceId = "";
    String currentCityId = "";
    String currentCountyId = "";
    String currentManagerId = "";
    String currentStoreId = "";
    String currentPromoterId = "";
    String currentProductId = "";
    String currentModelId = "";
    //==============================

    SalesInquireFetcher mFetcher;
    /**
     * Stays "1" until a county row is clicked in list 103, which overwrites it with that row's
     * store count.
     */
    private String mCurrentShopCount = "1";

    /*
     * Goes back one level in the sales list when possible.
     * Returns false if a level was re-queried, true if the activity may finish.
     */
    public boolean onFinishActivity() {
        Log.d("CNTerm.SalesInquireFragment", "onFinishActivity mAdapterType = " + mAdapterType +
                ", roleLevel = " + roleLevel);
        boolean result = true;

        // This also covers the initial -1, so an unset role lets the activity finish without
        // re-querying.
        if (roleLevel < 1 || roleLevel > 6) {
            Log.d("CNTerm.SalesInquireFragment", "invalid role = " + roleLevel);
            return result;
        }
        // The period is read once, so every branch re-queries with the same start and end dates.
        final Util.DatePeriodInfo dateInfo = getChoosenDatePeriod();
        // Going back only re-queries levels at or below the user's own role level. A user can't
        // climb above the home list for their role, so that case falls through and returns true.
        if (mAdapterType == 1 && roleLevel == 1) {
            mApiType = 0;
            showProgressDialog();
            // Codes 100 to 103 are the same values that onItemClick handles as adapter types for
            // the home lists.
            mFetcher.fetchLeaderHomeSales(100, dateInfo.startDate, dateInfo.endDate);
            mRegionContainer.setVisibility(View.GONE);
            result = false;

        } else if (mAdapterType == 2 && roleLevel <= 2) {
            mApiType = 0;
            showProgressDialog();
            // A user whose role matches this level returns to their home list. A higher role
            // (smaller number) rebuilds the parent area query from the stored ids instead.
            if (roleLevel == 2) {
                mFetcher.fetchLeaderHomeSales(101, dateInfo.startDate, dateInfo.endDate);
            } else {
                // Each area query gets a new array whose length is the depth. For example, going
                // back to the province list of a region sends {currentRegionId}.
                areaInfo = new String[1];
                areaInfo[0] = currentRegionId;
                mFetcher.fetchLeaderSales(1, areaInfo, dateInfo.startDate, dateInfo.endDate);
            }
            mProvinceContainer.setVisibility(View.GONE);
            result = false;

        }  else if (mAdapterType == 3 && roleLevel <= 3) {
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
            mApiType = 6;
            showProgressDialog();
            // Uses whatever manager id was stored last; this method never refreshes it.
            String managerid = currentManagerId;
            mFetcher.fetchManagerProducts(8, managerid, dateInfo.startDate,
                    dateInfo.endDate);
            mPromoterNameContainer.setVisibility(View.GONE);
            result = false;

        } else if (mAdapterType == 10 &&
                (roleLevel == 5 || roleLevel == 6)) {
            mApiType = 2;
            showProgressDialog();
            // Role 6 sends a null shop array; only role 5 restricts the query to the stored store.
            String[] shopcode = null;
            String sellerid = currentPromoterId;
            if (roleLevel == 5) {
                shopcode = new String[]{currentStoreId};
            }
            // The promoter name is sent as "" here, while the forward click in case 8 sends the
            // name shown in the row.
            mFetcher.fetchSinglePromoterProducts(9, sellerid, "",
                    dateInfo.startDate, dateInfo.endDate, shopcode);
            mProductNameContainer.setVisibility(View.GONE);
            result = false;

        } else if (mAdapterType == 11 &&
                (roleLevel == 5 || roleLevel == 6)) {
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

    /**
     * Drills one level down from the clicked row. It stores the row's ids for later back
     * navigation, shows that level's caption and hides the deeper captions so no stale selection
     * stays visible. All id lookups assume the position indexes the adapter list for the current
     * type.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Every click is ignored while canClick is false.
        if (!canClick) {
            return;
        }
        final Util.DatePeriodInfo dateInfo = getChoosenDatePeriod();
        // The first row of the area lists is not clickable
        switch (mAdapterType) {
            case 0:
                // Here break and return have the same effect, since nothing follows the switch.
                if(position == 0) {
                    break;
                }
                if (roleLevel == 1) {
                    mApiType = 0;
                    // The caption and the id come from the same row of the platform list.
                    String province = mAdapter.getSalesDataPlatform().get(position).areaName;
                    mRegionContainer.setVisibility(View.VISIBLE);
                    mRegionText.setText(province);

                    // Deeper captions are hidden because their selections no longer belong to the
                    // new region.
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

            case 5:
                // The manager name is read from the row's type view, and the id from the adapter
                // list at the same position.
                if (roleLevel < 5) {
                    mApiType = 6;
                    SalesInquireAdapter.ViewHolder managerholder =
                            (SalesInquireAdapter.ViewHolder) view.getTag();
                    String promoter = managerholder.type.getText().toString().trim();
                    mManagerNameContainer.setVisibility(View.VISIBLE);
                    // This caption uses an ASCII colon, while case 8 uses a full-width colon.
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
                // In this row layout the salesCount view holds the promoter name and the
                // uploadTime view holds the count.
                if (roleLevel == 5) {
                    mApiType = 2;
                    SalesInquireAdapter.ViewHolder productholder =
                            (SalesInquireAdapter.ViewHolder) view.getTag();
                    String promoter = productholder.salesCount.getText().toString().trim();
                    String count =  productholder.uploadTime.getText().toString().trim();
                    // The count text must parse as an integer. A promoter with a count of 0 is not
                    // drilled into, so no caption, ids or fetch change.
                    if(Integer.parseInt(count) == 0){
                        break;
                    }
                    mPromoterNameContainer.setVisibility(View.VISIBLE);
                    mPromoterNameText.setText(getString(R.string.dimen_select_promoter)
                            +"："+promoter);

                    // The seller and store ids are stored so that back navigation from types 10
                    // and 11 can rebuild the query.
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
                if (roleLevel == 5 || roleLevel == 6) {
                    mApiType = 2;
                    SalesInquireAdapter.ViewHolder modelholder =
                            (SalesInquireAdapter.ViewHolder) view.getTag();
                    String model = modelholder.type.getText().toString().trim();
                    mProductNameContainer.setVisibility(View.VISIBLE);
                    mProductNameText.setText(getString(R.string.dimen_select_product)+":"+model);

                    showProgressDialog();
                    String[] shopcode = null;
                    // The product id is stored in currentProductId so that going back from type 11
                    // can re-query this product's models.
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
                    // The model id is stored in currentModelId, and the same id is passed to the
                    // detail list fetch.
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
                if (roleLevel == 5 || roleLevel == 6 ) {
                    mApiType = 8;
                    showProgressDialog();
                    // The order id and valid flag both come from the same detail row. This fetch
                    // takes no date period.
                    String iorderid = null;
                    String validflag = null;
                    iorderid = mAdapter.getsalesDataDetailProduct().get(position).orderId;
                    validflag = mAdapter.getsalesDataDetailProduct().get(position).validFlag;
                    mFetcher.fetchDetailInfo(iorderid, validflag);

                }
                break;

            case 100:
                if(position == 0) {
                    return;
                }
                // A home list for a role holds rows that already carry their parent ids. Those ids
                // are copied from the row because the user never picked the higher levels.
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
                if (roleLevel == 2) {
                    mApiType = 0;
                    String city = mAdapter.getSalesDataProvinceHome().get(position).areaInfo.provinceName;
                    mProvinceContainer.setVisibility(View.VISIBLE);
                    mProvinceText.setText(city);

                    mCityContainer.setVisibility(View.GONE);
                    mCountyContainer.setVisibility(View.GONE);
                    mManagerNameContainer.setVisibility(View.GONE);
                    showProgressDialog();
                    // A role 2 user starts at the province home list, so the region id must come
                    // from the row before building the two-element query.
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
                if (roleLevel == 3) {
                    mApiType = 0;
                    String county = mAdapter.getSalesDataCityHome().get(position).areaInfo.cityName;
                    mCityContainer.setVisibility(View.VISIBLE);
                    mCityText.setText(county);
                    mCountyContainer.setVisibility(View.GONE);
                    mManagerNameContainer.setVisibility(View.GONE);
                    showProgressDialog();
                    // Region, province and city ids are all copied from the row, because a role 3
                    // user has no earlier picks.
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
                if (roleLevel == 4) {
                    // This sets mApiType to 1, the same value used when going back to the county
                    // level.
                    mApiType = 1;
                    String store = mAdapter.getSalesDataCountyHome().get(position).areaInfo.districtName;
                    mCountyContainer.setVisibility(View.VISIBLE);
                    mCountyText.setText(store);
                    mManagerNameContainer.setVisibility(View.GONE);
                    showProgressDialog();
                    // All four area ids come from the row. Going back from type 7 rebuilds its
                    // query from these ids.
                    currentRegionId  = mAdapter.getSalesDataCountyHome().get(position).areaInfo.platformId;
                    currentProvinceId = mAdapter.getSalesDataCountyHome().get(position).areaInfo.provinceId;
                    currentCityId = mAdapter.getSalesDataCountyHome().get(position).areaInfo.cityId;
                    currentCountyId = mAdapter.getSalesDataCountyHome().get(position).areaInfo.districtId;
                    areaInfo = new String[4];
                    areaInfo[0] = currentRegionId;;
                    areaInfo[1] = currentProvinceId;
                    areaInfo[2] = currentCityId;
                    areaInfo[3] = currentCountyId;
                    // The store count is taken from the clicked county row before the store list
                    // is fetched.
                    mCurrentShopCount  = mAdapter.getSalesDataCountyHome().get(position).storeInfo.count;
                    // From the county home list this uses code 4 with "store", while going back
                    // from type 7 uses code 5 with "supervisor".
                    mFetcher.fetchCountySales(4, areaInfo,
                            dateInfo.startDate, dateInfo.endDate, "store");

                }
                break;
            default:
        }
    }
}
