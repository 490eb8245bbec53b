/*
 * Exercises the main screen and each of its tabs from Dad's login, with extra watches bound first
 * through the Http bind call when a test needs them. Helpers select a tab and return its fragment
 * view, force a RecyclerView to lay out so rows at given positions exist, and read texts or the
 * AMap from either a view or an activity. The tests cover message sync and confirmation, the
 * heartbeat alarm, the map panel's actions, the track screen's day switching, the function grid's
 * targets, the event and status tabs, changing the head image through gallery and crop, and
 * removing a watch.
 */
package com.selvavia.jiajiaapp.main;

import static com.selvavia.jiajiasdk.server.StandInSdk.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.selvavia.jiajiaapp.AppFlow;
import com.selvavia.jiajiaapp.adapter.FunctionAdapter;
import com.selvavia.jiajiaapp.aty.*;
import com.selvavia.jiajiaapp.china.R;
import com.selvavia.jiajiaapp.dialog.PrefsManager;
import com.selvavia.jiajiaapp.fragment.*;
import com.selvavia.jiajiaapp.map.MapView;
import com.selvavia.jiajiaapp.receiver.HeartbeatReceiver;
import com.selvavia.jiajiaapp.widget.MainViewPager;
import com.selvavia.jiajiasdk.server.StandInSdk;
import com.selvavia.jiajiasdk.server.jiajia.entity.*;
import com.selvavia.jiajiasdk.server.jiajia.net.Http;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** The main screen and its tabs (jobs M1, M3 to M8), from Dad's login, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    @After
    public void settle() {
        // Closes every screen a test opened so that the next test starts without them.
        AppFlow.closeAll();
    }

    /**
     * Imeis for the extra watches the tests bind through signIn.
     */
    private static final String LILY = "860000000000003", MAX = "860000000000004";

    @Before
    public void standIn() throws Exception {
        // Runs before each test; signIn and the SDK calls in the tests rely on it having been
        // called.
        AppFlow.standIn();
    }

    /** Dad binds the watches given as imei, name pairs, as the bind screen does, then logs in from the launcher. */
    private static MainAty signIn(String... watches) {
        // Walks the arguments two at a time as imei and name; an odd count would fail on watches[i
        // + 1].
        for (int i = 0; i < watches.length; i += 2) {
            String imei = watches[i], name = watches[i + 1];
            // The SDK is logged in again before each bind, so every bind is made as Dad.
            login(DAD, AppFlow.DAD_PASSWORD);
            assertOk(call(r -> Http.bind(imei, "", "8613900000003", name, "8", "86", "爸爸", "1", r)));
        }
        MainAty main = AppFlow.login(AppFlow.DAD_NUMBER, AppFlow.DAD_PASSWORD);
        // The object list in preferences arrives after login; tests that read rows wait for it
        // here.
        await(() -> !PrefsManager.getInstance(main).getString("__objects", "").isEmpty());
        return main;
    }

    private static View tab(MainAty main, int position, Class<? extends Fragment> type) {
        ((BottomNavigationBar) main.findViewById(R.id.navigationBar)).selectTab(position);
        // The pager has to follow the selected tab, otherwise the fragment view returned below
        // would not be the one on screen.
        assertEquals(position, ((MainViewPager) main.findViewById(R.id.viewPager)).getCurrentItem());
        // The first attached fragment of the requested type is returned, and the test fails with
        // the type name if none is attached.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) if (type.isInstance(f)) return f.getView();
        throw new AssertionError(type);
    }

    /** The row at an adapter position, laid out. */
    private static View row(View parent, int position) {
        RecyclerView rv = parent.findViewById(R.id.recyclerView);
        // Scrolls first so that a position beyond the visible rows gets a holder once laid out.
        rv.scrollToPosition(position);
        // A fixed 480 by 800 pixel layout, then a pre-draw pass, makes the RecyclerView bind rows;
        // without it findViewHolderForAdapterPosition can return null.
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 800);
        rv.getViewTreeObserver().dispatchOnPreDraw();
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /** A view, or an activity's window. */
    private static View v(Object o) {
        return o instanceof Activity ? ((Activity) o).getWindow().getDecorView() : (View) o;
    }

    private static String text(Object parent, int id) {
        TextView text = v(parent).findViewById(id);
        // A missing view gives an empty string rather than a NullPointerException, so assertions
        // compare texts and do not crash.
        return text == null ? "" : text.getText().toString();
    }

    private static AMap map(Object parent) {
        return ((MapView) v(parent).findViewById(R.id.mapView)).getMap();
    }

    /** The map tab with the first watch of the strip selected. */
    private static View mapPanel(MainAty main) {
        View map = tab(main, 1, MapFragment.class);
        // Waits for at least one marker, which shows the positions have loaded before a watch is
        // picked from the strip.
        await(() -> map(map).getMapScreenMarkers().size() > 0);
        row(map, 0).performClick();
        return map;
    }

    private static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    @Test
    public void mainScreenReloadsFetchesAndConfirmsMessagesAndNoticesOldSoftware() {
        login(MOM, "654321");
        // Mom sends a group text to Tom's conversation before Dad signs in, so Dad's app has to
        // fetch it on start.
        String text = "{\"sender\":\"" + MOM + "\",\"receiver\":\"" + TOM + "\",\"conversation\":\"GROUP\",\"msgtype\":\"text\",\"content\":\"回家吃饭\",\"time\":\"1714550000000\"}";
        assertOk(StandInSdk.<SubmitEntity>call(r -> Http.immsgSubmit(text, "group", TOM, r)));
        MainAty main = signIn(MAX, "Max");
        View index = tab(main, 0, IndexFragment.class);
        assertEquals(DAD, PrefsManager.getInstance(main).getString("__userimei", ""));
        assertEquals("Tom", text(row(index, 0), R.id.tvName));
        // The message must reach the local Message table and the first row's unread count must
        // read 1 before the test moves on.
        await(() -> "回家吃饭".equals(DatabaseUtils.stringForQuery(LitePal.getDatabase(), "select group_concat(content) from Message", null))
                && text(row(index, 0), R.id.tvUnread).equals("1"));
        // An empty new-message query afterwards shows the app confirmed the message it fetched.
        assertTrue(StandInSdk.<MessagesEntity>call(r -> Http.immsgQueryNew(TOM, r)).getMsgarray().isEmpty());
        tab(main, 3, MoreFragment.class);

        // Resuming the main screen again brings up the notice dialog, whose text names the Max
        // watch.
        org.robolectric.shadows.ShadowInstrumentation.getInstrumentation().callActivityOnResume(main);
        TextView notice = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertTrue(notice.getText().toString().contains(" Max "));

        ShadowAlarmManager alarms = shadowOf((AlarmManager) main.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm beat = alarms.peekNextScheduledAlarm();
        assertEquals(HeartbeatReceiver.class.getName(), shadowOf(beat.operation).getSavedIntent().getComponent().getClassName());
        // Firing the heartbeat alarm must leave another alarm scheduled, so the beat keeps
        // repeating.
        alarms.fireAlarm(beat);
        idle(0);
        assertNotNull(alarms.peekNextScheduledAlarm());
    }

    @Test
    public void mapPanelShowsTheWatchAndLocatesNavigatesCallsChatsAndSetsTheStar() throws Exception {
        MainAty main = signIn(LILY, "Lily");
        View map = mapPanel(main);
        AMap amap = map(map);
        View panel = map.findViewById(R.id.llBottomContainer);
        await(() -> amap.getMapScreenMarkers().stream().allMatch(m -> m.getIcon() != null && m.getIcon().getBitmap() != null));
        // One visible marker plus one equals 2: of the loaded markers, only one is visible while
        // the first watch is selected.
        assertEquals(2, amap.getMapScreenMarkers().stream().filter(Marker::isVisible).count() + 1);
        assertEquals("Tom", text(panel, R.id.tvName));
        assertEquals("70%", text(panel, R.id.tvBattery));
        assertEquals("更新时间：2024-05-02 09:30:00", text(panel, R.id.tvLastTime));
        await(() -> text(panel, R.id.tvAddress).equals("北京市东城区故宫博物院"));
        // The circle around the selected watch is centred on its reported position.
        assertEquals(new LatLng(39.92, 116.40), amap.getCircles().get(0).getCenter());

        map.findViewById(R.id.tvLocation).performClick();
        // Locate first shows the waiting text in the address field, then the last time moves to
        // today.
        await(() -> text(panel, R.id.tvAddress).equals("正在定位，请稍候…"));
        await(() -> text(panel, R.id.tvLastTime).contains(today()));
        map.findViewById(R.id.tvGpsLocation).performClick();
        // GPS location adds a position for Tom, giving two entries in today's history.
        await(() -> StandInSdk.<HisposEntity>call(r -> Http.queryHispos(TOM, today(), today(), r)).getPostionlist().size() == 2);
        // With checkActivities on, starting an intent that no activity resolves throws, which
        // leads the app to show the not-installed toast; it is switched off again right after.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        map.findViewById(R.id.tvNav).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
        assertEquals("未安装高德地图，无法导航", ShadowToast.getTextOfLatestToast());

        row(map, 1).performClick();
        assertEquals("Lily", text(panel, R.id.tvName));
        // Selecting the second watch redraws the circle with a 150 radius.
        assertEquals(150, amap.getCircles().get(0).getRadius(), 0);
        map.findViewById(R.id.tvCall).performClick();
        assertEquals(Uri.parse("tel:13900000003"), shadowOf(main).getNextStartedActivity().getData());
        map.findViewById(R.id.tvGroupChat).performClick();
        assertEquals("GROUP", shadowOf(main).getNextStartedActivity().getStringExtra("conversation"));
        // A star count of "0" is rejected with a toast; "5" is sent, and its success toast arrives
        // later, hence the await after the check.
        for (String star : new String[] {"0", "5"}) {
            map.findViewById(R.id.tvHeart).performClick();
            TextView input = ShadowDialog.getLatestDialog().findViewById(R.id.etEdit);
            input.setText(star);
            ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        }
        assertEquals("请输入有效的爱心数量", ShadowToast.getTextOfLatestToast());
        await(() -> "发送成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    private static void pickDay(TrackAty track, int day) {
        shadowOf(track).clickMenuItem(R.id.calendar);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Month 4 is May because DatePicker months start at 0.
        picker.updateDate(2024, 4, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void trackShowsADayAndStepsThroughItWhileAnotherDayReplacesIt() throws Exception {
        // Called with no pairs, so only the watches Dad already has are shown.
        MainAty main = signIn();
        mapPanel(main).findViewById(R.id.tvTrack).performClick();
        TrackAty track = AppFlow.next(main, TrackAty.class);
        await(() -> "当天没有轨迹数据".equals(ShadowToast.getTextOfLatestToast()));
        AMap amap = map(track);
        // a second day answers while the first one is still being drawn
        pickDay(track, 1);
        Thread.sleep(300);
        pickDay(track, 2);
        Thread.sleep(300);
        await(() -> text(track, R.id.tv_date).equals("2024-05-02 09:30:00"));
        idle(100);
        assertEquals(2, amap.getMapScreenMarkers().stream().filter(Marker::isVisible).count());
        // Day 2 draws markers but no line, which also shows day 1's result did not take over.
        assertTrue(amap.getPolylines().isEmpty());

        pickDay(track, 1);
        await(() -> amap.getPolylines().size() == 1 && text(track, R.id.tv_date).equals("2024-05-01 12:00:00"));
        // Day 1 is drawn as one dotted line ending at its 12:00 point.
        assertTrue(amap.getPolylines().get(0).isDottedLine());
        // Stepping left moves from the 12:00 point to the 08:00 point and shows its info window at
        // that position.
        track.findViewById(R.id.ivLeft).performClick();
        assertEquals("2024-05-01 08:00:00", text(track, R.id.tv_date));
        assertEquals(new LatLng(39.91, 116.39), amap.getShownInfoMarker().getPosition());
    }

    @Test
    public void functionGridOfTheMapPanelOpensEachFunctionsScreen() {
        MainAty main = signIn();
        mapPanel(main).findViewById(R.id.tvSetting).performClick();
        FunctionAty functions = AppFlow.next(main, FunctionAty.class);
        RecyclerView grid = functions.findViewById(R.id.recyclerView);
        List<String> opened = new ArrayList<>();
        // Every non-title cell is clicked; the result is recorded as the started activity's simple
        // class name, the intent action when there is no component, or "?" when only a dialog
        // opened.
        for (int p = 0; p < grid.getAdapter().getItemCount(); p++) {
            if (((FunctionAdapter) grid.getAdapter()).isTitlePosition(p)) continue;
            View item = row(functions.getWindow().getDecorView(), p);
            item.performClick();
            Intent next = shadowOf(functions).getNextStartedActivity();
            String name = text(item, R.id.tvName);
            if (next != null) opened.add(name + "=" + (next.getComponent() == null ? next.getAction() : next.getComponent().getClassName().replaceAll(".*\\.", "")));
            else if (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()) opened.add(name + "=?");
            // Dismissing here stops one cell's dialog from being counted again for the next cell.
            if (ShadowDialog.getLatestDialog() != null) ShadowDialog.getLatestDialog().dismiss();
        }
        int[] names = {R.string.string_function_fence, R.string.string_function_call, R.string.string_function_group_chat,
                R.string.string_function_private_chat, R.string.string_function_familynumber, R.string.string_function_syncwifi,
                R.string.string_function_findwatch, R.string.string_function_sms, R.string.string_function_call_log,
                R.string.string_function_step, R.string.string_function_charge, R.string.string_function_delete_device,
                R.string.string_function_change_admin, R.string.string_function_shutdown, R.string.string_function_reboot};
        String[] screens = {"FenceListAty", Intent.ACTION_DIAL, "ChatAty", "ChatAty", "FamilyNumberAty", "SetWifiAty", "FindDeviceAty",
                "HistorySmsAty", "HistoryCallAty", "StepAty", "ToPayAty", "?", "ChangeAdminAty", "?", "RebootAty"};
        // Each name is checked against the screen at the same index, so the two arrays must stay
        // in the same order.
        for (int i = 0; i < names.length; i++) assertTrue(opened.toString(), opened.contains(main.getString(names[i]) + "=" + screens[i]));
    }

    @Test
    public void statusAndEventTabsShowTheWatchAndOpenAnEventsPosition() {
        MainAty main = signIn();
        View index = row(tab(main, 0, IndexFragment.class), 0);
        assertEquals("Tom", text(index, R.id.tvName));
        assertEquals("不在围栏内", text(index, R.id.tvFence));
        index.performClick();
        assertEquals(FunctionAty.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        View events = tab(main, 2, EventFragment.class);
        // The event list is filled asynchronously, and the rows are read only after all three
        // events have loaded.
        await(() -> ((RecyclerView) events.findViewById(R.id.recyclerView)).getAdapter().getItemCount() == 3);
        View event = row(events, 0);
        assertEquals("Tom 2024-05-02 09:30:00 位置上报，电量70%", text(event, R.id.tvName) + " " + text(event, R.id.tvDate) + " " + text(event, R.id.tvContent));
        event.performClick();
        EventPositionMapAty position = AppFlow.next(main, EventPositionMapAty.class);
        assertEquals("事件位置", position.getSupportActionBar().getTitle());
        assertEquals(new LatLng(39.92, 116.40), map(position).getMapScreenMarkers().get(0).getPosition());
    }

    @Test
    public void moreTabChangesTheHeadImageFromTheGalleryAndShowsTheVersion() throws Exception {
        MainAty main = signIn();
        View more = tab(main, 3, MoreFragment.class);
        ImageView avatar = row(more, 0).findViewById(R.id.ivIcon);
        row(more, 0).performClick();
        ((ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()).performItemClick(null, 1, 1);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        SelectImageAty select = AppFlow.next(main, SelectImageAty.class);
        File picture = new File(Environment.getExternalStorageDirectory(), "picked.png");
        // The picked file exists before the gallery result is delivered, so the screen can read
        // it.
        save(picture);
        Intent gallery = shadowOf(select).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        shadowOf(select).receiveResult(gallery, SelectImageAty.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        Intent crop = shadowOf(select).getNextStartedActivityForResult().intent;
        // The crop output is written to the path the crop intent named, as a crop app would.
        save(new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
        shadowOf(select).receiveResult(crop, SelectImageAty.RESULT_OK, new Intent());
        select.findViewById(R.id.btnConfirm).performClick();
        await(select::isFinishing);
        await(() -> PrefsManager.getInstance(main).getString("__objects", "").contains("/files/"));
        await(() -> {
            Drawable shown = ((ImageView) row(more, 0).findViewById(R.id.ivIcon)).getDrawable();
            Bitmap b = shown instanceof BitmapDrawable ? ((BitmapDrawable) shown).getBitmap() : null;
            // The shown avatar counts only once its centre pixel is red, the colour save draws.
            return b != null && b.getPixel(b.getWidth() / 2, b.getHeight() / 2) == Color.RED;
        });
        row(more, 1).performClick();
        assertEquals("版本 1.0", ((TextView) AppFlow.next(main, AboutAty.class).findViewById(R.id.tvVersion)).getText().toString());
    }

    private static void save(File file) throws Exception {
        // Creates missing directories so the write works on a fresh external storage directory.
        file.getParentFile().mkdirs();
        // A 128 by 128 image filled with red, written as a lossless PNG.
        Bitmap bitmap = Bitmap.createBitmap(128, 128, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void adminRemovesTheWatchForTheWholeFamily() {
        MainAty main = signIn();
        View map = mapPanel(main);
        map.findViewById(R.id.tvSetting).performClick();
        FunctionAty functions = AppFlow.next(main, FunctionAty.class);
        View grid = functions.getWindow().getDecorView();
        // The delete function is the last cell of the grid.
        int last = ((RecyclerView) grid.findViewById(R.id.recyclerView)).getAdapter().getItemCount() - 1;
        assertEquals("删除设备", text(row(grid, last), R.id.tvName));
        row(grid, last).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        await(functions::isFinishing);
        // After the delete, the map shows no markers and hides the bottom panel.
        await(() -> map(map).getMapScreenMarkers().isEmpty() && map.findViewById(R.id.llBottomContainer).getVisibility() == View.GONE);
    }
}
