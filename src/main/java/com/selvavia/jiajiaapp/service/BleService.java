/*
 * Keeps GATT connections to saved BLE devices. IMEIs still to be found wait in pendingImeis, a
 * low-energy scan tests each advertisement against them, and a match is connected on the main
 * thread and recorded in devices. Every connection state change is written back to preferences as
 * JSON and broadcast with the device's IMEI. On a drop, the GATT is closed, the user is alerted by
 * a notification and a screen, and a new scan for that IMEI starts two seconds later. Scanning,
 * connecting and disconnecting do nothing until enableBluetooth has set the adapter, so clients
 * bound through BleBinder call it first.
 */
package com.selvavia.jiajiaapp.service;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selvavia.jiajiaapp.app.App;
import com.selvavia.jiajiaapp.aty.BleConDevsAty;
import com.selvavia.jiajiaapp.bean.BleDevice;
import com.selvavia.jiajiaapp.china.R;
import com.selvavia.jiajiaapp.dialog.DateUtil;
import com.selvavia.jiajiaapp.dialog.PrefsManager;
import com.selvavia.jiajiaapp.event.TypedBundle;
import com.selvavia.jiajiaapp.receiver.BleServiceNotificationReceiver;
import com.selvavia.jiajiasdk.server.jiajia.entity.ObjectEntity;
import com.umeng.analytics.MobclickAgent;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Foreground service that keeps GATT connections to saved BLE devices. Devices are found by
 * matching their IMEI in scan records, and the device list is saved under "__BLEDEVICES". GATT
 * callbacks run on binder threads, so the three lists are copy-on-write: each loop walks a snapshot
 * that another thread's change can't break.
 */
public class BleService extends Service {
    /**
     * Both stay null until enableBluetooth fills them, and the adapter is only obtained on API 21
     * and later.
     */
    private BluetoothManager bluetoothManager;
    private BluetoothAdapter bluetoothAdapter;
    /**
     * Holds one GATT per device address. connectDevice reuses an entry for a known address, and
     * entries are removed once closed.
     */
    private List<BluetoothGatt> gattList = new CopyOnWriteArrayList<>();
    /**
     * Holds the IMEIs still to be found by scanning; the scan stops itself on its next result once
     * this is empty.
     */
    private List<String> pendingImeis = new CopyOnWriteArrayList<>();


    private IBinder binder = new BleBinder();

    /**
     * Holds the known devices, shared with callers through getDevices and saved as JSON on each
     * connection change.
     */
    private List<BleDevice> devices = new CopyOnWriteArrayList<>();

    /**
     * Created while the service is constructed, so it posts to the main thread; scan matches and
     * delayed rescans run through it.
     */
    private Handler handler = new Handler();

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it is killed, which runs
        // onCreate again and reloads the saved devices.
        return START_STICKY;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Low-energy GATT needs API 18, so on older systems the service stops itself.
        if (Build.VERSION.SDK_INT < 18) {
            stopSelf();
            return;
        }

        // Tapping the ongoing notification sends a broadcast to BleServiceNotificationReceiver,
        // which brings up the device list screen.
        PendingIntent contentIntent = PendingIntent.getBroadcast(this, 0,
                new Intent(this, BleServiceNotificationReceiver.class), 0);
        Notification.Builder builder = new Notification.Builder(this);
        builder.setContentIntent(contentIntent);
        builder.setSmallIcon(R.mipmap.ic_launcher);
        builder.setTicker("");
        builder.setContentText(getString(R.string.string_ble_tracking));
        builder.setContentTitle(getString(R.string.string_ble));

        Notification notify = builder.build();
        // Running in the foreground makes the system far less likely to kill the service while
        // scans and connections are active.
        startForeground(1, notify);

        // Restores the list saved by onConnectionStateChange. An empty string means nothing was
        // saved, and broken JSON is reported and ignored.
        String json = PrefsManager.getInstance(this).getString("__BLEDEVICES", "");
        if (TextUtils.isEmpty(json)) return;
        devices.clear();
        Gson gson = new Gson();
        List<BleDevice> devs = null;
        try {
            devs = gson.fromJson(json, new TypeToken<List<BleDevice>>(){}.getType());
        } catch (Exception e) {
            e.printStackTrace();
            MobclickAgent.reportError(this, e);
        }
        if (devs != null) devices.addAll(devs);
        // Saved statuses are stale after a restart, so every device starts as disconnected and its
        // IMEI is queued; the next scan then looks for all of them.
        for (int i = 0; i < devices.size(); ++i) {
            devices.get(i).setStatus(BluetoothProfile.STATE_DISCONNECTED);
            pendingImeis.add(devices.get(i).getImei());
        }

        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(TypedBundle bundle) {
        switch (bundle.getCode()) {
            // 220 removes a device from the list by IMEI, but leaves its GATT, the scan queue and
            // the saved JSON as they are.
            case 220:
                Bundle extras = bundle.getExtras();
                if (extras == null) break;
                String imei = extras.getString("imei", "");
                if (TextUtils.isEmpty(imei)) break;
                for (BleDevice dev : devices) {
                    if (dev.getImei().equals(imei)) {
                        devices.remove(dev);
                        break;
                    }
                }
                break;
        }
    }

