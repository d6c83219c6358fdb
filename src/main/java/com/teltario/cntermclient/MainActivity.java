package com.teltario.cntermclient;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;

import com.teltario.cntermclient.account.LogInFragment;
import com.teltario.cntermclient.account.MainFragment;
import com.teltario.cntermclient.utils.Const;
import com.teltario.cntermclient.utils.FileUtil;
import com.teltario.cntermclient.utils.Util;

/**
 * The launcher activity. It shows the login screen while nobody is logged in (no session token,
 * or the user logged out) and the main screen otherwise, asks for the app's permissions, and
 * prepares the app folders and the default ads once storage may be used.
 */
public class MainActivity extends FragmentActivity {
    private static final String LOG_TAG = "CNTerm.MainActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Util.checkPermission(this)) {
            prepareAppFiles();
        }
        // After a configuration change the fragment manager brings the shown screen back itself.
        if (savedInstanceState == null) {
            showScreen();
        }
    }

    /** Chooses the login or the main screen again, after a login, a logout or a token error. */
    public void restartActivity() {
        showScreen();
    }

    private void showScreen() {
        boolean loggedIn = !TextUtils.isEmpty(Util.mSessionToken) && !Util.hasLogout;
        Log.d(LOG_TAG, "showScreen loggedIn = " + loggedIn);
        Fragment screen = loggedIn ? new MainFragment() : new LogInFragment();
        // The handlers that call restartActivity may run after the state was saved.
        getSupportFragmentManager().beginTransaction()
                .replace(android.R.id.content, screen).commitAllowingStateLoss();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
            int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != Const.PERMISSIONS_REQUEST_CODE) {
            return;
        }
        for (int i = 0; i < permissions.length; i++) {
            if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permissions[i])
                    && grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                return;
            }
        }
        prepareAppFiles();
    }

    private void prepareAppFiles() {
        FileUtil.createAppRootDir();
        FileUtil.createAdDir();
        FileUtil.createAttendanceDir();
        FileUtil.createImageLoaderCacheDir();
        FileUtil.copyAdImageToAdDirFromAssets();
    }
}
