/*
 * Turns device feedback into EventBus TypedBundle events chosen by command name. The cmd field may
 * be packed as "name;result;imei"; only an exact three-part split fills result and imei, otherwise
 * just the first part is kept. Device-action names post codes 101 to 111 with status, msg, sender,
 * extr and time. getlisten and the three set commands post 210 to 213 with result and imei.
 * watch_busy posts 214 with no bundle, and unknown names post nothing.
 */
package com.selvavia.jiajiaapp.push;

import android.os.Bundle;

import com.selvavia.jiajiaapp.event.TypedBundle;
import com.selvavia.jiajiasdk.push.entity.FeedbackEntity;
import com.selvavia.jiajiasdk.push.listener.OnFeedbackReceiverListener;

import org.greenrobot.eventbus.EventBus;

public class FeedbackReceiver implements OnFeedbackReceiverListener {
    @Override
    public void onReceive(FeedbackEntity feedbackEntity) {
        String status = feedbackEntity.getStatus();//返回状态
        String msg = feedbackEntity.getMsg();//说明文字
        String sender = feedbackEntity.getSender();//发送者id
        String extr = feedbackEntity.getExtr();//扩展字段
        String time = feedbackEntity.getTime();//时间

        String cmd = feedbackEntity.getCmd();//指令名称
        // These stay empty strings unless cmd splits into exactly three parts, so the 210 to 213
        // events then carry "" for result and imei.
        String result = "";
        String imei = "";
        // Example: "setalarm;ok;123" gives cmd "setalarm", result "ok", imei "123". "getwifi"
        // gives length 1, so only cmd is set. "a;b" keeps "a" and drops "b". String.split drops
        // trailing empty strings, so "setalarm;;" also gives length 1 and leaves result and imei
        // empty.
        String[] split = cmd.split(";");
        if (split.length == 3) {
            cmd = split[0];
            result = split[1];
            imei = split[2];
        } else {
            cmd = split[0];
        }

        // Codes are fixed per name and do not follow case order: getwifi 103, playvoice 101,
        // syncwifi 104, shutdown 102, then feesms through video run 105 to 111.
        switch (cmd) {
            // Each of these cases builds its bundle inside its own block, so the name bundle can
            // be reused without clashing between cases.
            case "getwifi":
            {
                Bundle bundle = new Bundle();
                bundle.putString("status", status);
                bundle.putString("msg", msg);
                bundle.putString("sender", sender);
                bundle.putString("extr", extr);
                bundle.putString("time", time);
                EventBus.getDefault().post(new TypedBundle(103, bundle));
            }
            break;
            case "playvoice":
            {
                Bundle bundle = new Bundle();
                bundle.putString("status", status);
                bundle.putString("msg", msg);
                bundle.putString("sender", sender);
                bundle.putString("extr", extr);
                bundle.putString("time", time);
                EventBus.getDefault().post(new TypedBundle(101, bundle));
            }
            break;
            case "syncwifi":
            {
                Bundle bundle = new Bundle();
                bundle.putString("status", status);
                bundle.putString("msg", msg);
                bundle.putString("sender", sender);
                bundle.putString("extr", extr);
                bundle.putString("time", time);
                EventBus.getDefault().post(new TypedBundle(104, bundle));
            }
            break;
            case "shutdown":
            {
                Bundle bundle = new Bundle();
                bundle.putString("status", status);
                bundle.putString("msg", msg);
                bundle.putString("sender", sender);
                bundle.putString("extr", extr);
                bundle.putString("time", time);
                EventBus.getDefault().post(new TypedBundle(102, bundle));
            }
            break;
            case "feesms":
            {
                Bundle bundle = new Bundle();
                bundle.putString("status", status);
                bundle.putString("msg", msg);
                bundle.putString("sender", sender);
                bundle.putString("extr", extr);
                bundle.putString("time", time);
                EventBus.getDefault().post(new TypedBundle(105, bundle));
            }
            break;
            case "openble":
            {
                Bundle bundle = new Bundle();
                bundle.putString("status", status);
                bundle.putString("msg", msg);
                bundle.putString("sender", sender);
                bundle.putString("extr", extr);
                bundle.putString("time", time);
                EventBus.getDefault().post(new TypedBundle(106, bundle));
            }
            break;
            case "closeble":
            {
                Bundle bundle = new Bundle();
                bundle.putString("status", status);
                bundle.putString("msg", msg);
                bundle.putString("sender", sender);
                bundle.putString("extr", extr);
                bundle.putString("time", time);
                EventBus.getDefault().post(new TypedBundle(107, bundle));
            }
            break;
            case "reboot":
            {
                Bundle bundle = new Bundle();
                bundle.putString("status", status);
                bundle.putString("msg", msg);
                bundle.putString("sender", sender);
                bundle.putString("extr", extr);
                bundle.putString("time", time);
                EventBus.getDefault().post(new TypedBundle(108, bundle));
            }
            break;
            case "getstep":
            {
                Bundle bundle = new Bundle();
                bundle.putString("status", status);
                bundle.putString("msg", msg);
                bundle.putString("sender", sender);
                bundle.putString("extr", extr);
                bundle.putString("time", time);
                EventBus.getDefault().post(new TypedBundle(109, bundle));
            }
            break;
            case "audio":
            {
                Bundle bundle = new Bundle();
                bundle.putString("status", status);
                bundle.putString("msg", msg);
                bundle.putString("sender", sender);
                bundle.putString("extr", extr);
                bundle.putString("time", time);
                EventBus.getDefault().post(new TypedBundle(110, bundle));
            }
            break;
            case "video":
            {
                Bundle bundle = new Bundle();
                bundle.putString("status", status);
                bundle.putString("msg", msg);
                bundle.putString("sender", sender);
                bundle.putString("extr", extr);
                bundle.putString("time", time);
                EventBus.getDefault().post(new TypedBundle(111, bundle));
            }
            break;
            // This case has no braces, so its bundle variable stays in scope for the rest of the
            // switch body.
            case "getlisten":
                Bundle bundle = new Bundle();
                bundle.putString("result", result);
                bundle.putString("imei", imei);
                EventBus.getDefault().post(new TypedBundle(210, bundle));
                break;
            case "setclasstime":
            {
                // Named bundle2 because the unbraced bundle from the getlisten case is still in
                // scope here, and Java forbids redeclaring a local in a nested block.
                Bundle bundle2 = new Bundle();
                bundle2.putString("result", result);
                bundle2.putString("imei", imei);
                EventBus.getDefault().post(new TypedBundle(211, bundle2));
            }
            break;
            case "setcaretime":
            {
                Bundle bundle2 = new Bundle();
                bundle2.putString("result", result);
                bundle2.putString("imei", imei);
                EventBus.getDefault().post(new TypedBundle(212, bundle2));
            }
            break;
            case "setalarm":
            {
                Bundle bundle2 = new Bundle();
                bundle2.putString("result", result);
                bundle2.putString("imei", imei);
                EventBus.getDefault().post(new TypedBundle(213, bundle2));
            }
            break;
            // Posted with only the code; receivers get none of the status, result or imei fields.
            case "watch_busy":
                EventBus.getDefault().post(new TypedBundle(214));
                break;
        }
    }
}