    /**
     * Returned from onBind, so a client in the same process can call the service's public methods
     * directly.
     */
    public class BleBinder extends Binder {
        public BleService getService() {
            return BleService.this;
        }
    }

    /**
     * The argument is compared against IMEIs, not MAC addresses. Nothing happens without an
     * adapter, for an unknown IMEI, or for a device that has no BluetoothDevice yet. The device
     * leaves the list only when a GATT for its address exists; that GATT is closed and dropped.
     */
    public void disconnectDevice(String imei) {
        if (bluetoothAdapter == null) return;
        if (TextUtils.isEmpty(imei)) return;
        if (gattList == null) return;
        // i ends at the matching index, or at devices.size() when no IMEI matches.
        int i;
        for (i = 0; i < devices.size(); ++i) {
            if (TextUtils.equals(devices.get(i).getImei(), imei)) {
                // A device that was listed but never matched in a scan has no BluetoothDevice, so
                // there is nothing to close.
                if (devices.get(i).getDevice() == null) return;
                break;
            }

        }
        // no device with this IMEI
        if (i == devices.size()) return;

        for (BluetoothGatt gatt : gattList) {
            BluetoothDevice device = gatt.getDevice();
            if (device == null) continue;
            // GATTs are matched by MAC address, because the IMEI exists only in the device list.
            if (TextUtils.equals(device.getAddress(), devices.get(i).getDevice().getAddress())) {
                devices.remove(i);
                if (pendingImeis.contains(imei)) pendingImeis.remove(imei);
                gatt.disconnect();
                gatt.close();
                // A closed GATT can't connect again, so the next connect opens a new one.
                gattList.remove(gatt);
                return;
            }
        }
    }

    /**
     * Fills the manager and adapter on first use and asks the adapter to switch on if it is off.
     * True means an adapter exists, not that the radio is on yet, since enable() returns before
     * the switch finishes.
     */
    public boolean enableBluetooth() {
        if (bluetoothManager == null) {
            bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
            if (bluetoothManager ==  null) return false;
        }

        if (bluetoothAdapter == null) {
            // Below API 21 no adapter is fetched here, so the method returns false on those
            // systems.
            if (Build.VERSION.SDK_INT >= 21) {
                bluetoothAdapter = bluetoothManager.getAdapter();
            }
            if (bluetoothAdapter == null) {
                return false;
            }
        }

        if (!bluetoothAdapter.isEnabled()) {
            bluetoothAdapter.enable();
        }

        return true;
    }

    public void stopScan() {
        if (bluetoothAdapter == null) return;
        // Clearing the queue means any scan result that arrives late also stops the scan.
        pendingImeis.clear();
        bluetoothAdapter.stopLeScan(scanCallback);
    }

    /**
     * Called when one IMEI no longer needs scanning. The shared scan stops only when no IMEI is
     * left: with two pending, the first call keeps scanning and the second stops it.
     */
    public void stopScanIfIdle(String imei) {
        if (pendingImeis.contains(imei)) {
            pendingImeis.remove(imei);
        }
        if (pendingImeis.size() == 0) {
            stopScan();
        }
    }

