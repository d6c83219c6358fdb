package com.teltario.smartservice.libs;

import java.util.HashMap;
import java.util.Map;

public class CommonHeaders {
	/**
	 * The headers of a service request: how it is signed (method, version, nonce) and its
	 * signature. A value not given (null) is left out.
	 */
	public static Map<String, String> buildHeaders(String signatureMethod,
			String signVer, String signNonce, String signature) {
		Map<String, String> headers = new HashMap<String, String>();
		headers.put("Accept", "application/json");
		String[][] signing = { { "X-Signature-Method", signatureMethod },
				{ "X-Signature-Version", signVer },
				{ "X-Signature-Nonce", signNonce },
				{ "X-Signature", signature } };
		for (String[] header : signing) {
			if (header[1] != null) {
				headers.put(header[0], header[1]);
			}
		}
		return headers;
	}
}
