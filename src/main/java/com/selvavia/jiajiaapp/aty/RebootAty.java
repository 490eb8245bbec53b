/*
 * Sends a reboot command to the watch of the contact passed in the launching intent and shows the
 * watch's reply. A tap on the button sends a command push through Http.sendDataToWatch and shows a
 * loading dialog. The HTTP callback only reports a rejected send. The real outcome arrives later
 * as a TypedBundle on the EventBus. onMessageEvent filters those events by sender IMEI and code,
 * closes the dialog, and on status "0" disables the button so the command is not sent twice.
 */
package com.selvavia.jiajiaapp.aty;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.selvavia.jiajiaapp.china.R;
import com.selvavia.jiajiaapp.dialog.ErrorMessages;
import com.selvavia.jiajiaapp.event.TypedBundle;
import com.selvavia.jiajiaapp.widget.LoadingDialog;
import com.selvavia.jiajiasdk.push.entity.CommandEntity;
import com.selvavia.jiajiasdk.push.entity.PushEntity;
import com.selvavia.jiajiasdk.push.entity.PushType;
import com.selvavia.jiajiasdk.server.jiajia.callback.JiaJiaCallback;
import com.selvavia.jiajiasdk.server.jiajia.entity.EmptyEntity;
import com.selvavia.jiajiasdk.server.jiajia.entity.ObjectEntity;
import com.selvavia.jiajiasdk.server.jiajia.net.Http;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RebootAty extends BaseActivity implements View.OnClickListener {
    private Button rebootButton;
    private LoadingDialog loadingDialog;
    private ObjectEntity.Contact contact;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reboot_aty);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setTitle(R.string.string_function_reboot);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        rebootButton = findViewById(R.id.btnReboot);
        rebootButton.setOnClickListener(this);

        loadingDialog = new LoadingDialog(this);
        // Cancelable so the user can close the dialog if the watch never answers, because an
        // accepted send leaves it open until the push event arrives.
        loadingDialog.setCancelable(true);
        loadingDialog.setCanceledOnTouchOutside(true);

        contact = getIntent().getParcelableExtra("contact");
        // finish() does not return from onCreate, so the EventBus registration below still runs
        // and stays paired with the unregister in onDestroy.
        if (contact == null) {
            finish();
        }


        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    /**
     * Delivered on the main thread, so the dialog, the toasts and the button can be touched
     * directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(TypedBundle typedBundle) {
        Bundle msgBundle = typedBundle.getExtras();
        if (msgBundle == null)
            return;

        String result = msgBundle.getString("status");
        String msg = msgBundle.getString("msg");
        String sender = msgBundle.getString("sender");

        // Drops replies coming from any device other than this contact's watch.
        if (!TextUtils.equals(sender, contact.getImei()))
            return;

        // Only event code 108 is handled as the reboot reply; other codes from the same watch are
        // ignored.
        if (typedBundle.getCode() == 108) {
            if (loadingDialog != null)
                loadingDialog.dismiss();

            if (TextUtils.equals(result, "0")) {
                Toast.makeText(this, R.string.string_watch_rebooting, Toast.LENGTH_SHORT).show();
                if (rebootButton != null) rebootButton.setEnabled(false);
            } else {
                // Concatenating with "" turns a missing msg into the text "null" rather than
                // passing null to the toast.
                Toast.makeText(this, "" + msg, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        if (v == rebootButton) {
            PushEntity entity = new PushEntity();
            // The command is wrapped twice: CommandEntity carries cmd "reboot", its string form
            // becomes the content of a PushEntity of type command, and that entity's string form
            // is what gets sent.
            entity.setPushtype(PushType.command.getName());

            CommandEntity commandEntity = Http.createBaseCommandEntity();
            commandEntity.setCmd("reboot");

            entity.setContent(commandEntity.toString());

            loadingDialog.show();
            Http.sendDataToWatch(contact.getImei(), entity.toString(), "normal", new JiaJiaCallback<EmptyEntity>() {
                @Override
                public void onSuccess(EmptyEntity result) {
                    if (result == null)
                        return;

                    // Result "0" means the send was accepted, and the dialog then waits for the
                    // matching push event. Any other result closes it and shows the message
                    // ErrorMessages maps from the reason.
                    if (!TextUtils.equals(result.getResult(), "0")) {
                        if (loadingDialog != null)
                            loadingDialog.dismiss();

                        String errMsg = ErrorMessages.getErrorMessage(RebootAty.this, result.getReason());
                        Toast.makeText(RebootAty.this, "" + errMsg, Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Throwable e) {
                    // A transport failure only closes the dialog and shows no toast.
                    e.printStackTrace();
                    if (loadingDialog != null)
                        loadingDialog.dismiss();
                }
            });
        }
    }
}
