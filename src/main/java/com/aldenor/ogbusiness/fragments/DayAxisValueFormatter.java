package com.aldenor.ogbusiness.fragments;

import android.content.Context;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

import java.text.DateFormatSymbols;
import java.util.Locale;

/**
 * Labels the chart's x slots 0..11 with month names in the app's language. In Arabic the charts
 * put month 1 on slot 11 (see MerchantFragment.setData), so the slots are read right to left.
 */
public class DayAxisValueFormatter implements IAxisValueFormatter
{
    private BarChart chart;
    private String[] months;
    private boolean mirrored;

    public DayAxisValueFormatter(BarChart chart, Context context)
    {
        this.chart = chart;
        Locale locale = context.getResources().getConfiguration().locale;
        this.months = DateFormatSymbols.getInstance(locale).getShortMonths();
        this.mirrored = locale.getLanguage().equalsIgnoreCase("ar");
    }

    @Override
    public String getFormattedValue(float value, AxisBase axis)
    {
        int slot = Math.round(value);
        if (slot < 0 || slot > 11)
        {
            return "";
        }
        return months[mirrored ? 11 - slot : slot];
    }
}
