/*
 * Fetches the mall's address on a new worker thread each time loadPage runs, then passes the
 * outcome to mHandler as a message. The handler runs on the thread that created the activity. It
 * either loads the returned URL into the inherited web view or shows a toast for the failure. The
 * handler is the only state the worker and the screen share.
 */
package com.teltario.cntermclient.easy;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.teltario.cntermclient.R;
import com.teltario.cntermclient.kanban.KanbanCommonWebView;
import com.teltario.cntermclient.utils.ViewUtils;
import com.teltario.cntermclient.webservice.ApiHttpsPost;
import com.teltario.cntermclient.webservice.ApiUtils;
import com.teltario.cntermclient.webservice.api.easy.EasyAutoLoginApi;

/**
 * The coin exchange mall: asks the Easy server for the mall's page, logged in as the user, and
 * shows it.
 */
public class ExchangeMallWebView extends KanbanCommonWebView {
    public static final String LOG_TAG = "CNTerm.ExchangeMallWebView";

    /**
     * On success msg.obj carries the URL string to load.
     */
    private static final int GET_MALL_URL_SUCCESS = 0;
    private static final int GET_MALL_URL_FAIL = 1;

    /** For the fail case, msg.obj is a boxed string resource id. */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // The worker thread is never stopped, so a reply may arrive after the screen has
            // closed; it is then dropped.
            if (isFinishing() || isDestroyed()) {
                return true;
            }
            if (msg.what == GET_MALL_URL_SUCCESS) {
                mWebView.loadUrl((String) msg.obj);
            } else {
                ViewUtils.showToast(ExchangeMallWebView.this, getString((int) msg.obj), true, 0, 240);
            }
            return true;
        }
    });

    @Override
    protected void loadPage() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String url = ApiUtils.getObjectFromApi(new EasyAutoLoginApi());
                    // A null or empty reply counts as a failure and shows the generic request
                    // error.
                    if (TextUtils.isEmpty(url)) {
                        mHandler.obtainMessage(GET_MALL_URL_FAIL, R.string.request_error).sendToTarget();
                    } else {
                        mHandler.obtainMessage(GET_MALL_URL_SUCCESS, url).sendToTarget();
                    }
                } catch (Exception e) {
                    Log.d(LOG_TAG, "Exception: " + e);
                    // After an exception, a last response code of 500 is reported as a server
                    // error, and any other code as a missing network.
                    mHandler.obtainMessage(GET_MALL_URL_FAIL, ApiHttpsPost.getResponseCode() == 500
                            ? R.string.login_server_exp : R.string.login_no_network).sendToTarget();
                }
            }
        }).start();
    }
}
