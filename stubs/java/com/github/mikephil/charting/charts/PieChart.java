/*
 * Draws the pie chart as a plain Android view that takes no touch input. The rotation,
 * tap-highlighting and drag-friction setters only store their values, unlike the library's
 * PieChart, which turns on a drag, glides with that friction and highlights a tapped slice.
 */
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.highlight.Highlight;

import java.util.List;

/**
 * Stand-in for the pie chart view of the MPAndroidChart 3.0.x chart library, which no registry
 * serves. It draws the slices it is given, clockwise from the rotation angle (degrees, 0 = three
 * o'clock), each sized by its share of the sum, with the hole, the translucent ring around the
 * hole, the centre text, the slice values and labels, and the legend. Radii are percent of the
 * chart's radius; offsets and text sizes are dp. It has no touch handling: the app switches
 * rotation by touch and highlighting by tap off.
 */
public class PieChart extends View {
    private PieData mData;
    /**
     * This chart never draws the description, whether it is enabled or not. The library draws the
     * description text in the corner when it is enabled.
     */
    private final Description mDescription = new Description();
    private final Legend mLegend = new Legend();
    private boolean mUsePercentValues = false;
    private float mDragDecelerationFrictionCoef = 0.9f;
    private float mOffsetLeft, mOffsetTop, mOffsetRight, mOffsetBottom;
    private CharSequence mCenterText = "";
    private boolean mDrawHole = true;
    private int mHoleColor = Color.WHITE;
    private float mHoleRadiusPercent = 50f;
    private float mTransparentCircleRadiusPercent = 55f;
    private boolean mDrawCenterText = true;
    private boolean mDrawEntryLabels = true;
    private float mRotationAngle = 270f;
    private boolean mRotationEnabled = true;
    private boolean mHighlightPerTapEnabled = true;
    private int mHighlighted = -1;
    private float mPhaseY = 1f;
    private ValueAnimator mAnimator;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mBox = new RectF();

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PieChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setData(PieData data) {
        mData = data;
        invalidate();
    }

    public PieData getData() {
        return mData;
    }

    public Description getDescription() {
        return mDescription;
    }

    public Legend getLegend() {
        return mLegend;
    }

    /** Values are written as their percent of the sum instead of as given. */
    public void setUsePercentValues(boolean enabled) {
        mUsePercentValues = enabled;
    }

    public void setDragDecelerationFrictionCoef(float coef) {
        mDragDecelerationFrictionCoef = Math.max(0f, Math.min(coef, 0.999f));
    }

    public void setExtraOffsets(float left, float top, float right, float bottom) {
        mOffsetLeft = left;
        mOffsetTop = top;
        mOffsetRight = right;
        mOffsetBottom = bottom;
        invalidate();
    }

    public void setCenterText(CharSequence text) {
        mCenterText = text == null ? "" : text;
        invalidate();
    }

    public void setDrawCenterText(boolean enabled) {
        mDrawCenterText = enabled;
    }

    public void setDrawHoleEnabled(boolean enabled) {
        mDrawHole = enabled;
    }

    public void setHoleColor(int color) {
        mHoleColor = color;
    }

    public void setHoleRadius(float percent) {
        mHoleRadiusPercent = percent;
    }

    public void setTransparentCircleRadius(float percent) {
        mTransparentCircleRadiusPercent = percent;
    }

    public void setDrawEntryLabels(boolean enabled) {
        mDrawEntryLabels = enabled;
    }

    public void setRotationAngle(float degrees) {
        mRotationAngle = degrees;
        invalidate();
    }

    public void setRotationEnabled(boolean enabled) {
        mRotationEnabled = enabled;
    }

    public void setHighlightPerTapEnabled(boolean enabled) {
        mHighlightPerTapEnabled = enabled;
    }

    /** Moves the slice each highlight names out by the data set's selection shift; null clears. */
    public void highlightValues(Highlight[] highs) {
        // Only the first highlight's x counts as the slice index here, so any further highlights
        // are dropped. The library highlights every slice the array names.
        mHighlighted = highs == null || highs.length == 0 ? -1 : (int) highs[0].getX();
        invalidate();
    }

