/*
 * Checks the heart-rate, blood-pressure, step, call-history and SMS-history screens against data
 * uploaded through the watch-side SDK. Each test logs Dad in via StandInSdk in setUp, makes the
 * watch report values at times computed relative to now with day, and then opens the screen from
 * the function grid with tapFunction. Assertions read shown texts, chart y values and adapter
 * counts; awaitTicking is used where a screen reloads only after a delay on the looper clock. Day
 * navigation with the previous and next buttons is checked against the reported days, including a
 * day with no data.
 */
package com.selvavia.jiajiaapp.aty;

import static com.selvavia.jiajiaapp.AppFlow.*;
import static com.selvavia.jiajiasdk.server.StandInSdk.*;
import static org.junit.Assert.*;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.LineChart;
import com.selvavia.jiajiaapp.china.R;
import com.selvavia.jiajiaapp.widget.StepCircleProgressView;
import com.selvavia.jiajiasdk.server.StandInSdk;
import com.selvavia.jiajiasdk.server.jiajia.entity.EmptyEntity;
import com.selvavia.jiajiasdk.server.jiajia.net.Http;
import com.selvavia.jiajiasdk.server.watch.entity.EmptyEn;

import org.junit.Before;
import com.selvavia.jiajiaapp.AppFlow;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

import standin.StandIn;

/** Health and history screens, from the function grid, show what the watch reported for the shown day. */
@RunWith(RobolectricTestRunner.class)
public class HealthHistoryTest {
    /**
     * Closes the screens a test opened so the next test starts from a clean app.
     */
    @After
    public void settle() {
        AppFlow.closeAll();
    }

    /**
     * Needed by functionGrid to open the grid for Dad's watches.
     */
    private StandIn standIn;

    @Before
    public void setUp() throws Exception {
        standIn = StandInSdk.setUp();
        assertOk(StandInSdk.login(DAD, "123456"));
    }

    /**
     * Fractional days are allowed; for example 1e-4 days is 8,640 ms, so a report made that far
     * back is slightly older than one at 0 and lands on the same day except right after midnight.
     */
    private static String day(double daysAgo, String format) {
        return new SimpleDateFormat(format).format(new Date(System.currentTimeMillis() - (long) (daysAgo * 86_400_000L)));
    }

    /** The watch uploads through its SDK ("1" call, "2" SMS, "3" health value, "4" steps). */
    private static void watchReports(String imei, String type, double daysAgo, String json) {
        String time = day(daysAgo, "yyyy-MM-dd HH:mm:ss");
        // A result of "0" is taken as a successful upload; any other value fails the test at the
        // point of the report.
        assertEquals("0", call((Reply<EmptyEn> r) -> com.selvavia.jiajiasdk.server.watch.net.Http.uploadDeviceData(imei, type, time, "k", json, r)).getResult());
    }

    /** The grid of the unbound dtype-4 watch (heart rate, blood pressure) once Dad has bound it. */
    private FunctionAty dtype4Grid() {
        // Binds NEW_WATCH with "4" as its second argument, the value the grid uses to offer the
        // heart-rate and blood-pressure functions.
        assertOk(call((Reply<EmptyEntity> r) -> Http.bind(NEW_WATCH, "4", "8613900000002", "Amy", "8", "86", "Amy", "1", r)));
        return functionGrid(standIn, DAD, NEW_WATCH);
    }

    /** The y values of the chart's data set, in plotting order. */
    private static String ys(LineChart chart, int set) {
        // getY returns a float, so the list prints as, for example, "[71.0, 82.0]".
        return chart.getData().getDataSets().get(set).getEntries().stream().map(e -> e.getY()).collect(java.util.stream.Collectors.toList()).toString();
    }

    private static boolean toasted(int text) {
        // Compares against the string resource as resolved in the application's locale.
        return ShadowToast.showedToast(RuntimeEnvironment.getApplication().getString(text));
    }

    @Test
    public void heartRateShowsTheDayAndReloadsWhenTheWatchHasMeasured() {
        HeartrateAty screen = tapFunction(dtype4Grid(), R.string.string_function_heartrate, HeartrateAty.class);
        LineChart chart = screen.findViewById(R.id.lineChart);
        // The screen's loading dialog must close before the uploads, so the first load finds no
        // data and the chart stays empty.
        await(() -> !ShadowDialog.getLatestDialog().isShowing());
        watchReports(NEW_WATCH, "3", 1, "{\"type\":\"心率\",\"v1\":\"75\"}");
        watchReports(NEW_WATCH, "3", 0, "{\"type\":\"心率\",\"v1\":\"82\"}");
        watchReports(NEW_WATCH, "3", 1e-4, "{\"type\":\"心率\",\"v1\":\"71\"}");
        assertNull(chart.getData());
        // "check heart rate": the watch answers updateheartrate (code 11) and the screen reloads
        Toolbar toolbar = screen.findViewById(R.id.toolbar);
        toolbar.getMenu().performIdentifierAction(toolbar.getMenu().getItem(0).getItemId(), 0);
        // the latest reading, and the day's chart from oldest to newest
        await(() -> shown(screen, R.id.tv_rate).equals("82"));
        assertEquals("[71.0, 82.0]", ys(chart, 0));
        screen.findViewById(R.id.tv_next_day).performClick();
        // Going forward from today leaves the date on today.
        assertEquals(day(0, "yyyy-MM-dd"), shown(screen, R.id.tv_date));
        screen.findViewById(R.id.tv_pre_day).performClick();
        assertEquals("75", shown(screen, R.id.tv_rate));
        screen.findViewById(R.id.tv_pre_day).performClick();
        assertEquals(day(2, "yyyy-MM-dd"), shown(screen, R.id.tv_date));
        // Two days back has no readings, so the rate falls back to "--" and the chart is cleared.
        assertEquals("--", shown(screen, R.id.tv_rate));
        assertNull(chart.getData());
    }

