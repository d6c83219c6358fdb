/*
 * Runs sales, product and detail queries on background threads and delivers each result to a
 * listener through a Handler. Each fetch method returns at once while the shared isFetching flag
 * is set. Otherwise it sets the flag, stores context fields such as mFetchType, isShowProduct,
 * productPlatform or the current id, and may clear the activity's list. It then starts a thread
 * that calls ApiUtils.getObjectFromApi and posts the payload, a nonzero return code or the caught
 * exception. The handler reads the stored fields when the message arrives and picks a callback by
 * message code. Only the constructor and setFetchingStatus clear isFetching, so
 * setFetchingStatus(false) must run before another fetch can start.
 */
package com.teltario.cntermclient.sales;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.teltario.cntermclient.webservice.ApiUtils;
import com.teltario.cntermclient.webservice.api.manager.AreaModelSalesApi;
import com.teltario.cntermclient.webservice.api.manager.AreaModelSalesHomeApi;
import com.teltario.cntermclient.webservice.api.manager.AreaSalesApi;
import com.teltario.cntermclient.webservice.api.manager.AreaSalesHomeApi;
import com.teltario.cntermclient.webservice.api.manager.DistrictSalesApi;
import com.teltario.cntermclient.webservice.api.manager.DistrictSalesHomeApi;
import com.teltario.cntermclient.webservice.api.manager.ModelSalesApi;
import com.teltario.cntermclient.webservice.api.manager.ProductSalesApi;
import com.teltario.cntermclient.webservice.api.manager.ProductSalesHomeApi;
import com.teltario.cntermclient.webservice.api.seller.OrderInfoApi;
import com.teltario.cntermclient.webservice.api.seller.SellerInfoApi;
import com.teltario.cntermclient.webservice.api.seller.SimpleOrderListApi;
import com.teltario.cntermclient.webservice.api.store.StoreInfoApi;
import com.teltario.cntermclient.webservice.api.supervisor.SupervisorInfoApi;
import com.teltario.cntermclient.webservice.api.supervisor.SupervisorSalesApi;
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
import com.teltario.cntermclient.webservice.response.manager.AreaSalesHomeResponse;
import com.teltario.cntermclient.webservice.response.manager.AreaSalesResponse;
import com.teltario.cntermclient.webservice.response.manager.DistrictSalesResponse;
import com.teltario.cntermclient.webservice.response.product.ModelSalesResponse;
import com.teltario.cntermclient.webservice.response.product.ProductSalesResponse;
import com.teltario.cntermclient.webservice.response.seller.OrderInfoResponse;
import com.teltario.cntermclient.webservice.response.seller.SellerInfoResponse;
import com.teltario.cntermclient.webservice.response.seller.SimpleOrderListResponse;
import com.teltario.cntermclient.webservice.response.seller.SupervisorInfoResponse;
import com.teltario.cntermclient.webservice.response.store.StoreInfoResponse;
import com.teltario.cntermclient.webservice.response.supervisor.SupervisorSalesResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * Regional sales information Fetcher
 */
public class RegionalSalesInformationFetcher {

    /**
     * Tag for every Log.d call in this class. It is public and not final, so other code can read
     * or reassign it.
     */
    public static String LOG_TAG = "CNTerm.RegionalSalesInformationFetcher";

    // 主管
    public static final String TYPE_MANAGER = "supervisor";
    // 业务员
    public static final String TYPE_PROMOTER = "seller";
    // 门店
    public static final String TYPE_SHOP = "store";

    /**
     * Adapter type codes that callers pass in as adapterType. A fetch stores the value in
     * mFetchType, and the handler hands it back to the listener unchanged, so the listener can
     * tell which list a result or error belongs to.
     */
    public static final int ADAPTER_TYPE_CITY = 2;
    public static final int ADAPTER_TYPE_COUNTY = 3;
    public static final int ADAPTER_TYPE_PROVINCE = 1;

    /**
     * Codes for the manager list and for the store, manager and salesperson dimension lists. This
     * class never compares them; they only travel through mFetchType to the listener.
     */
    public static final int ADAPTER_TYPE_MANAGER = 8;
    public static final int ADAPTER_TYPE_DIMEN_SHOP = 4;
    public static final int ADAPTER_TYPE_DIMEN_MANAGER = 5;
    public static final int ADAPTER_TYPE_DIMEN_PROMOTER = 6;

    /**
     * Code for a manager's store detail list. Like the other adapter types, it is only carried
     * through mFetchType.
     */
    public static final int ADAPTER_TYPE_MANAGER_SHOP_DETAIL = 7;

    /**
     * Zero, which is also the value mFetchType holds before any fetch has stored a type, because
     * int fields start at 0.
     */
    public static final int ADAPTER_TYPE_PLATFORM = 0;

    /**
     * The two salesperson codes are the only adapter types this class compares itself.
     * fetchSinglePromoterProducts clears the list only for 9, and fetchProductsModelSinglePromoter
     * clears it only for 10.
     */
    public static final int ADAPTER_TYPE_PROMOTER_PRODUCT = 9;
    public static final int ADAPTER_TYPE_PROMOTER_PRODUCT_MODEL = 10;

    /**
     * Detail list code, carried through mFetchType to onProductDetailListFinished and the error
     * callbacks.
     */
    public static final int ADAPTER_TYPE_DETAIL = 11;

    /**
     * Single guard shared by every instance, because it is static. A fetch sets it and the request
     * thread never resets it, so it stays true until setFetchingStatus(false) is called or a new
     * fetcher is constructed. A fetch called while it is true is dropped with no callback at all.
     * Worker threads never read or write it; only the calling side does.
     */
    public static boolean isFetching = false;

    /**
     * Checked by the handler together with mActivity. If either one is null, results are logged
     * and thrown away.
     */
    public Context mContext;
    /**
     * Receives every result and error. It is called on the handler's thread, never on a request
     * thread.
     */
    public OnFetchFinishListener mListener;
    /**
     * Activity whose list is cleared before most list fetches start. A null activity skips that
     * clearing, but it also makes the handler discard every result.
     */
    RegionalSalesInformationActivity mActivity;
    /**
     * Built in the constructor and bound to that thread's Looper, so all listener callbacks run on
     * the thread that created this fetcher.
     */
    RegionalSalesInformationHandler mHandler;
    /**
     * Passed to onErr and onRequestErr so the listener knows whether the failed fetch was a
     * product view. Most fetches set it before starting. The leader-area, single-store and
     * single-manager model fetches do not, so they report whatever the previous fetch left.
     */
    public boolean isShowProduct = false;
    /**
     * Adapter type of the latest started fetch, read when its message is handled rather than
     * carried in the message. Info fetches store -1. The two by-area product fetches leave the
     * earlier value in place.
     */
    public int mFetchType;
    /**
     * Area path stored by fetchLeaderProducts and fetchLeaderProductsByArea and passed back by
     * their callbacks. The array is assigned by reference, so the listener receives the same array
     * object the caller passed.
     */
    public String[] currentArea;
    /**
     * Salesperson id exactly as the caller gave it. An empty id stays empty here even though the
     * request sends "0".
     */
    public String currentPromoterId;
    /**
     * Store id from fetchSingleShopProducts, stored as given. An empty id is kept as empty, while
     * the request itself sends "0".
     */
    public String currentShopId;
    /**
     * Manager id set by the single-manager product and model fetches and echoed to their
     * callbacks.
     */
    public String currentManagerId;
    /**
     * Label echoed to product callbacks. It holds the platform for leader and model fetches, but
     * the store, manager or salesperson name for the single product fetches.
     */
    public String productPlatform;
    public String productArea;
    /**
     * Manager id stored by fetchManagerProducts and passed back as the last argument of
     * onManagerSalesFinished.
     */
    public String manager;

    /**
     * Stores the collaborators and builds the handler. The no-argument Handler constructor binds
     * to the current thread's Looper, so this must run on a thread that has one, such as the main
     * thread; otherwise that constructor throws.
     */
    public RegionalSalesInformationFetcher(Context context,
                                           RegionalSalesInformationActivity activity,
                                           OnFetchFinishListener listener) {

        mContext = context;
        mListener = listener;
        mActivity = activity;

        // Resets the static guard for all instances. A fetch left pending by an earlier fetcher
        // therefore no longer blocks this one.
        isFetching = false;

        mHandler = new RegionalSalesInformationHandler();
    }

