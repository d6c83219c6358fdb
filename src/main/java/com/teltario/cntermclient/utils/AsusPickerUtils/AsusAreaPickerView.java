package com.teltario.cntermclient.utils.AsusPickerUtils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.teltario.cncommonres.AsusPickerView;
import com.teltario.cntermclient.R;

/**
 * Area wheel: draws the area names (values are their positions) and, after the selected name,
 * the level it stands for ("平台", "省", "市", "区") in the smaller label size of the week wheel.
 */
public class AsusAreaPickerView extends AsusPickerView {
    private final Paint mFlagPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String mFlagText = "";

    public AsusAreaPickerView(Context context) {
        super(context);
        init();
    }

    public AsusAreaPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mFlagPaint.setTextSize(getResources().getDimensionPixelSize(R.dimen.time_picker_year_text_size));
    }

    public void setFlagText(String flagText) {
        mFlagText = flagText == null ? "" : flagText;
        invalidate();
    }

    @Override
    protected void onDrawSelected(Canvas canvas, Paint paint, String text, float x, float baseline) {
        mFlagPaint.setColor(paint.getColor());
        float left = x + paint.measureText(text) / 2
                + getResources().getDimensionPixelOffset(R.dimen.time_picker_padding_right);
        canvas.drawText(mFlagText, left, baseline, mFlagPaint);
    }
}
