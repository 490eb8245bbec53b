/*
 * Signs the user in with a phone number built from the selected region code plus the typed number.
 * The region code comes from the "__region_code" preference and can be changed through
 * RegionSelectAty (request 1), which saves both code and name back to preferences for this and
 * other screens. A successful login stores the full phone, the region code and the password, then
 * opens MainAty. On the next launch onCreate reads these values back to refill the form and log in
 * automatically. When the intent carries a bundle whose "data" starts with "deviceLogin", a
 * kick-off notice is shown instead of logging in automatically.
 */
package com.selvavia.jiajiaapp.aty;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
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
import com.selvavia.jiajiaapp.dialog.LocaleUtil;
import com.selvavia.jiajiaapp.dialog.PrefsManager;
import com.selvavia.jiajiaapp.widget.LoadingDialog;
import com.selvavia.jiajiaapp.widget.MessageDialog;
import com.selvavia.jiajiasdk.server.jiajia.callback.JiaJiaCallback;
import com.selvavia.jiajiasdk.server.jiajia.entity.EmptyEntity;
import com.selvavia.jiajiasdk.server.jiajia.net.Http;

public class LoginAty extends BaseActivity implements View.OnClickListener {

    private EditText userNameInput;
    private EditText passwordInput;
    private RelativeLayout regionContainer;
    private Button loginButton;

    private TextView regionText;
    private TextView forgetPwdText;
    private TextView registerText;

    private LoadingDialog loadingDialog;

