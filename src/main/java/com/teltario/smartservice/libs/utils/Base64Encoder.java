package com.teltario.smartservice.libs.utils;

import android.util.Base64;

/** Plain Base64 (RFC 2045 alphabet, line breaks allowed). */
public class Base64Encoder {
	public static byte[] decode(byte[] data) {
		return Base64.decode(data, Base64.DEFAULT);
	}
}
