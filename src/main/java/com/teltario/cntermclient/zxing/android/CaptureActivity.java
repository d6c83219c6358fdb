/*
 * Runs the scan screen's lifecycle. onResume registers the broadcast receiver and opens the
 * camera, then attaches the preview surface at once or when surfaceCreated fires; onPause undoes
 * all three. The first broadcast the receiver gets ends the screen, with the codes as its result.
 * hasSurface records whether the SurfaceView's surface exists, because the surface can outlast a
 * pause, and then no new surfaceCreated arrives.
 */
package com.teltario.cntermclient.zxing.android;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;

import com.teltario.cntermclient.R;
import com.teltario.cntermclient.utils.ViewUtils;
import com.teltario.cntermclient.zxing.camera.CameraManager;

import java.util.ArrayList;

/**
 * Barcode scan screen: the camera preview with a scan frame. The scanner (zxing.camera
 * PreviewCallback) broadcasts the codes it gathered; this screen hands them back to the caller
 * as RESULT_OK with the list under "codedContent" and the scan time in ms under "decodeTime".
 */
public class CaptureActivity extends Activity implements SurfaceHolder.Callback {
    private static final String LOG_TAG = "CNTerm.CaptureActivity";
    /** What PreviewCallback broadcasts: action, code list, time taken. */
    private static final String ACTION_SCANNED = "com.teltario.zxing";
    /**
     * These keys must match the extras the scanner puts into its broadcast; a mismatch leaves
     * codes null and decodeTime 0.
     */
    private static final String SCANNED_CODES = "zxing";
    private static final String DECODE_TIME = "decodeTime";
    /** What SalesUploadFragment reads from the result. */
    private static final String DECODED_CONTENT_KEY = "codedContent";

    private CameraManager cameraManager;
    private SurfaceHolder surfaceHolder;
    /**
     * Kept across onPause: if the surface still exists on resume, the preview is attached
     * directly, since surfaceCreated will not be called again.
     */
    private boolean hasSurface = false;

    private final BroadcastReceiver scanReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ArrayList<String> codes = intent.getStringArrayListExtra(SCANNED_CODES);
            long decodeTime = intent.getLongExtra(DECODE_TIME, 0);
            Log.d(LOG_TAG, "scanned " + codes + " in " + decodeTime + "ms");
            // A second broadcast can arrive before onPause unregisters the receiver; this stops it
            // from setting the result and finishing a second time.
            if (isFinishing()) {
                return;
            }
            Intent result = new Intent();
            result.putStringArrayListExtra(DECODED_CONTENT_KEY, codes);
            result.putExtra(DECODE_TIME, decodeTime);
            CaptureActivity.this.setResult(RESULT_OK, result);
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen awake while the user aims at a barcode.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.capture_layout);
        cameraManager = new CameraManager(this);
        surfaceHolder = ((SurfaceView) findViewById(R.id.preview_view)).getHolder();
    }

    @Override
    protected void onResume() {
        super.onResume();
        IntentFilter filter = new IntentFilter(ACTION_SCANNED);
        // From Android 13, a receiver registered at runtime must say whether it is exported; not
        // exported means only broadcasts from this app reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(scanReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(scanReceiver, filter);
        }
        try {
            cameraManager.openDriver();
        } catch (RuntimeException e) {
            Log.e(LOG_TAG, "camera: " + e);
            ViewUtils.showToast(this, getString(R.string.capture_camera_error), true, true);
            finish();
            return;
        }
        if (hasSurface) {
            cameraManager.setPreviewDisplay(surfaceHolder);
        } else {
            // The preview is attached later, in surfaceCreated.
            surfaceHolder.addCallback(this);
        }
    }

    @Override
    protected void onPause() {
        // Unregistering first means no scan result arrives while the camera is being released.
        unregisterReceiver(scanReceiver);
        cameraManager.closeDriver();
        // The callback was only added when there was no surface at resume, so it is only removed
        // in that case.
        if (!hasSurface) {
            surfaceHolder.removeCallback(this);
        }
        super.onPause();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The guard stops the preview from being attached twice if the surface is already known.
        if (!hasSurface) {
            hasSurface = true;
            cameraManager.setPreviewDisplay(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The next onResume waits for surfaceCreated again before attaching the preview.
        hasSurface = false;
    }
}
