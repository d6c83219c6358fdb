/*
 * Shows the user's sharing earnings and a list of shareable items, opens a share board when an
 * item is tapped, and reports a successful share to the server before reloading the screen.
 * Loading runs on two worker threads, one for the summary and one for the list, and each posts a
 * message to mHandler, which updates views on the main thread and dismisses the progress dialog. A
 * share's result goes to CustomShareListener; on success it calls getEasyAddZenCoin, whose "0"
 * reply posts REFRESH_DATA and repeats the whole load. State is shared across threads and
 * callbacks through fields: zenCoinShareInfo is written by a worker and read by the handler,
 * infoId is set when a share starts and read when it succeeds, and mPosition restores the tapped
 * row after a reload.
 */
package com.teltario.cntermclient.easy;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.teltario.cntermclient.R;
import com.teltario.cntermclient.utils.ImageLoader;
import com.teltario.cntermclient.utils.Util;
import com.teltario.cntermclient.utils.ViewUtils;
import com.teltario.cntermclient.webservice.ApiHttpsPost;
import com.teltario.cntermclient.webservice.ApiUtils;
import com.teltario.cntermclient.webservice.api.easy.EasyAddZenCoinApi;
import com.teltario.cntermclient.webservice.api.easy.EasyShareInfoApi;
import com.teltario.cntermclient.webservice.api.easy.EasyShareInfoListApi;
import com.teltario.cntermclient.webservice.dataclass.ZenCoinShareInfo;
import com.teltario.cntermclient.webservice.response.easy.ShareInfoListResponse;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import java.lang.ref.WeakReference;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The click interface is used only for the back button, which is the one view registered with this
 * listener in initUI.
 */
public class MyInformationSharingActivity extends Activity implements View.OnClickListener{
    public static final String LOG_TAG = "CNTerm.MyInformationSharingActivity";
    /**
     * Set to this in onCreate and cleared in onDestroy; the failure branches of the handler use it
     * as the context for their toasts.
     */
    private MyInformationSharingActivity instance;

    private RelativeLayout rl_information_share_back;

    private TextView tv_share_earned_zen_coin_num,tv_beat_accounted_user_num;
    private ListView lv_information_share_detail;

    /**
     * Written by the getShareInfo worker thread before it posts GET_SHARE_INFO_SUCCESS, so the
     * handler reads it only after a non-null value has been stored.
     */
    private ZenCoinShareInfo zenCoinShareInfo;

    /**
     * Replaced on every successful list load; the adapter reads this field through the outer
     * instance on each call rather than keeping its own copy of the list.
     */
    private ShareInfoListResponse shareInfoListResponse;

    private ShareInfoAdapter shareInfoAdapter;

    /**
     * Starts as a placeholder from initUI and is replaced by the dialog that showProgressDialog
     * returns; it is never null once initUI has run.
     */
    private Dialog progressDialog;

    private ShareAction mShareAction;

    /**
     * Row most recently tapped, starting at 0; after a reload the list is scrolled back to it so
     * the user keeps their place.
     */
    private int mPosition;

    /**
     * Message codes for mHandler: a success and a failure code for each of the two requests, plus
     * REFRESH_DATA posted after coins are added.
     */
    private static final int GET_SHARE_INFO_SUCCESS = 0;
    private static final int GET_SHARE_INFO_FAIL = 1;
    private static final int GET_SHARE_INFO_LIST_SUCCESS = 2;
    private static final int GET_SHARE_INFO_LIST_FAIL = 3;
    private static final int REFRESH_DATA = 4;
    private Context mContext;
    private UMShareListener mShareListener;
    /**
     * Id of the item being shared; set only in the web-share branch and read by
     * CustomShareListener.onResult, so a later tap overwrites it.
     */
    private String infoId;

