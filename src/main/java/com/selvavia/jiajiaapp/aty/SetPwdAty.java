/*
 * Resets the account password for the number in the "phone" extra, using an SMS code and a new
 * password that the user types in. Submit checks both fields locally and then calls resetpwd; on
 * result "0" it shows a toast, returns RESULT_OK to the caller and closes.
 */
package com.selvavia.jiajiaapp.aty;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.selvavia.jiajiaapp.china.R;
import com.selvavia.jiajiaapp.dialog.DialogFactory;
import com.selvavia.jiajiaapp.dialog.ErrorMessages;
import com.selvavia.jiajiasdk.server.jiajia.callback.JiaJiaCallback;
import com.selvavia.jiajiasdk.server.jiajia.entity.EmptyEntity;
import com.selvavia.jiajiasdk.server.jiajia.net.Http;

public class SetPwdAty extends BaseActivity implements View.OnClickListener {
	private EditText smsCodeInput, newPasswordInput;
	private Button submitButton;
	private String phone;

	private androidx.appcompat.app.AlertDialog loadingDialog;

	/**
	 * Checks run in order and stop at the first failure: empty code, empty password, then a
	 * password shorter than 6 characters after trimming. For example, "  abc12 " trims to 5
	 * characters and is rejected before any request is made.
	 */
	private void submitResetPwd() {
		String smsCode = smsCodeInput.getText().toString().trim();
		String newPass = newPasswordInput.getText().toString().trim();

		if (TextUtils.isEmpty(smsCode)) {
			Toast.makeText(this, R.string.string_sms_code_not_null, Toast.LENGTH_SHORT).show();
			return;
		}

		if (TextUtils.isEmpty(newPass)) {
			Toast.makeText(this, R.string.string_pwd_not_null, Toast.LENGTH_SHORT).show();
			return;
		}

		if (newPass.length() < 6) {
			Toast.makeText(this, R.string.string_pwd_less_6, Toast.LENGTH_SHORT).show();
			return;
		}

		loadingDialog.show();
		Http.resetpwd(phone, newPass, smsCode, new JiaJiaCallback<EmptyEntity>() {
			@Override
			public void onSuccess(EmptyEntity data) {
				// A response that arrives after the screen has started finishing is dropped
				// without touching the dialog or showing a toast.
				if (isFinishing()) {
					return;
				}

				if (loadingDialog != null) {
					loadingDialog.dismiss();
				}

				// Result "0" means the password was changed; any other result maps the server's
				// reason code to a readable message.
				if (TextUtils.equals(data.getResult(), "0")) {
					Toast.makeText(SetPwdAty.this, R.string.string_pwd_set_success, Toast.LENGTH_SHORT).show();
					setResult(RESULT_OK);
					finish();
				} else {
					String errorMsg = ErrorMessages.getErrorMessage(SetPwdAty.this, data.getReason());
					Toast.makeText(SetPwdAty.this, errorMsg + "", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(Throwable t) {
				t.printStackTrace();
				if (isFinishing()) {
					return;
				}

				if (loadingDialog != null) {
					loadingDialog.dismiss();
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Only the submit button is registered with this listener.
		switch (v.getId()) {
			case R.id.btn_submit: {
				submitResetPwd();
			}
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_set_pwd_aty);

		Toolbar toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(R.string.string_set_pwd_title);

		smsCodeInput = findViewById(R.id.et_sms_code);
		newPasswordInput = findViewById(R.id.et_new_password);
		submitButton = findViewById(R.id.btn_submit);
		submitButton.setOnClickListener(this);

		phone = getIntent().getStringExtra("phone");
		// The dialog is created last, after the inputs are in place, and is shown only while a
		// reset request is pending.
		loadingDialog = DialogFactory.createWaitingDialog(this);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The toolbar's up arrow closes the screen without submitting.
		if (item.getItemId() == android.R.id.home) {
			finish();
		}
		return super.onOptionsItemSelected(item);
	}
}