    @Test
    public void bloodPressureShowsTheLatestAndTheDaysReadings() {
        watchReports(NEW_WATCH, "3", 0, "{\"type\":\"血压\",\"v1\":\"121\",\"v2\":\"79\"}");
        watchReports(NEW_WATCH, "3", 1e-4, "{\"type\":\"血压\",\"v1\":\"135\",\"v2\":\"88\"}");
        FunctionAty grid = dtype4Grid();
        BloodPressAty screen = tapFunction(grid, R.string.string_function_blood, BloodPressAty.class);
        LineChart chart = screen.findViewById(R.id.lineChart);
        // 121/79 was reported at 0 and 135/88 slightly earlier, so the latest pair is shown as
        // v1/v2.
        await(() -> shown(screen, R.id.tv_rate).equals("121/79"));
        // Data set 1 holds the v2 values, oldest first: 88 then 79.
        assertEquals("[88.0, 79.0]", ys(chart, 1));
        screen.findViewById(R.id.tv_pre_day).performClick();
        assertNull(chart.getData());
        // the body data screen holds only its layout
        assertFalse(Robolectric.buildActivity(BodyDataAty.class, grid.getIntent()).setup().get().isFinishing());
    }

    @Test
    public void stepsShowTenDaysAndReloadAfterTheWatchReports() {
        watchReports(TOM, "4", 1, "{\"cnt\":\"4000\"}");
        StepAty screen = tapFunction(functionGrid(standIn, DAD, TOM), R.string.string_function_step, StepAty.class);
        LineChart chart = screen.findViewById(R.id.lineChart);
        StepCircleProgressView ring = screen.findViewById(R.id.cpv);
        await(() -> chart.getData() != null);
        // Today has no steps yet, so the ring shows 0 while the chart already holds the previous
        // day's 4000.
        assertEquals("0", ring.getContentText());
        // asked by "getstep", the watch reports today's count; its feedback (109) reloads 2 s later
        watchReports(TOM, "4", 0, "{\"cnt\":\"2500\"}");
        // Advances the looper in 2 s steps until the reload after the watch's feedback shows
        // today's count.
        awaitTicking(Duration.ofSeconds(2), () -> ring.getContentText().equals("2500"));
        // 2500 steps fill exactly half of the ring's maximum.
        assertEquals(ring.getMax() / 2, ring.getProgress());
        assertEquals(2, chart.getData().getDataSets().get(0).getEntries().size());
        screen.findViewById(R.id.tv_pre_day).performClick();
        assertEquals("4000", ring.getContentText());
        screen.findViewById(R.id.tv_pre_day).performClick();
        // Two days back there is no report, so the ring returns to 0.
        assertEquals("0", ring.getContentText());
    }

    @Test
    public void callHistoryShowsTodaysCalls() {
        FunctionAty grid = functionGrid(standIn, DAD, TOM);
        tapFunction(grid, R.string.string_function_call_log, HistoryCallAty.class);
        // The first visit to the screen finds no calls and only shows a toast, so the screen is
        // opened again after the upload.
        await(() -> toasted(R.string.string_watch_no_history_call));
        watchReports(TOM, "1", 0, "{\"number\":\"8613800000001\",\"name\":\"Dad\",\"type\":2,\"duration\":125,\"date\":\"09:30\"}");
        HistoryCallAty screen = tapFunction(grid, R.string.string_function_call_log, HistoryCallAty.class);
        await(() -> ((RecyclerView) screen.findViewById(R.id.recyclerView)).getChildCount() == 1);
        assertEquals("Dad(8613800000001)", shown(screen, R.id.tvName));
        // Type 2 in the uploaded record is shown as an outgoing call.
        assertEquals(screen.getString(R.string.string_outgoing_call), shown(screen, R.id.tvType));
        // Duration 125 seconds is shown as 2 minutes 5 seconds.
        assertEquals("2:05", shown(screen, R.id.tvDuration));
        assertEquals("09:30", shown(screen, R.id.tvDate));
    }

    @Test
    public void smsHistoryReloadsAfterTheFeeCheckWithoutDuplicates() {
        watchReports(TOM, "2", 0, "{\"address\":\"10086\",\"body\":\"Balance 20.00\"}");
        HistorySmsAty screen = tapFunction(functionGrid(standIn, DAD, TOM), R.string.string_function_sms, HistorySmsAty.class);
        RecyclerView.Adapter<?> list = ((RecyclerView) screen.findViewById(R.id.recyclerView)).getAdapter();
        await(() -> list.getItemCount() == 1);
        screen.findViewById(R.id.btnCheck).performClick();
        await(() -> toasted(R.string.string_watch_sending_sms));
        // the carrier's answer reaches the watch, which reports it; the screen reloads 15 s after the feedback (105)
        watchReports(TOM, "2", 0, "{\"address\":\"10086\",\"body\":\"Balance 19.50\"}");
        // Steps the looper clock by 15 s until the list changes; exactly two items afterwards
        // shows the first message was not added twice.
        awaitTicking(Duration.ofSeconds(15), () -> list.getItemCount() != 1);
        assertEquals(2, list.getItemCount());
    }
}
