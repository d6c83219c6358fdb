/*
 * An abstract activity base that builds the same three custom action-bar layouts into the activity
 * itself, looking views up with the activity's own findViewById. onCreate records the activity
 * title, and a subclass then calls setAsusActionBarType, after which the matching type-checked
 * setters work and the others log a warning and return. The type constants declared at the end are
 * shared with the helper class that does the same job for a dialog or an activity it does not own.
 */
package com.teltario.cncommonres;

import android.app.ActionBar;
import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public abstract class AsusActivity extends Activity {
    public static final String TAG = "AsusActivity";

    private ActionBar mActionBar;
    private View mMenu;
    private String mActionBarTitle;
    private boolean mHasMenu = false;
    private List<ImageView> mActions;
    /**
     * -1 matches no type constant, so subtitle, menu, edit-button, icon and back-button setters
     * all refuse until a type is chosen.
     */
    private int mActionBarType = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read after super.onCreate so setCustomActionBar has a title to put into the inflated
        // layout.
        mActionBarTitle = getTitle().toString();
    }

    private void setCustomActionBar(int layoutres) {
        ActionBar.LayoutParams lp = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
                                                               ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        View mActionBarView = LayoutInflater.from(this).inflate(layoutres, null);
        // The action bar is fetched on every layout change instead of once, so it is read after
        // the window exists.
        mActionBar = getActionBar();
        if (null != mActionBar) {
            mActionBar.setCustomView(mActionBarView, lp);
            mActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            mActionBar.setDisplayShowCustomEnabled(true);
            mActionBar.setDisplayShowHomeEnabled(false);
            mActionBar.setDisplayShowTitleEnabled(false);
        }
        setActionBarTitle(mActionBarTitle);
    }

    private void showMenu(boolean show) {
        mHasMenu = show;
        mMenu = findViewById(R.id.action_bar_menu);
        if (mMenu != null) {
            mMenu.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    private void setActionBarTitle(CharSequence title) {
        mActionBarTitle = title.toString();
        TextView v = (TextView) findViewById(R.id.action_bar_title);
        if (null != v) {
            v.setText(mActionBarTitle);
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        setActionBarTitle(title);
        super.setTitle(title);
    }

    public void setSubTitle(CharSequence title) {
        if (mActionBarType != ASUS_ACTIONBAR_SECOND_LEVEL) {
            Log.w(TAG, "SubTitle is only support on Second Level!");
            return;
        }
        TextView subtitle = (TextView) findViewById(R.id.action_bar_subtitle);
        if (null != subtitle) subtitle.setText(title);
    }

    public void setMenu(View.OnClickListener listener) {
        if (mActionBarType != ASUS_ACTIONBAR_FIRST_LEVEL) {
            Log.w(TAG, "No Menu Support with Current ActionBar Type!");
            return;
        }
        if (null != listener) {
            // mMenu is set by showMenu, which setAsusActionBarType calls for the first-level type;
            // the listener goes on before the view is looked up again and shown.
            mMenu.setOnClickListener(listener);
            showMenu(true);
        } else {
            // A null listener only hides the menu; the earlier listener stays attached.
            showMenu(false);
        }
    }

    /**
     * The edit type installs a default with a null listener; the default simply finishes the
     * activity.
     */
    public void setEditCancel(String text, View.OnClickListener listener) {
        if (mActionBarType != ASUS_ACTIONBAR_EDIT) {
            Log.w(TAG, "Not Edit ActionBar Type!");
            return;
        }
        TextView cancel = (TextView) findViewById(R.id.action_bar_button_cancel);
        cancel.setText(text);
        if (null != listener) {
            cancel.setOnClickListener(listener);
        } else {
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.d(TAG, "Default Cancel on AsusActionBar");
                    AsusActivity.this.finish();
                }
            });
        }
    }

    public void setEditDone(String text, View.OnClickListener listener) {
        if (mActionBarType != ASUS_ACTIONBAR_EDIT) {
            Log.w(TAG, "Not Edit ActionBar Type!");
            return;
        }
        TextView done = (TextView) findViewById(R.id.action_bar_button_complete);
        done.setText(text);
        if (null != listener) {
            done.setOnClickListener(listener);
        } else {
            done.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.d(TAG, "Default Done on AsusActionBar");
                    AsusActivity.this.finish();
                }
            });
        }
    }

    public void addAsusActionBarIcon(int icon, View.OnClickListener listener) {
        if (mActionBarType != ASUS_ACTIONBAR_SECOND_LEVEL) {
            Log.w(TAG, "Cannot add ActionBar Icon in current style!");
            return;
        }
        // Counts icons since the last clearActions; with 5 already recorded, further calls only
        // log. mActions is created by clearActions, which the second-level type runs.
        if (mActions.size() >= 5) {
            Log.w(TAG, "At most 5 actions!");
        } else {
            LinearLayout icon_content = (LinearLayout) findViewById(R.id.action_bar_actions);
            if (null != icon_content) {
                ImageView view = new ImageView(this);
                view.setImageResource(icon);
                int size = (int) getResources().getDimension(R.dimen.asusres_action_bar_icon);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
                lp.setMarginStart((int) getResources().getDimension(R.dimen.asusres_action_bar_icons_margin));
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
     * Creates the list lazily, then empties it; views already added to the old layout are left
     * where they are.
     */
    public void clearActions() {
        if (null == this.mActions) {
            this.mActions = new ArrayList<ImageView>();
        }
        this.mActions.clear();
    }

    public void setBackVisible(Boolean visible) {
        if (mActionBarType != ASUS_ACTIONBAR_SECOND_LEVEL) {
            Log.w(TAG, "No back button in current style!");
            return;
        }
        View back = findViewById(R.id.action_bar_back);
        if (visible) {
            back.setVisibility(View.VISIBLE);
        } else {
            back.setVisibility(View.GONE);
        }
    }

    public void setAsusActionBarType(int type) {
        // Set before the switch so the setEditCancel and setEditDone calls below pass their own
        // type check.
        mActionBarType = type;
        switch (type) {
            case AsusActivity.ASUS_ACTIONBAR_SECOND_LEVEL:
                   setCustomActionBar(R.layout.asusres_action_bar_secondary);
                   View back = findViewById(R.id.action_bar_back);
                   if (null != back) {
                       back.setOnClickListener(new View.OnClickListener() {
                           @Override
                           public void onClick(View v) {
                               AsusActivity.this.onBackPressed();
                           }
                       });
                   }
                   // The new secondary layout starts with no icons, so the count restarts at zero.
                   clearActions();
                   break;
            case AsusActivity.ASUS_ACTIONBAR_FIRST_LEVEL:
                   setCustomActionBar(R.layout.asusres_action_bar_primary);
                   // Restores the remembered menu visibility on the new primary layout, hidden
                   // until setMenu receives a listener.
                   showMenu(mHasMenu);
                   break;
            case AsusActivity.ASUS_ACTIONBAR_EDIT:
                   setCustomActionBar(R.layout.asusres_action_bar_edit);
                   setEditCancel(getResources().getString(R.string.cnasusres_actionbar_icon_cancel), null);
                   setEditDone(getResources().getString(R.string.cnasusres_actionbar_icon_done), null);
                   break;
            default:
                    Log.w(TAG, "Not Support ActionBar Type!");
                    break;
        }
    }

    /**
     * Values stored in mActionBarType; -1 means none, and any other value falls to the default
     * case and matches no setter.
     */
    public static final int ASUS_ACTIONBAR_SECOND_LEVEL = 1;
    public static final int ASUS_ACTIONBAR_FIRST_LEVEL = 0;
    public static final int ASUS_ACTIONBAR_EDIT = 2;
};
