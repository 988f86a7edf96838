// Stand-in for MPAndroidChart 3.0.x (com.github.mikephil.charting.data.BarDataSet), not served by Maven:
// a labelled list of bars with their colours and stack labels.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.ArrayList;
import java.util.List;

public class BarDataSet implements IBarDataSet {

    private List<BarEntry> values;
    private final String label;
    private List<Integer> colors = new ArrayList<>();
    private String[] stackLabels = new String[0];

    public BarDataSet(List<BarEntry> values, String label) {
        this.values = values == null ? new ArrayList<BarEntry>() : values;
        this.label = label;
        colors.add(Color.rgb(140, 234, 255));
    }

    public void setValues(List<BarEntry> values) {
        this.values = values == null ? new ArrayList<BarEntry>() : values;
    }

    /** Entries carry no icons in this stand-in, so there is nothing to switch. */
    public void setDrawIcons(boolean enabled) {
    }

    public void setStackLabels(String[] labels) {
        this.stackLabels = labels == null ? new String[0] : labels;
    }

    /**
     * A null or empty list leaves the colours as they were, and a non-empty one is copied; the
     * library stores the given list itself.
     */
    public void setColors(List<Integer> colors) {
        if (colors != null && !colors.isEmpty()) {
            this.colors = new ArrayList<>(colors);
        }
    }

    public void setColors(int... colors) {
        if (colors != null && colors.length > 0) {
            List<Integer> list = new ArrayList<>();
            for (int c : colors) {
                list.add(c);
            }
            this.colors = list;
        }
    }

    @Override
    public String getLabel() {
        return label;
    }

    @Override
    public int getEntryCount() {
        return values.size();
    }

    @Override
    public BarEntry getEntryForIndex(int index) {
        return values.get(index);
    }

    @Override
    public int getColor(int index) {
        return colors.get(index % colors.size());
    }

    @Override
    public String[] getStackLabels() {
        return stackLabels;
    }
}
