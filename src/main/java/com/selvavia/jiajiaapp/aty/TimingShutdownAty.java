/*
 * Lets the user view and set a watch's scheduled switch-on and switch-off times. onCreate reads
 * the contact, queries the device setting and passes its openclosetime string to
 * applyDeviceSetting, which sets the state, the button and tip texts, and the two time texts.
 * Tapping a time row opens a reused time picker whose dismissal writes HH:mm back to the row. The
 * action button calls submitSchedule, which builds a new openclosetime string from the texts and,
 * once the server accepts it, applies that same string locally. The state field decides both the
 * button label and whether submit sends flag 0 or 1.
 */
package com.selvavia.jiajiaapp.aty;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.selvavia.jiajiaapp.china.R;
import com.selvavia.jiajiaapp.dialog.DialogFactory;
import com.selvavia.jiajiaapp.dialog.ErrorMessages;
import com.selvavia.jiajiaapp.widget.TimePickerDialog;
import com.selvavia.jiajiasdk.server.jiajia.callback.JiaJiaCallback;
import com.selvavia.jiajiasdk.server.jiajia.entity.DeviceSettingEntity;
import com.selvavia.jiajiasdk.server.jiajia.entity.EmptyEntity;
import com.selvavia.jiajiasdk.server.jiajia.entity.ObjectEntity;
import com.selvavia.jiajiasdk.server.jiajia.net.Http;

import java.util.List;

public class TimingShutdownAty extends BaseActivity implements View.OnClickListener {
    private ObjectEntity.Contact contact;
    private LinearLayout openContainer, closeContainer;
    private TextView openTimeText, closeTimeText, tipText;
    private Button actionButton;

    private androidx.appcompat.app.AlertDialog progressDialog;

    /**
     * CLOSE: the schedule is off and the button turns it on. OPEN: the schedule is on and the
     * button turns it off. CHANGE: the schedule is on but a time was edited, and the button
     * resends it as on.
     */
    private enum ScheduleState {CLOSE, OPEN, CHANGE}

    /**
     * Null until a setting is applied; submitSchedule treats null like CLOSE and sends flag 1.
     */
    private ScheduleState state;

    private TimePickerDialog openTimePicker, closeTimePicker;
    private String openTime, closeTime;

