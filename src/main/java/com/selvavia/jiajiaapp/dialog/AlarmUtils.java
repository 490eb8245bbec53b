/*
 * Schedules and cancels a wake-up alarm that fires a broadcast to HeartbeatReceiver, using the
 * most exact AlarmManager call the running Android version offers. getHeartbeatIntent builds the
 * broadcast PendingIntent, and cancelAlarm builds an equal one so AlarmManager can match and
 * remove the pending alarm.
 */
package com.selvavia.jiajiaapp.dialog;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.selvavia.jiajiaapp.receiver.HeartbeatReceiver;

public class AlarmUtils {

    public static void setAlarm(Context context, long triggerAtMillis, PendingIntent operation) {

        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        // From API 23 the alarm may fire even in Doze idle mode; API 19 to 22 use setExact because
        // plain set may be batched and delayed there; older versions only have set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            am.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, triggerAtMillis, operation);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            am.setExact(AlarmManager.RTC_WAKEUP, triggerAtMillis, operation);
        } else {
            am.set(AlarmManager.RTC_WAKEUP, triggerAtMillis, operation);
        }
    }

    public static PendingIntent getHeartbeatIntent(Context context) {
        Intent intent = new Intent(context, HeartbeatReceiver.class);
        // Request code 0 and an identical Intent mean every call yields a PendingIntent that
        // matches earlier ones, which cancelAlarm relies on to find the scheduled alarm.
        return PendingIntent.getBroadcast(context, 0, intent, 0);
    }

    public static void cancelAlarm(Context context) {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        PendingIntent intent = getHeartbeatIntent(context);
        am.cancel(intent);
    }
}
