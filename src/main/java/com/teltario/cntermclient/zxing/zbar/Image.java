package com.teltario.cntermclient.zxing.zbar;

import com.google.zxing.LuminanceSource;
import com.google.zxing.PlanarYUVLuminanceSource;

/**
 * A grey camera frame for ImageScanner. Only the luminance plane is read: the first
 * width*height bytes of the data, which is the whole of a "Y800" frame and the Y plane that
 * starts an NV21 preview frame. The format name ("Y800") is taken as zbar takes it, but only
 * that luminance layout is read.
 */
public class Image {
    private final int width;
    private final int height;
    private int cropX, cropY, cropWidth, cropHeight;
    private byte[] data;

    public Image(int width, int height, String format) {
        this.width = width;
        this.height = height;
        setCrop(0, 0, width, height);
    }

    /**
     * Limits scanning to a rectangle of the frame. As in zbar, a rectangle reaching past the frame
     * is cut at its edges, so a caller may pass a far corner instead of a size.
     */
    public void setCrop(int x, int y, int w, int h) {
        cropX = Math.max(0, Math.min(x, width));
        cropY = Math.max(0, Math.min(y, height));
        cropWidth = Math.max(0, Math.min(w, width - cropX));
        cropHeight = Math.max(0, Math.min(h, height - cropY));
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public void destroy() {
        data = null;
    }

    boolean isScannable() {
        return data != null && data.length >= width * height && cropWidth > 0 && cropHeight > 0;
    }

    /**
     * The cropped frame as ZXing reads it: its rows, or with columns=true its columns laid out as
     * rows, so that a row reader also finds barcodes standing upright in the frame.
     */
    LuminanceSource luminance(boolean columns) {
        if (!columns) {
            return new PlanarYUVLuminanceSource(data, width, height, cropX, cropY, cropWidth, cropHeight, false);
        }
        byte[] turned = new byte[cropWidth * cropHeight];
        for (int y = 0; y < cropHeight; y++) {
            int from = (cropY + y) * width + cropX;
            for (int x = 0; x < cropWidth; x++) {
                turned[x * cropHeight + y] = data[from + x];
            }
        }
        return new PlanarYUVLuminanceSource(turned, cropHeight, cropWidth, 0, 0, cropHeight, cropWidth, false);
    }
}
