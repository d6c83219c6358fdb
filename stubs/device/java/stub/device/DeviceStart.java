/*
 * Stands in for the device and its user: under Robolectric (native graphics) it grants the
 * manifest's permissions, starts the backend stand-in, launches the manifest's launcher activity
 * and runs a script of user and device steps, one a line (see the README, "Start the app"):
 *   tap ID | tap TEXT      click the view with that R.id name, or the shown text (dialog buttons)
 *   type ID TEXT           put TEXT into the text field ID
 *   item ID POSITION       click row POSITION of the list or grid ID
 *   back                   the back key, to the top window
 *   wait                   let worker threads, timers and the main looper finish
 *   shot NAME              target/screens/NAME.png of the screen, and every text (and web page) on it
 *   sms                    the last SMS the backend stand-in sent arrives in the inbox
 *   location LAT LNG       the phone is there: its location providers report it
 *   scan TEXT [TEXT ...]   the camera of the scan screen sees Code 128 barcodes of the texts
 *   start CLASS [K=V ...]  starts the app's activity CLASS with those extras, as `am start` does
 *   release VERSION        the backend stand-in publishes VERSION as the app's newest release
 *   turn ID STEPS [X]      turns the wheel under ID (at X of its width) STEPS entries on (- back)
 *   photo                  the camera takes the picture the app asked for (PhoneCamera)
 *   answer ok|cancel       another app answers the last intent started for a result: done or cancelled
 * It follows the activities the app starts, finishes and recreates, and hands an activity's result
 * to the one that started it for it. Not a test: run it with
 *   mvn -q test -Dtest=DeviceStart -Dsurefire.failIfNoSpecifiedTests=false -Dscript=FILE
 */
package stub.device;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.hardware.Camera;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.Code128Writer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;

import com.teltario.cncommonres.Gestures;

import stub.server.Backend;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = {PlaceGeocoder.class, PhoneCamera.class})
public class DeviceStart {

    /** The sender number SMS codes arrive from. */
    static final String SMS_SENDER = "10690000";
    /** How long a wait step waits for the app to settle. */
    static final long WAIT_LIMIT_MS = 20_000;

    private Application app;
    /** The app's activities, bottom first; each controller follows its activity's recreation. */
    private final List<ActivityController<? extends Activity>> tasks = new ArrayList<>();
    /** Activities started for a result: the activity waiting for it and the intent it sent. */
    private final Map<ActivityController<? extends Activity>, Object[]> resultTo = new HashMap<>();
    /** The activities in tasks that are stopped, under another one. */
    private final Set<ActivityController<? extends Activity>> stopped = new HashSet<>();
    /** The last intent for another app started for a result, and the activity that asked. */
    private ShadowActivity.IntentForResult awaiting;
    private Activity asker;
    private int toastsShown;
    /** What drawFrame draws on. */
    private Bitmap frame;

