/*
 * Lists the family phone numbers stored for one watch contact and lets the owning account add,
 * edit and delete them. onCreate takes the contact from the intent, binds a RecyclerView to the
 * phonebooks list and fetches the entries with Http.queryPhonebook. Edits happen in
 * EditFamilyNumberAty, and an OK result for request code 1 triggers a full reload. Permissions
 * depend on the contact's main flag: "1" shows the add button and allows deletion by long press,
 * while editing is blocked only for "0". Deletion asks for confirmation, calls the server, then
 * removes the row locally without reloading.
 */
package com.selvavia.jiajiaapp.aty;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.selvavia.jiajiaapp.adapter.PhonebookAdapter;
import com.selvavia.jiajiaapp.china.R;
import com.selvavia.jiajiaapp.dialog.ErrorMessages;
import com.selvavia.jiajiaapp.push.IndexClickListener;
import com.selvavia.jiajiaapp.push.MoreItemClickListener;
import com.selvavia.jiajiaapp.widget.LoadingDialog;
import com.selvavia.jiajiasdk.server.jiajia.callback.JiaJiaCallback;
import com.selvavia.jiajiasdk.server.jiajia.entity.EmptyEntity;
import com.selvavia.jiajiasdk.server.jiajia.entity.ObjectEntity;
import com.selvavia.jiajiasdk.server.jiajia.entity.PhonebookEntity;
import com.selvavia.jiajiasdk.server.jiajia.net.Http;

import java.util.ArrayList;
import java.util.List;

public class FamilyNumberAty extends BaseActivity implements View.OnClickListener, MoreItemClickListener, IndexClickListener {

    private RecyclerView recyclerView;
    private FloatingActionButton addButton;

    private PhonebookAdapter adapter;
    /**
     * Backing list handed to PhonebookAdapter. It is only changed in place, never reassigned.
     */
    private List<PhonebookEntity.Phonebook> phonebooks = new ArrayList<>();

    private ObjectEntity.Contact contact;
    private LoadingDialog loadingDialog;