    /**
     * Walks advertising structures, each a length byte, a type byte and length-1 data bytes; a
     * zero length ends the record.
     */
    private boolean matchScanRecord(String targetImei, byte[] scanRecord) {
        // Little-endian order matches BLE's byte order for the 16-bit marker read below.
        ByteBuffer buffer = ByteBuffer.wrap(scanRecord).order(ByteOrder.LITTLE_ENDIAN);
        String imei = null;
        Log.i("BleService", "decodeScanRecord: " + DateUtil.bytesToHex(scanRecord));
        // A length byte, a type byte and at least one data byte must remain before another
        // structure is read.
        while (buffer.remaining() > 2) {
            int length = 0xFF & buffer.get();
            if (length == 0) break;

            byte type = buffer.get();
            // length counts the type byte too, so the data is length - 1 bytes. For example, a
            // structure with length 3 and type 0x01 skips the next 2 bytes.
            byte dataLength = (byte)(length - 1);
            // manufacturer-specific data: a 16-bit marker followed by 8 bytes holding the IMEI as a number
            if (type == -1) {
                // length is reused here to hold the marker, and any value other than 1 makes the
                // match false.
                length = buffer.getShort();
                if (length != 1) return false;

                byte[] imeiBytes = new byte[8];
                buffer.get(imeiBytes, 0, 8);
                // The eight bytes become hex text, parsed in base 16 and printed in decimal: hex
                // 00038D7EA4C68000 gives 1000000000000000. Leading zeros vanish, so targetImei
                // only matches when written without them.
                long imeiNumber = Long.parseLong(DateUtil.bytesToHex(imeiBytes), 16);
                imei = imeiNumber + "";
                break;
            } else {
                if (dataLength > 0) buffer.position(buffer.position() + dataLength);
            }
        }

        Log.i("BleService", "decodeScanRecord: " + imei);

        // A record with no manufacturer structure, or one that ends before it, leaves imei null
        // and never matches.
        if (TextUtils.isEmpty(imei)) return false;

        return TextUtils.equals(imei, targetImei);
    }

