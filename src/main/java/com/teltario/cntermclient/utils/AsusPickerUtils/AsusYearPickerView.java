package com.teltario.cntermclient.utils.AsusPickerUtils;

import android.content.Context;
import android.util.AttributeSet;

import com.teltario.cncommonres.AsusPickerView;

/**
 * Year wheel of the app's choice dialogs: the library wheel, whose text can be moved left of the
 * column's centre to make room beside it (the week dialog's wide week labels).
 */
public class AsusYearPickerView extends AsusPickerView {

    public AsusYearPickerView(Context context) {
        super(context);
    }

    public AsusYearPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Right padding in px; the year is centred in what is left of the width. */
    public void setPadding(int px) {
        setPadding(0, 0, px, 0);
    }
}