    /**
     * Needs contact to be set. A result of "0" counts as success; any other result maps the
     * server's reason to a localized toast. Network failures are only logged, so the current list
     * stays on screen.
     */
    private void loadPhonebook() {
        Http.queryPhonebook(contact.getImei(), new JiaJiaCallback<PhonebookEntity>() {
            @Override
            public void onSuccess(PhonebookEntity response) {
                if (response == null) return;
                if (TextUtils.equals(response.getResult(), "0")) {
                    List<PhonebookEntity.Phonebook> list = response.getPhonebook();

                    // Clearing and refilling keeps the same list object the adapter received, so
                    // notifyDataSetChanged redraws the new entries.
                    phonebooks.clear();
                    phonebooks.addAll(list);

                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    String reason = response.getReason();
                    String message = ErrorMessages.getErrorMessage(FamilyNumberAty.this, reason);
                    Toast.makeText(FamilyNumberAty.this, "" + message, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Throwable throwable) {
                throwable.printStackTrace();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every editor launch from this screen uses request code 1, so an OK result here means the
        // stored numbers may have changed.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) { //update data
            loadPhonebook();
        } else if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
            if (data == null) return;
            String defaultimg = data.getStringExtra("defaultimg");
            String name = data.getStringExtra("name");

            Intent intent = new Intent(this, EditFamilyNumberAty.class);
            intent.putExtra("name", name);
            intent.putExtra("defaultimg", defaultimg);
            intent.putExtra("imei", contact.getImei());
            startActivityForResult(intent, 1);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == addButton) {
            // Only the IMEI is passed here, unlike onItemClick, which also sends the fields of an
            // existing entry.
            Intent intent = new Intent(this, EditFamilyNumberAty.class);
            intent.putExtra("imei", contact.getImei());
            startActivityForResult(intent, 1);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_family_number_aty);
        setSupportActionBar(findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.string_familynumber_title);

        recyclerView = findViewById(R.id.recyclerView);
        addButton = findViewById(R.id.fabAdd);
        addButton.setOnClickListener(this);

        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // The adapter is built before the contact check, so it exists even on the path that
        // finishes early.
        adapter = new PhonebookAdapter(phonebooks);
        recyclerView.setAdapter(adapter);
        adapter.setClickListener((MoreItemClickListener) this);
        adapter.setLongClickListener((IndexClickListener) this);

        contact = getIntent().getParcelableExtra("contact");
        if (contact == null) {
            finish();
            return;
        }
        loadPhonebook();

        // Only a contact whose main flag is "1" gets the add button.
        addButton.setVisibility(TextUtils.equals(contact.getMain(), "1") ? View.VISIBLE : View.GONE);
        loadingDialog = new LoadingDialog(this);

        String action = getIntent().getStringExtra("action");
        // An "add" action opens the editor at once, through the same click path the button uses.
        if (TextUtils.equals(action, "add")) {
            addButton.callOnClick();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Long-press handler. Both the contact and the chosen entry are checked: deletion needs
     * contact main "1", and an entry whose own main is "1" is never offered for deletion.
     */
    @Override
    public void onIndexClick(View v, final int position) {
        if (!TextUtils.equals(contact.getMain(), "1")) return;

        PhonebookEntity.Phonebook phonebook = phonebooks.get(position);
        final String phone = phonebook.getPhone();

        if (TextUtils.equals(phonebook.getMain(), "1")) return;
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.string_tip);
        builder.setMessage(R.string.string_delete_family_number_tip);
        builder.setPositiveButton(R.string.string_confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The position is captured at press time and reused after the server replies, to
                // remove that row.
                deleteFamilyNumber(phone, position);
            }
        });
        builder.setNegativeButton(R.string.string_cancel, null);
        builder.create().show();
    }

    /**
     * Tap handler. It returns only when the contact's main is exactly "0", so an empty or other
     * value still opens the editor. The editor receives every field of the entry, with its phone
     * passed as oldphone.
     */
    @Override
    public void onItemClick(View v, int position) {
        PhonebookEntity.Phonebook phonebook = phonebooks.get(position);
        if (TextUtils.equals(contact.getMain(), "0")) return;

        Intent intent = new Intent(this, EditFamilyNumberAty.class);
        intent.putExtra("name", phonebook.getCallname());
        intent.putExtra("defaultimg", phonebook.getDefaultimg());
        intent.putExtra("imei",contact.getImei());
        intent.putExtra("oldphone", phonebook.getPhone());
        intent.putExtra("shortphone", phonebook.getShortphone());
        intent.putExtra("cc", phonebook.getCc());
        intent.putExtra("main", phonebook.getMain());
        startActivityForResult(intent, 1);
    }

    /**
     * Shows the loading dialog for the request and dismisses it on both success and failure. On
     * result "0", the row at position is removed from the list and the adapter is told of that
     * single removal, which animates it instead of reloading.
     */
    private void deleteFamilyNumber(String phone, final int position) {
        loadingDialog.show();
        Http.deleteFamilyNumber(contact.getImei(), phone, new JiaJiaCallback<EmptyEntity>() {
            @Override
            public void onSuccess(EmptyEntity response) {

                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }

                if (response == null) return;
                if (TextUtils.equals(response.getResult(), "0")) {
                    Toast.makeText(FamilyNumberAty.this, R.string.string_delete_family_number_success, Toast.LENGTH_SHORT).show();
                    phonebooks.remove(position);
                    if (adapter != null) {
                        adapter.notifyItemRemoved(position);
                    }
                } else {
                    String reason = response.getReason();
                    String message = ErrorMessages.getErrorMessage(FamilyNumberAty.this, reason);
                    Toast.makeText(FamilyNumberAty.this, "" + message, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Throwable throwable) {
                throwable.printStackTrace();
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
            }
        });
    }
}
