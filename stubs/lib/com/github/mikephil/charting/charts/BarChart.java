// Stand-in for MPAndroidChart 3.0.x's BarChart (com.github.mikephil.charting.charts.BarChart),
// not served by Maven. A plain View that keeps the BarData it is given and draws it simply:
// (stacked) bars over the x range, value labels, x and y axis labels and a legend row.
// No zoom, animation or markers; a tap (when touch is on) selects the bar under it.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * A plain View in this stub, while MPAndroidChart's BarChart derives from BarLineChartBase and
 * Chart, which is a ViewGroup.
 */
public class BarChart extends View {

    private static final int AXIS_TEXT_COLOR = Color.DKGRAY;
    private static final int GRID_COLOR = Color.LTGRAY;
    private static final int GRID_BACKGROUND_COLOR = Color.rgb(240, 240, 240);
    private static final int SHADOW_COLOR = Color.rgb(215, 215, 215);

    private BarData data;
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final Legend legend = new Legend();
    /**
     * Only handed out by getDescription(): this stub never draws it, while MPAndroidChart draws an
     * enabled description's text in a corner of the chart.
     */
    private final Description description = new Description();
    private final ViewPortHandler viewPortHandler = new ViewPortHandler();
    private OnChartValueSelectedListener selectionListener;
    private boolean touchEnabled = true;
    private boolean drawBarShadow;
    private boolean drawValueAboveBar = true;
    /**
     * Starts as true here, while MPAndroidChart's BarLineChartBase starts with the grid background
     * switched off.
     */
    private boolean drawGridBackground = true;
    private int maxVisibleValueCount = 100;

    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final DecimalFormat defaultValueFormat = new DecimalFormat("###,###,##0.#");
    private final float density;
    // value ranges of the last drawing, to map between values and pixels
    private float drawnXMin, drawnXMax, drawnYMin, drawnYMax;

    public BarChart(Context context) {
        this(context, null);
    }

    public BarChart(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BarChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        density = context.getResources().getDisplayMetrics().density;
        barPaint.setStyle(Paint.Style.FILL);
    }

    public void setData(BarData data) {
        this.data = data;
        if (data != null) {
            data.notifyDataChanged();
        }
        invalidate();
    }

    public BarData getData() {
        return data;
    }

    /** Drops the data; the chart draws nothing until new data is set. */
    public void clear() {
        data = null;
        invalidate();
    }

    /** Call after the entries of the data changed. */
    public void notifyDataSetChanged() {
        if (data != null) {
            data.notifyDataChanged();
        }
        invalidate();
    }

    public void setTouchEnabled(boolean enabled) {
        this.touchEnabled = enabled;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        this.selectionListener = listener;
    }

    public void setDrawBarShadow(boolean enabled) {
        this.drawBarShadow = enabled;
        invalidate();
    }

    /** True: a single bar's value is drawn above it; false: inside its top end. */
    public void setDrawValueAboveBar(boolean enabled) {
        this.drawValueAboveBar = enabled;
        invalidate();
    }

    /** Value labels are drawn only while the chart holds fewer entries than this. */
    public void setMaxVisibleValueCount(int count) {
        this.maxVisibleValueCount = count;
        invalidate();
    }

    /** This stand-in does not zoom, so there is nothing to switch. */
    public void setPinchZoom(boolean enabled) {
    }

    public void setDrawGridBackground(boolean enabled) {
        this.drawGridBackground = enabled;
        invalidate();
    }

