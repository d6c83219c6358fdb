/*
 * Collects one sales record on a form and uploads it. The device identifier comes from typing or
 * from a barcode scan. Text watchers and the scan result set validity flags, and the gender, age
 * and shop pickers add more; checkSubmitStatus folds those flags into isSubmit and the submit
 * button's opacity. The shop list loads in a background task on each start and comes back through
 * mHandler, which decides whether the shop chooser is shown. A submit packs the fields and the
 * latest location into a map for SalesUploader, whose callbacks dismiss the progress dialog, show
 * a toast and then clear the form or block submit for two seconds.
 */
package com.teltario.cntermclient.sales;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teltario.cntermclient.R;
import com.teltario.cntermclient.location.BDLocation;
import com.teltario.cntermclient.utils.InputTextCheckUtil;
import com.teltario.cntermclient.utils.Util;
import com.teltario.cntermclient.utils.ViewUtils;
import com.teltario.cntermclient.webservice.database.ShopListDbHelper;
import com.teltario.cntermclient.zxing.android.CaptureActivity;
import com.umeng.analytics.MobclickAgent;

import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Receives view clicks, upload results and location updates, and all of them read or write the
 * same flag and view fields declared below.
 */
public class SalesUploadFragment extends Fragment implements View.OnClickListener
        , SalesUploader.onUploadResultListener
        ,BDLocation.OnLocationChangeListener {

    /**
     * Tag for every Log call here; the debug logs include the entered identifier, code, name and
     * phone.
     */
    public static final String LOG_TAG = "CNTerm.SalesUploadFragment";

    /**
     * These values are the same as the literal keys UploadSalesRecord writes into the upload map,
     * so a change to one side must be made on the other too.
     */
    public static final String KEY_SN_IMEI = "sn_imei";
    public static final String KEY_SN_CODE = "sn_code";
    public static final String KEY_GENDER = "gender";
    public static final String KEY_AGE = "age";
    public static final String KEY_NAME = "name";
    public static final String KEY_PHONE = "phone";
    public static final String KEY_TIME = "time";
    public static final String KEY_SHOP = "shop";
    public static final String KEY_UPLOADER = "uploader";

    /**
     * Extra under which the scan activity returns its list of decoded strings.
     */
    private static final String DECODED_CONTENT_KEY = "codedContent";

    /**
     * Request code given to startActivityForResult for the scan screen and matched again in
     * onActivityResult.
     */
    public static final int SACN_ACTIVITY_RESULT_CODE = 100;

    /**
     * Result codes compared against the value passed to onUploadFail; a code with no constant
     * here, such as 7, falls through to the unknown-reason toast.
     */
    public static final int RESULT_CODE_SUCCESS = 0;
    public static final int RESULT_CODE_TOKEN_ERROR = 1;
    public static final int RESULT_CODE_TOKEN_EMPTY = 2;
    public static final int RESULT_CODE_SERVER_ERROR = 3;
    public static final int RESULT_CODE_NO_CUSTOMER = 4;
    public static final int RESULT_CODE_ERROR_PRODUCT = 5;
    public static final int RESULT_CODE_INFO_ERROR = 6;
    public static final int RESULT_CODE_HAS_SOLD_PRODUCT = 8;
    public static final int RESULT_CODE_REQUEST_ERROR = 9;
    public static final int RESULT_CODE_PHONE_NOT_EXIST_ERROR = 10;
    public static final int RESULT_CODE_PHONE_SHOP_NOT_NATCH_ERROR = 11;
    public static final int RESULT_CODE_PHONE_ACCOUNT_NOT_NATCH_ERROR = 12;
    public static final int RESULT_CODE_SERVER_INNER_ERROR = 500;

    /**
     * View fields looked up once in initSalesUploadComponent and reused by the watchers, the click
     * handler and resetUIComponent.
     */
    View SNCodeContainer;
    EditText SNEditText;
    EditText SNCodeEditText;
    ImageView scanButtonSNCode;
    View scanButtonSN;
    View shopDividerView;
    View shopContainer;
    View shopBottomDivider;
    View shopDivider;
    View genderContainer;
    View ageContainer;

    TextView shopText;
    TextView shopTitle;
    TextView genderTitle;
    TextView ageTitle;
    TextView nameTitle;
    TextView phoneTitle;
    TextView genderMale;
    View genderDivider;
    TextView genderFemale;
    EditText nameEditText;
    EditText phoneEditText;
    View submitContainer;
    View ageDivider1;
    TextView ageGroup1;
    View ageDivider2;
    TextView ageGroup2;
    View ageDivider3;
    TextView ageGroup3;
    TextView ageGroup4;

    /**
     * Validity flags read by checkSubmitStatus and showCannotSubmitToast; isSN marks the
     * identifier as a serial number, which then also needs a valid code from the second field.
     */
    boolean isSN = false;
    boolean isSNIMEIValid = false;
    boolean isSNCodeValid = false;
    boolean isGenderValid = false;
    boolean isAgeValid = false;
    /**
     * Starts true so a user with zero or one shop, who never sees the chooser, is not blocked; the
     * handler sets it false when several shops load.
     */
    boolean isShopValid = true;
    /**
     * Result of the last checkSubmitStatus call; the submit click reads this instead of the
     * individual flags.
     */
    boolean isSubmit = false;

    private String sn_imei = null;
    private String snCode = null;
    /**
     * gender and age keep the last picked value; resetUIComponent clears only their flags, so an
     * old value stays here but cannot be sent until a new pick sets the flag again.
     */
    private String gender = null;
    private String age = null;
    private String name = null;
    private String phone = null;

    View mView;
    private SalesUploader mUploader;
    /**
     * Replaced by the dialog from showProgressDialog at each submit; the first plain Dialog keeps
     * the dismiss calls in the callbacks from acting on null.
     */
    private Dialog progressDialog;

    /**
     * Index of the picked entry in shops, -1 when nothing is picked, passed to the chooser as its
     * preselected item.
     */
    int selectedShopItem = -1;
    /**
     * User type read in initShopList; together with the loaded lists it decides isShopInvalid in
     * the handler.
     */
    String role = null;

    /**
     * Copy of Util.mShopNameList made only when more than one shop loads; the chooser and
     * onShopClickListener index into it.
     */
    CharSequence[] shops = null;
    public ShopListDbHelper mDbHelper;
    public Handler mHandler;
    /**
     * Recomputed on every shop-list load; while true, submit is refused whatever the other flags
     * say.
     */
    private boolean isShopInvalid = false;

    private BDLocation mBDLocation;
    /**
     * Starts as an empty GPSInfo, so an upload made before the first location callback still has
     * an object to send.
     */
    private Util.GPSInfo mGPSInfo = new Util.GPSInfo();
    /**
     * Last text of the serial field, written by its watcher and read by upperCase when it rewrites
     * the field.
     */
    private String snStr;

    public SalesUploadFragment(){
    }

    /**
     * Inflates first because initSalesUploadComponent looks up every view inside mView.
     */
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        mView = inflater.inflate(R.layout.sales_upload_fragment_layout, container, false);
        initSalesUploadComponent();

        return mView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The shop list reloads on each start; mHandler, which receives the result, already exists
        // because onCreateView runs before onStart.
        initShopList();
        Util.hideInputMethod(this.getActivity(),getView());
        // A new location client is built on each start and torn down in onStop, so updates arrive
        // only while the fragment is started.
        mBDLocation = new BDLocation(getContext());
        mBDLocation.startBDLocation();
        mBDLocation.addListener(this);
    }

    @Override
    public void onLocationChange(Util.GPSInfo gpsInfo) {
        Log.d(LOG_TAG,"onLocationChange");
        // The newest fix replaces the stored one and goes out with the next upload.
        mGPSInfo = gpsInfo;
    }


    @Override
    public void onStop(){
        Log.d(LOG_TAG,"onStop");
        super.onStop();
        if(mBDLocation != null) {
            // The listener is removed before stopping so no further update reaches this fragment
            // after it stops.
            mBDLocation.removeListener(this);
            mBDLocation.stopBDLocation();
            mBDLocation.unRegisterBDMapLocation();
        }
    }

    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause so the analytics agent can time how long this page is
        // shown.
        MobclickAgent.onPageStart("SalesUploadFragment");
    }

    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("SalesUploadFragment");
    }

    /**
     * Binds the views, wires the listeners, creates the uploader and builds mHandler, which
     * handles the shop-list result (101) and token errors (103). It must run after mView is
     * inflated and before initShopList, which hands mHandler to its task.
     */
    public void initSalesUploadComponent() {

        SNEditText = (EditText) mView.findViewById(R.id.edit_text_sn);
        SNCodeEditText = (EditText) mView.findViewById(R.id.edit_text_sn_code);
        SNCodeContainer = mView.findViewById(R.id.sn_code_input_container);
        scanButtonSN = mView.findViewById(R.id.scan_container);
        scanButtonSNCode = (ImageView) mView.findViewById(R.id.btn_sn_code);

        genderContainer = mView.findViewById(R.id.gender_all);
        genderMale = (TextView) mView.findViewById(R.id.gender_male);
        genderDivider = mView.findViewById(R.id.gender_divider);
        genderFemale = (TextView) mView.findViewById(R.id.gender_female);

        ageContainer = mView.findViewById(R.id.age_all);
        ageGroup1 = (TextView)mView.findViewById(R.id.age_group_1);
        ageDivider1 = mView.findViewById(R.id.age_divider_1);
        ageGroup2 = (TextView)mView.findViewById(R.id.age_group_2);
        ageDivider2 = mView.findViewById(R.id.age_divider_2);
        ageGroup3 = (TextView)mView.findViewById(R.id.age_group_3);
        ageDivider3 = mView.findViewById(R.id.age_divider_3);
        ageGroup4 = (TextView)mView.findViewById(R.id.age_group_4);

        nameEditText = (EditText) mView.findViewById(R.id.name_text);
        phoneEditText = (EditText) mView.findViewById(R.id.phone_text);
        shopTitle = (TextView) mView.findViewById(R.id.shop_title);
        shopText = (TextView) mView.findViewById(R.id.shop_text);
        shopContainer = mView.findViewById(R.id.shop_container);
        shopDivider = mView.findViewById(R.id.shop_divider);

        shopBottomDivider = mView.findViewById(R.id.shop_bottom_divider);
        shopDividerView = mView.findViewById(R.id.shop_divider_view);

        submitContainer = mView.findViewById(R.id.submit_container);
        // Half opacity only looks disabled; the view stays clickable, and the click handler checks
        // isSubmit to decide between uploading and a toast.
        submitContainer.setAlpha(0.5f);

        //init listeners for all edit texts
        setEditRequest();

        genderTitle = (TextView) mView.findViewById(R.id.gender_title);
        ageTitle = (TextView) mView.findViewById(R.id.age_title);
        nameTitle = (TextView) mView.findViewById(R.id.name_title);
        phoneTitle = (TextView) mView.findViewById(R.id.phone_title);
        // The titles must be looked up before setTitleWidth measures them.
        setTitleWidth();

        scanButtonSN.setOnClickListener(this);
        scanButtonSNCode.setOnClickListener(this);
        submitContainer.setOnClickListener(this);

        // The fragment is handed over as the listener that receives the upload results handled
        // further down.
        mUploader = new SalesUploader(this.getContext(),this, this);

        // A placeholder so progressDialog is never null; the submit click replaces it with a real
        // progress dialog.
        progressDialog = new Dialog(this.getContext());

        genderMale.setOnClickListener(this);
        genderFemale.setOnClickListener(this);

        ageGroup1.setOnClickListener(this);
        ageGroup2.setOnClickListener(this);
        ageGroup3.setOnClickListener(this);
        ageGroup4.setOnClickListener(this);

        shopContainer.setOnClickListener(this);
        mDbHelper = new ShopListDbHelper(this.getContext());

        mHandler = new Handler() {
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    // shop list loaded
                    case 101:
                        // With two or more names the chooser is shown and must be used; with zero
                        // or one it is hidden, and the upload then takes the shop id from
                        // preferences.
                        if (Util.mShopNameList.size() > 1) {
                        /*more than one shop: let the user choose one*/
                            shops = new CharSequence[Util.mShopNameList.size()];
                            for (int i = 0; i < Util.mShopNameList.size(); i++) {
                                shops[i] = Util.mShopNameList.get(i);
                            }
                            shopTitle.setVisibility(View.VISIBLE);
                            shopContainer.setVisibility(View.VISIBLE);
                            shopDividerView.setVisibility(View.VISIBLE);
                            shopBottomDivider.setVisibility(View.GONE);
                            shopDivider.setVisibility(View.VISIBLE);
                            shopText.setText(getResources().getString(R.string.choose_shop_text));
                            // With several shops, a pick from the chooser is required before
                            // submit turns on, also after a pick made before this reload.
                            isShopValid = false;
                            checkSubmitStatus();
                        } else {
                        /*at most one shop: hide the shop chooser*/
                            shopTitle.setVisibility(View.GONE);
                            shopContainer.setVisibility(View.GONE);
                            shopBottomDivider.setVisibility(View.GONE);
                            shopDividerView.setVisibility(View.GONE);
                            shopDivider.setVisibility(View.GONE);
                        }

                        // A manager or promoter with an empty shop name or id list cannot submit.
                        // The flag is checked at submit and in showCannotSubmitToast, and each
                        // reload sets it anew.
                        isShopInvalid = (Util.checkIsManager(role) || Util.checkIsPromoter(role)) &&
                                ((Util.mShopNameList.size() == 0) ||
                                (Util.mShopIdList.size() == 0));
                        break;

                    // token error
                    case 103:
                        Util.onTockenError(getActivity(),mHandler);
                        break;
                }
            }
        };

    }

    /**
     * Gives the four titles one minimum width, the widest measured width, so the fields after them
     * line up. All four are measured at the gender title's text size, and the cast truncates:
     * widths 40.2, 52.7, 40.2 and 60.9 give each title a minimum of 60.
     */
    public void setTitleWidth(){

        float textsize = genderTitle.getTextSize();
        float genderWidth = ViewUtils.getNeedTextWidth(genderTitle.getText().toString(),textsize);
        float ageWidth = ViewUtils.getNeedTextWidth(ageTitle.getText().toString(),textsize);
        float nameWidth = ViewUtils.getNeedTextWidth(nameTitle.getText().toString(),textsize);
        float phoneWidth = ViewUtils.getNeedTextWidth(phoneTitle.getText().toString(),textsize);

        float[] widths = {genderWidth,ageWidth,nameWidth,phoneWidth};

        float maxWidth = widths[0];
        for (int i = 1; i < widths.length; i++) {
            if ( maxWidth < widths[i] ) {
                maxWidth = widths[i];
            }
        }
        genderTitle.setMinWidth((int) maxWidth);
        ageTitle.setMinWidth((int) maxWidth);
        nameTitle.setMinWidth((int) maxWidth);
        phoneTitle.setMinWidth((int) maxWidth);
    }

    /**
     * Reads the role before starting the task, so the handler's isShopInvalid check sees the
     * current user type. The task runs on the thread pool and reports back through mHandler.
     */
    public void initShopList(){
        role = Util.mPreference.getUserType();
        Log.d(LOG_TAG,"role = " + role);

        Util.GetShopListTask mGetShopListTask = new Util.GetShopListTask(this.getContext(), mHandler);
        mGetShopListTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Adds watchers to all four text fields. Only the serial and code watchers change validity;
     * the name and phone watchers only hide the keyboard at a fixed length.
     */
    private void setEditRequest(){
        SNEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reads the field rather than s and keeps the text in snStr for upperCase.
                snStr = SNEditText.getText().toString();
                for (int i = 0; i < snStr.length(); i++) {
                    char tempStr = snStr.charAt(i);
                    // Each lowercase character posts one upperCase run 200 ms later. For example,
                    // "ab12" posts two runs, each rewriting the field to "AB12"; the rewritten
                    // text has no lowercase, so it posts nothing more.
                    if (Character.isLowerCase(tempStr)){
                        mHandler.postDelayed(upperCase,200);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

                // Validation waits while any lowercase is present; the upperCase rewrite fires
                // this watcher again with the uppercase text, and that pass validates it.
                for (int i = 0; i < s.toString().length(); i++) {
                    char tempStr = s.toString().charAt(i);
                    if (Character.isLowerCase(tempStr)){
                        return;
                    }
                }

                // Accepts a serial, an IMEI or a MEID as InputTextCheckUtil judges them; only a
                // serial shows the second field for its code.
                if(s != null && (InputTextCheckUtil.isSN(s.toString()) || InputTextCheckUtil.isIMEI(s.toString()) || InputTextCheckUtil.isMEID(s.toString()))){

                    if(InputTextCheckUtil.isSN(s.toString())){
                        isSN = true;
                        SNCodeContainer.setVisibility(View.VISIBLE);
                    }else{
                        isSN = false;
                        SNCodeContainer.setVisibility(View.GONE);
                    }
                    isSNIMEIValid = true;

                }else{
                    // Anything else clears the identifier flags and hides the code field, which
                    // also makes UploadSalesRecord send no code.
                    isSNIMEIValid = false;
                    isSN = false;
                    SNCodeContainer.setVisibility(View.GONE);
                }
                checkSubmitStatus();
                // At 15 characters entry is treated as finished: a serial moves focus to its code
                // field, and any other identifier closes the keyboard.
                if(s != null && s.length() == 15){
                    if(isSN){
                        SNCodeEditText.requestFocus();
                    }else{
                        Util.hideInputMethod(getContext(),SNEditText);
                    }
                }
            }
        });

        SNCodeEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty or malformed code clears isSNCodeValid, which blocks submit only while
                // isSN is true.
                if(s != null && InputTextCheckUtil.isSNCode(s.toString())){
                    isSNCodeValid = true;
                }else{
                    isSNCodeValid = false;
                }
                checkSubmitStatus();
                // Four characters ends code entry and hides the keyboard; validity is decided
                // above, not by length.
                if(s != null && s.length() == 4){
                    Util.hideInputMethod(getContext(),SNCodeEditText);
                }
            }
        });

        nameEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Name and phone are not needed for submit; this watcher only closes the keyboard
                // when the name reaches 16 characters.
                if(s != null && s.length() > 0 && s.length() == 16){
                    Util.hideInputMethod(getContext(),nameEditText);
                }
            }
        });

        phoneEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Closes the keyboard once the phone field reaches 11 characters; the number is
                // not checked here.
                if(s != null && s.length() > 0 && s.length() == 11){
                    Util.hideInputMethod(getContext(),phoneEditText);
                }
            }
        });
    }

    /**
     * Sets isSubmit and the button opacity from the flags. A serial needs a valid identifier,
     * code, age, gender and shop; an IMEI or MEID needs the same without the code; anything else
     * turns submit off. For example, a valid IMEI with gender and age picked and a single shop
     * turns it on. isShopInvalid is not read here, so the click checks it separately.
     */
    public void checkSubmitStatus(){

        if(isSNIMEIValid && isSN){
            if(isSNCodeValid && isAgeValid && isGenderValid && isShopValid ){
                submitContainer.setAlpha(1.0f);
                isSubmit = true;
            }else{
                submitContainer.setAlpha(0.5f);
                isSubmit = false;
            }
        }else if(isSNIMEIValid && !isSN){
            if(isAgeValid && isGenderValid && isShopValid ){
                submitContainer.setAlpha(1.0f);
                isSubmit = true;
            }else{
                submitContainer.setAlpha(0.5f);
                isSubmit = false;
            }
        }else{
            submitContainer.setAlpha(0.5f);
            isSubmit = false;
        }
    }

    /**
     * Shows only the first failing reason, in the order shop data, identifier, code, gender, age,
     * shop pick, and then blocks submit.
     */
    public void showCannotSubmitToast(){
        if(isShopInvalid){
            ViewUtils.showToast(getActivity(), getString(R.string.shop_info_invalid), true, true);
        }else if(!isSNIMEIValid){
            ViewUtils.showToast(getActivity(), getString(R.string.sn_imei_incoreect), true, true);
        }else if(isSNIMEIValid && isSN && !isSNCodeValid){
            ViewUtils.showToast(getActivity(), getString(R.string.sn_code_incoreect), true, true);
        }else if(!isGenderValid){
            ViewUtils.showToast(getActivity(), getString(R.string.gender_incoreect), true, true);
        } else if(!isAgeValid){
            ViewUtils.showToast(getActivity(), getString(R.string.age_incoreect), true, true);
        }else if(!isShopValid){
            ViewUtils.showToast(getActivity(), getString(R.string.shop_incoreect), true, true);
        }
        //block submit for a while, a timer enables it again
        disableSubmit();
    }

    /**
     * Makes submit unclickable for 2000 ms. The TimerTask runs on the timer's own thread, so it
     * posts runnable to mHandler to change the view on the main thread, then cancels the timer so
     * that thread ends. Each call starts a new Timer.
     */
    public void disableSubmit(){
        submitContainer.setClickable(false);
        final Timer timer = new Timer();
        timer.schedule(new TimerTask(){
            public void run() {
                // enable submit again after 2s
                mHandler.post(runnable);
                timer.cancel();
            } }, 2000);
    }

    /**
     * Makes the submit view clickable again; posted by disableSubmit's timer.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            submitContainer.setClickable(true);
        }
    };

    /**
     * Writes snStr in uppercase back into the field and moves the cursor to the end so typing
     * carries on after the last character.
     */
    Runnable upperCase = new Runnable() {
        @Override
        public void run() {
            SNEditText.setText(snStr.toUpperCase());
            SNEditText.setSelection(snStr.length());
        }
    };


    /**
     * Handles the scan screen's result: sorts the decoded strings into IMEI, MEID, serial and
     * code, fills the form from the best match, recomputes submit state, then reports scan time
     * and the number of codes found to analytics. Another request code, a cancelled scan or a null
     * intent does nothing here.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == SACN_ACTIVITY_RESULT_CODE && resultCode == Activity.RESULT_OK && data != null ) {
            Long decodeTime;

            String imei1 = "";
            String imei2 = "";
            String meid = "";
            String sn = "";
            String snCode ="";

            ArrayList<String> rawResult = data.getStringArrayListExtra(DECODED_CONTENT_KEY);

            // Zero when the scan result carries no time.
            decodeTime = data.getLongExtra("decodeTime",0);

            // One string may match several checks. A third IMEI overwrites imei2, and any later
            // MEID, serial or code match replaces the earlier one.
            for (String content : rawResult){

                if(InputTextCheckUtil.isIMEI(content)){
                    if(imei1.isEmpty()){
                        imei1 = content;
                    }else{
                        imei2 = content;
                    }
                }
                if(InputTextCheckUtil.isMEID(content)){
                    meid = content;
                }

                if(InputTextCheckUtil.isSN(content)){
                    sn = content;
                }

                if(InputTextCheckUtil.isSNCode(content)){
                    snCode = content;
                }
            }

            if(!imei1.isEmpty() && !imei2.isEmpty()) {
                // compareTo is lexicographic, which for digit strings of equal length is numeric
                // order, so the smaller IMEI ends up in imei1 and is the one put in the field.
                if (imei1.compareTo(imei2) > 0) {
                    String temp = imei1;
                    imei1 = imei2;
                    imei2 = temp;
                }
            }

            // Field priority is first IMEI, then MEID, then serial; the second IMEI is used only
            // by the analytics below.
            if (!imei1.isEmpty()) {
                // setText also fires the serial watcher, which validates again; the flags set
                // right after it hold the scan's own decision.
                SNEditText.setText(imei1);
                isSNIMEIValid = true;
                isSN = false;
            } else if (!meid.isEmpty()) {
                SNEditText.setText(meid);
                isSNIMEIValid = true;
                isSN = false;
            } else if (!sn.isEmpty()) {
                SNEditText.setText(sn);
                isSNIMEIValid = true;
                isSN = true;
                SNCodeContainer.setVisibility(View.VISIBLE);

                // A serial without a scanned code leaves the code field empty for typing and gives
                // it focus.
                if (!snCode.isEmpty()){
                    SNCodeEditText.setText(snCode);
                    isSNCodeValid = true;
                } else {
                    isSNCodeValid = false;
                    SNCodeEditText.requestFocus();
                }
            } else {
                // No usable string was found, so the field and flags are cleared and the user is
                // told.
                isSNIMEIValid = false;
                isSN = false;
                isSNCodeValid = false;
                SNEditText.setText("");
                SNCodeContainer.setVisibility(View.GONE);
                ViewUtils.showToast(getActivity(), getString(R.string.scan_result_no_data), true, true);
            }
            // Needed because the flags above were set directly after the watchers had already run.
            checkSubmitStatus();

            Log.d(LOG_TAG," sn :" + sn );
            Log.d(LOG_TAG," snCode :" + snCode);
            Log.d(LOG_TAG," imei1 :" + imei1);
            Log.d(LOG_TAG," imei2 :" + imei2);
            Log.d(LOG_TAG," meid :" + meid);
            Log.d(LOG_TAG," time :" + decodeTime.toString() + "ms");

            //get the code number :
            int getCodeNum = 0 ;
            //get code : true or none
            String getIMEI = "NONE";
            String getSN = "NONE";
            String getSNCODE = "NONE";

            // Counts each IMEI, serial and code found, at most four; a MEID is neither counted nor
            // flagged. For example, two IMEIs and a serial without a code give getCodeNum 3, with
            // GET_IMEI and GET_SN set to TRUE.
            if (!imei1.isEmpty()) {
                getCodeNum++;
                getIMEI = "TRUE";
            }
            if (!imei2.isEmpty()) {
                getCodeNum++;
                getIMEI = "TRUE";
            }
            if (!sn.isEmpty()) {
                getCodeNum++;
                getSN = "TRUE";
            }
            if(!snCode.isEmpty()) {
                getCodeNum++;
                getSNCODE = "TRUE";
            }

            // Reads this handset's own device id for the analytics events; getDeviceId needs the
            // phone-state permission.
            TelephonyManager tm = (TelephonyManager) this.getContext().getSystemService(this.getContext().TELEPHONY_SERVICE);
            final String imei = tm.getDeviceId();
            final String model = Build.MODEL;

            /*Switch ms to int*/
            int duration = decodeTime.intValue();
            Map<String, String> map_time = new HashMap<String, String>();
            map_time.put("IMEI", imei);
            map_time.put("MODEL", model);
            map_time.put("GET_IMEI", getIMEI);
            map_time.put("GET_SN", getSN);
            map_time.put("GET_SNCODE", getSNCODE);

            // Both events carry the same attributes; this one has the scan duration as its value,
            // the next one the number of codes found.
            MobclickAgent.onEventValue(getActivity(), "scancode_time", map_time,duration);

            Map<String, String> map_num = new HashMap<String, String>();
            map_num.put("IMEI", imei);
            map_num.put("MODEL", model);
            map_num.put("GET_IMEI", getIMEI);
            map_num.put("GET_SN", getSN);
            map_num.put("GET_SNCODE", getSNCODE);

            MobclickAgent.onEventValue(getActivity(), "scancode_resultnum", map_num,getCodeNum);
            Log.d(LOG_TAG,"MobclickAgent onEventValue:"+ duration + ":"+ getCodeNum);

            }

    }

    /**
     * Dispatches by view id. The gender and age buttons restyle their group so the pick looks
     * selected, store the value and update the flags; the shop and submit entries open the chooser
     * or start the upload.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.scan_container:
                Intent intent = new Intent(getActivity(), CaptureActivity.class);
                startActivityForResult(intent, SACN_ACTIVITY_RESULT_CODE);
                break;

            case R.id.gender_male:
                /*setting width and padding for all gender btn*/
                LinearLayout.LayoutParams genderMaleLp = (LinearLayout.LayoutParams) genderMale.getLayoutParams();
                // The picked button gets the selected width and padding on the divider side, and
                // the divider is hidden, so the button covers the divider's place; the other
                // button goes back to normal width and padding.
                genderMaleLp.width = getResources().getDimensionPixelOffset(R.dimen.common_group_btn_width_selected);
                genderMale.setLayoutParams(genderMaleLp);
                genderMale.setPadding(0, 0, getResources().getDimensionPixelOffset(R.dimen.divider_view_width), 0);

                genderDivider.setVisibility(View.GONE);

                LinearLayout.LayoutParams genderFemaleLp = (LinearLayout.LayoutParams) genderFemale.getLayoutParams();
                genderFemaleLp.width = getResources().getDimensionPixelOffset(R.dimen.common_group_btn_width);
                genderFemale.setLayoutParams(genderFemaleLp);
                genderFemale.setPadding(0, 0, 0, 0);

                /*setting background color for all gender btn*/
                genderMale.setBackground(getResources().getDrawable(R.drawable.btn_single_bg_selected_left));
                genderMale.setTextColor(getResources().getColor(R.color.white));
                genderFemale.setBackground(null);
                genderFemale.setTextColor(getResources().getColor(R.color.common_group_button_selected));

                // Value sent as the gender field of the upload.
                gender = "male";
                isGenderValid = true;
                checkSubmitStatus();
                break;
            case R.id.gender_female:
                /*setting width and padding for all gender btn*/
                LinearLayout.LayoutParams genderMaleLp1 = (LinearLayout.LayoutParams) genderMale.getLayoutParams();
                genderMaleLp1.width = getResources().getDimensionPixelOffset(R.dimen.common_group_btn_width);
                genderMale.setLayoutParams(genderMaleLp1);
                genderMale.setPadding(0, 0, 0, 0);

                LinearLayout.LayoutParams genderFemaleLp1 = (LinearLayout.LayoutParams) genderFemale.getLayoutParams();
                genderFemaleLp1.width = getResources().getDimensionPixelOffset(R.dimen.common_group_btn_width_selected);
                genderFemale.setLayoutParams(genderFemaleLp1);
                genderFemale.setPadding(getResources().getDimensionPixelOffset(R.dimen.divider_view_width), 0, 0, 0);

                genderDivider.setVisibility(View.GONE);

                /*setting background color for all gender btn*/
                genderFemale.setBackground(getResources().getDrawable(R.drawable.btn_single_bg_selected_right));
                genderFemale.setTextColor(getResources().getColor(R.color.white));
                genderMale.setBackground(null);
                genderMale.setTextColor(getResources().getColor(R.color.common_group_button_selected));

                gender = "female";
                isGenderValid = true;
                checkSubmitStatus();
                break;

            // Only the outer age buttons 1 and 4 and dividers 1 and 3 change size or visibility;
            // buttons 2 and 3 change only background and colour, and divider 2 is never changed.
            case R.id.age_group_1:
                /*setting width and padding for all age btn*/
                LinearLayout.LayoutParams ageGroupLp1 = (LinearLayout.LayoutParams) ageGroup1.getLayoutParams();
                ageGroupLp1.width = getResources().getDimensionPixelOffset(R.dimen.common_group_btn_width_selected);
                ageGroup1.setLayoutParams(ageGroupLp1);
                ageGroup1.setPadding(0, 0, getResources().getDimensionPixelOffset(R.dimen.divider_view_width), 0);

                ageDivider1.setVisibility(View.GONE);

                LinearLayout.LayoutParams ageGroupLp3 = (LinearLayout.LayoutParams) ageGroup4.getLayoutParams();
                ageGroupLp3.width = getResources().getDimensionPixelOffset(R.dimen.common_group_btn_width);
                ageGroup4.setLayoutParams(ageGroupLp3);
                ageGroup4.setPadding(0, 0, 0, 0);

                ageDivider3.setVisibility(View.VISIBLE);

                /*setting background color for all age btn*/
                ageGroup1.setBackground(getResources().getDrawable(R.drawable.btn_single_bg_selected_left));
                ageGroup1.setTextColor(getResources().getColor(R.color.white));
                ageGroup2.setBackground(null);
                ageGroup2.setTextColor(getResources().getColor(R.color.common_group_button_selected));
                ageGroup3.setBackground(null);
                ageGroup3.setTextColor(getResources().getColor(R.color.common_group_button_selected));
                ageGroup4.setBackground(null);
                ageGroup4.setTextColor(getResources().getColor(R.color.common_group_button_selected));

                // Value sent as the age field for this group; each group writes its own fixed
                // string.
                age = "20\u4ee5\u4e0b";
                isAgeValid = true;
                checkSubmitStatus();
                break;
            case R.id.age_group_2:
                /*setting width and padding for all age btn*/
                LinearLayout.LayoutParams ageGroupLp2 = (LinearLayout.LayoutParams) ageGroup1.getLayoutParams();
                ageGroupLp2.width = getResources().getDimensionPixelOffset(R.dimen.common_group_btn_width);
                ageGroup1.setLayoutParams(ageGroupLp2);
                ageGroup1.setPadding(0, 0, 0, 0);

                ageDivider1.setVisibility(View.VISIBLE);

                LinearLayout.LayoutParams ageGroupLp33 = (LinearLayout.LayoutParams) ageGroup4.getLayoutParams();
                ageGroupLp33.width = getResources().getDimensionPixelOffset(R.dimen.common_group_btn_width);
                ageGroup4.setLayoutParams(ageGroupLp33);
                ageGroup4.setPadding(0, 0, 0, 0);

                ageDivider3.setVisibility(View.VISIBLE);

                /*setting background color for all age btn*/
                ageGroup2.setBackground(getResources().getDrawable(R.drawable.btn_single_bg_selected_center));
                ageGroup2.setTextColor(getResources().getColor(R.color.white));
                ageGroup1.setBackground(null);
                ageGroup1.setTextColor(getResources().getColor(R.color.common_group_button_selected));
                ageGroup3.setBackground(null);
                ageGroup3.setTextColor(getResources().getColor(R.color.common_group_button_selected));
                ageGroup4.setBackground(null);
                ageGroup4.setTextColor(getResources().getColor(R.color.common_group_button_selected));

                // Middle groups use the center background, since they sit between two other
                // buttons.
                age = "20~40";
                isAgeValid = true;
                checkSubmitStatus();
                break;
            case R.id.age_group_3:
                /*setting width and padding for all age btn*/
                LinearLayout.LayoutParams ageGroupLp4 = (LinearLayout.LayoutParams) ageGroup1.getLayoutParams();
                ageGroupLp4.width = getResources().getDimensionPixelOffset(R.dimen.common_group_btn_width);
                ageGroup1.setLayoutParams(ageGroupLp4);
                ageGroup1.setPadding(0, 0, 0, 0);

                ageDivider1.setVisibility(View.VISIBLE);

                LinearLayout.LayoutParams ageGroupLp5 = (LinearLayout.LayoutParams) ageGroup4.getLayoutParams();
                ageGroupLp5.width = getResources().getDimensionPixelOffset(R.dimen.common_group_btn_width);
                ageGroup4.setLayoutParams(ageGroupLp5);
                ageGroup4.setPadding(0, 0, 0, 0);

                ageDivider3.setVisibility(View.VISIBLE);

                /*setting background color for all age btn*/
                ageGroup3.setBackground(getResources().getDrawable(R.drawable.btn_single_bg_selected_center));
                ageGroup3.setTextColor(getResources().getColor(R.color.white));
                ageGroup1.setBackground(null);
                ageGroup1.setTextColor(getResources().getColor(R.color.common_group_button_selected));
                ageGroup2.setBackground(null);
                ageGroup2.setTextColor(getResources().getColor(R.color.common_group_button_selected));
                ageGroup4.setBackground(null);
                ageGroup4.setTextColor(getResources().getColor(R.color.common_group_button_selected));

                age = "40~55";
                isAgeValid = true;
                checkSubmitStatus();
                break;
            case R.id.age_group_4:
                /*setting width and padding for all age btn*/
                LinearLayout.LayoutParams ageGroupLp22 = (LinearLayout.LayoutParams) ageGroup1.getLayoutParams();
                ageGroupLp22.width = getResources().getDimensionPixelOffset(R.dimen.common_group_btn_width);
                ageGroup1.setLayoutParams(ageGroupLp22);
                ageGroup1.setPadding(0, 0, 0, 0);

                ageDivider1.setVisibility(View.VISIBLE);

                LinearLayout.LayoutParams ageGroupLp6 = (LinearLayout.LayoutParams) ageGroup4.getLayoutParams();
                ageGroupLp6.width = getResources().getDimensionPixelOffset(R.dimen.common_group_btn_width_selected);
                ageGroup4.setLayoutParams(ageGroupLp6);
                ageGroup4.setPadding(getResources().getDimensionPixelOffset(R.dimen.divider_view_width), 0, 0, 0);

                ageDivider3.setVisibility(View.GONE);


                /*setting background color for all age btn*/
                ageGroup4.setBackground(getResources().getDrawable(R.drawable.btn_single_bg_selected_right));
                ageGroup4.setTextColor(getResources().getColor(R.color.white));
                ageGroup1.setBackground(null);
                ageGroup1.setTextColor(getResources().getColor(R.color.common_group_button_selected));
                ageGroup2.setBackground(null);
                ageGroup2.setTextColor(getResources().getColor(R.color.common_group_button_selected));
                ageGroup3.setBackground(null);
                ageGroup3.setTextColor(getResources().getColor(R.color.common_group_button_selected));

                age = "55\u4ee5\u4e0a";
                isAgeValid = true;
                checkSubmitStatus();
                break;
            case R.id.shop_container:
                // Shows shops with the current pick preselected; the handler makes this container
                // visible only after it has filled shops.
                String shoptitle = getResources().getString(R.string.choose_shop);
                ViewUtils.showSingleChoiceAlertDialog(getActivity(), shoptitle, shops, selectedShopItem, onShopClickListener);
                break;

            case R.id.submit_container:

                // isShopInvalid is checked here because checkSubmitStatus does not look at it.
                if(isSubmit && !isShopInvalid) {
                    progressDialog = ViewUtils.showProgressDialog(
                            getActivity(),
                            getResources().getString(R.string.uploading_title),
                            getResources().getString(R.string.uploading));
                    // Touching outside does not close the dialog; it stays until an upload
                    // callback dismisses it.
                    progressDialog.setCanceledOnTouchOutside(false);

                    UploadSalesRecord();
                }else{
                    showCannotSubmitToast();
                }
                break;
        }
    }
    /**
     * which is an index into shops. The chosen name shown in shopText later serves as the key for
     * the shop id in UploadSalesRecord.
     */
    DialogInterface.OnClickListener onShopClickListener = new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {
            selectedShopItem = which;
            shopText.setText(shops[selectedShopItem]);
            isShopValid = true;
            checkSubmitStatus();
            dialog.dismiss();
        }
    };

    /**
     * Reads the form, adds the local time, uploader name and shop id, and hands the map with the
     * latest location to mUploader; the outcome comes back through the callbacks below.
     */
    public void UploadSalesRecord() {

        sn_imei = SNEditText.getText().toString();
        // The code is sent only while its field is shown, that is for a serial; otherwise the
        // value is null.
        snCode = SNCodeContainer.getVisibility() == View.VISIBLE ? SNCodeEditText.getText().toString() : null;
        name = nameEditText.getText() != null ? nameEditText.getText().toString() : null;
        phone = phoneEditText.getText() != null ? phoneEditText.getText().toString() : null;

        // Formats in the device's default time zone.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long time = System.currentTimeMillis();
        Date date = new Date(time);
        String currentTime = dateFormat.format(date);

        /*Get user name from sharepreference*/
        String uploader = Util.mPreference.getUserName();
        String shop;
        // With several shops the id is looked up by the name shown in shopText, so that text must
        // be a key of mShopNameIdMap; with one or none the stored shop id is used.
        if (Util.mShopNameList.size() > 1) {
            shop = Util.mShopNameIdMap.get(shopText.getText().toString());
        } else {
            shop = Util.mPreference.getShopId();
        }

        Log.d(LOG_TAG, "sn_imei = " + sn_imei);
        Log.d(LOG_TAG,"snCode = " + snCode);
        Log.d(LOG_TAG,"gender = "+ gender);
        Log.d(LOG_TAG,"age = "+ age);
        Log.d(LOG_TAG,"name = "+ name);
        Log.d(LOG_TAG,"phone = "+ phone);
        Log.d(LOG_TAG,"currentTime = " + currentTime);
        Log.d(LOG_TAG,"shop = " + shop);
        Log.d(LOG_TAG,"uploader = "+ uploader);

        // Keys are the same strings as the KEY_ constants' values.
        Map<String,String> map = new HashMap<>();
        map.put("sn_imei",sn_imei);
        map.put("sn_code",snCode);
        map.put("gender",gender);
        map.put("age",age);
        map.put("name",name);
        map.put("phone",phone);
        map.put("time",currentTime);
        map.put("shop",shop);
        map.put("uploader",uploader);

        mUploader.uploadSingleSalesRecord(map,mGPSInfo);

    }

    public void onDestroy(){
        super.onDestroy();
    }

    /**
     * A success clears the form for the next record and, unlike the failure paths, does not block
     * submit.
     */
    public void onUploadSuccess(){
        Log.d(LOG_TAG,"onUploadSuccess");
        progressDialog.dismiss();

        resetUIComponent();
        ViewUtils.showToast(getActivity(), getString(R.string.upload_success), true, true);
    }

    public void onUploadFail(int resultCode){
        Log.d(LOG_TAG,"onUploadFail resultCode:" + resultCode);
        progressDialog.dismiss();
        // Both token codes and the three phone mismatch codes go to the same token-error handling.
        if (RESULT_CODE_TOKEN_EMPTY == resultCode || RESULT_CODE_TOKEN_ERROR == resultCode || RESULT_CODE_PHONE_NOT_EXIST_ERROR == resultCode || RESULT_CODE_PHONE_SHOP_NOT_NATCH_ERROR == resultCode || RESULT_CODE_PHONE_ACCOUNT_NOT_NATCH_ERROR == resultCode) {
            Util.onTockenError(getActivity(),mHandler);
        } else if (RESULT_CODE_SERVER_ERROR == resultCode || RESULT_CODE_SERVER_INNER_ERROR == resultCode) {
            ViewUtils.showToast(getActivity(), getString(R.string.upload_fail_server_error), true, true);
        } else if (RESULT_CODE_NO_CUSTOMER == resultCode) {
            ViewUtils.showToast(getActivity(), getString(R.string.upload_fail_no_customer), true, true);
        } else if (RESULT_CODE_ERROR_PRODUCT == resultCode) {
            ViewUtils.showToast(getActivity(), getString(R.string.upload_fail_product_error), true, true);
        } else if (RESULT_CODE_INFO_ERROR == resultCode) {
             ViewUtils.showToast(getActivity(), getString(R.string.upload_fail_incorrect), true, true);
        } else if (RESULT_CODE_HAS_SOLD_PRODUCT == resultCode) {
            ViewUtils.showToast(getActivity(), getString(R.string.upload_fail_duplicate), true, true);
        } else if (RESULT_CODE_REQUEST_ERROR == resultCode) {
            ViewUtils.showToast(getActivity(), getString(R.string.upload_fail_request_error), true, true);
        }   else {
            ViewUtils.showToast(getActivity(), getString(R.string.upload_fail_unknown_reason), true, true);
        }
        // Every failure blocks submit for two seconds after the message is shown.
        disableSubmit();
    }

    public void onSessionTimeOut(){
        Log.d(LOG_TAG, "onSessionTimeOut ");
        progressDialog.dismiss();
        ViewUtils.showToast(getActivity(), getString(R.string.session_timeout), true, true);
        disableSubmit();
    }

    /**
     * Only a timeout, an unknown host or another socket exception gets a message; any other
     * exception just dismisses the dialog and blocks submit.
     */
    public void onErr(Exception e){
        Log.d(LOG_TAG,"onErr e:"+ e.toString());
        progressDialog.dismiss();

        if(e instanceof SocketTimeoutException){
            ViewUtils.showToast(getActivity(), getString(R.string.connect_timeout), true, true);
        }else if(e instanceof UnknownHostException){
            ViewUtils.showToast(getActivity(), getString(R.string.unknown_host_message), true, true);
        }else if(e instanceof SocketException){
            ViewUtils.showToast(getActivity(), getString(R.string.socket_exception_message), true, true);
        }

        disableSubmit();
    }

    /**
     * Clears the form after a successful upload. Clearing the serial field fires its watcher,
     * which validates the empty text; the flags are then reset below, which forces a new
     * identifier, gender and age before the next submit.
     */
    public void resetUIComponent(){
        SNEditText.setText("");
        SNCodeEditText.setText("");
        SNCodeContainer.setVisibility(View.GONE);
        genderMale.setBackground(null);
        genderMale.setTextColor(getResources().getColor(R.color.common_group_button_selected));
        genderFemale.setBackground(null);
        genderFemale.setTextColor(getResources().getColor(R.color.common_group_button_selected));
        ageGroup1.setBackground(null);
        ageGroup1.setTextColor(getResources().getColor(R.color.common_group_button_selected));
        ageGroup2.setBackground(null);
        ageGroup2.setTextColor(getResources().getColor(R.color.common_group_button_selected));
        ageGroup3.setBackground(null);
        ageGroup3.setTextColor(getResources().getColor(R.color.common_group_button_selected));
        ageGroup4.setBackground(null);
        ageGroup4.setTextColor(getResources().getColor(R.color.common_group_button_selected));
        LinearLayout.LayoutParams genderFemaleLp = (LinearLayout.LayoutParams) genderFemale.getLayoutParams();
        genderFemaleLp.width = getResources().getDimensionPixelOffset(R.dimen.common_group_btn_width);
        genderFemale.setLayoutParams(genderFemaleLp);
        genderFemale.setPadding(0, 0, 0, 0);

        LinearLayout.LayoutParams genderMaleLp1 = (LinearLayout.LayoutParams) genderMale.getLayoutParams();
        genderMaleLp1.width = getResources().getDimensionPixelOffset(R.dimen.common_group_btn_width);
        genderMale.setLayoutParams(genderMaleLp1);
        genderMale.setPadding(0, 0, 0, 0);

        genderDivider.setVisibility(View.VISIBLE);

        LinearLayout.LayoutParams ageGroupLp4 = (LinearLayout.LayoutParams) ageGroup1.getLayoutParams();
        ageGroupLp4.width = getResources().getDimensionPixelOffset(R.dimen.common_group_btn_width);
        ageGroup1.setLayoutParams(ageGroupLp4);
        ageGroup1.setPadding(0, 0, 0, 0);

        ageDivider1.setVisibility(View.VISIBLE);

        LinearLayout.LayoutParams ageGroupLp5 = (LinearLayout.LayoutParams) ageGroup4.getLayoutParams();
        ageGroupLp5.width = getResources().getDimensionPixelOffset(R.dimen.common_group_btn_width);
        ageGroup4.setLayoutParams(ageGroupLp5);
        ageGroup4.setPadding(0, 0, 0, 0);

        ageDivider3.setVisibility(View.VISIBLE);
        nameEditText.setText("");
        phoneEditText.setText("");

        /*reset the shop choice when there are several shops*/
        if (Util.mShopNameList.size() > 1) {
            shopText.setText(getResources().getString(R.string.choose_shop_text));
            selectedShopItem = -1;
            isShopValid = false;
        }

        // isSubmit is set false directly, so the next submit click shows a reason toast until
        // checkSubmitStatus turns it on again.
        isSN = false;
        isSNIMEIValid = false;
        isSNCodeValid = false;
        isGenderValid = false;
        isAgeValid = false;
        isSubmit = false;

    }

}