    /* add handler message */
    private Handler mHandler= new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // The handler was created during field initialisation on the main thread, so these
            // cases run on that thread and may touch views; the worker threads only post messages
            // here.
            switch(msg.what) {
                case GET_SHARE_INFO_SUCCESS:
                    // Concatenating with an empty string ensures setText receives a CharSequence,
                    // because TextView treats a bare int argument as a string resource id.
                    tv_share_earned_zen_coin_num.setText("" + zenCoinShareInfo.getSharePoints());
                    tv_beat_accounted_user_num.setText(zenCoinShareInfo.getBeatPercent());
                    // The summary and list requests share one dialog, so whichever success or
                    // failure reply arrives first dismisses it.
                    progressDialog.dismiss();
                    break;
                case GET_SHARE_INFO_FAIL:
                    progressDialog.dismiss();
                    // The worker puts a string resource id, boxed as an Integer, in msg.obj; it is
                    // unboxed and resolved to text here.
                    ViewUtils.showToast(instance, getString((int)msg.obj), true, 0, 240);
                    break;
                case GET_SHARE_INFO_LIST_SUCCESS:
                    // Each successful load builds a fresh adapter; its constructor copies the
                    // image URLs from this response, so the field must be assigned first.
                    shareInfoListResponse = (ShareInfoListResponse) msg.obj;
                    shareInfoAdapter = new ShareInfoAdapter();
                    lv_information_share_detail.setAdapter(shareInfoAdapter);
                    // The item listener is reinstalled on every reload and reads the tapped item
                    // from whatever adapter is current.
                    lv_information_share_detail.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                            mPosition = position;
                            // Declared final so the share board callback, which runs later when a
                            // platform is picked, can still read the tapped item.
                            final ShareInfoListResponse.Msg.ShareInfoList shareInfo = (ShareInfoListResponse.Msg.ShareInfoList) parent.getAdapter().getItem(position);
                            mShareAction = new ShareAction(MyInformationSharingActivity.this).setDisplayList( SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.SINA, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE)
                                    .setShareboardclickCallback(new ShareBoardlistener() {
                                        @Override
                                        public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
                                            // The copy-text and copy-link buttons only show a
                                            // toast; neither sends anything or sets infoId.
                                            if (snsPlatform.mShowWord.equals("umeng_sharebutton_copy")){
                                                Toast.makeText(MyInformationSharingActivity.this, "复制文本按钮", Toast.LENGTH_LONG).show();
                                            }
                                            else if (snsPlatform.mShowWord.equals("umeng_sharebutton_copyurl")){
                                                Toast.makeText(MyInformationSharingActivity.this, "复制链接按钮", Toast.LENGTH_LONG).show();
                                            } else if(share_media == SHARE_MEDIA.SMS) {
                                                new ShareAction(MyInformationSharingActivity.this).withText("来自分享面板标题")
                                                        .setPlatform(share_media)
                                                        .setCallback(mShareListener)
                                                        .share();
                                            } else {
                                                // Every other platform receives a web card built
                                                // from the item's URL, title and description, with
                                                // the app icon as the thumbnail; only this branch
                                                // records infoId for the coin request.
                                                UMWeb web = new UMWeb(shareInfo.getShareUrl());
                                                infoId = String.valueOf(shareInfo.getId());
                                                web.setTitle(shareInfo.getTitle());
                                                web.setDescription(shareInfo.getDescription());
                                                web.setThumb(new UMImage(MyInformationSharingActivity.this, R.drawable.az_icon));
                                                new ShareAction(MyInformationSharingActivity.this).withMedia(web)
                                                        .setPlatform(share_media)
                                                        .setCallback(mShareListener)
                                                        .share();
                                            }
                                        }
                                    });
                            // The board stays open until the user picks a platform or a
                            // configuration change closes it in onConfigurationChanged.
                            mShareAction.open();
                        }
                    });
                    // On the first load mPosition is still 0, so this keeps the top row; after a
                    // refresh it returns to the row that was shared.
                    lv_information_share_detail.setSelection(mPosition);
                    progressDialog.dismiss();
                    break;
                case GET_SHARE_INFO_LIST_FAIL:
                    progressDialog.dismiss();
                    ViewUtils.showToast(instance, getString((int)msg.obj), true, 0, 240);
                    break;
                case  REFRESH_DATA:
                    // Repeats the same three steps as onCreate, so a successful coin award reloads
                    // both the totals and the list.
                    showProgressDialog();
                    getShareInfo();
                    getShareInfoList();
                    break;
            }
            // Returning true marks every message as handled, including codes that match no case.
            return true;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The screen is built only when the permission check passes and no token error is flagged;
        // otherwise the activity finishes at once and none of its fields are set up.
        if (Util.checkPermission(this) && !Util.showTokenError) {
            setContentView(R.layout.my_information_sharing_layout);
            instance = this;
            mContext = this;
            mPosition = 0;
            // initUI must run before showProgressDialog, because that method calls isShowing() on
            // the dialog created here.
            initUI();

            // The dialog is shown before the threads start, so that a fast reply always finds a
            // dialog to dismiss.
            showProgressDialog();
            getShareInfo();
            getShareInfoList();
        }
        else {
            finish();
        }
    }

    private void initUI() {
        rl_information_share_back = (RelativeLayout) findViewById(R.id.rl_information_share_back);
        rl_information_share_back.setOnClickListener(this);

        tv_share_earned_zen_coin_num = (TextView) findViewById(R.id.tv_share_earned_zen_coin_num);
        tv_beat_accounted_user_num = (TextView) findViewById(R.id.tv_beat_accounted_user_num);

        lv_information_share_detail = (ListView) findViewById(R.id.lv_information_share_detail);

        // This dialog is never shown; it only gives showProgressDialog a non-null object to test
        // on the first call.
        progressDialog = new Dialog(getApplicationContext());

        // The listener holds the activity through a WeakReference and uses it as the context for
        // its toasts.
        mShareListener = new MyInformationSharingActivity.CustomShareListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The page name is the part of LOG_TAG after the last dot, e.g.
        // "CNTerm.MyInformationSharingActivity" becomes "MyInformationSharingActivity"; onPause
        // ends the same page name, so the two calls stay paired.
        MobclickAgent.onPageStart(LOG_TAG.substring(LOG_TAG.lastIndexOf(".")+1));
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(LOG_TAG.substring(LOG_TAG.lastIndexOf(".")+1));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        instance = null;
        // Dismissing here keeps the loading dialog from outliving the activity's window.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        // Only the back layout is registered, so this switch has a single case.
        switch (v.getId()) {
            case  R.id.rl_information_share_back:
                finish();
                break;
        }
    }

    /**
     * Get share info API
     */
    private void getShareInfo() {
        // The network call runs off the main thread; its results reach the UI only through
        // messages to mHandler.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    zenCoinShareInfo = (ZenCoinShareInfo) ApiUtils.getObjectFromApi(new EasyShareInfoApi());
                    // A null result posts no message, so the dialog then stays up until the list
                    // reply dismisses it.
                    if (zenCoinShareInfo != null) {
                        mHandler.sendEmptyMessage(GET_SHARE_INFO_SUCCESS);
                    }
                } catch (UnknownHostException e) {
                    Log.d(LOG_TAG, "checkToken UnknownHostException: " + e);
                    mHandler.obtainMessage(GET_SHARE_INFO_FAIL, R.string.unknown_host_message).sendToTarget();
                } catch (SocketTimeoutException e) {
                    Log.d(LOG_TAG, "checkToken SocketTimeoutException: " + e);
                    mHandler.obtainMessage(GET_SHARE_INFO_FAIL, R.string.connect_timeout).sendToTarget();
                } catch (ConnectException e) {
                    Log.d(LOG_TAG, "checkToken ConnectException: " + e);
                    mHandler.obtainMessage(GET_SHARE_INFO_FAIL, R.string.socket_exception_message).sendToTarget();
                } catch (Exception e) {
                    Log.d(LOG_TAG, "Exception: " + e);
                    // For any other failure, the last HTTP status recorded by ApiHttpsPost decides
                    // the text: 500 gives the server-error message and any other value gives the
                    // no-network message.
                    if(ApiHttpsPost.getResponseCode() == 500){
                        mHandler.obtainMessage(GET_SHARE_INFO_FAIL, R.string.login_server_exp).sendToTarget();
                    }else {
                        mHandler.obtainMessage(GET_SHARE_INFO_FAIL, R.string.login_no_network).sendToTarget();
                    }
                }
            }
        }).start();
    }

    /**
     * Get share info list API
     */
    private void getShareInfoList() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Uses the same error mapping as getShareInfo but posts the list-specific
                    // message codes, so each failure dismisses the dialog and shows its own toast.
                    // Only a reply with code 0 carries the list; a refused one sends no message.
                    ShareInfoListResponse response = (ShareInfoListResponse) ApiUtils.getObjectFromApi(new EasyShareInfoListApi());
                    if (response != null && response.getCode() == 0) {
                        mHandler.obtainMessage(GET_SHARE_INFO_LIST_SUCCESS, response).sendToTarget();
                    }
                } catch (UnknownHostException e) {
                    Log.d(LOG_TAG, "checkToken UnknownHostException: " + e);
                    mHandler.obtainMessage(GET_SHARE_INFO_LIST_FAIL, R.string.unknown_host_message).sendToTarget();
                } catch (SocketTimeoutException e) {
                    Log.d(LOG_TAG, "checkToken SocketTimeoutException: " + e);
                    mHandler.obtainMessage(GET_SHARE_INFO_LIST_FAIL, R.string.connect_timeout).sendToTarget();
                } catch (ConnectException e) {
                    Log.d(LOG_TAG, "checkToken ConnectException: " + e);
                    mHandler.obtainMessage(GET_SHARE_INFO_LIST_FAIL, R.string.socket_exception_message).sendToTarget();
                } catch (Exception e) {
                    Log.d(LOG_TAG, "Exception: " + e);
                    if(ApiHttpsPost.getResponseCode() == 500){
                        mHandler.obtainMessage(GET_SHARE_INFO_LIST_FAIL, R.string.login_server_exp).sendToTarget();
                    }else {
                        mHandler.obtainMessage(GET_SHARE_INFO_LIST_FAIL, R.string.login_no_network).sendToTarget();
                    }
                }
            }
        }).start();
    }

    public void showProgressDialog(){
        // A new dialog is created only when the current one is not showing, so a REFRESH_DATA that
        // arrives while loading does not stack a second dialog.
        if (progressDialog.isShowing() == false) {
            progressDialog = ViewUtils.showProgressDialog(this,
                    getResources().getString(R.string.loading_progress_title),
                    getResources().getString(R.string.loading_progress_msg));
            // Touching outside will not dismiss it; only the handler's replies or onDestroy close
            // it.
            progressDialog.setCanceledOnTouchOutside(false);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the result to the Umeng share API so that a platform's share reply can reach
        // mShareListener.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // When a configuration change is delivered here, an open share board is closed; it can be
        // reopened by tapping the row again.
        if (mShareAction != null) {
            mShareAction.close();
        }
    }

    /**
     * Turns share outcomes into localized toasts, and on success starts the coin request using the
     * activity's infoId and mContext.
     */
    private class CustomShareListener implements UMShareListener {
        /**
         * Reused by all three callbacks; each one overwrites it before showing its toast.
         */
        private String message;
        private WeakReference<MyInformationSharingActivity> mActivity;

        private CustomShareListener(MyInformationSharingActivity activity){
            mActivity = new WeakReference(activity);
        }

        @Override
        public void onStart(SHARE_MEDIA share_media) {
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            // For the listed platforms a success is ignored entirely: no toast and no coin
            // request.
            if (platform != SHARE_MEDIA.MORE && platform != SHARE_MEDIA.SMS
                    && platform != SHARE_MEDIA.EMAIL && platform != SHARE_MEDIA.FLICKR
                    && platform != SHARE_MEDIA.FOURSQUARE && platform != SHARE_MEDIA.TUMBLR
                    && platform != SHARE_MEDIA.POCKET && platform != SHARE_MEDIA.PINTEREST
                    && platform != SHARE_MEDIA.INSTAGRAM && platform != SHARE_MEDIA.GOOGLEPLUS
                    && platform != SHARE_MEDIA.YNOTE && platform != SHARE_MEDIA.EVERNOTE) {
                // Five platforms get a localized name in the message; any other platform fills the
                // placeholder with the enum constant itself.
                if (platform == SHARE_MEDIA.QQ) {
                    message = String.format(mActivity.get().getString(R.string.share_success), mActivity.get().getString(R.string.umeng_socialize_text_qq_key));
                } else if (platform == SHARE_MEDIA.QZONE) {
                    message =String.format( mActivity.get().getString(R.string.share_success), mActivity.get().getString(R.string.umeng_socialize_text_qq_zone_key));
                } else if (platform == SHARE_MEDIA.WEIXIN) {
                    message = String.format(mActivity.get().getString(R.string.share_success), mActivity.get().getString(R.string.umeng_socialize_text_weixin_key));
                } else if (platform == SHARE_MEDIA.WEIXIN_CIRCLE) {
                    message = String.format(mActivity.get().getString(R.string.share_success), mActivity.get().getString(R.string.umeng_socialize_text_weixin_circle_key));
                } else if (platform == SHARE_MEDIA.SINA) {
                    message = String.format(mActivity.get().getString(R.string.share_success), mActivity.get().getString(R.string.umeng_socialize_sina));
                } else {
                    message = String.format(mActivity.get().getString(R.string.share_success), platform);
                }
                ViewUtils.showToast(mActivity.get(), message, true, 0, 240);
                // The action code is passed to the API as-is, and the payload wraps the id with a
                // prefix, e.g. infoId 42 gives {"infoId":"info#42"}.
                int action = 301;
                JSONObject data = new JSONObject();
                try {
                    data.put("infoId", "info#" + infoId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // If the server answers "0", getEasyAddZenCoin posts REFRESH_DATA and the screen
                // reloads.
                getEasyAddZenCoin(mContext, action, data);
            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            // Uses the same exclusion list as onResult; for the other platforms a failure shows a
            // toast and logs the throwable's message but never requests coins.
            if (platform != SHARE_MEDIA.MORE && platform != SHARE_MEDIA.SMS
                    && platform != SHARE_MEDIA.EMAIL && platform != SHARE_MEDIA.FLICKR
                    && platform != SHARE_MEDIA.FOURSQUARE && platform != SHARE_MEDIA.TUMBLR
                    && platform != SHARE_MEDIA.POCKET && platform != SHARE_MEDIA.PINTEREST
                    && platform != SHARE_MEDIA.INSTAGRAM && platform != SHARE_MEDIA.GOOGLEPLUS
                    && platform != SHARE_MEDIA.YNOTE && platform != SHARE_MEDIA.EVERNOTE){
                if (platform == SHARE_MEDIA.QQ) {
                    message = String.format(mActivity.get().getString(R.string.sharing_failed), mActivity.get().getString(R.string.umeng_socialize_text_qq_key));
                } else if (platform == SHARE_MEDIA.QZONE) {
                    message = String.format(mActivity.get().getString(R.string.sharing_failed), mActivity.get().getString(R.string.umeng_socialize_text_qq_zone_key));
                } else if (platform == SHARE_MEDIA.WEIXIN) {
                    message = String.format(mActivity.get().getString(R.string.sharing_failed), mActivity.get().getString(R.string.umeng_socialize_text_weixin_key));
                } else if (platform == SHARE_MEDIA.WEIXIN_CIRCLE) {
                    message = String.format(mActivity.get().getString(R.string.sharing_failed), mActivity.get().getString(R.string.umeng_socialize_text_weixin_circle_key));
                } else if (platform == SHARE_MEDIA.SINA) {
                    message = String.format(mActivity.get().getString(R.string.sharing_failed), mActivity.get().getString(R.string.umeng_socialize_sina));
                } else {
                    message = String.format(mActivity.get().getString(R.string.sharing_failed), platform);
                }
                ViewUtils.showToast(mActivity.get(), message, true, 0, 240);
                if (t != null) {
                    com.umeng.socialize.utils.Log.d("throw","throw:" + t.getMessage());
                }
            }
        }


        @Override
        public void onCancel(SHARE_MEDIA platform) {
            // Unlike the success and failure callbacks, cancel applies no platform filter, so
            // every platform gets a toast.
            if (platform == SHARE_MEDIA.QQ) {
                message = String.format(mActivity.get().getString(R.string.share_cancel), mActivity.get().getString(R.string.umeng_socialize_text_qq_key));
            } else if (platform == SHARE_MEDIA.QZONE) {
                message = String.format(mActivity.get().getString(R.string.share_cancel), mActivity.get().getString(R.string.umeng_socialize_text_qq_zone_key));
            } else if (platform == SHARE_MEDIA.WEIXIN) {
                message = String.format(mActivity.get().getString(R.string.share_cancel), mActivity.get().getString(R.string.umeng_socialize_text_weixin_key));
            } else if (platform == SHARE_MEDIA.WEIXIN_CIRCLE) {
                message = String.format(mActivity.get().getString(R.string.share_cancel), mActivity.get().getString(R.string.umeng_socialize_text_weixin_circle_key));
            } else if (platform == SHARE_MEDIA.SINA) {
                message = String.format(mActivity.get().getString(R.string.share_cancel), mActivity.get().getString(R.string.umeng_socialize_sina));
            } else {
                message = String.format(mActivity.get().getString(R.string.share_cancel), platform);
            }
            ViewUtils.showToast(mActivity.get(), message, true, 0, 240);
        }
    }

    /**
     * Binds list rows from the activity's current response and also acts as the list's scroll
     * listener, so row images are loaded only for visible rows while scrolling is idle.
     */
    public class ShareInfoAdapter extends BaseAdapter implements AbsListView.OnScrollListener {
        private ImageLoader mImageLoader = new ImageLoader(lv_information_share_detail);
        /**
         * Inclusive range of visible row indexes, updated by onScroll and read when the scroll
         * state changes.
         */
        private int mStart,mEnd;
        /**
         * Field initialisers run before the constructor body, so the response must already be
         * assigned when the adapter is built; the handler does that just before.
         */
        public String[] URLS = new String[MyInformationSharingActivity.this.shareInfoListResponse.getMsg().getList().size()];
        /**
         * True until the first onScroll call that reports visible rows, which triggers the first
         * image load.
         */
        private boolean mFirstIn;
        String url;
        String shareRewards,shareDate,shareNum;
        ShareInfoListResponse.Msg.ShareInfoList shareInfo;
        ViewHolder viewHolder;

        public ShareInfoAdapter() {
            // Copies the image URLs in row order, so URLS[i] belongs to row i when loadImages is
            // given a row range.
            for (int i=0;i<shareInfoListResponse.getMsg().getList().size();i++) {
                URLS[i] = shareInfoListResponse.getMsg().getList().get(i).getImageUrl();
            }
            // Registering here replaces the scroll listener of any previous adapter, so only the
            // newest URL array is used.
            lv_information_share_detail.setOnScrollListener(this);
            mFirstIn = true;
        }

        @Override
        public int getCount() {
            return MyInformationSharingActivity.this.shareInfoListResponse.getMsg().getList().size();
        }

        @Override
        public Object getItem(int position) {
            return MyInformationSharingActivity.this.shareInfoListResponse.getMsg().getList().get(position);
        }

        @Override
        public long getItemId(int position) {
            // Rows have no stable ids, so the position serves as the id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A holder is created only for a newly inflated row and stored as its tag; recycled
            // rows reuse it and skip the findViewById lookups.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.my_information_share_list_item, parent, false);

                viewHolder.ll_information_share = (LinearLayout) convertView.findViewById(R.id.ll_information_share);

                viewHolder.iv_information_share = (ImageView)convertView.findViewById(R.id.iv_information_share);
                viewHolder.iv_information_shared = (ImageView)convertView.findViewById(R.id.iv_information_shared);

                viewHolder.tv_information_share_title = (TextView)convertView.findViewById(R.id.tv_information_share_title);
                viewHolder.tv_information_share_awards1 = (TextView)convertView.findViewById(R.id.tv_information_share_awards1);
                viewHolder.tv_information_share_awards_num1 = (TextView)convertView.findViewById(R.id.tv_information_share_awards_num1);
                viewHolder.tv_information_share_awards2 = (TextView)convertView.findViewById(R.id.tv_information_share_awards2);
                viewHolder.tv_information_share_awards_num2 = (TextView)convertView.findViewById(R.id.tv_information_share_awards_num2);
                viewHolder.tv_information_share_share_date = (TextView)convertView.findViewById(R.id.tv_information_share_share_date);
                viewHolder.tv_information_share_share_num = (TextView)convertView.findViewById(R.id.tv_information_share_share_num);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // viewHolder and shareInfo are adapter fields reused on every call; getView runs on
            // the main thread, so calls do not overlap.
            shareInfo = (ShareInfoListResponse.Msg.ShareInfoList) shareInfoListResponse.getMsg().getList().get(position);

            url = shareInfo.getImageUrl();
            viewHolder.iv_information_share.setTag(url);
            mImageLoader.showImages(viewHolder.iv_information_share, url,R.drawable.my_information_share_defult);
            viewHolder.tv_information_share_title.setText(shareInfo.getTitle());
            // Points are shown with a leading plus sign, e.g. 5 becomes "+5".
            shareRewards="+" + shareInfo.getPoints();
            // Both strings fill a formatted resource, one with the creation time and one with the
            // share count.
            shareDate = String.format(getString(R.string.delivery_time), shareInfo.getCreateDateTime());
            shareNum = String.format(getString(R.string.people_to_share_num), shareInfo.getShareCount());
            viewHolder.tv_information_share_awards_num1.setText(shareRewards);
            viewHolder.tv_information_share_share_date.setText(shareDate);
            viewHolder.tv_information_share_share_num.setText(shareNum);

            return convertView;
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            mStart = firstVisibleItem;
            // mEnd is inclusive, e.g. firstVisibleItem 3 with 5 visible rows gives rows 3 to 7.
            mEnd = mStart + visibleItemCount - 1;
            //第一次显示工程里面，开始加载图片
            if (mFirstIn && visibleItemCount > 0) {
                mImageLoader.loadImages(mStart, mEnd, URLS);
                mFirstIn = false;
            }
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // Images load only when scrolling stops, for the last visible range; any other scroll
            // state cancels pending loads so rows scrolled past are not fetched.
            if (scrollState == SCROLL_STATE_IDLE) {
                //加载可见项
                mImageLoader.loadImages(mStart, mEnd, URLS);
            } else {
                //停止任务
                mImageLoader.cancelAllTasks();
            }
        }

        /**
         * Caches one row's child views, found once when the row is inflated.
         */
        public class ViewHolder{
            LinearLayout ll_information_share;
            ImageView iv_information_share,iv_information_shared;
            TextView tv_information_share_title,
                    tv_information_share_awards1,
                    tv_information_share_awards_num1,
                    tv_information_share_awards2,
                    tv_information_share_awards_num2,
                    tv_information_share_share_date,
                    tv_information_share_share_num;
        }

    }

    /**
     * Reports a completed share to the server on a worker thread and, on success, asks the handler
     * to reload the screen.
     */
    private void getEasyAddZenCoin(final Context context, int action, final JSONObject data) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String returnCode = (String) ApiUtils.getStringFromApi(new EasyAddZenCoinApi(context, action, data));
                    // Putting the constant first means a null reply counts as failure instead of
                    // throwing; only "0" triggers a refresh.
                    if ("0".equals(returnCode)) {
                        mHandler.sendEmptyMessage(REFRESH_DATA);
                    }
                } catch (UnknownHostException e) {
                    // Failures here are only logged: no toast is shown and the screen is not
                    // reloaded.
                    Log.d(LOG_TAG, "checkToken UnknownHostException: " + e);
                } catch (SocketTimeoutException e) {
                    Log.d(LOG_TAG, "checkToken SocketTimeoutException: " + e);
                } catch (ConnectException e) {
                    Log.d(LOG_TAG, "checkToken ConnectException: " + e);
                } catch (Exception e) {
                    Log.d(LOG_TAG, "Exception: " + e);
                }
            }
        }).start();
    }
}
