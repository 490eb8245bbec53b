/*
 * Drives the BLE tracking flow end to end under Robolectric: Dad logs in, Tom's contact is read
 * from the stored object list, and BleService is created by hand and registered so that the
 * screens' bindService calls reach it. openBleScreen must run first, because it fills the shared
 * fields (standIn, service, adapter, watch) that watchInRange, the assertions and the GATT checks
 * all rely on. watchInRange feeds a scan hit and a connected state through the Bluetooth shadows,
 * and nextList brings up whichever BleConDevsAty intent the app started last. The tests then walk
 * through disconnects, alarms, rescans, the timeout dialog and closing tracking, checking the
 * service, preferences and GATT state.
 */
package com.selvavia.jiajiaapp.aty;

import static com.selvavia.jiajiasdk.server.StandInSdk.TOM;
import static com.selvavia.jiajiasdk.server.StandInSdk.await;
import static com.selvavia.jiajiasdk.server.StandInSdk.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothManager;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Vibrator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.selvavia.jiajiaapp.AppFlow;
import com.selvavia.jiajiaapp.bean.BleDevice;
import com.selvavia.jiajiaapp.china.R;
import com.selvavia.jiajiaapp.dialog.PrefsManager;
import com.selvavia.jiajiaapp.service.BleService;
import com.selvavia.jiajiaapp.widget.RadarView;
import com.selvavia.jiajiasdk.server.jiajia.entity.ObjectEntity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.nio.ByteBuffer;
import java.util.List;
import java.util.concurrent.TimeUnit;

import standin.StandIn;

/** BLE tracking of Tom's watch: Robolectric's Bluetooth shadows are the radio, the stand-in answers the watch's commands. */
@RunWith(RobolectricTestRunner.class)
public class BleTrackTest {
    @After
    public void settle() {
        // Runs after each test so that screens opened by one test do not carry over into the next.
        AppFlow.closeAll();
    }

    /**
     * Preferences are read through the same PrefsManager instance the app uses, so the test sees
     * what the screens store under keys such as "__objects" and "__BLEDEVICES".
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final PrefsManager prefs = PrefsManager.getInstance(app);
    /**
     * Set by openBleScreen; until that runs, this field and the three below are null.
     */
    private StandIn standIn;
    private BleService service;
    private BluetoothAdapter adapter;
    private BluetoothDevice watch;