    @Test
    public void run() throws Exception {
        String script = System.getProperty("script");
        if (script == null) {
            throw new IllegalArgumentException("name the script: -Dscript=FILE");
        }
        app = RuntimeEnvironment.getApplication();
        PackageManager packages = app.getPackageManager();
        String[] permissions = packages.getPackageInfo(app.getPackageName(),
                PackageManager.GET_PERMISSIONS).requestedPermissions;
        if (permissions != null) {
            shadowOf(app).grantPermissions(permissions);
        }
        Backend.start();
        PhoneCamera.install();
        start(packages.getLaunchIntentForPackage(app.getPackageName()));
        settle();
        for (String line : Files.readAllLines(Paths.get(script))) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            System.out.println("> " + line);
            if (tasks.isEmpty()) {
                throw new IllegalStateException("the app has closed");
            }
            step(line.split("\\s+", 3), line.substring(line.indexOf(' ') + 1).trim());
            settle();
        }
    }

    /** words: the step's name and up to two arguments, the last one the rest of the line. */
    private void step(String[] words, String rest) throws Exception {
        switch (words[0]) {
            case "tap":
                tap(find(rest));
                break;
            case "type":
                TextView field = (TextView) find(words[1]);
                field.requestFocus();
                field.setText(words.length > 2 ? words[2] : "");
                break;
            case "item":
                AdapterView<?> list = (AdapterView<?>) find(words[1]);
                int position = Integer.parseInt(words[2]);
                View row = list.getChildAt(position - list.getFirstVisiblePosition());
                if (row == null) {
                    row = list.getAdapter().getView(position, null, list);
                }
                list.performItemClick(row, position, list.getItemIdAtPosition(position));
                break;
            case "back":
                List<View> windows = windows();
                View top = windows.get(windows.size() - 1);
                top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
                break;
            case "wait":
                waitForApp();
                break;
            case "shot":
                shot(words[1]);
                break;
            case "sms":
                String[] sms = Backend.lastSms();
                if (sms == null) {
                    throw new IllegalStateException("the backend has sent no SMS");
                }
                System.out.println("  SMS to " + sms[0] + ": " + sms[1]);
                SmsStore.deliver(app, SMS_SENDER, sms[1]);
                break;
            case "location":
                locate(app, Double.parseDouble(words[1]), Double.parseDouble(words[2]));
                break;
            case "scan":
                scan(current(), rest.split("\\s+"));
                break;
            case "answer":
                if (awaiting == null) {
                    throw new IllegalStateException("no intent awaits an answer");
                }
                shadowOf(asker).receiveResult(awaiting.intent,
                        words[1].equals("ok") ? Activity.RESULT_OK : Activity.RESULT_CANCELED, null);
                awaiting = null;
                break;
            case "start":
                String[] parts = rest.split("\\s+");
                Intent intent = new Intent().setClassName(app, parts[0].startsWith(".")
                        ? app.getPackageName() + parts[0] : parts[0]);
                for (int i = 1; i < parts.length; i++) {
                    String[] pair = parts[i].split("=", 2);
                    if (pair[1].equals("true") || pair[1].equals("false")) {
                        intent.putExtra(pair[0], Boolean.parseBoolean(pair[1]));
                    } else {
                        intent.putExtra(pair[0], pair[1]);
                    }
                }
                start(intent);
                break;
            case "release":
                Backend.release(words[1]);
                break;
            case "turn":
                String[] turn = (words[2] + " 0.5").split("\\s+");
                float entry = 15 * app.getResources().getDisplayMetrics().density;
                for (int i = 0; i < Math.abs(Integer.parseInt(turn[0])); i++) {
                    Gestures.drag(find(words[1]), Float.parseFloat(turn[1]), 0.5f, 0,
                            turn[0].startsWith("-") ? entry : -entry);
                }
                break;
            case "photo":
                PhoneCamera.shoot();
                break;
            default:
                throw new IllegalArgumentException("unknown step: " + words[0]);
        }
    }

    /** The GPS and network providers report the phone at that place, now. */
    public static void locate(Application app, double latitude, double longitude) {
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        for (String provider : new String[] {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            Location fix = new Location(provider);
            fix.setLatitude(latitude);
            fix.setLongitude(longitude);
            fix.setAccuracy(10);
            fix.setTime(System.currentTimeMillis());
            fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
            shadowOf(manager).setProviderEnabled(provider, true);
            shadowOf(manager).simulateLocation(fix);
        }
    }

    /**
     * The camera of the scan screen (CaptureActivity: its CameraManager's open camera) sees Code
     * 128 barcodes of the texts, one under another: preview frames (NV21: the luminance plane
     * drawn, the colour planes grey) of that image, as many as the scanner takes to report (31
     * frames with codes, then one more).
     */
    public static void scan(Activity capture, String... texts) throws Exception {
        Object manager = ReflectionHelpers.getField(capture, "cameraManager");
        Camera camera = ReflectionHelpers.getField(manager, "camera");
        Camera.Size size = camera.getParameters().getPreviewSize();
        int plane = size.width * size.height;
        byte[] frame = new byte[plane * 3 / 2];
        Arrays.fill(frame, 0, plane, (byte) 255);
        Arrays.fill(frame, plane, frame.length, (byte) 128);
        int band = size.height / texts.length;
        for (int i = 0; i < texts.length; i++) {
            BitMatrix code = new Code128Writer().encode(texts[i], BarcodeFormat.CODE_128,
                    size.width * 4 / 5, band / 2);
            int left = (size.width - code.getWidth()) / 2;
            int top = band * i + band / 4;
            for (int y = 0; y < code.getHeight(); y++) {
                for (int x = 0; x < code.getWidth(); x++) {
                    if (code.get(x, y)) {
                        frame[(top + y) * size.width + left + x] = 0;
                    }
                }
            }
        }
        ShadowCamera shadow = Shadow.extract(camera);
        for (int i = 0; i < 32; i++) {
            shadow.invokePreviewCallback(frame);
        }
    }

    /** A tap reaches the nearest clickable view at that place; a row goes to its list. */
    private void tap(View view) {
        View target = view;
        while (!target.isClickable()) {
            ViewParent parent = target.getParent();
            if (parent instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) parent;
                int position = list.getPositionForView(target);
                list.performItemClick(target, position, list.getItemIdAtPosition(position));
                return;
            }
            if (!(parent instanceof View)) {
                System.out.println("  (nothing to tap there)");
                return;
            }
            target = (View) parent;
        }
        if (!target.isEnabled()) {
            System.out.println("  (disabled)");
            return;
        }
        target.performClick();
    }

    /**
     * The shown view with that R.id name, or else showing that text, topmost window first; one
     * on the screen before one outside it (a pager's other pages).
     */
    private View find(String name) {
        int id = app.getResources().getIdentifier(name, "id", app.getPackageName());
        List<View> windows = windows();
        View outside = null;
        for (int i = windows.size() - 1; i >= 0; i--) {
            for (View view : shownViews(windows.get(i))) {
                if (id != 0 ? view.getId() == id : view instanceof TextView
                        && ((TextView) view).getText().toString().trim().equals(name)) {
                    if (view.getGlobalVisibleRect(new Rect())) {
                        return view;
                    }
                    outside = outside == null ? view : outside;
                }
            }
        }
        if (outside != null) {
            return outside;
        }
        throw new IllegalStateException("nothing shown is " + name);
    }

    /** The current activity's window and the dialogs and popups over it, bottom first. */
    private List<View> windows() {
        List<View> all = ReflectionHelpers.getField(WindowManagerGlobal.getInstance(), "mViews");
        View decor = current().getWindow().getDecorView();
        List<View> shown = new ArrayList<>();
        for (View view : all.subList(Math.max(all.indexOf(decor), 0), all.size())) {
            if (view.isAttachedToWindow() && view.getVisibility() == View.VISIBLE) {
                shown.add(view);
            }
        }
        return shown;
    }

    private static List<View> shownViews(View root) {
        List<View> views = new ArrayList<>();
        if (root.getVisibility() == View.VISIBLE) {
            views.add(root);
            if (root instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) root;
                for (int i = 0; i < group.getChildCount(); i++) {
                    views.addAll(shownViews(group.getChildAt(i)));
                }
            }
        }
        return views;
    }

    private String idName(View view) {
        if (view.getId() == View.NO_ID) {
            return "";
        }
        try {
            return app.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException noName) {
            return "";
        }
    }

    private Activity current() {
        return tasks.get(tasks.size() - 1).get();
    }

    /** Runs what is due on the main looper and follows the activities started or finished. */
    private void settle() throws Exception {
        do {
            shadowOf(android.os.Looper.getMainLooper()).idle();
        } while (followActivities());
    }

    /** Returns whether an activity was started or ended. */
    private boolean followActivities() throws Exception {
        ActivityController<? extends Activity> top = tasks.isEmpty() ? null : tasks.get(tasks.size() - 1);
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
            start(intent);
        }
        for (int i = tasks.size() - 1; i >= 0; i--) {
            if (tasks.get(i).get().isFinishing()) {
                end(tasks.get(i));
            }
        }
        ActivityController<? extends Activity> now = tasks.isEmpty() ? null : tasks.get(tasks.size() - 1);
        if (now != top && stopped.remove(now)) {
            now.restart().resume();
        }
        return now != top;
    }

    /** Starts an activity of the app as the system would; other intents are only shown. */
    private void start(Intent intent) throws Exception {
        // Every start the app makes is also listed with its request code (-1: no result wanted).
        Activity caller = tasks.isEmpty() ? null : current();
        ShadowActivity.IntentForResult request = caller == null ? null
                : shadowOf(caller).peekNextStartedActivityForResult();
        if (request != null && request.intent.filterEquals(intent)) {
            shadowOf(caller).getNextStartedActivityForResult();
        }
        if (request == null || !request.intent.filterEquals(intent) || request.requestCode < 0) {
            caller = null;
        }
        ActivityInfo info = intent.resolveActivityInfo(app.getPackageManager(), 0);
        if (info == null || !info.packageName.equals(app.getPackageName())) {
            // The intent's text hides the path of its data: the data is shown whole.
            System.out.println("  (no activity of the app for " + intent
                    + (intent.getData() == null ? "" : ", data " + intent.getData()) + ")");
            if (caller != null) {
                awaiting = request;
                asker = caller;
            }
            return;
        }
        Class<? extends Activity> type = Class.forName(info.name).asSubclass(Activity.class);
        boolean clearTask = (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0;
        boolean clearTop = (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0
                && tasks.stream().anyMatch(task -> task.get().getClass() == type);
        while ((clearTask || clearTop) && !tasks.isEmpty()) {
            ActivityController<? extends Activity> task = tasks.get(tasks.size() - 1);
            task.get().finish();
            end(task);
            clearTop &= task.get().getClass() != type;
        }
        if (!tasks.isEmpty()) {
            stopped.add(tasks.get(tasks.size() - 1).pause().stop());
        }
        System.out.println("  (start " + type.getSimpleName() + ")");
        tasks.add(Robolectric.buildActivity(type, intent).setup());
        if (caller != null) {
            resultTo.put(tasks.get(tasks.size() - 1), new Object[] {caller, intent});
        }
        PhoneCamera.showSurfaces(current());
    }

    /** Ends a finished activity, pausing and stopping it first if it runs. */
    private void end(ActivityController<? extends Activity> task) {
        if (!stopped.remove(task)) {
            task.pause().stop();
        }
        tasks.remove(task);
        task.destroy();
        System.out.println("  (end " + task.get().getClass().getSimpleName() + ")");
        Object[] to = resultTo.remove(task);
        if (to != null) {
            // The activity that started it for a result gets it, as the system delivers it.
            shadowOf((Activity) to[0]).receiveResult((Intent) to[1], shadowOf(task.get()).getResultCode(),
                    shadowOf(task.get()).getResultIntent());
        }
    }

    /**
     * Lets the app finish what it started: runs the main looper, with the clock going on as in
     * real time, until no worker thread runs app code or holds a due timer, or the limit passes.
     */
    private void waitForApp() throws Exception {
        long start = System.currentTimeMillis();
        long last = start;
        int quiet = 0;
        while (quiet < 3) {
            long now = System.currentTimeMillis();
            shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(now - last));
            last = now;
            boolean changed = followActivities() | drawFrame();
            List<String> busy = busyThreads(appPackages());
            quiet = changed || !busy.isEmpty() ? 0 : quiet + 1;
            if (now - start > WAIT_LIMIT_MS) {
                System.out.println("  (still busy after " + WAIT_LIMIT_MS / 1000 + " s: " + busy + ")");
                return;
            }
            Thread.sleep(50);
        }
    }

    /**
     * Draws the windows as the display does each frame, which moves scrolls and animations on;
     * returns whether any had changed since the last frame.
     */
    private boolean drawFrame() {
        View screen = current().getWindow().getDecorView();
        if (frame == null || frame.getWidth() != screen.getWidth() || frame.getHeight() != screen.getHeight()) {
            frame = Bitmap.createBitmap(Math.max(screen.getWidth(), 1), Math.max(screen.getHeight(), 1),
                    Bitmap.Config.ARGB_8888);
        }
        boolean changed = false;
        for (View window : windows()) {
            changed |= window.isDirty();
            window.draw(new Canvas(frame));
        }
        return changed;
    }

    /** The packages of the app and its libraries: the first two parts of its name ("com.x."). */
    private String appPackages() {
        String name = app.getPackageName();
        return name.substring(0, name.indexOf('.', name.indexOf('.') + 1) + 1);
    }

    /**
     * Threads other than this one that run the app's code or a Volley request, or hold an app
     * timer's due task.
     */
    private static List<String> busyThreads(String appPackages) {
        List<String> busy = new ArrayList<>();
        for (Map.Entry<Thread, StackTraceElement[]> entry : Thread.getAllStackTraces().entrySet()) {
            Thread thread = entry.getKey();
            if (thread == Thread.currentThread()) {
                continue;
            }
            for (StackTraceElement frame : entry.getValue()) {
                // The app's java.util.Timers have the default names; a due task makes it wait timed.
                boolean timerDue = frame.getClassName().equals("java.util.TimerThread")
                        && thread.getName().matches("Timer-\\d+")
                        && thread.getState() == Thread.State.TIMED_WAITING;
                // Volley's queue threads are in its toolbox only while they carry a request.
                if (timerDue || frame.getClassName().startsWith(appPackages)
                        || frame.getClassName().startsWith("com.android.volley.toolbox.")) {
                    busy.add(thread.getName());
                    break;
                }
            }
        }
        return busy;
    }

    /** Draws the current activity and the windows over it, and prints their texts and toasts. */
    private void shot(String name) throws Exception {
        View screen = current().getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        for (View window : windows()) {
            // Windows over the activity are placed as the window manager places them.
            Rect at = new Rect(0, 0, window.getWidth(), window.getHeight());
            if (window != screen && window.getLayoutParams() instanceof WindowManager.LayoutParams) {
                WindowManager.LayoutParams params = (WindowManager.LayoutParams) window.getLayoutParams();
                if ((params.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) {
                    canvas.drawColor(Color.argb((int) (params.dimAmount * 255), 0, 0, 0));
                }
                Gravity.apply(params.gravity == 0 ? Gravity.TOP | Gravity.LEFT : params.gravity,
                        window.getWidth(), window.getHeight(),
                        new Rect(0, 0, screen.getWidth(), screen.getHeight()), params.x, params.y, at);
            }
            canvas.save();
            canvas.translate(at.left, at.top);
            window.draw(canvas);
            canvas.restore();
            for (View view : shownViews(window)) {
                if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                    String id = idName(view);
                    String text = ((TextView) view).getText().toString().replace('\n', ' ');
                    System.out.println("  " + id + (view instanceof EditText ? " [" + text + "]" : " " + text));
                }
                if (view instanceof WebView) {
                    System.out.println("  " + idName(view) + " page: " + shadowOf((WebView) view).getLastLoadedUrl());
                }
            }
        }
        List<Toast> toasts = shadowOf(app).getShownToasts();
        for (Toast toast : toasts.subList(toastsShown, toasts.size())) {
            // A toast made with its own view has its texts there.
            Object text = ReflectionHelpers.getField(Shadow.extract(toast), "text");
            if (text == null && toast.getView() != null) {
                StringBuilder texts = new StringBuilder();
                for (View view : shownViews(toast.getView())) {
                    if (view instanceof TextView) {
                        texts.append(' ').append(((TextView) view).getText());
                    }
                }
                text = texts.toString().trim();
            }
            System.out.println("  toast: " + text);
        }
        toastsShown = toasts.size();
        File file = new File("target/screens", name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  " + file);
    }
}
