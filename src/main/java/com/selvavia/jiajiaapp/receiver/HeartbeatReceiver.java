package com.selvavia.jiajiaapp.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.selvavia.jiajiaapp.dialog.AlarmUtils;
import com.selvavia.jiajiasdk.server.jiajia.JiajiaInterface;

/**
 * Target of the heartbeat alarm that MainAty first sets. Each beat renews the push binding and
 * sets the next beat 240 s ahead.
 */
public class HeartbeatReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        JiajiaInterface.bindUid();
        AlarmUtils.setAlarm(context, System.currentTimeMillis() + 240 * 1000, AlarmUtils.getHeartbeatIntent(context));
    }
}
