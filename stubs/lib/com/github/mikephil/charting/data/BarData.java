// Stand-in for MPAndroidChart 3.0.x (com.github.mikephil.charting.data.BarData), not served by Maven: the
// data sets a BarChart shows, the bar width (in x units) and how values are labelled.
package com.github.mikephil.charting.data;

import android.graphics.Color;
import android.graphics.Typeface;

import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.ArrayList;
import java.util.List;

public class BarData {

    private final List<IBarDataSet> dataSets;
    private float barWidth = 0.85f;
    private float valueTextSize = 10f;
    private Typeface valueTypeface;
    private int valueTextColor = Color.BLACK;
    private IValueFormatter valueFormatter;
    private float xMin, xMax, yMin, yMax;
    private int entryCount;

    public BarData(List<IBarDataSet> dataSets) {
        this.dataSets = dataSets == null ? new ArrayList<IBarDataSet>() : dataSets;
        notifyDataChanged();
    }

    public int getDataSetCount() {
        return dataSets.size();
    }

    public IBarDataSet getDataSetByIndex(int index) {
        if (index < 0 || index >= dataSets.size()) {
            return null;
        }
        return dataSets.get(index);
    }

    /** Text size of the value labels, in dp. */
    public void setValueTextSize(float size) {
        // This and the typeface, colour and formatter setters below only store the value here; the
        // library's ChartData passes each one on to every data set.
        this.valueTextSize = size;
    }

    public void setValueTypeface(Typeface typeface) {
        this.valueTypeface = typeface;
    }

    public void setBarWidth(float width) {
        this.barWidth = width;
    }

    public void setValueTextColor(int color) {
        this.valueTextColor = color;
    }

    public void setValueFormatter(IValueFormatter formatter) {
        this.valueFormatter = formatter;
    }

    /** Recomputes the x and y ranges after the entries of a data set have changed. */
    public void notifyDataChanged() {
        xMin = Float.MAX_VALUE;
        xMax = -Float.MAX_VALUE;
        // Both y bounds start at 0, so the range always includes zero: entries of 5 and 10 give 0
        // to 10, where the library starts from the data's own extremes and gives 5 to 10.
        yMin = 0f;
        yMax = 0f;
        entryCount = 0;
        for (IBarDataSet set : dataSets) {
            for (int i = 0; i < set.getEntryCount(); i++) {
                BarEntry e = set.getEntryForIndex(i);
                entryCount++;
                xMin = Math.min(xMin, e.getX());
                xMax = Math.max(xMax, e.getX());
                float positive = 0f, negative = 0f;
                if (e.getYVals() != null) {
                    for (float v : e.getYVals()) {
                        if (v >= 0) positive += v; else negative += v;
                    }
                } else if (e.getY() >= 0) {
                    positive = e.getY();
                } else {
                    negative = e.getY();
                }
                yMax = Math.max(yMax, positive);
                yMin = Math.min(yMin, negative);
            }
        }
        if (entryCount == 0) {
            xMin = 0f;
            xMax = 0f;
        }
    }

    public List<IBarDataSet> getDataSets() {
        return dataSets;
    }

    public float getBarWidth() {
        return barWidth;
    }

    public float getValueTextSize() {
        return valueTextSize;
    }

    public Typeface getValueTypeface() {
        return valueTypeface;
    }

    public int getValueTextColor() {
        return valueTextColor;
    }

    public IValueFormatter getValueFormatter() {
        return valueFormatter;
    }

    public int getEntryCount() {
        return entryCount;
    }

    public float getXMin() {
        return xMin;
    }

    public float getXMax() {
        return xMax;
    }

    public float getYMin() {
        return yMin;
    }

    public float getYMax() {
        return yMax;
    }
}
