/*
 * Process-wide singleton that lazily creates one Volley request queue from a stored context and
 * tags each request before queueing it. setContext must be called before the first addRequest or
 * getRequestQueue, or the null context throws.
 */
package com.teltario.smartservice.libs.utils;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

public class RequestManager {
	private static RequestManager instance;
	private RequestQueue requestQueue;
	private static final String tag = "Volley";
	private Context context;

	public static synchronized RequestManager getInstance() {
		if (instance == null) {
			instance = new RequestManager();
		}
		return instance;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public <T> void addRequest(Request<T> request) {
		request.setTag(tag);
		// Reinstalls the default HTTPS socket factory before every request is queued.
		TrustAllManager.installDefaultTrust();
		getRequestQueue().add(request);
	}

	public RequestQueue getRequestQueue() {
		if (requestQueue == null) {
			requestQueue = Volley.newRequestQueue(context.getApplicationContext());
		}
		return requestQueue;
	}
}
