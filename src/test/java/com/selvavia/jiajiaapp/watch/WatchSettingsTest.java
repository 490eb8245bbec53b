/*
 * Drives the watch setting screens end to end under Robolectric, checking each change both on
 * screen and in the server's stored device setting, read through Http. Each test logs in as Dad
 * through AppFlow, opens Tom's function screen with a chosen device type, taps one entry and
 * clicks the views of the screen it starts. Waiting goes through await, which runs the main looper
 * until a condition holds, so replies from network threads are delivered before the assertions.
 * The standIn field is set by functions, and one test resets it to drop the session. tap and find
 * locate views by their shown text, scrolling a RecyclerView until the text is bound.
 */
package com.selvavia.jiajiaapp.watch;

import static com.selvavia.jiajiasdk.server.StandInSdk.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.recyclerview.widget.RecyclerView;

import com.selvavia.jiajiaapp.AppFlow;
import com.selvavia.jiajiaapp.aty.*;
import com.selvavia.jiajiaapp.china.R;
import com.selvavia.jiajiaapp.widget.TimePickerDialog;
import com.selvavia.jiajiasdk.push.PushInterface;
import com.selvavia.jiajiasdk.server.jiajia.entity.DeviceSettingEntity;
import com.selvavia.jiajiasdk.server.jiajia.entity.ObjectEntity;
import com.selvavia.jiajiasdk.server.jiajia.net.Http;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import standin.StandIn;

/** W4-W7: the watch's switches, power, Wi-Fi, alarms and report frequency, from the function screen. */
@RunWith(RobolectricTestRunner.class)
public class WatchSettingsTest {
    @After
    public void settle() {
        AppFlow.closeAll();
    }

    /**
     * Set by functions from AppFlow.standIn(); it stays null in a test that never calls functions
     * or open.
     */
    private StandIn standIn;

    @Test
    public void switchesAreSetReadBackAndRolledBackWhenRefused() throws Exception {
        DeviceControlAty c = open("213", R.string.string_function_setting, DeviceControlAty.class);
        // switches() joins the five server values in this same order, so by position sc_ingoing
        // pairs with filterswitch.
        int[] ids = {R.id.sc_heart_rate, R.id.sc_ingoing, R.id.sc_step, R.id.sc_defense, R.id.sc_falldown};
        // Waits until the loaded settings are shown, seen as the heart-rate switch being checked,
        // so the clicks below toggle the loaded state.
        await(() -> ((Checkable) c.findViewById(R.id.sc_heart_rate)).isChecked());
        for (int id : ids) c.findViewById(id).performClick();
        // Each click toggled one switch: the heart-rate switch, checked before its click, reads 0
        // now, and the step switch also reads 0, so it too was checked before.
        await(() -> "0 1 0 1 1".equals(switches()));
        c.findViewById(R.id.btn_play_voice).performClick();
        await(() -> "指令发送成功".equals(ShadowToast.getTextOfLatestToast()));
        c.findViewById(R.id.btn_close).performClick();
        // The close button is disabled once the shutdown is answered, and then its label is the
        // already-shut-down text.
        await(() -> !c.findViewById(R.id.btn_close).isEnabled());
        assertEquals(c.getString(R.string.string_already_shutdown), text(c, R.id.btn_close));
        // the session is gone: the server refuses and the switch goes back
        standIn.reset();
        // The step switch reads 0 after the toggles, so this click checks it; the refused request
        // has to uncheck it again, which the await below observes.
        c.findViewById(R.id.sc_step).performClick();
        await(() -> !((Checkable) c.findViewById(R.id.sc_step)).isChecked());
    }

    @Test
    public void dialpadSwitchIsSetAndItsScreenStopsWithoutContact() throws Exception {
        DialpadSwitchActivity d = open("5", R.string.string_function_dialpad_switch, DialpadSwitchActivity.class);
        Checkable pad = d.findViewById(R.id.mySwitch);
        // The pad switch starts checked from the loaded setting.
        await(pad::isChecked);
        d.findViewById(R.id.mySwitch).performClick();
        // After the click the screen finishes itself; await waits for isFinishing instead of
        // checking at once.
        await(d::isFinishing);
        assertEquals("0", setting().getDialpadswitch());
        // Built without the contact extra, the screen is already finishing when setup returns.
        assertTrue(Robolectric.buildActivity(DialpadSwitchActivity.class).setup().get().isFinishing());
    }

