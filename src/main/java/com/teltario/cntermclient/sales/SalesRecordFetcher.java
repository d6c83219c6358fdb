/*
 * Loads sales records from a server on background threads and hands each result to a listener on
 * the thread that owns the handler. fetchData normalises the raw inputs through InputTextCheckUtil
 * and picks one of four query methods. Each query method starts a new Thread that calls
 * ApiUtils.getObjectFromApi, stores the result in a field and posts a message to
 * SalesRecordHandler. The handler turns each message into one listener callback, but only while
 * the context, the fragment and the fragment's activity are present. A static isFetching flag,
 * shared by every instance, makes fetchData do nothing while it is true. fetchData sets the flag,
 * and only the constructor or setFetchingStatus clears it.
 */
package com.teltario.cntermclient.sales;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.teltario.cntermclient.utils.InputTextCheckUtil;
import com.teltario.cntermclient.webservice.ApiUtils;
import com.teltario.cntermclient.webservice.SessionTimeOutException;
import com.teltario.cntermclient.webservice.api.salesrecord.QueryByDayApi;
import com.teltario.cntermclient.webservice.api.salesrecord.QueryByMonthApi;
import com.teltario.cntermclient.webservice.api.salesrecord.QueryByProductApi;
import com.teltario.cntermclient.webservice.api.salesrecord.QueryByYearApi;
import com.teltario.cntermclient.webservice.item.salesrecord.SalesRecordByDayList;
import com.teltario.cntermclient.webservice.item.salesrecord.SalesRecordByMonthList;
import com.teltario.cntermclient.webservice.item.salesrecord.SalesRecordByProductList;
import com.teltario.cntermclient.webservice.item.salesrecord.SalesRecordByYearList;
import com.teltario.cntermclient.webservice.item.salesrecord.SalesRecordInfo;

import java.net.UnknownHostException;
import java.util.List;

public class SalesRecordFetcher {

    /**
     * Tag for all debug logging here; it is public, static and not final, so any code can read or
     * reassign it.
     */
    public static String LOG_TAG = "CNTerm.SalesRecordFetcher";

    /**
     * Message codes. The FINISH codes carry the parsed list in obj, MSG_REQUEST_ERR carries the
     * non-zero return code boxed as an Integer, MSG_ERR carries the caught exception, and
     * MSG_SESSION_TIMEOUT carries nothing.
     */
    private static final int MSG_FETCH_FINISH_YEAR = 0;
    private static final int MSG_FETCH_FINISH_MONTH = 1;
    private static final int MSG_FETCH_FINISH_DAY = 2;
    private static final int MSG_FETCH_FINISH_PRODUCT = 3;
    private static final int MSG_SESSION_TIMEOUT = 4;
    private static final int MSG_ERR = 5;
    private static final int MSG_REQUEST_ERR = 6;
    /**
     * Values for fetchType in fetchData; they choose the time-based query, and the product query
     * sends the value back in arg1.
     */
    public static final int RECORD_TYPE_YEAR = 0;
    public static final int RECORD_TYPE_MONTH = 1;
    public static final int RECORD_TYPE_DAY = 2;

    /**
     * Static, so one flag guards all instances: while it is true, fetchData on any fetcher returns
     * at once. The worker threads never clear it, so it must be reset through
     * setFetchingStatus(false) before another fetch can run.
     */
    public static boolean isFetching = false;

    /**
     * Last response of each kind, assigned on the worker thread; each new fetch of the same kind
     * overwrites its field.
     */
    SalesRecordByYearList mProductListByYear = null;
    SalesRecordByMonthList mProductListByMonth = null;
    SalesRecordByDayList mProductListByDay = null;
    SalesRecordByProductList mListByProduct = null;

    private OnDataFetchFinishListener mListener;
    private SalesRecordHandler mHandler;
    /**
     * Type of the fetch that fetchData last accepted; used only to choose the branch below.
     */
    private int mFetchType;
    private Context mContext;
    private SalesResultFragment mFragment;

    /**
     * Values for displayType; because of the equals test, any string other than "product" means
     * display by time.
     */
    public static final String DISPLAY_TYPE_TIME = "time";
    public static final String DISPLAY_TYPE_PRODUCT = "product";

