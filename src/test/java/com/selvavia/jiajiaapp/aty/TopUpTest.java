package com.selvavia.jiajiaapp.aty;

import static com.selvavia.jiajiaapp.AppFlow.*;
import static com.selvavia.jiajiasdk.server.StandInSdk.*;
import static org.junit.Assert.*;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.selvavia.jiajiaapp.china.R;
import com.selvavia.jiajiaapp.china.wxapi.WXPayEntryActivity;
import com.selvavia.jiajiasdk.server.StandInSdk;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Before;
import com.selvavia.jiajiaapp.AppFlow;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import standin.StandIn;

/** Top-up: price options from the pay server, an order, and the result screen the WeChat app calls back. */
@RunWith(RobolectricTestRunner.class)
public class TopUpTest {
    @After
    public void settle() {
        AppFlow.closeAll();
    }

    private StandIn standIn;

    @Before
    public void setUp() throws Exception {
        standIn = StandInSdk.setUp();
        assertOk(StandInSdk.login(DAD, "123456"));
    }

    /** Picks Tom's price option in the charge screen and pays; the screen closes after the hand-off. */
    private ToPayAty order() {
        ToPayAty screen = tapFunction(functionGrid(standIn, DAD, TOM), R.string.string_function_charge, ToPayAty.class);
        RadioGroup options = screen.findViewById(R.id.rgPayType);
        await(() -> options.getChildCount() == 1);
        // dtype 3: the VoIP price list
        assertEquals("10——100 call minutes", ((RadioButton) options.getChildAt(0)).getText().toString());
        options.getChildAt(0).performClick();
        screen.findViewById(R.id.btnGoToPay).performClick();
        await(screen::isFinishing);
        return screen;
    }

    /** Built from what the WeChat app sends back: the response in the extras and the OpenSDK's check extras. */
    private static void result(int errCode) {
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        Bundle extras = new Bundle();
        resp.toBundle(extras);
        int version = 638058496;
        String wechat = "com.tencent.mm";
        Robolectric.buildActivity(WXPayEntryActivity.class, new Intent(RuntimeEnvironment.getApplication(), WXPayEntryActivity.class)
                .putExtras(extras).putExtra("wx_token_key", wechat + ".openapi.token").putExtra("_mmessage_sdkVersion", version)
                .putExtra("_mmessage_appPackage", wechat)
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(null, version, wechat))).setup();
    }

    /** Lets the screen poll, 3 s apart on the looper's clock, until it shows the result; returns its text. */
    private static String shownResult() {
        String[] message = new String[1];
        awaitTicking(Duration.ofSeconds(3), () -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            TextView view = dialog == null ? null : dialog.findViewById(android.R.id.message);
            return view != null && !(message[0] = view.getText().toString()).isEmpty();
        });
        return message[0];
    }

    @Test
    public void chargeListsOptionsMakesAnOrderAndShowsItPaidOnceThePayServerSaysSo() {
        ToPayAty screen = order();
        assertEquals("Tom " + TOM + " 2030-12-31", shown(screen, R.id.tvDeviceName) + " "
                + shown(screen, R.id.tvDeviceId) + " " + shown(screen, R.id.tvValidity));
        result(0);
        idle(300);
        assertTrue(standIn.markPaid(com.selvavia.jiajiaapp.wxapi.WXPayEntryActivity.orderId));
        assertEquals("支付成功", shownResult());
        // the payment info screen opens with its contact and holds no more
        assertFalse(Robolectric.buildActivity(PayInfoAty.class, screen.getIntent()).setup().get().isFinishing());
    }

    @Test
    public void anUnpaidOrderEndsAsAnErrorAndACancelledPaymentAsCancelled() {
        order();
        result(0);
        assertEquals("支付出错", shownResult());
        result(-2);
        assertEquals("已经取消支付", shownResult());
    }
}
