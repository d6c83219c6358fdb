package com.teltario.cncommonres;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Vertical wheel that draws each entry's text, the selected one at the centre and its neighbours
 * above and below, sized on a parabola of their distance from the centre. Once a drag has settled
 * the listener gets the centred entry's value. With circulation on (the default) the list is
 * rotated in place so the selection stays in the middle.
 */
public class AsusPickerView extends View {
    public static final float SPEED = 2; // finger travel is doubled
    public static final float MOVE_RANGE = 2; // px the offset shrinks per settle tick
    private static final int SETTLE_TICK_MS = 10;

    private final float mTextMargin = getResources().getDimensionPixelSize(R.dimen.cnasusres_datetimepicker_text_margin);
    private final float mMaxTextSize = getResources().getDimensionPixelSize(R.dimen.cnasusres_datetimepicker_textsize_large);
    private final float mMinTextSize = getResources().getDimensionPixelSize(R.dimen.cnasusres_datetimepicker_textsize_small);
    private final int mSelectedColor = getResources().getColor(R.color.cnasusres_picker_text);
    private final int mOtherColor = getResources().getColor(R.color.cnasusres_general_normal_assist);
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private List<PickerData> mDataList = new ArrayList<PickerData>();
    private int mCurrentSelected;
    private float mMoveLen; // offset of the drawn list from its rest position
    private float mLastDownY;
    private boolean mCirculation = true;
    private boolean mCanScroll = true;
    private onSelectListener mSelectListener;

    /** One settle tick: moves the offset MOVE_RANGE towards zero; at rest reports the selection. */
    private final Runnable mSettle = new Runnable() {
        @Override
        public void run() {
            if (Math.abs(mMoveLen) < MOVE_RANGE) {
                mMoveLen = 0;
                performSelect();
            } else {
                mMoveLen -= Math.signum(mMoveLen) * MOVE_RANGE;
                mHandler.postDelayed(this, SETTLE_TICK_MS);
            }
            invalidate();
        }
    };

    public AsusPickerView(Context context) {
        super(context);
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    public AsusPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    public interface onSelectListener {
        void onSelect(int value);
    }

    public void setOnSelectListener(onSelectListener listener) {
        mSelectListener = listener;
    }

    /** Whether the wheel wraps around from the last entry to the first. */
    public void setCirculation(boolean circulation) {
        mCirculation = circulation;
    }

    /** false refuses touches that arrive through dispatch; forwarded onTouchEvent calls still move it. */
    public void setCanScroll(boolean canScroll) {
        mCanScroll = canScroll;
    }

    /** Keeps the caller's list (not a copy); circulation rotates it in place. */
    public void setData(List<PickerData> datas) {
        mDataList = datas;
        mCurrentSelected = Math.max(0, Math.min(mCurrentSelected, mDataList.size() - 1));
        invalidate();
    }

    /** Selects the first entry with this value; without a match the selection stays. */
    public void setSelectedValue(int value) {
        for (int i = 0; i < mDataList.size(); i++) {
            if (mDataList.get(i).value == value) {
                setSelected(i);
                break;
            }
        }
    }

    private void setSelected(int selected) {
        mCurrentSelected = selected;
        if (mCirculation) {
            // Rotates the list so that the selected entry sits at size/2.
            Collections.rotate(mDataList, mDataList.size() / 2 - selected);
            mCurrentSelected = mDataList.size() / 2;
        }
        invalidate();
    }

    private void performSelect() {
        if (mSelectListener != null && !mDataList.isEmpty()) {
            mSelectListener.onSelect(mDataList.get(mCurrentSelected).value);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float x = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        for (int i = 0; i < mDataList.size(); i++) {
            // Distance of entry i from the centre line; only entries within the view are drawn.
            float d = (i - mCurrentSelected) * mTextMargin + mMoveLen;
            if (Math.abs(d) > getHeight() / 2f + mTextMargin) {
                continue;
            }
            float scale = parabola(mTextMargin, d);
            mPaint.setTextSize((mMaxTextSize - mMinTextSize) * scale + mMinTextSize);
            mPaint.setColor(i == mCurrentSelected ? mSelectedColor : mOtherColor);
            Paint.FontMetricsInt fmi = mPaint.getFontMetricsInt();
            // Centres the glyph box, not the baseline, on the entry's line.
            float baseline = getHeight() / 2f + d - (fmi.bottom + fmi.top) / 2f;
            String text = mDataList.get(i).text;
            canvas.drawText(text, x, baseline, mPaint);
            if (i == mCurrentSelected) {
                onDrawSelected(canvas, mPaint, text, x, baseline);
            }
        }
    }

    /** Called after the selected entry is drawn centred on x; subclasses may draw beside it. */
    protected void onDrawSelected(Canvas canvas, Paint paint, String text, float x, float baseline) {
    }

    // y = 1 - (x / zero)^2, at least 0: 1 at the centre, 0 one margin away or further.
    private float parabola(float zero, float x) {
        float f = (float) (1 - Math.pow(x / zero, 2));
        return f < 0 ? 0 : f;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        return mCanScroll && super.dispatchTouchEvent(event);
    }

    /** Claims the whole gesture; only Y matters, so events forwarded from an overlay work too. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A new drag takes over from a running settle.
                mHandler.removeCallbacks(mSettle);
                mLastDownY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                doMove(event.getY());
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Settles to the nearest entry; a release already at rest reports nothing.
                if (Math.abs(mMoveLen) < 0.0001) {
                    mMoveLen = 0;
                } else {
                    mHandler.removeCallbacks(mSettle);
                    mHandler.post(mSettle);
                }
                break;
            default:
                break;
        }
        return true;
    }

    /** Past half a margin the selection steps one entry (at most one per event). */
    private void doMove(float y) {
        mMoveLen += (y - mLastDownY) * SPEED;
        if (mMoveLen > mTextMargin / 2 && mCurrentSelected > 0) {
            if (mCirculation) {
                Collections.rotate(mDataList, 1);
            } else {
                mCurrentSelected--;
            }
            mMoveLen -= mTextMargin;
        } else if (mMoveLen < -mTextMargin / 2 && mCurrentSelected < mDataList.size() - 1) {
            if (mCirculation) {
                Collections.rotate(mDataList, -1);
            } else {
                mCurrentSelected++;
            }
            mMoveLen += mTextMargin;
        }
        mLastDownY = y;
        invalidate();
    }

    public static class PickerData {
        public String text;
        public int value;

        public PickerData(int value, String text) {
            this.text = text;
            this.value = value;
        }
    }
}
