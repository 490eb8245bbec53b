/*
 * Lets the user pick days of the week and returns the choice to the caller. onCreate reads a
 * seven-element int array from the "dayflag" extra, with Sunday at index 0 through Saturday at 6,
 * and shows a check icon for each entry equal to 1. Tapping a day label toggles its icon. The
 * icons' visibility is the only selection state until the save item writes it back into the same
 * array and returns it under "dayflag" with RESULT_OK. Going up closes the screen without a
 * result.
 */
package com.selvavia.jiajiaapp.aty;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.selvavia.jiajiaapp.china.R;

public class WeekSelectAty extends BaseActivity implements View.OnClickListener {

    private ImageView sunIcon;
    private ImageView monIcon;
    private ImageView tueIcon;
    private ImageView wedIcon;
    private ImageView thuIcon;
    private ImageView friIcon;
    private ImageView satIcon;
    private TextView sunText;
    private TextView monText;
    private TextView tueText;
    private TextView wedText;
    private TextView thuText;
    private TextView friText;
    private TextView satText;

    /**
     * This is the array received from the intent; collectDayFlags overwrites it in place, so the
     * returned extra is this same array.
     */
    private int[] dayFlags;

    @Override
    public void onClick(View view) {
        // Each label toggles only its own icon, and visibility is the stored state, so a second
        // tap on the same day undoes the first.
        switch (view.getId()){
            case  R.id.tvSun:
                sunIcon.setVisibility(sunIcon.getVisibility() == View.VISIBLE ? View.INVISIBLE: View.VISIBLE);

                break;

            case  R.id.tvMon:
                monIcon.setVisibility(monIcon.getVisibility() == View.VISIBLE ? View.INVISIBLE: View.VISIBLE);
                break;

            case  R.id.tvTue:
                tueIcon.setVisibility(tueIcon.getVisibility() == View.VISIBLE ? View.INVISIBLE: View.VISIBLE);
                break;

            case  R.id.tvWed:
                wedIcon.setVisibility(wedIcon.getVisibility() == View.VISIBLE ? View.INVISIBLE: View.VISIBLE);
                break;

            case  R.id.tvThu:
                thuIcon.setVisibility(thuIcon.getVisibility() == View.VISIBLE ? View.INVISIBLE: View.VISIBLE);
                break;

            case  R.id.tvFri:
                friIcon.setVisibility(friIcon.getVisibility() == View.VISIBLE ? View.INVISIBLE: View.VISIBLE);
                break;

            case  R.id.tvSat:
                satIcon.setVisibility(satIcon.getVisibility() == View.VISIBLE ? View.INVISIBLE: View.VISIBLE);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_week_select_aty);
        Toolbar toolbar = findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.string_select_week_title);

        dayFlags = getIntent().getIntArrayExtra("dayflag");
        // A missing array, or one whose length is not 7, closes the screen before any view is
        // looked up, since applyDayFlags indexes 0 through 6.
        if(dayFlags == null || dayFlags.length != 7) {
            finish();
            return;
        }

        sunText = this.findViewById(R.id.tvSun);
        monText = this.findViewById(R.id.tvMon);
        tueText = this.findViewById(R.id.tvTue);
        wedText = this.findViewById(R.id.tvWed);
        thuText = this.findViewById(R.id.tvThu);
        friText = this.findViewById(R.id.tvFri);
        satText = this.findViewById(R.id.tvSat);

        sunIcon = findViewById(R.id.ivSun);
        monIcon = findViewById(R.id.ivMon);
        tueIcon = findViewById(R.id.ivTue);
        wedIcon = findViewById(R.id.ivWed);
        thuIcon = findViewById(R.id.ivThu);
        friIcon = findViewById(R.id.ivFri);
        satIcon = findViewById(R.id.ivSat);

        // Only the text labels take clicks; the icons are indicators that collectDayFlags reads
        // back.
        sunText.setOnClickListener(this);
        monText.setOnClickListener(this);
        tueText.setOnClickListener(this);
        wedText.setOnClickListener(this);
        thuText.setOnClickListener(this);
        friText.setOnClickListener(this);
        satText.setOnClickListener(this);

        applyDayFlags(dayFlags);

    }

    private void applyDayFlags(int[] flags) {
        // Only a value of exactly 1 counts as selected, so 0, 2 or -1 all show unchecked and come
        // back as 0 on save. INVISIBLE rather than GONE keeps each icon's space, so the rows do
        // not shift.
        sunIcon.setVisibility(flags[0] == 1 ? View.VISIBLE : View.INVISIBLE);
        monIcon.setVisibility(flags[1] == 1 ? View.VISIBLE : View.INVISIBLE);
        tueIcon.setVisibility(flags[2] == 1 ? View.VISIBLE : View.INVISIBLE);
        wedIcon.setVisibility(flags[3] == 1 ? View.VISIBLE : View.INVISIBLE);
        thuIcon.setVisibility(flags[4] == 1 ? View.VISIBLE : View.INVISIBLE);
        friIcon.setVisibility(flags[5] == 1 ? View.VISIBLE : View.INVISIBLE);
        satIcon.setVisibility(flags[6] == 1 ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The save item is always shown in the action bar; it reads the current icon states and
        // finishes with them as the result.
        menu.add("保存").setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                Intent data = new Intent();
                data.putExtra("dayflag", collectDayFlags());
                setResult(Activity.RESULT_OK, data);
                finish();
                return false;
            }
        }).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return super.onCreateOptionsMenu(menu);
    }

    private int[] collectDayFlags() {

        // Example: starting from {0,1,1,1,1,1,0}, tapping Sunday makes sunIcon visible, so this
        // returns {1,1,1,1,1,1,0}.
        dayFlags[0] = sunIcon.getVisibility() == View.VISIBLE ? 1 : 0;
        dayFlags[1] = monIcon.getVisibility() == View.VISIBLE ? 1 : 0;
        dayFlags[2] = tueIcon.getVisibility() == View.VISIBLE ? 1 : 0;
        dayFlags[3] = wedIcon.getVisibility() == View.VISIBLE ? 1 : 0;
        dayFlags[4] = thuIcon.getVisibility() == View.VISIBLE ? 1 : 0;
        dayFlags[5] = friIcon.getVisibility() == View.VISIBLE ? 1 : 0;
        dayFlags[6] = satIcon.getVisibility() == View.VISIBLE ? 1 : 0;

        return dayFlags;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up navigation finishes without setResult, so the caller receives RESULT_CANCELED and no
        // dayflag extra.
        if (item.getItemId() == android.R.id.home){
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
