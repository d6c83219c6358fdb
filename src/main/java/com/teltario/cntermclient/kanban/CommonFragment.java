/*
 * Shows one kanban category as a list. loadData fetches the info list on a background thread, and
 * a Handler merges the results into mCategoryListInfo and rebuilds the adapter, or shows a toast
 * on failure. The adapter binds each row and opens KanbanCommonWebView with the row's title and
 * content URL on click. It also drives the shared ImageLoader so that images load only for visible
 * rows while the list is idle. infoType and title come from the arguments bundle set by
 * newInstance and are read in onCreate, so instances must be built through newInstance.
 */
package com.teltario.cntermclient.kanban;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.teltario.cntermclient.R;
import com.teltario.cntermclient.utils.AppContext;
import com.teltario.cntermclient.utils.ImageLoader;
import com.teltario.cntermclient.utils.ViewUtils;
import com.teltario.cntermclient.webservice.ApiHttpsPost;
import com.teltario.cntermclient.webservice.ApiUtils;
import com.teltario.cntermclient.webservice.api.kanban.GetInfoListApi;
import com.teltario.cntermclient.webservice.response.kanban.GetInfoListResponse;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

public class CommonFragment extends BaseFragment {

    public static final String LOG_TAG = "CNTerm.CommonFragment";

    private Dialog progressDialog;

    private static final int GET_INFO_LIST_SUCCESS = 0;
    private static final int GET_INFO_LIST_FAIL = 1;

    private int infoType;
    private String title;

    private View mView;
    private ListView listView;

    /**
     * Written by the loader thread and read by the handler after the success message; each load
     * replaces it.
     */
    private GetInfoListResponse getInfoListResponse;
    private CategoryListInfoAdapter mAdpater;
    /**
     * Accumulates items across loads and backs the adapter; it is added to in the handler and
     * cleared in onDestroy.
     */
    private final List<GetInfoListResponse.CategoryListInfo> mCategoryListInfo =
            new ArrayList<GetInfoListResponse.CategoryListInfo>();

