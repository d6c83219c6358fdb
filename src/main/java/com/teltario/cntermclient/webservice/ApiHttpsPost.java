/*
 * Sends HTTPS POST requests with caller-supplied headers and a UTF-8 body and returns the response
 * stream. It also reads such a stream into text and checks that an address uses https. Before
 * opening each connection, the request methods call installDefaultTrust, which replaces the
 * process-wide default SSLSocketFactory with one built on the platform's default trust store. They
 * then set PLATFORM_VERIFIER, which defers host name checks to whatever default HostnameVerifier
 * is current. The last status is kept in one static field that each call overwrites and
 * getResponseCode reads. PlatformX509TrustManager.usePlatformSSL installs its own default factory,
 * but the next installDefaultTrust call replaces it.
 */
package com.teltario.cntermclient.webservice;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.security.GeneralSecurityException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.Iterator;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class ApiHttpsPost {

    private static final String LOG_TAG = "CNTerm.HttpsPost";
    private final static String CLIENT_AGREEMENT = "TLS";// 指定TLS为传输层

    /**
     * Status of the latest request from either getInputStreamFromUrl overload, shared by all
     * callers, so concurrent requests overwrite each other's value.
     */
    private static int mResonseCode;

    public static int getResponseCode() {
        return mResonseCode;
    }

    /**
     * Returns the 200 response stream, or for any other status the error stream, which may be null
     * when the server sent no body; the caller must close it. Timeouts are fixed at 15 s to
     * connect and 60 s per read, and URL, network and TLS errors propagate to the caller.
     */
    public static InputStream getInputStreamFromUrl(String url,
            HashMap<String, String> headerParams, String body) throws Exception {

        // The whole URL is logged, whatever its length.
        Log.d(LOG_TAG, url + body);

        // Reset first so that a failure before a status arrives leaves getResponseCode at 0, not
        // the previous request's code.
        mResonseCode = 0;

        // ssl更新检查
        installDefaultTrust();

        // Must follow installDefaultTrust: a new HttpsURLConnection picks up the default socket factory
        // when it is created.
        URL httpsUrl = new URL(url);
        HttpsURLConnection conn = (HttpsURLConnection) httpsUrl.openConnection();

        // ssl更新检查
        conn.setHostnameVerifier(PLATFORM_VERIFIER);

        conn.setConnectTimeout(15000);
        conn.setReadTimeout(60000);
        conn.setDoInput(true);
        conn.setRequestMethod("POST");

        // 可以设置一些属性
        Iterator<String> headerIte = headerParams.keySet().iterator();
        // A null headerParams throws NullPointerException here; headers are set in HashMap order,
        // which is undefined.
        while (headerIte.hasNext()) {
            String currentKey = headerIte.next();
            conn.setRequestProperty(currentKey, headerParams.get(currentKey));
        }

        conn.setDoOutput(true); // 萬欲設置Body, 此行至關重要
        byte[] entity = body.getBytes("UTF-8");// 得到Body字節碼
        conn.getOutputStream().write(entity); // 寫入Body

        mResonseCode = conn.getResponseCode();

        Log.d(LOG_TAG,
                "Response: " + mResonseCode + ", Message: "
                        + conn.getResponseMessage());

        InputStream in;

        // Only exactly 200 counts as success, so a 201 or 204 also returns getErrorStream.
        if (conn.getResponseCode() == 200) {
            in = conn.getInputStream();
        } else {
            in = conn.getErrorStream();
        }

        return in;
    }


    /**
     * Same request as the overload above, but timeout is used in milliseconds for both connecting
     * and each read, and the body is not logged.
     */
    public static InputStream getInputStreamFromUrl(String url,
                                                    HashMap<String, String> headerParams, String body,int timeout) throws Exception {

        Log.d(LOG_TAG, url + " timeout:" + timeout);

        mResonseCode = 0;

        // ssl更新检查
        installDefaultTrust();

        URL httpsUrl = new URL(url);
        HttpsURLConnection conn = (HttpsURLConnection) httpsUrl.openConnection();

        // ssl更新检查
        conn.setHostnameVerifier(PLATFORM_VERIFIER);

        // A timeout of 0 means no limit, and a negative timeout throws IllegalArgumentException.
        conn.setConnectTimeout(timeout);
        conn.setReadTimeout(timeout);
        conn.setDoInput(true);
        conn.setRequestMethod("POST");

        // 可以设置一些属性
        Iterator<String> headerIte = headerParams.keySet().iterator();
        while (headerIte.hasNext()) {
            String currentKey = headerIte.next();
            conn.setRequestProperty(currentKey, headerParams.get(currentKey));
        }

        conn.setDoOutput(true); // 萬欲設置Body, 此行至關重要
        byte[] entity = body.getBytes("UTF-8");// 得到Body字節碼
        conn.getOutputStream().write(entity); // 寫入Body

        mResonseCode = conn.getResponseCode();

        Log.d(LOG_TAG,
                "Response: " + mResonseCode + ", Message:"
                        + conn.getResponseMessage());

        InputStream in;
        if (conn.getResponseCode() == 200) {
            in = conn.getInputStream();
        } else {
            in = conn.getErrorStream();
        }

        return in;
    }



    /**
     * Reads the stream line by line in the platform default charset, joins the lines with \n and
     * trims the result, so "a\r\nb\n" becomes "a\nb". The stream is closed in finally; a read
     * error is printed and the text read so far is returned. A null stream makes is.close() throw
     * NullPointerException to the caller.
     */
    public static String getStringFromInputStream(InputStream is) {
        StringBuilder sb = null;

        BufferedReader br = null;
        try {
            sb = new StringBuilder();
            br = new BufferedReader(new InputStreamReader(is));
            String line;

            while ((line = br.readLine()) != null) {
                sb.append(line).append("\n");
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (br != null) {
                    br.close();
                }
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return (sb == null) ? null : sb.toString().trim();
    }

    // Host名检查交给当前默认的HostnameVerifier
    static final HostnameVerifier PLATFORM_VERIFIER = new HostnameVerifier() {
        @Override
        public boolean verify(String hostname, SSLSession session) {
            // The default is looked up on each check, so a verifier installed later, such as the
            // wrapper from usePlatformSSL, applies to connections already holding this one.
            return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
        }
    };

    /**
     * Passing null trust managers makes the TLS context use the platform's default trust store.
     * Its factory becomes the default for every HttpsURLConnection opened afterwards in the
     * process, replacing any factory set by usePlatformSSL. Failures are only printed and leave
     * the previous default in place.
     */
    public static void installDefaultTrust() {
        // Install the platform trust managers as the default
        try {
            SSLContext sc = SSLContext.getInstance(CLIENT_AGREEMENT);
            sc.init(null, null, new java.security.SecureRandom());
            HttpsURLConnection
                    .setDefaultSSLSocketFactory(sc.getSocketFactory());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 证书检查交给系统默认的X509TrustManager
    public static class PlatformX509TrustManager implements
            javax.net.ssl.X509TrustManager {
        /**
         * Created on the first usePlatformSSL call and reused by every context built after it.
         */
        private static TrustManager[] trustManagers;
        private static final X509Certificate[] _AcceptedIssuers = new X509Certificate[]{};

        /**
         * Each call builds a new TrustManagerFactory with a null KeyStore, which means the system
         * trust store, and returns its first X509TrustManager. Security errors, or a factory with
         * no X509 manager, become CertificateException, so the chain is rejected.
         */
        private static X509TrustManager platformTrustManager() throws CertificateException {
            try {
                TrustManagerFactory factory = TrustManagerFactory
                        .getInstance(TrustManagerFactory.getDefaultAlgorithm());
                factory.init((KeyStore) null);
                for (TrustManager manager : factory.getTrustManagers()) {
                    if (manager instanceof X509TrustManager) {
                        return (X509TrustManager) manager;
                    }
                }
            } catch (GeneralSecurityException e) {
                throw new CertificateException(e);
            }
            throw new CertificateException("No platform X509TrustManager");
        }

        @Override
        public void checkClientTrusted(
                X509Certificate[] chain, String authType)
                throws CertificateException {
            platformTrustManager().checkClientTrusted(chain, authType);
        }

        @Override
        public void checkServerTrusted(
                X509Certificate[] chain, String authType)
                throws CertificateException {
            platformTrustManager().checkServerTrusted(chain, authType);
        }

        public boolean isClientTrusted(X509Certificate[] chain) {
            return (true);
        }

        public boolean isServerTrusted(X509Certificate[] chain) {
            return (true);
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return (_AcceptedIssuers);
        }

        /**
         * Installs, process-wide, a wrapper around the current default HostnameVerifier and a
         * default TLS socket factory that trusts through PlatformX509TrustManager. A later
         * installDefaultTrust call, made by each request method here, replaces this factory.
         * Errors are printed and leave the old factory in place.
         */
        public static void usePlatformSSL() {

            // Captured before the default is replaced, because reading the default inside verify
            // would reach this wrapper and recurse.
            final HostnameVerifier platformVerifier = HttpsURLConnection.getDefaultHostnameVerifier();
            HttpsURLConnection.setDefaultHostnameVerifier(new HostnameVerifier() {
                @Override
                public boolean verify(String hostname, SSLSession session) {
                    return platformVerifier.verify(hostname, session);
                }
            });

            javax.net.ssl.SSLContext context = null;

            if (trustManagers == null) {
                trustManagers = new TrustManager[]{new PlatformX509TrustManager()};
            }

            try {
                context = javax.net.ssl.SSLContext.getInstance("TLS");
                if (context != null) {
                    context.init(null, trustManagers,
                            new java.security.SecureRandom());
                    javax.net.ssl.SSLSocketFactory defaultSSLSocketFactory = context
                            .getSocketFactory();
                    if (defaultSSLSocketFactory != null) {
                        HttpsURLConnection
                                .setDefaultSSLSocketFactory(defaultSSLSocketFactory);
                    }
                }


            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (KeyManagementException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 检查地址是否为https连接
     *
     * @param httpsAddr 待检查的地址
     * @return 是https地址时为true
     */
    public boolean verifyHttpsUrl(String httpsAddr) {
        boolean resultBool = false;

        if (httpsAddr == null || httpsAddr.equals("")) {
            Log.d(LOG_TAG, "(verifyHttpsUrl) httpsAddr == null");
            return resultBool;
        }

        // 检查是否https连接
        URL httpsUrl = null;
        try {
            httpsUrl = new URL(httpsAddr);
        } catch (MalformedURLException e) {
            Log.e(LOG_TAG, "(verifyHttpsUrl) MalformedURLException:" + e);
            return resultBool;
        }

        if (!httpsUrl.getProtocol().equalsIgnoreCase("https")) {
            Log.d(LOG_TAG, "(verifyHttpsUrl) urlString not https, error url:"
                    + httpsAddr);
            return resultBool;
        }
        resultBool = true;

        return resultBool;
    }

    /**
     * 测试SSL连接
     *
     * @param servHttpsAddr SSL服务器地址
     * @param xmlBody       xml格式请求数据
     */
    private String testSSLRequest(String servHttpsAddr, String xmlBody)
            throws Exception {
        String respStr = null;
        HttpsURLConnection conn = null;

        try {
            URL httpsUrl = new URL(servHttpsAddr);
            installDefaultTrust();
            conn = (HttpsURLConnection) httpsUrl.openConnection();

            // ssl更新检查
            conn.setHostnameVerifier(PLATFORM_VERIFIER);

            conn.setConnectTimeout(15000);
            conn.setReadTimeout(60000);
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");

            conn.setRequestProperty("Content-type", "text/xml; charset=utf-8");

            DataOutputStream dataoutputstream = new DataOutputStream(
                    conn.getOutputStream());

            // Encoded with the platform default charset; closing the stream ends the body before
            // the status is read.
            dataoutputstream.write(xmlBody.getBytes(), 0, xmlBody.getBytes().length);
            dataoutputstream.flush();
            dataoutputstream.close(); // 关闭输出流

            InputStream in;
            if (conn.getResponseCode() == 200) {
                in = new BufferedInputStream(conn.getInputStream());
            } else {
                in = new BufferedInputStream(conn.getErrorStream());
            }

            // respStr stays null if an exception comes before this line, as the catches only log.
            respStr = getStringFromInputStream(in);

            Log.e(LOG_TAG, "(testSSLRequest2) response: " + respStr);

            in.close();

        } catch (MalformedURLException e) {
            Log.e(LOG_TAG, "(testSSLRequest2) MalformedURLException: " + e);
        } catch (ProtocolException e) {
            Log.e(LOG_TAG, "(testSSLRequest2) ProtocolException: " + e);
        } catch (IOException e) {
            Log.e(LOG_TAG, "(testSSLRequest2) IOException: " + e);
        } catch (Exception e) {
            Log.e(LOG_TAG, "(testSSLRequest2) Exception: " + e);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        return respStr;
    }
}
