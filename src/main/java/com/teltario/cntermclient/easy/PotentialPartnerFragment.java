/*
 * Shows the potential partners handed over by PartnerActivity as a plain list of IMEI and
 * entry-time rows. newInstance stores the list in the arguments bundle, onCreate reads it back,
 * and onCreateView attaches an adapter that reads that field. The fragment must be made through
 * newInstance, or getArguments() returns null in onCreate.
 */
package com.teltario.cntermclient.easy;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.teltario.cntermclient.R;
import com.teltario.cntermclient.webservice.dataclass.PotentialPartnerInfo;

import java.util.ArrayList;

public class PotentialPartnerFragment extends Fragment {

    private static final String LOG_TAG = "CNTerm.PotentialPartnerFragment";

    private View mView;
    private ListView listView;
    private PotentialPartnerdpater mAdpater;
    /**
     * Read from the arguments in onCreate; the adapter reads it directly for count, items and
     * binding.
     */
    private ArrayList<PotentialPartnerInfo> potentialPartnerList;

    public static final PotentialPartnerFragment newInstance(ArrayList<PotentialPartnerInfo> list) {
        PotentialPartnerFragment fragment = new PotentialPartnerFragment();
        Bundle bundle = new Bundle();
        // The key must match the one read back in onCreate.
        bundle.putParcelableArrayList("potentialPartnerList", list);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        potentialPartnerList = getArguments().getParcelableArrayList("potentialPartnerList");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        Log.d(LOG_TAG, "onCreateView");
        mView = inflater.inflate(R.layout.potential_partner_fragment_layout, container, false);
        listView = (ListView) mView.findViewById(R.id.lv_potential_partner);
        mAdpater = new PotentialPartnerdpater();
        listView.setAdapter(mAdpater);
        return mView;
    }

    /**
     * Binds one row per list entry and reuses recycled rows through the ViewHolder stored as the
     * row's tag.
     */
    public class PotentialPartnerdpater extends BaseAdapter {

        /**
         * Scratch fields overwritten on each getView call, not per-row state.
         */
        PotentialPartnerInfo partnerInfo;
        ViewHolder viewHolder;

        @Override
        public int getCount() {
            return potentialPartnerList.size();
        }

        @Override
        public Object getItem(int position) {
            return potentialPartnerList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are positions, so they shift if the list order changes.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A null convertView means there is no row to recycle: inflate one and cache its child
            // views; otherwise reuse the holder cached in its tag.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater
                        .from(parent.getContext())
                        .inflate(R.layout.potential_partner_list_item, parent, false);
                viewHolder.iv_potential_partner_head = (ImageView) convertView.findViewById(R.id.iv_potential_partner_head);
                viewHolder.tv_potential_partner_name = (TextView) convertView.findViewById(R.id.tv_potential_partner_name);
                viewHolder.tv_potential_inactive = (TextView) convertView.findViewById(R.id.tv_potential_inactive);
                convertView.setTag(viewHolder);
            }
            else
            {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            partnerInfo = potentialPartnerList.get(position);
            // Only the first IMEI and the time are shown, each through a format string resource.
            viewHolder.tv_potential_partner_name.setText(String.format(getString(R.string.imei), partnerInfo.getImei1()));
            viewHolder.tv_potential_inactive.setText(String.format(getString(R.string.partner_entry), partnerInfo.getTime()));

            return convertView;
        }

        public class ViewHolder {
            ImageView iv_potential_partner_head;
            TextView tv_potential_partner_name, tv_potential_inactive;
        }
    }
}
