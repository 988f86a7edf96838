// Stand-in for the SmoothDateRangePicker library's dialog
// (com.leavjenn.smoothdaterangepicker.date.SmoothDateRangePickerFragment), which is not served
// by Maven. A platform DialogFragment with a start and an end DatePicker (the end cannot be
// earlier than the start); OK hands both dates to the listener, months 0-based as DatePicker
// gives them.
package com.leavjenn.smoothdaterangepicker.date;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.aldenor.ogbusiness.R;

import java.util.Calendar;

public class SmoothDateRangePickerFragment extends DialogFragment {

    public interface OnDateRangeSetListener {
        void onDateRangeSet(SmoothDateRangePickerFragment view, int yearStart, int monthStart, int dayStart,
                            int yearEnd, int monthEnd, int dayEnd);
    }

    private OnDateRangeSetListener listener;
    private DatePicker startDatePicker;
    private DatePicker endDatePicker;

    public static SmoothDateRangePickerFragment newInstance(OnDateRangeSetListener listener) {
        SmoothDateRangePickerFragment fragment = new SmoothDateRangePickerFragment();
        fragment.listener = listener;
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Context context = getActivity();
        Calendar today = Calendar.getInstance();
        int year = today.get(Calendar.YEAR);
        int month = today.get(Calendar.MONTH);
        int day = today.get(Calendar.DAY_OF_MONTH);

        // Widget.DatePicker is the compact spinner form, so both pickers fit in one dialog.
        startDatePicker = new DatePicker(context, null, 0, android.R.style.Widget_DatePicker);
        endDatePicker = new DatePicker(context, null, 0, android.R.style.Widget_DatePicker);
        endDatePicker.init(year, month, day, null);
        endDatePicker.setMinDate(startOfDay(year, month, day));
        startDatePicker.init(year, month, day, new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker view, int y, int m, int d) {
                // setMinDate moves the end date up to the start when it was earlier.
                endDatePicker.setMinDate(startOfDay(y, m, d));
            }
        });

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, 0);
        layout.addView(label(context, R.string.libs_startDate));
        layout.addView(startDatePicker);
        layout.addView(label(context, R.string.libs_endDate));
        layout.addView(endDatePicker);
        ScrollView scrollView = new ScrollView(context);
        scrollView.addView(layout);

        return new AlertDialog.Builder(context)
                .setView(scrollView)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.onDateRangeSet(SmoothDateRangePickerFragment.this,
                                    startDatePicker.getYear(), startDatePicker.getMonth(), startDatePicker.getDayOfMonth(),
                                    endDatePicker.getYear(), endDatePicker.getMonth(), endDatePicker.getDayOfMonth());
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }

    public DatePicker getStartDatePicker() {
        return startDatePicker;
    }

    public DatePicker getEndDatePicker() {
        return endDatePicker;
    }

    private static TextView label(Context context, int textRes) {
        TextView textView = new TextView(context);
        textView.setText(textRes);
        return textView;
    }

    private static long startOfDay(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month, day);
        return calendar.getTimeInMillis();
    }
}
