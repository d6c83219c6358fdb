/*
 * Shows one supervisor's name and level, with a list of their associations (shop name and person
 * name), all read from a serialized extra on the launching Intent. onCreate checks Util's
 * permission test and token-error flag; if either fails, the activity finishes before any layout
 * is set. Otherwise it copies the supervisor's association list into associationList. The inner
 * adapter reads that list for its row count, its items and its row text. Resume and pause report
 * the page and the time spent on it to MobclickAgent, and the back area closes the screen.
 */
package com.teltario.cntermclient.sales;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teltario.cntermclient.R;
import com.teltario.cntermclient.utils.Util;
import com.teltario.cntermclient.webservice.response.seller.SupervisorInfoResponse;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class ManagerDetailActivity extends Activity implements View.OnClickListener {
    private static final String LOG_TAG = "CNTerm.ManagerDetailActivity.";

    private RelativeLayout rl_manager_detail_back;

    private TextView tv_manager_name;
    private TextView tv_manager_level;

    private ListView lv_manager_detail;

    private ManagerDetailAdapter managerDetailAdapter;

    /**
     * The activity owns this list and the adapter reads it directly, so any later change to it
     * must be followed by notifyDataSetChanged on the adapter.
     */
    private List<SupervisorInfoResponse.AssociationInfo> associationList = new ArrayList<SupervisorInfoResponse.AssociationInfo>();

    SupervisorInfoResponse.SupervisorInfo supervisorInfo;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When this gate fails, no view field is assigned, so onClick and the adapter are never
        // reached.
        if (Util.checkPermission(this)&&!Util.showTokenError) {
            setContentView(R.layout.manager_detail_layout);
            rl_manager_detail_back = (RelativeLayout) findViewById(R.id.rl_manager_detail_back);
            rl_manager_detail_back.setOnClickListener(this);

            tv_manager_name = (TextView) findViewById(R.id.tv_manager_name);
            tv_manager_level = (TextView) findViewById(R.id.tv_manager_level);

            lv_manager_detail = (ListView) findViewById(R.id.lv_manager_detail);

            // The extra under key "supervisorInfo" is cast straight to SupervisorInfo and used
            // right away, so callers must put that exact type under that key.
            supervisorInfo = (SupervisorInfoResponse.SupervisorInfo) this.getIntent().getSerializableExtra("supervisorInfo");

            // Clearing first means the list holds only this supervisor's entries, even if it
            // already had contents.
            associationList.clear();
            associationList.addAll(supervisorInfo.getAssociationList());

            tv_manager_name.setText(supervisorInfo.getName());
            tv_manager_level.setText(supervisorInfo.getLevel());

            managerDetailAdapter = new ManagerDetailAdapter();
            lv_manager_detail.setAdapter(managerDetailAdapter);
        } else {
            finish();
        }

    }

    @Override
    public void onResume () {
        super.onResume();
        MobclickAgent.onPageStart("ManagerDetailActivity"); //统计页面
        MobclickAgent.onResume(this);          //统计时长
    }
    @Override
    public void onPause () {
        super.onPause();
        // The page name must match the one passed to onPageStart so that MobclickAgent can pair
        // the start and end.
        MobclickAgent.onPageEnd("ManagerDetailActivity");
        MobclickAgent.onPause(this);
    }

    @Override public void onClick(View v) {
        switch (v.getId()) {
        case R.id.rl_manager_detail_back:
            finish();
            break;
        }
    }

    class ManagerDetailAdapter extends BaseAdapter {
        /**
         * This field is shared across getView calls and reassigned on each one, so it only holds
         * the holder of the row bound most recently.
         */
        ViewHolder viewHolder;

        @Override public int getCount() {
            return associationList.size();
        }

        @Override public Object getItem(int position) {
            return associationList.get(position);
        }

        /**
         * The position doubles as the id, so ids are not stable if the list changes.
         */
        @Override public long getItemId(int position) {
            return position;
        }

        @Override public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated with attachToRoot false so that ListView attaches it itself,
            // and its holder is stored in the tag; a recycled row just gets its holder back from
            // the tag.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.manager_detail_list_item, parent, false);
                viewHolder.tv_manager_detail_shop = (TextView) convertView
                        .findViewById(R.id.tv_manager_detail_shop);
                viewHolder.tv_manager_detail_promoter = (TextView) convertView
                        .findViewById(R.id.tv_manager_detail_promoter);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            SupervisorInfoResponse.AssociationInfo associationInfo = associationList.get(position);

            viewHolder.tv_manager_detail_shop.setText(associationInfo.getShopName());
            viewHolder.tv_manager_detail_promoter.setText(associationInfo.getName());

            return convertView;
        }

        public class ViewHolder {
            TextView tv_manager_detail_shop;
            TextView tv_manager_detail_promoter;
        }
    }
}
