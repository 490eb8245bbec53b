/*
 * Shows the payment information screen: sets the toolbar as action bar titled "支付信息", finds the
 * order amount text and pay button, and reads the device contact passed in the starting intent.
 */
package com.selvavia.jiajiaapp.aty;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.selvavia.jiajiaapp.china.R;
import com.selvavia.jiajiasdk.server.jiajia.entity.ObjectEntity;

public class PayInfoAty extends BaseActivity {
  private TextView orderAmountView;
  private Button payButton;
  private ObjectEntity.Contact contact;

  @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_pay_info_aty);

    Toolbar toolbar = findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);
    getSupportActionBar().setTitle("支付信息");

    orderAmountView = findViewById(R.id.tvOrderAmount);
    payButton = findViewById(R.id.btnToPay);

    Intent intent = getIntent();
    // Callers must put a Contact parcelable under the "contact" extra before starting this screen.
    contact = intent.getParcelableExtra("contact");
    String imei = contact.getImei();
  }
}
