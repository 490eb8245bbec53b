/*
 * Changes the password. The confirm button runs confirm, which checks that both the old and the
 * new password are 6 to 16 characters long. If they are, it shows a loading dialog and sends both
 * to the server. The server reply is reported by toast, and the screen stays open after success as
 * well as after failure.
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
import com.selvavia.jiajiaapp.dialog.ErrorMessages;
import com.selvavia.jiajiaapp.widget.LoadingDialog;
import com.selvavia.jiajiasdk.server.jiajia.callback.JiaJiaCallback;
import com.selvavia.jiajiasdk.server.jiajia.entity.EmptyEntity;
import com.selvavia.jiajiasdk.server.jiajia.net.Http;

public class ChangePwdAty extends BaseActivity implements View.OnClickListener {

    private EditText oldPwdEdit;
    private EditText newPwdEdit;
    private Button confirmButton;
    private LoadingDialog loadingDialog;

    private void confirm() {
        String oldPwd = oldPwdEdit.getText().toString();
        String newPwd = newPwdEdit.getText().toString();
        // The old password is checked before the new one, and each short check runs before its
        // long check, so only the first problem is reported. For example, a 5-character old
        // password shows the too-short tip and the new one is never looked at. Lengths 6 and 16
        // both pass; 17 is rejected.
        if (TextUtils.isEmpty(oldPwd) || oldPwd.length() < 6) {
            Toast.makeText(this, R.string.string_password_too_short_tip, Toast.LENGTH_SHORT).show();
            return;
        }
        if (oldPwd.length() > 16) {
            Toast.makeText(this, R.string.string_password_too_long_tip, Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(newPwd) || newPwd.length() < 6) {
            Toast.makeText(this, R.string.string_password_too_short_tip, Toast.LENGTH_SHORT).show();
            return;
        }
        if (newPwd.length() > 16) {
            Toast.makeText(this, R.string.string_password_too_long_tip, Toast.LENGTH_SHORT).show();
            return;
        }
        // The dialog is created in onCreate, where the button listener is also set, so it exists
        // by the time confirm can run.
        loadingDialog.show();
        Http.changPwd(oldPwd, newPwd, new JiaJiaCallback<EmptyEntity>() {
            @Override
            public void onSuccess(EmptyEntity emptyEntity) {
                if (loadingDialog != null)
                    loadingDialog.dismiss();
                if (emptyEntity == null) return;
                // Success only shows a toast; the fields are not cleared and the activity does not
                // finish.
                if (TextUtils.equals(emptyEntity.getResult(), "0")) {
                    Toast.makeText(ChangePwdAty.this, R.string.string_change_pwd_success, Toast.LENGTH_SHORT).show();
                } else {
                    String reason = ErrorMessages.getErrorMessage(ChangePwdAty.this, emptyEntity.getReason());
                    Toast.makeText(ChangePwdAty.this, "" + reason, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Throwable e) {
                e.printStackTrace();
                // On network failure the only feedback is the dismissed dialog; no message is
                // shown.
                if (loadingDialog != null)
                    loadingDialog.dismiss();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Compared by identity because this activity is registered as click listener only on the
        // confirm button.
        if (v == confirmButton) {
            confirm();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_pwd_aty);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.string_change_pwd_title);
        oldPwdEdit = findViewById(R.id.etOldPwd);
        newPwdEdit = findViewById(R.id.etNewPwd);
        confirmButton = findViewById(R.id.btnConfirm);
        confirmButton.setOnClickListener(this);
        loadingDialog = new LoadingDialog(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home)
            finish();
        return super.onOptionsItemSelected(item);
    }
}
