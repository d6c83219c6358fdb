/*
 * Runs sales, product, model, info and order queries against the web service on background
 * threads, and hands each result to a listener on the thread that created the fetcher. Every fetch
 * method works the same way. It returns at once if the shared static isFetching flag is set.
 * Otherwise it sets the flag, records a fetch type and whatever the callback will need in instance
 * fields, and starts a thread that calls ApiUtils.getObjectFromApi. That thread wraps the outcome
 * in a Message whose what is a private MSG_ code and whose obj is the payload, a boxed return code
 * or the exception, and SalesInquireHandler switches on what to call the matching
 * OnFetchFinishListener method. The flag is cleared only by the constructor or setFetchingStatus,
 * so the caller must clear it before another fetch is accepted.
 */
package com.teltario.cntermclient.sales;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.teltario.cntermclient.webservice.ApiUtils;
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
 * Couples one fragment and one listener to a Handler. The public fields hold the context of the
 * latest accepted fetch, and the handler reads them back when a result arrives. If a second fetch
 * is accepted before the first result is delivered, it overwrites what the first callback
 * receives.
 */
public class SalesInquireFetcher {

	/**
	 * Resolves to "CNTerm.SalesInquireFetcher"; every Log.d call in this class uses it.
	 */
	public static String LOG_TAG = "CNTerm."+SalesInquireFetcher.class.getSimpleName();

    /**
     * Message.what codes posted by the worker threads and switched on in SalesInquireHandler. Each
     * value must stay unique across the whole set, including 23 to 25 and 100 to 101, or a result
     * would be routed to the wrong listener callback.
     */
    private static final int MSG_SALES_FINISH_LEADER = 0;
    private static final int MSG_PRODUCT_FINISH_LEADER = 1;
    private static final int MSG_SALES_FINISH_COUNTY_SHOP = 2;
    private static final int MSG_PRODUCT_FINISH_COUNTY_SHOP = 3;
    private static final int MSG_SALES_FINISH_COUNTY_MANAGER = 4;
    private static final int MSG_PRODUCT_FINISH_COUNTY_MANAGER = 5;
    private static final int MSG_SALES_FINISH_COUNTY_PROMOTER = 6;
    private static final int MSG_PRODUCT_FINISH_COUNTY_PROMOTER = 7;
    private static final int MSG_PRODUCT_FINISH_SINGLE_SHOP = 8;
    private static final int MSG_PRODUCT_FINISH_SINGLE_MANAGER = 9;
    private static final int MSG_PRODUCT_FINISH_SINGLE_PROMOTER = 10;
    private static final int MSG_PRODUCT_FINISH_SINGLE_PROMOTER_MODEL = 11;
    private static final int MSG_PRODUCT_FINISH_LEADER_AREA_MODEL = 12;
    private static final int MSG_PRODUCT_FINISH_SINGLE_MANAGER_MODEL = 13;
    private static final int MSG_PRODUCT_FINISH_SINGLE_STORE_MODEL = 14;
    private static final int MSG_INFO_FINISH_SHOP = 15;
    private static final int MSG_INFO_FINISH_MANAGER = 16;
    private static final int MSG_INFO_FINISH_PROMOTER = 17;
    private static final int MSG_INFO_FINISH_DETAIL = 18;
    private static final int MSG_SALES_FINISH_MANAGER = 19;
    private static final int MSG_PRODUCT_FINISH_DETAIL_LIST = 20;
    /**
     * Carries the caught Exception as obj and is delivered as onErr.
     */
    private static final int MSG_ERROR = 21;
    /**
     * Carries the non-zero return code boxed as an Integer, which the handler unboxes for
     * onRequestErr.
     */
    private static final int MSG_REQUEST_ERROR = 22;

    /**
     * Posted by fetchDistrictSales and fetchDistrictHomeSales. Unlike the COUNTY codes, their
     * callbacks also receive productPlatform.
     */
    private static final int MSG_SALES_FINISH_MODEL_SHOP = 23;
    private static final int MSG_SALES_FINISH_MODEL_MANAGER = 24;
    private static final int MSG_SALES_FINISH_MODEL_PROMOTER = 25;

    /**
     * Used only by the two leader home fetches, whose API objects take no area argument.
     */
    private static final int MSG_SALES_FINISH_LEADER_HOME = 100;
    private static final int MSG_PRODUCT_FINISH_LEADER_HOME = 101;

    /**
     * Fetch types chosen by the caller and echoed back in every list callback and both error
     * callbacks. This class compares only ADAPTER_TYPE_PROMOTER_PRODUCT and
     * ADAPTER_TYPE_PROMOTER_PRODUCT_MODEL against a fetch type, and ADAPTER_TYPE_PLATFORM is only
     * the initial value of mFetchType.
     */
    public static final int ADAPTER_TYPE_PLATFORM = 0;
    public static final int ADAPTER_TYPE_PROVINCE = 1;
    public static final int ADAPTER_TYPE_CITY = 2;
    public static final int ADAPTER_TYPE_COUNTY = 3;
    public static final int ADAPTER_TYPE_DIMEN_SHOP = 4;
    public static final int ADAPTER_TYPE_DIMEN_MANAGER = 5;
    public static final int ADAPTER_TYPE_DIMEN_PROMOTER = 6;
    public static final int ADAPTER_TYPE_MANAGER_SHOP_DETAIL = 7;
    public static final int ADAPTER_TYPE_MANAGER = 8;
    public static final int ADAPTER_TYPE_PROMOTER_PRODUCT = 9;
    public static final int ADAPTER_TYPE_PROMOTER_PRODUCT_MODEL = 10;
    public static final int ADAPTER_TYPE_DETAIL = 11;

    /**
     * Type values sent to the district APIs and used as switch labels on the worker thread. A type
     * other than these three gets no success message. A null type throws inside the try and is
     * reported through MSG_ERROR.
     */
    public static final String TYPE_SHOP = "store";
    public static final String TYPE_MANAGER = "supervisor";
    public static final String TYPE_PROMOTER = "seller";

    /**
     * Created in the constructor with no Looper argument, so it binds to the constructing thread's
     * Looper. That thread must have one, and every listener callback runs on it.
     */
    SalesInquireHandler mHandler = null;
    /**
     * Receives every result; the handler calls it without a null check, so it must be non-null
     * whenever the fragment and its activity are present.
     */
    public OnFetchFinishListener mListener = null;
    /**
     * Used to clear list data before some fetches and, through getActivity(), to decide whether a
     * delivered message is handled at all.
     */
    SalesInquireFragment mFragment = null;
    public Context mContext = null;
    /**
     * Label handed back to callbacks as their platform argument. The single shop, manager and
     * promoter fetches store the entity's name here instead of a platform.
     */
    public String productPlatform = null;
    /**
     * Set per fetch and passed to onErr and onRequestErr so the listener can tell what kind of
     * view the failed fetch belonged to. Fetches that do not set it leave the previous value.
     */
    public boolean isShowProduct = false;

