/*
 * Runs as a ContentObserver whose notifications are delivered on the given handler. Each onChange
 * reads the first row of the inbox sorted by newest date, looks for a standalone six-digit run in
 * its body, and posts the first such run back to that same handler.
 */
package com.teltario.cntermclient.utils;

import android.app.Activity;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Watches the SMS store. On each change it reads the newest inbox message and, when its body
 * holds a 6-digit code, hands the code to the login handler (message 106).
 */
public class SmsContent extends ContentObserver {
    private static final String LOG_TAG = "CNTerm.SmsContent";
    /**
     * The lookarounds reject longer digit runs: "code 123456." matches, but "1234567" does not.
     */
    private static final Pattern CODE = Pattern.compile("(?<!\\d)\\d{6}(?!\\d)");

    private final Handler mHandler;
    private final Activity mActivity;

    public SmsContent(Handler handler, Activity activity) {
        super(handler);
        mHandler = handler;
        mActivity = activity;
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        String body = null;
        Cursor cursor = null;
        try {
            cursor = mActivity.getContentResolver().query(Uri.parse("content://sms/inbox"),
                    new String[]{"_id", "address", "body", "date"}, null, null, "date desc");
            if (cursor != null && cursor.moveToFirst()) {
                body = cursor.getString(cursor.getColumnIndex("body"));
            }
        } catch (SecurityException e) {
            // Without SMS read permission the query throws; body stays null and no message is
            // sent.
            Log.d(LOG_TAG, "no permission to read SMS: " + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        if (body != null) {
            Matcher m = CODE.matcher(body);
            // When the body holds several six-digit runs, only the first is sent.
            if (m.find()) {
                mHandler.obtainMessage(Const.MSG_READ_DYNAMIC_PWD, m.group()).sendToTarget();
            }
        }
    }
}
