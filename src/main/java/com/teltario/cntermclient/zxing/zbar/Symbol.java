package com.teltario.cntermclient.zxing.zbar;

/**
 * One barcode found by ImageScanner.scanImage: the decoded text.
 */
public class Symbol {
    private final String data;

    Symbol(String data) {
        this.data = data;
    }

    public String getData() {
        return data;
    }
}