    /**
     * Runs for each advertisement seen. It tests the record against every pending IMEI and handles
     * at most one match per callback.
     */
    private BluetoothAdapter.LeScanCallback scanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(final BluetoothDevice bluetoothDevice, int i, final byte[] bytes) {
            // An empty queue means nothing is wanted, so a scan that is still running is stopped
            // on its next result.
            if (pendingImeis == null || pendingImeis.size() == 0) {
                stopScan();
                return;
            }

            for (final String imei : pendingImeis) {
                if (matchScanRecord(imei, bytes)) {
                    // The matched IMEI is no longer looked for; the loop breaks right after.
                    pendingImeis.remove(imei);
                    // The connection attempt and the list update run on the handler's thread
                    // rather than inside the scan callback.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // After a successful connect, an existing entry with this IMEI gets
                            // the BluetoothDevice. Otherwise a new entry is added with status -1,
                            // which is not one of the BluetoothProfile states.
                            if (connectDevice(bluetoothDevice.getAddress())) {
                                for (int i = 0; i < devices.size(); ++i) {
                                    if (TextUtils.equals(devices.get(i).getImei(), imei)) {
                                        devices.get(i).setDevice(bluetoothDevice);
                                        return;
                                    }
                                }
                                BleDevice device = new BleDevice();
                                device.setDevice(bluetoothDevice);
                                device.setImei(imei);
                                device.setStatus(-1);
                                devices.add(device);
                            }
                        }
                    });
                    break;
                }
            }
        }
    };


    /**
     * Queues the IMEI once and restarts the shared scan. The result is startLeScan's, so false
     * means the scan did not start. Stopping first keeps a scan already running with this callback
     * from being refused.
     */
    public boolean startScan(String imei) {
        Log.i("BleService", "startScan: " + imei);
        if (bluetoothAdapter == null) return false;

        if (!pendingImeis.contains(imei)) pendingImeis.add(imei);

        bluetoothAdapter.stopLeScan(scanCallback);
        return bluetoothAdapter.startLeScan(scanCallback);
    }

    /**
     * Returns whether a connection attempt began. An existing GATT for the address is reused
     * through connect(); otherwise a new one is opened with autoConnect false and kept in
     * gattList. getRemoteDevice throws for a malformed address.
     */
    public boolean connectDevice(String addr) {
        if (bluetoothAdapter == null) return false;
        if (TextUtils.isEmpty(addr)) return false;
        if (gattList != null) {
            for (BluetoothGatt gatt : gattList) {
                BluetoothDevice device = gatt.getDevice();
                if (device == null) continue;
                if (TextUtils.equals(device.getAddress(), addr)) {
                    return gatt.connect();
                }
            }
        }

        BluetoothDevice device = bluetoothAdapter.getRemoteDevice(addr);
        if (device == null) return false;
        BluetoothGatt gatt = device.connectGatt(this, false, gattCallback);
        gattList.add(gatt);
        return true;
    }

    /**
     * Runs on a binder thread for each GATT. The new state is stored on the matching device, and
     * the whole list is saved before anything else, even when no device matches.
     */
    private BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            super.onConnectionStateChange(gatt, status, newState);
            String imei = null;
            for (int i = 0; i < devices.size(); ++i) {
                if (devices.get(i).equals(gatt.getDevice())) {
                    devices.get(i).setStatus(newState);
                    imei = devices.get(i).getImei();
                    break;
                }
            }
            // Statuses saved here are reset to disconnected by the next onCreate.
            String data = new Gson().toJson(devices);
            PrefsManager.getInstance(BleService.this).putString("__BLEDEVICES", data);

            Log.i("BleService", "onConnectionStateChange: " + status + "," + newState);

            // A GATT with no entry in devices is saved but gets no alert, rescan or broadcast.
            if (TextUtils.isEmpty(imei)) return;

            // Once a connection succeeds or is under way, the IMEI no longer needs scanning.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                if (newState == BluetoothGatt.STATE_CONNECTED) {
                    if (pendingImeis.contains(imei)) {
                        pendingImeis.remove(imei);
                    }
                } else if (newState == BluetoothGatt.STATE_CONNECTING) {
                    if (pendingImeis.contains(imei)) {
                        pendingImeis.remove(imei);
                    }
                }
            }

            // A disconnect closes and drops the GATT, so the later rescan and connectDevice open a
            // fresh one.
            if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                gatt.disconnect();
                gatt.close();
                gattList.remove(gatt);

                sendDisconnectedNotification(imei);

                // Uses the same screen logic as the notification receiver, but the launch carries
                // isAlert.
                boolean found = false;
                for (Activity activity : App.getActivityStack()) {
                    if (!(activity instanceof BleConDevsAty)) continue;
                    if (((BleConDevsAty)activity).isInForeground()) {
                        found = true;
                    } else {
                        activity.finish();
                    }
                    break;
                }

                if (!found) {
                    Intent intent = new Intent(BleService.this, BleConDevsAty.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("isAlert", true);
                    startActivity(intent);
                }

                if (!TextUtils.isEmpty(imei)) {
                    final String savedImei = imei;
                    // The rescan waits 2000 ms on the main thread, then re-queues the IMEI and
                    // restarts the scan.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            startScan(savedImei);
                        }
                    }, 2000);
                }
            }

            // Reached for every state of a known device, so listeners get connecting and connected
            // as well as disconnected.
            broadcastStatus(imei, newState);
        }
    };

    /**
     * Sends the IMEI and a BluetoothProfile state to receivers registered for this custom action.
     */
    private void broadcastStatus(String imei, int status) {
        Intent intent = new Intent("com.selvavia.jiajiaapp.ACTION_BLUETOOTH_STATUS");
        intent.putExtra("status", status);
        intent.putExtra("imei", imei);
        sendBroadcast(intent);
    }

    /**
     * Finds each saved contact whose IMEI matches and builds an alert from its name. Every alert
     * is posted under the same id 11111, so a newer one replaces an older one.
     */
    private void sendDisconnectedNotification(String imei) {
        String json = PrefsManager.getInstance(this).getString("__objects", "");
        ObjectEntity entity = new Gson().fromJson(json, ObjectEntity.class);
        // Gson gives null for an empty text: with no saved contacts there is no name to show.
        if (entity == null || entity.getObjectlist() == null) return;
        List<ObjectEntity.Contact> list = entity.getObjectlist();
        for (ObjectEntity.Contact item : list) {
            if (TextUtils.equals(item.getImei(), imei)) {
                String message = item.getOname();
                message = message + getString(R.string.string_notify_message);
                Log.i("dddd", "sendDisconnectedNotification: " + message);

                Notification.Builder builder = new Notification.Builder(this);
                PendingIntent contentIntent = PendingIntent.getBroadcast(this, 0,
                        new Intent(this, BleServiceNotificationReceiver.class), 0);
                // The vibration pattern starts with a 500 ms wait, then alternates 500 ms
                // vibrations with 500 ms waits.
                builder.setSmallIcon(R.mipmap.ic_launcher)
                        .setTicker(message)
                        .setContentTitle(getString(R.string.string_warning))
                        .setContentText(message)
                        .setSubText("")
                        .setContentIntent(contentIntent)
                        .setAutoCancel(true)
                        .setDefaults(Notification.DEFAULT_SOUND)
                        .setVibrate(new long[]{500, 500, 500, 500});
                Notification notify = builder.getNotification();
                NotificationManager nm = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
                nm.notify(11111, notify);
            }
        }
    }

    /**
     * Returns the live list, so callers see later changes and any change they make reaches the
     * service.
     */
    public List<BleDevice> getDevices() {
        return devices;
    }

    /**
     * Forgets every device, including the saved JSON, closes every GATT and stops the service.
     * With no adapter it does nothing.
     */
    public void disconnectAll() {
        if (bluetoothAdapter == null) return;
        devices.clear();
        pendingImeis.clear();
        PrefsManager.getInstance(this).putString("__BLEDEVICES", "");
        if (gattList != null) {
            for (BluetoothGatt gatt : gattList) {
                gatt.disconnect();
                gatt.close();
            }
            gattList.clear();
        }
        stopSelf();
    }
}
