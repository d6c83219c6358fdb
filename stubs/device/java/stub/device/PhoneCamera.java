/*
 * Stands in for the phone's cameras: a shadow of android.hardware.Camera on Robolectric's
 * ShadowCamera. The phone has a back and a front camera (install()); a picture the app asks for
 * (takePicture) is taken when shoot() is called (the device start's `photo` step): the app's JPEG
 * callback then gets a JPEG of a plain generated image. showSurfaces(activity) creates the
 * surfaces of the activity's SurfaceViews, as the window manager does once they are shown.
 */
package stub.device;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import java.io.ByteArrayOutputStream;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSurfaceView;

@Implements(Camera.class)
public class PhoneCamera extends ShadowCamera {

    /** The size of the pictures taken, landscape as the sensor gives them. */
    static final int WIDTH = 640;
    static final int HEIGHT = 480;

    private static Camera.PictureCallback waiting;
    private static Camera waitingCamera;

    @RealObject
    private Camera camera;

    /** The phone's cameras: 0 at the back, 1 at the front. No picture is waiting. */
    public static void install() {
        for (int id = 0; id < 2; id++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            info.facing = id == 0 ? Camera.CameraInfo.CAMERA_FACING_BACK : Camera.CameraInfo.CAMERA_FACING_FRONT;
            ShadowCamera.addCameraInfo(id, info);
        }
        waiting = null;
    }

    @Implementation
    protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw,
            Camera.PictureCallback jpeg) {
        if (shutter != null) {
            shutter.onShutter();
        }
        waiting = jpeg;
        waitingCamera = camera;
    }

    /** The camera takes the picture the app asked for: a JPEG of one plain colour. */
    public static void shoot() {
        if (waiting == null) {
            throw new IllegalStateException("the app has asked the camera for no picture");
        }
        Bitmap image = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
        image.eraseColor(Color.rgb(90, 140, 200));
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        Camera.PictureCallback callback = waiting;
        waiting = null;
        callback.onPictureTaken(jpeg.toByteArray(), waitingCamera);
    }

    /** Creates the surface of each SurfaceView the activity shows, at the view's size. */
    public static void showSurfaces(Activity activity) {
        showSurfaces(activity.getWindow().getDecorView());
    }

    private static void showSurfaces(View view) {
        if (view instanceof SurfaceView) {
            ShadowSurfaceView.FakeSurfaceHolder holder =
                    ((ShadowSurfaceView) Shadow.extract(view)).getFakeSurfaceHolder();
            for (SurfaceHolder.Callback callback : holder.getCallbacks().toArray(new SurfaceHolder.Callback[0])) {
                callback.surfaceCreated(holder);
            }
            holder.emitSurfaceChanged(PixelFormat.RGBA_8888, view.getWidth(), view.getHeight());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                showSurfaces(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
