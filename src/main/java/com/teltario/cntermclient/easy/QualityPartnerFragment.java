/*
 * Shows the quality partners handed over by PartnerActivity as a list of avatar, nickname, join
 * time and coin count rows, with avatars loaded lazily. The list comes in through the arguments
 * bundle, and the adapter built in onCreateView copies every avatar URL into URLS and registers
 * itself as the list's scroll listener. Images for the visible range load once on the first scroll
 * callback that reports visible rows, then again each time scrolling stops. While the list moves,
 * pending loads are cancelled.
 */
package com.teltario.cntermclient.easy;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.teltario.cntermclient.R;
import com.teltario.cntermclient.utils.ImageLoader;
import com.teltario.cntermclient.webservice.dataclass.QualityPartnerInfo;

import java.util.ArrayList;

public class QualityPartnerFragment extends Fragment {

    private static final String LOG_TAG = "CNTerm.QualityPartnerFragment";

    private View mView;
    private ListView listView;
    private QualityPartnerAdpater mAdpater;
    /**
     * Read from the arguments in onCreate, before onCreateView builds the adapter whose
     * constructor walks it.
     */
    private ArrayList<QualityPartnerInfo> qualityPartnerList;

    public static final QualityPartnerFragment newInstance(ArrayList<QualityPartnerInfo> list) {
        QualityPartnerFragment fragment = new QualityPartnerFragment();
        Bundle bundle = new Bundle();
        // The key must match the one read back in onCreate.
        bundle.putParcelableArrayList("qualityPartnerList", list);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        qualityPartnerList = getArguments().getParcelableArrayList("qualityPartnerList");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        Log.d(LOG_TAG, "onCreateView");
        mView = inflater.inflate(R.layout.quality_partner_fragment_layout, container, false);
        listView = (ListView) mView.findViewById(R.id.lv_quality_partner);

        // The adapter must be built after listView is assigned: its ImageLoader and its scroll
        // listener registration both use listView at construction.
        mAdpater = new QualityPartnerAdpater();
        listView.setAdapter(mAdpater);
        return mView;
    }

    /**
     * Binds rows and drives image loading from scroll events, keeping the inclusive visible range
     * in mStart and mEnd.
     */
    public class QualityPartnerAdpater extends BaseAdapter implements AbsListView.OnScrollListener {

        QualityPartnerInfo partnerInfo;
        ViewHolder viewHolder;

        private ImageLoader mImageLoader = new ImageLoader(listView);
        private int mStart, mEnd;
        /**
         * Avatar URLs by row position, so a visible row range indexes it directly; sized from the
         * list when the adapter is made.
         */
        public String[] URLS;
        String url;

        /**
         * True until the first onScroll that reports visible rows.
         */
        private boolean mFirstIn;

        public QualityPartnerAdpater() {
            URLS = new String[qualityPartnerList.size()];

            for (int i = 0; i < qualityPartnerList.size(); i++) {
                URLS[i] = qualityPartnerList.get(i).getAvatar();
            }

            listView.setOnScrollListener(this);

            mFirstIn = true;
        }

        @Override
        public int getCount() {
            return qualityPartnerList.size();
        }

        @Override
        public Object getItem(int position) {
            return qualityPartnerList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A null convertView means there is no row to recycle: inflate one and cache its four
            // child views; otherwise reuse the holder cached in its tag.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater
                        .from(parent.getContext())
                        .inflate(R.layout.quality_partner_list_item, parent, false);
                viewHolder.iv_quality_partner_head = (ImageView) convertView.findViewById(R.id.iv_quality_partner_head);
                viewHolder.tv_quality_partner_name = (TextView) convertView.findViewById(R.id.tv_quality_partner_name);
                viewHolder.tv_quality_partner_join_time = (TextView) convertView.findViewById(R.id.tv_quality_partner_join_time);
                viewHolder.tv_my_zen_coin_balance_num = (TextView) convertView.findViewById(R.id.tv_my_zen_coin_balance_num);
                convertView.setTag(viewHolder);
            }
            else
            {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            partnerInfo = qualityPartnerList.get(position);

            url = partnerInfo.getAvatar();
            // Rows with no avatar show the default head drawable without calling the loader;
            // otherwise the view is tagged with its URL before showImages gets the view, the URL
            // and that same drawable as placeholder.
            if (TextUtils.isEmpty(url)) {
                viewHolder.iv_quality_partner_head.setImageResource(R.drawable.icon_easy_head_portrait);
            } else {
                viewHolder.iv_quality_partner_head.setTag(url);
                mImageLoader.showImages(viewHolder.iv_quality_partner_head, url, R.drawable.icon_easy_head_portrait);
            }
            viewHolder.tv_quality_partner_name.setText(partnerInfo.getNickname());
            viewHolder.tv_quality_partner_join_time.setText(String.format(getString(R.string.partner_join), partnerInfo.getTime()));
            // The coin count is shown as the string stored in the info object.
            viewHolder.tv_my_zen_coin_balance_num.setText(partnerInfo.getZenCoinNum());

            return convertView;
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                int totalItemCount) {
            mStart = firstVisibleItem;
            // The range is inclusive: first visible row 4 with 6 rows visible gives mStart 4 and
            // mEnd 9.
            mEnd = mStart + visibleItemCount - 1;
            // Load the first visible page once, before any scrolling happens
            if (mFirstIn && visibleItemCount > 0) {
                mImageLoader.loadImages(mStart, mEnd, URLS);
                mFirstIn = false;
            }
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // When scrolling stops, load the rows now visible; any other state cancels pending
            // loads, so a fling does not queue work for rows already scrolled past.
            if (scrollState == SCROLL_STATE_IDLE) {
                mImageLoader.loadImages(mStart, mEnd, URLS);
            } else {
                mImageLoader.cancelAllTasks();
            }
        }

        /**
         * Caches a row's child views so recycled rows skip findViewById.
         */
        public class ViewHolder {
            ImageView iv_quality_partner_head;
            TextView tv_quality_partner_name, tv_quality_partner_join_time, tv_my_zen_coin_balance_num;
        }
    }
}
