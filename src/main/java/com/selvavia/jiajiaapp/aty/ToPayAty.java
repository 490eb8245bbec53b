/*
 * Shows a device's charge screen and starts a WeChat payment for a chosen plan. onCreate reads a
 * "contact" parcelable, picks a pay-type list endpoint from its dtype, fills the device name, id
 * and expiry views, and loads the plans into a radio group. Each plan is a radio button tagged
 * with its ptype. Checking one stores that tag in selectedPayType and enables the pay button.
 * Tapping the button posts the device imei and the chosen type to the order endpoint, copies the
 * reply into a PayReq, passes the order id to WXPayEntryActivity through a static field, sends the
 * request and closes the screen. One waiting dialog is shown before each request and dismissed in
 * both callbacks.
 */
package com.selvavia.jiajiaapp.aty;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.appcompat.widget.AppCompatRadioButton;

import com.selvavia.jiajiaapp.china.R;
import com.selvavia.jiajiaapp.dialog.DialogFactory;
import com.selvavia.jiajiaapp.wxapi.WXPayEntryActivity;
import com.selvavia.jiajiasdk.server.jiajia.callback.JiaJiaCallback;
import com.selvavia.jiajiasdk.server.jiajia.entity.ObjectEntity;
import com.selvavia.jiajiasdk.server.jiajia.entity.PayInfoEntity;
import com.selvavia.jiajiasdk.server.jiajia.entity.PayTypeEntity;
import com.selvavia.jiajiasdk.server.jiajia.net.Http;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.List;

/**
 * The activity is the listener for the pay button's clicks and for every generated radio button's
 * check changes.
 */
