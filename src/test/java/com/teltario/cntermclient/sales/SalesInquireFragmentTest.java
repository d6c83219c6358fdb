/*
 * Opens SalesManageActivity with its upload tab hidden, for a user of the type and level set in
 * the preferences. It takes the sales inquiry fragment from the fragment manager and lets its
 * first fetch end before each test. The tests then drive the fragment directly: choosing a past
 * week through its report-type listener, and clicking a county row after feeding county data.
 */
package com.teltario.cntermclient.sales;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.teltario.cntermclient.R;
import com.teltario.cntermclient.utils.Const;
import com.teltario.cntermclient.utils.Util;
import com.teltario.cntermclient.webservice.dataclass.AreaSales;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Calendar;

/** The sales inquiry of a region leader, as the sales-management menu entry opens it. */
@RunWith(RobolectricTestRunner.class)
public class SalesInquireFragmentTest {
    private FragmentActivity activity;
    private SalesInquireFragment fragment;

    @Before
    public void openAsRegionLeader() throws InterruptedException {
        stub.server.Backend.start();
        // The stand-in refuses these fetches without a session (401), which ends the session;
        // each test starts without that token error.
        Util.showTokenError = false;
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Const.PERMISSIONS_LIST);
        // The activity's tabs depend on these two preference values, so they are set before it is
        // built.
        Util.mPreference.setUserType("消聚");
        Util.mPreference.setUserLevel("大区");
        activity = Robolectric.buildActivity(SalesManageActivity.class,
                new Intent().putExtra("hide_upload_tab", true)).setup().get();
        // The loop keeps the last fragment, and the cast throws if any fragment is of another
        // class.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            fragment = (SalesInquireFragment) f;
        }
        settle();
    }

    /**
     * Lets the fetch in flight end (refused: the test has no session) and its error reach the
     * screen, which takes taps again 2 s after an error.
     */
    @After
    public void settle() throws InterruptedException {
        // Polls at most 100 times at 50 ms, about 5 s, which covers the 2 s pause after an error.
        for (int i = 0; i < 100 && (SalesInquireFetcher.isFetching || !fragment.canClick); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
    }

    @Test
    public void aPastWeekLeavesNextOpen() {
        // Week 52 of last year is always in the past, so the next button must stay active.
        int lastYear = Calendar.getInstance().get(Calendar.YEAR) - 1;
        activity.findViewById(R.id.report_container).performClick();
        ShadowLooper.idleMainLooper();
        // Calls the report-type listener directly with the week type instead of tapping a row in
        // the dialog.
        fragment.onReportClickListener.onClick(fragment.mReportTypeDialog, SalesInquireFragment.REPORT_TYPE_WEEK);
        // The week argument has the form number(date range), the same form the week dialog passes.
        fragment.onWeekChoosed(lastYear, "52(" + Util.getWeekDate(lastYear, 52) + ")");
        assertEquals(lastYear + "年52周", ((TextView) activity.findViewById(R.id.time_text)).getText().toString());
        assertTrue(activity.findViewById(R.id.next_container).isClickable());
    }

    @Test
    public void aCountyRowOpensItsStores() {
        ArrayList<AreaSales> counties = new ArrayList<AreaSales>();
        AreaSales county = new AreaSales();
        county.areaId = "c7";
        county.areaName = "浦东新区";
        // Store count and sales are strings on AreaSales.
        county.storeInfo.count = "2";
        county.storeInfo.sales = "5";
        counties.add(county);
        fragment.showCountyData(counties);
        ListView list = (ListView) activity.findViewById(R.id.sales_list);
        // No row view is passed, so the click handler must work from the position alone.
        list.performItemClick(null, 1, 1);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.county_container).getVisibility());
        assertEquals("浦东新区", ((TextView) activity.findViewById(R.id.county_text)).getText().toString());
        // The click also records the county's id as the current county.
        assertEquals("c7", fragment.currentCountyId);
    }
}
