/*
 * Gates Android logging for the HTTP-DNS code behind one static switch, which is off by default.
 * Each log method writes under the tag HttpDNS only while the switch is on, and other classes call
 * isEnabled before printing stack traces.
 */
package com.alibaba.sdk.android.media.httpdns;

import android.util.Log;

class HttpDNSLog {

    private static boolean enableLog = false;
    private static final String TAG = "HttpDNS";

    public static void enableLog(boolean enable) {
        enableLog = enable;
    }

    public static boolean isEnabled() {
        return enableLog;
    }

    protected static void logD(String message) {
        if (enableLog) {
            Log.d(TAG, message);
        }
    }

    protected static void logE(String message) {
        if (enableLog) {
            Log.e(TAG, message);
        }
    }

    protected static void logI(String message) {
        if (enableLog) {
            Log.i(TAG, message);
        }
    }

    protected static void logV(String message) {
        if (enableLog) {
            Log.v(TAG, message);
        }
    }

    protected static void logW(String message) {
        if (enableLog) {
            Log.w(TAG, message);
        }
    }
}
