/*
 * Hosts the sales screen as a ViewPager. It shows an upload page and an inquiry page, or only the
 * inquiry page when the intent sets "hide_upload_tab". initSalesUIComponent must run before
 * handleIntentExtra, because the latter fills mFragmentList and attaches the adapter the former
 * creates. Tab taps, swipes and the back key all go through currentTab, which records the visible
 * page and drives the tab text colours and the two indicator dots. On the inquiry page, back asks
 * SalesInquireFragment.onFinishActivity whether the activity may close.
 */
package com.teltario.cntermclient.sales;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltario.cntermclient.R;
import com.teltario.cntermclient.utils.Util;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class SalesManageActivity extends FragmentActivity implements View.OnClickListener,
        ViewPager.OnPageChangeListener {

  /**
   * The tab constants equal the pager positions in the two-page layout, so onPageSelected can
   * switch on position directly.
   */
  public static final int TAB_SALES_UPLOAD = 0;
  public static final int TAB_SALES_RESULT = 1;

  private ViewPager mSalesViewPager;
  private List<Fragment> mFragmentList;
  private SalesUploadFragment mSalesUploadFragment;
  private SalesInquireFragment mSalesInquireFragment;
  private SalesPagerAdapter mAdapter;

  private TextView mSalesSingleTab;

  private View mSalesUploadBtn;
  private TextView mSaledUploadTabText;
  private View point1;
  private View point2;
  private View mSalesResultBtn;
  private TextView mSaledResultTabText;
  private ImageView backImg;

  /**
   * Stays -1 until handleIntentExtra picks a page. While it is -1, onBackPressed and the back
   * image do nothing.
   */
  private int currentTab = -1;
  private boolean hideUploadTab = false;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (!Util.checkPermission(this) || Util.showTokenError) {
      finish();
    } else {
      setContentView(R.layout.sales_manage_fragment_layout);
      initSalesUIComponent();
      handleIntentExtra();
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    MobclickAgent.onResume(this);
  }

  @Override
  public void onPause() {
    super.onPause();
    MobclickAgent.onPause(this);
  }

  public void handleIntentExtra() {
    if (getIntent() != null) {
      // A missing extra counts as false, so the two-page layout is the default.
      if (getIntent().getBooleanExtra("hide_upload_tab", false)) {
        hideUploadTab = true;
      } else {
        hideUploadTab = false;
      }
    }

    if (!hideUploadTab) {
      mSalesUploadFragment = new SalesUploadFragment();
      mSalesInquireFragment = new SalesInquireFragment();
      mFragmentList.add(mSalesUploadFragment);
      mFragmentList.add(mSalesInquireFragment);
      // Both fragments are already in mFragmentList here, so the adapter reports two pages when
      // attached.
      mSalesViewPager.setAdapter(mAdapter);
      mAdapter.notifyDataSetChanged();
      mSalesUploadBtn.setVisibility(View.VISIBLE);
      mSalesResultBtn.setVisibility(View.VISIBLE);
      mSalesSingleTab.setVisibility(View.GONE);

      // "default" defaults to true. The caller must pass false to open on the inquiry page.
      if (getIntent().getBooleanExtra("default", true)) {
        mSalesViewPager.setCurrentItem(0);
        currentTab = TAB_SALES_UPLOAD;
      } else {
        mSalesViewPager.setCurrentItem(1);
        currentTab = TAB_SALES_RESULT;
      }
    } else {
      // In single-page mode the adapter reports one page, and the only fragment is the inquiry
      // page.
      mSalesInquireFragment = new SalesInquireFragment();
      mFragmentList.add(mSalesInquireFragment);
      mSalesViewPager.setAdapter(mAdapter);

      mSalesUploadBtn.setVisibility(View.GONE);
      mSalesResultBtn.setVisibility(View.GONE);
      mSalesSingleTab.setVisibility(View.VISIBLE);
      // With a single page, ViewPager clamps the requested index to the last page (position 0).
      // currentTab is set explicitly so back handling still consults the inquiry fragment.
      mSalesViewPager.setCurrentItem(1);
      currentTab = TAB_SALES_RESULT;
    }
  }

  public void initSalesUIComponent() {
    mSalesViewPager = (ViewPager) findViewById(R.id.sales_pager);
    mFragmentList = new ArrayList<Fragment>();
    mAdapter = new SalesPagerAdapter(getSupportFragmentManager());
    mSalesSingleTab = (TextView) findViewById(R.id.sales_title);
    mSalesUploadBtn = findViewById(R.id.sales_upload_tab);
    mSalesResultBtn = findViewById(R.id.sales_result_tab);
    mSalesUploadBtn.setOnClickListener(this);
    mSalesResultBtn.setOnClickListener(this);

    mSaledUploadTabText = (TextView) findViewById(R.id.sales_upload_text);
    mSaledResultTabText = (TextView) findViewById(R.id.sales_result_text);

    point1 = (View) findViewById(R.id.point1);
    point2 = (View) findViewById(R.id.point2);

    // Starts with the upload tab highlighted. handleIntentExtra may move to the inquiry page
    // afterwards.
    mSaledUploadTabText.setTextColor(getResources().getColor(R.color.sales_tab_text_color));
    mSaledResultTabText.setTextColor(getResources().getColor(R.color.black));

    point1.setVisibility(View.VISIBLE);
    point2.setVisibility(View.GONE);

    backImg = (ImageView) findViewById(R.id.back);
    backImg.setOnClickListener(this);
    // Registered before handleIntentExtra calls setCurrentItem, so those later page changes can
    // also update the highlight through onPageSelected.
    mSalesViewPager.addOnPageChangeListener(this);
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.back:
        // Both known tabs simply finish. The default branch ignores the tap while no tab has been
        // chosen.
        switch (currentTab) {
          case TAB_SALES_UPLOAD:
            finish();
            break;
          case TAB_SALES_RESULT:
            finish();
            break;

          default:
            break;
        }
        break;
      case R.id.sales_upload_tab:
        mSalesViewPager.setCurrentItem(0);
        mSaledUploadTabText
                .setTextColor(getResources().getColor(R.color.sales_tab_text_color));
        mSaledResultTabText.setTextColor(getResources().getColor(R.color.black));
        point1.setVisibility(View.VISIBLE);
        point2.setVisibility(View.GONE);
        currentTab = TAB_SALES_UPLOAD;
        break;
      case R.id.sales_result_tab:
        // Hides the keyboard before leaving the upload page, which may have an input field
        // focused.
        hideSoftInput();
        mSalesViewPager.setCurrentItem(1);
        mSaledUploadTabText.setTextColor(getResources().getColor(R.color.black));
        mSaledResultTabText.setTextColor(getResources().getColor(R.color.sales_tab_text_color));
        point1.setVisibility(View.GONE);
        point2.setVisibility(View.VISIBLE);
        currentTab = TAB_SALES_RESULT;
        break;

      default:
        break;
    }
  }

  @Override
  public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    // Fires repeatedly during any swipe, so the keyboard is hidden as soon as the pager moves.
    hideSoftInput();
  }

  @Override
  public void onPageScrollStateChanged(int state) {

  }

  @Override
  public void onPageSelected(int position) {
    // Mirrors the tab-click branches so a swipe leaves the colours, dots and currentTab in the
    // same state as a tap. Re-selecting the current item does not change the page.
    switch (position) {
      case 0:
        mSalesViewPager.setCurrentItem(0);
        mSaledUploadTabText
                .setTextColor(getResources().getColor(R.color.sales_tab_text_color));
        mSaledResultTabText.setTextColor(getResources().getColor(R.color.black));
        point1.setVisibility(View.VISIBLE);
        point2.setVisibility(View.GONE);
        currentTab = TAB_SALES_UPLOAD;
        break;
      case 1:
        mSalesViewPager.setCurrentItem(1);
        mSaledUploadTabText.setTextColor(getResources().getColor(R.color.black));
        mSaledResultTabText.setTextColor(getResources().getColor(R.color.sales_tab_text_color));
        point1.setVisibility(View.GONE);
        point2.setVisibility(View.VISIBLE);
        currentTab = TAB_SALES_RESULT;
        break;

      default:
        break;
    }
  }

  /**
   * Reads mFragmentList live, so the page count is 2 or 1 depending on what handleIntentExtra
   * added.
   */
  public class SalesPagerAdapter extends FragmentPagerAdapter {

    public SalesPagerAdapter(FragmentManager fm) {
      super(fm);
    }

    public int getCount() {
      return mFragmentList.size();
    }

    public Fragment getItem(int position) {
      return mFragmentList.get(position);
    }

  }

  public void hideSoftInput() {
    // peekDecorView returns null while the window has no decor view yet. In that case there is no
    // token and the hide is skipped.
    View mv = getWindow().peekDecorView();
    if (mv != null) {
      InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
      inputmanger.hideSoftInputFromWindow(mv.getWindowToken(), 0);
    }
  }

  @Override
  public void onBackPressed() {
    switch (currentTab) {
      case TAB_SALES_UPLOAD:
        super.onBackPressed();
        break;
      case TAB_SALES_RESULT:
        // The activity closes only when the fragment returns true. A false result keeps it open,
        // and an unset tab ignores back entirely.
        if (mSalesInquireFragment.onFinishActivity()) {
          super.onBackPressed();
        }
        break;

      default:
        break;
    }
  }

}
