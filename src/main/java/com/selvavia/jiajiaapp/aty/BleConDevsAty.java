/*
 * Lists the watches that BleService holds over bluetooth, names them from the contacts stored in
 * preferences, and sounds an alarm when a contact's watch reports status 0. onCreate loads
 * contacts first, then registers statusReceiver and starts and binds the service.
 * onServiceConnected then fills devices, the same list the adapter draws. statusReceiver updates
 * one row per broadcast and may call showAlert, whose sound loop on handler and repeating
 * vibration run until stopAlarm. The close menu item sends a closeble command to each watch with
 * status 2, disconnects all, stops the service and finishes.
 */
package com.selvavia.jiajiaapp.aty;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.selvavia.jiajiaapp.adapter.BleDeviceAdapter;
import com.selvavia.jiajiaapp.bean.BleDevice;
import com.selvavia.jiajiaapp.china.R;
import com.selvavia.jiajiaapp.dialog.AudioPlayer;
import com.selvavia.jiajiaapp.dialog.PrefsManager;
import com.selvavia.jiajiaapp.event.TypedBundle;
import com.selvavia.jiajiaapp.push.IndexClickListener;
import com.selvavia.jiajiaapp.push.MoreItemClickListener;
import com.selvavia.jiajiaapp.service.BleService;
import com.selvavia.jiajiaapp.widget.MessageDialog;
import com.selvavia.jiajiasdk.push.entity.CommandEntity;
import com.selvavia.jiajiasdk.push.entity.PushEntity;
import com.selvavia.jiajiasdk.push.entity.PushType;
import com.selvavia.jiajiasdk.server.jiajia.entity.ObjectEntity;
import com.selvavia.jiajiasdk.server.jiajia.net.Http;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BleConDevsAty extends BaseActivity implements MoreItemClickListener, IndexClickListener {

    private RecyclerView recyclerView;
    /**
     * Passed by reference to BleDeviceAdapter in onCreate, so rows change by editing this list in
     * place and then notifying the adapter.
     */
    private List<BleDevice> devices = new ArrayList<>();
    private BleService bleService;
    /**
     * Null until loadContacts succeeds; when it stays null the activity finishes and onCreate
     * returns before touching the receiver or the service.
     */
    private List<ObjectEntity.Contact> contacts;
    private BleDeviceAdapter adapter;
    private Vibrator vibrator;
    /**
     * Built once in onCreate and reused by every alert; back and outside touches cannot dismiss
     * it, so its confirm button, which stops the alarm, is the way out.
     */
    private MessageDialog warningDialog;
    /**
     * True between onResume and onPause; onPause, onStop and onDestroy all clear it.
     */
    private boolean inForeground = false;

    public boolean isInForeground() {
        return inForeground;
    }

    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The binder is cast to BleService.BleBinder, so the service must return that type
            // from onBind.
            bleService = ((BleService.BleBinder) service).getService();
            List<BleDevice> bleDevices = bleService.getDevices();
            // Each service device is appended in the service's order; its name and picture come
            // from the first contact with the same IMEI, and a device with no matching contact
            // keeps its own values.
            for (BleDevice device : bleDevices) {
                for (ObjectEntity.Contact contact : contacts) {
                    String imei = contact.getImei();
                    if (TextUtils.equals(imei, device.getImei())) {
                        device.setName(contact.getOname());
                        device.setPictureId(contact.getHeadimgurl());
                        break;
                    }
                }
                devices.add(device);
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    };

    private BroadcastReceiver statusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing status extra reads as -1, which is stored on the row but never raises the
            // alert, since only 0 does.
            int status = intent.getIntExtra("status", -1);
            String imei = intent.getStringExtra("imei");
            if (TextUtils.isEmpty(imei)) {
                return;
            }
            // Only the first listed device with this IMEI is updated and redrawn; a broadcast for
            // an IMEI not in the list changes no row.
            for (int i = 0; i < devices.size(); i++) {
                BleDevice device = devices.get(i);
                String deviceImei = device.getImei();
                if (TextUtils.equals(deviceImei, imei)) {
                    device.setStatus(status);
                    if (adapter != null) {
                        adapter.notifyItemChanged(i);
                    }
                    break;
                }
            }
            // The alert checks contacts, not the list, so status 0 for a contact's watch alarms
            // even when that watch has no row; each matching contact calls showAlert.
            if (status == 0 && contacts != null) {
                for (ObjectEntity.Contact contact : contacts) {
                    if (imei.equals(contact.getImei())) {
                        showAlert();
                    }
                }
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ble_con_devs_aty);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.string_ble_con_devs_title);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setHasFixedSize(false);
        adapter = new BleDeviceAdapter(devices);
        recyclerView.setAdapter(adapter);
        adapter.setClickListener(this);
        adapter.setLongClickListener(this);
        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        MessageDialog dialog = new MessageDialog(this);
        dialog.setTitleText(getString(R.string.string_warning));
        dialog.setContentText(getString(R.string.string_watch_is_too_far));
        dialog.setConfirmButton(getString(R.string.string_ble_con_notice), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                stopAlarm();
            }
        });
        warningDialog = dialog;
        warningDialog.setCanceledOnTouchOutside(false);
        warningDialog.setCancelable(false);
        // Contacts are loaded before the receiver is registered and the service is bound, because
        // both callbacks read contacts. Without contacts the screen closes before either.
        loadContacts();
        if (contacts == null) {
            return;
        }

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.selvavia.jiajiaapp.ACTION_BLUETOOTH_STATUS");
        registerReceiver(statusReceiver, filter);
        Intent intent = new Intent(this, BleService.class);
        // Starting the service before binding keeps it running after the unbind in onDestroy; this
        // activity stops it only from the close menu item.
        startService(intent);
        bindService(intent, serviceConnection, BIND_AUTO_CREATE);
        // An "isAlert" extra of true opens the warning and starts the alarm at once, before any
        // status broadcast arrives.
        boolean isAlert = getIntent().getBooleanExtra("isAlert", false);
        if (isAlert) {
            showAlert();
        }
        // Registered last, after the early return, so a screen closed for missing contacts never
        // registers for events.
        EventBus.getDefault().register(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuItem item = menu.add(R.string.string_close).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                MessageDialog dialog = new MessageDialog(BleConDevsAty.this);
                dialog.setTitleText(getString(R.string.string_warning));
                dialog.setContentText(getString(R.string.string_close_ble_track));
                dialog.setCancelButton(getString(R.string.string_cancel), null);
                dialog.setConfirmButton(getString(R.string.string_close), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Commands go out before disconnectAll, while the rows still show which
                        // watches are at status 2; bleService must already be bound when this
                        // runs.
                        sendCloseCommands();
                        bleService.disconnectAll();
                        Intent intent = new Intent(BleConDevsAty.this, BleService.class);
                        // Stopping with the same component started in onCreate ends the started
                        // service; finish then leads to onDestroy, which unbinds.
                        stopService(intent);
                        finish();
                    }
                });
                dialog.show();
                return true;
            }
        });
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return super.onCreateOptionsMenu(menu);
    }

    // Tells every watch with status 2 to turn off its bluetooth tracking.
    private void sendCloseCommands() {
        for (int i = 0; i < devices.size(); i++) {
            BleDevice device = devices.get(i);
            int status = device.getStatus();
            if (status == 2) {
                String imei = device.getImei();
                PushEntity entity = new PushEntity();
                entity.setPushtype(PushType.command.getName());
                CommandEntity baseCommandEntity = Http.createBaseCommandEntity();
                baseCommandEntity.setCmd("closeble");
                // The send time is the current epoch milliseconds written as a decimal string.
                baseCommandEntity.setTime("" + System.currentTimeMillis());
                entity.setContent(baseCommandEntity.toString());
                Http.sendDataToWatch(imei, entity.toString(), "normal", null);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        inForeground = false;
        // onCreate returns before registering and binding when contacts are missing, and
        // unregistering a receiver or unbinding a connection that was never set up throws, so each
        // call is guarded.
        try {
            unregisterReceiver(statusReceiver);
        } catch (Exception e) {
        }
        try {
            unbindService(serviceConnection);
        } catch (Exception e) {
        }
        // Stops the sound loop and the vibration so neither outlives the screen.
        stopAlarm();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread, so loadContacts and a possible finish run there; code 2
     * reloads contacts, which changes later alerts but does not rename rows already listed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(TypedBundle bundle) {
        if (bundle.getCode() == 2) {
            loadContacts();
        }
    }

    @Override
    public void onItemClick(View v, int index) {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    private void loadContacts() {
        PrefsManager preferences = PrefsManager.getInstance(this);
        // Contacts are read from the JSON stored under "__objects". Nothing stored yet or a null
        // object list closes the screen.
        String objectsText = preferences.getString("__objects", "");
        ObjectEntity objectEntity = new Gson().fromJson(objectsText, ObjectEntity.class);
        contacts = objectEntity == null ? null : objectEntity.getObjectlist();
        if (contacts == null) {
            finish();
        }
    }

    private void showAlert() {
        startAlarm();
        if (warningDialog != null) {
            warningDialog.show();
        }
    }

    // Replays the disconnect sound one second after each playback ends.
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only what 1 is handled: each one releases the previous player before playing the
            // sound again, and the end-of-playback callback queues the next 1 after 1000 ms, so
            // the loop runs until stopAlarm removes pending messages.
            if (msg.what == 1) {
                AudioPlayer.release();
                AudioPlayer.playResource(BleConDevsAty.this, R.raw.ble_disconnect, new AudioPlayer.PlaybackCallback() {
                    @Override
                    public void onFinished() {
                        sendEmptyMessageDelayed(1, 1000);
                    }
                });
            }
        }
    };

    private void startAlarm() {
        // The first playback starts on the next handler turn, without the one-second gap used
        // between repeats.
        handler.sendEmptyMessage(1);
        Thread vibrateThread = new Thread() {
            @Override
            public void run() {
                // Pattern: wait 1000 ms, vibrate 2000 ms; repeat index 1 loops back to the 2000 ms
                // entry, so vibration continues until vibrator.cancel() in stopAlarm.
                vibrator.vibrate(new long[]{1000, 2000}, 1);
            }
        };
        vibrateThread.start();
    }

    private void stopAlarm() {
        // Releasing stops the current playback; removing message 1 then drops any queued replay so
        // the loop does not restart.
        AudioPlayer.release();
        handler.removeMessages(1);
        try {
            vibrator.cancel();
        } catch (Exception e) {
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        inForeground = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        inForeground = false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        inForeground = false;
    }

    @Override
    public void onIndexClick(View view, final int position) {
        MessageDialog dialog = new MessageDialog(this);
        dialog.setTitleText(getString(R.string.string_delete_device));
        dialog.setContentText(getString(R.string.string_delete_device_message));
        dialog.setCancelButton(getString(R.string.string_cancel), null);
        dialog.setConfirmButton(getString(R.string.string_delete), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                bleService.disconnectDevice(devices.get(position).getImei());
                devices.remove(position);
                if (adapter != null) {
                    adapter.notifyItemRemoved(position);
                }
            }
        });
        dialog.show();
    }
}
