// Stand-in for MPAndroidChart 3.0.x (com.github.mikephil.charting.utils.ViewPortHandler), not served by Maven:
// the area of the chart view that the bars are drawn in.
package com.github.mikephil.charting.utils;

import android.graphics.RectF;

public class ViewPortHandler {

    private final RectF contentRect = new RectF();

    public RectF getContentRect() {
        return contentRect;
    }
}
