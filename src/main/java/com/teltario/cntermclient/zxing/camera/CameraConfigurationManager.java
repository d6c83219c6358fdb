package com.teltario.cntermclient.zxing.camera;

import android.content.Context;
import android.graphics.Point;
import android.hardware.Camera;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import java.util.List;

/**
 * Knows the screen size and sets the camera up to match it: PreviewCallback places its scan frame
 * by screen coordinates, turned onto the landscape preview, so the preview should be about the
 * screen's size.
 */
final class CameraConfigurationManager {
    private static final String LOG_TAG = "CNTerm.CameraConfig";

    private final Point screenResolution;

    CameraConfigurationManager(Context context) {
        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = manager.getDefaultDisplay();
        screenResolution = new Point();
        display.getSize(screenResolution);
        Log.d(LOG_TAG, "screen resolution: " + screenResolution);
    }

    Point getScreenResolution() {
        return screenResolution;
    }

    /**
     * Picks the supported preview size nearest the screen turned on its side (the camera delivers
     * landscape frames), and continuous or automatic focus where the camera has it.
     */
    void setDesiredCameraParameters(Camera camera) {
        Camera.Parameters parameters = camera.getParameters();
        int wantWidth = Math.max(screenResolution.x, screenResolution.y);
        int wantHeight = Math.min(screenResolution.x, screenResolution.y);
        List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
        if (sizes != null && !sizes.isEmpty()) {
            Camera.Size best = sizes.get(0);
            for (Camera.Size size : sizes) {
                if (Math.abs(size.width - wantWidth) + Math.abs(size.height - wantHeight)
                        < Math.abs(best.width - wantWidth) + Math.abs(best.height - wantHeight)) {
                    best = size;
                }
            }
            parameters.setPreviewSize(best.width, best.height);
        }
        List<String> focusModes = parameters.getSupportedFocusModes();
        if (focusModes != null) {
            if (focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            } else if (focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
            }
        }
        camera.setParameters(parameters);
    }
}
