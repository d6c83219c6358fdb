package com.teltario.cncommonres;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One button of AsusButtonBar: an icon over a label. Its key is the caller's button id, not the
 * view id; the selected look comes from the background's selected state.
 */
public class AsusButtonBarButton extends LinearLayout {

    private int mButtonId;
    private final ImageView mIcon;
    private final TextView mText;
    private final int mTextColor;

    public AsusButtonBarButton(Context context) {
        super(context);
        setOrientation(VERTICAL);
        inflate(context, R.layout.cnasusres_buttonbar_button, this);
        setBackgroundResource(R.drawable.cnasusres_buttonbar_button_background);
        mIcon = (ImageView) findViewById(R.id.icon);
        mText = (TextView) findViewById(R.id.text);
        mTextColor = mText.getCurrentTextColor();
    }

    public void setButton(int buttonId, int drawableRes, String text) {
        mButtonId = buttonId;
        mIcon.setImageResource(drawableRes);
        mText.setText(text);
    }

    public int getButtonId() {
        return mButtonId;
    }

    public void selectButton(boolean selected) {
        setSelected(selected);
    }

    /** A disabled button greys its label and fades its icon. */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        mText.setTextColor(enabled ? mTextColor
                : getResources().getColor(R.color.cnasusres_buttonbar_textcolor_disabled));
        mIcon.setImageAlpha(enabled ? 255 : 97);
    }
}
