/*
 * Registration screen that collects a region, a user name and a password, checks them locally and
 * calls Http.register. The region code is read from preferences on start. It is updated through
 * RegionSelectAty, opened either from the region row or from the missing-region dialog, both with
 * request code 1. onActivityResult stores the choice in the regionCode field and in preferences so
 * later starts preselect it. The account sent to the server is the region code followed by the
 * user name, and a result of "0" closes the screen.
 */
package com.selvavia.jiajiaapp.aty;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.selvavia.jiajiaapp.china.R;
import com.selvavia.jiajiaapp.dialog.DateUtil;
import com.selvavia.jiajiaapp.dialog.ErrorMessages;
import com.selvavia.jiajiaapp.dialog.PrefsManager;
import com.selvavia.jiajiaapp.widget.LoadingDialog;
import com.selvavia.jiajiasdk.server.jiajia.callback.JiaJiaCallback;
import com.selvavia.jiajiasdk.server.jiajia.entity.EmptyEntity;
import com.selvavia.jiajiasdk.server.jiajia.net.Http;

public class RegisterAty extends BaseActivity implements View.OnClickListener {
    private RelativeLayout regionContainer;
    private TextView regionText;
    private EditText userNameEdit;
    private EditText passwordEdit;
    private EditText emailEdit;
    private TextView serviceText;
    private Button registerButton;

    /**
     * Starts empty so registration is refused until a region is loaded from preferences or chosen.
     */
    private String regionCode = "";
    private LoadingDialog loadingDialog;


    /**
     * Checks run in a fixed order and stop at the first failure: network, region, user name, then
     * password length, so each tap shows at most one message.
     */
    private void submitRegistration() {
        if (!DateUtil.isNetworkAvailable(this)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.string_tip);
            builder.setMessage(R.string.string_network_error);
            builder.setPositiveButton(R.string.string_confirm, null);
            builder.create().show();
            return;
        }

        String userName = userNameEdit.getText().toString();
        String password = passwordEdit.getText().toString();
        String email = emailEdit.getText().toString();
        String regionCode = this.regionCode;

        if (TextUtils.isEmpty(regionCode)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.string_tip);
            builder.setMessage(R.string.string_region_not_null);
            // Opens the picker with request code 1, the code onActivityResult handles, so the
            // choice is applied exactly as a tap on the region row would apply it.
            builder.setPositiveButton(getString(R.string.string_select_region), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    startActivityForResult(new Intent(RegisterAty.this, RegionSelectAty.class), 1);
                }
            });
            builder.create().show();
            return;
        }
        if (TextUtils.isEmpty(userName)) {
            Toast.makeText(this, R.string.string_err_number, Toast.LENGTH_SHORT).show();
            return;
        }

        // Password must be 6 to 16 characters inclusive: 5 is too short, 6 and 16 pass, 17 is too
        // long.
        if (TextUtils.isEmpty(password) || password.length() < 6) {
            Toast.makeText(this, R.string.string_password_too_short_tip, Toast.LENGTH_SHORT).show();
            return;
        }
        if (password.length() > 16) {
            Toast.makeText(this, R.string.string_password_too_long_tip, Toast.LENGTH_SHORT).show();
            return;
        }

        // The result is not used; an invalid e-mail does not block registration
        DateUtil.checkEmail(email);

        loadingDialog.show();
        // The account is region code plus user name; region "12" and user name "3456" give
        // "123456". The region code is also sent on its own. The e-mail field is hidden in
        // onCreate, but its text is still passed.
        Http.register(regionCode + userName, regionCode, password, email, new JiaJiaCallback<EmptyEntity>() {
            @Override
            public void onSuccess(EmptyEntity result) {
                // Dismissed before the null check so a null result does not leave the dialog
                // showing.
                if (loadingDialog != null)
                    loadingDialog.dismiss();

                if (result == null)
                    return;


                // "0" means registered, and the screen closes back to whatever started it. Any
                // other result has its reason turned into a localized message.
                if (TextUtils.equals(result.getResult(), "0")) {
                    Toast.makeText(RegisterAty.this, R.string.string_register_success, Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    String msg = ErrorMessages.getErrorMessage(RegisterAty.this, result.getReason());
                    Toast.makeText(RegisterAty.this, msg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Throwable e) {
                e.printStackTrace();
                if (loadingDialog != null)
                    loadingDialog.dismiss();
                Toast.makeText(RegisterAty.this, R.string.string_network_error, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a confirmed pick is applied; backing out of the picker keeps the previous region.
        if (requestCode == 1 && resultCode == RESULT_OK && data != null) {
            String region = data.getStringExtra("name");
            String code = data.getStringExtra("code");
            regionText.setText(region + " " + code);

            String preNum = userNameEdit.getText().toString();
            if (preNum.length() > regionCode.length() && preNum.startsWith(regionCode)) {
                preNum = preNum.substring(regionCode.length());
            }

            regionCode = code;
            // Persisting code and name lets onCreate preselect this region next time.
            PrefsManager.getInstance(this).putString("__region_code", regionCode);
            PrefsManager.getInstance(this).putString("__region_name", region);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == registerButton) {
            submitRegistration();
        } else if (v == regionContainer) {
            startActivityForResult(new Intent(this, RegionSelectAty.class), 1);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_aty);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.string_register_title);

        userNameEdit = findViewById(R.id.etUserName);
        passwordEdit = findViewById(R.id.etPassword);
        emailEdit = findViewById(R.id.etEmail);
        regionContainer = findViewById(R.id.rlRegionContainer);
        registerButton = findViewById(R.id.btnRegister);
        regionText = findViewById(R.id.tvRegion);
        serviceText = findViewById(R.id.tvService);

        registerButton.setOnClickListener(this);
        regionContainer.setOnClickListener(this);

        serviceText.setText(R.string.string_register_terms_tip);
        SpannableString sText = new SpannableString(getString(R.string.string_terms));
        // The whole terms string is one clickable span that opens TermsOfServiceAty, appended
        // after the plain tip text.
        sText.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                Intent intent = new Intent(RegisterAty.this, TermsOfServiceAty.class);
                startActivity(intent);
            }
        }, 0, sText.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        serviceText.append(sText);
        // Without a LinkMovementMethod the TextView would not pass taps to the ClickableSpan.
        serviceText.setMovementMethod(new LinkMovementMethod());

        emailEdit.setVisibility(View.GONE);
        loadingDialog = new LoadingDialog(this);

        // The label is filled only when the stored or default code resolves to a name in the
        // region array. Otherwise the row keeps its layout text while regionCode still holds the
        // code and passes the region check.
        regionCode = PrefsManager.getInstance(this).getString("__region_code", defaultRegionCode);
        String regionName = RegionSelectAty.getRegionName(this, regionCode);
        if (!TextUtils.isEmpty(regionCode) && !TextUtils.isEmpty(regionName)) {
            regionText.setText(regionName + " " + regionCode);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }


}