    /**
     * Callbacks run on the handler's thread. A null response still reaches the matching finish
     * method with a null argument, and onRequestErr receives the server's non-zero return code.
     */
    public interface OnDataFetchFinishListener {
        public void onFetchFinishedYear(SalesRecordByYearList Result);
        public void onFetchFinishedMonth(SalesRecordByMonthList Result);
        public void onFetchFinishedDay(List<SalesRecordInfo> List);
        public void onFetchFinishedProduct(SalesRecordByProductList result, int fetchType);
        public void onSessionTimeOut();
        public void onErr(Exception e);
        public void onRequestErr(int code);
    }

    /**
     * The no-argument Handler constructor binds the handler to the Looper of the thread running
     * this constructor, so that thread needs a Looper and receives every callback. Resetting the
     * static flag here also releases a fetch that another instance started.
     */
    public SalesRecordFetcher(Context ctx, SalesResultFragment fragment, OnDataFetchFinishListener listener) {
        mContext = ctx;
        mFragment = fragment;
        mListener = listener;
        isFetching = false;
        mHandler = new SalesRecordHandler();
        initList();
    }

    /**
     * Clears the year, month and day results; mListByProduct keeps its value.
     */
    public void initList() {
        mProductListByYear = null;
        mProductListByMonth = null;
        mProductListByDay = null;
    }

    /**
     * Does nothing if a fetch is already marked as running. Otherwise it clears the fragment's
     * list, normalises the inputs and starts at most one background query. displayType must not be
     * null, because equals is called on it.
     */
    public void fetchData(int fetchType, String year, String month, String day,
            String product, String shop, String displayType) {

        if (isFetching == false) {
            isFetching = true;
            mFetchType = fetchType;
            String beginTime = null;
            String endTime = null;

            Log.d(LOG_TAG, "fetchData");
            Log.d(LOG_TAG, "year = " + year);
            Log.d(LOG_TAG, "month = " + month);
            Log.d(LOG_TAG, "day = " + day);
            Log.d(LOG_TAG, "product = " + product);
            Log.d(LOG_TAG, "shop = " + shop);
            Log.d(LOG_TAG, "displayType = " + displayType);
            if (mFragment != null) {
                mFragment.clearListData();
            }
            // When getRegularInputTime returns null, beginTime and endTime stay null and are
            // passed to the day query as null.
            String[] time = InputTextCheckUtil.getRegularInputTime(
                    year, month, day);

            if (time != null) {
                beginTime = time[0];
                endTime = time[1];
            }

            String productName = InputTextCheckUtil
                    .regularQueryInputProduct(mContext, product);

            String[] shops = InputTextCheckUtil
                    .regularQueryInputShop(mContext, shop);

            // Example: fetchType 1 (month) with "product" goes to fetchDataByProduct with
            // fetchType 1. fetchType 2 (day) with "product" falls through to the switch and calls
            // fetchDataByDay, so product display covers only year and month.
            if (displayType.equals(DISPLAY_TYPE_PRODUCT)
                    && mFetchType != RECORD_TYPE_DAY) { // Display by Product
                fetchDataByProduct(InputTextCheckUtil.formatYear(year),
                        InputTextCheckUtil.formatMonth(month), productName,
                        shops, mFetchType);
            } else { // Display by Time
                // A fetchType other than the three constants starts no thread, yet isFetching
                // stays true.
                switch (mFetchType) {
                    case RECORD_TYPE_YEAR:
                        fetchDataByYear(InputTextCheckUtil.formatYear(year),
                                productName, shops);
                        break;
                    case RECORD_TYPE_MONTH:
                        fetchDataByMonth(InputTextCheckUtil.formatYear(year),
                                InputTextCheckUtil.formatMonth(month),
                                productName, shops);
                        break;
                    case RECORD_TYPE_DAY:
                        fetchDataByDay(beginTime, endTime, productName, shops);
                        break;
                }
            }
        }
    }

    /**
     * Besides the constructor, this is the only way to change the static flag; calling it with
     * false lets the next fetchData run.
     */
    public void setFetchingStatus(boolean flag) {
        isFetching = flag;
    }

