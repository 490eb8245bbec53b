/*
 * Collects the details needed to bind a device to the account and sends them to the server through
 * Http.bind. The IMEI, device type, relation name and default image arrive as intent extras, and
 * the screen closes at once if any of them is empty. The region code starts from the
 * "__region_code" preference that LoginAty writes, and RegionSelectAty can replace it. bindDevice
 * validates the fields in a fixed order and can stop to open the region picker (request 1) or
 * ZoneAty (request 2); onActivityResult stores what those screens return. After a successful bind,
 * a delayed dialog ends the screen with RESULT_OK, passing the IMEI back when the user confirms.
 */
package com.selvavia.jiajiaapp.aty;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.selvavia.jiajiaapp.china.R;
import com.selvavia.jiajiaapp.dialog.ErrorMessages;
import com.selvavia.jiajiaapp.dialog.PrefsManager;
import com.selvavia.jiajiaapp.event.TypedBundle;
import com.selvavia.jiajiaapp.widget.LoadingDialog;
import com.selvavia.jiajiaapp.widget.MessageDialog;
import com.selvavia.jiajiasdk.server.jiajia.callback.JiaJiaCallback;
import com.selvavia.jiajiasdk.server.jiajia.entity.EmptyEntity;
import com.selvavia.jiajiasdk.server.jiajia.net.Http;

import org.greenrobot.eventbus.EventBus;

public class InputDeviceInfoAty extends BaseActivity implements View.OnClickListener {

    private RelativeLayout regionContainer;
    private TextView regionText;
    private RelativeLayout zoneContainer;
    private TextView zoneText;
    private EditText deviceNumberInput;
    private EditText deviceNameInput;
    private EditText shortNumberInput;
    private EditText relationInput;
    private Button confirmButton;

    /**
     * Filled from intent extras in onCreate; relationName is overwritten with the edited field
     * each time bindDevice runs.
     */
    private String imei;
    private String deviceType;
    private String relationName;
    private String defaultImg;
    /**
     * Starts empty and is then loaded from preferences or set by the region picker; bindDevice
     * prepends it to the device number and also sends it on its own.
     */
    private String regionCode = "";

    private LoadingDialog loadingDialog;
    private TextView deviceNameTip;

