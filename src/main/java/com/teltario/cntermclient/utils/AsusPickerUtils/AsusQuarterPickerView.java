package com.teltario.cntermclient.utils.AsusPickerUtils;

import android.content.Context;
import android.util.AttributeSet;

import com.teltario.cncommonres.AsusPickerView;

/** Quarter wheel of the app's choice dialogs: the library wheel under the name its callers use. */
public class AsusQuarterPickerView extends AsusPickerView {

    public AsusQuarterPickerView(Context context) {
        super(context);
    }

    public AsusQuarterPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
