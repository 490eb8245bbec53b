/*
 * Shows one contact's heart-rate history a day at a time. loadHealthData fetches all health values
 * for the contact's IMEI, keeps only the heart-rate records in healthList, and calls
 * changeDate(0). changeDate moves the shared calendar, filterByDate copies the chosen day's
 * records into dayHealthList, and drawChart plots them while the last one is shown as the current
 * rate. The previous and next buttons step the day, and an EventBus event for the same IMEI
 * triggers a reload. For one device type, a menu action asks the watch to take a reading.
 */
package com.selvavia.jiajiaapp.aty;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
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
import com.selvavia.jiajiasdk.push.entity.CommandEntity;
import com.selvavia.jiajiasdk.push.entity.PushEntity;
import com.selvavia.jiajiasdk.push.entity.PushType;
import com.selvavia.jiajiasdk.server.jiajia.callback.JiaJiaCallback;
import com.selvavia.jiajiasdk.server.jiajia.entity.EmptyEntity;
import com.selvavia.jiajiasdk.server.jiajia.entity.HealthValueEntity;
import com.selvavia.jiajiasdk.server.jiajia.entity.ObjectEntity;
import com.selvavia.jiajiasdk.server.jiajia.net.Http;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HeartrateAty extends BaseActivity implements View.OnClickListener {
  private TextView rateView;
  private TextView statusView;
  private LineChart chart;
  private ObjectEntity.Contact contact;
  private AlertDialog loadingDialog;
  /**
   * Records from the last load, in reversed server order; the list is refilled, not appended to,
   * on each load.
   */
  private List<HealthValueEntity.Health> healthList = new ArrayList<>();
  /**
   * Subset of healthList for the day on screen, rebuilt by every filterByDate call.
   */
  private List<HealthValueEntity.Health> dayHealthList = new ArrayList<>();
  private TextView preDayView;
  private TextView dateView;
  private TextView nextDayView;
  /**
   * Day on screen; created in onCreate at the current time and moved only by changeDate, so it
   * keeps its value across reloads.
   */
  private Calendar calendar;

  /**
   * days is an offset from the shown day: -1, 0 (redraw the same day) or 1. Example: with today
   * shown, 1 returns at once, while -1 moves to yesterday, enables next, and redraws from
   * yesterday's records.
   */
  private void changeDate(int days) {
    // can't select tomorrow
    if (days > 0 && DateUtil.getToday().equals(DateUtil.formatDate(calendar.getTimeInMillis()))) {
      return;
    }
    calendar.add(Calendar.DAY_OF_MONTH, days);
    dateView.setText(DateUtil.formatDate(calendar.getTimeInMillis()));
    // Next is disabled exactly when today is shown. Before the first changeDate it is still
    // enabled, but the early return above keeps the calendar from moving past today.
    if (DateUtil.getToday().equals(DateUtil.formatDate(calendar.getTimeInMillis()))) {
      nextDayView.setEnabled(false);
    } else {
      nextDayView.setEnabled(true);
    }
    filterByDate(DateUtil.formatDate(calendar.getTimeInMillis()));
    if (dayHealthList != null && dayHealthList.size() > 0) {
      drawChart(dayHealthList);
      // The last record of the day is shown as the current rate; with no records the chart is
      // cleared and the rate reads "--".
      rateView.setText(dayHealthList.get(dayHealthList.size() - 1).getV1());
    } else {
      chart.clear();
      chart.setNoDataText(getString(R.string.string_no_data_tip));
      rateView.setText("--");
    }
  }

  /**
   * Maps an x value to the label at that index; drawChart uses indexes as x, so 2.0 gives
   * labels.get(2). A value outside the list yields an empty label instead of an exception.
   */
  class AxisLabelFormatter implements IAxisValueFormatter {
    private List<String> labels;

    public AxisLabelFormatter(List<String> labels) {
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

  /**
   * Dates are compared as formatted strings, so a record matches by calendar day whatever its
   * time; parsing and then reformatting the creation time puts it in the same format as date.
   */
  private void filterByDate(String date) {
    dayHealthList.clear();
    for (HealthValueEntity.Health h : healthList) {
      String createOn = DateUtil.formatDate(DateUtil.parseDate(h.getCreateon()));
      if (createOn.equals(date)) {
        dayHealthList.add(h);
      }
    }
  }

  /**
   * Points are spaced by position, not by time: record i gets x = i and the label "i". A v1 that
   * is not an integer is plotted as 0, e.g. "72" gives y 72 and "abc" gives y 0.
   */
  private void drawChart(List<HealthValueEntity.Health> rates) {
    List<Entry> entries = new ArrayList<>();
    List<String> labels = new ArrayList<>();
    for (int i = 0; i < rates.size(); i++) {
      HealthValueEntity.Health hr = rates.get(i);
      Entry entry = new Entry();
      entry.setX(i);
      String v1 = hr.getV1();
      int rate = 0;
      try {
        rate = Integer.parseInt(v1);
      } catch (NumberFormatException e) {
        e.printStackTrace();
      }
      entry.setY(rate);
      entries.add(entry);
      labels.add(i + "");
    }
    LineDataSet dataSet = new LineDataSet(entries, "");
    dataSet.setAxisDependency(YAxis.AxisDependency.LEFT);
    dataSet.setMode(LineDataSet.Mode.CUBIC_BEZIER);
    dataSet.setCubicIntensity(0.2f);
    dataSet.setLineWidth(2);
    dataSet.setColor(ContextCompat.getColor(this, R.color.colorAccent));
    dataSet.setValueTextColor(Color.BLACK);
    dataSet.setValueTextSize(10);
    dataSet.setCircleRadius(4);
    dataSet.setCircleColorHole(ContextCompat.getColor(this, R.color.colorAccent));
    dataSet.setCircleColor(ContextCompat.getColor(this, R.color.colorAccent));

    // Clearing first drops the previous day's data before the new set is attached.
    chart.clear();
    LineData lineData = new LineData(dataSet);
    chart.setData(lineData);

    XAxis xAxis = chart.getXAxis();
    xAxis.setDrawAxisLine(false);
    xAxis.setDrawGridLines(false);
    xAxis.setValueFormatter(new AxisLabelFormatter(labels));
    xAxis.setDrawLabels(true);
    // Forcing one label per point keeps the labels on the integer x values that the formatter can
    // look up.
    xAxis.setLabelCount(labels.size(), true);
    xAxis.setDrawLimitLinesBehindData(false);
    xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);

    YAxis yLeft = chart.getAxisLeft();
    yLeft.setDrawGridLines(false);
    yLeft.setDrawZeroLine(false);
    yLeft.setLabelCount(entries.size(), true);
    yLeft.setDrawLimitLinesBehindData(false);
    yLeft.setDrawAxisLine(false);
    // Both y axes are drawn with no line, grid or labels.
    yLeft.setDrawLabels(false);

    YAxis yRight = chart.getAxisRight();
    yRight.setDrawGridLines(false);
    yRight.setDrawZeroLine(false);
    yRight.setLabelCount(entries.size(), true);
    yRight.setDrawLimitLinesBehindData(false);
    yRight.setDrawAxisLine(false);
    yRight.setDrawLabels(false);

    chart.setDrawBorders(false);
    chart.setScaleEnabled(false);
    chart.getLegend().setForm(Legend.LegendForm.NONE);
    chart.getDescription().setText("");

    chart.invalidate();
  }

  /**
   * Needs contact and loadingDialog, both set in onCreate.
   */
  private void loadHealthData() {
    loadingDialog.show();
    Http.queryHealthValue(contact.getImei(), new JiaJiaCallback<HealthValueEntity>() {
      @Override
      public void onSuccess(HealthValueEntity entity) {
        if (isFinishing()) return;
        if (loadingDialog != null) loadingDialog.dismiss();
        if (entity == null) return;
        if (TextUtils.equals("0", entity.getResult())) {
          // Clearing before the refill keeps repeated loads, such as those from onMessageEvent,
          // from duplicating records.
          healthList.clear();
          List<HealthValueEntity.Health> healthLocalList = entity.getHealth();
          for (HealthValueEntity.Health h : healthLocalList) {
            if (TextUtils.equals(h.getType(), "心率")) {
              healthList.add(h);
            }
          }
          // The order decides which record changeDate treats as the day's last, and so as the
          // current rate: after reversal it is the day's first record in server order.
          Collections.reverse(healthList);
          // With no heart-rate records changeDate is not called, and the chart, rate and date are
          // left as they were.
          if (healthList.size() > 0) changeDate(0);
        } else {
          String message = ErrorMessages.getErrorMessage(HeartrateAty.this, entity.getReason());
          Toast.makeText(HeartrateAty.this, "" + message, Toast.LENGTH_SHORT).show();
        }
      }

      @Override
      public void onFailure(Throwable e) {
        e.printStackTrace();
        if (isFinishing()) return;
        if (loadingDialog != null) loadingDialog.dismiss();
      }
    });
  }

  @Override
  public void onClick(View v) {
    if (v == preDayView) {
      changeDate(-1);
    } else if (v == nextDayView) {
      changeDate(1);
    }
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_heartrate_aty);
    Toolbar toolbar = findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);
    getSupportActionBar().setTitle(R.string.string_function_heartrate);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);

    loadingDialog = DialogFactory.createWaitingDialog(this);

    // The contact is required; without it the screen closes before any view is bound or data
    // requested.
    contact = getIntent().getParcelableExtra("contact");
    if (contact == null) {
      finish();
      return;
    }

    calendar = Calendar.getInstance();

    rateView = findViewById(R.id.tv_rate);
    statusView = findViewById(R.id.tv_status);
    chart = findViewById(R.id.lineChart);
    chart.setNoDataText(getString(R.string.string_no_data_tip));
    preDayView = findViewById(R.id.tv_pre_day);
    dateView = findViewById(R.id.tv_date);
    nextDayView = findViewById(R.id.tv_next_day);
    dateView.setText(DateUtil.getToday());
    preDayView.setOnClickListener(this);
    nextDayView.setOnClickListener(this);
    loadHealthData();
    // Registered after the first load request; from then on events reach onMessageEvent on the
    // main thread.
    EventBus.getDefault().register(this);
  }

  @Override protected void onDestroy() {
    super.onDestroy();
    EventBus.getDefault().unregister(this);
  }

  @Override public boolean onCreateOptionsMenu(Menu menu) {
    // The check action is added only when the contact's dtype is "4"; other devices get the
    // default menu.
    if (!TextUtils.equals(contact.getDtype(), "4")) return super.onCreateOptionsMenu(menu);
    menu.add(R.string.string_check_heartrate)
        .setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
          @Override public boolean onMenuItemClick(MenuItem item) {
            PushEntity pushEntity = new PushEntity();
            pushEntity.setPushtype(PushType.command.getName());
            // If no base command can be built, the click is consumed and nothing is sent.
            CommandEntity baseCommandEntity = Http.createBaseCommandEntity();
            if (baseCommandEntity == null) return true;
            baseCommandEntity.setCmd("checkheartrate");
            // The command is stamped with the current time in milliseconds as a string, serialized
            // into the push content, and the push entity is serialized again for sending.
            baseCommandEntity.setTime("" + System.currentTimeMillis());
            pushEntity.setContent(baseCommandEntity.toString());

            // A result of "0" counts as sent; any other result, or a network failure, shows the
            // failure toast.
            Http.sendDataToWatch(contact.getImei(), pushEntity.toString(), "normal",
                new JiaJiaCallback<EmptyEntity>() {
                  @Override public void onSuccess(EmptyEntity entity) {
                    if (TextUtils.equals(entity.getResult(), "0")) {
                      Toast.makeText(HeartrateAty.this, R.string.string_send_success,
                          Toast.LENGTH_SHORT).show();
                    } else {
                      Toast.makeText(HeartrateAty.this, R.string.string_send_fail,
                          Toast.LENGTH_SHORT).show();
                    }
                  }

                  @Override public void onFailure(Throwable e) {
                    e.printStackTrace();
                    Toast.makeText(HeartrateAty.this, R.string.string_send_fail,
                        Toast.LENGTH_SHORT).show();
                  }
                });
            return true;
          }
        })
        .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
    return super.onCreateOptionsMenu(menu);
  }

  /**
   * Only code 11 events whose "imei" equals this contact's IMEI cause a reload; an event with no
   * bundle is ignored.
   */
  @Subscribe(threadMode = ThreadMode.MAIN) public void onMessageEvent(TypedBundle typedBundle) {
    int code = typedBundle.getCode();
    if (code == 11) {
      Bundle bundle = typedBundle.getExtras();
      if (bundle == null) return;
      String imei = bundle.getString("imei", "");
      if (TextUtils.equals(imei, contact.getImei())) {
        loadHealthData();
      }
    }
  }

  @Override public boolean onOptionsItemSelected(MenuItem item) {
    int id = item.getItemId();
    if (id == android.R.id.home) {
      finish();
    }
    return super.onOptionsItemSelected(item);
  }
}
