/*
 * Checks that every char is a Unicode digit, so an empty string gives true, null throws, and a
 * sign or dot gives false.
 */
package com.teltario.smartservice.libs.utils;

public class StringUtils {
	public static boolean isNumeric(String str) {
		for (int i = str.length(); --i >= 0;) {
			if (!Character.isDigit(str.charAt(i))) {
				return false;
			}
		}
		return true;
	}
}