    /** Grows the slices from nothing to their full angles over the given time. */
    public void animateY(int durationMillis, Easing.EasingOption easing) {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        mPhaseY = 0f;
        mAnimator = ValueAnimator.ofFloat(0f, 1f);
        mAnimator.setDuration(durationMillis);
        mAnimator.setInterpolator(easing);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mPhaseY = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        mAnimator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mAnimator != null) {
            mAnimator.end();
        }
    }

    private float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Without data this stub leaves the view blank. The library's chart draws its "No chart
        // data available." text instead.
        if (mData == null || mData.getDataSet() == null) {
            return;
        }
        PieDataSet set = mData.getDataSet();
        List<PieEntry> entries = set.getEntries();
        float left = getPaddingLeft() + dp(mOffsetLeft);
        float top = getPaddingTop() + dp(mOffsetTop);
        float right = getWidth() - getPaddingRight() - dp(mOffsetRight);
        float bottom = getHeight() - getPaddingBottom() - dp(mOffsetBottom);
        float legendBottom = bottom;
        if (mLegend.isEnabled() && !mLegend.isDrawInsideEnabled()) {
            bottom -= legendSize(entries)[1];
        }
        float shift = dp(set.getSelectionShift());
        float radius = (Math.min(right - left, bottom - top) - 2 * shift) / 2f;
        if (radius > 0) {
            drawSlices(canvas, set, (left + right) / 2f, (top + bottom) / 2f, radius, shift);
        }
        if (mLegend.isEnabled()) {
            drawLegend(canvas, set, left, right, legendBottom);
        }
    }

    private void drawSlices(Canvas canvas, PieDataSet set, float cx, float cy, float radius,
            float shift) {
        List<PieEntry> entries = set.getEntries();
        float sum = mData.getYValueSum();
        int nonZero = 0;
        for (PieEntry e : entries) {
            if (e.getValue() != 0f) {
                nonZero++;
            }
        }
        float gap = nonZero > 1 ? (float) Math.toDegrees(dp(set.getSliceSpace()) / radius) : 0f;
        float holeRadius = mDrawHole ? radius * mHoleRadiusPercent / 100f : 0f;
        float[] mids = new float[entries.size()];
        float angle = mRotationAngle;
        mPaint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < entries.size(); i++) {
            float sweep = sum > 0 ? Math.abs(entries.get(i).getValue()) / sum * 360f * mPhaseY : 0f;
            mids[i] = angle + sweep / 2f;
            float drawSweep = sweep > gap ? sweep - gap : sweep;
            if (drawSweep > 0f) {
                float dx = 0f, dy = 0f;
                if (i == mHighlighted) {
                    dx = (float) Math.cos(Math.toRadians(mids[i])) * shift;
                    dy = (float) Math.sin(Math.toRadians(mids[i])) * shift;
                }
                mBox.set(cx - radius + dx, cy - radius + dy, cx + radius + dx, cy + radius + dy);
                mPaint.setColor(set.getColor(i));
                canvas.drawArc(mBox, mids[i] - drawSweep / 2f, drawSweep, true, mPaint);
            }
            angle += sweep;
        }

        if (mDrawHole) {
            if (mTransparentCircleRadiusPercent > mHoleRadiusPercent) {
                mPaint.setColor(mHoleColor);
                mPaint.setAlpha(100);
                canvas.drawCircle(cx, cy, radius * mTransparentCircleRadiusPercent / 100f, mPaint);
            }
            mPaint.setColor(mHoleColor);
            canvas.drawCircle(cx, cy, holeRadius, mPaint);
            if (mDrawCenterText && !TextUtils.isEmpty(mCenterText)) {
                mTextPaint.setColor(Color.BLACK);
                mTextPaint.setTextSize(dp(12f));
                mTextPaint.setTextAlign(Paint.Align.CENTER);
                String[] lines = mCenterText.toString().split("\n");
                float lineHeight = mTextPaint.getFontSpacing();
                float y = cy - lineHeight * (lines.length - 1) / 2f - mTextPaint.ascent() / 2f
                        - mTextPaint.descent() / 2f;
                for (String line : lines) {
                    canvas.drawText(line, cx, y, mTextPaint);
                    y += lineHeight;
                }
            }
        }

        // Values and labels sit in the middle of the ring (or at 70% of the radius without hole).
        float textRadius = mDrawHole ? (radius + holeRadius) / 2f : radius * 0.7f;
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < entries.size(); i++) {
            PieEntry e = entries.get(i);
            if (sum <= 0 || e.getValue() == 0f) {
                continue;
            }
            float x = cx + (float) Math.cos(Math.toRadians(mids[i])) * textRadius;
            float y = cy + (float) Math.sin(Math.toRadians(mids[i])) * textRadius;
            if (mData.isDrawValuesEnabled() && mData.getValueTextSize() > 0f) {
                float value = mUsePercentValues ? Math.abs(e.getValue()) / sum * 100f : e.getValue();
                // Without a formatter the plain float text is drawn, so 12 comes out as "12.0".
                // The library falls back to its default value formatter instead.
                String text = mData.getValueFormatter() != null
                        ? mData.getValueFormatter().getFormattedValue(value) : String.valueOf(value);
                mTextPaint.setTextSize(dp(mData.getValueTextSize()));
                mTextPaint.setColor(mData.getValueTextColor());
                canvas.drawText(text, x, y, mTextPaint);
                y += mTextPaint.getFontSpacing();
            }
            if (mDrawEntryLabels && !TextUtils.isEmpty(e.getLabel())) {
                mTextPaint.setTextSize(dp(13f));
                mTextPaint.setColor(Color.WHITE);
                canvas.drawText(e.getLabel(), x, y, mTextPaint);
            }
        }
    }

    /** Width of the form drawn before a legend label, 0 for none. */
    private float formWidth() {
        return mLegend.getForm() == Legend.LegendForm.NONE ? 0f : dp(mLegend.getFormSize());
    }

    private boolean hasLegendItem(PieEntry e) {
        return formWidth() > 0f || !TextUtils.isEmpty(e.getLabel());
    }

    private float legendItemWidth(PieEntry e) {
        float form = formWidth();
        float text = TextUtils.isEmpty(e.getLabel()) ? 0f : mTextPaint.measureText(e.getLabel());
        return form + (form > 0f && text > 0f ? dp(5f) : 0f) + text;
    }

    /** {width, height} of the legend block. */
    private float[] legendSize(List<PieEntry> entries) {
        mTextPaint.setTextSize(dp(mLegend.getTextSize()));
        float line = Math.max(mTextPaint.getFontSpacing(), formWidth());
        boolean vertical = mLegend.getOrientation() == Legend.LegendOrientation.VERTICAL;
        float width = 0f, height = 0f;
        int count = 0;
        for (PieEntry e : entries) {
            if (!hasLegendItem(e)) {
                continue;
            }
            float w = legendItemWidth(e);
            if (vertical) {
                width = Math.max(width, w);
                height += line;
            } else {
                width += (count > 0 ? dp(6f) : 0f) + w;
                height = line;
            }
            count++;
        }
        return new float[] {width, height};
    }

    private void drawLegend(Canvas canvas, PieDataSet set, float left, float right, float bottom) {
        List<PieEntry> entries = set.getEntries();
        float[] size = legendSize(entries);
        if (size[1] <= 0f) {
            return;
        }
        float line = Math.max(mTextPaint.getFontSpacing(), formWidth());
        boolean vertical = mLegend.getOrientation() == Legend.LegendOrientation.VERTICAL;
        float x0;
        switch (mLegend.getHorizontalAlignment()) {
            case RIGHT:
                x0 = right - size[0];
                break;
            case CENTER:
                x0 = (left + right - size[0]) / 2f;
                break;
            default:
                x0 = left;
                break;
        }
        float x = x0;
        float y = bottom - size[1];
        mTextPaint.setTextAlign(Paint.Align.LEFT);
        mTextPaint.setColor(Color.BLACK);
        for (int i = 0; i < entries.size(); i++) {
            PieEntry e = entries.get(i);
            if (!hasLegendItem(e)) {
                continue;
            }
            float form = formWidth();
            if (form > 0f) {
                mPaint.setColor(set.getColor(i));
                float top = y + (line - form) / 2f;
                if (mLegend.getForm() == Legend.LegendForm.CIRCLE) {
                    canvas.drawCircle(x + form / 2f, top + form / 2f, form / 2f, mPaint);
                } else {
                    canvas.drawRect(x, top, x + form, top + form, mPaint);
                }
            }
            if (!TextUtils.isEmpty(e.getLabel())) {
                float tx = x + form + (form > 0f ? dp(5f) : 0f);
                float ty = y + (line - mTextPaint.ascent() - mTextPaint.descent()) / 2f;
                canvas.drawText(e.getLabel(), tx, ty, mTextPaint);
            }
            if (vertical) {
                y += line;
            } else {
                x += legendItemWidth(e) + dp(6f);
            }
        }
    }
}
