/*
 * Builds Volley JSON requests whose raw body and signing headers come from the caller, and queues
 * them on the shared RequestManager. Each send helper funnels into sendRequest, which calls
 * createJsonRequest and adds the result to the queue; responses come back through the given Volley
 * listeners. The map-based helpers first turn the map into JSON text with toJsonString.
 */
package com.teltario.smartservice.libs.utils;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

import com.teltario.smartservice.libs.CommonHeaders;

import java.util.Collections;
import java.util.Map;
import java.util.Map.Entry;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiRequest {
	/**
	 * Fetched once when the class loads. The RequestManager must have its context set before the
	 * first send, because it creates its queue lazily from that context.
	 */
	private static RequestManager requestManager = RequestManager.getInstance();

	/**
	 * Returns null for a null or empty map, which means no body is sent; otherwise each entry
	 * becomes a string member, so {a=1} gives {"a":"1"}. A JSONException also ends in null.
	 */
	public static String toJsonString(Map<String, String> params) {
		JSONObject o = new JSONObject();
		if (params != null && !params.isEmpty()) {
			try {
				for (Entry<String, String> entry : params.entrySet()) {
					o.put(entry.getKey(), entry.getValue());
				}
				return o.toString();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	public static void sendRequest(final int method, final String url,
			final String body, final String signatureMethod,
			final String signVer, final String signNonce,
			final String signature,
			final Response.Listener<JSONObject> reponse,
			final Response.ErrorListener error) {
		JsonObjectRequest request = createJsonRequest(method, url, body,
				signatureMethod, signVer, signNonce, signature, reponse, error);
		requestManager.addRequest(request);
	}

	public static void sendPost(final String url, final String body,
			final String signatureMethod, final String signVer,
			final String signNonce,
			final Response.Listener<JSONObject> reponse,
			final Response.ErrorListener error) {
		// POST without a signature: the signature argument is passed on as null.
		sendRequest(Method.POST, url, body, signatureMethod, signVer, signNonce,
				null, reponse, error);
	}

	public static void sendPostWithParams(final String url,
			final Map<String, String> params, final String signatureMethod,
			final String signVer, final String signNonce,
			final Response.Listener<JSONObject> reponse,
			final Response.ErrorListener error) {
		sendRequest(Method.POST, url, toJsonString(params), signatureMethod,
				signVer, signNonce, null, reponse, error);
	}

	public static void sendPostWithParamsAndExtra(final String url,
			final Map<String, String> params, final String signatureMethod,
			final String signVer, final String signNonce,
			final String signature,
			final Response.Listener<JSONObject> reponse,
			final Response.ErrorListener error) {
		sendRequest(Method.POST, url, toJsonString(params), signatureMethod,
				signVer, signNonce, signature, reponse, error);
	}

	private static JsonObjectRequest createJsonRequest(final int method,
			final String url, final String body,
			final String signatureMethod, final String signVer,
			final String signNonce, final String signature,
			Response.Listener<JSONObject> reponse,
			Response.ErrorListener error) {
		// The JSONObject given to the constructor is only a placeholder, null for GET and empty
		// otherwise, because the overridden getBody below supplies the bytes actually sent.
		JsonObjectRequest request = new JsonObjectRequest(method, url,
				(method == Method.GET) ? null : new JSONObject(
						Collections.emptyMap()),
				reponse, error) {
			@Override
			public byte[] getBody() {
				// Only PUT and POST carry the caller's body, encoded with the platform default
				// charset; any other method, or a null body, sends none.
				if (body != null && (method == Method.PUT || method == Method.POST)) {
					return body.getBytes();
				}
				return null;
			}

			@Override
			public Map<String, String> getHeaders() {
				return CommonHeaders.buildHeaders(signatureMethod, signVer,
						signNonce, signature);
			}
		};
		return request;
	}
}
