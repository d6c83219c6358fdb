/*
 * Shows a modal dialog anchored to the bottom of the screen, with three wheels for year, month and
 * day, and reports the chosen date on OK. Construction runs initDialog, initView and setTouchArea
 * in that order, each relying on views the previous step produced. Changing the year or month
 * calls updateDays, which rebuilds the day wheel for that year and month. It also pulls
 * selectedDay back when that day no longer fits. A transparent touch area split into thirds routes
 * each gesture to one wheel through the shared touchView field.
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
import com.teltario.cntermclient.utils.Util;

import java.util.ArrayList;

public class AsusDayPicker {
    private final static String TAG = "AsusDayPicker";
    
    private String mTitle;
    private int[] mYears;
    private int[] mMonths;
    private int[] mDays;
    private ArrayList<AsusYearPickerView.PickerData> mYearList;
    private ArrayList<AsusMonthPickerView.PickerData> mMonthList;
    private ArrayList<AsusDayPickerView.PickerData> mDayList;
    private AsusYearPickerView mYearPicker;
    private AsusMonthPickerView mMonthPicker;
    private AsusDayPickerView mDayPicker;
    private View mContentView;

    private View touchView;
    private Activity mActivity;
    private Dialog mSeletorDialog;
    private ResultHandler handler;
    private int selectedYear;
    private int selectedMonth;
    private int selectedDay;

    /**
     * yearSelected is a year value, because the year items use the years themselves as values.
     * monthSelected is 1 to 12 and daySelected starts at 1.
     */
    public AsusDayPicker(Activity activity, ResultHandler resultHandler,
            String title, int[] years, int yearSelected, int monthSelected, int daySelected) {
        selectedYear = yearSelected;
        selectedMonth = monthSelected;
        selectedDay = daySelected;
        mYears = years;
        mTitle = title;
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
                    // Reports the three selection fields as they stand. An untouched dialog
                    // returns the constructor's values, though the day may have been reduced by
                    // updateDays.
                    handler.handle(selectedYear, selectedMonth, selectedDay);
                    mSeletorDialog.dismiss();
                }
            });

            LinearLayout centerContainer = (LinearLayout) mSeletorDialog.findViewById(R.id.center_layout);
            mContentView = LayoutInflater.from(mActivity).inflate(R.layout.day_picker_layout, null);
            centerContainer.addView(mContentView);

            // The dialog is not cancelable, so back and outside taps are ignored. Only Cancel and
            // OK close it, and Cancel never calls the handler.
            mSeletorDialog.setCancelable(false);

            WindowManager m = mActivity.getWindowManager();
            Display d = m.getDefaultDisplay();
            Window dialogWindow = mSeletorDialog.getWindow();
            dialogWindow.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            // The width is the display width minus the padding on both sides, and lp.y raises the
            // dialog one padding above the bottom edge.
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
                selectedYear = value;
                // A new year can change how many days the chosen month has, so the day wheel is
                // rebuilt right away.
                updateDays();
            }
        });
        mYearPicker.setCirculation(true);
        mYearPicker.setCanScroll(true);

        if(mYearList == null){
            mYearList = new ArrayList<AsusYearPickerView.PickerData>();
        }
        for (int i = 0; i < mYears.length; i++) {
            // Value and label are both the year itself, so selectedYear holds a year such as 2024
            // rather than a position in mYears.
            mYearList.add(new AsusYearPickerView.PickerData(mYears[i], mYears[i]+""));
        }
        mYearPicker.setData(mYearList);
        mYearPicker.setSelectedValue(selectedYear);

        mMonthPicker = (AsusMonthPickerView) mContentView.getRootView().findViewById(R.id.centor_picker);
        mMonthPicker.setOnSelectListener(new AsusMonthPickerView.onSelectListener() {
            @Override
            public void onSelect(int value) {
                selectedMonth = value;
                // As with the year, the new month changes the day count, so the day wheel is
                // rebuilt.
                updateDays();
            }
        });
        mMonthPicker.setCirculation(true);
        mMonthPicker.setCanScroll(true);

        if(mMonthList == null){
            mMonthList = new ArrayList<AsusMonthPickerView.PickerData>();
        }
        mMonths = new int[12];
        // Months are fixed at 1 to 12 whatever years are given, with labels "1" to "12".
        for (int i = 1; i <= 12; i++) {
            mMonths[i-1] = i;
            mMonthList.add(new AsusMonthPickerView.PickerData(i, i+""));
        }
        mMonthPicker.setData(mMonthList);
        mMonthPicker.setSelectedValue(selectedMonth);

        // The day wheel is found last, so any updateDays call made before this point returns early
        // without touching it.
        mDayPicker = (AsusDayPickerView) (mContentView.getRootView()).findViewById(R.id.right_picker);
        mDayPicker.setOnSelectListener(new AsusDayPickerView.onSelectListener() {
            @Override
            public void onSelect(int value) {
                selectedDay = value;
            }
        });
        mDayPicker.setCirculation(true);
        mDayPicker.setCanScroll(true);

        // Fills the day wheel for the first time from the initial year and month, and applies the
        // initial day after clamping it.
        updateDays();

    }
    
    private void setTouchArea() {
        if (mContentView != null) {
            View touchArea = mContentView.getRootView().findViewById(R.id.touch_area);
            
            if (touchArea != null) {
                // DOWN chooses the column under the finger. MOVE and UP go to that same column
                // even if the finger drifts into another third, and UP or CANCEL clears
                // the target.
                touchArea.setOnTouchListener(new OnTouchListener() {
                    
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        switch (event.getActionMasked()) {
                        case MotionEvent.ACTION_DOWN:
                            float x = event.getX();
                            // Integer division sets the boundaries. For a 900 px wide area, the
                            // year takes x below 300, the month takes 300 up to 600, and the day
                            // takes 600 to 900 inclusive.
                            if (x >= 0 && x < v.getWidth() / 3) {
                                touchView = mYearPicker;
                            } else if (x >= v.getWidth() / 3
                                    && x < v.getWidth() / 3 * 2) {
                                touchView = mMonthPicker;
                            } else if (x >= v.getWidth() / 3 * 2
                                    && x <= v.getWidth()) {
                                touchView = mDayPicker;
                            }
                            // If DOWN lands outside every third, at negative x or beyond the
                            // width, touchView keeps its earlier value, normally null, and the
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
                        // Consuming every event keeps the rest of the gesture coming here to be
                        // forwarded.
                        return true;
                    }
                });
            }
        }
    }

    /**
     * Rebuilds the day list from Util.getDaysByYearMonth for the current year and month, then
     * reselects a day that fits.
     */
    private void updateDays(){
        if(mDayPicker == null){
            return;
        }
        // The returned count sets how many items the day wheel gets, labelled 1 to days.
        int days = Util.getDaysByYearMonth(selectedYear, selectedMonth);
        if(mDayList == null){
            mDayList = new ArrayList<AsusDayPickerView.PickerData>();
        }
        // The list is reused, and clearing it each time stops days from the previous month from
        // remaining.
        mDayList.clear();
        for (int i = 1; i <= days; i++) {
            mDayList.add(new AsusDayPickerView.PickerData(i, i+""));
        }
        mDayPicker.setData(mDayList);
        // Day values run from 1 to the list size, so a larger selectedDay is pulled back to the
        // last one. For example, choosing day 31 and then a month with 30 items leaves selectedDay
        // at 30.
        if(selectedDay > mDayList.size()){
            selectedDay = mDayList.get(mDayList.size()-1).value;
        }
        // Called after setData, so the wheel points at the kept or clamped day within the new
        // list.
        mDayPicker.setSelectedValue(selectedDay);
    }
    
    public void show() {
        if (mSeletorDialog != null) {
            mSeletorDialog.show();
        }
    }
    
    public Dialog getDialog() {
        return mSeletorDialog;
    }

    /**
     * Called once per OK press with the year, the month (1 to 12) and the day of the month.
     */
    public static interface ResultHandler {
        public void handle(int selectedYear, int selectedMonth, int selectedDay);
    }
}
