/*
 * Adapts the push client's Logger interface so that each entry goes to Logcat and also, with the
 * current time in milliseconds, to PushLogger.appendLog.
 */
package com.selvavia.jiajiasdk.push.log;

import android.util.Log;

import app.util.PushLogger;
import push.client.logging.Logger;

public class MyLogger implements Logger {

    private static final String TAG = "MyLogger";

    @Override
    public void log (int level, String msg, Throwable e) {

        Log.i(TAG, "log: "+level+","+msg);
        // When e is null, printStackTrace throws a NullPointerException, which this catch swallows
        // so that the entry is still appended below.
        try {
            e.printStackTrace();
        }catch (Exception ex) {}

        // Puts the throwable's message on a second line, or leaves that line empty when e is null.
        PushLogger.appendLog(System.currentTimeMillis(), level + ", " + msg + "\n" + (e == null ? "" : e.getMessage()));
    }
}
