/*
 * Draws a vertical wheel of numeric values, each with a small label to its right, and lets the
 * user drag it to choose one. Dragging adds to the offset mMoveLen. Once the offset passes half a
 * row spacing, the list is rotated (circular mode) or the selected index shifts, and the offset is
 * pulled back by one spacing. On release, a Timer task posts to updateHandler every 10 ms; the
 * handler steps the offset toward zero and, once it settles, reports the centered value to the
 * listener. Each row's text size follows a parabola of its distance from the center.
 */
package com.teltario.cntermclient.utils.AsusPickerUtils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.teltario.cntermclient.R;
import com.teltario.cntermclient.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class AsusWeekPickerView extends View {
    /**
     * Multiplier on finger travel: a 10 px drag moves the wheel 20 px.
     */
    public static final float SPEED = 2;//移动速度
    /**
     * Step, in pixels, by which each settle tick shrinks mMoveLen; offsets smaller than this snap
     * to zero.
     */
    public static final float MOVE_RANGE = 2; //移动最小范围
    private int mViewHeight; // 控件高度
    private int mViewWidth; // 控件宽度
    /**
     * Distance between row centers, and also the zero point passed to parabola, so a row one
     * spacing away draws at the minimum size.
     */
    private final float mTextMargin = getResources().getDimensionPixelSize(R.dimen.cnasusres_datetimepicker_text_margin); // text之间间距
    private float mMaxTextSize = getResources().getDimensionPixelSize(R.dimen.time_picker_max_text_size); // 最大的字体大小
    private float mMinTextSize = getResources().getDimensionPixelSize(R.dimen.time_picker_min_text_size); // 最小的字体大小
    private float yearTextSize = getResources().getDimensionPixelSize(R.dimen.time_picker_year_text_size); // 标记文字的字体大小
    private int mColorText = getResources().getColor(R.color.cnasusres_general_normal_assist); //其他文字的颜色
    private final float mTextMarginActual = getResources().getDimensionPixelSize(R.dimen.time_picker_text_margin_actual); // 文字实际上的间距
    private final float mPaddingRight = getResources().getDimensionPixelSize(R.dimen.time_picker_layout_padding); // padding Right,使得text中心左移
    /**
     * Both alpha ends are 255, so the interpolation in drawOtherText leaves every side row fully
     * opaque.
     */
    private float mMaxTextAlpha = 255;//最大的透明度
    private float mMinTextAlpha = 255; //最小的透明度
    /**
     * Signed vertical offset of the wheel in pixels; positive values shift rows downward. doMove
     * turns each half spacing of it into a change of selection.
     */
    private float mMoveLen = 0; //移动的距离
    /**
     * Set by onMeasure; onDraw draws nothing until the width and height are known.
     */
    private boolean isInit = false; //是否已完成测量
    private Paint mPaint,nPaint;
    /**
     * Rows in display order. In circular mode the selection stays at the middle index and the list
     * itself is rotated, which reorders the very list object passed to setData.
     */
    private List<PickerData> mDataList; //数据
    /**
     * Index into mDataList of the centered row.
     */
    private int mCurrentSelected; //当前选中
    private Timer timer;
    private MyTimerTask mTask;
    private onSelectListener mSelectListener;
    private Context mContext;
    //是否循环显示
    private boolean mCirculation = true;


    /**
     * Created on the thread that builds the view, so the timer's messages are handled there and
     * mMoveLen and invalidate are touched only on that thread. Each message is one settle step:
     * for example, mMoveLen 7 goes to 5, then 3, then 1, then snaps to 0, stops the task and fires
     * performSelect.
     */
    Handler updateHandler = new Handler(){
        public void handleMessage(Message msg) {
            if(Math.abs(mMoveLen) < MOVE_RANGE){
                mMoveLen = 0;
                if(mTask != null){
                    mTask.cancel();
                    mTask = null;
                    // The mTask check makes the select fire once, even if a message already queued
                    // arrives after the task was cancelled.
                    performSelect();
                }
            }else {
                //这里mMoveLen / Math.abs(mMoveLen)是为了保有mMoveLen的正负号，以实现上滚或下滚
                mMoveLen = mMoveLen - mMoveLen / Math.abs(mMoveLen) * MOVE_RANGE;
            }
            invalidate();
        }
    };

    private float mLastDownY;
    /**
     * When false, dispatchTouchEvent drops every touch, freezing the wheel.
     */
    private boolean canScroll = true;

    public AsusWeekPickerView(Context context) {
        super(context);
        init(context);
    }

    public AsusWeekPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public void setOnSelectListener(onSelectListener listener) {
        mSelectListener = listener;
    }

    /**
     * 是否循环显示
     * @param circulation 循环true, 不循环false
     */
    public void setCirculation(boolean circulation){
        mCirculation = circulation;
    }


    public interface onSelectListener {
        void onSelect(int value);
    }

    /**
     * Reports the value, not the text, of the centered row; the list must not be empty.
     */
    private void performSelect(){
        if (mSelectListener != null)
            mSelectListener.onSelect(mDataList.get(mCurrentSelected).value);
    }

    /**
     * Keeps the caller's list rather than a copy, so circular rotations later modify that list.
     */
    public void setData(List<PickerData> datas){
        mDataList = datas;
        invalidate();
    }

    /**
     * In circular mode the list is rotated until the chosen row sits at index size/2. For 7 rows
     * and selected 5, distance is 3-5 = -2, so two head-to-tail moves leave the row at index 3.
     * Selected 1 gives distance 2 and two tail-to-head moves. Does not notify the listener.
     */
    public void setSelected(int selected) {
        mCurrentSelected = selected;
        if(mCirculation){
            int distance =  mDataList.size()/2 - mCurrentSelected;
            if(distance<0){
                for(int i=0;i< -distance;i++){
                    moveHeadToTail();
                    mCurrentSelected--;
                }
            }else if(distance>0){
                for(int i=0;i<distance;i++){
                    moveTailToHead();
                    mCurrentSelected++;
                }
            }
        }
        invalidate();
    }

    /**
     * Selects the first row with this value; if none matches, the selection is left unchanged.
     */
    public void setSelectedValue(int value) {
        for (int i = 0; i < mDataList.size(); i++) {
            if (mDataList.get(i).value == value) {
                setSelected(i);
                break;
            }
        }
    }

    //循环移动
    private void moveHeadToTail() {
        // Rotating keeps the row order cyclic, so the wheel appears endless while the selected
        // index stays fixed.
        PickerData head = mDataList.get(0);
        mDataList.remove(0);
        mDataList.add(head);
    }

    private void moveTailToHead() {
        PickerData tail = mDataList.get(mDataList.size() - 1);
        mDataList.remove(mDataList.size() - 1);
        mDataList.add(0, tail);
    }

    Typeface typeface;

    /**
     * Caches the measured size on each pass and enables drawing.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        mViewHeight = getMeasuredHeight();
        mViewWidth = getMeasuredWidth();
        isInit = true;
        invalidate();
    }

    /**
     * onDetachedFromWindow cancels the Timer, and a cancelled Timer cannot schedule again, so a
     * fresh one is made when the view is attached again.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (timer == null) {
            timer = new Timer();
        }
    }

    /**
     * Stops any settle in progress so no further messages are posted to updateHandler after
     * detach.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mTask != null) {
            mTask.cancel();
            mTask = null;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * mPaint draws the centered value in the theme accent color, and nPaint draws the other values
     * in the assist color; both use the Roboto Light font from assets.
     */
    private void init(Context context) {
        mContext = context;
        timer = new Timer();
        mDataList = new ArrayList<>();
        typeface = Typeface.createFromAsset(mContext.getAssets(),"fonts/Roboto-Light.ttf");
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setColor(fetchAccentColor());
        mPaint.setTypeface(typeface);

        nPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        nPaint.setStyle(Paint.Style.FILL);
        nPaint.setTextAlign(Paint.Align.CENTER);
        nPaint.setColor(mColorText);
        nPaint.setTypeface(typeface);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isInit) {
            drawData(canvas);
        }
    }

    private void drawData(Canvas canvas) {
        Paint xPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        xPaint.setStyle(Paint.Style.FILL);
        xPaint.setTextAlign(Paint.Align.CENTER);
        xPaint.setColor(fetchAccentColor());
        xPaint.setTextSize(yearTextSize);
        xPaint.setTypeface(typeface);
        // 先绘制选中的text再往上往下绘制其余的text
        float scale = parabola(mTextMargin, mMoveLen);
        float size = ((mMaxTextSize - mMinTextSize) * scale + mMinTextSize);
        mPaint.setTextSize(size);
        mPaint.setAlpha(255);
        // text居中绘制，注意baseline的计算才能达到居中，y值是text中心坐标
        float x = (float) (mViewWidth -mPaddingRight) / 2;
        float y = (float) (mViewHeight / 2.0 + mMoveLen);
        Paint.FontMetricsInt fmi = mPaint.getFontMetricsInt();
        // Subtracting the midpoint of top and bottom, where top is negative, puts the glyphs'
        // vertical middle on y.
        float baseline = (float) (y - (fmi.bottom / 2.0 + fmi.top / 2.0));
        canvas.drawText(mDataList.get(mCurrentSelected).value + "", x, baseline, mPaint);
        // 绘制上方data
        for (int i = 1; (mCurrentSelected - i) >= 0; i++) {
            drawOtherText(canvas, i, -1);
        }
        // 绘制下方data
        for (int i = 1; (mCurrentSelected + i) < mDataList.size(); i++) {
            drawOtherText(canvas, i, 1);
        }

        //绘制Flag
        Paint.FontMetricsInt xfmi = xPaint.getFontMetricsInt();
        // The selected label stays at the view's vertical center and does not follow mMoveLen.
        float flagBaseline = (float) (mViewHeight / 2.0 - (xfmi.bottom / 2.0 + xfmi.top / 2.0));

        // Widths are measured at the maximum value size, so the label does not shift as the value
        // shrinks during a drag.
        float wN = ViewUtils.getNeedTextWidth(mDataList.get(mCurrentSelected).value + "", mMaxTextSize);
        float wY = ViewUtils.getNeedTextWidth(mDataList.get(mCurrentSelected).text + "\u5468", yearTextSize);
        float padR = getResources().getDimensionPixelOffset(R.dimen.time_picker_padding_right);

        // The label's center is x + wN/2 + wY/2 + padR, so its left edge sits padR past the right
        // edge of the full-size value. The suffix character is appended to the selected label
        // only.
        canvas.drawText(mDataList.get(mCurrentSelected).text + "\u5468", (float) (x + wN / 2.0 + wY / 2.0+padR),
                flagBaseline, xPaint);
    }

    /**
     * @param position 距离mCurrentSelected的差值
     * @param type     1表示向下绘制，-1表示向上绘制
     */
    private void drawOtherText(Canvas canvas, int position, int type) {
        // Distance of this row from the center: position spacings, plus the drag offset signed for
        // the row's direction. With spacing 100 and offset 30, the row just below gets d = 130 and
        // a scale clamped to 0 (minimum size). The row just above gets d = 70 and a scale of 0.51.
        float d = mTextMargin * position + type * mMoveLen;
        float scale = parabola(mTextMargin, d);
        float size = (mMaxTextSize - mMinTextSize) * scale + mMinTextSize;
        nPaint.setTextSize(size);
        nPaint.setAlpha((int) ((mMaxTextAlpha - mMinTextAlpha) * scale + mMinTextAlpha));
        // type sends d upward for rows above and downward for rows below.
        float y = (float) (mViewHeight / 2.0 + type * d);
        Paint.FontMetricsInt fmi = nPaint.getFontMetricsInt();
        float baseline = (float) (y - (fmi.bottom / 2.0 + fmi.top / 2.0));
        canvas.drawText(mDataList.get(mCurrentSelected + type * position).value+ "", (float) (mViewWidth-mPaddingRight) / 2, baseline, nPaint);

        float wN = ViewUtils.getNeedTextWidth(mDataList.get(mCurrentSelected + type * position).value + "", mMaxTextSize);
        float wY = ViewUtils.getNeedTextWidth(mDataList.get(mCurrentSelected + type * position).text, yearTextSize);
        float padR = getResources().getDimensionPixelOffset(R.dimen.time_picker_padding_right);
        float padT = getResources().getDimensionPixelOffset(R.dimen.platform_padding);
        Paint xPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        xPaint.setStyle(Paint.Style.FILL);
        xPaint.setTextAlign(Paint.Align.CENTER);
        xPaint.setColor(mColorText);
        xPaint.setTextSize(yearTextSize);
        xPaint.setTypeface(typeface);
        // Side labels use the same horizontal rule as the selected one but sit padT above the
        // value's baseline, so they move with their row.
        canvas.drawText(mDataList.get(mCurrentSelected + type * position).text, (float) ((mViewWidth-mPaddingRight) / 2.0 + wN / 2.0 + wY / 2.0+padR)
                , baseline-padT, xPaint);
    }

    /**
     * @param position 距离mCurrentSelected的差值
     * @param type     1表示向下绘制，-1表示向上绘制
     */
    private void drawOtherText(Canvas canvas, int position, int type,Paint paint,float centerBase) {

        nPaint.setTextSize(mMinTextSize);
        nPaint.setAlpha(255);
        Paint.FontMetricsInt fmiSmall = nPaint.getFontMetricsInt();
        Paint.FontMetricsInt fmiBig = paint.getFontMetricsInt();
        float bigHeight = -fmiBig.ascent;
        float smallHeight = -fmiSmall.ascent;
        float d ;
        float baseline;
        if(type == -1){
            d = mTextMargin * position  + bigHeight + (position - 1) * smallHeight - mMoveLen;
            baseline = centerBase - d;
        }else{
            d = mTextMargin * position  +  position  * smallHeight + mMoveLen;
            baseline = centerBase + d;
        }
        float scale = parabola(mTextMargin, d);
        float size = (mMaxTextSize - mMinTextSize) * scale + mMinTextSize;
        nPaint.setTextSize(size);
        canvas.drawText(mDataList.get(mCurrentSelected + type * position).value + "", (float) (mViewWidth-mPaddingRight) / 2, baseline, nPaint);

        float wN = ViewUtils.getNeedTextWidth(mDataList.get(mCurrentSelected + type * position).value + "", mMaxTextSize);
        float wY = ViewUtils.getNeedTextWidth(mDataList.get(mCurrentSelected + type * position).text, yearTextSize);
        float padR = getResources().getDimensionPixelOffset(R.dimen.time_picker_padding_right);
        float padT = getResources().getDimensionPixelOffset(R.dimen.platform_padding);
        Paint xPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        xPaint.setStyle(Paint.Style.FILL);
        xPaint.setTextAlign(Paint.Align.CENTER);
        xPaint.setColor(mColorText);
        xPaint.setTextSize(yearTextSize);
        xPaint.setTypeface(typeface);
        canvas.drawText(mDataList.get(mCurrentSelected + type * position).text, (float) ((mViewWidth-mPaddingRight) / 2.0 + wN / 2.0 + wY / 2.0+padR)
                , baseline-padT, xPaint);
    }

    // 抛物线 y = 1 -x^2，小于0时取0
    // 用于控制text的scale,alpha变化符合抛物线变化
    private float parabola(float zero, float x) {
        // x is measured in units of zero and its sign does not matter. For zero = 100, x = 50
        // gives 0.75, and x of 100 or more gives 0.
        float f = (float) (1 - Math.pow(x / zero, 2));
        return f < 0 ? 0 : f;
    }

    /**
     * Always returns true so that MOVE and UP events keep arriving after DOWN.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                doDown(event);
                break;

            case MotionEvent.ACTION_MOVE:
                doMove(event);
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                doUp(event);
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Cancelling a running settle lets a finger catch a moving wheel without a select firing.
     */
    private void doDown(MotionEvent event) {
        if (mTask != null) {
            mTask.cancel();
            mTask = null;
        }
        mLastDownY = event.getY();
    }

    private void doMove(MotionEvent event) {

        // Adds only the change since the previous event, because mLastDownY is updated at the end
        // of every move.
        mMoveLen += (event.getY() - mLastDownY)*SPEED;

        // Past half a spacing downward, the previous row takes the center: circular mode rotates
        // the tail to the head instead of changing the index. The offset is reduced by one spacing
        // so the drawing does not jump. At index 0 nothing changes and the offset keeps growing.
        if (mMoveLen > mTextMargin / 2) {
            if (mCurrentSelected > 0) {
                if (mCirculation)
                    moveTailToHead();
                else
                    mCurrentSelected -- ;

                mMoveLen -= mTextMargin;
            }
        } else if (mMoveLen < -mTextMargin / 2) {
            if (mCurrentSelected < mDataList.size() - 1) {
                if (mCirculation)
                    moveHeadToTail();
                else
                    mCurrentSelected ++ ;
                mMoveLen += mTextMargin;
            }
        }

        mLastDownY = event.getY();
        invalidate();
    }

    private void doUp(MotionEvent event) {
        // 抬起手后mCurrentSelected的位置由当前位置move到中间选中位置
        if (Math.abs(mMoveLen) < 0.0001) {
            mMoveLen = 0;
            return;
        }
        if (mTask != null) {
            mTask.cancel();
            mTask = null;
        }
        mTask = new MyTimerTask(updateHandler);
        timer.schedule(mTask, 0, 10);
    }

    /**
     * Runs on the Timer thread and only posts a message, leaving all view state to updateHandler.
     */
    class MyTimerTask extends TimerTask {
        Handler handler;
        public MyTimerTask(Handler handler){
            this.handler = handler;
        }

        @Override
        public void run() {
            handler.sendMessage(handler.obtainMessage());
        }

    }

    public void setCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Returning false without calling super keeps events from reaching onTouchEvent.
        if (canScroll) {
            return super.dispatchTouchEvent(event);
        }
        return false;
    }


    /**
     * Resolves android colorAccent; getColor falls back to 0 if the attribute is missing, and the
     * TypedArray is recycled after the single read.
     */
    private int fetchAccentColor() {
        TypedValue typedValue = new TypedValue();

        TypedArray a = mContext.obtainStyledAttributes(typedValue.data, new int[]{android.R.attr.colorAccent});
        int color = a.getColor(0, 0);

        a.recycle();

        return color;
    }
    /**
     * value is drawn as the number and passed to onSelect; text is the label drawn beside it.
     */
    public static class PickerData{
        String text;
        int value;
        public PickerData(int value , String text){
            this.text = text;
            this.value = value;
        }
    }
}
