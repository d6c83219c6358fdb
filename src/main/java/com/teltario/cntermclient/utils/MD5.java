package com.teltario.cntermclient.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5 {

    /**
     * 32-character lower-case hex MD5 of the UTF-8 bytes of text. Throws no checked exception,
     * because callers build request headers with it in constructors.
     */
    public static String MD5_32(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(
                    text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder(32);
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java and Android platform provides MD5.
            throw new IllegalStateException(e);
        }
    }
}
