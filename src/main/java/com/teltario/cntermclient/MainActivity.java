package com.teltario.cntermclient;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;

import com.teltario.cntermclient.account.LogInFragment;
import com.teltario.cntermclient.account.MainFragment;
import com.teltario.cntermclient.apkupdate.ApkChecker;
import com.teltario.cntermclient.utils.Const;
import com.teltario.cntermclient.utils.FileUtil;
import com.teltario.cntermclient.utils.Util;
import com.teltario.cntermclient.utils.ViewUtils;

import java.io.File;

/**
 * The launcher activity. It shows the login screen while nobody is logged in (no session token,
 * or the user logged out) and the main screen otherwise, asks for the app's permissions, and
 * prepares the app folders and the default ads once storage may be used. At its start it asks
 * the server for a newer version of the app, offers its download and hands it to the installer.
 */
public class MainActivity extends FragmentActivity implements ApkChecker.CheckerListener {
    private static final String LOG_TAG = "CNTerm.MainActivity";
    private ApkChecker mApkChecker = new ApkChecker(this, this);
    private Dialog mUpgradeDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Util.checkPermission(this)) {
            prepareAppFiles();
        }
        // After a configuration change the fragment manager brings the shown screen back itself.
        if (savedInstanceState == null) {
            showScreen();
            mApkChecker.check();
        }
    }

    @Override
    public void onApkShoudUpgrade(final String downloadUrl) {
        runOnUiThread(() -> mUpgradeDialog = ViewUtils.showAlertDialog(this,
                getString(R.string.apk_upgrade_title), getString(R.string.apk_upgrade_message),
                null, null, v -> {
                    mUpgradeDialog.dismiss();
                    mApkChecker.downloadApk(downloadUrl);
                }));
    }

    /** Hands the downloaded APK to the package installer. */
    @Override
    public void onApkDownloadFinish() {
        File apk = new File(Util.getAppRootPath(), Const.APK_FILE_NAME);
        Intent install = new Intent(Intent.ACTION_VIEW).setDataAndType(
                FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", apk),
                "application/vnd.android.package-archive")
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        runOnUiThread(() -> startActivity(install));
    }

    @Override
    public void onDownloadException() {
        runOnUiThread(() -> ViewUtils.showToast(this, getString(R.string.apk_download_failed),
                true, true));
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
