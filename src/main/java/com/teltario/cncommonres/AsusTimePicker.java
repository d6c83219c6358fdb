/*
 * Shows a bottom-anchored dialog of scroll pickers for choosing a time of day and passes the
 * chosen time to a ResultHandler when OK is pressed. The system 12/24-hour setting selects a
 * two-column layout (hour, minute) or a three-column one (AM/PM, hour, minute). Each picker writes
 * its value into the shared mSelectedCalender and refreshes the dialog title. The constructor's
 * steps must run in order: the dialog inflates the content view that holds the pickers, and the
 * touch area forwards events to those pickers.
 */
package com.teltario.cncommonres;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class AsusTimePicker {
    private static final String TAG = "AsusTimePicker";

    private Context mContext;
    private Calendar mSelectedCalender;
    private ResultHandler handler;
    private String mTitle;

    private AlertDialog mSeletorDialog;

    private AsusPickerView mAmPmPicker;
    private ArrayList<AsusPickerView.PickerData> mAmPmList;
    private AsusPickerView mHourPicker;
    private ArrayList<AsusPickerView.PickerData> mHourList;
    private AsusPickerView mMinutePicker;
    private ArrayList<AsusPickerView.PickerData> mMinuteList;

    private View mContentView;
    // Picker that currently receives the forwarded touch events; only one at a time.
    private View touchView;

    public interface ResultHandler {
        void handle(Date time);
    }

    public AsusTimePicker(Context context, ResultHandler handler, Date selectedTime) {
        // A null time means now; the calendar uses the default time zone and locale.
        final Date inputTime = selectedTime == null ? new Date(System.currentTimeMillis())
                : selectedTime;
        mSelectedCalender = Calendar.getInstance();
        mSelectedCalender.setTime(inputTime);
        init(context, handler);
    }

    private void updateTitle() {
        // In 24-hour mode the title gets HOUR_OF_DAY and an empty AM/PM part; otherwise HOUR (0 to
        // 11) and the locale's short AM/PM name, so 13:05 gives hour 1, minute 5 and the PM name.
        boolean is24H = getSystemTime_12_24();
        mTitle = mContext.getString(R.string.cnasusres_timepicker_time,
                is24H ? mSelectedCalender.get(Calendar.HOUR_OF_DAY) : mSelectedCalender
                        .get(Calendar.HOUR),
                mSelectedCalender.get(Calendar.MINUTE), is24H ? "" : mSelectedCalender
                        .getDisplayName(Calendar.AM_PM, Calendar.SHORT, mContext.getResources()
                                .getConfiguration().locale));
        // The first call comes from init before the dialog exists, so the title is only stored for
        // the builder to use.
        if (mSeletorDialog != null) {
            mSeletorDialog.setTitle(mTitle);
        }
    }

    private void init(Context context, ResultHandler resultHandler) {
        mContext = context;
        handler = resultHandler;
        updateTitle();
        initDialog();
        initView();
        setTouchArea();

    }

    private void initDialog() {
        if (mSeletorDialog == null) {
            AlertDialog.Builder adBuilder = new AlertDialog.Builder(mContext)
                    .setTitle(mTitle)
                    .setPositiveButton(mContext.getString(android.R.string.ok),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Hands over the calendar's current time; the handler must be
                                    // non-null by then.
                                    handler.handle(mSelectedCalender.getTime());
                                    mSeletorDialog.dismiss();
                                }
                            })
                    .setNegativeButton(mContext.getString(android.R.string.cancel),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Cancel closes without calling the handler and does not undo
                                    // picks already written to mSelectedCalender, so a later OK
                                    // reports them.
                                    mSeletorDialog.dismiss();
                                }
                            });
            // Inflated with the builder's context so it takes the dialog's theme; each layout must
            // provide the picker ids looked up in initView.
            mContentView = LayoutInflater.from(adBuilder.getContext()).inflate(
                    getSystemTime_12_24() ? R.layout.cnasusres_2lines_picker
                            : R.layout.cnasusres_3lines_picker, null);
            adBuilder.setView(mContentView);
            mSeletorDialog = adBuilder.create();
            // Not cancelable, so back presses and outside touches leave it open; only OK or Cancel
            // close it.
            mSeletorDialog.setCancelable(false);
            mSeletorDialog.getWindow().setGravity(Gravity.BOTTOM);
        }
    }

    private void initView() {
        if (getSystemTime_12_24()) {
            // Before the dialog is shown mContentView has no parent, so getRootView returns
            // mContentView itself.
            mHourPicker = (AsusPickerView) mContentView.getRootView().findViewById(R.id.left_picker);
            mHourPicker.setCanScroll(true);
            if (mHourList == null) {
                mHourList = new ArrayList<AsusPickerView.PickerData>();
            }
            mHourPicker.setOnSelectListener(new AsusPickerView.onSelectListener() {
                @Override
                public void onSelect(int hour) {
                    mSelectedCalender.set(Calendar.HOUR_OF_DAY, hour);
                    updateTitle();
                }
            });
            // Entries for hours 0 to 23, each built from the number and its text, matching the
            // range HOUR_OF_DAY takes.
            for (int i = 0; i <= 23; i++) {
                mHourList.add(new AsusPickerView.PickerData(i, i + ""));
            }
            mHourPicker.setData(mHourList);
            mHourPicker.setSelectedValue(mSelectedCalender.get(Calendar.HOUR_OF_DAY));
        } else {
            mAmPmPicker = (AsusPickerView) mContentView.getRootView()
                    .findViewById(R.id.left_picker);
            mAmPmPicker.setOnSelectListener(new AsusPickerView.onSelectListener() {
                @Override
                public void onSelect(int ampm) {
                    // Calendar resolves the hour of day from the stored HOUR and the new AM_PM, so
                    // switching AM_PM moves it by 12.
                    mSelectedCalender.set(Calendar.AM_PM, ampm);
                    updateTitle();
                }
            });
            mAmPmPicker.setCirculation(false);
            mAmPmPicker.setCanScroll(true);
            if (mAmPmList == null) {
                mAmPmList = new ArrayList<AsusPickerView.PickerData>();
            }
            // A scratch calendar supplies the locale's short names for AM_PM 0 and 1, so the
            // labels follow the device language.
            Calendar c = Calendar.getInstance();
            c.set(Calendar.AM_PM, 0);
            mAmPmList.add(new AsusPickerView.PickerData(0, c.getDisplayName(Calendar.AM_PM,
                    Calendar.SHORT, mContext.getResources().getConfiguration().locale)));
            c.set(Calendar.AM_PM, 1);
            mAmPmList.add(new AsusPickerView.PickerData(1, c.getDisplayName(Calendar.AM_PM,
                    Calendar.SHORT, mContext.getResources().getConfiguration().locale)));
            mAmPmPicker.setData(mAmPmList);
            mAmPmPicker.setSelectedValue(mSelectedCalender.get(Calendar.AM_PM));
            mHourPicker = (AsusPickerView) mContentView.getRootView()
                    .findViewById(R.id.centor_picker);
            mHourPicker.setCanScroll(true);
            if (mHourList == null) {
                mHourList = new ArrayList<AsusPickerView.PickerData>();
            }
            mHourPicker.setOnSelectListener(new AsusPickerView.onSelectListener() {
                @Override
                public void onSelect(int hour) {
                    mSelectedCalender.set(Calendar.HOUR, hour);
                    updateTitle();
                }
            });
            // Hours 0 to 11 match Calendar.HOUR, so twelve o'clock appears as 0.
            for (int i = 0; i <= 11; i++) {
                mHourList.add(new AsusPickerView.PickerData(i, i + ""));
            }
            mHourPicker.setData(mHourList);
            mHourPicker.setSelectedValue(mSelectedCalender.get(Calendar.HOUR));
        }
        // The minute picker uses the same id in both layouts.
        mMinutePicker = (AsusPickerView) mContentView.getRootView().findViewById(R.id.right_picker);
        mMinutePicker.setOnSelectListener(new AsusPickerView.onSelectListener() {
            @Override
            public void onSelect(int minute) {
                mSelectedCalender.set(Calendar.MINUTE, minute);
                updateTitle();
            }
        });
        mMinutePicker.setCanScroll(true);
        if (mMinuteList == null) {
            mMinuteList = new ArrayList<AsusPickerView.PickerData>();
        }
        // Minutes 0 to 59, the range of Calendar.MINUTE.
        for (int i = 0; i <= 59; i++) {
            mMinuteList.add(new AsusPickerView.PickerData(i, i + ""));
        }
        mMinutePicker.setData(mMinuteList);
        mMinutePicker.setSelectedValue(mSelectedCalender.get(Calendar.MINUTE));
    }

    private void setTouchArea() {
        if (mContentView != null) {
            // The touch area is optional; without it no forwarding listener is installed.
            View touchArea = mContentView.getRootView().findViewById(R.id.touch_area);
            if (touchArea != null) {
                if (getSystemTime_12_24()) {
                    touchArea.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            switch (event.getActionMasked()) {
                                case MotionEvent.ACTION_DOWN:
                                    float x = event.getX();
                                    // Two columns split at half width: on an 800 px area, x 399
                                    // goes to hours and x 400 to minutes.
                                    if (x >= 0 && x < v.getWidth() / 2) {
                                        touchView = mHourPicker;
                                    } else if (x >= v.getWidth() / 2 && x <= v.getWidth()) {
                                        touchView = mMinutePicker;
                                    }
                                    if (touchView != null) {
                                        // Coordinates are passed on unchanged, relative to the
                                        // touch area rather than to the picker.
                                        touchView.onTouchEvent(event);
                                    }
                                    break;
                                case MotionEvent.ACTION_MOVE:
                                    // A drag keeps feeding the picker chosen on DOWN even after
                                    // the finger crosses into another column.
                                    if (touchView != null) {
                                        touchView.onTouchEvent(event);
                                    }
                                    break;
                                case MotionEvent.ACTION_UP:
                                case MotionEvent.ACTION_CANCEL:
                                    if (touchView != null) {
                                        touchView.onTouchEvent(event);
                                        // Cleared on UP or CANCEL, so MOVE events without a new
                                        // DOWN reach no picker.
                                        touchView = null;
                                    }
                                    break;
                            }
                            // Consuming every event keeps the rest of the gesture coming to this
                            // listener.
                            return true;
                        }
                    });
                } else {
                    touchArea.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            switch (event.getActionMasked()) {
                                case MotionEvent.ACTION_DOWN:
                                    float x = event.getX();
                                    // Integer division sets the column bounds: on a 1000 px area
                                    // they are 333 and 666, so x 500 goes to the hour picker.
                                    if (x >= 0 && x < v.getWidth() / 3) {
                                        touchView = mAmPmPicker;
                                    } else if (x >= v.getWidth() / 3 && x < v.getWidth() / 3 * 2) {
                                        touchView = mHourPicker;
                                    } else if (x >= v.getWidth() / 3 * 2 && x <= v.getWidth()) {
                                        touchView = mMinutePicker;
                                    }
                                    if (touchView != null) {
                                        touchView.onTouchEvent(event);
                                    }
                                    break;
                                case MotionEvent.ACTION_MOVE:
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
                            }
                            return true;
                        }
                    });
                }
            }
        }
    }

    /**
     * mSelectedCalender carries over between shows, so each opening starts from the last picks.
     */
    public void show() {
        if (mSeletorDialog != null) {
            mSeletorDialog.show();
        }
    }

    private boolean getSystemTime_12_24() {
        // Read afresh on every call; a missing value counts as 12-hour, and only the exact string
        // 24 gives true.
        String strTimeFormat = android.provider.Settings.System.getString(
                mContext.getContentResolver(), android.provider.Settings.System.TIME_12_24);
        if (strTimeFormat == null) {
            strTimeFormat = "12";
        }

        return strTimeFormat.equals("24");
    }
}
