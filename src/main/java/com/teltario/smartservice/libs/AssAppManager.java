package com.teltario.smartservice.libs;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.teltario.cntermclient.utils.MD5;
import com.teltario.smartservice.libs.utils.ApiRequest;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

/** The service's app requests. */
public class AssAppManager {
	private static final String APP_CHECK_URL = "https://api.portal.example/zenlife_origin/app/check";
	private static final String SIGNATURE_METHOD = "MD5";
	private static final String SIGN_VER = "1.0";

	/**
	 * Asks for the newest version of the app named by versionTag ("name_version"). The answer
	 * {code, msg} goes to the listener (code 0: msg is the newest version), a failed request to
	 * the error listener. The signature is the MD5 of the body followed by the nonce.
	 */
	public static void appCheck(String versionTag,
			final AssResponse.Listener<JSONObject> listener,
			final AssResponse.ErrorListener errorListener) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("version", versionTag);
		String nonce = UUID.randomUUID().toString();
		String signature = MD5.MD5_32(ApiRequest.toJsonString(params) + nonce);
		ApiRequest.sendPostWithParamsAndExtra(APP_CHECK_URL, params,
				SIGNATURE_METHOD, SIGN_VER, nonce, signature,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						listener.onResponse(response);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						errorListener.onErrorResponse(error);
					}
				});
	}
}
