/*
 * Places one of three custom action-bar layouts on an activity or a dialog, then edits views
 * inside that layout by resource id. The constructor records the host, its action bar and a
 * starting title, and exactly one of mActivity or mDialog is non-null; every lookup tries the
 * activity first, then the dialog. setAsusActionBarType must come before the other public setters,
 * because each setter compares the stored type and returns with a warning when it does not match.
 * The title and the menu flag live in fields so that reinflating a layout can restore them.
 */
package com.teltario.cncommonres;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class AsusActionBarHelper {
    public static final String TAG = "AsusActionBarHelper";

    /**
     * Null when the host has no action bar; setCustomActionBar then inflates the layout without
     * attaching it.
     */
    private ActionBar mActionBar;
    private Activity mActivity;
    private Dialog mDialog;
    private View mMenu;
    private String mActionBarTitle;
    private boolean mHasMenu = false;
    /**
     * Created by clearActions, which setAsusActionBarType runs for the second-level type, so icons
     * can only be counted after that call.
     */
    private List<ImageView> mActions;
    /**
     * Starts at -1, which matches none of the type constants, so every type-checked setter refuses
     * until setAsusActionBarType runs.
     */
    private int mActionBarType = -1;
    private Context mContext;

    /**
     * Uses the activity's base context for inflation and resources, and takes the starting title
     * from the activity's own title.
     */
    public AsusActionBarHelper(Activity activity) {
        this.mActivity = activity;
        this.mContext = activity.getBaseContext();
        this.mDialog = null;
        this.mActionBar = this.mActivity.getActionBar();
        this.mActionBarTitle = this.mActivity.getTitle().toString();
    }

    /**
     * A dialog has no title to read back here, so the caller supplies the text that the custom
     * title view will show.
     */
    public AsusActionBarHelper(Dialog dialog, String title) {
        this.mDialog = dialog;
        this.mContext = dialog.getContext();
        this.mActivity = null;
        this.mActionBar = this.mDialog.getActionBar();
        this.mActionBarTitle = title;
    }

    public AsusActionBarHelper(Dialog dialog, int title) {
        // Resolves the string resource through the dialog's context, then delegates to the String
        // constructor.
        this(dialog, dialog.getContext().getText(title).toString());
    }

    /**
     * Inflates with a null parent, so the fill-parent, centered LayoutParams passed to
     * setCustomView decide the size. setDisplayOptions with only DISPLAY_SHOW_CUSTOM replaces
     * every other display flag, which hides the home icon and the platform title. The stored title
     * is applied last because the freshly inflated layout starts without it.
     */
    private void setCustomActionBar(int layoutres) {
        ActionBar.LayoutParams lp = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
                                                               ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        View mActionBarView = LayoutInflater.from(mContext).inflate(layoutres, null);
        if (null != this.mActionBar) {
            this.mActionBar.setCustomView(mActionBarView, lp);
            this.mActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            this.mActionBar.setDisplayShowCustomEnabled(true);
            this.mActionBar.setDisplayShowHomeEnabled(false);
            this.mActionBar.setDisplayShowTitleEnabled(false);
        }
        setActionBarTitle(mActionBarTitle);
    }

    private void showMenu(boolean show) {
        // The flag is kept even when the view is not found, so switching back to the first-level
        // type shows or hides the menu the same way.
        mHasMenu = show;
        if (null != this.mActivity) {
            mMenu = this.mActivity.findViewById(R.id.action_bar_menu);
        } else if (null != this.mDialog) {
            mMenu = this.mDialog.findViewById(R.id.action_bar_menu);
        }
        if (mMenu != null) {
            mMenu.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    private void setActionBarTitle(CharSequence title) {
        // Stored before the lookup, so a title set while no matching view exists is still applied
        // by the next setCustomActionBar.
        this.mActionBarTitle = title.toString();
        TextView v = null;
        if (null != this.mActivity) {
            v = (TextView) this.mActivity.findViewById(R.id.action_bar_title);
        } else if (null != this.mDialog) {
            v = (TextView) this.mDialog.findViewById(R.id.action_bar_title);
        }
        if (null != v) {
            v.setText(this.mActionBarTitle);
        }
    }

    public void setTitle(int title) {
        setTitle(mContext.getText(title));
    }

    public void setTitle(CharSequence title) {
        setActionBarTitle(title);
    }

    /**
     * Only the second-level layout has a subtitle view; a missing view is skipped silently.
     */
    public void setSubTitle(CharSequence title) {
        if (mActionBarType != AsusActivity.ASUS_ACTIONBAR_SECOND_LEVEL) {
            Log.w(TAG, "SubTitle is only support on Second Level!");
            return;
        }
        TextView subtitle = null;
        if (null != this.mActivity) {
            subtitle = (TextView) this.mActivity.findViewById(R.id.action_bar_subtitle);
        } else if (null != this.mDialog) {
            subtitle = (TextView) this.mDialog.findViewById(R.id.action_bar_subtitle);
        }
        if (null != subtitle) subtitle.setText(title);
    }

    /**
     * mMenu is the view found by the last showMenu call, which setAsusActionBarType makes for the
     * first-level type. The listener is attached before showMenu looks the view up again. A null
     * listener hides the menu but leaves any earlier listener on it.
     */
    public void setMenu(View.OnClickListener listener) {
        if (mActionBarType != AsusActivity.ASUS_ACTIONBAR_FIRST_LEVEL) {
            Log.w(TAG, "No Menu Support with Current ActionBar Type!");
            return;
        }
        if (null != listener) {
            mMenu.setOnClickListener(listener);
            showMenu(true);
        } else {
            showMenu(false);
        }
    }

    /**
     * setAsusActionBarType calls this with a null listener for the edit type, so the button always
     * has a default; a later call with a real listener replaces it. The default finishes the
     * activity, or hides the dialog (hide, not dismiss, so it can be shown again).
     */
    public void setEditCancel(String text, final View.OnClickListener listener) {
        if (mActionBarType != AsusActivity.ASUS_ACTIONBAR_EDIT) {
            Log.w(TAG, "Not Edit ActionBar Type!");
            return;
        }
        TextView cancel = null;
        if (null != this.mActivity) {
            cancel = (TextView) this.mActivity.findViewById(R.id.action_bar_button_cancel);
        } else if (null != this.mDialog) {
            cancel = (TextView) this.mDialog.findViewById(R.id.action_bar_button_cancel);
        }
        if (null == cancel) {
            return;
        }
        cancel.setText(text);
        if (null != listener) {
            cancel.setOnClickListener(listener);
        } else {
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.d(TAG, "Default Cancel on AsusActionBar");
                    if (null != AsusActionBarHelper.this.mActivity) {
                        AsusActionBarHelper.this.mActivity.finish();
                    } else if (null != AsusActionBarHelper.this.mDialog) {
                        AsusActionBarHelper.this.mDialog.hide();
                    }
                }
            });
        }
    }

    /**
     * Works like setEditCancel but on the complete button; the default also finishes the activity
     * or hides the dialog.
     */
    public void setEditDone(String text, final View.OnClickListener listener) {
        if (mActionBarType != AsusActivity.ASUS_ACTIONBAR_EDIT) {
            Log.w(TAG, "Not Edit ActionBar Type!");
            return;
        }
        TextView done = null;
        if (null != this.mActivity) {
            done = (TextView) this.mActivity.findViewById(R.id.action_bar_button_complete);
        } else if (null != this.mDialog) {
            done = (TextView) this.mDialog.findViewById(R.id.action_bar_button_complete);
        }
        if (null == done) {
            return;
        }
        done.setText(text);
        if (null != listener) {
            done.setOnClickListener(listener);
        } else {
            done.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.d(TAG, "Default Done on AsusActionBar");
                    if (null != AsusActionBarHelper.this.mActivity) {
                        AsusActionBarHelper.this.mActivity.finish();
                    } else if (null != AsusActionBarHelper.this.mDialog) {
                        AsusActionBarHelper.this.mDialog.hide();
                    }
                }
            });
        }
    }

    /**
     * mActions counts the icons added since the last clearActions. For example, with 4 recorded
     * the fifth is added, and a sixth call only logs. If the actions container is not found,
     * nothing is recorded, so the count stays unchanged.
     */
    public void addAsusActionBarIcon(int icon, View.OnClickListener listener) {
        if (mActionBarType != AsusActivity.ASUS_ACTIONBAR_SECOND_LEVEL) {
            Log.w(TAG, "Cannot add ActionBar Icon in current style!");
            return;
        }
        if (mActions.size() >= 5) {
            Log.w(TAG, "At most 5 actions!");
        } else {
            LinearLayout icon_content = null;
            if (null != this.mActivity) {
                icon_content = (LinearLayout) this.mActivity.findViewById(R.id.action_bar_actions);
            } else if (null != this.mDialog) {
                icon_content = (LinearLayout) this.mDialog.findViewById(R.id.action_bar_actions);
            }
            if (null != icon_content) {
                ImageView view = new ImageView(mContext);
                view.setImageResource(icon);
                // getDimension returns pixels as a float; the cast truncates, so 47.9 becomes 47.
                int size = (int) mContext.getResources().getDimension(R.dimen.asusres_action_bar_icon);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
                lp.setMarginStart((int) mContext.getResources().getDimension(R.dimen.asusres_action_bar_icons_margin));
                view.setLayoutParams(lp);
                view.setScaleType(ImageView.ScaleType.FIT_XY);
                view.setBackgroundResource(R.drawable.cnasusres_actionbar_icon_background);
                view.setOnClickListener(listener);
                mActions.add(view);
                icon_content.addView(view);
            }
        }
    }

    /**
     * Resets the count only; views already added stay in their container. Each reinflated layout
     * brings a fresh, empty container.
     */
    public void clearActions() {
        if (null == this.mActions) {
            this.mActions = new ArrayList<ImageView>();
        }
        this.mActions.clear();
    }

    /**
     * The Boolean is unboxed, so a null argument throws rather than hiding the button.
     */
    public void setBackVisible(Boolean visible) {
        if (mActionBarType != AsusActivity.ASUS_ACTIONBAR_SECOND_LEVEL) {
            Log.w(TAG, "No back button in current style!");
            return;
        }
        View back = null;
        if (null != this.mActivity) {
            back = this.mActivity.findViewById(R.id.action_bar_back);
        } else if (null != this.mDialog) {
            back = this.mDialog.findViewById(R.id.action_bar_back);
        }
        if (visible) {
            back.setVisibility(View.VISIBLE);
        } else {
            back.setVisibility(View.GONE);
        }
    }

    public void setAsusActionBarType(int type) {
        // Stored first, because setEditCancel and setEditDone below check this field and would
        // refuse under the old type.
        mActionBarType = type;
        switch (type) {
            case AsusActivity.ASUS_ACTIONBAR_SECOND_LEVEL:
                   setCustomActionBar(R.layout.asusres_action_bar_secondary);
                   View back = null;
                   if (null != this.mActivity) {
                    back = this.mActivity.findViewById(R.id.action_bar_back);
                   } else if (null != this.mDialog) {
                    back = this.mDialog.findViewById(R.id.action_bar_back);
                   }
                   if (null != back) {
                       // The back button forwards to the host's own back handling, so whatever the
                       // activity or dialog does on back runs here too.
                       back.setOnClickListener(new View.OnClickListener() {
                           @Override
                           public void onClick(View v) {
                                if (null != AsusActionBarHelper.this.mActivity) {
                                    AsusActionBarHelper.this.mActivity.onBackPressed();
                                } else if (null != AsusActionBarHelper.this.mDialog) {
                                    AsusActionBarHelper.this.mDialog.onBackPressed();
                                }
                           }
                       });
                   }
                   // A new layout has an empty icon container, so the count restarts at zero.
                   clearActions();
                   break;
            case AsusActivity.ASUS_ACTIONBAR_FIRST_LEVEL:
                   setCustomActionBar(R.layout.asusres_action_bar_primary);
                   // Reapplies the remembered menu state. It is false until setMenu is given a
                   // listener, so a new first-level bar starts with the menu hidden.
                   showMenu(mHasMenu);
                   break;
            case AsusActivity.ASUS_ACTIONBAR_EDIT:
                   setCustomActionBar(R.layout.asusres_action_bar_edit);
                   setEditCancel(mContext.getResources().getString(R.string.cnasusres_actionbar_icon_cancel), null);
                   setEditDone(mContext.getResources().getString(R.string.cnasusres_actionbar_icon_done), null);
                   break;
            default:
                   // The type is still stored, so every type-checked setter refuses after an
                   // unknown value.
                   Log.w(TAG, "Not Support ActionBar Type!");
                   break;
        }
    }

};