    /**
     * Turns each worker message into exactly one listener callback, on the Looper thread the
     * handler was created on.
     */
    public class SalesRecordHandler extends Handler {
        @Override
        public void handleMessage(Message m) {
            Log.d(LOG_TAG, "handler m.what = " + m.what);
            // If the fragment is gone or has no activity, the message is only logged and dropped,
            // so the listener gets no callback for that fetch.
            if ((mContext != null) && (mFragment != null)
                    && (mFragment.getActivity() != null)) {
                switch (m.what) {
                    case MSG_FETCH_FINISH_YEAR:
                        SalesRecordByYearList yearlist = (SalesRecordByYearList) m.obj;
                        mListener.onFetchFinishedYear(yearlist);
                        break;

                    case MSG_FETCH_FINISH_MONTH:
                        SalesRecordByMonthList monthlist = (SalesRecordByMonthList) m.obj;
                        mListener.onFetchFinishedMonth(monthlist);
                        break;

                    case MSG_FETCH_FINISH_DAY:
                        SalesRecordByDayList daylist = (SalesRecordByDayList) m.obj;
                        // The day callback receives the inner record list, not the wrapper; a null
                        // wrapper gives a null list.
                        List<SalesRecordInfo> recordInfos = daylist != null ? daylist.getSalesRecordList() : null;
                        mListener.onFetchFinishedDay(recordInfos);
                        break;

                    case MSG_FETCH_FINISH_PRODUCT:
                        SalesRecordByProductList productlist = (SalesRecordByProductList) m.obj;
                        // arg1 carries the fetchType the product query started with, so the
                        // listener can tell a yearly product breakdown from a monthly one.
                        int fetchType = m.arg1;
                        mListener.onFetchFinishedProduct(productlist, fetchType);
                        break;

                    case MSG_SESSION_TIMEOUT:
                        mListener.onSessionTimeOut();
                        break;

                    case MSG_ERR:
                        Exception e = (Exception) m.obj;
                        mListener.onErr(e);
                        Log.d(LOG_TAG, "sales recrod fetcher: " + e.toString());
                        break;

                    case MSG_REQUEST_ERR:
                        // Unboxes the Integer that the worker passed through obtainMessage(int,
                        // Object) as the return code.
                        int code = (Integer) m.obj;
                        mListener.onRequestErr(code);
                        Log.d(LOG_TAG, "sales recrod fetcher MSG_REQUEST_ERR: " + m.obj);
                        break;
                }
            } else {
                Log.d(LOG_TAG, "can not handle message now!");
            }
        }
    }

