package com.teltario.cntermclient.utils.AsusPickerUtils;

import android.content.Context;
import android.util.AttributeSet;

import com.teltario.cncommonres.AsusPickerView;

/** Month wheel of the app's choice dialogs: the library wheel under the name its callers use. */
public class AsusMonthPickerView extends AsusPickerView {

    public AsusMonthPickerView(Context context) {
        super(context);
    }

    public AsusMonthPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
