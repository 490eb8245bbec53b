/*
 * Shows a bottom-sheet date picker and copies its selection into the year, month and day fields,
 * which callers read through the getters after the user interacts. The constructor stores the
 * starting date and then builds the layout: a thin divider strip above a DatePicker from the base
 * class. That picker is then initialized with the stored date and the change listener.
 */
package com.selvavia.jiajiaapp.widget;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.LinearLayout;

import com.selvavia.jiajiaapp.china.R;

public class DatePickerDialog2 extends PickerDialog {

    private int year;
    private int month;
    private int day;
    private DatePicker datePicker;

    /**
     * Each reported change overwrites all three fields. Month keeps DatePicker's zero-based
     * numbering, so January arrives as 0.
     */
    private DatePicker.OnDateChangedListener onDateChangedListener = new DatePicker.OnDateChangedListener() {
        @Override
        public void onDateChanged(DatePicker datePicker, int y, int m, int d) {
                year = y;
                month = m;
                day = d;
        }
    };

    public DatePickerDialog2(Context context, int year, int month, int day) {
        super(context, R.style.bottom_dialog_style);
        this.year = year;
        this.month = month;
        this.day = day;
        setupLayout();
    }

    private void setupLayout() {

        LinearLayout layout = new LinearLayout(getContext());
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setLayoutParams(params);

        View lineView = new View(getContext());
        LinearLayout.LayoutParams lineLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 10);
        lineView.setLayoutParams(lineLp);
        lineView.setBackgroundResource(R.drawable.ic_scan_line);

        layout.addView(lineView);
        layout.addView(datePicker = createDatePicker());

        setContentView(layout);

        // init must come after createDatePicker and uses the constructor's date. The max date set
        // after it keeps any day later than the current moment from being picked.
        datePicker.init(year, month, day, onDateChangedListener);
        datePicker.setMaxDate(System.currentTimeMillis());
    }


    public int getDay() {
        return day;
    }

    public int getMonth() {
        return month;
    }

    public int getYear() {
        return year;
    }
}
