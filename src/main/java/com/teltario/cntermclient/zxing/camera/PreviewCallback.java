/*
 * Collects barcode text from camera preview frames and broadcasts it once. setHandler must run
 * before frames arrive, since it creates the scanner and the framing rectangle; onPreviewFrame
 * then creates the image once from the preview size, scans each frame through scanResult and
 * merges new strings into rawResult_fanel without duplicates. After more than 30 frames have
 * yielded symbols, the next frame broadcasts the list and elapsed time, then frees the image and
 * scanner.
 */
package com.teltario.cntermclient.zxing.camera;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.util.Log;

import com.teltario.cntermclient.zxing.zbar.Image;
import com.teltario.cntermclient.zxing.zbar.ImageScanner;
import com.teltario.cntermclient.zxing.zbar.Symbol;
import com.teltario.cntermclient.zxing.zbar.SymbolSet;

import java.util.ArrayList;
import java.util.Date;

/**
 * Scans camera preview frames for barcodes and broadcasts
 * the collected results once enough frames produced data.
 */
final class PreviewCallback implements Camera.PreviewCallback {
    private static final String TAG = "ScanBarcode";
    /**
     * Static and not final, so getFramingRect overwrites these for every instance when the screen
     * is 720 or 1080 wide; other widths keep the current values.
     */
    private static int MIN_FRAME_WIDTH = 800;
    private static int MIN_FRAME_HEIGHT = 320;
    private static int MAX_FRAME_WIDTH = 1200;
    private static int MAX_FRAME_HEIGHT = 675;

    private final CameraConfigurationManager configManager;
    private Handler previewHandler;
    private int previewMessage;
    private Context mcontext;
    private Rect framingRect;
    ImageScanner scanner;
    Camera.Size size;
    Image barcode;
    boolean initFlag=false;
    /**
     * Set false only for 720-wide screens, where scanResult skips cropping.
     */
    boolean isFHD = true;
    boolean HaveIMEI = false;
    boolean HaveSN = false;
    ArrayList<String> rawResult_temp = new ArrayList<String>();
    /**
     * Distinct strings in order first seen; this list is broadcast under the "zxing" extra.
     */
    ArrayList<String> rawResult_fanel = new ArrayList<String>();
    /**
     * Counts only frames that produced at least one symbol.
     */
    int scanCount = 0;
    int gatherIndex = 0;
    boolean firstEnter = true;
    Date mytime;

    PreviewCallback(CameraConfigurationManager configManager) {
        this.configManager = configManager;
    }

    void setHandler(Handler previewHandler, int previewMessage,Context context) {
        this.previewHandler = previewHandler;
        this.previewMessage = previewMessage;
        this.mcontext = context;
        
        scanner = new ImageScanner();
		// per-symbology enable flags
		scanner.setConfig(0, 0, 0);
		scanner.setConfig(1, 0, 0);
		scanner.setConfig(8, 0, 0);
		scanner.setConfig(9, 0, 0);
		scanner.setConfig(10, 0, 0);
		scanner.setConfig(12, 0, 0);
		scanner.setConfig(13, 0, 0);
		scanner.setConfig(14, 0, 0);
		scanner.setConfig(25, 0, 0);
		scanner.setConfig(34, 0, 0);
		scanner.setConfig(35, 0, 0);
		scanner.setConfig(38, 0, 0);
		scanner.setConfig(39, 0, 0);
		scanner.setConfig(57, 0, 0);
		scanner.setConfig(64, 0, 0);
		scanner.setConfig(93, 0, 0);
		scanner.setConfig(128, 0, 1);
		
		scanner.setConfig(0, 32, 4);
		scanner.setConfig(0, 33, 15);
		
		scanner.setConfig(0, 256, 3);
		scanner.setConfig(0, 257, 3);
		
		// Computed once; later calls keep the first rectangle.
		getFramingRect();
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
    	
    		// decodeTime is measured from this first frame, including frames that found nothing.
    		if(firstEnter){
				mytime = new Date();
				firstEnter = false;
			}
        if (!initFlag) {
            Camera.Parameters parameters = camera.getParameters();
            size = parameters.getPreviewSize();
            barcode = new Image(size.width, size.height, "Y800");
            initFlag = true;
        }
        
        // Setting barcode to null below makes this run once: the 31st productive frame raises
        // scanCount to 31 and the next frame broadcasts. Later frames scan nothing, since
        // scanResult needs barcode.
        if(scanCount > 30 && barcode != null){
			Intent intent = new Intent();
  			intent.setAction("com.teltario.zxing");
  			intent.putStringArrayListExtra("zxing", rawResult_fanel);
  			long time1 = new Date().getTime() - mytime.getTime();
  			intent.putExtra("decodeTime", time1);
  			mcontext.sendBroadcast(intent);
  			
  			if(barcode!=null){
				barcode.destroy();	
			}
  			if(scanner!=null){
				scanner.destroy();
			}
  			
  			barcode = null;
		}
        
        rawResult_temp = scanResult(data);
		
		if(rawResult_temp.size()>0){	
			for (String qrstr : rawResult_temp) {
				// gatherIndex always equals the list size, so inserting there appends.
				if(!rawResult_fanel.contains(qrstr)){
					rawResult_fanel.add(gatherIndex, qrstr);
					Log.d(TAG, "gather string:" + qrstr);
					gatherIndex++;
				}
			}
			scanCount++;
		}
    }
    
