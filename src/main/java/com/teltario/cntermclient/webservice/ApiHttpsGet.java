/*
 * Performs HTTPS GET requests and returns the response body as a stream; testSSLRequest instead
 * reads the body into a logged string. Each request first installs, as the process-wide default, a
 * fresh TLS socket factory built from the platform's default trust managers. It then opens the
 * connection with a 15 s connect timeout and a 60 s read timeout. The last HTTP status goes into a
 * static field that getResponseCode reads, so it must be read right after the call, and concurrent
 * calls overwrite it.
 */
package com.teltario.cntermclient.webservice;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Iterator;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

public class ApiHttpsGet {

	private static final String LOG_TAG = ApiConst.LOG_TAG + "HttpsGet";
	private static final String CLIENT_AGREEMENT = "TLS";

	/**
	 * 0 means no status yet. It is reset at the start of each request, so it stays 0 if the
	 * connection fails before any reply.
	 */
	private static int responseCode = 0;

	public static int getResponseCode() {
		return responseCode;
	}

	public static InputStream getInputStreamFromUrl(String servUrl) throws Exception {
		Log.d(LOG_TAG, servUrl);
		responseCode = 0;
		InputStream inputStream = null;

		installDefaultTrust();
		URL url = new URL(servUrl);
		HttpsURLConnection httpsConn = (HttpsURLConnection) url.openConnection();
		httpsConn.setConnectTimeout(15000);
		httpsConn.setReadTimeout(60000);
		httpsConn.setDoInput(true);
		httpsConn.setRequestMethod("GET");
		httpsConn.setRequestProperty("Content-type", "text/xml; charset=utf-8");
		// Reading the status code sends the request; a network failure throws here and leaves
		// responseCode at 0.
		responseCode = httpsConn.getResponseCode();
		Log.d(LOG_TAG, "Response: " + responseCode + ", Message: " + httpsConn.getResponseMessage());
		// A non-200 reply still returns a stream, the error body, which may be null if the server
		// sent none.
		if (httpsConn.getResponseCode() == HttpURLConnection.HTTP_OK) {
			inputStream = httpsConn.getInputStream();
		} else {
			inputStream = httpsConn.getErrorStream();
		}

		// The caller owns the stream and must close it; the connection is not disconnected here.
		return inputStream;
	}

	public static InputStream getInputStreamFromUrl(String servUrl, HashMap<String, String> headerParams)
			throws Exception {
		Log.d(LOG_TAG, servUrl);
		responseCode = 0;
		InputStream inputStream = null;

		installDefaultTrust();
		URL url = new URL(servUrl);
		HttpsURLConnection httpsConn = (HttpsURLConnection) url.openConnection();
		httpsConn.setConnectTimeout(15000);
		httpsConn.setReadTimeout(60000);
		httpsConn.setDoInput(true);
		httpsConn.setRequestMethod("GET");
		// Only the given headers are sent, with no default Content-type. headerParams must not be
		// null; an empty map adds no headers.
		Iterator headerIte = headerParams.keySet().iterator();
		while (headerIte.hasNext()) {
			String key = (String) headerIte.next();
			httpsConn.setRequestProperty(key, headerParams.get(key));
		}
		responseCode = httpsConn.getResponseCode();
		Log.d(LOG_TAG, "Response: " + responseCode + ", Message: " + httpsConn.getResponseMessage());
		if (httpsConn.getResponseCode() == HttpURLConnection.HTTP_OK) {
			inputStream = httpsConn.getInputStream();
		} else {
			inputStream = httpsConn.getErrorStream();
		}

		return inputStream;
	}

	private static void installDefaultTrust() {
		// Install a TLS socket factory backed by the platform's default trust managers
		try {
			SSLContext sc = SSLContext.getInstance(CLIENT_AGREEMENT);
			// Null key and trust managers make init use the platform defaults. A failure is only
			// printed, and the previous default factory stays in place.
			sc.init(null, null, new SecureRandom());
			HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads the whole reply into a string through ApiHttpsPost and logs it with the status. It
	 * returns null on any exception instead of throwing.
	 */
	public static String testSSLRequest(String servHttpsAddr) throws Exception {
		String response = null;
		InputStream inputStream = null;
		HttpsURLConnection httpsConn = null;

		try {
			URL url = new URL(servHttpsAddr);
			installDefaultTrust();
			httpsConn = (HttpsURLConnection) url.openConnection();
			httpsConn.setConnectTimeout(15000);
			httpsConn.setReadTimeout(60000);
			httpsConn.setDoInput(true);
			httpsConn.setRequestMethod("GET");
			httpsConn.setRequestProperty("Content-type", "text/xml; charset=utf-8");

			// Get the response
			if (httpsConn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				inputStream = new BufferedInputStream(httpsConn.getInputStream());
			} else {
				inputStream = new BufferedInputStream(httpsConn.getErrorStream());
			}
			response = ApiHttpsPost.getStringFromInputStream(inputStream);
			Log.d(LOG_TAG, httpsConn.getResponseCode() + " response: " + response);
			inputStream.close();
		} catch (MalformedURLException e) {
			Log.e(LOG_TAG, "(testSSLRequest) MalformedURLException: " + e);
		} catch (ProtocolException e) {
			Log.e(LOG_TAG, "(testSSLRequest) ProtocolException: " + e);
		} catch (IOException e) {
			Log.e(LOG_TAG, "(testSSLRequest) IOException: " + e);
		} catch (Exception e) {
			Log.e(LOG_TAG, "(testSSLRequest) Exception: " + e);
		} finally {
			// Runs even after an exception, so the connection is always released.
			if (httpsConn != null) {
				httpsConn.disconnect();
			}
		}

		return response;
	}

}
