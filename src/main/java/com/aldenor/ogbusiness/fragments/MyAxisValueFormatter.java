/*
 * Formats chart axis values as decimal numbers for display.
 */
package com.aldenor.ogbusiness.fragments;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

import java.text.DecimalFormat;

public class MyAxisValueFormatter implements IAxisValueFormatter {

    private DecimalFormat mFormat;

    public MyAxisValueFormatter() {
        // Groups thousands and keeps one decimal place. For example, 1234.56f becomes "1,234.6"
        // with English separators.
        mFormat = new DecimalFormat("###,###,###,##0.0");
    }

    @Override
    public String getFormattedValue(float value, AxisBase axis) {

        return mFormat.format(value);
    }
}
