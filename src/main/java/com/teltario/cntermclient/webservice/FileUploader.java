/*
 * Streams a multipart/form-data request body straight onto an HTTPS connection, then reads the
 * reply back as text. The text parts are written first, in the iteration order of the params map.
 * Each file part follows, its bytes copied in 8 KB chunks, and the closing boundary comes last.
 * Once the output stream is closed, getResponseCode blocks until the reply arrives.
 */
package com.teltario.cntermclient.webservice;

import android.util.Log;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Map;
import java.util.UUID;

import javax.net.ssl.HttpsURLConnection;

/**
 * HTTPS multipart/form-data POST: each params entry becomes a text part and each files entry a
 * file part. Hosts and certificates are checked as ApiHttpsPost checks them.
 */
public class FileUploader {

    private static final String LOG_TAG = "CNTerm.FileUploader";
    /**
     * Multipart framing uses CRLF line ends, so part headers, the blank line before each body and
     * every boundary line all end with this.
     */
    private static final String LINE_END = "\r\n";

    /**
     * Returns the body of the reply, the error body for a status other than 200, or "" when the
     * server sent none.
     */
    public static String doFilePost(String url, Map<String, String> params,
            Map<String, File> files) throws Exception {
        Log.d(LOG_TAG, url);
        // A UUID without its dashes is 32 hex characters, so the boundary is "----CNTerm" plus
        // those 32, 42 characters in all; a new one per call makes it unlikely to appear inside a
        // file's bytes.
        String boundary = "----CNTerm" + UUID.randomUUID().toString().replace("-", "");

        // Runs before openConnection, so whatever ApiHttpsPost sets up is already in place when
        // this connection is created.
        ApiHttpsPost.installDefaultTrust();
        HttpsURLConnection conn = (HttpsURLConnection) new URL(url).openConnection();
        conn.setHostnameVerifier(ApiHttpsPost.PLATFORM_VERIFIER);
        conn.setConnectTimeout(15000);
        // The read timeout also covers the wait for the reply after the whole body has been sent.
        conn.setReadTimeout(60000);
        conn.setDoInput(true);
        conn.setDoOutput(true);
        conn.setUseCaches(false);
        conn.setRequestMethod("POST");
        conn.setRequestProperty("Charset", "UTF-8");
        conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);

        DataOutputStream out = new DataOutputStream(conn.getOutputStream());
        try {
            if (params != null) {
                for (Map.Entry<String, String> param : params.entrySet()) {
                    // Each text part is a boundary line, a Content-Disposition naming the field,
                    // its own Content-Type, a blank line, then the value and CRLF, all encoded as
                    // UTF-8 to match the declared charset.
                    out.write(("--" + boundary + LINE_END
                            + "Content-Disposition: form-data; name=\"" + param.getKey() + "\""
                            + LINE_END + "Content-Type: text/plain; charset=UTF-8" + LINE_END
                            + LINE_END + param.getValue() + LINE_END).getBytes("UTF-8"));
                }
            }
            if (files != null) {
                for (Map.Entry<String, File> file : files.entrySet()) {
                    out.write(("--" + boundary + LINE_END
                            + "Content-Disposition: form-data; name=\"" + file.getKey()
                            + "\"; filename=\"" + file.getValue().getName() + "\"" + LINE_END
                            + "Content-Type: application/octet-stream" + LINE_END + LINE_END)
                            .getBytes("UTF-8"));
                    // The file is opened only now, so it must still exist when the body is
                    // written; if opening fails, the outer finally still closes out.
                    InputStream in = new FileInputStream(file.getValue());
                    try {
                        byte[] buffer = new byte[8192];
                        int read;
                        while ((read = in.read(buffer)) != -1) {
                            out.write(buffer, 0, read);
                        }
                    } finally {
                        in.close();
                    }
                    // This CRLF ends the file's bytes so the next boundary line starts on a line
                    // of its own.
                    out.write(LINE_END.getBytes("UTF-8"));
                }
            }
            // The closing delimiter is the boundary with two trailing dashes; the server needs it
            // to know the body is complete.
            out.write(("--" + boundary + "--" + LINE_END).getBytes("UTF-8"));
            out.flush();
        } finally {
            out.close();
        }

        int code = conn.getResponseCode();
        Log.d(LOG_TAG, "Response: " + code);
        // For any status but 200, the error stream is read instead, and it can be null when the
        // server sent no body.
        InputStream in = code == 200 ? conn.getInputStream() : conn.getErrorStream();
        try {
            return in == null ? "" : ApiHttpsPost.getStringFromInputStream(in);
        } finally {
            conn.disconnect();
        }
    }
}
