/*
 * Presents a menu of five after-sales service rows. Each row opens RepairInquireCommonWebView on a
 * fixed web page with a matching title. onCreate checks permission and the token error flag before
 * inflating the layout, and initUI registers this activity as the click listener of every row.
 * onClick picks the title string and address by view id and passes both on as Intent extras.
 * Page-view analytics calls are paired in onResume and onPause.
 */
package com.teltario.cntermclient.repair;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;

import com.teltario.cntermclient.R;
import com.teltario.cntermclient.utils.Util;
import com.umeng.analytics.MobclickAgent;

/**
 * repair inquire activity
 */
public class RepairInquireActivity extends Activity implements View.OnClickListener {

    public static final String LOG_TAG = "CNTerm.RepairInquireActivity";

    /**
     * Every row shares this activity as its OnClickListener, and onClick tells them apart by view
     * id.
     */
    private RelativeLayout rlSendRevisedSelfService;
    private RelativeLayout rlQuickFix;
    private RelativeLayout rlMaintenanceProgressInquiries;
    private RelativeLayout rlServiceNetworkQuery;
    private RelativeLayout rlArtificialOnlineConsultation;
    private View mainLayout;
    /**
     * Last title and address chosen in onClick. Each click overwrites both before goToActivity is
     * called.
     */
    private String title;
    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If permission is missing or a token error is flagged, the activity finishes before a
        // layout is set, so initUI never runs and no row listeners exist.
        if (Util.checkPermission(this) && !Util.showTokenError) {
            setContentView(R.layout.repair_inquire_layout);
            initUI();
        } else {
            finish();
        }
    }

    public void initUI() {
        mainLayout = findViewById(R.id.main_layout);

        rlSendRevisedSelfService = (RelativeLayout) findViewById(R.id.rl_send_revised_self_service);
        rlSendRevisedSelfService.setOnClickListener(this);

        rlQuickFix = (RelativeLayout) findViewById(R.id.rl_quick_fix);
        rlQuickFix.setOnClickListener(this);

        rlMaintenanceProgressInquiries = (RelativeLayout) findViewById(R.id.rl_maintenance_progress_inquiries);
        rlMaintenanceProgressInquiries.setOnClickListener(this);

        rlServiceNetworkQuery = (RelativeLayout) findViewById(R.id.rl_service_network_query);
        rlServiceNetworkQuery.setOnClickListener(this);

        rlArtificialOnlineConsultation = (RelativeLayout) findViewById(R.id.rl_artificial_online_consultation);
        rlArtificialOnlineConsultation.setOnClickListener(this);

        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            // Enables the up arrow, whose home id onOptionsItemSelected handles by finishing.
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    public void onClick(View v) {
        // Each case sets a localized title from resources and a fixed http or https address, then
        // opens the web view. Ids not listed reach default and do nothing.
        switch (v.getId()) {
            case R.id.rl_send_revised_self_service:
                title = getResources().getString(R.string.repair_send_revised_self_service);
                url = "http://api.vendor.example/zenlife_origin/data/article/after_service/content/shouhou.html";
                goToActivity(title, url);
                break;

            case R.id.rl_quick_fix:
                title = getResources().getString(R.string.repair_quick_fix);
                url = "http://www.vendor.example/support/RCBooking";
                goToActivity(title, url);
                break;

            case R.id.rl_maintenance_progress_inquiries:
                title = getResources().getString(R.string.repair_maintenance_progress_inquiries);
                url = "http://www.vendor.example/support/Repair-Status-Inquiry/?country=China";
                goToActivity(title, url);
                break;

            case R.id.rl_service_network_query:
                title = getResources().getString(R.string.repair_service_network_query);
                url = "http://www.vendor.example/support/Service-Center/China#";
                goToActivity(title, url);
                break;

            case R.id.rl_artificial_online_consultation:
                title = getResources().getString(R.string.repair_artificial_online_consultation);
                url = "https://chat.vendor.example/chatservice/index.htm?tenant=CN";
                goToActivity(title, url);
                break;

            default:
                break;
        }
    }

    /**
     * Passes the pair as extras named "title" and "url" to a new RepairInquireCommonWebView. This
     * screen stays on the back stack beneath it.
     */
    private void goToActivity(String title, String url) {
        Intent intent = new Intent(this, RepairInquireCommonWebView.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        startActivity(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default :
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // onPageStart here and onPageEnd in onPause bracket each visible period of this screen
        // under the same page name, so the two names must stay equal.
        MobclickAgent.onPageStart("RepairInquireActivity");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("RepairInquireActivity");
    }

}
