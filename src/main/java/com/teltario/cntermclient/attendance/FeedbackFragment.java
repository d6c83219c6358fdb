/*
 * Loads the feedback items for one shop from a web API, shows each as an editable row in a list,
 * and uploads the edited items when the footer button is pressed. onCreateView shows a progress
 * dialog and starts a worker thread that fills the shared list, then posts to mHandler, which
 * installs the adapter. The adapter's text watcher writes typed text back into that same list. A
 * click on the footer button builds a summary string and posts an upload message; the handler
 * shows a progress dialog and starts a second worker that sends the list. Both workers report
 * through mHandler, and upload results end in a bottom alert dialog.
 */
package com.teltario.cntermclient.attendance;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.teltario.cntermclient.R;
import com.teltario.cntermclient.utils.ViewUtils;
import com.teltario.cntermclient.webservice.ApiHttpsPost;
import com.teltario.cntermclient.webservice.ApiUtils;
import com.teltario.cntermclient.webservice.api.attendancerecord.FeedbackApi;
import com.teltario.cntermclient.webservice.api.attendancerecord.FeedbackInfoApi;
import com.teltario.cntermclient.webservice.dataclass.CruiseShopInfo;
import com.teltario.cntermclient.webservice.dataclass.FeedbackInfo;
import com.umeng.analytics.MobclickAgent;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;

/**
 * Also the click listener for the footer button, whose click is handled in onClick.
 */
public class FeedbackFragment extends Fragment implements View.OnClickListener{
    private static final String LOG_TAG = "CNTerm.FeedbackFragment";
    /**
     * The five codes are the msg.what values handled by mHandler. The fail codes carry a string
     * resource id in msg.obj, and the other three are sent as empty messages.
     */
    private static final int GET_FEEDBAK_INFO_SUCCESS = 0;
    private static final int GET_FEEDBAK_INFO_FAIL = 1;
    private static final int UPLOAD_FEEDBAK_INFO = 2;
    private static final int FEEDBAK_INFO_SUCCESS = 3;
    private static final int FEEDBAK_INFO_FAIL = 4;

    private View mView;
    private ListView listView;
    /**
     * Null until the fetch worker succeeds. After that it is the one list that the adapter shows,
     * the watcher edits and the upload sends.
     */
    private ArrayList<FeedbackInfo> list;
    private FeedabckAdpater mAdpater;
    private CruiseShopInfo cruiseShopInfo;
    private View mFooter;
    private Button clock_btn;
    private Dialog progressDialog;
    /**
     * Set in onClick to "|"-separated "name : content" pairs. The success message formats it
     * again, and the fail message clears it.
     */
    private String content;
    /**
     * Picks the progress dialog text: false gives the loading text, true gives the uploading text.
     */
    private boolean isUpload = false;

