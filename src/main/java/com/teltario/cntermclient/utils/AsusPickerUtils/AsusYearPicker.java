/*
 * Wraps an AsusYearPickerView in a bottom-aligned, non-cancelable dialog with cancel and OK
 * buttons. The constructor stores its arguments, then builds the dialog, fills the picker from the
 * years array and installs touch forwarding. These steps must run in that order, because each one
 * uses views found by the one before. The picker's listener copies each reported value into
 * selectedYear; OK passes that field to the ResultHandler before dismissing, while cancel only
 * dismisses.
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

public class AsusYearPicker {

    private static final String TAG = "AsusYearPicker";
    private ResultHandler handler;
    private AsusYearPickerView mYearPicker;
    private int[] mYears;
    private String mFlagText;
    private String mTitle;
    /**
     * Holds the constructor's value until the picker reports a selection, so pressing OK without
     * scrolling returns that initial value.
     */
    private int selectedYear;
    private ArrayList<AsusYearPickerView.PickerData> mYearList;

    private Activity mActvity;
    private Dialog mSeletorDialog;
    private View mContentView;
    /**
     * Target of the gesture currently being forwarded from the touch area; null between gestures.
     */
    private View touchView;

    public interface ResultHandler {
        void handle(int year);
    }



    public AsusYearPicker(Activity activity, ResultHandler handler, String title, int[] years ,String flagtext ,int selectedyear) {
        this.mTitle = title;
        this.mYears = years;
        this.mFlagText = flagtext;
        this.selectedYear =selectedyear;
        init(activity, handler);
    }


    private void init(Activity activity, ResultHandler handler) {
        this.mActvity = activity;
        this.handler = handler;
        initDialog();
        initView();
        setTouchArea();
    }

    private void initDialog() {
        // Built once; the null check keeps a second call from creating another dialog.
        if (this.mSeletorDialog == null) {
            this.mSeletorDialog = new Dialog(this.mActvity, R.style.AsusDialog);
            this.mSeletorDialog.setContentView(R.layout.common_time_picker_layout);
            TextView cTextView = (TextView) this.mSeletorDialog.findViewById(R.id.cancel);
            cTextView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    AsusYearPicker.this.mSeletorDialog.dismiss();
                }
            });

            TextView okTextView = (TextView) this.mSeletorDialog.findViewById(R.id.ok);
            okTextView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    AsusYearPicker.this.handler.handle(AsusYearPicker.this.selectedYear);
                    AsusYearPicker.this.mSeletorDialog.dismiss();
                }
            });

            LinearLayout centerContainer = (LinearLayout) this.mSeletorDialog.findViewById(R.id.center_layout);
            // Inflated with no parent, then added to the dialog's center container.
            this.mContentView = LayoutInflater.from(this.mActvity).inflate(R.layout.year_picker_layout, null);
            centerContainer.addView(this.mContentView);

            // Back presses and outside taps do not close the dialog; only the two buttons do.
            this.mSeletorDialog.setCancelable(false);
            WindowManager windowManager = this.mActvity.getWindowManager();
            Display display = windowManager.getDefaultDisplay();
            Window dialogWindow = this.mSeletorDialog.getWindow();
            dialogWindow.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            // Width is the display width minus common_padding on each side, so 1080 px with 16 px
            // padding gives 1048 px. lp.y lifts the dialog one padding above the bottom edge.
            lp.width = display.getWidth() - this.mActvity.getResources().getDimensionPixelOffset(R.dimen.common_padding) * 2;
            lp.y = this.mActvity.getResources().getDimensionPixelOffset(R.dimen.common_padding);
            dialogWindow.setAttributes(lp);
        }
    }

    private void initView() {
        // getRootView reaches the dialog's whole view tree, because the content view has already
        // been added to it.
        mYearPicker = (AsusYearPickerView) mContentView.getRootView().findViewById(R.id.left_picker);

        mYearPicker.setOnSelectListener(new AsusYearPickerView.onSelectListener() {
            @Override
            public void onSelect(int id) {
                // Each reported selection overwrites selectedYear, which OK reads.
                selectedYear = id;
            }
        });
         mYearPicker.setCirculation(true);
         mYearPicker.setCanScroll(true);

        if(mYearList == null){
            mYearList = new ArrayList<>();
        }
        for(int i = 0; i < mYears.length; i++){
            // Rows are appended in the given order, each with the year as both value and text.
            mYearList.add(new AsusYearPickerView.PickerData(mYears[i], mYears[i]+""));
        }
        mYearPicker.setData(mYearList);
        // Must follow setData so the lookup searches the new rows.
        mYearPicker.setSelectedValue(selectedYear);

        TextView flag = (TextView) mContentView.getRootView().findViewById(R.id.flag_text);
        flag.setText(mFlagText);
    }

    private void setTouchArea() {
        if (this.mContentView != null) {
            View touchArea = mContentView.getRootView().findViewById(R.id.touch_area);
            if (touchArea != null) {
                // Forwards touches anywhere in the touch area to the picker. The target is chosen
                // on DOWN and cleared on UP or CANCEL so each gesture starts fresh.
                touchArea.setOnTouchListener(new View.OnTouchListener() {
                    public boolean onTouch(View v, MotionEvent event) {
                        switch (event.getActionMasked()) {
                            case MotionEvent.ACTION_DOWN:
                                float x = event.getX();
                                // Any DOWN within the area's width makes the picker the target;
                                // the event is passed on unchanged, with coordinates relative to
                                // the touch area.
                                if (x >= 0 && x < (float) v.getWidth()) {
                                    touchView = mYearPicker;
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
                            default:
                                break;
                        }
                        // Consumes every event so the touch area keeps receiving the rest of the
                        // gesture.
                        return true;
                    }
                });
            }
        }
    }

    /**
     * Does nothing if the dialog was never built.
     */
    public void show() {
        if (this.mSeletorDialog != null) {
            this.mSeletorDialog.show();
        }
    }

    public Dialog getDialog(){
        return  mSeletorDialog;
    }

}
