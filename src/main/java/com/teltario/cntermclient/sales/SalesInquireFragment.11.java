package com.teltario.cntermclient.sales;

import android.app.Dialog;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.teltario.cntermclient.R;
import com.teltario.cntermclient.utils.LazyFragment;
import com.teltario.cntermclient.utils.Util;
import com.teltario.cntermclient.utils.ViewUtils;
import com.teltario.cntermclient.webservice.dataclass.AreaSales;
import com.teltario.cntermclient.webservice.dataclass.AreaSalesHome;
import com.teltario.cntermclient.webservice.dataclass.DistrictSales;
import com.teltario.cntermclient.webservice.dataclass.ModelSales;
import com.teltario.cntermclient.webservice.dataclass.ProductSales;
import com.teltario.cntermclient.webservice.dataclass.SimpleOrderInfo;
import com.teltario.cntermclient.webservice.dataclass.SupervisorSales;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class SalesInquireFragment extends LazyFragment implements View.OnClickListener,
        AdapterView.OnItemClickListener, ViewUtils.OnChooseListener, SalesInquireAdapter.onDetailClickListener,
        SalesInquireFetcher.OnFetchFinishListener {
    SalesInquireFetcher mFetcher;
    Dialog progressDialog = null;
    /**
     * Starts true. disableClick sets it false, and clickrunnable sets it true again.
     */
    boolean canClick = true;
    private int mApiType = -1;
    private ListView mListView;
    String currentManagerId = "";
    Runnable clickrunnable = new Runnable()
    {
        @Override
        public void run()
        {
            canClick = true;
        }
    };

   @Override
    public void onRequestErr(int errType, int fetchType, boolean isProductDetail) {
        Log.d("CNTerm.SalesInquireFragment", "onRequestErr: statusCode = " + errType + ", fetchType = " + fetchType
                + ", isProduct = " + isProductDetail);
        // Error codes depend on the API type. Types 0, 6, 7 and 8 use HTTP statuses, types 1 and 2
        // also treat 430 as a bad request, and types 3 to 5 use small numeric codes with no
        // server-error case. Any other mApiType, including the initial -1, shows no toast but
        // still runs the cleanup below.
        if (mApiType == 0) {
            switch (errType) {
                case 400:
                    ViewUtils.showToast(getActivity(), getString(R.string.request_error), true, true);
                    break;
                case 401:
                    // A 401 shows no toast and goes to the token handler, which is given mHandler
                    // to report back on.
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
                // For types 4 and 5, codes 2 and 4 both count as token errors. For type 3 only
                // code 2 does, and code 4 falls to the unknown-reason toast.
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
        // The cleanup runs the same way whatever the error. It dismisses the dialog, marks the
        // fetch as finished, blocks clicks for two seconds, and then clears the list.
        progressDialog.dismiss();
        mFetcher.setFetchingStatus(false);
        disableClick();
        // Product-detail errors keep the current list, and only list fetches are replaced with
        // empty data.
        if (!isProductDetail) {
            setEmptyData(fetchType);
        }
    }

    // Blocks clicks for two seconds, then re-enables them on the handler thread.
    public void disableClick() {
        canClick = false;
        // Each call starts its own timer and none is cancelled, so the earliest pending timer
        // re-enables clicks. For example, calls at 0 s and 1.5 s leave clicks re-enabled at 2 s,
        // only 0.5 s after the second call.
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                // The flag is reset through the handler rather than on the timer's own thread, so
                // canClick is only ever written on the handler's thread.
                mHandler.post(clickrunnable);
            }
        }, 2000);
    }

    public class InquireHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // Messages that arrive after the fragment is detached, or while its activity is
            // finishing or destroyed, are dropped so nothing touches a dead UI.
            if (getContext() == null || getActivity() == null || getActivity().isDestroyed()
                    || getActivity().isFinishing()) {
                Log.d("CNTerm.SalesInquireFragment", "can not handle message now!");
                return;
            }

            int what = msg.what;
        }
    }

    /**
     * disableClick and onRequestErr post and pass this handler, so it must be assigned before
     * either runs.
     */
    public InquireHandler mHandler;


    /**
     * Pushes an empty data set to the view that matches fetchType so stale rows from an earlier
     * query are not left on screen. Valid types are 0 to 11 and 100 to 103, the home variants. Any
     * other value leaves the list unchanged.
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
        // Case 10 takes a single ModelSales object rather than a list, so an empty instance stands
        // in for no data.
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

    public void showProgressDialog() {
        // A new dialog is created only when none is showing, so repeated calls never stack
        // dialogs.
        if (!progressDialog.isShowing()) {
            progressDialog = ViewUtils.showProgressDialog(getActivity(),
                    getResources().getString(R.string.loading_progress_title),
                    getResources().getString(R.string.loading_progress_msg));
            // Touches outside the dialog do not cancel it, so it stays up until the fetch finishes
            // or fails.
            progressDialog.setCanceledOnTouchOutside(false);
        }
    }

    public void clearListData() {
        Log.d("CNTerm.SalesInquireFragment", "clearListData");
        if (mListView != null) {
            // Removing the adapter empties the list. The null check covers calls made before the
            // list view exists.
            mListView.setAdapter(null);
        }
    }

    public String getCurrentManagerId(){
        // Returns the empty string until a manager id has been stored.
        return currentManagerId;
    }
}
