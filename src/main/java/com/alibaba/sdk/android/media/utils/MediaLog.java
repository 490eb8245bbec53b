package com.alibaba.sdk.android.media.utils;

import android.util.Log;

/**
 * 媒体SDK日志
 */
public final class MediaLog {

    private static final String TAG = "MediaSDK";

    private MediaLog() {
    }

    public static void printStack(Throwable e) {
        if (e == null) {
            return;
        }
        Log.w(TAG, Log.getStackTraceString(e));
    }
}
