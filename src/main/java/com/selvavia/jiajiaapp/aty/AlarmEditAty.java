/*
 * Edits one alarm and hands it back: onCreate loads the Alarm passed under "alarm" or starts a new
 * one, and saving writes name, repeat days and 24-hour time into that same object and returns it
 * with RESULT_OK. Repeat days live in dayFlags, seven 0/1 ints from Sunday to Saturday.
 * parseDayFlags fills it from the alarm's date string, WeekSelectAty replaces it through request
 * code 1, and formatDays turns it into the weekText label. The time picker's inner NumberPickers
 * are restyled and widened during onCreate.
 */
package com.selvavia.jiajiaapp.aty;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.selvavia.jiajiaapp.bean.Alarm;
import com.selvavia.jiajiaapp.china.R;
import com.selvavia.jiajiaapp.dialog.DateUtil;

public class AlarmEditAty extends AppCompatActivity implements View.OnClickListener {

    private LinearLayout pickerContainer;
    private TimePicker timePicker;
    private TextView weekText;
    private LinearLayout repeatLayout;
    private EditText alarmNameEdit;
    private Button saveButton;

    //周日到周六的重复标记，1表示重复
    private int[] dayFlags = new int[]{1, 1, 1, 1, 1, 1, 1};
    /**
     * String resources parallel to dayFlags: index 0 is Sunday, so flag i is labelled by entry i.
     */
    private int[] dayNameResIds = new int[]{R.string.string_sun, R.string.string_mon, R.string.string_tue, R.string
            .string_wed, R.string.string_thu, R.string.string_fri, R.string.string_sat};

    /**
     * Either the alarm from the launching intent or a fresh one. onClick mutates this same object
     * and returns it, so fields it does not set keep their incoming values.
     */
    private Alarm alarm;

    /**
     * Appends the name of each day whose flag is exactly 1, each followed by a space. For
     * {0,1,0,1,0,0,0} that gives the Monday and Wednesday names, and all zeros give an empty
     * string.
     */
    private String formatDays(int[] dayflags) {
        String days = "";

        for (int i = 0; i < dayflags.length; i++) {
            if (dayflags[i] == 1) {
                days += getString(dayNameResIds[i]) + " ";
            }
        }

        return days;
    }

