package com.github.mikephil.charting.highlight;

/**
 * Stand-in for the highlight class of the MPAndroidChart 3.0.x chart library, which no registry
 * serves: names the entry (for a pie chart, the slice index) to highlight.
 */
public class Highlight {
    private final float x;

    public Highlight(float x) {
        this.x = x;
    }

    public float getX() {
        return x;
    }
}
