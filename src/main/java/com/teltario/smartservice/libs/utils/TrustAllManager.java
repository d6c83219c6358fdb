/*
 * Builds a TLS SSLContext from the platform's default trust managers and sets it as the default
 * socket factory for HttpsURLConnection. The trust managers are looked up once and cached in a
 * static field, while a fresh SSLContext is built on every call. The class also implements
 * X509TrustManager, but installDefaultTrust never creates or uses an instance of it.
 */
package com.teltario.smartservice.libs.utils;

import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class TrustAllManager implements X509TrustManager {
	private static final X509Certificate[] emptyIssuers = new X509Certificate[0];
	private static TrustManager[] trustManagers;

	public static void installDefaultTrust() {
		if (trustManagers == null) {
			try {
				TrustManagerFactory tmf = TrustManagerFactory
						.getInstance(TrustManagerFactory.getDefaultAlgorithm());
				// A null KeyStore makes the factory use the system's default set of trusted
				// certificates.
				tmf.init((KeyStore) null);
				trustManagers = tmf.getTrustManagers();
			} catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
			} catch (KeyStoreException e) {
				e.printStackTrace();
			}
		}

		SSLContext sslContext = null;
		try {
			sslContext = SSLContext.getInstance("TLS");
			sslContext.init(null, trustManagers, new SecureRandom());
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (KeyManagementException e) {
			e.printStackTrace();
		}
		// Replaces the process-wide default, so it affects every HttpsURLConnection opened
		// afterwards that has no socket factory of its own.
		HttpsURLConnection.setDefaultSSLSocketFactory(sslContext
				.getSocketFactory());
	}

	@Override
	public void checkClientTrusted(X509Certificate[] chain, String authType) {
	}

	@Override
	public void checkServerTrusted(X509Certificate[] chain, String authType) {
	}

	@Override
	public X509Certificate[] getAcceptedIssuers() {
		return emptyIssuers;
	}
}
