/*
 * Drives a password-reset request. onCreate binds the views and at once fetches an image captcha,
 * and the captcha id from that response is kept. On submit, that id is sent with the phone number
 * and the typed captcha code, and a successful send opens SetPwdAty for a result. The region
 * picker and SetPwdAty both come back through onActivityResult, told apart by request codes 1 and
 * 2. One waiting dialog, created in onCreate before the first load, is shown at each request and
 * dismissed in the callbacks.
 */
package com.selvavia.jiajiaapp.aty;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.selvavia.jiajiaapp.china.R;
import com.selvavia.jiajiaapp.dialog.DialogFactory;
import com.selvavia.jiajiaapp.dialog.ErrorMessages;
import com.selvavia.jiajiaapp.dialog.TextFormatUtil;
import com.selvavia.jiajiasdk.server.jiajia.callback.JiaJiaCallback;
import com.selvavia.jiajiasdk.server.jiajia.entity.EmptyEntity;
import com.selvavia.jiajiasdk.server.jiajia.entity.GetImagecaptchaEntity;
import com.selvavia.jiajiasdk.server.jiajia.net.Http;

public class FlavorForgotPwdAty extends BaseActivity implements View.OnClickListener {
  private ImageView captchaImage;
  private TextView changeCaptchaView;
  private EditText phoneEdit;
  private EditText codeEdit;
  private Button submitButton;
  /**
   * Id from the latest successful captcha response; it is null until one arrives, and sendResetSms
   * sends it as it stands.
   */
  private String captchaId;
  private TextView selectCodeView;
  private AlertDialog loadingDialog;
  private TextView countryCodeView;
  /**
   * Kept in a field rather than a local because the sendsms success callback hands it to SetPwdAty
   * after this method has returned.
   */
  private String phone;

  /**
   * Each call replaces the shown image and captchaId, so tapping the change link makes the code
   * typed for the previous image stale.
   */
  private void loadCaptcha() {
    loadingDialog.show();
    Http.getimagecaptcha(new JiaJiaCallback<GetImagecaptchaEntity>() {
      @Override
      public void onSuccess(GetImagecaptchaEntity entity) {
        // Callbacks can arrive while the screen is finishing; the dialog and views are then left
        // alone.
        if (isFinishing()) return;
        if (loadingDialog != null) loadingDialog.dismiss();
        // A result of "0" marks success; the image arrives Base64-encoded and is decoded to bytes,
        // then to a Bitmap.
        if (TextUtils.equals("0", entity.getResult())) {
          captchaId = entity.getId();
          byte[] imageBytes = Base64.decode(entity.getImage(), Base64.DEFAULT);
          Bitmap bitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
          captchaImage.setImageBitmap(bitmap);
        } else {
          // Any other result is turned into a localized message from the server's reason code.
          String message = ErrorMessages.getErrorMessage(FlavorForgotPwdAty.this, entity.getReason());
          Toast.makeText(FlavorForgotPwdAty.this, "" + message, Toast.LENGTH_SHORT).show();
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

  /**
   * Checks run in this order: phone not empty, dashes stripped, country prefix applied, then
   * captcha code not empty; the first failing check shows a toast and nothing is sent. The typed
   * code is not trimmed, unlike the phone.
   */
  private void sendResetSms() {
    phone = phoneEdit.getText().toString().trim();
    String code = codeEdit.getText().toString();
    String selectCode = countryCodeView.getText().toString();
    if (TextUtils.isEmpty(phone)) {
      Toast.makeText(this, R.string.string_phone_not_null, Toast.LENGTH_SHORT).show();
      return;
    }
    if (phone.contains("-")) { // remove "-"
      phone = phone.replace("-", "");
    }
    // A number typed with a leading "+" is sent as typed, with no country prefix and no format
    // check. The format check runs only when "86" is selected. Example: "12-34" with "1"
    // selected becomes "11234".
    if (!phone.startsWith("+")) {
      if (TextUtils.equals("86", selectCode)) {
        boolean rightPhone = TextFormatUtil.isPhoneNumber(phone);
        if (!rightPhone) {
          Toast.makeText(this, R.string.string_invalid_phone, Toast.LENGTH_SHORT).show();
          return;
        }
      }
      // The country code text is prepended with no separator, e.g. "86" and "123" give "86123".
      phone = selectCode + phone;
    }
    if (TextUtils.isEmpty(code)) {
      Toast.makeText(this, R.string.string_code_not_null, Toast.LENGTH_SHORT).show();
      return;
    }
    loadingDialog.show();
    // "resetpwd" tags the purpose of the SMS; captchaId and code let the server check the captcha
    // answer.
    Http.sendsms(phone, "resetpwd", captchaId, code, new JiaJiaCallback<EmptyEntity>() {
      @Override
      public void onSuccess(EmptyEntity entity) {
        if (isFinishing()) return;
        if (loadingDialog != null) loadingDialog.dismiss();
        // On success the stripped, prefixed number goes to SetPwdAty under "phone", and request
        // code 2 lets onActivityResult close this screen once that one reports RESULT_OK.
        if (TextUtils.equals(entity.getResult(), "0")) {
          Intent intent = new Intent(FlavorForgotPwdAty.this, SetPwdAty.class);
          intent.putExtra("phone", phone);
          startActivityForResult(intent, 2);
        } else {
          String message = ErrorMessages.getErrorMessage(FlavorForgotPwdAty.this, entity.getReason());
          Toast.makeText(FlavorForgotPwdAty.this, "" + message, Toast.LENGTH_SHORT).show();
        }
      }

      @Override
      public void onFailure(Throwable e) {
        if (loadingDialog != null) loadingDialog.dismiss();
        e.printStackTrace();
      }
    });
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Request code 1 is the region picker started from onClick; only its "code" extra is shown,
    // and sendResetSms later reads it back as the prefix.
    if (requestCode == 1 && resultCode == RESULT_OK && data != null) {
      String name = data.getStringExtra("name");
      String code = data.getStringExtra("code");
      countryCodeView.setText(code);
    } else if (requestCode == 2 && resultCode == RESULT_OK) {
      finish();
    }
  }

  @Override
  public void onClick(View v) {
    int id = v.getId();
    switch (id) {
      case R.id.tv_change:
        loadCaptcha();
        break;
      case R.id.btn_submit:
        sendResetSms();
        break;
      case R.id.tv_select_code:
        startActivityForResult(new Intent(this, RegionSelectAty.class), 1);
        break;
    }
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_flavor_forgot_pwd_aty);
    Toolbar toolbar = findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    getSupportActionBar().setTitle(R.string.string_forgot_pwd_title);

    phoneEdit = findViewById(R.id.et_phone);
    codeEdit = findViewById(R.id.et_code);
    captchaImage = findViewById(R.id.iv_code);
    changeCaptchaView = findViewById(R.id.tv_change);
    submitButton = findViewById(R.id.btn_submit);
    selectCodeView = findViewById(R.id.tv_select_code);
    countryCodeView = findViewById(R.id.tv_country_code);

    changeCaptchaView.setOnClickListener(this);
    submitButton.setOnClickListener(this);
    selectCodeView.setOnClickListener(this);

    // The dialog must exist before loadCaptcha runs, since that method shows it straight away.
    loadingDialog = DialogFactory.createWaitingDialog(this);
    loadCaptcha();
  }

  @Override public boolean onOptionsItemSelected(MenuItem item) {
    int id = item.getItemId();
    if (id == android.R.id.home) {
      finish();
    }
    return super.onOptionsItemSelected(item);
  }
}
