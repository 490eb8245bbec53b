/*
 * Picks the relation avatar and display name for a device named by the imei and dtype extras, and
 * returns them to the caller. The grid shows every HeaderBean from getAllHeader in three columns.
 * A tap on most headers returns that header's own localized name at once. For flags "5" and "6" it
 * first asks the user to type a name. Either way the result carries imei, dtype, defaultimg (the
 * header flag) and name with RESULT_OK.
 */
package com.selvavia.jiajiaapp.aty;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selvavia.jiajiaapp.adapter.HeaderAdapter;
import com.selvavia.jiajiaapp.bean.HeaderBean;
import com.selvavia.jiajiaapp.china.R;
import com.selvavia.jiajiaapp.push.MoreItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class SelectDefaultImgAty extends AppCompatActivity implements MoreItemClickListener {
    private RecyclerView recyclerView;
    private HeaderAdapter adapter;

    private String imei;
    private String deviceType;
    /**
     * Handed to the adapter in onCreate and filled afterwards; onItemClick indexes it by adapter
     * position.
     */
    private List<HeaderBean> headers = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_default_img_aty);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.string_relation_title);

        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        adapter = new HeaderAdapter(headers);
        recyclerView.setAdapter(adapter);
        adapter.setClickListener(this);

        imei = getIntent().getStringExtra("imei");
        deviceType = getIntent().getStringExtra("dtype");

        // Both extras are needed because they are echoed back in the result. If either is missing
        // or empty, the screen closes without setting one.
        if (!TextUtils.isEmpty(imei) && !TextUtils.isEmpty(deviceType)) {
            headers.clear();
            headers.addAll(HeaderBean.getAllHeader());
            return;
        }

        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onItemClick(View v, final int position) {
        // position maps straight into headers, the same list the adapter shows.
        final HeaderBean header = headers.get(position);
        if (TextUtils.equals(header.getFlag(), "5") || TextUtils.equals(header.getFlag(), "6")) {
            // Custom relation: ask the user for a display name
            final View dialogView = LayoutInflater.from(this).inflate(R.layout.layout_costomize_name, null);
            ImageView headerImg = dialogView.findViewById(R.id.ivHeader);
            // The dialog shows the tapped header's image above the name field.
            headerImg.setImageResource(header.getHeaderResid());

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setView(dialogView);
            builder.setPositiveButton(R.string.string_confirm, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    TextView name = dialogView.findViewById(R.id.etName);
                    // The typed name is returned as entered, even when empty.
                    String displayName = name.getText().toString();

                    Intent data = new Intent(SelectDefaultImgAty.this, InputDeviceInfoAty.class);
                    data.putExtra("imei", imei);
                    data.putExtra("dtype", deviceType);
                    data.putExtra("defaultimg", "" + header.getFlag());
                    data.putExtra("name", displayName);
                    setResult(RESULT_OK, data);
                    finish();
                }
            });
            // Cancel only closes the dialog, leaving the grid open with no result set.
            builder.setNegativeButton(R.string.string_cancel, null);
            builder.create().show();
        } else {
            // Fixed relations return their name resource resolved in the current locale.
            String headerName = getString(header.getNameResid());
            Intent data = new Intent();
            data.putExtra("imei", imei);
            data.putExtra("dtype", deviceType);
            data.putExtra("defaultimg", "" + header.getFlag());
            data.putExtra("name", headerName);
            setResult(RESULT_OK, data);
            finish();
        }
    }

}
