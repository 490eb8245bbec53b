/*
 * Shows the outcome of a WeChat Pay payment. The SDK hands the result intent to this activity,
 * onResp sorts it by error code, and for success or error the handler polls the payment server
 * with the static orderId before it shows a final dialog. The handler's message what carries the
 * state: a positive value is the number of queries left, 0 means paid and -1 means failed. Each
 * dialog can only be closed by its confirm button, which finishes the activity.
 */
package com.selvavia.jiajiaapp.wxapi;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.selvavia.jiajiaapp.china.R;
import com.selvavia.jiajiaapp.dialog.DialogFactory;
import com.selvavia.jiajiasdk.server.jiajia.net.Http;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import retrofit2.Call;
import retrofit2.Response;

public class WXPayEntryActivity extends AppCompatActivity implements IWXAPIEventHandler {

    private IWXAPI api;

    private AlertDialog loadingDialog;

    /**
     * Order id sent with each payment query. It is static and must be set before the payment
     * result arrives, since the handler reads it when polling.
     */
    public static String orderId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wxpay_entry);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("支付结果");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        loadingDialog = DialogFactory.createWaitingDialog(this);

        // Passing this activity as the handler makes the SDK call onReq or onResp for the intent
        // that started it.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        api.handleIntent(getIntent(), this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp resp) {
        // Only responses of type 5 are handled; any other type is ignored and the screen stays
        // open without a dialog.
        if (resp.getType() == 5) {
            switch (resp.errCode) {
                case 0://成功
                    // Success and error both start the same server check with a budget of 10
                    // queries, so the dialog finally shown follows the server's answer, not
                    // errCode.
                    loadingDialog.show();
                    handler.sendEmptyMessage(10);
                    break;
                case -1://错误
                    loadingDialog.show();
                    handler.sendEmptyMessage(10);
                    break;
                case -2://用户取消
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle("支付状态提示");
                    builder.setMessage("已经取消支付");
                    builder.setPositiveButton(R.string.string_confirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            finish();
                        }
                    });
                    Dialog dialog = builder.create();
                    // Neither back nor an outside touch closes the dialog, so finish runs only
                    // through the confirm button.
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.setCancelable(false);
                    dialog.show();
                    break;
            }
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Log.d("dddd", "msg what:" + msg.what);
            AlertDialog.Builder builder;
            final int what = msg.what;
            // a positive what is the number of payment status queries still left
            if (what > 0) {
                // Example of the countdown: starting at 10, each "0" reply reposts what minus one
                // after 3000 ms, giving 9, then 8 and so on. A "0" reply at 1 leaves 0 queries and
                // sends -1, so at most 10 queries span about 27 seconds before the error dialog.
                Http.postFormOrderIdData(getString(R.string.pay_host) + "/pay/payquery.php", orderId, new retrofit2.Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        String body = response.body().toString();
                        int otherWhat = what - 1;
                        // A "1" from the server ends polling at once with the success message 0.
                        if (TextUtils.equals(body, "1")) {
                            handler.sendEmptyMessage(0);
                        } else if (TextUtils.equals(body, "0")) {
                            if (otherWhat == 0) {
                                handler.sendEmptyMessage(-1);
                            } else {
                                handler.sendEmptyMessageDelayed(otherWhat, 3000);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                        t.printStackTrace();
                    }
                });
            } else if (what == 0) {
                // Dismisses the waiting dialog that onResp showed, before the result dialog
                // appears.
                loadingDialog.dismiss();
                builder = new AlertDialog.Builder(WXPayEntryActivity.this);
                builder.setTitle("支付状态提示");
                builder.setMessage("支付成功");
                builder.setPositiveButton(R.string.string_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        finish();
                    }
                });
                Dialog dialog = builder.create();
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
                dialog.show();
            } else if (what == -1) {
                loadingDialog.dismiss();
                builder = new AlertDialog.Builder(WXPayEntryActivity.this);
                builder.setTitle("支付状态提示");
                builder.setMessage("支付出错");
                builder.setPositiveButton(R.string.string_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        finish();
                    }
                });
                Dialog dialog = builder.create();
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
                dialog.show();
            }
        }
    };
}
