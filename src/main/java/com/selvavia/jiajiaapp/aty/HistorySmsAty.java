/*
 * Shows a watch contact's stored SMS history in a list and can send that watch a command whose cmd
 * is "feesms". onCreate wires the RecyclerView to the shared smsMessages list, reads the contact
 * from the intent and starts the first load. The load callback clears and refills that same list,
 * then notifies the adapter. A matching EventBus event (code 105, same IMEI, status "0") schedules
 * another load 15 seconds later on handler, and onDestroy drops any load still pending.
 */
package com.selvavia.jiajiaapp.aty;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.selvavia.jiajiaapp.adapter.SmsHistoryAdapter;
import com.selvavia.jiajiaapp.bean.SMessage;
import com.selvavia.jiajiaapp.china.R;
import com.selvavia.jiajiaapp.dialog.DateUtil;
import com.selvavia.jiajiaapp.dialog.DialogFactory;
import com.selvavia.jiajiaapp.dialog.ErrorMessages;
import com.selvavia.jiajiaapp.event.TypedBundle;
import com.selvavia.jiajiasdk.push.entity.CommandEntity;
import com.selvavia.jiajiasdk.push.entity.PushEntity;
import com.selvavia.jiajiasdk.push.entity.PushType;
import com.selvavia.jiajiasdk.server.jiajia.callback.JiaJiaCallback;
import com.selvavia.jiajiasdk.server.jiajia.entity.DeviceDataEntity;
import com.selvavia.jiajiasdk.server.jiajia.entity.EmptyEntity;
import com.selvavia.jiajiasdk.server.jiajia.entity.ObjectEntity;
import com.selvavia.jiajiasdk.server.jiajia.net.Http;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import androidx.appcompat.app.AlertDialog;

public class HistorySmsAty extends BaseActivity implements View.OnClickListener {
    private Button checkButton;
    private RecyclerView smsRecyclerView;
    private SmsHistoryAdapter smsAdapter;
    /**
     * Only ever cleared and refilled in place, never reassigned, so the instance given to the
     * adapter in onCreate stays the one being updated.
     */
    private List<SMessage> smsMessages = new ArrayList<>();

