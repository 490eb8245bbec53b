/*
 * QR scanning screen that turns a scanned code into a device IMEI and hands it to InputImeiAty.
 * The scanner view follows the lifecycle: camera on in onStart, recognition on in onResume, and
 * both off again in onPause and onStop. Scan results reach onScanQRCodeSuccess only after this
 * activity is set as the delegate. That happens at once when camera permission is already held,
 * and otherwise from the permission result. Whatever InputImeiAty returns with RESULT_OK, from a
 * scan or from manual entry, becomes this screen's result.
 */
package com.selvavia.jiajiaapp.aty;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import cn.bingoogolapple.qrcode.core.QRCodeView;

import com.selvavia.jiajiaapp.china.R;
import com.selvavia.jiajiaapp.dialog.DialogFactory;
import com.selvavia.jiajiaapp.widget.MessageDialog;

import java.net.URL;

/**
 * 扫一扫
 */
public class ScanAty extends AppCompatActivity implements QRCodeView.Delegate, View.OnClickListener {
    private QRCodeView zxingView;
    private Toolbar toolbar;

    private TextView helpTextView;
    private TextView myQrTextView;
    private TextView inputTextView;

    private AlertDialog dialog;
    private AsyncTask<Void, Void, String> task;


    /**
     * A 200 ms vibration as feedback that a code was read.
     */
    private void vibrate() {
        Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        vibrator.vibrate(200L);
    }


    @Override
    public void onScanQRCodeSuccess(String result) {
        // A plain run of 14 or 15 digits is taken as the IMEI itself and goes straight to
        // InputImeiAty. A 16-digit string, or one containing a letter, falls through to URL
        // parsing.
        if (TextUtils.isDigitsOnly(result) && (result.length() == 14 || result.length() == 15)) {
            Intent intent = new Intent(this, InputImeiAty.class);
            intent.putExtra("imei", result);
            startActivityForResult(intent, 1);
        } else {
            try {
                // A string that is not a URL makes this constructor throw, and the catch turns
                // that into the invalid-QR toast.
                URL url = new URL(result);
                String query = url.getQuery();
                // Only the four listed hosts, each followed by "/?", are accepted; any other URL
                // is reported as an invalid QR.
                if (result.contains("http://device.watchmaker.example/?") || result.contains("http://hkdevice.watchmaker.example/?")
                        || result.contains("http://4g.watchmaker.example/?") || result.contains("http://he.watchmaker.example/?")) {
                    String[] queryArr = query.split("&");
                    if (queryArr != null) {
                        String oem = null;
                        String imei = null;
                        // Walks every parameter in the query, skipping those without "="; only oem
                        // and imei are read, and a later duplicate key overwrites an earlier one.
                        for (String param : queryArr) {
                            if (param.contains("=")) {
                                // "imei=123" splits into ["imei", "123"]. "imei=" splits into just
                                // ["imei"], so keyValue[1] throws and the catch shows the
                                // invalid-QR toast.
                                String[] keyValue = param.split("=");
                                if (TextUtils.equals(keyValue[0], "oem")) {
                                    oem = keyValue[1];
                                } else if (TextUtils.equals(keyValue[0], "imei")) {
                                    imei = keyValue[1];
                                }
                            }
                        }

                        // An accepted URL without an imei parameter starts nothing and shows no
                        // toast.
                        if (!TextUtils.isEmpty(imei)) {
                            Intent intent = new Intent(this, InputImeiAty.class);
                            intent.putExtra("imei", imei);
                            startActivityForResult(intent, 1);
                        }
                    }
                } else {
                    Toast.makeText(this, R.string.string_invalid_qr, Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(this, R.string.string_invalid_qr, Toast.LENGTH_SHORT).show();
            }
        }

        // Runs after every result, valid or not; startSpot then turns recognition on for the next
        // code.
        vibrate();
        zxingView.startSpot();// 开始进行识别
    }

    @Override
    public void onScanQRCodeOpenCameraError() {
        MessageDialog dialog = new MessageDialog(this);
        dialog.setTitleText("失败提示");
        dialog.setContentText("打开照相机失败，请查看是否给予了权限。");
        dialog.setConfirmButton("确定", null);
        dialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 covers both the scan path and the manual-input path. A successful
        // InputImeiAty result is forwarded unchanged and closes the scanner, while a cancel leaves
        // it open.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            setResult(RESULT_OK, data);
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        // Only the manual-input view launches anything here, and it opens InputImeiAty with no
        // imei extra.
        if (v.getId() == R.id.tv_input) {
            Intent intent = new Intent(this, InputImeiAty.class);
            startActivityForResult(intent, 1);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_aty);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.string_scan_title));

        zxingView = findViewById(R.id.zxingview);

        // The runtime check exists only from Android M; below that the delegate is set at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int ret = checkSelfPermission(Manifest.permission.CAMERA);
            if (ret != PackageManager.PERMISSION_GRANTED) {
                //申请权限
                String[] perms = {Manifest.permission.CAMERA, Manifest.permission.VIBRATE};
                // Request code 1 is the one matched in onRequestPermissionsResult.
                requestPermissions(perms, 1);
            } else {
                zxingView.setDelegate(this);
            }
        } else {
            zxingView.setDelegate(this);
        }

        helpTextView = findViewById(R.id.tv_help);
        myQrTextView = findViewById(R.id.tv_my_qr);
        inputTextView = findViewById(R.id.tv_input);

        helpTextView.setOnClickListener(this);
        myQrTextView.setOnClickListener(this);
        inputTextView.setOnClickListener(this);

        dialog = DialogFactory.createWaitingDialog(this);
    }

    @Override
    protected void onDestroy() {
        // Releases the scanner view before teardown; a task, if one was set, is cancelled with
        // interruption and cleared.
        zxingView.onDestroy();
        if (task != null) {
            try {
                task.cancel(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
            task = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        zxingView.stopSpot();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1:
                // Checks each requested permission: a denied camera grant shows a dialog saying
                // the camera is needed, and any other entry sets this activity as the delegate.
                for (int i = 0; i < permissions.length; i++) {
                    if (TextUtils.equals(permissions[i], Manifest.permission.CAMERA) && grantResults[i] == PackageManager.PERMISSION_DENIED) {
                        MessageDialog dialog = new MessageDialog(this);
                        dialog.setTitleText(getString(R.string.string_tip));
                        dialog.setContentText(getString(R.string.string_camera_permission_deny_tip));
                        dialog.setConfirmButton(getString(R.string.string_confirm), null);
                        dialog.show();
                    } else {
                        zxingView.setDelegate(ScanAty.this);
                    }
                }
                break;
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        zxingView.startSpot();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The camera opens here and closes in onStop, while recognition is switched on and off in
        // onResume and onPause within that span.
        zxingView.startCamera();
        zxingView.showScanRect();
    }

    @Override
    protected void onStop() {
        zxingView.stopCamera();
        super.onStop();
    }


}
