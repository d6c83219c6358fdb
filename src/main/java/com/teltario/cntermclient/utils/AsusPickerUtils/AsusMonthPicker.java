/*
 * Shows a modal dialog anchored to the bottom of the screen, with two wheels for year and month,
 * and reports the pair on OK. The constructor stores the caller's year and month arrays. It then
 * runs initDialog, initView and setTouchArea in that order, since each uses views built by the one
 * before. Each wheel's select callback writes only its own field, and the year and month are never
 * checked against each other. A transparent touch area split into halves routes each gesture to
 * one wheel through the shared touchView field.
 */
package com.teltario.cntermclient.utils.AsusPickerUtils;

import android.app.Activity;
import android.app.Dialog;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teltario.cntermclient.R;

import java.util.ArrayList;

public class AsusMonthPicker {
    private final static String TAG = "AsusMonthPicker";
    
    private String mTitle;
    private String mFlagText;
    private int[] mYears;
    private int[] mMonths;
    private ArrayList<AsusYearPickerView.PickerData> mYearList;
    private ArrayList<AsusMonthPickerView.PickerData> mMonthList;
    private AsusYearPickerView mYearPicker;
    private AsusMonthPickerView mMonthPicker;
    private View mContentView;

    private View touchView;
    private Activity mActivity;
    private Dialog mSeletorDialog;
    private ResultHandler handler;
    private int selectedYear;
    private int selectedMonth;

    /**
     * yearSelected and monthSelected are item values taken from years and months, not positions,
     * because the items use each array entry as both value and label.
     */
    public AsusMonthPicker(Activity activity, ResultHandler resultHandler,
            String title, int[] years, int[] months, String flagText,
            int yearSelected, int monthSelected) {
        mTitle = title;
        mYears = years;
        mMonths = months;
        mFlagText = flagText;
        selectedYear = yearSelected;
        selectedMonth = monthSelected;
        init(activity, resultHandler);
    }

    private void init(Activity activity, ResultHandler resultHandler) {
        mActivity = activity;
        handler = resultHandler;
        initDialog();
        initView();
        setTouchArea();
    }
    
