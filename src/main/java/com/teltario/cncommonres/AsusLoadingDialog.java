package com.teltario.cncommonres;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

/**
 * Loading dialog style.
 */
public class AsusLoadingDialog extends Dialog {

    /**
     * Uses the loading theme unless another theme is given.
     */
    public AsusLoadingDialog(Context context) {
        this(context, R.style.Theme_CNAsusRes_Light_Dialog_Loading);
    }

    public AsusLoadingDialog(Context context, int theme) {
        super(context, theme);

        // Content is set here so setMessage can find loading_text immediately.
        setContentView(R.layout.cnasusres_loading_dialog);
    }

    /**
     * Set the message to display using the given resource id.
     * @param resId The resource id of the string resource
     *              containing characters to display.
     */
    public AsusLoadingDialog setMessage(int resId) {
        // Does nothing if the layout has no loading_text. Returns this for chaining.
        TextView msgText = (TextView) findViewById(R.id.loading_text);
        if (msgText != null) {
            msgText.setText(resId);
        }
        return this;
    }

    /**
     * Set the message to display.
     * @param message The string containing the characters to be displayed
     */
    public AsusLoadingDialog setMessage(String message) {
        TextView msgText = (TextView) findViewById(R.id.loading_text);
        if (msgText != null) {
            msgText.setText(message);
        }
        return this;
    }
}