    private ObjectEntity.Contact contact;
    private AlertDialog loadingDialog;
    /**
     * Calls show on loadingDialog without a null check, so it must run only after onCreate has
     * created the dialog. It requests device data for the contact's IMEI with type "2" and today's
     * date from DateUtil.
     */
    private void loadHistorySms() {
        loadingDialog.show();
        Http.loadDeviceData(contact.getImei(), "2", DateUtil.getCurrentDate(), new JiaJiaCallback<DeviceDataEntity>() {
            @Override
            public void onSuccess(DeviceDataEntity response) {
                if(loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                if(response == null) return;
                // Only result "0" counts as success. Each entry's content string is parsed as JSON
                // into an SMessage, and entries that throw or parse to null are skipped. For
                // example, three entries with one malformed give two rows.
                if(TextUtils.equals(response.getResult(), "0")) {
                    List<DeviceDataEntity.Data> dataList = response.getData();
                    Gson gson = new Gson();
                    // Clearing before the loop makes each reload replace the rows instead of
                    // appending duplicates.
                    smsMessages.clear();
                    for(DeviceDataEntity.Data data : dataList) {
                        String content = data.getContent();
                        SMessage message = null;
                        try {
                            message = gson.fromJson(content, SMessage.class);
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                        }
                        if(message == null) continue;
                        smsMessages.add(message);
                    }
                    if(smsAdapter != null) {
                        smsAdapter.notifyDataSetChanged();
                    }
                    // Also covers the case where entries exist but none of them parse.
                    if(smsMessages.size() == 0) {
                        Toast.makeText(HistorySmsAty.this, R.string.string_watch_no_history_sms, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // The "" + forces the CharSequence overload of makeText, and a null message is
                    // shown as the text "null".
                    String errorMessage = ErrorMessages.getErrorMessage(HistorySmsAty.this, response.getReason());
                    Toast.makeText(HistorySmsAty.this, "" + errorMessage, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Throwable t) {
                // On a network failure the dialog is dismissed and the previous rows stay as they
                // were.
                if(loadingDialog != null) {
                    loadingDialog.dismiss();
                }
               t.printStackTrace();
            }
        });
    }

    /**
     * Builds a command-type PushEntity whose content is the serialized CommandEntity with cmd
     * "feesms" and the current epoch millis as a string. The whole entity is then sent as text
     * with the "normal" argument.
     */
    private void requestFeeSms() {
        PushEntity pushEntity = new PushEntity();
        pushEntity.setPushtype(PushType.command.getName());
        CommandEntity commandEntity = Http.createBaseCommandEntity();
        // Returns before the dialog is shown, so a missing base command leaves no spinner open.
        if(commandEntity == null) return;
        commandEntity.setCmd("feesms");
        commandEntity.setTime(""+System.currentTimeMillis());
        pushEntity.setContent(commandEntity.toString());
        loadingDialog.show();
        Log.e("HistorySmsAty", pushEntity.toString());
        Http.sendDataToWatch(contact.getImei(), pushEntity.toString(), "normal", new JiaJiaCallback<EmptyEntity>() {
            @Override
            public void onSuccess(EmptyEntity response) {
                if(loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                if(response == null) return;
                // Success only shows a toast; the history is reloaded later through
                // onMessageEvent.
                if(TextUtils.equals(response.getResult(), "0")) {
                    Toast.makeText(HistorySmsAty.this, R.string.string_watch_feesms_success, Toast.LENGTH_SHORT).show();
                } else {
                    String errorMessage = ErrorMessages.getErrorMessage(HistorySmsAty.this, response.getReason());
                    Toast.makeText(HistorySmsAty.this, "" + errorMessage, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Throwable t) {
                if(loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                t.printStackTrace();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // A reference comparison is enough because checkButton is the only view given this
        // listener.
        if(v == checkButton) {
            requestFeeSms();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history_sms_aty);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.string_history_sms_title);

        checkButton = findViewById(R.id.btnCheck);
        smsRecyclerView = findViewById(R.id.recyclerView);
        smsRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        smsRecyclerView.setItemAnimator(new DefaultItemAnimator());
        smsRecyclerView.setHasFixedSize(false);
        checkButton.setOnClickListener(this);
        smsAdapter = new SmsHistoryAdapter(smsMessages);
        smsRecyclerView.setAdapter(smsAdapter);
        // Registered before the contact check, so an early finish still reaches onDestroy, where
        // it is unregistered.
        EventBus.getDefault().register(this);

        contact = getIntent().getParcelableExtra("contact");
        if(contact == null) {
           finish();
           return;
        }

        // Created after the contact check and before loadHistorySms, which shows it without a
        // guard.
        loadingDialog = DialogFactory.createWaitingDialog(this);
        loadHistorySms();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This unregisters the subscriber that onCreate registered and drops a pending reload.
        EventBus.getDefault().unregister(this);
        // Removes a 15-second reload that is still queued so it can't run after the activity is
        // gone.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Built during construction on the main thread, so posted runnables run there.
     */
    private Handler handler = new Handler();
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(TypedBundle event) {
        Bundle bundle = event.getExtras();
        if(bundle == null) return;
        String status = bundle.getString("status");
        String sender = bundle.getString("sender");
        // All three conditions must hold. Because TextUtils.equals is null-safe, a missing sender
        // or status fails the match instead of throwing. Each matching event queues its own
        // reload, so two events give two loads.
        if(event.getCode() == 105 && TextUtils.equals(sender, contact.getImei()) && TextUtils.equals(status, "0")) {
            // Reload the history once the watch has had time to deliver the SMS
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadHistorySms();
                }
            }, 15000);
            // Shown right away, while the reload waits.
            Toast.makeText(this, R.string.string_watch_sending_sms, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes the screen; the item is still passed to super.
        if(item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
