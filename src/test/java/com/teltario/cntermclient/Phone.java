package com.teltario.cntermclient;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.teltario.cntermclient.utils.Const;
import com.teltario.cntermclient.utils.Util;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import stub.server.Backend;

/** What the tests do as the phone and its user: start the app, type, tap, wait, log in. */
final class Phone {
    static final String REGION_LEADER = "13800000001";
    static final String COUNTY_LEADER = "13800000004";
    static final String SUPERVISOR = "13800000005";
    static final String SELLER = "13800000006";

    private Phone() {
    }

    /** A fresh phone: the backend at its seed, every permission granted, nobody logged in. */
    static void reset() {
        Backend.start();
        Backend.reset();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Const.PERMISSIONS_LIST);
        Util.hasLogout = false;
        Util.showTokenError = false;
        Util.mProductList = null;
    }

    /** Waits for the worker threads the test started, so that none writes into the next test's app. */
    static void joinWorkers() throws InterruptedException {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            for (StackTraceElement frame : thread.getStackTrace()) {
                if (thread != Thread.currentThread() && frame.getClassName().startsWith("com.teltario.")) {
                    thread.join(20000);
                    break;
                }
            }
        }
    }

    static MainActivity launch() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        return activity;
    }

    /**
     * Runs the main looper until the condition holds, while worker threads talk to the backend;
     * the phone's clock passes as the waiting does.
     */
    static void waitFor(String what, BooleanSupplier condition) {
        long last = System.currentTimeMillis();
        long end = last + 20000;
        while (true) {
            long now = System.currentTimeMillis();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - last));
            last = now;
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    static void settle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
        settle();
    }

    /** Taps the view once it takes taps (the login screen locks its buttons after an error). */
    static void tap(Activity activity, int id) {
        View view = activity.findViewById(id);
        waitFor("a tappable view", () -> view.isEnabled() && view.isClickable());
        view.performClick();
        settle();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static boolean shown(Activity activity, int id) {
        View view = activity.findViewById(id);
        return view != null && view.isShown();
    }

    /** Logs out from the main screen and its confirm dialog, and waits for the login screen. */
    static void logOut(Activity activity) {
        tap(activity, R.id.log_out);
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        waitFor("the login screen", () -> shown(activity, R.id.txt_account));
        Util.mProductList = null;
    }

    /** The entries of the main menu grid. */
    static Object[] menu(GridView grid) {
        Object[] items = new Object[grid.getAdapter().getCount()];
        for (int i = 0; i < items.length; i++) {
            items[i] = grid.getAdapter().getItem(i);
        }
        return items;
    }

    /** The name shown in a cell of the menu grid. */
    static String cellText(GridView grid, int position) {
        View cell = grid.getAdapter().getView(position, null, grid);
        return ((TextView) cell.findViewById(R.id.menu_name)).getText().toString();
    }

    /** The text of the last toast, whether plain or drawn by ViewUtils.showToast. */
    static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        View view = toast.getView();
        return view == null ? ShadowToast.getTextOfLatestToast()
                : ((TextView) view.findViewById(R.id.msg)).getText().toString();
    }

    /** Asks for a code for the phone on the login screen and returns the code the server sent. */
    static String requestCode(Activity activity, String phone) {
        type(activity, R.id.txt_account, phone);
        tap(activity, R.id.btn_verifi_code);
        waitFor("the SMS", () -> Backend.lastSms() != null && Backend.lastSms()[0].equals(phone));
        return Backend.lastSms()[1].replaceAll("\\D", "");
    }

    /** Logs in from the login screen and waits for the main screen's token check. */
    static void logIn(Activity activity, String phone) {
        type(activity, R.id.txt_verify_code, requestCode(activity, phone));
        tap(activity, R.id.btn_login);
        // The product list is fetched once the main screen's token check has succeeded.
        waitFor("the main screen", () -> shown(activity, R.id.gv_menu) && Util.mProductList != null);
    }
}