    /**
     * The loader thread never touches views itself; it posts messages here, and this callback
     * updates listView on the looper of the thread that built the fragment.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case GET_INFO_LIST_SUCCESS:
                    // Adds only items not already present by equals, so a repeat load of the same
                    // three items leaves the list at three rather than six.
                    for (int i=0; i<getInfoListResponse.getResult().size(); i++){
                        if(!mCategoryListInfo.contains(getInfoListResponse.getResult().get(i))){
                            Log.e(LOG_TAG, title + " id=" + getInfoListResponse.getResult().get(i).getId());
                            mCategoryListInfo.add(getInfoListResponse.getResult().get(i));
                        }
                    }
                    // A fresh adapter is built after every merge because its URLS array is a
                    // snapshot of the list at construction time.
                    mAdpater = new CategoryListInfoAdapter();
                    listView.setAdapter(mAdpater);
                    break;
                case GET_INFO_LIST_FAIL:
                    // msg.obj carries a string resource id; the Integer cast unboxes it, so the
                    // resource-id overload of makeText is chosen.
                    Toast.makeText(AppContext.getContext(), (Integer) msg.obj, Toast.LENGTH_SHORT).show();
                    break;
            }
            return true;
        }
    });

    /**
     * Stores the values in the arguments bundle, which the framework keeps when it recreates the
     * fragment, rather than in fields.
     */
    public static final CommonFragment newInstance(int infoType, String title) {
        CommonFragment fragment = new CommonFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("infoType", infoType);
        bundle.putString("title", title);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        infoType = getArguments().getInt("infoType");
        title = getArguments().getString("title");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.kanban_common_fragment_layout, container, false);
        listView = (ListView) mView.findViewById(R.id.lv_kanban);
        // A placeholder so onDestroy and showProgressDialog always have a non-null dialog;
        // showProgressDialog replaces it with the real one.
        progressDialog = new Dialog(AppContext.getContext());
        return mView;
    }

    @Override
    protected void loadData() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The specific network exceptions are caught before Exception so each one maps to
                // its own message.
                try {
                    getInfoListResponse = (GetInfoListResponse) ApiUtils
                            .getObjectFromApi(new GetInfoListApi(infoType, title));
                    if (getInfoListResponse != null && getInfoListResponse.getResult() != null
                            && getInfoListResponse.getResult().size() > 0) {
                        mHandler.sendEmptyMessage(GET_INFO_LIST_SUCCESS);
                    }
                } catch (UnknownHostException UnknowHostExp) {
                    Log.d(LOG_TAG, "checkToken UnknownHostException: " + UnknowHostExp);
                    mHandler.obtainMessage(GET_INFO_LIST_FAIL, R.string.unknown_host_message)
                            .sendToTarget();
                } catch (SocketTimeoutException SocketTimeoutExp) {
                    Log.d(LOG_TAG, "checkToken SocketTimeoutException: " + SocketTimeoutExp);
                    mHandler.obtainMessage(GET_INFO_LIST_FAIL, R.string.connect_timeout)
                            .sendToTarget();
                } catch (ConnectException ConnExp) {
                    Log.d(LOG_TAG, "checkToken ConnectException: " + ConnExp);
                    mHandler.obtainMessage(GET_INFO_LIST_FAIL, R.string.socket_exception_message)
                            .sendToTarget();
                } catch (Exception exp) {
                    Log.d(LOG_TAG, "Exception: " + exp);
                    // For any other failure, the response code reported by ApiHttpsPost picks the
                    // message: 500 means a server error, and anything else is shown as no network.
                    if (ApiHttpsPost.getResponseCode() == 500) {
                        mHandler.obtainMessage(GET_INFO_LIST_FAIL, R.string.login_server_exp)
                                .sendToTarget();
                    } else {
                        mHandler.obtainMessage(GET_INFO_LIST_FAIL, R.string.login_no_network)
                                .sendToTarget();
                    }
                }
            }
        }).start();
    }

    /**
     * Created by the adapter and cancelled in onDestroy; it stays null until the first successful
     * load.
     */
    private ImageLoader mImageLoader;
    public class CategoryListInfoAdapter extends BaseAdapter implements AbsListView.OnScrollListener{

        ViewHolder viewHolder;

        private boolean mFirstIn;
        /**
         * Title image URLs in list order, captured when the adapter is built; indexes match list
         * positions.
         */
        public String[] URLS;
        private int mStart;
        private int mEnd;
        String url;

        /**
         * Registers itself as the list's scroll listener, replacing any earlier adapter's
         * listener, and sets mFirstIn so the first onScroll with visible rows triggers an initial
         * image load.
         */
        public CategoryListInfoAdapter() {
            mImageLoader = new ImageLoader(listView);
            URLS = new String[mCategoryListInfo.size()];
            for (int i = 0; i < mCategoryListInfo.size(); i++) {
                URLS[i] = mCategoryListInfo.get(i).getTitlePic();
            }
            listView.setOnScrollListener(this);
            mFirstIn = true;
        }

        @Override
        public int getCount() {
            return mCategoryListInfo.size();
        }

        @Override
        public Object getItem(int position) {
            return mCategoryListInfo.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // New rows inflate the layout and cache their child views in a ViewHolder tag;
            // recycled rows reuse that holder and drop the old click listener.
            if(convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.kanban_common_fragment_list_item, parent, false);
                viewHolder.ll_kanban = (LinearLayout) convertView.findViewById(R.id.ll_kanban);
                viewHolder.iv_kanban = (ImageView) convertView.findViewById(R.id.iv_kanban);
                viewHolder.tv_kanban_title = (TextView) convertView.findViewById(R.id.tv_kanban_title);
                viewHolder.tv_kanban_date = (TextView) convertView.findViewById(R.id.tv_kanban_date);
                viewHolder.tv_kanban_from = (TextView) convertView.findViewById(R.id.tv_kanban_from);
                viewHolder.tv_kanban_category = (TextView) convertView.findViewById(R.id.tv_kanban_category);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
                viewHolder.ll_kanban.setOnClickListener(null);
            }

            final GetInfoListResponse.CategoryListInfo categoryListInfo = mCategoryListInfo.get(position);

            url = categoryListInfo.getTitlePic();
            // Tags the image view with the row's current URL before handing it to the ImageLoader,
            // with a default drawable as the placeholder.
            viewHolder.iv_kanban.setTag(url);
            mImageLoader.showImages(viewHolder.iv_kanban, url, R.drawable.my_information_share_defult);

            viewHolder.tv_kanban_title.setText(categoryListInfo.getTitleDesc());
            viewHolder.tv_kanban_date.setText(categoryListInfo.getCreateTime());
            viewHolder.tv_kanban_from.setText(categoryListInfo.getFrom());
            viewHolder.tv_kanban_category.setText(categoryListInfo.getCategory());

            // The listener captures this position's item, so a click opens the row currently
            // bound, not the one the view was first created for.
            viewHolder.ll_kanban.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), KanbanCommonWebView.class);
                    intent.putExtra("title", categoryListInfo.getTitleDesc());
                    intent.putExtra("url", categoryListInfo.getContentUrl());
                    startActivity(intent);
                }
            });

            return convertView;
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                             int visibleItemCount, int totalItemCount) {
            // Records the visible range inclusively: firstVisibleItem 3 with 5 visible rows gives
            // mStart 3 and mEnd 7. The first load happens here because no idle state change
            // arrives before the user scrolls.
            mStart = firstVisibleItem;
            mEnd = firstVisibleItem + visibleItemCount - 1;
            if (mFirstIn && visibleItemCount > 0) {
                mImageLoader.loadImages(mStart, mEnd, URLS);
                mFirstIn = false;
            }
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // Loads images for the last recorded visible range only when scrolling stops, and
            // cancels pending loads while the list moves.
            if (scrollState == SCROLL_STATE_IDLE) {
                mImageLoader.loadImages(mStart, mEnd, URLS);
            } else {
                mImageLoader.cancelAllTasks();
            }
        }

        public class ViewHolder {
            LinearLayout ll_kanban;
            ImageView iv_kanban;
            TextView tv_kanban_title;
            TextView tv_kanban_date;
            TextView tv_kanban_from;
            TextView tv_kanban_category;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the shared list and stops outstanding image tasks so that no image work continues
        // after the fragment is gone.
        mCategoryListInfo.clear();
        if(mImageLoader != null){
            mImageLoader.cancelAllTasks();
        }
        progressDialog.dismiss();
    }

    public void showProgressDialog(){
        // Only creates a new dialog when the current one is not showing, so repeated calls while
        // loading show a single dialog that a touch outside cannot dismiss.
        if(!progressDialog.isShowing()){
            progressDialog = ViewUtils.showProgressDialog(getActivity(), getResources().getString(R.string.loading_progress_title),
                    getResources().getString(R.string.loading_progress_msg));
            progressDialog.setCanceledOnTouchOutside(false);
        }
    }
}
