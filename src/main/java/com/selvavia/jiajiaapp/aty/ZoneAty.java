/*
 * Shows a fixed list of time zone offsets and hands the tapped one back to the caller. onCreate
 * sets up the toolbar with an up arrow and binds ZONES through SimpleTextAdapter, with this
 * activity as the click listener. onItemClick indexes ZONES by the adapter position, so the
 * adapter must show the array in its own order.
 */
package com.selvavia.jiajiaapp.aty;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selvavia.jiajiaapp.adapter.SimpleTextAdapter;
import com.selvavia.jiajiaapp.china.R;
import com.selvavia.jiajiaapp.push.MoreItemClickListener;

/**
 * Lists the time zones as "GMT±hh:mm"; tapping one returns it as the RESULT_OK extra "result".
 */
public class ZoneAty extends BaseActivity implements MoreItemClickListener {
    /**
     * Ordered from west to east and including half- and three-quarter-hour offsets such as
     * "GMT+05:45"; the positions reported by clicks index straight into this array.
     */
    private static final String[] ZONES = {
            "GMT-12:00", "GMT-11:00", "GMT-10:00", "GMT-09:30", "GMT-09:00", "GMT-08:00", "GMT-07:00",
            "GMT-06:00", "GMT-05:00", "GMT-04:00", "GMT-03:30", "GMT-03:00", "GMT-02:00", "GMT-01:00",
            "GMT+00:00", "GMT+01:00", "GMT+02:00", "GMT+03:00", "GMT+03:30", "GMT+04:00", "GMT+04:30",
            "GMT+05:00", "GMT+05:30", "GMT+05:45", "GMT+06:00", "GMT+06:30", "GMT+07:00", "GMT+08:00",
            "GMT+09:00", "GMT+09:30", "GMT+10:00", "GMT+10:30", "GMT+11:00", "GMT+12:00", "GMT+12:45",
            "GMT+13:00", "GMT+14:00"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zone_aty);
        setSupportActionBar(findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.la_zone);

        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        SimpleTextAdapter adapter = new SimpleTextAdapter(ZONES);
        adapter.setItemClickListener(this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onItemClick(View view, int position) {
        // The chosen entry returns as the "result" extra, for example position 27 gives
        // "GMT+08:00".
        setResult(RESULT_OK, new Intent().putExtra("result", ZONES[position]));
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up closes without calling setResult, so the caller gets RESULT_CANCELED and no
            // extra.
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