    /**
     * Static, so every instance shares it: a fetch in progress on one fetcher blocks fetches on
     * all others, and constructing a new fetcher clears it. Nothing in this class clears it when a
     * result arrives; setFetchingStatus is the only other way.
     */
    public static boolean isFetching = false;
    /**
     * Set on each accepted fetch and read when the result is delivered, not when it is posted. The
     * info fetches set it to -1, which matches no ADAPTER_TYPE value.
     */
    public int mFetchType = ADAPTER_TYPE_PLATFORM;
    /**
     * Written only by fetchLeaderProducts and echoed to onLeaderProductFinished.
     */
    public String[] currentArea = null;
    /**
     * Written only by fetchSingleShopProducts; otherwise it keeps the id from the last shop
     * product fetch.
     */
    public String currentShopId = null;
    /**
     * Written by fetchSinglePromoterProducts and fetchProductsModelSinglePromoter with the id
     * exactly as passed in.
     */
    public String currentPromoterId = null;
    /**
     * Written by fetchSingleManagerProducts and fetchProductsModelSingleManager and returned to
     * their two callbacks.
     */
    public String currentManagerId = null;
    /**
     * Supervisor id from fetchManagerProducts, returned as the last argument of
     * onManagerSalesFinished.
     */
    public String manager = null;

	/**
	 * Resets the shared isFetching flag, which drops the guard of any fetch still running on
	 * another instance, and builds the handler on the calling thread. The fragment may be null;
	 * list clearing is then skipped and every delivered message is dropped.
	 */
	public SalesInquireFetcher(Context context, SalesInquireFragment fragment, OnFetchFinishListener listener) {
        mContext = context;
        mListener = listener;
        mFragment = fragment;
        isFetching = false;
        mHandler = new SalesInquireHandler();
	}

