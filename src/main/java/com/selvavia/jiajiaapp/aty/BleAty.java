/*
 * Finds one watch over Bluetooth LE for the contact passed under "contact", identified by its
 * imei. Start-up runs in order: API and location checks, a Bluetooth manager check, an "openble"
 * push to the watch, the BLUETOOTH_ADMIN check, registering statusReceiver, then starting and
 * binding BleService. Once bound, the screen jumps to BleConDevsAty if the service already holds
 * that imei. Otherwise it scans, plays a repeating search sound through handler and arms a
 * 20-second searchTimeout. statusReceiver cancels that timeout on status 1 or 2, and onDestroy
 * undoes the binding, receiver, sounds and EventBus registration.
 */
package com.selvavia.jiajiaapp.aty;

import android.Manifest;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.selvavia.jiajiaapp.bean.BleDevice;
import com.selvavia.jiajiaapp.china.R;
import com.selvavia.jiajiaapp.dialog.AudioPlayer;
import com.selvavia.jiajiaapp.dialog.DialogFactory;
import com.selvavia.jiajiaapp.dialog.ErrorMessages;
import com.selvavia.jiajiaapp.event.TypedBundle;
import com.selvavia.jiajiaapp.service.BleService;
import com.selvavia.jiajiaapp.widget.MessageDialog;
import com.selvavia.jiajiaapp.widget.RadarView;
import com.selvavia.jiajiasdk.push.entity.CommandEntity;
import com.selvavia.jiajiasdk.push.entity.PushEntity;
import com.selvavia.jiajiasdk.push.entity.PushType;
import com.selvavia.jiajiasdk.server.jiajia.callback.JiaJiaCallback;
import com.selvavia.jiajiasdk.server.jiajia.entity.EmptyEntity;
import com.selvavia.jiajiasdk.server.jiajia.entity.ObjectEntity;
import com.selvavia.jiajiasdk.server.jiajia.net.Http;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BleAty extends BaseActivity {

    private RadarView radarView;
    private CircleImageView headImage;
    /**
     * Assigned only in onServiceConnected, so it stays null until the bind completes.
     */
    private BleService bleService;
    /**
     * Imei of the contact's watch. It addresses the push, filters broadcasts and events, and is
     * the scan target.
     */
    private String imei;
    /**
     * Created in onCreate before any path reaches sendOpenBleCommand, which shows it without a
     * null check.
     */
    private AlertDialog loadingDialog;
    private ObjectEntity.Contact contact;

    /**
     * getSystemService is guarded, and a null manager is treated as no Bluetooth support: a
     * non-cancelable dialog appears whose close button finishes the screen. Otherwise the watch is
     * told to open Bluetooth and local setup continues. The push is sent before the permission
     * check, so it goes out even if BLUETOOTH_ADMIN is later denied.
     */
    private void checkBluetoothSupport() {

        BluetoothManager bluetoothManager = null;
        try {
            bluetoothManager = (BluetoothManager) getSystemService(BLUETOOTH_SERVICE);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (bluetoothManager == null) {
            MessageDialog dialog = new MessageDialog(this);
            dialog.setTitleText(getString(R.string.string_tip));
            dialog.setContentText(getString(R.string.string_unsupport_ble));
            dialog.setConfirmButton(getString(R.string.string_close), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
            return;
        }

        //发送打开蓝牙命令
        sendOpenBleCommand();
        //注册一下广播
        registerStatusReceiver();
    }

    private void registerStatusReceiver() {
        // Request code 1; when it is granted, onRequestPermissionsResult calls this method again.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ContextCompat.checkSelfPermission(this, Manifest
                .permission
                .BLUETOOTH_ADMIN) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.BLUETOOTH_ADMIN}, 1);
            return;
        }

        // The receiver is registered before binding so status broadcasts from the service are
        // heard as soon as it runs.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.selvavia.jiajiaapp.ACTION_BLUETOOTH_STATUS");
        registerReceiver(statusReceiver, filter);

        bindBleService();
    }

    private void sendOpenBleCommand() {
        // The command travels as text: the CommandEntity's string form becomes the content of a
        // command-type PushEntity, whose own string form is sent with the "normal" argument.
        PushEntity pushEntity = new PushEntity();
        pushEntity.setPushtype(PushType.command.getName());
        CommandEntity commandEntity = Http.createBaseCommandEntity();
        commandEntity.setCmd("openble");
        // The timestamp is the current epoch milliseconds as a decimal string.
        commandEntity.setTime(System.currentTimeMillis() + "");
        pushEntity.setContent(commandEntity.toString());

        loadingDialog.show();
        Http.sendDataToWatch(imei, pushEntity.toString(), "normal", new JiaJiaCallback<EmptyEntity>() {
            @Override
            public void onSuccess(EmptyEntity data) {
                if (loadingDialog != null) loadingDialog.dismiss();
                // Result "0" means success. Any other result maps the reason through ErrorMessages
                // into a toast, and a null reply only dismisses the dialog.
                if (data == null) return;
                String result = data.getResult();
                if (!TextUtils.equals(result, "0")) {
                    String errmsg = data.getReason();
                    String error = ErrorMessages.getErrorMessage(BleAty.this, errmsg);
                    Toast.makeText(BleAty.this, error + "", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Throwable error) {
                if (loadingDialog != null) loadingDialog.dismiss();
                // A failure only dismisses the dialog and prints the stack trace; nothing is shown
                // to the user.
                error.printStackTrace();
            }
        });
    }

    private void bindBleService() {
        // Radar and head image are revealed only once the permission checks have passed, since
        // this method is reached only from registerStatusReceiver.
        headImage.setVisibility(View.VISIBLE);
        radarView.setVisibility(View.VISIBLE);

        Intent intent = new Intent(this, BleService.class);
        // Starting before binding keeps the service running after this screen unbinds in
        // onDestroy.
        startService(intent);
        bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    private BroadcastReceiver statusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing status reads as -1 and matches neither case. The local imei is the
            // reported device's and shadows the field, which is read as BleAty.this.imei.
            int status = intent.getIntExtra("status", -1);
            String imei = intent.getStringExtra("imei");
            switch (status) {
                case 2:
                    //连接已经成功，不再发送超时消息
                    handler.removeCallbacks(searchTimeout);
                    // Message 2 plays the connect sound even when the imei differs; only a
                    // matching imei leaves for BleConDevsAty.
                    handler.sendEmptyMessage(2);

                    //搜索到指定imei一样的了则跳转到BleConDevsAty
                    if (TextUtils.equals(imei, BleAty.this.imei)) {
                        startActivity(new Intent(BleAty.this, BleConDevsAty.class));
                        finish();
                    }
                    break;
                case 1:
                    //不再发送超时消息
                    handler.removeCallbacks(searchTimeout);
                    break;
            }
        }
    };

    private void startSearch() {
        // The sound and the 20 000 ms timeout start only when startScan reports that the scan
        // began. Otherwise nothing happens, not even the timeout dialog.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            boolean started = bleService.startScan(imei);
            if (started) {
                handler.sendEmptyMessage(1);
                handler.postDelayed(searchTimeout, 20 * 1000);       //设置搜索超时处理
            }
        }
    }

    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The cast requires BleService to return its local BleBinder, so the service must run
            // in this process.
            BleService.BleBinder binder = (BleService.BleBinder) service;
            bleService = binder.getService();

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                // If enableBluetooth returns false nothing further happens: no search and no
                // timeout.
                if (bleService.enableBluetooth()) {
                    //如果服务已经连接了该设备，直接跳转连接列表
                    List<BleDevice> devs = bleService.getDevices();
                    // An already-known device with this imei skips scanning entirely.
                    for (int i = 0; i < devs.size(); i++) {
                        BleDevice bleDev = devs.get(i);
                        if (TextUtils.equals(bleDev.getImei(), imei)) {
                            Intent intent = new Intent(BleAty.this, BleConDevsAty.class);
                            startActivity(intent);
                            finish();
                            return;
                        }
                    }

                    startSearch();
                }
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    };

    /**
     * Created on the main thread, so messages and the timeout run there. Message 1 plays the
     * search sound, 2 the connect sound and 3 the disconnect sound, and each releases the previous
     * playback first.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    AudioPlayer.release();
                    // Each time the search sound finishes it posts message 1 again, so the sound
                    // repeats; onDestroy removes any queued repeat.
                    AudioPlayer.playResource(BleAty.this, R.raw.ble_search, new AudioPlayer.PlaybackCallback() {
                        @Override
                        public void onFinished() {
                            handler.sendEmptyMessage(1);
                        }
                    });
                    break;
                case 2:
                    //连接成功播放音频
                    AudioPlayer.release();
                    AudioPlayer.playResource(BleAty.this, R.raw.ble_connect, null);
                    break;
                case 3:
                    //断开连接播放 音频
                    AudioPlayer.release();
                    AudioPlayer.playResource(BleAty.this, R.raw.ble_disconnect, null);

                    break;
            }
        }
    };

    /**
     * Runs 20 s after a successful scan start unless a status 1 or 2 broadcast removes it first.
     * It stops the scan, plays the disconnect sound and offers to leave or search again. Searching
     * again can re-arm this same timeout through startSearch.
     */
    private Runnable searchTimeout = new Runnable() {
        @Override
        public void run() {
            //停止搜索
            if (bleService != null) {
                bleService.stopScan();
            }
            //断开播放
            handler.sendEmptyMessage(3);
            MessageDialog dialog = new MessageDialog(BleAty.this);
            dialog.setTitleText(getString(R.string.string_tip));
            dialog.setContentText(getString(R.string.string_ble_no_search_watch));
            dialog.setCancelButton(getString(R.string.string_cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    //退出当前界面
                    finish();
                }
            });
            dialog.setConfirmButton(getString(R.string.string_ble_search_again), new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    //再次搜索
                    startSearch();
                }
            });
            dialog.show();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ble_aty);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(R.string.string_ble_track_title);

        radarView = findViewById(R.id.radarView);
        headImage = findViewById(R.id.ivHead);

        // Registered before the early returns, so the unregister in onDestroy is matched on every
        // path.
        EventBus.getDefault().register(this);

        // Without a contact there is no imei to target, so the screen closes at once.
        contact = getIntent().getParcelableExtra("contact");
        if (contact == null) {
            finish();
            return;
        }

        if (!TextUtils.isEmpty(contact.getHeadimgurl())) {
            Glide.with(this).load(contact.getHeadimgurl()).into(headImage);
        }

        Log.e("BleAty", contact.getDefaultimg() + "," + contact.getHeadimgurl() + "," + contact.getPicturechange());
        imei = contact.getImei();


        loadingDialog = DialogFactory.createWaitingDialog(this);

        //判断是否支持Ble
        int sdk = Build.VERSION.SDK_INT;
        // Below API 21 the screen only offers a dialog that closes it, and no permission or
        // Bluetooth step runs.
        if (sdk < Build.VERSION_CODES.LOLLIPOP) {
            MessageDialog dialog = new MessageDialog(this);
            dialog.setTitleText(getString(R.string.string_tip));
            dialog.setContentText(getString(R.string.string_unsupport_ble));
            dialog.setConfirmButton(getString(R.string.string_close), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
            return;
        }

        /*判断一下是否有定位权限*/
        if (sdk >= Build.VERSION_CODES.M && (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED || checkSelfPermission(Manifest.permission
                .ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)) {
            // Request code 2. onRequestPermissionsResult continues with checkBluetoothSupport only
            // if every returned location result is granted.
            requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission
                    .ACCESS_COARSE_LOCATION}, 2);
        } else {
            checkBluetoothSupport();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Each teardown step is guarded because the screen can finish before the service is bound
        // or the receiver is registered. Unbinding or unregistering then throws.
        try {
            if (bleService != null) {
                bleService.stopScanIfIdle(imei);
            }
            if (serviceConnection != null) {
                unbindService(serviceConnection);
            }
            try {
                unregisterReceiver(statusReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            AudioPlayer.release();
            // Clears queued sound messages, the repeat posted by the search sound and a pending
            // searchTimeout, so none of them run after the screen is gone.
            handler.removeCallbacksAndMessages(null);
        } catch (Exception e) {}

        // The "openble" reply can still be pending when the screen finishes, e.g. when the watch
        // is already connected.
        if (loadingDialog != null) loadingDialog.dismiss();

        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(TypedBundle event) {
        Bundle bundle = event.getExtras();
        if (bundle == null) return;
        String status = bundle.getString("status");
        String msg = bundle.getString("msg");
        String sender = bundle.getString("sender");

        // Only events with code 106 sent by this watch's imei are looked at.
        if (event.getCode() == 106 && TextUtils.equals(sender, imei)) {
            TextUtils.equals(status, "0");
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 1 is the BLUETOOTH_ADMIN request; a denial shows a toast and closes the screen.
        if (requestCode == 1) {
            if (grantResults != null && grantResults.length > 0 && grantResults[0] == PackageManager
                    .PERMISSION_GRANTED) {
                registerStatusReceiver();
            } else {
                Toast.makeText(this, R.string.string_ble_permission_denied, Toast
                        .LENGTH_SHORT).show();
                finish();
            }
        } else if (requestCode == 2) {
            // Code 2: any denied location permission closes the screen with a toast.
            for (int i = 0; i < grantResults.length; i++) {
                int grant = grantResults[i];
                if (grant != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this, R.string.string_ble_no_location_permission, Toast.LENGTH_SHORT).show();
                    finish();
                    return;
                }
            }
            checkBluetoothSupport();
        }
    }
}
