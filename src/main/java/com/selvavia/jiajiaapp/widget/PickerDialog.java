/*
 * Base for bottom-anchored picker dialogs. The constructor sizes the window to the full screen
 * width and one third of its height, records those sizes, and lets a back press or an outside
 * touch cancel the dialog. Subclasses call the create methods to get number, time and date pickers
 * that are styled through DateUtil; for time and date pickers, the inner wheels are also resized
 * from the recorded sizes. initWindow runs in the constructor before any subclass code, so
 * dialogWidth and dialogHeight are set before a subclass builds its layout.
 */
package com.selvavia.jiajiaapp.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TimePicker;

import com.selvavia.jiajiaapp.china.R;
import com.selvavia.jiajiaapp.dialog.DateUtil;

public abstract class PickerDialog extends Dialog {

    /**
     * Hold the window size set in initWindow and feed the column widths; a 1080 by 1920 screen
     * gives 1080 and 640.
     */
    private int dialogWidth;
    private int dialogHeight;

    public PickerDialog(Context context, int themeResId) {
        super(context, themeResId);
        initWindow(context);
    }

    private void initWindow(Context context) {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        DisplayMetrics dm = DateUtil.getDisplayMetrics(context);
        dialogWidth = params.width = dm.widthPixels;
        dialogHeight = params.height = dm.heightPixels / 3;
        getWindow().setAttributes(params);
        getWindow().setGravity(Gravity.BOTTOM);
        setCanceledOnTouchOutside(true);
        setCancelable(true);
    }

    protected NumberPicker createNumberPicker() {
        NumberPicker picker = new NumberPicker(getContext());
        picker.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        // Keeps focus from reaching the picker's child views, so its inner text field does not
        // take focus.
        picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        DateUtil.styleNumberPicker(getContext(), picker);
        return picker;
    }

    protected TimePicker createTimePicker() {
        View timeView = LayoutInflater.from(getContext()).inflate(R.layout.time_picker_dialog, null);
        TimePicker timePicker = timeView.findViewById(R.id.timePicker);
        timePicker.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        timePicker.setIs24HourView(true);
        styleTimePickerChildren(timePicker);
        styleTimePickerColumns(timePicker);
        return timePicker;
    }

    protected void styleTimePickerColumns(TimePicker tp) {
        Resources systemResources = Resources.getSystem();
        // Looks up the platform's internal hour and minute view ids by name. Both NumberPickers
        // are then used without a null check, so they are expected to exist inside the inflated
        // picker.
        int hourId = systemResources.getIdentifier("hour","id","android");
        int minuteId = systemResources.getIdentifier("minute","id","android");
        NumberPicker hourSpinner = tp.findViewById(hourId);
        NumberPicker minuteSpinner = tp.findViewById(minuteId);
        // Each wheel gets five twelfths of the dialog width and the full dialog height: with 1080
        // pixels, 1080 * 5 / 12 = 450 per wheel, so two wheels take 900. Both spinners share this
        // one params object, and all its margins are zero.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dialogWidth * 5 / 12, dialogHeight);
        lp.setMargins(
                0,
                0,
                0,
                0);
        hourSpinner.setLayoutParams(lp);
        minuteSpinner.setLayoutParams(lp);
    }

    protected DatePicker createDatePicker() {
        View dateView = LayoutInflater.from(getContext()).inflate(R.layout.date_picker_dialog, null);
        DatePicker datePicker = dateView.findViewById(R.id.datePicker);
        datePicker.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        styleDatePickerChildren(datePicker);
        styleDatePickerColumns(datePicker);
        return datePicker;
    }

    protected void styleDatePickerColumns(DatePicker datePicker) {
        Resources systemResources = Resources.getSystem();
        // Uses the same name-based id lookup as the time picker, here for the year, month and day
        // wheels.
        int yearId = systemResources.getIdentifier("year","id","android");
        int monthId = systemResources.getIdentifier("month","id","android");
        int dayId = systemResources.getIdentifier("day","id","android");
        NumberPicker yearSpinner = datePicker.findViewById(yearId);
        NumberPicker monthSpinner = datePicker.findViewById(monthId);
        NumberPicker daySpinner = datePicker.findViewById(dayId);
        // Each of the three wheels gets ten thirty-sixths of the width. Integer math on 1080 gives
        // 10800 / 36 = 300, so the row uses 900 pixels, and multiplying before dividing keeps the
        // fraction from truncating to zero.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dialogWidth * 10 / 36, dialogHeight);
        lp.setMargins(
                0,
                0,
                0,
                0);
        yearSpinner.setLayoutParams(lp);
        monthSpinner.setLayoutParams(lp);
        daySpinner.setLayoutParams(lp);
    }

    /**
     * Only child ViewGroups are searched: plain views at this level are skipped, and each branch
     * goes to the recursive styler.
     */
    protected void styleTimePickerChildren(TimePicker timePicker) {
        int count = timePicker.getChildCount();
        for (int i = 0; i < count; i++) {
            View childView = timePicker.getChildAt(i);
            if (childView instanceof ViewGroup) {
                styleNumberPickers((ViewGroup) childView);
            }
        }
    }

    protected void styleDatePickerChildren(DatePicker datePicker) {
        int count = datePicker.getChildCount();
        for (int i = 0; i < count; i++) {
            View childView = datePicker.getChildAt(i);
            if (childView instanceof ViewGroup) {
                styleNumberPickers((ViewGroup) childView);
            }
        }
    }

    // Recursively applies the number picker styling to every NumberPicker in the hierarchy
    private void styleNumberPickers(ViewGroup viewGroup) {
        // A NumberPicker is styled and not searched further, so its own children are left alone.
        if (viewGroup instanceof NumberPicker) {
            DateUtil.styleNumberPicker(getContext(), (NumberPicker) viewGroup);
            return;
        }
        int count = viewGroup.getChildCount();
        for (int i = 0; i < count; i++) {
            View childView = viewGroup.getChildAt(i);
            if (childView instanceof ViewGroup) {
                styleNumberPickers((ViewGroup) childView);
            }
        }
    }

}
