/*
 * Shows a watch contact's daily step counts as a line chart of the fetched records and a circular
 * progress view for one selected day, which the previous and next buttons move a day at a time.
 * onCreate reads the contact from the intent, then calls loadSteps to query the last ten days from
 * the server and requestStepFromWatch to send a getstep command to the watch. loadSteps fills the
 * shared steps list and stepCounts map, and onClick later reads the map without any new request.
 * An EventBus event with code 109 schedules another loadSteps through the handler, and onDestroy
 * drops any callbacks still pending there.
 */
package com.selvavia.jiajiaapp.aty;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.selvavia.jiajiaapp.china.R;
import com.selvavia.jiajiaapp.dialog.DateUtil;
import com.selvavia.jiajiaapp.dialog.DialogFactory;
import com.selvavia.jiajiaapp.dialog.ErrorMessages;
import com.selvavia.jiajiaapp.event.TypedBundle;
import com.selvavia.jiajiaapp.widget.StepCircleProgressView;
import com.selvavia.jiajiasdk.push.entity.CommandEntity;
import com.selvavia.jiajiasdk.push.entity.PushEntity;
import com.selvavia.jiajiasdk.push.entity.PushType;
import com.selvavia.jiajiasdk.server.jiajia.callback.JiaJiaCallback;
import com.selvavia.jiajiasdk.server.jiajia.entity.EmptyEntity;
import com.selvavia.jiajiasdk.server.jiajia.entity.ObjectEntity;
import com.selvavia.jiajiasdk.server.jiajia.entity.StepEntity;
import com.selvavia.jiajiasdk.server.jiajia.net.Http;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class StepAty extends BaseActivity implements View.OnClickListener {
    private ObjectEntity.Contact contact;
    private TextView preDayView, nextDayView, dateView;
    private LineChart lineChart;
    private StepCircleProgressView circleProgress;
    /**
     * Divisor for the progress value: with 5000, a day of 2500 steps fills half of
     * circleProgress.getMax(), and a day above 5000 gives more than the maximum because nothing
     * caps it.
     */
    private int stepGoal = 5000;
    /**
     * Step count per date, keyed by the part of stepdate before the first space; it is rebuilt on
     * each successful load and read by loadSteps and onClick for the selected day.
     */
    private Map<String, Integer> stepCounts = new HashMap<>();
    /**
     * Epoch milliseconds of the day shown in the circle; it starts at the time the activity is
     * built and moves in whole 86,400,000 ms steps.
     */
    private long selectedDate = System.currentTimeMillis();
    private androidx.appcompat.app.AlertDialog progressDialog;
    /**
     * Runs the delayed reload posted by onMessageEvent on the thread that created the activity.
     */
    private Handler handler = new Handler();

    /**
     * Records from the last successful load, in server order; their indices become the chart's x
     * values.
     */
    private List<StepEntity.Step> steps = new ArrayList<>();

    /**
     * Queries records between now minus 864,000,000 ms (ten days) and now, both formatted by
     * DateUtil.formatQueryTime. The waiting dialog is shown before the call and dismissed in
     * either callback, but the success path returns first if the activity is finishing.
     * progressDialog must already exist, which onCreate ensures before the first call.
     */
    private void loadSteps() {
        progressDialog.show();
        Http.queryStep(contact.getImei(), DateUtil.formatQueryTime(System.currentTimeMillis() - 1000 * 60 * 60 * 24 * 10), DateUtil.formatQueryTime(System.currentTimeMillis()), new JiaJiaCallback<StepEntity>() {
            @Override
            public void onSuccess(StepEntity entity) {
                if (isFinishing()) {
                    return;
                }
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                if (entity == null) {
                    return;
                }

                // Result "0" means success; both collections are cleared first so a reload
                // replaces the old data instead of merging with it.
                if (TextUtils.equals(entity.getResult(), "0")) {
                    stepCounts.clear();
                    steps.clear();

                    List<StepEntity.Step> steplist = entity.getSteplist();
                    if (steplist != null) {
                        steps.addAll(steplist);
                        // The chart is redrawn only when the server sent a list; a null list keeps
                        // the old chart while stepCounts is now empty, so the circle shows 0.
                        drawChart(steps);
                    }

                    if (steplist != null) {
                        for (StepEntity.Step item : steplist) {
                            // A stepdate with no space yields the whole string, and records with
                            // the same date overwrite one another, the later one kept.
                            String date = item.getStepdate().split(" ")[0];
                            int step_count = 0;
                            try {
                                // A count that is not a number is stored as 0.
                                step_count = Integer.parseInt(item.getCnt());
                            } catch (NumberFormatException e) {
                            }
                            stepCounts.put(date, step_count);
                        }
                    }
                    // The lookup finds a value only when DateUtil.formatDate gives the same text
                    // as the date part of stepdate; a day with no record shows 0.
                    int step = 0;
                    if (stepCounts.containsKey(DateUtil.formatDate(selectedDate))) {
                        step = stepCounts.get(DateUtil.formatDate(selectedDate)).intValue();
                    }
                    circleProgress.setContentText("" + step);
                    // Integer math truncates: if getMax() were 100, 1234 steps give 123400 / 5000
                    // = 24.
                    circleProgress.setProgress(step * circleProgress.getMax() / stepGoal);
                } else {
                    String err = ErrorMessages.getErrorMessage(StepAty.this, entity.getReason());
                    Toast.makeText(StepAty.this, "" + err, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Throwable t) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                t.printStackTrace();
            }
        });
    }

    /**
     * Sends a push of the command type whose content is a base command with cmd getstep, addressed
     * to the watch by IMEI with the "normal" argument. The callback only reports a non-zero result
     * as a toast and does not reload, so any new counts appear only through a later loadSteps.
     */
    private void requestStepFromWatch() {
        PushEntity push = new PushEntity();
        push.setPushtype(PushType.command.getName());
        CommandEntity command = Http.createBaseCommandEntity();
        command.setCmd("getstep");
        push.setContent(command.toString());

        Http.sendDataToWatch(contact.getImei(), push.toString(), "normal", new JiaJiaCallback<EmptyEntity>() {
            @Override
            public void onSuccess(EmptyEntity response) {
                if (response == null) {
                    return;
                }
                if (!TextUtils.equals(response.getResult(), "0")) {
                    String err = ErrorMessages.getErrorMessage(StepAty.this, response.getReason());
                    Toast.makeText(StepAty.this, "" + err, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Throwable t) {
                t.printStackTrace();
            }
        });
    }

    /**
     * Turns an x value back into the label drawChart built for that index; the float is truncated
     * to an int, and an index outside the list, or any other failure, gives an empty label.
     */
    class DateAxisFormatter implements IAxisValueFormatter {
        private List<String> labels;

        public DateAxisFormatter(List<String> labels) {
            this.labels = labels;
        }

        @Override
        public String getFormattedValue(float v, AxisBase axisBase) {
            try {
                return labels.get((int) v);
            } catch (Exception e) {
                return "";
            }
        }
    }

    /**
     * Both buttons shift selectedDate by one day and redraw the circle from stepCounts without
     * querying the server, so a day outside the loaded ten-day window shows 0. The next button is
     * disabled while the selected time plus one day lies after now, which stops the user stepping
     * past today; the previous button has no lower limit.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_pre_day:
                long pre = selectedDate - 24 * 60 * 60 * 1000;
                int stepCount = 0;
                if (stepCounts.containsKey(DateUtil.formatDate(pre))) {
                    stepCount = stepCounts.get(DateUtil.formatDate(pre)).intValue();
                }
                circleProgress.setContentText("" + stepCount);
                circleProgress.setProgress(stepCount * circleProgress.getMax() / stepGoal);
                selectedDate = pre;
                dateView.setText(DateUtil.formatDate(selectedDate));
                // Starting from selectedDate = t0, the time the activity was built, one step back
                // gives t0 - 86,400,000; adding a day gives t0, which is earlier than now, so next
                // is enabled. Stepping forward again gives t0, and t0 plus a day is later than
                // now, so next is disabled.
                if (selectedDate + 24 * 60 * 60 * 1000 > System.currentTimeMillis()) {
                    nextDayView.setEnabled(false);
                } else {
                    nextDayView.setEnabled(true);
                }
                break;
            case R.id.tv_next_day:
                long next = selectedDate + 24 * 60 * 60 * 1000;
                stepCount = 0;
                if (stepCounts.containsKey(DateUtil.formatDate(next))) {
                    stepCount = stepCounts.get(DateUtil.formatDate(next)).intValue();
                }
                circleProgress.setContentText("" + stepCount);
                circleProgress.setProgress(stepCount * circleProgress.getMax() / stepGoal);
                selectedDate = next;
                dateView.setText(DateUtil.formatDate(selectedDate));
                if (selectedDate + 24 * 60 * 60 * 1000 > System.currentTimeMillis()) {
                    nextDayView.setEnabled(false);
                } else {
                    nextDayView.setEnabled(true);
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_step_aty);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.string_step_title);

        preDayView = findViewById(R.id.tv_pre_day);
        nextDayView = findViewById(R.id.tv_next_day);
        dateView = findViewById(R.id.tv_date);
        circleProgress = findViewById(R.id.cpv);
        lineChart = findViewById(R.id.lineChart);
        lineChart.setNoDataText(getString(R.string.string_no_data_tip));
        // The contact supplies the IMEI for both requests; without it the activity closes before
        // listeners, EventBus registration or any request are set up.
        contact = getIntent().getParcelableExtra("contact");
        if (contact == null) {
            finish();
            return;
        }
        preDayView.setOnClickListener(this);
        nextDayView.setOnClickListener(this);
        // Disabled at start because selectedDate begins at the current time, which matches the
        // check in onClick.
        nextDayView.setEnabled(false);
        dateView.setText(DateUtil.formatDate(System.currentTimeMillis()));
        // Paired with the unregister call in onDestroy.
        EventBus.getDefault().register(this);

        // Must exist before loadSteps, which calls show on it without a null check.
        progressDialog = DialogFactory.createWaitingDialog(this);

        loadSteps();

        requestStepFromWatch();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Drops a reload still waiting out its 2000 ms delay, so loadSteps does not run after
        // destruction.
        handler.removeCallbacksAndMessages(null);
        // A step query still running would otherwise leave its dialog showing.
        if (progressDialog != null) progressDialog.dismiss();
    }

    /**
     * Delivered on the main thread, so the handler post and the views loadSteps touches stay on
     * it; every code other than 109 is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(TypedBundle bundle) {
        switch (bundle.getCode()) {
            case 109:
                // the watch has reported new step data; reload it after a short delay
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadSteps();
                    }
                }, 2000);
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes this screen; the call still falls through to the
        // superclass.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds one chart point per record at x = index and y = parsed count (0 if unparsable), plus
     * a label made from the date part minus its first five characters. The chart is cleared and
     * given the new data, then the axes are styled: x labels are forced to one per point, and both
     * y axes hide labels, grid and axis line. An empty list returns early and leaves the previous
     * chart untouched.
     */
    private void drawChart(List<StepEntity.Step> data) {
        if (data.size() <= 0) {
            return;
        }
        List<Entry> entries = new ArrayList<>();

        List<String> dateLabels = new ArrayList<>();
        for (int i = 0; i < data.size(); i++) {
            StepEntity.Step item = data.get(i);
            int step_count = 0;

            try {
                step_count = Integer.parseInt(item.getCnt());
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

            entries.add(new Entry(1.0f * i, 1.0f * step_count));
            String date = item.getStepdate().split(" ")[0];
            // substring(5) throws if the date part is shorter than five characters.
            dateLabels.add(date.substring(5, date.length()));
        }

        LineDataSet lineDataSet = new LineDataSet(entries, "");
        lineDataSet.setAxisDependency(YAxis.AxisDependency.LEFT);
        lineDataSet.setMode(LineDataSet.Mode.CUBIC_BEZIER);
        lineDataSet.setCubicIntensity(0.2f);
        lineDataSet.setDrawFilled(true);
        lineDataSet.setLineWidth(2f);
        lineDataSet.setColor(ContextCompat.getColor(this, R.color.colorAccent));
        lineDataSet.setValueTextColor(Color.BLACK);
        lineDataSet.setValueTextSize(10f);
        lineDataSet.setCircleRadius(4);
        lineDataSet.setCircleColorHole(ContextCompat.getColor(this, R.color.colorAccent));
        lineDataSet.setCircleColor(ContextCompat.getColor(this, R.color.colorAccent));

        lineChart.clear();
        LineData lineData = new LineData(lineDataSet);
        lineChart.setData(lineData);

        XAxis xAxis = lineChart.getXAxis();
        xAxis.setDrawAxisLine(false);
        xAxis.setDrawGridLines(false);
        // The formatter keeps dateLabels, so each label matches the entry built in the same loop
        // iteration.
        xAxis.setValueFormatter(new DateAxisFormatter(dateLabels));
        xAxis.setDrawLabels(true);
        // Forcing the count to the number of points puts one label at each integer x.
        xAxis.setLabelCount(dateLabels.size(), true);
        xAxis.setDrawLimitLinesBehindData(false);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);

        YAxis leftAxis = lineChart.getAxisLeft();
        leftAxis.setDrawGridLines(false);
        leftAxis.setDrawZeroLine(false);

        leftAxis.setLabelCount(entries.size(), true);
        leftAxis.setDrawLimitLinesBehindData(false);
        leftAxis.setDrawAxisLine(false);
        leftAxis.setDrawLabels(false);

        YAxis rightAxis = lineChart.getAxisRight();
        rightAxis.setDrawGridLines(false);
        rightAxis.setDrawZeroLine(false);

        rightAxis.setLabelCount(entries.size(), true);
        rightAxis.setDrawLimitLinesBehindData(false);
        rightAxis.setDrawAxisLine(false);
        rightAxis.setDrawLabels(false);

        lineChart.setDrawBorders(false);
        lineChart.setScaleEnabled(false);
        lineChart.getLegend().setForm(Legend.LegendForm.NONE);
        lineChart.getDescription().setText("");
        lineChart.invalidate();
    }
}
