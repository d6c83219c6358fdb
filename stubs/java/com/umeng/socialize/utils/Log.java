package com.umeng.socialize.utils;

/**
 * Stand-in for the log helper of the Umeng share SDK, which no registry serves: writes to the
 * Android log.
 */
public class Log {
    public static void d(String tag, String msg) {
        android.util.Log.d(tag, msg);
    }
}
