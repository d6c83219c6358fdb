package com.github.mikephil.charting.utils;

/**
 * Stand-in for the point class of the MPAndroidChart 3.0.x chart library, which no registry
 * serves: an x/y offset in dp.
 */
public class MPPointF {
    public float x;
    public float y;

    public MPPointF(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
