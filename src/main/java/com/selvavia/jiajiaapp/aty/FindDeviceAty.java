/*
 * Lets the user make a watch play a sound so it can be found, and shows each step in a status
 * line. A button press wraps a command entity, stamped with the current time, in a command push
 * and sends it through Http.sendDataToWatch; the text then reads sending, followed by sent or
 * failed from the server's reply. The watch's own answer arrives later as a TypedBundle with code
 * 101 on the EventBus, and onMessageEvent shows playing or stopped only when the sender matches
 * this contact's IMEI.
 */
package com.selvavia.jiajiaapp.aty;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.selvavia.jiajiaapp.china.R;
import com.selvavia.jiajiaapp.dialog.ErrorMessages;
import com.selvavia.jiajiaapp.event.TypedBundle;
import com.selvavia.jiajiasdk.push.entity.CommandEntity;
import com.selvavia.jiajiasdk.push.entity.PushEntity;
import com.selvavia.jiajiasdk.push.entity.PushType;
import com.selvavia.jiajiasdk.server.jiajia.callback.JiaJiaCallback;
import com.selvavia.jiajiasdk.server.jiajia.entity.EmptyEntity;
import com.selvavia.jiajiasdk.server.jiajia.entity.ObjectEntity;
import com.selvavia.jiajiasdk.server.jiajia.net.Http;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Description: 寻找手表
 */
public class FindDeviceAty extends BaseActivity implements View.OnClickListener {

    /**
     * Shows each step in turn: sending, the server's reply, then the watch's playing or stopped
     * feedback.
     */
    private TextView statusText;
    private Button playButton;
    private Button stopButton;
    /**
     * Watch being searched for; its IMEI addresses the command and filters the incoming feedback.
     */
    private ObjectEntity.Contact contact;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_device_aty);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.string_find_device_title);
        statusText = findViewById(R.id.tvStatus);
        playButton = findViewById(R.id.btnPlay);
        stopButton = findViewById(R.id.btnStop);
        playButton.setOnClickListener(this);
        stopButton.setOnClickListener(this);
        contact = getIntent().getParcelableExtra("contact");
        // Without a contact the screen closes before registering on EventBus, since both sending
        // and the feedback filter need the IMEI.
        if (contact == null) {
            finish();
            return;
        }
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(TypedBundle data) {
        // Events without extras are dropped before their code is checked.
        Bundle bundle = data.getExtras();
        if (bundle == null) {
            return;
        }
        String status = bundle.getString("status");
        String msg = bundle.getString("msg");
        String sender = bundle.getString("sender");
        switch (data.getCode()) {
            case 101:
                // Feedback from other watches is ignored, and statuses other than "0" and "1"
                // leave the text as it was.
                if (TextUtils.equals(sender, contact.getImei())) {
                    if (TextUtils.equals(status, "0")) {
                        statusText.setText(R.string.string_watch_playing_voice);
                    }
                    else if (TextUtils.equals(status, "1")) {
                        statusText.setText(R.string.string_watch_stop_playing_voice);
                    }
                }
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            this.finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View view) {
        // The watch's tone toggles on "playvoice", the one command its feedback (101) answers:
        // status "0" playing, "1" stopped.
        if (playButton == view || stopButton == view) {
            sendCommand("playvoice");
        }
    }

    /**
     * Builds a push of type command whose content is the base command entity with cmd and a time
     * set, and sends its string form to the watch with the "normal" argument.
     */
    private void sendCommand(String cmd) {
        PushEntity pushEntity = new PushEntity();
        pushEntity.setPushtype(PushType.command.getName());
        CommandEntity commandEntity = Http.createBaseCommandEntity();
        // If no base command entity can be made, nothing is sent and the status text is left
        // unchanged.
        if (commandEntity == null) {
            return;
        }
        commandEntity.setCmd(cmd);
        // The time is the current epoch time in milliseconds, sent as a decimal string.
        commandEntity.setTime(System.currentTimeMillis() + "");
        pushEntity.setContent(commandEntity.toString());
        // Set before the request so the user sees progress while it is pending.
        statusText.setText(R.string.string_sending);
        Http.sendDataToWatch(contact.getImei(), pushEntity.toString(), "normal", new JiaJiaCallback<EmptyEntity>() {
            @Override
            public void onSuccess(EmptyEntity emptyEntity) {
                // A null reply counts as a send failure.
                if (emptyEntity == null) {
                    if (statusText != null) {
                        statusText.setText(R.string.string_send_fail);
                    }
                    return;
                }
                if (TextUtils.equals(emptyEntity.getResult(), "0")) {
                    if (statusText != null) {
                        // This only means the server accepted the command; the watch's own answer
                        // comes later as event 101.
                        statusText.setText(R.string.string_send_success_waiting_feedback);
                    }
                }
                else {
                    String reason = emptyEntity.getReason();
                    String tip = ErrorMessages.getErrorMessage(FindDeviceAty.this, reason);
                    if (statusText != null) {
                        statusText.setText("" + tip);
                    }
                }
            }

            @Override
            public void onFailure(Throwable t) {
                // A network failure logs the stack trace and shows the send-failed text.
                t.printStackTrace();
                if (statusText != null) {
                    statusText.setText(R.string.string_send_fail);
                }
            }
        });
    }
}
