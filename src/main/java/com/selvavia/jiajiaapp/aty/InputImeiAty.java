/*
 * First step of adding a device: takes an IMEI, checks it with the server, and chains two screens.
 * A valid check opens SelectDefaultImgAty (request 2) with the device type and call name from the
 * server. Its returned extras are forwarded unchanged to InputDeviceInfoAty (request 1), and that
 * screen's RESULT_OK is passed back to this screen's caller before it finishes.
 */
package com.selvavia.jiajiaapp.aty;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.selvavia.jiajiaapp.china.R;
import com.selvavia.jiajiaapp.dialog.ErrorMessages;
import com.selvavia.jiajiasdk.server.jiajia.callback.JiaJiaCallback;
import com.selvavia.jiajiasdk.server.jiajia.entity.CheckImeiEntity;
import com.selvavia.jiajiasdk.server.jiajia.net.Http;

public class InputImeiAty extends BaseActivity implements View.OnClickListener {

    private EditText imeiInput;
    private Button confirmButton;

    private String imei;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_input_imei_aty);

        Toolbar toolbar = findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.string_input_imei_title);
        imeiInput = findViewById(R.id.etImei);
        confirmButton = findViewById(R.id.btnConfirm);

        confirmButton.setOnClickListener(this);

        // When launched with an IMEI extra, the field is prefilled and checked at once, so no tap
        // is needed.
        imei = getIntent().getStringExtra("imei");
        if (!TextUtils.isEmpty(imei)) {
            imeiInput.setText(imei);
            checkImei();
        }
    }

    private void checkImei() {
        // Stored trimmed, and this trimmed value is the one forwarded in the intent.
        imei = imeiInput.getText().toString().trim();
        if (TextUtils.isEmpty(imei)) {
            Toast.makeText(this, R.string.string_imei_not_null, Toast.LENGTH_SHORT).show();
            return;
        }

        // Only 14- or 15-character values reach the server; other lengths stop here with a toast.
        if (imei.length() != 14 && imei.length() != 15) {
            Toast.makeText(this, R.string.string_invalid_imei, Toast.LENGTH_SHORT).show();
            return;
        }

        Http.checkImei(imei, new JiaJiaCallback<CheckImeiEntity>() {
            @Override
            public void onSuccess(CheckImeiEntity result) {
                if (TextUtils.equals(result.getResult(), "0")) {
                    String dtype = result.getDtype();
                    String name = result.getCallname();
                    Intent intent = new Intent(InputImeiAty.this, SelectDefaultImgAty.class);
                    intent.putExtra("imei", imei);
                    intent.putExtra("dtype", dtype);
                    // "0" is sent as the starting default image choice; SelectDefaultImgAty
                    // returns the value that is actually used.
                    intent.putExtra("defaultimg", "0");
                    intent.putExtra("name", name);
                    // Request 2; its result is handled in onActivityResult, which opens the device
                    // info screen.
                    startActivityForResult(intent, 2);
                } else
                    Toast.makeText(InputImeiAty.this, "" + ErrorMessages.getErrorMessage(InputImeiAty.this, result.getReason()), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(Throwable e) {
                e.printStackTrace();
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 1 && resultCode == RESULT_OK) { // 已完成绑定
            // The data may be null when the user chose cancel in InputDeviceInfoAty's post-bind
            // dialog, or carry "imei" when they chose confirm.
            setResult(RESULT_OK, data);
            finish();
        } else if (requestCode == 2 && resultCode == RESULT_OK && data != null) {
            // Reads back the same four extras that InputDeviceInfoAty requires; if any is missing,
            // that screen closes itself immediately.
            String imei = data.getStringExtra("imei");
            String dtype = data.getStringExtra("dtype");
            String defaultimg = data.getStringExtra("defaultimg");
            String name = data.getStringExtra("name");

            Intent intent = new Intent(this, InputDeviceInfoAty.class);
            intent.putExtra("imei", imei);
            intent.putExtra("dtype", dtype);
            intent.putExtra("defaultimg", defaultimg);
            intent.putExtra("name", name);

            startActivityForResult(intent, 1);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == confirmButton) {
            checkImei();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == android.R.id.home)
            finish();
        return super.onOptionsItemSelected(item);
    }
}
