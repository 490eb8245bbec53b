/*
 * Lets the user hand the administrator role of one device to another number in its phonebook.
 * onCreate reads the "contact" extra and closes at once if it is missing; otherwise loadPhonebook
 * queries the phonebook by the contact's IMEI, drops the entry marked as main and refills the
 * phonebooks list that backs the adapter. A tap on a row goes through onItemClick to a confirm
 * dialog and then to changeAdmin, which sends the chosen phone number and closes the screen once
 * the server answers with result "0". A waiting dialog is shown before each request and dismissed
 * in both callbacks.
 */
package com.selvavia.jiajiaapp.aty;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selvavia.jiajiaapp.adapter.PhonebookAdapter;
import com.selvavia.jiajiaapp.china.R;
import com.selvavia.jiajiaapp.dialog.DialogFactory;
import com.selvavia.jiajiaapp.dialog.ErrorMessages;
import com.selvavia.jiajiaapp.push.MoreItemClickListener;
import com.selvavia.jiajiaapp.widget.MessageDialog;
import com.selvavia.jiajiasdk.server.jiajia.callback.JiaJiaCallback;
import com.selvavia.jiajiasdk.server.jiajia.entity.EmptyEntity;
import com.selvavia.jiajiasdk.server.jiajia.entity.ObjectEntity;
import com.selvavia.jiajiasdk.server.jiajia.entity.PhonebookEntity;
import com.selvavia.jiajiasdk.server.jiajia.net.Http;

import java.util.ArrayList;
import java.util.List;

public class ChangeAdminAty extends BaseActivity implements MoreItemClickListener {
    private RecyclerView recyclerView;
    private PhonebookAdapter adapter;
    /**
     * Same list object handed to the adapter at creation; it is refilled in place rather than
     * replaced, and onItemClick indexes into it by row position, so the two must stay in step.
     */
    private List<PhonebookEntity.Phonebook> phonebooks = new ArrayList<>();
    /**
     * Device whose phonebook is shown; read from the launching intent and needed by both requests
     * for its IMEI.
     */
    private ObjectEntity.Contact contact;
    private AlertDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_admin_aty);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.string_change_admin_title);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new PhonebookAdapter(phonebooks);
        recyclerView.setAdapter(adapter);
        adapter.setClickListener(this);

        // Checked after the list is wired but before the waiting dialog is built, so a missing
        // extra closes the screen without any network call.
        contact = getIntent().getParcelableExtra("contact");
        if (contact == null) {
            finish();
            return;
        }
        loadingDialog = DialogFactory.createWaitingDialog(this);
        loadPhonebook();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home)
            finish();
        return super.onOptionsItemSelected(item);
    }

    private void loadPhonebook() {
        loadingDialog.show();
        Http.queryPhonebook(contact.getImei(), new JiaJiaCallback<PhonebookEntity>() {
            @Override
            public void onSuccess(PhonebookEntity phonebookEntity) {
                if (loadingDialog != null)
                    loadingDialog.dismiss();
                if (phonebookEntity == null) return;
                // Result "0" is the success case; any other value goes to the reason toast below
                // and leaves the list unchanged.
                if (TextUtils.equals(phonebookEntity.getResult(), "0")) {
                    List<PhonebookEntity.Phonebook> phonebookList = phonebookEntity.getPhonebook();
                    for (PhonebookEntity.Phonebook item : phonebookList) {
                        //移除当前管理员
                        if (TextUtils.equals(item.getMain(), "1")) {
                            // Only the first entry with main equal to "1" is removed. The break
                            // right after the removal ends the for-each before its iterator
                            // advances again, which on fail-fast lists such as ArrayList would
                            // throw ConcurrentModificationException.
                            phonebookList.remove(item);
                            break;
                        }
                    }
                    phonebooks.clear();
                    phonebooks.addAll(phonebookList);
                    if (adapter != null)
                        adapter.notifyDataSetChanged();
                    // An empty list here means the device has no number besides the admin, so the
                    // dialog offers only a confirm button, and it closes the screen.
                    if (phonebooks.size() == 0) {
                        MessageDialog messageDialog = new MessageDialog(ChangeAdminAty.this);
                        messageDialog.setTitleText(getString(R.string.string_tip));
                        messageDialog.setContentText(getString(R.string.string_no_other_family_number));
                        messageDialog.setConfirmButton(getString(R.string.string_confirm), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        });
                        messageDialog.show();
                    }
                } else {
                    String reason = ErrorMessages.getErrorMessage(ChangeAdminAty.this, phonebookEntity.getReason());
                    Toast.makeText(ChangeAdminAty.this, "" + reason, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Throwable e) {
                e.printStackTrace();
                // A network failure only logs and closes the waiting dialog; the list keeps what
                // it held before, which is empty on first load.
                if (loadingDialog != null)
                    loadingDialog.dismiss();
            }
        });
    }

    @Override
    public void onItemClick(View view, int position) {

        // position indexes phonebooks directly, so it must come from the adapter built on this
        // same list.
        final PhonebookEntity.Phonebook phonebook = phonebooks.get(position);
        // The template receives the call name first and the phone second, so a row with call name
        // Mom and phone 123 fills the two placeholders in that order.
        String message = String.format(getString(R.string.string_change_admin_message), phonebook.getCallname(), phonebook.getPhone());
        MessageDialog messageDialog = new MessageDialog(this);
        messageDialog.setTitleText(getString(R.string.string_tip));
        messageDialog.setContentText(message);
        messageDialog.setCancelButton(getString(R.string.string_cancel), null);
        messageDialog.setConfirmButton(getString(R.string.string_confirm_change_admin), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Only the phone number identifies the new admin; the device comes from contact.
                changeAdmin(phonebook.getPhone());
            }
        });
        messageDialog.show();
    }

    private void changeAdmin(String targetPhone) {
        loadingDialog.show();
        Http.changeAdmin(contact.getImei(), targetPhone, new JiaJiaCallback<EmptyEntity>() {
            @Override
            public void onSuccess(EmptyEntity emptyEntity) {
                if (loadingDialog != null)
                    loadingDialog.dismiss();
                if (emptyEntity == null) return;
                // On success the screen closes; on an error it stays open so another number can be
                // chosen.
                if (TextUtils.equals(emptyEntity.getResult(), "0")) {
                    Toast.makeText(ChangeAdminAty.this, R.string.string_change_admin_success, Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    String reason = ErrorMessages.getErrorMessage(ChangeAdminAty.this, emptyEntity.getReason());
                    Toast.makeText(ChangeAdminAty.this, "" + reason, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Throwable e) {
                if (loadingDialog != null)
                    loadingDialog.dismiss();
                e.printStackTrace();
            }
        });
    }
}
