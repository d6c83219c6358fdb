/*
 * Checks the server for a newer client build and starts its download. check() runs
 * getCloudApkVersion on a new thread, which asks AssAppManager.appCheck about "CNTermClient_" plus
 * the installed version. A successful reply hands its download URL to checkSSURL, which probes
 * that URL on another thread and calls onApkShoudUpgrade only for a direct 200 response larger
 * than minSize. downloadApk is called separately and starts a DownloadThread that is given the
 * same listener, and the listener calls from checkSSURL arrive on that background thread rather
 * than the UI thread.
 */
package com.teltario.cntermclient.apkupdate;

import android.content.Context;
import android.util.Log;

import com.teltario.cntermclient.utils.Util;
import com.teltario.smartservice.libs.AssAppManager;
import com.teltario.smartservice.libs.AssResponse;
import com.teltario.smartservice.libs.model.AppCheckVersionModel;
import com.teltario.smartservice.libs.utils.JsonUtils;
import com.google.gson.reflect.TypeToken;

import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONObject;

public class ApkChecker{
    public static final String LOG_TAG = "CNTerm.ApkChecker";
    private Context mContext;
    private CheckerListener mListener = null;
    /**
     * Lower bound in bytes, 2 * 1024 * 1024 = 2,097,152; the probed file must be strictly larger
     * before an upgrade is offered.
     */
    public static final long minSize = 2 * 1024 * 1024; //2M
    /**
     * Holds the most recent download thread; downloadApk checks it so it does not start a second
     * download while one is alive.
     */
    public DownloadThread mDownloadApkThread;
 
    /**
     * checkSSURL calls onApkShoudUpgrade from its worker thread, and the same listener object is
     * handed to each DownloadThread.
     */
    public interface CheckerListener {
        public void onApkShoudUpgrade(String downloadUrl);
        public void onApkDownloadFinish();
        public void onDownloadException();
    }

    public ApkChecker(Context context, CheckerListener listener) {
        this.mContext = context;
        this.mListener = listener;
    }

    /**
     * Returns at once; each call starts its own thread for the version query, so repeated calls
     * start independent checks.
     */
    public void check() {
        Log.d(LOG_TAG, "ApkChecker start to check!");

        new Thread(new Runnable(){
            @Override
            public void run() {
                getCloudApkVersion();
            }
        }).start();
    }

    public DownloadThread getDownloadApkThread() {
        return mDownloadApkThread;
    }

    public void getCloudApkVersion(){
        Log.d(LOG_TAG,"getCloudApkVersion");
        String appVersion = Util.getAppVersion(mContext);
        // The server is asked with "CNTermClient_" plus the installed version; a failed reply or
        // an error is only logged, so the listener hears nothing in those cases.
        AssAppManager.appCheck("CNTermClient_" + appVersion,
                new AssResponse.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject result) {

                        JsonUtils<AppCheckVersionModel> jsonUtils = new JsonUtils<AppCheckVersionModel>(result,new TypeToken<AppCheckVersionModel>(){});
                        if(jsonUtils.isSuccess()){
                            AppCheckVersionModel tempAppCheckVersionModel = jsonUtils.getResult();
                            String downloadUrl = tempAppCheckVersionModel.getDownloadUrl();
                            Log.d(LOG_TAG,"appCheck : downloadUrl="+downloadUrl);
                            Log.d(LOG_TAG,"appCheck : name="+tempAppCheckVersionModel.getName()+",changeLog="+tempAppCheckVersionModel.getChangeLog());
                            // checkSSURL starts its own thread, so the network probe does not run
                            // on whatever thread delivers this reply.
                            checkSSURL(downloadUrl);
                        }else{
                            Log.d(LOG_TAG,"appCheck : code="+jsonUtils.getCode()+",msg="+jsonUtils.getMsg());
                        }
                    }
                }, new AssResponse.ErrorListener() {
                    @Override
                    public void onErrorResponse(Exception error) {
                        Log.d(LOG_TAG,"appCheck : Exception="+error.toString());
                    }
                });
    }

    public void checkSSURL(final String ssUrl){
        new Thread(new Runnable(){
            @Override
            public void run(){
                HttpURLConnection connection = null;
                try {
                    URL url = new URL(ssUrl);
                    connection = (HttpURLConnection) url.openConnection();
                    connection.setRequestMethod("GET");
                    connection.setConnectTimeout(5000);
                    connection.setReadTimeout(5000);
                    // Redirects are not followed, so a 3xx answer reports its own code and fails
                    // the 200 check below.
                    connection.setInstanceFollowRedirects(false);
                    Log.d(LOG_TAG, "checkSSURL() address: " + ssUrl);
                    Log.d(LOG_TAG, "checkSSURL() ResponseCode: "+ connection.getResponseCode());

                    // getContentLength gives -1 when the length is unknown, which also fails the
                    // size check, so a file of unknown size is never offered.
                    long filesize = connection.getContentLength();
                    Log.d(LOG_TAG, "checkSSURL() filesize: " + filesize);
                    // Example: a 200 reply of 3,000,000 bytes passes; one of exactly 2,097,152
                    // bytes does not, because the test is strict.
                    if(connection.getResponseCode() == HttpURLConnection.HTTP_OK && filesize > minSize){
                        mListener.onApkShoudUpgrade(ssUrl);
                    }
                } catch (MalformedURLException e) {
                    Log.d(LOG_TAG, "checkSSURL() MalformedURLException: " + e);
                } catch (Exception e) {
                    Log.d(LOG_TAG, "checkSSURL() Exception: " + e);
                } finally {
                    // Runs on success and on every caught exception, so the connection is closed
                    // on every path.
                    if (connection != null) connection.disconnect();
                }
            }
        }).start();
    }
    /**
     * A malformed URL is logged and nothing is started. A download that is still running is left to
     * finish; otherwise a new thread object is created and started.
     */
    public void downloadApk(String downloadUrl){
        Log.d(LOG_TAG, "downloadApk url = " + downloadUrl);
        URL url = null;
        try {
            url = new URL(downloadUrl);
        } catch (MalformedURLException e) {
            Log.d(LOG_TAG,"MalformedURLException: "+e.toString());
        }
        if (url != null) {
            if(mDownloadApkThread==null || !mDownloadApkThread.isAlive()){
                // A fixed file name is passed, so every download is given the same name.
                mDownloadApkThread = new DownloadThread(mContext,url,"CNTermClient.apk",mListener);
                mDownloadApkThread.start();
            }
        }

    }
}
