/*
 * Static logging front end over android.util.Log that writes every line under one tag, with the
 * caller's label in brackets. Debug, info and verbose output is gated by a shared debug flag,
 * while error and warning output is always written.
 */
package com.selvavia.jiajiasdk.push.log;

import android.util.Log;

public class JLog {

    private static final String TAG = "JiajiaLog";

    /**
     * False until setDebug(true) is called, so d, i and v stay silent by default.
     */
    private static boolean isDebug;

    public static int d(String messageFrom, String message){
        // Returns -1 instead of the count from Log when the output is suppressed. With debug on,
        // d("Http", "ok") logs "[ Http ] ok" under the tag JiajiaLog.
        if (!isDebug) return -1;
        return Log.d(TAG, "[ "+messageFrom+" ] " + message);
    }

    public static int e(String messageFrom, String message){
        return Log.e(TAG, "[ "+messageFrom+" ] " + message);
    }

    public static int e(String messageFrom, String message, Throwable tr){
        return Log.e(TAG, "[ "+messageFrom+" ] " + message, tr);
    }

    public static int i(String messageFrom, String message){
        if (!isDebug) return -1;
        return Log.i(TAG, "[ "+messageFrom+" ] " + message);
    }

    public static void setDebug(boolean debug) {
        isDebug = debug;
    }

    public static int v(String messageFrom, String message){
        if (!isDebug) return -1;
        return Log.v(TAG, "[ "+messageFrom+" ] " + message);
    }

    public static int w(String messageFrom, String message){
        return Log.w(TAG, "[ "+messageFrom+" ] " + message);
    }

}