    public Description getDescription() {
        return description;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public Legend getLegend() {
        return legend;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        RectF content = viewPortHandler.getContentRect();
        content.setEmpty();
        // With no data this stub leaves the view blank, while MPAndroidChart draws its no-data
        // text when the data is null.
        if (data == null || data.getEntryCount() == 0) {
            return;
        }
        float d = density;
        float left = getPaddingLeft(), top = getPaddingTop();
        float right = getWidth() - getPaddingRight(), bottom = getHeight() - getPaddingBottom();

        // legend band
        List<String> legendLabels = new ArrayList<>();
        List<Integer> legendColors = new ArrayList<>();
        collectLegend(legendLabels, legendColors);
        float legendHeight = 0f;
        if (legend.isEnabled() && !legendLabels.isEmpty()) {
            legendHeight = Math.max(legend.getFormSize(), legend.getTextSize()) * d + 8 * d;
            if (!legend.isDrawInsideEnabled()) {
                if (legend.getVerticalAlignment() == Legend.LegendVerticalAlignment.BOTTOM) {
                    bottom -= legendHeight;
                } else {
                    top += legendHeight;
                }
            }
        }

        // value range; the left axis rules it unless only the right one is shown
        YAxis valueAxis = !axisLeft.isEnabled() && axisRight.isEnabled() ? axisRight : axisLeft;
        float yMin = valueAxis.isAxisMinCustom() ? valueAxis.getAxisMinimum() : data.getYMin();
        float yMax = Math.max(data.getYMax(), yMin);
        float range = yMax - yMin > 0 ? yMax - yMin : 1f;
        drawnYMin = yMin;
        drawnYMax = yMin + range * (1f + valueAxis.getSpaceTop() / 100f);
        // This pads half an x unit on each side, whatever the bar width. MPAndroidChart pads by
        // half the bar width only after setFitBars(true); otherwise it spans exactly the data's x
        // range, so the first and last bars are cut in half.
        drawnXMin = data.getXMin() - 0.5f;
        drawnXMax = data.getXMax() + 0.5f;

        // room for axis labels
        textPaint.setTextSize(10 * d);
        float axisTextSize = textPaint.getTextSize();
        if (xAxis.isEnabled()) {
            if (xAxis.getPosition() == XAxis.XAxisPosition.TOP) {
                top += axisTextSize + 6 * d;
            } else {
                bottom -= axisTextSize + 6 * d;
            }
        }
        float[] yLabelValues = yLabelValues(valueAxis);
        left += yLabelRoom(axisLeft, yLabelValues);
        right -= yLabelRoom(axisRight, yLabelValues);
        content.set(left, top, right, bottom);
        if (content.width() <= 0 || content.height() <= 0) {
            return;
        }

        if (drawGridBackground) {
            barPaint.setColor(GRID_BACKGROUND_COLOR);
            canvas.drawRect(content, barPaint);
        }
        drawYAxis(canvas, axisLeft, yLabelValues, true);
        drawYAxis(canvas, axisRight, yLabelValues, false);
        drawXAxis(canvas, axisTextSize);

        canvas.save();
        canvas.clipRect(content);
        drawBars(canvas);
        canvas.restore();
        if (data.getEntryCount() < maxVisibleValueCount) {
            drawValues(canvas);
        }
        if (legendHeight > 0) {
            float bandTop;
            boolean atBottom = legend.getVerticalAlignment() == Legend.LegendVerticalAlignment.BOTTOM;
            if (legend.isDrawInsideEnabled()) {
                bandTop = atBottom ? content.bottom - legendHeight : content.top;
            } else {
                bandTop = atBottom ? getHeight() - getPaddingBottom() - legendHeight : getPaddingTop();
            }
            drawLegend(canvas, legendLabels, legendColors, bandTop + legendHeight / 2f);
        }
    }

    private float mapX(float x) {
        RectF c = viewPortHandler.getContentRect();
        return c.left + (x - drawnXMin) / (drawnXMax - drawnXMin) * c.width();
    }

    private float mapY(float y) {
        RectF c = viewPortHandler.getContentRect();
        return c.bottom - (y - drawnYMin) / (drawnYMax - drawnYMin) * c.height();
    }

    private float halfBarWidth() {
        return data.getBarWidth() / 2f * viewPortHandler.getContentRect().width() / (drawnXMax - drawnXMin);
    }

    private void drawBars(Canvas canvas) {
        RectF c = viewPortHandler.getContentRect();
        float half = halfBarWidth();
        float base = Math.max(0f, drawnYMin);
        for (IBarDataSet set : data.getDataSets()) {
            for (int i = 0; i < set.getEntryCount(); i++) {
                BarEntry e = set.getEntryForIndex(i);
                float cx = mapX(e.getX());
                if (drawBarShadow) {
                    barPaint.setColor(SHADOW_COLOR);
                    canvas.drawRect(cx - half, c.top, cx + half, c.bottom, barPaint);
                }
                float[] vals = e.getYVals();
                if (vals == null) {
                    barPaint.setColor(set.getColor(i));
                    canvas.drawRect(cx - half, mapY(Math.max(base, e.getY())), cx + half, mapY(Math.min(base, e.getY())), barPaint);
                    continue;
                }
                float positive = 0f, negative = 0f;
                for (int k = 0; k < vals.length; k++) {
                    float from, to;
                    if (vals[k] >= 0) {
                        from = positive;
                        positive += vals[k];
                        to = positive;
                    } else {
                        from = negative;
                        negative += vals[k];
                        to = negative;
                    }
                    barPaint.setColor(set.getColor(k));
                    canvas.drawRect(cx - half, mapY(Math.max(from, to)), cx + half, mapY(Math.min(from, to)), barPaint);
                }
            }
        }
    }

    private void drawValues(Canvas canvas) {
        textPaint.setTextSize(data.getValueTextSize() * density);
        textPaint.setTypeface(data.getValueTypeface());
        textPaint.setColor(data.getValueTextColor());
        textPaint.setTextAlign(Paint.Align.CENTER);
        float textSize = textPaint.getTextSize();
        List<IBarDataSet> sets = data.getDataSets();
        for (int s = 0; s < sets.size(); s++) {
            IBarDataSet set = sets.get(s);
            for (int i = 0; i < set.getEntryCount(); i++) {
                BarEntry e = set.getEntryForIndex(i);
                float cx = mapX(e.getX());
                float[] vals = e.getYVals();
                if (vals == null) {
                    float y = drawValueAboveBar ? mapY(e.getY()) - 3 * density : mapY(e.getY()) + textSize + 2 * density;
                    canvas.drawText(formatValue(e.getY(), e, s), cx, y, textPaint);
                    continue;
                }
                // each segment's value in the middle of the segment
                float positive = 0f, negative = 0f;
                for (float v : vals) {
                    float from = v >= 0 ? positive : negative;
                    if (v >= 0) positive += v; else negative += v;
                    float middle = from + v / 2f;
                    canvas.drawText(formatValue(v, e, s), cx, mapY(middle) + textSize / 3f, textPaint);
                }
            }
        }
    }

    private String formatValue(float value, BarEntry e, int dataSetIndex) {
        IValueFormatter formatter = data.getValueFormatter();
        if (formatter != null) {
            return formatter.getFormattedValue(value, e, dataSetIndex, viewPortHandler);
        }
        return defaultValueFormat.format(value);
    }

    private void drawXAxis(Canvas canvas, float textSize) {
        if (!xAxis.isEnabled()) {
            return;
        }
        RectF c = viewPortHandler.getContentRect();
        float first = (float) Math.ceil(data.getXMin());
        float last = data.getXMax();
        float step = xAxis.getGranularity() > 0 ? xAxis.getGranularity() : 1f;
        int count = (int) Math.floor((last - first) / step) + 1;
        if (count > xAxis.getLabelCount()) {
            step *= (float) Math.ceil(count / (float) xAxis.getLabelCount());
        }
        textPaint.setTextSize(textSize);
        textPaint.setTypeface(xAxis.getTypeface());
        textPaint.setTextAlign(Paint.Align.CENTER);
        boolean top = xAxis.getPosition() == XAxis.XAxisPosition.TOP;
        float y = top ? c.top - 4 * density : c.bottom + textSize + 2 * density;
        for (float x = first; x <= last + 0.001f; x += step) {
            float px = mapX(x);
            if (xAxis.isDrawGridLinesEnabled()) {
                barPaint.setColor(GRID_COLOR);
                canvas.drawRect(px - density / 2f, c.top, px + density / 2f, c.bottom, barPaint);
            }
            textPaint.setColor(AXIS_TEXT_COLOR);
            canvas.drawText(xAxis.getFormattedLabel(x), px, y, textPaint);
        }
    }

    /**
     * This spreads exactly the label count evenly from the drawn minimum to the drawn maximum,
     * whether or not setLabelCount was called with force. MPAndroidChart does that only when
     * forced; otherwise it chooses rounded steps and the count is only approximate.
     */
    private float[] yLabelValues(YAxis axis) {
        int n = axis.getLabelCount();
        float[] values = new float[n];
        for (int i = 0; i < n; i++) {
            values[i] = drawnYMin + i * (drawnYMax - drawnYMin) / (n - 1);
        }
        return values;
    }

    private float yLabelRoom(YAxis axis, float[] values) {
        if (!axis.isEnabled() || axis.getLabelPosition() != YAxis.YAxisLabelPosition.OUTSIDE_CHART) {
            return 0f;
        }
        textPaint.setTypeface(axis.getTypeface());
        float widest = 0f;
        for (float v : values) {
            widest = Math.max(widest, textPaint.measureText(axis.getFormattedLabel(v)));
        }
        return widest + 6 * density;
    }

    private void drawYAxis(Canvas canvas, YAxis axis, float[] values, boolean isLeft) {
        if (!axis.isEnabled()) {
            return;
        }
        RectF c = viewPortHandler.getContentRect();
        boolean outside = axis.getLabelPosition() == YAxis.YAxisLabelPosition.OUTSIDE_CHART;
        float x;
        if (isLeft) {
            x = outside ? c.left - 3 * density : c.left + 3 * density;
            textPaint.setTextAlign(outside ? Paint.Align.RIGHT : Paint.Align.LEFT);
        } else {
            x = outside ? c.right + 3 * density : c.right - 3 * density;
            textPaint.setTextAlign(outside ? Paint.Align.LEFT : Paint.Align.RIGHT);
        }
        textPaint.setTypeface(axis.getTypeface());
        for (float v : values) {
            float py = mapY(v);
            if (axis.isDrawGridLinesEnabled()) {
                barPaint.setColor(GRID_COLOR);
                canvas.drawRect(c.left, py - density / 2f, c.right, py + density / 2f, barPaint);
            }
            textPaint.setColor(AXIS_TEXT_COLOR);
            canvas.drawText(axis.getFormattedLabel(v), x, py + textPaint.getTextSize() / 3f, textPaint);
        }
    }

    /** One key per stack label for stacked sets, else one per labelled set. */
    private void collectLegend(List<String> labels, List<Integer> colors) {
        for (IBarDataSet set : data.getDataSets()) {
            boolean stacked = false;
            for (int i = 0; i < set.getEntryCount() && !stacked; i++) {
                float[] vals = set.getEntryForIndex(i).getYVals();
                stacked = vals != null && vals.length > 1;
            }
            if (stacked && set.getStackLabels().length > 0) {
                for (int k = 0; k < set.getStackLabels().length; k++) {
                    labels.add(set.getStackLabels()[k]);
                    colors.add(set.getColor(k));
                }
            } else if (set.getLabel() != null && set.getLabel().length() > 0) {
                labels.add(set.getLabel());
                colors.add(set.getColor(0));
            }
        }
    }

    private void drawLegend(Canvas canvas, List<String> labels, List<Integer> colors, float centerY) {
        float d = density;
        float formSize = legend.getForm() == Legend.LegendForm.NONE ? 0f : legend.getFormSize() * d;
        float formGap = formSize > 0 ? 4 * d : 0f;
        textPaint.setTextSize(legend.getTextSize() * d);
        textPaint.setTypeface(null);
        textPaint.setTextAlign(Paint.Align.LEFT);
        textPaint.setColor(AXIS_TEXT_COLOR);
        float total = 0f;
        for (String label : labels) {
            total += formSize + formGap + textPaint.measureText(label);
        }
        total += (labels.size() - 1) * legend.getXEntrySpace() * d;
        float x;
        if (legend.getHorizontalAlignment() == Legend.LegendHorizontalAlignment.LEFT) {
            x = getPaddingLeft();
        } else if (legend.getHorizontalAlignment() == Legend.LegendHorizontalAlignment.RIGHT) {
            x = getWidth() - getPaddingRight() - total;
        } else {
            x = (getWidth() - total) / 2f;
        }
        for (int i = 0; i < labels.size(); i++) {
            barPaint.setColor(colors.get(i));
            if (legend.getForm() == Legend.LegendForm.SQUARE) {
                canvas.drawRect(x, centerY - formSize / 2f, x + formSize, centerY + formSize / 2f, barPaint);
            } else if (legend.getForm() == Legend.LegendForm.CIRCLE) {
                canvas.drawCircle(x + formSize / 2f, centerY, formSize / 2f, barPaint);
            }
            x += formSize + formGap;
            canvas.drawText(labels.get(i), x, centerY + textPaint.getTextSize() / 3f, textPaint);
            x += textPaint.measureText(labels.get(i)) + legend.getXEntrySpace() * d;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnabled || data == null) {
            return super.onTouchEvent(event);
        }
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            selectAt(event.getX());
        }
        return true;
    }

    /** Tells the listener which bar, if any, lies under the tapped x position. */
    private void selectAt(float px) {
        if (selectionListener == null) {
            return;
        }
        RectF c = viewPortHandler.getContentRect();
        if (c.width() > 0 && px >= c.left && px <= c.right) {
            float x = drawnXMin + (px - c.left) / c.width() * (drawnXMax - drawnXMin);
            List<IBarDataSet> sets = data.getDataSets();
            for (int s = 0; s < sets.size(); s++) {
                IBarDataSet set = sets.get(s);
                for (int i = 0; i < set.getEntryCount(); i++) {
                    BarEntry e = set.getEntryForIndex(i);
                    if (Math.abs(e.getX() - x) <= data.getBarWidth() / 2f) {
                        // Only the listener learns of the selection: this stub draws no highlight
                        // over the chosen bar, while MPAndroidChart does when highlighting is
                        // enabled.
                        selectionListener.onValueSelected(e, new Highlight(e.getX(), s));
                        return;
                    }
                }
            }
        }
        selectionListener.onNothingSelected();
    }
}
