/*
 * Shows the connected-devices screen when a notification posted by BleService is tapped. A copy
 * already in the foreground is left alone, while a background copy is finished and launched again.
 */
package com.selvavia.jiajiaapp.receiver;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.selvavia.jiajiaapp.app.App;
import com.selvavia.jiajiaapp.aty.BleConDevsAty;

public class BleServiceNotificationReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        boolean found = false;
        // Only the first connected-devices screen in the stack is checked. NEW_TASK below is
        // needed because a receiver's context is not an Activity.
        for (Activity activity : App.getActivityStack()) {
            if (!(activity instanceof BleConDevsAty)) continue;
            if (((BleConDevsAty)activity).isInForeground()) {
                found = true;
            } else {
                activity.finish();
            }
            break;
        }

        if (!found) {
            Intent startIntent = new Intent(context, BleConDevsAty.class);
            startIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(startIntent);
        }
    }
}
