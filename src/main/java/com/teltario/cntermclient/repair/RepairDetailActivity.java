/*
 * Shows the details of one repair record, looked up by a key passed in the launching Intent. After
 * a permission and token check, onCreate binds the views and builds a RepairFetcher that has this
 * activity as both its Activity and its listener. It then reads the key and calls queryData.
 * queryData either shows a tappable no-network layout that retries itself, or asks the fetcher for
 * the record while an inquiring layout is shown. The fetcher reports back through onFetchFinished,
 * onErr or onRequestErr; each clears the fetcher's shared busy flag and hides the inquiring layout
 * before choosing which result layout, if any, to show.
 */
package com.teltario.cntermclient.repair;

import android.app.ActionBar;
import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.teltario.cntermclient.R;
import com.teltario.cntermclient.utils.Util;
import com.teltario.cntermclient.utils.ViewUtils;

import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

/**
 * repair detail info activity
 */
public class RepairDetailActivity extends Activity implements RepairFetcher.OnFetchListener {
    public static final String LOG_TAG = "CNTerm.RepairDetailActivity";

    /**
     * Created in initUI with this activity as its listener. Its busy flag is shared by all
     * fetchers, which is why every callback and onDestroy clear it.
     */
    private RepairFetcher mFetcher; //fetch test data
    /**
     * Lookup key from the "key" Intent extra. It stays null when the Intent has no extras, and
     * then queryData starts no fetch.
     */
    private String mKey;
    private View inquiringLayout;
    private TextView repairStatusText;
    private TextView repairIdText;
    private TextView repairExpectText;
    private TextView repairSnText;
    private TextView repairProductText;
    private TextView repairStartText;
    private TextView repairExpressText;
    private TextView repairTraceText;
    private TextView repairNoteText;
    private View noNetworkLayout;
    private View noResultLayout;
    private View mainDetailLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without permission, or while a token error is flagged, the activity closes at once
        // without setting a layout, so none of the view fields are ever assigned.
        if (Util.checkPermission(this) && !Util.showTokenError) {
            setContentView(R.layout.repair_detail_layout);
            // initUI must run before handleIntent, because queryData uses the layouts and mFetcher
            // that initUI assigns.
            initUI();
            handleIntent();
        } else {
            finish();
        }
    }

    /**
     * init activity UI
     */
    public void initUI() {
        repairStatusText = (TextView) findViewById(R.id.repair_status);
        repairIdText = (TextView) findViewById(R.id.repair_id);
        repairExpectText = (TextView) findViewById(R.id.repair_expect_date);
        repairSnText = (TextView) findViewById(R.id.repair_sn);
        repairProductText = (TextView) findViewById(R.id.repair_product_name);
        repairStartText = (TextView) findViewById(R.id.repair_start_time);
        repairExpressText = (TextView) findViewById(R.id.repair_express);
        repairTraceText = (TextView) findViewById(R.id.repair_trace);
        repairNoteText = (TextView) findViewById(R.id.repair_note);

        inquiringLayout = findViewById(R.id.inquiring_layout);

        noResultLayout = findViewById(R.id.inquire_no_result);
        noNetworkLayout = findViewById(R.id.inquire_no_network);
        mainDetailLayout = findViewById(R.id.main_detail_layout);

        mFetcher = new RepairFetcher(getApplicationContext(), RepairDetailActivity.this, RepairDetailActivity.this);

        //first hide layout
        mainDetailLayout.setVisibility(View.GONE);
        inquiringLayout.setVisibility(View.GONE);
        noResultLayout.setVisibility(View.GONE);
        noNetworkLayout.setVisibility(View.GONE);

        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    /**
     * handle Intent info
     */
    public void handleIntent() {
        if (getIntent() != null && getIntent().getExtras() != null) {
            mKey = getIntent().getStringExtra("key");
            Log.d(LOG_TAG, "key = " + mKey);
        }

        queryData();
    }

    /**
     * query data
     */
    public void queryData() {
        Log.d(LOG_TAG, "queryData ");
        // Shown first, so it is visible whether or not a fetch starts. The offline branch below
        // hides it again.
        inquiringLayout.setVisibility(View.VISIBLE); //show loads layout

        //need judge network or not
        boolean isNetOk = Util.isNetworkConnected(getApplicationContext());

        if (!isNetOk) {
            mainDetailLayout.setVisibility(View.GONE);
            inquiringLayout.setVisibility(View.GONE);
            noResultLayout.setVisibility(View.GONE);
            noNetworkLayout.setVisibility(View.VISIBLE);

            // Tapping the no-network layout reruns this whole method. A retry therefore checks the
            // connection again and either stays offline or starts the fetch.
            noNetworkLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Log.d(LOG_TAG, "refresh");
                    queryData(); //retry query
                }
            });
        } else {
            if (mKey != null) {
                // fetchRepairs does nothing if any fetcher is already busy. Otherwise the result
                // arrives later, on the main thread, through one of the listener callbacks.
                mFetcher.fetchRepairs(mKey);
                mainDetailLayout.setVisibility(View.GONE);
                noResultLayout.setVisibility(View.GONE);
                noNetworkLayout.setVisibility(View.GONE);
                // Removes the retry click handler set in the offline branch, so the hidden layout
                // no longer triggers queryData.
                noNetworkLayout.setOnClickListener(null);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mFetcher != null) {
            // Clears the shared busy flag so that a fetch still pending when this screen closes
            // does not block the next one. The handler itself drops messages for a destroyed
            // activity.
            mFetcher.setFetchingStatus(false);
        }
    }

    @Override
    public void onFetchFinished(Util.RepairHistoryInfo info) {
        // Clearing the flag first lets the next queryData start a new fetch.
        mFetcher.setFetchingStatus(false);

        inquiringLayout.setVisibility(View.GONE);

        // A null record means the lookup found nothing, so the no-result layout is shown instead
        // of the details.
        if (info != null) {
            mainDetailLayout.setVisibility(View.VISIBLE);

            noResultLayout.setVisibility(View.GONE);
            noNetworkLayout.setVisibility(View.GONE);

            repairStatusText.setText(info.repaireStatus);
            repairIdText.setText(info.repairId);
            repairExpectText.setText(info.expectingDate);
            repairSnText.setText(info.sn);
            repairProductText.setText(info.productName);
            repairStartText.setText(info.repairStart);
            repairExpressText.setText(info.express);
            repairTraceText.setText(info.tracePhone);
            repairNoteText.setText(info.note);
        } else {
            mainDetailLayout.setVisibility(View.GONE);
            noResultLayout.setVisibility(View.VISIBLE);
            noNetworkLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onErr(Exception e) {
        mFetcher.setFetchingStatus(false);
        inquiringLayout.setVisibility(View.GONE);
        //toast error info
        if (e instanceof SocketTimeoutException) {
            // Only these three network exception types produce a toast. Any other exception just
            // hides the inquiring layout and leaves the result layouts as they were.
            ViewUtils.showToast(RepairDetailActivity.this, getString(R.string.connect_timeout), true, true);
        } else if (e instanceof UnknownHostException) {
            ViewUtils.showToast(RepairDetailActivity.this, getString(R.string.unknown_host_message), true, true);
        } else if (e instanceof SocketException) {
            ViewUtils.showToast(RepairDetailActivity.this, getString(R.string.socket_exception_message), true, true);
        }
    }

    @Override
    public void onRequestErr(int requestCode) {
        // The request code is not used here; the screen only stops showing the inquiring layout.
        mFetcher.setFetchingStatus(false);
        inquiringLayout.setVisibility(View.GONE);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        // Home is the up arrow enabled in initUI, and it simply closes this screen.
        case android.R.id.home:
            finish();
            return true;
        default:
            return super.onOptionsItemSelected(item);
        }
    }
}