    /**
     * Reads at most the first seven split elements, one per day. An element equal to "1" sets the
     * flag and anything else clears it. Flags beyond a shorter input keep their current values,
     * which are 1 by default. The argument must be non-null.
     */
    private void parseDayFlags(String dayflags) {
        //周日到周六
        String[] daystr = dayflags.split("");
        int len = daystr.length;

        if (len > 7) {
            len = 7;
        }

        for (int i = 0; i < len; i++) {
            dayFlags[i] = TextUtils.equals(daystr[i], "1") ? 1 : 0;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == RESULT_OK && data != null) {
            int[] dayflags = data.getIntArrayExtra("dayflag");
            //判断是否是合法数据
            if (dayflags != null && dayflags.length == 7) {
                // The returned array itself becomes the field, and the label is rebuilt so it
                // matches the new flags.
                dayFlags = dayflags;
                weekText.setText(formatDays(dayFlags));
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v == repeatLayout) {
            Intent intent = new Intent(this, WeekSelectAty.class);
            // Passes the current flags so the selector can start from them; the reply arrives in
            // onActivityResult.
            intent.putExtra("dayflag", dayFlags);
            startActivityForResult(intent, 1);
        } else if (v == saveButton) {
            //闹钟名字不能为空
            String alarmName = alarmNameEdit.getText().toString();
            if (TextUtils.isEmpty(alarmName)) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(R.string.string_tip);
                builder.setMessage(R.string.string_alarm_name_can_not_be_null);
                builder.setPositiveButton(R.string.string_confirm, null);
                AlertDialog dialog = builder.create();
                dialog.show();
                return;
            }
            // The stored day label is the text currently shown, which onCreate and
            // onActivityResult keep derived from dayFlags.
            String dayString = weekText.getText().toString();
            String dateString = "";
            // One digit per day, Sunday first: flags {1,0,0,0,0,0,1} give "1000001", the form
            // parseDayFlags reads back.
            for (int i = 0; i < dayFlags.length; i++) {
                dateString += dayFlags[i];
            }
            // Zero-padded 24-hour form, so hour 7 and minute 5 become "07:05". onCreate later
            // splits this on the colon.
            String time = String.format("%02d:%02d", timePicker.getCurrentHour(), timePicker.getCurrentMinute());

            alarm.setName(alarmName);
            alarm.setDate(dateString);
            alarm.setDayString(dayString);
            alarm.setTime(time);
            alarm.setSelected(true);
            Intent intent = new Intent();
            intent.putExtra("alarm", alarm);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm_edit_aty);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle(R.string.string_alarm_edit_title);
        actionBar.setDisplayHomeAsUpEnabled(true);

        pickerContainer = findViewById(R.id.llPickerContainer);
        timePicker = findViewById(R.id.timePicker);
        weekText = findViewById(R.id.tvWeek);
        repeatLayout = findViewById(R.id.llRepeat);
        alarmNameEdit = findViewById(R.id.etAlarmName);
        saveButton = findViewById(R.id.btnSave);


        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        timePicker.setLayoutParams(params);

        timePicker.setIs24HourView(true);
        styleTimePickerChildren(timePicker);
        setPickerWidths(timePicker);

        repeatLayout.setOnClickListener(this);
        saveButton.setOnClickListener(this);

        alarm = getIntent().getParcelableExtra("alarm");
        if (alarm == null) {
            alarm = new Alarm();
        } else {
            String name = alarm.getName();
            String time = alarm.getTime();
            String dayString = alarm.getDayString();
            String date = alarm.getDate();

            parseDayFlags(date);

            alarmNameEdit.setText(name);
            alarmNameEdit.setSelection(TextUtils.isEmpty(name) ? 0 : name.length());
            weekText.setText(dayString);
            // The stored time must contain a colon: the part before it is parsed as the hour and
            // the part after it as the minute.
            timePicker.setCurrentHour(Integer.parseInt(time.split(":")[0]));
            timePicker.setCurrentMinute(Integer.parseInt(time.split(":")[1]));
        }

        // Runs on both paths and replaces the dayString set above, so the label always comes from
        // dayFlags.
        weekText.setText(formatDays(dayFlags));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * 递归处理所有NumberPicker的样式
     */
    protected void styleTimePickerChildren(TimePicker tp) {
        final int count = tp.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = tp.getChildAt(i);
            if (child instanceof ViewGroup) {
                styleNumberPickers((ViewGroup) child);
            }
        }
    }

    /**
     * 修改小时和分钟的NumberPicker大小
     */
    protected void setPickerWidths(TimePicker tp) {
        Resources system = Resources.getSystem();
        int screenWidth = system.getDisplayMetrics().widthPixels;

        int hourResId = system.getIdentifier("hour", "id", "android");
        int minuteResId = system.getIdentifier("minute", "id", "android");

        NumberPicker hourPicker = tp.findViewById(hourResId);
        NumberPicker minutePicker = tp.findViewById(minuteResId);

        // Each column gets 5/12 of the screen width with no margins, so 1080 px gives 450 px. One
        // params object is shared by both columns.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(screenWidth * 5 / 12,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 0, 0, 0);

        hourPicker.setLayoutParams(params);
        minutePicker.setLayoutParams(params);
    }

    private void styleNumberPickers(ViewGroup vg) {
        // A NumberPicker is styled and not descended into, even though it is itself a ViewGroup.
        // Any other group is searched recursively at every depth.
        if (vg instanceof NumberPicker) {
            DateUtil.setNumberPickerStyle(this, (NumberPicker) vg);
        } else {
            final int count = vg.getChildCount();
            for (int i = 0; i < count; i++) {
                View child = vg.getChildAt(i);
                if (child instanceof ViewGroup) {
                    styleNumberPickers((ViewGroup) child);
                }
            }
        }
    }
}
