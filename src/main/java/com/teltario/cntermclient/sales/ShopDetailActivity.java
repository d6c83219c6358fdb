/*
 * Shows one store's details, passed in by the launching Intent, with a back row that closes the
 * screen. onCreate fills read-only text views from a serialized StoreInfo extra. onResume and
 * onPause bracket the visible period with paired MobclickAgent page and session calls.
 */
package com.teltario.cntermclient.sales;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teltario.cntermclient.R;
import com.teltario.cntermclient.utils.Util;
import com.teltario.cntermclient.webservice.dataclass.StoreInfo;
import com.umeng.analytics.MobclickAgent;

public class ShopDetailActivity extends Activity implements
        View.OnClickListener {
    private static final String LOG_TAG = "CNTerm.ShopDetailActivity.";
    private RelativeLayout rl_shop_detail_back;
    private TextView tv_shop_name;
    private TextView tv_shop_manager;
    private TextView tv_shop_promoter;
    private TextView tv_shop_cost;
    private TextView tv_shop_tel;
    private TextView tv_shop_address;
    private StoreInfo storeInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The screen closes before any layout is set when the permission check fails or a token
        // error is flagged; the return keeps the view lookups below from running.
        if (!Util.checkPermission(this) || Util.showTokenError) {
            finish();
            return;
        }
        setContentView(R.layout.shop_detail_layout);

        rl_shop_detail_back = (RelativeLayout) findViewById(R.id.rl_shop_detail_back);
        rl_shop_detail_back.setOnClickListener(this);
        tv_shop_name = (TextView) findViewById(R.id.tv_shop_name);
        tv_shop_manager = (TextView) findViewById(R.id.tv_shop_manager);
        tv_shop_promoter = (TextView) findViewById(R.id.tv_shop_promoter);
        tv_shop_cost = (TextView) findViewById(R.id.tv_shop_cost);
        tv_shop_tel = (TextView) findViewById(R.id.tv_shop_tel);
        tv_shop_address = (TextView) findViewById(R.id.tv_shop_address);

        // The caller must put a StoreInfo under the key "storeInfo"; without it storeInfo is null
        // and the next line throws.
        storeInfo = (StoreInfo) getIntent().getSerializableExtra("storeInfo");
        tv_shop_name.setText(storeInfo.name);
        // Manager and promoter are lists, joined into one display string each by
        // Util.getListString.
        tv_shop_manager.setText(Util.getListString(storeInfo.supervisorList));
        tv_shop_promoter.setText(Util.getListString(storeInfo.sellerList));
        tv_shop_cost.setText(storeInfo.decorationCosts);
        tv_shop_tel.setText(storeInfo.phone);
        tv_shop_address.setText(storeInfo.address);
    }

    @Override
    public void onClick(View v) {
        // Only the back row registers this listener, so any other view id falls through without
        // effect.
        switch (v.getId()) {

            case R.id.rl_shop_detail_back:
                finish();
                break;
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Uses the same page name as onPageEnd in onPause, so the two calls describe one visit to
        // this page.
        MobclickAgent.onPageStart("ShopDetailActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("ShopDetailActivity");
        MobclickAgent.onPause(this);
    }


}