    @Test
    public void timingScheduleIsTurnedOffThenOnWithANewTime() throws Exception {
        TimingShutdownAty t = open("213", R.string.string_function_timing_shutdown, TimingShutdownAty.class);
        // The button first offers to close the schedule, so the loaded schedule is on.
        await(() -> t.getString(R.string.string_close_timing_shutdown).equals(text(t, R.id.btn_do)));
        t.findViewById(R.id.btn_do).performClick();
        await(() -> t.getString(R.string.string_open_timing_shutwon).equals(text(t, R.id.btn_do)));
        assertEquals(t.getString(R.string.string_already_close_timing_shutdown), text(t, R.id.tv_tip));
        // Only the leading field is 0 now; both time entries, 07:30 and 21:30, are kept as they
        // were.
        assertEquals("0,1111111#0#07:30,1111111#1#21:30", setting().getOpenclosetime());
        t.findViewById(R.id.ll_open_container).performClick();
        // Tapping the open-time row shows a TimePickerDialog, taken here as the latest dialog.
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.setTime(6, 30);
        picker.dismiss();
        // Runs the callbacks posted by the dismissed dialog before the button is pressed.
        idle(0);
        t.findViewById(R.id.btn_do).performClick();
        await(() -> t.getString(R.string.string_already_open_timing_shutdown).equals(text(t, R.id.tv_tip)));
        // The leading field is 1 again and the first entry moved from 07:30 to 06:30; the second
        // entry is untouched.
        assertEquals("1,1111111#0#06:30,1111111#1#21:30", setting().getOpenclosetime());
        // a switch-off time that is the time of day now: the picker already shows it, and confirming
        // it unchanged keeps it
        String now = new java.text.SimpleDateFormat("HH:mm").format(new java.util.Date());
        // Writes the schedule straight to the server so that a fresh screen loads this close time.
        assertOk(call(r -> Http.setParam(TOM, "", "openclosetime", "1,1111111#0#06:30,1111111#1#" + now, r)));
        // Built from the same intent, the new screen reads the schedule from the server again.
        TimingShutdownAty again = Robolectric.buildActivity(TimingShutdownAty.class, t.getIntent()).setup().get();
        await(() -> now.equals(text(again, R.id.tv_close_time)));
        again.findViewById(R.id.ll_close_container).performClick();
        ShadowDialog.getLatestDialog().dismiss();
        idle(0);
        assertEquals(now, text(again, R.id.tv_close_time));
        // a watch with no schedule yet shows it off, and the button turns it on
        assertOk(call(r -> Http.setParam(TOM, "", "openclosetime", "", r)));
        TimingShutdownAty none = Robolectric.buildActivity(TimingShutdownAty.class, t.getIntent()).setup().get();
        // Waits for the tip to be filled, since an empty tip means the setting has not loaded yet.
        await(() -> !text(none, R.id.tv_tip).isEmpty());
        assertEquals(none.getString(R.string.string_already_close_timing_shutdown), text(none, R.id.tv_tip));
        none.findViewById(R.id.btn_do).performClick();
        await(() -> none.getString(R.string.string_already_open_timing_shutdown).equals(text(none, R.id.tv_tip)));
        // Turning a schedule on from an empty one stores 07:00 and 22:00 as its two times.
        assertEquals("1,1111111#0#07:00,1111111#1#22:00", setting().getOpenclosetime());
    }