    /** Dad logs in and opens BLE tracking with Tom's contact as FunctionAty passes it; the screen asks for location and Bluetooth, and he allows both. */
    private ActivityController<BleAty> openBleScreen() throws Exception {
        standIn = AppFlow.standIn();
        AppFlow.login(AppFlow.DAD_NUMBER, AppFlow.DAD_PASSWORD);
        // The contact list is written to preferences asynchronously after login, so the test waits
        // until it is non-empty before parsing it.
        await(() -> !prefs.getString("__objects", "").isEmpty());
        // Index 1 of the object list is taken as Tom, and the next line checks this by imei so
        // that a change in list order fails here rather than later.
        ObjectEntity.Contact tom = new Gson().fromJson(prefs.getString("__objects", ""), ObjectEntity.class).getObjectlist().get(1);
        assertEquals(TOM, tom.getImei());
        // the host creates the service the screens start and bind
        Intent intent = new Intent(app, BleService.class);
        // startCommand(0, 1) passes no flags and start id 1, the same as a first startService
        // call.
        service = Robolectric.buildService(BleService.class, intent).create().startCommand(0, 1).get();
        // Without this registration, bindService for this intent would not reach the service
        // instance built above, and the screens would hold no binder.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName(app, BleService.class), service.onBind(intent));
        // Every MediaPlayer source gets a 1000 ms duration and no preparation delay, so alarm
        // sounds can be prepared and played in the test.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        ActivityController<BleAty> screen = Robolectric.buildActivity(BleAty.class, new Intent(app, BleAty.class).putExtra("contact", tom)).setup();
        // Runs once for each of the two permission prompts the screen raises, location and then
        // Bluetooth.
        for (int i = 0; i < 2; i++) {
            shadowOf(screen.get()).getNextStartedActivity(); // the system's permission dialog
            ShadowActivity.PermissionsRequest request = shadowOf(screen.get()).getLastRequestedPermission();
            shadowOf(app).grantPermissions(request.requestedPermissions);
            // An int array of that length is all zeros, which is PERMISSION_GRANTED for every
            // permission requested.
            screen.get().onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[request.requestedPermissions.length]);
        }
        adapter = app.getSystemService(BluetoothManager.class).getAdapter();
        watch = adapter.getRemoteDevice("00:11:22:33:44:55");
        // Scanning begins only after both grants, so the method returns only once a scan callback
        // is registered.
        await(() -> !shadowOf(adapter).getLeScanCallbacks().isEmpty());
        return screen;
    }

    /** The watch advertises (manufacturer data 0xFF: marker 1, then its imei as an 8-byte number) and accepts the connection. */
    private void watchInRange() {
        // One 12-byte advertising structure plus a trailing zero. Its length byte is 11, covering
        // type 0xFF (1), the marker bytes 1 and 0 (2) and the imei as a long (8). The 13th byte
        // stays zero and ends the record.
        byte[] record = ByteBuffer.allocate(13).put((byte) 11).put((byte) 0xFF).put((byte) 1).put((byte) 0).putLong(Long.parseLong(TOM)).array();
        // After a disconnect the service starts a new scan, so the method waits for a callback
        // before using it.
        await(() -> !shadowOf(adapter).getLeScanCallbacks().isEmpty());
        // Calling getSingleLeScanCallback expects exactly one registered callback; the RSSI of -60
        // is the signal level reported with this scan hit.
        shadowOf(adapter).getSingleLeScanCallback().onLeScan(watch, -60, record);
        idle(10);
        // Status 0 is GATT_SUCCESS and new state 2 is STATE_CONNECTED, on whichever GATT the app
        // opened for this device.
        shadowOf(watch).simulateGattConnectionChange(0, 2);
        idle(10);
    }

    /** The tracked-watch list the app started last, brought up. */
    private ActivityController<BleConDevsAty> nextList() {
        // A one-element array lets the lambda keep the intent it polled, since locals captured by
        // a lambda must be effectively final.
        Intent[] started = new Intent[1];
        await(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(BleConDevsAty.class.getName(), started[0].getComponent().getClassName());
        ActivityController<BleConDevsAty> list = Robolectric.buildActivity(BleConDevsAty.class, started[0]).setup();
        idle(10);
        return list;
    }

    /**
     * Reads a text view from the first child of the recycler, which is the single tracked watch in
     * these tests.
     */
    private static String row(ActivityController<BleConDevsAty> list, int id) {
        RecyclerView rows = list.get().findViewById(R.id.recyclerView);
        return ((TextView) rows.getChildAt(0).findViewById(id)).getText().toString();
    }

    /**
     * Covers the full life of one tracked watch: found, listed, lost with alarm, found again,
     * reopened from the notification, and closed.
     */
    @Test
    public void findsTheWatchRaisesTheAlarmOnADropAndCloses() throws Exception {
        ActivityController<BleAty> bleScreen = openBleScreen();
        // Opening the screen has already asked the watch to turn its BLE on, before any scan
        // result arrives.
        assertTrue(standIn.bleOn(TOM));
        watchInRange();
        ActivityController<BleConDevsAty> list = nextList();
        // After the connection the search screen finishes itself and hands over to the list
        // screen.
        assertTrue(bleScreen.get().isFinishing());
        bleScreen.pause().stop().destroy();
        // the closed search screen's radar stops turning
        RadarView radar = bleScreen.get().findViewById(R.id.radarView);
        // Reads the radar's private fields by reflection; a pending refreshTask would mean the
        // animation is still posting itself.
        assertFalse(ReflectionHelpers.<Handler>getField(radar, "handler").hasCallbacks(ReflectionHelpers.getField(radar, "refreshTask")));
        assertEquals("Tom", row(list, R.id.tvName));
        assertEquals("已连接", row(list, R.id.tvStatus));
        // the tracked watch matches one known by its imei alone; its row, recycled after a device
        // with a picture, shows the default avatar
        BleDevice tracked = service.getDevices().get(0), byImei = new BleDevice();
        byImei.setImei(TOM);
        assertTrue(tracked.equals(byImei));
        RecyclerView rows = list.get().findViewById(R.id.recyclerView);
        RecyclerView.ViewHolder holder = rows.getChildViewHolder(rows.getChildAt(0));
        tracked.setPictureId("http://127.0.0.1:18080/files/tom.png");
        // Binding once with a picture and then again with an empty one shows that the holder's
        // image is reset rather than kept from the previous bind.
        rows.getAdapter().onBindViewHolder(holder, 0);
        tracked.setPictureId("");
        rows.getAdapter().onBindViewHolder(holder, 0);
        Drawable avatar = ((ImageView) holder.itemView.findViewById(R.id.ivHead)).getDrawable();
        assertTrue(avatar != null && shadowOf(avatar).getCreatedFromResId() == R.drawable.ic_man_default);

        // Dad leaves the list; the watch goes out of range: a notification, and the list comes back with the alarm
        list.pause().stop();
        // New state 0 is STATE_DISCONNECTED; with the list stopped, the drop is reported through a
        // notification and a fresh list screen.
        shadowOf(watch).simulateGattConnectionChange(0, 0);
        NotificationManager nm = app.getSystemService(NotificationManager.class);
        // The notification posted under id 11111 carries the watch name followed by the message
        // string.
        assertEquals("Tom" + app.getString(R.string.string_notify_message), shadowOf(shadowOf(nm).getNotification(11111)).getContentText());
        assertTrue(list.get().isFinishing());
        list.destroy();
        list = nextList();
        // The reopened list is started with isAlert set, and that flag is what brings up the
        // distance dialog and the vibration.
        assertTrue(list.getIntent().getBooleanExtra("isAlert", false));
        assertEquals("已断开", row(list, R.id.tvStatus));
        Dialog alarm = ShadowDialog.getLatestDialog();
        assertTrue(alarm.isShowing());
        assertEquals(app.getString(R.string.string_watch_is_too_far), ((TextView) alarm.findViewById(R.id.tv_content)).getText().toString());
        Vibrator vibrator = app.getSystemService(Vibrator.class);
        await(() -> shadowOf(vibrator).isVibrating());
        // Confirming the dialog must stop the vibration, which was awaited as running just before.
        alarm.findViewById(R.id.tv_confirm).performClick();
        assertFalse(shadowOf(vibrator).isVibrating());

        // the service searches again after 2 s and the watch comes back
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        watchInRange();
        assertEquals("已连接", row(list, R.id.tvStatus));

        // from the home screen, the tracking notification brings the list back
        list.pause().stop();
        // The foreground notification's content intent replaces the stopped list: the old one
        // finishes and nextList picks up the new start.
        shadowOf(service).getLastForegroundNotification().contentIntent.send();
        idle(10);
        assertTrue(list.get().isFinishing());
        list.destroy();
        list = nextList();

        // close: the watch turns its BLE off, tracking and the service stop
        Toolbar toolbar = list.get().findViewById(R.id.toolbar);
        // The first toolbar menu item asks to stop tracking, and the following click confirms that
        // dialog.
        toolbar.getMenu().performIdentifierAction(toolbar.getMenu().getItem(0).getItemId(), 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        await(() -> !standIn.bleOn(TOM));
        assertTrue(list.get().isFinishing());
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertEquals(BleService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        // After closing, the stored device list is the empty string, not a missing key, since the
        // null default would fail this check.
        assertEquals("", prefs.getString("__BLEDEVICES", null));
    }

    /**
     * Covers the scan timeout and retry, the list's handling of a missing contact list, removal by
     * long press, and tracking again on a fresh GATT.
     */
    @Test
    public void searchesAgainAfterTheTimeoutAndStopsTrackingOnLongPress() throws Exception {
        ActivityController<BleAty> bleScreen = openBleScreen();
        // 20 s on the looper clock ends the search: the scan callback is removed and the no-watch
        // dialog appears.
        ShadowLooper.idleMainLooper(20, TimeUnit.SECONDS);
        assertTrue(shadowOf(adapter).getLeScanCallbacks().isEmpty());
        Dialog timeout = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.string_ble_no_search_watch), ((TextView) timeout.findViewById(R.id.tv_content)).getText().toString());
        timeout.findViewById(R.id.tv_confirm).performClick(); // search again
        watchInRange();
        assertTrue(bleScreen.get().isFinishing());
        ActivityController<BleConDevsAty> list = nextList();
        // The tracked device is saved in preferences under its imei as soon as the list opens.
        assertTrue(prefs.getString("__BLEDEVICES", "").contains(TOM));
        // with no contact list stored, the list screen closes
        String objects = prefs.getString("__objects", "");
        // An empty string and an empty JSON object both count as no contact list, and the list
        // screen closes at once in both cases.
        for (String stored : new String[]{"", "{}"}) {
            prefs.putString("__objects", stored);
            assertTrue(Robolectric.buildActivity(BleConDevsAty.class).setup().get().isFinishing());
        }
        // Restores the saved list so the later steps of this test see Tom again.
        prefs.putString("__objects", objects);

        RecyclerView rows = list.get().findViewById(R.id.recyclerView);
        rows.getChildAt(0).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        idle(10);
        assertEquals(0, rows.getAdapter().getItemCount());
        assertTrue(service.getDevices().isEmpty());
        // The first GATT the watch got must be closed once the device is removed, not just
        // disconnected.
        assertTrue(shadowOf(shadowOf(watch).getBluetoothGatts().get(0)).isClosed());

        // Dad tracks the watch again: it connects on a new GATT, not on the closed one
        bleScreen.pause().stop().destroy();
        // Reusing the old screen's intent passes the same contact, so the new search targets Tom
        // again.
        Robolectric.buildActivity(BleAty.class, bleScreen.getIntent()).setup();
        watchInRange();
        List<BluetoothGatt> gatts = shadowOf(watch).getBluetoothGatts();
        // The most recent GATT, created for the new connection, stays open, which shows the closed
        // one was not reused.
        assertFalse(shadowOf(gatts.get(gatts.size() - 1)).isClosed());
    }
}
