package com.teltario.cntermclient.sales;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.teltario.cntermclient.R;
import com.teltario.cntermclient.utils.LazyFragment;
import com.teltario.cntermclient.utils.Util;
import com.teltario.cntermclient.utils.ViewUtils;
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

import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;

/**
 * Sales inquiry screen that starts fetches through mFetcher and turns each finished callback into
 * a list view, a popup or a new activity. Each callback also clears the fetcher's fetching status,
 * whatever its fetchType.
 */
public class SalesInquireFragment extends LazyFragment
        implements View.OnClickListener, AdapterView.OnItemClickListener, ViewUtils.OnChooseListener,
        SalesInquireAdapter.onDetailClickListener, SalesInquireFetcher.OnFetchFinishListener {

    public String[] areaInfoProduct;

    private int mAdapterType;

    SalesInquireFetcher mFetcher;
    ArrayList<ProductSales> mCurrentProductSalesList;

    private int mApiType = -1;
    int currrentReportType = 0;

    Dialog progressDialog = null;
    String currentManagerId = "";
    String currentStoreId = "";
    /**
     * Shop count passed to the regional activity as "shopCount". It is "1" unless a manager or
     * promoter info reply has set it, for example "3" for a promoter with three association
     * stores.
     */
    private String mCurrentShopCount = "1";
    /**
     * Set while a sales list waits for the manager info reply. It routes onManagerInfoFinished to
     * the sales popup instead of the manager detail page.
     */
    boolean waitManagerInfo = false;
    String mPlatform = "";
    /**
     * Same as waitManagerInfo, but for the promoter info reply.
     */
    boolean waitPromoterInfo = false;
    ModelSales mModelSales;
    boolean isManager = false;

    /**
     * Type is 0 for shops, 1 for products, 2 for managers and 3 for promoters, as the callbacks
     * below pass it. The date period is read when the activity is launched, not when the fetch
     * began.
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
     * A null manager is ignored without a log entry, unlike a null store.
     */
    public void showPopupManagerInfo(SupervisorInfoResponse.SupervisorInfo manager) {
       Intent intent;
        if (manager != null) {
            intent = new Intent(getContext(), ManagerDetailActivity.class);
            intent.putExtra("supervisorInfo", manager);
            startActivity(intent);
        }
    }

    public void showPopupPromoterInfo(SellerInfo promoter) {
        Intent intent;
            intent = new Intent(getContext(), PromoterDetailActivity.class);
            intent.putExtra("sellerInfo", promoter);
            startActivity(intent);
    }

    @Override
    public void onLeaderSalesHomeFinished(int fetchType, ArrayList<AreaSalesHome> areaSalesHomes) {
        Log.d("CNTerm.SalesInquireFragment", "onLeaderSalesHomeFinished fetchType = " + fetchType + ", list.size = " + areaSalesHomes.size());
        progressDialog.dismiss();
        // 100–103 are the home variants of the 0–3 codes in onLeaderSalesFinished. An unknown code
        // only dismisses the dialog.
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
            // The single "home" entry takes the place of the area info that
            // onLeaderProductFinished receives from the fetcher.
            String productInfo[] = {"home"};
            showRegionalSalesInformation(mPlatform, mCurrentProductSalesList, 1, productInfo, null, null);
        }
    }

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

    @Override
    public void onCountyShopSalesFinished(int fetchType, ArrayList<DistrictSales> shopSalesList) {
        Log.d("CNTerm.SalesInquireFragment", "onCountyShopSalesFinished fetchType = " + fetchType + ", list.size = " + shopSalesList.size());
        progressDialog.dismiss();
        mFetcher.setFetchingStatus(false);
        showDimenShopData(shopSalesList);
    }

    @Override
    public void onCountyManagerSalesFinished(int fetchType, ArrayList<DistrictSales> managerSalesList) {
        Log.d("CNTerm.SalesInquireFragment", "onCountyManagerSalesFinished fetchType = " + fetchType + ", list.size = " + managerSalesList.size());
        progressDialog.dismiss();
        showDimenManagerData(managerSalesList);
        mFetcher.setFetchingStatus(false);
    }

    @Override
    public void onCountyPromoterSalesFinished(int fetchType, ArrayList<DistrictSales> promoterSalesList) {
        Log.d("CNTerm.SalesInquireFragment", "onCountyPromoterSalesFinished fetchType = " + fetchType + ", list.size = " + promoterSalesList.size());
        progressDialog.dismiss();
        showDimenPromoterData(promoterSalesList);
        mFetcher.setFetchingStatus(false);
    }

    @Override
    public void onModelShopSalesFinished(int fetchType, ArrayList<DistrictSales> list, String platform) {
        mFetcher.setFetchingStatus(false);
        progressDialog.dismiss();
        if (list != null) {
            showRegionalSalesInformation(platform, list, 0, areaInfoProduct, null, null);
        }
    }

    @Override
    public void onModelManagerSalesFinished(int fetchType, ArrayList<DistrictSales> list, String platform) {
        mFetcher.setFetchingStatus(false);
        progressDialog.dismiss();
        if (list != null) {
            showRegionalSalesInformation(platform, list, 2, areaInfoProduct, null, null);
        }
    }

    @Override
    public void onModelPromoterSalesFinished(int fetchType, ArrayList<DistrictSales> list, String platform) {
        mFetcher.setFetchingStatus(false);
        progressDialog.dismiss();
        if (list != null) {
            showRegionalSalesInformation(platform, list, 3, areaInfoProduct, null, null);
        }
    }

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
        // The manager info callback carries no platform, so it is kept here for the delayed popup.
        mPlatform = platform;

    }

    @Override
    public void onSinglePromoterProductFinished(int fetchType, String platform, String promoterId, ArrayList<ProductSales> data) {
        Log.d("CNTerm.SalesInquireFragment", "onSinglePromoterProductFinished");
        // Only 6, 7 and 9 are handled. Any other type leaves the progress dialog showing.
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
                // For type 7 the popup is limited to the store now selected, passed as a
                // one-element array.
                if (fetchType == 7) {
                    String[] shopIds = {currentStoreId};
                    shopId = shopIds;
                }
                // When isManager is set, the popup opens at once with a shop count of 1. The flag
                // is one-shot and is cleared before the popup opens.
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

    @Override
    public void onLeaderProductModelFinished(int fetchType, String platform, ModelSales data) {
        progressDialog.dismiss();
        mFetcher.setFetchingStatus(false);
    }

    @Override
    public void onSingleManagerProductModelFinished(int fetchType, String platform, String managerId, ModelSales data) {
        mFetcher.setFetchingStatus(false);
        // This reuses the manager info wait path of onSingleManagerProductFinished. The model data
        // is kept in mModelSales, but the popup is built from mCurrentProductSalesList.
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


    @Override
    public void onShopInfoFinished(StoreInfo storeInfo) {
        Log.d("CNTerm.SalesInquireFragment", "onShopInfoFinished");
        progressDialog.dismiss();
        showPopupShopInfo(storeInfo);
        mFetcher.setFetchingStatus(false);
    }

    @Override
    public void onManagerInfoFinished(SupervisorInfoResponse.SupervisorInfo managerInfo) {
        Log.d("CNTerm.SalesInquireFragment", "onManagerInfoFinished");
        progressDialog.dismiss();
        mFetcher.setFetchingStatus(false);
        // Without a pending sales list this was a plain manager info request, so the detail page
        // opens.
        if (!waitManagerInfo) {
            showPopupManagerInfo(managerInfo);
        } else {
            // The flag is cleared even if no sales list is present, so a later manager info reply
            // opens the detail page.
            waitManagerInfo = false;
            if (mCurrentProductSalesList != null) {
                // The shop count comes from the manager's store count and is passed on with the
                // popup.
                mCurrentShopCount = "" + managerInfo.getStoresCount();
                showPopupWindowSalesDetail(mPlatform, mCurrentProductSalesList, 2, null, managerInfo.getId(), null);
            }
        }
    }

    @Override
    public void onPromoterInfoFinished(SellerInfo promoterInfo) {

        Log.d("CNTerm.SalesInquireFragment", "onPromoterInfoFinished");
        progressDialog.dismiss();
        // Works like onManagerInfoFinished. Here the shop count is the number of the promoter's
        // association stores.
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

    @Override
    public void onManagerSalesFinished(int fetchType, ArrayList<SupervisorSales> manageList, String managerId) {
        Log.d("CNTerm.SalesInquireFragment", "onManagerSalesFinished manageList.size = " + manageList.size());
        progressDialog.dismiss();
        // Kept before the list is shown, so later drill-downs can use the manager this list
        // belongs to.
        currentManagerId = managerId;
        // 7 shows the dimension detail list and 8 the manager list. Any other type only dismisses
        // the dialog.
        if (fetchType == 7) {
            showDimenDetailData(manageList);
        } else if (fetchType == 8) {
            showManagerData(manageList);
        }
        mFetcher.setFetchingStatus(false);
    }

    @Override
    public void onProductDetailListFinished(int type, ArrayList<SimpleOrderInfo> manageList) {
        Log.d("CNTerm.SalesInquireFragment", "onProductDetailListFinished manageList.size = " + manageList.size());
        progressDialog.dismiss();
        showDetailProductData(manageList);
        mFetcher.setFetchingStatus(false);
    }

    @Override
    public void onErr(Exception ex, int fetchType, boolean isProduct) {
        Log.d("CNTerm.SalesInquireFragment", "onErr: " + "fetchType = " + fetchType + ", isProduct = " + isProduct);
        // None of these three exception types extends another, so at most one toast is shown.
        // Other exceptions show none.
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
        // Clicks are disabled before the empty data is set, even for product fetches that return
        // early.
        disableClick();
        // Product fetch failures leave the current list as it is. Only other fetches are reset to
        // empty data for their fetchType.
        if (isProduct) {
            return;
        }
        setEmptyData(fetchType);
    }
}
