/*
 * Exercises each web service request class by hand: every public method starts a new thread,
 * builds one request object with fixed arguments, passes it to ApiUtils.getObjectFromApi and casts
 * the result to the matching response type. The methods share no state and need no call order.
 * Each one returns at once, and all output goes to the debug log under one tag. A null response is
 * skipped without a log line, and a nonzero returnCode is logged alone. Only a returnCode of 0
 * leads to reading fields, usually from the first element of a list or array. Any exception inside
 * the thread is caught and logged, and the thread then ends.
 */
package com.teltario.cntermclient.utils;

import android.util.Log;

import com.teltario.cntermclient.webservice.ApiUtils;
import com.teltario.cntermclient.webservice.api.manager.AreaSalesApi;
import com.teltario.cntermclient.webservice.api.manager.DistrictSalesApi;
import com.teltario.cntermclient.webservice.api.seller.OrderInfoApi;
import com.teltario.cntermclient.webservice.api.seller.SellerInfoApi;
import com.teltario.cntermclient.webservice.api.seller.SimpleOrderListApi;
import com.teltario.cntermclient.webservice.api.store.ModelSalesApi;
import com.teltario.cntermclient.webservice.api.store.ProductSalesApi;
import com.teltario.cntermclient.webservice.api.store.StoreInfoApi;
import com.teltario.cntermclient.webservice.api.supervisor.SupervisorInfoApi;
import com.teltario.cntermclient.webservice.api.supervisor.SupervisorSalesApi;
import com.teltario.cntermclient.webservice.dataclass.ProductSales;
import com.teltario.cntermclient.webservice.response.manager.AreaSalesResponse;
import com.teltario.cntermclient.webservice.response.manager.DistrictSalesResponse;
import com.teltario.cntermclient.webservice.response.product.ModelSalesResponse;
import com.teltario.cntermclient.webservice.response.product.ProductSalesResponse;
import com.teltario.cntermclient.webservice.response.seller.OrderInfoResponse;
import com.teltario.cntermclient.webservice.response.seller.SellerInfoResponse;
import com.teltario.cntermclient.webservice.response.seller.SimpleOrderListResponse;
import com.teltario.cntermclient.webservice.response.store.StoreInfoResponse;
import com.teltario.cntermclient.webservice.response.supervisor.SupervisorSalesResponse;

import java.util.List;

public class ApiTest {
    /**
     * Const.LOG_TAG is "CNTerm.", so every log line here is tagged "CNTerm.ApiTest ", trailing
     * space included; the whole expression is a compile-time constant, so reading it does not
     * initialize Const.
     */
    private static final String LOG_TAG = Const.LOG_TAG + "ApiTest ";

