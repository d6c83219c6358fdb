package com.github.mikephil.charting.formatter;

import java.text.DecimalFormat;

/**
 * Stand-in for the percent formatter of the MPAndroidChart 3.0.x chart library, which no registry
 * serves: 12.345 becomes "12.3 %".
 */
public class PercentFormatter implements IValueFormatter {
    private final DecimalFormat mFormat = new DecimalFormat("###,###,##0.0");

    @Override
    public String getFormattedValue(float value) {
        return mFormat.format(value) + " %";
    }
}
