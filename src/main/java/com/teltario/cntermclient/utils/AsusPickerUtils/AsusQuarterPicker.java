/*
 * Shows a bottom-anchored dialog that cannot be cancelled, with a year picker on the left and a
 * quarter picker on the right, and passes the chosen pair to a ResultHandler when OK is pressed.
 * The constructor stores the initial values, then runs initDialog, initView and setTouchArea in
 * that order, because the last two look up views inside the content that initDialog inflates. Each
 * picker's select listener writes selectedYear or selectedQuarter, and the OK click reads those
 * fields. Touches on a shared overlay are forwarded to whichever picker lies under the finger.
 */
package com.teltario.cntermclient.utils.AsusPickerUtils;

import android.app.Activity;
import android.app.Dialog;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teltario.cntermclient.R;

import java.util.ArrayList;

public class AsusQuarterPicker {
    private static final String TAG = "AsusQuarterPicker";

    /**
     * Called at most once per OK press, before the dialog is dismissed.
     */
    public interface ResultHandler {
        void handle(int year, int quarter);
    }

    private String mTitle;
    private int[] mYears;
    private int[] mQuarters;
    private String mFlagText;
    /**
     * These start as the constructor arguments and are overwritten only by the picker listeners,
     * so OK reports the constructor values if nothing was scrolled.
     */
    private int selectedYear;
    private int selectedQuarter;

    private Activity mActivity;
    private AsusYearPickerView mYearPicker;
    private AsusQuarterPickerView mQuarterPicker;
    private ResultHandler handler;
    /**
     * Picker that owns the gesture in progress; it is set on ACTION_DOWN and cleared on ACTION_UP
     * or ACTION_CANCEL.
     */
    private View touchView;
    private ArrayList<AsusYearPickerView.PickerData> mYearList;
    private ArrayList<AsusQuarterPickerView.PickerData> mQuarterList;

    private Dialog mSeletorDialog;
    private View mContentView;

    public AsusQuarterPicker(Activity activity, ResultHandler handler,
                          String title, int[] years, int[] quarters, String flagText, int year, int quarter) {
        mTitle = title;
        mYears = years;
        mQuarters = quarters;
        mFlagText = flagText;
        selectedYear = year;
        selectedQuarter = quarter;

        init(activity, handler);
    }

    private void init(Activity activity, ResultHandler handler) {
        mActivity = activity;
        this.handler = handler;
        initDialog();
        initView();
        setTouchArea();
    }

    private void initDialog() {
        if (mSeletorDialog == null) {
            mSeletorDialog = new Dialog(mActivity, R.style.AsusDialog);
            mSeletorDialog.setContentView(R.layout.common_time_picker_layout);
            TextView cancel = (TextView) mSeletorDialog.findViewById(R.id.cancel);
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancel closes the dialog without calling the handler, so the caller gets no
                    // result.
                    mSeletorDialog.dismiss();
                }
            });
            TextView ok = (TextView) mSeletorDialog.findViewById(R.id.ok);
            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    handler.handle(selectedYear, selectedQuarter);
                    mSeletorDialog.dismiss();
                }
            });

            LinearLayout centerContainer = (LinearLayout) mSeletorDialog.findViewById(R.id.center_layout);
            // Inflated with a null parent and then added to center_layout, so lookups through
            // getRootView() search the dialog's view tree.
            mContentView = LayoutInflater.from(mActivity).inflate(R.layout.quarter_picker_layout, null);
            centerContainer.addView(mContentView);

            // With cancelling disabled, the back key and outside taps leave the dialog open, and
            // only the two buttons close it.
            mSeletorDialog.setCancelable(false);

            WindowManager m = mActivity.getWindowManager();
            Display d = m.getDefaultDisplay();
            Window dialogWindow = mSeletorDialog.getWindow();
            dialogWindow.setGravity(Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL);
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            // The width is the display width minus common_padding on each side, e.g. 1080 px with
            // 32 px padding gives 1016 px; y lifts the bottom-anchored window by one padding.
            lp.width = d.getWidth() - mActivity.getResources().getDimensionPixelOffset(R.dimen.common_padding)*2;
            lp.y = mActivity.getResources().getDimensionPixelOffset(R.dimen.common_padding);
            dialogWindow.setAttributes(lp);
        }
    }

    private void initView() {

        mYearPicker = (AsusYearPickerView) mContentView.getRootView().findViewById(R.id.left_picker);
        mYearPicker.setOnSelectListener(new AsusYearPickerView.onSelectListener() {
            @Override
            public void onSelect(int value) {
                selectedYear = value;
            }
        });
        mYearPicker.setCirculation(true);
        mYearPicker.setCanScroll(true);
        if (mYearList == null) {
            mYearList = new ArrayList<AsusYearPickerView.PickerData>();
        }

        for (int i = 0; i < mYears.length; i++) {
            // Each year becomes a PickerData labelled with its decimal text, e.g. 2023 with label
            // "2023".
            mYearList.add(new AsusYearPickerView
                    .PickerData(mYears[i], ""+mYears[i]));
        }
        mYearPicker.setData(mYearList);
        mYearPicker.setSelectedValue(selectedYear);


        mQuarterPicker = (AsusQuarterPickerView) mContentView.getRootView().findViewById(R.id.right_picker);
        mQuarterPicker.setOnSelectListener(new AsusQuarterPickerView.onSelectListener() {
            @Override
            public void onSelect(int value) {
                selectedQuarter = value;
            }
        });
        mQuarterPicker.setCirculation(true);
        mQuarterPicker.setCanScroll(true);
        if (mQuarterList == null) {
            mQuarterList = new ArrayList<AsusQuarterPickerView.PickerData>();
        }

        for (int i = 0; i < mQuarters.length; i++) {
            mQuarterList.add(new AsusQuarterPickerView
                    .PickerData(mQuarters[i], ""+ mQuarters[i]));
        }
        mQuarterPicker.setData(mQuarterList);
        mQuarterPicker.setSelectedValue(selectedQuarter);

        TextView flag = (TextView) mContentView.getRootView().findViewById(R.id.flag_text);
        flag.setText(mFlagText);

    }

    private void setTouchArea() {
        if (mContentView != null) {
            View touchArea = mContentView.getRootView().findViewById(R.id.touch_area);
            if (touchArea != null) {
                touchArea.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // Routing is decided by x at ACTION_DOWN: in a 600 px wide area, x below
                        // 300 goes to the year picker and 300 to 599 to the quarter picker. Later
                        // MOVE, UP and CANCEL events follow that target whatever their x.
                        switch (event.getActionMasked()) {
                            case MotionEvent.ACTION_DOWN:
                                float xDown = event.getX();
                                if (xDown >= 0 && xDown < v.getWidth()/2) {
                                    touchView = mYearPicker;
                                } else if (xDown >= v.getWidth()/2 && xDown < v.getWidth()) {
                                    touchView = mQuarterPicker;
                                }
                                // A DOWN outside 0..width leaves touchView as it was, normally
                                // null after the last UP, so the gesture is consumed without
                                // scrolling either picker.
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
                        }
                        // Returning true for every action keeps the overlay receiving the whole
                        // gesture, so the pickers get touches from here only through this
                        // forwarding.
                        return true;
                    }
                });
            }
        }
    }

    public void show() {
        // The constructor always builds the dialog, so after construction this guard always
        // passes.
        if (mSeletorDialog != null) {
            mSeletorDialog.show();
        }
    }

    public Dialog getDialog(){
        return mSeletorDialog;
    }
}
