package com.umeng.socialize;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

/**
 * Stand-in for the share entry point of the Umeng share SDK, which no registry serves. A share
 * hands the text or link to the platform's app through Android's ACTION_SEND (started for a
 * result) and reports to the listener: onStart at once, then onResult when the app answers
 * RESULT_OK, onCancel for any other answer, onError when the platform's app is not installed.
 * WeChat may also answer through the app's WXEntryActivity (see WXCallbackActivity).
 */
public class UMShareAPI {
    /** Request code of the share activity; its result must be passed to onActivityResult. */
    public static final int REQUEST_CODE = 10103;
    /** Result codes: done, error, cancelled by the user (WeChat's codes; others are errors). */
    static final int RESULT_DONE = 0;
    static final int RESULT_ERROR = -1;
    static final int RESULT_USER_CANCEL = -2;

    private static UMShareAPI sInstance;

    private SHARE_MEDIA mPendingPlatform;
    private UMShareListener mPendingListener;

    private UMShareAPI() {
    }

    public static synchronized UMShareAPI get(Context context) {
        if (sInstance == null) {
            sInstance = new UMShareAPI();
        }
        return sInstance;
    }

    void share(Activity activity, SHARE_MEDIA platform, String text, UMWeb web,
            UMShareListener listener) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        if (web != null) {
            intent.putExtra(Intent.EXTRA_SUBJECT, web.getTitle());
            String description = web.getDescription();
            text = description == null || description.isEmpty()
                    ? web.getUrl() : description + "\n" + web.getUrl();
        }
        intent.putExtra(Intent.EXTRA_TEXT, text);
        if (platform != null && platform.getPackageName() != null) {
            intent.setPackage(platform.getPackageName());
        }
        if (listener != null) {
            listener.onStart(platform);
        }
        try {
            mPendingPlatform = platform;
            mPendingListener = listener;
            activity.startActivityForResult(intent, REQUEST_CODE);
        } catch (ActivityNotFoundException e) {
            report(RESULT_ERROR, platform + " app is not installed");
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE) {
            report(resultCode == Activity.RESULT_OK ? RESULT_DONE : RESULT_USER_CANCEL, null);
        }
    }

    /** WeChat's answer to a WeChat share. */
    public void onWeixinResult(int errCode, String errStr) {
        if (mPendingPlatform == SHARE_MEDIA.WEIXIN || mPendingPlatform == SHARE_MEDIA.WEIXIN_CIRCLE) {
            report(errCode, errStr);
        }
    }

    private void report(int code, String error) {
        SHARE_MEDIA platform = mPendingPlatform;
        UMShareListener listener = mPendingListener;
        mPendingPlatform = null;
        mPendingListener = null;
        if (listener == null) {
            return;
        }
        if (code == RESULT_DONE) {
            listener.onResult(platform);
        } else if (code == RESULT_USER_CANCEL) {
            listener.onCancel(platform);
        } else {
            listener.onError(platform, new Throwable(error));
        }
    }
}
