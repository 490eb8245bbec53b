/*
 * Offers a two-value wheel, male and female, in a bottom dialog and records the chosen value for
 * getGender. The picker's range of 1 to 2 maps onto the two display strings in order, so 1 shows
 * the male label and 2 the female one.
 */
package com.selvavia.jiajiaapp.widget;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.selvavia.jiajiaapp.china.R;

public class GenderPickerDialog extends PickerDialog {

    /**
     * Stays 0 until the wheel reports a change, because no starting value is copied from the
     * picker. After a change it holds 1 or 2.
     */
    private int gender;
    private NumberPicker genderPicker;


    public GenderPickerDialog(Context context) {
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
        genderPicker = createNumberPicker();
        genderPicker.setDisplayedValues(new String[]{getContext().getString(R.string.string_male), getContext().getString(R.string.string_female)});
        genderPicker.setMinValue(1);
        genderPicker.setMaxValue(2);
        layout.addView(genderPicker);

        setContentView(layout);

        genderPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker numberPicker, int oldVal, int newVal) {
                // Reads the picker's current value rather than newVal; after a change both hold
                // the same number.
                gender = numberPicker.getValue();
            }
        });
    }


    public int getGender() {
        return gender;
    }

}
