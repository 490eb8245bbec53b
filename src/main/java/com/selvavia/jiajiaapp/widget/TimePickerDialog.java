/*
 * Shows a 24-hour time picker at the bottom of the screen and copies its hour and minute into
 * fields that the getters return. setupLayout places a divider strip above a picker from the base
 * class, copies the picker's starting time and then installs a listener that updates both fields
 * on every change. setTime moves the picker itself, choosing the setter by API level.
 */
package com.selvavia.jiajiaapp.widget;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import com.selvavia.jiajiaapp.china.R;

public class TimePickerDialog extends PickerDialog{

    /**
     * hour and minute start at the time the picker shows and follow each change it reports.
     */
    private int hour;
    private int minute;
    private TimePicker timePicker;


    public TimePickerDialog(Context context) {
        super(context, R.style.bottom_dialog_style);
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
        layout.addView(timePicker = createTimePicker());
        hour = timePicker.getCurrentHour();
        minute = timePicker.getCurrentMinute();

        setContentView(layout);

        timePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker timePicker, int h, int m) {
                // h arrives in the range 0 to 23 because the picker is in 24-hour mode.
                hour = h;
                minute = m;
            }
        });
    }

    public int getHour() {
        return hour;
    }
    public int getMinute() {
        return minute;
    }

    public void setTime(int hour, int minute) {
        if (this.timePicker != null) {
            // setHour and setMinute exist from API 23; older releases only have setCurrentHour and
            // setCurrentMinute, so each value is routed by SDK level.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                this.timePicker.setHour(hour);
            }else {
                this.timePicker.setCurrentHour(hour);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                this.timePicker.setMinute(minute);
            }else {
                this.timePicker.setCurrentMinute(minute);
            }
        }
    }
}
