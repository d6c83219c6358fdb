/*
 * Scrambles a string with a fixed key through a byte-wise keystream, then passes the UTF-8 bytes
 * of the result to Base64Encoder.encode. rc4Transform builds a 256-entry permutation from the key
 * and XORs each char with one value drawn from it.
 */
package com.teltario.smartservice.libs.utils;

public class Rc4Utils {
	public static String encryptString(String posts) {
		String str = null;
		try {
			String encred = rc4Transform(posts, "RC4_KEY_PLACEHOLDER");
			byte[] encoded = Base64Encoder.encode(encred.getBytes("UTF-8"));
			str = new String(encoded, "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Returns null when anything in the try throws, including a null input.
		return str;
	}

	private static String rc4Transform(String data, String key) {
		int[] sBox = new int[256];
		// i = the secret key
		byte[] i = new byte[256];
		int j = 0;
		short temp = 0;

		for (short x = 0; x < 256; ++x) {
			sBox[x] = x;
		}

		for (short x = 0; x < 256; ++x) {
			int keyMod = (char) x % key.length();
			i[x] = (byte) key.charAt(keyMod);
		}

		j = 0;
		for (int x = 0; x < 255; ++x) {
			j = (j + sBox[x] + i[x]) % 256;
			temp = (short) sBox[x];
			sBox[x] = sBox[j];
			sBox[j] = temp;
		}

		char[] charArray = data.toCharArray();
		char[] dataCharArray = new char[charArray.length];
		int xrj = 0;
		int nRIntscrambler = 0;
		for (int h = 0; h < charArray.length; h++) {
			xrj = (xrj + 1) % 256;
			nRIntscrambler = (nRIntscrambler + sBox[xrj]) % 256;
			temp = (short) sBox[xrj];
			sBox[xrj] = sBox[nRIntscrambler];
			sBox[nRIntscrambler] = temp;
			int t = (sBox[xrj] + sBox[nRIntscrambler]) % 256;
			// Each keystream value is 0 to 255, so only the low eight bits of each char change.
			// Because XOR undoes itself, passing the output through this method again with the
			// same key restores the input.
			dataCharArray[h] = (char) ((char) sBox[t] ^ charArray[h]);
		}

		return new String(dataCharArray);
	}

}
