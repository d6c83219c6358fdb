package com.github.mikephil.charting.formatter;

/**
 * Stand-in for the value formatter interface of the MPAndroidChart 3.0.x chart library, which no
 * registry serves: turns a slice value into the text drawn on the slice.
 */
public interface IValueFormatter {
    String getFormattedValue(float value);
}