    /**
     * The no-argument Handler uses the looper of the thread that builds the fragment. Worker
     * threads post results here, so dialog and list changes run on that thread. For failure
     * messages, msg.obj is a string resource id. Results that arrive once the fragment has left
     * its activity are dropped.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            if (getActivity() == null) return true;
            switch (msg.what) {
            case GET_FEEDBAK_INFO_SUCCESS:
                progressDialog.dismiss();
                // The adapter holds no copy and reads list directly, so edits in the rows go
                // straight into the objects the upload sends.
                mAdpater = new FeedabckAdpater();
                listView.setAdapter(mAdpater);
                break;
            case GET_FEEDBAK_INFO_FAIL:
                progressDialog.dismiss();
                ViewUtils.showToast(getActivity(), getString((Integer)msg.obj),
                        true, Toast.LENGTH_SHORT,240);
                break;
            case UPLOAD_FEEDBAK_INFO:
                // The flag is set before showProgressDialog so that the dialog shows the uploading
                // title rather than the loading one.
                isUpload = true;
                showProgressDialog();
                uploadFeedbakInfo();
                break;

            case FEEDBAK_INFO_SUCCESS: {
                progressDialog.dismiss();
                String title = getString(R.string.feedback_success);
                // The stored summary is put into the feedback_content format, and then each "|"
                // becomes a line break. For example, "|A : x|B : y" gives a leading break and then
                // one line per item.
                content = String.format(getString(R.string.feedback_content), content);
                content = content.replace("|", "\n");
                showAlertDialog(getActivity(), title, content);
                break;
            }
            case FEEDBAK_INFO_FAIL: {
                progressDialog.dismiss();
                String title = String.format(getString(R.string.feedback_fail),  getString((Integer)msg.obj));
                // An empty string rather than null, so showAlertDialog still makes the content
                // view visible, with no text.
                content = "";
                showAlertDialog(getActivity(), title, content);
                break;
            }

            default:
                break;
            }
            return true;
        }
    });

    /**
     * The shop is stored under the key "cruiseShopInfo", which onCreate reads back. A fragment
     * built with the plain constructor has no arguments, and onCreate would then throw a
     * NullPointerException.
     */
    public static final FeedbackFragment newInstance(CruiseShopInfo cruiseShopInfo) {
        FeedbackFragment f = new FeedbackFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("cruiseShopInfo", cruiseShopInfo);
        f.setArguments(bundle);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cruiseShopInfo =(CruiseShopInfo)getArguments().getParcelable("cruiseShopInfo");
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        Log.d(LOG_TAG, "onCreateView");
        mView = inflater.inflate(R.layout.feedback_fragment_layout, container, false);

        listView = (ListView)mView.findViewById(R.id.lv_feedback);

        // The footer with the button is added while the list has no adapter; the handler sets the
        // adapter only after the fetch succeeds.
        mFooter = LayoutInflater.from(this.getContext()).inflate(R.layout.feedback_list_footer, null);
        clock_btn =(Button)mFooter.findViewById(R.id.clock_btn);
        listView.addFooterView(mFooter);

        clock_btn.setOnClickListener(this);
        // Reset so the first dialog shows loading text. The placeholder Dialog is never shown, so
        // showProgressDialog's isShowing check passes and it is replaced by a shown one.
        isUpload = false;
        progressDialog = new Dialog(getActivity());
        showProgressDialog();
        getFeedbakInfo();
        return mView;
    }
    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("FeedbackFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("FeedbackFragment");
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismisses whichever dialog progressDialog last pointed to, loading or uploading.
        progressDialog.dismiss();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.clock_btn:
            // An in-flag of 0 only shows the first tip and sends nothing.
            if (cruiseShopInfo.getInFlag() == 0) {
                ViewUtils.showToast(getActivity(), getString(R.string.feedback_tip1), true, true);
            } else {
                boolean show = false;
                content = "";
                // For items A with content "x" and B with content null, the summary becomes "|A :
                // x|B : null", because Java concatenation prints null as "null"; show turns true
                // because of A.
                for (FeedbackInfo info: list) {
                    content+="|"+info.getName()+" : "+info.getContent();
                    if (info.getContent() != null && !TextUtils.isEmpty(info.getContent())) {
                        show = true;
                    }
                }
                if (show) {
                    // The upload goes through the handler, which sets isUpload, shows the progress
                    // dialog and starts the upload worker.
                    mHandler.sendEmptyMessage(UPLOAD_FEEDBAK_INFO);
                } else {
                    ViewUtils.showToast(getActivity(), getString(R.string.feedback_tip2), true, true);
                }
            }
            break;

        default:
            break;
        }
    }

    public void showProgressDialog() {
        // A new dialog is made only when the current one is hidden, so repeated calls never stack
        // dialogs; the field is then replaced by the dialog ViewUtils returns.
        if (!progressDialog.isShowing()) {

            if(isUpload) {
                progressDialog = ViewUtils.showProgressDialog(getActivity(),
                        getResources().getString(R.string.clocking_title),
                        String.format(getString(R.string.clocking),getString(R.string.feedback)));
            } else {
                progressDialog = ViewUtils.showProgressDialog(getActivity(),
                        getResources().getString(R.string.loading_progress_title),
                        getResources().getString(R.string.loading_progress_msg));
            }
            progressDialog.setCanceledOnTouchOutside(false);
        }
    }

    /**
     * Builds, shows and returns a one-button dialog whose OK button closes it. A non-null content
     * makes the second text view visible.
     */
    private Dialog showAlertDialog(Activity activity, String title, String content) {
        final Dialog dialog = new Dialog(activity,R.style.AsusDialog);
        dialog.setContentView(R.layout.common_feedback_dialog_layout);
        TextView msgTextView = (TextView)dialog.findViewById(R.id.msg);
        TextView contentTextView = (TextView)dialog.findViewById(R.id.content);
        msgTextView.setText(title);
        if (content != null) {
            contentTextView.setVisibility(View.VISIBLE);
            contentTextView.setText(content);
        }
        TextView okBtn =(TextView)dialog.findViewById(R.id.ok);
        okBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();

        WindowManager m = activity.getWindowManager();
        Display d = m.getDefaultDisplay();  //为获取屏幕宽、高
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM | Gravity.CENTER);
        WindowManager.LayoutParams p = dialogWindow.getAttributes();  //获取对话框当前的参数值
        // The window is sized after show(). Its width is the screen width less one common_padding
        // on each side: with a 1080 px display and 16 px padding it is 1048 px, lifted one padding
        // from the bottom.
        p.width = d.getWidth()-activity.getResources().getDimensionPixelOffset(R.dimen.common_padding)*2; //宽度
        p.y = activity.getResources().getDimensionPixelOffset(R.dimen.common_padding);
        dialogWindow.setAttributes(p);
        return dialog;
    }

    /**
     * Each call starts a new thread. Every outcome posts exactly one message, either success or a
     * fail message with a reason string id.
     */
    private void getFeedbakInfo() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    // The list is assigned on this worker thread. The success message is sent only
                    // afterwards, and the adapter reads the list on the handler thread. A refusal
                    // leaves it null and is shown as a server error.
                    list = (ArrayList<FeedbackInfo>)
                            ApiUtils.getObjectFromApi(new FeedbackInfoApi(cruiseShopInfo.getId()));
                    if (list != null)
                        mHandler.sendEmptyMessage(GET_FEEDBAK_INFO_SUCCESS);
                    else
                        mHandler.obtainMessage(GET_FEEDBAK_INFO_FAIL, R.string.login_server_exp).sendToTarget();
                } catch (UnknownHostException e) {
                    Log.d(LOG_TAG, "getCruiseShopInfo UnknownHostException: " + e);
                    mHandler.obtainMessage(GET_FEEDBAK_INFO_FAIL, R.string.unknown_host_message).sendToTarget();

                } catch (SocketTimeoutException e) {
                    Log.d(LOG_TAG, "getCruiseShopInfo SocketTimeoutException: " + e);
                    mHandler.obtainMessage(GET_FEEDBAK_INFO_FAIL, R.string.connect_timeout).sendToTarget();
                } catch (ConnectException e) {
                    Log.d(LOG_TAG, "getCruiseShopInfo ConnectException: " + e);
                    mHandler.obtainMessage(GET_FEEDBAK_INFO_FAIL, R.string.socket_exception_message).sendToTarget();
                } catch (Exception e) {
                    Log.d(LOG_TAG, "Exception: " + e);
                    // For other exceptions the last response code stored statically in
                    // ApiHttpsPost decides the reason: 500 gives the server error text, anything
                    // else the no-network text.
                    if ( ApiHttpsPost.getResponseCode() == 500 )
                        mHandler.obtainMessage(GET_FEEDBAK_INFO_FAIL, R.string.login_server_exp).sendToTarget();
                    else
                        mHandler.obtainMessage(GET_FEEDBAK_INFO_FAIL, R.string.login_no_network).sendToTarget();
                }
            }
        }).start();
    }

    /**
     * Sends the whole list, with the text edited in the rows, together with the shop id. A result
     * of 0 counts as success, and any other number is shown as a server error.
     */
    private void uploadFeedbakInfo() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    // The cast unboxes the returned Object. A non-Integer result throws
                    // ClassCastException, which the generic catch handles like any other failure.
                    int result = (int)ApiUtils.getObjectFromApi(new FeedbackApi(list, cruiseShopInfo.getId()));
                    if (result == 0) {
                        mHandler.sendEmptyMessage(FEEDBAK_INFO_SUCCESS);
                    } else {
                        mHandler.obtainMessage(FEEDBAK_INFO_FAIL, R.string.login_server_exp).sendToTarget();
                    }
                } catch (UnknownHostException e) {
                    Log.d(LOG_TAG, "getCruiseShopInfo UnknownHostException: " + e);
                    mHandler.obtainMessage(FEEDBAK_INFO_FAIL, R.string.unknown_host_message).sendToTarget();

                } catch (SocketTimeoutException e) {
                    Log.d(LOG_TAG, "getCruiseShopInfo SocketTimeoutException: " + e);
                    mHandler.obtainMessage(FEEDBAK_INFO_FAIL, R.string.connect_timeout).sendToTarget();
                } catch (ConnectException e) {
                    Log.d(LOG_TAG, "getCruiseShopInfo ConnectException: " + e);
                    mHandler.obtainMessage(FEEDBAK_INFO_FAIL, R.string.socket_exception_message).sendToTarget();
                } catch (Exception e) {
                    Log.d(LOG_TAG, "Exception: " + e);
                    if ( ApiHttpsPost.getResponseCode() == 500 )
                        mHandler.obtainMessage(FEEDBAK_INFO_FAIL, R.string.login_server_exp).sendToTarget();
                    else
                        mHandler.obtainMessage(FEEDBAK_INFO_FAIL, R.string.login_no_network).sendToTarget();
                }
            }
        }).start();
    }


    /**
     * Rows map one-to-one onto list positions. getItemId returns the position itself.
     */
    public class FeedabckAdpater extends BaseAdapter {
        /**
         * Shared by every getView call; it holds whichever row was bound last.
         */
        ViewHolder viewHolder;
        /**
         * The row whose text the watcher writes to; it is 0 until a row is touched or focused.
         */
        int index ;
        /**
         * One watcher for all rows, created lazily on the first focus change. It is attached only
         * to the row that has focus.
         */
        myWatcher mWatcher;

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A recycled row keeps its holder in the tag, so views are looked up only when a row
            // is first inflated.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.feedback_list_item, parent, false);
                viewHolder.tv_feedback_itme = (TextView)convertView.findViewById(R.id.tv_feedback_itme);
                viewHolder.et_feedback_content = (EditText)convertView.findViewById(R.id.et_feedback_content);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder)convertView.getTag();
            }

            FeedbackInfo info  = list.get(position);
            viewHolder.tv_feedback_itme.setText(info.getName());

            // remember which row the user is editing so its focus survives re-binding
            viewHolder.et_feedback_content.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        // Records the row on touch release, before focus moves, so the watcher
                        // writes to the row being edited. A focus that moves without a touch
                        // records its row in the focus listener below.
                        index = position;
                    }
                    return false;
                }
            });
            viewHolder.et_feedback_content.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    EditText et = (EditText)v;
                    if(mWatcher ==null){
                        mWatcher = new myWatcher();
                    }
                    if (hasFocus) {
                        index = position;
                        et.addTextChangedListener(mWatcher);
                    }
                    else {
                        // Detaching on focus loss keeps rebinding setText calls and other rows
                        // from writing into list.get(index).
                        et.removeTextChangedListener(mWatcher);
                    }
                }
            });
            // Focus is cleared first and given back only to the recorded row, so after a redraw
            // the edited row keeps focus. With index 2, only the row at position 2 asks for focus.
            viewHolder.et_feedback_content.clearFocus();
            if (index!=-1 && index == position) {
                viewHolder.et_feedback_content.requestFocus();
            }

            // The text is set after focus is decided, so for the focused row the watcher fires and
            // writes the same content back to its own item. The cursor then goes to the end; for
            // "ok" that is offset 2.
            viewHolder.et_feedback_content.setText(info.getContent());
            viewHolder.et_feedback_content.setSelection(viewHolder.et_feedback_content.getText().length());
            return convertView;
        }

        class ViewHolder {
            TextView tv_feedback_itme;
            EditText et_feedback_content;
        }

        /**
         * Only onTextChanged does work; the other two callbacks are empty.
         */
        class myWatcher implements TextWatcher {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // "index" holds the row that took focus last, and the watcher is only attached
                // to that focused row.
                list.get(index).setContent(s.toString());
            }

            public void afterTextChanged(Editable s) {
            }
        }
    }
}
