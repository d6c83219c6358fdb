package com.github.mikephil.charting.components;

/**
 * Stand-in for the description component of the MPAndroidChart 3.0.x chart library, which no
 * registry serves. The app only switches it off; this stand-in has no description text to draw.
 */
public class Description {
    private boolean enabled = true;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
