package com.teltario.cntermclient.utils.AsusPickerUtils;

import android.content.Context;
import android.util.AttributeSet;

import com.teltario.cncommonres.AsusPickerView;

/** Day wheel of the app's choice dialogs: the library wheel under the name its callers use. */
public class AsusDayPickerView extends AsusPickerView {

    public AsusDayPickerView(Context context) {
        super(context);
    }

    public AsusDayPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