    /**
     * Runs the delayed post-bind dialog; onDestroy clears its queue.
     */
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_input_device_info_aty);

        Toolbar toolbar = findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.string_input_info_titile);
        regionContainer = findViewById(R.id.rlRegionContainer);
        regionText = findViewById(R.id.tvRegion);
        zoneContainer = findViewById(R.id.rlZoneContainer);
        zoneText = findViewById(R.id.tvZone);
        deviceNameTip = findViewById(R.id.tvDeviceNameTip);
        deviceNumberInput = findViewById(R.id.etDeviceNumber);
        deviceNameInput = findViewById(R.id.etDeviceName);
        shortNumberInput = findViewById(R.id.etShortNumber);
        confirmButton = findViewById(R.id.btnConfirm);
        relationInput = findViewById(R.id.etPhone);

        confirmButton.setOnClickListener(this);
        regionContainer.setOnClickListener(this);
        // parseGmtOffset reads this label back, so any text placed here must keep the "GMT" prefix
        // followed by a signed "HH:MM" offset.
        zoneText.setText("GMT+08:00");

        // With the zone row hidden, the offset normally comes from the preset label; ZoneAty opens
        // only when bindDevice cannot parse it.
        zoneContainer.setVisibility(View.GONE);

        imei = getIntent().getStringExtra("imei");
        deviceType = getIntent().getStringExtra("dtype");
        relationName = getIntent().getStringExtra("name");
        defaultImg = getIntent().getStringExtra("defaultimg");

        // All four extras are required. Returning early leaves loadingDialog null, which is why
        // the network callbacks null-check it.
        if (TextUtils.isEmpty(imei) || TextUtils.isEmpty(deviceType) || TextUtils.isEmpty(relationName)
                || TextUtils.isEmpty(defaultImg)) {
            finish();
            return;
        }
        relationInput.setText(relationName);

        loadingDialog = new LoadingDialog(this);

        // defaultRegionCode is used when no region has been saved yet.
        regionCode = PrefsManager.getInstance(this).getString("__region_code", defaultRegionCode);
        String regionName = RegionSelectAty.getRegionName(this, regionCode);
        // The label is filled only when the code is non-empty and the name lookup also succeeds;
        // otherwise it keeps its layout text.
        if (!TextUtils.isEmpty(regionCode) && !TextUtils.isEmpty(regionName))
            regionText.setText(regionName + " " + regionCode);

        // For these device type values the name tip and hint switch to the watch strings; other
        // types keep the layout defaults.
        if (TextUtils.equals(deviceType, "210") || TextUtils.equals(deviceType, "213")
                || TextUtils.equals(deviceType, "211") || TextUtils.equals(deviceType, "4")) {
            deviceNameTip.setText(R.string.string_watch_name_tip);
            deviceNameInput.setHint(R.string.string_watch_name_hint);
        }
    }

    /**
     * Checks the relation name, then the device name, then the region, then the time zone. Each
     * failure shows a message or opens a picker and returns before any network call. Only when
     * every check passes does the loading dialog show and the bind request go out.
     */
    private void bindDevice() {
        String deviceName = deviceNameInput.getText().toString();
        String deviceNumber = deviceNumberInput.getText().toString();
        String regionCode = this.regionCode;
        // The edited field replaces the intent value, so the server receives whatever the user
        // typed rather than the name passed in.
        this.relationName = relationInput.getText().toString();

        if (TextUtils.isEmpty(this.relationName)) {
            Toast.makeText(this, R.string.string_oname_not_null, Toast.LENGTH_SHORT).show();
            return;
        }

        if (TextUtils.isEmpty(deviceName)) {
            Toast.makeText(this, R.string.string_name_not_null, Toast.LENGTH_SHORT).show();
            return;
        }


        // The dialog's button opens the region picker with request code 1; binding does not resume
        // on its own, so the user must tap confirm again after choosing.
        if (TextUtils.isEmpty(regionCode)) {
            AlertDialog.Builder dialog = new AlertDialog.Builder(this);
            dialog.setTitle(R.string.string_tip);
            dialog.setMessage(R.string.string_region_not_null);
            dialog.setPositiveButton(getString(R.string.string_select_region), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    startActivityForResult(new Intent(InputDeviceInfoAty.this, RegionSelectAty.class), 1);
                }
            });
            dialog.create().show();
            return;
        }

        float gmt = parseGmtOffset();
        // Float.MAX_VALUE is parseGmtOffset's failure marker, so an unreadable zone label sends
        // the user to ZoneAty (request 2) instead of binding.
        if (gmt == Float.MAX_VALUE) {
            startActivityForResult(new Intent(this, ZoneAty.class), 2);
            return;
        }

        loadingDialog.show();

        // Plain concatenation: a region code of "+1" and a typed number "5550100" give
        // "+15550100".
        final String registNumber = regionCode + deviceNumber;


        // The offset is sent as text by string concatenation, so 8.0f becomes "8.0" and -3.5f
        // becomes "-3.5".
        Http.bind(imei, deviceType, registNumber, deviceName, "" + gmt, regionCode, this.relationName, defaultImg,
                new JiaJiaCallback<EmptyEntity>() {
                    @Override
                    public void onSuccess(EmptyEntity result) {
                        if (loadingDialog != null)
                            loadingDialog.dismiss();
                        // A result of "0" is treated as success; any other result maps
                        // result.getReason() through ErrorMessages and leaves the screen open so
                        // the user can retry.
                        if (TextUtils.equals(result.getResult(), "0")) {
                            EventBus.getDefault().post(new TypedBundle(4));
                            Toast.makeText(InputDeviceInfoAty.this, R.string.string_bind_success, Toast.LENGTH_SHORT).show();
                            // The success toast shows first, and the follow-up dialog appears 3000
                            // ms later; onDestroy removes this callback if the screen closes
                            // before then.
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    MessageDialog messageDialog = new MessageDialog(InputDeviceInfoAty.this);
                                    messageDialog.setTitleText(getString(R.string.string_add_number));
                                    messageDialog.setContentText(getString(R.string.string_add_number_tip));
                                    messageDialog.setCancelButton(getString(R.string.string_cancel), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // Cancel returns RESULT_OK with no intent, so the
                                            // caller receives null data.
                                            InputDeviceInfoAty.this.setResult(RESULT_OK);
                                            finish();
                                        }
                                    });
                                    messageDialog.setConfirmButton(getString(R.string.string_confirm), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // Confirm returns RESULT_OK with the IMEI, which
                                            // InputImeiAty passes on to its own caller.
                                            Intent intent = new Intent();
                                            intent.putExtra("imei", imei);
                                            setResult(RESULT_OK, intent);
                                            finish();
                                        }
                                    });
                                    messageDialog.show();
                                }
                            }, 3000);
                        } else
                            Toast.makeText(InputDeviceInfoAty.this, "" + ErrorMessages.getErrorMessage(InputDeviceInfoAty.this, result.getReason()), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        e.printStackTrace();
                        if (loadingDialog != null)
                            loadingDialog.dismiss();
                        Toast.makeText(InputDeviceInfoAty.this, R.string.string_network_error, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == RESULT_OK && data != null) {
            String regionName = data.getStringExtra("name");
            String regionCode = data.getStringExtra("code");
            regionText.setText(regionName + " " + regionCode);

            String number = deviceNumberInput.getText().toString();
            if (number.length() >= this.regionCode.length() && number.startsWith(this.regionCode)) {
                String realNumber = number.substring(this.regionCode.length());
            }
            // From here on, bindDevice prepends the newly chosen code instead of the one loaded
            // from preferences.
            this.regionCode = regionCode;
        } else if (requestCode == 2 && resultCode == RESULT_OK && data != null) {
            String content = data.getStringExtra("result");
            // The next confirm parses this new label through parseGmtOffset.
            zoneText.setText(content);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == confirmButton) {
            bindDevice();
        } else if (v == regionContainer) {
            startActivityForResult(new Intent(this, RegionSelectAty.class), 1);
        } else if (v == zoneContainer) {
            startActivityForResult(new Intent(this, ZoneAty.class), 2);
        }
    }

    /**
     * Converts the zone label into fractional hours. Example: "GMT+08:00" becomes "+08:00", which
     * splits into "+08" and "00", giving 8 + 0/60 = 8.0. Any exception, such as a label with no
     * ":" leaving split[1] absent, is caught and yields Float.MAX_VALUE.
     */
    private float parseGmtOffset() {

        String zone = zoneText.getText().toString();

        try {
            // Drops the first three characters, the "GMT" prefix, keeping the signed offset.
            zone = zone.substring(3, zone.length());
            String[] split = zone.split(":");
            int hour = 0;
            if (split[0].contains("+")) {
                split[0] = split[0].replace("+", "");
                hour = Integer.parseInt(split[0]);
            } else if (split[0].contains("-")) {
                split[0] = split[0].replace("-", "");
                hour = Integer.parseInt(split[0]) * -1;
            }
            int min = Integer.parseInt(split[1]);
            float minuteFraction = min / (float) 60;

            // For negative hours the minute fraction is subtracted, so "-03:30" gives -3 - 0.5 =
            // -3.5 rather than -2.5.
            if (hour < 0) {
                return hour - minuteFraction;
            }
            return hour + minuteFraction;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return Float.MAX_VALUE;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Drops the pending post-bind dialog so it cannot run against a destroyed activity.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // The toolbar up arrow closes the screen; the super call still runs for every item.
        if (itemId == android.R.id.home)
            finish();
        return super.onOptionsItemSelected(item);
    }
}
