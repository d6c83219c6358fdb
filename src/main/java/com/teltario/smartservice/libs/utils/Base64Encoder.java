package com.teltario.smartservice.libs.utils;

import android.util.Base64;

/** Plain Base64 (RFC 2045 alphabet), written on one line. */
public class Base64Encoder {
	public static byte[] encode(byte[] data) {
		return Base64.encode(data, Base64.NO_WRAP);
	}
}
