/*
 * Lets the user turn the device's dialpad on or off. onCreate builds the views, reads the contact,
 * then loads the current dialpad setting, and a click on the switch saves its new state through
 * Http.setParam. The switch uses a click listener rather than a checked-change listener, so the
 * setChecked calls made while loading or reverting never trigger a save.
 */
package com.selvavia.jiajiaapp.aty;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Switch;
import android.widget.Toast;


import com.selvavia.jiajiaapp.china.R;
import com.selvavia.jiajiaapp.dialog.ErrorMessages;
import com.selvavia.jiajiasdk.server.jiajia.callback.JiaJiaCallback;
import com.selvavia.jiajiasdk.server.jiajia.entity.DeviceSettingEntity;
import com.selvavia.jiajiasdk.server.jiajia.entity.EmptyEntity;
import com.selvavia.jiajiasdk.server.jiajia.entity.ObjectEntity;
import com.selvavia.jiajiasdk.server.jiajia.net.Http;

public class DialpadSwitchActivity extends BaseActivity implements View.OnClickListener {

    private ObjectEntity.Contact contact;
    private Switch dialpadSwitch; // on 启动, off 关闭

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dialpad_switch);
        initViews();
        loadContact();
        // loadContact may already have called finish, but onCreate keeps running, so the query is
        // guarded by the null check.
        if (contact != null) queryDialpadSetting();
    }

    /**
     * The "contact" extra is read as a Bundle that itself holds the contact under the same key; if
     * the intent, the bundle or the contact is missing, the screen finishes.
     */
    private void loadContact() {
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getParcelableExtra("contact");
            if (bundle != null) {
                contact = bundle.getParcelable("contact");
                if (contact != null) {
                    return;
                }
            }
        }
        finish();
    }

    private void initViews() {
        setSupportActionBar(findViewById(R.id.toolbar));
        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(R.string.string_dialpad_aty_title);
        }

        dialpadSwitch = findViewById(R.id.mySwitch);
        dialpadSwitch.setOnClickListener(this);
    }

    private void queryDialpadSetting() {
        Http.queryDeviceSetting(contact.getImei(), new JiaJiaCallback<DeviceSettingEntity>() {
            @Override
            public void onSuccess(DeviceSettingEntity deviceSettingEntity) {
                if(deviceSettingEntity != null) {
                    // Any exception, such as a null or empty setting list, is swallowed and leaves
                    // the switch at its layout default.
                    try {
                        // 为空时默认开启，"0" 为关闭
                         String isOpen = deviceSettingEntity.getDevicesetting().get(0).getDialpadswitch();
                         if(TextUtils.isEmpty(isOpen)){
                             dialpadSwitch.setChecked(true);
                         } else {
                             if(TextUtils.equals(isOpen, "0")){
                                 dialpadSwitch.setChecked(false);
                             } else {
                                 // Values other than "0", such as "1", show the switch on.
                                 dialpadSwitch.setChecked(true);
                             }
                         }
                    } catch (Exception ignored){
                    }
                }
            }

            @Override
            public void onFailure(Throwable t) {
            }
        });
    }

    private void saveDialpadSetting() {
        // Runs after the click has already toggled the switch, so this reads the new state the
        // user asked for.
        final String checkedValue = dialpadSwitch.isChecked() ? "1" : "0";
        Http.setParam(contact.getImei(), "", "dialpadswitch", checkedValue, new JiaJiaCallback<EmptyEntity>() {
            @Override
            public void onSuccess(EmptyEntity emptyEntity) {
                if(emptyEntity != null) {
                    if(TextUtils.equals(emptyEntity.getResult(), "0")) {
                        Toast.makeText(DialpadSwitchActivity.this, R.string.string_send_success, Toast.LENGTH_SHORT ).show();
                        // The screen closes only after the server accepts the value with result
                        // "0".
                        finish();
                    } else {
                        // 恢复之前的状态
                        if(checkedValue.equals("1")){
                            // Example: the user switched the dialpad on, "1" was rejected, so the
                            // switch is set back off.
                            dialpadSwitch.setChecked(false);
                        } else {
                            dialpadSwitch.setChecked(true);
                        }

                        String reason = emptyEntity.getReason();
                        String errorMsg = ErrorMessages.getErrorMessage(DialpadSwitchActivity.this, reason);
                        Toast.makeText(DialpadSwitchActivity.this, errorMsg, Toast.LENGTH_SHORT ).show();
                    }
                }
            }

            // A network failure restores the previous state silently, and the screen stays open.
            @Override
            public void onFailure(Throwable t) {
                // 恢复之前的状态
                if(checkedValue.equals("1")){
                    dialpadSwitch.setChecked(false);
                } else {
                    dialpadSwitch.setChecked(true);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        saveDialpadSetting();
    }
}