    /**
     * Builds the picker on first use and keeps it for later taps, so the dismiss listener is
     * registered once. Each show seeds the picker from the current row text, which must hold two
     * colon-separated integers or the parse or the array index throws.
     */
    private void showCloseTimePicker() {
        if (closeTimePicker == null) {
            closeTimePicker = new TimePickerDialog(this);
            closeTimePicker.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    int hour = closeTimePicker.getHour();
                    int minute = closeTimePicker.getMinute();
                    // %02d pads to two digits, so 7 and 5 become 07:05; this keeps each time five
                    // characters long, so the submitted string stays the 33 characters
                    // applyDeviceSetting expects.
                    String time = String.format("%02d:%02d", hour, minute);
                    closeTimeText.setText(time);

                    // Editing a time while the schedule is on switches the button to a change
                    // action. In CLOSE the state stays as it is, and the next submit turns the
                    // schedule on with the edited times.
                    if (state == ScheduleState.OPEN) {
                        state = ScheduleState.CHANGE;
                        actionButton.setText(R.string.string_changetime);
                    }
                }
            });
        }
        String[] timeElements = closeTimeText.getText().toString().split(":");
        closeTimePicker.setTime(Integer.parseInt(timeElements[0]), Integer.parseInt(timeElements[1]));
        closeTimePicker.show();
    }

    /**
     * Works like showCloseTimePicker, but for the open-time row and its own picker.
     */
    private void showOpenTimePicker() {
        if (openTimePicker == null) {
            openTimePicker = new TimePickerDialog(this);
            openTimePicker.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    int hour = openTimePicker.getHour();
                    int minute = openTimePicker.getMinute();
                    String time = String.format("%02d:%02d", hour, minute);
                    openTimeText.setText(time);

                    if (state == ScheduleState.OPEN) {
                        state = ScheduleState.CHANGE;
                        actionButton.setText(R.string.string_changetime);
                    }
                }
            });
        }
        String[] timeElements = openTimeText.getText().toString().split(":");
        openTimePicker.setTime(Integer.parseInt(timeElements[0]), Integer.parseInt(timeElements[1]));
        openTimePicker.show();
    }

    /**
     * Reads both times from the texts rather than from openTime and closeTime, so the values
     * chosen in the pickers are what gets sent.
     */
    private void submitSchedule() {
        String on = openTimeText.getText().toString();
        String off = closeTimeText.getText().toString();
        final String fieldVal;

        // OPEN sends flag 0 to switch off; CLOSE, CHANGE or null send 1. Example: with 07:00 and
        // 22:00 in state CLOSE, the value is 1,1111111#0#07:00,1111111#1#22:00.
        if (state == ScheduleState.OPEN) {
            fieldVal = "0" + String.format(",1111111#0#%s,1111111#1#%s", on, off);
        } else {
            fieldVal = "1" + String.format(",1111111#0#%s,1111111#1#%s", on, off);
        }

        progressDialog.show();
        Http.setParam(contact.getImei(), "", "openclosetime", fieldVal, new JiaJiaCallback<EmptyEntity>() {
            @Override
            public void onSuccess(EmptyEntity entity) {
                if (isFinishing()) {
                    return;
                }
                if (entity == null) {
                    return;
                }
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                if (TextUtils.equals(entity.getResult(), "0")) {
                    Toast.makeText(TimingShutdownAty.this, R.string.string_set_success, Toast.LENGTH_SHORT).show();
                    // Applies the value just sent, so the state, button and tip follow the new
                    // flag without a second query.
                    applyDeviceSetting(fieldVal);
                } else {
                    String err = ErrorMessages.getErrorMessage(TimingShutdownAty.this, entity.getReason());
                    Toast.makeText(TimingShutdownAty.this, "" + err, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Throwable t) {
                t.printStackTrace();
                if (isFinishing()) {
                    return;
                }
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_open_container:
                showOpenTimePicker();
                break;
            case R.id.ll_close_container:
                showCloseTimePicker();
                break;
            case R.id.btn_do:
                submitSchedule();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_timing_shutdown_aty);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setTitle(R.string.string_function_timing_shutdown);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Created before the contact check and before the query, which shows it at once.
        progressDialog = DialogFactory.createWaitingDialog(this);

        tipText = findViewById(R.id.tv_tip);
        openContainer = findViewById(R.id.ll_open_container);
        closeContainer = findViewById(R.id.ll_close_container);
        openTimeText = findViewById(R.id.tv_open_time);
        closeTimeText = findViewById(R.id.tv_close_time);
        actionButton = findViewById(R.id.btn_do);

        openContainer.setOnClickListener(this);
        closeContainer.setOnClickListener(this);
        actionButton.setOnClickListener(this);

        // Default label until the setting query returns; applyDeviceSetting replaces it.
        actionButton.setText(R.string.string_open_timing_shutwon);

        contact = getIntent().getParcelableExtra("contact");
        if (contact == null) {
            finish();
            return;
        }

        progressDialog.show();
        Http.queryDeviceSetting(contact.getImei(), new JiaJiaCallback<DeviceSettingEntity>() {
            @Override
            public void onSuccess(DeviceSettingEntity entity) {
                if (isFinishing()) {
                    return;
                }
                if (entity == null) {
                    return;
                }
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }

                if (TextUtils.equals(entity.getResult(), "0")) {
                    List<DeviceSettingEntity.DeviceSetting> deviceSettings = entity.getDevicesetting();
                    // Only the first setting in the list is used; an empty or null list leaves the
                    // default screen with state still null.
                    if (deviceSettings != null && deviceSettings.size() > 0) {
                        String val = deviceSettings.get(0).getOpenclosetime();
                        applyDeviceSetting(val);
                    }
                } else {
                    String err = ErrorMessages.getErrorMessage(TimingShutdownAty.this, entity.getReason());
                    Toast.makeText(TimingShutdownAty.this, "" + err, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Throwable t) {
                t.printStackTrace();
                if (isFinishing()) {
                    return;
                }
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }
        });
    }

    // Expected format: "<flag>,1111111#0#HH:mm,1111111#1#HH:mm" (33 characters)
    private void applyDeviceSetting(String val) {
        // A value that is missing or not exactly 33 characters means no schedule is set, so it is
        // treated as off. The time texts are then left as they are.
        if (TextUtils.isEmpty(val) || val.length() != 33) {
            state = ScheduleState.CLOSE;
            actionButton.setText(R.string.string_open_timing_shutwon);
            tipText.setText(R.string.string_already_close_timing_shutdown);
        } else {
            // Index 0 holds the flag: "1" gives OPEN, and any other character gives CLOSE.
            if (TextUtils.equals(val.substring(0, 1), "1")) {
                state = ScheduleState.OPEN;
                actionButton.setText(R.string.string_close_timing_shutdown);
                tipText.setText(R.string.string_already_open_timing_shutdown);
            } else {
                state = ScheduleState.CLOSE;
                actionButton.setText(R.string.string_open_timing_shutwon);
                tipText.setText(R.string.string_already_close_timing_shutdown);
            }

            try {
                // One flag character plus the 11 characters of ",1111111#0#" end at index 12, so
                // the open time spans 12 to 17; another 11 characters put the close time at 28 to
                // 33.
                openTime = val.substring(12, 17);
                closeTime = val.substring(28, 33);
                openTimeText.setText(openTime);
                closeTimeText.setText(closeTime);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes this screen; the call still falls through to the
        // superclass.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
