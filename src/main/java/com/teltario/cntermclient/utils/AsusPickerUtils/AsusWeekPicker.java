/*
 * Shows a bottom-anchored dialog that cannot be cancelled, with a year picker on the left and a
 * week picker on the right. On OK it gives the handler the year plus a string made of the week
 * number and its bracketed text from Util.getWeekDate. Unlike the year list, the week list depends
 * on the year: updateWeeks rebuilds mWeeks and mWeekDetails for selectedYear, and initWeeks
 * reloads the week picker from them. Choosing a year reruns both and then recomputes
 * selectedWeekDetail, so selectedWeek, selectedWeekDetail and the week arrays stay in step.
 * Construction runs initDialog, initView and setTouchArea in that order.
 */
package com.teltario.cntermclient.utils.AsusPickerUtils;

import android.app.Activity;
import android.app.Dialog;
import android.util.Log;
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
import com.teltario.cntermclient.utils.Util;

import java.util.ArrayList;
import java.util.Date;

public class AsusWeekPicker {
    private static final String TAG = "AsusWeekPicker";

    /**
     * week is selectedWeek followed by selectedWeekDetail, e.g. week 5 with detail "(x)" arrives
     * as "5(x)".
     */
    public interface ResultHandler {
        void handle(int year, String week);
    }

    private String mTitle;
    private int[] mYears;
    /**
     * Week numbers and their bracketed labels, aligned by index; updateWeeks replaces both for
     * each year, and the constructor never sets them.
     */
    private int[] mWeeks;
    private String[] mWeekDetails;
    private String mFlagText;
    private int selectedYear;
    private int selectedWeek;
    /**
     * Always of the form "(" + Util.getWeekDate(...) + ")", the same form as the entries of
     * mWeekDetails.
     */
    private String selectedWeekDetail;

    private Activity mActivity;
    private AsusYearPickerView mYearPicker;
    private AsusWeekPickerView mWeekPicker;
    private ResultHandler handler;
    private View touchView;
    private ArrayList<AsusYearPickerView.PickerData> mYearList;
    private ArrayList<AsusWeekPickerView.PickerData> mWeekList;

    private Dialog mSeletorDialog;
    private View mContentView;

