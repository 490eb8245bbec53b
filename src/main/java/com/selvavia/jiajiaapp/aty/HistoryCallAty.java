/*
 * Lists a contact's call history. onCreate binds an adapter to callList, then loadCallHistory
 * requests device data with type "1" and the current date-time. Each record's JSON content is
 * parsed into a HistoryCall, appended to callList, and the adapter is notified. Records that fail
 * to parse, or parse to null, are skipped, and an empty list shows a no-history toast.
 */
package com.selvavia.jiajiaapp.aty;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.selvavia.jiajiaapp.adapter.CallHistoryAdapter;
import com.selvavia.jiajiaapp.bean.HistoryCall;
import com.selvavia.jiajiaapp.china.R;
import com.selvavia.jiajiaapp.dialog.DateUtil;
import com.selvavia.jiajiaapp.dialog.DialogFactory;
import com.selvavia.jiajiaapp.dialog.ErrorMessages;
import com.selvavia.jiajiasdk.server.jiajia.callback.JiaJiaCallback;
import com.selvavia.jiajiasdk.server.jiajia.entity.DeviceDataEntity;
import com.selvavia.jiajiasdk.server.jiajia.entity.ObjectEntity;
import com.selvavia.jiajiasdk.server.jiajia.net.Http;

import java.util.ArrayList;
import java.util.List;

public class HistoryCallAty extends BaseActivity {
  private RecyclerView recyclerView;
  private CallHistoryAdapter adapter;
  /**
   * The adapter holds this same list, so adding to it here and calling notifyDataSetChanged
   * updates the screen.
   */
  private List<HistoryCall> callList = new ArrayList<>();
  private ObjectEntity.Contact contact;
  private AlertDialog loadingDialog;

  /**
   * Needs contact and loadingDialog, both set in onCreate.
   */
  private void loadCallHistory() {
    loadingDialog.show();
    Http.loadDeviceData(contact.getImei(), "1", DateUtil.getCurrentDateTime(),
        new JiaJiaCallback<DeviceDataEntity>() {
          @Override public void onSuccess(DeviceDataEntity entity) {
            // A null response only closes the waiting dialog.
            if (entity == null) {
              if (loadingDialog != null) loadingDialog.dismiss();
              return;
            }
            if (TextUtils.equals(entity.getResult(), "0")) {
              List<DeviceDataEntity.Data> dataList = entity.getData();
              // One Gson instance serves every record in the loop.
              Gson gson = new Gson();
              for (DeviceDataEntity.Data data : dataList) {
                String content = data.getContent();
                HistoryCall historyCall;
                try {
                  historyCall = gson.fromJson(content, HistoryCall.class);
                  // Gson returns null for empty content; skipping that case and malformed JSON
                  // keeps one bad record from losing the rest.
                  if (historyCall == null) continue;
                } catch (JsonSyntaxException e) {
                  continue;
                }
                callList.add(historyCall);
              }
              if (adapter != null) adapter.notifyDataSetChanged();
              // The check uses the whole of callList, so the toast appears only when it holds no
              // records at all.
              if (callList.size() == 0) {
                Toast.makeText(HistoryCallAty.this, R.string.string_watch_no_history_call,
                    Toast.LENGTH_SHORT).show();
              }
            } else {
              String message = ErrorMessages.getErrorMessage(HistoryCallAty.this, entity.getReason());
              Toast.makeText(HistoryCallAty.this, "" + message, Toast.LENGTH_SHORT).show();
            }
            // Reached on both result branches, so the dialog closes whether or not the server
            // reported an error.
            if (loadingDialog != null) loadingDialog.dismiss();
          }

          @Override public void onFailure(Throwable e) {
            if (loadingDialog != null) loadingDialog.dismiss();
            e.printStackTrace();
          }
        });
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_history_call_aty);
    Toolbar toolbar = findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    getSupportActionBar().setTitle(R.string.string_history_call_title);
    recyclerView = findViewById(R.id.recyclerView);
    recyclerView.setHasFixedSize(true);
    recyclerView.setItemAnimator(new DefaultItemAnimator());
    recyclerView.setLayoutManager(new LinearLayoutManager(this));
    // The adapter is bound before the contact check, so the list view is set up even if the screen
    // then closes.
    adapter = new CallHistoryAdapter(callList);
    recyclerView.setAdapter(adapter);
    contact = getIntent().getParcelableExtra("contact");
    if (contact == null) {
      finish();
      return;
    }
    // Created only after the contact check, just before loadCallHistory shows it.
    loadingDialog = DialogFactory.createWaitingDialog(this);
    loadCallHistory();
  }

  @Override public boolean onOptionsItemSelected(MenuItem item) {
    int id = item.getItemId();
    if (id == android.R.id.home) {
      finish();
    }
    return super.onOptionsItemSelected(item);
  }
}
