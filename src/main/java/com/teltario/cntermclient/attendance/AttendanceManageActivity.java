/*
 * Hosts the attendance screens in a ViewPager that holds one page, chosen from the launching
 * intent: the clock-in fragment by default, or the result fragment when the "hide_clock_tab" extra
 * is true. onCreate closes the screen at once if the permission check fails or a token error is
 * flagged. Otherwise it binds the views and creates the shared fragment list and adapter, and only
 * then reads the intent, so handleIntentExtra depends on initAttendanceUIComponent having run
 * first. Tab clicks and page swipes both update the same highlight state: the tab text colours,
 * the indicator dots and currentTab. setTabVisibility and setSystemUiVisibility are public hooks
 * that toggle the tab bar and fullscreen mode.
 */
package com.teltario.cntermclient.attendance;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltario.cntermclient.R;
import com.teltario.cntermclient.utils.Util;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class AttendanceManageActivity extends FragmentActivity implements View.OnClickListener,ViewPager.OnPageChangeListener {

    private DailyAttendanceFragment mDailyAttendanceFragment;
    private AttendanceResultFragment mAttendanceResultFragment;
    private AttendancePagerAdapter mAdapter;
    /**
     * Backing store of the pager adapter. The activity fills it and the adapter reads it directly,
     * so each add must be followed by setAdapter or notifyDataSetChanged before the pager shows
     * the new page.
     */
    private List<Fragment> mFragmentList;
    private ViewPager mAttendanceViewPager;

    private View mDailyAttendanceBtn;
    private View mAttendanceResultBtn;

    private TextView mAttenSingleTab;

    private TextView mDailyAttendanceTabText;
    private TextView mAttendanceResultTabText;
    private ImageView backBtn;
    /**
     * Stays -1 until handleIntentExtra, a click or a swipe sets one of the TAB_ constants.
     */
    private int currentTab = -1;
    /**
     * Indicator dots for the daily and result tabs. Each highlight update makes exactly one of
     * them visible.
     */
    private View point1;
    private View point2;

    public static final int TAB_DAILY_ATTENDANCE = 0;
    public static final int TAB_ATTENDANCE_RESULT = 1;
    /**
     * Read from the "hide_clock_tab" extra. When true, only the result page is built.
     */
    private boolean hideClockTab = false;
    private View attendance_tab_container;
    private View rl_attendance_manage;
    private View divider;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Returning right after finish() skips setContentView and view binding, so none of the
        // view fields are set on this path.
        if (!Util.checkPermission(AttendanceManageActivity.this)||Util.showTokenError) {
            finish();
            return;
        }

        setContentView(R.layout.attendance_manage_activity_layout);

        // Order matters because handleIntentExtra uses the list, adapter and views created here.
        initAttendanceUIComponent();
        handleIntentExtra();
    }

    public void onResume() {
        // Paired with the MobclickAgent.onPause call in onPause so analytics sees matching resume
        // and pause events.
        super.onResume(); 
        // 友盟统计
        MobclickAgent.onResume(this);
    }

    public void onPause() {
        super.onPause();
        // 友盟统计
        MobclickAgent.onPause(this);
    }

    /**
     * Builds exactly one page. Both branches hide the two tab buttons and show the single title in
     * their place. When getIntent() returns null, the pager gets neither an adapter nor a page.
     */
    public void handleIntentExtra() {
        if (getIntent() != null) {
            boolean isDefault=true;
            hideClockTab = getIntent().getBooleanExtra("hide_clock_tab", false);
            if (!hideClockTab) {
                mDailyAttendanceFragment = new DailyAttendanceFragment();
                mFragmentList.add(mDailyAttendanceFragment);
                mAttendanceViewPager.setAdapter(mAdapter);
                mAdapter.notifyDataSetChanged();
                mDailyAttendanceBtn.setVisibility(View.GONE);
                mAttendanceResultBtn.setVisibility(View.GONE);

                mAttenSingleTab.setText(getString(R.string.daily_attendance_tab_text));
                mAttenSingleTab.setVisibility(View.VISIBLE);
                // The "default" extra only picks the requested pager item. It defaults to true,
                // which means item 0.
                isDefault=getIntent().getBooleanExtra("default", true);

                if(isDefault){
                    mAttendanceViewPager.setCurrentItem(0);
                    currentTab = TAB_DAILY_ATTENDANCE;
                } else {
                    mAttendanceViewPager.setCurrentItem(1);
                    // currentTab records the daily tab in both branches because the daily fragment
                    // is the only page in the list.
                    currentTab = TAB_DAILY_ATTENDANCE;
                }
                
            } else {
                // Result-only mode. The title keeps whatever text the layout gives it, since
                // setText is not called on this path.
                mAttendanceResultFragment = new AttendanceResultFragment();
                mFragmentList.add(mAttendanceResultFragment);
                mAttendanceViewPager.setAdapter(mAdapter);
                mDailyAttendanceBtn.setVisibility(View.GONE);
                mAttendanceResultBtn.setVisibility(View.GONE);
                mAttenSingleTab.setVisibility(View.VISIBLE);
                mAttendanceViewPager.setCurrentItem(1);
                currentTab = TAB_ATTENDANCE_RESULT;
                
            }
        }
    }

    /**
     * Serves pages straight from mFragmentList, so the page count and order come from that list.
     * FragmentPagerAdapter keeps the fragments it creates in the FragmentManager.
     */
    public class AttendancePagerAdapter extends FragmentPagerAdapter {

        public AttendancePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

    }

    public void initAttendanceUIComponent() {
        
        rl_attendance_manage = findViewById(R.id.rl_attendance_manage);
        divider = findViewById(R.id.divider);
        attendance_tab_container = findViewById(R.id.attendance_tab_container);
        mAttendanceViewPager = (ViewPager) findViewById(R.id.attendance_pager);
        // Created here, before handleIntentExtra adds anything to it, so the adapter always has a
        // non-null list.
        mFragmentList = new ArrayList<Fragment>();
        mAdapter = new AttendancePagerAdapter(getSupportFragmentManager());
        
        mAttenSingleTab = (TextView) findViewById(R.id.atten_title);
        mDailyAttendanceBtn = findViewById(R.id.daily_attendance_tab);
        mAttendanceResultBtn = findViewById(R.id.attendance_result_tab);
        mDailyAttendanceBtn.setOnClickListener(this);
        mAttendanceResultBtn.setOnClickListener(this);
        mDailyAttendanceTabText = (TextView) findViewById(R.id.daily_attendance_text);
        mAttendanceResultTabText = (TextView) findViewById(R.id.attendance_result_text);
        
        point1 = findViewById(R.id.point1);
        point2 = findViewById(R.id.point2);
        // daily attendance tab is selected by default
        mDailyAttendanceTabText.setTextColor(getResources().getColor(R.color.sales_tab_text_color));
        mAttendanceResultTabText.setTextColor(getResources().getColor(R.color.black));
        point1.setVisibility(View.VISIBLE);
        point2.setVisibility(View.GONE);
        backBtn = (ImageView) findViewById(R.id.back);
      
        backBtn.setOnClickListener(this);
        // Swipes reach onPageSelected through this listener, which keeps the highlight in step
        // with the pager.
        mAttendanceViewPager.addOnPageChangeListener(this);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        
        // The styling here duplicates the tab branches in onClick, so any change to the
        // selected-tab look must be made in both places. Positions other than 0 and 1 are ignored.
        switch (position) {
        case 0:
            mAttendanceViewPager.setCurrentItem(0);
            //when change the text, then change the point
            mDailyAttendanceTabText.setTextColor(getResources().getColor(R.color.sales_tab_text_color));
            mAttendanceResultTabText.setTextColor(getResources().getColor(R.color.black));
            point1.setVisibility(View.VISIBLE);
            point2.setVisibility(View.GONE);
            currentTab = TAB_DAILY_ATTENDANCE;
            break;
        case 1:
            mAttendanceViewPager.setCurrentItem(1);
            //when change the text, then change the point
            mDailyAttendanceTabText.setTextColor(getResources().getColor(R.color.black));
            mAttendanceResultTabText.setTextColor(getResources().getColor(R.color.sales_tab_text_color));
            point1.setVisibility(View.GONE);
            point2.setVisibility(View.VISIBLE);
            currentTab = TAB_ATTENDANCE_RESULT;
            break;
        default:
            break;
        }
    }

    @Override
    public void onClick(View v) {

        
        // A tab click calls setCurrentItem, which also triggers onPageSelected when the page
        // really changes. The same styling may then be applied twice, which gives the same result
        // as applying it once.
        switch (v.getId()) {
        case R.id.back:
            finish();
            break;
        case R.id.daily_attendance_tab:
            mAttendanceViewPager.setCurrentItem(0);
            //when change the text, then change the point
            mDailyAttendanceTabText.setTextColor(getResources().getColor(R.color.sales_tab_text_color));
            mAttendanceResultTabText.setTextColor(getResources().getColor(R.color.black));
            point1.setVisibility(View.VISIBLE);
            point2.setVisibility(View.GONE);
            currentTab = TAB_DAILY_ATTENDANCE;
            break;
        case R.id.attendance_result_tab:
            mAttendanceViewPager.setCurrentItem(1);
            //when change the text, then change the point
            mDailyAttendanceTabText.setTextColor(getResources().getColor(R.color.black));
            mAttendanceResultTabText.setTextColor(getResources().getColor(R.color.sales_tab_text_color));
            point1.setVisibility(View.GONE);
            point2.setVisibility(View.VISIBLE);
            currentTab = TAB_ATTENDANCE_RESULT;
            break;
        default:
            break;
        }
    }

    
    /**
     * Shows or hides the tab bar together with its divider so the two always match.
     */
    public void setTabVisibility(boolean isVisibility){
        if (isVisibility) {
            attendance_tab_container.setVisibility(View.VISIBLE);
            divider.setVisibility(View.VISIBLE);
        } else {
            attendance_tab_container.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
        }
    }

    /**
     * true sets SYSTEM_UI_FLAG_VISIBLE, which is zero and so clears the root layout's system UI
     * flags. false requests fullscreen, which hides the status bar.
     */
    public void setSystemUiVisibility(boolean flag){
        if(flag){
            rl_attendance_manage.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        }else{
            rl_attendance_manage.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
        }

    }
}
