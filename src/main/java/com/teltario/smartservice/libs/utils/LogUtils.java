/*
 * Thin wrappers over android.util.Log that write every message under one fixed tag. All five
 * levels check the compile-time DEBUG constant, so setting it to false silences every call.
 */
package com.teltario.smartservice.libs.utils;

import android.util.Log;

public final class LogUtils {

	private static final boolean DEBUG = true;

	private static final String TAG = "ExampleAppService";

	public static void d(String msg) {
		if (DEBUG) {
			Log.d(TAG, msg);
		}
	}

	public static void e(String msg) {
		if (DEBUG) {
			Log.e(TAG, msg);
		}
	}

	public static void i(String msg) {
		if (DEBUG) {
			Log.i(TAG, msg);
		}
	}

	public static void v(String msg) {
		if (DEBUG) {
			Log.v(TAG, msg);
		}
	}

	public static void w(String msg) {
		if (DEBUG) {
			Log.w(TAG, msg);
		}
	}
}