    public void getFramingRect() {
        if (framingRect == null) {
            Point screenResolution = configManager.getScreenResolution();
            if (screenResolution == null) {
                return;
            }
            
            if(screenResolution.x == 720){
				MAX_FRAME_HEIGHT = 450;
				MAX_FRAME_WIDTH = 720;
				MIN_FRAME_HEIGHT = 450;
				MIN_FRAME_WIDTH = 520;
				isFHD = false;
            }else if(screenResolution.x == 1080){
				MAX_FRAME_HEIGHT = 675;
				MAX_FRAME_WIDTH = 1200;
				MIN_FRAME_HEIGHT = 320;
				MIN_FRAME_WIDTH = 320;
				isFHD = true;
            }
            
            // For a 1080 by 1920 screen: width 900 fits 320..1200, height 1600 clamps to 675,
            // offsets 90 and 622, giving Rect(90, 622, 990, 1297).
            int width = findDesiredDimensionInRange(screenResolution.x, MIN_FRAME_WIDTH, MAX_FRAME_WIDTH);
            int height = findDesiredDimensionInRange(screenResolution.y, MIN_FRAME_HEIGHT, MAX_FRAME_HEIGHT);
            
            int leftOffset = (screenResolution.x - width) / 2;
            int topOffset = (screenResolution.y - height) / 2;
            framingRect = new Rect(leftOffset, topOffset, leftOffset + width, topOffset + height);
            Log.d(TAG, "Calculated framing rect: " + framingRect);
        }
    }
    
    
    private static int findDesiredDimensionInRange(int resolution, int hardMin, int hardMax) {
        // Integer division truncates: 5*1000/6 gives 833.
        int dim = 5 * resolution / 6; // Target 5/6 of each dimension
        if (dim < hardMin) {
          return hardMin;
        }
        if (dim > hardMax) {
          return hardMax;
        }
        return dim;
    }
    

	private ArrayList<String> scanResult(byte[] data) {
		ArrayList<String> sb = new ArrayList<String>();
		 
			try {
				// The crop uses the framing rectangle with bottom and right widened by 20 pixels.
				if (isFHD&&barcode != null) {
						 barcode.setCrop(framingRect.top,
								 framingRect.left,
								 framingRect.bottom +20,
								 framingRect.right +20);
				}
	
				if(barcode != null){
					barcode.setData(data);
					 int res = scanner.scanImage(barcode);
					 if (res != 0) {// symbols found
			             SymbolSet syms = scanner.getResults();
			             int i=0;
			             for (Symbol sym: syms){
			            	 sb.add(i++, sym.getData());
			             }
					 }
				}
			} catch (Exception e) {
				// A failing frame yields the strings collected so far, or an empty list, instead
				// of an exception.
				Log.e(TAG,"Exception: " + e);
			}
		return sb;
	}
}
