/*
 * Shows one seller's name, level, associated persons and associated stores, taken from a
 * SellerInfo passed as a serialized Intent extra. It uses the same gate as the supervisor screen:
 * if Util's permission check fails or the token-error flag is set, the activity finishes before
 * any layout is set. Util.getListString turns each of the two association lists into the single
 * string each TextView shows. Resume and pause report the page to MobclickAgent, and the back area
 * closes the screen.
 */
package com.teltario.cntermclient.sales;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teltario.cntermclient.R;
import com.teltario.cntermclient.utils.Util;
import com.teltario.cntermclient.webservice.dataclass.SellerInfo;
import com.umeng.analytics.MobclickAgent;

public class PromoterDetailActivity extends Activity implements View.OnClickListener {
    private static final String LOG_TAG = "CNTerm.PromoterDetailActivity.";

    private RelativeLayout rl_promoter_detail_back;

    private TextView tv_promoter_name;
    private TextView tv_promoter_level;
    private TextView tv_promoter_manager;
    private TextView tv_promoter_shop;

    SellerInfo sellerInfo;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Util.checkPermission(this)&&!Util.showTokenError) {
           setContentView(R.layout.promoter_detail_layout);
           rl_promoter_detail_back = (RelativeLayout) findViewById(R.id.rl_promoter_detail_back);
           rl_promoter_detail_back.setOnClickListener(this);

           tv_promoter_name = (TextView) findViewById(R.id.tv_promoter_name);

           tv_promoter_level = (TextView) findViewById(R.id.tv_promoter_level);
           tv_promoter_manager = (TextView) findViewById(R.id.tv_promoter_manager);
           tv_promoter_shop = (TextView) findViewById(R.id.tv_promoter_shop);

           // The extra under key "sellerInfo" is cast and dereferenced at once, so it must be
           // present and be a SellerInfo.
           sellerInfo = (SellerInfo) this.getIntent().getSerializableExtra("sellerInfo");

           tv_promoter_name.setText(sellerInfo.name);
           tv_promoter_level.setText(sellerInfo.level);
           // Each list is turned into one display string because a single TextView shows it.
           tv_promoter_manager.setText(Util.getListString(sellerInfo.associationPersons));
           tv_promoter_shop.setText(Util.getListString(sellerInfo.associationStores));
        } else {
            finish();
        }



    }

    @Override
    public void onResume () {
        super.onResume();
        MobclickAgent.onPageStart("PromoterDetailActivity"); //统计页面
        MobclickAgent.onResume(this);          //统计时长
    }
    @Override
    public void onPause () {
        super.onPause();
        // The page name must match the one passed to onPageStart so that MobclickAgent can pair
        // the start and end.
        MobclickAgent.onPageEnd("PromoterDetailActivity");
        MobclickAgent.onPause(this);
    }

    @Override public void onClick(View v) {
        switch (v.getId()) {
        case R.id.rl_promoter_detail_back:
            finish();
            break;
        }
    }

}
