/*
 * Defines the contract every web API call in this package follows, plus one shared helper.
 * Subclasses build and send their request in run(), wrap it in start() to turn the outcome into a
 * status code, and expose the parsed reply through getData(). The helper turns a raw response
 * stream into text for the JSON parsers in subclasses.
 */
package com.teltario.cntermclient.webservice.api;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * <p/>
 * Web API base
 * <p/>
 * 部件基本class
 */

public abstract class BaseApi {
    // 參數 與 回傳值
    public abstract Object getData();

    // 載入流程
    public abstract int start() throws Exception;

    // 運作流程 (呼叫API)
    public abstract boolean run() throws Exception;

    /**
     * Reads the stream as UTF-8, one line at a time, rejoining lines with "\n" and trimming the
     * end result, so a trailing newline is dropped. Returns null only when the stream itself is
     * null. A read failure is printed, and whatever text was read up to then is returned.
     */
    protected String getStringFromInputStream(InputStream inputStream) {
        StringBuilder builder = null;
        BufferedReader bufferedReader = null;
        if (inputStream != null) {
            try {
                builder = new StringBuilder();
                bufferedReader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
                String line;
                while ((line = bufferedReader.readLine()) != null) {
                    builder.append(line).append("\n");
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Both the reader and the caller's stream are closed here, so the stream cannot be
                // read again after this call.
                try {
                    if (bufferedReader != null) {
                        bufferedReader.close();
                    }
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return builder == null ? null : builder.toString().trim();
    }
}
