/*
 * Wraps an AlertDialog.Builder and gives it one of four custom content layouts. setDialogType
 * inflates the layout and keeps references to its title, message, icon or text-field views. The
 * setters write into whichever of those exist and ignore the rest. show builds the dialog from the
 * builder, places its window by gravity (bottom unless told otherwise) and, when a text field was
 * kept, lets the window take focus and show the keyboard. So the order is setDialogType, then the
 * setters and any builder settings, then show.
 */
package com.teltario.cncommonres;

import android.app.AlertDialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Asus customized alertdialog helper class
 * Support standard layout
 */
public class AsusAlertDialogHelper {
    public static final int ICON_WITH_MESSAGE = 1;
    public static final int TITLE_WITH_MESSAGE = 2;
    /**
     * Inflates the layout whose title view is paired with an editable field, which show treats as
     * needing keyboard focus.
     */
    public static final int TITLE_WITH_TEXTFILED = 3;
    public static final int PROGRESS_CIRCLE = 4;

    private AlertDialog mDialog;
    private AlertDialog.Builder mBuilder;
    private TextView mTitle;
    private TextView mMessage;
    private ImageView mIcon;
    private EditText mTextField;

    public AsusAlertDialogHelper(Context context) {
        mBuilder = new AlertDialog.Builder(context);
    }

    /**
     * Exposed so callers can add buttons or other options before show creates the dialog.
     */
    public AlertDialog.Builder getBuilder() {
        return mBuilder;
    }

    /**
     * set dialog content type, to configure title, message, icon, edittext and other content views
     *
     */
    public void setDialogType(int type) {
        //get targeted layout
        View view = null;
        // The view is inflated with a null parent, so getRootView returns the inflated view itself
        // and the lookups search only this layout. References found by an earlier call are not
        // cleared.
        switch (type) {
            case ICON_WITH_MESSAGE:
                view = LayoutInflater.from(mBuilder.getContext()).inflate(R.layout.cnasusres_alertdialog_content_with_icon, null);
                mIcon = (ImageView) view.getRootView().findViewById(R.id.alertdialog_icon);
                mMessage = (TextView) view.getRootView().findViewById(R.id.alertdialog_message);
                break;
            case TITLE_WITH_MESSAGE:
                view = LayoutInflater.from(mBuilder.getContext()).inflate(R.layout.cnasusres_alertdialog_content_with_title, null);
                mTitle = (TextView) view.getRootView().findViewById(R.id.alertdialog_title);
                mMessage = (TextView) view.getRootView().findViewById(R.id.alertdialog_message);
                break;
            case TITLE_WITH_TEXTFILED:
                view = LayoutInflater.from(mBuilder.getContext()).inflate(R.layout.cnasusres_alertdialog_textfield_with_title, null);
                mTitle = (TextView) view.getRootView().findViewById(R.id.alertdialog_title);
                mTextField = (EditText) view.getRootView().findViewById(R.id.alertdialog_textfield);
                break;
            case PROGRESS_CIRCLE:
                view = LayoutInflater.from(mBuilder.getContext()).inflate(R.layout.cnasusres_alertdialog_progress_circle, null);
                mTitle = (TextView) view.getRootView().findViewById(R.id.alertdialog_title);
                mMessage = (TextView) view.getRootView().findViewById(R.id.alertdialog_message);
                break;
            default:
                // An unknown type leaves the builder's content view unchanged.
                break;
        }
        if (null != view) {
            mBuilder.setView(view);
        }
    }

    public void setMessage(int messageRes) {
        // Silently does nothing when the chosen layout has no message view, for example the
        // text-field type.
        if (null != mMessage) {
            mMessage.setText(messageRes);
        }
    }

    public void setMessage(String message) {
        if (null != mMessage) {
            mMessage.setText(message);
        }
    }

    public void setTitle(int titleRes) {
        if (null != mTitle) {
            mTitle.setText(titleRes);
        }
    }

    public void setTitle(String title) {
        if (null != mTitle) {
            mTitle.setText(title);
        }
    }

    public void setIcon(int icon) {
        if (null != mIcon) {
            mIcon.setImageResource(icon);
        }
    }

    /**
     * Defaults to the bottom of the screen.
     */
    public void show() {
        showDialog(Gravity.BOTTOM);
    }

    public void show(int gravity) {
        showDialog(gravity);
    }

    private void showDialog(int gravity) {
        if (null != mBuilder) {
            // Each call creates a new dialog from the builder and replaces the kept reference, so
            // getDialog returns the most recent one.
            mDialog = mBuilder.create();
            Window window = mDialog.getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.gravity = gravity;
            window.setAttributes(lp);
            if (null != mTextField) {
                // let the text field take focus and bring up the soft keyboard
                window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                                  WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
            }
            mDialog.show();
        }
    }

    /**
     * Null until show has been called.
     */
    public AlertDialog getDialog() {
        return this.mDialog;
    }

    /**
     * Null unless the text-field type was chosen; callers read the entered text through it.
     */
    public EditText getTextField() {
        return this.mTextField;
    }
};
