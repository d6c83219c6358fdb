/*
 * Shows one sales record handed over by the launching screen and returns a filter bundle when the
 * user leaves. onCreate finishes at once when Util.checkPermission fails or Util.showTokenError is
 * set. Otherwise it binds the views and then fills them from the "detail_data" extra. The "filter"
 * bundle from the same intent is kept and sent back with RESULT_OK on both exits, the action-bar
 * up button and the back key.
 */
package com.teltario.cntermclient.sales;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teltario.cntermclient.R;
import com.teltario.cntermclient.utils.Util;
import com.teltario.cntermclient.webservice.dataclass.DetailOrderInfo;
import com.umeng.analytics.MobclickAgent;

public class SalesDetailActivity extends Activity {

  private TextView mProductName, mModel, mImei, mSn, mUploader, mShop, mUploadTime,
          tv_effectiveness;

  private LinearLayout ll_effectiveness;
  /**
   * Null unless the intent carries a "filter" bundle. When onCreate finishes early it stays null,
   * and setResultOK then puts a null extra.
   */
  Bundle filterBundle = null;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (!Util.checkPermission(this) || Util.showTokenError) {
      finish();
    } else {
      setContentView(R.layout.sales_detail_activity_layout);
      // Must run before handleIntentData, which writes into the TextViews bound here.
      initSalesDetailUIComponent();
      handleIntentData();
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    // The page name must match the one passed to onPageEnd in onPause so the analytics page visit
    // is paired.
    MobclickAgent.onPageStart("SalesDetailScreen");
    MobclickAgent.onResume(this);
  }

  @Override
  public void onPause() {
    super.onPause();
    MobclickAgent.onPageEnd("SalesDetailScreen");
    MobclickAgent.onPause(this);
  }

  public void initSalesDetailUIComponent() {
    mProductName = (TextView) findViewById(R.id.detail_product_name);
    mModel = (TextView) findViewById(R.id.detail_model);
    mImei = (TextView) findViewById(R.id.detail_imei);
    mSn = (TextView) findViewById(R.id.detail_sn);
    mUploader = (TextView) findViewById(R.id.detail_uploader);
    mShop = (TextView) findViewById(R.id.detail_shop);
    ll_effectiveness = (LinearLayout) findViewById(R.id.ll_effectiveness);
    tv_effectiveness = (TextView) findViewById(R.id.tv_effectiveness);
    mUploadTime = (TextView) findViewById(R.id.detail_upload_time);

    ActionBar actionBar = getActionBar();
    if (actionBar != null) {
      actionBar.setDisplayHomeAsUpEnabled(true);
    }
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    boolean handled = false;
    switch (item.getItemId()) {
      case android.R.id.home:
        // The result is set before finish because a result set after finishing is not delivered to
        // the caller.
        setResultOK();
        finish();
        handled = true;
        break;
      default:
        handled = super.onOptionsItemSelected(item);
        break;
    }
    return handled;
  }

  public void handleIntentData() {
    Intent intent = getIntent();
    if (intent != null) {
      // productInfo, sellerInfo and storeInfo are dereferenced without checks, so the sender must
      // fill all three.
      DetailOrderInfo info = (DetailOrderInfo) intent.getSerializableExtra("detail_data");
      if (info != null) {
        mProductName.setText(info.productInfo.seriesName);
        mModel.setText(info.productInfo.modelName);
        mImei.setText(info.productInfo.imei);
        mSn.setText(info.productInfo.sn);
        mUploader.setText(info.sellerInfo.name);
        mShop.setText(info.storeInfo.shopName);
        mUploadTime.setText(info.createDate);

        // Only the exact string "1" shows the effectiveness row. Null or any other value hides it,
        // and the constant-first equals cannot throw on null.
        if ("1".equals(info.validFlag)) {
          ll_effectiveness.setVisibility(View.VISIBLE);
        }else{
            ll_effectiveness.setVisibility(View.GONE);
        }
      }

      // Read even when "detail_data" is missing, so the caller's filter still round-trips.
      filterBundle = intent.getBundleExtra("filter");
    }
  }

  /**
   * Callers invoke this before finishing, so the caller receives the stored filter bundle
   * unchanged.
   */
  public void setResultOK() {
    Intent it = new Intent();
    it.putExtra("filter", filterBundle);
    setResult(Activity.RESULT_OK, it);
  }

  @Override
  public void onBackPressed() {
    setResultOK();
    super.onBackPressed();
  }


}
