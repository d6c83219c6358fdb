package com.teltario.smartservice.libs;

/** The callbacks of the service's requests: the answer, or the error that ended the request. */
public class AssResponse {

	public interface Listener<T> {
		void onResponse(T response);
	}

	public interface ErrorListener {
		void onErrorResponse(Exception error);
	}
}
