/*
 * Shows and changes a device's feature switches (heart rate, step, defense, fall-down, and the
 * filter switch shown as ingoing), and sends shutdown and play-voice commands for the contact
 * passed in the intent. onCreate loads the current settings through Http.queryDeviceSetting and
 * sets the switches from them. After that, each user toggle goes through onCheckedChanged and each
 * button through onClick, and both lead into sendDeviceSetting, which calls Http.setParam. Every
 * programmatic setChecked detaches this activity as listener first and reattaches it afterwards,
 * so loading or reverting a switch never sends another request. A rejected or failed switch
 * request flips that switch back.
 */
package com.selvavia.jiajiaapp.aty;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;

import com.selvavia.jiajiaapp.china.R;
import com.selvavia.jiajiaapp.dialog.DialogFactory;
import com.selvavia.jiajiaapp.dialog.ErrorMessages;
import com.selvavia.jiajiasdk.server.jiajia.callback.JiaJiaCallback;
import com.selvavia.jiajiasdk.server.jiajia.entity.DeviceSettingEntity;
import com.selvavia.jiajiasdk.server.jiajia.entity.EmptyEntity;
import com.selvavia.jiajiasdk.server.jiajia.entity.ObjectEntity;
import com.selvavia.jiajiasdk.server.jiajia.net.Http;

import java.util.List;

/**
 * 设备控制页面
 */
