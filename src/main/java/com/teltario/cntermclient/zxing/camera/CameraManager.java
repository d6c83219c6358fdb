package com.teltario.cntermclient.zxing.camera;

import android.content.Context;
import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * Opens the back camera in portrait and feeds every preview frame to a PreviewCallback, which
 * scans the frames and broadcasts what it gathered (action "com.teltario.zxing").
 */
public final class CameraManager {
    private static final String LOG_TAG = "CNTerm.CameraManager";

    private final Context context;
    private final CameraConfigurationManager configManager;
    private Camera camera;

    public CameraManager(Context context) {
        this.context = context;
        this.configManager = new CameraConfigurationManager(context);
    }

    /**
     * Opens the camera and starts the scan. The preview may start before it has a surface (the
     * surface is handed on by setPreviewDisplay as soon as it exists). Throws a RuntimeException
     * when the camera can't be had.
     */
    public void openDriver() {
        if (camera != null) {
            return;
        }
        camera = Camera.open();
        if (camera == null) {
            throw new RuntimeException("no back camera");
        }
        configManager.setDesiredCameraParameters(camera);
        camera.setDisplayOrientation(90);
        PreviewCallback previewCallback = new PreviewCallback(configManager);
        // The callback hands its result on by broadcast; it keeps no use for a handler.
        previewCallback.setHandler(null, 0, context);
        camera.setPreviewCallback(previewCallback);
        camera.startPreview();
    }

    public void setPreviewDisplay(SurfaceHolder holder) {
        if (camera == null) {
            return;
        }
        try {
            camera.setPreviewDisplay(holder);
        } catch (IOException e) {
            Log.e(LOG_TAG, "setPreviewDisplay: " + e);
        }
    }

    public void closeDriver() {
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }
}
