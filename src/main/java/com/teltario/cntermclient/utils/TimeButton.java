/*
 * Counts down on the main looper. runTimer saves the current label, disables the button and runs
 * mTick at once; mTick then re-posts itself every second, and at zero it restores the label and
 * enables the button. performClick checks isEnabled, and removing mTick on detach stops ticks
 * after the view leaves the window.
 */
package com.teltario.cntermclient.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.Button;

import com.teltario.cntermclient.R;

/**
 * The "get code" button. runTimer starts the resend countdown: the button shows the seconds left
 * and ignores clicks until the countdown ends, even when a caller makes it clickable again.
 */
public class TimeButton extends Button {

    private static final int COUNTDOWN_SECONDS = 60;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private CharSequence mLabel;
    private int mSecondsLeft;

    public TimeButton(Context context) {
        super(context);
    }

    public TimeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TimeButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            // From 60 the text shows 60, 59 and so on down to 1, one step per second, and the tick
            // after 1 restores the label, about sixty seconds in all.
            if (mSecondsLeft > 0) {
                setText(getContext().getString(R.string.time_button_countdown, mSecondsLeft));
                mSecondsLeft--;
                mHandler.postDelayed(this, 1000);
            } else {
                setText(mLabel);
                setEnabled(true);
            }
        }
    };

    public void runTimer() {
        // Returning during a countdown keeps mLabel from being overwritten with the countdown
        // text.
        if (mSecondsLeft > 0) {
            return;
        }
        mLabel = getText();
        mSecondsLeft = COUNTDOWN_SECONDS;
        setEnabled(false);
        mTick.run();
    }

    @Override
    public boolean performClick() {
        // A disabled button reports that the click was not handled.
        return isEnabled() && super.performClick();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removing the pending tick keeps mTick from posting itself again once the view is gone.
        mHandler.removeCallbacks(mTick);
        super.onDetachedFromWindow();
    }
}
