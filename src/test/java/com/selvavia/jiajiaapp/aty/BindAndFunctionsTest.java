/*
 * Covers binding a watch from the status tab, deleting a user, and the family number, admin and
 * fence screens reached from a watch's function grid, all against the StandIn server AppFlow
 * starts before each test. The tests share the main and scan fields: scanAsGrandpa logs in and
 * opens the scanner, tap logs in Dad only when no one has logged in yet, and bind walks from the
 * IMEI screen to a bound watch listed in the status tab. Results are checked both on screen
 * (toasts, list rows, dialogs) and on the server, through queryPhonebook and queryCircle replies
 * read with call. Touch input is built from MotionEvents, and the scanner is fed a drawn QR
 * bitmap.
 */
package com.selvavia.jiajiaapp.aty;

import static com.selvavia.jiajiaapp.AppFlow.next;
import static com.selvavia.jiajiaapp.AppFlow.returnResult;
import static com.selvavia.jiajiaapp.AppFlow.rowWith;
import static com.selvavia.jiajiaapp.AppFlow.tab;
import static com.selvavia.jiajiaapp.AppFlow.toasted;
import static com.selvavia.jiajiaapp.AppFlow.type;
import static com.selvavia.jiajiasdk.server.StandInSdk.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Checkable;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.LatLng;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.selvavia.jiajiaapp.AppFlow;
import com.selvavia.jiajiaapp.china.R;
import com.selvavia.jiajiaapp.fragment.IndexFragment;
import com.selvavia.jiajiasdk.server.jiajia.entity.CircleEntity;
import com.selvavia.jiajiasdk.server.jiajia.entity.PhonebookEntity;
import com.selvavia.jiajiasdk.server.jiajia.net.Http;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import cn.bingoogolapple.qrcode.zxing.ZXingView;

/** M2 (bind a watch from the status tab), M8 (remove a user) and W1-W3 (family numbers, admin, fences from Tom's function screen). */
@RunWith(RobolectricTestRunner.class)
public class BindAndFunctionsTest {
    /** Unbound watches of type 213 (its grid has 设备设置) and 2 (删除用户). */
    private static final String WATCH_213 = "860000000000005", USER_2 = "860000000000006";
    /**
     * Set by scanAsGrandpa or by the first tap; tap only logs Dad in while this is null.
     */
    private MainAty main;
    /**
     * The scanner screen opened by scanAsGrandpa; show feeds its frames.
     */
    private ScanAty scan;

    @Before
    public void start() throws Exception {
        AppFlow.standIn();
        // The scanner needs the camera permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.CAMERA");
    }

    @After
    public void end() {
        AppFlow.closeAll();
    }

