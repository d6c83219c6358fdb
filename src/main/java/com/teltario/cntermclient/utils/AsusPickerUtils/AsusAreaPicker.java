/*
 * Shows a modal dialog anchored to the bottom of the screen. The dialog holds one scrolling wheel
 * of area names and reports the chosen area on OK. The constructor stores its inputs and then runs
 * initDialog, initView and setTouchArea in that order, because each step reads views that the step
 * before it built or found. The wheel's select callback keeps selectedArea and selectedAreaString
 * in step, and the OK button hands both to the ResultHandler, while Cancel only dismisses. A
 * transparent touch area over the wheel passes each whole gesture to the wheel through the shared
 * touchView field.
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

public class AsusAreaPicker {
    private final static String TAG = "AsusAreaPicker";
    
    private String mTitle;
    private ArrayList<AsusAreaPickerView.PickerData> mAreaList;
    private String[] mAreas;
    private String mFlagText;
    private AsusAreaPickerView mAreaPicker;
    private View mContentView;

    private View touchView;
    private Activity mActvity;
    private Dialog mSeletorDialog;
    private ResultHandler handler;
    private int selectedArea;
    private String selectedAreaString;

    /**
     * choosearea is an index into areas, not a value. It must lie in 0..areas.length-1, or reading
     * mAreas[selectedArea] throws before any dialog is built.
     */
    public AsusAreaPicker(Activity activity, ResultHandler resultHandler, String title, String[] areas, String flag, int choosearea) {
        mTitle = title;
        mAreas = areas;
        mFlagText = flag;
        selectedArea = choosearea;
        selectedAreaString = mAreas[selectedArea];
        // init only builds the dialog, so callers still need to call show() to display it.
        init(activity, resultHandler);
    }

    private void init(Activity activity, ResultHandler resultHandler) {
        mActvity = activity;
        handler = resultHandler;
        initDialog();
        initView();
        setTouchArea();
    }
    
    private void initDialog() {
        if (mSeletorDialog == null) {
            mSeletorDialog = new Dialog(mActvity,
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
                    // Reports the last selection the wheel gave. If the wheel was never moved,
                    // that is the initial choosearea.
                    handler.handle(selectedArea, selectedAreaString);
                    mSeletorDialog.dismiss();
                }
            });

            LinearLayout centerContainer = (LinearLayout) mSeletorDialog.findViewById(R.id.center_layout);
            mContentView = LayoutInflater.from(mActvity).inflate(R.layout.area_picker_layout, null);
            centerContainer.addView(mContentView);

            // With cancelable off, the back key and outside taps do not close the dialog. Cancel
            // and OK are the only ways out, and only OK calls the handler.
            mSeletorDialog.setCancelable(false);

            WindowManager m = mActvity.getWindowManager();
            Display d = m.getDefaultDisplay();
            Window dialogWindow = mSeletorDialog.getWindow();
            dialogWindow.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            // The width is the display width less the padding on both sides. For example, a 1080
            // px display with 24 px padding gives a 1032 px wide dialog. With bottom gravity, lp.y
            // lifts the dialog one padding above the bottom edge.
            lp.width = d.getWidth() - mActvity.getResources().getDimensionPixelOffset(R.dimen.common_padding) * 2;
            lp.y = mActvity.getResources().getDimensionPixelOffset(R.dimen.common_padding);
            dialogWindow.setAttributes(lp);
        }
    }

    private void initView() {
        TextView titleText = (TextView) mSeletorDialog.findViewById(R.id.title);
        titleText.setText(mTitle);

        mAreaPicker = (AsusAreaPickerView) (mContentView.getRootView()).findViewById(R.id.left_picker);
        // flag_text
        mAreaPicker.setFlagText(mFlagText);
        // Item values are list positions, as the loop below sets them, so the value received is
        // used directly as an index into mAreas.
        mAreaPicker.setOnSelectListener(new AsusAreaPickerView.onSelectListener() {
            @Override
            public void onSelect(int value) {
                selectedArea = value;
                selectedAreaString = mAreas[selectedArea];
            }
        });
        mAreaPicker.setCirculation(true);
        mAreaPicker.setCanScroll(true);

        if(mAreaList == null){
            mAreaList = new ArrayList<AsusAreaPickerView.PickerData>();
        }
        for (int i = 0; i < mAreas.length; i++) {
            // Each item's value is its index i and its label is the area string, which is why
            // setSelectedValue below takes the index selectedArea.
            mAreaList.add(new AsusAreaPickerView.PickerData(i,mAreas[i]));
        }
        mAreaPicker.setData(mAreaList);
        mAreaPicker.setSelectedValue(selectedArea);

    }
    
    private void setTouchArea() {
        if (mContentView != null) {
            View touchArea = mContentView.getRootView().findViewById(R.id.touch_area);
            
            if (touchArea != null) {
                touchArea.setOnTouchListener(new OnTouchListener() {
                    
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        switch (event.getActionMasked()) {
                        case MotionEvent.ACTION_DOWN:
                            float x = event.getX();
                            // The whole touch area maps to the single wheel, so any DOWN inside
                            // its width targets mAreaPicker.
                            if (x >= 0 && x < v.getWidth()) {
                                touchView = mAreaPicker;
                            }
                            if (touchView != null) {
                                touchView.onTouchEvent(event);
                            }
                            break;
                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_CANCEL:
                            if (touchView != null) {
                                touchView.onTouchEvent(event);
                                // Clearing the target ends the gesture, so MOVE events that arrive
                                // without a new DOWN are dropped.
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
                        // Returning true for every action keeps the gesture on the touch area, so
                        // it goes on receiving the MOVE and UP events it forwards.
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
     * The dialog is built during construction, so this returns it non-null.
     */
    public Dialog getDialog() {
        return mSeletorDialog;
    }

    /**
     * Receives the area's index and its label together, once per OK press.
     */
    public static interface ResultHandler {
        public void handle(int selectedArea, String selectedAreaString);
    }
}