    /**
     * Callbacks for every result kind, all invoked on the handler's thread. The adapterType
     * argument is the stored mFetchType. The platform, area and id arguments are the fields the
     * last fetch stored, not values carried in the message.
     */
    public interface OnFetchFinishListener {
        /**
         * Receives any exception thrown inside a request thread's try block, including a
         * ClassCastException from casting the response, together with the current type and product
         * flag.
         */
        void onErr(Exception e, int adapterType, boolean isShowProducts);

        //leader data callback
        void onLeaderSalesFinished(int adapterType, ArrayList<AreaSales> list);

        /**
         * Result of fetchLeaderProducts, with the stored platform and currentArea.
         */
        void onLeaderProductFinished(int adapterType, String platform, String[] area,
                                   ArrayList<ProductSales> productSalesList);

        /**
         * Result of fetchLeaderHomeProductsByArea. That fetch does not set mFetchType, so
         * adapterType is whatever the previous fetch stored, or 0 if none ran.
         */
        void onLeaderProductByAreaHomeFinished(int adapterType, String platform,
                                     ArrayList<ProductSales> productSalesList);

        /**
         * Result of fetchLeaderProductsByArea. It receives the currentArea stored by that call and
         * an adapterType left by an earlier fetch.
         */
        void onLeaderProductByAreaFinished(int adapterType, String platform, String[] area,
                                          ArrayList<ProductSales> productSalesList);

        /**
         * Model breakdown from fetchProductsModelLeaderArea. No area is passed back.
         */
        void onLeaderProductModelFinished(int adapterType,
                                          String platform,
                                          ModelSales modelSales);

        /**
         * Result of fetchLeaderHomeSales.
         */
        void onLeaderSalesHomeFinished(int adapterType, ArrayList<AreaSalesHome> list);

        /**
         * Result of fetchLeaderHomeProducts. Only the platform is passed, because that fetch takes
         * no area.
         */
        void onLeaderProductHomeFinished(int adapterType, String platform,
                                         ArrayList<ProductSales> productSalesList);
        //end leader data callback

        //manager data callback
        void onCountyShopSalesFinished(int adapterType, ArrayList<DistrictSales> shopList);

        /**
         * District list from fetchDistrictSales or fetchDistrictHomeSales when type equals
         * TYPE_SHOP.
         */
        void onModelShopSalesFinished(int adapterType, ArrayList<DistrictSales> modelShopList);

        void onCountyManagerSalesFinished(int adapterType, ArrayList<DistrictSales> managerList);

        /**
         * District list from either district fetch when type equals TYPE_MANAGER.
         */
        void onModelManagerSalesFinished(int adapterType, ArrayList<DistrictSales> modelManagerList);

        void onCountyPromoterSalesFinished(int adapterType, ArrayList<DistrictSales> promoterList);

        /**
         * District list from either district fetch when type equals TYPE_PROMOTER.
         */
        void onModelPromoterSalesFinished(int adapterType, ArrayList<DistrictSales> modelPromoterList);
        // end manager data callback

        //the other data callback
        void onSingleShopProductFinished(int adapterType, String platform, String currentShopId,
                                         ArrayList<ProductSales> shopProductsList);

        /**
         * Result of fetchSingleManagerProducts. The manager name arrives as platform and the id
         * arrives as the caller gave it.
         */
        void onSingleManagerProductFinished(int adapterType, String platform, String currentManagerId,
                                            ArrayList<ProductSales> ManagerProductsList);

        /**
         * Result of fetchSinglePromoterProducts. The salesperson name arrives as platform and the
         * id arrives as given.
         */
        void onSinglePromoterProductFinished(int adapterType, String platform, String currentPromoterId,
                                           ArrayList<ProductSales> promoterProductsList);

        /**
         * Model breakdown from fetchProductsModelSinglePromoter. The id is currentPromoterId
         * before any empty-to-"0" rewrite.
         */
        void onSinglePromoterProductModelFinished(int adapterType,
                                               String platform,
                                               String id,
                                               ModelSales modelSales);

        /**
         * Model breakdown from fetchProductsModelSingleStore. That fetch does not store the store
         * id, so none is passed back.
         */
        void onSingleStoreProductModelFinished(int adapterType,
                                          String platform,
                                          ModelSales modelSales);

        /**
         * Model breakdown from fetchProductsModelSingleManager, with the managerId it stored.
         */
        void onSingleManagerProductModelFinished(int adapterType,
                                                  String platform,
                                                  String id,
                                                  ModelSales modelSales);

        /**
         * Result of fetchManagerInfo. Like the other info callbacks, it gets no adapter type.
         */
        void onManagerInfoFinished(SupervisorInfoResponse.SupervisorInfo supervisorInfo);

        /**
         * Result of fetchPromoterInfo.
         */
        void onPromoterInfoFinished(SellerInfo sellerInfo);

        /**
         * Result of fetchShopInfo.
         */
        void onShopInfoFinished(StoreInfo storeInfo);

        /**
         * Result of fetchManagerProducts, with the requested manager id as the last argument.
         */
        void onManagerSalesFinished(int adapterType, ArrayList<SupervisorSales> mManagerList, String manager);

        /**
         * Result of fetchDetailInfo.
         */
        void onDetailInfoFinished(DetailOrderInfo orderInfo);
        //end the other data callback

        void onProductDetailListFinished(int adapterType, ArrayList<SimpleOrderInfo> productDetailList);

        /**
         * Receives a nonzero return code from a non-null response, with the current type and
         * product flag. A null response produces neither this callback nor any other.
         */
        void onRequestErr(int code, int adapterType, boolean isShowProducts);
    }

    /**
     * Writes the static guard for all instances. Apart from constructing a new fetcher, passing
     * false here is the only way to let the next fetch run once a result has been handled.
     */
    public void setFetchingStatus(boolean status){
        isFetching = status;
    }

