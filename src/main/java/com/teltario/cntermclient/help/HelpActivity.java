/*
 * Shows a help screen whose layout depends on the user's role, which is read from the stored
 * preference. If the permission check fails or a token error is flagged, the activity finishes at
 * once without setting a layout. The action bar's home button closes the screen.
 */
package com.teltario.cntermclient.help;

import android.app.ActionBar;
import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;

import com.teltario.cntermclient.R;
import com.teltario.cntermclient.utils.Util;

public class HelpActivity extends Activity {

    private static final String LOG_TAG = "CNTerm.HelpActivity";

    String role;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both conditions must hold; otherwise finish() is called and no content view is ever set.
        if(Util.checkPermission(this) && !Util.showTokenError) {
            role = Util.mPreference.getUserType();
            Log.d(LOG_TAG, "role = " + role);
            if(Util.checkIsManager(role) || Util.checkIsPromoter(role)) {
                setContentView(R.layout.help_activity_layout);
            } else {
                setContentView(R.layout.help_activity_layout_super);
            }
            initUI();
        } else {
            finish();
        }
    }

    private void initUI() {
        // The action bar can be null depending on the theme, so up navigation is only enabled when
        // one exists.
        ActionBar mActionBar = getActionBar();
        if (mActionBar != null) {
            mActionBar.setDisplayHomeAsUpEnabled(true);
        }
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
