/*
 * Offers a fixed list of reporting intervals and returns the chosen one to the caller. A tap on
 * any option ends the screen with RESULT_OK and an Intent whose "frequency" extra holds the
 * interval in seconds.
 */
package com.selvavia.jiajiaapp.aty;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.selvavia.jiajiaapp.china.R;

public class FrequencyAty extends BaseActivity implements View.OnClickListener {
  private TextView thirtySecondsView;
  private TextView oneMinuteView;
  private TextView twoMinuteView;
  private TextView fiveMinuteView;
  private TextView tenMinuteView;
  private TextView thirtyMinuteView;
  private TextView sixtyMinuteView;

  @Override
  public void onClick(View v) {
    // 60 seconds is the fallback; the one-minute option has no case of its own and relies on it,
    // as would any other view wired to this listener.
    int frequency = 60;
    int id = v.getId();
    switch (id) {
      case R.id.tvThirtySeconds:
        frequency = 30;
        break;
      case R.id.tvTwoMinute:
        frequency = 120;
        break;
      case R.id.tvFiveMinute:
        // All values are in seconds, e.g. five minutes is 5 * 60 = 300 and sixty minutes is 3600.
        frequency = 5 * 60;
        break;
      case R.id.tvTenMinute:
        frequency = 10 * 60;
        break;
      case R.id.tvThirtyMinute:
        frequency = 30 * 60;
        break;
      case R.id.tvSixtyMinute:
        frequency = 60 * 60;
        break;
    }
    Intent intent = new Intent();
    intent.putExtra("frequency", frequency);
    setResult(RESULT_OK, intent);
    finish();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_frequency_aty);
    Toolbar toolbar = findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    getSupportActionBar().setTitle(R.string.string_frequency_title);

    thirtySecondsView = findViewById(R.id.tvThirtySeconds);
    oneMinuteView = findViewById(R.id.tvOneMinute);
    twoMinuteView = findViewById(R.id.tvTwoMinute);
    fiveMinuteView = findViewById(R.id.tvFiveMinute);
    tenMinuteView = findViewById(R.id.tvTenMinute);
    thirtyMinuteView = findViewById(R.id.tvThirtyMinute);
    sixtyMinuteView = findViewById(R.id.tvSixtyMinute);

    // Every option, one minute included, shares this listener, and onClick tells them apart by
    // view id.
    thirtySecondsView.setOnClickListener(this);
    oneMinuteView.setOnClickListener(this);
    twoMinuteView.setOnClickListener(this);
    fiveMinuteView.setOnClickListener(this);
    tenMinuteView.setOnClickListener(this);
    thirtyMinuteView.setOnClickListener(this);
    sixtyMinuteView.setOnClickListener(this);
  }
}
