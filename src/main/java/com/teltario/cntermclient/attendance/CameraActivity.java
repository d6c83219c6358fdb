/*
 * Full-screen camera screen that takes one attendance photo, lets the user review it, and returns
 * the saved JPEG path to the caller. At startup it asks every camera for the sizes it supports for
 * both preview and pictures, intersects those lists across front and back cameras, and picks one
 * resolution that openCamera later applies. The SurfaceView's callback opens the camera when the
 * surface exists and releases it when the surface goes away; switching facing closes and reopens
 * the camera through the same path. Taking a picture disables the buttons until
 * PhotoPictureCallback decodes the image, mirrors front-camera shots and shows an overlay where
 * the user can cancel to retake, or confirm to write the file and finish with result code 1.
 */
package com.teltario.cntermclient.attendance;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.teltario.cntermclient.R;
import com.teltario.cntermclient.utils.Util;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class CameraActivity extends Activity implements View.OnClickListener{

    public final static String LOG_TAG = "CNTerm.CameraActivity";

    private SurfaceView sv_camera;

    private RelativeLayout rl_camera_back;

    private ImageView iv_camera_flash;

    private ImageView iv_camera_photograph;

    private ImageView iv_camera_switch;

    private RelativeLayout rl_photo_preview;

    private ImageView iv_photo_preview, iv_photo_cancel, iv_photo_confirm;

    private Camera.Parameters parameters = null;

    /**
     * True while the front-facing camera is selected; openCamera, doAutoFocus, the flash button
     * and the picture callback all branch on it.
     */
    private boolean frontCamera = false;

    /**
     * Only OFF or TORCH is ever stored here; the flash button toggles it for the back camera, and
     * switching cameras resets it to OFF.
     */
    private String flashMode = Camera.Parameters.FLASH_MODE_OFF;

    private Camera camera;

    /**
     * cameraId is left at the last index scanned by openCamera. photoWidth and photoHeight are set
     * once by initSupportedVideo in portrait order, so photoHeight holds the larger dimension,
     * which is passed to the camera as its width.
     */
    private int cameraId = 0, photoWidth = 0, photoHeight = 0;

    private String filename = "Attendance.jpg";

    /**
     * Bytes of the photo awaiting confirmation: the camera's own JPEG for the back camera, or a
     * re-encoded mirrored JPEG for the front; null after cancel.
     */
    private byte[] jpgFileData = null;

    /**
     * Static, so the path from the last save outlives this activity instance; the back button and
     * the back key delete whatever file it points to.
     */
    private static File jpgFile = null;

    private Bitmap mBitmap = null;

    public CameraActivity instance = null;

    private Context context = null;

    private Dialog progressDialog;

    /**
     * Resolutions in "width*height" form that the front and back cameras support for both preview
     * and pictures.
     */
    private List<String> supportedVideoSizes;

    private List<String> frontsize;

    private List<String> backsize ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView; the platform throws if it is
        // called afterwards.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_camera);
        this.instance = this;
        this.context = this;
        initUI();
    }

    private void initUI() {
        sv_camera = (SurfaceView) findViewById(R.id.sv_camera);
        rl_camera_back = (RelativeLayout) findViewById(R.id.rl_camera_back);
        iv_camera_flash = (ImageView) findViewById(R.id.iv_camera_flash);
        iv_camera_photograph = (ImageView) findViewById(R.id.iv_camera_photograph);
        iv_camera_switch = (ImageView) findViewById(R.id.iv_camera_switch);
        rl_photo_preview = (RelativeLayout) findViewById(R.id.rl_photo_preview);
        iv_photo_preview = (ImageView) findViewById(R.id.iv_photo_preview);
        iv_photo_cancel = (ImageView) findViewById(R.id.iv_photo_cancel);
        iv_photo_confirm = (ImageView) findViewById(R.id.iv_photo_confirm);

        rl_camera_back.setOnClickListener(this);
        iv_camera_flash.setOnClickListener(this);
        iv_camera_photograph.setOnClickListener(this);
        iv_camera_switch.setOnClickListener(this);
        iv_photo_cancel.setOnClickListener(this);
        iv_photo_confirm.setOnClickListener(this);

        // Runs before the surface callback is registered, so photoWidth and photoHeight are set
        // before openCamera can use them; it also opens and releases each camera in turn.
        initSupportedVideo();

        /**
         * If the local has no front camera, set button invisible.
         */
        boolean isFontCamera = false;
        // Hides the switch button when no front camera is found, so frontCamera can only become
        // true on devices that have one.
        Camera.CameraInfo info = new Camera.CameraInfo(); 
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                isFontCamera = true;
                break;
            }
        } 
        if(!isFontCamera){
            iv_camera_switch.setVisibility(View.INVISIBLE);
        }
        /**
         * 摄像头画面显示在Surface上，这是最简单并且最普通的一种方法
         */
        sv_camera.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        // Sizes the surface to the chosen portrait resolution, for example 1080 by 1920 when
        // 1920*1080 is supported.
        sv_camera.getHolder().setFixedSize(photoWidth, photoHeight); // 设置分辨率
        sv_camera.getHolder().setKeepScreenOn(true);// 屏幕常亮
        sv_camera.getHolder().addCallback(new SurfaceCallback());
        progressDialog = new Dialog(getApplicationContext());
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("CameraActivity");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("CameraActivity");
    }
    
    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        this.instance = null;
        // Releases the camera even if surfaceDestroyed has not done so; closeCamera ignores a null
        // camera.
        closeCamera();
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_camera_back:
                // Discards any photo saved earlier before leaving without a result.
                if(jpgFile !=null && jpgFile.exists()){
                    jpgFile.delete();
                }
                finish();
                break;
            case R.id.iv_camera_flash:
                // The flash toggle does nothing while the front camera is active.
                if (!frontCamera) {
                    if (flashMode.equals(Camera.Parameters.FLASH_MODE_OFF)) {
                        flashMode = Camera.Parameters.FLASH_MODE_TORCH;
                        iv_camera_flash.setImageResource(R.drawable.btn_flash_lamp_s);
                    } else {
                        flashMode = Camera.Parameters.FLASH_MODE_OFF;
                        iv_camera_flash.setImageResource(R.drawable.btn_flash_lamp_n);
                    }
                }
                break;
            case R.id.iv_camera_photograph:
                // The buttons stay disabled until PhotoPictureCallback re-enables them, which
                // blocks a second capture while one is in flight.
                photoEnable(false);
                // The torch is applied only now, at capture, and PhotoPictureCallback switches it
                // off again afterwards.
                if (flashMode.equals(Camera.Parameters.FLASH_MODE_TORCH)) {
                    parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                    camera.setParameters(parameters);
                }
                camera.takePicture(null, null, new PhotoPictureCallback());
                break;
            case R.id.iv_camera_switch:
                // Flash is reset because the newly opened camera receives flashMode in openCamera.
                flashMode = Camera.Parameters.FLASH_MODE_OFF;
                iv_camera_flash.setImageResource(R.drawable.btn_flash_lamp_n);
                frontCamera = !frontCamera;
                photoEnable(false);
                // The old camera must be released before another can be opened; openCamera reuses
                // the existing surface holder.
                closeCamera(); 
                openCamera(sv_camera.getHolder());
                photoEnable(true);
                break;
            case R.id.iv_photo_cancel:
                // Restarting the preview, hiding the overlay and dropping the data lets the user
                // take another picture.
                if (camera != null) {
                    camera.startPreview();
                }
                rl_photo_preview.setVisibility(View.GONE);
                jpgFileData = null;
                mBitmap = null;
                break;
            case R.id.iv_photo_confirm:
                try {
                    saveToSDCard(jpgFileData);
                } catch (IOException e) {
                    // Nothing was saved: the preview stays, to confirm again or retake.
                    Log.e(LOG_TAG, "saveToSDCard IOException e="+e.toString());
                    break;
                }
                // The caller reads the absolute path from the "filePath" extra; result code 1
                // marks a confirmed photo.
                Intent intent = new Intent(context,DailyAttendanceFragment.class);
                intent.putExtra("filePath", CameraActivity.jpgFile.getAbsolutePath());
                instance.setResult(1, intent);
                finish();
                break;
            default:
                break;

        }
    }

    /**
     * Mirrors the camera image horizontally; used for the front camera.
     */
    public Bitmap rotateMyBitmap(Bitmap bm) {
        // Setting a scale of -1 and then translating by the width maps each x to width minus x.
        // With a width of 100, column 0 lands at 100 and column 100 at 0, so the mirrored image
        // stays inside the canvas.
        Bitmap modBm = Bitmap.createBitmap(bm.getWidth(), bm.getHeight(),
                bm.getConfig());  
        Canvas canvas = new Canvas(modBm);  
        Paint paint = new Paint();  
        paint.setColor(Color.BLACK);  
        paint.setAntiAlias(true);  
        Matrix matrix = new Matrix();  
        matrix.setScale(-1, 1); //水平翻转
        matrix.postTranslate(bm.getWidth(),0);
        // 根据原位图和Matrix绘制到新图片上  
        canvas.drawBitmap(bm,matrix,paint); 
        return modBm;
    }

    public void saveToSDCard(byte[] data) throws IOException {
             // Creates the attendance folder on demand and always writes to the same file name,
             // which overwrites any earlier photo. The static jpgFile is set before writing, so
             // confirm can read its path.
             File fileFolder = new File( Util.getAppAttendancePath());
             if (!fileFolder.exists()) { 
                 fileFolder.mkdirs();
             } 
             jpgFile = new File(fileFolder, filename);
            
             FileOutputStream outputStream = new FileOutputStream(jpgFile);  
             try {
                 outputStream.write(data); // 写入sd卡中 
             } finally {
                 outputStream.close(); // 关闭输出流 
             }
    }

    /**
     * 自动对焦 
     */
    private void doAutoFocus(){
        
    	// Focus is driven only for the back camera. After a successful autofocus the mode switches
    	// to continuous picture focus, except on one device model where it is set back to plain
    	// auto focus. Each step re-reads the parameters into the shared field, so later
    	// setParameters calls start from the current state.
    	if(frontCamera==false){
	        parameters = camera.getParameters();
            parameters.setFocusMode(Camera.Parameters.FLASH_MODE_AUTO);
	        camera.setParameters(parameters);
	        camera.autoFocus(new Camera.AutoFocusCallback() {
	            
	            @Override
	            public void onAutoFocus(boolean success, Camera camera) {
	                if (success) {
	                    camera.cancelAutoFocus();
	                    if(!Build.MODEL.equals("KORIDY H30")) {
	                    parameters = camera.getParameters();
	                    parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
	                    camera.setParameters(parameters);
	                }else {
	                        parameters = camera.getParameters();
	                        parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
	                        camera.setParameters(parameters);
	                    }
	                }
	            }
	        });
    	}
	        
       
    }
    /**
     * Does nothing when no camera is open, so both onDestroy and surfaceDestroyed may call it.
     */
    private void closeCamera() {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    /**
     * Opens the camera that matches the frontCamera setting and configures it. Any exception
     * disables the capture buttons and leaves the preview off.
     */
    private void openCamera(SurfaceHolder holder) {
        try {

            /**
             * Open the camera facing the selected direction; fall back to any camera.
             */
            Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
            int cameraCount = Camera.getNumberOfCameras();
            // cameraId follows the loop index, so when no camera faces the wanted way it ends at
            // the last index, and the fallback below opens that camera.
            for (int camIdx = 0; camIdx < cameraCount; camIdx++) {
                cameraId = camIdx;
                Camera.getCameraInfo(camIdx, cameraInfo);
                if (frontCamera) {
                    if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                        camera = Camera.open(cameraId);
                        iv_camera_switch.setImageResource(R.drawable.btn_switch_s);
                        break;
                    }
                } else {
                    if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                        camera = Camera.open(cameraId);
                        iv_camera_switch.setImageResource(R.drawable.btn_switch_n);
                        break;
                    }
                }
            }
            if (camera == null && cameraCount > 0)
                camera = Camera.open(cameraId);
        } catch (Exception e) {
            photoEnable(false);
            Log.e(LOG_TAG, "Open Camera Error.", e);
            return;
        } 
        try {
        	parameters = camera.getParameters();
            parameters.setPictureFormat(ImageFormat.JPEG);
            // A JPEG rotation of 270 for the front camera and 90 for the back turns the saved
            // pictures upright for portrait use.
            if (frontCamera) {
                parameters.setRotation(270);
            } else {
                parameters.setRotation(90);
            }
            parameters.setFlashMode(flashMode);
            parameters.setJpegQuality(100);
            // The camera takes the longer side as width, so photoHeight is passed first; the pair
            // came from a "width*height" entry that both preview and pictures support.
            parameters.setPreviewSize(photoHeight, photoWidth);
            parameters.setPictureSize(photoHeight, photoWidth);
            Log.e(LOG_TAG, "2 previewWidth="+parameters.getPreviewSize().width+" previewHeight="+parameters.getPreviewSize().height);
            Log.e(LOG_TAG, "2 supportedPictureWidth="+parameters.getPictureSize().width+" supportedPictureHeight="+parameters.getPictureSize().height);
            camera.setParameters(parameters);
            camera.setPreviewDisplay(holder);
            
            // This rotates only the on-screen preview; the saved picture's orientation comes from
            // setRotation above.
            camera.setDisplayOrientation(getPreviewDegree(instance));
            camera.startPreview();
            camera.cancelAutoFocus();
            doAutoFocus();
        } catch (Exception e) {
            photoEnable(false);
            Log.e(LOG_TAG, "Camera init Error.", e);
        }
    }

    /**
     * Toggles both clickable and focusable on the capture, flash and switch buttons; back, cancel
     * and confirm always stay active.
     */
    private void photoEnable(boolean isEnable) {
        iv_camera_photograph.setClickable(isEnable);
        iv_camera_photograph.setFocusable(isEnable);
        iv_camera_flash.setClickable(isEnable);
        iv_camera_flash.setFocusable(isEnable);
        iv_camera_switch.setFocusable(isEnable);
        iv_camera_switch.setClickable(isEnable);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_CAMERA) {
            if (camera != null) {
                // Only the first key-down of a held camera key captures a picture; unlike the
                // on-screen button, this path does not disable the buttons meanwhile.
                if (event.getRepeatCount() == 0) {
                    camera.takePicture(null, null, new PhotoPictureCallback());
                }
            }
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Deletes the last saved photo so that backing out returns no file, then also passes
            // the event on to the default handling.
            if(jpgFile !=null && jpgFile.exists()){
                jpgFile.delete();
            }
            finish();
		
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Ties the camera's lifetime to the preview surface: the camera is opened when the surface is
     * created and released when it is destroyed.
     */
    private final class SurfaceCallback implements SurfaceHolder.Callback {
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            // Each size or format change runs one autofocus pass and, on success, hands over to
            // doAutoFocus to set the lasting focus mode.
            camera.autoFocus(new Camera.AutoFocusCallback() {

                @Override
                public void onAutoFocus(boolean success, Camera camera) {
                    if (success) {
                        camera.cancelAutoFocus();
                        doAutoFocus();
                    }
                }
            });
        }

        public void surfaceCreated(SurfaceHolder holder) {
            openCamera(holder);
        }

        public void surfaceDestroyed(SurfaceHolder holder) {
            closeCamera();
        }
    }

    /**
     * Camera takes a picture.
     */
    private final class PhotoPictureCallback implements Camera.PictureCallback {
        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
            int sourceFileSize = 0;
            // The torch set at capture is turned off here, before the preview restarts.
            if (flashMode.equals(Camera.Parameters.FLASH_MODE_TORCH)) {
                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                camera.setParameters(parameters);
            } 
            // The preview stops after takePicture, so it is restarted to keep the camera live
            // behind the review overlay.
            camera.stopPreview();
            if (camera != null) {
                camera.startPreview();
            }
            sourceFileSize = data.length;
            mBitmap = BitmapFactory.decodeByteArray(data, 0, sourceFileSize);
            // Front shots are mirrored and re-encoded at quality 100, so the saved file matches
            // the mirrored preview bitmap; back shots keep the camera's original bytes.
            if(frontCamera){
                mBitmap = rotateMyBitmap(mBitmap);
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                jpgFileData = baos.toByteArray();
            }else{
                jpgFileData = data;
            }
            int screenW = getWindowManager().getDefaultDisplay().getWidth();
            // Fits the preview to the screen width. On a 720-pixel-wide screen, a 1080 by 1920
            // bitmap gives a scale of about 0.667 and a minimum height of 1280.
            float sScale = (float)getWindowManager().getDefaultDisplay().getWidth()/mBitmap.getWidth();
            iv_photo_preview.setMinimumWidth(screenW);
            iv_photo_preview.setMinimumHeight((int)(mBitmap.getHeight()*sScale));
            iv_photo_preview.setImageBitmap(mBitmap);
            rl_photo_preview.setVisibility(View.VISIBLE);
            photoEnable(true);
        }
    }

    /**
     * Maps display rotation to preview degrees: ROTATION_0 gives 90, ROTATION_90 gives 0,
     * ROTATION_180 gives 270 and ROTATION_270 gives 180; any other value leaves 0.
     */
    public static int getPreviewDegree(Activity activity) {
        // 获得手机的方向
        int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
        int degree = 0;
        // 根据手机的方向计算相机预览画面应该选择的角度
        switch (rotation) {
            case Surface.ROTATION_0:
                degree = 90;
                break;
            case Surface.ROTATION_90:
                degree = 0;
                break;
            case Surface.ROTATION_180:
                degree = 270;
                break;
            case Surface.ROTATION_270:
                degree = 180;
                break;
        }
        return degree;
    }

    /**
     * Builds the list of sizes shared by the front and back cameras and picks photoWidth and
     * photoHeight from it.
     */
    private void initSupportedVideo(){
        supportedVideoSizes = new ArrayList<String>();
        supportedVideoSizes.clear();
        String supportedvideoSizes;
        int i = 0 ;
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        int cameraCount = Camera.getNumberOfCameras();
        Log.e(LOG_TAG, "------------------supportedVideoSizes------------------");
        
                for(i = 0;i<cameraCount;i++){
                Camera.getCameraInfo(i,cameraInfo);
                    if(cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT){
                    frontsize = cameraSizeInfo(i);
                    // While the list is empty, the current camera's sizes seed it; otherwise
                    // retainAll keeps only the sizes this camera also supports.
                    if(supportedVideoSizes.size()==0){
                        supportedVideoSizes.addAll(frontsize);
                    }else{
                        supportedVideoSizes.retainAll(frontsize);
                    }
                }else if(cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK){
                    backsize = cameraSizeInfo(i);
                    if(supportedVideoSizes.size()==0){
                        supportedVideoSizes.addAll(backsize);
                    }else{
                        supportedVideoSizes.retainAll(backsize);
                    }
                }
            
            
        }
        
        Log.e(LOG_TAG, "------------------supportedVideoSizes------------------");
        for(String sSize : supportedVideoSizes){
            Log.e(LOG_TAG,"supportedVideoSizes:"+sSize);
        }
         
        // Preferred sizes are checked in the order 1920*1080, 1280*720, 720*480 and stored in
        // portrait order, with width as the smaller side.
        if (supportedVideoSizes.contains("1920*1080")) {
            photoWidth = 1080;
            photoHeight = 1920;
        } else if (supportedVideoSizes.contains("1280*720")) {
            photoWidth = 720;
            photoHeight = 1280;
        
        } else if(supportedVideoSizes.contains("720*480")) {
            photoWidth = 480;
            photoHeight = 720;
        
        } else if(supportedVideoSizes.size()>0 && photoWidth == 0 && photoHeight == 0 ){
            int size = supportedVideoSizes.size();
            int index = 0;
            // Otherwise an entry near the middle is picked: for 5 sizes, min(2 + 1, 4) gives index
            // 3; for 1 size, min(0 + 1, 0) gives 0. The entry's first number becomes photoHeight
            // and its second photoWidth.
            index = Math.min(size/2 + size%2, size - 1);
            supportedvideoSizes = supportedVideoSizes.get(index);
            photoHeight = Integer.parseInt(supportedvideoSizes.substring(0, supportedvideoSizes.indexOf("*")));
            photoWidth = Integer.parseInt(supportedvideoSizes.substring(supportedvideoSizes.indexOf("*")+1,supportedvideoSizes.length()));
            Log.e(LOG_TAG,"photoWidth"+photoWidth+" photoHeight"+photoHeight);
        } else{
            // With no shared sizes at all, 1280*720 is assumed.
            photoWidth = 720;
            photoHeight = 1280;
        }
        
        
    
}
    /**
     * Opens camera i only long enough to read its parameters and then releases it, so it cannot
     * run while this activity already holds that camera open.
     */
    private List<String> cameraSizeInfo (int i) {
        Camera frontCamera = Camera.open(i);
        Camera.Parameters cameraParams = frontCamera.getParameters();
        List<Camera.Size> oSupportedPreviewSizes = cameraParams.getSupportedPreviewSizes(); // 获取相机所支持的分辨率
        List<Camera.Size> oSupportedPictureSizes = cameraParams.getSupportedPictureSizes();
        
        List<String> supportedPreviewSizes = new ArrayList<String>();
        List<String> supportedPictureSizes = new ArrayList<String>();
        List<String> supportedVideoSizes = new ArrayList<String>();
        for (Camera.Size size : oSupportedPreviewSizes) {
            supportedPreviewSizes.add(size.width + "*" + size.height);
        }
        for (Camera.Size size : oSupportedPictureSizes) {
            supportedPictureSizes.add(size.width + "*" + size.height);
        }
        
        frontCamera.stopPreview();
        frontCamera.release();
        // Returns the preview sizes that also appear among the picture sizes, in preview-list
        // order, each as "width*height".
        supportedVideoSizes.addAll(supportedPreviewSizes);
        supportedVideoSizes.retainAll(supportedPictureSizes);
        return supportedVideoSizes;
    }
}
