/*
 * Appends a byte array plus a CRLF line break to a named file in the app's private storage,
 * creating the file if needed, so repeated calls store one record per line. Errors are printed and
 * then ignored.
 */
package com.teltario.smartservice.libs.utils;

import android.content.Context;

import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtils {
	public static void saveToFile(Context c, String name, byte[] data) {
		FileOutputStream out = null;
		try {
			out = c.openFileOutput(name, Context.MODE_PRIVATE
					| Context.MODE_APPEND);
			out.write(data);
			out.write("\r\n".getBytes());
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