    @Test
    public void shutdownFromTheFunctionScreenAndReboot() throws Exception {
        FunctionAty f = functions("3");
        tap(f, f.getString(R.string.string_function_shutdown));
        // Confirms in the dialog that the shutdown entry opened.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        await(() -> f.getString(R.string.string_already_shutdown).equals(ShadowToast.getTextOfLatestToast()));
        tap(f, f.getString(R.string.string_function_reboot));
        // Picks up the reboot screen that the tap started, as a RebootAty.
        RebootAty r = AppFlow.next(f, RebootAty.class);
        r.findViewById(R.id.btnReboot).performClick();
        // The button is disabled once the reboot request is answered, and the latest toast then
        // says the watch is rebooting.
        await(() -> !r.findViewById(R.id.btnReboot).isEnabled());
        assertEquals(r.getString(R.string.string_watch_rebooting), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void findWatchPlaysAndStopsTheTone() throws Exception {
        FindDeviceAty d = open("3", R.string.string_function_findwatch, FindDeviceAty.class);
        d.findViewById(R.id.btnPlay).performClick();
        // Each status text appears only after the server's answer, so both steps wait instead of
        // asserting at once.
        await(() -> d.getString(R.string.string_watch_playing_voice).equals(text(d, R.id.tvStatus)));
        d.findViewById(R.id.btnStop).performClick();
        await(() -> d.getString(R.string.string_watch_stop_playing_voice).equals(text(d, R.id.tvStatus)));
    }

    @Test
    public void wifiListThenAPasswordJoinsTheNetwork() throws Exception {
        SetWifiAty w = open("3", R.string.string_function_syncwifi, SetWifiAty.class);
        // Waits for the network list to show an entry named School.
        await(() -> find(w.getWindow().getDecorView(), "School") != null);
        // The flag image of School's row must have a drawable; getCurrent resolves a state or
        // level drawable to the one it shows.
        assertNotNull(((ImageView) ((View) find(w.getWindow().getDecorView(), "School").getParent()).findViewById(R.id.ivFlag)).getDrawable().getCurrent());
        join(w, "short");
        // A short password is turned down with the invalid-password toast, and no success toast is
        // awaited.
        assertEquals(w.getString(R.string.string_invalid_wifi_password), ShadowToast.getTextOfLatestToast());
        join(w, "school-pass");
        await(() -> w.getString(R.string.string_watch_connect_wifi_success).equals(ShadowToast.getTextOfLatestToast()));
        // Lets five seconds of main-looper time pass before the refreshed list is checked.
        shadowOf(w.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // the list asked again shows School connected
        await(() -> ((View) find(w.getWindow().getDecorView(), "School").getParent()).findViewById(R.id.tvConnected).getVisibility() == View.VISIBLE);
    }

    @Test
    public void alarmIsAddedEditedThenSwitchedOffOnTheList() throws Exception {
        AlarmListAty list = open("3", R.string.string_function_alarmtime, AlarmListAty.class);
        // Taps the add entry by its text; the edit screen it starts is picked up by edit.
        tap(list, "添加");
        AlarmEditAty edit = edit(list, "School", 7, 30);
        tap(edit, edit.getString(R.string.string_select_week_title));
        WeekSelectAty week = nextForResult(edit, WeekSelectAty.class);
        // Toggles Sunday in the week selection.
        week.findViewById(R.id.tvSun).performClick();
        tap(week, "保存");
        // Activities built with buildActivity are not linked, so receiveResult hands the week
        // screen's result to edit.
        shadowOf(edit).receiveResult(new Intent(edit, WeekSelectAty.class), shadowOf(week).getResultCode(), shadowOf(week).getResultIntent());
        save(list, edit);
        // The new row shows the time set in the picker, 7 and 30 formatted as 07:30.
        assertEquals("07:30", text(list, R.id.tvTime));
        // the watch keeps the alarm and answers that one is on; the main screen says so
        await(() -> ("Tom " + list.getString(R.string.string_alarm_opened)).equals(ShadowToast.getTextOfLatestToast()));
        // Tapping the row starts the edit screen for this alarm, which edit picks up next.
        tap(list, "School");
        save(list, edit(list, "Piano", 18, 0));
        assertEquals("Piano", text(list, R.id.tvName));
        assertEquals("18:00", text(list, R.id.tvTime));
        assertFalse(text(list, R.id.tvDate).contains(list.getString(R.string.string_sun)));
        // the row's switch turns it off; leaving the screen sends the list, and the watch has none on
        list.findViewById(R.id.switchCompat).performClick();
        org.robolectric.shadows.ShadowInstrumentation.getInstrumentation().callActivityOnPause(list);
        await(() -> ("Tom " + list.getString(R.string.string_alarm_closed)).equals(ShadowToast.getTextOfLatestToast()));
        // A new list screen loads the alarms from the server, so its unchecked switch shows the
        // state the server stored.
        AlarmListAty reopened = Robolectric.buildActivity(AlarmListAty.class, list.getIntent()).setup().get();
        assertFalse(((Checkable) reopened.findViewById(R.id.switchCompat)).isChecked());
    }

    @Test
    public void frequencyPickReturnsSeconds() throws Exception {
        // FrequencyAty is built without an intent extra.
        FrequencyAty f = Robolectric.buildActivity(FrequencyAty.class).setup().get();
        f.findViewById(R.id.tvFiveMinute).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(f).getResultCode());
        // The five-minute choice comes back as 300 seconds under "frequency"; the default of 0
        // would show a missing extra.
        assertEquals(300, shadowOf(f).getResultIntent().getIntExtra("frequency", 0));
    }

    // --- the flow

    /** Logs in to the main screen (which binds the push client) and opens Tom's function screen (shown as this type) with the contact. */
    private FunctionAty functions(String dtype) throws Exception {
        standIn = AppFlow.standIn();
        AppFlow.login(AppFlow.DAD_NUMBER, AppFlow.DAD_PASSWORD);
        // Waits until the server maps this client's push token to Dad, so pushes sent during the
        // test reach the app.
        await(() -> DAD.equals(standIn.boundUser(PushInterface.getToken())));
        ObjectEntity objects = call(Http::reload);
        // get() throws NoSuchElementException when Tom is not in the reloaded list.
        ObjectEntity.Contact tom = objects.getObjectlist().stream().filter(c -> TOM.equals(c.getImei())).findFirst().get();
        // The device type is set only on the entity passed as the extra, not on the server.
        tom.setDtype(dtype);
        return Robolectric.buildActivity(FunctionAty.class,
                new Intent(RuntimeEnvironment.getApplication(), FunctionAty.class).putExtra("contact", tom)).setup().get();
    }

    /**
     * Combines functions with a tap on the entry whose text is the given string resource, and
     * returns the screen that tap started.
     */
    private <T extends Activity> T open(String dtype, int name, Class<T> type) throws Exception {
        FunctionAty f = functions(dtype);
        tap(f, f.getString(name));
        return AppFlow.next(f, type);
    }

    /**
     * Queries the server for Tom's setting and takes the first entry; get(0) throws if the list is
     * empty.
     */
    private static DeviceSettingEntity.DeviceSetting setting() {
        DeviceSettingEntity e = call(r -> Http.queryDeviceSetting(TOM, r));
        return e.getDevicesetting().get(0);
    }

    private static String switches() {
        DeviceSettingEntity.DeviceSetting s = setting();
        return String.join(" ", s.getRateswitch(), s.getFilterswitch(), s.getStepswitch(), s.getDefenseswitch(), s.getFalldownswitch());
    }

    /**
     * Takes the edit screen the list started for result, types the name and sets the picker;
     * nothing is saved until save is called.
     */
    private static AlarmEditAty edit(AlarmListAty list, String name, int hour, int minute) {
        AlarmEditAty edit = nextForResult(list, AlarmEditAty.class);
        AppFlow.type(edit, R.id.etAlarmName, name);
        TimePicker time = edit.findViewById(R.id.timePicker);
        time.setHour(hour);
        time.setMinute(minute);
        return edit;
    }

    private static void save(AlarmListAty list, AlarmEditAty edit) {
        edit.findViewById(R.id.btnSave).performClick();
        // nextForResult only peeked at this entry, so here it is taken off the queue and its
        // intent is used to return the result.
        var started = shadowOf(list).getNextStartedActivityForResult();
        shadowOf(list).receiveResult(started.intent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        // Runs the list's update from the returned result before the caller checks the rows.
        idle(0);
    }

    private static <T extends Activity> T nextForResult(Activity from, Class<T> type) {
        // Peeks, so the entry stays queued for save to take later.
        var started = shadowOf(from).peekNextStartedActivityForResult();
        assertEquals(type.getName(), started.intent.getComponent().getClassName());
        // Builds the screen from the started intent so that its extras arrive.
        return Robolectric.buildActivity(type, started.intent).setup().get();
    }

    /**
     * Callers check the toast that follows, since the dialog does not report success here.
     */
    private static void join(SetWifiAty w, String password) {
        tap(w, "School");
        var dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.etPassword)).setText(password);
        dialog.findViewById(R.id.btnConfirm).performClick();
    }

    private static String text(Activity a, int id) {
        // Throws ClassCastException when the view is not a TextView.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Taps the view showing this text (its nearest clickable parent), scrolling the list until it shows. */
    private static void tap(Activity a, String text) {
        RecyclerView list = a.findViewById(R.id.recyclerView);
        // p counts the scroll positions tried so far.
        for (int p = 0; ; p++) {
            // Lets layout and binding finish before each search.
            idle(0);
            View v = find(a.getWindow().getDecorView(), text);
            if (v != null) {
                while (!v.isClickable()) v = (View) v.getParent();
                v.performClick();
                return;
            }
            // Fails with the text as its message when there is no list or every position has been
            // scrolled to: with 3 items, positions 0 to 2 are tried and p equal to 3 fails.
            assertTrue(text, list != null && p < list.getAdapter().getItemCount());
            // Scrolling to p binds that row, and the next round of the loop searches again.
            list.scrollToPosition(p);
        }
    }

    /**
     * Depth-first in child order; returns the first TextView whose text equals exactly, or null.
     */
    private static View find(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }
}