    /**
     * Fetches area sales for the date range with no area filter and delivers them to
     * onLeaderSalesHomeFinished. A non-zero return code becomes onRequestErr, an exception becomes
     * onErr, and a null response produces no callback at all.
     */
    public void fetchLeaderHomeSales(final int fetchType, final String startDate, final String endDate) {
        Log.d(LOG_TAG, "fetchLeaderHomeSales , time:" + startDate + "~ " + endDate);
        // A call made while any fetch holds the flag is dropped without any callback.
        if (!isFetching) {
            isFetching = true;
            mFetchType = fetchType;
            // Set before the request so that a failure callback reports a non-product view.
            isShowProduct = false;
            // Clearing happens on the calling thread before the request starts, so the list is
            // already empty while the request is in flight.
            if (mFragment != null) {
                mFragment.clearListData();
            }
            // A new thread per fetch; nothing keeps a reference to it, so it cannot be cancelled.
            // If the fragment goes away meanwhile, the handler discards its message.
            new Thread(new Runnable() {
                public void run() {
                    try {
                        // Blocking network call made on the worker thread. A response of another
                        // class makes the cast throw ClassCastException, which the catch turns
                        // into MSG_ERROR.
                        AreaSalesHomeResponse response = (AreaSalesHomeResponse) ApiUtils.getObjectFromApi(new AreaSalesHomeApi(startDate, endDate));
                        if (response != null) {
                            int code = response.returnCode;
                            Log.d(LOG_TAG, "fetchLeaderSales: returnCode = " + code);
                            // Zero is the only success code; any other value is passed on
                            // unchanged as the request error.
                            if (code == 0) {
                                List<AreaSalesHome> mAreaSalesList = response.areaSalesList;
                                // The list travels as Message.obj, and the handler casts it to
                                // ArrayList, so the response list must be an ArrayList.
                                mHandler.obtainMessage(MSG_SALES_FINISH_LEADER_HOME, mAreaSalesList).sendToTarget();
                            } else {
                                // The cast boxes the code so it can travel as Message.obj.
                                mHandler.obtainMessage(MSG_REQUEST_ERROR, (Integer)code).sendToTarget();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.d(LOG_TAG, "e:" + e);
                        // Any failure in the request, the cast or the field reads ends here and is
                        // reported to the listener, while the fetching flag stays set.
                        mHandler.obtainMessage(MSG_ERROR, (Exception)e).sendToTarget();
                    }
                }
            }).start();
        }
    }

	/**
	 * Same flow as fetchLeaderHomeSales, but filtered by the area array and delivered to
	 * onLeaderSalesFinished. Unlike fetchLeaderProducts, it does not store the area.
	 */
	public void fetchLeaderSales(final int fetchType, final String[] area, final String startDate, final String endDate) {
        Log.d(LOG_TAG, "fetchLeaderSales , time:"+startDate+"~ "+endDate);
		if (!isFetching) {
			isFetching = true;
            mFetchType = fetchType;
            isShowProduct = false;
            if (mFragment != null) {
                mFragment.clearListData();
            }
            new Thread(new Runnable() {
				public void run() {
					try {
						AreaSalesResponse response = (AreaSalesResponse) ApiUtils.getObjectFromApi(new AreaSalesApi(area, startDate, endDate));
						if (response != null) {
							int code = response.returnCode;
							Log.d(LOG_TAG, "fetchLeaderSales: returnCode = "+code);
							if (code == 0) {
								List<AreaSales> mAreaSalesList = response.areaSalesList;
								mHandler.obtainMessage(MSG_SALES_FINISH_LEADER, mAreaSalesList).sendToTarget();
							} else {
                                mHandler.obtainMessage(MSG_REQUEST_ERROR, (Integer)code).sendToTarget();
                            }
						}
					} catch (Exception e) {
						e.printStackTrace();
                        Log.d(LOG_TAG, "e:" + e);
						mHandler.obtainMessage(MSG_ERROR, (Exception)e).sendToTarget();
					}
				}
			}).start();
		}
	}

    /**
     * Fetches product sales with no area filter and delivers them, with the given platform, to
     * onLeaderProductHomeFinished. It marks the view as a product view and, unlike the sales
     * fetches, leaves the fragment's list untouched.
     */
    public void fetchLeaderHomeProducts(final int fetchType, final String platform, final String startDate, final String endDate) {
        Log.d(LOG_TAG, "fetchLeaderHomeProducts , mPlatform = "+platform+", time:"+startDate+"~ "+endDate);
        if (!isFetching) {
            isFetching = true;
            mFetchType = fetchType;
            isShowProduct = true;
            // Saved only so the handler can hand it back; the request does not send it.
            productPlatform = platform;
            new Thread(new Runnable() {
                public void run() {
                    try {
                        ProductSalesResponse response = (ProductSalesResponse) ApiUtils.getObjectFromApi(new ProductSalesHomeApi(startDate, endDate));
                        if (response != null) {
                            int code = response.returnCode;
                            Log.d(LOG_TAG, "fetchLeaderHomeProducts: code = "+code);
                            if (code == 0) {
                                mHandler.obtainMessage(MSG_PRODUCT_FINISH_LEADER_HOME, response.productSalesList).sendToTarget();
                            } else {
                                mHandler.obtainMessage(MSG_REQUEST_ERROR, (Integer)code).sendToTarget();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.d(LOG_TAG, "fetchLeaderHomeProducts Exception: "+e);
                        mHandler.obtainMessage(MSG_ERROR, (Exception)e).sendToTarget();
                    }
                }
            }).start();
        }
    }

	/**
	 * Area-filtered counterpart of fetchLeaderHomeProducts. It saves the area in currentArea so
	 * that onLeaderProductFinished receives both the platform and the area that were requested.
	 */
	public void fetchLeaderProducts(final int fetchType, final String platform, final String[] area, final String startDate, final String endDate) {
        Log.d(LOG_TAG, "fetchLeaderProducts , mPlatform = "+platform+", time:"+startDate+"~ "+endDate);
		if (!isFetching) {
			isFetching = true;
            mFetchType = fetchType;
            isShowProduct = true;
            productPlatform = platform;
            // The array reference is kept, not copied, so any later change the caller makes to the
            // array shows up in the callback.
            currentArea = area;
			new Thread(new Runnable() {
				public void run() {
					try {
						ProductSalesResponse response = (ProductSalesResponse) ApiUtils.getObjectFromApi(new ProductSalesApi(area, startDate, endDate));
						if (response != null) {
							int code = response.returnCode;
                            Log.d(LOG_TAG, "fetchLeaderProducts: code = "+code);
							if (code == 0) {
								mHandler.obtainMessage(MSG_PRODUCT_FINISH_LEADER, response.productSalesList).sendToTarget();
							} else {
                                mHandler.obtainMessage(MSG_REQUEST_ERROR, (Integer)code).sendToTarget();
                            }
						}
					} catch (Exception e) {
						e.printStackTrace();
                        Log.d(LOG_TAG, "fetchLeaderProducts Exception: "+e);
						mHandler.obtainMessage(MSG_ERROR, (Exception)e).sendToTarget();
					}
				}
			}).start();
		}
	}

	/**
	 * Fetches district sales of one type and delivers them to one of three county callbacks chosen
	 * by that type. It clears the list first and marks the view as non-product.
	 */
	public void fetchCountySales(final int fetchType, final String[] area, final String startDate, final String endDate, final String type) {
        Log.d(LOG_TAG, "fetchCountySales  , type = " + type+", time:"+startDate+"~ "+endDate);
		if (!isFetching) {
			isFetching = true;
            mFetchType = fetchType;
            isShowProduct = false;
            if (mFragment != null) {
                mFragment.clearListData();
            }
			new Thread(new Runnable() {
				public void run() {
					try {
						DistrictSalesResponse response = (DistrictSalesResponse) ApiUtils.getObjectFromApi(new DistrictSalesApi(area, startDate, endDate, type));
						if (response != null) {
							int code = response.returnCode;
							Log.d(LOG_TAG, "fetchCountySales: resultCode = "+code);
							if (code == 0) {
								// Example: type "supervisor" (TYPE_MANAGER) posts
								// MSG_SALES_FINISH_COUNTY_MANAGER, which reaches
								// onCountyManagerSalesFinished. Any other string posts nothing, so
								// the listener gets no callback.
								switch (type) {
									case TYPE_SHOP :
										mHandler.obtainMessage(MSG_SALES_FINISH_COUNTY_SHOP, response.districtSalesList).sendToTarget();
										break;
									case TYPE_MANAGER :
										mHandler.obtainMessage(MSG_SALES_FINISH_COUNTY_MANAGER, response.districtSalesList).sendToTarget();
										break;
									case TYPE_PROMOTER :
										mHandler.obtainMessage(MSG_SALES_FINISH_COUNTY_PROMOTER, response.districtSalesList).sendToTarget();
										break;
								}
							} else {
                                mHandler.obtainMessage(MSG_REQUEST_ERROR, (Integer)code).sendToTarget();
                            }
						}
					} catch (Exception e) {
						e.printStackTrace();
                        Log.d(LOG_TAG, "fetchCountyShopSales Exception: "+e);
						mHandler.obtainMessage(MSG_ERROR, (Exception)e).sendToTarget();
					}
				}
			}).start();
		}
	}

    /**
     * Fetches district sales of one type with no area argument and routes them by type to the
     * model callbacks, which also receive platform. It does not clear the fragment's list.
     */
    public void fetchDistrictHomeSales(final int fetchType, final String startDate, final String endDate, final String type,
                                       final String platform) {
        Log.d(LOG_TAG, "fetchDistrictHomeSales  , type = " + type+", time:"+startDate+"~ "+endDate);
        if (!isFetching) {
            isFetching = true;
            mFetchType = fetchType;
            isShowProduct = false;
            // Stored even though isShowProduct is false, because the three model callbacks take it
            // as their platform argument.
            productPlatform = platform;
            new Thread(new Runnable() {
                public void run() {
                    try {
                        DistrictSalesResponse response = (DistrictSalesResponse) ApiUtils.getObjectFromApi(new DistrictSalesHomeApi(startDate, endDate, type));
                        if (response != null) {
                            int code = response.returnCode;
                            Log.d(LOG_TAG, "fetchDistrictHomeSales: resultCode = " + code);
                            if (code == 0) {
                                switch (type) {
                                    case TYPE_SHOP:
                                        mHandler.obtainMessage(MSG_SALES_FINISH_MODEL_SHOP, response.districtSalesList).sendToTarget();
                                        break;
                                    case TYPE_MANAGER:
                                        mHandler.obtainMessage(MSG_SALES_FINISH_MODEL_MANAGER, response.districtSalesList).sendToTarget();
                                        break;
                                    case TYPE_PROMOTER:
                                        mHandler.obtainMessage(MSG_SALES_FINISH_MODEL_PROMOTER, response.districtSalesList).sendToTarget();
                                        break;
                                }
                            } else {
                                mHandler.obtainMessage(MSG_REQUEST_ERROR, (Integer)code).sendToTarget();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.d(LOG_TAG, "fetchDistrictHomeSales Exception: " + e);
                        mHandler.obtainMessage(MSG_ERROR, (Exception) e).sendToTarget();
                    }
                }
            }).start();
        }
    }

    /**
     * Area-filtered version of fetchDistrictHomeSales. It uses the same DistrictSalesApi as
     * fetchCountySales, but differs in three ways: it posts the model messages, saves platform and
     * leaves the list uncleared.
     */
    public void fetchDistrictSales(final int fetchType, final String[] area, final String startDate, final String endDate, final String type,
                                   final String platform) {
        Log.d(LOG_TAG, "fetchDistrictSales  , type = " + type+", time:"+startDate+"~ "+endDate);
        if (!isFetching) {
            isFetching = true;
            mFetchType = fetchType;
            isShowProduct = false;
            productPlatform = platform;
            new Thread(new Runnable() {
                public void run() {
                    try {
                        DistrictSalesResponse response = (DistrictSalesResponse) ApiUtils.getObjectFromApi(new DistrictSalesApi(area, startDate, endDate, type));
                        if (response != null) {
                            int code = response.returnCode;
                            Log.d(LOG_TAG, "fetchDistrictSales: resultCode = " + code);
                            if (code == 0) {
                                // Same routing as fetchDistrictHomeSales; an unknown type posts
                                // nothing.
                                switch (type) {
                                    case TYPE_SHOP:
                                        mHandler.obtainMessage(MSG_SALES_FINISH_MODEL_SHOP, response.districtSalesList).sendToTarget();
                                        break;
                                    case TYPE_MANAGER:
                                        mHandler.obtainMessage(MSG_SALES_FINISH_MODEL_MANAGER, response.districtSalesList).sendToTarget();
                                        break;
                                    case TYPE_PROMOTER:
                                        mHandler.obtainMessage(MSG_SALES_FINISH_MODEL_PROMOTER, response.districtSalesList).sendToTarget();
                                        break;
                                }
                            } else {
                                mHandler.obtainMessage(MSG_REQUEST_ERROR, (Integer)code).sendToTarget();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.d(LOG_TAG, "fetchDistrictSales Exception: " + e);
                        mHandler.obtainMessage(MSG_ERROR, (Exception) e).sendToTarget();
                    }
                }
            }).start();
        }
    }

    /**
     * Requests product sales for one store through the store package's ProductSalesApi and
     * delivers them to onSingleShopProductFinished with the shop name and id.
     */
    public void fetchSingleShopProducts(final int fetchType, final String id, final String shopName, final String startDate, final String endDate) {
        Log.d(LOG_TAG, "fetchSingleShopProducts id = "+id+", shopName = "+shopName+", time:"+startDate+"~ "+endDate);
        if (!isFetching) {
            isFetching = true;
            mFetchType = fetchType;
            // The shop name fills the platform slot, so the callback's platform argument is the
            // name passed here.
            productPlatform = shopName;
            currentShopId = id;
            isShowProduct = true;
            new Thread(new Runnable() {
                public void run() {
                    try {
                        // An empty id is sent as "0", and a null id is sent unchanged because
                        // "".equals(null) is false. currentShopId keeps the original value, so for
                        // an empty id the callback sees "" even though "0" was requested.
                        ProductSalesResponse response = (ProductSalesResponse) ApiUtils.getObjectFromApi(new com.teltario.cntermclient.webservice.api.store.ProductSalesApi(("".equals(id)? "0" : id), startDate, endDate));
                        if (response != null) {
                            int code = response.returnCode;
                            Log.d(LOG_TAG, "fetchSingleShopProducts: "+code);
                            if (code == 0) {
                                mHandler.obtainMessage(MSG_PRODUCT_FINISH_SINGLE_SHOP, response.productSalesList).sendToTarget();
                            } else {
                                mHandler.obtainMessage(MSG_REQUEST_ERROR, (Integer)code).sendToTarget();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.d(LOG_TAG, "fetchSingleShopProducts Exception: "+e);
                        mHandler.obtainMessage(MSG_ERROR, (Exception)e).sendToTarget();
                    }
                }
            }).start();
        }
    }

    /**
     * Supervisor counterpart of fetchSingleShopProducts. The manager name comes back as platform
     * and the id as currentManagerId.
     */
    public void fetchSingleManagerProducts(final int fetchType, final String id, final String managerName, final String startDate, final String endDate) {
        Log.d(LOG_TAG, "fetchSingleManagerProducts id = "+id+", managerName = "+managerName+", time:"+startDate+"~ "+endDate);
        if (!isFetching) {
            isFetching = true;
            mFetchType = fetchType;
            productPlatform = managerName;
            currentManagerId = id;
            isShowProduct = true;
            new Thread(new Runnable() {
                public void run() {
                    try {
                        // Unlike the store and seller requests, the id is sent exactly as given,
                        // with no mapping of "" to "0".
                        ProductSalesResponse response = (ProductSalesResponse) ApiUtils.getObjectFromApi(new com.teltario.cntermclient.webservice.api.supervisor.ProductSalesApi(id, startDate, endDate));
                        if (response != null) {
                            int code = response.returnCode;
                            Log.d(LOG_TAG, "fetchSingleManagerProducts: code = "+code);
                            if (code == 0) {
                                mHandler.obtainMessage(MSG_PRODUCT_FINISH_SINGLE_MANAGER, response.productSalesList).sendToTarget();
                            } else {
                                mHandler.obtainMessage(MSG_REQUEST_ERROR, (Integer)code).sendToTarget();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.d(LOG_TAG, "fetchSingleManagerProducts Exception: "+e);
                        mHandler.obtainMessage(MSG_ERROR, (Exception)e).sendToTarget();
                    }
                }
            }).start();
        }
    }

    /**
     * Requests one seller's product sales, narrowed by storeIds, and delivers them to
     * onSinglePromoterProductFinished with the promoter name and id.
     */
    public void fetchSinglePromoterProducts(final int fetchType, final String id, final String promoterName, final String startDate, final String endDate, final String[] storeIds) {
        Log.d(LOG_TAG, "fetchSinglePromoterProducts id = "+id+", promoterName = "+promoterName+", time:"+startDate+"~ "+endDate);
        if (!isFetching) {
            isFetching = true;
            mFetchType = fetchType;
            productPlatform = promoterName;
            currentPromoterId = id;
            isShowProduct = true;
            // For ADAPTER_TYPE_PROMOTER_PRODUCT with a fragment present, the list is cleared and
            // isShowProduct switches back to false, so an error in that mode reports a non-product
            // view. For any other type, or with no fragment, isShowProduct stays true.
            if (fetchType == ADAPTER_TYPE_PROMOTER_PRODUCT && mFragment != null) {
                mFragment.clearListData();
                isShowProduct = false;
            }
            new Thread(new Runnable() {
                public void run() {
                    try {
                        // Same mapping of "" to "0" as the shop request; storeIds is passed
                        // through as received.
                        ProductSalesResponse response = (ProductSalesResponse) ApiUtils.getObjectFromApi(new com.teltario.cntermclient.webservice.api.seller.ProductSalesApi(("".equals(id)? "0" : id), startDate, endDate, storeIds));
                        if (response != null) {
                            int code = response.returnCode;
                            Log.d(LOG_TAG, "fetchSinglePromoterProducts: code = "+code);
                            if (code == 0) {
                                mHandler.obtainMessage(MSG_PRODUCT_FINISH_SINGLE_PROMOTER, response.productSalesList).sendToTarget();
                            } else {
                                mHandler.obtainMessage(MSG_REQUEST_ERROR, (Integer)code).sendToTarget();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.d(LOG_TAG, "fetchSinglePromoterProducts Exception: "+e);
                        mHandler.obtainMessage(MSG_ERROR, (Exception)e).sendToTarget();
                    }
                }
            }).start();
        }
    }

    /**
     * Fetches model-level sales for an area and a set of products and delivers them to
     * onLeaderProductModelFinished. It leaves isShowProduct, currentArea and the fragment's list
     * as they were.
     */
    public void fetchProductsModelLeaderArea(final int fetchType, final String[] area, final String platform, final String startDate, final String endDate,
                                             final String[] products) {
        // products must be non-null: its length is read here on the calling thread, outside any
        // try, so a null array throws to the caller.
        Log.d(LOG_TAG, "fetchProductsModelLeaderArea , fetchType = "+fetchType+", mPlatform = "+platform+", products = "+products.length+", time:"+startDate+"~ "+endDate);
        // A first entry equal to the text "null" is replaced by "0" in the caller's own array.
        // This happens before the isFetching check, so it takes effect even when the fetch is then
        // dropped. Example: {"null", "7"} becomes {"0", "7"}, while a null first entry throws
        // here.
        if (products.length > 0 && products[0].equals("null")) {
            products[0] = "0";
        }
        if (!isFetching) {
            isFetching = true;
            mFetchType = fetchType;
            productPlatform = platform;
            new Thread(new Runnable() {
                public void run() {
                    try {
                        ModelSalesResponse response = (ModelSalesResponse) ApiUtils.getObjectFromApi(new ModelSalesApi(area, startDate, endDate, products));
                        if (response != null) {
                            int code = response.returnCode;
                            Log.d(LOG_TAG, "fetchProductsModel: " + code);
                            if (code == 0) {
                                // The payload is a single ModelSales object, not a list, so the
                                // handler casts it directly.
                                mHandler.obtainMessage(MSG_PRODUCT_FINISH_LEADER_AREA_MODEL, response.modelSales).sendToTarget();
                            } else {
                                mHandler.obtainMessage(MSG_REQUEST_ERROR, (Integer)code).sendToTarget();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.d(LOG_TAG, "fetchProductsModel Exception: "+e);
                        mHandler.obtainMessage(MSG_ERROR, (Exception)e).sendToTarget();
                    }
                }
            }).start();
        }
    }

    /**
     * Store version of the model query. The storeId is sent as given and not saved, so
     * onSingleStoreProductModelFinished receives only the fetch type, platform and result.
     */
    public void fetchProductsModelSingleStore(final int fetchType, final String storeId, final String platform, final String startDate, final String endDate,
                                              final String[] products) {
        Log.d(LOG_TAG, "fetchProductsModelSingleStore storeId = "+storeId+", fetchType = "+fetchType+", mPlatform = "+platform+", products = "+products.length+", time:"+startDate+"~ "+endDate);
        // Same in-place rewrite of a leading "null" entry as in fetchProductsModelLeaderArea, with
        // the same non-null precondition on products.
        if (products.length > 0 && products[0].equals("null")) {
            products[0] = "0";
        }
        if (!isFetching) {
            isFetching = true;
            mFetchType = fetchType;
            productPlatform = platform;
            new Thread(new Runnable() {
                public void run() {
                    try {
                        ModelSalesResponse response = (ModelSalesResponse) ApiUtils.getObjectFromApi(new com.teltario.cntermclient.webservice.api.store.ModelSalesApi(storeId, startDate, endDate, products));
                        if (response != null) {
                            int code = response.returnCode;
                            Log.d(LOG_TAG, "fetchProductsModelSingleStore: " + code);
                            if (code == 0) {
                                mHandler.obtainMessage(MSG_PRODUCT_FINISH_SINGLE_STORE_MODEL, response.modelSales).sendToTarget();
                            }  else {
                                mHandler.obtainMessage(MSG_REQUEST_ERROR, (Integer)code).sendToTarget();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.d(LOG_TAG, "fetchProductsModelSingleStore Exception: "+e);
                        mHandler.obtainMessage(MSG_ERROR, (Exception)e).sendToTarget();
                    }
                }
            }).start();
        }
    }

    /**
     * Supervisor version of the model query. It sends managerId with no mapping of "" to "0" and
     * saves it for onSingleManagerProductModelFinished.
     */
    public void fetchProductsModelSingleManager(final int fetchType, final String managerId, final String platform, final String startDate, final String endDate,
                                             final String[] products) {
        Log.d(LOG_TAG, "fetchProductsModelSingleManager managerId = "+managerId+", fetchType = "+fetchType+", mPlatform = "+platform+", products = "+products.length+", time:"+startDate+"~ "+endDate);
        if (products.length > 0 && products[0].equals("null")) {
            products[0] = "0";
        }
        if (!isFetching) {
            isFetching = true;
            mFetchType = fetchType;
            productPlatform = platform;
            currentManagerId = managerId;
            new Thread(new Runnable() {
                public void run() {
                    try {
                        ModelSalesResponse response = (ModelSalesResponse) ApiUtils.getObjectFromApi(new com.teltario.cntermclient.webservice.api.supervisor.ModelSalesApi(managerId, startDate, endDate, products));
                        if (response != null) {
                            int code = response.returnCode;
                            Log.d(LOG_TAG, "fetchProductsModelSingleManager: " + code);
                            if (code == 0) {
                                mHandler.obtainMessage(MSG_PRODUCT_FINISH_SINGLE_MANAGER_MODEL, response.modelSales).sendToTarget();
                            }  else {
                                mHandler.obtainMessage(MSG_REQUEST_ERROR, (Integer)code).sendToTarget();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.d(LOG_TAG, "fetchProductsModelSingleManager Exception: "+e);
                        mHandler.obtainMessage(MSG_ERROR, (Exception)e).sendToTarget();
                    }
                }
            }).start();
        }
    }

    /**
     * Seller version of the model query, narrowed by storeIds and delivered to
     * onSinglePromoterProductModelFinished with the saved promoter id.
     */
    public void fetchProductsModelSinglePromoter(final int fetchType, final String promoterId, final String platform, final String startDate, final String endDate,
                                                 final String[] products, final String[] storeIds) {
        Log.d(LOG_TAG, "fetchProductsModelSinglePromoter promoterId = "+promoterId+", fetchType = "+fetchType+", mPlatform = "+platform+", products = "+products.length+", time:"+startDate+"~ "+endDate);
        if (products.length > 0 && products[0].equals("null")) {
            products[0] = "0";
        }
        if (!isFetching) {
            isFetching = true;
            mFetchType = fetchType;
            productPlatform = platform;
            currentPromoterId = promoterId;
            // Always false here, unlike in fetchSinglePromoterProducts, where it depends on the
            // fetch type.
            isShowProduct = false;
            // The list is cleared only for ADAPTER_TYPE_PROMOTER_PRODUCT_MODEL; mFetchType was
            // just set from fetchType, so this tests the caller's argument.
            if (mFetchType == ADAPTER_TYPE_PROMOTER_PRODUCT_MODEL && mFragment != null) {
                mFragment.clearListData();
            }
            new Thread(new Runnable() {
                public void run() {
                    try {
                        // An empty promoterId is sent as "0", while currentPromoterId keeps "".
                        ModelSalesResponse response = (ModelSalesResponse) ApiUtils.getObjectFromApi(new com.teltario.cntermclient.webservice.api.seller.ModelSalesApi(("".equals(promoterId)? "0" : promoterId), startDate, endDate, products, storeIds));
                        if (response != null) {
                            int code = response.returnCode;
                            Log.d(LOG_TAG, "fetchProductsModelSinglePromoter: " + code);
                            if (code == 0) {
                                mHandler.obtainMessage(MSG_PRODUCT_FINISH_SINGLE_PROMOTER_MODEL, response.modelSales).sendToTarget();
                            } else {
                                mHandler.obtainMessage(MSG_REQUEST_ERROR, (Integer)code).sendToTarget();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.d(LOG_TAG, "fetchProductsModelSinglePromoter Exception: "+e);
                        mHandler.obtainMessage(MSG_ERROR, (Exception)e).sendToTarget();
                    }
                }
            }).start();
        }
    }

    /**
     * Fetches one store's info and delivers it to onShopInfoFinished, which takes no fetch type.
     * mFetchType is set to -1, so an error callback for this fetch receives -1.
     */
    public void fetchShopInfo(final String shopId) {
        Log.d(LOG_TAG, "fetchShopInfo shopId = "+shopId);
        if (!isFetching) {
            isFetching = true;
            mFetchType = -1;
            // Info fetches mark the view as a product view, so onErr and onRequestErr receive true
            // for them.
            isShowProduct = true;
            new Thread(new Runnable() {
                public void run() {
                    try {
                        StoreInfoResponse response = (StoreInfoResponse) ApiUtils.getObjectFromApi(new StoreInfoApi("".equals(shopId)? "0" : shopId));
                        if (response != null) {
                            int code = response.returnCode;
                            Log.d(LOG_TAG, "fetchShopInfo: "+code);
                            if (code == 0) {
                                mHandler.obtainMessage(MSG_INFO_FINISH_SHOP, response.storeInfo).sendToTarget();
                            } else {
                                mHandler.obtainMessage(MSG_REQUEST_ERROR, (Integer)code).sendToTarget();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.d(LOG_TAG, "fetchShopInfo Exception: "+e);
                        mHandler.obtainMessage(MSG_ERROR, (Exception)e).sendToTarget();
                    }
                }
            }).start();
        }
    }

    /**
     * Fetches supervisor info and delivers the nested SupervisorInfo to onManagerInfoFinished. The
     * managerId is sent with no mapping of "" to "0".
     */
    public void fetchManagerInfo(final String managerId) {
        Log.d(LOG_TAG, "fetchManagerInfo managerId = "+managerId);
        if (!isFetching) {
            isFetching = true;
            mFetchType = -1;
            isShowProduct = true;
            new Thread(new Runnable() {
                public void run() {
                    try {
                        SupervisorInfoResponse response = (SupervisorInfoResponse) ApiUtils.getObjectFromApi(new SupervisorInfoApi(managerId));
                        if (response != null) {
                            // This response exposes its code and result through getters rather
                            // than the returnCode field the other responses use.
                            int code = response.getCode();
                            Log.d(LOG_TAG, "fetchManagerInfo: "+code);
                            if (code == 0) {
                                SupervisorInfoResponse.SupervisorInfo info = response.getResult();
                                // A null result throws here, inside the try, and is reported
                                // through MSG_ERROR instead of reaching onManagerInfoFinished.
                                Log.d(LOG_TAG, "fetchManagerInfo: "+info.getName());
                                mHandler.obtainMessage(MSG_INFO_FINISH_MANAGER, info).sendToTarget();
                            } else {
                                mHandler.obtainMessage(MSG_REQUEST_ERROR, (Integer)code).sendToTarget();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.d(LOG_TAG, "fetchManagerInfo Exception: "+e);
                        mHandler.obtainMessage(MSG_ERROR, (Exception)e).sendToTarget();
                    }
                }
            }).start();
        }
    }

    /**
     * Fetches seller info, sending an empty id as "0", and delivers it to onPromoterInfoFinished.
     */
    public void fetchPromoterInfo(final String promoterId) {
        Log.d(LOG_TAG, "fetchPromoterInfo promoterId = "+promoterId);
        if (!isFetching) {
            isFetching = true;
            mFetchType = -1;
            isShowProduct = true;
            new Thread(new Runnable() {
                public void run() {
                    try {
                        SellerInfoResponse response = (SellerInfoResponse) ApiUtils.getObjectFromApi(new SellerInfoApi("".equals(promoterId)? "0" : promoterId));
                        if (response != null) {
                            int code = response.returnCode;
                            Log.d(LOG_TAG, "fetchPromoterInfo: "+code);
                            if (code == 0) {
                                mHandler.obtainMessage(MSG_INFO_FINISH_PROMOTER, response.sellerInfo).sendToTarget();
                            } else {
                                mHandler.obtainMessage(MSG_REQUEST_ERROR, (Integer)code).sendToTarget();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.d(LOG_TAG, "fetchPromoterInfo Exception: "+e);
                        mHandler.obtainMessage(MSG_ERROR, (Exception)e).sendToTarget();
                    }
                }
            }).start();
        }
    }

    /**
     * Fetches one order's details and delivers them to onDetailInfoFinished. validFlag is not sent
     * to the server; instead it is copied onto the returned object.
     */
    public void fetchDetailInfo(final String orderId, final String validFlag) {
        Log.d(LOG_TAG, "fetchDetailInfo orderId = "+orderId + " validFlag="+validFlag );
        if (!isFetching) {
            isFetching = true;
            mFetchType = -1;
            isShowProduct = true;
            new Thread(new Runnable() {
                public void run() {
                    try {
                        OrderInfoResponse response = (OrderInfoResponse) ApiUtils.getObjectFromApi(new OrderInfoApi(orderId));
                        if (response != null) {
                            int code = response.returnCode;
                            Log.d(LOG_TAG, "fetchDetailInfo: "+code);
                            if (code == 0) {
                                // The flag is written on the worker thread before posting, so the
                                // listener receives the object with it already set. A response
                                // with no detailOrderInfo throws here and becomes MSG_ERROR.
                                response.detailOrderInfo.validFlag = validFlag;
                                mHandler.obtainMessage(MSG_INFO_FINISH_DETAIL, response.detailOrderInfo).sendToTarget();
                            } else {
                                mHandler.obtainMessage(MSG_REQUEST_ERROR, (Integer)code).sendToTarget();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.d(LOG_TAG, "fetchDetailInfo Exception: "+e);
                        mHandler.obtainMessage(MSG_ERROR, (Exception)e).sendToTarget();
                    }
                }
            }).start();
        }
    }

    /**
     * Requests sales for one supervisor through SupervisorSalesApi, clearing the list first. It
     * delivers supervisorSalesList to onManagerSalesFinished together with the id saved in
     * manager.
     */
    public void fetchManagerProducts(final int fetchType, final String managerId, final String startDate, final String endDate) {
        Log.d(LOG_TAG, "fetchManagerProducts managerId = "+managerId+", time:"+startDate+"~ "+endDate);
        if (!isFetching) {
            isFetching = true;
            mFetchType = fetchType;
            manager = managerId;
            isShowProduct = false;
            if (mFragment != null) {
                mFragment.clearListData();
            }
            new Thread(new Runnable() {
                public void run() {
                    try {
                        SupervisorSalesResponse response = (SupervisorSalesResponse) ApiUtils.getObjectFromApi(new SupervisorSalesApi(managerId, startDate, endDate));
                        if (response != null) {
                            int code = response.returnCode;
                            Log.d(LOG_TAG, "fetchManagerProducts: code = "+code);
                            if (code == 0) {
                                mHandler.obtainMessage(MSG_SALES_FINISH_MANAGER, response.supervisorSalesList).sendToTarget();
                            } else {
                                mHandler.obtainMessage(MSG_REQUEST_ERROR, (Integer)code).sendToTarget();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.d(LOG_TAG, "fetchManagerProducts Exception: "+e);
                        mHandler.obtainMessage(MSG_ERROR, (Exception)e).sendToTarget();
                    }
                }
            }).start();
        }
    }

    /**
     * Requests the order list for one person, narrowed by model and storeIds, clears the list
     * first, and delivers the orders to onProductDetailListFinished.
     */
    public void fetchDetailListInfo(final int fetchType, final String personId, final String modelId, final String startDate, final String endDate, final String[] storeIds) {
        Log.d(LOG_TAG, "fetchDetailListInfo personId = "+personId + ", modelId = "+modelId);
        if (!isFetching) {
            isFetching = true;
            mFetchType = fetchType;
            isShowProduct = false;
            if (mFragment != null) {
                mFragment.clearListData();
            }
            new Thread(new Runnable() {
                public void run() {
                    try {
                        // Only personId gets the mapping of "" to "0"; modelId, the dates and
                        // storeIds pass through unchanged.
                        SimpleOrderListResponse response = (SimpleOrderListResponse) ApiUtils.getObjectFromApi(new SimpleOrderListApi(("".equals(personId)? "0" : personId), modelId, startDate, endDate, storeIds));
                        if (response != null) {
                            int code = response.returnCode;
                            Log.d(LOG_TAG, "fetchDetailListInfo: code = "+code);
                            if (code == 0) {
                                // An empty order list is a valid result; only log the first entry when there is one
                                if (!response.simpleOrderInfo.isEmpty()) {
                                    Log.d(LOG_TAG, "fetchDetailListInfo: "+response.simpleOrderInfo.get(0).createDate );
                                    Log.d(LOG_TAG, "fetchDetailListInfo: "+response.simpleOrderInfo.get(0).model );
                                    Log.d(LOG_TAG, "fetchDetailListInfo: "+response.simpleOrderInfo.get(0).orderId );
                                    Log.d(LOG_TAG, "fetchDetailListInfo: "+response.simpleOrderInfo.get(0).series );
                                }
                                if (code == 0) {
                                    // An empty list is still delivered, so the listener must
                                    // handle zero orders.
                                    mHandler.obtainMessage(MSG_PRODUCT_FINISH_DETAIL_LIST, response.simpleOrderInfo).sendToTarget();
                                } else {
                                    mHandler.obtainMessage(MSG_REQUEST_ERROR, (Integer)code).sendToTarget();
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.d(LOG_TAG, "fetchDetailInfo Exception: "+e);
                        mHandler.obtainMessage(MSG_ERROR, (Exception)e).sendToTarget();
                    }
                }
            }).start();
        }
    }

    /**
     * The only way besides the constructor to change the shared flag. Passing false lets the next
     * fetch on any instance start, and passing true blocks all of them.
     */
    public void setFetchingStatus(boolean flag) {
        isFetching = flag;
    }

    /**
     * Runs on the Looper of the thread that built the fetcher and turns each worker message into
     * exactly one listener call.
     */
    public class SalesInquireHandler extends Handler {
		@Override
		public void handleMessage(Message m) {
            Log.d(LOG_TAG, "handler m.what = "+m.what);
            // Messages that arrive with no context, no fragment or a fragment without an activity
            // are logged and discarded, so no callback runs for them.
            if (mContext != null && mFragment != null && mFragment.getActivity() != null) {
                // Each case reads the shared fields when the message is delivered; a what value
                // with no case is ignored.
                switch (m.what) {
                    case MSG_SALES_FINISH_LEADER_HOME:
                        // obj must be an ArrayList, because this unchecked cast is not guarded and
                        // a failure would throw on the handler's thread.
                        ArrayList<AreaSalesHome> listHome = (ArrayList<AreaSalesHome>) m.obj;
                        mListener.onLeaderSalesHomeFinished(mFetchType, listHome);
                        break;
                    case MSG_PRODUCT_FINISH_LEADER_HOME:
                        ArrayList<ProductSales> productSalesListHome = (ArrayList<ProductSales>) m.obj;
                        mListener.onLeaderProductHomeFinished(mFetchType, productPlatform, productSalesListHome);
                        break;
                    case MSG_SALES_FINISH_LEADER:
                        final ArrayList<AreaSales> list = (ArrayList<AreaSales>)m.obj;
                        mListener.onLeaderSalesFinished(mFetchType, list);
                        break;
                    case MSG_PRODUCT_FINISH_LEADER:
                        final ArrayList<ProductSales> productSalesList = (ArrayList<ProductSales>)m.obj;
                        // currentArea is the array stored by fetchLeaderProducts. The home
                        // products path posts a different code, so it never reads currentArea.
                        mListener.onLeaderProductFinished(mFetchType, productPlatform, currentArea, productSalesList);
                        break;
                    case MSG_SALES_FINISH_COUNTY_SHOP:
                        final ArrayList<DistrictSales> shopList = (ArrayList<DistrictSales>)m.obj;
                        mListener.onCountyShopSalesFinished(mFetchType, shopList);
                        break;
                    case MSG_PRODUCT_FINISH_SINGLE_SHOP:
                        final ArrayList<ProductSales> shopProductsList = (ArrayList<ProductSales>)m.obj;
                        // productPlatform holds the shop name saved by fetchSingleShopProducts,
                        // not a platform.
                        mListener.onSingleShopProductFinished(mFetchType, productPlatform, currentShopId, shopProductsList);
                        break;
                    case MSG_PRODUCT_FINISH_SINGLE_MANAGER:
                        final ArrayList<ProductSales> managerProductsList = (ArrayList<ProductSales>)m.obj;
                        mListener.onSingleManagerProductFinished(mFetchType, productPlatform, currentManagerId, managerProductsList);
                        break;
                    case MSG_SALES_FINISH_COUNTY_MANAGER:
                        final ArrayList<DistrictSales> managerList = (ArrayList<DistrictSales>)m.obj;
                        mListener.onCountyManagerSalesFinished(mFetchType, managerList);
                        break;
                    case MSG_SALES_FINISH_COUNTY_PROMOTER:
                        final ArrayList<DistrictSales> promoterList = (ArrayList<DistrictSales>)m.obj;
                        mListener.onCountyPromoterSalesFinished(mFetchType, promoterList);
                        break;
                    case MSG_PRODUCT_FINISH_SINGLE_PROMOTER:
                        final ArrayList<ProductSales> promoterProductsList = (ArrayList<ProductSales>)m.obj;
                        mListener.onSinglePromoterProductFinished(mFetchType, productPlatform, currentPromoterId, promoterProductsList);
                        break;
                    case MSG_PRODUCT_FINISH_SINGLE_PROMOTER_MODEL:
                        // The model cases cast obj to a single ModelSales object rather than a
                        // list.
                        final ModelSales modelSales = (ModelSales)m.obj;
                        mListener.onSinglePromoterProductModelFinished(mFetchType, productPlatform, currentPromoterId, modelSales);
                        break;
                    case MSG_PRODUCT_FINISH_LEADER_AREA_MODEL:
                        final ModelSales leaderModelSales = (ModelSales)m.obj;
                        mListener.onLeaderProductModelFinished(mFetchType, productPlatform, leaderModelSales);
                        break;
                    case MSG_PRODUCT_FINISH_SINGLE_MANAGER_MODEL:
                        final ModelSales managerModelSales = (ModelSales)m.obj;
                        mListener.onSingleManagerProductModelFinished(mFetchType, productPlatform, currentManagerId, managerModelSales);
                        break;
                    case MSG_PRODUCT_FINISH_SINGLE_STORE_MODEL:
                        final ModelSales storeModelSales = (ModelSales)m.obj;
                        // No id is passed for the store model, since fetchProductsModelSingleStore
                        // does not save one.
                        mListener.onSingleStoreProductModelFinished(mFetchType, productPlatform, storeModelSales);
                        break;
                    case MSG_INFO_FINISH_SHOP:
                        StoreInfo info = (StoreInfo)m.obj;
                        mListener.onShopInfoFinished(info);
                        break;
                    case MSG_INFO_FINISH_MANAGER:
                        SupervisorInfoResponse.SupervisorInfo cInfo = (SupervisorInfoResponse.SupervisorInfo)m.obj;
                        mListener.onManagerInfoFinished(cInfo);
                        break;
                    case MSG_INFO_FINISH_PROMOTER:
                        SellerInfo pInfo = (SellerInfo)m.obj;
                        mListener.onPromoterInfoFinished(pInfo);
                        break;
                    case MSG_INFO_FINISH_DETAIL:
                        DetailOrderInfo dInfo = (DetailOrderInfo)m.obj;
                        mListener.onDetailInfoFinished(dInfo);
                        break;
                    case MSG_SALES_FINISH_MANAGER:
                        final ArrayList<SupervisorSales> mManagerList = (ArrayList<SupervisorSales>)m.obj;
                        // manager is the supervisor id saved by fetchManagerProducts.
                        mListener.onManagerSalesFinished(mFetchType, mManagerList, manager);
                        break;
                    case MSG_PRODUCT_FINISH_DETAIL_LIST:
                        ArrayList<SimpleOrderInfo> productDetailList = (ArrayList<SimpleOrderInfo>) m.obj;
                        mListener.onProductDetailListFinished(mFetchType, productDetailList);
                        break;
                    case MSG_ERROR:
                        Exception e = (Exception)m.obj;
                        // mFetchType and isShowProduct describe the fetch that failed, so the
                        // listener can tell which kind of fetch the error belongs to.
                        mListener.onErr(e, mFetchType, isShowProduct);
                        break;
                    case MSG_REQUEST_ERROR:
                        // Unboxes the Integer posted by the worker; the value is never zero, since
                        // zero is treated as success.
                        int errCode = (Integer)m.obj;
                        mListener.onRequestErr(errCode, mFetchType, isShowProduct);
                        break;
                    case MSG_SALES_FINISH_MODEL_SHOP:
                        ArrayList<DistrictSales> modelShopList = (ArrayList<DistrictSales>) m.obj;
                        // These three callbacks pass productPlatform last; the county callbacks
                        // take no platform at all.
                        mListener.onModelShopSalesFinished(mFetchType, modelShopList, productPlatform);
                        break;
                    case MSG_SALES_FINISH_MODEL_MANAGER:
                        ArrayList<DistrictSales> modelManagerList = (ArrayList<DistrictSales>) m.obj;
                        mListener.onModelManagerSalesFinished(mFetchType, modelManagerList, productPlatform);
                        break;
                    case MSG_SALES_FINISH_MODEL_PROMOTER:
                        ArrayList<DistrictSales> modelPromoterList = (ArrayList<DistrictSales>) m.obj;
                        mListener.onModelPromoterSalesFinished(mFetchType, modelPromoterList, productPlatform);
                        break;
                }
            } else {
                Log.d(LOG_TAG, "can not handle message now!");
            }
		}
	}

    /**
     * Receives every result and error on the handler's thread. Each method answers exactly one
     * message code, and any fetchType argument is the mFetchType value current when the message is
     * delivered.
     */
    public interface OnFetchFinishListener {
        public void onLeaderSalesHomeFinished(int fetchType, ArrayList<AreaSalesHome> areaSalesList);
        /**
         * platform is the value fetchLeaderHomeProducts stored, not a field of the response.
         */
        public void onLeaderProductHomeFinished(int fetchType, String platform, ArrayList<ProductSales> productSalesList);

        public void onLeaderSalesFinished(int fetchType, ArrayList<AreaSales> areaSalesList);
        /**
         * area is the same array reference the caller passed to fetchLeaderProducts.
         */
        public void onLeaderProductFinished(int fetchType, String platform, String[] area, ArrayList<ProductSales> productSalesList);

        public void onCountyShopSalesFinished(int fetchType, ArrayList<DistrictSales> shopList);
        /**
         * platform holds the shop name and shopId the id as passed in, before any mapping of "" to
         * "0".
         */
        public void onSingleShopProductFinished(int fetchType, String platform, String shopId, ArrayList<ProductSales> productSalesList);

        public void onCountyManagerSalesFinished(int fetchType, ArrayList<DistrictSales> managerList);
        public void onSingleManagerProductFinished(int fetchType, String platform, String managerId, ArrayList<ProductSales> productSalesList);

        public void onCountyPromoterSalesFinished(int fetchType, ArrayList<DistrictSales> promoterList);
        public void onSinglePromoterProductFinished(int fetchType, String platform, String promoterId, ArrayList<ProductSales> productSalesList);

        public void onLeaderProductModelFinished(int fetchType, String platform, ModelSales modelSales);
        public void onSinglePromoterProductModelFinished(int fetchType, String platform, String promoterId, ModelSales modelSales);
        public void onSingleManagerProductModelFinished(int fetchType, String platform, String managerId, ModelSales modelSales);
        public void onSingleStoreProductModelFinished(int fetchType, String platform, ModelSales modelSales);

        /**
         * The four info callbacks take no fetch type, because the info fetches set it to -1.
         */
        public void onShopInfoFinished(StoreInfo storeInfo);
        public void onManagerInfoFinished(SupervisorInfoResponse.SupervisorInfo supervisorInfo);
        public void onPromoterInfoFinished(SellerInfo sellerInfo);
        public void onDetailInfoFinished(DetailOrderInfo orderInfo);
        public void onManagerSalesFinished(int fetchType, ArrayList<SupervisorSales> managerList, String manager);
        public void onProductDetailListFinished(int fetchType, ArrayList<SimpleOrderInfo> simpleOrderInfoList);
        /**
         * Both error callbacks receive the isShowProduct value set by the failed fetch. For the
         * leader area, store and manager model fetches, which do not set it, they receive the
         * value left by an earlier fetch.
         */
        public void onErr(Exception e, int fetchType, boolean isShowProduct);
        public void onRequestErr(int responseCode, int fetchType, boolean isShowProduct);

        /**
         * shopList, managerList and promoterList come from the same district list; only the type
         * sent with the request differs.
         */
        public void onModelShopSalesFinished(int fetchType, ArrayList<DistrictSales> shopList, String platform);
        public void onModelManagerSalesFinished(int fetchType, ArrayList<DistrictSales> managerList, String platform);
        public void onModelPromoterSalesFinished(int fetchType, ArrayList<DistrictSales> promoterList, String platform);
    }
}