    public AsusWeekPicker(Activity activity, ResultHandler handler,
                          String title, int[] years, String flagText, int year, int week) {
        mTitle = title;
        mYears = years;
        mFlagText = flagText;
        selectedYear = year;
        selectedWeek = week;
        // No week arrays exist yet, so the detail is computed straight from the constructor's year
        // and week.
        selectedWeekDetail = "(" + Util.getWeekDate(selectedYear, selectedWeek) + ")";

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
                    mSeletorDialog.dismiss();
                }
            });
            TextView ok = (TextView) mSeletorDialog.findViewById(R.id.ok);
            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The handler runs before dismiss, with the week number and detail
                    // concatenated into one string.
                    handler.handle(selectedYear, selectedWeek + selectedWeekDetail);
                    mSeletorDialog.dismiss();
                }
            });

            LinearLayout centerContainer = (LinearLayout) mSeletorDialog.findViewById(R.id.center_layout);
            mContentView = LayoutInflater.from(mActivity).inflate(R.layout.week_picker_layout, null);
            centerContainer.addView(mContentView);

            mSeletorDialog.setCancelable(false);

            WindowManager m = mActivity.getWindowManager();
            Display d = m.getDefaultDisplay();
            Window dialogWindow = mSeletorDialog.getWindow();
            dialogWindow.setGravity(Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL);
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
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
                Log.d(TAG, "onSelect value = " + value);
                selectedYear = value;
                // updateWeeks must run first because initWeeks reads the new arrays. The detail is
                // recomputed last because initWeeks may have clamped selectedWeek to the new
                // year's last week.
                updateWeeks();
                initWeeks();
                selectedWeekDetail = "(" + Util.getWeekDate(selectedYear, selectedWeek) + ")";
            }
        });
        mYearPicker.setCirculation(true);
        mYearPicker.setCanScroll(true);
        mYearPicker.setPadding(mActivity.getResources().getDimensionPixelOffset(R.dimen.time_picker_week_layout_padding));
        if (mYearList == null) {
            mYearList = new ArrayList<AsusYearPickerView.PickerData>();
        }

        for (int i = 0; i < mYears.length; i++) {
            mYearList.add(new AsusYearPickerView
                    .PickerData(mYears[i], ""+mYears[i]));
        }
        mYearPicker.setData(mYearList);
        mYearPicker.setSelectedValue(selectedYear);

        // The first week list is built from the constructor's year, through the same two calls the
        // year listener makes later.
        updateWeeks();
        initWeeks();
    }

    /**
     * Runs again on every year change, so it re-registers the listener and refills the shared list
     * each time.
     */
    private void initWeeks() {
        mWeekPicker = (AsusWeekPickerView) mContentView.getRootView().findViewById(R.id.right_picker);
        mWeekPicker.setOnSelectListener(new AsusWeekPickerView.onSelectListener() {
            @Override
            public void onSelect(int value) {
                selectedWeek = value;
                // value - 1 indexes mWeekDetails because updateWeeks numbers weeks from 1 in array
                // order; e.g. week 10 reads index 9.
                selectedWeekDetail = mWeekDetails[value-1];
            }
        });
        mWeekPicker.setCirculation(true);
        mWeekPicker.setCanScroll(true);
        if (mWeekList == null) {
            mWeekList = new ArrayList<AsusWeekPickerView.PickerData>();
        }

        // Without this clear, a year change would append the new year's weeks after the old ones.
        mWeekList.clear();
        for (int i = 0; i < mWeeks.length; i++) {
            mWeekList.add(new AsusWeekPickerView
                    .PickerData(mWeeks[i], ""+mWeekDetails[i]));
        }
        mWeekPicker.setData(mWeekList);
        // Clamps a week carried over from a year with more weeks: selectedWeek 53 against a new
        // list of 52 entries becomes the last entry's value, 52, since each value is its position
        // plus one.
        if (selectedWeek > mWeekList.size()) {
            selectedWeek = mWeekList.get(mWeekList.size() - 1).value;
        }
        mWeekPicker.setSelectedValue(selectedWeek);

        TextView flag = (TextView) mContentView.getRootView().findViewById(R.id.flag_text);
        flag.setText(mFlagText);
    }

    public void updateWeeks() {
        // The Date constructor takes the year minus 1900 and a zero-based month, so 11 with day 31
        // means December 31 of selectedYear; the week count is whatever Util.getWeekOfYear returns
        // for that date.
        Date date = new Date(selectedYear - 1900, 11, 31);
        int weekCount = Util.getWeekOfYear(date);
        mWeeks = new int[weekCount];
        mWeekDetails = new String[weekCount];
        // Fills both arrays so that mWeeks[i-1] == i, the alignment that the week listener and the
        // clamp in initWeeks rely on.
        for (int i = 1; i <= weekCount; i++) {
            mWeeks[i-1] = i;
            String detail = Util.getWeekDate(selectedYear, i);
            mWeekDetails[i-1] = "(" + detail + ")";
        }
    }

    /**
     * Same split as the quarter picker: the half under ACTION_DOWN owns the whole gesture until
     * ACTION_UP or ACTION_CANCEL clears the target.
     */
    private void setTouchArea() {
        if (mContentView != null) {
            View touchArea = mContentView.getRootView().findViewById(R.id.touch_area);
            if (touchArea != null) {
                touchArea.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        switch (event.getActionMasked()) {
                            case MotionEvent.ACTION_DOWN:
                                float xDown = event.getX();
                                if (xDown >= 0 && xDown < v.getWidth()/2) {
                                    // The listener reads mYearPicker and mWeekPicker at each
                                    // event, so it routes to the instances that initView and
                                    // initWeeks last stored.
                                    touchView = mYearPicker;
                                } else if (xDown >= v.getWidth()/2 && xDown < v.getWidth()) {
                                    touchView = mWeekPicker;
                                }
                                // A DOWN outside 0..width leaves touchView unchanged, normally
                                // null, so that gesture reaches neither picker.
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
                        // Every action is consumed, so the pickers receive touches here only
                        // through this forwarding.
                        return true;
                    }
                });
            }
        }
    }

    public void show() {
        // The constructor always builds the dialog, so this guard passes for any constructed
        // instance.
        if (mSeletorDialog != null) {
            mSeletorDialog.show();
        }
    }

    public Dialog getDialog(){
        return mSeletorDialog;
    }
}