public class DeviceControlAty extends BaseActivity
        implements View.OnClickListener, CompoundButton.OnCheckedChangeListener{
    /**
     * Device owner read from the "contact" parcelable extra; its IMEI addresses every query and
     * command, and onCreate finishes the screen when it is absent.
     */
    private ObjectEntity.Contact contact;
    private SwitchCompat heartRateSwitch;
    private SwitchCompat ingoingSwitch;
    private SwitchCompat stepSwitch;
    private SwitchCompat defenseSwitch;

    private SwitchCompat falldownSwitch;
    private Button closeButton;
    private Button playVoiceButton;
    /**
     * Waiting dialog shown while the initial settings load and while a shutdown command is
     * pending; it is created before the contact check, so it is non-null in every callback.
     */
    private AlertDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_control_aty);
        setSupportActionBar(findViewById(R.id.toolbar));

        getSupportActionBar().setTitle(R.string.string_function_setting);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        loadingDialog = DialogFactory.createWaitingDialog(this);

        // Without a contact there is no IMEI to query, so the screen closes before any view or
        // listener is wired up.
        contact = getIntent().getParcelableExtra("contact");
        if(null == contact){
            finish();
            return;
        }

        heartRateSwitch = findViewById(R.id.sc_heart_rate);
        ingoingSwitch = findViewById(R.id.sc_ingoing);
        stepSwitch = findViewById(R.id.sc_step);
        defenseSwitch = findViewById(R.id.sc_defense);
        falldownSwitch = findViewById(R.id.sc_falldown);
        closeButton = findViewById(R.id.btn_close);
        playVoiceButton = findViewById(R.id.btn_play_voice);

        closeButton.setOnClickListener(this);
        playVoiceButton.setOnClickListener(this);
        heartRateSwitch.setOnCheckedChangeListener(this);
        ingoingSwitch.setOnCheckedChangeListener(this);
        stepSwitch.setOnCheckedChangeListener(this);
        defenseSwitch.setOnCheckedChangeListener(this);
        falldownSwitch.setOnCheckedChangeListener(this);

        // Stays visible until the settings query answers; the success path dismisses it only after
        // a non-null response has arrived.
        loadingDialog.show();

        Http.queryDeviceSetting(contact.getImei(), new JiaJiaCallback<DeviceSettingEntity>() {
            @Override
            public void onSuccess(DeviceSettingEntity deviceSettingEntity) {
                // The response can arrive after the user has left the screen; in that case no view
                // is touched.
                if(isFinishing()){
                    return;
                }

                if(null == deviceSettingEntity){
                    return;
                }

                if(null != loadingDialog){
                    loadingDialog.dismiss();
                }

                // A result of "0" is treated as success; any other value carries a reason code
                // that ErrorMessages turns into user text.
                if(TextUtils.equals(deviceSettingEntity.getResult(), "0")){
                    List<DeviceSettingEntity.DeviceSetting> deviceSettings = deviceSettingEntity.getDevicesetting();
                    // Only the first setting entry is applied; an empty or missing list leaves
                    // every switch at its layout default.
                    if(null != deviceSettings && deviceSettings.size() > 0){
                        DeviceSettingEntity.DeviceSetting settings = deviceSettings.get(0);
                        String heart = settings.getRateswitch();
                        String step = settings.getStepswitch();
                        String defense = settings.getDefenseswitch();
                        String ingoing = settings.getFilterswitch();
                        String fallDown = settings.getFalldownswitch();
                        // The listener is removed around setChecked so that showing the stored
                        // value does not trigger onCheckedChanged and send the same value back to
                        // the device; the same pattern repeats for each switch below.
                        heartRateSwitch.setOnCheckedChangeListener(null);
                        // Only the exact string "1" turns a switch on; "0", null or any other
                        // value shows it off.
                        heartRateSwitch.setChecked(TextUtils.equals(heart, "1"));
                        heartRateSwitch.setOnCheckedChangeListener(DeviceControlAty.this);

                        ingoingSwitch.setOnCheckedChangeListener(null);
                        ingoingSwitch.setChecked(TextUtils.equals(ingoing, "1"));
                        ingoingSwitch.setOnCheckedChangeListener(DeviceControlAty.this);

                        stepSwitch.setOnCheckedChangeListener(null);
                        stepSwitch.setChecked(TextUtils.equals(step, "1"));
                        stepSwitch.setOnCheckedChangeListener(DeviceControlAty.this);

                        defenseSwitch.setOnCheckedChangeListener(null);
                        defenseSwitch.setChecked(TextUtils.equals(defense, "1"));
                        defenseSwitch.setOnCheckedChangeListener(DeviceControlAty.this);

                        falldownSwitch.setOnCheckedChangeListener(null);
                        falldownSwitch.setChecked(TextUtils.equals(fallDown, "1"));
                        falldownSwitch.setOnCheckedChangeListener(DeviceControlAty.this);
                    }
                }else{
                    String reason = deviceSettingEntity.getReason();
                    String errorMsg = ErrorMessages.getErrorMessage(DeviceControlAty.this, reason);
                    // Concatenating with "" turns a null message into the text "null" rather than
                    // passing null to makeText.
                    Toast.makeText(DeviceControlAty.this, "" + errorMsg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Throwable t) {
                t.printStackTrace();
                // A failed query only dismisses the dialog; the switches keep their layout
                // defaults.
                if(null != loadingDialog && !isFinishing()){
                    loadingDialog.dismiss();
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == android.R.id.home){
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Fires only for user toggles, because every programmatic setChecked in this class runs with
     * the listener detached. Each switch maps to one server key, with "1" for on and "0" for off;
     * for example, turning on the step switch sends key "stepswitch" with value "1". The ingoing
     * switch is stored under "filterswitch".
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        String switchCode;
        switch (buttonView.getId()){
            case R.id.sc_heart_rate:
                switchCode = isChecked ? "1" : "0";
                sendDeviceSetting(contact.getImei(), "rateswitch", switchCode);
                break;
            case R.id.sc_step:
                switchCode = isChecked ? "1" : "0";
                sendDeviceSetting(contact.getImei(), "stepswitch", switchCode);
                break;
            case R.id.sc_defense:
                switchCode = isChecked ? "1" : "0";
                sendDeviceSetting(contact.getImei(), "defenseswitch", switchCode);
                break;
            case R.id.sc_ingoing:
                switchCode = isChecked ? "1" : "0";
                sendDeviceSetting(contact.getImei(), "filterswitch", switchCode);
                break;
            case R.id.sc_falldown:
                switchCode = isChecked ? "1" : "0";
                sendDeviceSetting(contact.getImei(), "falldownswitch", switchCode);
                break;
        }
    }

    /**
     * The shutdown command shows the waiting dialog until the server answers, while play-voice is
     * sent without it; both pass an empty value.
     */
    @Override
    public void onClick(View v) {
        String command = null;
        switch (v.getId()){
            case R.id.btn_close: // 关机
                loadingDialog.show();
                command = "close";
                sendDeviceSetting(contact.getImei(), command, "");
                break;
            case R.id.btn_play_voice: // 播放语音
                command = "playvoice";
                sendDeviceSetting(contact.getImei(), command, "");
                break;
        }
    }

    /**
     * Sends one setting or command through Http.setParam, with the value given in both the second
     * and fourth argument positions, and then matches the UI to the outcome. On result "0", a
     * shutdown disables the close button and play-voice shows a toast. On any other result or a
     * network failure, the matching switch is flipped back to its state before the user's tap.
     * Example: the user turns heart rate off, "rateswitch" is sent with "0", the server returns a
     * non-"0" result, and the switch is turned back on. Commands have no switch to revert.
     */
    private void sendDeviceSetting(String imei, final String setting, String value){
        Http.setParam(imei, value, setting, value, new JiaJiaCallback<EmptyEntity>() {
            @Override
            public void onSuccess(EmptyEntity emptyEntity) {
                // Reached by every request, including switch and play-voice requests that never
                // showed the dialog.
                if(null != loadingDialog) loadingDialog.dismiss();
                if(TextUtils.equals(emptyEntity.getResult(), "0")){
                    if(TextUtils.equals(setting, "close")){
                        // Disabling the button keeps the user from sending the shutdown again once
                        // the device has accepted it.
                        closeButton.setEnabled(false);
                        closeButton.setText(R.string.string_already_shutdown);
                    }else if(TextUtils.equals(setting, "playvoice")){
                        if(!isFinishing()){
                            Toast.makeText(DeviceControlAty.this, "指令发送成功", Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    String reason = emptyEntity.getReason();
                    String errorMsg = ErrorMessages.getErrorMessage(DeviceControlAty.this, reason);
                    if(!isFinishing()){
                        Toast.makeText(DeviceControlAty.this, errorMsg + "", Toast.LENGTH_SHORT).show();
                    }

                    // The switch already shows the value the user chose, so negating isChecked
                    // restores the earlier value; the listener is detached so this revert does not
                    // send a new request.
                    if(TextUtils.equals(setting, "rateswitch")){
                        heartRateSwitch.setOnCheckedChangeListener(null);
                        heartRateSwitch.setChecked(!heartRateSwitch.isChecked());
                        heartRateSwitch.setOnCheckedChangeListener(DeviceControlAty.this);
                    } else if(TextUtils.equals(setting, "filterswitch")){
                        ingoingSwitch.setOnCheckedChangeListener(null);
                        ingoingSwitch.setChecked(!ingoingSwitch.isChecked());
                        ingoingSwitch.setOnCheckedChangeListener(DeviceControlAty.this);
                    } else if(TextUtils.equals(setting, "stepswitch")){
                        stepSwitch.setOnCheckedChangeListener(null);
                        stepSwitch.setChecked(!stepSwitch.isChecked());
                        stepSwitch.setOnCheckedChangeListener(DeviceControlAty.this);
                    } else if(TextUtils.equals(setting, "defenseswitch")){
                        defenseSwitch.setOnCheckedChangeListener(null);
                        defenseSwitch.setChecked(!defenseSwitch.isChecked());
                        defenseSwitch.setOnCheckedChangeListener(DeviceControlAty.this);
                    } else if(TextUtils.equals(setting, "falldownswitch")){
                        falldownSwitch.setOnCheckedChangeListener(null);
                        falldownSwitch.setChecked(!falldownSwitch.isChecked());
                        falldownSwitch.setOnCheckedChangeListener(DeviceControlAty.this);
                    }
                }
            }

            // A transport failure reverts the switch in the same way as a rejected result, but
            // shows no message.
            @Override
            public void onFailure(Throwable t) {
                t.printStackTrace();
                if(null != loadingDialog) loadingDialog.dismiss();
                if(TextUtils.equals(setting, "rateswitch")){
                    heartRateSwitch.setOnCheckedChangeListener(null);
                    heartRateSwitch.setChecked(!heartRateSwitch.isChecked());
                    heartRateSwitch.setOnCheckedChangeListener(DeviceControlAty.this);
                } else if(TextUtils.equals(setting, "filterswitch")){
                    ingoingSwitch.setOnCheckedChangeListener(null);
                    ingoingSwitch.setChecked(!ingoingSwitch.isChecked());
                    ingoingSwitch.setOnCheckedChangeListener(DeviceControlAty.this);
                } else if(TextUtils.equals(setting, "stepswitch")){
                    stepSwitch.setOnCheckedChangeListener(null);
                    stepSwitch.setChecked(!stepSwitch.isChecked());
                    stepSwitch.setOnCheckedChangeListener(DeviceControlAty.this);
                } else if(TextUtils.equals(setting, "defenseswitch")){
                    defenseSwitch.setOnCheckedChangeListener(null);
                    defenseSwitch.setChecked(!defenseSwitch.isChecked());
                    defenseSwitch.setOnCheckedChangeListener(DeviceControlAty.this);
                } else if(TextUtils.equals(setting, "falldownswitch")){
                    falldownSwitch.setOnCheckedChangeListener(null);
                    falldownSwitch.setChecked(!falldownSwitch.isChecked());
                    falldownSwitch.setOnCheckedChangeListener(DeviceControlAty.this);
                }
            }
        });
    }
}