    private static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
    }

    /** A finger held on the row past the long-press time, then lifted. */
    private static void longPress(View row) {
        // The finger goes down at time 0; idling the looper for a second lets the long-press
        // timeout fire before the finger lifts at 1000 ms.
        row.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        row.dispatchTouchEvent(MotionEvent.obtain(0, 1000, MotionEvent.ACTION_UP, 1, 1, 0));
        // Runs whatever the long press or the lift posted, such as a dialog, before the caller
        // checks.
        idle(0);
    }

    private RecyclerView watches() {
        // The list of watches in the IndexFragment tab, looked up again on each call since the
        // tab's view can be rebuilt.
        return tab(main, IndexFragment.class).getView().findViewById(R.id.recyclerView);
    }

    /** Grandpa's main screen, and its add-device entry. */
    private void scanAsGrandpa() {
        main = AppFlow.login("13800000003", "111111");
        ((Toolbar) tab(main, IndexFragment.class).getView().findViewById(R.id.toolbar)).getMenu().performIdentifierAction(0, 0);
        // Menu item 0 of the status tab's toolbar (the add-device entry) starts ScanAty.
        scan = next(main, ScanAty.class);
    }

    /** The camera is a device: the frame it would deliver, showing the QR code of the text. */
    private void show(String text) throws Exception {
        // A 200 by 200 QR matrix for the text, copied pixel by pixel into a frame: dark modules
        // black, the rest -1, which is opaque white.
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
        Bitmap frame = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 200; x++) for (int y = 0; y < 200; y++) frame.setPixel(x, y, code.get(x, y) ? 0xff000000 : -1);
        ((ZXingView) scan.findViewById(R.id.zxingview)).onPreviewFrame(frame);
    }

    /** From the IMEI screen: Grandpa's relation, the watch's number and name; bound, the watch shows in the status tab. */
    private InputDeviceInfoAty bind(InputImeiAty imei, String name) {
        SelectDefaultImgAty relation = next(imei, SelectDefaultImgAty.class);
        // Picking 爷爷 as the relation and returning the result to the IMEI screen leads on to the
        // device info screen.
        rowWith(relation.findViewById(R.id.recyclerView), "爷爷").performClick();
        returnResult(relation, imei);
        InputDeviceInfoAty info = next(imei, InputDeviceInfoAty.class);
        type(info, R.id.etDeviceNumber, "13900000002");
        click(info, R.id.btnConfirm);
        // The number alone is refused for a missing name; the second confirm, with a name, binds
        // the watch.
        toasted(R.string.string_name_not_null);
        type(info, R.id.etDeviceName, name);
        click(info, R.id.btnConfirm);
        toasted(R.string.string_bind_success);
        // Binding is done only once the status tab lists the watch by its name.
        await(() -> rowWith(watches(), name) != null);
        return info;
    }

    @Test
    public void scannedWatchIsBoundAndShownAndItsFamilyNumbersOfferedAndSettingsReached() throws Exception {
        scanAsGrandpa();
        // The IMEI is read from the imei parameter of the scanned URL, which opens the IMEI
        // screen.
        show("http://device.watchmaker.example/?oem=1&imei=" + WATCH_213);
        InputImeiAty imei = next(scan, InputImeiAty.class);
        InputDeviceInfoAty info = bind(imei, "Amy");
        PhonebookEntity.Phonebook admin = call((Reply<PhonebookEntity> r) -> Http.queryPhonebook(WATCH_213, r)).getPhonebook().get(0);
        // Grandpa is now the watch's first phonebook entry, marked main 1 and named 爷爷.
        assertEquals(GRANDPA + " 1 爷爷", admin.getPhone() + " " + admin.getMain() + " " + admin.getCallname());
        // the offer to add a family number, accepted, opens the new watch's family numbers, adding one
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // The offer appears after three seconds; accepting it and passing results back screen by
        // screen lands on the new watch's family numbers.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        returnResult(info, imei);
        returnResult(imei, scan);
        returnResult(scan, main);
        next(next(main, FamilyNumberAty.class), EditFamilyNumberAty.class);
        // the type-213 grid offers the device settings, which show the watch's switches
        DeviceControlAty settings = next(tap("Amy", R.string.string_function_setting), DeviceControlAty.class);
        // The device settings load the watch's switches, and the heart rate switch turns on.
        await(((Checkable) settings.findViewById(R.id.sc_heart_rate))::isChecked);
    }

    @Test
    public void typedImeiIsBoundThenRemovedWithDeleteUser() {
        scanAsGrandpa();
        click(scan, R.id.tv_input);
        InputImeiAty imei = next(scan, InputImeiAty.class);
        // Confirming with no IMEI is refused before any request.
        click(imei, R.id.btnConfirm);
        toasted(R.string.string_imei_not_null);
        type(imei, R.id.etImei, USER_2);
        click(imei, R.id.btnConfirm);
        bind(imei, "Ben");
        FunctionAty functions = tap("Ben", R.string.string_function_delete_user);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        // Deleting the user closes the function screen and removes the watch from the status tab.
        await(functions::isFinishing);
        await(() -> rowWith(watches(), "Ben") == null);
    }

    @Test
    public void refusedCodesAndImeisSayWhy() throws Exception {
        scanAsGrandpa();
        // Text that is not a device code stays on the scanner; a bare IMEI opens the IMEI screen,
        // where the server answers that it does not exist.
        show("hello");
        toasted(R.string.string_invalid_qr);
        show("869999999999999");
        InputImeiAty imei = next(scan, InputImeiAty.class);
        toasted(R.string.err_imei_not_exists);
        type(imei, R.id.etImei, "8600000");
        click(imei, R.id.btnConfirm);
        // Seven digits are refused as an invalid IMEI.
        toasted(R.string.string_invalid_imei);
        // Tom has an admin, and Grandpa's number is not in his phonebook
        type(imei, R.id.etImei, TOM);
        click(imei, R.id.btnConfirm);
        toasted(R.string.err_already_bind_to_other_user);
        // Refused for another user's watch, the IMEI screen starts nothing further.
        assertNull(shadowOf(imei).getNextStartedActivity());
    }

    /** The watch's function screen from the status tab (Dad's, unless a user has logged in), with the function of that name tapped. */
    private FunctionAty tap(String watch, int function) {
        // Keeps a login already made, such as Grandpa's, and otherwise logs in Dad.
        if (main == null) main = AppFlow.login("13800000001", "123456");
        // The status tab fills from the server, so the row is awaited before it is clicked.
        await(() -> rowWith(watches(), watch) != null);
        rowWith(watches(), watch).performClick();
        FunctionAty functions = next(main, FunctionAty.class);
        // The function is found by its label, read from the function screen's own resources.
        rowWith(functions.findViewById(R.id.recyclerView), functions.getString(function)).performClick();
        return functions;
    }

    /** Tom's function screen, and the screen its function of that name opens. */
    private <T extends Activity> T open(Class<T> type, int function) {
        return next(tap("Tom", function), type);
    }

    private static PhonebookEntity.Phonebook entry(String phone) {
        // Queries Tom's phonebook afresh each time, so it reflects the latest change; null when no
        // entry has that phone.
        for (PhonebookEntity.Phonebook e : call((Reply<PhonebookEntity> r) -> Http.queryPhonebook(TOM, r)).getPhonebook()) {
            if (e.getPhone().equals(phone)) return e;
        }
        return null;
    }

    @Test
    public void familyNumberIsAddedEditedAndDeleted() {
        FamilyNumberAty family = open(FamilyNumberAty.class, R.string.string_function_familynumber);
        RecyclerView list = family.findViewById(R.id.recyclerView);
        click(family, R.id.fabAdd);
        EditFamilyNumberAty edit = next(family, EditFamilyNumberAty.class);
        click(edit, R.id.btnConfirm);
        // Confirming an empty form is refused for the missing nickname.
        toasted(R.string.string_nickname_can_not_be_null);
        click(edit, R.id.rlRegionContainer);
        RegionSelectAty region = next(edit, RegionSelectAty.class);
        rowWith(region.findViewById(R.id.recyclerView), "中国香港").performClick();
        returnResult(region, edit);
        type(edit, R.id.etName, "Uncle");
        type(edit, R.id.etNumber, "61234567");
        type(edit, R.id.etShortNumber, "12");
        click(edit, R.id.btnConfirm);
        toasted(R.string.string_add_family_number_success);
        // The region code 852 is stored apart from the number, yet the full phone is 852 followed
        // by 61234567, which is how the entry is found.
        PhonebookEntity.Phonebook added = entry("85261234567");
        assertEquals("852 12 Uncle", added.getCc() + " " + added.getShortphone() + " " + added.getCallname());
        returnResult(edit, family);
        // Returning to the list reloads it, so the new row is awaited.
        await(() -> rowWith(list, "Uncle") != null);
        rowWith(list, "Uncle").performClick();
        edit = next(family, EditFamilyNumberAty.class);
        type(edit, R.id.etName, "Uncle Bob");
        click(edit, R.id.btnConfirm);
        toasted(R.string.string_edit_family_number_success);
        assertEquals("Uncle Bob", entry("85261234567").getCallname());
        returnResult(edit, family);
        await(() -> rowWith(list, "Uncle Bob") != null);
        // a long press asks to delete, and lifting the finger opens no editor
        longPress(rowWith(list, "Uncle Bob"));
        // Lifting the finger after the long press must open no editor; the delete dialog's
        // positive button removes the entry.
        assertNull(shadowOf(family).getNextStartedActivity());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        toasted(R.string.string_delete_family_number_success);
        await(() -> rowWith(list, "Uncle") == null);
        assertNull(entry("85261234567"));
    }

    @Test
    public void adminIsHandedToMom() {
        RecyclerView list = open(ChangeAdminAty.class, R.string.string_function_change_admin).findViewById(R.id.recyclerView);
        await(() -> rowWith(list, "Mom") != null);
        // The handover list has a row for Mom but none for Dad.
        assertNull(rowWith(list, "Dad"));
        rowWith(list, "Mom").performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        toasted(R.string.string_change_admin_success);
        // After the handover Mom is main 1 and Dad main 0.
        assertEquals("1 0", entry(MOM).getMain() + " " + entry(DAD).getMain());
        // the family numbers, reloaded, mark Mom as the admin
        RecyclerView numbers = open(FamilyNumberAty.class, R.string.string_function_familynumber).findViewById(R.id.recyclerView);
        await(() -> rowWith(numbers, "Mom") != null);
        // Only Mom's row shows the admin label; Dad's keeps its space but is hidden.
        assertEquals(View.VISIBLE, rowWith(numbers, "Mom").findViewById(R.id.tvAdmin).getVisibility());
        assertEquals(View.INVISIBLE, rowWith(numbers, "Dad").findViewById(R.id.tvAdmin).getVisibility());
        // without a head image each entry shows the picture it chose (Grandma's is 4, the mother's)
        ImageView grandma = rowWith(numbers, "Grandma").findViewById(R.id.ivHeader);
        // Grandma's row has no head image, so it shows the drawable ic_header_ma for the picture
        // she chose.
        assertEquals(R.drawable.ic_header_ma, shadowOf(grandma.getDrawable()).getCreatedFromResId());
    }

    private static String fence(String name) {
        // Reads Tom's fences from the server and gives the named one as Y, X and radius, so a
        // centre at latitude 39.95, longitude 116.3 reads "39.95 116.3"; null when no fence has
        // that name.
        for (CircleEntity.Circle c : call((Reply<CircleEntity> r) -> Http.queryCircle(TOM, r)).getCircle()) {
            if (c.getName().equals(name)) return c.getY() + " " + c.getX() + " " + c.getRadius();
        }
        return null;
    }

    private static AMap map(Activity screen) {
        return ((com.amap.api.maps.MapView) screen.findViewById(R.id.mapView)).getMap();
    }

    /** A tap on the radius seek bar at that fraction of its width. */
    private static void drag(Activity screen, float at) {
        View bar = screen.findViewById(R.id.seekBar);
        // A press and release at that fraction of the bar's width, which moves the seek bar's
        // progress there.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, bar.getWidth() * at, 1, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, bar.getWidth() * at, 1, 0));
    }

    @Test
    public void fenceIsDrawnSavedViewedEditedAndDeleted() {
        FenceListAty fences = open(FenceListAty.class, R.string.string_function_fence);
        RecyclerView list = fences.findViewById(R.id.recyclerView);
        click(fences, R.id.fab);
        FenceAty draw = next(fences, FenceAty.class);
        // the user pans the map to the fence's centre and widens it (400 + 800 m)
        map(draw).moveCamera(CameraUpdateFactory.newLatLng(new LatLng(39.95, 116.3)));
        idle(0);
        // Halfway along gives progress 800; the radius is 400 plus progress, so 1200, which is
        // what the server reads back.
        drag(draw, 0.5f);
        click(draw, R.id.tvNext);
        FenceInfoAty info = next(draw, FenceInfoAty.class);
        click(info, R.id.btnSave);
        // Saving without a name is refused; once named, the fence is saved and listed.
        toasted(R.string.string_fence_name_not_null);
        type(info, R.id.etName, "Park");
        click(info, R.id.btnSave);
        await(() -> rowWith(list, "Park") != null);
        assertEquals("39.95 116.3 1200", fence("Park"));
        // a long press (which does nothing here) doesn't open the fence when the finger lifts
        longPress(rowWith(list, "Park"));
        // The long press opens nothing when the finger lifts.
        assertNull(shadowOf(fences).getNextStartedActivity());
        // viewed: read-only, drawn where it was saved; edited: the circle keeps its radius
        rowWith(list, "Park").performClick();
        info = next(fences, FenceInfoAty.class);
        Circle shown = map(info).getCircles().get(0);
        // Opened from the list, the info screen is read-only and draws the circle at the saved
        // centre with its radius.
        assertEquals("false lat/lng: (39.95,116.3) 1200.0", info.findViewById(R.id.etName).isEnabled() + " " + shown.getCenter() + " " + shown.getRadius());
        click(info, R.id.btnEdit);
        draw = next(info, FenceAty.class);
        // The editor starts from the saved 1200 m radius, not from a default.
        assertEquals(1200, map(draw).getCircles().get(0).getRadius(), 0);
        drag(draw, 0.25f);
        // The new radius is read back from the bar after the drag to a quarter of its width, so
        // the check does not rest on the bar's length.
        String radius = "" + (400 + ((android.widget.SeekBar) draw.findViewById(R.id.seekBar)).getProgress());
        assertNotEquals("1200", radius);
        click(draw, R.id.tvNext);
        click(next(draw, FenceInfoAty.class), R.id.btnSave);
        await(() -> ("39.95 116.3 " + radius).equals(fence("Park")));
        // The list row shows the new radius once the server has saved it.
        await(() -> rowWith(list, radius) != null);
        rowWith(list, "Park").performClick();
        click(next(fences, FenceInfoAty.class), R.id.btnDel);
        // Confirming the delete from the info screen removes the fence from both the list and the
        // server.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        await(() -> rowWith(list, "Park") == null);
        assertNull(fence("Park"));
    }
}
