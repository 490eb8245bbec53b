/*
 * Shows one contact's blood pressure readings day by day in a two-line chart. onCreate needs a
 * "contact" parcelable extra, then fetches health values by the contact's IMEI. The success
 * callback keeps the matching records in allRecords oldest first, shows the newest as v1/v2 and
 * calls changeDay(0). changeDay moves the calendar, refuses to go past today, filters allRecords
 * into dayRecords for that date and either draws them or clears the chart. The previous and next
 * buttons call changeDay with -1 and +1.
 */
package com.selvavia.jiajiaapp.aty;

import android.graphics.Color;
import android.os.Bundle;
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
import com.selvavia.jiajiasdk.server.jiajia.callback.JiaJiaCallback;
import com.selvavia.jiajiasdk.server.jiajia.entity.HealthValueEntity;
import com.selvavia.jiajiasdk.server.jiajia.entity.ObjectEntity;
import com.selvavia.jiajiasdk.server.jiajia.net.Http;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

public class BloodPressAty extends BaseActivity implements View.OnClickListener {
    private androidx.appcompat.app.AlertDialog progressDialog;
    private ObjectEntity.Contact contact;
    private TextView dateText, preDayButton, nextDayButton;
    private Calendar calendar;
    private LineChart lineChart;
    /**
     * Filled once from the single fetch in onCreate; changing the day only filters this list and
     * never requests again.
     */
    private List<HealthValueEntity.Health> allRecords = new ArrayList<>();
    /**
     * Reused for every day: filterRecordsByDate clears it and refills it in allRecords order.
     */
    private List<HealthValueEntity.Health> dayRecords = new ArrayList<>();
    private TextView tvRate, tvStatus;

    private void changeDay(int day) {
        // Moving forward is refused while the calendar already shows today: on today, +1 returns
        // with no change, while from yesterday +1 moves to today and disables the next button.
        if (day > 0) {
            if (DateUtil.getTodayDate().equals(DateUtil.formatDate(calendar.getTimeInMillis()))) {
                return;
            }
        }
        calendar.add(Calendar.DATE, day);
        dateText.setText(DateUtil.formatDate(calendar.getTimeInMillis()));

        // Next is enabled on any earlier day and disabled on today, matching the guard above.
        if (DateUtil.getTodayDate().equals(DateUtil.formatDate(calendar.getTimeInMillis()))) {
            nextDayButton.setEnabled(false);
        } else {
            nextDayButton.setEnabled(true);
        }
        filterRecordsByDate(DateUtil.formatDate(calendar.getTimeInMillis()));
        // A day with no records clears the previous day's lines and shows the no-data tip instead.
        if (dayRecords != null && dayRecords.size() > 0) {
            drawChart(dayRecords);
        } else {
            lineChart.clear();
            lineChart.setNoDataText(getString(R.string.string_no_data_tip));
        }
    }