    /**
     * Starts empty and is then loaded in onCreate; login prepends it to the typed number.
     */
    private String regionCode = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_aty);

        Toolbar toolbar = findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.string_login_title);

        userNameInput = findViewById(R.id.etUserName);
        passwordInput = findViewById(R.id.etPassword);
        regionContainer = findViewById(R.id.rlRegionContainer);
        loginButton = findViewById(R.id.btnLogin);
        regionText = findViewById(R.id.tvRegion);
        forgetPwdText = findViewById(R.id.tvForgetPwd);
        registerText = findViewById(R.id.tvRegister);

        loginButton.setOnClickListener(this);
        forgetPwdText.setOnClickListener(this);
        registerText.setOnClickListener(this);
        regionContainer.setOnClickListener(this);

        loadingDialog = new LoadingDialog(this);

        regionCode = PrefsManager.getInstance(this).getString("__region_code", defaultRegionCode);
        String regionName = RegionSelectAty.getRegionName(this, regionCode);
        String lastLogin = PrefsManager.getInstance(this).getString("__userphone", "");
        String lastPassword = PrefsManager.getInstance(this).getString("__password", "");
        String lastRegionCode = PrefsManager.getInstance(this).getString("__cc", "");
        // Unlike InputDeviceInfoAty, the label is always set, even when the name lookup is empty.
        regionText.setText(regionName + " " + regionCode);

        // The saved phone already includes the region code, so the code's length is cut off to
        // show only the local part: "+15550100" with code "+1" shows "5550100".
        if (!TextUtils.isEmpty(lastRegionCode)) {
            userNameInput.setText(lastLogin.substring(lastRegionCode.length()));
            passwordInput.setText(lastPassword);
        }

        if (!TextUtils.isEmpty(lastLogin) && !TextUtils.isEmpty(lastPassword)
                && !TextUtils.isEmpty(lastRegionCode) && getIntent().getBundleExtra("bundle") == null)
            login(); // not after a kick-off, whose notice below must stay on screen


        // The kick-off bundle is read a second time here to decide whether to show the notice.
        Bundle bundle = getIntent().getBundleExtra("bundle");
        if (bundle != null) {
            String msg = bundle.getString("data", "");
            // Only messages starting with "deviceLogin" show the notice; its confirm button has no
            // listener, so it only closes the dialog.
            if (msg.startsWith("deviceLogin")) {
                MessageDialog dialog = new MessageDialog(this);
                dialog.setTitleText(getString(R.string.string_warning));
                dialog.setContentText(getString(R.string.string_kick_off_tip));
                dialog.setConfirmButton(getString(R.string.string_confirm), null);
                dialog.show();
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v == loginButton) {
            login();
        } else if (v == regionContainer) {
            startActivityForResult(new Intent(this, RegionSelectAty.class), 1);
        } else if (v == registerText) {
            startActivity(new Intent(this, RegisterAty.class));
        } else if (v == forgetPwdText) {
            startActivity(new Intent(this, ForgotPwdAty.class));
        }
    }

    /**
     * Checks that a region is selected and the number is not empty, then shows the loading dialog
     * before deciding how to send. The password is not checked locally. Every path that shows the
     * loading dialog also dismisses it, in both callbacks or in the else branch.
     */
    private void login() {
        final String number = userNameInput.getText().toString();
        final String password = passwordInput.getText().toString();
        final String regionCode = this.regionCode;

        if (TextUtils.isEmpty(regionCode)) {
            AlertDialog.Builder dialog = new AlertDialog.Builder(this);
            dialog.setTitle(R.string.string_tip);
            dialog.setMessage(R.string.string_region_not_null);
            dialog.setPositiveButton(getString(R.string.string_select_region), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    startActivityForResult(new Intent(LoginAty.this, RegionSelectAty.class), 1);
                }
            });
            dialog.create().show();
            return;
        }

        if (TextUtils.isEmpty(number)) {
            Toast.makeText(this, R.string.string_err_number, Toast.LENGTH_SHORT).show();
            return;
        }
        loadingDialog.show();
        Log.i("LoginAty", "toLogin: " + LocaleUtil.getCountryCode());

        // The region code is always prepended, so a number typed with its own leading "+" is
        // refused with a toast instead of being sent with a doubled prefix.
        if (!number.startsWith("+")) {
            final String phone = regionCode + number;
            // LocaleUtil.getCountryCode() is sent along with the credentials; the same value is
            // logged just above.
            Http.login(phone, password, LocaleUtil.getCountryCode(), new JiaJiaCallback<EmptyEntity>() {
                @Override
                public void onSuccess(EmptyEntity result) {
                    if (loadingDialog != null)
                        loadingDialog.dismiss();

                    if (TextUtils.equals(result.getResult(), "0")) {
                        // These three keys are the ones onCreate reads for refilling the form and
                        // logging in automatically; "__cc" must hold the exact prefix used to
                        // build the saved phone so that onCreate can cut it off.
                        PrefsManager.getInstance(LoginAty.this).putString("__userphone", phone);
                        PrefsManager.getInstance(LoginAty.this).putString("__cc", regionCode);
                        PrefsManager.getInstance(LoginAty.this).putString("__password", password);
                        startActivity(new Intent(LoginAty.this, MainAty.class));
                        // Finishing removes the login screen, so back from MainAty does not return
                        // here.
                        finish();
                    } else {
                        // Non-"0" results map result.getReason() to a message through
                        // ErrorMessages.
                        String errorMsg = ErrorMessages.getErrorMessage(LoginAty.this, result.getReason());

                        Toast.makeText(LoginAty.this, "" + errorMsg, Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Throwable e) {
                    e.printStackTrace();
                    if (loadingDialog != null)
                        loadingDialog.dismiss();
                }
            });
        } else {
            loadingDialog.dismiss();
            Toast.makeText(this, R.string.string_number_not_need_region_code, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A region picked here is saved to preferences as well as to the field, so
        // InputDeviceInfoAty and the next launch start from it.
        if (requestCode == 1 && resultCode == RESULT_OK && data != null) {
            String regionName = data.getStringExtra("name");
            String regionCode = data.getStringExtra("code");
            regionText.setText(regionName + " " + regionCode);

            String number = userNameInput.getText().toString();
            if (number.length() >= this.regionCode.length() && number.startsWith(this.regionCode)) {
                String realNumber = number.substring(this.regionCode.length());
            }
            this.regionCode = regionCode;
            PrefsManager.getInstance(this).putString("__region_code", regionCode);
            PrefsManager.getInstance(this).putString("__region_name", regionName);
        }
    }
}