    private void initDialog() {
        if (mSeletorDialog == null) {
            mSeletorDialog = new Dialog(mActivity,
                    R.style.AsusDialog);
            mSeletorDialog.setContentView(R.layout.common_time_picker_layout);

            TextView cancel = (TextView) mSeletorDialog
                    .findViewById(R.id.cancel);
            cancel.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mSeletorDialog.dismiss();
                }
            });

            TextView ok = (TextView) mSeletorDialog.findViewById(R.id.ok);
            ok.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Hands over the current year and month fields. If neither wheel moved, these
                    // are the constructor's values.
                    handler.handle(selectedYear, selectedMonth);
                    mSeletorDialog.dismiss();
                }
            });

            LinearLayout centerContainer = (LinearLayout) mSeletorDialog.findViewById(R.id.center_layout);
            mContentView = LayoutInflater.from(mActivity).inflate(R.layout.month_picker_layout, null);
            centerContainer.addView(mContentView);

            // The dialog is not cancelable, so back and outside taps do nothing. Only Cancel and
            // OK close it, and only OK reports.
            mSeletorDialog.setCancelable(false);

            WindowManager m = mActivity.getWindowManager();
            Display d = m.getDefaultDisplay();
            Window dialogWindow = mSeletorDialog.getWindow();
            dialogWindow.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            // The width is the display width less the padding on both sides. With bottom gravity,
            // lp.y sets the gap to the bottom edge to one padding.
            lp.width = d.getWidth() - mActivity.getResources().getDimensionPixelOffset(R.dimen.common_padding) * 2;
            lp.y = mActivity.getResources().getDimensionPixelOffset(R.dimen.common_padding);
            dialogWindow.setAttributes(lp);
        }
    }

    private void initView() {
        mYearPicker = (AsusYearPickerView) (mContentView.getRootView()).findViewById(R.id.left_picker);
        mYearPicker.setOnSelectListener(new AsusYearPickerView.onSelectListener() {
            @Override
            public void onSelect(int value) {
                // Unlike in the day picker, changing the year updates only this field, and the
                // month list stays as given.
                selectedYear = value;
            }
        });
        mYearPicker.setCirculation(true);
        mYearPicker.setCanScroll(true);

        if(mYearList == null){
            mYearList = new ArrayList<AsusYearPickerView.PickerData>();
        }
        for (int i = 0; i < mYears.length; i++) {
            // Each year becomes an item whose value is the year and whose label is its decimal
            // text.
            mYearList.add(new AsusYearPickerView.PickerData(mYears[i], mYears[i]+""));
        }
        mYearPicker.setData(mYearList);
        mYearPicker.setSelectedValue(selectedYear);

        // The month wheel sits in the right slot, matching the right half of the touch area.
        mMonthPicker = (AsusMonthPickerView) (mContentView.getRootView()).findViewById(R.id.right_picker);
        mMonthPicker.setOnSelectListener(new AsusMonthPickerView.onSelectListener() {
            @Override
            public void onSelect(int value) {
                selectedMonth = value;
            }
        });
        mMonthPicker.setCirculation(true);
        mMonthPicker.setCanScroll(true);

        if(mMonthList == null){
            mMonthList = new ArrayList<AsusMonthPickerView.PickerData>();
        }
        for (int i = 0; i < mMonths.length; i++) {
            // Months come from the caller's array as they are, so the wheel shows exactly those
            // values in that order.
            mMonthList.add(new AsusMonthPickerView.PickerData(mMonths[i],mMonths[i]+""));
        }
        mMonthPicker.setData(mMonthList);
        // Called after setData, so the month items are already in place.
        mMonthPicker.setSelectedValue(selectedMonth);

        // flag_text
        TextView flagText = (TextView) (mContentView.getRootView()).findViewById(R.id.flag_text);
        // The flag text goes into a separate label in the layout, not into a wheel as in the area
        // picker.
        flagText.setText(mFlagText);
    }
    
    private void setTouchArea() {
        if (mContentView != null) {
            View touchArea = mContentView.getRootView().findViewById(R.id.touch_area);
            
            if (touchArea != null) {
                // DOWN chooses the column under the finger. MOVE and UP stay with that column even
                // if the finger crosses into the other half, and UP or CANCEL clears
                // the target.
                touchArea.setOnTouchListener(new OnTouchListener() {
                    
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        switch (event.getActionMasked()) {
                        case MotionEvent.ACTION_DOWN:
                            float x = event.getX();
                            // The split is at the integer half width. For 1000 px, x below 500
                            // goes to the year, and 500 up to but not including 1000 goes to the
                            // month.
                            if (x >= 0 && x < v.getWidth() / 2) {
                                touchView = mYearPicker;
                            } else if (x >= v.getWidth() / 2
                                    && x < v.getWidth()) {
                                touchView = mMonthPicker;
                            }
                            // A DOWN at x equal to or beyond the width matches neither half.
                            // touchView then keeps its earlier value, normally null, and the
                            // gesture is ignored.
                            if (touchView != null) {
                                touchView.onTouchEvent(event);
                            }
                            break;
                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_CANCEL:
                            if (touchView != null) {
                                touchView.onTouchEvent(event);
                                touchView = null;
                            }
                            break;
                        case MotionEvent.ACTION_MOVE:
                            if (touchView != null) {
                                touchView.onTouchEvent(event);
                            }
                            break;
                        default:
                            break;
                        }
                        // Consuming all events keeps the MOVE and UP events arriving here to be
                        // forwarded.
                        return true;
                    }
                });
            }
        }
    }

    public void show() {
        if (mSeletorDialog != null) {
            mSeletorDialog.show();
        }
    }
    
    /**
     * The dialog is built during construction, so this is non-null once the constructor returns.
     */
    public Dialog getDialog() {
        return mSeletorDialog;
    }

    /**
     * Receives the chosen year and month values once per OK press.
     */
    public static interface ResultHandler {
        public void handle(int selectedYear, int selectedMonth);
    }
}
