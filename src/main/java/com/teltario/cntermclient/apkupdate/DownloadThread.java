package com.teltario.cntermclient.apkupdate;

import android.content.Context;
import android.util.Log;

import com.teltario.cntermclient.utils.FileUtil;
import com.teltario.cntermclient.utils.Util;

import java.net.URL;

/**
 * Downloads the APK into the app's folder (Util.getAppRootPath()) under the given file name, then
 * tells the listener: onApkDownloadFinish, or onDownloadException when the download failed. The
 * folder comes from the app's context, so context is not kept.
 */
public class DownloadThread extends Thread {
    public static final String LOG_TAG = "CNTerm.DownloadThread";
    private URL mUrl;
    private String mFileName;
    private ApkChecker.CheckerListener mListener;

    public DownloadThread(Context context, URL url, String fileName,
            ApkChecker.CheckerListener listener) {
        this.mUrl = url;
        this.mFileName = fileName;
        this.mListener = listener;
    }

    @Override
    public void run() {
        try {
            FileUtil.urlToFileNew(mUrl.toString(), Util.getAppRootPath(), mFileName);
            mListener.onApkDownloadFinish();
        } catch (Exception e) {
            Log.d(LOG_TAG, "download " + mUrl + " failed: " + e);
            mListener.onDownloadException();
        }
    }
}