    /**
     * Each call starts a new thread; called directly, it bypasses the isFetching check in
     * fetchData.
     */
    public void fetchDataByYear(final String year, final String product,
            final String[] shop) {
        Log.d(LOG_TAG, "(fetchDataByYear) year = " + year);
        Log.d(LOG_TAG, "(fetchDataByYear) product = " + product);
        Log.d(LOG_TAG, "(fetchDataByYear) shop = " + shop);

        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    /** try to get product info from server */
                    mProductListByYear = (SalesRecordByYearList) ApiUtils
                            .getObjectFromApi(new QueryByYearApi(shop, product,
                                    year));
                    // Three outcomes: return code 0 sends the list; any other code sends
                    // MSG_REQUEST_ERR with that code; a null object sends the finish message with
                    // a null obj, so the listener is still called.
                    if (mProductListByYear != null) {
                        if (mProductListByYear.getReturnCode() == 0) {
                            mHandler.obtainMessage(MSG_FETCH_FINISH_YEAR, mProductListByYear)
                                    .sendToTarget();
                        } else {
                            mHandler.obtainMessage(MSG_REQUEST_ERR, mProductListByYear.getReturnCode())
                                    .sendToTarget();
                        }
                    } else {
                        mHandler.obtainMessage(MSG_FETCH_FINISH_YEAR, null)
                                .sendToTarget();
                    }
                } catch (UnknownHostException ue) {
                    // A failed host lookup reaches the listener through onErr, just like any other
                    // exception; only a session timeout has its own callback.
                    Log.d(LOG_TAG, "UnknownHostException: " + ue);
                    mHandler.obtainMessage(MSG_ERR, ue).sendToTarget();

                } catch (SessionTimeOutException se) {
                    Log.d(LOG_TAG, "SessionTimeOutException: " + se);
                    // The timeout message carries no payload; the listener's onSessionTimeOut
                    // takes no arguments.
                    mHandler.sendEmptyMessage(MSG_SESSION_TIMEOUT);
                } catch (Exception e) {
                    Log.d(LOG_TAG, "Exception: " + e);
                    mHandler.obtainMessage(MSG_ERR, e).sendToTarget();
                } finally {
                    // If the API call threw, the field was not reassigned, so this logs the result
                    // of an earlier fetch, if there was one.
                    if (mProductListByYear != null) {
                        Log.d(LOG_TAG,
                                "mProductListByYear :"
                                        + mProductListByYear.toString());
                    }
                }
            }
        });
        thread.start();
    }

    /**
     * Same flow as fetchDataByYear, with the month added to the query and results in
     * mProductListByMonth.
     */
    public void fetchDataByMonth(final String year, final String month,
            final String product, final String[] shop) {
        Log.d(LOG_TAG, "(fetchDataByMonth) year = " + year);
        Log.d(LOG_TAG, "(fetchDataByMonth) month = " + month);
        Log.d(LOG_TAG, "(fetchDataByMonth) product = " + product);
        Log.d(LOG_TAG, "(fetchDataByMonth) shop = " + shop);

        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    /** try to get product info from server */
                    mProductListByMonth = (SalesRecordByMonthList) ApiUtils
                            .getObjectFromApi(new QueryByMonthApi(shop, product,
                                    year, month));
                    // Return code 0 sends the month list, a non-zero code sends MSG_REQUEST_ERR,
                    // and a null response sends MSG_FETCH_FINISH_MONTH with a null obj.
                    if (mProductListByMonth != null) {
                        if (mProductListByMonth.getReturnCode() == 0) {
                            mHandler.obtainMessage(MSG_FETCH_FINISH_MONTH,
                                            mProductListByMonth).sendToTarget();
                        } else {
                            mHandler.obtainMessage(MSG_REQUEST_ERR, mProductListByMonth.getReturnCode())
                                    .sendToTarget();
                        }
                    } else {
                        mHandler.obtainMessage(MSG_FETCH_FINISH_MONTH, null)
                                .sendToTarget();
                    }
                } catch (UnknownHostException ue) {
                    Log.d(LOG_TAG, "UnknownHostException: " + ue);
                    mHandler.obtainMessage(MSG_ERR, ue).sendToTarget();

                } catch (SessionTimeOutException se) {
                    Log.d(LOG_TAG, "SessionTimeOutException: " + se);
                    mHandler.sendEmptyMessage(MSG_SESSION_TIMEOUT);
                } catch (Exception e) {
                    Log.d(LOG_TAG, "Exception: " + e);
                    mHandler.obtainMessage(MSG_ERR, e).sendToTarget();
                } finally {
                    // As in the year query, this may show a stale result when the call threw
                    // before assignment.
                    if (mProductListByMonth != null) {
                        Log.d(LOG_TAG, "mProductListByMonth : "
                                + mProductListByMonth.toString());
                    }
                }
            }
        });
        thread.start();
    }

    /**
     * Unlike the year and month queries, this takes the begin and end strings built by
     * getRegularInputTime rather than separate date parts; either may be null.
     */
    public void fetchDataByDay(final String beginTime, final String endTime,
            final String product, final String[] shop) {
        Log.d(LOG_TAG, "fetchDataByDay");
        Log.d(LOG_TAG, "beginTime = " + beginTime);
        Log.d(LOG_TAG, "endTime = " + endTime);
        Log.d(LOG_TAG, "product = " + product);
        Log.d(LOG_TAG, "shop = " + shop);

        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    mProductListByDay = (SalesRecordByDayList) ApiUtils
                            .getObjectFromApi(new QueryByDayApi(shop, product,
                                    beginTime, endTime));
                    // Return code 0 sends the day wrapper, and the handler unwraps it; a non-zero
                    // code sends MSG_REQUEST_ERR; a null response sends a null obj, which the
                    // handler turns into a null list.
                    if (mProductListByDay != null) {
                        if (mProductListByDay.getReturnCode() == 0) {
                            mHandler.obtainMessage(MSG_FETCH_FINISH_DAY, mProductListByDay)
                                    .sendToTarget();
                        } else {
                            mHandler.obtainMessage(MSG_REQUEST_ERR, mProductListByDay.getReturnCode())
                                    .sendToTarget();
                        }
                    } else {
                        mHandler.obtainMessage(MSG_FETCH_FINISH_DAY, null)
                                .sendToTarget();
                    }
                } catch (UnknownHostException ue) {
                    Log.d(LOG_TAG, "UnknownHostException: " + ue);
                    mHandler.obtainMessage(MSG_ERR, ue).sendToTarget();

                } catch (SessionTimeOutException se) {
                    Log.d(LOG_TAG, "SessionTimeOutException: " + se);
                    mHandler.sendEmptyMessage(MSG_SESSION_TIMEOUT);
                } catch (Exception e) {
                    Log.d(LOG_TAG, "Exception: " + e);
                    mHandler.obtainMessage(MSG_ERR, e).sendToTarget();
                } finally {
                    if (mProductListByDay != null) {
                        Log.d(LOG_TAG, "mProductListByDay : "
                                + mProductListByDay.toString());
                    }
                }
            }
        });
        thread.start();
    }

    /**
     * Queries sales grouped by product for a year or month; fetchType is not sent to the server
     * and serves only to tag the result message.
     */
    public void fetchDataByProduct(final String year, final String month,
            final String product, final String[] shop, final int fetchType) {
        Log.d(LOG_TAG, "fetchDataByproduct");
        Log.d(LOG_TAG, "year = " + year);
        Log.d(LOG_TAG, "month = " + month);
        Log.d(LOG_TAG, "product = " + product);
        Log.d(LOG_TAG, "shop = " + shop);
        Log.d(LOG_TAG, "fetchType = " + fetchType);

        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    /** try to get product info from server */
                    mListByProduct = (SalesRecordByProductList) ApiUtils
                            .getObjectFromApi(new QueryByProductApi(shop,
                                    product, year, month));
                    if (mListByProduct != null) {
                        if (mListByProduct.getReturnCode() == 0) {
                            // obtainMessage(what, arg1, arg2, obj): fetchType goes in arg1, and
                            // arg2 is unused and set to 0.
                            mHandler.obtainMessage(MSG_FETCH_FINISH_PRODUCT,
                                    fetchType, 0, mListByProduct).sendToTarget();
                        } else {
                            // The error path sends only the return code and drops fetchType, so
                            // onRequestErr cannot tell which product view failed.
                            mHandler.obtainMessage(MSG_REQUEST_ERR, mListByProduct.getReturnCode())
                                    .sendToTarget();
                        }
                    } else {
                        // A null response still carries fetchType, so the listener knows which
                        // view to update with the empty result.
                        mHandler.obtainMessage(MSG_FETCH_FINISH_PRODUCT,
                                fetchType, 0, null).sendToTarget();
                    }
                } catch (UnknownHostException ue) {
                    Log.d(LOG_TAG, "UnknownHostException: " + ue);
                    mHandler.obtainMessage(MSG_ERR, ue).sendToTarget();

                } catch (SessionTimeOutException se) {
                    Log.d(LOG_TAG, "SessionTimeOutException: " + se);
                    mHandler.sendEmptyMessage(MSG_SESSION_TIMEOUT);
                } catch (Exception e) {
                    Log.d(LOG_TAG, "Exception: " + e);
                    mHandler.obtainMessage(MSG_ERR, e).sendToTarget();
                } finally {
                    // Logs the shared product field, which holds the previous product result if
                    // this call threw before assignment.
                    if (mListByProduct != null) {
                        Log.d(LOG_TAG, "mListByProduct : "
                                + mListByProduct.toString());
                    }
                }
            }
        });
        thread.start();
    }

}