    /**
     * Requests area sales for the home view over a date range, with no area filter. Example:
     * adapterType 1 and return code 0 end in onLeaderSalesHomeFinished(1, list). Return code 3
     * ends in onRequestErr(3, 1, false), and a thrown exception ends in onErr(e, 1, false).
     */
    public void fetchLeaderHomeSales(final int adapterType,
                                     final String startDate,
                                     final String endDate){
        Log.d(LOG_TAG, "fetchLeaderHomeSales , time:" + startDate + "~ "+ endDate);
        // While another fetch holds the guard, this call is dropped silently and no callback
        // follows it.
        if (!isFetching) {
            isFetching = true;
            // Stored rather than captured by the thread. The guard keeps it from changing before
            // the message is handled, unless setFetchingStatus(false) is called early.
            mFetchType = adapterType;
            isShowProduct = false;

            // Clears the list on the calling thread before the request starts, so old rows are
            // gone even if the request then fails.
            if(mActivity!=null){
                mActivity.clearListData();
            }

            // Each call starts a new plain thread. The thread never calls the listener directly;
            // it only posts to mHandler, so callbacks run on the handler's thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        AreaSalesHomeApi api = new AreaSalesHomeApi(startDate, endDate);
                        // A response of another type throws ClassCastException here, and the catch
                        // below turns it into onErr.
                        AreaSalesHomeResponse homeResponse = (AreaSalesHomeResponse) ApiUtils.getObjectFromApi(api);
                        // A null response posts no message, so the listener hears nothing for this
                        // fetch.
                        if (homeResponse != null) {
                            int returnCode = homeResponse.returnCode;
                            Log.d(LOG_TAG, "fetchLeaderSales: returnCode = " + returnCode);
                            // Zero is the only success code. Any other value is posted as a boxed
                            // Integer for onRequestErr.
                            if (returnCode == 0) {
                                List<AreaSalesHome> mAreaSalesList = homeResponse.areaSalesList;
                                mHandler.obtainMessage(MSG_SALES_FINISH_LEADER_HOME, mAreaSalesList)
                                        .sendToTarget();
                            } else {
                                mHandler.obtainMessage(MSG_REQUEST_ERROR, returnCode).sendToTarget();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.d(LOG_TAG, "e:" + e);
                        // Posted after logging, so the listener receives the exception together
                        // with the current mFetchType and isShowProduct.
                        mHandler.obtainMessage(MSG_ERROR, e).sendToTarget();
                    }
                }
            }).start();
        }
    }

    /**
     * Requests area sales for a given area path and date range, following the same path as
     * fetchLeaderHomeSales. Results reach onLeaderSalesFinished. Unlike the leader product
     * fetches, it does not store the area in currentArea.
     */
    public void fetchLeaderSales(final int adapterType,
                                 final String[] area,
                                 final String startDate,
                                 final String endDate) {

        Log.d(LOG_TAG, "fetchLeaderSales , time:" + startDate + "~ "+ endDate);
        if (!isFetching) {
            isFetching = true;
            mFetchType = adapterType;
            // False here means an error during this fetch is reported as a non-product view.
            isShowProduct = false;

            if(mActivity!=null){
                mActivity.clearListData();
            }

            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        AreaSalesApi api = new AreaSalesApi(area, startDate, endDate);
                        AreaSalesResponse salesResponse = (AreaSalesResponse) ApiUtils.getObjectFromApi(api);
                        if(salesResponse!=null){
                            int returnCode = salesResponse.returnCode;
                            Log.d(LOG_TAG, "fetchLeaderSales: returnCode = " + returnCode);
                            // Only code 0 posts the area list; any other code goes to onRequestErr
                            // with the type stored above.
                            if (returnCode == 0){
                                List<AreaSales> mAreaSalesList = salesResponse.areaSalesList;
                                mHandler.obtainMessage(MSG_SALES_FINISH_LEADER, mAreaSalesList)
                                        .sendToTarget();
                            } else {
                                mHandler.obtainMessage(MSG_REQUEST_ERROR, returnCode).sendToTarget();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.d(LOG_TAG, "e:" + e);
                        mHandler.obtainMessage(MSG_ERROR, e).sendToTarget();
                    }
                }
            }).start();
        }
    }

    /**
     * Requests product sales for the home view. The platform argument is never sent to the server;
     * it is only stored in productPlatform and echoed by onLeaderProductHomeFinished.
     */
    public void fetchLeaderHomeProducts(final int adapterType,
                                        final String platform,
                                        final String startDate,
                                        final String endDate){
        Log.d(LOG_TAG, "fetchLeaderHomeProducts , mPlatform = "+platform+", time:" + startDate + "~ "+ endDate);
        if (!isFetching) {
            isFetching = true;
            mFetchType = adapterType;
            // Marks this as a product view. Example: a return code of 5 ends in onRequestErr(5,
            // adapterType, true).
            isShowProduct = true;
            productPlatform = platform;

            if(mActivity!=null){
                mActivity.clearListData();
            }

            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        ProductSalesHomeApi api = new ProductSalesHomeApi(startDate, endDate);
                        ProductSalesResponse salesResponse = (ProductSalesResponse) ApiUtils.getObjectFromApi(api);

                        if(salesResponse!=null){
                            int code = salesResponse.returnCode;
                            Log.d(LOG_TAG, "fetchLeaderHomeProducts: code = " + code);
                            // Code 0 posts the product list unchanged, whether it is empty or not.
                            if(code == 0){
                                mHandler.obtainMessage(MSG_PRODUCT_FINISH_LEADER_HOME,
                                        salesResponse.productSalesList).sendToTarget();
                            } else {
                                mHandler.obtainMessage(MSG_REQUEST_ERROR, code).sendToTarget();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.d(LOG_TAG, "fetchLeaderHomeProducts Exception: "+e);
                        mHandler.obtainMessage(MSG_ERROR, e).sendToTarget();
                    }
                }
            }).start();
        }
    }

    /**
     * Requests product sales for an area path. The platform is only echoed back. The area is both
     * sent to ProductSalesApi and stored in currentArea for onLeaderProductFinished.
     */
    public void fetchLeaderProducts(final int adapterType,
                                    final String platform,
                                    final String[] area,
                                    final String startDate,
                                    final String endDate){
        Log.d(LOG_TAG, "fetchLeaderProducts , mPlatform = "+platform+", time:" + startDate + "~ "+ endDate);
        if (!isFetching) {
            isFetching = true;
            mFetchType = adapterType;
            isShowProduct = true;
            productPlatform = platform;
            // Kept for the handler, which reads it when the result arrives rather than when the
            // request is made.
            currentArea = area;

            if(mActivity!=null){
                mActivity.clearListData();
            }

            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        ProductSalesApi api = new ProductSalesApi(area, startDate, endDate);
                        ProductSalesResponse salesResponse = (ProductSalesResponse) ApiUtils.getObjectFromApi(api);

                        if(salesResponse!=null){
                            int code = salesResponse.returnCode;
                            Log.d(LOG_TAG, "fetchLeaderProducts: code = " + code);
                            if(code == 0){
                                mHandler.obtainMessage(MSG_PRODUCT_FINISH_LEADER,
                                        salesResponse.productSalesList).sendToTarget();
                            } else {
                                mHandler.obtainMessage(MSG_REQUEST_ERROR, code).sendToTarget();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.d(LOG_TAG, "fetchLeaderProducts Exception: "+e);
                        mHandler.obtainMessage(MSG_ERROR, e).sendToTarget();
                    }
                }
            }).start();
        }
    }

    /**
     * Requests home-view sales for a set of products. It takes no adapter type and leaves both
     * mFetchType and the activity's list as they were. Its callback therefore reports the type the
     * previous fetch stored, for example 2 after a city fetch, or 0 if nothing ran before.
     */
    public void fetchLeaderHomeProductsByArea(final String platform,
                                              final String startDate,
                                              final String endDate,
                                              final String[] products){
        Log.d(LOG_TAG, "fetchLeaderHomeProductsByArea , mPlatform = "
                +platform+", time:" + startDate + "~ "+ endDate);
        if (!isFetching) {
            isFetching = true;
            isShowProduct = true;
            productPlatform = platform;

            // A first entry equal to the text "null" is replaced by "0" in the caller's own array
            // before the request. Only index 0 is checked, so {"null","null"} becomes
            // {"0","null"}. An empty array skips the check, and a null array throws
            // NullPointerException here, outside the try, after the guard is already set.
            if(products.length>0 && products[0].equals("null")){
                products[0]="0";
            }

            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Dates and the possibly rewritten products array go to the request. No
                        // platform or area is sent.
                        AreaModelSalesHomeApi api = new AreaModelSalesHomeApi(startDate, endDate, products);
                        ProductSalesResponse salesResponse = (ProductSalesResponse) ApiUtils.getObjectFromApi(api);

                        if(salesResponse!=null){
                            int code = salesResponse.returnCode;
                            Log.d(LOG_TAG, "fetchLeaderHomeProducts: code = " + code);
                            if(code == 0){
                                // Success leads to onLeaderProductByAreaHomeFinished, with
                                // productPlatform as stored above.
                                mHandler.obtainMessage(MSG_PRODUCT_BY_AREA_FINISH_LEADER_HOME,
                                        salesResponse.productSalesList).sendToTarget();
                            } else {
                                mHandler.obtainMessage(MSG_REQUEST_ERROR, code).sendToTarget();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.d(LOG_TAG, "fetchLeaderHomeProducts Exception: "+e);
                        mHandler.obtainMessage(MSG_ERROR, e).sendToTarget();
                    }
                }
            }).start();
        }
    }

    /**
     * Area-scoped counterpart of fetchLeaderHomeProductsByArea. It sends area, dates and products
     * to AreaModelSalesApi and stores area in currentArea for onLeaderProductByAreaFinished. Like
     * the home version, it leaves mFetchType and the list untouched.
     */
    public void fetchLeaderProductsByArea(final String platform,
                                    final String[] area,
                                    final String startDate,
                                    final String endDate,
                                    final String[] products){
        Log.d(LOG_TAG, "fetchLeaderProductsByArea , mPlatform = "
                                +platform+", time:" + startDate + "~ "+ endDate);
        if (!isFetching) {
            isFetching = true;
            isShowProduct = true;
            productPlatform = platform;
            currentArea = area;

            // Same index-0 "null" to "0" rewrite as the home version, applied to the caller's
            // array after the guard is taken.
            if(products.length>0 && products[0].equals("null")){
                products[0]="0";
            }

            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        AreaModelSalesApi api = new AreaModelSalesApi(area, startDate, endDate, products);
                        ProductSalesResponse salesResponse = (ProductSalesResponse) ApiUtils.getObjectFromApi(api);

                        if(salesResponse!=null){
                            int code = salesResponse.returnCode;
                            Log.d(LOG_TAG, "fetchLeaderProducts: code = " + code);
                            if(code == 0){
                                mHandler.obtainMessage(MSG_PRODUCT_BY_AREA_FINISH_LEADER,
                                        salesResponse.productSalesList).sendToTarget();
                            } else {
                                mHandler.obtainMessage(MSG_REQUEST_ERROR, code).sendToTarget();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.d(LOG_TAG, "fetchLeaderProducts Exception: "+e);
                        mHandler.obtainMessage(MSG_ERROR, e).sendToTarget();
                    }
                }
            }).start();
        }
    }

    /**
     * Requests home-view district sales for one type, which should be TYPE_SHOP, TYPE_MANAGER or
     * TYPE_PROMOTER. The same type string goes to the server and selects which model callback
     * receives the list.
     */
    public void fetchDistrictHomeSales(final int adapterType,
                                       final String startDate,
                                       final String endDate,
                                       final String type) {

        Log.d(LOG_TAG, "fetchDistrictHomeSales  , type = "+type+", time:" + startDate + "~ "+ endDate);
        if (!isFetching) {
            isFetching = true;
            mFetchType = adapterType;
            isShowProduct = false;

            if(mActivity!=null){
                mActivity.clearListData();
            }

            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        DistrictSalesHomeApi api = new DistrictSalesHomeApi(startDate, endDate, type);
                        DistrictSalesResponse salesResponse = (DistrictSalesResponse) ApiUtils.getObjectFromApi(api);

                        if(salesResponse!=null) {
                            int returnCode = salesResponse.returnCode;
                            Log.d(LOG_TAG, "fetchDistrictHomeSales: resultCode = " + returnCode);
                            if (returnCode == 0) {
                                // String switch cases compare with equals. A type that matches
                                // none of the three posts nothing even on success. A null type
                                // throws NullPointerException here, which the catch sends to
                                // onErr.
                                switch (type) {
                                    // Example: type "store" posts MSG_SALES_FINISH_MODEL_SHOP,
                                    // which the handler turns into onModelShopSalesFinished.
                                    case TYPE_SHOP:
                                        mHandler.obtainMessage(MSG_SALES_FINISH_MODEL_SHOP,
                                                salesResponse.districtSalesList)
                                                .sendToTarget();
                                        break;
                                    case TYPE_MANAGER:
                                        mHandler.obtainMessage(MSG_SALES_FINISH_MODEL_MANAGER,
                                                salesResponse.districtSalesList)
                                                .sendToTarget();
                                        break;
                                    case TYPE_PROMOTER:
                                        mHandler.obtainMessage(MSG_SALES_FINISH_MODEL_PROMOTER,
                                                salesResponse.districtSalesList)
                                                .sendToTarget();
                                        break;
                                }
                            } else {
                                // A nonzero code is reported the same way for every type.
                                mHandler.obtainMessage(MSG_REQUEST_ERROR, returnCode).sendToTarget();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.d(LOG_TAG, "fetchDistrictHomeSales Exception: " + e);
                        mHandler.obtainMessage(MSG_ERROR, e).sendToTarget();
                    }
                }
            }).start();
        }
    }

    /**
     * Area-scoped counterpart of fetchDistrictHomeSales. The area goes to DistrictSalesApi, and
     * the type string picks the callback the same way.
     */
    public void fetchDistrictSales(final int adapterType,
                                   final String[] area,
                                   final String startDate,
                                   final String endDate,
                                   final String type) {

        Log.d(LOG_TAG, "fetchDistrictSales  , type = "+type+", time:" + startDate + "~ "+ endDate);
        if (!isFetching) {
            isFetching = true;
            mFetchType = adapterType;
            isShowProduct = false;

            if(mActivity!=null){
                mActivity.clearListData();
            }

            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        DistrictSalesApi api = new DistrictSalesApi(area, startDate, endDate, type);
                        DistrictSalesResponse salesResponse = (DistrictSalesResponse) ApiUtils.getObjectFromApi(api);

                        if(salesResponse!=null) {
                            int returnCode = salesResponse.returnCode;
                            Log.d(LOG_TAG, "fetchDistrictSales: resultCode = " + returnCode);
                            if (returnCode == 0) {
                                // Same mapping as the home version: the supervisor, seller and
                                // store strings lead to the manager, salesperson and shop model
                                // messages.
                                switch (type) {
                                    case TYPE_SHOP:
                                        mHandler.obtainMessage(MSG_SALES_FINISH_MODEL_SHOP,
                                                salesResponse.districtSalesList)
                                                .sendToTarget();
                                        break;
                                    case TYPE_MANAGER:
                                        mHandler.obtainMessage(MSG_SALES_FINISH_MODEL_MANAGER,
                                                salesResponse.districtSalesList)
                                                .sendToTarget();
                                        break;
                                    case TYPE_PROMOTER:
                                        mHandler.obtainMessage(MSG_SALES_FINISH_MODEL_PROMOTER,
                                                salesResponse.districtSalesList)
                                                .sendToTarget();
                                        break;
                                }
                            } else {
                                mHandler.obtainMessage(MSG_REQUEST_ERROR, returnCode).sendToTarget();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.d(LOG_TAG, "fetchDistrictSales Exception: " + e);
                        mHandler.obtainMessage(MSG_ERROR, e).sendToTarget();
                    }
                }
            }).start();
        }
    }

    /**
     * Requests product sales for one store using the store-package ProductSalesApi. The shop name
     * is stored in productPlatform and comes back as the platform argument of
     * onSingleShopProductFinished. The list is not cleared here.
     */
    public void fetchSingleShopProducts(final int adapterType,
                                        final String id,
                                        final String shopName,
                                        final String startDate,
                                        final String endDate) {
        Log.d(LOG_TAG, "fetchSingleShopProducts id = " + id + ", shopName = " + shopName
                + ", time:" + startDate + "~ "+ endDate);

        if (!isFetching) {
            isFetching = true;
            mFetchType = adapterType;
            productPlatform = shopName;
            currentShopId = id;
            // True, so a failure of this fetch is reported as a product view.
            isShowProduct = true;

            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        com.teltario.cntermclient.webservice.api.store.ProductSalesApi api =
                                new com.teltario.cntermclient.webservice.api.store.ProductSalesApi(
                                        "".equals(id)?"0":id, startDate, endDate);
                        ProductSalesResponse salesResponse = (ProductSalesResponse) ApiUtils.getObjectFromApi(api);
                        if (salesResponse != null) {
                            int returnCode = salesResponse.returnCode;
                            Log.d(LOG_TAG, "fetchSingleShopProducts: " + returnCode);
                            if (returnCode == 0) {
                                mHandler.obtainMessage(MSG_PRODUCT_FINISH_SINGLE_SHOP,
                                        salesResponse.productSalesList).sendToTarget();
                            } else {
                                mHandler.obtainMessage(MSG_REQUEST_ERROR, returnCode).sendToTarget();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.d(LOG_TAG, "fetchSingleShopProducts Exception: " + e);
                        mHandler.obtainMessage(MSG_ERROR, e).sendToTarget();
                    }
                }
            }).start();
        }
    }

    /**
     * Manager counterpart of fetchSingleShopProducts, using the supervisor-package
     * ProductSalesApi. Unlike the store and salesperson versions, the id is sent unchanged, so an
     * empty id stays empty in the request.
     */
    public void fetchSingleManagerProducts(final int adapterType,
                                           final String id,
                                           final String managerName,
                                           final String startDate,
                                           final String endDate) {
        Log.d(LOG_TAG, "fetchSingleManagerProducts id = " + id + ", managerName = " + managerName
                + ", time:" + startDate + "~ "+ endDate);

        if (!isFetching) {
            isFetching = true;
            mFetchType = adapterType;
            productPlatform = managerName;
            currentManagerId = id;
            isShowProduct = true;

            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        com.teltario.cntermclient.webservice.api.supervisor.ProductSalesApi api =
                                new com.teltario.cntermclient.webservice.api.supervisor.ProductSalesApi(
                                        id, startDate, endDate);
                        ProductSalesResponse salesResponse = (ProductSalesResponse) ApiUtils.getObjectFromApi(api);

                        if (salesResponse != null) {
                            int code = salesResponse.returnCode;
                            Log.d(LOG_TAG, "fetchSingleManagerProducts: code = " + code);
                            if (code == 0) {
                                mHandler.obtainMessage(MSG_PRODUCT_FINISH_SINGLE_MANAGER,
                                        salesResponse.productSalesList).sendToTarget();
                            } else {
                                mHandler.obtainMessage(MSG_REQUEST_ERROR, code).sendToTarget();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.d(LOG_TAG, "fetchSingleManagerProducts Exception: " + e);
                        mHandler.obtainMessage(MSG_ERROR, e).sendToTarget();
                    }
                }
            }).start();
        }
    }

    /**
     * Requests product sales for one salesperson, optionally limited to storeIds, using the
     * seller-package ProductSalesApi. The name becomes productPlatform for
     * onSinglePromoterProductFinished.
     */
    public void fetchSinglePromoterProducts(final int adapterType,
                                            final String id,
                                            final String promoterName,
                                            final String startDate,
                                            final String endDate,
                                            final String[] storeIds) {
        Log.d(LOG_TAG, "fetchSinglePromoterProducts id = " + id + ", promoterName = " + promoterName
                + ", time:" + startDate + "~ "+ endDate);
        if (!isFetching) {
            isFetching = true;
            mFetchType = adapterType;
            productPlatform = promoterName;
            currentPromoterId = id;
            isShowProduct = true;
            // The list is cleared and isShowProduct set back to false only for
            // ADAPTER_TYPE_PROMOTER_PRODUCT with an activity present. Example: type 9 with an
            // activity reports errors with false. Type 9 without an activity, or type 11, reports
            // true.
            if(adapterType == RegionalSalesInformationFetcher.ADAPTER_TYPE_PROMOTER_PRODUCT){
                if(mActivity!=null){
                    mActivity.clearListData();
                    isShowProduct = false;
                }
            }

            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        com.teltario.cntermclient.webservice.api.seller.ProductSalesApi api =
                                new com.teltario.cntermclient.webservice.api.seller.ProductSalesApi(
                                        "".equals(id)?"0":id, startDate, endDate, storeIds);
                        ProductSalesResponse salesResponse = (ProductSalesResponse) ApiUtils.getObjectFromApi(api);

                        if (salesResponse != null) {
                            int code = salesResponse.returnCode;
                            Log.d(LOG_TAG, "fetchSinglePromoterProducts: code = " + code);
                            if (code == 0) {
                                mHandler.obtainMessage(MSG_PRODUCT_FINISH_SINGLE_PROMOTER,
                                        salesResponse.productSalesList).sendToTarget();
                            } else {
                                mHandler.obtainMessage(MSG_REQUEST_ERROR, code).sendToTarget();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.d(LOG_TAG, "fetchSinglePromoterProducts Exception: " + e);
                        mHandler.obtainMessage(MSG_ERROR, e).sendToTarget();
                    }
                }
            }).start();
        }
    }

    /**
     * Requests a model breakdown for a series list within an area path. It stores only mFetchType
     * and productPlatform. isShowProduct and currentArea keep earlier values, and the list is not
     * cleared.
     */
    public void fetchProductsModelLeaderArea(final int adapterType,
                                             final String[] area,
                                             final String platform,
                                             final String startDate,
                                             final String endDate,
                                             final String[] series) {
        // series.length is read before the guard, so a null series throws NullPointerException on
        // the calling thread even when another fetch is in progress.
        Log.d(LOG_TAG, "fetchProductsModelLeaderArea , fetchType = " + adapterType
                + ", mPlatform = " + platform + ", products = "
                + series.length + ", time:" + startDate + "~ "+ endDate);

        // The index-0 "null" to "0" rewrite runs before the guard check, so it changes the
        // caller's array even when the fetch is then dropped.
        if(series.length>0 && series[0].equals("null")){
            series[0]="0";
        }

        if (!isFetching) {
            isFetching = true;
            mFetchType = adapterType;
            productPlatform = platform;

            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Area, dates and the possibly rewritten series go to ModelSalesApi. The
                        // platform is not sent.
                        ModelSalesApi api = new ModelSalesApi(area, startDate, endDate, series);
                        ModelSalesResponse modelSalesResponse = (ModelSalesResponse) ApiUtils.getObjectFromApi(api);

                        if(modelSalesResponse!=null){
                            int code = modelSalesResponse.returnCode;
                            Log.d(LOG_TAG, "fetchProductsModel: " + code);
                            if(code == 0){
                                // On success, a single ModelSales object is posted, not a list.
                                mHandler.obtainMessage(MSG_PRODUCT_FINISH_LEADER_AREA_MODEL,
                                        modelSalesResponse.modelSales).sendToTarget();
                            } else {
                                mHandler.obtainMessage(MSG_REQUEST_ERROR, code).sendToTarget();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.d(LOG_TAG, "fetchProductsModel Exception: "+e);
                        mHandler.obtainMessage(MSG_ERROR, e).sendToTarget();
                    }
                }
            }).start();
        }
    }

    /**
     * Store version of the model fetch, using the store-package ModelSalesApi. storeId is sent as
     * given, with no empty-to-"0" rewrite. It is not stored, so onSingleStoreProductModelFinished
     * receives no id.
     */
    public void fetchProductsModelSingleStore(final int adapterType,
                                              final String storeId,
                                              final String platform,
                                              final String startDate,
                                              final String endDate,
                                              final String[] series) {
        Log.d(LOG_TAG, "fetchProductsModelSingleStore storeId = " + storeId + ", fetchType = " + adapterType
                + ", mPlatform = " + platform + ", products = "
                + series.length + ", time:" + startDate + "~ "+ endDate);

        // As in the other model fetches, this rewrite touches the caller's array before the guard
        // decides whether to run.
        if(series.length>0 && series[0].equals("null")){
            series[0]="0";
        }

        if (!isFetching) {
            isFetching = true;
            mFetchType = adapterType;
            productPlatform = platform;

            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        com.teltario.cntermclient.webservice.api.store.ModelSalesApi api =
                                new com.teltario.cntermclient.webservice.api.store.ModelSalesApi(
                                storeId, startDate, endDate, series);
                        ModelSalesResponse modelSalesResponse = (ModelSalesResponse) ApiUtils.getObjectFromApi(api);

                        if(modelSalesResponse!=null){
                            int code = modelSalesResponse.returnCode;
                            Log.d(LOG_TAG, "fetchProductsModelSingleStore: " + code);
                            if(code == 0){
                                mHandler.obtainMessage(MSG_PRODUCT_FINISH_SINGLE_STORE_MODEL,
                                        modelSalesResponse.modelSales).sendToTarget();
                            } else {
                                mHandler.obtainMessage(MSG_REQUEST_ERROR, code).sendToTarget();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.d(LOG_TAG, "fetchProductsModelSingleStore Exception: "+e);
                        mHandler.obtainMessage(MSG_ERROR, e).sendToTarget();
                    }
                }
            }).start();
        }
    }

    /**
     * Manager version of the model fetch. It stores managerId in currentManagerId, which is echoed
     * by onSingleManagerProductModelFinished, and sends it unchanged to the supervisor-package
     * ModelSalesApi.
     */
    public void fetchProductsModelSingleManager(final int adapterType,
                                                final String managerId,
                                                final String platform,
                                                final String startDate,
                                                final String endDate,
                                                final String[] series) {
        Log.d(LOG_TAG, "fetchProductsModelSingleManager managerId = " + managerId + ", fetchType = " + adapterType
                + ", mPlatform = " + platform + ", products = "
                + series.length + ", time:" + startDate + "~ "+ endDate);

        if(series.length>0 && series[0].equals("null")){
            series[0]="0";
        }

        if (!isFetching) {
            isFetching = true;
            mFetchType = adapterType;
            productPlatform = platform;
            currentManagerId = managerId;

            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        com.teltario.cntermclient.webservice.api.supervisor.ModelSalesApi api =
                                new com.teltario.cntermclient.webservice.api.supervisor.ModelSalesApi(
                                        managerId, startDate, endDate, series);
                        ModelSalesResponse modelSalesResponse = (ModelSalesResponse) ApiUtils.getObjectFromApi(api);

                        if(modelSalesResponse!=null){
                            int code = modelSalesResponse.returnCode;
                            Log.d(LOG_TAG, "fetchProductsModelSingleManager: " + code);
                            if(code == 0){
                                mHandler.obtainMessage(MSG_PRODUCT_FINISH_SINGLE_MANAGER_MODEL,
                                        modelSalesResponse.modelSales).sendToTarget();
                            } else {
                                mHandler.obtainMessage(MSG_REQUEST_ERROR, code).sendToTarget();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.d(LOG_TAG, "fetchProductsModelSingleManager Exception: "+e);
                        mHandler.obtainMessage(MSG_ERROR, e).sendToTarget();
                    }
                }
            }).start();
        }
    }

    /**
     * Salesperson version of the model fetch. An empty promoterId is sent as "0", while
     * currentPromoterId keeps the original value. It always sets isShowProduct to false.
     */
    public void fetchProductsModelSinglePromoter(final int adapterType,
                                                 final String promoterId,
                                                 final String platform,
                                                 final String startDate,
                                                 final String endDate,
                                                 final String[] series,
                                                 final String[] storeIds) {
        Log.d(LOG_TAG, "fetchProductsModelSinglePromoter promoterId = " + promoterId + ", fetchType = " + adapterType
                + ", mPlatform = " + platform + ", products = "
                + series.length + ", time:" + startDate + "~ "+ endDate);

        if(series.length>0 && series[0].equals("null")){
            series[0]="0";
        }

        if (!isFetching) {
            isFetching = true;
            mFetchType = adapterType;
            productPlatform = platform;
            currentPromoterId = promoterId;
            isShowProduct = false;

            // mFetchType was just set from adapterType, so this clears the list only when the
            // argument is ADAPTER_TYPE_PROMOTER_PRODUCT_MODEL (10) and an activity is present.
            if(mFetchType == ADAPTER_TYPE_PROMOTER_PRODUCT_MODEL && mActivity !=null){
                mActivity.clearListData();
            }

            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        com.teltario.cntermclient.webservice.api.seller.ModelSalesApi api =
                                new com.teltario.cntermclient.webservice.api.seller.ModelSalesApi(
                                        "".equals(promoterId)?"0":promoterId, startDate, endDate, series, storeIds);
                        ModelSalesResponse modelSalesResponse = (ModelSalesResponse) ApiUtils.getObjectFromApi(api);

                        if(modelSalesResponse!=null){
                            int code = modelSalesResponse.returnCode;
                            Log.d(LOG_TAG, "fetchProductsModelSinglePromoter: " + code);
                            if(code == 0){
                                mHandler.obtainMessage(MSG_PRODUCT_FINISH_SINGLE_PROMOTER_MODEL,
                                        modelSalesResponse.modelSales).sendToTarget();
                            } else {
                                mHandler.obtainMessage(MSG_REQUEST_ERROR, code).sendToTarget();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.d(LOG_TAG, "fetchProductsModelSinglePromoter Exception: "+e);
                        mHandler.obtainMessage(MSG_ERROR, e).sendToTarget();
                    }
                }
            }).start();
        }
    }

    /**
     * 获取门店信息
     */
    public void fetchShopInfo(final String shopId) {
        // Requests the profile of one store; an empty id is sent as "0". Like every info fetch, it
        // sets mFetchType to -1 and isShowProduct to true. These only matter on failure, since
        // onShopInfoFinished takes just the StoreInfo.
        Log.d(LOG_TAG, "fetchShopInfo shopId = " + shopId);

        if (!isFetching) {
            isFetching = true;
            // -1 matches no adapter type constant, so an error from an info fetch reaches the
            // listener with a type no list fetch uses.
            mFetchType = -1;
            isShowProduct = true;

            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        StoreInfoApi api = new StoreInfoApi("".equals(shopId)?"0":shopId);
                        StoreInfoResponse storeInfoResponse = (StoreInfoResponse) ApiUtils.getObjectFromApi(api);

                        if(storeInfoResponse!=null){
                            int code = storeInfoResponse.returnCode;
                            Log.d(LOG_TAG, "fetchShopInfo: " + code);
                            if(code == 0){
                                mHandler.obtainMessage(MSG_INFO_FINISH_SHOP,
                                        storeInfoResponse.storeInfo).sendToTarget();
                            } else {
                                mHandler.obtainMessage(MSG_REQUEST_ERROR, code).sendToTarget();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.d(LOG_TAG, "fetchShopInfo Exception: "+e);
                        mHandler.obtainMessage(MSG_ERROR, e).sendToTarget();
                    }
                }
            }).start();
        }
    }

    /**
     * 获取主管信息
     */
    public void fetchManagerInfo(final String managerId) {
        // Requests one manager's profile, with the id sent unchanged. This response is read
        // through getCode and getResult instead of public fields.
        Log.d(LOG_TAG, "fetchManagerInfo managerId = " + managerId);

        if (!isFetching) {
            isFetching = true;
            mFetchType = -1;
            isShowProduct = true;

            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        SupervisorInfoApi api = new SupervisorInfoApi(managerId);
                        SupervisorInfoResponse supervisorInfoResponse = (SupervisorInfoResponse) ApiUtils.getObjectFromApi(api);

                        if(supervisorInfoResponse!=null){
                            int code = supervisorInfoResponse.getCode();
                            Log.d(LOG_TAG, "fetchManagerInfo: " + code);
                            if(code == 0){
                                SupervisorInfoResponse.SupervisorInfo supervisorInfo =
                                        supervisorInfoResponse.getResult();
                                // Logging the name dereferences the result. A success response
                                // without a result therefore throws NullPointerException and
                                // reaches onErr instead of onManagerInfoFinished.
                                Log.d(LOG_TAG, "fetchManagerInfo: "+supervisorInfo.getName());
                                mHandler.obtainMessage(MSG_INFO_FINISH_MANAGER,
                                        supervisorInfo).sendToTarget();
                            } else {
                                mHandler.obtainMessage(MSG_REQUEST_ERROR, code).sendToTarget();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.d(LOG_TAG, "fetchManagerInfo Exception: "+e);
                        mHandler.obtainMessage(MSG_ERROR, e).sendToTarget();
                    }
                }
            }).start();
        }
    }

    /**
     * 获取门店业务员信息
     */
    public void fetchPromoterInfo(final String promoterId) {
        // Requests one salesperson's profile. An empty id is sent as "0", and success reaches
        // onPromoterInfoFinished.
        Log.d(LOG_TAG, "fetchPromoterInfo promoterId = " + promoterId);

        if (!isFetching) {
            isFetching = true;
            mFetchType = -1;
            isShowProduct = true;

            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        SellerInfoApi api = new SellerInfoApi("".equals(promoterId)?"0":promoterId);
                        SellerInfoResponse sellerInfoResponse = (SellerInfoResponse) ApiUtils.getObjectFromApi(api);

                        if(sellerInfoResponse!=null){
                            int code = sellerInfoResponse.returnCode;
                            Log.d(LOG_TAG, "fetchPromoterInfo: " + code);
                            if(code == 0){
                                mHandler.obtainMessage(MSG_INFO_FINISH_PROMOTER,
                                        sellerInfoResponse.sellerInfo).sendToTarget();
                            } else {
                                mHandler.obtainMessage(MSG_REQUEST_ERROR, code).sendToTarget();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.d(LOG_TAG, "fetchPromoterInfo Exception: "+e);
                        mHandler.obtainMessage(MSG_ERROR, e).sendToTarget();
                    }
                }
            }).start();
        }
    }

    /**
     * 获取详情信息
     */
    public void fetchDetailInfo(final String orderId) {
        // Requests one order's detail by id, sent unchanged, and delivers it to
        // onDetailInfoFinished. Like the other info fetches, it leaves the list as it is.
        Log.d(LOG_TAG, "fetchDetailInfo orderId = " + orderId);

        if (!isFetching) {
            isFetching = true;
            mFetchType = -1;
            isShowProduct = true;

            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        OrderInfoApi api = new OrderInfoApi(orderId);
                        OrderInfoResponse orderInfoResponse = (OrderInfoResponse) ApiUtils.getObjectFromApi(api);

                        if(orderInfoResponse!=null){
                            int code = orderInfoResponse.returnCode;
                            Log.d(LOG_TAG, "fetchDetailInfo: " + code);
                            if(code == 0){
                                mHandler.obtainMessage(MSG_INFO_FINISH_DETAIL,
                                        orderInfoResponse.detailOrderInfo).sendToTarget();
                            } else {
                                mHandler.obtainMessage(MSG_REQUEST_ERROR, code).sendToTarget();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.d(LOG_TAG, "fetchDetailInfo Exception: "+e);
                        mHandler.obtainMessage(MSG_ERROR, e).sendToTarget();
                    }
                }
            }).start();
        }
    }

    /**
     * 获取主管数据
     */
    public void fetchManagerProducts(final int adapterType,
                                     final String managerId,
                                     final String startDate,
                                     final String endDate) {
        // Requests sales rows for one manager over a date range, clearing the list first.
        // managerId is stored in manager so that onManagerSalesFinished can report which manager
        // the rows belong to.
        Log.d(LOG_TAG, "fetchManagerProducts managerId = " + managerId
                + ", time:" + startDate + "~ "+ endDate);

        if (!isFetching) {
            isFetching = true;
            mFetchType = adapterType;
            manager = managerId;
            isShowProduct = false;

            if(mActivity!=null){
                mActivity.clearListData();
            }

            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        SupervisorSalesApi api = new SupervisorSalesApi(managerId, startDate, endDate);
                        SupervisorSalesResponse salesResponse = (SupervisorSalesResponse) ApiUtils.getObjectFromApi(api);

                        if(salesResponse!=null){
                            int code = salesResponse.returnCode;
                            Log.d(LOG_TAG, "fetchManagerProducts: code = " + code);
                            if(code == 0){
                                mHandler.obtainMessage(MSG_SALES_FINISH_MANAGER,
                                        salesResponse.supervisorSalesList).sendToTarget();
                            } else {
                                mHandler.obtainMessage(MSG_REQUEST_ERROR, code).sendToTarget();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.d(LOG_TAG, "fetchManagerProducts Exception: "+e);
                        mHandler.obtainMessage(MSG_ERROR, e).sendToTarget();
                    }
                }
            }).start();
        }
    }

    /**
     * 获取详细数据
     */
    public void fetchDetailListInfo(final int adapterType,
                                    final String personId,
                                    final String modelId,
                                    final String startDate,
                                    final String endDate,
                                    final String[] storeIds) {
        // Requests the order list for one person and model, optionally limited to storeIds. An
        // empty personId is sent as "0", and modelId is sent unchanged. The list is cleared first
        // and isShowProduct is set to false.
        Log.d(LOG_TAG, "fetchDetailListInfo personId = " + personId
                + ", modelId = " + modelId);

        if (!isFetching) {
            isFetching = true;
            mFetchType = adapterType;
            isShowProduct = false;

            if(mActivity!=null){
                mActivity.clearListData();
            }

            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        SimpleOrderListApi api = new SimpleOrderListApi(
                                "".equals(personId)?"0":personId, modelId, startDate, endDate, storeIds);
                        SimpleOrderListResponse orderListResponse = (SimpleOrderListResponse) ApiUtils.getObjectFromApi(api);

                        if(orderListResponse!=null){
                            int code = orderListResponse.returnCode;
                            Log.d(LOG_TAG, "fetchDetailListInfo: code = " + code);
                            // With code 0, a null order list fails at the isEmpty check and goes
                            // to onErr instead of the list callback.
                            if(code == 0){
                                // only log the first entry when there is one
                                if (!orderListResponse.simpleOrderInfo.isEmpty()) {
                                    Log.d(LOG_TAG, "fetchDetailListInfo: "
                                            + orderListResponse.simpleOrderInfo.get(0).createDate);
                                    Log.d(LOG_TAG, "fetchDetailListInfo: "
                                            + orderListResponse.simpleOrderInfo.get(0).model);
                                    Log.d(LOG_TAG, "fetchDetailListInfo: "
                                            + orderListResponse.simpleOrderInfo.get(0).orderId);
                                    Log.d(LOG_TAG, "fetchDetailListInfo: "
                                            + orderListResponse.simpleOrderInfo.get(0).series);
                                }
                                if(code == 0){
                                    // The list is posted whether it is empty or not, so an empty
                                    // result still reaches onProductDetailListFinished.
                                    mHandler.obtainMessage(MSG_PRODUCT_FINISH_DETAIL_LIST,
                                            orderListResponse.simpleOrderInfo).sendToTarget();
                                } else {
                                    mHandler.obtainMessage(MSG_REQUEST_ERROR, code).sendToTarget();
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.d(LOG_TAG, "fetchDetailInfo Exception: "+e);
                        mHandler.obtainMessage(MSG_ERROR, e).sendToTarget();
                    }
                }
            }).start();
        }
    }

    /**
     * Message codes passed from request threads to the handler. Each code that is posted has
     * exactly one case in handleMessage. Codes used as case labels must differ from each other, or
     * the switch would not compile.
     */
    private static final int MSG_SALES_FINISH_LEADER = 0;

    private static final int MSG_SALES_FINISH_COUNTY_SHOP = 2;
    private static final int MSG_SALES_FINISH_MODEL_SHOP = 23;

    private static final int MSG_SALES_FINISH_COUNTY_MANAGER = 4;
    private static final int MSG_SALES_FINISH_MODEL_MANAGER = 24;

    private static final int MSG_SALES_FINISH_COUNTY_PROMOTER = 6;
    private static final int MSG_SALES_FINISH_MODEL_PROMOTER = 25;

    private static final int MSG_PRODUCT_FINISH_LEADER = 1;
    private static final int MSG_PRODUCT_FINISH_LEADER_AREA_MODEL = 12;

    private static final int MSG_PRODUCT_FINISH_COUNTY_SHOP = 3;
    private static final int MSG_PRODUCT_FINISH_SINGLE_SHOP = 8;
    private static final int MSG_PRODUCT_FINISH_SINGLE_STORE_MODEL = 14;

    private static final int MSG_PRODUCT_FINISH_COUNTY_MANAGER = 5;
    private static final int MSG_PRODUCT_FINISH_SINGLE_MANAGER = 9;
    private static final int MSG_PRODUCT_FINISH_SINGLE_MANAGER_MODEL = 13;

    private static final int MSG_PRODUCT_FINISH_COUNTY_PROMOTER = 7;
    private static final int MSG_PRODUCT_FINISH_SINGLE_PROMOTER = 10;
    private static final int MSG_PRODUCT_FINISH_SINGLE_PROMOTER_MODEL = 11;

    private static final int MSG_PRODUCT_FINISH_DETAIL_LIST = 20;

    /**
     * Carries the caught Exception in obj.
     */
    private static final int MSG_ERROR = 21;

    /**
     * Carries the nonzero return code as a boxed Integer in obj.
     */
    private static final int MSG_REQUEST_ERROR = 22;

    private static final int MSG_INFO_FINISH_SHOP = 15;
    private static final int MSG_INFO_FINISH_MANAGER = 16;
    private static final int MSG_INFO_FINISH_PROMOTER = 17;
    private static final int MSG_INFO_FINISH_DETAIL = 18;

    /**
     * Carries the supervisor sales list from fetchManagerProducts.
     */
    private static final int MSG_SALES_FINISH_MANAGER = 19;

    /**
     * Codes for the two home-view leader fetches. The two by-area codes below carry the product
     * lists from the by-area fetches.
     */
    private static final int MSG_SALES_FINISH_LEADER_HOME = 100;
    private static final int MSG_PRODUCT_FINISH_LEADER_HOME = 101;
    private static final int MSG_PRODUCT_BY_AREA_FINISH_LEADER_HOME = 26;
    private static final int MSG_PRODUCT_BY_AREA_FINISH_LEADER = 27;

    /**
     * Dispatches each posted message on the thread whose Looper it was created with. Payloads come
     * from msg.obj. The adapter type, product flag, platform, area and ids come from the fetcher's
     * fields at the moment the message is handled.
     */
    public class RegionalSalesInformationHandler extends Handler {

        @Override
        public void handleMessage(Message m) {
            Log.d(LOG_TAG, "handler m.what = "+m.what);
            // With no context or no activity, every message is discarded, errors included.
            if (mContext != null && mActivity != null) {
                switch (m.what) {
                    case MSG_ERROR:
                        Exception exception = (Exception) m.obj;
                        // Error callbacks also receive isShowProduct, so the listener can tell
                        // which kind of view failed.
                        mListener.onErr(exception, mFetchType, isShowProduct);
                        break;
                    case MSG_REQUEST_ERROR:
                        // Unboxes the Integer posted with the nonzero return code.
                        int errCode = (Integer) m.obj;
                        mListener.onRequestErr(errCode, mFetchType, isShowProduct);
                        break;
                    case MSG_SALES_FINISH_LEADER:
                        // Unchecked cast. The request thread posted a List taken from the
                        // response, so it must be an ArrayList at run time. Otherwise this throws
                        // ClassCastException on the handler's thread, outside any catch.
                        ArrayList<AreaSales> list = (ArrayList<AreaSales>) m.obj;
                        mListener.onLeaderSalesFinished(mFetchType, list);
                        break;
                    case MSG_SALES_FINISH_COUNTY_SHOP:
                        ArrayList<DistrictSales> shopList = (ArrayList<DistrictSales>) m.obj;
                        mListener.onCountyShopSalesFinished(mFetchType, shopList);
                        break;
                    case MSG_SALES_FINISH_COUNTY_MANAGER:
                        ArrayList<DistrictSales> managerList = (ArrayList<DistrictSales>) m.obj;
                        mListener.onCountyManagerSalesFinished(mFetchType, managerList);
                        break;
                    case MSG_SALES_FINISH_COUNTY_PROMOTER:
                        ArrayList<DistrictSales> promoterList = (ArrayList<DistrictSales>) m.obj;
                        mListener.onCountyPromoterSalesFinished(mFetchType, promoterList);
                        break;
                    // The three model cases carry district lists from both district fetches; the
                    // listener tells them apart through mFetchType.
                    case MSG_SALES_FINISH_MODEL_SHOP:
                        ArrayList<DistrictSales> modelShopList = (ArrayList<DistrictSales>) m.obj;
                        mListener.onModelShopSalesFinished(mFetchType, modelShopList);
                        break;
                    case MSG_SALES_FINISH_MODEL_MANAGER:
                        ArrayList<DistrictSales> modelManagerList = (ArrayList<DistrictSales>) m.obj;
                        mListener.onModelManagerSalesFinished(mFetchType, modelManagerList);
                        break;
                    case MSG_SALES_FINISH_MODEL_PROMOTER:
                        ArrayList<DistrictSales> modelPromoterList = (ArrayList<DistrictSales>) m.obj;
                        mListener.onModelPromoterSalesFinished(mFetchType, modelPromoterList);
                        break;
                    case MSG_PRODUCT_FINISH_LEADER:
                        ArrayList<ProductSales> productSalesList = (ArrayList<ProductSales>) m.obj;
                        // currentArea here is the value stored by the latest leader product or
                        // by-area fetch.
                        mListener.onLeaderProductFinished(mFetchType, productPlatform,
                                currentArea, productSalesList);
                        break;
                    case MSG_PRODUCT_FINISH_DETAIL_LIST:
                        ArrayList<SimpleOrderInfo> productDetailList = (ArrayList<SimpleOrderInfo>) m.obj;
                        mListener.onProductDetailListFinished(mFetchType, productDetailList);
                        break;
                    case MSG_PRODUCT_FINISH_SINGLE_SHOP:
                        ArrayList<ProductSales> shopProductsList = (ArrayList<ProductSales>) m.obj;
                        // productPlatform holds the store name here, and currentShopId holds the
                        // id as given.
                        mListener.onSingleShopProductFinished(mFetchType, productPlatform, currentShopId, shopProductsList);
                        break;
                    case MSG_PRODUCT_FINISH_SINGLE_MANAGER:
                        ArrayList<ProductSales> managerProductsList = (ArrayList<ProductSales>) m.obj;
                        // productPlatform holds the manager name from fetchSingleManagerProducts.
                        mListener.onSingleManagerProductFinished(mFetchType, productPlatform, currentManagerId, managerProductsList);
                        break;
                    case MSG_PRODUCT_FINISH_SINGLE_MANAGER_MODEL:
                        ModelSales managerModelSales = (ModelSales) m.obj;
                        mListener.onSingleManagerProductModelFinished(mFetchType, productPlatform, currentManagerId, managerModelSales);
                        break;
                    case MSG_PRODUCT_FINISH_SINGLE_PROMOTER:
                        ArrayList<ProductSales> promoterProductsList = (ArrayList<ProductSales>) m.obj;
                        mListener.onSinglePromoterProductFinished(mFetchType, productPlatform, currentPromoterId, promoterProductsList);
                        break;
                    case MSG_PRODUCT_FINISH_SINGLE_PROMOTER_MODEL:
                        ModelSales modelSales = (ModelSales) m.obj;
                        // currentPromoterId may be empty here even though the request sent "0".
                        mListener.onSinglePromoterProductModelFinished(mFetchType, productPlatform, currentPromoterId, modelSales);
                        break;
                    case MSG_PRODUCT_FINISH_LEADER_AREA_MODEL:
                        ModelSales leaderModelSales = (ModelSales) m.obj;
                        mListener.onLeaderProductModelFinished(mFetchType, productPlatform, leaderModelSales);
                        break;
                    case MSG_PRODUCT_FINISH_SINGLE_STORE_MODEL:
                        ModelSales storeModelSales = (ModelSales) m.obj;
                        // No id accompanies the store model result, because its fetch stores none.
                        mListener.onSingleStoreProductModelFinished(mFetchType, productPlatform, storeModelSales);
                        break;
                    case MSG_INFO_FINISH_SHOP:
                        StoreInfo storeInfo = (StoreInfo) m.obj;
                        // Info callbacks receive only the payload, with no adapter type or product
                        // flag.
                        mListener.onShopInfoFinished(storeInfo);
                        break;
                    case MSG_INFO_FINISH_MANAGER:
                        SupervisorInfoResponse.SupervisorInfo supervisorInfo =
                                (SupervisorInfoResponse.SupervisorInfo) m.obj;
                        mListener.onManagerInfoFinished(supervisorInfo);
                        break;
                    case MSG_INFO_FINISH_PROMOTER:
                        SellerInfo promoterInfo = (SellerInfo) m.obj;
                        mListener.onPromoterInfoFinished(promoterInfo);
                        break;
                    case MSG_INFO_FINISH_DETAIL:
                        DetailOrderInfo orderInfo = (DetailOrderInfo) m.obj;
                        mListener.onDetailInfoFinished(orderInfo);
                        break;
                    case MSG_SALES_FINISH_MANAGER:
                        ArrayList<SupervisorSales> mManagerList = (ArrayList<SupervisorSales>) m.obj;
                        // manager is the id stored by fetchManagerProducts.
                        mListener.onManagerSalesFinished(mFetchType, mManagerList, manager);
                        break;
                    case MSG_SALES_FINISH_LEADER_HOME:
                        ArrayList<AreaSalesHome> listHome = (ArrayList<AreaSalesHome>) m.obj;
                        mListener.onLeaderSalesHomeFinished(mFetchType, listHome);
                        break;
                    case MSG_PRODUCT_FINISH_LEADER_HOME:
                        ArrayList<ProductSales> productSalesListHome = (ArrayList<ProductSales>) m.obj;
                        // productPlatform is the platform given to fetchLeaderHomeProducts; it was
                        // never sent to the server.
                        mListener.onLeaderProductHomeFinished(mFetchType,
                                productPlatform, productSalesListHome);
                        break;
                    case MSG_PRODUCT_BY_AREA_FINISH_LEADER_HOME:
                        ArrayList<ProductSales> productSalesListByAreaHome = (ArrayList<ProductSales>) m.obj;
                        mListener.onLeaderProductByAreaHomeFinished(mFetchType,
                                productPlatform, productSalesListByAreaHome);
                        break;
                    case MSG_PRODUCT_BY_AREA_FINISH_LEADER:
                        ArrayList<ProductSales> productSalesListByArea = (ArrayList<ProductSales>) m.obj;
                        // mFetchType here is left from an earlier fetch, because
                        // fetchLeaderProductsByArea does not set it.
                        mListener.onLeaderProductByAreaFinished(mFetchType,
                                productPlatform, currentArea, productSalesListByArea);
                        break;

                }
            } else {
                // Reached when mContext or mActivity is null. The payload is discarded and no
                // callback runs.
                Log.d(LOG_TAG, "can not handle message now!");
            }
        }
    }
}