public class ToPayAty extends AppCompatActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    private AlertDialog loadingDialog;

    private ObjectEntity.Contact contact;
    private RadioGroup payTypeGroup;
    private ImageView headerImage;
    private TextView deviceNameText;
    private TextView deviceIdText;
    private TextView dateTipsText;
    private TextView validityText;
    private TextView invalidityText;
    private Button payButton;
    /**
     * Holds the ptype tag of the checked plan. It stays null until the user checks one, and
     * onClick sends nothing while it is empty.
     */
    private String selectedPayType;



    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        // The RadioGroup also reports the previously checked button with b false. Ignoring that
        // call keeps the new selection from being cleared.
        if (b) {
            selectedPayType = (String) compoundButton.getTag();
            payButton.setEnabled(true);
        }
    }

    @Override
    public void onClick(View view) {
        // The request depends on a stored selection, not only on whether the button is enabled.
        if (!TextUtils.isEmpty(selectedPayType)) {
            loadingDialog.show();
            // The order URL is pay_host plus a fixed path. The imei identifies the device and
            // selectedPayType the plan.
            Http.getFormPayData(getString(R.string.pay_host) + "/pay/wx2/pay.php", contact.getImei(), selectedPayType, new JiaJiaCallback<PayInfoEntity>() {
                @Override
                public void onSuccess(PayInfoEntity payInfoEntity) {
                    // The reply can arrive while the activity is finishing, so the dialog is
                    // dismissed only if it is still running. A null entity after that leaves the
                    // screen unchanged.
                    if (!isFinishing() && loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                    if (payInfoEntity == null) {
                        return;
                    }
                    // An empty err means the server created an order. Any err text is shown as a
                    // toast instead, and the screen stays open for another try.
                    if (TextUtils.isEmpty(payInfoEntity.getErr())) {
                        String appid = payInfoEntity.getAppid();
                        String partnerid = payInfoEntity.getPartnerid();
                        String prepayid = payInfoEntity.getPrepayid();
                        String noncestr = payInfoEntity.getNoncestr();
                        String timestamp = payInfoEntity.getTimestamp();
                        String packageValue = payInfoEntity.getmPackage();
                        String sign = payInfoEntity.getSign();
                        // The static order id is set before sendReq, so it is already in place
                        // when the WeChat result screen reads it.
                        WXPayEntryActivity.orderId = payInfoEntity.getOrderid();
                        IWXAPI iwxapi = WXAPIFactory.createWXAPI(ToPayAty.this, "YOUR_WECHAT_APP_ID");
                        // The OpenSDK sends only for a registered app: the order's app id.
                        iwxapi.registerApp(appid);

                        PayReq req = new PayReq();
                        req.appId = appid;
                        req.partnerId = partnerid;
                        req.prepayId = prepayid;
                        req.nonceStr = noncestr;
                        req.timeStamp = timestamp;
                        req.packageValue = packageValue;
                        req.sign = sign;

                        iwxapi.sendReq(req);
                        // The screen closes as soon as the request is handed to WeChat. Nothing
                        // here waits for the payment outcome.
                        finish();
                    } else {
                        if (!isFinishing()) {
                            Toast.makeText(ToPayAty.this, "" + payInfoEntity.getErr(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }

                @Override
                public void onFailure(Throwable t) {
                    // A failure only logs and dismisses the dialog, with no message to the user.
                    // The selection is kept, so tapping again retries.
                    t.printStackTrace();
                    if (!isFinishing() && loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                }
            });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_to_pay_aty);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.string_charge_title);
        loadingDialog = DialogFactory.createWaitingDialog(this);
        payTypeGroup = findViewById(R.id.rgPayType);
        headerImage = findViewById(R.id.ivHeader);
        deviceNameText = findViewById(R.id.tvDeviceName);
        deviceIdText = findViewById(R.id.tvDeviceId);
        dateTipsText = findViewById(R.id.tvDateTips);
        validityText = findViewById(R.id.tvValidity);
        invalidityText = findViewById(R.id.tvInvalidity);
        payButton = findViewById(R.id.btnGoToPay);
        payButton.setOnClickListener(this);

        // Without a contact there is nothing to charge, so the screen closes before any view is
        // filled or any request is made.
        contact = getIntent().getParcelableExtra("contact");
        if (contact == null) {
            finish();
            return;
        }
        String url = null;
        // dtype "2" uses the paytype list and "3" or "4" the voip list. Any other dtype leaves url
        // null, and the next check closes the screen.
        if (TextUtils.equals(contact.getDtype(), "2")) {
            url = getString(R.string.pay_host) + "/pay/paytype.php";
        } else if (TextUtils.equals(contact.getDtype(), "3") || TextUtils.equals(contact.getDtype(), "4")) {
            url = getString(R.string.pay_host) + "/pay/paytypevoip.php";
        }
        if (TextUtils.isEmpty(url)) {
            finish();
            return;
        }
        deviceIdText.setText("" + contact.getImei());
        deviceNameText.setText("" + contact.getOname());
        // isexp "0" shows the expiry date with its tips label and hides the invalid label. Any
        // other value, including null, shows only the invalid label.
        if (TextUtils.equals(contact.getIsexp(), "0")) {
            validityText.setVisibility(View.VISIBLE);
            dateTipsText.setVisibility(View.VISIBLE);
            invalidityText.setVisibility(View.GONE);
            validityText.setText(contact.getExp());
        } else {
            validityText.setVisibility(View.GONE);
            dateTipsText.setVisibility(View.GONE);
            invalidityText.setVisibility(View.VISIBLE);
        }
        loadingDialog.show();
        Http.getPayType(url, new JiaJiaCallback<List<PayTypeEntity>>() {
            @Override
            public void onSuccess(List<PayTypeEntity> payTypeEntities) {
                if (!isFinishing() && loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                if (payTypeEntities == null) {
                    return;
                }
                // Each entry becomes one option, appended in list order, with the label
                // "price——desc". For example, price "30" and desc "month" give "30——month".
                for (PayTypeEntity payTypeEntity : payTypeEntities) {
                    String ptype = payTypeEntity.getPtype();
                    String price = payTypeEntity.getPrice();
                    String desc = payTypeEntity.getDesc();

                    if (payTypeGroup != null) {
                        payTypeGroup.addView(createPayTypeOption(ptype, price + "——" + desc));
                    }
                }
            }

            @Override
            public void onFailure(Throwable t) {
                t.printStackTrace();
                if (!isFinishing() && loadingDialog != null) {
                    loadingDialog.dismiss();
                }
            }
        });
    }

    /**
     * The tag carries the ptype that onCheckedChanged reads back as the selection. MATCH_PARENT
     * width gives each option its own full row in the group.
     */
    private AppCompatRadioButton createPayTypeOption(String tag, String text) {
        AppCompatRadioButton appCompatRadioButton = new AppCompatRadioButton(this);
        appCompatRadioButton.setText(text);
        appCompatRadioButton.setTag(tag);
        appCompatRadioButton.setTextColor(Color.RED);
        appCompatRadioButton.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        appCompatRadioButton.setOnCheckedChangeListener(this);
        return appCompatRadioButton;
    }
}
