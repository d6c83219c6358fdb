package com.teltario.cncommonres;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.time.Duration;

/** A finger on the screen, for the tests. */
public final class Gestures {
    private Gestures() {
    }

    /**
     * Lays out what was just shown, puts a finger down at the given fractions of the view's width
     * and height, drags it by dx, dy px in one move, lifts it and lets the wheels settle.
     */
    public static void drag(View view, float xFraction, float yFraction, float dx, float dy)
            throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        float x = view.getWidth() * xFraction;
        float y = view.getHeight() * yFraction;
        long t = SystemClock.uptimeMillis();
        touch(view, t, MotionEvent.ACTION_DOWN, x, y);
        touch(view, t, MotionEvent.ACTION_MOVE, x + dx, y + dy);
        touch(view, t, MotionEvent.ACTION_UP, x + dx, y + dy);
        for (int i = 0; i < 40; i++) { // wheels settle on the main looper or from a timer thread
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    /** Clicks the view and runs what the click posts (dialog buttons report through a handler). */
    public static void tap(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void touch(View view, long downTime, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }
}