    /**
     * Requests order "111" on a fresh thread, so this returns before the request completes and
     * hands the caller nothing back.
     */
    public static void getOrderInfo() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The cast throws ClassCastException if another response type comes back; that
                    // lands in the catch below like any other failure.
                    OrderInfoResponse result =
                            (OrderInfoResponse)ApiUtils.getObjectFromApi(new OrderInfoApi("111"));;
                    // A null result ends the thread silently, without even the return code being
                    // logged.
                    if (result != null) {
                        int rc = result.returnCode;
                        Log.d(LOG_TAG, "getOrderInfo: " + rc);
                        // Nested fields are read only on returnCode 0; detailOrderInfo and each of
                        // its sellerInfo, storeInfo and productInfo parts must be non-null, or the
                        // NullPointerException is caught and the lines already printed stay in the
                        // log.
                        if (rc == 0) {
                            Log.d(LOG_TAG, "getOrderInfo: " + result.detailOrderInfo.createDate);
                            Log.d(LOG_TAG, "getOrderInfo: " + result.detailOrderInfo.sellerInfo.name);
                            Log.d(LOG_TAG, "getOrderInfo: " + result.detailOrderInfo.storeInfo.shopName);
                            Log.d(LOG_TAG, "getOrderInfo: " + result.detailOrderInfo.productInfo.modelName);
                        }
                    }
                } catch (Exception ex) {
                    // Catching Exception covers network, cast, null and index failures alike; only
                    // the exception's toString is logged, with no stack trace, and nothing is
                    // rethrown.
                    Log.d(LOG_TAG, "getOrderInfo Exception: "+ex);
                }
            }
        }).start();
    }

    /**
     * Same pattern for store "111": logs the store name and the first seller entry.
     */
    public static void getStoreInfo() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    StoreInfoResponse result =
                            (StoreInfoResponse)ApiUtils.getObjectFromApi(new StoreInfoApi("111"));;
                    if (result != null) {
                        int rc = result.returnCode;
                        Log.d(LOG_TAG, "getStoreInfo: " + rc);
                        if (rc == 0) {
                            Log.d(LOG_TAG, "getStoreInfo: " + result.storeInfo.name);
                            // Indexing [0] needs a non-empty sellerList; an empty array throws
                            // ArrayIndexOutOfBoundsException, which the catch logs.
                            Log.d(LOG_TAG, "getStoreInfo: " + result.storeInfo.sellerList[0]);
                        }
                    }
                } catch (Exception ex) {
                    Log.d(LOG_TAG, "getStoreInfo Exception: "+ex);
                }
            }
        }).start();
    }

    /**
     * Same pattern for seller "111", logging only the first associationPersons entry.
     */
    public static void getSellerInfo() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    SellerInfoResponse result =
                            (SellerInfoResponse)ApiUtils.getObjectFromApi(new SellerInfoApi("111"));;
                    if (result != null) {
                        int rc = result.returnCode;
                        Log.d(LOG_TAG, "getSellerInfo: " + rc);
                        if (rc == 0) {
                            Log.d(LOG_TAG, "getSellerInfo: " + result.sellerInfo.associationPersons[0]);
                        }
                    }
                } catch (Exception ex) {
                    Log.d(LOG_TAG, "getSellerInfo Exception: "+ex);
                }
            }
        }).start();
    }

    /**
     * Sends a SupervisorInfoApi request for "111" and reads the reply through SellerInfoResponse,
     * logging the sellerInfo name and the first associationStores entry.
     */
    public static void getSupervisorInfo() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    SellerInfoResponse result =
                            (SellerInfoResponse)ApiUtils.getObjectFromApi(new SupervisorInfoApi("111"));;
                    if (result != null) {
                        int rc = result.returnCode;
                        Log.d(LOG_TAG, "getSupervisorInfo: " + rc);
                        if (rc == 0) {
                            Log.d(LOG_TAG, "getSupervisorInfo: " + result.sellerInfo.name);
                            Log.d(LOG_TAG, "getSupervisorInfo: " + result.sellerInfo.associationStores[0]);
                        }
                    }
                } catch (Exception ex) {
                    Log.d(LOG_TAG, "getSupervisorInfo Exception: "+ex);
                }
            }
        }).start();
    }

    /**
     * Requests area sales with the two date strings passed exactly as written, then logs
     * storeInfo.count of the first list element.
     */
    public static void getAreaSales() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Passes null as the area array, the one difference from getDistrictSales,
                    // which sends four entries.
                    String[] area = null;
                    AreaSalesResponse result =
                            (AreaSalesResponse)ApiUtils.getObjectFromApi(
                                    new AreaSalesApi(area, "2017-05-04", "2017-06-015"));;
                    if (result != null) {
                        int rc = result.returnCode;
                        Log.d(LOG_TAG, "getAreaSales: " + rc);
                        if (rc == 0) {
                            // get(0) throws IndexOutOfBoundsException on an empty list, and a null
                            // list or storeInfo throws NullPointerException; both are caught.
                            Log.d(LOG_TAG, "getAreaSales: " + result.areaSalesList.get(0).storeInfo.count);
                        }
                    }
                } catch (Exception ex) {
                    Log.d(LOG_TAG, "getAreaSales Exception: "+ex);
                }
            }
        }).start();
    }

    /**
     * Requests district sales for a four-entry area array, the same two date strings and the type
     * string "store", then logs the first district's name.
     */
    public static void getDistrictSales() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String[] area = {"0", "1", "1", "0"};
                    DistrictSalesResponse result =
                            (DistrictSalesResponse)ApiUtils.getObjectFromApi(
                                    new DistrictSalesApi(area, "2017-05-04", "2017-06-015", "store"));;
                    if (result != null) {
                        int rc = result.returnCode;
                        Log.d(LOG_TAG, "getDistrictSales: " + rc);
                        if (rc == 0) {
                            Log.d(LOG_TAG, "getDistrictSales: " + result.districtSalesList.get(0).name);
                        }
                    }
                } catch (Exception ex) {
                    Log.d(LOG_TAG, "getDistrictSales Exception: "+ex);
                }
            }
        }).start();
    }

    /**
     * Requests model sales for "111" between two dates, filtered by a two-name products array,
     * then looks products up by series.
     */
    public static void getModelSalesApi() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String[] products = {"aaa", "bbb"};
                    ModelSalesResponse result =
                            (ModelSalesResponse)ApiUtils.getObjectFromApi(
                                    new ModelSalesApi("111", "2017-05-04", "2017-06-16", products));;
                    if (result != null) {
                        int rc = result.returnCode;
                        Log.d(LOG_TAG, "getModelSalesApi: " + rc);
                        if (rc == 0) {
                            // Two-step lookup: the first name in seriesList is the key into
                            // productSalesMap. If seriesList is ["X"], the list stored under "X"
                            // is fetched and its first ProductSales is logged.
                            String key = result.modelSales.seriesList[0];
                            Log.d(LOG_TAG, "getModelSalesApi: " + key);
                            // Map.get returns null for a key with no entry, so the get(0) below
                            // then throws NullPointerException, which the catch logs.
                            List<ProductSales> productSalesList = result.modelSales.productSalesMap.get(key);
                            Log.d(LOG_TAG, "getModelSalesApi: " + productSalesList.get(0).sales);
                            Log.d(LOG_TAG, "getModelSalesApi: " + productSalesList.get(0).id);
                            Log.d(LOG_TAG, "getModelSalesApi: " + productSalesList.get(0).name);
                        }
                    }
                } catch (Exception ex) {
                    Log.d(LOG_TAG, "getModelSalesApi Exception: "+ex);
                }
            }
        }).start();
    }

    /**
     * Requests product sales for "111" over a date range and logs the name, id and sales of the
     * first ProductSales in the list.
     */
    public static void getProductSalesApi() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    ProductSalesResponse result =
                            (ProductSalesResponse)ApiUtils.getObjectFromApi(
                                    new ProductSalesApi("111", "2017-05-04", "2017-06-16"));;
                    if (result != null) {
                        int rc = result.returnCode;
                        Log.d(LOG_TAG, "getProductSalesApi: " + rc);
                        if (rc == 0) {
                            Log.d(LOG_TAG, "getProductSalesApi: " + result.productSalesList.get(0).name);
                            Log.d(LOG_TAG, "getProductSalesApi: " + result.productSalesList.get(0).id);
                            Log.d(LOG_TAG, "getProductSalesApi: " + result.productSalesList.get(0).sales);
                        }
                    }
                } catch (Exception ex) {
                    Log.d(LOG_TAG, "getProductSalesApi Exception: "+ex);
                }
            }
        }).start();
    }

    /**
     * Requests the simple order list with two ids, a date range and null as the last argument,
     * then logs four fields of the first entry.
     */
    public static void getSimpleOrderListApi() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String[] products = {"aaa", "bbb"};
                    SimpleOrderListResponse result =
                            (SimpleOrderListResponse)ApiUtils.getObjectFromApi(
                                    new SimpleOrderListApi("111", "222", "2017-05-04", "2017-06-16", null));;
                    if (result != null) {
                        int rc = result.returnCode;
                        Log.d(LOG_TAG, "getSimpleOrderListApi: " + rc);
                        if (rc == 0) {
                            // Every field comes from the first element of simpleOrderInfo, so an
                            // empty list throws IndexOutOfBoundsException into the catch.
                            Log.d(LOG_TAG, "getSimpleOrderListApi: " + result.simpleOrderInfo.get(0).createDate);
                            Log.d(LOG_TAG, "getSimpleOrderListApi: " + result.simpleOrderInfo.get(0).model);
                            Log.d(LOG_TAG, "getSimpleOrderListApi: " + result.simpleOrderInfo.get(0).orderId);
                            Log.d(LOG_TAG, "getSimpleOrderListApi: " + result.simpleOrderInfo.get(0).series);
                        }
                    }
                } catch (Exception ex) {
                    Log.d(LOG_TAG, "getSimpleOrderListApi Exception: "+ex);
                }
            }
        }).start();
    }

    /**
     * Requests supervisor sales for "111" over a date range and logs the sales, store name and
     * seller name of the first supervisorSalesList entry.
     */
    public static void getSupervisorSalesApi() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String[] products = {"aaa", "bbb"};
                    SupervisorSalesResponse result =
                            (SupervisorSalesResponse)ApiUtils.getObjectFromApi(
                                    new SupervisorSalesApi("111", "2017-05-04", "2017-06-16"));;
                    if (result != null) {
                        int rc = result.returnCode;
                        Log.d(LOG_TAG, "getSupervisorSalesApi: " + rc);
                        if (rc == 0) {
                            Log.d(LOG_TAG, "getSupervisorSalesApi: " + result.supervisorSalesList.get(0).sales);
                            Log.d(LOG_TAG, "getSupervisorSalesApi: " + result.supervisorSalesList.get(0).storeName);
                            Log.d(LOG_TAG, "getSupervisorSalesApi: " + result.supervisorSalesList.get(0).sellerName);
                        }
                    }
                } catch (Exception ex) {
                    Log.d(LOG_TAG, "getSupervisorSalesApi Exception: "+ex);
                }
            }
        }).start();
    }
}