    @Override
    public void onClick(View v) {
        if (v == preDayButton) {
            changeDay(-1);
        } else if (v == nextDayButton) {
            changeDay(1);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blood_press_aty);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.string_function_blood);
        tvRate = findViewById(R.id.tv_rate);
        tvStatus = findViewById(R.id.tv_status);
        lineChart = findViewById(R.id.lineChart);
        lineChart.setNoDataText(getString(R.string.string_no_data_tip));
        preDayButton = findViewById(R.id.tv_pre_day);
        dateText = findViewById(R.id.tv_date);
        nextDayButton = findViewById(R.id.tv_next_day);
        dateText.setText(DateUtil.getTodayDate());
        preDayButton.setOnClickListener(this);
        nextDayButton.setOnClickListener(this);
        progressDialog = DialogFactory.createWaitingDialog(this);
        // The contact comes from the launching intent; without it the screen closes before showing
        // the progress dialog or making a request.
        contact = getIntent().getParcelableExtra("contact");
        if (contact == null) {
            finish();
            return;
        }
        progressDialog.show();
        // The calendar starts at now, the same day as the date text set above, and changeDay
        // offsets from it.
        calendar = Calendar.getInstance();
        Http.queryHealthValue(contact.getImei(), new JiaJiaCallback<HealthValueEntity>() {
            @Override
            public void onSuccess(HealthValueEntity responseEntity) {
                // The response can arrive after the user has left; a finishing activity ignores
                // it, so no dialog or view is touched.
                if (isFinishing()) {
                    return;
                }
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                if (responseEntity == null) {
                    return;
                }
                String result = responseEntity.getResult();
                // Result "0" marks success; any other result is mapped through ErrorMessages and
                // shown as a toast.
                if (TextUtils.equals(result, "0")) {
                    List<HealthValueEntity.Health> healthList = responseEntity.getHealth();
                    for (HealthValueEntity.Health health : healthList) {
                        String type = health.getType();
                        // Only records of this type are kept; other health types in the same
                        // response are skipped.
                        if (TextUtils.equals(type, "血压")) {
                            allRecords.add(health);
                        }
                    }
                    // The response comes newest first: after reversal the newest record is the last.
                    // It is shown as the current reading, and the day lists follow this order.
                    Collections.reverse(allRecords);
                    // With no matching records the reading text and the chart are left unchanged,
                    // so the no-data tip stays.
                    if (allRecords.size() != 0) {
                        // Example: a newest record with v1 "120" and v2 "80" shows "120/80".
                        tvRate.setText(String.format("%s/%s", allRecords.get(allRecords.size() - 1).getV1(), allRecords.get
                                (allRecords.size() - 1).getV2()));
                        // Offset 0 keeps the current day and just filters and draws its records.
                        changeDay(0);
                    }
                } else {
                    String reason = responseEntity.getReason();
                    reason = ErrorMessages.getErrorMessage(BloodPressAty.this, reason);
                    Toast.makeText(BloodPressAty.this, "" + reason, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Throwable t) {
                // On failure only the dialog is dismissed; the chart keeps the no-data tip.
                t.printStackTrace();
                if (isFinishing()) {
                    return;
                }
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    private void filterRecordsByDate(String date) {
        dayRecords.clear();
        for (HealthValueEntity.Health health : allRecords) {
            // Each creation time is parsed and formatted again so it has the same date string
            // format that the calendar gets from DateUtil.formatDate; a record matches when its
            // day equals the shown day.
            if (DateUtil.formatDate(DateUtil.parseDate(health.getCreateon())).equals(date)) {
                dayRecords.add(health);
            }
        }
    }

    private void drawChart(List<HealthValueEntity.Health> records) {
        List<Entry> entries1 = new ArrayList<>();
        List<String> labels = new ArrayList<>();
        List<Entry> entries2 = new ArrayList<>();
        // At most ten points are drawn: the first ten of the day in list order, which are the
        // oldest ten. For 14 records x runs 0 to 9; for 3 records, 0 to 2.
        int count = 10;
        if (records.size() <= 10) {
            count = records.size();
        }
        for (int i = 0; i < count; i++) {
            HealthValueEntity.Health health = records.get(i);
            Entry entry1 = new Entry();
            Entry entry2 = new Entry();
            entry1.setX(i);
            entry2.setX(i);
            String v1 = health.getV1();
            String v2 = health.getV2();
            int sbp = 0;
            int dbp = 0;
            try {
                // A value that is not an integer is logged and plotted as 0.
                sbp = Integer.parseInt(v1);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            try {
                dbp = Integer.parseInt(v2);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            entry1.setY(sbp);
            entry2.setY(dbp);
            entries1.add(entry1);
            entries2.add(entry2);
            // Labels are the point index as text, so the axis reads 0, 1, 2 and so on, not times.
            labels.add("" + i);
        }

        // set1 holds v1 and set2 holds v2; both share the accent colour and the left axis.
        final LineDataSet set1 = new LineDataSet(entries1, "");
        set1.setAxisDependency(YAxis.AxisDependency.LEFT);
        set1.setMode(LineDataSet.Mode.CUBIC_BEZIER);
        set1.setCubicIntensity(0.2f);
        set1.setLineWidth(2);
        set1.setColor(ContextCompat.getColor(this, R.color.colorAccent));
        set1.setValueTextColor(Color.BLACK);
        set1.setValueTextSize(10);
        set1.setCircleRadius(4);
        set1.setCircleColorHole(ContextCompat.getColor(this, R.color.colorAccent));
        set1.setCircleColor(ContextCompat.getColor(this, R.color.colorAccent));

        final LineDataSet set2 = new LineDataSet(entries2, "");
        set2.setAxisDependency(YAxis.AxisDependency.LEFT);
        set2.setMode(LineDataSet.Mode.CUBIC_BEZIER);
        set2.setCubicIntensity(0.2f);
        set2.setLineWidth(2);
        set2.setColor(ContextCompat.getColor(this, R.color.colorAccent));
        set2.setValueTextColor(Color.BLACK);
        set2.setValueTextSize(10);
        set2.setCircleRadius(4);
        set2.setCircleColorHole(ContextCompat.getColor(this, R.color.colorAccent));
        set2.setCircleColor(ContextCompat.getColor(this, R.color.colorAccent));

        lineChart.clear();
        LineData data = new LineData(set1, set2);
        lineChart.setData(data);

        XAxis xAxis = lineChart.getXAxis();
        xAxis.setDrawAxisLine(false);
        xAxis.setDrawGridLines(false);
        xAxis.setValueFormatter(new LabelFormatter(labels));
        xAxis.setDrawLabels(true);
        // Forcing the label count to the point count puts one label under each point.
        xAxis.setLabelCount(labels.size(), true);
        xAxis.setDrawLimitLinesBehindData(false);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);

        YAxis leftAxis = lineChart.getAxisLeft();
        leftAxis.setDrawGridLines(false);
        leftAxis.setDrawZeroLine(false);
        // Label counts on both Y axes follow the point count, though their labels are hidden.
        leftAxis.setLabelCount(entries1.size(), true);
        leftAxis.setDrawLimitLinesBehindData(false);
        leftAxis.setDrawAxisLine(false);
        leftAxis.setDrawLabels(false);

        YAxis rightAxis = lineChart.getAxisRight();
        rightAxis.setDrawGridLines(false);
        rightAxis.setDrawZeroLine(false);
        rightAxis.setLabelCount(entries1.size(), true);
        rightAxis.setDrawLimitLinesBehindData(false);
        rightAxis.setDrawAxisLine(false);
        rightAxis.setDrawLabels(false);
        lineChart.setDrawBorders(false);
        lineChart.setScaleEnabled(false);
        Legend legend = lineChart.getLegend();
        // With form NONE and empty data set labels, the legend shows nothing.
        legend.setForm(Legend.LegendForm.NONE);
        lineChart.setContentDescription("");
        lineChart.invalidate();
    }

    /**
     * Maps an X value to the label at that index; an index outside the list gives an empty string
     * instead of throwing.
     */
    class LabelFormatter implements IAxisValueFormatter {
        private List<String> labels;

        public LabelFormatter(List<String> labels) {
            this.labels = labels;
        }

        @Override
        public String getFormattedValue(float value, AxisBase axis) {
            try {
                return labels.get((int) value);
            } catch (Exception e) {
                return "";
            }
        }
    }
}
