/*
 * Checks each raw push string by substring, in a fixed order. "updatelocation" anywhere posts code
 * 1; otherwise "requirelocation" posts code 5. Otherwise a "deviceLogin" prefix restarts to login
 * with the raw string under "data".
 */
package com.selvavia.jiajiaapp.push;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.selvavia.jiajiaapp.app.App;
import com.selvavia.jiajiaapp.event.TypedBundle;
import com.selvavia.jiajiasdk.push.listener.OnStringReceiverListener;
import com.selvavia.jiajiasdk.server.jiajia.JiajiaInterface;

import org.greenrobot.eventbus.EventBus;

public class StringReceiver implements OnStringReceiverListener {
    @Override
    public void onReceive(String jsonString) {
        Log.e("PushStringReceiverListe", "onReceive: " + jsonString);

        // The string is logged before this check, so null and empty input still appear in the log
        // but then post nothing.
        if (TextUtils.isEmpty(jsonString)) return;

        // The order decides overlaps: a string containing both updatelocation and requirelocation
        // posts only code 1.
        if (jsonString.contains("updatelocation")) {
            EventBus.getDefault().post(new TypedBundle(1));
        } else if (jsonString.contains("requirelocation")) {
            EventBus.getDefault().post(new TypedBundle(5));
        } else if (jsonString.startsWith("deviceLogin")) {
            // ignore logins reported for this client's own session
            if (jsonString.endsWith(JiajiaInterface.getClientSid())) return;
            Bundle bundle = new Bundle();
            bundle.putString("data", jsonString);
            App.restartToLogin(bundle);
        }
    }
}
